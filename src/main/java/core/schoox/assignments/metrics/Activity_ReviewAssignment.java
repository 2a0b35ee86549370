/*
 * Shows the chosen employees and skills for a last check, then sends a single assign or unassign
 * request covering all of them. onCreate loads both lists and the action from the intent or saved
 * state. initialize fills two read-only lists and points the single button at assignMetrics or
 * unassignMetrics, depending on the action. A successful request shows the server's alert text in
 * a dialog, and confirming that dialog ends the activity with RESULT_OK. When a response arrives
 * after state was saved, its alert waits in pendingAlert and is shown from onResumeFragments.
 */
package core.schoox.assignments.metrics;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.job_training.S_AcadMember;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class Activity_ReviewAssignment extends SchooxActivity implements SchooxAlertDialogFragment.DialogActionListener {

    /**
     * Serves as both the dialog id and the fragment tag; onDialogActionClicked recognises the
     * response dialog by it.
     */
    public static final String DIALOG_RESPONSE_MESSAGE = "dialogResponseMessage";
    public static final String ARG_SELECTED_EMPLOYEES = "selectedEmployees";
    public static final String ARG_SELECTED_METRICS = "selectedMetrics";
    public static final String ARG_ACTION = "action";
    private ArrayList<S_AcadMember> selectedEmployees = new ArrayList<>();
    private ArrayList<S_Metric> selectedMetrics = new ArrayList<>();
    private String action;
    /**
     * Holds an alert that could not be shown yet; null means nothing is waiting.
     */
    private String pendingAlert;
    /**
     * Both listeners are kept in fields so initialize can attach whichever matches the action.
     */
    private View.OnClickListener assignMetricsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            assignMetrics();
        }
    };
    private View.OnClickListener unassignMetricsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            unassignMetrics();
        }
    };

    private void assignMetrics() {
        // Sends every selected skill and employee in one request. The waiting callbacks are empty,
        // so no loading indicator is shown.
        new Network_AssignMetrics.AssignMetrics(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(), selectedMetrics, selectedEmployees, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String reason) {
                // On failure only a crouton appears and the screen stays open, so the user can
                // press the button again.
                Utils.showErrorCrouton(Activity_ReviewAssignment.this);
            }

            @Override
            public void onSuccess(JSONObject result) {
                // optString yields an empty string when the response has no "alert" key, and that
                // string is still shown.
                String alertMessage = result.optString("alert");
                showResponseMessageDialog(alertMessage);
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();
    }

    private void initialize() {
        ((TextView) findViewById(R.id.title_people_selected)).setText(Utils.getMobileText("Employees Selected"));
        Adapter_SelectedPeople adapterPeople = new Adapter_SelectedPeople();
        adapterPeople.setData(selectedEmployees);
        RecyclerView.LayoutManager layoutManagerPeople = new LinearLayoutManager(this);
        RecyclerView recyclerViewPeople = findViewById(R.id.recycler_view_people);
        recyclerViewPeople.setAdapter(adapterPeople);
        recyclerViewPeople.setLayoutManager(layoutManagerPeople);
        ((TextView) findViewById(R.id.title_metrics)).setText(Utils.getMobileText("Skills"));
        Adapter_SelectedMetrics adapterMetrics = new Adapter_SelectedMetrics();
        adapterMetrics.setData(selectedMetrics);
        RecyclerView.LayoutManager layoutManagerMetrics = new LinearLayoutManager(this);
        RecyclerView recyclerViewMetrics = findViewById(R.id.recycler_view_metrics);
        recyclerViewMetrics.setAdapter(adapterMetrics);
        recyclerViewMetrics.setLayoutManager(layoutManagerMetrics);
        Button assignButton = findViewById(R.id.assign_button);
        // The comparison ignores case; any other value takes the assign path.
        if (action.equalsIgnoreCase("unassign")) {
            initializeActionBar(Utils.getMobileText("Skills to Unassign"));
            assignButton.setText(Utils.getMobileText("Unassign"));
            assignButton.setOnClickListener(unassignMetricsListener);
        } else {
            initializeActionBar(Utils.getMobileText("Skills to Assign"));
            assignButton.setText(Utils.getMobileText("Assign"));
            assignButton.setOnClickListener(assignMetricsListener);
        }
    }

    private void showResponseMessageDialog(String alert) {
        // Showing a DialogFragment commits a fragment transaction, and the FragmentManager rejects
        // commits after state is saved. The alert is therefore deferred until fragments resume.
        if (getSupportFragmentManager().isStateSaved()) {
            pendingAlert = alert;
            return;
        }
        SchooxAlertDialogFragment dialog = new SchooxAlertDialogFragment.Builder()
                .setMessage(alert)
                .setId(DIALOG_RESPONSE_MESSAGE)
                .setOk(Utils.getMobileText("OK"))
                .build();
        dialog.show(getSupportFragmentManager(), DIALOG_RESPONSE_MESSAGE);
    }

    private void unassignMetrics() {
        // Mirrors assignMetrics with the same inputs and response handling, but sends the unassign
        // request.
        new Network_AssignMetrics.UnassignMetrics(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(), selectedMetrics, selectedEmployees, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String reason) {
                Utils.showErrorCrouton(Activity_ReviewAssignment.this);
            }

            @Override
            public void onSuccess(JSONObject result) {
                String alert = result.optString("alert");
                showResponseMessageDialog(alert);
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_assignment);
        if (savedInstanceState == null) {
            selectedEmployees = (ArrayList<S_AcadMember>) getIntent().getSerializableExtra(ARG_SELECTED_EMPLOYEES);
            selectedMetrics = (ArrayList<S_Metric>) getIntent().getSerializableExtra(ARG_SELECTED_METRICS);
            action = getIntent().getStringExtra(ARG_ACTION);
        } else {
            selectedEmployees = (ArrayList<S_AcadMember>) savedInstanceState.getSerializable(ARG_SELECTED_EMPLOYEES);
            selectedMetrics = (ArrayList<S_Metric>) savedInstanceState.getSerializable(ARG_SELECTED_METRICS);
            action = savedInstanceState.getString(ARG_ACTION);
        }
        initialize();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (pendingAlert != null) {
            // pendingAlert is cleared before the call, so if state is saved again the call can
            // store the alert once more without losing it.
            String alert = pendingAlert;
            pendingAlert = null;
            showResponseMessageDialog(alert);
        }
    }

    @Override
    public void onDialogActionClicked(String id, boolean ok, Serializable extras) {
        // Only the OK button of the response dialog closes the screen. The RESULT_OK it sets lets
        // Activity_SelectMetrics finish as well.
        if (DIALOG_RESPONSE_MESSAGE.equals(id)) {
            if (ok) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated activity restores the lists and action without reading the intent
        // again.
        outState.putSerializable(ARG_SELECTED_EMPLOYEES, selectedEmployees);
        outState.putSerializable(ARG_SELECTED_METRICS, selectedMetrics);
        outState.putString(ARG_ACTION, action);
    }
}
