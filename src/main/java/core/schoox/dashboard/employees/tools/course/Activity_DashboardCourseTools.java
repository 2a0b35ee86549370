/*
 * Shows a tools screen for one user's work in one course: a header with the user and course, and
 * tabs for info, actions (only if the data allows settings) and steps. Course id, user id,
 * archived flag and a preselected tab come from the intent, or from saved state after recreation.
 * initializeUI observes the view model's init data and requests it; each loaded result fills the
 * header, then rebuilds the tab list and pager. Actions and steps data are fetched the first time
 * their tab is selected. Save and unlock callbacks set an edit-success result and reload, while
 * unassign sets it and closes the screen.
 */
package core.schoox.dashboard.employees.tools.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import core.schoox.course_card.Activity_CourseCard;
import core.schoox.dashboard.employees.member.course.Activity_MemberDashboardPastCompletion;
import core.schoox.dashboard.employees.tools.course.actions.Fragment_DashboardCourseToolsActions;
import core.schoox.dashboard.employees.tools.course.info.Fragment_DashboardCourseToolsInfo;
import core.schoox.dashboard.employees.tools.course.steps.Fragment_DashboardCourseToolsSteps;
import core.schoox.utils.CircleImageView;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Activity_DashboardCourseTools extends SchooxActivity implements Fragment_DashboardCourseToolsInfo.ActionListener, Fragment_DashboardCourseToolsActions.ActionListener, Fragment_DashboardCourseToolsSteps.ActionListener {
    public static final String ARG_COURSE_ID = "courseId";
    public static final String ARG_IS_ARCHIVED = "isArchived";
    public static final String ARG_PRESELECTED_TAB = "preselectedTab";
    public static final String ARG_USER_ID = "userId";
    public static final int REQUEST_CODE_EDIT = 100;
    /**
     * Result code set by every save, unlock and unassign callback below, so the caller can tell
     * that the user's course data changed.
     */
    public static final int RESULT_CODE_EDIT_SUCCESS = 200;

    private long courseId;
    private CircleImageView courseImage;
    private TextView courseTitle;
    private FrameLayout frameLayout;
    private Button goToCourseButton;
    /**
     * Set on the first selection of its tab so that course settings are fetched only once per
     * activity instance; reloads go through refresh instead.
     */
    private boolean initializedActionsTab;
    /**
     * Same one-time guard for the steps request.
     */
    private boolean initializedStepsTab;
    /**
     * Guards the one-time wiring of the adapter, page callback and tab mediator in
     * initializePager.
     */
    private boolean initializedViewPager;
    private boolean isArchived;
    /**
     * True when the inflated layout contains details_container, which places the first tab in a
     * side pane.
     */
    private boolean isTablet;
    private RelativeLayout leftContainer;
    private LinearLayout loadingBar;
    /**
     * Tab id string matched through S_DashboardCourseToolsTabs.findBy; it is applied only when the
     * pager is first set up.
     */
    private String preselectedTabId;
    private LinearLayout rightContainer;
    private TabLayout tabLayout;
    private String userFullName;
    private long userId;
    private RoundedImageView userImage;
    private TextView userName;
    private String userPhoto;
    private ViewModel_DashboardCourseTools viewModel;
    private ViewPager2 viewPager;
    /**
     * Tabs currently in the pager, in order; the adapter, the tab mediator and onTabSelected all
     * index this list by page position, so it must match what the pager shows.
     */
    private final ArrayList<S_DashboardCourseToolsTabs> tabs = new ArrayList<>();

    /**
     * Keeps at most one fragment per tab kind; clearPager drops them so the next createFragment
     * call builds fresh ones after a reload.
     */
    private class AdapterPager_DashboardCourseTools extends FragmentStateAdapter {
        private Fragment_DashboardCourseToolsActions actions;
        private Fragment_DashboardCourseToolsInfo info;
        private Fragment_DashboardCourseToolsSteps steps;

        AdapterPager_DashboardCourseTools(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        public void clearPager() {
            this.info = null;
            this.actions = null;
            this.steps = null;
        }

        @Override
        public Fragment createFragment(int position) {
            // Maps the page position to a tab through its id; a tab with no case here gets a null
            // fragment.
            switch (S_DashboardCourseToolsTabs.findBy(Activity_DashboardCourseTools.this.tabs.get(position).getId())) {
                case ACTIONS:
                    if (this.actions == null) {
                        this.actions = Fragment_DashboardCourseToolsActions.newInstance(Activity_DashboardCourseTools.this.courseId, Activity_DashboardCourseTools.this.userId, Activity_DashboardCourseTools.this);
                    }
                    return this.actions;
                case STEPS:
                    if (this.steps == null) {
                        this.steps = Fragment_DashboardCourseToolsSteps.newInstance(Activity_DashboardCourseTools.this.courseId, Activity_DashboardCourseTools.this.userId, Activity_DashboardCourseTools.this.userPhoto, Activity_DashboardCourseTools.this.userFullName, Activity_DashboardCourseTools.this);
                    }
                    return this.steps;
                case INFO:
                    if (this.info == null) {
                        this.info = Fragment_DashboardCourseToolsInfo.newInstance(Activity_DashboardCourseTools.this);
                    }
                    return this.info;
                default:
                    return null;
            }
        }

        @Override
        public int getItemCount() {
            return Activity_DashboardCourseTools.this.tabs.size();
        }

        /**
         * Uses the enum ordinal as the item id, so a tab keeps its id when positions shift, for
         * example when ACTIONS is absent and STEPS moves from index 2 to index 1.
         */
        @Override
        public long getItemId(int position) {
            return Activity_DashboardCourseTools.this.tabs.get(position).ordinal();
        }

        /**
         * Reports only tabs still in the list, so the adapter can discard fragments of tabs that
         * were removed.
         */
        @Override
        public boolean containsItem(long itemId) {
            for (S_DashboardCourseToolsTabs tab : Activity_DashboardCourseTools.this.tabs) {
                if (tab.ordinal() == itemId) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Runs before initializePager in setData because the steps fragment is built from userPhoto
     * and userFullName, which are set here.
     */
    private void fillHeader(S_InitDashboardCourseTools data) {
        this.userPhoto = data.getUserPhoto();
        int idUnavailable = R.drawable.no_user_image;
        Picasso.get().load(this.userPhoto).fit().placeholder(idUnavailable).error(idUnavailable).into(this.userImage);
        this.userFullName = data.getUserName() + " " + data.getUserSurname();
        this.userName.setText(this.userFullName);
        Picasso.get().load(data.getPhoto()).fit().placeholder(idUnavailable).error(idUnavailable).into(this.courseImage);
        this.courseTitle.setText(data.getName());
        // The button is shown only when the sanitized URL is non-null; otherwise it is hidden and
        // keeps any listener set by an earlier load.
        if (Utils.sanitizeString(data.getUrl()) != null) {
            this.goToCourseButton.setVisibility(View.VISIBLE);
            this.goToCourseButton.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                // The course card receives the course id as an int, with the course name and photo
                // URL under its own keys.
                bundle.putInt("courseId", (int) Activity_DashboardCourseTools.this.courseId);
                bundle.putString("courseTitle", data.getName());
                bundle.putString("imageUrl", data.getPhoto());
                Intent intent = new Intent(Activity_DashboardCourseTools.this, Activity_CourseCard.class);
                intent.putExtras(bundle);
                Activity_DashboardCourseTools.this.startActivity(intent);
            });
            return;
        }
        this.goToCourseButton.setVisibility(View.GONE);
    }

    /**
     * Builds a fresh fragment for the tablet details pane, outside the adapter's cache; any tab
     * other than ACTIONS or STEPS gets the info fragment.
     */
    private Fragment getFragment(S_DashboardCourseToolsTabs tab) {
        switch (tab) {
            case ACTIONS:
                return Fragment_DashboardCourseToolsActions.newInstance(this.courseId, this.userId, this);
            case STEPS:
                return Fragment_DashboardCourseToolsSteps.newInstance(this.courseId, this.userId, this.userPhoto, this.userFullName, this);
            default:
                return Fragment_DashboardCourseToolsInfo.newInstance(this);
        }
    }

    /**
     * Rebuilds the tab list on every load: INFO first, ACTIONS only when the data allows settings,
     * STEPS last, so a phone shows two or three tabs.
     */
    private void initializePager(S_InitDashboardCourseTools data) {
        AdapterPager_DashboardCourseTools pagerAdapter;
        this.tabs.clear();
        this.tabs.add(S_DashboardCourseToolsTabs.INFO);
        if (data.isCanSeeSettings()) {
            this.tabs.add(S_DashboardCourseToolsTabs.ACTIONS);
        }
        this.tabs.add(S_DashboardCourseToolsTabs.STEPS);
        this.viewPager.setVisibility(View.VISIBLE);
        this.tabLayout.setVisibility(View.VISIBLE);
        boolean disableTabs = false;
        if (this.isTablet) {
            // On tablets the first tab is shown in the details pane instead of the pager
            this.frameLayout.setVisibility(View.VISIBLE);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = getFragment(this.tabs.get(0));
            fragmentTransaction.replace(R.id.details_container, fragment);
            fragmentTransaction.commit();
            // The pane owns the first tab, so it is removed from the pager list; positions in tabs
            // now start from the next tab.
            this.tabs.remove(0);
            if (this.tabs.size() == 0) {
                disableTabs = true;
            }
            setTabletParams(disableTabs);
            if (disableTabs) {
                return;
            }
        } else {
            FrameLayout fmContainer = findViewById(R.id.fm_tab_container);
            // A single tab needs no strip, so its container is hidden.
            if (this.tabs.size() == 1) {
                fmContainer.setVisibility(View.GONE);
            } else {
                fmContainer.setVisibility(View.VISIBLE);
            }
        }
        // The adapter, callback and mediator are wired only once. Later reloads refresh the tab
        // list the adapter reads and notify the adapter of the change.
        if (this.initializedViewPager && this.viewPager.getAdapter() != null) {
            ((AdapterPager_DashboardCourseTools) this.viewPager.getAdapter()).clearPager();
            // Forces the adapter to re-query item ids and create new fragments from the rebuilt
            // tab list.
            this.viewPager.getAdapter().notifyDataSetChanged();
        }
        if (!this.initializedViewPager) {
            // Keeps every page alive at first setup; this limit is not changed by later reloads.
            this.viewPager.setOffscreenPageLimit(this.tabs.size());
            this.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // Routes page changes to onTabSelected, which starts each tab's first data
                    // request.
                    Activity_DashboardCourseTools.this.onTabSelected(position);
                }
            });
            pagerAdapter = new AdapterPager_DashboardCourseTools(this);
            this.viewPager.setAdapter(pagerAdapter);
            new TabLayoutMediator(this.tabLayout, this.viewPager, (tab, i) -> {
                // Titles are read from the tab list at the same position as the page.
                tab.setText(this.tabs.get(i).getTabName());
            }).attach();
            if (this.preselectedTabId != null) {
                // The preselected tab is applied only on first setup, using its index in the
                // current tab list.
                int preselectedIndex = this.tabs.indexOf(S_DashboardCourseToolsTabs.findBy(this.preselectedTabId));
                // indexOf gives -1 when the id matches no tab in the list, for example ACTIONS
                // without settings access, or the tab moved to the tablet pane, so no page is
                // selected.
                if (preselectedIndex >= 0) {
                    this.viewPager.setCurrentItem(preselectedIndex);
                }
            }
            this.initializedViewPager = true;
        }
    }

    private void initializeUI() {
        initializeActionBar(Utils.getMobileText("Tools"));
        addXButton();
        boolean tablet = true;
        // Tablet mode is detected only by whether the layout contains the details container.
        if (findViewById(R.id.details_container) == null) {
            tablet = false;
        }
        this.isTablet = tablet;
        if (tablet) {
            this.leftContainer = findViewById(R.id.left_container);
            this.rightContainer = findViewById(R.id.right_container);
            this.frameLayout = findViewById(R.id.details_container);
        }
        this.loadingBar = findViewById(R.id.loading_bar);
        this.userImage = findViewById(R.id.riv_user_image);
        this.userName = findViewById(R.id.tv_user_name);
        this.courseImage = findViewById(R.id.course_image);
        this.courseTitle = findViewById(R.id.tv_course_title);
        this.goToCourseButton = findViewById(R.id.btn_go_to_course);
        this.goToCourseButton.setText(Utils.getMobileText("Go to Course"));
        this.viewPager = findViewById(R.id.view_pager);
        this.tabLayout = findViewById(R.id.tab_strip);
        // A null result or status -1000 shows an error crouton; loading states are ignored, and
        // each finished result refills the screen.
        this.viewModel.dashboardCourseToolsLiveData.observe(this, initData -> {
            if (initData == null || initData.getStatus() == -1000) {
                Utils.showErrorCrouton(this);
            } else if (!initData.isLoading()) {
                setData(initData);
            }
        });
        // First load; its result arrives through the observer above.
        this.viewModel.initDashboardCourseTools(this.courseId, this.userId);
    }

    /**
     * Reloads the header and tab data and the course settings; steps are not requested again here.
     */
    private void refresh() {
        this.viewModel.initDashboardCourseTools(this.courseId, this.userId);
        this.viewModel.getCourseSettings(this.courseId, this.userId, this.isArchived);
    }

    private void setData(S_InitDashboardCourseTools data) {
        fillHeader(data);
        initializePager(data);
    }

    /**
     * A layout size of -1 means MATCH_PARENT: with no tabs the left pane fills the screen,
     * otherwise it is fixed at 384 converted by Utils.px and the right pane is shown.
     */
    private void setTabletParams(boolean disableTabs) {
        LinearLayout.LayoutParams params;
        if (disableTabs) {
            this.rightContainer.setVisibility(View.GONE);
            params = new LinearLayout.LayoutParams(-1, -1);
        } else {
            this.rightContainer.setVisibility(View.VISIBLE);
            params = new LinearLayout.LayoutParams(Utils.px(384), -1);
        }
        this.leftContainer.setLayoutParams(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_course_tools);
        // The view model must exist before initializeUI, which observes it and starts the first
        // request.
        this.viewModel = new ViewModelProvider(this).get(ViewModel_DashboardCourseTools.class);
        // A first launch reads the intent extras; after recreation the same keys are read from the
        // bundle written in onSaveInstanceState, defaulting to 0, false or null.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            this.courseId = intent.getLongExtra(ARG_COURSE_ID, 0);
            this.isArchived = intent.getBooleanExtra(ARG_IS_ARCHIVED, false);
            this.userId = intent.getLongExtra(ARG_USER_ID, 0);
            this.preselectedTabId = intent.getStringExtra(ARG_PRESELECTED_TAB);
        } else {
            this.courseId = savedInstanceState.getLong(ARG_COURSE_ID, 0);
            this.userId = savedInstanceState.getLong(ARG_USER_ID, 0);
            this.preselectedTabId = savedInstanceState.getString(ARG_PRESELECTED_TAB);
            this.isArchived = savedInstanceState.getBoolean(ARG_IS_ARCHIVED, false);
        }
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
        // Called by the tab fragments through their listener interfaces once their content has
        // loaded.
        this.loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onSaveByAdmin() {
        // Tells the caller something changed.
        setResult(RESULT_CODE_EDIT_SUCCESS);
        refresh();
    }

    @Override
    public void onSaveCourseSettings() {
        setResult(RESULT_CODE_EDIT_SUCCESS);
        refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(ARG_COURSE_ID, this.courseId);
        outState.putLong(ARG_USER_ID, this.userId);
        outState.putString(ARG_PRESELECTED_TAB, this.preselectedTabId);
        outState.putBoolean(ARG_IS_ARCHIVED, this.isArchived);
    }

    @Override
    public void onShowPastCompletions() {
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_COURSE_ID, this.courseId);
        // The user id is passed as the member id, with the member type fixed at 3.
        bundle.putLong("memberId", this.userId);
        bundle.putInt("memberType", 3);
        Intent intent = new Intent(this, Activity_MemberDashboardPastCompletion.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Only the first selection of ACTIONS or STEPS starts a request; INFO and later selections do
     * nothing.
     */
    public void onTabSelected(int position) {
        switch (S_DashboardCourseToolsTabs.findBy(this.tabs.get(position).getId())) {
            case ACTIONS:
                if (!this.initializedActionsTab) {
                    this.initializedActionsTab = true;
                    this.viewModel.getCourseSettings(this.courseId, this.userId, this.isArchived);
                    return;
                }
                return;
            case STEPS:
                if (!this.initializedStepsTab) {
                    this.initializedStepsTab = true;
                    this.viewModel.getDashboardCourseToolsSteps(this.courseId, this.userId);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onUnassignCompleted() {
        setResult(RESULT_CODE_EDIT_SUCCESS);
        // Closes the screen right after setting the result, since it no longer applies to this
        // user.
        finish();
    }

    @Override
    public void onUnlockCourseCompleted() {
        setResult(RESULT_CODE_EDIT_SUCCESS);
        refresh();
    }
}
