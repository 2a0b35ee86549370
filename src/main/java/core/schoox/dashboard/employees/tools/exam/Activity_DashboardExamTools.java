/*
 * Shows the exam tools screen for one user and one exam. It reads the exam id, user id, dashboard
 * flag and an optional preselected tab from the launching intent or from saved state, then asks
 * the view model to load the screen data. When a finished response arrives, it fills the header
 * and builds the tab pager: Info, then Actions only when the response allows granting attempts,
 * then Attempts. On tablets the first tab is shown in a side container instead of the pager. The
 * attempts list is requested the first time the Attempts page is selected. A completed unlock in
 * the Actions fragment calls back here to show a confirmation dialog, and that dialog's positive
 * button closes the screen.
 */
package core.schoox.dashboard.employees.tools.exam;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.dashboard.employees.tools.exam.actions.Fragment_DashboardExamToolsActions;
import core.schoox.dashboard.employees.tools.exam.attempts.Fragment_DashboardExamToolsAttempts;
import core.schoox.dashboard.employees.tools.exam.info.Fragment_DashboardExamToolsInfo;
import core.schoox.utils.CircleImageView;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Listens to the Actions fragment so a completed unlock reaches onUnlockExamCompleted, and to
 * alert dialogs so the confirmation's button reaches onDialogActionClicked.
 */
public class Activity_DashboardExamTools extends SchooxActivity implements Fragment_DashboardExamToolsActions.ActionListener, SchooxAlertDialogFragment.DialogActionListener {

    /**
     * Serves as the dialog's id and its fragment tag, and is matched in onDialogActionClicked to
     * recognise the unlock confirmation.
     */
    private static final String TAG_NEW_ATTEMPT_DIALOG = "newAttempt";

    /**
     * Tabs in pager order. Pager positions index straight into this list, so on tablets it no
     * longer holds the first tab once initializePager removes it.
     */
    private final ArrayList<S_DashboardExamToolsTabs> tabs = new ArrayList<>();

    private long examId, userId;
    /**
     * initializedAttemptsTab makes onTabSelected request the attempts only once per activity
     * instance.
     */
    private boolean myDashboard, isTablet, initializedAttemptsTab;
    /**
     * userFullName is set in fillHeader and later formatted into the unlock message, so it stays
     * null until the header data has arrived.
     */
    private String preselectedTabId, userFullName;

    private RoundedImageView userImage;
    private RelativeLayout leftContainer;
    private LinearLayout rightContainer, loadingBar;
    private FrameLayout frameLayout;
    private TextView userName, examTitle;
    private CircleImageView examImage;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private ViewModel_DashboardExamTools viewModel;

    public static final String ARG_EXAM_ID = "examId",
            ARG_USER_ID = "userId",
            ARG_MY_DASHBOARD = "myDashboard",
            ARG_PRESELECTED_TAB = "preselectedTab";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard_exam_tools);

        viewModel = new ViewModelProvider(this).get(ViewModel_DashboardExamTools.class);

        // A fresh launch reads the intent extras; a recreated activity reads the bundle written by
        // onSaveInstanceState under the same keys. Missing ids default to 0, and the preselected
        // tab may be null.
        if (savedInstanceState == null) {
            examId = getIntent().getLongExtra(ARG_EXAM_ID, 0);
            userId = getIntent().getLongExtra(ARG_USER_ID, 0);
            myDashboard = getIntent().getBooleanExtra(ARG_MY_DASHBOARD, false);
            preselectedTabId = getIntent().getStringExtra(ARG_PRESELECTED_TAB);
        } else {
            examId = savedInstanceState.getLong(ARG_EXAM_ID, 0);
            userId = savedInstanceState.getLong(ARG_USER_ID, 0);
            myDashboard = savedInstanceState.getBoolean(ARG_MY_DASHBOARD, false);
            preselectedTabId = savedInstanceState.getString(ARG_PRESELECTED_TAB);
        }

        // Must run after the ids are read, because initializeUI starts the request with examId and
        // userId.
        initializeUI();
    }

    /**
     * Both images show no_user_image while loading and on error. The name is first name, a space,
     * then surname, so "Ann" and "Lee" give "Ann Lee".
     */
    private void fillHeader(S_InitDashboardExamTools response) {
        Picasso.get().load(response.getUserPhoto())
                .fit()
                .placeholder(R.drawable.no_user_image)
                .error(R.drawable.no_user_image)
                .into(userImage);

        userFullName = response.getUserName() + " " + response.getUserSurname();
        userName.setText(userFullName);

        Picasso.get()
                .load(response.getPhoto())
                .fit()
                .placeholder(R.drawable.no_user_image)
                .error(R.drawable.no_user_image)
                .into(examImage);
        examTitle.setText(response.getName());
    }

    /**
     * Builds a new fragment for the given tab. It is used only to fill the tablet side container,
     * and any unmatched tab gets Info.
     */
    private Fragment getFragment(S_DashboardExamToolsTabs tab) {
        switch (tab) {
            case INFO:
                return Fragment_DashboardExamToolsInfo.newInstance();
            case ACTIONS:
                return Fragment_DashboardExamToolsActions.newInstance(examId, userId, this);
            case ATTEMPTS:
                return Fragment_DashboardExamToolsAttempts.newInstance(examId, userId);
            default:
                return Fragment_DashboardExamToolsInfo.newInstance();
        }
    }

    /**
     * Builds the tab list from the response, shows the pager, splits off the first tab on tablets,
     * then wires the adapter, the tab titles and the page callback.
     */
    private void initializePager(S_InitDashboardExamTools response) {
        // Add "INFO" tab
        tabs.add(S_DashboardExamToolsTabs.INFO);

        // Add "ACTIONS" tab if the current user can grant new attempts to the user we're viewing
        if (response.canGrantAttempts()) {
            tabs.add(S_DashboardExamToolsTabs.ACTIONS);
        }

        // Add "ATTEMPTS" tab
        tabs.add(S_DashboardExamToolsTabs.ATTEMPTS);

        // Set visibility for the pager elements
        viewPager.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);

        // Configure UI for mobile/tablets
        if (isTablet) {
            // For tablets show the fragment on the right container
            frameLayout.setVisibility(View.VISIBLE);
            // The first tab is always Info because it is added first. It goes into
            // details_container and is then dropped from the list, so with Actions allowed phones
            // get [INFO, ACTIONS, ATTEMPTS] and tablets get [ACTIONS, ATTEMPTS].
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = getFragment(tabs.get(0));
            transaction.replace(R.id.details_container, fragment);
            transaction.commit();
            // Remove the first tab
            tabs.remove(0);
            // Set main view to display left and right container
            setTabletParams();
        } else {
            // On phones hide the tab container when there is only one tab
            View container = findViewById(R.id.fm_tab_container);
            if (tabs.size() == 1) {
                container.setVisibility(View.GONE);
            } else {
                container.setVisibility(View.VISIBLE);
            }
        }

        // *** Initialize the viewpager and fragment adapter ***
        viewPager.setOffscreenPageLimit(tabs.size());
        // Each page change goes to onTabSelected, which triggers the one-time attempts load.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                onTabSelected(position);
            }
        });
        AdapterPager_DashboardExamTools adapter = new AdapterPager_DashboardExamTools(this);
        viewPager.setAdapter(adapter);
        // Attach tabLayout with the viewPager
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(tabs.get(position).getTabName())).attach();

        // If a specific tab was preselected open it
        if (preselectedTabId != null) {
            // An unknown id falls back to Info. The tab opens at its index in the current tab list.
            S_DashboardExamToolsTabs tab = S_DashboardExamToolsTabs.findBy(preselectedTabId);
            // indexOf returns -1 when the tab is not in the list, and the pager then stays on its
            // first page. For example, "actions" without grant permission, or "info" on a tablet
            // after Info was removed, both give -1.
            int tabIndex = tabs.indexOf(tab);
            if (tabIndex >= 0) {
                viewPager.setCurrentItem(tabIndex);
            }
        }
    }

    private void initializeUI() {
        // header common to both layouts
        initializeActionBar(Utils.getMobileText("Tools"));
        addXButton();

        // Configure layout for mobile/tablet
        isTablet = findViewById(R.id.details_container) != null;

        if (isTablet) {
            // If we are on a tablet get these views
            leftContainer = (RelativeLayout) findViewById(R.id.left_container);
            rightContainer = (LinearLayout) findViewById(R.id.right_container);
            frameLayout = (FrameLayout) findViewById(R.id.details_container);
        }

        // Get common views
        loadingBar = (LinearLayout) findViewById(R.id.loading_bar);
        userImage = (RoundedImageView) findViewById(R.id.riv_user_image);
        userName = (TextView) findViewById(R.id.tv_user_name);
        examImage = (CircleImageView) findViewById(R.id.exam_image);
        examTitle = (TextView) findViewById(R.id.tv_exam_title);
        viewPager = (ViewPager2) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_strip);

        // Set observer for the network request and initialize it
        viewModel.dashboardExamToolsLiveData.observe(this, response -> {
            if (response == null || response.getStatus() == -1000) {
                Utils.showErrorCrouton(this);
            } else if (!response.isLoading()) {
                onLoadingCompleted();
                setData(response);
            }
        });

        viewModel.initDashboardExamTools(examId, userId);
    }

    /**
     * Shows the loading bar again before re-requesting, because the observer hides it only when a
     * finished response comes in.
     */
    private void refresh() {
        loadingBar.setVisibility(View.VISIBLE);
        viewModel.initDashboardExamTools(examId, userId);
    }

    /**
     * The header is filled first, then the pager is built from the same response.
     */
    private void setData(S_InitDashboardExamTools response) {
        fillHeader(response);
        initializePager(response);
    }

    /**
     * Gives the left container a fixed 384 dp width, converted to pixels by Utils.px, and makes
     * the right container visible beside it.
     */
    private void setTabletParams() {
        int relativeWidth = 384; // Dp
        rightContainer.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(Utils.px(relativeWidth), ViewGroup.LayoutParams.MATCH_PARENT);
        leftContainer.setLayoutParams(llParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the view models held for this activity when it is destroyed.
        if (getViewModelStore() != null) {
            getViewModelStore().clear();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the intent extra keys, so onCreate reads both sources the same way.
        super.onSaveInstanceState(outState);
        outState.putLong(ARG_EXAM_ID, examId);
        outState.putLong(ARG_USER_ID, userId);
        outState.putBoolean(ARG_MY_DASHBOARD, myDashboard);
        outState.putString(ARG_PRESELECTED_TAB, preselectedTabId);
    }

    @Override
    public void onDialogActionClicked(String tag, boolean btnPositive, Serializable data) {
        // Only the positive button of the unlock confirmation closes the screen; other tags or
        // buttons are ignored.
        if (TAG_NEW_ATTEMPT_DIALOG.equals(tag) && btnPositive) {
            finish();
        }
    }

    public void onLoadingCompleted() {
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Maps the page position to its tab through the tab id. The first time Attempts is shown, it
     * asks the view model for the attempts, passing the myDashboard flag.
     */
    public void onTabSelected(int position) {
        S_DashboardExamToolsTabs tab = S_DashboardExamToolsTabs.findBy(tabs.get(position).getId());
        if (tab == S_DashboardExamToolsTabs.ATTEMPTS && !initializedAttemptsTab) {
            initializedAttemptsTab = true;
            viewModel.getExamAttempts(examId, userId, myDashboard);
        }
    }

    @Override
    public void onUnlockExamCompleted() {
        // The user's full name fills the %s placeholder of the localized message.
        new SchooxAlertDialogFragment.Builder()
                .setId(TAG_NEW_ATTEMPT_DIALOG)
                .setMessage(String.format(Utils.getMobileText("Unlock was successful %s has one more attempt."), userFullName))
                .setOk(Utils.getMobileText("OK"))
                .build()
                .show(getSupportFragmentManager(), TAG_NEW_ATTEMPT_DIALOG);
    }

    /**
     * Pages follow the tabs list. Each fragment type is created once and cached in its field, so
     * later createFragment calls for the same tab return the same instance.
     */
    private class AdapterPager_DashboardExamTools extends FragmentStateAdapter {

        private Fragment_DashboardExamToolsInfo info;
        private Fragment_DashboardExamToolsActions actions;
        private Fragment_DashboardExamToolsAttempts attempts;

        AdapterPager_DashboardExamTools(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        public void clearPager() {
            info = null;
            actions = null;
            attempts = null;
        }

        @Override
        public Fragment createFragment(int position) {
            // The lookup round-trips through the id, so an unmatched id resolves to Info.
            S_DashboardExamToolsTabs tab = S_DashboardExamToolsTabs.findBy(tabs.get(position).getId());

            switch (tab) {
                case INFO:
                    if (info == null) {
                        info = Fragment_DashboardExamToolsInfo.newInstance();
                    }
                    return info;
                case ACTIONS:
                    if (actions == null) {
                        actions = Fragment_DashboardExamToolsActions.newInstance(examId, userId, Activity_DashboardExamTools.this);
                    }
                    return actions;
                case ATTEMPTS:
                    if (attempts == null) {
                        attempts = Fragment_DashboardExamToolsAttempts.newInstance(examId, userId);
                    }
                    return attempts;
            }

            return null;
        }

        @Override
        public int getItemCount() {
            // Follows the tabs list, so the tablet pager has one page fewer than the phone pager.
            return tabs.size();
        }
    }
}
