/*
 * Shows the member listing fragment for one job training and opens Activity_JobTraining for the
 * member picked through onEmployeeSelected. The training id, title, evaluation flag and type come
 * from the launch extras the first time and from the saved bundle after recreation. Back removes a
 * visible fragment tagged "details", or else finishes the activity.
 */
package core.schoox.job_training_new;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.job_training_new.job_training_card.Activity_JobTraining;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;

public class Activity_JobTrainingMembers extends SchooxActivity implements Fragment_MembersListing.OnEmployeeListener {

    public static final String ARG_DETAILS = "details";
    public static final String ARG_ACTION_BAR_TITLE = "actionBarTitle";
    public static final String ARG_CAN_SEE_EVALUATION = "canSeeEvaluation";
    public static final String ARG_JT_TYPE = "jtType";

    private Application_Schoox application;
    private Activity_JobTrainingMembers thisActivity;
    private int jobTrainingId;
    /**
     * Stays 0 within this class; onEmployeeSelected passes it on as pastCompletions.
     */
    private int pastCompletionsCount = 0;
    private boolean isSecondFragmentVisible;
    private boolean loadsFirstTime;
    private boolean canSeeEvaluation;
    private String actionBarTitle;
    private int jtType;

    /**
     * The fragment under the "details" tag is cast to Fragment_JobTrainingTasks, so anything else
     * stored under that tag fails here. commitNow removes it before the handler returns.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            Fragment_JobTrainingTasks detailFragment = (Fragment_JobTrainingTasks) getSupportFragmentManager().findFragmentByTag("details");

            if (detailFragment != null && detailFragment.getUserVisibleHint()) {
                getSupportFragmentManager().beginTransaction().remove(detailFragment).commitNow();

            } else {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_member_job_training);

        // Registered with this activity as lifecycle owner, the callback is active only while the
        // activity is at least started and is removed when it is destroyed.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        if (savedInstanceState != null) {
            isSecondFragmentVisible = savedInstanceState.getBoolean("isSecondFragmentVisible");
            loadsFirstTime = savedInstanceState.getBoolean("loadsFirstTime");
            jobTrainingId = savedInstanceState.getInt("jtId");
            canSeeEvaluation = savedInstanceState.getBoolean("canSeeEvaluation");
            actionBarTitle = savedInstanceState.getString("actionBarTitle");
            jtType = savedInstanceState.getInt("jtType", 0);
        } else {
            // On a fresh launch getExtras must be non-null. jtId is read as an int, so the caller
            // must put an int extra.
            jobTrainingId = getIntent().getExtras().getInt("jtId");
            canSeeEvaluation = getIntent().getExtras().getBoolean("canSeeEvaluation");
            actionBarTitle = getIntent().getExtras().getString("actionBarTitle");
            jtType = getIntent().getExtras().getInt("jtType", 0);
        }

        application = (Application_Schoox) getApplication();
        thisActivity = this;

        initializeActionBar(actionBarTitle);

        // loadsFirstTime is false only on a fresh launch, because onSaveInstanceState always
        // writes true. After recreation the fragment manager restores the "listing" fragment
        // itself, and adding it again would duplicate it.
        if (!loadsFirstTime) {
            // The activity is passed in as the OnEmployeeListener that receives selections.
            Fragment_MembersListing memberListFragment = Fragment_MembersListing.newInstance("members", application.getCurrentAcademy().getAcademyID(), this.jobTrainingId, jtType, thisActivity);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            ft.add(R.id.content_frame, memberListFragment, "listing");
            ft.commitNow();
        }
    }

    @Override
    public void onEmployeeSelected(S_Member member) {
        Intent intent = new Intent(this, Activity_JobTraining.class);
        Bundle extras = new Bundle();
        // The id and jt_type are stored as longs although both fields are ints, so the receiving
        // activity has to read them with getLong.
        extras.putLong("id", jobTrainingId);
        extras.putLong("trainee_id", member.getId());
        extras.putLong("jt_type", jtType);
        extras.putInt("pastCompletions", pastCompletionsCount);
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("isSecondFragmentVisible", isSecondFragmentVisible);
        // Always true, so a recreated activity skips building the listing again.
        outState.putBoolean("loadsFirstTime", true);
        outState.putInt("jtId", jobTrainingId);
        outState.putBoolean("canSeeEvaluation", canSeeEvaluation);
        outState.putString("actionBarTitle", actionBarTitle);
        outState.putInt("jtType", jtType);
    }
}
