/*
 * Shows the header of one job training assignment and splits its available tabs between a view
 * pager and, on layouts that contain a details container, a fixed side panel. onCreate reads the
 * assignment id, type, trainee id and past completions count from the intent or from saved state,
 * passes them to ViewModel_JobTraining, then builds the UI and asks for the header. When the
 * header LiveData delivers a card with status 200, setData builds the pager, fills the header and
 * triggers the first tab's data load; other results show an error or an empty state. Each tab's
 * data is requested at most once per pager through the initialized flags.
 */
package core.schoox.job_training_new.job_training_card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.util.ArrayList;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Job Training Card. This activity shows the header of a Job Training assignment and its tabs.
 */
public class Activity_JobTraining extends SchooxActivity {


    /**
     * These keys are read from the intent extras on first creation and written back in
     * onSaveInstanceState, so the same names must be used in both places.
     */
    public static final String ARG_JT_TYPE = "jt_type";
    public static final String ARG_JT_ID = "id";
    public static final String ARG_TRAINEE_ID = "trainee_id";
    public static final String ARG_PAST_COMPLETIONS = "pastCompletions";
    private ViewModel_JobTraining viewModel;
    private RelativeLayout root;
    private LinearLayout employeeContainer, leftContainer, rightContainer;
    private FrameLayout frameLayout;
    private RoundedImageView imageView, employeeIcon;
    private TextView jobTrainingTitle, employeeName;

    private ViewPager2 pager;
    private TabLayout tabLayout;
    private ArrayList<S_AvailableTab> tabs;
    private AdapterPager_JobTraining pagerAdapter;
    private TabLayoutMediator tabLayoutMediator;

    private Bundle extras;
    private S_JobTrainingCard initJobTraining;
    private TextView emptyMessage;
    private LinearLayout emptyStateContainer;
    /**
     * Set to true the first time the matching tab is selected, so its view model request runs only
     * once even when onTabSelected(int) is called again for the same tab.
     */
    private boolean initializedDetails = false;
    private boolean initializedTasks = false;
    private boolean initializedManage = false;
    private long jtType;
    private long jtId;
    private long traineeId;
    private ProgressBar loadingBar;
    private int pastCompletionsCount;
    /**
     * True when the inflated layout has a details container; the tablet path then shows the first
     * tab outside the pager.
     */
    private boolean isTablet = false;

    /**
     * Looks up the tab by pager position in the current tabs list; on the tablet path the first
     * tab has already been removed, so position 0 is the second available tab. For example, with
     * tabs details, tasks on a tablet, position 0 here means tasks.
     */
    public void onTabSelected(int tabIndex) {
        String id = tabs.get(tabIndex).getId();

        switch (id) {
            case "details": {
                if (!initializedDetails) {
                    initializedDetails = true;
                    viewModel.jobTrainingDetails();
                }
                break;
            }
            case "manageActions": {
                if (!initializedManage) {
                    // Only the flag is set; no view model request is made for this tab.
                    initializedManage = true;
                }
                break;
            }
            case "tasks": {
                if (!initializedTasks) {
                    initializedTasks = true;
                    viewModel.jobTrainingUserTasks();
                }
                break;
            }

        }
    }

    /**
     * Unlike the index overload, this ignores the initialized flags and always issues the request;
     * manageActions and unknown ids do nothing.
     */
    public void onTabSelected(String tabId) {
        switch (tabId) {
            case "details": {
                viewModel.jobTrainingDetails();
                break;
            }

            case "tasks": {
                viewModel.jobTrainingUserTasks();
                break;
            }
        }
    }

    /**
     * Called once with a null image and empty title before the header arrives, so the placeholder
     * drawable is shown; the trainee row reads initJobTraining, so isTrainee must only be true
     * after setData has stored a non-null card.
     */
    private void fillHeader(String imageUrl, String title, boolean isTrainee) {
        Picasso.get()
                .load(imageUrl)
                .fit()
                .placeholder(R.drawable.ojt_default)
                .error(R.drawable.ojt_default)
                .into(imageView);
        jobTrainingTitle.setText(title);

        if (isTrainee) {
            employeeContainer.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(initJobTraining.getTraineeImage())
                    .fit()
                    .placeholder(R.drawable.no_user_image)
                    .error(R.drawable.no_user_image)
                    .into(employeeIcon);
            employeeName.setText(initJobTraining.getTraineeName());
        } else {
            employeeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new fragment for the tablet side panel; any id other than the known three falls
     * back to the details fragment.
     */
    private Fragment getFragment(String id, ArrayList<S_AvailableTab> subMenus) {
        Fragment f;

        switch (id) {
            case "details": {
                f = Fragment_JobTrainingDetails.newInstance();
                break;
            }
            case "manageActions": {
                f = Fragment_JobTrainingManage.newInstance(subMenus);
                break;
            }
            case "tasks": {
                f = Fragment_JobTrainingTasks.newInstance();
                break;
            }
            default: {
                f = Fragment_JobTrainingDetails.newInstance();
            }
        }

        return f;
    }

    private void initializePager(S_JobTrainingCard jobTrainingCard) {
        // The tabs field now refers to the card's own list, so removing the first tab below also
        // changes the list the card returns.
        tabs = jobTrainingCard.getAvailableTab();

        // With no tabs the empty state replaces the pager, tab strip and side panel, and nothing
        // else is set up.
        if (!tabs.isEmpty()) {
            emptyStateContainer.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            if (isTablet) {
                frameLayout.setVisibility(View.VISIBLE);
            }
        } else {
            emptyStateContainer.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            if (isTablet) {
                frameLayout.setVisibility(View.GONE);
            }
            return;
        }

        // On a tablet the first tab goes into the side panel and is removed from the pager list;
        // if it was the only tab, the right side is hidden and the method stops before creating an
        // adapter.
        if (isTablet) {
            S_AvailableTab tab = tabs.get(0);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment f = getFragment(tab.getId(), tab.getSubMenus());
            ft.replace(R.id.details_container, f);
            // commitNow attaches the fragment synchronously, before its data is requested on the
            // next line.
            ft.commitNow();

            onTabSelected(tab.getId());
            tabs.remove(0);
            boolean hide = tabs.size() == 0;

            setTabletParams(hide);

            if (hide) {
                return;
            }
        }

        // Keeping every page offscreen means no tab fragment is destroyed and recreated while the
        // user swipes.
        pager.setOffscreenPageLimit(tabs.size());
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                onTabSelected(position);
            }
        });

        pagerAdapter = new AdapterPager_JobTraining(this, tabs);
        pager.setAdapter(pagerAdapter);

        // Tab titles are taken from the same list the adapter uses, so positions line up.
        tabLayoutMediator = new TabLayoutMediator(tabLayout, pager, (tab, position) -> {
            tab.setText(tabs.get(position).getTitle());
        });
        tabLayoutMediator.attach();

        // Loads the first pager tab explicitly; if the page callback also reports position 0, the
        // initialized flag stops a second request.
        onTabSelected(0);
    }

    private void initializeUi() {
        initializeActionBar(Utils.getMobileText("On-the-Job Training"));
        root = findViewById(R.id.root);
        employeeContainer = findViewById(R.id.employee_container);
        // Hides the trainee row until the header decides whether to show it; a trainee id of 0
        // (missing extra) hides it.
        employeeContainer.setVisibility(traineeId > 0 ? View.VISIBLE : View.GONE);
        employeeIcon = findViewById(R.id.employee_icon);
        employeeName = findViewById(R.id.employee_name);
        loadingBar = findViewById(R.id.loading_bar);
        loadingBar.setVisibility(View.VISIBLE);
        imageView = findViewById(R.id.jt_image);
        jobTrainingTitle = findViewById(R.id.jt_title);

        pager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tab_strip);
        emptyStateContainer = findViewById(R.id.empty_state_container);
        emptyMessage = findViewById(R.id.empty_state_text_view);
        emptyMessage.setText(Utils.getMobileText("No data to show"));
        // The details container exists only in the tablet layout, so its presence selects the
        // two-pane behavior.
        isTablet = findViewById(R.id.details_container) != null;

        if (isTablet) {
            leftContainer = findViewById(R.id.left_container);
            rightContainer = findViewById(R.id.right_container);
            frameLayout = findViewById(R.id.details_container);
        }

        // A null card hides the loader and shows the empty state; while the card reports loading
        // only the progress bar changes.
        viewModel.headerJobTrainingCardLiveData.observe(this, new Observer<S_JobTrainingCard>() {
            @Override
            public void onChanged(S_JobTrainingCard jobTrainingCard) {
                if (jobTrainingCard == null) {
                    loadingBar.setVisibility(View.GONE);
                    setData(null);
                    return;
                }

                loadingBar.setVisibility(jobTrainingCard.isLoading() ? View.VISIBLE : View.GONE);

                if (!jobTrainingCard.isLoading()) {
                    // Any status other than 200 ends in setData(null); a status of -1000 with a
                    // non-empty message shows a dialog that cannot be dismissed except by OK,
                    // which leaves this screen, and other failures show an error crouton.
                    if (jobTrainingCard.getStatus() == 200) {
                        setData(jobTrainingCard);
                    } else if (Utils.sanitizeString(jobTrainingCard.getStatusMessage()) != null) {
                        if (jobTrainingCard.getStatus() == -1000) {
                            // Display a non-cancelable alert dialog that closes this screen
                            AlertDialog.Builder builder = new AlertDialog.Builder(Activity_JobTraining.this)
                                    .setMessage(jobTrainingCard.getStatusMessage())
                                    .setPositiveButton(Utils.getMobileText("OK"), (di, i) -> {
                                        di.dismiss();
                                        Activity_JobTraining.this.onBackPressed();
                                    });
                            AlertDialog dialog = builder.create();
                            dialog.setCancelable(false);
                            dialog.show();
                        } else {
                            // This is just an error message, show a crouton informing the user and revert to an empty state
                            Utils.showErrorCrouton(Activity_JobTraining.this);
                        }

                        setData(null);
                    } else {
                        Utils.showErrorCrouton(Activity_JobTraining.this);
                        setData(null);
                    }
                }
            }
        });

        fillHeader(null, "", false);
        // Requested after the observer is registered, so the result of this call is observed.
        viewModel.getJobTrainingHeader();
    }

    /**
     * Stores the card for fillHeader; a null card only hides the pager and tab strip and shows the
     * empty state.
     */
    private void setData(S_JobTrainingCard jobTrainingCard) {
        this.initJobTraining = jobTrainingCard;

        if (jobTrainingCard != null) {
            initializePager(this.initJobTraining);
            viewModel.setJtTitle(this.initJobTraining.getJobTrainingTitle());
            // The trainee row is shown only when traineeId differs from
            // Application_Schoox.getStoredUserId().
            fillHeader(this.initJobTraining.getJobTrainingImage(), this.initJobTraining.getJobTrainingTitle(),
                    traineeId != Application_Schoox.getInstance().getStoredUserId());
        } else {
            emptyStateContainer.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * With the right side hidden the left container fills the parent; otherwise it gets a fixed
     * width of Utils.px(384) and the right side shares the rest.
     */
    private void setTabletParams(boolean hideRightSide) {
        LinearLayout.LayoutParams leftParams;

        if (hideRightSide) {
            rightContainer.setVisibility(View.GONE);
            leftParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
        } else {
            rightContainer.setVisibility(View.VISIBLE);
            leftParams = new LinearLayout.LayoutParams(
                    Utils.px(384),
                    LinearLayout.LayoutParams.MATCH_PARENT);
        }

        leftContainer.setLayoutParams(leftParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_job_training);

        viewModel = new ViewModelProvider(this).get(ViewModel_JobTraining.class);

        // After recreation, the values saved in onSaveInstanceState are read instead of the
        // intent; each missing key reads as 0.
        if (savedInstanceState == null) {
            extras = getIntent().getExtras();
        } else {
            extras = savedInstanceState;
        }

        jtId = extras.getLong(ARG_JT_ID, 0);
        jtType = extras.getLong(ARG_JT_TYPE, 0);
        traineeId = extras.getLong(ARG_TRAINEE_ID, 0);
        pastCompletionsCount = extras.getInt(ARG_PAST_COMPLETIONS, 0);

        // These values are given to the view model before initializeUi calls getJobTrainingHeader.
        viewModel.setJtId(jtId);
        viewModel.setTraineeId(traineeId);
        viewModel.setJtType(jtType);
        viewModel.setPastCompletionsCount(pastCompletionsCount);

        // An empty list so tabs is never null before the header arrives.
        tabs = new ArrayList<>();
        initializeUi();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends a local broadcast with the action update-ojt-members-list to any registered
        // receiver when this screen is destroyed.
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent("update-ojt-members-list"));

        // Clearing the store runs onCleared on every view model of this activity.
        if (getViewModelStore() != null) {
            getViewModelStore().clear();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(ARG_JT_ID, jtId);
        outState.putLong(ARG_TRAINEE_ID, traineeId);
        outState.putLong(ARG_JT_TYPE, jtType);
        outState.putInt(ARG_PAST_COMPLETIONS, pastCompletionsCount);
    }

    /**
     * Pager adapter over the tab list passed in; it reads that same list, so on a tablet it sees
     * the list without its first tab.
     */
    static class AdapterPager_JobTraining extends FragmentStateAdapter {
        private ArrayList<S_AvailableTab> tabs;
        private Fragment_JobTrainingDetails jtDetails;
        private Fragment_JobTrainingTasks jtTasks;
        private Fragment_JobTrainingManage jtManage;

        AdapterPager_JobTraining(FragmentActivity fa, ArrayList<S_AvailableTab> tabs) {
            super(fa);
            this.tabs = tabs;
        }

        /**
         * Drops the cached fragments so createFragment builds new ones next time.
         */
        public void clearPager() {
            jtDetails = null;
            jtTasks = null;
            jtManage = null;
        }

        /**
         * Returns the cached fragment for a known tab id, creating it on first use; an unknown id
         * gets a new details fragment on every call.
         */
        @Override
        public Fragment createFragment(int position) {
            S_AvailableTab tab = tabs.get(position);

            switch (tab.getId()) {
                case "details": {
                    if (jtDetails == null) {
                        jtDetails = Fragment_JobTrainingDetails.newInstance();
                    }
                    return jtDetails;
                }

                case "manageActions": {
                    if (jtManage == null) {
                        jtManage = Fragment_JobTrainingManage.newInstance(tab.getSubMenus());
                    }
                    return jtManage;
                }

                case "tasks": {
                    if (jtTasks == null) {
                        jtTasks = Fragment_JobTrainingTasks.newInstance();
                    }
                    return jtTasks;
                }
            }

            return Fragment_JobTrainingDetails.newInstance();
        }

        @Override
        public int getItemCount() {
            return tabs.size();
        }
    }

}
