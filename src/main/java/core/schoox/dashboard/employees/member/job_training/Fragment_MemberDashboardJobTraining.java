/*
 * Shows one member's on-the-job training dashboard: a header of totals from a person-details
 * request, and a paged, searchable, filterable list of trainings supplied through a ViewModel.
 * Every full refresh goes through getData, whose success callback fills the header, builds the
 * sort and filter preset once, and then asks the ViewModel for the first page. List results arrive
 * through LiveData observed in onViewCreated and are merged by updateData. sPreSetValues,
 * categoryId and searchKey are shared state read by every listing request, and the sort and
 * category buttons have no click listeners until the preset exists. Scrolling near the end, the
 * search box, the sort dialog, the category dialog and a local broadcast each trigger a new
 * request.
 */
package core.schoox.dashboard.employees.member.job_training;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.dashboard.employees.member.Dialog_DashboardCategoriesFilter;
import core.schoox.dashboard.employees.member.Network_MembersDashboard;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.job_training_new.job_training_card.Activity_JobTraining;
import core.schoox.profile.Utils_Profile;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;

/**
 * Acts as the listener for the sort dialog's result, row taps and category picks; the sort and
 * category choices both end in a call to getData with the current status.
 */
public class Fragment_MemberDashboardJobTraining extends SchooxFragment implements Dialog_SortingFilteringGeneral.ActionListener, Adapter_MemberDashboardJobTraining.JobTrainingListener, Dialog_DashboardCategoriesFilter.OnCategorySelectedListener {
    /**
     * Offset of the first page; passing it makes updateData replace the list instead of appending
     * to it.
     */
    private static final int OFFSET = 0;
    /**
     * Milliseconds the search box waits after the last qualifying keystroke before searching.
     */
    private static final int KEYBOARD_SEARCH_DELAY = 1000;
    /**
     * Status passed to the first getData call, before any filter has been chosen.
     */
    private static final int DEFAULT_STATUS = 0;
    /**
     * Tab name sent with every person-details request.
     */
    private static final String TAB = "training";
    /**
     * Rows before the end at which the next page is requested; with 20 items and the last visible
     * row at position 15, 20 <= 15 + 5, so loading starts.
     */
    private static final int VISIBILITY_THRESHOLD = 5;

    private static final String DIALOG_MEMBER_DASHBOARD_CATEGORIES_TAG = "Dialog_MemberDashboardCategories";
    /**
     * Rows currently shown; replaced by a first-page result and appended to by later pages, then
     * handed to the adapter.
     */
    private List<S_JobTraining> data = new ArrayList<>();
    private RecyclerView recyclerView;
    private RecyclerView filtersRecycler;
    private RoundedImageView memberIcon;
    private ViewModel_MemberDashboardJobTraining viewModel;
    private Adapter_MemberDashboardJobTraining adapter;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    private RelativeLayout progressBar;
    private RelativeLayout emptyState;
    /**
     * Current selection under the keys sort, sortBy and filtering; null until the first successful
     * getData, which is why the sort and category buttons stay without listeners until then.
     */
    private S_PreSetValues sPreSetValues;
    private ImageView sorting;
    private TextView tvMemberName;
    private TextView tvAvgCompletionRateNo;
    private TextView tvAvgCompletionRateTitle;
    private TextView tvOnTheJobTrainingsTitle;
    private TextView tvOnTheJobTrainingsNo;
    private TextView tvTotalTasksTitle;
    private TextView tvTotalTasksNo;
    private Application_Schoox application;
    /**
     * Set from each list response; the scroll listener and loadMore fetch another page only while
     * it is true.
     */
    private boolean hasMore;
    /**
     * Makes the preset be built only once, so later refreshes keep the user's sort and filter
     * instead of resetting them.
     */
    private boolean filtersInitialized = false;
    /**
     * Search text sent with each listing request; it changes only when the debounced search
     * actually fires.
     */
    private String searchKey = "";
    /**
     * Selected category, 0 meaning none; sent with every request and shown as a leading chip when
     * non-zero.
     */
    private int categoryId = 0;
    private ImageView categoriesFilter;
    private LinearLayout filterSortContainer;
    private Handler threadHandler = new Handler();
    /**
     * Deadline in milliseconds that a delayed search runnable must reach before it runs.
     */
    private long readyToSearch;
    /**
     * Listener handed to the categories dialog; assigned at the end of onCreateView.
     */
    private Fragment_MemberDashboardJobTraining thisFragment;
    private long memberId;
    private String userPhoto;
    private String userName;
    private String categoryName;
    private boolean isMyDashboard;

    /**
     * Opens the sort and filter dialog with a copy of the preset, so edits made in the dialog
     * reach this fragment only through onResult.
     */
    private View.OnClickListener sortingListener = v -> {
        Dialog_SortingFilteringGeneral dialogSortingFilteringGeneral = Dialog_SortingFilteringGeneral.newInstance(sPreSetValues.copy(), new ArrayList<>(getFilteringSortingList()),
                "", "", "");
        show(dialogSortingFilteringGeneral);
    };
    /**
     * Opens the category dialog with the current categoryId preselected; the pick comes back
     * through onCategorySelected.
     */
    private View.OnClickListener categoriesListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Dialog_DashboardCategoriesFilter.newInstance("courses", categoryId, thisFragment).show(getActivity().getSupportFragmentManager(), DIALOG_MEMBER_DASHBOARD_CATEGORIES_TAG);
        }
    };
    /**
     * Reloads the first page when the update-ojt-members-list local broadcast arrives; only the
     * list is refetched, not the header.
     */
    private BroadcastReceiver updateMembersOjtDashboardOjtListing = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getListingData(OFFSET, categoryId, false);
        }
    };

    public Fragment_MemberDashboardJobTraining() {
    }

    /**
     * memberId is unboxed when put into the bundle, so it must not be null.
     */
    public static Fragment_MemberDashboardJobTraining newInstance(Long memberId, boolean isMyDashboard) {

        Fragment_MemberDashboardJobTraining fragment = new Fragment_MemberDashboardJobTraining();
        Bundle args = new Bundle();
        args.putLong("member", memberId);
        args.putBoolean("isMyDashboard", isMyDashboard);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Utils.log("onAttach");
        // Registered here and unregistered in onDetach, so the receiver is active for the whole
        // time the fragment is attached.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateMembersOjtDashboardOjtListing, new IntentFilter("update-ojt-members-list"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_members_dashboard_job_training, container, false);
        // Arguments written by newInstance; memberId selects whose dashboard every request loads.
        memberId = getArguments().getLong("member");
        isMyDashboard = getArguments().getBoolean("isMyDashboard");
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        progressBar = (RelativeLayout) view.findViewById(R.id.loading_bar);

        emptyState = (RelativeLayout) view.findViewById(R.id.empty_state);
        Button noData = (Button) view.findViewById(R.id.no_lectures);
        noData.setText(Utils.getMobileText("No On-the-Job Training to show"));

        memberIcon = (RoundedImageView) view.findViewById(R.id.user_image);
        tvMemberName = (TextView) view.findViewById(R.id.tv_user_name);

        final EditText etSearch = (EditText) view.findViewById(R.id.search);
        etSearch.setHint(Utils.getMobileText("Search On-the-Job Trainings"));
        sorting = (ImageView) view.findViewById(R.id.search_toggle);
        sorting.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
        categoriesFilter = (ImageView) view.findViewById(R.id.categories_filter);
        categoriesFilter.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
        filterSortContainer = (LinearLayout) view.findViewById(R.id.filter_sort_container);
        filtersRecycler = (RecyclerView) view.findViewById(R.id.filters_recycler);
        // The sort and category buttons start inert because no preset exists yet.
        disableFilters(true);

        tvTotalTasksNo = (TextView) view.findViewById(R.id.tv_total_tasks_no);
        tvTotalTasksTitle = (TextView) view.findViewById(R.id.tv_total_tasks_title);
        tvOnTheJobTrainingsNo = (TextView) view.findViewById(R.id.tv_ojt_no);
        tvOnTheJobTrainingsTitle = (TextView) view.findViewById(R.id.tv_ojt_title);
        tvAvgCompletionRateNo = (TextView) view.findViewById(R.id.tv_avg_completion_rate_no);
        tvAvgCompletionRateTitle = (TextView) view.findViewById(R.id.tv_avg_completion_rate_title);

        adapter = new Adapter_MemberDashboardJobTraining(getContext(), this);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // This count also becomes the offset of the next page handed to loadMore.
                int totalItemCount = linearLayoutManager
                        .getItemCount();
                int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();

                if (hasMore) {
                    //the threshold starts loading a few items before the end is reached
                    if (totalItemCount <= lastVisiblePosition + VISIBILITY_THRESHOLD) {
                        // onScrolled fires many times during one fling, so the adapter's loading
                        // flag stops a second request while a page is in flight.
                        if (!adapter.isLoading()) {
                            loadMore(totalItemCount);
                        }
                    }
                }
            }
        });

        application = (Application_Schoox) getActivity().getApplication();
        // Scoped to this fragment, so the ViewModel and its LiveData outlive configuration
        // changes.
        viewModel = new ViewModelProvider(this).get(ViewModel_MemberDashboardJobTraining.class);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    // A search starts only at more than three characters or on an empty field:
                    // typing a, ab and abc does nothing, abcd starts a search, and clearing the
                    // box reloads without a search key.
                    if (s.length() > 3 || s.length() == 0) {
                        readyToSearch = System.currentTimeMillis() + KEYBOARD_SEARCH_DELAY;
                        // List and empty state are hidden at once so stale rows are not shown
                        // during the wait.
                        recyclerView.setVisibility(View.GONE);
                        emptyState.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        // Debounce: each qualifying keystroke pushes readyToSearch one second
                        // ahead, so only a runnable that fires at or after the latest deadline runs the
                        // search. For keystrokes at t=0 and t=400 ms the deadline is 1400; the
                        // runnable firing at 1000 is skipped.
                        threadHandler.postDelayed(() -> {
                            if (System.currentTimeMillis() >= readyToSearch) {
                                searchKey = s.toString();
                                // Before the first successful getData there is no preset to build
                                // a listing request from, so the whole load is run instead.
                                if (sPreSetValues == null) {
                                    getData(DEFAULT_STATUS);
                                } else {
                                    getListingData(OFFSET, categoryId, false);
                                }
                            }
                        }, KEYBOARD_SEARCH_DELAY);
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        thisFragment = this;

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every error code shows the same generic error message.
        viewModel.errorCode.observe(getViewLifecycleOwner(), given -> {
            Utils.showErrorCrouton(getActivity());
        });

        // While loading, only the progress bar is visible; when loading ends, list and empty state
        // are left for updateData to set.
        viewModel.loading.observe(getViewLifecycleOwner(), given -> {
            progressBar.setVisibility(given ? View.VISIBLE : View.GONE);
            if (given) {
                emptyState.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        });

        // Each list result is merged using the offset the ViewModel last fetched, then the filter
        // chips are rebuilt from the current preset.
        viewModel.dashboardJobTrainingLiveData.observe(getViewLifecycleOwner(), response -> {
            progressBar.setVisibility(View.GONE);
            updateData(response, viewModel.getOffset());
            setupFilterSorting();
        });

        // First load; the list itself is requested from inside getData's success callback.
        getData(DEFAULT_STATUS);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateMembersOjtDashboardOjtListing);
    }

    /**
     * Loads the header for the member with the given status and the current category, blanking the
     * header numbers and removing the button listeners while waiting. The status argument goes
     * only to this request; the listing reads its status from sPreSetValues.
     */
    private void getData(int default_status) {
        new Network_MembersDashboard.GetPersonDetails(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(), categoryId, default_status, isMyDashboard, memberId, TAB, false, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaitingFinished() {
                disableFilters(false);
            }

            @Override
            public void onWaiting() {
                disableFilters(true);
                showHeaderRefresh();
            }

            @Override
            public void onSuccess(JSONObject JO) {
                S_PersonOJTDetails personDetails = S_PersonOJTDetails.fromJSON(JO);
                updateHeader(personDetails);
                // Only the first success builds the preset, from the default status the server
                // returns.
                if (!filtersInitialized) {
                    initializeSortingFilter(personDetails.getDefaultStatusFilter());
                }
                // Always the first page, so a filter, category or search change replaces the list
                // rather than appending.
                getListingData(OFFSET, categoryId, true);
            }

            @Override
            public void onFail(String reason) {
                Utils.showErrorCrouton(getActivity());
                progressBar.setVisibility(View.GONE);
                // Listeners come back only if a preset already exists, since the sort listener
                // copies sPreSetValues.
                disableFilters(!filtersInitialized);
            }
        }).execute();
    }

    /**
     * Default preset sorted by name ascending and filtered by the given status; a status of 9 is
     * stored as the string "9".
     */
    private void initializeSortingFilter(int status) {
        HashMap<String, String> selectedFiltersPreSet = new HashMap<>();
        selectedFiltersPreSet.put("sortBy", "name");
        selectedFiltersPreSet.put("sort", "ASC");
        selectedFiltersPreSet.put("filtering", String.valueOf(status));
        sPreSetValues = new S_PreSetValues();
        sPreSetValues.setSelectedFilters(selectedFiltersPreSet);
        filtersInitialized = true;
    }

    /**
     * Builds a fresh list of options for the sort dialog and for labelling chips. The two sort
     * entries share the id name and differ only in order, and the filtering ids are strings that
     * getListingData parses into the status it sends.
     */
    private ArrayList<S_Filters> getFilteringSortingList() {
        ArrayList<S_Filters> filtersList = new ArrayList<>();
        S_Filters sort = new S_Filters();
        sort.setId("sort");
        sort.setType("sorting");
        S_FiltersOptions sortOpt1 = new S_FiltersOptions();
        sortOpt1.setId("name");
        sortOpt1.setName(Utils.getMobileText("Name"));
        sortOpt1.setOrder("ASC");
        S_FiltersOptions sortOpt2 = new S_FiltersOptions();
        sortOpt2.setId("name");
        sortOpt2.setName(Utils.getMobileText("Name"));
        sortOpt2.setOrder("DESC");
        ArrayList<S_FiltersOptions> sortOp = new ArrayList<>();
        sortOp.add(sortOpt1);
        sortOp.add(sortOpt2);
        sort.setOptions(sortOp);
        filtersList.add(sort);


        S_Filters filters = new S_Filters();
        filters.setId("filtering");
        ArrayList<S_FiltersOptions> filterOp = new ArrayList<>();

        S_FiltersOptions filter0 = new S_FiltersOptions();
        filter0.setId("0");
        filter0.setName(Utils.getMobileText("All Courses"));
        filterOp.add(filter0);

        S_FiltersOptions filter1 = new S_FiltersOptions();
        filter1.setId("1");
        filter1.setName(Utils.getMobileText("Active Courses"));
        filterOp.add(filter1);

        S_FiltersOptions filter2 = new S_FiltersOptions();
        filter2.setId("2");
        filter2.setName(Utils.getMobileText("Archived Courses"));
        filterOp.add(filter2);

        S_FiltersOptions filter3 = new S_FiltersOptions();
        // Filter ids are not consecutive: this option uses 4, and the later ones use 5, 9 and 10.
        filter3.setId("4");
        filter3.setName(Utils.getMobileText("Dropout Courses"));
        filterOp.add(filter3);

        // The compliance option is offered only when the current academy has that module.
        if (Application_Schoox.getInstance().getCurrentAcademy().getHasComplianceModule()) {
            S_FiltersOptions filter5 = new S_FiltersOptions();
            filter5.setId("5");
            filter5.setName(Utils.getMobileText("Compliance Courses"));
            filterOp.add(filter5);
        }

        S_FiltersOptions filter4 = new S_FiltersOptions();
        filter4.setId("9");
        filter4.setName(Utils.getMobileText("All On-the-Job Training"));
        filterOp.add(filter4);

        S_FiltersOptions filter6 = new S_FiltersOptions();
        filter6.setId("10");
        filter6.setName(Utils.getMobileText("Standalone On-the-Job Training"));
        filterOp.add(filter6);

        filters.setOptions(filterOp);

        filtersList.add(filters);

        return filtersList;
    }

    /**
     * Fills the header from the person details: the photo falls back to a placeholder when loading
     * fails, tapping it opens the member's profile, and the rate gets a percent sign, so 75 shows
     * as 75%.
     */
    private void updateHeader(S_PersonOJTDetails personDetails) {
        userPhoto = personDetails.getPhoto();
        Picasso.get().load(userPhoto).error(R.drawable.no_user_image).into(memberIcon);
        memberIcon.setOnClickListener(view -> {
            Utils_Profile.goToProfile(getContext(), memberId);
        });
        userName = personDetails.getName() + " " + personDetails.getSurname();
        tvMemberName.setText(userName);
        tvTotalTasksNo.setText(String.valueOf(personDetails.getTotalTasks()));
        tvTotalTasksTitle.setText(Utils.getMobileText("Total Tasks"));
        tvOnTheJobTrainingsNo.setText(String.valueOf(personDetails.getTotalOJT()));
        tvOnTheJobTrainingsTitle.setText(Utils.getMobileText("On-the-Job Trainings"));
        tvAvgCompletionRateNo.setText(personDetails.getCompletionRate() + "%");
        tvAvgCompletionRateTitle.setText(Utils.getMobileText("Average Completion Rate"));
    }

    /**
     * Requests a page from the ViewModel with the current category, preset and search key;
     * sPreSetValues must be non-null and its filtering value must parse as an integer. The result
     * arrives through dashboardJobTrainingLiveData, not as a return value.
     */
    private void getListingData(int offset, int category, boolean setIsCalledFirstTime) {
        viewModel.fetchData(application.getCurrentAcademy().getAcademyID(), category, memberId,
                Integer.parseInt(sPreSetValues.getSelectedFilters().get("filtering")), sPreSetValues.getSelectedFilters().get("sort"), sPreSetValues.getSelectedFilters().get("sortBy"),
                searchKey, offset, 3, false, isMyDashboard, setIsCalledFirstTime);
    }

    /**
     * Removes or restores the click listeners rather than the enabled state, so taps on a disabled
     * button simply do nothing.
     */
    private void disableFilters(boolean disabled) {
        sorting.setOnClickListener(disabled ? null : sortingListener);
        categoriesFilter.setOnClickListener(disabled ? null : categoriesListener);
    }

    /**
     * Merges a list result: offset 0 replaces the rows and any other offset appends. A null or
     * empty result ends paging; on the first page it shows the empty state, on later pages it only
     * turns off the adapter's loading indicator so the existing rows stay.
     */
    private void updateData(Response_MemberDashboardJobTrainings response, int offset) {
        if (response == null) {
            Utils.showErrorCrouton(getActivity());
            hasMore = false;
            if (offset == 0) {
                emptyState.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
            }
        } else {
            hasMore = response.isHasMore();
            if (response.getJobTrainings() != null && !response.getJobTrainings().isEmpty()) {
                emptyState.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setLoading(false);
                if (offset == 0) {
                    // The response's list becomes the backing list, so later pages are added to
                    // it.
                    data = response.getJobTrainings();
                } else {
                    data.addAll(response.getJobTrainings());
                }
                adapter.setData(data);
            } else {
                hasMore = false;
                if (offset == 0) {
                    emptyState.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    adapter.setLoading(false);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Turns the selected sort and filter values into chips, with the category name inserted at
     * position 0 when a category is chosen. The chip adapter and its horizontal layout are created
     * only on first use; with no chips the whole container is hidden.
     */
    private void setupFilterSorting() {
        ArrayList<S_FiltersOptions> selectedFiltersList = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), getFilteringSortingList());
        if (categoryId != 0){
            S_FiltersOptions categoryFilterChip = new S_FiltersOptions();
            categoryFilterChip.setName(categoryName);
            selectedFiltersList.add(0,categoryFilterChip);
        }

        if (!selectedFiltersList.isEmpty()) {
            if (selectedFiltersAdapter == null) {
                selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                filtersRecycler.setNestedScrollingEnabled(false);
                filtersRecycler.setLayoutManager(linearLayoutManager);
                filtersRecycler.setAdapter(selectedFiltersAdapter);
            }
            selectedFiltersAdapter.setData(selectedFiltersList);
            filterSortContainer.setVisibility(View.VISIBLE);
        } else {
            filterSortContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Placeholders shown while the header request is running.
     */
    private void showHeaderRefresh() {
        tvTotalTasksNo.setText("-");
        tvOnTheJobTrainingsNo.setText("-");
        tvAvgCompletionRateNo.setText("-");
    }

    /**
     * Repeats the scroll listener's checks, so a call while a page is loading or after the last
     * page does nothing; otherwise it shows the loading indicator before the request goes out.
     */
    private void loadMore(int visibleItemCount) {
        if (!adapter.isLoading() && hasMore) {
            adapter.setLoading(true);
            adapter.notifyDataSetChanged();
            //the current item count is the offset of the next page
            getListingData(visibleItemCount, categoryId, false);
        }
    }

    /**
     * Copies only sort, sortBy and filtering from the dialog's result into the existing preset,
     * then reloads header and list with the newly chosen status.
     */
    @Override
    public void onResult(S_PreSetValues sPreSetValues, ArrayList<S_Filters> filters) {
        this.sPreSetValues.getSelectedFilters().remove("sort");
        this.sPreSetValues.getSelectedFilters().put("sort", sPreSetValues.getSelectedFilters().get("sort"));
        this.sPreSetValues.getSelectedFilters().remove("sortBy");
        this.sPreSetValues.getSelectedFilters().put("sortBy", sPreSetValues.getSelectedFilters().get("sortBy"));
        this.sPreSetValues.getSelectedFilters().remove("filtering");
        this.sPreSetValues.getSelectedFilters().put("filtering", sPreSetValues.getSelectedFilters().get("filtering"));
        // filtersInitialized is already true here, so getData's success keeps this selection and
        // requests the first page with it.
        getData(Integer.parseInt(this.sPreSetValues.getSelectedFilters().get("filtering")));
    }

    @Override
    public void selectedJobTraining(S_JobTraining jobTraining, int adapterPosition) {
        Intent i = new Intent(getActivity(), Activity_JobTraining.class);
        Bundle b = new Bundle();
        b.putLong("id", jobTraining.getId());
        b.putLong("trainee_id", memberId);
        b.putLong("jt_type", jobTraining.getJtType());
        i.putExtras(b);
        startActivity(i);
    }

    @Override
    public void onCategorySelected(int id, String name) {
        categoryId = id;
        categoryName = name;
        categoriesFilter.setSelected(id != 0);
        getData(Integer.parseInt(sPreSetValues.getSelectedFilters().get("filtering")));
        if (id == 0) {
            categoriesFilter.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.frame_grey)));
        } else {
            Utils.setCustomBackgroundTint(categoriesFilter, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
        }
    }
}
