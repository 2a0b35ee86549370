/*
 * Runs the main post-login screen. onCreate first checks a stored force-logout version code and a
 * relogin marker, and may send the user to login and finish. Otherwise it binds the toolbar, the
 * left menu list and the right categories drawer, then picks one content screen. Most show and
 * open methods follow one sequence: showHomeButton (which also pops one back-stack entry), search
 * button visibility, selectedMenuItem, showRightNavigation, the static lastAction key, setTitle,
 * then a replace of R.id.content_frame tagged with lastAction; the rest start separate activities.
 * lastAction has the form scope-screen or scope-screen-variant; it is saved on recreation, parsed
 * back by identifyFirstAction and callLastAction, and used to find the shown fragment by tag.
 * Drawer rows, home page callbacks, the My Training bottom sheet, alert dialogs and a local
 * file-pick broadcast all lead into these methods.
 */
package core.schoox;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import androidx.activity.result.contract.ActivityResultContracts;
import core.schoox.admin.Fragment_Admin;
import core.schoox.announcements.Activity_Announcements;
import core.schoox.app_rating.Activity_AppRatingFeedback;
import core.schoox.app_rating.AppRating;
import core.schoox.app_rating.Fragment_AppRatingDialog;
import core.schoox.career_path.my_career_path.Fragment_MyCareerPath;
import core.schoox.change_academy.Activity_ChangeAcademy;
import core.schoox.coaching.coachingListing.Fragment_CoachingListing;
import core.schoox.content_library.Fragment_Categories;
import core.schoox.content_library.Fragment_ContentController;
import core.schoox.content_library.S_CategoryBlock;
import core.schoox.content_library.S_LibraryCategory;
import core.schoox.content_library.S_PendingFile;
import core.schoox.courseListing.Fragment_CourseListing;
import core.schoox.curriculaListing.Fragment_CurriculaListing;
import core.schoox.dashboard.compliance.Activity_ComplianceDashboard;
import core.schoox.dashboard.employees.general.Activity_GeneralDashboard;
import core.schoox.dashboard.employees.job_training.Activity_JobTrainingDashboard;
import core.schoox.dashboard.employees.member.Fragment_MembersDashboardSummary;
import core.schoox.dashboard.onboarding.Activity_OnBoardingDashboard;
import core.schoox.dashboard.performance_reviews.reviewByCycles.Activity_PerformanceReviewsByCycles;
import core.schoox.dashboard.performance_reviews.reviewByEmployees.Activity_PerformanceReviewsByEmployees;
import core.schoox.db.offline.Database_Offline;
import core.schoox.db.offline.R_Course;
import core.schoox.db.offline.R_Lecture;
import core.schoox.db.offline.Repository_Offline;
import core.schoox.db.offline.SyncService;
import core.schoox.eventListing.Fragment_EventListing;
import core.schoox.globalSearch.Activity_NewGlobalSearch;
import core.schoox.goalListing.Fragment_MyGoals;
import core.schoox.goalListing.Fragment_OrganizationalGoals;
import core.schoox.goalListing.Fragment_TeamsGoals;
import core.schoox.groups.Fragment_Groups;
import core.schoox.home_page.Fragment_HomePage;
import core.schoox.home_page.ViewModel_Homepage;
import core.schoox.inbox.Activity_Inbox;
import core.schoox.job_training_listing.Fragment_JobTrainingListing;
import core.schoox.leaderboard.Activity_LeaderboardDashboard;
import core.schoox.login.Activity_LoggingIn;
import core.schoox.my_onboarding.Fragment_MyOnBoarding;
import core.schoox.offline.course_card.Fragment_CourseCardDownloads;
import core.schoox.players.WebsiteViewLollipop;
import core.schoox.profile.Activity_FriendRequests;
import core.schoox.profile.Activity_Profile;
import core.schoox.push_notifications.Activity_Notifications;
import core.schoox.settings.Activity_ChangeDateFormat;
import core.schoox.settings.Activity_ChangeLanguage;
import core.schoox.settings.Activity_HelpPathway;
import core.schoox.settings.Activity_NewSettings;
import core.schoox.settings.Activity_UltiSupport;
import core.schoox.settings.my_settings.Activity_MySettings;
import core.schoox.skillsAndJobsPerformance.Activity_SkillsAndJobsPerformance;
import core.schoox.skillsManualAssessment.Activity_SelectMember;
import core.schoox.skillsManualAssessment.metricsAssessments.Fragment_MetricsAssessmentsList;
import core.schoox.standalone_polls.Fragment_StandalonePolls;
import core.schoox.support.Activity_Help;
import core.schoox.support.S_Menu;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.DBUtils_Uploads;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_File;
import core.schoox.utils.Utils_FirebaseAnalytics;
import core.schoox.utils.Utils_Offline;
import core.schoox.utils.Utils_Permissions;
import core.schoox.utils.Utils_String;
import core.schoox.utils.Utils_Upload;
import core.schoox.utils.crouton.Crouton;
import core.schoox.wall.Fragment_Feeds;
import kotlin.io.FilesKt;
import androidx.activity.result.ActivityResultLauncher;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.view.WindowCompat;

import java.io.File;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Main screen after login. Hosts the navigation drawer, the right-side
 * categories drawer and the content area for each home menu destination.
 * <p>
 * Handles:
 * - Drawer setup and open/close state
 * - Academy selection (updateSelectedAcademy)
 * - Fragment transactions for each menu item (showX methods)
 * - Home screen tutorial overlay (TapTargetView)
 * - Right-side category navigation drawer
 * - Uploading files picked on other screens
 * - Push notification permission and offline sync on logout
 * - Forced logout after version updates
 * <p>
 * State kept across recreation: lastAction, selectedMenuItem, expandedSections.
 *
 * @see Adapter_HomeMenu The left drawer with all navigation items.
 * @see Fragment_HomePage Home screen.
 * @see SchooxActivity Base class.
 */
public class Activity_Home extends SchooxActivity implements
        CategoriesSupported, SchooxAlertDialogFragment.DialogActionListener,
        Fragment_Categories.SideCategoriesListener, Fragment_HomePage.HomePageActionListener,
        Fragment_AppRatingDialog.ActionListener, Fragment_BottomSheetActions.BottomSheetListener {

    /**
     * Modes accepted by openMyTraining and produced by onBottomSheetActionSelected. Value 3 is not
     * defined, so the set is 0, 1, 2, 4 and 5, and each maps one to one onto a MY_*_TAG feature
     * key.
     */
    public static final int MY_TRAINING_COURSES = 0;
    public static final int MY_TRAINING_CURRICULA = 1;
    public static final int MY_TRAINING_EVENTS = 2;
    public static final int MY_TRAINING_EXTERNAL_COURSES = 4;
    public static final int MY_TRAINING_JOB_TRAINING = 5;
    /**
     * Bundle key under which onSaveInstanceState stores the adapter's expanded section ids;
     * onCreate reads it back and substitutes an empty list when it is missing.
     */
    private static final String EXPANDED_SECTIONS = "expandedSections";
    /**
     * Dialog ids below double as fragment tags for show() and as the id that onDialogActionClicked
     * switches on, so each must stay unique.
     */
    private static final String GOOGLE_PLAY_SERVICES_ERROR_TAG = "googlePlayServicesError";
    private static final String INITIAL_SCREEN_FROM_TESTING = "initialScreenFromTesting";
    private static final String LOGOUT_TAG = "logout";
    /**
     * The MY_*_TAG values are used three ways: as bottom sheet action ids, as the feature key
     * passed to showMyTrainingFeature and Fragment_MyTraining, and as switch labels. Renaming one
     * must keep all three in step.
     */
    private static final String MY_COURSES_TAG = "myCourses";
    private static final String MY_CURRICULA_TAG = "myCurricula";
    private static final String MY_EVENTS_TAG = "myEvents";
    private static final String MY_EXTERNAL_COURSES_TAG = "myExternalCourses";
    private static final String MY_JOB_TRAINING_TAG = "myJobTraining";
    private static final String NEW_VERSION_UPDATE_TAG = "newVersionUpdate";
    private static final String RETRY_SYNC_TAG = "retrySync";
    private static final String SELECTED_MENU_ITEM_ID = "selectedMenuItemId";
    private static final String SYNC_LOGOUT_TAG = "syncLogout";
    /**
     * Time in milliseconds of the last back press while auto logout is on; a second press less
     * than 2000 ms later logs out. Static, so it outlives a recreated activity.
     */
    private static long back_pressed;
    /**
     * Static key of the screen on show, e.g. "academy-curricula-enrolled". It is the content
     * fragment tag, the value saved in the state bundle, the input to callLastAction after
     * splitting on "-", and the source of the search tag. Being static, it is shared by every
     * instance of this activity.
     */
    private static String lastAction;
    private TextView announcementsTitle;
    private Application_Schoox application;
    private TextView categoriesTitle;
    private LinearLayout centreTitleContainer;
    private TextView centreTitleDownTextView;
    private TextView centreTitleUpTextView;
    private CoordinatorLayout coordinator;
    /**
     * Academy whose data drives colours, menu rows and every listing. Set in onCreate before
     * initMyTrainingUI, which reads its section colours, and replaced by
     * updateSelectedAcademy(S_Academy).
     */
    private S_Academy currentAcademy;
    /**
     * Help widget menu of the academy; when it is null or not visible, initMyTrainingUI hides the
     * help row.
     */
    private S_Menu defaultMenu;
    /**
     * Ids of expanded menu sections handed to each new Adapter_HomeMenu; restored from the saved
     * state or started empty.
     */
    private ArrayList<Integer> expandedSections;
    private Fragment_Feeds feeds;
    private RelativeLayout helpRelative;
    private ImageButton homeButton;
    /**
     * Home page fragment kept between visits so showHomePage(false) can reattach it instead of
     * building a new one and reloading blocks.
     */
    private Fragment_HomePage homePage;
    /**
     * Screen name from the launching intent's "initialScreen" extra. onCreate sets it to null
     * after recreation, so the saved lastAction takes over.
     */
    private String initialScreen;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private RecyclerView menuRecyclerView;
    private NavigationView navigationView;
    private View notificationsBubble;
    private RelativeLayout notificationsRelative;
    private View overLay;
    private ImageButton rightMenuButton;
    private ImageButton searchButton;
    /**
     * Id of the highlighted drawer row, one of the Adapter_HomeMenu row ids that homeMenuListener
     * switches on.
     */
    private int selectedMenuItem;
    /**
     * The "schooxAuth" preferences, holding the version-code and relogin markers, the auto logout
     * switch and tutorial flags.
     */
    private SharedPreferences settings;
    private RelativeLayout settingsRelative;
    /**
     * Categories fragment in the right drawer. onStart looks it up again by tag so the field
     * refers to the instance the fragment manager holds.
     */
    private Fragment_Categories sideCategoriesFragment;
    private Activity_Home thisContext;
    private Toolbar toolbar;
    /**
     * Home page view model; created at the top of onCreate, before any path that calls
     * showHomePage, which asks it to load blocks.
     */
    private ViewModel_Homepage viewModel;
    /**
     * Offline courses query currently observed by the drawer. Only one is observed at a time.
     */
    private LiveData<List<R_Course>> homeMenuCourses;

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity reaches the started state. The result only goes to logPushPermissionResult.
     */
    private ActivityResultLauncher pushNotificationPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), Activity_Home::logPushPermissionResult);

    /**
     * Handler for drawer rows. rowId is one of the Adapter_HomeMenu row ids; unknown ids
     * fall to default and only refresh the selection.
     */
    private Adapter_HomeMenu.ActionListener homeMenuListener =
            new Adapter_HomeMenu.ActionListener() {

                @Override
                public void onAcademyChange() {
                    showChangeAcademy();
                }

                @Override
                public void onRowClicked(int rowId, String name) {

                    // The adapter is replaced on every emission of the offline course query in
                    // initHomeMenu, so it is read fresh on each click rather than cached.
                    Adapter_HomeMenu adapter = (Adapter_HomeMenu) menuRecyclerView.getAdapter();
                    // The left drawer is closed first so the chosen screen or activity is not
                    // hidden behind it.
                    mDrawerLayout.closeDrawer(GravityCompat.START);

                    // Rows without a name still navigate; they only skip the analytics event.
                    if (!TextUtils.isEmpty(name)) {
                        Bundle params = new Bundle();
                        params.putString(Utils_FirebaseAnalytics.MENU_ITEM_SELECTED_MENU_ITEM_ARG, name);
                        Utils_FirebaseAnalytics.sendFirebaseEvent(Utils_FirebaseAnalytics.MENU_ITEM_SELECTED_EVENT, params);
                    }

                    // Counters are increased for the My Training and home page rows below.
                    // validateAndShowDialog then decides, after the switch, whether the rating
                    // dialog appears.
                    AppRating appRating = Application_Schoox.getInstance().getAppRating();

                    switch (rowId) {
                        case Adapter_HomeMenu.PROFILE:
                            showProfile();
                            break;
                        case Adapter_HomeMenu.LEADER_BOARD:
                            showLeaderboard();
                            break;
                        case Adapter_HomeMenu.METRICS_ASSESSMENTS:
                            showMetricsAssessments();
                            break;
                        case Adapter_HomeMenu.INBOX:
                            showInbox();
                            break;
                        case Adapter_HomeMenu.FRIEND_REQUESTS:
                            showFriendRequests();
                            break;
                        case Adapter_HomeMenu.SELECT_LANGUAGE:
                            openChangeLanguage();
                            break;
                        case Adapter_HomeMenu.SIGN_OUT:
                            showLogoutDialog();
                            break;
                        case Adapter_HomeMenu.MY_TRAINING:
                            if (currentAcademy == null) {
                                showMyTrainingFeature(MY_COURSES_TAG, true, false);
                            }

                            // Maps the academy's default My Training screen string to a feature
                            // key; any other string falls back to courses. E.g. "job_training"
                            // calls showMyTrainingFeature(MY_JOB_TRAINING_TAG, true, false). isAny
                            // true forces a new Fragment_MyTraining and, for application code 11,
                            // turns the feature into curricula.
                            switch (currentAcademy.getMyTrainingDefaultScreen()) {
                                case "events":
                                    showMyTrainingFeature(MY_EVENTS_TAG, true, false);
                                    break;
                                case "curricula":
                                    showMyTrainingFeature(MY_CURRICULA_TAG, true, false);
                                    break;
                                case "courses":
                                    showMyTrainingFeature(MY_COURSES_TAG, true, false);
                                    break;
                                case "external":
                                    showMyTrainingFeature(MY_EXTERNAL_COURSES_TAG, true, false);
                                    break;
                                case "job_training":
                                    showMyTrainingFeature(MY_JOB_TRAINING_TAG, true, false);
                                    break;
                                default:
                                    showMyTrainingFeature(MY_COURSES_TAG, true, false);
                                    break;
                            }
                            // The counter key is per user, e.g. stored user id 42 gives
                            // "myTrainingCounter_42"; the home page row below uses the same scheme
                            // with "homePageCounter_".
                            appRating.increaseCounter("myTrainingCounter_"
                                    + application.getStoredUserId(), 1);

                            break;
                        case Adapter_HomeMenu.ALL_COURSES:
                            showAcademyCourses(currentAcademy, false);
                            break;
                        case Adapter_HomeMenu.NON_CORP_COURSES:
                            showNonCorpCourses("enrolled");
                            break;
                        case Adapter_HomeMenu.CURRICULA:
                            showAcademyCurricula(currentAcademy, true);
                            break;
                        case Adapter_HomeMenu.EVENTS:
                            showAcademyEvents(currentAcademy, true, false);
                            break;
                        case Adapter_HomeMenu.DOWNLOADS:
                            showDownloads();
                            break;
                        case Adapter_HomeMenu.CONTENT:
                            showPersonalContent();
                            break;
                        case Adapter_HomeMenu.WALL:
                            showAcademyFeeds(false);
                            break;
                        case Adapter_HomeMenu.PERSONAL_WALL:
                            showPersonalFeeds();
                            break;
                        case Adapter_HomeMenu.GROUPS:
                            showGroups(false, false);
                            break;
                        case Adapter_HomeMenu.POLLS:
                            showStandalonePolls(false);
                            break;
                        case Adapter_HomeMenu.OPS_MANUAL:
                            openOptManual();
                            break;
                        case Adapter_HomeMenu.CAREER_PATHS:
                            showCareerPaths();
                            break;
                        case Adapter_HomeMenu.ANNOUNCEMENTS:
                            showAnnouncements();
                            break;
                        case Adapter_HomeMenu.HOME_PAGE:
                            showHomePage(true);
                            appRating.increaseCounter("homePageCounter_"
                                    + application.getStoredUserId(), 1);
                            break;
                        case Adapter_HomeMenu.MANAGE:
                            showManage();
                            break;
                        case Adapter_HomeMenu.MY_SETTINGS:
                            openMySettings();
                            break;
                        case Adapter_HomeMenu.MY_GOALS:
                            openMyGoals();
                            break;
                        case Adapter_HomeMenu.TEAMS_GOALS:
                            openTeamsGoals();
                            break;
                        case Adapter_HomeMenu.ORGANIZATIONAL_GOALS:
                            openOrganizationalGoals();
                            break;
                        case Adapter_HomeMenu.MY_DASHBOARD:
                            showMyDashboard();
                            break;
                        case Adapter_HomeMenu.MY_ONBOARDING:
                            showMyOnboarding();
                            break;
                        case Adapter_HomeMenu.ON_THE_JOB_TRAINING:
                            showOnTheJobTrainingListing(currentAcademy, true);
                            break;
                        case Adapter_HomeMenu.COACHING:
                            showCoaching();
                            break;
                        case Adapter_HomeMenu.SELECT_DATE_FORMAT:
                            openChangeDateFormat();
                            break;
                        default:
                            break;
                    }
                    // Highlights whatever selectedMenuItem now holds. Screen methods set it, while
                    // rows that only start another activity, such as settings or language, leave
                    // the previous highlight in place.
                    adapter.setSelectedId(selectedMenuItem, true);
                    adapter.refresh();

                    // Runs after navigation so the rating dialog, if AppRating decides to show it,
                    // appears over the new screen.
                    appRating.validateAndShowDialog(Activity_Home.this);
                }
            };

    /**
     * One-shot listener added by onDialogActionClicked before a manual sync. A successful cycle
     * logs out; a failed one offers a retry whose OK goes back through the SYNC_LOGOUT_TAG branch,
     * which adds this listener again.
     */
    final SyncService.SyncCycleListener syncCycleListener = new SyncService.SyncCycleListener() {
        @Override
        public void onSyncCycleComplete(boolean failed) {

            // Removed first, so later background sync cycles cannot trigger a logout or a retry
            // dialog.
            SyncService.getInstance().removeSyncCycleListener(this);

            // On failure the retry dialog is posted 1000 ms later on the current thread's looper,
            // then the dialog tagged "DialogFragment_Offline" is dismissed.
            if (failed) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //Alert user that something failed
                        SchooxAlertDialogFragment alertDialogFragment = new SchooxAlertDialogFragment
                                .Builder()
                                .setId(SYNC_LOGOUT_TAG)
                                .setMessage(Utils.getMobileText("Syncing progress failed. Try again?"))
                                .setOk(Utils.getMobileText("Try again"))
                                .setCancel(Utils.getMobileText("Cancel"))
                                .build();

                        alertDialogFragment.show(getSupportFragmentManager(), SYNC_LOGOUT_TAG);

                        // Dismisses by tag the dialog shown while syncing, so only the retry
                        // prompt remains.
                        dismissDialogFragment("DialogFragment_Offline");
                    }
                }, 1000);
                return;
            }

            // Reached only on success, after the unsubmitted progress has synced.
            logout();
        }
    };

    /**
     * Receives the pick and capture broadcasts registered in onCreate. It resolves the "uri" extra
     * to a file on an async task, checks the type on the main thread, starts an upload, records it
     * in the uploads table and asks the content screen to refresh its upload status.
     */
    private BroadcastReceiver activityResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts without extras carry no uri and are ignored.
            if (intent == null || intent.getExtras() == null) return;

            // May be null if the extra is absent; ParseFileAsyncTask receives it as is.
            final Uri fileUri = intent.getExtras().getParcelable("uri");

            // The parsed File comes back in a callback; all UI, upload and fragment work is then
            // posted to the main looper.
            new Utils_File.ParseFileAsyncTask(Activity_Home.this, fileUri, (final File file) -> {

                new Handler(Activity_Home.this.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        // The escaped name is used both for the extension check and as the
                        // upload's file name, so both see the same string.
                        String escapedFilename = Utils_String.escapeFilename(file.getName());

                        // The MIME type is read from the original uri, not from the escaped name.
                        String mimeType = Utils_File.getMIMEType(Application_Schoox.getInstance().getApplicationContext(), fileUri);

                        Utils.log("mime:" + mimeType);

                        // Both the MIME type and the escaped name's extension must pass, e.g.
                        // "notes.pdf" gives extension "pdf". On failure a crouton is shown and
                        // nothing is uploaded or recorded.
                        if (!Utils_File.isAllowedMimeTypeForUpload(mimeType, FilesKt.getExtension(new java.io.File(escapedFilename)))) {
                            Utils.showCrouton(Activity_Home.this, Utils.getMobileText("File type not supported"));
                            return;
                        }

                        // The listener only reacts to completion; cancel, status and progress
                        // callbacks do nothing here.
                        S_PendingFile pendingFile = Utils_Upload.getInstance().upload(file, escapedFilename, 0, true, true, new Utils_Upload.UploadListener() {
                            @Override
                            public void onCompleted(final S_PendingFile file) {

                                // Waits 2000 ms, then refreshes only if the fragment tagged with
                                // the current lastAction is a Fragment_ContentController; if the
                                // user has moved to another screen, nothing happens.
                                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(lastAction);
                                    if (fragment instanceof Fragment_ContentController) {
                                        ((Fragment_ContentController) fragment).fetchUploadStatus();
                                    }
                                }, 2000);

                            }

                            @Override
                            public void onCanceled(S_PendingFile file) {

                            }

                            @Override
                            public void onStatusChanged(S_PendingFile file, TransferState status) {

                            }

                            @Override
                            public void onProgressUpdate(S_PendingFile file) {

                            }
                        });

                        // Stores the transfer id, MIME type, path, name and current academy id so
                        // the upload can be matched to its transfer later.
                        DBUtils_Uploads.putNewRow(thisContext, pendingFile.getTransferId(), mimeType, pendingFile.getFilePath(), pendingFile.getFilename(), currentAcademy.getAcademyID(), null);

                        // A second status refresh 2000 ms after the upload starts, so the pending
                        // item shows before completion.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            Fragment fragment = getSupportFragmentManager().findFragmentByTag(lastAction);
                            if (fragment instanceof Fragment_ContentController) {
                                ((Fragment_ContentController) fragment).fetchUploadStatus();
                            }
                        }, 2000);
                    }
                });
            }).execute();
        }
    };

    /**
     * Back handling in priority order: close the left drawer, apply the auto logout double press,
     * pop one back-stack entry and restore the home state, or hand back to the default behaviour.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // When auto logout is on, back never pops the fragment back stack; it only counts
            // presses toward logout.
            boolean autoLogout = settings.getBoolean("auto_logout", false);

            // Looked up again locally; this local shadows the mDrawerLayout field.
            DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

            // An open left drawer consumes the press and nothing else happens.
            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                return;
            }
            // Example: first press at t = 10 000 ms stores back_pressed; a second at t = 11 500
            // passes because 12 000 > 11 500, so the user is logged out. The callback is then
            // disabled and the press redispatched, so the default back handling runs.
            if ((Activity_Home.back_pressed + 2000) > System.currentTimeMillis() && autoLogout) {

                Utils.logout(thisContext);

                setEnabled(false);
                getOnBackPressedDispatcher().onBackPressed();
                return;
            } else if (autoLogout) {

                // First press of a pair: records the time and shows the hint; no navigation
                // happens.
                Activity_Home.back_pressed = System.currentTimeMillis();
                Snackbar.make(coordinator, Utils.getMobileText("Press back button again to log out"), BaseTransientBottomBar.LENGTH_SHORT)
                        .show();
                return;
            }
            // Popping from the back stack always restores the home state: the home page row,
            // "academy-homePage", the title Home and no right drawer.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {

                getSupportFragmentManager().popBackStack();
                searchButton.setVisibility(View.GONE);
                selectedMenuItem = Adapter_HomeMenu.HOME_PAGE;
                Adapter_HomeMenu adapter = (Adapter_HomeMenu) menuRecyclerView.getAdapter();
                adapter.setSelectedId(selectedMenuItem, false);
                adapter.refresh();

                showRightNavigation(false);
                lastAction = "academy-homePage";
                setTitle(Utils.getMobileText("Home"), null);
                showHomeButton(false);
            } else {
                // No entries left: disabling this callback before redispatching lets the
                // dispatcher fall through to the default back behaviour instead of looping back
                // here.
                setEnabled(false);
                getOnBackPressedDispatcher().onBackPressed();
            }
        }
    };

    /**
     * Static so it can serve as the method reference for the permission launcher; it only logs.
     */
    public static void logPushPermissionResult(Boolean isGranted) {
        Utils.log("Push notification permission granted: " + isGranted);
    }

    /**
     * Listener entry point that opens all academy courses without adding to the back stack.
     */
    @Override
    public void showAcademyCourses() {
        showAcademyCourses(currentAcademy, false);
    }

    /**
     * Stores the academy, maps its default initial screen string through InitialScreen.findBy and
     * opens that screen.
     */
    protected void updateSelectedAcademy(S_Academy academy) {
        currentAcademy = academy;
        InitialScreen initialScreen = InitialScreen.findBy(academy.getDefaultInitialScreen());
        updateSelectedAcademy(initialScreen);
    }

    /**
     * Opens every course of the given academy with the categories drawer. With addToBackStack the
     * entry is named "courses", so back returns through onBackPressedCallback's home restore.
     */
    private void showAcademyCourses(S_Academy academy, boolean addToBackStack) {

        Bundle bundle = new Bundle();
        bundle.putString("selected_screen", "course");
        Utils_FirebaseAnalytics.sendFirebaseEvent("pathway_screen", bundle);

        // showHomeButton also enqueues a popBackStack; both that pop and the replace below are
        // queued, and they run in that order.
        showHomeButton(true);
        searchButton.setVisibility(View.VISIBLE);
        selectedMenuItem = Adapter_HomeMenu.ALL_COURSES;
        // Re-subscribes to offline courses so the rebuilt adapter highlights the row set just
        // above.
        initHomeMenu();
        showRightNavigation(true);
        // Resets the categories icon to its unselected state, since no category filter applies to
        // a new listing.
        rightMenuButton.setImageDrawable(Utils.getUnSelectCategoryImage());
        lastAction = "academy-courses";
        setTitle(Utils.getMobileText("Courses"), null);
        FragmentManager fragmentManager = getSupportFragmentManager();

        // TYPE_ALL lists every course; the My Training listings pass TYPE_TRAINING.
        Fragment fragment = Fragment_CourseListing
                .newInstance(new Fragment_CourseListing.State(
                        academy,
                        Application_Schoox.getInstance().getStoredUserId(),
                        Fragment_CourseListing.State.TYPE_ALL));

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Tagging with lastAction lets activityResultReceiver and other lookups find this fragment
        // by tag.
        fragmentTransaction.replace(R.id.content_frame, fragment, lastAction);
        // Only home page shortcuts pass true; drawer and startup calls pass false.
        if (addToBackStack) {
            fragmentTransaction.addToBackStack("courses");
        }
        fragmentTransaction.commit();
    }

    /**
     * Opens the screen named by an InitialScreen value. Some cases replace the content fragment,
     * others start a separate activity and leave the content as it was. A value without a case
     * opens nothing but still refreshes the menu.
     */
    protected void updateSelectedAcademy(InitialScreen initialScreen) {
        switch (initialScreen) {
            // Startup listings pass isAny true, so My Training always builds a new fragment here.
            case TRAINING_COURSES:
                showMyTrainingFeature(MY_COURSES_TAG, true, false);
                break;
            case COURSES:
                showAcademyCourses(currentAcademy, false);
                break;
            case CURRICULA:
                showAcademyCurricula(currentAcademy, true);
                break;
            case EVENTS:
                showAcademyEvents(currentAcademy, true, false);
                break;
            case ON_THE_JOB_TRAINING:
                showOnTheJobTrainingListing(currentAcademy, true);
                break;
            case TRAINING_CURRICULA:
                showMyTrainingFeature(MY_CURRICULA_TAG, true, false);
                break;
            case TRAINING_ON_THE_JOB_TRAINING:
                showMyTrainingFeature(MY_JOB_TRAINING_TAG, true, false);
                break;
            // Content opened from startup has no category id, so showContent falls back to the
            // intent's "category" extra.
            case CONTENT:
                showContent(false, null);
                break;
            case NON_CORP:
                showNonCorpCourses("enrolled");
                break;
            case SETTINGS:
                showSettings();
                break;
            case FEEDS:
                showAcademyFeeds(false);
                break;
            case HOME_PAGE:
                showHomePage(true);
                break;
            case EMPLOYEES_DASHBOARD:
                showEmployeesDashboard();
                break;
            case VIEW_SKILLS_PERFORMANCE:
                openSkillsAndJobsPerformance();
                break;
            case MANUAL_ASSESSMENT:
                openManualAssessment();
                break;
            case USER_PERFORMANCE:
                openUserPerformance();
                break;
            case REQUEST_ASSESSMENT:
                openRequestAssessment();
                break;
            // Both group values open the same list; showGroups itself chooses the personal or
            // academy variant.
            case GROUPS:
            case ME_IN_SCHOOX_GROUPS:
                showGroups(false, false);
                break;
            case ANNOUNCEMENTS:
                showAnnouncements();
                break;
            case POLLS:
                showStandalonePolls(false);
                break;
            case PENDING_CREDITS:
                showPendingCredits();
                break;
            case MY_EVENTS:
                showMyTrainingFeature(MY_EVENTS_TAG, true, false);
                break;
            case MY_PROFILE:
                showProfile();
                break;
            case LEADERBOARD:
                showLeaderboard();
                break;
            case METRICS_ASSESSMENTS:
                showMetricsAssessments();
                break;
            case INBOX:
                showInbox();
                break;
            case NOTIFICATIONS:
                showNotifications();
                break;
            case COMPLIANCE_DASHBOARD:
                showComplianceDashboard();
                break;
            case CAREER_PATHS:
                showCareerPaths();
                break;
            case ME_IN_SCHOOX_CONTENT:
                showPersonalContent();
                break;
            case ME_IN_SCHOOX_FEEDS:
                showPersonalFeeds();
                break;
            case ON_BOARDING_DASHBOARD:
                showOnboardingDashboard();
                break;
            case ADMIN:
                showManage();
                break;
            case MY_GOALS:
                openMyGoals();
                break;
            case TEAMS_GOALS:
                openTeamsGoals();
                break;
            case ORGANIZATIONAL_GOALS:
                openOrganizationalGoals();
                break;
            case REVIEW_BY_CYCLES:
                showReviewByCycles();
                break;
            case REVIEW_BY_EMPLOYEES:
                showReviewByEmployees();
                break;
            case MY_DASHBOARD:
                showMyDashboard();
                break;
            case MY_ONBOARDING:
                showMyOnboarding();
                break;
            case COACHING:
                showCoaching();
                break;
        }

        //Refresh the menu so it reflects the screen that was opened
        Adapter_HomeMenu adapter = (Adapter_HomeMenu) menuRecyclerView.getAdapter();
        // The adapter is null until the offline course query emits for the first time, which can
        // happen after this runs in onCreate.
        if (adapter != null) {
            adapter.refresh();
        }
    }

    /**
     * Shows the notification dot from Utils_Home.getUnreadNotifications; called on every resume.
     */
    private void highlightBubbles() {

        boolean hasUnreadNotifications = Utils_Home.getUnreadNotifications(this);

        if (!hasUnreadNotifications) {
            notificationsBubble.setVisibility(View.GONE);
        } else {
            notificationsBubble.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the screen in this order: saved lastAction after recreation, then the intent's
     * "recreateView" string, then the academy's default screen.
     */
    private void identifyFirstAction(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            lastAction = savedInstanceState.getString("lastAction");

            // Example: "academy-courses-enrolled" splits into three parts and calls
            // callLastAction("academy", "courses", "enrolled"); "academy-homePage" has two parts,
            // so tag2 is null.
            final String[] actions = lastAction.split("-");

            if (actions.length > 2) {
                callLastAction(actions[0], actions[1], actions[2]);
            } else {
                callLastAction(actions[0], actions[1], null);
            }
        } else {
            // Only this intent branch is inside try: a missing "recreateView" extra makes split
            // throw, and the catch falls back to the academy's default screen.
            if (getIntent().getExtras() != null) {
                try {

                    String recreateViewString = getIntent().getExtras().getString("recreateView");

                    final String[] actions = recreateViewString.split("-");

                    if (actions.length > 2) {
                        callLastAction(actions[0], actions[1], actions[2]);
                    } else {
                        callLastAction(actions[0], actions[1], null);
                    }
                } catch (Exception e) {
                    // Reached for a missing or malformed recreateView value.
                    updateSelectedAcademy(currentAcademy);
                }
            } else {
                updateSelectedAcademy(currentAcademy);
            }
        }

        // One-shot flag: the left drawer opens once and the flag is cleared so later launches do
        // not open it again.
        if (application.shouldShowSideMenu()) {
            mDrawerLayout.openDrawer(GravityCompat.START);
            application.setShowSideMenu(false);
        }
    }

    /**
     * Finds the drawer and toolbar, inflates the right NavigationView without a parent for
     * initRightMenu to attach, wires the right menu button and installs the drawer toggle. Must
     * run before initRightMenu, which uses mDrawerLayout and navigationView.
     */
    private void initDrawer() {

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Inflated with a null parent, so it has no layout params until initRightMenu adds it with
        // its own.
        navigationView = (NavigationView) getLayoutInflater().inflate(R.layout.right_navigation, null);

        rightMenuButton = (ImageButton) findViewById(R.id.right_menu);
        // Toggles the end drawer; opening it closes the start drawer first, so only one drawer is
        // open at a time.
        rightMenuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hideKeyboard();
                try {
                    // If this throws, the catch only calls showRightNavigation(true), which shows
                    // the button and unlocks the end drawer.
                    if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
                        mDrawerLayout.closeDrawer(GravityCompat.END);
                    } else {
                        mDrawerLayout.closeDrawer(GravityCompat.START);
                        mDrawerLayout.openDrawer(GravityCompat.END);
                    }
                } catch (Exception e) {
                    showRightNavigation(true);
                }

            }
        });

        // The toggle drives the toolbar's menu icon; both overrides only hide the keyboard so it
        // does not stay over an open or closing drawer.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                toolbar, R.string.drawer_open, R.string.drawer_close) {

            public void onDrawerClosed(View view) {
                hideKeyboard();
            }

            public void onDrawerOpened(View drawerView) {
                hideKeyboard();
            }
        };

        // The toolbar must be the support action bar before syncState so the toggle's indicator is
        // drawn on it.
        setSupportActionBar(toolbar);
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerToggle.syncState();

        Utils.setToolbarColor(toolbar);
    }

    /**
     * Rebuilds the left menu from the offline course list of the current academy and user. Any
     * earlier query's observers are removed first, so only one query feeds the menu; the observer
     * is tied to this activity's lifecycle.
     */
    private void initHomeMenu() {
        Repository_Offline repositoryOffline = new Repository_Offline(Database_Offline.getDatabase(Application_Schoox.getInstance()).DaoOffline());
        // Without this, each call would add another observer and old queries would keep replacing
        // the adapter.
        if (homeMenuCourses != null) {
            homeMenuCourses.removeObservers(this);
        }
        // Academy and user ids are read from Application_Schoox and Utils, not from
        // currentAcademy.
        homeMenuCourses = repositoryOffline.getCourses(Application_Schoox.getInstance().getCurrentAcademy(), Utils.getUserId());
        homeMenuCourses.observe(this, new Observer<List<R_Course>>() {
            @Override
            public void onChanged(List<R_Course> courses) {
                // A new layout manager and a new adapter are set on every emission, so the menu's
                // state comes only from the fields passed to the constructor.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
                menuRecyclerView.setLayoutManager(linearLayoutManager);

                // hasCourses is true for any non-empty list; noProgress turns false at the first
                // expired lecture found. Null or empty lists leave both at their defaults.
                boolean noProgress = true;
                boolean hasCourses = false;

                if (courses != null && courses.size() > 0) {
                    hasCourses = true;
                    for (R_Course course : courses) {
                        List<R_Lecture> lectures = course.getLectures();
                        // The break leaves only the lecture loop; later courses are still scanned.
                        // Example: two courses, the second with one expired lecture, gives
                        // hasCourses true and noProgress false.
                        for (R_Lecture lecture : lectures) {
                            if (lecture.isExpired()) {
                                noProgress = false;
                                break;
                            }
                        }
                    }
                }

                // Job and unit text comes from auth settings, with "" when absent.
                SharedPreferences authSettings = Utils.getAuthSettings(thisContext);
                String userJobAndUnit = authSettings.getString("jobAndUnit", "");

                // The adapter receives the inverse of noProgress, so it gets true when any offline
                // lecture is expired.
                Adapter_HomeMenu homeMenuAdapter = new Adapter_HomeMenu(Utils.getUserFullName(thisContext), Utils.getUserProfileImage(thisContext), userJobAndUnit, currentAcademy, hasCourses, !noProgress, selectedMenuItem, homeMenuListener, expandedSections);
                menuRecyclerView.setAdapter(homeMenuAdapter);
            }
        });
    }

    /**
     * Finds and styles toolbar title views, footer rows and the menu list, and wires their clicks.
     * It reads currentAcademy colours, so onCreate sets currentAcademy first, and it assigns
     * homeButton and menuRecyclerView, which later methods depend on.
     */
    private void initMyTrainingUI() {
        centreTitleUpTextView = (TextView) findViewById(R.id.centre_title_up_text_view);
        centreTitleUpTextView.setTextColor(Utils.getToolbarTitleColor());

        centreTitleDownTextView = (TextView) findViewById(R.id.centre_title_down_text_view);
        centreTitleDownTextView.setTextColor(Utils.getToolbarTitleColor());

        centreTitleContainer = (LinearLayout) findViewById(R.id.centre_title_container);

        // The title views are assigned just above because setTitle writes to them.
        setTitle(Utils.getMobileText("My Training"), null);

        coordinator = (CoordinatorLayout) findViewById(R.id.coordinator);
        helpRelative = (RelativeLayout) findViewById(R.id.help_relative);
        notificationsBubble = findViewById(R.id.notifications_bubble);
        notificationsRelative = (RelativeLayout) findViewById(R.id.notifications_relative);
        settingsRelative = (RelativeLayout) findViewById(R.id.settings_relative);
        menuRecyclerView = (RecyclerView) findViewById(R.id.menu_recycler_view);

        // homeButton is assigned here but its click listener is set later in onCreate.
        homeButton = (ImageButton) findViewById(R.id.home_button);
        homeButton.setImageDrawable(Utils.getHomeButtonImage());

        // The title container stays clickable, but the existing check makes taps do nothing
        // outside My Training.
        centreTitleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title acts as a My Training switcher only while the My Training row is selected.
                if (selectedMenuItem != Adapter_HomeMenu.MY_TRAINING)
                    return;

                showMyTrainingDialog();
                hideKeyboard();
            }
        });

        helpRelative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showHelp();
            }
        });

        notificationsRelative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showNotifications();
            }
        });

        settingsRelative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSettings();
            }
        });

        View view = findViewById(R.id.rel_root);
        // One section background colour is applied to the root, the menu list and the bottom strip
        // so they match.
        view.setBackgroundColor(Utils.parseColor(currentAcademy.getBgColorSection()));
        menuRecyclerView.setBackgroundColor(Utils.parseColor(currentAcademy.getBgColorSection()));

        // The academy's section text colour tints the divider, both footer icons and their labels.
        int textColor = Utils.parseColor(currentAcademy.getTextColorSection());
        View line = findViewById(R.id.line);
        line.setBackgroundColor(textColor);
        View notificationsIcon = findViewById(R.id.notifications);
        notificationsIcon.setBackground(Utils.colorDrawable(this, R.drawable.notif, textColor));

        View settingsIcon = findViewById(R.id.settings);
        settingsIcon.setBackground(Utils.colorDrawable(this, R.drawable.main_menu_settings_icon_phone, textColor));

        TextView notificationsTextView = (TextView) findViewById(R.id.notifications_text_view);
        notificationsTextView.setText(Utils.getMobileText("Notifications"));
        notificationsTextView.setTextColor(textColor);
        TextView settingsTextView = (TextView) findViewById(R.id.settings_text_view);
        settingsTextView.setText(Utils.getMobileText("Settings"));
        settingsTextView.setTextColor(textColor);

        // The help row appears only when the academy has a visible help widget menu; its label is
        // the menu's button title, or "Help" when Utils.sanitizeString returns null.
        if (defaultMenu != null && defaultMenu.getVisible()) {
            helpRelative.setVisibility(View.VISIBLE);
            TextView helpIcon = (TextView) findViewById(R.id.help);
            Utils.setSchooxIcon(helpIcon, defaultMenu.getMenuOpenIcon());
            helpIcon.setTextColor(textColor);
            TextView helpTextView = (TextView) findViewById(R.id.help_button_text_view);
            if (Utils.sanitizeString(defaultMenu.getMenuButtonTitle()) != null) {
                helpTextView.setText(defaultMenu.getMenuButtonTitle());
            } else {
                helpTextView.setText(Utils.getMobileText("Help"));
            }
            helpTextView.setTextColor(textColor);
        } else {
            helpRelative.setVisibility(View.GONE);
        }

        View bottomGrey = findViewById(R.id.bottom_grey);
        bottomGrey.setBackgroundColor(Utils.parseColor(currentAcademy.getBgColorSection()));
    }

    /**
     * Puts the categories fragment into side_content_frame under Fragment_Categories.TAG, then
     * attaches the NavigationView from initDrawer as the end drawer. The fragment receives the
     * drawer layout and this activity, whose onCategorySelected updates the right menu icon.
     */
    private void initRightMenu() {
        sideCategoriesFragment = Fragment_Categories.newInstance();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Tagged so onStart can find this fragment again after recreation.
        transaction.replace(R.id.side_content_frame, sideCategoriesFragment, Fragment_Categories.TAG);
        transaction.commit();

        // Fixed width of 280 dp, full height, placed at the end edge by the gravity set below.
        DrawerLayout.LayoutParams params2 = new DrawerLayout.LayoutParams(Utils.dp(this, 280),
                ViewGroup.LayoutParams.MATCH_PARENT);
        params2.gravity = GravityCompat.END;
        // Inserted at child index 2 of the drawer layout.
        mDrawerLayout.addView(navigationView, 2, params2);
        mDrawerLayout.setFitsSystemWindows(true);

        // Gives the fragment the drawer layout and this activity as listener for its category
        // selections.
        sideCategoriesFragment.setDrawerLayout(mDrawerLayout);
        sideCategoriesFragment.setSecondResultListener(this);
    }

    /**
     * Sends the analytics logout, clears the session through Utils.logout, opens login and
     * finishes, then sends a Firebase event with the value of Utils.getUserId() at that point.
     */
    private void logout() {
        Utils.sendGAAction(Application_Schoox.getInstance(), "logout", "", "");
        Utils.logout(this);
        Utils_Home.goToLoginAndFinish(thisContext);

        Bundle params = new Bundle();
        params.putLong("user_id", Utils.getUserId());
        Utils_FirebaseAnalytics.sendFirebaseEvent("user_logout", params);

    }

    private void openChangeDateFormat() {
        startActivity(new Intent(this, Activity_ChangeDateFormat.class));
    }

    private void openChangeLanguage() {
        startActivity(new Intent(this, Activity_ChangeLanguage.class));
    }

    /**
     * The academy id is sent as a long extra under "acadId"; the cast fixes the extra's type.
     */
    private void openManualAssessment() {
        Intent i = new Intent(this, Activity_SelectMember.class);
        i.putExtra("acadId", (long) currentAcademy.getAcademyID());
        startActivity(i);
    }

    /**
     * Shows the personal goals list; like the other goal screens it does not call initHomeMenu, so
     * the drawer highlight changes only through the row click handler.
     */
    private void openMyGoals() {
        showHomeButton(true);
        selectedMenuItem = Adapter_HomeMenu.MY_GOALS;
        searchButton.setVisibility(View.GONE);

        // The categories drawer is offered only when the academy has goals pillars.
        if (currentAcademy.hasGoalsPillars()) {
            showRightNavigation(true);
            rightMenuButton.setImageDrawable(Utils.getUnSelectCategoryImage());
        } else {
            showRightNavigation(false);
        }

        lastAction = "academy-myGoals";
        setTitle(Utils.getMobileText("My Goals"), null);
        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment fragment = Fragment_MyGoals.newInstance();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment, lastAction);
        fragmentTransaction.commit();
    }

    /**
     * The academy travels inside a State object under the "state" extra.
     */
    private void openMySettings() {
        Intent intent = new Intent(this, Activity_MySettings.class);
        Activity_MySettings.State state = new Activity_MySettings.State();
        state.setAcademy(currentAcademy);
        intent.putExtra("state", state);
        startActivity(intent);
    }

    /**
     * Called from the bottom sheet and always selects the My Training row. Any int other than the
     * five MY_TRAINING_* values does nothing further.
     */
    private void openMyTraining(@MyTrainingMode int trainingMode) {
        selectedMenuItem = Adapter_HomeMenu.MY_TRAINING;

        // Every case passes isAny false, so if Fragment_MyTraining is already the content,
        // showMyTrainingFeature switches its feature in place without a transaction.
        switch (trainingMode) {
            case MY_TRAINING_COURSES:
                showMyTrainingFeature(MY_COURSES_TAG, false, false);
                break;
            case MY_TRAINING_CURRICULA:
                showMyTrainingFeature(MY_CURRICULA_TAG, false, false);
                break;
            case MY_TRAINING_EVENTS:
                showMyTrainingFeature(MY_EVENTS_TAG, false, false);
                break;
            case MY_TRAINING_EXTERNAL_COURSES:
                showMyTrainingFeature(MY_EXTERNAL_COURSES_TAG, false, false);
                break;
            case MY_TRAINING_JOB_TRAINING:
                showMyTrainingFeature(MY_JOB_TRAINING_TAG, false, false);
                break;
        }
    }

    /**
     * Opens the academy's info URL in an external viewer when one is set, adding the JWT as a
     * token parameter.
     */
    private void openOptManual() {

        // Null or empty URL: nothing opens. The token is appended with "&", so a URL of the form
        // "...?a=1" becomes "...?a=1&token=...".
        if (currentAcademy.getZaxbysInfoUrl() != null && !currentAcademy.getZaxbysInfoUrl().equals("")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(currentAcademy.getZaxbysInfoUrl() + "&token=" + Utils.getJWTToken(thisContext))));
        }
    }

    private void openOrganizationalGoals() {
        showHomeButton(true);
        selectedMenuItem = Adapter_HomeMenu.ORGANIZATIONAL_GOALS;
        searchButton.setVisibility(View.GONE);

        if (currentAcademy.hasGoalsPillars()) {
            showRightNavigation(true);
            rightMenuButton.setImageDrawable(Utils.getUnSelectCategoryImage());
        } else {
            showRightNavigation(false);
        }

        lastAction = "academy-organizationalGoals";
        setTitle(Utils.getMobileText("Organizational Goals"), null);
        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment fragment = Fragment_OrganizationalGoals.newInstance();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_frame, fragment, lastAction);
        fragmentTransaction.commit();
    }

    private void openRequestAssessment() {
        // Written fully qualified because another class with the same simple name is imported from
        // a different package.
        Intent i = new Intent(this, core.schoox.skillsRequestAssessment.selectMember.Activity_SelectMember.class);
        i.putExtra("acadId", (long) currentAcademy.getAcademyID());
        startActivity(i);
    }

    private void openSkillsAndJobsPerformance() {
        Intent i = new Intent(this, Activity_SkillsAndJobsPerformance.class);
        i.putExtra("academyId", (long) currentAcademy.getAcademyID());
        startActivity(i);
    }

    private void openTeamsGoals() {
        showHomeButton(true);
        selectedMenuItem = Adapter_HomeMenu.TEAMS_GOALS;
        searchButton.setVisibility(View.GONE);

        if (currentAcademy.hasGoalsPillars()) {
            showRightNavigation(true);
            rightMenuButton.setImageDrawable(Utils.getUnSelectCategoryImage());
        } else {
            showRightNavigation(false);
        }

        lastAction = "academy-teamsGoals";
        setTitle(Utils.getMobileText("Teams Goals"), null);
        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment fragment = Fragment_TeamsGoals.newInstance();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_frame, fragment, lastAction);
        fragmentTransaction.commit();
    }

    private void openUserPerformance() {
        Intent i = new Intent(this, core.schoox.skillsUserPerformance.selectMember.Activity_SelectMember.class);
        startActivity(i);
    }

    /**
     * Asks for notification permission only when Utils.isAfterTiramisu() is true and notifications
     * are currently disabled.
     */
    private void requestPushNotificationsPermission() {
        if (Utils.isAfterTiramisu()) {
            if (!NotificationManagerCompat.from(thisContext).areNotificationsEnabled()) {
                // A true return is logged here as granted; otherwise the outcome arrives later
                // through the launcher callback.
                if (Utils_Permissions.requestPermission(thisContext, pushNotificationPermissionLauncher, Utils_Permissions.PERMISSION_REQUEST_NOTIFICATIONS)) {
                    Utils.log("Push notification permission granted: true");
                }
            }
        }
    }

    /**
     * isAny true opens every learning path (row CURRICULA, key "academy-curricula", state type 1);
     * false opens enrolled ones under the My Training row with key "academy-curricula-enrolled"
     * and state type 2.
     */
    private void showAcademyCurricula(S_Academy academy, boolean isAny) {

        Bundle bundle = new Bundle();
        bundle.putString("selected_screen", "training_plan");
        Utils_FirebaseAnalytics.sendFirebaseEvent("pathway_screen", bundle);

        showHomeButton(true);

        if (!isAny) {
            centreTitleDownTextView.setText(Utils.getMobileText("My Learning paths"));
        }

        searchButton.setVisibility(View.VISIBLE);
        // The highlighted row depends on which variant is shown.
        selectedMenuItem = isAny ? Adapter_HomeMenu.CURRICULA : Adapter_HomeMenu.MY_TRAINING;
        initHomeMenu();
        showRightNavigation(true);
        rightMenuButton.setImageDrawable(Utils.getUnSelectCategoryImage());
        lastAction = isAny ? "academy-curricula" : "academy-curricula-enrolled";
        setTitle(isAny ? Utils.getMobileText("Learning paths") : "", null);
        FragmentManager fragmentManager = getSupportFragmentManager();

        // The last constructor argument is 1 or 2, following isAny.
        Fragment fragment = Fragment_CurriculaListing
                .newInstance(new Fragment_CurriculaListing.State(
                        academy,
                        Application_Schoox.getInstance().getStoredUserId(),
                        isAny ? 1 : 2));

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_frame, fragment, lastAction);
        fragmentTransaction.commit();
    }

    /**
     * Same pattern as the curricula listing: isAny picks row EVENTS or MY_TRAINING, key
     * "academy-events" or "academy-events-enrolled", and state type 1 or 2.
     */
    private void showAcademyEvents(S_Academy academy, boolean isAny, boolean addToBackStack) {

        showHomeButton(true);

        if (!isAny) {
            centreTitleDownTextView.setText(Utils.getMobileText("My Events"));
        }

        searchButton.setVisibility(View.VISIBLE);
        selectedMenuItem = isAny ? Adapter_HomeMenu.EVENTS : Adapter_HomeMenu.MY_TRAINING;
        initHomeMenu();
        showRightNavigation(true);
        rightMenuButton.setImageDrawable(Utils.getUnSelectCategoryImage());
        // The "-enrolled" suffix makes callLastAction restore this screen through
        // showMyTrainingFeature rather than as the full listing.
        lastAction = isAny ? "academy-events" : "academy-events-enrolled";
        setTitle(isAny ? Utils.getMobileText("Events") : "", null);
        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment fragment = Fragment_EventListing
                .newInstance(new Fragment_EventListing.State(
                        academy,
                        Application_Schoox.getInstance().getStoredUserId(),
                        isAny ? 1 : 2));

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_frame, fragment, lastAction);
        // Back-stack entry name is "events" when requested.
        if (addToBackStack) {
            fragmentTransaction.addToBackStack("events");
        }
        fragmentTransaction.commit();
    }

    /**
     * Shows the academy wall with no home button and no categories drawer; the fragment is kept in
     * the feeds field.
     */
    private void showAcademyFeeds(boolean addToBackStack) {

        Bundle bundle = new Bundle();
        bundle.putString("selected_screen", "whats_new");
        Utils_FirebaseAnalytics.sendFirebaseEvent("pathway_screen", bundle);

        showHomeButton(false);
        searchButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        selectedMenuItem = Adapter_HomeMenu.WALL;
        showRightNavigation(false);
        lastAction = "academy-feeds";
        setTitle(Utils.getMobileText("Wall"), null);
        // Constructor arguments are passed through unchanged to Fragment_Feeds.
        feeds = Fragment_Feeds.newInstance(0, true, 0, 0, false);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();


        fragmentTransaction.replace(R.id.content_frame, feeds, lastAction);

        if (addToBackStack) {
            fragmentTransaction.addToBackStack("feeds");
        }
        fragmentTransaction.commit();
    }

    /**
     * Opens announcements as a separate activity, passing whether the academy lets this user send
     * them.
     */
    private void showAnnouncements() {
        Intent intent = new Intent(thisContext, Activity_Announcements.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("canAnnounce", currentAcademy.canSendAnnouncements());
        intent.putExtras(bundle);
        thisContext.startActivity(intent);
    }

    /**
     * Opens the career path screen; it does not call showRightNavigation, so the categories drawer
     * keeps the state left by the previous screen.
     */
    private void showCareerPaths() {
        showHomeButton(false);
        searchButton.setVisibility(View.GONE);
        selectedMenuItem = Adapter_HomeMenu.CAREER_PATHS;
        Utils.log("show career paths");
        lastAction = "academy-careerPaths";
        setTitle(Utils.getMobileText("My Career Path"), null);
        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment fragment = Fragment_MyCareerPath
                .newInstance(new Fragment_MyCareerPath.State(currentAcademy, Utils.getUserId()));

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment, lastAction);
        fragmentTransaction.commit();
    }

    private void showChangeAcademy() {
        Intent intent = new Intent(this, Activity_ChangeAcademy.class);
        startActivity(intent);
    }

    /**
     * Unlike most screens, coaching is always pushed onto the back stack as "coaching", so back
     * pops it and restores the home state.
     */
    private void showCoaching() {

        showHomeButton(true);
        searchButton.setVisibility(View.GONE);
        selectedMenuItem = Adapter_HomeMenu.COACHING;
        initHomeMenu();
        showRightNavigation(true);
        rightMenuButton.setImageDrawable(Utils.getUnSelectCategoryImage());
        lastAction = "academy-coaching";
        setTitle(Utils.getMobileText("Coaching Sessions"), null);

        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment fragment = Fragment_CoachingListing.newInstance();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_frame, fragment, lastAction);
        // Combined with the pop in showHomeButton, reopening coaching replaces the previous
        // coaching entry rather than stacking a second one.
        fragmentTransaction.addToBackStack("coaching");
        fragmentTransaction.commit();
    }

    private void showComplianceDashboard() {

        Intent intent = new Intent(thisContext, Activity_ComplianceDashboard.class);
        startActivity(intent);
    }

    /**
     * Opens the academy library. A mainCategoryId from the home page becomes a synthetic top-level
     * category; otherwise a serialized "category" extra from the launching intent is used, if any.
     */
    private void showContent(boolean addToBackStack, String mainCategoryId) {

        Bundle bundle = new Bundle();
        bundle.putString("selected_screen", "resources");
        Utils_FirebaseAnalytics.sendFirebaseEvent("pathway_screen", bundle);

        showHomeButton(true);
        searchButton.setVisibility(View.VISIBLE);
        selectedMenuItem = Adapter_HomeMenu.CONTENT;
        Utils.log("show content");

        initHomeMenu();
        showRightNavigation(true);
        rightMenuButton.setImageDrawable(Utils.getUnSelectCategoryImage());
        setTitle(Utils.getMobileText("Library"), null);
        S_LibraryCategory category = null;
        // The id string must be numeric; Integer.parseInt throws NumberFormatException for
        // anything else.
        if (mainCategoryId != null) {
            category = new S_LibraryCategory();
            // Parent -1 marks it as a top-level category for the controller.
            category.setId(Integer.parseInt(mainCategoryId));
            category.setParentId(-1);
            String categoryTitle;
            // Example: "-4" gives id -4, parent -1 and the title "Most Popular"; an id without a
            // case gets an empty name.
            switch (mainCategoryId) {
                case "-3":
                    categoryTitle = Utils.getMobileText("Favorites");
                    break;
                case "-4":
                    categoryTitle = Utils.getMobileText("Most Popular");
                    break;
                case "-5":
                    categoryTitle = Utils.getMobileText("Recently Viewed");
                    break;
                case "-6":
                    categoryTitle = Utils.getMobileText("Items pending approval");
                    break;
                case "-8":
                    categoryTitle = Utils.getMobileText("Promoted");
                    break;
                default:
                    categoryTitle = "";
                    break;
            }
            category.setName(categoryTitle);

        } else if (getIntent().getExtras() != null) {
            // Read only when no id was passed; the extra may be absent, leaving category null.
            category = (S_LibraryCategory) getIntent().getExtras()
                    .getSerializable("category");
        }

        lastAction = "academy-content";

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment fragment;

        int academyId = currentAcademy.getAcademyID();

        // With a category the controller opens it directly and gets false as its last argument;
        // without one, the academy's hasContentHomePage decides that argument.
        if (category != null) {
            fragment = Fragment_ContentController.newInstance(null, category, "", academyId, false);
        } else {
            fragment = Fragment_ContentController.newInstance(null, null, "", academyId,
                    currentAcademy.hasContentHomePage());
        }

        transaction.replace(R.id.content_frame, fragment, lastAction);

        if (addToBackStack) {
            transaction.addToBackStack("content");
        }

        transaction.commit();
    }

    /**
     * Shows offline course cards for the application's current academy and user; no home button
     * and no categories drawer.
     */
    private void showDownloads() {

        showHomeButton(false);
        searchButton.setVisibility(View.GONE);
        selectedMenuItem = Adapter_HomeMenu.DOWNLOADS;
        Utils.log("show downloads");

        lastAction = "academy-downloads";
        setTitle(Utils.getMobileText("Available Offline"), null);
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Academy and user come from Application_Schoox and Utils rather than currentAcademy.
        Fragment fragment = Fragment_CourseCardDownloads
                .newInstance(new Fragment_CourseCardDownloads.State(Application_Schoox.getInstance().getCurrentAcademy(), null, Utils.getUserId(), false));

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_frame, fragment, lastAction);
        fragmentTransaction.commit();
    }

    private void showEmployeesDashboard() {
        Intent intent = new Intent(this, Activity_GeneralDashboard.class);
        startActivity(intent);
    }

    /**
     * Marks the friend requests row and opens the screen as a separate activity; the drawer close
     * repeats the one in the row handler.
     */
    private void showFriendRequests() {
        selectedMenuItem = Adapter_HomeMenu.FRIEND_REQUESTS;
        Intent intent = new Intent(this, Activity_FriendRequests.class);
        startActivity(intent);
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Lists groups, filtered by isMine. For a personal academy (isMeInSchoox) the categories
     * drawer is hidden and the key becomes "personal-groups"; otherwise it is "academy-groups".
     */
    private void showGroups(boolean addToBackStack, boolean isMine) {

        showHomeButton(true);
        searchButton.setVisibility(View.GONE);
        selectedMenuItem = Adapter_HomeMenu.GROUPS;
        Utils.log("show groups");

        // Personal academies get no categories drawer here.
        showRightNavigation(!currentAcademy.isMeInSchoox());
        lastAction = currentAcademy.isMeInSchoox() ? "personal-groups" : "academy-groups";
        setTitle(Utils.getMobileText("Groups"), null);

        FragmentManager fragmentManager = getSupportFragmentManager();

        // isMine reaches the fragment only from onShowGroup; the drawer and startup paths pass
        // false.
        Fragment fragment = Fragment_Groups
                .newInstance(currentAcademy.getAcademyID(), isMine);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_frame, fragment, lastAction);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack("groups");
        }
        fragmentTransaction.commit();
    }

    /**
     * Picks a help destination from the current academy id, the application code from
     * Utils.getApplication and the login method. The branches are checked in order and the first
     * match wins; the first two open web pages, the next three open dedicated screens, and the
     * rest open Activity_Help with origin "Mobile".
     */
    private void showHelp() {
        Utils_FirebaseAnalytics.sendFirebaseEvent("help_initiated", null);
        Utils.sendGAAction(Application_Schoox.getInstance(), "app", "ticket send", "");

        // Matches one specific academy together with application code 0.
        if (Application_Schoox.getInstance().getCurrentAcademy().getAcademyID() == 570859353
                && Utils.getApplication(thisContext) == 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://helpdesk.example/hc/en-us/requests/new?ticket_form_id=360000232572"));
            startActivity(intent);
        } else if (Utils.getLoginMethod(Application_Schoox.getInstance()) == 2
                && Utils.getApplication(thisContext) == 0) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("wall", true);
            bundle.putString("nolecture", Utils.getMobileText("Help and Support"));
            bundle.putString("url", "https://help.hotschedules.com/hc/en-us/categories/360000485591-Contact-Us");
            bundle.putBoolean("noAuth", true);
            Intent intent = new Intent(thisContext, WebsiteViewLollipop.class);
            intent.putExtras(bundle);
            thisContext.startActivity(intent);
        } else if (Utils.getApplication(thisContext) == 5 || Utils.getApplication(thisContext) == 22 || Utils.getApplication(thisContext) == 26) {
            Intent i = new Intent(thisContext, Activity_UltiSupport.class);
            startActivity(i);
        } else if (Utils.getApplication(thisContext) == 6) {
            Intent i = new Intent(thisContext, Activity_HelpPathway.class);
            startActivity(i);
        } else if (Utils.getApplication(thisContext) == 1) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/"));
            startActivity(browserIntent);
        } else {
            // Fallback for any application code and academy not matched above.
            Intent i = new Intent(thisContext, Activity_Help.class);

            Bundle bundle = new Bundle();
            bundle.putString("origin", "Mobile");
            i.putExtras(bundle);
            startActivity(i);
        }
    }

    /**
     * Sets the home button's visibility and also pops the top back-stack entry. Example:
     * onShowCourse pushes "courses"; choosing Wall next calls showAcademyFeeds, which via this
     * call pops "courses" before replacing the content.
     */
    private void showHomeButton(boolean showHomeButton) {

        // popBackStack is queued, not run at once; the replace that follows in the caller is
        // queued after it.
        getSupportFragmentManager().popBackStack();

        // Personal academies never show the home button, whatever the caller asks.
        if (!currentAcademy.isMeInSchoox() && showHomeButton) {
            homeButton.setVisibility(View.VISIBLE);
        } else {
            homeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the home page. A new fragment is built and the view model is asked to load blocks when
     * refreshPage is true or no fragment is cached; otherwise the cached fragment is reattached.
     */
    private void showHomePage(boolean refreshPage) {

        Bundle bundle = new Bundle();
        bundle.putString("selected_screen", "homepage");
        Utils_FirebaseAnalytics.sendFirebaseEvent("pathway_screen", bundle);

        showHomeButton(false);
        searchButton.setVisibility(View.GONE);

        // Runs before the title and selection are set; it draws its overlay only when its own
        // conditions hold.
        showHomePageTutorial();

        selectedMenuItem = Adapter_HomeMenu.HOME_PAGE;
        showRightNavigation(false);
        lastAction = "academy-homePage";
        setTitle(Utils.getMobileText("Home"), null);
        // After recreation homePage is null, so even refreshPage false builds a new fragment and
        // loads blocks.
        if (homePage == null || refreshPage) {
            homePage = Fragment_HomePage.newInstance(new Fragment_HomePage.State(currentAcademy.getAcademyID(), Application_Schoox.getInstance().getStoredUserId()), thisContext);
            viewModel.getBlocks(currentAcademy.getAcademyID(), Application_Schoox.getInstance().getStoredUserId(), true);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Tagged "academy-homePage", which the back handler also assigns to lastAction.
        fragmentTransaction.replace(R.id.content_frame, homePage, lastAction);
        fragmentTransaction.commit();
    }

    /**
     * Shows a one-time overlay describing home page changes, anchored on the title container.
     */
    private void showHomePageTutorial() {
        String key = "showHomePageTutorial" + Application_Schoox.getInstance().getStoredUserId();
        // All four must hold: tutorials not turned off globally, the per-user key still true (its
        // default), application code 6, and an exact version string match. Any other version never
        // shows the overlay.
        if (!settings.getBoolean("disableTutorials", false) && settings.getBoolean(key, true) && Utils.getApplication(Application_Schoox.getInstance()) == 6 && Utils.getVersion(Application_Schoox.getInstance()).equals("8.0.2")) {

            setTitle(Utils.getMobileText("Home"), null);
            centreTitleUpTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            String pathway = Utils.getMobileText("New mobile app homepage with a dashboard view");
            String pillarModule = Utils.getMobileText("Find answers quickly with a new Resources \u00A0page, including the ability to \u2018favorite\u2019 Resources that you use often");
            String search = Utils.getMobileText("Search improvements");
            String underTheHood = Utils.getMobileText("Many more under the hood improvements");
            TapTarget tapTarget = TapTarget.forView(
                    findViewById(R.id.centre_title_container),
                    "",
                    "\u2022 " + pathway + "\n" + "\u2022 " + pillarModule + "\n" + "\u2022 " + search + "\n" + "\u2022 " + underTheHood)
                    .outerCircleColor(R.color.light_blue)
                    .outerCircleAlpha(0.96f);

            // cancelable(false) stops taps outside the target from dismissing the overlay, so the
            // target click handler is the way to clear it.
            tapTarget = tapTarget.targetCircleColor(R.color.white).titleTextSize(18).titleTextColor(R.color.white).descriptionTextSize(14).descriptionTextColor(R.color.white).dimColor(R.color.black).drawShadow(true).cancelable(false).tintTarget(true).transparentTarget(false).targetRadius(60);

            // Keyed per user, e.g. user 42 uses "showHomePageTutorial42".
            TapTargetView.showFor(this, tapTarget, new TapTargetView.Listener() {
                @Override
                public void onTargetClick(TapTargetView view) {
                    super.onTargetClick(view);
                    // Clearing the key means this user never sees the overlay again; the title
                    // then becomes My Training with the down arrow.
                    settings.edit().putBoolean(key, false).apply();
                    setTitle(Utils.getMobileText("My Training"), null);
                    Drawable drawable = Utils.colorDrawable(Activity_Home.this, R.drawable.arrow_down, Utils.getToolbarTitleColor());
                    centreTitleUpTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
                }
            });
        }
    }

    /**
     * Marks the inbox row and opens the inbox as a separate activity for the current academy id.
     */
    private void showInbox() {
        selectedMenuItem = Adapter_HomeMenu.INBOX;
        Intent intent = new Intent(this, Activity_Inbox.class);
        Bundle bundle = new Bundle();
        bundle.putLong("academyId", currentAcademy.getAcademyID());
        intent.putExtras(bundle);
        startActivity(intent);
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Locks the categories drawer, then opens the leaderboard as a separate activity with a
     * learner-type state.
     */
    private void showLeaderboard() {
        showRightNavigation(false);

        Intent intent = new Intent(this, Activity_LeaderboardDashboard.class);
        Activity_LeaderboardDashboard.State state = new Activity_LeaderboardDashboard.State();
        state.academyId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
        state.userId = Application_Schoox.getInstance().getStoredUserId();
        state.type = "learner";
        // Academy and user ids come from Application_Schoox, not currentAcademy.
        intent.putExtra("state", state);
        startActivity(intent);
    }

    /**
     * Builds the logout confirmation. The dialog id routes the OK press in onDialogActionClicked:
     * SYNC_LOGOUT_TAG syncs first, LOGOUT_TAG logs out at once.
     */
    private void showLogoutDialog() {
        // True when SyncService reports elapsed sync data, i.e. unsubmitted progress, so logout
        // goes through a sync first.
        boolean isSyncLogout = SyncService.getInstance().hasElapsedSyncData();

        String id, message, ok, cancel;

        if (isSyncLogout) {
            id = SYNC_LOGOUT_TAG;
            message = Utils.getMobileText("You have unsubmitted progress");
            ok = Utils.getMobileText("Sync and Log out");
            cancel = Utils.getMobileText("Cancel");
        } else {

            // With biometrics set up the message warns that Quick Login will be reset.
            if (Utils.hasSetupBiometrics()) {
                message = Utils.getMobileText("Quick Login will be reset. Continue?");
            } else {
                message = Utils.getMobileText("This will log you out of the application");
            }

            id = LOGOUT_TAG;
            ok = Utils.getMobileText("OK");
            cancel = Utils.getMobileText("Cancel");
        }

        // Cancel returns actionSelected false, which onDialogActionClicked ignores, so nothing
        // happens.
        SchooxAlertDialogFragment alertDialogFragment = new SchooxAlertDialogFragment
                .Builder()
                .setId(id)
                .setMessage(message)
                .setOk(ok)
                .setCancel(cancel)
                .build();

        // The id is also the fragment tag.
        alertDialogFragment.show(getSupportFragmentManager(), id);
    }

    /**
     * Opens the admin area; its title is the academy's own administration label rather than fixed
     * text.
     */
    private void showManage() {
        showHomeButton(true);
        searchButton.setVisibility(View.GONE);
        selectedMenuItem = Adapter_HomeMenu.MANAGE;
        showRightNavigation(false);
        lastAction = "academy-manage";
        // Passes the academy label unchanged; an empty label hides the title container.
        setTitle(currentAcademy.getAdministrationLabel(), null);
        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment fragment = Fragment_Admin.newInstance();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_frame, fragment, lastAction);
        fragmentTransaction.commit();
    }

    /**
     * Shows the metrics assessments list, titled "My Dashboard".
     */
    private void showMetricsAssessments() {
        showHomeButton(true);
        searchButton.setVisibility(View.GONE);
        selectedMenuItem = Adapter_HomeMenu.METRICS_ASSESSMENTS;
        // This key has neither a "personal" nor an "academy" prefix, so callLastAction restores no
        // screen from it.
        lastAction = "metrics-assessements";
        setTitle(Utils.getMobileText("My Dashboard"), null);
        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment fragment = Fragment_MetricsAssessmentsList.newInstance();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment, lastAction);
        fragmentTransaction.commit();
    }

    /**
     * Shows the user's own dashboard summary with the categories drawer locked.
     */
    private void showMyDashboard() {

        Bundle bundle = new Bundle();
        bundle.putString("selected_screen", "my_dashboard");
        Utils_FirebaseAnalytics.sendFirebaseEvent("pathway_screen", bundle);

        setTitle(Utils.getMobileText("My Dashboard"), null);
        showHomeButton(true);
        lastAction = "academy-myDashboard";
        searchButton.setVisibility(View.GONE);

        showRightNavigation(false);
        selectedMenuItem = Adapter_HomeMenu.MY_DASHBOARD;
        // The stored user id is boxed as a Long, with the user's name and profile image read from
        // Utils.
        Fragment fragment = Fragment_MembersDashboardSummary.newInstance(Long.valueOf(((Application_Schoox) getApplication()).getStoredUserId()), Utils.getUserFullName(this), "", Utils.getUserProfileImage(this), false, 1, true);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment, lastAction);
        fragmentTransaction.commit();
    }

    /**
     * Shows the user's onboarding dashboard with the categories drawer locked.
     */
    private void showMyOnboarding() {
        setTitle(Utils.getMobileText("My Onboarding Dashboard"), null);
        showHomeButton(true);
        lastAction = "academy-myOnboarding";
        searchButton.setVisibility(View.GONE);

        showRightNavigation(false);
        selectedMenuItem = Adapter_HomeMenu.MY_ONBOARDING;
        Fragment fragment = Fragment_MyOnBoarding.newInstance();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment, lastAction);
        fragmentTransaction.commit();
    }

    /**
     * Builds the My Training switcher sheet from the features the academy enables; each action's
     * id is a MY_*_TAG that returns through onBottomSheetActionSelected.
     */
    private void showMyTrainingDialog() {
        List<BottomSheetAction> actions = new ArrayList<>();

        // Disabled features are left out; if the academy enables none, the sheet gets an empty
        // list.
        if (currentAcademy.hasMyTrainingCourses()) {
            actions.add(new BottomSheetAction(R.drawable.assign_course, Utils.getMobileText("My Courses"), MY_COURSES_TAG));
        }

        if (currentAcademy.hasMyTrainingCurricula()) {
            actions.add(new BottomSheetAction(R.drawable.curricula, Utils.getMobileText("My Learning paths"), MY_CURRICULA_TAG));
        }

        if (currentAcademy.hasMytrainingEvents()) {
            actions.add(new BottomSheetAction(R.drawable.assign_events, Utils.getMobileText("My Events"), MY_EVENTS_TAG));
        }

        if (currentAcademy.hasMyTrainingExternalCourses()) {
            actions.add(new BottomSheetAction(R.drawable.assign_course, Utils.getMobileText("My External Courses"), MY_EXTERNAL_COURSES_TAG));
        }

        if (currentAcademy.hasJobTrainingListing()) {
            actions.add(new BottomSheetAction(R.drawable.j_t, Utils.getMobileText("My On-the-Job Trainings"), MY_JOB_TRAINING_TAG));
        }

        // Copied into a new ArrayList before being handed to the sheet.
        Fragment_BottomSheetActions fragment = Fragment_BottomSheetActions.newInstance(new ArrayList<>(actions));
        show(fragment);
    }

    /**
     * Shows one My Training feature under the My Training title with its name as subtitle. isAny
     * true always replaces the content with a new Fragment_MyTraining; false reuses one already in
     * the content frame by switching its feature.
     */
    private void showMyTrainingFeature(String feature, boolean isAny, boolean addToBackStack) {
        showHomeButton(true);
        searchButton.setVisibility(View.VISIBLE);
        selectedMenuItem = Adapter_HomeMenu.MY_TRAINING;
        initHomeMenu();
        showRightNavigation(true);
        rightMenuButton.setImageDrawable(Utils.getUnSelectCategoryImage());

        // For application code 11 a startup or drawer entry always opens curricula, whatever
        // feature was asked for.
        if (isAny && Utils.getApplication(application) == 11) {
            feature = MY_CURRICULA_TAG;
        }
        String title = "";

        // Sets the subtitle and lastAction. A feature key with no case leaves the subtitle empty
        // and lastAction unchanged.
        switch (feature) {
            case MY_COURSES_TAG:
                title = Utils.getMobileText("My Courses");
                lastAction = "academy-courses-enrolled";

                Bundle bundle = new Bundle();
                bundle.putString("selected_screen", "my_training");
                Utils_FirebaseAnalytics.sendFirebaseEvent("pathway_screen", bundle);

                break;
            case MY_CURRICULA_TAG:
                title = Utils.getMobileText("My Learning paths");
                lastAction = "academy-curricula-enrolled";
                break;
            case MY_EVENTS_TAG:
                title = Utils.getMobileText("My Events");
                lastAction = "academy-events-enrolled";
                break;
            case MY_JOB_TRAINING_TAG:
                title = Utils.getMobileText("My On-the-Job Trainings");
                lastAction = "academy-ojt-enrolled";
                break;
            case MY_EXTERNAL_COURSES_TAG:
                title = Utils.getMobileText("My External Courses");
                lastAction = "academy-courses-external";
                break;
        }

        // setTitle clears the title's compound drawables, so the arrow is added after it.
        setTitle(Utils.getMobileText("My Training"), title);
        // The down arrow hints that the title opens the feature switcher.
        Drawable arrow = Utils.colorDrawable(this, R.drawable.arrow_down, Utils.getToolbarTitleColor());
        centreTitleUpTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrow, null);

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.content_frame);

        // Example: with My Training shown, choosing "myEvents" in the sheet calls
        // showFeature("myEvents") with no transaction, and lastAction becomes
        // "academy-events-enrolled".
        if (!isAny && currentFragment instanceof Fragment_MyTraining) {
            Fragment_MyTraining myTrainingFragment = (Fragment_MyTraining) currentFragment;
            myTrainingFragment.showFeature(feature);
        } else {
            // A fresh fragment starts on the requested feature.
            Fragment_MyTraining fragment = Fragment_MyTraining.newInstance(currentAcademy, feature);

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment, lastAction);
            // Home page shortcuts pass true, giving an entry named "curriculum" for every feature.
            if (addToBackStack) {
                fragmentTransaction.addToBackStack("curriculum");
            }
            fragmentTransaction.commit();
        }
    }

    /**
     * Lists non-corporate courses of the application's current academy under key
     * "personal-courses".
     */
    private void showNonCorpCourses(String type) {

        showHomeButton(false);
        searchButton.setVisibility(View.VISIBLE);
        selectedMenuItem = Adapter_HomeMenu.NON_CORP_COURSES;
        initHomeMenu();
        showRightNavigation(true);
        rightMenuButton.setImageDrawable(Utils.getUnSelectCategoryImage());
        // callLastAction maps this key back through its personal "courses" case.
        lastAction = "personal-courses";
        setTitle(Utils.getMobileText("Non-corporate courses"), null);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment fragment = Fragment_CourseListing
                .newInstance(new Fragment_CourseListing.State(
                        Application_Schoox.getInstance().getCurrentAcademy(),
                        Application_Schoox.getInstance().getStoredUserId(),
                        Fragment_CourseListing.State.TYPE_NON_CORPORATE));

        fragmentTransaction.replace(R.id.content_frame, fragment, lastAction);
        fragmentTransaction.commit();
    }

    /**
     * Opens notifications as a separate activity and closes the left drawer.
     */
    private void showNotifications() {
        Intent intent = new Intent(this, Activity_Notifications.class);
        startActivity(intent);
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * isAny selects the full on-the-job training listing (row ON_THE_JOB_TRAINING, key
     * "academy-ojt", state type 1) or the enrolled one under My Training (key
     * "academy-ojt-enrolled", state type 2).
     */
    private void showOnTheJobTrainingListing(S_Academy academy, boolean isAny) {

        showHomeButton(true);

        if (!isAny) {
            centreTitleDownTextView.setText(Utils.getMobileText("On-the-Job Training"));
        }

        searchButton.setVisibility(View.GONE);
        selectedMenuItem = isAny ? Adapter_HomeMenu.ON_THE_JOB_TRAINING : Adapter_HomeMenu.MY_TRAINING;
        initHomeMenu();
        showRightNavigation(true);
        // The search button is hidden for both variants, so the search tag switch never needs an
        // "ojt" case.
        lastAction = isAny ? "academy-ojt" : "academy-ojt-enrolled";
        setTitle(isAny ? Utils.getMobileText("On-the-Job Training") : "", null);
        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment fragment = Fragment_JobTrainingListing
                .newInstance(new Fragment_JobTrainingListing.State(
                        academy,
                        Application_Schoox.getInstance().getStoredUserId(),
                        isAny ? 1 : 2));

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_frame, fragment, lastAction);
        fragmentTransaction.commit();
    }

    private void showOnboardingDashboard() {

        Intent intent = new Intent(thisContext, Activity_OnBoardingDashboard.class);
        startActivity(intent);
    }

    /**
     * Fully qualified for the same reason as openRequestAssessment; the academy id is a long
     * extra.
     */
    private void showPendingCredits() {

        Intent intent = new Intent(this, core.schoox.credits.admin_user_list_requests.Activity_SelectMember.class);
        intent.putExtra("acadId", (long) currentAcademy.getAcademyID());
        startActivity(intent);
    }

    /**
     * Opens the library under key "personal-content". Unlike showContent it takes no category id
     * and never adds a back-stack entry.
     */
    private void showPersonalContent() {

        Bundle bundle = new Bundle();
        bundle.putString("selected_screen", "resources");
        Utils_FirebaseAnalytics.sendFirebaseEvent("pathway_screen", bundle);

        showHomeButton(true);
        searchButton.setVisibility(View.VISIBLE);
        selectedMenuItem = Adapter_HomeMenu.CONTENT;
        showRightNavigation(true);
        rightMenuButton.setImageDrawable(Utils.getUnSelectCategoryImage());
        lastAction = "personal-content";
        setTitle(Utils.getMobileText("Library"), null);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment fragment;
        S_LibraryCategory category = null;

        // Uses the launching intent's serialized "category" extra when present.
        if (getIntent().getExtras() != null) {
            category = (S_LibraryCategory) getIntent().getExtras()
                    .getSerializable("category");
        }

        int academyId = currentAcademy.getAcademyID();

        if (category != null) {
            fragment = Fragment_ContentController.newInstance(null, category, "", academyId, false);
        } else {
            fragment = Fragment_ContentController.newInstance(null, null, "", academyId, currentAcademy.hasContentHomePage());
        }

        transaction.replace(R.id.content_frame, fragment, lastAction);

        transaction.commit();
    }

    /**
     * Shows the personal wall; the fragment is a local and does not replace the feeds field.
     */
    private void showPersonalFeeds() {

        showHomeButton(false);
        searchButton.setVisibility(View.GONE);
        selectedMenuItem = Adapter_HomeMenu.PERSONAL_WALL;
        showRightNavigation(false);
        lastAction = "personal-feeds";
        setTitle(Utils.getMobileText("Wall"), null);
        // Same constructor arguments as the academy wall; only the key, row and tag differ.
        Fragment feeds = Fragment_Feeds.newInstance(0, true, 0, 0, false);


        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_frame, feeds, lastAction);
        fragmentTransaction.commit();

    }

    /**
     * Opens the user's own profile only when the academy allows profiles; otherwise the call does
     * nothing.
     */
    private void showProfile() {
        if (currentAcademy.isCanShowProfile()) {

            Bundle bundle = new Bundle();
            bundle.putString("selected_screen", "my_profile");
            Utils_FirebaseAnalytics.sendFirebaseEvent("pathway_screen", bundle);

            Intent intent = new Intent(this, Activity_Profile.class);
            intent.putExtra("me", true);
            startActivity(intent);
        }
    }

    /**
     * Opens performance reviews grouped by cycle as a separate activity.
     */
    private void showReviewByCycles() {

        Intent intent = new Intent(this, Activity_PerformanceReviewsByCycles.class);
        startActivity(intent);
    }

    /**
     * Opens performance reviews grouped by employee, passing the screen title as an extra.
     */
    private void showReviewByEmployees() {

        Intent intent = new Intent(this, Activity_PerformanceReviewsByEmployees.class);
        intent.putExtra("title", Utils.getMobileText("Employees"));
        startActivity(intent);
    }

    /**
     * Shows or hides the right menu button and locks or unlocks the end drawer to match.
     */
    private void showRightNavigation(boolean showRight) {
        rightMenuButton.setVisibility(showRight ? View.VISIBLE : View.GONE);
        // LOCK_MODE_LOCKED_CLOSED keeps the categories drawer shut and stops it being swiped open.
        mDrawerLayout.setDrawerLockMode(showRight ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
    }

    /**
     * Opens global search; the tag computed by the search button is passed in but not forwarded.
     */
    private void showSearch(String tag) {
        Utils.log("show search");
        startActivity(new Intent(this, Activity_NewGlobalSearch.class));
    }

    /**
     * Opens settings as a separate activity and closes the left drawer.
     */
    private void showSettings() {
        startActivity(new Intent(this, Activity_NewSettings.class));
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Shows standalone polls of the current academy; back-stack entry "polls" when requested.
     */
    private void showStandalonePolls(boolean addToBackStack) {

        showHomeButton(true);
        searchButton.setVisibility(View.GONE);
        selectedMenuItem = Adapter_HomeMenu.POLLS;
        showRightNavigation(false);
        lastAction = "academy-polls";
        setTitle(Utils.getMobileText("Polls"), null);
        // The academy id goes to the fragment as an int argument under "acadId".
        Bundle arguments = new Bundle();
        arguments.putInt("acadId", currentAcademy.getAcademyID());
        Fragment fragment = new Fragment_StandalonePolls();
        fragment.setArguments(arguments);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_frame, fragment, lastAction);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack("polls");
        }
        fragmentTransaction.commit();
    }

    /**
     * Offers a Play Store update; OK is handled by the NEW_VERSION_UPDATE_TAG branch of
     * onDialogActionClicked.
     */
    private void showUpdateDialog() {

        String messageText = Utils.getMobileText("This version of this app is outdated. Before proceeding, please update to the newest version which is now available in the Play Store");

        SchooxAlertDialogFragment alertDialogFragment = new SchooxAlertDialogFragment
                .Builder()
                .setId(NEW_VERSION_UPDATE_TAG)
                .setMessage(messageText)
                .setOk(Utils.getMobileText("Go to Play Store"))
                .setCancel(Utils.getMobileText("Later"))
                .build();

        alertDialogFragment.show(getSupportFragmentManager(), NEW_VERSION_UPDATE_TAG);
    }

    /**
     * Maps a split lastAction back to a screen: tag is the scope, lastAction (shadowing the static
     * field) the screen, tag2 the optional variant. Only "personal" and "academy" scopes are
     * handled, and unknown screens do nothing, leaving whatever was already shown.
     */
    public void callLastAction(String tag, String lastAction, String tag2) {

        Utils.log("LAST ACTION");
        // Example: ("personal", "courses", "created") calls showNonCorpCourses("created"); a null
        // tag2 or "enrolled" gives "enrolled".
        if (tag.equals("personal")) {
            switch (lastAction) {
                case "profile":
                    showProfile();
                    break;
                case "content":
                    showPersonalContent();
                    break;
                case "feeds":
                    showPersonalFeeds();
                    break;
                case "courses":
                    // A null tag2 is checked first so equals is not called on null.
                    if (tag2 == null)
                        showNonCorpCourses("enrolled");
                    else if (tag2.equals("enrolled")) {
                        showNonCorpCourses("enrolled");
                    } else {
                        showNonCorpCourses("created");
                    }
                    break;
                case "groups":
                    showGroups(false, false);
                    break;
                case "downloads":
                    showDownloads();
                    break;
                case "leaderboard":
                    showLeaderboard();
                    break;
            }
        } else if (tag.equals("academy")) {
            // Variants are compared as "enrolled".equals(tag2), which is false for a null tag2.
            switch (lastAction) {
                case "careerPaths":
                    showCareerPaths();
                    break;
                case "myDashboard":
                    showMyDashboard();
                    break;
                case "myGoals":
                    openMyGoals();
                    break;
                case "teamsGoals":
                    openTeamsGoals();
                    break;
                case "organizationalGoals":
                    openOrganizationalGoals();
                    break;
                // Passes false so a cached home page is reused when one exists.
                case "homePage":
                    showHomePage(false);
                    break;
                case "coaching":
                    showCoaching();
                    break;
                case "content":
                    showContent(false, null);
                    break;
                case "manage":
                    showManage();
                    break;
                case "feeds":
                    showAcademyFeeds(false);
                    break;
                case "curricula":
                    // "enrolled" returns to the My Training feature in place; anything else opens
                    // the full listing.
                    if ("enrolled".equals(tag2)) {
                        showMyTrainingFeature(MY_CURRICULA_TAG, false, false);
                    } else {
                        showAcademyCurricula(currentAcademy, true);
                    }
                    break;
                case "events":
                    if ("enrolled".equals(tag2)) {
                        showMyTrainingFeature(MY_EVENTS_TAG, false, false);
                    } else {
                        showAcademyEvents(currentAcademy, true, false);
                    }
                    break;
                case "ojt":
                    if ("enrolled".equals(tag2)) {
                        showMyTrainingFeature(MY_JOB_TRAINING_TAG, false, false);
                    } else {
                        showOnTheJobTrainingListing(currentAcademy, true);
                    }
                    break;
                case "leaderboard":
                    showLeaderboard();
                    break;
                case "profile":
                    showProfile();
                    break;
                // Example: "external" opens My External Courses, "enrolled" opens My Courses, and
                // null opens every academy course.
                case "courses":
                    if ("external".equals(tag2)) {
                        showMyTrainingFeature(MY_EXTERNAL_COURSES_TAG, false, false);
                    } else if ("enrolled".equals(tag2)) {
                        showMyTrainingFeature(MY_COURSES_TAG, false, false);
                    } else {
                        showAcademyCourses(currentAcademy, false);
                    }
                    break;
                case "groups":
                    showGroups(false, false);
                    break;
                case "downloads":
                    showDownloads();
                    break;
                case "polls":
                    showStandalonePolls(false);
                    break;
            }
        }
    }

    @Override
    public void enhanceBlocks(List<S_CategoryBlock> blocks) {
        // No-op
    }

    /**
     * Maps a bottom sheet action id to its My Training mode; any other id is ignored.
     */
    @Override
    public void onBottomSheetActionSelected(String id, String title, Serializable state) {
        switch (id) {
            case MY_COURSES_TAG:
                openMyTraining(MY_TRAINING_COURSES);
                break;
            case MY_CURRICULA_TAG:
                openMyTraining(MY_TRAINING_CURRICULA);
                break;
            case MY_EVENTS_TAG:
                openMyTraining(MY_TRAINING_EVENTS);
                break;
            case MY_EXTERNAL_COURSES_TAG:
                openMyTraining(MY_TRAINING_EXTERNAL_COURSES);
                break;
            case MY_JOB_TRAINING_TAG:
                openMyTraining(MY_TRAINING_JOB_TRAINING);
                break;
        }
    }

    /**
     * Switches the right menu icon between its selected and unselected images after a category
     * pick in the side drawer.
     */
    @Override
    public void onCategorySelected(S_CategoryBlock categoryBlock, S_LibraryCategory category, int position) {

        // In a block named "Pillars" (case ignored), category id -2 shows the unselected icon and
        // any other id the selected one.
        if (categoryBlock != null && "Pillars".equalsIgnoreCase(categoryBlock.getName())) {
            rightMenuButton.setImageDrawable(category.getId() == -2
                    ? Utils.getUnSelectCategoryImage()
                    : Utils.getSelectCategoryImage());
        } else {
            // Other blocks count as unfiltered only when the category id is 0 and the block's
            // multi-category id string is empty. Example: id 0 with "" gives the unselected icon;
            // id 0 with "3,7" gives the selected one.
            rightMenuButton.setImageDrawable(category.getId() == 0 && categoryBlock.getMultiCategoriesIds().equalsIgnoreCase("")
                    ? Utils.getUnSelectCategoryImage()
                    : Utils.getSelectCategoryImage());
        }
    }

    /**
     * Forwards the configuration to the drawer toggle so its indicator stays correct.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Sets up the screen or leaves it. A stale force-logout version code, a leftover biometric key
     * or a relogin marker that does not match the current version sends the user to login and
     * returns early. Otherwise it inflates the layout, restores state, builds the UI in a fixed
     * order and opens the first screen. Any exception in setup logs the user out.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From API level 35 the window draws behind the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        // Created before the try so showHomePage, which also runs after the try, always has it.
        viewModel = new ViewModelProvider(this).get(ViewModel_Homepage.class);

        // Set from saved state or the intent and applied after setup by showing the home page.
        boolean refreshPage = false;
        try {

            thisContext = this;


            application = (Application_Schoox) getApplication();

            // The same preferences file backs the settings field used by the back handler and the
            // tutorial.
            settings = getSharedPreferences("schooxAuth", Context.MODE_PRIVATE);
            // The help widget may be absent, leaving defaultMenu null.
            if (application.getCurrentAcademy().getHelpWidget() != null) {
                defaultMenu = application.getCurrentAcademy().getHelpWidget().getMenuDefault();
            }

            // Marks the session as active again for code that checks this flag.
            Utils.isLoggedOut = false;

            try {
                FirebaseCrashlytics.getInstance().setUserId(Utils.getAuthSettings(this).getString("userid", ""));

            } catch (Exception e) {
                Utils.log(e);
            }
            try {
                // Clears the "lostinternet" preferences on each launch of this screen; a failure
                // is only logged.
                SharedPreferences lostInfo = getSharedPreferences("lostinternet", Context.MODE_PRIVATE);
                lostInfo.edit().clear().apply();
            } catch (Exception e) {
                Utils.log(e);
            }

            // The minimum accepted stored version code: 201 in general, 153 for application code
            // 5.
            int forceLogoutVersionCode = 201;

            if (Utils.getApplication(Application_Schoox.getInstance()) == 5) {
                forceLogoutVersionCode = 153;
            }

            // A stored code below the minimum forces a relogin. Example: stored 180 with minimum
            // 201 stores the current version code, sets forceRelogin to the current version name,
            // logs out, opens the login intent and finishes.
            if (settings.contains("forceLogoutVersionCode")) {
                int savedVersionCode = settings.getInt("forceLogoutVersionCode", forceLogoutVersionCode);

                // Storing the current code first means the next launch passes this check.
                if (savedVersionCode < forceLogoutVersionCode) {

                    settings.edit().putInt("forceLogoutVersionCode", Utils.getVersionCode()).apply();


                    //Logout
                    settings.edit().putString("forceRelogin", Utils.getVersion(thisContext)).apply();
                    Utils.logout(thisContext);
                    thisContext.startActivity(Utils_Home.loginLogoutHandler.getLoginIntent(thisContext));
                    thisContext.finish();
                    return;
                }
            } else {
                // First run without a stored code: store the current one. A leftover
                // "biometric_method" key is removed and triggers the same forced relogin.
                settings.edit().putInt("forceLogoutVersionCode", Utils.getVersionCode()).apply();

                // Without the biometric key, setup continues to the relogin marker check below.
                if (settings.contains("biometric_method")) {
                    //Migrate
                    settings.edit().remove("biometric_method").apply();
                    //Logout
                    settings.edit().putString("forceRelogin", Utils.getVersion(thisContext)).apply();
                    Utils.logout(thisContext);
                    thisContext.startActivity(Utils_Home.loginLogoutHandler.getLoginIntent(thisContext));
                    thisContext.finish();
                    return;
                }
            }

            // The session is accepted only when forceRelogin equals the current version name; any
            // other value, including the empty default, opens Activity_LoggingIn with "light" set
            // and finishes.
            if (!settings.getString("forceRelogin", "").equals(Utils.getVersion(thisContext))) {
                Intent intent = new Intent(getApplicationContext(),
                        Activity_LoggingIn.class);

                Bundle bundle = new Bundle();
                bundle.putBoolean("light", true);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                return;
            } else {
                // Phones are locked to portrait; tablets keep their orientation.
                if (!Utils.isTablet()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                setContentView(R.layout.activity_courses_view);

                // Add this callback to the dispatcher.
                getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

                // Must be set before initMyTrainingUI, which reads the academy's colours.
                currentAcademy = application.getCurrentAcademy();

                // After recreation the refresh flag, highlighted row and expanded sections come
                // from the saved bundle.
                if (savedInstanceState != null) {

                    refreshPage = savedInstanceState.getBoolean("refresh", false);

                    selectedMenuItem = savedInstanceState.getInt(SELECTED_MENU_ITEM_ID);
                    expandedSections = savedInstanceState.getIntegerArrayList(EXPANDED_SECTIONS);

                    if (expandedSections == null) {
                        expandedSections = new ArrayList<>();
                    }

                    // Cleared so the saved lastAction, not an intent initialScreen, decides what
                    // is shown.
                    initialScreen = null;
                } else {

                    // A fresh launch reads the initial screen name and refresh flag from the
                    // intent, if it has extras.
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        initialScreen = getIntent().getExtras().getString("initialScreen", null);
                        refreshPage = getIntent().getExtras().getBoolean("refresh", false);
                    }

                    expandedSections = new ArrayList<>();
                }

                // Tags crash reports with the academy id.
                FirebaseCrashlytics.getInstance().setCustomKey("academyId", currentAcademy.getAcademyID());

                // Order matters: title views, homeButton and menuRecyclerView come first; then the
                // drawer, toolbar and right button; then the right drawer, which needs both; then
                // the menu query, which needs menuRecyclerView.
                initMyTrainingUI();
                initDrawer();
                initRightMenu();
                initHomeMenu();


                // Assigned only here, and every screen method touches searchButton, so no screen
                // may open before this line.
                searchButton = (ImageButton) findViewById(R.id.search_button);
                searchButton.setImageDrawable(Utils.colorDrawable(this, R.drawable.global_search_phone, Utils.getToolbarTitleColor()));
                searchButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        String tag = "";

                        // The second part of lastAction picks the search tag, e.g.
                        // "academy-content" gives "library"; screens without a case give "".
                        final String[] actions = lastAction.split("-");
                        switch (actions[1]) {
                            case "courses":
                                tag = "courses";
                                break;
                            case "events":
                                tag = "events";
                                break;
                            case "curricula":
                                tag = "curricula";
                                break;
                            case "content":
                                tag = "library";
                                break;
                        }
                        showSearch(tag);
                    }
                });

                // Returns to the home page; Application_Schoox.isRefreshHomepage decides whether a
                // new fragment is built.
                homeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // showHomePage sets selectedMenuItem to HOME_PAGE, which the lines below
                        // then highlight.
                        showHomePage(Application_Schoox.getInstance().isRefreshHomepage());
                        Adapter_HomeMenu adapter = (Adapter_HomeMenu) menuRecyclerView.getAdapter();
                        adapter.setSelectedId(selectedMenuItem, false);
                        adapter.refresh();
                    }
                });

                // An intent initial screen wins and the saved or recreateView screen is skipped.
                if (initialScreen != null) {
                    updateSelectedAcademy(InitialScreen.findBy(initialScreen));
                } else {
                    // The academy's default screen opens first; identifyFirstAction may then
                    // replace it, so two screens can be committed one after another.
                    updateSelectedAcademy(currentAcademy);
                    identifyFirstAction(savedInstanceState);
                }

                // The update prompt is shown over whichever screen was opened.
                if (application.shouldShowUpdate()) {
                    showUpdateDialog();
                }

                // Runs last, after the first screen is up.
                requestPushNotificationsPermission();
            }

        } catch (Exception e) {
            // Any failure during setup ends the session and returns to login.
            Utils.log(e);
            Utils.logout(this);
            Utils_Home.goToLoginAndFinish(thisContext);
        }

        // Only reached when setup did not return early. The three actions are the pick and capture
        // results that activityResultReceiver handles; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("content-pick-file");
        intentFilter.addAction("content-pick-video");
        intentFilter.addAction("content-video-capture");

        LocalBroadcastManager.getInstance(this).registerReceiver(activityResultReceiver, intentFilter);

        // Opens the home page after the first screen when a refresh was asked for, reusing a
        // cached fragment if there is one.
        if (refreshPage) {
            showHomePage(false);
        }
    }

    /**
     * Cancels pending croutons and stops listening for file pick broadcasts.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        Crouton.cancelAllCroutons();

        // Pairs with the registration at the end of onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(activityResultReceiver);
    }

    /**
     * Acts on the OK button of the alert dialogs by id; a cancel press (actionSelected false) does
     * nothing, and ids without a case are ignored.
     */
    @Override
    public void onDialogActionClicked(String id, boolean actionSelected, Serializable extra) {

        // Cancel or dismiss does nothing for every dialog.
        if (!actionSelected) return;

        switch (id) {
            case LOGOUT_TAG:
                logout();
                break;
            case NEW_VERSION_UPDATE_TAG:
                // The store link is built from this app's own package name.
                final String appPackageName = getPackageName();
                try {
                    // The market scheme opens a store app; when none can handle it,
                    // ActivityNotFoundException leads to the web page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;
            // Adds the one-shot syncCycleListener before starting a manual sync, so its completion
            // decides between logout and retry.
            case SYNC_LOGOUT_TAG:
                SyncService.getInstance().addSyncCycleListener(syncCycleListener);
                SyncService.getInstance().syncManually(true);
                break;
            // Same sync-then-logout path as SYNC_LOGOUT_TAG.
            case RETRY_SYNC_TAG:
                SyncService.getInstance().addSyncCycleListener(syncCycleListener);
                SyncService.getInstance().syncManually(true);
                break;
        }
    }

    /**
     * Declining the rating for now resets the app rating state.
     */
    @Override
    public void onLaterSelected() {
        Application_Schoox.getInstance().getAppRating().reset();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the toolbar's navigation icon press; other items go to the
        // superclass.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Syncs the drawer indicator once restored state has been applied.
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    /**
     * Refreshes the notification dot and menu, runs queued offline requests, and shows any pending
     * Google Play services error once.
     */
    @Override
    public void onResume() {
        super.onResume();

        Utils.log("RESUME HOME");

        // Reapplies window margins each time the screen returns.
        Application_Schoox.getInstance().fixMargins(getWindow(), false);
        highlightBubbles();

        // menuRecyclerView is null when onCreate returned early, so the menu rebuild is skipped
        // then.
        if (menuRecyclerView != null) {
            initHomeMenu();
        }
        // Sends requests queued while offline.
        Utils_Offline.executePendingRequests();

        try {
            // A non-zero code means an error is waiting to be shown; it is reset to 0 below so it
            // appears only once.
            if (Utils.playServicesErrorDialogCode != 0) {
                // Google Play's own dialog is preferred; if it returns null, an app alert with the
                // connection error text is shown instead.
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(Utils.playServicesErrorDialogCode, thisContext, 69);
                if (dialog != null) {
                    dialog.show();
                } else {

                    SchooxAlertDialogFragment alertDialogFragment = new SchooxAlertDialogFragment
                            .Builder()
                            .setId(GOOGLE_PLAY_SERVICES_ERROR_TAG)
                            .setMessage(getString(R.string.connection_error_missing))
                            .setOk(Utils.getMobileText("OK"))
                            .build();

                    alertDialogFragment.show(getSupportFragmentManager(), GOOGLE_PLAY_SERVICES_ERROR_TAG);
                }

                // Reset even after the fallback alert, so later resumes do not repeat it.
                Utils.playServicesErrorDialogCode = 0;
            }
        } catch (Exception e) {
            Utils.log(e);
        }
    }

    /**
     * Saves lastAction, the highlighted row and the expanded menu sections for identifyFirstAction
     * and onCreate to restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("lastAction", lastAction);
        outState.putInt(SELECTED_MENU_ITEM_ID, selectedMenuItem);

        // If the adapter is missing or the read fails in any way, an empty list is saved so the
        // restore side still finds the key.
        try {
            Adapter_HomeMenu adapterHomeMenu = (Adapter_HomeMenu) menuRecyclerView.getAdapter();
            ArrayList<Integer> expandedSections = adapterHomeMenu.getExpandedSections();
            outState.putIntegerArrayList(EXPANDED_SECTIONS, expandedSections);
        } catch (Throwable e) {
            // Catches Throwable, so any error in the adapter read falls back to this empty list.
            outState.putIntegerArrayList(EXPANDED_SECTIONS, new ArrayList<Integer>());
        }
    }

    /**
     * Home page request for the library: a null id opens the personal library; an id opens that
     * synthetic category with a back-stack entry.
     */
    @Override
    public void onShowContent(String mainCategoryId) {

        if (mainCategoryId == null) {
            showPersonalContent();
        } else {
            showContent(true, mainCategoryId);
        }
    }

    /**
     * Home page shortcuts from here on add a back-stack entry, so back restores the home state
     * through onBackPressedCallback.
     */
    @Override
    public void onShowCourse() {
        showAcademyCourses(currentAcademy, true);
    }

    @Override
    public void onShowCurriculaListing() {
        showAcademyCurricula(currentAcademy, true);
    }

    /**
     * isAny false, so an existing Fragment_MyTraining just switches to curricula.
     */
    @Override
    public void onShowCurriculum() {
        showMyTrainingFeature(MY_CURRICULA_TAG, false, true);
    }

    @Override
    public void onShowEvent() {
        showMyTrainingFeature(MY_EVENTS_TAG, false, true);
    }

    @Override
    public void onShowGroup(boolean isMine) {
        showGroups(true, isMine);
    }

    /**
     * Opens the job training dashboard as a separate activity with the chosen filter and a flag
     * marking the home page as its origin.
     */
    @Override
    public void onShowJobTrainingDashboard(int selectedFilter) {
        Intent intent = new Intent(this, Activity_JobTrainingDashboard.class);
        intent.putExtra("selectedFilter", selectedFilter);
        intent.putExtra("fromHomePage", true);

        // The bundle is empty, so putExtras adds nothing.
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onShowJobTrainingListing() {
        showMyTrainingFeature(MY_JOB_TRAINING_TAG, false, true);
    }

    @Override
    public void onShowMyCourse() {
        showMyTrainingFeature(MY_COURSES_TAG, false, true);
    }

    @Override
    public void onShowMyDashboard() {
        showMyDashboard();
    }

    @Override
    public void onShowMyOnboarding() {
        showMyOnboarding();
    }

    /**
     * The generic My Training shortcut opens the courses feature.
     */
    @Override
    public void onShowMyTraining() {
        showMyTrainingFeature(MY_COURSES_TAG, false, true);
    }

    @Override
    public void onShowPoll() {
        showStandalonePolls(true);
    }

    @Override
    public void onShowWall() {
        showAcademyFeeds(true);
    }

    /**
     * After recreation the fragment manager restores the categories fragment, so it is looked up
     * again by tag to keep the field on the attached instance.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // May be null if the fragment has not been added yet.
        sideCategoriesFragment = (Fragment_Categories) getSupportFragmentManager().findFragmentByTag(Fragment_Categories.TAG);
    }

    /**
     * Rate: opens this app's store page. Decline: opens the feedback screen with academy id and
     * user name.
     */
    @Override
    public void onSubmitSelected(boolean rateApp) {
        if (rateApp) {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // These flags open the store page as a separate document with no history entry.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                // Fallback when no app handles the market scheme.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }

        } else {
            // When the user declines to rate, the feedback form opens with the academy id and name.
            Intent intent = new Intent(this, Activity_AppRatingFeedback.class);
            // The academy id and the user's full name are passed in the feedback state.
            intent.putExtra("state", new Activity_AppRatingFeedback.State(currentAcademy.getAcademyID(),
                    Utils.getUserFullName(thisContext)));
            startActivity(intent);
        }
    }

    @Override
    public void openProfile() {
        showProfile();
    }

    /**
     * Lets fragments change the static key, which affects tag lookups by the upload receiver, the
     * search tag and what is saved on recreation.
     */
    public void setLastAction(String lastAction) {
        Activity_Home.lastAction = lastAction;
    }

    /**
     * Sets the status bar colour and the two toolbar title lines; an empty title hides the whole
     * title container, which also removes the My Training switcher tap.
     */
    public void setTitle(String title, String subtitle) {
        Utils.setStatusBarColor(this, true);

        // Clears any drawable, such as the My Training arrow; callers that want it add it back
        // afterwards.
        centreTitleUpTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        centreTitleUpTextView.setText(title);
        centreTitleUpTextView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        // Hiding the container hides the subtitle line as well.
        centreTitleContainer.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        centreTitleDownTextView.setText(subtitle);
        centreTitleDownTextView.setVisibility(TextUtils.isEmpty(subtitle)
                ? View.GONE
                : View.VISIBLE);
    }

    /**
     * Called with an academy from outside this class; it refreshes the menu with DOWNLOADS
     * selected, then opens My Courses with isAny false, which reuses a Fragment_MyTraining already
     * shown.
     */
    public void showAcademyCoursesFromDownloads(S_Academy academy) {
        selectedMenuItem = Adapter_HomeMenu.DOWNLOADS;
        ((Adapter_HomeMenu) menuRecyclerView.getAdapter()).refresh();
        showMyTrainingFeature(MY_COURSES_TAG, false, false);
    }

    /**
     * Source-retention marker on openMyTraining's parameter. It lists no allowed values, so the
     * compiler checks nothing; the MY_TRAINING_* constants are the values in use.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MyTrainingMode {
    }

}
