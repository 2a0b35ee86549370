/*
 * Builds a scrolling home page out of separate block fragments, one for each entry in the block
 * list held by an activity-scoped ViewModel_Homepage. The view observes two LiveData streams from
 * that ViewModel. A loading flag swaps the scroll view and the loading frame, and the block list
 * is cached in homePageBlocks and passed to initBlocks. initBlocks makes a FrameLayout with a
 * fresh id for each block and adds the matching child fragment into it, along with the page's
 * State ids and the block itself. Block fragments call back into this fragment, which forwards
 * most actions to a HomePageActionListener. Child fragments are torn down on pause, on an update
 * broadcast and on a configuration change, then rebuilt from the cached list or from a fresh
 * fetch.
 */
package core.schoox.home_page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import core.schoox.Dialog_CustomMessage;
import core.schoox.Dialog_Intro;
import core.schoox.R;
import core.schoox.globalSearch.Activity_NewGlobalSearch;
import core.schoox.home_page.announcement.Fragment_Announcement;
import core.schoox.home_page.announcement.S_AnnouncementBlock;
import core.schoox.home_page.calendar.Fragment_Calendar;
import core.schoox.home_page.calendar.S_CalendarBlock;
import core.schoox.home_page.certificate.Fragment_Certificate;
import core.schoox.home_page.certificate.S_CertificateBlock;
import core.schoox.home_page.content.Fragment_Content;
import core.schoox.home_page.content.S_ContentBlock;
import core.schoox.home_page.courses.Fragment_Course;
import core.schoox.home_page.courses.S_CourseBlock;
import core.schoox.home_page.curriculum_in_progress.Fragment_CurriculumInProgress;
import core.schoox.home_page.curriculum_in_progress.S_CurriculumBlock;
import core.schoox.home_page.curriculum_promoted.Fragment_CurriculaPromoted;
import core.schoox.home_page.gamification.Fragment_Gamification;
import core.schoox.home_page.gamification.S_GamificationBlock;
import core.schoox.home_page.groups.Fragment_Groups;
import core.schoox.home_page.groups.S_GroupBlock;
import core.schoox.home_page.html_box.Fragment_HtmlBox;
import core.schoox.home_page.html_box.S_HtmlBlock;
import core.schoox.home_page.job_training.Fragment_JobTraining;
import core.schoox.home_page.job_training.S_TrainingBlock;
import core.schoox.home_page.leaderboards.Fragment_Leaderboards;
import core.schoox.home_page.leaderboards.S_LeaderboardBlock;
import core.schoox.home_page.new_messages.Fragment_NewMessage;
import core.schoox.home_page.new_messages.S_NewMessagesBlock;
import core.schoox.home_page.newsfeed.Fragment_NewsFeed;
import core.schoox.home_page.newsfeed.S_NewsFeedBlock;
import core.schoox.home_page.onboarding.Fragment_Onboarding;
import core.schoox.home_page.onboarding.S_OnboardingBlock;
import core.schoox.home_page.poll.Fragment_Poll;
import core.schoox.home_page.poll.S_PollBlock;
import core.schoox.home_page.quick_links.Fragment_QuickLinks;
import core.schoox.home_page.quick_links.S_QuickLinkBlock;
import core.schoox.home_page.quick_team_dashboard.Fragment_TeamDashboard;
import core.schoox.home_page.quick_team_dashboard.S_QuickTeamBlock;
import core.schoox.home_page.quick_training_dashboard.Fragment_QuickTraining;
import core.schoox.home_page.quick_training_dashboard.S_QuickTrainingBlock;
import core.schoox.profile.Activity_SystemBadges;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import androidx.core.content.ContextCompat;

import java.io.Serializable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Acts as the callback target for the block fragments it creates. Each listener method it
 * implements either forwards to listener, translates the call first (as
 * onShowContent(S_ContentBlock) and onOpenGroups do), or handles it here (as openSystemBadges
 * does).
 */
public class Fragment_HomePage extends SchooxFragment implements Fragment_Content.HomePageActionListener, Fragment_Poll.HomePageActionListener, Fragment_CurriculumInProgress.HomePageActionListener, Fragment_Course.HomePageActionListener, Fragment_QuickLinks.HomePageActionListener, Fragment_Groups.HomePageActionListener, Fragment_Calendar.HomePageActionListener, Fragment_NewsFeed.HomePageActionListener, Fragment_QuickTraining.HomePageActionListener, Fragment_JobTraining.HomePageActionListener, Fragment_CurriculaPromoted.HomePageActionListener, Dialog_CustomMessage.ActionListener, Fragment_Gamification.HomePageActionListener {
    /**
     * Bundle key for the serialized State. newInstance writes it into the arguments,
     * onSaveInstanceState writes it into the saved state, and onCreate reads it back.
     */
    private static final String STATE = "state";
    // Id's for HomeBlocks
    public static final String GAMIFICATION = "gamification";
    /**
     * These strings are the tags passed to add() for each block's child fragment in initBlocks.
     * Two blocks of the same type get the same tag.
     */
    public static final String LEADERBOARD = "leaderboard";
    public static final String ONBOARDING = "onboarding";
    public static  String ZAXBYS = "zaxbys";
    public static String HTML_BOX = "htmlBox";
    public static final String OVERDUE_COURSES = "overdueCourses";
    /**
     * Broadcast action registered in onAttach. A local broadcast with this action runs
     * broadcastReceiver, which clears the page and requests the blocks again.
     */
    public static String UPDATE_HOME_PAGE = "updateHomePage";
    private static String ANNOUNCEMENTS = "announcements";
    // For when trainee is on-job-training pending
    public static String TRAINEE_PENDING_ON_JOB_TRAINING = "TraineePendingOnJobTraining";
    private static String PROMOTED_COURSES = "promotedCourses";
    private static String LATEST_CONTENT = "latestContent";
    private static String SUGGESTED_GROUPS = "suggestedGroups";
    private static String CALENDAR = "calendar";
    private static String POLLS = "polls";
    private static String TRAINING_DASHBOARD = "trainingDashboard";
    private static String CERTIFICATES = "certificates";
    private static String NEW_NEWS_FEED = "newNewsFeed";
    private static String SUGGESTED_COURSES = "suggestedCourses";
    private static String MY_GROUPS = "myGroups";
    private static String IN_PROGRESS_CURRICULUM = "inProgressCurriculum";
    private static String IN_PROGRESS_COURSES = "inProgressCourses";
    private static String TEAMS_DASHBOARD = "teamsDashboard";
    private static String PROMOTED_CONTENT = "promotedContent";
    private static String QUICK_LINKS = "quickLinks";
    private static String PROMOTED_CURRICULA = "promotedCurricula";
    private static String HIGH_PRIORITY_MESSAGES = "highPriorityMessages";
    private static String NEW_MESSAGES = "newMessages";
    private static String RECENTLY_SEEN = "recentlySeen";
    public static String ON_JOB_TRAINING = "onJobTraining";
    private static String POPULAR_CONTENT = "popularContent";
    private static String FAVORITES = "favorites";

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Last non-null block list delivered by the ViewModel. onResume and onConfigurationChanged
     * rebuild from it without a new fetch.
     */
    private S_HomePageBlocks homePageBlocks;
    /**
     * Vertical container that receives one FrameLayout per block, in list order.
     */
    private LinearLayout fragmentContainer;
    /**
     * Scroll view whose bottom margin is adjusted for the intro video bar. It is made invisible
     * while the initial loading flag is true.
     */
    private NestedScrollView mainContainer;
    private FrameLayout loadingContainer;
    private ViewModel_Homepage viewModel;
    private HomePageActionListener listener;
    private FrameLayout searchFrame;
    private EditText search;
    private RelativeLayout searchBarContainer;
    /**
     * Holds academyId and userId. It is restored in onCreate and copied into the State of every
     * block fragment.
     */
    private State state;
    /**
     * Set to this fragment in onCreate. initBlocks passes it as the callback for most block
     * fragments.
     */
    private Fragment_HomePage thisFragment;
    /**
     * Intro video bar. initBlocks shows it only when the current academy has a non-empty intro
     * video URL.
     */
    private RelativeLayout videoContainer;
    private FrameLayout closeVideo;
    private TextView videoDescription;
    private Button playVideo;
    // Rebuilds the blocks when a home page update is broadcast
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to true, so a broadcast without it still triggers the
            // rebuild. Only an explicit false skips it.
            boolean refresh = intent.getBooleanExtra("refresh", true);
            if (refresh) {
                // Old block fragments and frames are cleared only when at least one frame exists.
                // The fetch below runs either way.
                if (fragmentContainer != null && fragmentContainer.getChildCount() > 0) {
                    Utils.log("=========before "+ getChildFragmentManager().getFragments().size());
                    // Each removal is its own transaction. Committed transactions run later on the
                    // main thread, so the count logged after the loop can still include these
                    // fragments.
                    for (Fragment fragment : getChildFragmentManager().getFragments()) {
                        getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                    }
                    Utils.log("=========after "+ getChildFragmentManager().getFragments().size());
                    fragmentContainer.removeAllViewsInLayout();
                }
                // Requests a fresh list. The rebuild itself happens when the ViewModel posts to
                // the blocks observer set up in onViewCreated. This call passes true, while
                // pull-to-refresh passes false.
                viewModel.getBlocks(state.academyId,state.userId,true);
            }

        }
    };
    /**
     * Hides the intro video bar and sets the scroll view's bottom margin back to 0. This reclaims
     * the space that initBlocks reserved below the scroll view while the bar was shown.
     */
    private View.OnClickListener closeVideoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            videoContainer.setVisibility(View.GONE);
            RelativeLayout.LayoutParams LLParams = (RelativeLayout.LayoutParams)
                    mainContainer.getLayoutParams();
            LLParams.setMargins(0, 0, 0, 0);
            mainContainer.setLayoutParams(LLParams);
        }
    };

    /**
     * The no-argument constructor lets the framework recreate the fragment. A fragment made this
     * way gets State from its bundles and finds a listener in onAttach.
     */
    public Fragment_HomePage() {
    }

    /**
     * Creates the page: State goes into the arguments so it survives recreation, while the
     * listener is set directly on the new instance.
     */
    public static Fragment_HomePage newInstance(State state, HomePageActionListener listener) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(STATE, state);
        Fragment_HomePage fragment_homePage = new Fragment_HomePage();
        // The listener is kept only in a field and is not written to the arguments bundle. A
        // fragment built through the no-argument constructor looks for one on its host in
        // onAttach, and every forwarding method below dereferences it.
        fragment_homePage.listener = listener;
        fragment_homePage.setArguments(bundle);
        return fragment_homePage;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every child block fragment and its frame is dropped on pause. onResume rebuilds them
        // from homePageBlocks, so each pause and resume cycle creates all block fragments anew.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        if (fragmentContainer != null && fragmentContainer.getChildCount() > 0) {
            fragmentContainer.removeAllViewsInLayout();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction(String.valueOf(UPDATE_HOME_PAGE));
        // Listens for home page update broadcasts
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filter);
        // Lookup order: a listener set by newInstance wins, then the parent fragment, then the
        // host context. If none of them implements the interface, listener stays null.
        if (listener == null) {
            if (getParentFragment() instanceof HomePageActionListener) {
                listener = (HomePageActionListener) getParentFragment();
            } else if (context instanceof HomePageActionListener) {
                listener = (HomePageActionListener) context;
            }
        }
        // Scoped to requireActivity() rather than to this fragment, so the same ViewModel and its
        // current LiveData values outlive this fragment being recreated.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_Homepage.class);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds only when a non-empty list has been cached. Before the first delivery, the
        // blocks observer does the first build.
        if (homePageBlocks != null && !homePageBlocks.getBlockList().isEmpty()){
            // Child fragments were already removed in onPause, so only the views are cleared here
            // before initBlocks adds new frames and fragments.
            fragmentContainer.removeAllViewsInLayout();
            initBlocks(homePageBlocks);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs only for configuration changes the host activity handles itself. All block
        // fragments are removed and created again under the new configuration, but only if a
        // non-empty list is cached.
        super.onConfigurationChanged(newConfig);
        if (homePageBlocks != null && !homePageBlocks.getBlockList().isEmpty()){
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            fragmentContainer.removeAllViewsInLayout();
            initBlocks(homePageBlocks);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation there is no saved state, so the arguments from newInstance supply
        // State. After recreation, the bundle written by onSaveInstanceState supplies it.
        if (savedInstanceState == null){
            savedInstanceState = getArguments();
        }
        parseBundle(savedInstanceState);
        thisFragment = this;
        // When the current academy reports that intro message flag, a custom message dialog is
        // shown that the user cannot cancel. This fragment receives the dialog's action callbacks.
        if (Application_Schoox.getInstance().getCurrentAcademy() != null && Application_Schoox.getInstance().getCurrentAcademy().hasDutchBrosIntroMessage()) {
            Dialog_CustomMessage dialog_customMessage = Dialog_CustomMessage.newInstance(this);
            dialog_customMessage.setCancelable(false);
            show(dialog_customMessage);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page, null);
        // initView must run here, before onViewCreated, because the observers and the refresh
        // listener set there use the bound view fields.
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and a new view registers fresh ones. LiveData delivers its current value when an
        // observer becomes active, so a list the ViewModel already holds is rendered without a new
        // fetch.
        viewModel.getInitialLoadingLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                // A null flag leaves both containers as they are. INVISIBLE rather than GONE keeps
                // each container's space in the layout.
                if (isLoading == null) return;
                mainContainer.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
                loadingContainer.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
            }
        });
        viewModel.getHomePageBlocks().observe(getViewLifecycleOwner(), new Observer<S_HomePageBlocks>() {
            @Override
            public void onChanged(S_HomePageBlocks homePageBlocks) {
                // The refresh spinner is stopped on every delivery, whether it succeeds or fails.
                swipeRefreshLayout.setRefreshing(false);
                // A null list counts as a failed load: an error crouton is shown and the
                // previously cached homePageBlocks stays in place.
                if (homePageBlocks == null) {
                    Utils.showErrorCrouton(getActivity());
                    return;
                }
                // Fragment_HomePage.this is needed because the parameter has the same name as the
                // field.
                Fragment_HomePage.this.homePageBlocks = homePageBlocks;
                initBlocks(homePageBlocks);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh requests the blocks with false. The spinner is cleared only by
                // the blocks observer above.
                viewModel.getBlocks(state.academyId,state.userId,false);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onAttach, so the LocalBroadcastManager stops holding the
        // receiver once the fragment is detached.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes State under the same key onCreate reads. The block list is not saved here, so
        // after recreation it comes from the ViewModel.
        outState.putSerializable(STATE, state);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onShowCourse() {
        listener.onShowCourse();
    }

    @Override
    public void onShowMyCourse() {
        listener.onShowMyCourse();
    }

    @Override
    public void onShowMyDashboard() {
        listener.onShowMyDashboard();
    }

    @Override
    public void onShowCurriculum() {
        listener.onShowCurriculum();
    }

    @Override
    public void onShowWall() {
        listener.onShowWall();
    }

    @Override
    public void onShowEvent() {
        listener.onShowEvent();
    }

    @Override
    public void onShowPoll() {
        listener.onShowPoll();
    }

    @Override
    public void onShowContent(String id) {
        listener.onShowContent(id);
    }

    // Maps the content block type to the default content id to open
    @Override
    public void onShowContent(S_ContentBlock block) {
        // For example, a POPULAR_CONTENT block forwards "-4". LATEST_CONTENT, or any type not
        // listed, falls to the default and forwards null.
        switch (block.getType()) {
            case S_Block.PROMOTED_CONTENT:
                listener.onShowContent("-8");
                break;
            case S_Block.POPULAR_CONTENT:
                listener.onShowContent("-4");
                break;
            case S_Block.FAVORITES:
                listener.onShowContent("-3");
                break;
            case S_Block.RECENTLY_SEEN:
                listener.onShowContent("-5");
                break;
            default:
                listener.onShowContent(null);
                break;
        }
    }

    @Override
    public void openProfile() {
        listener.openProfile();
    }

    @Override
    public void onShowCurriculaListing() {
        listener.onShowCurriculaListing();
    }

    @Override
    public void onShowJobTrainingDashboard(int jobTrainingId) {
        listener.onShowJobTrainingDashboard(jobTrainingId);
    }

    @Override
    public void onShowJobTrainingListing() {
        listener.onShowJobTrainingListing();
    }

    @Override
    public void onShowMyTraining() {
        listener.onShowMyTraining();
    }

    @Override
    public void showAcademyCourses() {
        listener.showAcademyCourses();
    }

    @Override
    public void openSystemBadges() {
        // Handled here rather than through listener. The badges activity receives this user's id
        // under userId and a games flag set to true.
        Intent i = new Intent(getActivity(), Activity_SystemBadges.class);
        Bundle bundle = new Bundle();
        bundle.putLong("userId", state.userId);
        bundle.putBoolean("games",true);
        i.putExtras(bundle);
        startActivity(i);

    }

    private void initView(View view) {
        searchBarContainer = view.findViewById(R.id.upper_container);
        loadingContainer = view.findViewById(R.id.loading_container);
        mainContainer = view.findViewById(R.id.scroll_view);
        fragmentContainer = view.findViewById(R.id.fragment_container);
        searchFrame = view.findViewById(R.id.frame_search);
        search = view.findViewById(R.id.search);
        // Visible labels come from Utils.getMobileText rather than from string resources.
        search.setHint(Utils.getMobileText("Search"));
        videoContainer = view.findViewById(R.id.rltv_video);
        closeVideo = view.findViewById(R.id.fm_close);
        closeVideo.setOnClickListener(closeVideoListener);
        videoDescription = view.findViewById(R.id.tv_video);
        videoDescription.setText(Utils.getMobileText("Watch intro video"));
        playVideo = view.findViewById(R.id.bt_play);
        playVideo.setText(Utils.getMobileText("Play"));
        swipeRefreshLayout = view.findViewById(R.id.sw_layout);
        // getContext() is used directly because this runs from onCreateView, while the fragment is
        // attached.
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(),R.color.green));
    }

    private void parseBundle(Bundle bundle){
        // Reads State from whichever bundle onCreate chose. Every later use of state.academyId or
        // state.userId depends on this.
        state = (State) bundle.getSerializable(STATE);
    }

    private void initBlocks(S_HomePageBlocks homePageBlocks) {
        FragmentManager fm = getChildFragmentManager();
        // The search bar is shown only when the block list enables it. Tapping the search frame
        // opens the global search activity.
        searchBarContainer.setVisibility(homePageBlocks.isHasSearchBar() ? View.VISIBLE : View.GONE);
        searchFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGlobalSearch();
            }
        });

        // The scroll view's current params object is edited below and then applied again with
        // setLayoutParams.
        RelativeLayout.LayoutParams LLParams = (RelativeLayout.LayoutParams) mainContainer.getLayoutParams();
        // The video bar needs a current academy whose intro video URL is neither null nor empty.
        // With a URL, the bar is shown and the bottom margin is Utils.dp(getActivity(), 80). With
        // "" or null, the bar is hidden and the margin is a raw 20.
        if (Application_Schoox.getInstance().getCurrentAcademy() != null
                && Application_Schoox.getInstance().getCurrentAcademy().getIntroVideoURL() != null
                && !Application_Schoox.getInstance().getCurrentAcademy().getIntroVideoURL().equals("")) {
            videoContainer.setVisibility(View.VISIBLE);
            LLParams.setMargins(0, 0, 0, Utils.dp(getActivity(), 80));
            playVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the intro video dialog with the academy's URL, then hides the bar.
                    show(Dialog_Intro.newInstance(Application_Schoox.getInstance().getCurrentAcademy().getIntroVideoURL(), Utils.getMobileText("Intro Video"),true));
                    videoContainer.setVisibility(View.GONE);
                    LLParams.setMargins(0, 0, 0, 20);
                }
            });
        }else{
            videoContainer.setVisibility(View.GONE);
            LLParams.setMargins(0, 0, 0, 20);
        }
        mainContainer.setLayoutParams(LLParams);

        // initBlocks clears old frames itself but never removes child fragments. The receiver,
        // onPause and onConfigurationChanged remove the old block fragments before they call it.
        if (fragmentContainer != null && fragmentContainer.getChildCount() > 0) {
            fragmentContainer.removeAllViewsInLayout();
        }
        // Frames are appended in list order, so the page shows blocks in the order the block list
        // gives them.
        for (int iter = 0; iter < homePageBlocks.getBlockList().size(); iter++) {
            S_Block block = homePageBlocks.getBlockList().get(iter);
            FrameLayout frameLayout = new FrameLayout(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each frame fills the width, wraps its content, and gets a bottom margin of
            // Utils.px(12) to separate it from the next block.
            layoutParams.setMargins(Utils.px(0), Utils.px(0), Utils.px(0), Utils.px(12));
            frameLayout.setLayoutParams(layoutParams);
            // Each frame gets a newly generated view id, and each case below passes that same id
            // as the container id to add(), which pairs the frame with its fragment.
            frameLayout.setId(View.generateViewId());

            // A block whose type matches no case adds neither a frame nor a fragment, so that
            // block is skipped.
            switch (block.getType()) {
                // Content Blocks
                case S_Block.PROMOTED_CONTENT:
                    // The transaction is committed before the frame is added to fragmentContainer.
                    // This works because the commit only schedules the transaction, which runs
                    // after this loop has finished, when the frame is already in the view
                    // hierarchy. This case passes this where the others pass thisFragment; both
                    // are this same fragment.
                    fm.beginTransaction().add(frameLayout.getId(), Fragment_Content.newInstance(new Fragment_Content.State(state.academyId, state.userId, (S_ContentBlock) block),this), PROMOTED_CONTENT).commitAllowingStateLoss();
                    fragmentContainer.addView(frameLayout);
                    break;
                case S_Block.LATEST_CONTENT:
                    fm.beginTransaction().add(frameLayout.getId(), Fragment_Content.newInstance(new Fragment_Content.State(state.academyId, state.userId, (S_ContentBlock) block), thisFragment), LATEST_CONTENT).commitAllowingStateLoss();
                    fragmentContainer.addView(frameLayout);
                    break;
                case S_Block.POPULAR_CONTENT:
                    fm.beginTransaction().add(frameLayout.getId(), Fragment_Content.newInstance(new Fragment_Content.State(state.academyId, state.userId, (S_ContentBlock) block), thisFragment), POPULAR_CONTENT).commitAllowingStateLoss();
                    fragmentContainer.addView(frameLayout);
                    break;
                case S_Block.FAVORITES:
                    fm.beginTransaction().add(frameLayout.getId(), Fragment_Content.newInstance(new Fragment_Content.State(state.academyId, state.userId, (S_ContentBlock) block), thisFragment), FAVORITES).commitAllowingStateLoss();
                    fragmentContainer.addView(frameLayout);
                    break;
                case S_Block.RECENTLY_SEEN:
                    fm.beginTransaction().add(frameLayout.getId(), Fragment_Content.newInstance(new Fragment_Content.State(state.academyId, state.userId, (S_ContentBlock) block), thisFragment), RECENTLY_SEEN).commitAllowingStateLoss();
                    fragmentContainer.addView(frameLayout);
                    break;
                //Courses Blocks
                case S_Block.PROMOTED_COURSES:
                    fm.beginTransaction().add(frameLayout.getId(), Fragment_Course.newInstance(new Fragment_Course.State(state.academyId, state.userId, (S_CourseBlock) block), thisFragment), PROMOTED_COURSES).commitAllowingStateLoss();
                    fragmentContainer.addView(frameLayout);
                    break;
                case S_Block.SUGGESTED_COURSES:
                    fm.beginTransaction().add(frameLayout.getId(), Fragment_Course.newInstance(new Fragment_Course.State(state.academyId, state.userId, (S_CourseBlock) block), thisFragment), SUGGESTED_COURSES).commitAllowingStateLoss();
                    fragmentContainer.addView(frameLayout);
                    break;
                case S_Block.IN_PROGRESS_COURSES:
                    fm.beginTransaction().add(frameLayout.getId(), Fragment_Course.newInstance(new Fragment_Course.State(state.academyId, state.userId, (S_CourseBlock) block), thisFragment), IN_PROGRESS_COURSES).commitAllowingStateLoss();
                    fragmentContainer.addView(frameLayout);
                    break;
                case S_Block.OVERDUE_COURSES:
                    fm.beginTransaction().add(frameLayout.getId(), Fragment_Course.newInstance(new Fragment_Course.State(state.academyId, state.userId, (S_CourseBlock) block), thisFragment), OVERDUE_COURSES).commitAllowingStateLoss();
                    fragmentContainer.addView(frameLayout);
                    break;
                //Curricula Blocks
                case S_Block.PROMOTED_CURRICULA:
                    // Uses this.state because the local variable is named state1. The page State
                    // is still the source of academyId and userId.
                    Fragment_CurriculaPromoted.State state1 = new Fragment_CurriculaPromoted.State(this.state.academyId, this.state.userId, (S_CurriculumBlock) block);
                    fm.beginTransaction().add(frameLayout.getId(), Fragment_CurriculaPromoted.newInstance(state1, thisFragment), PROMOTED_CURRICULA).commitAllowingStateLoss();
                    fragmentContainer.addView(frameLayout);
                    break;
                case S_Block.IN_PROGRESS_CURRICULUM:
                    fm.beginTransaction().add(frameLayout.getId(), Fragment_CurriculumInProgress.newInstance(new Fragment_CurriculumInProgress.State(state.academyId, state.userId, (S_CurriculumBlock) block), thisFragment), IN_PROGRESS_CURRICULUM).commitAllowingStateLoss();
                    fragmentContainer.addView(frameLayout);
                    break;
                case S_Block.TRAINING_DASHBOARD:
                    // The quick training fragment gets the outer listener instead of this
                    // fragment, so its actions bypass the forwarding methods here.
                    fm.beginTransaction().add(frameLayout.getId(), Fragment_QuickTraining.newInstance(listener,new Fragment_QuickTraining.State(state.academyId, state.userId, (S_QuickTrainingBlock) block)), TRAINING_DASHBOARD).commitAllowingStateLoss();
                    fragmentContainer.addView(frameLayout);
                    break;
                case S_Block.ON_JOB_TRAINING:
                    fm.beginTransaction().add(frameLayout.getId(), Fragment_JobTraining.newInstance(new Fragment_JobTraining.State(state.academyId, state.userId, (S_TrainingBlock) block), thisFragment), ON_JOB_TRAINING).commitAllowingStateLoss();
                    fragmentContainer.addView(frameLayout);
                    break;
                // Uses the same fragment class as ON_JOB_TRAINING; only the tag differs.
                case S_Block.TRAINEE_PENDING_ON_JOB_TRAINING:
                    fm.beginTransaction().add(frameLayout.getId(), Fragment_JobTraining.newInstance(new Fragment_JobTraining.State(state.academyId, state.userId, (S_TrainingBlock) block), thisFragment), TRAINEE_PENDING_ON_JOB_TRAINING).commitAllowingStateLoss();
                    fragmentContainer.addView(frameLayout);
                    break;

                case S_Block.ONBOARDING:
                    // Like quick training, the onboarding fragment receives the outer listener
                    // directly.
                    fm.beginTransaction().add(frameLayout.getId(), Fragment_Onboarding.newInstance(listener,new Fragment_Onboarding.State((S_OnboardingBlock) block)), ONBOARDING).commitAllowingStateLoss();
                    fragmentContainer.addView(frameLayout);
                    break;
                //Others Blocks
                case S_Block.SUGGESTED_GROUPS:
                    fm.beginTransaction().add(frameLayout.getId(), Fragment_Groups.newInstance(new Fragment_Groups.State(state.academyId, state.userId, (S_GroupBlock) block), thisFragment), SUGGESTED_GROUPS).commitAllowingStateLoss();
                    fragmentContainer.addView(frameLayout);
                    break;
                // Suggested groups and my groups share Fragment_Groups. Group actions from either
                // return through onOpenGroups.
                case S_Block.MY_GROUPS:
                    fm.beginTransaction().add(frameLayout.getId(), Fragment_Groups.newInstance(new Fragment_Groups.State(state.academyId, state.userId, (S_GroupBlock) block), thisFragment), MY_GROUPS).commitAllowingStateLoss();
                    fragmentContainer.addView(frameLayout);
                    break;
                case S_Block.ANNOUNCEMENTS:
                    // Unlike the other cases, this uses commit(), which throws
                    // IllegalStateException if the fragment manager has already saved its state.
                    // The other cases use commitAllowingStateLoss, which does not throw in that
                    // state.
                    fm.beginTransaction().add(frameLayout.getId(), Fragment_Announcement.newInstance(new Fragment_Announcement.State(state.academyId, state.userId, (S_AnnouncementBlock) block)), ANNOUNCEMENTS).commit();
                    fragmentContainer.addView(frameLayout);
                    break;
                case S_Block.CALENDAR:
                    fm.beginTransaction().add(frameLayout.getId(), Fragment_Calendar.newInstance(new Fragment_Calendar.State(state.academyId, state.userId, (S_CalendarBlock) block), thisFragment), CALENDAR).commitAllowingStateLoss();
                    fragmentContainer.addView(frameLayout);
                    break;
                case S_Block.POLLS:
                    fm.beginTransaction().add(frameLayout.getId(), Fragment_Poll.newInstance(new Fragment_Poll.State(state.academyId, state.userId, (S_PollBlock) block), thisFragment), POLLS).commitAllowingStateLoss();
                    fragmentContainer.addView(frameLayout);
                    break;
                case S_Block.CERTIFICATES:
                    // The certificate, leaderboard, HTML box, announcement, new message and team
                    // dashboard fragments are created without a callback argument.
                    fm.beginTransaction().add(frameLayout.getId(), Fragment_Certificate.newInstance(new Fragment_Certificate.State(state.academyId, state.userId, (S_CertificateBlock) block)), CERTIFICATES).commitAllowingStateLoss();
                    fragmentContainer.addView(frameLayout);
                    break;
                case S_Block.LEADERBOARD:
                    fm.beginTransaction().add(frameLayout.getId(), Fragment_Leaderboards.newInstance(new Fragment_Leaderboards.State(state.academyId, state.userId, (S_LeaderboardBlock) block)), LEADERBOARD).commitAllowingStateLoss();
                    fragmentContainer.addView(frameLayout);
                    break;
                case S_Block.GAMIFICATION:
                    fm.beginTransaction().add(frameLayout.getId(), Fragment_Gamification.newInstance(new Fragment_Gamification.State(state.academyId, state.userId, (S_GamificationBlock) block), thisFragment), GAMIFICATION).commitAllowingStateLoss();
                    fragmentContainer.addView(frameLayout);
                    break;
                case S_Block.HTML_BOX:
                    fm.beginTransaction().add(frameLayout.getId(), Fragment_HtmlBox.newInstance(new Fragment_HtmlBox.State(state.academyId, state.userId, (S_HtmlBlock) block)), HTML_BOX).commitAllowingStateLoss();
                    fragmentContainer.addView(frameLayout);
                    break;
                // High-priority messages reuse the announcement fragment and block class. Only the
                // HIGH_PRIORITY_MESSAGES tag tells them apart from announcements.
                case S_Block.HIGH_PRIORITY_MESSAGES:
                    fm.beginTransaction().add(frameLayout.getId(), Fragment_Announcement.newInstance(new Fragment_Announcement.State(state.academyId, state.userId, (S_AnnouncementBlock) block)), HIGH_PRIORITY_MESSAGES).commitAllowingStateLoss();
                    fragmentContainer.addView(frameLayout);
                    break;
                case S_Block.NEW_MESSAGES:
                    fm.beginTransaction().add(frameLayout.getId(), Fragment_NewMessage.newInstance(new Fragment_NewMessage.State(state.academyId, state.userId, (S_NewMessagesBlock) block)), NEW_MESSAGES).commitAllowingStateLoss();
                    fragmentContainer.addView(frameLayout);
                    break;
                //New Newsfeed block
                case S_Block.NEW_NEWS_FEED:
                    fm.beginTransaction().add(frameLayout.getId(), Fragment_NewsFeed.newInstance(new Fragment_NewsFeed.State(state.academyId, state.userId, (S_NewsFeedBlock) block),thisFragment), NEW_NEWS_FEED).commitAllowingStateLoss();
                    fragmentContainer.addView(frameLayout);
                    break;
                case S_Block.QUICK_LINKS:
                    fm.beginTransaction().add(frameLayout.getId(), Fragment_QuickLinks.newInstance(new Fragment_QuickLinks.State(state.academyId, state.userId, (S_QuickLinkBlock) block),thisFragment), QUICK_LINKS).commitAllowingStateLoss();
                    fragmentContainer.addView(frameLayout);
                    break;
                case S_Block.TEAMS_DASHBOARD:
                    fm.beginTransaction().add(frameLayout.getId(), Fragment_TeamDashboard.newInstance(new Fragment_TeamDashboard.State(state.academyId, state.userId, (S_QuickTeamBlock) block)), TEAMS_DASHBOARD).commitAllowingStateLoss();
                    fragmentContainer.addView(frameLayout);
                    break;
                case S_Block.ZAXBYS:
                    // Type 23 reuses the quick links fragment. Only the ZAXBYS tag tells it
                    // apart from type 20.
                    fm.beginTransaction().add(frameLayout.getId(), Fragment_QuickLinks.newInstance(new Fragment_QuickLinks.State(state.academyId, state.userId, (S_QuickLinkBlock) block),thisFragment), ZAXBYS).commitAllowingStateLoss();
                    fragmentContainer.addView(frameLayout);
                    break;
            }
        }
        Utils.log("finish");
    }

    @Override
    public void onOpenGroups(boolean showAll) {
        // Passes showAll unchanged as the listener's openSpecific argument.
        listener.onShowGroup(showAll);
    }

    /**
     * Started from the search frame click handler set in initBlocks. No extras are passed.
     */
    private void showGlobalSearch() {
        startActivity(new Intent(getActivity(), Activity_NewGlobalSearch.class));
    }

    /**
     * Implemented by the host that performs navigation. Most methods are called from this
     * fragment's forwarding methods. The quick training and onboarding blocks receive the
     * implementation directly.
     */
    public interface HomePageActionListener {

        void onShowCourse();
        void onShowMyCourse();
        void onShowMyDashboard();
        void onShowMyOnboarding();
        void onShowCurriculum();

        void onShowWall();

        void onShowEvent();

        void onShowPoll();

        void onShowContent(String defaultId);

        void openProfile();

        void onShowCurriculaListing();

        void onShowJobTrainingDashboard(int jobTrainingId);

        void onShowJobTrainingListing();

        void onShowMyTraining();

        void onShowGroup(boolean openSpecific);

        void showAcademyCourses();
    }

    /**
     * Serializable so it can be stored under STATE in the arguments and saved-state bundles. Its
     * fields are package-private and are read directly when building each block's State.
     */
    public static class State implements Serializable {
        final int academyId;
        final long userId;

        public State(int academyId, long userId) {
            this.academyId = academyId;
            this.userId = userId;
        }
    }
}
