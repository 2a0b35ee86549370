/*
 * Shows the on-the-job training dashboard as a list, and as a list with a detail pane when the
 * layout has content_frame_second. The selection (id, task count, name, photo, course id, type),
 * the filter and fromHomePage come from saved state when present and otherwise from the intent,
 * and onSaveInstanceState writes them back. setFirstFrame installs the list fragment with this
 * activity as its listener. When the list reports a pick through onJobTrainingSelected,
 * setSecondFrame stores it, splits the width and shows a members listing in the second frame.
 * setSecondFrame must run after setFirstFrame, because it hands the new listing to the list
 * fragment.
 */
package core.schoox.dashboard.employees.job_training;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_FirebaseAnalytics;

public class Activity_JobTrainingDashboard extends SchooxActivity implements Fragment_JobTrainingDashboard.OnJobTrainingListener {

    /**
     * A jobTrainingId of 0 means nothing is selected, and then no detail pane is opened on start.
     */
    private int jobTrainingId, jtType;
    private int jobTrainingTasks;
    private long courseId;
    private String jobTrainingName;
    private String jobTrainingPhoto;
    private Application_Schoox application;
    private Activity_JobTrainingDashboard thisActivity;
    private FrameLayout masterFrame;
    private FrameLayout detailsFrame;
    private boolean tabletMode;
    public static final String JOB_TRAINING_ID = "jobTrainingId";
    public static final String JOB_TRAINING_TASKS = "jobTrainingTasks";
    public static final String JOB_TRAINING_NAME = "jobTrainingName";
    public static final String JOB_TRAINING_PHOTO = "jobTrainingPhoto";
    public static final String COURSE_ID = "courseId";
    public static final String LISTING = "listing";
    public static final String ARG_JOB_TRAINING_TYPE = "jtType";
    public static final String ARG_SELECTED_FILTER = "selectedFilter";
    public static final String ARG_FROM_HOME_PAGE = "fromHomePage";
    private Fragment_JobTrainingDashboard fragmentJobTrainingDashboard;
    private boolean fromHomePage;
    /**
     * Starts as FILTER_ALL (0) until onCreate reads the intent or saved state.
     */
    private int selectedFilter = Activity_JobTrainingDashboardMembersListing.FILTER_ALL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_training_dashboard);

        Bundle bundle = new Bundle();
        bundle.putString("selected_screen", "reporting_skill_evaluations");
        Utils_FirebaseAnalytics.sendFirebaseEvent("pathway_screen", bundle);

        // Saved state wins over the intent, so a selection made after launch through
        // setSecondFrame survives recreation.
        if (savedInstanceState != null) {
            jobTrainingId = savedInstanceState.getInt(JOB_TRAINING_ID);
            jobTrainingTasks = savedInstanceState.getInt(JOB_TRAINING_TASKS);
            jobTrainingName = savedInstanceState.getString(JOB_TRAINING_NAME);
            // The photo falls back to an empty string here; from the intent it may be null, which
            // is handled before setSecondFrame is called.
            jobTrainingPhoto = savedInstanceState.getString(JOB_TRAINING_PHOTO, "");
            courseId = savedInstanceState.getLong(COURSE_ID);
            jtType = savedInstanceState.getInt(ARG_JOB_TRAINING_TYPE, 0);
            selectedFilter = savedInstanceState.getInt(ARG_SELECTED_FILTER, Activity_JobTrainingDashboardMembersListing.FILTER_ALL);
            fromHomePage = savedInstanceState.getBoolean(ARG_FROM_HOME_PAGE, false);
        } else {
            jobTrainingId = getIntent().getIntExtra(JOB_TRAINING_ID, 0);
            jobTrainingTasks = getIntent().getIntExtra(JOB_TRAINING_TASKS, 0);
            jobTrainingName = getIntent().getStringExtra(JOB_TRAINING_NAME);
            jobTrainingPhoto = getIntent().getStringExtra(JOB_TRAINING_PHOTO);
            courseId = getIntent().getLongExtra(COURSE_ID, 0);
            jtType = getIntent().getIntExtra(ARG_JOB_TRAINING_TYPE, 0);
            selectedFilter = getIntent().getIntExtra(ARG_SELECTED_FILTER, Activity_JobTrainingDashboardMembersListing.FILTER_ALL);
            fromHomePage = getIntent().getBooleanExtra(ARG_FROM_HOME_PAGE, false);
        }

        application = (Application_Schoox) getApplication();
        thisActivity = this;
        masterFrame = (FrameLayout) findViewById(R.id.content_frame);
        // The second frame only exists in the tablet layout
        if (findViewById(R.id.content_frame_second) != null) {
            detailsFrame = (FrameLayout) findViewById(R.id.content_frame_second);
            // tabletMode stays false when the second frame is absent.
            tabletMode = true;
        }

        // Both branches install the list, but only the two-pane layout reopens the detail.
        // Example: after choosing id 12 and rotating a tablet, the list is rebuilt and the detail
        // for 12 is opened again.
        if (tabletMode) {
            setFirstFrame();
            if (jobTrainingId != 0) {
                setSecondFrame(jobTrainingId, jobTrainingTasks, jobTrainingName, jobTrainingPhoto != null ? jobTrainingPhoto : "", courseId, jtType);
            }
        } else {
            setFirstFrame();
        }

        initializeActionBar(Utils.getMobileText("On-the-Job Training dashboard"));
    }

    private void setFirstFrame() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // There is no saved-state check and the fragment is replaced rather than added, so on
        // recreation the restored list is swapped for a new one and the field always points at the
        // list being shown.
        fragmentJobTrainingDashboard = Fragment_JobTrainingDashboard.newInstance("members", application.getCurrentAcademy().getAcademyID(), tabletMode, selectedFilter, thisActivity);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_frame, fragmentJobTrainingDashboard, LISTING);
        transaction.commitNow();
    }

    private void setSecondFrame(int jobTrainingId, int jobTrainingTasks, String jobTrainingName, String jobTrainingPhoto, long courseId, int jobTrainingType) {
        this.jobTrainingId = jobTrainingId;
        this.jobTrainingTasks = jobTrainingTasks;
        this.jobTrainingName = jobTrainingName;
        this.jobTrainingPhoto = jobTrainingPhoto;
        this.courseId = courseId;
        this.jtType = jobTrainingType;

        // Width 0 with weight 0.5 gives each frame half of the parent's width. Both frames receive
        // this one object, so the margins set below apply to both alike; the casts hold because
        // LinearLayout.LayoutParams extends MarginLayoutParams.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);

        // When opened from the home page the listing is forced to FILTER_ALL. Example:
        // fromHomePage true with selectedFilter 4 passes 0. The open-from-home argument is always
        // false here.
        Fragment_JobTrainingDashboardMembersListing jobTrainingDashboardMembersListing = Fragment_JobTrainingDashboardMembersListing.newInstance("members", application.getCurrentAcademy().getAcademyID(), jobTrainingId, jobTrainingTasks, jobTrainingName, jobTrainingPhoto, courseId, false, jobTrainingType, fromHomePage ? Activity_JobTrainingDashboardMembersListing.FILTER_ALL : selectedFilter, tabletMode);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        masterFrame.setLayoutParams(params);
        ViewGroup.MarginLayoutParams layoutParamsMaster = (ViewGroup.MarginLayoutParams) masterFrame.getLayoutParams();
        // Each frame gets a margin of Utils.dp(10) on all four sides.
        layoutParamsMaster.setMargins(Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10));
        detailsFrame.setLayoutParams(params);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) detailsFrame.getLayoutParams();
        layoutParams.setMargins(Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10));
        masterFrame.setLayoutParams(layoutParamsMaster);
        detailsFrame.setLayoutParams(layoutParams);
        transaction.replace(R.id.content_frame_second, jobTrainingDashboardMembersListing, "details");
        // The detail frame is made visible only here, so until the first selection it keeps the
        // visibility the layout gives it.
        detailsFrame.setVisibility(View.VISIBLE);
        transaction.commitNow();
        // Links the new listing to the list fragment; this needs fragmentJobTrainingDashboard,
        // which setFirstFrame sets.
        fragmentJobTrainingDashboard.setSecondFragment(jobTrainingDashboardMembersListing);
    }

    @Override
    public void onJobTrainingSelected(S_JobTraining obj) {
        // Maps the picked item's getters to the selection fields in order, with the thumb used as
        // the photo.
        setSecondFrame(obj.getJobTrainingId(), obj.getTasksCount(), obj.getName(), obj.getThumb(), obj.getCourseId(), obj.getJtType());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current selection, which setSecondFrame updates, so a restore reopens the last
        // pick rather than the one the activity was launched with.
        outState.putInt(JOB_TRAINING_ID, jobTrainingId);
        outState.putInt(JOB_TRAINING_TASKS, jobTrainingTasks);
        outState.putString(JOB_TRAINING_NAME, jobTrainingName);
        outState.putString(JOB_TRAINING_PHOTO, jobTrainingPhoto);
        outState.putLong(COURSE_ID, courseId);
        outState.putInt(ARG_JOB_TRAINING_TYPE, jtType);
        outState.putInt(ARG_SELECTED_FILTER, selectedFilter);
        outState.putBoolean(ARG_FROM_HOME_PAGE, fromHomePage);

    }
}
