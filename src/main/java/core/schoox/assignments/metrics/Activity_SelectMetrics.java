/*
 * Hosts a two-tab pager for picking skills for a set of employees, then opens the review screen
 * with the choice. The activity owns the one selectedMetrics list. The single-skills tab reports
 * changes through updateSelectedMetrics, and the list is pushed into whichever tab becomes
 * visible, and into the groups tab after a grouped selection returns. The review button is enabled
 * only while the list is non-empty. A RESULT_OK from the review screen closes this screen with
 * RESULT_OK too.
 */
package core.schoox.assignments.metrics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import core.schoox.R;
import core.schoox.job_training.S_AcadMember;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Activity_SelectMetrics extends SchooxActivity implements Metrics_ActionListener {

    public static final String ARG_SELECTED_EMPLOYEES = "selectedEmployees";
    public static final String ARG_ACTION = "action";
    private static final String STATE_SELECTED_METRICS = "selectedMetrics";
    private ArrayList<S_AcadMember> selectedEmployees = new ArrayList<>();
    /**
     * Empty on first launch and filled only through updateSelectedMetrics or a grouped result, so
     * the review button starts disabled.
     */
    private ArrayList<S_Metric> selectedMetrics = new ArrayList<>();
    private AdapterPager_Metrics fragmentAdapter;
    /**
     * Registered as field initializers because AndroidX requires launchers to be registered before
     * the activity reaches STARTED.
     */
    ActivityResultLauncher<Intent> requestSelectGroupedMetrics = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> onSelectedMetricsResult(result));
    ActivityResultLauncher<Intent> requestReviewAssignment = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> onReviewAssignmentResult(result));
    private Button reviewButton;
    private String action;

    private void initialize() {
        fragmentAdapter = new AdapterPager_Metrics(this, getSupportFragmentManager());
        ViewPager pager = findViewById(R.id.pager);
        // With only two pages, a limit of 2 keeps both fragments alive while the user switches
        // tabs.
        pager.setOffscreenPageLimit(2);
        pager.setCurrentItem(0);
        pager.setAdapter(fragmentAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    Fragment_SingleMetrics fragment = fragmentAdapter.getFragmentSingleMetrics();
                    if (fragment != null) {
                        fragment.setSelectedMetrics(selectedMetrics);
                        fragment.notifyChanges();
                    }
                } else if (position == 1) {
                    Fragment_Groups fragment = fragmentAdapter.getFragmentGroups();
                    if (fragment != null) {
                        fragment.setSelectedMetrics(selectedMetrics);
                        fragment.notifyChanges();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        TabLayout tabLayout = findViewById(R.id.tab_strip);
        tabLayout.setupWithViewPager(pager);
        reviewButton = findViewById(R.id.next_button);
        // Disabled here; onCreate enables it again from the restored list once initialize has run.
        reviewButton.setEnabled(false);
        reviewButton.setText(Utils.getMobileText("Review"));
        reviewButton.setOnClickListener(v -> onReviewClicked(v));
    }

    private void onReviewClicked(View v) {
        Intent intent = new Intent(this, Activity_ReviewAssignment.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(Activity_ReviewAssignment.ARG_SELECTED_EMPLOYEES, selectedEmployees);
        bundle.putSerializable(Activity_ReviewAssignment.ARG_SELECTED_METRICS, selectedMetrics);
        // The action is forwarded unchanged; the review screen uses it to choose between assign
        // and unassign.
        bundle.putString(Activity_ReviewAssignment.ARG_ACTION, action);
        intent.putExtras(bundle);
        requestReviewAssignment.launch(intent);
    }

    private void onSelectedMetricsResult(ActivityResult result) {
        // A cancelled result or missing extras leave the selection as it was.
        if (result.getResultCode() == RESULT_OK) {
            if (result.getData() != null && result.getData().getExtras() != null) {
                ArrayList<S_Metric> metrics = (ArrayList<S_Metric>) result.getData().getExtras().getSerializable(Activity_GroupedSingleMetrics.ARG_SELECTED_METRICS);
                // The returned list replaces the whole selection before the groups tab refreshes.
                // The single-skills tab picks it up later through onPageSelected.
                updateSelectedMetrics(metrics);
                updateGroupsFragment();
            }
        }
    }

    private void onReviewAssignmentResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            // The review screen returns OK only after its server response is confirmed, so both
            // screens close together.
            setResult(RESULT_OK);
            finish();
        }
    }

    private void updateGroupsFragment() {
        Fragment_Groups fragment = fragmentAdapter.getFragmentGroups();
        if (fragment != null) {
            fragment.setSelectedMetrics(selectedMetrics);
            fragment.notifyChanges();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_metrics);
        initializeActionBar(Utils.getMobileText("Select skills"));
        if (savedInstanceState == null) {
            selectedEmployees = (ArrayList<S_AcadMember>) getIntent().getSerializableExtra(ARG_SELECTED_EMPLOYEES);
            action = getIntent().getStringExtra(ARG_ACTION);
        } else {
            selectedEmployees = (ArrayList<S_AcadMember>) savedInstanceState.getSerializable(ARG_SELECTED_EMPLOYEES);
            action = savedInstanceState.getString(ARG_ACTION);
            selectedMetrics = (ArrayList<S_Metric>) savedInstanceState.getSerializable(STATE_SELECTED_METRICS);
        }
        initialize();
        // This must follow initialize, which is where reviewButton is assigned.
        reviewButton.setEnabled(!selectedMetrics.isEmpty());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(ARG_SELECTED_EMPLOYEES, selectedEmployees);
        outState.putString(ARG_ACTION, action);
        outState.putSerializable(STATE_SELECTED_METRICS, selectedMetrics);
    }

    @Override
    public void updateSelectedMetrics(ArrayList<S_Metric> selectedMetrics) {
        // Stores the given list itself, so later changes the caller makes to that list are seen
        // here too.
        this.selectedMetrics = selectedMetrics;
        reviewButton.setEnabled(!selectedMetrics.isEmpty());
    }
}
