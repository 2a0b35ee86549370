/*
 * Shows, for one skill and one user, each job's proficiency levels as a list of jobs with a nested
 * list of levels under each. On creation it reads the skill and user ids from saved state or from
 * the intent extras, then starts a background request. On success it hides the loading bar and
 * hands the parsed jobs to the outer adapter, which builds one inner adapter per job row. The ids
 * are written back on save, so a recreated screen requests the same data.
 */
package core.schoox.skillsManualAssessment.proficiencyLevels;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_ProficiencyLevels extends SchooxActivity {

    /**
     * These keys serve both the launching intent's extras and the saved instance state, so callers
     * must put skillId as an int and userId as a long.
     */
    public static final String ARG_SKILL_ID = "skillId";
    public static final String ARG_USER_ID = "userId";

    private int skillId;
    private long userId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proficiency_levels);
        initializeActionBar(Utils.getMobileText("Proficiency Levels Info"));
        addXButton();

        Bundle params = getIntent().getExtras();
        // Saved state takes precedence over the intent extras. When neither is present, both ids
        // stay 0 and the request is still sent with those values.
        if (savedInstanceState != null) {
            skillId = savedInstanceState.getInt(ARG_SKILL_ID);
            userId = savedInstanceState.getLong(ARG_USER_ID);
        } else if (params != null) {
            skillId = params.getInt(ARG_SKILL_ID);
            userId = params.getLong(ARG_USER_ID);
        }

        // This must run after the ids are assigned, because the task's constructor copies skillId
        // and userId when it is created.
        getProficiencyLevels();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_SKILL_ID, skillId);
        outState.putLong(ARG_USER_ID, userId);
    }

    private void getProficiencyLevels() {
        new Network_ProficiencyLevels.GetProficiencyLevels(
                callbackGetProficiencyLevels,
                Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(),
                skillId,
                userId
        ).execute();
    }

    /**
     * The task invokes this callback on the main thread after the request ends. Only the success
     * path touches the UI; failure and cancel leave the screen as it is.
     */
    private Network_ProficiencyLevels.CallbackGetProficiencyLevels<Response_ProficiencyLevelsInfo, Object> callbackGetProficiencyLevels = new Network_ProficiencyLevels.CallbackGetProficiencyLevels<Response_ProficiencyLevelsInfo, Object>() {
        @Override
        public void onSuccess(AsyncTask task, Response_ProficiencyLevelsInfo result) {
            findViewById(R.id.loading_bar).setVisibility(View.GONE);
            initialize(result);
        }

        @Override
        public void onFail(AsyncTask task, Object error) {
        }

        @Override
        public void onCancel(AsyncTask task) {
        }
    };

    /**
     * The adapter drops jobs that have no levels inside setData, so the list can show fewer rows
     * than the response holds.
     */
    private void initialize(Response_ProficiencyLevelsInfo response) {
        Adapter_ProficiencyLevels adapter = new Adapter_ProficiencyLevels();
        adapter.setData(response.getJobs());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVisibility(View.VISIBLE);
    }
}
