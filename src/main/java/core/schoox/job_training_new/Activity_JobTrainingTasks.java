/*
 * Opens the task screen for one member's job training. It reads the training and member details
 * from the launch extras, or from the saved bundle after recreation, then places a
 * Fragment_JobTrainingTasks built from them in content_frame. onSaveInstanceState writes the same
 * values back under the same keys.
 */
package core.schoox.job_training_new;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;

public class Activity_JobTrainingTasks extends SchooxActivity {
    /**
     * onCreate and onSaveInstanceState use string literals equal to these constants, so renaming a
     * key means changing both the constant and those literals.
     */
    public static final String JOB_TRAINING_ID = "jtId";
    public static final String JOB_TRAINING_TYPE = "jtType";
    public static final String JOB_TRAINING_TITLE = "jtTitle";
    public static final String CAN_SEE_EVALUATION = "canSeeEvaluation";
    public static final String MEMBER_NAME = "memberName";
    public static final String MEMBER_PHOTO = "memberPhoto";
    public static final String PAST_COMPLETIONS = "pastCompletionCount";
    public static final String ACTION_BAR_TITLE = "actionBarTitle";
    public static final String COURSE_ID = "courseId";
    public static final String MEMBER_ID = "memberId";
    public static final String TASKS = "tasks";
    private Application_Schoox application;

    private String jobTrainingTitle;
    private String actionBarTitle;
    private String memberPhoto;
    private String memberName;
    private boolean canSeeEvaluation;
    private int jobTrainingId;
    private long memberId;
    private int jtType;

    private int pastCompletionsCount;

    /**
     * Android creates activities through a public no-argument constructor, so this must stay
     * public.
     */
    public Activity_JobTrainingTasks() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_job_training_dashboard);
        // After recreation every value comes from the bundle that onSaveInstanceState wrote.
        // Missing keys give 0, false or null, and jtType explicitly gives 0.
        if (savedInstanceState != null) {
            this.jobTrainingId = savedInstanceState.getInt("jtId");
            this.jobTrainingTitle = savedInstanceState.getString("jtTitle");
            this.actionBarTitle = savedInstanceState.getString("actionBarTitle");
            this.canSeeEvaluation = savedInstanceState.getBoolean("canSeeEvaluation");
            this.memberName = savedInstanceState.getString("memberName");
            this.memberPhoto = savedInstanceState.getString("memberPhoto");
            this.pastCompletionsCount = savedInstanceState.getInt("pastCompletionCount");
            this.memberId = savedInstanceState.getLong("memberId");
            this.jtType = savedInstanceState.getInt("jtType", 0);
        } else {
            // On a fresh launch getExtras must be non-null. jtId and pastCompletionCount are read
            // as ints and memberId as a long, so the caller must put extras of exactly those
            // types.
            this.jobTrainingId = this.getIntent().getExtras().getInt("jtId");
            this.jobTrainingTitle = this.getIntent().getExtras().getString("jtTitle");
            this.actionBarTitle = this.getIntent().getExtras().getString("actionBarTitle");
            this.canSeeEvaluation = this.getIntent().getExtras().getBoolean("canSeeEvaluation");
            this.memberName = this.getIntent().getExtras().getString("memberName");
            this.memberPhoto = this.getIntent().getExtras().getString("memberPhoto");
            this.pastCompletionsCount = this.getIntent().getExtras().getInt("pastCompletionCount");
            this.memberId = this.getIntent().getExtras().getLong("memberId");
            this.jtType = this.getIntent().getExtras().getInt("jtType", 0);
        }

        this.application = (Application_Schoox) this.getApplication();
        this.initializeActionBar(this.actionBarTitle);
        FragmentManager fm = this.getSupportFragmentManager();
        // A new fragment is built on every onCreate, including after recreation, from the current
        // academy's id and the restored values.
        Fragment_JobTrainingTasks tasksFragment = Fragment_JobTrainingTasks.newInstance(this.application.getCurrentAcademy().getAcademyID(), this.memberId, this.jobTrainingId, this.memberName, this.memberPhoto, this.pastCompletionsCount, this.actionBarTitle, false, this.jtType);
        FragmentTransaction ft = fm.beginTransaction();
        // replace, rather than add, swaps out any fragment the fragment manager restored into
        // content_frame, so recreation does not stack two task fragments.
        ft.replace(R.id.content_frame, tasksFragment, "tasks");
        // commitNow attaches the fragment before onCreate returns.
        ft.commitNow();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Every field read in onCreate is written here, including jtTitle and canSeeEvaluation,
        // which the fragment is not given.
        outState.putInt("jtId", this.jobTrainingId);
        outState.putString("jtTitle", this.jobTrainingTitle);
        outState.putString("actionBarTitle", this.actionBarTitle);
        outState.putBoolean("canSeeEvaluation", this.canSeeEvaluation);
        outState.putString("memberName", this.memberName);
        outState.putString("memberPhoto", this.memberPhoto);
        outState.putInt("pastCompletionCount", this.pastCompletionsCount);
        outState.putLong("memberId", this.memberId);
        outState.putInt("jtType", this.jtType);
    }
}
