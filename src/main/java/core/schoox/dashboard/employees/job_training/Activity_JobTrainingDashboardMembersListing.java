/*
 * Shows the members listing of one job training on its own screen. On first creation the training
 * details come from the intent extras, and after recreation from saved state. selectedFilter is
 * always taken from the intent. A listing fragment is added under tag listing only when none
 * exists yet, so a restored one is kept. onSaveInstanceState writes the details back, together
 * with loadsFirstTime set to true.
 */
package core.schoox.dashboard.employees.job_training;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;

public class Activity_JobTrainingDashboardMembersListing extends SchooxActivity {

    private int jobTrainingId;
    private String jobTrainingPhoto;
    private String jobTrainingName;
    private Application_Schoox application;
    private boolean loadsFirstTime;
    private int jobTrainingTasks, jtType;
    private long courseId;
    public static final String JOB_TRAINING_ID = "jobTrainingId";
    public static final String JOB_TRAINING_TASKS = "jobTrainingTasks";
    public static final String JOB_TRAINING_PHOTO = "jobTrainingPhoto";

    public static final String JOB_TRAINING_NAME = "jobTrainingName";
    public static final String ARG_JT_TYPE = "jtType";
    public static final String ARG_OPEN_FROM_HOME_PAGE = "openFromHomePage";
    public static final String COURSE_ID = "courseId";
    public static final String ARG_SELECTED_FILTER = "selectedFilter";
    private boolean openFromHomePage;
    private int selectedFilter;

    /**
     * Filter codes passed to the listing fragment; Activity_JobTrainingDashboard also uses
     * FILTER_ALL as its default.
     */
    public static final int FILTER_ALL = 0;
    public static final int FILTER_TRAINERS_PENDING_TASKS = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_dashboard_members);
        application = (Application_Schoox) getApplication();
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // With no extras every field keeps its default: id, tasks, course id and type are 0,
            // the strings are null and openFromHomePage is false.
            if (extras != null) {
                jobTrainingPhoto = extras.getString(JOB_TRAINING_PHOTO);
                jobTrainingName = extras.getString(JOB_TRAINING_NAME);
                jobTrainingId = extras.getInt(JOB_TRAINING_ID);
                jobTrainingTasks = extras.getInt(JOB_TRAINING_TASKS);
                courseId = extras.getLong(COURSE_ID);
                openFromHomePage = extras.getBoolean(ARG_OPEN_FROM_HOME_PAGE, false);
                // jtType defaults to 0 when the extra is missing.
                jtType = extras.getInt(ARG_JT_TYPE, 0);
            }
        } else {
            jobTrainingPhoto = savedInstanceState.getString(JOB_TRAINING_PHOTO);
            jobTrainingName = savedInstanceState.getString(JOB_TRAINING_NAME);
            jobTrainingId = savedInstanceState.getInt(JOB_TRAINING_ID);
            jobTrainingTasks = savedInstanceState.getInt(JOB_TRAINING_TASKS);
            courseId = savedInstanceState.getLong(COURSE_ID);
            loadsFirstTime = savedInstanceState.getBoolean("loadsFirstTime");
            openFromHomePage = savedInstanceState.getBoolean(ARG_OPEN_FROM_HOME_PAGE, false);
            jtType = savedInstanceState.getInt(ARG_JT_TYPE, 0);
        }

        // The filter is read from the intent, not saved. Without it, opening from the home page shows
        // trainers' pending tasks (4); otherwise it shows all (0). After a restore it is read again
        // from the intent.
        selectedFilter = getIntent().getIntExtra(ARG_SELECTED_FILTER, openFromHomePage ? FILTER_TRAINERS_PENDING_TASKS : FILTER_ALL);
        // The title is the training name, which is null when no extras were given.
        initializeActionBar(jobTrainingName);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragment under this tag,
        // and checking for it keeps a second copy from being stacked.
        if (fragmentManager.findFragmentByTag("listing") == null) {
            // The last argument is false, where the two-pane activity passes its tablet flag.
            Fragment_JobTrainingDashboardMembersListing jobTrainingDashboardMembersListing = Fragment_JobTrainingDashboardMembersListing.newInstance("members", application.getCurrentAcademy().getAcademyID(), jobTrainingId, jobTrainingTasks, jobTrainingName, jobTrainingPhoto, courseId, openFromHomePage, jtType, selectedFilter, false);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.content_frame, jobTrainingDashboardMembersListing, "listing");
            transaction.commitNow();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // selectedFilter is not saved because onCreate reads it again from the intent.
        super.onSaveInstanceState(outState);
        outState.putInt(JOB_TRAINING_ID, jobTrainingId);
        outState.putString(JOB_TRAINING_PHOTO, jobTrainingPhoto);
        outState.putString(JOB_TRAINING_NAME, jobTrainingName);
        outState.putInt(JOB_TRAINING_TASKS, jobTrainingTasks);
        outState.putLong(COURSE_ID, courseId);
        // Always saved as true, so every restore reads true.
        outState.putBoolean("loadsFirstTime", true);
        outState.putBoolean(ARG_OPEN_FROM_HOME_PAGE, openFromHomePage);
        outState.putInt(ARG_JT_TYPE, jtType);
    }
}
