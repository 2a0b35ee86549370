/*
 * Shows the curriculum tools screen for one member and one curriculum. It reads both ids from the
 * launching intent or from saved state, asks the ViewModel for the initial data, and on each
 * LiveData emission that is no longer loading fills the header and builds the tabs. The tabs are
 * Info, then Actions only when the data allows seeing settings, then Steps. On tablets the first
 * tab goes into a side container and the pager shows the rest. Actions and Steps load their data
 * the first time their page is selected, and the fragments call back here to hide the loading bar,
 * report saves, open past completions or close after an unassign.
 */
package core.schoox.dashboard.employees.tools.curriculum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import core.schoox.curricula.Activity_CurriculumCardNew;
import core.schoox.dashboard.employees.member.curriculum.Activity_CurriculumPastCompletions;
import core.schoox.dashboard.employees.tools.curriculum.actions.Fragment_DashboardCurriculumToolsActions;
import core.schoox.dashboard.employees.tools.curriculum.info.Fragment_DashboardCurriculumToolsInfo;
import core.schoox.dashboard.employees.tools.curriculum.steps.Fragment_DashboardCurriculumToolsSteps;
import core.schoox.utils.CircleImageView;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.util.ArrayList;

/**
 * This activity implements the new curriculum tools page
 **/
public class Activity_DashboardCurriculumTools extends SchooxActivity implements Fragment_DashboardCurriculumToolsInfo.ActionListener, Fragment_DashboardCurriculumToolsActions.ActionListener {

    /**
     * Key for the member id, used both as an intent extra and as a saved-state entry.
     */
    public static final String ARG_USER_ID = "userId";

    /**
     * Key for the curriculum id, used both as an intent extra and as a saved-state entry.
     */
    public static final String ARG_CURRICULUM_ID = "curriculumId";

    /**
     * True when the inflated layout contains details_container. The left, right and frame
     * containers are looked up, and used, only in that case.
     */
    private boolean isTablet;

    private RelativeLayout leftContainer;

    private LinearLayout rightContainer;

    private FrameLayout frameLayout;

    private ViewModel_DashboardCurriculumTools viewModel;

    private LinearLayout loadingBar;

    private RoundedImageView userImage;

    private TextView userName;

    private CircleImageView curriculumImage;

    private TextView curriculumTitle;

    private Button goToCurriculumButton;

    private ViewPager2 viewPager;

    private TabLayout tabLayout;

    /**
     * Ordered tab list shared by the adapter, the tab mediator and onTabSelected, so a pager
     * position is always an index into this list.
     */
    private final ArrayList<S_DashboardCurriculumToolsTabs> tabs = new ArrayList<>();

    private long userId;

    private long curriculumId;

    private String memberName;

    private String memberSurname;

    public static final int REQUEST_CODE_EDIT = 100;

    /**
     * Result handed back to the launching activity after a settings save or an unassign.
     */
    public static final int RESULT_CODE_EDIT_SUCCESS = 200;

    /**
     * Set once the pager, its callback, adapter and mediator exist, so that later data updates
     * only refresh the adapter.
     */
    private boolean initializedViewPager;

    /**
     * Guards the single lazy load of the settings data, so reselecting the Actions page does not
     * fetch it again.
     */
    private boolean initializedActionsTab;

    private boolean initializedStepsTab;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_curriculum_tools);

        viewModel = new ViewModelProvider(this).get(ViewModel_DashboardCurriculumTools.class);

        // On first creation the ids come from the intent; after recreation they come from the
        // bundle written in onSaveInstanceState. A missing value becomes 0.
        if (savedInstanceState == null) {
            curriculumId = getIntent().getLongExtra(ARG_CURRICULUM_ID, 0);
            userId = getIntent().getLongExtra(ARG_USER_ID, 0);
        } else {
            curriculumId = savedInstanceState.getLong(ARG_CURRICULUM_ID, 0);
            userId = savedInstanceState.getLong(ARG_USER_ID, 0);
        }

        // Runs after the ids are set, because initializeUI starts the first load with them.
        initializeUI();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (getViewModelStore() != null) {
            getViewModelStore().clear();
        }
    }

    @Override
    public void onLoadingCompleted() {
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onSaveCurriculumSettings() {
        // Marks the caller's result as changed, then reloads both the header data and the
        // settings.
        setResult(RESULT_CODE_EDIT_SUCCESS);
        refresh();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(ARG_CURRICULUM_ID, curriculumId);
        outState.putLong(ARG_USER_ID, userId);
    }

    @Override
    public void onShowPastCompletions() {
        Bundle bundle = new Bundle();
        // The past-completions screen expects its ids under its own keys, "curriculumId" and
        // "memberId", rather than this activity's constants.
        bundle.putLong("curriculumId", curriculumId);
        bundle.putLong("memberId", userId);
        bundle.putInt("memberType", 3);
        Intent i = new Intent(this, Activity_CurriculumPastCompletions.class);
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * Loads the data of the selected tab the first time it is selected.
     *
     * @param index the index of the selected tab.
     */
    public void onTabSelected(int index) {

        // The index is a position in tabs, not a fixed tab. On a tablet with settings visible,
        // tabs is [ACTIONS, STEPS], so position 1 triggers the steps load, once.
        switch (S_DashboardCurriculumToolsTabs.findBy(tabs.get(index).getId())) {
            case INFO:
                break;
            case ACTIONS:
                if (!initializedActionsTab) {
                    initializedActionsTab = true;
                    // Settings take (curriculumId, userId) while steps take (userId,
                    // curriculumId); the argument order differs between the two ViewModel calls.
                    viewModel.getCurriculumSettings(curriculumId, userId);
                }
                break;
            case STEPS:
                if (!initializedStepsTab) {
                    initializedStepsTab = true;
                    viewModel.getCurriculumToolsSteps(userId, curriculumId);
                }
                break;
        }
    }

    @Override
    public void onUnassignCompleted() {
        setResult(RESULT_CODE_EDIT_SUCCESS);
        // The result is set before finish so that the caller receives it.
        finish();
    }

    /**
     * Fill header contents.
     *
     * @param data the incoming data.
     */
    private void fillHeader(S_InitDashboardCurriculumTools data) {
        Picasso.get().load(data.getUserPhotoURL()).fit().placeholder(R.drawable.no_user_image).error(R.drawable.no_user_image).into(userImage);
        String name = data.getFirstName() + " " + data.getLastName();
        userName.setText(name);
        // Stored so the Actions fragment can be created with the member's name. setData calls
        // fillHeader before initializePager, so these are set before any fragment is built.
        memberName = data.getFirstName();
        memberSurname = data.getLastName();

        Picasso.get().load(data.getCurriculumImage()).fit().placeholder(R.drawable.curriculum_default_image).error(R.drawable.curriculum_default_image).into(curriculumImage);
        curriculumTitle.setText(data.getCurriculumTitle());

        // The shortcut to the curriculum card is shown only when the data grants read access;
        // otherwise it is removed from the layout.
        if (data.isCanRead()) {
            goToCurriculumButton.setVisibility(View.VISIBLE);
            goToCurriculumButton.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putLong("id", curriculumId);
                Intent i = new Intent(this, Activity_CurriculumCardNew.class);
                i.putExtras(bundle);
                startActivity(i);
            });
        } else {
            goToCurriculumButton.setVisibility(View.GONE);
        }
    }

    /**
     * Generate the correct fragment matching the provided tab.
     *
     * @param tab the provided tab.
     * @return the correct fragment to show.
     */
    private Fragment getFragment(S_DashboardCurriculumToolsTabs tab) {
        // Used only on the tablet path, to build the fragment for the first tab placed in
        // details_container.
        switch (tab) {

            case ACTIONS:
                return Fragment_DashboardCurriculumToolsActions.newInstance(curriculumId, userId, memberName, memberSurname, this);
            case STEPS:
                return Fragment_DashboardCurriculumToolsSteps.newInstance(curriculumId, userId);
            case INFO:
            default:
                return Fragment_DashboardCurriculumToolsInfo.newInstance(this);

        }
    }

    /**
     * Initialize the ViewPager.
     *
     * @param data the incoming data.
     */
    private void initializePager(S_InitDashboardCurriculumTools data) {

        // Rebuilt from scratch on every emission, so a change in the settings permission adds or
        // drops the Actions tab.
        tabs.clear();
        tabs.add(S_DashboardCurriculumToolsTabs.INFO);

        if (data.isCanSeeSettings()) {
            tabs.add(S_DashboardCurriculumToolsTabs.ACTIONS);
        }

        tabs.add(S_DashboardCurriculumToolsTabs.STEPS);

        viewPager.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);

        if (isTablet) {
            frameLayout.setVisibility(View.VISIBLE);
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();

            // The first entry is always INFO, because it is added first above.
            Fragment initialFragment = getFragment(tabs.get(0));

            fm.replace(R.id.details_container, initialFragment);
            fm.commit();

            // Removed after being placed in the side container, so the pager does not show Info a
            // second time.
            tabs.remove(0);

            boolean isEmpty = tabs.size() == 0;

            // When nothing is left for the pager, the right pane is hidden and the left pane takes
            // the full width.
            setTabletParams(isEmpty);

            if (isEmpty) {
                return;
            }
        } else {
            FrameLayout tabContainer = findViewById(R.id.fm_tab_container);

            // On phones the tab strip container is hidden when there would be only a single tab to
            // choose from.
            if (tabs.size() == 1) {
                tabContainer.setVisibility(View.GONE);
            } else {
                tabContainer.setVisibility(View.VISIBLE);
            }
        }

        // The pager, its callback, its adapter and the mediator are set up only once. Later
        // updates rebuild the tabs list that the adapter reads and notify the adapter of the change.
        if (initializedViewPager) {
            ((AdapterPager_DashboardCurriculumTools) viewPager.getAdapter()).clearPager();
            viewPager.getAdapter().notifyDataSetChanged();
        } else {
            // Set only on first setup, to the tab count at that time, so every page stays alive;
            // later changes in the tab count do not update it.
            viewPager.setOffscreenPageLimit(tabs.size());
            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // Routes every page change into the lazy loading of the Actions and Steps
                    // data.
                    onTabSelected(position);
                }
            });

            AdapterPager_DashboardCurriculumTools adapterPager = new AdapterPager_DashboardCurriculumTools(this);
            viewPager.setAdapter(adapterPager);
            // The mediator labels each tab from tabs at the same position, so tabs and the adapter
            // must agree on order.
            new TabLayoutMediator(tabLayout, viewPager,
                    (tab, position) -> tab.setText(tabs.get(position).getTabName())
            ).attach();

            initializedViewPager = true;
        }
    }

    /**
     * Initialize method which should be called inside {@link #onCreate(Bundle)}.
     */
    private void initializeUI() {
        initializeActionBar(Utils.getMobileText("Tools"));
        addXButton();

        // The tablet layout is detected by the presence of the details container, not by screen
        // size.
        isTablet = findViewById(R.id.details_container) != null;

        if (isTablet) {
            leftContainer = findViewById(R.id.left_container);
            rightContainer = findViewById(R.id.right_container);
            frameLayout = findViewById(R.id.details_container);
        }

        loadingBar = findViewById(R.id.loading_bar);
        userImage = findViewById(R.id.riv_user_image);
        userName = findViewById(R.id.tv_user_name);
        curriculumImage = findViewById(R.id.curriculum_image);
        curriculumTitle = findViewById(R.id.tv_curriculum_title);
        goToCurriculumButton = findViewById(R.id.btn_go_to_curriculum);
        goToCurriculumButton.setText(Utils.getMobileText("Go to Learning path"));

        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_strip);

        viewModel.dashboardCurriculumToolsLiveData.observe(this, data -> {
            // A null result or status -1000 shows an error crouton. Emissions still loading are
            // ignored, so only finished data reaches setData.
            if (data == null || data.getStatus() == -1000) {
                Utils.showErrorCrouton(this);
            } else {
                if (!data.isLoading()) {
                    setData(data);
                }
            }
        });

        // Starts the first load; its result arrives through the observer registered just above.
        viewModel.initDashboardCurriculumTools(curriculumId, userId);
    }

    /**
     * Refresh data.
     */
    private void refresh() {
        viewModel.initDashboardCurriculumTools(curriculumId, userId);
        // Settings are fetched here directly, whatever the Actions tab flag is, so saved changes
        // show up even if the Actions tab was already loaded.
        viewModel.getCurriculumSettings(curriculumId, userId);
    }

    /**
     * Update content with the incoming data.
     *
     * @param data the incoming data.
     */
    private void setData(S_InitDashboardCurriculumTools data) {
        fillHeader(data);
        initializePager(data);
    }

    /**
     * Set custom parameters for tablet specific view.
     *
     * @param isEmpty if the tabs are empty.
     */
    private void setTabletParams(boolean isEmpty) {

        LinearLayout.LayoutParams params;

        if (isEmpty) {
            rightContainer.setVisibility(View.GONE);
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            rightContainer.setVisibility(View.VISIBLE);
            // With tabs to show, the left pane gets a fixed width from Utils.px(384) and the right
            // pane is visible beside it.
            params = new LinearLayout.LayoutParams(Utils.px(384), ViewGroup.LayoutParams.MATCH_PARENT);
        }

        leftContainer.setLayoutParams(params);
    }

    /**
     * Adapter for the ViewPager.
     */
    private class AdapterPager_DashboardCurriculumTools extends FragmentStateAdapter {

        private Fragment_DashboardCurriculumToolsInfo info;
        private Fragment_DashboardCurriculumToolsActions actions;
        private Fragment_DashboardCurriculumToolsSteps steps;

        AdapterPager_DashboardCurriculumTools(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public Fragment createFragment(int position) {
            // Each fragment is cached in a field, so repeated calls for the same tab return the
            // same instance until clearPager resets them.
            switch (S_DashboardCurriculumToolsTabs.findBy(tabs.get(position).getId())) {
                case INFO:
                    if (info == null) {
                        info = Fragment_DashboardCurriculumToolsInfo.newInstance(Activity_DashboardCurriculumTools.this);
                    }
                    return info;

                case ACTIONS:
                    if (actions == null) {
                        actions = (Fragment_DashboardCurriculumToolsActions.newInstance(curriculumId, userId, memberName, memberSurname, Activity_DashboardCurriculumTools.this));
                    }
                    return actions;

                case STEPS:
                    if (steps == null) {
                        steps = (Fragment_DashboardCurriculumToolsSteps.newInstance(curriculumId, userId));
                    }
                    return steps;
                default:
                    // Returns null for any tab id that matches none of the three cases.
                    return null;

            }
        }

        public void clearPager() {
            // Dropping the cached instances lets createFragment build new fragments after the tab
            // list is rebuilt.
            info = null;
            actions = null;
            steps = null;
        }

        @Override
        public int getItemCount() {
            return tabs.size();
        }

        @Override
        public long getItemId(int position) {
            // Uses the tab's enum ordinal as a stable id, so ViewPager2 can keep or discard
            // fragments when tabs are added or removed; containsItem must use the same id.
            return tabs.get(position).ordinal();
        }

        @Override
        public boolean containsItem(long itemId) {
            // A linear scan of at most three entries. It tells ViewPager2 whether a fragment with
            // this id still belongs to the current tab list.
            for (S_DashboardCurriculumToolsTabs tab : tabs) {
                if (tab.ordinal() == itemId) {
                    return true;
                }
            }
            return false;
        }
    }
}
