/*
 * Shows a list of onboarding employees, either for a whole onboarding profile or for one selected
 * course or curriculum activity. The fragment restores its State from arguments or saved state,
 * builds the views, then observes two LiveData streams on an activity-scoped ViewModel and issues
 * the first request with every organization filter set to "0". Search typing, the organize-filters
 * activity result and the sorting dialog callback each reset the paging offset to 0 and request
 * again. Responses fill the adapter and refresh the filter labels. A local broadcast receiver,
 * registered in onAttach and removed in onDetach, updates completion status in place.
 */
package core.schoox.dashboard.onboarding.employee;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.onboarding.model.S_Activity;
import core.schoox.dashboard.onboarding.model.S_Employee;
import core.schoox.dashboard.onboarding.model.S_EmployeesParentObj;
import core.schoox.dashboard.onboarding.model.S_OnBoardingProfileDashboard;
import core.schoox.dashboard.onboarding.profile.ViewModel_OnBoardProfile;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.organize_filters.Activity_OrganizeFilters;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This Fragment holds the Employees listing of the new employees Onboarding profile dashboard
 */
public class Fragment_EmployeesListing extends SchooxFragment implements Dialog_SortingFilteringGeneral.ActionListener, Adapter_Employees.AdapterActionListener {

    /**
     * Bundle key under which the State object is stored, both in the fragment arguments and in the
     * saved instance state.
     */
    private static final String STATE = "state";
    /**
     * Sent as "page_type" to the organize-filters activity.
     */
    private static final String PAGE = "onboarding_members";
    private Fragment_EmployeesListing.State state;
    private RecyclerView recyclerView;
    private LinearLayout emptyStateContainer, filterSortContainer;
    private RecyclerView filtersRecycler;
    private ProgressBar loadingBar;
    private EditText searchField;
    private ImageView filterButton, activityIconImageView;
    private Adapter_Employees adapter;
    private View rootView;
    private Handler threadHandler;
    /**
     * Time in milliseconds before which a delayed search callback does nothing. Each qualifying
     * keystroke pushes it forward, so only the last callback of a typing burst searches.
     */
    private long readyToSearch;
    private String searchText;
    private RelativeLayout rootRelativeLayout, activitySelectedRelativeLayout;
    private TextView employeesTypeTextView, timeUnitSelectedTextView, activityNameTextView, activityDetailsTextView, emptyStateTextView;
    private LinearLayoutManager layoutManager;
    /**
     * Organization filter ids and titles used by every request after the first. It starts as the
     * academy's default dropdowns in onCreateView, is replaced in onResult and is edited in place
     * by the organize-filters result. An id of "0" means that filter is not applied.
     */
    private S_PreSetValues sPreSetValues;
    private ViewModel_OnBoardProfile viewModel;
    /**
     * Registered as a field initializer so registration happens before the fragment starts, which
     * the Activity Result API requires. On RESULT_OK with extras, the callback copies the four ids
     * and titles into sPreSetValues, restyles the filter button and reloads from offset 0.
     */
    ActivityResultLauncher<Intent> requestOpenOrgFilters = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null && data.getExtras() != null) {
                        Bundle mBundle = data.getExtras();
                        // A key missing from the result becomes "", which is not "0", so it counts
                        // as an active filter in the check below.
                        sPreSetValues.setsType(mBundle.getString("org_filter_type_id", ""));
                        sPreSetValues.setsAboveUnit(mBundle.getString("org_filter_above_unit_id", ""));
                        sPreSetValues.setsUnit(mBundle.getString("org_filter_unit_id", ""));
                        sPreSetValues.setsJob(mBundle.getString("org_filter_job_id", ""));

                        sPreSetValues.setTypeTitle(mBundle.getString("org_filter_type_title", ""));
                        sPreSetValues.setAboveTitle(mBundle.getString("org_filter_above_unit_title", ""));
                        sPreSetValues.setUnitTitle(mBundle.getString("org_filter_unit_title", ""));
                        sPreSetValues.setJobTitle(mBundle.getString("org_filter_job_title", ""));
                        // The button shows as selected when any id differs from "0". For example,
                        // type "0", above unit "0", unit "12" and job "0" select it and tint it
                        // with the academy skin color. All four at "0" give the grey tint.
                        if (!sPreSetValues.getsType().equalsIgnoreCase("0")
                                || !sPreSetValues.getsUnit().equalsIgnoreCase("0")
                                || !sPreSetValues.getsAboveUnit().equalsIgnoreCase("0")
                                || !sPreSetValues.getsJob().equalsIgnoreCase("0")) {
                            filterButton.setSelected(true);
                            Utils.setCustomBackgroundTint(filterButton, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
                        } else {
                            filterButton.setSelected(false);
                            filterButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.frame_grey)));
                        }
                        // Paging restarts so the filtered result replaces the list from its first
                        // item.
                        state.offset = 0;
                        // Activity mode queries that activity's employees by id and type;
                        // otherwise the profile listing is queried for the selected period.
                        if (state.isActivitySelected) {
                            viewModel.getOnBoardingActivity(state.academyId, state.allTime,
                                    sPreSetValues.getsType(),
                                    sPreSetValues.getsAboveUnit(),
                                    sPreSetValues.getsUnit(), sPreSetValues.getsJob(), state.id, state.membersStatus, state.searchByName, state.offset, state.activity.getId(), state.activity.getType());
                        } else {
                            viewModel.getOnBoardingProfiles(state.academyId, state.allTime,
                                    sPreSetValues.getsType(),
                                    sPreSetValues.getsAboveUnit(),
                                    sPreSetValues.getsUnit(), sPreSetValues.getsJob(), state.id, state.membersStatus, state.searchByName, state.offset, state.selectedPeriod, true);
                        }
                    }
                }
            });
    private OnEmployeeListener listener;
    private List<S_Employee> selectedEmployees;
    /**
     * Filter and sort definitions last returned by the sorting dialog; setupFilterSorting combines
     * them with the preset's selected filters to build the labels.
     */
    private ArrayList<S_Filters> filteringSortingList = new ArrayList<>();
    private ArrayList<S_FiltersOptions> selectedFiltersItems = new ArrayList<>();
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    /**
     * Debounce delay in milliseconds, used both as the handler delay and as the offset added to
     * readyToSearch.
     */
    private static final int KEYBOARD_SEARCH_DELAY = 1000;

    /**
     * Builds the period label from the period number and the settings' time unit. Period 0 means
     * all periods, giving "All weeks" or "All days". For example, period 3 with unit 2 gives "Week
     * 3", and period 3 with unit 1 gives "Day 3", each word passed through Utils.getMobileText.
     */
    private String getLabel(int selectedPeriod, int timeUnit) {
        String newLabel = "";
        // time unit 2 counts in weeks, anything else in days
        if (selectedPeriod == 0) {
            if (timeUnit == 2)
                newLabel = Utils.getMobileText("All weeks");
            else newLabel = Utils.getMobileText("All days");
        } else {
            if (timeUnit == 2)
                newLabel = String.format(Locale.getDefault(), "%s %d", Utils.getMobileText("Week"), selectedPeriod);
            else
                newLabel = String.format(Locale.getDefault(), "%s %d", Utils.getMobileText("Day"), selectedPeriod);
        }
        return newLabel;
    }

    private void initializeListeners() {
        filterButton.setOnClickListener(
                view -> {
                    // Passes the current filter ids so the filter screen opens with them
                    // preselected.
                    Intent intent = getOrganizeFiltersIntent();
                    requestOpenOrgFilters.launch(intent);
                });
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before the adapter exists is ignored. initializeUI creates the adapter
                // before this listener is attached.
                if (adapter == null) return;
                // Only a cleared field or more than three characters triggers a search, so one to
                // three characters never query. Typing at t=0 and t=400 ms sets readyToSearch to
                // 1400. The first callback runs at 1000 and is skipped; the second runs at 1400
                // and searches.
                if (s.length() > 3 || s.length() == 0) {
                    readyToSearch = System.currentTimeMillis() + KEYBOARD_SEARCH_DELAY;
                    threadHandler.postDelayed(() -> {
                        // Length is checked again because s is the live text, which may have
                        // changed during the delay.
                        if (System.currentTimeMillis() >= readyToSearch && (s.length() > 3 || s.length() == 0)) {
                            searchText = s.toString();
                            searchRequest(searchText);
                        }
                    }, KEYBOARD_SEARCH_DELAY);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Builds the organize-filters intent from the profile id in state and the four current filter
     * ids. state.profile must be non-null when the filter button is tapped.
     */
    @NotNull
    private Intent getOrganizeFiltersIntent() {
        Intent intent = new Intent(getActivity(), Activity_OrganizeFilters.class);
        Bundle bundle = new Bundle();
        bundle.putString("page_type", PAGE);
        bundle.putString("org_filter_onboarding_id", state.profile.getId());
        bundle.putString("org_filter_type_id", sPreSetValues.getsType());
        bundle.putString("org_filter_above_unit_id", sPreSetValues.getsAboveUnit());
        bundle.putString("org_filter_unit_id", sPreSetValues.getsUnit());
        bundle.putString("org_filter_job_id", sPreSetValues.getsJob());
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Needs rootView inflated and state restored first, so onCreateView calls it after both. It
     * also creates the adapter that the search listener and the broadcast receiver depend on.
     */
    private void initializeUI() {

        this.recyclerView = rootView.findViewById(R.id.recycler_view);
        this.emptyStateContainer = rootView.findViewById(R.id.empty_state_container);
        this.loadingBar = rootView.findViewById(R.id.loading_bar);
        this.filterButton = rootView.findViewById(R.id.filter_toggle);
        this.searchField = rootView.findViewById(R.id.search);
        this.filterSortContainer = rootView.findViewById(R.id.filter_sort_container);
        this.filtersRecycler = rootView.findViewById(R.id.filters_recycler);
        this.rootRelativeLayout = rootView.findViewById(R.id.root_relative_layout);
        this.employeesTypeTextView = rootView.findViewById(R.id.employees_type_text_view);
        this.timeUnitSelectedTextView = rootView.findViewById(R.id.time_unit_selected_text_view);
        this.activitySelectedRelativeLayout = rootView.findViewById(R.id.activity_selected_relative_layout);
        this.activityIconImageView = rootView.findViewById(R.id.activity_icon_image_view);
        this.activityNameTextView = rootView.findViewById(R.id.activity_name_text_view);
        this.activityDetailsTextView = rootView.findViewById(R.id.activity_details_text_view);
        this.emptyStateTextView = rootView.findViewById(R.id.empty_state_text_view);

        employeesTypeTextView.setText(Utils.getMobileText("Active onboarding employees"));

        searchField.setHint(Utils.getMobileText("Search"));
        emptyStateTextView.setText(Utils.getMobileText("No employees to show"));

        // Activity types 1 and 6 are shown as a course and 2 and 7 as a curriculum. Any other type
        // gets an empty drawable and a blank prefix before the activity name.
        if (state.isActivitySelected) {
            activityIconImageView.setImageDrawable(ContextCompat.getDrawable(Application_Schoox.getInstance().getApplicationContext(), switch (state.activity.getType()) {
                case 1, 6 ->
                        R.drawable.courses_small_black;
                case 2, 7 -> R.drawable.curricula_small_black;
                default -> R.drawable.empty_drawable;
            }));
            activityNameTextView.setText(String.format("%s: %s", switch (state.activity.getType()) {
                case 1, 6 ->
                        Utils.getMobileText("Course");
                case 2, 7 -> Utils.getMobileText("Curriculum");
                default -> "";
            }, state.activity.getDataName()));

            // Percentages use two decimals and the default locale. For example, completed 45.5,
            // delayed 10 and 20 users give "(45.50% Completed - 10.00% Delayed) Users: 20" in an
            // English locale.
            activityDetailsTextView.setText(String.format(Locale.getDefault(), "(%.02f%% %s - %.02f%% %s) %s: %d",
                    state.activity.getStatus().getCompleted(), Utils.getMobileText("Completed"),
                    state.activity.getStatus().getDelayed(), Utils.getMobileText("Delayed"),
                    Utils.getMobileText("Users"), state.activity.getStatus().getUserCount()));

            activitySelectedRelativeLayout.setVisibility(View.VISIBLE);
        } else activitySelectedRelativeLayout.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The adapter starts empty and is given the activity type so it can render per type, with
        // 0 when no activity is set.
        adapter = new Adapter_Employees(new ArrayList<>(), state.activity == null ? 0 : state.activity.getType(), this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Stores the State in the arguments so it is recreated along with the fragment; the views read
     * it in onCreateView.
     */
    public static Fragment_EmployeesListing newInstance(Fragment_EmployeesListing.State state) {
        Bundle bundle = new Bundle();
        Fragment_EmployeesListing fragment = new Fragment_EmployeesListing();
        bundle.putSerializable(STATE, state);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull @NotNull Context context) {
        super.onAttach(context);
        // Scoped to the host activity, so other fragments of the same activity share this
        // ViewModel and its LiveData.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_OnBoardProfile.class);
        // The listener stays null unless the host activity implements OnEmployeeListener.
        if (getActivity() instanceof OnEmployeeListener)
            listener = (OnEmployeeListener) getActivity();

        // Listens for "update-ojt-status" broadcasts for as long as the fragment is attached;
        // onDetach unregisters the same receiver instance.
        LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).registerReceiver(
                updateMemberStatusReceiver,
                new IntentFilter("update-ojt-status")
        );
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_on_boarding_dashboard_employees_listing, null);
        // Saved state is preferred over the arguments so the search text and profile survive
        // recreation. The offset is still reset to 0 below.
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            state = (Fragment_EmployeesListing.State) bundle.getSerializable(STATE);
        } else {
            state = (Fragment_EmployeesListing.State) savedInstanceState.getSerializable(STATE);
        }
        threadHandler = new Handler();
        // Filters start from the academy's default dropdowns, not from the State's integer filter
        // fields.
        sPreSetValues = Application_Schoox.getInstance().getCurrentAcademy().getDefaultDropdowns();
        initializeUI();
        initializeListeners();
        selectedEmployees = new ArrayList<>();
        state.offset = 0;
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Profile responses show a loading bar while loading. A null response or a nonzero status
        // shows an error; status 0 fills the list.
        viewModel.onBoardingProfile.observe(getViewLifecycleOwner(), response -> {
            if (response == null) {
                Utils.showErrorCrouton(getActivity());
                return;
            }
            loadingBar.setVisibility(response.isLoading() ? View.VISIBLE : View.GONE);
            if (!response.isLoading()) {
                if (response.getStatus() == 0) {
                    setProfileData(response);
                } else {
                    Utils.showErrorCrouton(getActivity());
                }
            }
        });
        // Activity-employee responses are applied whenever non-null, with no loading or error
        // handling.
        viewModel.onBoardingActivityEmployees.observe(getViewLifecycleOwner(), response -> {
            if (response != null) {
                setProfileDataActivity(response);
            }
        });
        // first load runs without organization filters
        if (state.isActivitySelected) {
            viewModel.getOnBoardingActivity(state.academyId, state.allTime,
                    "0", "0", "0", "0", state.id, state.membersStatus, state.searchByName, state.offset, state.activity.getId(), state.activity.getType());
        } else {
            viewModel.getOnBoardingProfiles(state.academyId, state.allTime,
                    "0", "0", "0", "0", state.id, state.membersStatus, state.searchByName, state.offset, state.selectedPeriod, true);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).unregisterReceiver(updateMemberStatusReceiver);
    }

    /**
     * Updates one row's completion state from a broadcast, where memberId defaults to 0,
     * isCompleted to false and date to null. It does nothing before the adapter exists or when
     * there are no extras.
     */
    private final BroadcastReceiver updateMemberStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.log("updateMemberStatusReceiver");
            Bundle mbundle = intent.getExtras();
            if (mbundle != null) {
                if (adapter != null) {
                    adapter.updateCompletedStatus(mbundle.getLong("memberId", 0), mbundle.getBoolean("isCompleted", false), mbundle.getString("date"));
                }
            }
        }
    };

    /**
     * Implemented by the host activity to receive the employee tapped in the list.
     */
    public interface OnEmployeeListener {
        void onEmployeeSelected(S_Employee employee);
    }

    /**
     * Forwards a row tap from the adapter to the host activity's listener set in onAttach.
     */
    @Override
    public void onEmployeeSelected(S_Employee employee) {
        this.listener.onEmployeeSelected(employee);
    }

    /**
     * Called by the sorting/filtering dialog with its preset values and filter list. It replaces
     * both, hides the empty state and requests the profile listing from offset 0, passing false as
     * the last argument where the other profile requests pass true.
     */
    @Override
    public void onResult(S_PreSetValues previousState, ArrayList<S_Filters> items) {
        this.sPreSetValues = previousState;
        filteringSortingList.clear();
        filteringSortingList.addAll(items);
        emptyStateContainer.setVisibility(View.GONE);
        state.offset = 0;
        viewModel.getOnBoardingProfiles(
                state.academyId,
                state.allTime,
                sPreSetValues.getsType(),
                sPreSetValues.getsAboveUnit(),
                sPreSetValues.getsUnit(),
                sPreSetValues.getsJob(),
                state.id,
                state.membersStatus,
                state.searchByName,
                state.offset,
                state.selectedPeriod,
                false
        );
    }

    /**
     * Removes at most one entry, the first whose id matches the removed employee.
     */
    @Override
    public void onEmployeeRemoved(S_Employee employee) {
        for (int i=0; i<selectedEmployees.size(); i++){
            if (selectedEmployees.get(i).getId() == employee.getId()){
                selectedEmployees.remove(i);
                break;
            }
        }
    }

    /**
     * Saves the mutable State (search text, offset, profile) so onCreateView can restore it.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE, state);
    }

    /**
     * Managing the search
     */
    private void searchRequest(String searchText) {
        // The search text is kept in state so later filter and sort requests reuse it until the
        // field changes.
        state.searchByName = searchText;
        state.offset = 0;
        if (state.isActivitySelected) {
            viewModel.getOnBoardingActivity(state.academyId, state.allTime,
                    sPreSetValues.getsType(),
                    sPreSetValues.getsAboveUnit(),
                    sPreSetValues.getsUnit(), sPreSetValues.getsJob(), state.id, state.membersStatus, state.searchByName, state.offset, state.activity.getId(), state.activity.getType());
        } else {
            viewModel.getOnBoardingProfiles(state.academyId, state.allTime,
                    sPreSetValues.getsType(),
                    sPreSetValues.getsAboveUnit(),
                    sPreSetValues.getsUnit(), sPreSetValues.getsJob(), state.id, state.membersStatus, state.searchByName, state.offset, state.selectedPeriod, true);
        }
    }

    @SuppressLint("DefaultLocale")
    private void setProfileData(S_OnBoardingProfileDashboard response) {
        if (response.getSettings() != null)
            timeUnitSelectedTextView.setText(getLabel(state.selectedPeriod, response.getSettings().getTimeUnit()));
        if (response.getEmployeesParentObj().getEmployeeList().size() > 0) {
            adapter.setEmployees(response.getEmployeesParentObj().getEmployeeList());
            adapter.notifyDataSetChanged();
            state.offset = adapter.getItemCount();
            recyclerView.setVisibility(View.VISIBLE);
            emptyStateContainer.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyStateContainer.setVisibility(View.VISIBLE);
        }
        setupFilterSorting();
    }

    @SuppressLint("DefaultLocale")
    private void setProfileDataActivity(S_EmployeesParentObj response) {
        // Same handling as setProfileData for activity responses, without the period label because
        // this response has no settings.
        if (response.getEmployeeList().size() > 0) {
            adapter.setEmployees(response.getEmployeeList());
            adapter.notifyDataSetChanged();
            state.offset = adapter.getItemCount();
            recyclerView.setVisibility(View.VISIBLE);
            emptyStateContainer.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyStateContainer.setVisibility(View.VISIBLE);
        }
        setupFilterSorting();
    }

    /**
     * Rebuilds the row of active filter labels from the preset's selected filters and the dialog's
     * filter list, and lets the preset set its titles and the filter button. The horizontal label
     * adapter is created once and reused. An empty label list hides the container.
     */
    private void setupFilterSorting() {
        ArrayList<S_FiltersOptions> filterItems = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), filteringSortingList);
        if (sPreSetValues != null)
            sPreSetValues.setDefaultDropdownsTitles(filterItems,filterButton);
        if (!filterItems.isEmpty()) {
            if (selectedFiltersAdapter == null) {
                selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                filtersRecycler.setNestedScrollingEnabled(false);
                filtersRecycler.setLayoutManager(linearLayoutManager);
                filtersRecycler.setAdapter(selectedFiltersAdapter);
            }
            selectedFiltersAdapter.setData(filterItems);
            filterSortContainer.setVisibility(View.VISIBLE);
        } else {
            filterSortContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Serializable so it can travel in a Bundle. The final fields fix the query context when the
     * fragment is created, while searchByName, offset and profile change as the user searches and
     * pages.
     */
    protected static class State implements java.io.Serializable {

        final long academyId;
        final boolean allTime;
        int sType;
        int sAboveUnit;
        int sUnit;
        int sJob;
        final String id;
        final int membersStatus;
        String searchByName;
        /**
         * Number of employees already loaded. It is reset to 0 before every new query and set to
         * the adapter's item count after each non-empty response.
         */
        int offset;
        final int selectedPeriod;
        final String selectedTab;
        S_OnBoardingProfileDashboard profile;
        final boolean isActivitySelected;
        final S_Activity activity;
        final int selectedPeriodType;
        public State(long academyId, boolean allTime, int sType, int sAboveUnit, int sUnit, int sJob, String id, int membersStatus, String searchByName, int offset, int selectedPeriod, String selectedTab, S_OnBoardingProfileDashboard profile, boolean isActivitySelected, S_Activity activity, int selectedPeriodType) {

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
            this.selectedPeriod = selectedPeriod;
            this.selectedTab = selectedTab;
            this.profile = profile;
            this.isActivitySelected = isActivitySelected;
            this.activity = activity;
            this.selectedPeriodType = selectedPeriodType;
        }
    }
}
