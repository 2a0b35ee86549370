/*
 * The screen starts from the intent extras, or from the saved state after recreation. It registers
 * a local broadcast receiver and runs loadCourse(true). Every load result goes through
 * onCardCourseResult into setData, which updates the fields, header, buttons and tabs, pushes the
 * card to the registered fragments and asks ViewModel_CourseCard for offline lectures. The
 * observer of those offline lectures redraws the steps and the download menu item. Opening a
 * lecture sets lectureOpened, so the next onResume syncs progress through the view model, and the
 * completed sync reloads the card. Enroll, drop-out and retake results also reload the card, and a
 * detected change in progress or enrollment makes onDestroy ask the home page to refresh.
 */
package core.schoox.course_card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.S_Course;
import core.schoox.S_CourseCertificate;
import core.schoox.assignments.Activity_Assignments;
import core.schoox.course_card.certificates_dialog.Dialog_Certificates;
import core.schoox.course_card.enrollRequests.Activity_SelectMember;
import core.schoox.db.offline.R_Lecture;
import core.schoox.events.eventBundle.Activity_EventBundle;
import core.schoox.events.eventCard.Activity_EventCard;
import core.schoox.exams.Activity_ExamInfoView2;
import core.schoox.home_page.Fragment_HomePage;
import core.schoox.job_training.Activity_Tasks;
import core.schoox.offline.course_card.Activity_CourseCardDownloads;
import core.schoox.players.Player;
import core.schoox.players.Player_Audio;
import core.schoox.players.WebsiteViewLollipop;
import core.schoox.polls.Activity_Poll;
import core.schoox.polls.S_Poll;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.vignettes.Activity_Vignette;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The course card: a header with the course image and title, then tabs for the course details,
 * its steps and, when the course has them, its discussions. The card is loaded from the server by
 * Network_CourseCard.GetCourseCard and handed to the tab fragments, which register themselves
 * here when they are created.
 *
 * Extras: "courseId" (int, required), "courseAcademyId" (long, the course's academy when it is not
 * the current one), "courseTitle", "imageUrl" (shown until the card arrives), "progress", "mode"
 * (1 enrolled, 2 not enrolled, 4 retake; replaced by the loaded card's state) and "coupon".
 */
public class Activity_CourseCard extends SchooxActivity implements
        Network_CourseCard.OnResultListener,
        Fragment_CourseDetail.OnDetailFragmentInteraction,
        Fragment_CourseLectures.OnLectureFragmentInteraction,
        Fragment_CourseActions.ActionListener,
        Dialog_Certificates.ActionListener,
        Dialog_DownloadDocumentLectures.ActionListener,
        Dialog_ScormNotice.ActionListener {

    /**
     * These keys are read from the intent in onCreate and are also written back under the same
     * names by onSaveInstanceState.
     */
    public static final String COURSE_ID = "courseId";
    public static final String COURSE_ACADEMY_ID = "courseAcademyId";
    public static final String COURSE_TITLE = "courseTitle";
    public static final String IMAGE_URL = "imageUrl";
    public static final String PROGRESS = "progress";
    public static final String MODE = "mode";
    public static final String COUPON = "coupon";

    /**
     * setData derives the mode from each loaded card and only ever produces one of these three
     * values. Retake wins over enrolled.
     */
    public static final int MODE_ENROLLED = 1;
    public static final int MODE_NOT_ENROLLED = 2;
    public static final int MODE_RETAKE = 4;

    /**
     * The tab ids double as the pager's stable item ids through their hashCode, so they must stay
     * distinct from one another.
     */
    private static final String TAB_DETAILS = "details";
    private static final String TAB_STEPS = "steps";
    private static final String TAB_DISCUSSIONS = "discussions";

    /**
     * The fields from courseId to coupon are filled from the extras first. After each load,
     * setData overwrites the title, image, progress and mode with the card's values.
     */
    private int courseId;
    private long courseAcademyId;
    private String courseTitle;
    private String imageUrl;
    private int progress;
    private int mode;
    private String coupon;

    private S_Course course;
    /**
     * Maps a lecture id to its offline record. The view model's LiveData replaces the whole map;
     * while it is empty the download menu item stays hidden.
     */
    private Map<Long, R_Lecture> offlineLectureIds = new HashMap<>();
    /**
     * Whether the progress or the enrollment changed here, so that the home page refreshes on
     * leaving.
     */
    private boolean courseChanged = false;
    /**
     * Whether a lecture was opened from the card since it was last shown.
     */
    private boolean lectureOpened = false;

    /**
     * These stay null until each fragment calls onFragmentRegistered, so every use of them is
     * guarded.
     */
    private Fragment_CourseDetail detailFragment;
    private Fragment_CourseLectures lecturesFragment;

    private ViewModel_CourseCard viewModel;

    private ProgressBar loadingBar;
    private ImageView courseImage;
    private TextView courseTitleView, emptyMessage, tvArchived;
    private LinearLayout emptyStateContainer, archivedLayout;
    private Button enrollButton, actionsButton;
    private ViewPager2 pager;
    private TabLayout tabLayout;
    private TabLayoutMediator tabLayoutMediator;
    /**
     * This list is shared by the pager adapter and the tab mediator, and its order is the page
     * order. It only grows: the discussions id is appended at most once.
     */
    private final ArrayList<String> tabs = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_card);

        // Saved state takes precedence over the intent. After recreation, mode, title and image
        // are therefore those of the last loaded card rather than the launch values.
        Bundle extras = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        if (extras == null) {
            extras = new Bundle();
        }
        courseId = extras.getInt(COURSE_ID);
        // 0 means the course belongs to the current academy; getAcademyId resolves that.
        courseAcademyId = extras.getLong(COURSE_ACADEMY_ID, 0);
        courseTitle = extras.getString(COURSE_TITLE, "");
        imageUrl = extras.getString(IMAGE_URL);
        progress = extras.getInt(PROGRESS);
        // With no mode extra, the screen starts as not enrolled and so opens on the details tab.
        mode = extras.getInt(MODE, MODE_NOT_ENROLLED);
        coupon = extras.getString(COUPON, "");
        // coupon is kept non-null because it is passed on to the enroll task and the assignments
        // screen.
        if (coupon == null) {
            coupon = "";
        }

        viewModel = new ViewModelProvider(this).get(ViewModel_CourseCard.class);
        viewModel.offlineLecturesByIdLiveData.observe(this, lectures -> {
            // A null value becomes an empty map. The steps are then redrawn with the new offline
            // state, and the menu is rebuilt so the download item's visibility follows the map.
            offlineLectureIds = lectures == null ? new HashMap<>() : (Map<Long, R_Lecture>) lectures;
            setLecturesResults();
            invalidateOptionsMenu();
        });
        // Progress that the players kept is sent when the member comes back from a lecture; the
        // card then shows what the server counted.
        viewModel.syncCompleteLiveData.observe(this, progress -> loadCourse(false));

        // The views must exist before loadCourse runs, because loadCourse shows the loading bar
        // and may switch to the empty state.
        initializeUi();

        IntentFilter filter = new IntentFilter();
        filter.addAction("update-course");
        filter.addAction("update-lecture");
        filter.addAction("update-exam");
        filter.addAction("update-poll");
        // The receiver is unregistered in onDestroy. It only reacts once a card has been loaded.
        LocalBroadcastManager.getInstance(this).registerReceiver(courseUpdateReceiver, filter);

        // true marks the first load; setData then never flags a change for the home page.
        loadCourse(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lectureOpened) {
            // The flag is cleared before syncing, so each return from a lecture syncs once. The
            // sync's completion reloads the card through syncCompleteLiveData.
            lectureOpened = false;
            viewModel.sync(courseId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_course_card, menu);
        // The SCORM save button from the shared menu is never shown on this screen.
        menu.findItem(R.id.close_and_save_scorm_button).setVisible(false);
        MenuItem download = menu.findItem(R.id.download);
        download.setTitle(Utils.getMobileText("Available Offline"));
        // The icon is tinted with the toolbar title colour so it matches the action bar theme.
        download.setIcon(Utils.colorDrawable(Application_Schoox.getInstance(), R.drawable.download_phone, Utils.getToolbarTitleColor()));
        // Offered when the course has lectures that may be downloaded (or are already).
        download.setVisible(course != null && !offlineLectureIds.isEmpty());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The downloads screen is built from the loaded card, so the item does nothing before a
        // card exists.
        if (item.getItemId() == R.id.download && course != null) {
            Intent intent = new Intent(this, Activity_CourseCardDownloads.class);
            intent.putExtra(Activity_CourseCardDownloads.STATE, new Activity_CourseCardDownloads.State(
                    Application_Schoox.getInstance().getCurrentAcademy(), course, Utils.getUserId()));
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed first, so no reload can start while the activity is being
        // destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(courseUpdateReceiver);
        // The home page shows course progress and enrollments, so it reloads when they changed.
        if (courseChanged) {
            // The flag and the broadcast are both set: the flag serves a home page that is not
            // running, and the broadcast reaches one that is.
            Application_Schoox.getInstance().setRefreshHomepage(true);
            Intent intent = new Intent(Fragment_HomePage.UPDATE_HOME_PAGE);
            intent.putExtra("refresh", true);
            LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).sendBroadcast(intent);
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current values are saved, including the mode derived from the last card, so a
        // recreated screen shows the same header and opening tab.
        outState.putInt(COURSE_ID, courseId);
        outState.putLong(COURSE_ACADEMY_ID, courseAcademyId);
        outState.putString(COURSE_TITLE, courseTitle);
        outState.putString(IMAGE_URL, imageUrl);
        outState.putInt(PROGRESS, progress);
        outState.putInt(MODE, mode);
        outState.putString(COUPON, coupon);
    }

    private void initializeUi() {
        initializeActionBar(Utils.getMobileText("Course"));
        loadingBar = findViewById(R.id.loading_bar);
        courseImage = findViewById(R.id.course_image);
        courseTitleView = findViewById(R.id.course_title);
        pager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tab_strip);
        emptyStateContainer = findViewById(R.id.empty_state_container);
        emptyMessage = findViewById(R.id.empty_state_text_view);
        emptyMessage.setText(Utils.getMobileText("No data to show"));
        archivedLayout = findViewById(R.id.archived_layout);
        tvArchived = findViewById(R.id.tv_archived);
        tvArchived.setText(Utils.getMobileText("Archived"));

        enrollButton = findViewById(R.id.enroll_button);
        // The enroll button stays hidden until setData decides whether the loaded card allows
        // enrolling.
        enrollButton.setVisibility(View.GONE);
        enrollButton.setOnClickListener(v -> enroll());

        actionsButton = findViewById(R.id.actions_button);
        actionsButton.setText(Utils.getMobileText("Actions"));
        // The actions button also waits for the card. The click still checks course, because
        // Fragment_CourseActions needs it.
        actionsButton.setVisibility(View.GONE);
        actionsButton.setOnClickListener(v -> {
            if (course != null) {
                // The current mode is passed so the actions sheet can match the member's
                // enrollment state.
                Fragment_CourseActions.newInstance(course, mode).show(getSupportFragmentManager(), Fragment_CourseActions.TAG);
            }
        });

        // The tabs are known before the card arrives; the discussions tab is added once the card
        // says the course has discussions.
        tabs.add(TAB_DETAILS);
        tabs.add(TAB_STEPS);
        // A limit of 3 around the current page makes the pager create every tab's fragment, even
        // those not shown. The detail and steps fragments therefore register early and receive the
        // card as soon as it arrives.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(new AdapterPager_CourseCard(this));
        // Each tab's title is looked up from the id at its position, so an appended discussions
        // tab gets its own title.
        tabLayoutMediator = new TabLayoutMediator(tabLayout, pager, (tab, position) -> tab.setText(getTabTitle(tabs.get(position))));
        tabLayoutMediator.attach();
        // Enrolled learners land on the steps, everyone else on the details.
        if (mode == MODE_ENROLLED || mode == MODE_RETAKE) {
            // Position 1 is TAB_STEPS in the list built just above.
            pager.setCurrentItem(1, false);
        }

        // Until the card arrives, the header shows the title and image from the extras, with the
        // archived banner hidden.
        fillHeader(imageUrl, courseTitle, false);
        loadingBar.setVisibility(View.VISIBLE);
    }

    private String getTabTitle(String tabId) {
        switch (tabId) {
            case TAB_STEPS:
                return Utils.getMobileText("Steps");
            case TAB_DISCUSSIONS:
                return Utils.getMobileText("Discussions");
            default:
                return Utils.getMobileText("Details");
        }
    }

    private void fillHeader(String url, String title, boolean isArchived) {
        // An empty or rejected URL is replaced with null, so Picasso makes no request and only the
        // placeholder shows.
        Picasso.get()
                .load(Utils.sanitizeString(url) == null ? null : url)
                .fit()
                .placeholder(R.drawable.course_pic)
                .error(R.drawable.course_pic)
                .into(courseImage);
        courseTitleView.setText(title);
        archivedLayout.setVisibility(isArchived ? View.VISIBLE : View.GONE);
    }

    private long getAcademyId() {
        // For example, courseAcademyId 0 falls back to the current academy's id, while 25 is used
        // as given.
        return courseAcademyId > 0 ? courseAcademyId : Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
    }

    /**
     * firstUpdate is passed back to onCardCourseResult: only the first load sets up the tabs.
     */
    private void loadCourse(boolean firstUpdate) {
        // When offline, a card that is already shown stays on screen. The empty state only appears
        // when nothing has loaded yet.
        if (!Utils.isNetworkAvailable()) {
            loadingBar.setVisibility(View.GONE);
            Utils.showErrorCrouton(this);
            if (course == null) {
                showEmptyState(Utils.getMobileText("No data to show"));
            }
            return;
        }
        loadingBar.setVisibility(View.VISIBLE);
        // The task reports back to this activity through the listener methods below and hands the
        // same firstUpdate to onCardCourseResult.
        addTask(new Network_CourseCard.GetCourseCard(courseId, this, firstUpdate)
                .execute(Utils.proxyDomain + "mobile/course_card.php?version=2&action=get_course_card&courseId="
                        + courseId
                        + "&acadId="
                        + getAcademyId()));
    }

    private void showEmptyState(String message) {
        emptyMessage.setText(message);
        emptyStateContainer.setVisibility(View.VISIBLE);
        // The empty state replaces the pager and the tabs; setData makes them visible again.
        pager.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
    }

    /**
     * Shows a loaded card: header, buttons, the discussions tab and the data of each tab fragment.
     */
    private void setData(S_Course result, boolean firstUpdate) {
        // A change is only detected on reloads that replace an existing card. For example,
        // progress going from 40 to 60, or enrolled going from false to true, sets courseChanged.
        // Nothing here ever clears it again.
        if (!firstUpdate && course != null && (course.getProgress() != result.getProgress() || course.isEnrolled() != result.isEnrolled())) {
            courseChanged = true;
        }
        course = result;
        courseTitle = course.getTitle();
        imageUrl = course.getImageURL();
        progress = (int) course.getProgress();
        // A course in retake mode gets MODE_RETAKE even while it is enrolled.
        mode = course.isRetakeMode() ? MODE_RETAKE : course.isEnrolled() ? MODE_ENROLLED : MODE_NOT_ENROLLED;

        emptyStateContainer.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
        // Retired courses show the archived banner too.
        fillHeader(imageUrl, courseTitle, course.isArchived() || course.isRetired());

        // Courses that need no enrollment and courses waiting for an approval show no button.
        boolean canEnroll = !course.isEnrolled() && course.isMustEnroll() && !course.isWaitingEnrollApproval()
                && !course.isArchived() && !course.isRetired() && Utils.sanitizeString(course.getEnrollUrl()) != null;
        enrollButton.setText(Utils.getMobileText("Enroll"));
        enrollButton.setVisibility(canEnroll ? View.VISIBLE : View.GONE);
        actionsButton.setVisibility(View.VISIBLE);

        // The discussions tab is appended once, as the last page. For example, with two tabs it is
        // inserted at position 2. The mediator rebuilds the tab strip from the adapter's change
        // notice.
        if (course.hasDiscussions() && !tabs.contains(TAB_DISCUSSIONS)) {
            tabs.add(TAB_DISCUSSIONS);
            pager.getAdapter().notifyItemInserted(tabs.size() - 1);
        }

        // A detail fragment that registers later receives the card in onFragmentRegistered
        // instead.
        if (detailFragment != null) {
            detailFragment.setResults(course);
        }
        setLecturesResults();

        // This is asked again after every load; the answer arrives through
        // offlineLecturesByIdLiveData.
        viewModel.requestOfflineLectures(Application_Schoox.getInstance().getCurrentAcademy(), course, Utils.getUserId());
    }

    private void setLecturesResults() {
        // The fragment must have a view before it can take data. If it does not, the call is
        // skipped, and registration or the next load calls this again.
        if (lecturesFragment == null || course == null || lecturesFragment.getView() == null) {
            return;
        }
        lecturesFragment.setResults(course.getSteps(), offlineLectureIds,
                mode, course.isManaged(), course.getID(),
                course.isPrerequisite(), course.isAllPrerequisitesCompleted(),
                course.isEnrolled(),
                course.isStudent(), course.isRetakeMode(),
                course.isTpLocked(), course.isMandatoryForTp(),
                course.getPrerequisiteForTpId() > 0, course.isArchived() || course.isRetired(),
                course.isUdemy(),
                course.isGo1(),
                course.isLinkedIn(), course.getImageURL());
    }

    private void enroll() {
        if (course == null) {
            return;
        }
        if (!Utils.isNetworkAvailable()) {
            Utils.showErrorCrouton(this);
            return;
        }
        // The button stays disabled until onEnrollCourseResult re-enables it, which blocks a
        // second request while one is running.
        enrollButton.setEnabled(false);
        addTask(new Network_CourseCard.EnrollCourse(this, coupon, course.getPrice(), course.hasAlreadyPaid(), courseId)
                .execute(course.getEnrollUrl()));
    }

    private void sendCourseBroadcast(String action) {
        // Every course broadcast sent from here also makes onDestroy refresh the home page.
        courseChanged = true;
        Intent intent = new Intent(action);
        intent.putExtra("courseId", courseId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * A lecture, exam or poll finished elsewhere, or the course was edited: the card is reloaded.
     */
    private final BroadcastReceiver courseUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Before the first card arrives, loadCourse(true) is still pending, so broadcasts are
            // ignored rather than starting a second load.
            if (course != null) {
                loadCourse(false);
            }
        }
    };

    //     ---------------------------------------------------
    //                    Network_CourseCard
    //     ---------------------------------------------------

    @Override
    public void onStartGetIp() {
    }

    @Override
    public void onStartLoading() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStatEnroll() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetIpResult(JSONObject ip) {
    }

    @Override
    public void onCheckAccessResult(String result) {
    }

    @Override
    public void onEnrollCourseResult(String result) {
        // A null result is a failure. "pending" means the enrollment awaits approval, and any
        // other text counts as enrolled. Both successful outcomes reload the card so its state and
        // buttons follow.
        loadingBar.setVisibility(View.GONE);
        enrollButton.setEnabled(true);
        if (result == null) {
            Utils.showErrorCrouton(this);
            return;
        }
        if (result.equals("pending")) {
            // The enrollment waits for an approval; the card shows that state after the reload.
            sendCourseBroadcast("enroll-course-pending");
            Utils.showCrouton(this, Utils.getMobileText("Your enrollment request has been sent"));
        } else {
            sendCourseBroadcast("enroll-course");
        }
        loadCourse(false);
    }

    @Override
    public void onCheckAddressResult(String result) {
    }

    @Override
    public void onRetakeResult(String result) {
        loadingBar.setVisibility(View.GONE);
        if (result == null) {
            Utils.showErrorCrouton(this);
            return;
        }
        // A retake changes the steps' state, so the card is loaded again.
        loadCourse(false);
    }

    @Override
    public void onDropOutTask(String result) {
        loadingBar.setVisibility(View.GONE);
        if (result == null) {
            Utils.showErrorCrouton(this);
            return;
        }
        // Other screens learn of the drop-out before the card reloads to show it.
        sendCourseBroadcast("dropout-course");
        loadCourse(false);
    }

    @Override
    public void onCardCourseResult(S_Course result, boolean firstUpdate) {
        loadingBar.setVisibility(View.GONE);
        if (result == null) {
            Utils.showErrorCrouton(this);
            // A failed reload keeps the card already shown; only a first load that fails shows the
            // empty state.
            if (course == null) {
                showEmptyState(Utils.getMobileText("No data to show"));
            }
            return;
        }
        setData(result, firstUpdate);
        // The loaded card is shared with other screens. This action is not one of the receiver's
        // actions, so sending it does not reload this screen again.
        Intent intent = new Intent("update-course-from-server");
        intent.putExtra("course", result);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onResultError(String error) {
        loadingBar.setVisibility(View.GONE);
        // With a card already shown, the error only appears as a crouton.
        if (course != null) {
            Utils.showCrouton(this, error);
            return;
        }
        // Without a card there is nothing to show, so the message closes the screen.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(error)
                .setPositiveButton(Utils.getMobileText("OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).create();
        // The dialog cannot be cancelled, so its OK button, which finishes the screen, is the only
        // way out.
        dialog.setCancelable(false);
        dialog.show();
        // The empty state is shown behind the dialog.
        showEmptyState(error);
    }

    @Override
    public void onEditCourse(S_CourseInfo course) {
    }

    @Override
    public void onCreateCourse(S_CourseInfo course) {
    }

    @Override
    public void onGetListsResult(S_CreateCourseLists result) {
    }

    //     ---------------------------------------------------
    //                    Fragment_CourseDetail
    //     ---------------------------------------------------

    @Override
    public void onFragmentRegistered(Fragment_CourseDetail f) {
        // The fragment can register before or after the card arrives. Here it covers the after
        // case, and setData covers the before case.
        detailFragment = f;
        if (course != null) {
            detailFragment.setResults(course);
        }
    }

    @Override
    public void onDropout() {
        // Without a drop-out URL there is nothing to call, so no dialog is shown.
        if (course == null || Utils.sanitizeString(course.getDropOutUrl()) == null) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(Utils.getMobileText("Are you sure you want to drop out of this course?"))
                .setPositiveButton(Utils.getMobileText("OK"), (d, which) -> {
                    d.dismiss();
                    if (!Utils.isNetworkAvailable()) {
                        Utils.showErrorCrouton(Activity_CourseCard.this);
                        return;
                    }
                    // The result arrives in onDropOutTask, which broadcasts the drop-out and
                    // reloads the card.
                    addTask(new Network_CourseCard.DropOutTask(Activity_CourseCard.this).execute(course.getDropOutUrl()));
                })
                .setNegativeButton(Utils.getMobileText("Cancel"), (d, which) -> d.dismiss())
                .create();
        dialog.show();
    }

    //     ---------------------------------------------------
    //                    Fragment_CourseLectures
    //     ---------------------------------------------------

    @Override
    public void onFragmentRegistered(Fragment_CourseLectures fragment) {
        lecturesFragment = fragment;
        setLecturesResults();
    }

    /**
     * Opens a step in its own screen. Returns the text to show when the step cannot be opened, or
     * null when it opened.
     */
    @Override
    public String onStepSelected(S_LectureAbstract step) {
        // Returning null means the fragment shows no message.
        if (course == null || step == null) {
            return null;
        }
        // The checks run in order: a locked step first, then enrollment (demo steps and managers
        // skip it), then mobile support, which is checked for lectures only.
        if (step.isDisabled()) {
            return Utils.sanitizeString(step.getDisabledReason()) != null ? step.getDisabledReason() : Utils.getMobileText("This step is locked");
        }
        if (!course.isEnrolled() && !step.isDemo() && !course.isManaged()) {
            return Utils.getMobileText("Please enroll to the course first");
        }
        if (!step.isMobileCompatible() && step instanceof S_CLecture) {
            return Utils.getMobileText("This lecture is not supported on mobile devices");
        }

        if (step instanceof S_CLecture) {
            // Only lectures set the flag, so only returning from a lecture syncs progress in
            // onResume.
            lectureOpened = true;
            openLecture((S_CLecture) step);
        } else if (step instanceof S_CExam) {
            openExam((S_CExam) step);
        } else if (step instanceof S_CPoll) {
            openPoll((S_CPoll) step);
        } else if (step instanceof S_CJobTraining) {
            openJobTraining((S_CJobTraining) step);
        } else if (step instanceof S_CInClassTraining) {
            openEvent((S_CInClassTraining) step);
        } else if (step instanceof S_CVignette) {
            // Vignettes are opened inline with the academy and user they belong to.
            Intent intent = new Intent(this, Activity_Vignette.class);
            intent.putExtra(Activity_Vignette.STATE, new Activity_Vignette.State(getAcademyId(), Utils.getUserId(), (S_CVignette) step));
            startActivity(intent);
        }
        return null;
    }

    /**
     * 1 when the lecture's materials opened, 2 when the lecture is disabled (the fragment then
     * shows the reason).
     */
    @Override
    public int onSupplementalSelected(S_CLecture lecture) {
        // A disabled lecture opens nothing; the fragment shows the reason.
        if (lecture.isDisabled()) {
            return 2;
        }
        Intent intent = new Intent(this, core.schoox.supplemental_materials.Activity_Supplemental.class);
        intent.putExtra(core.schoox.supplemental_materials.Activity_Supplemental.TAG_COURSE, courseId);
        intent.putExtra(core.schoox.supplemental_materials.Activity_Supplemental.TAG_LECTURE, lecture);
        startActivity(intent);
        return 1;
    }

    private void openLecture(S_CLecture lecture) {
        // A null category becomes "" and so falls through to the web view.
        String category = lecture.getCategory() == null ? "" : lecture.getCategory().toLowerCase();
        // Seeking ahead is allowed when the course permits it or when the lecture was already
        // completed.
        boolean fastForward = course.isFastForwardAllowed() || lecture.isCompleted();
        switch (category) {
            case "video":
            case "audio": {
                Bundle extras = new Bundle();
                extras.putInt("lecture_id", lecture.getLectureId());
                extras.putInt("lecture_index", lecture.getIncrementedIndex());
                extras.putFloat("lecture_time", (float) lecture.getTime());
                extras.putString("lecture_url", lecture.getUrl());
                extras.putString("lecture_title", lecture.getTitle());
                extras.putString("path", lecture.getPath());
                extras.putInt("courseid", courseId);
                extras.putBoolean("fast_forward", fastForward);
                extras.putBoolean("isOffline", false);
                extras.putLong("userId", Utils.getUserId());
                extras.putBoolean("isAudio", category.equals("audio"));
                extras.putSerializable("subtitles", lecture.getSubtitlesArray());
                // Both players get the same extras; isAudio tells them which kind the lecture is.
                Intent intent = new Intent(this, category.equals("audio") ? Player_Audio.class : Player.class);
                intent.putExtras(extras);
                startActivity(intent);
                break;
            }
            case "scorm":
                // The notice's "Don't show this again" stores showScormNotice as false.
                if (Utils.getAuthSettings(this).getBoolean("showScormNotice", true))
                    Dialog_ScormNotice.newInstance(this, lecture).show(getSupportFragmentManager(), Dialog_ScormNotice.TAG);
                else
                    startScorm(lecture);
                break;
            default:
                // Any other category, including an empty one, opens the lecture's URL in the web
                // view.
                openInWebView(lecture, lecture.getUrl());
                break;
        }
    }

    private void openInWebView(S_CLecture lecture, String url) {
        Bundle extras = new Bundle();
        extras.putString("url", url);
        extras.putString("lecture_type", lecture.getCategory());
        extras.putString("path", lecture.getPath());
        extras.putInt("course_id", courseId);
        extras.putInt("lecture_id", lecture.getLectureId());
        // The "nolecture" extra carries the lecture title for the web view.
        extras.putString("nolecture", lecture.getTitle());
        Intent intent = new Intent(this, WebsiteViewLollipop.class);
        intent.putExtras(extras);
        startActivity(intent);
    }

    private void openExam(S_CExam exam) {
        Bundle extras = new Bundle();
        // The "academy" extra is filled with the course title.
        extras.putString("academy", course.getTitle());
        extras.putBoolean(Activity_ExamInfoView2.ARG_IS_VIDEO_EXAM, exam.isVideoExam());
        extras.putSerializable("course", course);
        extras.putInt("examid", exam.getId());
        Intent intent = new Intent(this, Activity_ExamInfoView2.class);
        intent.putExtras(extras);
        startActivity(intent);
    }

    private void openPoll(S_CPoll step) {
        // A poll that is completed and has no stats to show is not opened.
        if (step.isCompleted() && !step.isShowStats()) {
            Utils.showCrouton(this, Utils.getMobileText("You have already completed this poll"));
            return;
        }
        S_Poll poll = new S_Poll();
        poll.setTitle(step.getTitle());
        poll.setPollId(step.getId());
        poll.setDescription(step.getDescription());
        poll.setQuestionsNum(step.getQuestionsNum());
        poll.setCompleted(step.isCompleted());
        poll.setShowStats(step.isShowStats());
        poll.setOpenEnded(step.isOpenEnded());
        // The poll screen is opened with index 0.
        poll.setIndex(0);
        poll.setCanTakePoll(step.isCanTakePoll());

        Intent intent = new Intent(this, Activity_Poll.class);
        intent.putExtra("poll", poll);
        startActivity(intent);
    }

    private void openJobTraining(S_CJobTraining training) {
        Bundle extras = new Bundle();
        extras.putBoolean("traineeRole", training.isTraineeRole());
        extras.putInt("trainingId", training.getId());
        extras.putString("trainingTitle", training.getTitle());
        extras.putBoolean("canseeevaluation", training.canSeeEvaluation());
        extras.putString("action_bar_title", course.getTitle());
        extras.putLong(Activity_Tasks.COURSE_ID, courseId);
        Intent intent = new Intent(this, Activity_Tasks.class);
        intent.putExtras(extras);
        startActivity(intent);
    }

    private void openEvent(S_CInClassTraining event) {
        Bundle bundle = new Bundle();
        Intent intent;
        // A bundle and a single event use different screens and different extra keys.
        if (event.isBundle()) {
            bundle.putInt("type", event.getType());
            bundle.putLong("master_id", event.getId());
            bundle.putInt("sequential_index", 0);
            intent = new Intent(this, Activity_EventBundle.class);
        } else {
            bundle.putInt("eventType", event.getType());
            bundle.putLong("eventId", event.getId());
            intent = new Intent(this, Activity_EventCard.class);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //     ---------------------------------------------------
    //                    Fragment_CourseActions
    //     ---------------------------------------------------

    @Override
    public void onInviteToEnroll(S_Course course) {
        // All three course actions share openAssignments. Only the type and the action constant
        // differ between them.
        openAssignments(course, Activity_Assignments.TYPE_INVITE_ENROLL_COURSE, Activity_Assignments.INVITE);
    }

    @Override
    public void onEditCourse(S_Course course) {
        Intent intent = new Intent(this, Activity_EditCourse.class);
        intent.putExtra("isCreate", false);
        intent.putExtra("courseId", course.getID());
        startActivity(intent);
    }

    @Override
    public void onAssignCourse(S_Course course) {
        openAssignments(course, Activity_Assignments.TYPE_COURSE, Activity_Assignments.ASSIGN);
    }

    @Override
    public void onUnassignCourse(S_Course course) {
        openAssignments(course, Activity_Assignments.TYPE_COURSE, Activity_Assignments.UNASSIGN);
    }

    @Override
    public void onSendAnnouncement(S_Course course) {
        Intent intent = new Intent(this, Activity_CourseAnnouncement.class);
        intent.putExtra(Activity_CourseAnnouncement.ANNOUNCEMENT_TYPE, Activity_CourseAnnouncement.COURSE_ANNOUNCEMENT);
        intent.putExtra(Activity_CourseAnnouncement.COURSE_ID, course.getID());
        startActivity(intent);
    }

    @Override
    public void onViewCertificate(S_Course course) {
        Dialog_Certificates.newInstance(course.getID()).show(getSupportFragmentManager(), "Dialog_Certificates");
    }

    @Override
    public void onDropOutCourse(S_Course course) {
        // This uses the same confirmation and drop-out URL as the detail tab.
        onDropout();
    }

    @Override
    public void onStepConfigurator(S_Course course) {
        Intent intent = new Intent(this, Activity_StepsConfigurator.class);
        intent.putExtra("courseId", course.getID());
        startActivity(intent);
    }

    @Override
    public void onPendingEnrollmentRequests(S_Course course) {
        openSelectMember(course);
    }

    @Override
    public void onDownloadDocumentLectures(S_Course course) {
        ArrayList<S_CLecture> lectures = new ArrayList<>();
        // Only lectures that are files are offered for download.
        for (S_LectureAbstract step : course.getSteps()) {
            if (step instanceof S_CLecture && ((S_CLecture) step).isFile()) {
                lectures.add((S_CLecture) step);
            }
        }
        Dialog_DownloadDocumentLectures.newInstance(lectures).show(getSupportFragmentManager(), "Dialog_DownloadDocumentLectures");
    }

    /**
     * The members screen of the course for one job: the type and action choose its mode (invite
     * to enroll, assign, unassign) and the request it sends.
     */
    private void openAssignments(S_Course course, String type, String action) {
        Intent intent = new Intent(this, Activity_Assignments.class);
        intent.putExtra(Activity_Assignments.ARG_TYPE, type);
        intent.putExtra(Activity_Assignments.ARG_ACTION, action);
        // The course id is widened to long for this extra.
        intent.putExtra(Activity_Assignments.ARG_COURSE_ID, (long) course.getID());
        intent.putExtra(Activity_Assignments.ARG_COUPON, coupon);
        intent.putExtra(Activity_Assignments.ARG_PAGE_PARAM_DROPDOWN, course.getInvitePageParamForDropdown());
        startActivity(intent);
    }

    /**
     * The course's pending enrollment requests.
     */
    private void openSelectMember(S_Course course) {
        Intent intent = new Intent(this, Activity_SelectMember.class);
        // This is the course's own academy, which may differ from the current one.
        intent.putExtra(Activity_SelectMember.ACADEMY_ID, getAcademyId());
        intent.putExtra(Activity_SelectMember.COURSE_ID, course.getID());
        startActivity(intent);
    }

    //     ---------------------------------------------------
    //                    dialogs
    //     ---------------------------------------------------

    @Override
    public void onCertificateSelected(S_CourseCertificate certificate) {
        Bundle extras = new Bundle();
        extras.putString("url", certificate.getUrl());
        extras.putString("nolecture", Utils.getMobileText("Certificate"));
        Intent intent = new Intent(this, WebsiteViewLollipop.class);
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public void onDownloadDocumentLecturesSelected(S_CLecture lecture) {
        // The download URL is used when there is one; otherwise the lecture's URL is opened.
        openInWebView(lecture, Utils.sanitizeString(lecture.getDownloadUrl()) != null ? lecture.getDownloadUrl() : lecture.getUrl());
    }

    @Override
    public void startScorm(S_CLecture lecture) {
        // The engine URL is used only for engine lectures that have a non-empty one; every other
        // case opens the lecture's URL.
        openInWebView(lecture, lecture.isScormEngine() && Utils.sanitizeString(lecture.getScormEngineUrl()) != null ? lecture.getScormEngineUrl() : lecture.getUrl());
    }

    /**
     * One page per tab id. The detail and steps fragments register themselves with the activity
     * through onFragmentRegistered, which hands them the loaded card.
     */
    private class AdapterPager_CourseCard extends FragmentStateAdapter {

        AdapterPager_CourseCard(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public int getItemCount() {
            // The count follows the tab list, so appending the discussions id adds a page.
            return tabs.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids come from the tab id rather than the position. The details and steps pages
            // therefore keep their fragments when a tab is appended.
            return tabs.get(position).hashCode();
        }

        @Override
        public boolean containsItem(long itemId) {
            // This must agree with getItemId: only ids of tabs still in the list count as present.
            for (String tab : tabs) {
                if (tab.hashCode() == itemId) {
                    return true;
                }
            }
            return false;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            switch (tabs.get(position)) {
                case TAB_STEPS:
                    return Fragment_CourseLectures.newInstance();
                case TAB_DISCUSSIONS:
                    // The discussions fragment takes the enrollment, archived state and pending
                    // topic count from the card as they are when it is created. This adapter does
                    // not pass later reloads to it.
                    return Fragment_Topics.newInstance(courseId, 0, course != null && course.isEnrolled(),
                            course != null && (course.isArchived() || course.isRetired()),
                            course != null ? course.getPendingTopics() : 0);
                default:
                    // Any other tab id, including TAB_DETAILS, gets the detail fragment.
                    return Fragment_CourseDetail.newInstance();
            }
        }
    }
}
