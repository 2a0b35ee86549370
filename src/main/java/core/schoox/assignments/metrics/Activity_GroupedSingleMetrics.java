/*
 * Shows the skills of one group as a checkable list and hands the chosen ones back to the caller.
 * onCreate reads the group id, the group name and the caller's current selection from the intent
 * or from saved state, builds the views, then fetches the group's skills from the network. On
 * success the adapter gets both the fetched list and the selection list. The adapter reports row
 * changes through the ActionListener methods, which edit selectedMetrics in place, while the
 * select-all checkbox drives the adapter the other way. Pressing back always finishes with
 * RESULT_OK and selectedMetrics under ARG_SELECTED_METRICS.
 */
package core.schoox.assignments.metrics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;

import org.json.JSONObject;

public class Activity_GroupedSingleMetrics extends SchooxActivity implements Adapter_SingleMetric.ActionListener {

    /**
     * These keys serve three purposes: intent extras, saved instance state and the result bundle
     * returned on back.
     */
    public static final String ARG_GROUP_ID = "groupId";
    public static final String ARG_GROUP_NAME = "groupName";
    public static final String ARG_SELECTED_METRICS = "selectedMetrics";
    public static final int REQUEST_SELECT_GROUPED_METRICS = 111;
    private Adapter_SingleMetric adapter;
    private CheckBox selectAllCheckBox;
    private RecyclerView recyclerView;
    private RelativeLayout progressBar;
    private RelativeLayout emptyState;
    /**
     * Holds the last non-empty list returned by the server; setupSelectAllButton checks it against
     * the selection.
     */
    private ArrayList<S_Metric> metrics = new ArrayList<>();
    /**
     * Replaced in onCreate by the list from the intent or saved state. That same list object goes
     * to the adapter and is returned on back, so it must keep only the ids the user chose.
     */
    private ArrayList<S_Metric> selectedMetrics = new ArrayList<>();
    private long groupId;
    private String groupName;
    /**
     * Forwards user changes of the checkbox to adapter.selectAll. It is kept in a field so
     * onAllSelected can detach it and attach it again.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            adapter.selectAll(isChecked);
        }
    };
    /**
     * Enabled from the start, so back never takes the default path. The result is always
     * RESULT_OK, which means the caller receives the selection even when nothing changed.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            Intent returnIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable(ARG_SELECTED_METRICS, selectedMetrics);
            returnIntent.putExtras(bundle);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    };

    /**
     * Returns false at the first skill without a selected entry in selectedMetrics. An empty list
     * gives true. Example: skills with ids 1, 2 and 3, and selected entries for 1 and 2, stop at 3
     * and return false.
     */
    private boolean allSelected(ArrayList<S_Metric> metrics) {
        for (S_Metric metric : metrics) {
            if (!contains(metric)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches by id rather than by reference, because the selection may hold separately
     * deserialized copies. An entry with the same id whose isSelected is false does not count as
     * contained.
     */
    private boolean contains(S_Metric metric) {
        for (S_Metric sMetric : selectedMetrics) {
            if (metric.getId() == sMetric.getId()) {
                if (sMetric.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void getMetrics() {
        // Uses the current academy id and groupId. The callbacks touch emptyState, recyclerView
        // and adapter, so initialize must have run first.
        new Network_AssignMetrics.GetGroupedMetrics(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(), groupId, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String reason) {
                // A failed request shows the empty state together with an error crouton instead of
                // an empty list.
                emptyState.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                Utils.showErrorCrouton(Activity_GroupedSingleMetrics.this);
            }

            @Override
            public void onSuccess(JSONObject result) {
                Response_GroupedMetrics response = Response_GroupedMetrics.fromJSON(result);
                // A null list and an empty list both lead to the empty state.
                if (response.getMetrics() != null && !response.getMetrics().isEmpty()) {
                    metrics = response.getMetrics();
                    emptyState.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setData(response.getMetrics(), selectedMetrics);
                    // The select-all row is wired only after data arrives, so its initial state
                    // reflects the loaded skills.
                    setupSelectAllButton();
                } else {
                    emptyState.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onWaiting() {
                showLoadingBar(true);
            }

            @Override
            public void onWaitingFinished() {
                showLoadingBar(false);
            }
        }).execute();
    }

    private void initialize() {
        progressBar = findViewById(R.id.loading_bar);
        emptyState = findViewById(R.id.empty_state_container);
        ((TextView) findViewById(R.id.empty_state_text_view)).setText(Utils.getMobileText("No Skills have been added in this group yet"));
        adapter = new Adapter_SingleMetric(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setupSelectAllButton() {
        ((TextView) findViewById(R.id.title_select_all)).setText(Utils.getMobileText("Select All"));
        selectAllCheckBox = findViewById(R.id.check_box_select_all);
        // Checked only when something is selected and every loaded skill is among the selected
        // ones. Example: three loaded skills and all three selected gives checked; two of three
        // gives unchecked.
        selectAllCheckBox.setChecked(!selectedMetrics.isEmpty() && allSelected(metrics));
        selectAllCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
        ((RelativeLayout) findViewById(R.id.select_all_container)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAllCheckBox.setChecked(!selectAllCheckBox.isChecked());
            }
        });
    }

    private void showDescriptionDialog(S_Metric metric) {
        SchooxAlertDialogFragment dialog = new SchooxAlertDialogFragment.Builder()
                .setTheme(R.style.AppCompatAlertDialogStyleNoTitleBackground)
                .setTitle(Utils.getMobileText("Description"))
                .setMessage(Utils.getMobileText(metric.getDescription()))
                .setOk(Utils.getMobileText("OK"))
                .build();
        dialog.show(getSupportFragmentManager(), "description");
    }

    private void showLoadingBar(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAllSelected(boolean selectAll) {
        // The listener is detached while the box is synced from the adapter. Otherwise setChecked
        // would call selectAll back and select or clear every row.
        selectAllCheckBox.setOnCheckedChangeListener(null);
        selectAllCheckBox.setChecked(selectAll);
        selectAllCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grouped_single_metrics);
        // Registered with this activity as lifecycle owner, so it is removed when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        if (savedInstanceState == null) {
            // A missing group id falls back to 0.
            groupId = getIntent().getLongExtra(ARG_GROUP_ID, 0);
            groupName = getIntent().getStringExtra(ARG_GROUP_NAME);
            selectedMetrics = (ArrayList<S_Metric>) getIntent().getSerializableExtra(ARG_SELECTED_METRICS);
        } else {
            groupId = savedInstanceState.getLong(ARG_GROUP_ID, 0);
            groupName = savedInstanceState.getString(ARG_GROUP_NAME);
            selectedMetrics = (ArrayList<S_Metric>) savedInstanceState.getSerializable(ARG_SELECTED_METRICS);
        }
        initializeActionBar(groupName);
        // initialize must precede getMetrics because the network callbacks use the views and
        // adapter it sets up.
        initialize();
        getMetrics();
    }

    @Override
    public void onDescriptionClicked(S_Metric metric) {
        showDescriptionDialog(metric);
    }

    @Override
    public void onMetricRemoved(S_Metric metric) {
        // Removes only the first entry with the same id and clears the selected flag on the passed
        // skill. An id that is not in the list changes nothing.
        for (int i = 0; i < selectedMetrics.size(); i++) {
            if (selectedMetrics.get(i).getId() == metric.getId()) {
                metric.setSelected(false);
                selectedMetrics.remove(i);
                return;
            }
        }
    }

    @Override
    public void onMetricSelected(S_Metric metric) {
        // Skips the add when a selected entry with the same id already exists, which keeps
        // duplicates out. An unselected entry with the same id does not block the add.
        if (!contains(metric)) {
            metric.setSelected(true);
            selectedMetrics.add(metric);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putLong(ARG_GROUP_ID, groupId);
        bundle.putString(ARG_GROUP_NAME, groupName);
        // Only the ids and the selection are saved; the skill list itself is fetched again by
        // getMetrics in onCreate.
        bundle.putSerializable(ARG_SELECTED_METRICS, selectedMetrics);
    }
}
