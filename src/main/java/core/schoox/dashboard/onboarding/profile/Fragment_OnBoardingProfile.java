/*
 * Shows one onboarding profile's dashboard: completion and assessment statistics, a row of weeks
 * or days to choose from, a time-based activity list and a flow-based activity tree. A
 * serializable State holds the fixed request filters plus the mutable selection. It is passed in
 * through the arguments, saved with the instance state and restored in onCreate. Each user choice
 * (member status, time unit, activity, or a "resetView" broadcast) updates State and asks
 * ViewModel_OnBoardProfile to reload. The LiveData observers set up in onViewCreated then redraw
 * the screen. When the employees for a chosen activity arrive, they open Activity_Employees by
 * clicking the enroll button in code.
 */
package core.schoox.dashboard.onboarding.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.onboarding.employee.Activity_Employees;
import core.schoox.dashboard.onboarding.model.S_Activity;
import core.schoox.dashboard.onboarding.model.S_EmployeesParentObj;
import core.schoox.dashboard.onboarding.model.S_OnBoardingProfileDashboard;
import core.schoox.dashboard.onboarding.model.S_TimeUnit;
import core.schoox.profile.Dialog_Profile;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the listener for the bottom sheet and the three adapters. Every callback that changes
 * the selection ends in a view-model request, and the redraw happens later in the observers rather
 * than in the callback.
 */
public class Fragment_OnBoardingProfile extends SchooxFragment implements Fragment_BottomSheetActions.BottomSheetListener, Adapter_ParentActivities.ActionListener, Adapter_TimeUnit.ActionListener, Adapter_FlowBasedActivities.ActionListener {

    /**
     * Holds three entries in a fixed order, with params "1", "2" and "4". setProfileLabel reads
     * them by position 0, 1 and 2, so the order must match the member-status values.
     */
    private ArrayList<BottomSheetAction> actions;

    /**
     * Used as the key both for the creation arguments and for the saved instance state, so
     * onCreate can read either bundle the same way.
     */
    private final static String STATE = "state";

    /**
     * Its final fields are the request filters. selectedPeriod, selectedPeriodType and
     * membersStatus are changed by the callbacks and the observer, and the whole object is saved
     * in onSaveInstanceState.
     */
    private State state;
    /**
     * Set only by the profile observer. updateUI and the enroll click handler both read it.
     */
    private S_OnBoardingProfileDashboard onBoardingProfile;

    /**
     * When true, the enroll button sends period 0 together with selectedActivity, so the employees
     * screen is filtered by activity rather than by period. The time-unit callbacks and the reset
     * broadcast set it back to false.
     */
    private boolean isActivitySelected;
    private S_Activity selectedActivity;

    private ViewModel_OnBoardProfile viewModel;
    private RelativeLayout mainContainer;
    private ProgressBar loadingBar;
    private TextView employeesType;
    private TextView statisticsTitle;
    private TextView statisticsHeader;
    private TextView labelsAverageCompletion;
    private TextView labelsAverageCompletionOnTime;
    private TextView labelsAverageCompletionDelayed;
    private TextView labelsAvgSkills;
    private TextView labelsAvgSkillsOnTime;
    private TextView labelsAvgSkillsDelayed;
    private TextView avgMembersLabel;
    private TextView avgMembersValue;
    private TextView activitiesTimeBasedContainerTitle;
    private TextView activitiesBasedFlowContainerTitle;
    private ProgressBar valuesAverageCompletionBg;
    private ProgressBar valuesAverageCompletion;
    private ProgressBar valuesOnTimeBg;
    private ProgressBar valuesOnTime;
    private RecyclerView headerActivitiesRecyclerView;
    private RecyclerView activitiesTimeBasedRecyclerView;
    private RecyclerView flowBasedTreeView;
    private LinearLayout flowBasedTreeViewLabel;
    private Button btnEnroll;
    private LinearLayout topContainer;
    private RelativeLayout labelsAvgSkillsRelativeLayout;

    /**
     * Created once per view, the first time updateUI runs. The time-unit callbacks change its
     * selection without recreating it.
     */
    private Adapter_TimeUnit adapterTimeUnit;
    private Adapter_ParentActivities adapterActivitiesTimeBased;
    private Adapter_FlowBasedActivities adapterActivitiesFlowBased;

    private View rootView;

    public Fragment_OnBoardingProfile() {
    }

    /**
     * Stores State as a serializable argument, which onCreate reads back when there is no saved
     * state.
     */
    public static Fragment_OnBoardingProfile newInstance(State state) {
        Fragment_OnBoardingProfile f = new Fragment_OnBoardingProfile();
        Bundle b = new Bundle();
        b.putSerializable(STATE, state);

        f.setArguments(b);

        return f;
    }

    /**
     * Shows the dialog under Dialog_Profile.TAG as its fragment tag.
     */
    private void ShowAnnouncementDialog(S_Activity activity) {
        Dialog_ShowAnnouncement.newInstance(activity)
                .show(getActivity().getSupportFragmentManager(), Dialog_Profile.TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Prefers the saved bundle because it holds the State as the user last changed it. The
        // arguments only hold the State given to newInstance.
        Bundle b = savedInstanceState != null ? savedInstanceState : getArguments();

        state = (State) b.getSerializable(STATE);

        // Scoped to this fragment, so the view model and its LiveData values outlive view
        // recreation and replay their last value to new observers.
        viewModel = new ViewModelProvider(this).get(ViewModel_OnBoardProfile.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_on_boarding_profile, container, false);

        // Must run before initializeListeners, which attaches listeners to views found here. It
        // also needs state, which onCreate sets.
        initializeUI();

        initializeListeners();

        return rootView;
    }

    /**
     * Builds a depth-first, parent-before-children order for one chain. It scans the whole list
     * for entries of that chain at level lvl whose parent id equals levelActivityId, ignoring
     * case. Each match is added and then its own children at lvl+1 are added straight after it.
     * Example for chain 1: A(level 1, parent "0"), B(level 2, parent A), C(level 2, parent A),
     * D(level 3, parent B) gives A, B, D, C. An entry whose parent is never reached is left out,
     * and an entry listed twice is added twice.
     */
    private void addChild(List<S_Activity> activities, ArrayList<S_Activity> filteredActivities, int chainNumber, int lvl, String levelActivityId) {

        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i).getChainNumber() == chainNumber) {

                if (activities.get(i).getLevel() == lvl && levelActivityId.equalsIgnoreCase(activities.get(i).getParentId())) {
                    filteredActivities.add(activities.get(i));
                    addChild(activities, filteredActivities, chainNumber, lvl + 1, activities.get(i).getId());
                }
            }
        }
    }

    /**
     * Keeps only activities with assignment type 2 and records the highest chain number among
     * them. It then orders each chain from 1 up to that number starting at its roots. Chains
     * numbered 0 or below are never visited. An empty input leaves maxIndexChain at 0 and returns
     * an empty list, which makes updateUI hide the flow section.
     */
    private List<S_Activity> getActivitiesWithFlow(List<S_Activity> activities) {
        List<S_Activity> filteredActivities = new ArrayList<>();

        int maxIndexChain = 0;

        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i).getAssignmentType() == 2) {
                if (activities.get(i).getChainNumber() > maxIndexChain) {
                    maxIndexChain = activities.get(i).getChainNumber();
                }
                filteredActivities.add(activities.get(i));
            }
        }

        ArrayList<S_Activity> filteredActivitiesSorted = new ArrayList<>();

        // level and activityId's level 1
        for (int i = 1; i <= maxIndexChain; i++) {
            int lvl = 1;
            // Level-1 activities carry "0" as their parent id, so this value selects the roots of
            // each chain.
            String param = "0"; // root
            addChild(filteredActivities, filteredActivitiesSorted, i, lvl, param);
        }

        return filteredActivitiesSorted;
    }

    /**
     * Whole values get no decimals and others get two, e.g. 50.0 gives " 50%" and 37.5 gives "
     * 37.50%". The doubled %% prints one percent sign, and the result is appended to a caller's
     * format string.
     */
    private String getFormatForValue(double value) {
        String result;
        if (value % 1 == 0) {
            result = " %.0f%%";
        } else {
            result = " %.2f%%";
        }

        return result;
    }

    /**
     * Period 0 means all members: the label is the "Employees" text plus a bullet and "All weeks"
     * when the period type is 2, otherwise "All days". For a real period the text for the week or
     * day template is filled with the number, e.g. period 3 of type 2 fills the week template with
     * 3.
     */
    private String getMembersButtonLabel(int selectedPeriod, int selectedPeriodType) {
        String result = "";

        if (selectedPeriod == 0) { // load all members
            result = Utils.getMobileText("Employees");
            if (selectedPeriodType == 2) {
                result = String.format(Locale.getDefault(), "%s \u2022 %s", result, Utils.getMobileText("All weeks"));
            } else {
                result = String.format(Locale.getDefault(), "%s \u2022 %s", result, Utils.getMobileText("All days"));
            }
        } else {
            if (selectedPeriodType == 2) {
                result = String.format(Locale.getDefault(), Utils.getMobileText("View Employees for week %d"), selectedPeriod);
            } else {
                result = String.format(Locale.getDefault(), Utils.getMobileText("View Employees for day %d"), selectedPeriod);
            }
        }
        return result;
    }

    /**
     * When Utils.getApplication returns 5, the first two labels use the "transitioned" wording
     * instead of the "onboarding" wording. The params are the membersStatus values that
     * onBottomSheetActionSelected passes to setProfileLabel.
     */
    private void initBottomSheetActions() {
        actions = new ArrayList<>();

        actions.add(new BottomSheetAction(Utils.getApplication(Application_Schoox.getInstance()) == 5 ? Utils.getMobileText("Active transitioned employees") : Utils.getMobileText("Active onboarding employees"), "1"));
        actions.add(new BottomSheetAction(Utils.getApplication(Application_Schoox.getInstance()) == 5 ? Utils.getMobileText("Past transitioned employees") : Utils.getMobileText("Past onboarded employees"), "2"));
        actions.add(new BottomSheetAction(Utils.getMobileText("Past employees"), "4"));

    }

    /**
     * Hides the content and shows the loading bar until the observer receives a profile that is no
     * longer loading.
     */
    private void initializeUI() {

        mainContainer = rootView.findViewById(R.id.main_container);
        mainContainer.setVisibility(View.GONE);
        loadingBar = rootView.findViewById(R.id.loading_progress_bar);
        loadingBar.setVisibility(View.VISIBLE);

        labelsAvgSkillsRelativeLayout = rootView.findViewById(R.id.labels_avg_skills_relative_layout);
        topContainer = rootView.findViewById(R.id.top_container_linear_layout);
        employeesType = rootView.findViewById(R.id.employees_type_text_view);
        statisticsTitle = rootView.findViewById(R.id.statistics_title_text_view);
        statisticsHeader = rootView.findViewById(R.id.statistics_header_text_view);
        labelsAverageCompletion = rootView.findViewById(R.id.labels_average_completion_text_view);
        labelsAverageCompletionOnTime = rootView.findViewById(R.id.labels_average_completion_on_time_text_view);
        labelsAverageCompletionDelayed = rootView.findViewById(R.id.labels_average_completion_delayed_text_view);
        labelsAvgSkills = rootView.findViewById(R.id.labels_avg_skills_text_view);
        labelsAvgSkillsOnTime = rootView.findViewById(R.id.labels_avg_skills_on_time_text_view);
        labelsAvgSkillsDelayed = rootView.findViewById(R.id.labels_avg_skills_delayed_text_view);
        avgMembersLabel = rootView.findViewById(R.id.avg_members_label_text_view);
        avgMembersValue = rootView.findViewById(R.id.avg_members_value_text_view);
        activitiesTimeBasedContainerTitle = rootView.findViewById(R.id.activities_time_based_container_title);
        activitiesBasedFlowContainerTitle = rootView.findViewById(R.id.activities_based_flow_container_title);
        valuesAverageCompletionBg = rootView.findViewById(R.id.values_average_completion_bg_progress_bar);
        valuesAverageCompletion = rootView.findViewById(R.id.values_average_completion_progress_bar);
        valuesOnTimeBg = rootView.findViewById(R.id.values_on_time_bg_progress_bar);
        valuesOnTime = rootView.findViewById(R.id.values_on_time_progress_bar);

        headerActivitiesRecyclerView = rootView.findViewById(R.id.time_unit_recycler_view);
        btnEnroll = rootView.findViewById(R.id.enroll_button);
        activitiesTimeBasedRecyclerView = rootView.findViewById(R.id.parent_time_based_recycler_view);

        flowBasedTreeView = rootView.findViewById(R.id.flow_based_tree_view);
        flowBasedTreeViewLabel = rootView.findViewById(R.id.flow_based_tree_view_label);

        // Must come before setProfileLabel, which indexes into actions.
        initBottomSheetActions();

        // Shows the label for the current status. A status other than 1, 2 or 4 leaves the text
        // view as it is in the layout.
        setProfileLabel(String.valueOf(state.membersStatus));

        activitiesTimeBasedContainerTitle.setText(Utils.getMobileText("Time based flow"));
        activitiesBasedFlowContainerTitle.setText(Utils.getMobileText("Activity based flow"));

        String txt = Utils.getApplication(Application_Schoox.getInstance()) == 5 ? Utils.getMobileText("Transitioned Employees") : Utils.getMobileText("Onboarding Employees");

        avgMembersLabel.setText(txt);

        // On a first creation the period is 0, so the button starts in its all-members form. After
        // a restore, it reflects the saved period.
        updateEnrollButtonText();
    }

    private void initializeListeners() {

        // The chosen entry comes back through onBottomSheetActionSelected.
        topContainer.setOnClickListener(v -> show(Fragment_BottomSheetActions.newInstance(actions)));

        // Also reached through performClick from the employees observer. The profile is stamped
        // with state.id before being serialized into the extras. Period 0 is sent whenever an
        // activity is selected.
        btnEnroll.setOnClickListener(v -> {

            Intent intent = new Intent(getActivity(), Activity_Employees.class);

            Bundle bundle = new Bundle();
            onBoardingProfile.setId(state.id);
            bundle.putSerializable("profile", onBoardingProfile);
            bundle.putString("profileName", "");
            bundle.putInt("memberStatus", state.membersStatus);
            bundle.putInt("selectedPeriod", isActivitySelected ? 0 : state.selectedPeriod);
            bundle.putInt("selectedPeriodType", state.selectedPeriodType);
            bundle.putBoolean("isActivitySelected", isActivitySelected);
            bundle.putSerializable("activity", selectedActivity);
            intent.putExtras(bundle);
            startActivity(intent);
        });

    }

    /**
     * Activity types 3, 6 and 7 only open the announcement dialog and leave the selection and data
     * as they are. For any other type, the selection is recorded and the activity's employees are
     * requested. That result reaches the onBoardingActivityEmployees observer, which opens the
     * employees screen.
     */
    private void selectActivity(S_Activity activity) {

        if (activity.getType() == 3
                || activity.getType() == 6
                || activity.getType() == 7) {

            ShowAnnouncementDialog(activity);

        } else {

            selectedActivity = activity;
            isActivitySelected = true;

            viewModel.getOnBoardingActivity(state.academyId,
                    state.allTime, state.sType,
                    state.sAboveUnit, state.sUnit,
                    state.sJob, state.id,
                    state.membersStatus,
                    state.searchByName, state.offset, selectedActivity.getId(), selectedActivity.getType());
        }
    }

    @Override
    public void onActivitySelected(S_Activity activity) {
        selectActivity(activity);
    }

    /**
     * Drops back to all members: the period is reset to 0 and the profile is reloaded without an
     * activity filter.
     */
    @Override
    public void onActivityDeselected() {
        state.selectedPeriod = 0;
        selectedActivity = null;
        isActivitySelected = false;

        viewModel.getOnBoardingProfiles(state.academyId, state.allTime,
                state.sType, state.sAboveUnit,
                state.sUnit, state.sJob,
                state.id, state.membersStatus,
                state.searchByName, state.offset, state.selectedPeriod, false);
    }

    /**
     * The time unit's index is used as the period number, so the reload returns members of that
     * week or day. The enroll label and colour change once the reloaded profile reaches the
     * observer, which calls updateEnrollButtonText.
     */
    @Override
    public void onTimeUnitSelected(S_TimeUnit s_timeUnit) {
        state.selectedPeriod = s_timeUnit.getIndex();
        state.selectedPeriodType = s_timeUnit.getType();
        adapterTimeUnit.deselectAll();
        adapterTimeUnit.selectItem(s_timeUnit.getIndex());
        selectedActivity = null;
        isActivitySelected = false;

        viewModel.getOnBoardingProfiles(state.academyId, state.allTime,
                state.sType, state.sAboveUnit,
                state.sUnit, state.sJob,
                state.id, state.membersStatus,
                state.searchByName, state.offset, state.selectedPeriod, false);
    }

    /**
     * Same reload as onActivityDeselected, but it also clears the highlighted time unit in the
     * adapter.
     */
    @Override
    public void onTimeUnitDeselected() {
        state.selectedPeriod = 0;
        selectedActivity = null;
        isActivitySelected = false;
        adapterTimeUnit.deselectAll();

        viewModel.getOnBoardingProfiles(state.academyId, state.allTime,
                state.sType, state.sAboveUnit,
                state.sUnit, state.sJob,
                state.id, state.membersStatus,
                state.searchByName, state.offset, state.selectedPeriod, false);
    }

    /**
     * Serializable so it can travel in a Bundle. selectedPeriod 0 means all members.
     * selectedPeriodType keeps its default of 0 until the observer copies the time unit from the
     * profile settings.
     */
    public static class State implements Serializable {
        int selectedPeriodType;
        final long academyId;
        final boolean allTime;
        final String sType;
        final String sAboveUnit;
        final String sUnit;
        final String sJob;
        final String id;
        int membersStatus; //onboarding 1, onboarded 2, past 4
        final String searchByName;
        final int offset;

        int selectedPeriod; // if 0, load all members, else, members that belong to this period
        int activityType;
        String activityId;
        long lastUpdate;

        public State(long academyId, boolean allTime, String sType, String sAboveUnit, String sUnit, String sJob, String id, int membersStatus, String searchByName, int offset, long lastUpdate) {
            this.academyId = academyId;
            this.allTime = allTime;
            this.sType = sType;
            this.sAboveUnit = sAboveUnit;
            this.sUnit = sUnit;
            this.sJob = sJob;
            this.id = id;
            this.membersStatus = membersStatus;
            this.searchByName = searchByName;
            this.offset = offset;

            this.lastUpdate = lastUpdate;

        }
    }

    /**
     * Updates both the status in State and the visible label. A non-numeric param throws
     * NumberFormatException. A number other than 1, 2 or 4 changes the status but not the label.
     */
    private void setProfileLabel(String profile) {
        state.membersStatus = Integer.parseInt(profile);
        switch (profile) {
            case "1":
                employeesType.setText(actions.get(0).label);
                break;
            case "2":
                employeesType.setText(actions.get(1).label);
                break;
            case "4":
                employeesType.setText(actions.get(2).label);
                break;
        }
    }

    /**
     * Reloads with the new status while keeping the current period and any selected activity.
     */
    @Override
    public void onBottomSheetActionSelected(String param, String label, Serializable serializable) {
        setProfileLabel(param);

        viewModel.getOnBoardingProfiles(state.academyId, state.allTime, state.sType, state.sAboveUnit, state.sUnit, state.sJob, state.id, state.membersStatus, state.searchByName, state.offset, state.selectedPeriod, false);
    }

    /**
     * The button is green when no period is chosen and blue when a week or day is selected.
     */
    private void updateEnrollButtonText() {
        btnEnroll.setText(getMembersButtonLabel(state.selectedPeriod, state.selectedPeriodType));

        if (state.selectedPeriod == 0) {
            btnEnroll.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance().getApplicationContext(), R.drawable.green_6bb130_selector_grey));
        } else {
            btnEnroll.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance().getApplicationContext(), R.drawable.blue_selector_grey));
        }
    }

    /**
     * Rebuilds the time-based and flow-based adapters on every update. The time-unit list is only
     * bound from the first profile that reaches here. Each statistics block checks getStats for
     * null first and shows "---" when its data is missing.
     */
    private void updateUI() {

        if (onBoardingProfile.getSettings() != null) {
            statisticsHeader.setText(onBoardingProfile.getSettings().getTimeUnit() == 2 ? Utils.getMobileText("Select Week to view details") : Utils.getMobileText("Select Day to view details"));
            statisticsTitle.setText(onBoardingProfile.getSettings().getTimeUnit() == 2 ? Utils.getMobileText("Statistics per Week") : Utils.getMobileText("Statistics per Day"));
        }

        // The time-unit adapter and its item decoration are created once per view. Adding the
        // decoration again on each update would stack the offsets. Later selections are applied
        // through deselectAll/selectItem.
        if (headerActivitiesRecyclerView.getAdapter() == null) {

            adapterTimeUnit = new Adapter_TimeUnit(getActivity(), onBoardingProfile.getTimeUnitList(), this);

            headerActivitiesRecyclerView.addItemDecoration(new HorizontalSpaceItemDecoration(Utils.dp(getActivity(), 10)));
            headerActivitiesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            headerActivitiesRecyclerView.setAdapter(adapterTimeUnit);

        }

        // The parent-activities adapter receives the whole profile as a one-element list, along
        // with the period to highlight.
        adapterActivitiesTimeBased = new Adapter_ParentActivities(getActivity(), Arrays.asList(onBoardingProfile), state.selectedPeriod, this);

        activitiesTimeBasedRecyclerView.setAdapter(adapterActivitiesTimeBased);
        activitiesTimeBasedRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        activitiesTimeBasedRecyclerView.setNestedScrollingEnabled(true);

        List<S_Activity> activitiesWithFlow = getActivitiesWithFlow(onBoardingProfile.getActivities());

        if (!activitiesWithFlow.isEmpty()) {

            adapterActivitiesFlowBased = new Adapter_FlowBasedActivities(getActivity(), activitiesWithFlow, this);
            flowBasedTreeView.setAdapter(adapterActivitiesFlowBased);
            flowBasedTreeView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

            flowBasedTreeView.setNestedScrollingEnabled(true);

            flowBasedTreeViewLabel.setVisibility(View.VISIBLE);
            flowBasedTreeView.setVisibility(View.VISIBLE);

        } else {
            flowBasedTreeViewLabel.setVisibility(View.GONE);
            flowBasedTreeView.setVisibility(View.GONE);
        }

        if (onBoardingProfile.getStats() != null) {
            avgMembersValue.setText(String.format(Locale.getDefault(), "%d", onBoardingProfile.getStats().getEmployees()));
            // The cast drops the fraction, e.g. 37.5 sets the bar to 37.
            valuesAverageCompletion.setProgress((int) onBoardingProfile.getStats().getTraining().getCompleted());
        }

        if (onBoardingProfile.getStats() != null && onBoardingProfile.hasTrainingActivity()) {
            // Each label is the caption from getMobileText, a space, then the value formatted by
            // getFormatForValue, e.g. 50.0 after "Training Completion" gives the caption followed
            // by "  50%".
            labelsAverageCompletion.setText(String.format(Locale.getDefault(), "%s " + getFormatForValue(onBoardingProfile.getStats().getTraining().getCompleted()), Utils.getMobileText("Training Completion"), onBoardingProfile.getStats().getTraining().getCompleted()));
            labelsAverageCompletionOnTime.setText(String.format(Locale.getDefault(), "%s " + getFormatForValue(onBoardingProfile.getStats().getTraining().getInTime()), Utils.getMobileText("On time:"), onBoardingProfile.getStats().getTraining().getInTime()));
            labelsAverageCompletionDelayed.setText(String.format(Locale.getDefault(), "%s " + getFormatForValue(onBoardingProfile.getStats().getTraining().getDelayed()), Utils.getMobileText("Delayed:"), onBoardingProfile.getStats().getTraining().getDelayed()));
            labelsAverageCompletionOnTime.setVisibility(View.VISIBLE);
            labelsAverageCompletionDelayed.setVisibility(View.VISIBLE);
        } else {
            labelsAverageCompletion.setText(String.format(Locale.getDefault(), "%s ---", Utils.getMobileText("Training Completion")));
            labelsAverageCompletionOnTime.setVisibility(View.GONE);
            labelsAverageCompletionDelayed.setVisibility(View.GONE);
        }

        if (onBoardingProfile.getStats() != null && onBoardingProfile.getStats().isShowAssessments()) {
            labelsAvgSkills.setText(String.format(Locale.getDefault(), "%s " + getFormatForValue(onBoardingProfile.getStats().getAssessment().getCompleted()), Utils.getMobileText("Skill Assessment"), onBoardingProfile.getStats().getAssessment().getCompleted()));

            labelsAvgSkillsOnTime.setText(String.format(Locale.getDefault(), "%s " + getFormatForValue(onBoardingProfile.getStats().getAssessment().getInTime()), Utils.getMobileText("On time:"), onBoardingProfile.getStats().getAssessment().getInTime()));

            labelsAvgSkillsDelayed.setText(String.format(Locale.getDefault(), "%s " + getFormatForValue(onBoardingProfile.getStats().getAssessment().getDelayed()), Utils.getMobileText("Delayed:"), onBoardingProfile.getStats().getAssessment().getDelayed()));
            labelsAvgSkillsOnTime.setVisibility(View.VISIBLE);
            labelsAvgSkillsDelayed.setVisibility(View.VISIBLE);
        } else {
            labelsAvgSkills.setText(String.format(Locale.getDefault(), "%s ---", Utils.getMobileText("Skill Assessment")));
            labelsAvgSkillsOnTime.setVisibility(View.GONE);
            labelsAvgSkillsDelayed.setVisibility(View.GONE);
        }

        // Hides or shows the assessment row based on the performance flag alone, whether or not
        // stats are present.
        labelsAvgSkillsRelativeLayout.setVisibility(onBoardingProfile.getShowPerformance() ? View.VISIBLE : View.GONE);

        // The assessment bar is drawn only when performance is shown and stats exist, again with
        // the fraction dropped.
        if (onBoardingProfile.getShowPerformance() && onBoardingProfile.getStats() != null) {
            valuesOnTimeBg.setVisibility(View.VISIBLE);
            valuesOnTime.setVisibility(View.VISIBLE);
            valuesOnTime.setProgress((int) onBoardingProfile.getStats().getAssessment().getCompleted());
        } else {
            valuesOnTimeBg.setVisibility(View.GONE);
            valuesOnTime.setVisibility(View.GONE);
        }
    }

    /**
     * Adds space only to the left of the first item, e.g. a 10 dp inset before the first time
     * unit. Later items get no extra offset.
     */
    private class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int mHorizontalSpaceHeight;

        private HorizontalSpaceItemDecoration(int mHorizontalSpaceHeight) {
            this.mHorizontalSpaceHeight = mHorizontalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = mHorizontalSpaceHeight;
            }
        }
    }

    /**
     * A missing "resetActivity" extra counts as true. An explicit false makes the receiver do
     * nothing. The reload clears the activity selection but keeps the current period.
     */
    private BroadcastReceiver updateCurriculaProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getBooleanExtra("resetActivity", true)) {
                selectedActivity = null;
                isActivitySelected = false;
                viewModel.getOnBoardingProfiles(state.academyId, state.allTime, state.sType, state.sAboveUnit, state.sUnit, state.sJob, state.id, state.membersStatus, state.searchByName, state.offset, state.selectedPeriod, false);
            }
        }
    };

    /**
     * Registered with LocalBroadcastManager for the "resetView" action between attach and detach,
     * so only broadcasts sent inside the app while the fragment is attached trigger a reload.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateCurriculaProgressReceiver,
                new IntentFilter("resetView"));
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Pairs with the registration in onAttach, so the receiver no longer reloads once the
        // fragment is detached.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateCurriculaProgressReceiver);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle b) {
        // Saves the current State, including the chosen period and status, so onCreate restores
        // the selection after recreation.
        b.putSerializable(STATE, state);
        super.onSaveInstanceState(b);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A null value only shows the error message and keeps the previous profile. A loading
        // value only updates the progress bar. Status 0 is treated as success and redraws the
        // screen. Any other status shows the error message over the last drawn content.
        viewModel.onBoardingProfile.observe(getViewLifecycleOwner(), s_onBoardingProfileDashboard -> {

            if (s_onBoardingProfileDashboard == null) {
                Utils.showErrorCrouton(getActivity());
                return;
            }

            onBoardingProfile = s_onBoardingProfileDashboard;

            loadingBar.setVisibility(onBoardingProfile.isLoading() ? View.VISIBLE : View.GONE);

            if (!onBoardingProfile.isLoading()) {
                mainContainer.setVisibility(View.VISIBLE);

                if (onBoardingProfile.getStatus() == 0) {

                    if (onBoardingProfile.getSettings() != null) {
                        // The period type from the settings overrides the State before the enroll
                        // label is built, so the week or day wording follows the server.
                        state.selectedPeriodType = onBoardingProfile.getSettings().getTimeUnit();
                        updateEnrollButtonText();
                    }

                    updateUI();

                } else {
                    Utils.showErrorCrouton(getActivity());
                }
            }
        });

        // A value already held when the view is created was handled before, so it is not replayed.
        final S_EmployeesParentObj replayedEmployees = viewModel.onBoardingActivityEmployees.getValue();
        // A finished result is attached to the profile and the enroll button is clicked in code,
        // which opens Activity_Employees with that activity. Loading values are ignored, and the
        // check compares object identity.
        viewModel.onBoardingActivityEmployees.observe(getViewLifecycleOwner(), s_employeesParentObj -> {

            if (s_employeesParentObj != null && s_employeesParentObj != replayedEmployees) {

                if (!s_employeesParentObj.isLoading()) {

                    onBoardingProfile.setEmployeesParentObj(s_employeesParentObj);
                    isActivitySelected = true;
                    btnEnroll.performClick();
                }

            }
        });

        // Runs on every view creation, after the observers are registered, and uses the current or
        // restored State, so a recreated view reloads the selected period and status.
        viewModel.getOnBoardingProfiles(state.academyId, state.allTime, state.sType, state.sAboveUnit, state.sUnit, state.sJob, state.id, state.membersStatus, state.searchByName, state.offset, state.selectedPeriod, true);
    }
}
