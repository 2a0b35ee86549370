/*
 * Shows one member's learning-path (curriculum) dashboard: a header with the member's photo, name
 * and three summary figures, and a paged, searchable, sortable list of curricula. getData fetches
 * the person details and fills the header. On the first success it builds sPreSetValues, which
 * every later request reads its sort, status and events values from. It then asks the view model
 * for the first page, and observers in onViewCreated render the pages, errors and settings
 * results. Dialog callbacks (sorting, category, options, confirmation) change the shared filter
 * state or save settings, then rerun getData so the header and list reload together.
 */
package core.schoox.dashboard.employees.member.curriculum;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.content.Intent;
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

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.dashboard.employees.member.Dialog_DashboardCategoriesFilter;
import core.schoox.dashboard.employees.member.Dialog_MemberDashboardOptions;
import core.schoox.dashboard.employees.member.Network_MembersDashboard;
import core.schoox.dashboard.employees.member.S_Sorting;
import core.schoox.dashboard.employees.member.S_UserSettingsResult;
import core.schoox.dashboard.employees.tools.curriculum.Activity_DashboardCurriculumTools;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.profile.Utils_Profile;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the listener for its own list adapter, for the sorting/filtering dialog, for the
 * confirmation alert, for the options bottom sheet and for the category picker, so each of those
 * dialogs reports back through the override methods near the end.
 */
public class Fragment_MemberDashboardCurriculum extends SchooxFragment implements Adapter_MemberDashboardCurriculum.MembersCurriculumDashboardListener, Dialog_SortingFilteringGeneral.ActionListener,
        SchooxAlertDialogFragment.DialogActionListener, Dialog_MemberDashboardOptions.OnOptionSelectedListener, Dialog_DashboardCategoriesFilter.OnCategorySelectedListener {

    /**
     * Offset of the first page; updateData treats offset 0 as "replace the list" rather than
     * "append".
     */
    private static final int OFFSET = 0;
    /**
     * How many rows from the end of the list the last visible row may be before the next page is
     * requested.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    /**
     * Debounce time in milliseconds between the last accepted keystroke and the search request.
     */
    private static final int KEYBOARD_SEARCH_DELAY = 1000;
    /**
     * Status ids passed to getData before sPreSetValues exists: 5 in compliance mode and 0
     * otherwise.
     */
    private static final int DEFAULT_STATUS = 0;
    private static final int DEFAULT_COMPLIANCE_STATUS = 5;
    /**
     * The same tag is used to show the options sheet in menuClickListener and to find it again in
     * onOptionSelected, so the two must stay equal.
     */
    private static final String DIALOG_MEMBER_DASHBOARD_ACTIONS_TAG = "Dialog_MemberDashboardOptions";
    /**
     * Only looked up in onPause, to dismiss a bottom sheet registered under this tag if one is
     * showing.
     */
    private static final String DIALOG_MEMBER_DASHBOARD_CURRICULUM_ACTIONS_TAG = "Dialog_MemberDashboardCurriculumOptions";
    private static final String DIALOG_MEMBER_DASHBOARD_CATEGORIES_TAG = "Dialog_MemberDashboardCategories";
    private static final String TAB = "curriculum";
    /**
     * Created in onCreateView, then replaced once by the first list response in onViewCreated (see
     * adapterInitialized).
     */
    private Adapter_MemberDashboardCurriculum adapter;
    /**
     * Rows currently shown: replaced by the response list for offset 0 and appended to for later
     * pages.
     */
    private List<S_Curriculum> data = new ArrayList<S_Curriculum>();
    private List<S_Sorting> filters;
    private RecyclerView recyclerView;
    private RelativeLayout progressBar;
    private RelativeLayout emptyState;
    private RoundedImageView memberIcon;
    private TextView tvMemberName;
    private TextView tvTotalCurriculaNo;
    private TextView tvTotalCurriculaTitle;
    private TextView tvTimeSpentNo;
    private TextView tvTimeSpentTitle;
    private TextView tvAvgCompletionRateNo;
    private TextView tvAvgCompletionRateTitle;
    private RelativeLayout viewRoot;
    private ViewModel_MemberDashboardCurriculum viewModel;
    /**
     * Set from each list response and forced to false on a null or empty page; the scroll listener
     * and loadMore request more only while it is true.
     */
    private boolean hasMore;
    /**
     * Null until the first successful getData; afterwards it holds the string values "sortBy",
     * "sort", "eventsFiltering" and "filtering". Several methods call Integer.parseInt on
     * "filtering", so that entry must stay a numeric string.
     */
    private S_PreSetValues sPreSetValues;
    /**
     * Both mark permissions come from getUserSettings or from a saved-settings result, and they
     * decide whether the "Mark as completed" button shows.
     */
    private boolean canMarkRequired;
    private boolean canMark;
    private long memberId;
    private boolean isCompliance;
    private boolean isMyDashboard;
    /**
     * Assigned at the end of onCreateView; the click listeners read it only when clicked, after
     * that assignment.
     */
    private Fragment_MemberDashboardCurriculum thisFragment;
    private ImageView sorting;
    private ImageView categoriesFilter;
    private RecyclerView filtersRecycler;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    private LinearLayout filterSortContainer;
    /**
     * 0 means no category filter; any other id tints the category button and adds a label chip in
     * setupFilterSorting.
     */
    private int categoryId = 0;
    private String categoryName;
    /**
     * Guards initializeSortingFilter so that only the first successful getData sets default filter
     * values and later reloads keep the user's choices.
     */
    private boolean filtersInitialized = false;
    /**
     * Text sent with every list request. It changes only when a debounced search fires, so paging
     * and filter changes keep the last search.
     */
    private String searchKey = "";
    /**
     * Earliest time, in milliseconds, at which a delayed search may run; every accepted keystroke
     * pushes it forward.
     */
    private long readyToSearch;
    private Handler threadHandler = new Handler();
    private RelativeLayout markAsCompleted;
    /**
     * False until the first list response arrives, when the adapter is recreated and attached
     * again.
     */
    private boolean adapterInitialized = false;

    /**
     * Opens the options sheet with the current mark permissions; it is attached to the "Mark as
     * completed" layout in showMarkButton.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Dialog_MemberDashboardOptions.newInstance(thisFragment, TAB, canMark, canMarkRequired).show(getActivity().getSupportFragmentManager(), DIALOG_MEMBER_DASHBOARD_ACTIONS_TAG);
        }
    };

    /**
     * The dialog gets sPreSetValues.copy() and a freshly built option list, and the current
     * selection is written back only in onResult.
     */
    private View.OnClickListener sortingListener = view -> {
        Dialog_SortingFilteringGeneral dialog_sortingFiltering = Dialog_SortingFilteringGeneral.newInstance(sPreSetValues
                .copy(), new ArrayList<>(getFilteringSortingList()), "", "", "");
        show(dialog_sortingFiltering);
    };

    /**
     * Opens the category picker with the current categoryId preselected; its answer arrives in
     * onCategorySelected.
     */
    private View.OnClickListener categoriesListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Dialog_DashboardCategoriesFilter.newInstance("curricula", categoryId, thisFragment)
                    .show(getActivity().getSupportFragmentManager(), DIALOG_MEMBER_DASHBOARD_CATEGORIES_TAG);
        }
    };
    /**
     * Only Activity_DashboardCurriculumTools.RESULT_CODE_EDIT_SUCCESS (200) triggers a reload. Other codes, including Activity.RESULT_OK (-1),
     * leave the list as it is.
     */
    ActivityResultLauncher requestEdit = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity_DashboardCurriculumTools.RESULT_CODE_EDIT_SUCCESS) {
            // Reloads with the "filtering" status currently selected, so a returning edit keeps
            // the user's filter.
            getData(Integer.parseInt(sPreSetValues.getSelectedFilters().get("filtering")));
        }

    });

    /**
     * The three values go into the argument bundle, which onCreateView reads back under the same
     * keys "member", "isCompliance" and "isMyDashboard".
     */
    public static Fragment_MemberDashboardCurriculum newInstance(Long memberId, boolean isCompliance,
                                                                 boolean isMyDashboard) {
        Fragment_MemberDashboardCurriculum fragment = new Fragment_MemberDashboardCurriculum();
        Bundle args = new Bundle();

        args.putLong("member", memberId);
        args.putBoolean("isCompliance", isCompliance);
        args.putBoolean("isMyDashboard", isMyDashboard);

        fragment.setArguments(args);

        return fragment;
    }
    private Application_Schoox application;

    /**
     * Binds the views, sets up the paging scroll listener and the debounced search, then starts
     * the first load with getData. The sort and category buttons stay inert until a load finishes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_members_dashboard_curriculum, container, false);

        memberId = getArguments().getLong("member");
        isCompliance = getArguments().getBoolean("isCompliance");
        isMyDashboard = getArguments().getBoolean("isMyDashboard");

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        progressBar = (RelativeLayout) view.findViewById(R.id.loading_bar);
        viewRoot = (RelativeLayout) view.findViewById(R.id.root);
        emptyState = (RelativeLayout) view.findViewById(R.id.empty_state);
        Button emptyStateText = (Button) view.findViewById(R.id.no_lectures);
        emptyStateText.setText(Utils.getMobileText("No learning paths to show"));

        memberIcon = (RoundedImageView) view.findViewById(R.id.user_image);
        tvMemberName = (TextView) view.findViewById(R.id.tv_user_name);


        EditText searchBox = view.findViewById(R.id.search);
        searchBox.setHint(Utils.getMobileText("Search"));
        sorting = view.findViewById(R.id.search_toggle);
        sorting.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
        categoriesFilter = view.findViewById(R.id.categories_filter);
        categoriesFilter.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
        filterSortContainer = view.findViewById(R.id.filter_sort_container);
        filtersRecycler = view.findViewById(R.id.filters_recycler);


        // No filter values exist before the first load, so both buttons get null click listeners
        // until getData's callbacks enable them.
        disableFilters(true);

        markAsCompleted = view.findViewById(R.id.mark_as_completed_relative_layout);
        TextView markAsCompletedTextView = view.findViewById(R.id.mark_as_completed_text_view);
        markAsCompletedTextView.setText(Utils.getMobileText("Mark as completed"));

        //Cards Views
        tvTotalCurriculaNo = view.findViewById(R.id.tv_total_curricula_no);
        tvTotalCurriculaTitle = view.findViewById(R.id.tv_total_curricula_title);
        tvTimeSpentNo = view.findViewById(R.id.tv_time_spent_no);
        tvTimeSpentTitle = view.findViewById(R.id.tv_time_spent_title);
        tvAvgCompletionRateNo = view.findViewById(R.id.tv_avg_completion_rate_no);
        tvAvgCompletionRateTitle = view.findViewById(R.id.tv_avg_completion_rate_title);


        adapter = new Adapter_MemberDashboardCurriculum(getContext(), this, isMyDashboard);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int lastVisiblePosition;
                // Worked example: with 20 rows loaded and row 15 the last visible, 20 <= 15 + 5
                // holds, so the next page is asked for with offset 20.
                int totalItemCount = linearLayoutManager.getItemCount();
                lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();

                // Load the next page when the end of the list is within the threshold
                if (hasMore && (totalItemCount <= lastVisiblePosition + VISIBILITY_THRESHOLD)) {
                    if (!adapter.isLoading()) {
                        // The current totalItemCount value is passed on as the offset of the
                        // next page.
                        loadMore(totalItemCount);
                    }
                }
            }
        });

        application = (Application_Schoox) getActivity().getApplication();

        // Scoped to this fragment, so its LiveData fields are observed in onViewCreated with the
        // view lifecycle owner.
        viewModel = new ViewModelProvider(this).get(ViewModel_MemberDashboardCurriculum.class);

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only empty text or more than three characters start a search. Typing "abc" does
                // nothing, "abcd" searches, and clearing the box searches again with an empty key.
                if (adapter != null && (s.length() > 3 || s.length() == 0)) {

                    // Moving the deadline forward makes every earlier pending callback skip its
                    // search when it runs.
                    readyToSearch = System.currentTimeMillis() + KEYBOARD_SEARCH_DELAY;

                    recyclerView.setVisibility(View.GONE);
                    emptyState.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);

                    // Search only once typing has paused for the whole delay
                    threadHandler.postDelayed(() -> {
                        // Example: keys accepted at 0 ms and 400 ms set readyToSearch to 1000 and
                        // then 1400. The callback posted first runs at 1000, finds 1000 < 1400 and
                        // does nothing, and the second runs at 1400 and searches.
                        if (System.currentTimeMillis() >= readyToSearch) {

                            searchKey = s.toString();

                            // If the first load never succeeded, there are no filter values to
                            // read, so the full getData path runs; otherwise only the list is
                            // reloaded from offset 0.
                            if (sPreSetValues == null) {
                                getData(isCompliance ? DEFAULT_COMPLIANCE_STATUS : DEFAULT_STATUS);
                            } else {
                                getListingData(OFFSET, categoryId, false);
                            }
                        }
                    }, KEYBOARD_SEARCH_DELAY);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same default status as the search fallback: compliance screens start with status 5 and
        // others with 0.
        getData(isCompliance ? DEFAULT_COMPLIANCE_STATUS : DEFAULT_STATUS);

        thisFragment = this;

        return view;
    }

    /**
     * Passing true removes both click listeners, so taps do nothing; false restores the sorting
     * and category listeners.
     */
    private void disableFilters(boolean disabled) {
        sorting.setOnClickListener(disabled ? null : sortingListener);
        categoriesFilter.setOnClickListener(disabled ? null : categoriesListener);
    }

    /**
     * Requests the member's details for the current category and the given status. On success it
     * fills the header, creates default filters once, fetches mark permissions for admins and
     * requests the first page. While waiting, the filter buttons are disabled and the header
     * figures show "-".
     */
    private void getData(int activeStatusId) {
        new Network_MembersDashboard.GetPersonDetails(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(),
                categoryId, activeStatusId, isMyDashboard, memberId, TAB, isCompliance,
                new Utils_Network.NetworkResponse() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Parses the whole response into S_PersonCurriculaDetails, which feeds
                        // both the header and the default status filter.
                        S_PersonCurriculaDetails personInfo = S_PersonCurriculaDetails.fromJSON(response);

                        updateHeader(personInfo);

                        if (!filtersInitialized) {
                            // The server's default status is only used on the first success; later
                            // reloads keep what the user picked.
                            initializeSortingFilter(personInfo.getDefaultStatusFilter());
                        }

                        if (personInfo.isAdmin()) {
                            // Mark permissions are only fetched when the response marks the viewer
                            // as admin; otherwise canMark and canMarkRequired keep their previous
                            // values.
                            getUserSettings();
                        }

                        // Passing true as isHeaderLoading tells the view model this page request
                        // follows a header load, unlike the search and paging calls, which pass
                        // false.
                        getListingData(OFFSET, categoryId, true);
                    }

                    @Override
                    public void onFail(String error_msg) {
                        Utils.showErrorCrouton(getActivity());
                        // Without a first successful load there are no filter values to open.
                        disableFilters(!filtersInitialized);
                    }

                    @Override
                    public void onWaiting() {
                        disableFilters(true);
                        showHeaderRefresh();
                    }

                    @Override
                    public void onWaitingFinished() {
                        disableFilters(false);
                    }
                }).execute();
    }

    /**
     * Builds the option groups shown by the sorting dialog, and setupFilterSorting uses the same
     * list to turn selected values into labels. Group ids "sort", "eventsFiltering" and
     * "filtering" match the keys in sPreSetValues.
     */
    private ArrayList<S_Filters> getFilteringSortingList() {
        ArrayList<S_Filters> filterSorting = new ArrayList<>();
        S_Filters mSorting = new S_Filters();
        mSorting.setId("sort");
        mSorting.setType("sorting");

        S_FiltersOptions nameAsc = new S_FiltersOptions();
        nameAsc.setId("name");
        nameAsc.setName(Utils.getMobileText("Name"));
        nameAsc.setOrder("ASC");

        S_FiltersOptions nameDsc = new S_FiltersOptions();
        nameDsc.setId("name");
        nameDsc.setName(Utils.getMobileText("Name"));
        nameDsc.setOrder("DESC");

        S_FiltersOptions enrollmentDateAsc = new S_FiltersOptions();
        enrollmentDateAsc.setId("date_enrollment_timestamp");
        enrollmentDateAsc.setName(Utils.getMobileText("Enrollment Date"));
        enrollmentDateAsc.setOrder("ASC");

        S_FiltersOptions enrollmentDateDsc = new S_FiltersOptions();
        enrollmentDateDsc.setId("date_enrollment_timestamp");
        enrollmentDateDsc.setName(Utils.getMobileText("Enrollment Date"));
        enrollmentDateDsc.setOrder("DESC");


        S_FiltersOptions completionDateAsc = new S_FiltersOptions();
        completionDateAsc.setId("completed_timestamp");
        completionDateAsc.setName(Utils.getMobileText("Completion Date"));
        completionDateAsc.setOrder("ASC");

        S_FiltersOptions completionDateDsc = new S_FiltersOptions();
        completionDateDsc.setId("completed_timestamp");
        completionDateDsc.setName(Utils.getMobileText("Completion Date"));
        completionDateDsc.setOrder("DESC");


        S_FiltersOptions dueDateAsc = new S_FiltersOptions();
        dueDateAsc.setId("date_due_timestamp");
        dueDateAsc.setName(Utils.getMobileText("Due Date"));
        dueDateAsc.setOrder("ASC");

        S_FiltersOptions dueDateDsc = new S_FiltersOptions();
        dueDateDsc.setId("date_due_timestamp");
        dueDateDsc.setName(Utils.getMobileText("Due Date"));
        dueDateDsc.setOrder("DESC");

        S_FiltersOptions progressAsc = new S_FiltersOptions();
        progressAsc.setId("progress");
        progressAsc.setName(Utils.getMobileText("Progress"));
        progressAsc.setOrder("ASC");

        S_FiltersOptions progressDsc = new S_FiltersOptions();
        progressDsc.setId("progress");
        progressDsc.setName(Utils.getMobileText("Progress"));
        progressDsc.setOrder("DESC");

        S_FiltersOptions timeProgressAsc = new S_FiltersOptions();
        timeProgressAsc.setId("time_progress");
        timeProgressAsc.setName(Utils.getMobileText("Time"));
        timeProgressAsc.setOrder("ASC");

        S_FiltersOptions timeProgressDsc = new S_FiltersOptions();
        timeProgressDsc.setId("time_progress");
        timeProgressDsc.setName(Utils.getMobileText("Time"));
        timeProgressDsc.setOrder("DESC");


        // Each sort field appears twice, once per order; an option's id is the "sortBy" value and
        // its order the "sort" value stored in sPreSetValues.
        ArrayList<S_FiltersOptions> options2 = new ArrayList<>();
        options2.add(nameAsc);
        options2.add(nameDsc);
        options2.add(enrollmentDateAsc);
        options2.add(enrollmentDateDsc);
        options2.add(completionDateAsc);
        options2.add(completionDateDsc);
        options2.add(dueDateAsc);
        options2.add(dueDateDsc);
        options2.add(progressAsc);
        options2.add(progressDsc);
        options2.add(timeProgressAsc);
        options2.add(timeProgressDsc);

        mSorting.setOptions(options2);

        filterSorting.add(mSorting);

        // Option ids "1" and "2" are the values stored under "eventsFiltering";
        // initializeSortingFilter defaults to "1".
        S_Filters eventsFiltering = new S_Filters();
        eventsFiltering.setId("eventsFiltering");

        ArrayList<S_FiltersOptions> options3 = new ArrayList<>();
        S_FiltersOptions registered = new S_FiltersOptions();
        registered.setId("1");
        registered.setName(Utils.getMobileText("Events that users are registered in"));
        options3.add(registered);

        S_FiltersOptions allEvents = new S_FiltersOptions();
        allEvents.setId("2");
        allEvents.setName(Utils.getMobileText("All available events"));
        options3.add(allEvents);

        eventsFiltering.setOptions(options3);

        filterSorting.add(eventsFiltering);

        // The status group is left out in compliance mode, so a compliance screen has no status
        // choice in the dialog; its "filtering" value is set by initializeSortingFilter.
        if (!isCompliance) {

            S_Filters filtering = new S_Filters();
            filtering.setId("filtering");

            ArrayList<S_FiltersOptions> options = new ArrayList<>();
            S_FiltersOptions allLP = new S_FiltersOptions();
            // These ids are the status values getData and getListingData parse from "filtering".
            allLP.setId("0");
            allLP.setName(Utils.getMobileText("All Learning paths"));
            options.add(allLP);

            S_FiltersOptions activeLP = new S_FiltersOptions();
            activeLP.setId("1");
            activeLP.setName(Utils.getMobileText("Active Learning paths"));
            options.add(activeLP);

            S_FiltersOptions archivedLP = new S_FiltersOptions();
            archivedLP.setId("2");
            archivedLP.setName(Utils.getMobileText("Archived Learning paths"));
            options.add(archivedLP);

            S_FiltersOptions completedLP = new S_FiltersOptions();
            completedLP.setId("6");
            completedLP.setName(Utils.getMobileText("Completed Learning paths"));
            options.add(completedLP);

            S_FiltersOptions notCompletedLP = new S_FiltersOptions();
            notCompletedLP.setId("7");
            notCompletedLP.setName(Utils.getMobileText("Not Completed Learning paths"));
            options.add(notCompletedLP);

            filtering.setOptions(options);

            filterSorting.add(filtering);
        }

        return filterSorting;
    }

    /**
     * Reads every filter value from sPreSetValues, so it must not run before
     * initializeSortingFilter; the page result arrives through dashboardCurriculumLiveData.
     */
    private void getListingData(int offset, int categoryId, boolean isHeaderLoading) {
        viewModel.fetchData(application.getCurrentAcademy().getAcademyID(),
                categoryId, memberId, Integer.parseInt(sPreSetValues.getSelectedFilters().get("filtering")),
                Integer.parseInt(sPreSetValues.getSelectedFilters().get("eventsFiltering")),
                sPreSetValues.getSelectedFilters().get("sort"), sPreSetValues.getSelectedFilters().get("sortBy"), searchKey, offset,
                3, false, isMyDashboard, isHeaderLoading);
    }


    /**
     * Asks the server whether the viewer may mark this member's learning paths, for the current
     * category and status, and updates the button from the answer.
     */
    private void getUserSettings() {
        new Network_MembersDashboard.GetUserSettings(Application_Schoox.getInstance().getCurrentAcademy()
                .getAcademyID(), categoryId, Integer.parseInt(sPreSetValues.getSelectedFilters().get("filtering")), isMyDashboard,
                memberId, TAB, new Utils_Network.NetworkResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                // A missing key counts as false, which hides the button unless the other
                // permission is true.
                canMark = response.optBoolean("canMark", false);
                canMarkRequired = response.optBoolean("canMarkRequired", false);
                showMarkButton(canMark, canMarkRequired);
            }

            // A failure leaves the permissions and the button as they were.
            @Override
            public void onFail(String error_msg) {
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();
    }

    /**
     * Sets the first filter state: name ascending, events option "1", and a status chosen by
     * application and mode. It also sets filtersInitialized, so it runs once per fragment
     * instance.
     */
    private void initializeSortingFilter(int statusId) {
        HashMap<String, String> selectedFilters = new HashMap<>();
        selectedFilters.put("sortBy", "name");
        selectedFilters.put("sort", "ASC");
        selectedFilters.put("eventsFiltering", "1");

        // For the application values 6, 11 and 3 the status is always "1". Otherwise compliance
        // uses 5 and other screens use the status the server sent.
        if ((Utils.getApplication(application) == 6
                || Utils.getApplication(application) == 11
                || Utils.getApplication(application) == 3)) {
            selectedFilters.put("filtering", "1");
        } else {
            if (isCompliance) {
                selectedFilters.put("filtering", String.valueOf(DEFAULT_COMPLIANCE_STATUS));
            } else {
                selectedFilters.put("filtering", String.valueOf(statusId));
            }
        }

        sPreSetValues = new S_PreSetValues();
        sPreSetValues.setSelectedFilters(selectedFilters);

        filtersInitialized = true;
    }


    /**
     * Requests one more page starting at pageOffset unless one is already loading or none remain.
     * Setting the loading flag first keeps further scroll events from asking for the same page
     * again.
     */
    private void loadMore(int pageOffset) {
        if (!adapter.isLoading() && hasMore) {
            adapter.setLoading(true);
            // Refreshes the whole list so the adapter can reflect its loading flag before the
            // request goes out.
            adapter.notifyDataSetChanged();
            getListingData(pageOffset, categoryId, false);
        }
    }

    /**
     * Rebuilds the row of labels for the active sort, events and status choices, plus a leading
     * label for the selected category. The container is hidden when there is nothing to show.
     */
    private void setupFilterSorting() {
        ArrayList<S_FiltersOptions> selectedFilters = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(),
                getFilteringSortingList());

        if (categoryId != 0) {
            S_FiltersOptions filtersOptions = new S_FiltersOptions();
            filtersOptions.setName(categoryName);
            // Inserted at position 0 so the category label comes before the sort and status
            // labels.
            selectedFilters.add(0, filtersOptions);
        }

        if (!selectedFilters.isEmpty()) {
            // The horizontal adapter is created once and reused, and later calls only replace its
            // data.
            if (selectedFiltersAdapter == null) {
                selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                filtersRecycler.setNestedScrollingEnabled(false);
                filtersRecycler.setLayoutManager(layoutManager);
                filtersRecycler.setAdapter(selectedFiltersAdapter);
            }
            selectedFiltersAdapter.setData(selectedFilters);
            filterSortContainer.setVisibility(VISIBLE);
        } else {
            filterSortContainer.setVisibility(GONE);
        }
    }

    /**
     * Shows a confirmation whose id is the chosen action. onDialogActionClicked receives that id
     * back and decides what to save.
     */
    private void showAlertDialog(String action, S_Curriculum curriculum) {
        new SchooxAlertDialogFragment.Builder()
                .setId(action)
                .setMessage(Utils.getMobileText("This cannot be undone. Continue?"))
                .setOk(Utils.getMobileText("OK"))
                .setCancel(Utils.getMobileText("Cancel"))
                .setData(curriculum)
                .build()
                .show(getChildFragmentManager(), action);
    }

    /**
     * Placeholder figures shown while the details request is running, until updateHeader writes
     * the real values.
     */
    private void showHeaderRefresh() {
        tvTotalCurriculaNo.setText("-");
        tvTimeSpentNo.setText("-");
        tvAvgCompletionRateNo.setText("-");
    }

    /**
     * The button never shows on the viewer's own dashboard and otherwise needs at least one of the
     * two permissions.
     */
    private void showMarkButton(boolean canMark, boolean canMarkRequired) {
        boolean isVisible = !isMyDashboard && (canMark || canMarkRequired);

        markAsCompleted.setVisibility(isVisible ? VISIBLE : GONE);

        // The listener is attached even when the button is hidden; it opens the options sheet.
        markAsCompleted.setOnClickListener(menuClickListener);
    }

    /**
     * Wires the view model's outputs to the UI: errors, the loading indicator, list pages, and the
     * results of saved settings.
     */
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel.errorCode.observe(getViewLifecycleOwner(), errorCode -> Utils.showErrorCrouton(getActivity()));
        // Turning loading off only hides the spinner; updateData decides later whether the list or
        // the empty state appears.
        viewModel.loading.observe(getViewLifecycleOwner(), isLoading -> {
            progressBar.setVisibility(isLoading ? VISIBLE : GONE);
            if (isLoading) {
                emptyState.setVisibility(GONE);
                recyclerView.setVisibility(GONE);
            }
        });

        // Each response recreates the adapter only the first time, then hides the spinner, merges
        // the page using the view model's offset and refreshes the filter labels.
        viewModel.dashboardCurriculumLiveData.observe(getViewLifecycleOwner(), curriculumResponse -> {
            if (!adapterInitialized) {
                adapter = new Adapter_MemberDashboardCurriculum(getContext(), this, isMyDashboard);
                recyclerView.setAdapter(adapter);
                adapterInitialized = true;
            }
            progressBar.setVisibility(GONE);
            updateData(curriculumResponse, viewModel.getOffset());
            setupFilterSorting();
        });

        viewModel.curriculumSettingsLiveData.observe(getViewLifecycleOwner(), s -> {

            emptyState.setVisibility(GONE);

            // A reload happens only for statuses 0 and 1; any other status shows an error and
            // leaves the list as it was.
            if (adapter != null && (s.getStatus() == 0 || s.getStatus() == 1)) {
                getData(Integer.parseInt(sPreSetValues.getSelectedFilters().get("filtering")));
            } else {
                Utils.showErrorCrouton(getActivity());
            }
        });
        // Status 0 broadcasts the result as "updateSettingsCurriculum" for local receivers. It
        // then refreshes the mark permissions and reloads with the current status. Any other
        // status hides the whole root view and shows an error.
        viewModel.userSettingsLiveData.observe(getViewLifecycleOwner(), s -> {
            switch (s.getStatus()) {
                case 0:
                    emptyState.setVisibility(GONE);

                    Intent intent = new Intent("updateSettingsCurriculum").putExtra
                            ("userSettingsResult", s);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                    canMark = s.isCanMark();
                    canMarkRequired = s.isCanMarkRequired();

                    // Same visibility rule as showMarkButton, repeated here without attaching the
                    // click listener.
                    boolean isVisible = !isMyDashboard && (canMark || canMarkRequired);

                    markAsCompleted.setVisibility(isVisible ? VISIBLE : GONE);

                    getData(Integer.parseInt(sPreSetValues.getSelectedFilters().get("filtering")));

                    break;
                default:
                    // The spinner is made visible but the root view containing it is hidden, so
                    // the screen shows nothing until another load succeeds.
                    progressBar.setVisibility(VISIBLE);
                    viewRoot.setVisibility(GONE);
                    Utils.showErrorCrouton(getActivity());
            }
        });
    }

    /**
     * Applies one page to the list. A null response or an empty page ends paging; on the first
     * page it shows the empty state, and on later pages it only clears the loading row. Otherwise
     * offset 0 replaces the rows and any other offset appends them.
     */
    private void updateData(Response_MemberDashboardCurriculum curriculumResponse, int offset) {

        if (curriculumResponse == null) {
            Utils.showErrorCrouton(getActivity());
            hasMore = false;
            // Example: a failed first page (offset 0) shows the empty state, while a failed page
            // at offset 20 keeps the 20 rows and only stops the loading indicator.
            if (offset == 0) {
                emptyState.setVisibility(VISIBLE);
                recyclerView.setVisibility(GONE);
            } else {
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
            }
            return;
        }

        // The server's flag is read first but overridden to false below if the page has no rows.
        hasMore = curriculumResponse.isHasMore();

        if (curriculumResponse.getCurriculumList() == null || curriculumResponse.getCurriculumList().isEmpty()) {
            hasMore = false;
            if(offset == 0) {
                emptyState.setVisibility(VISIBLE);
                recyclerView.setVisibility(GONE);
            } else {
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
            }
            return;
        }

        emptyState.setVisibility(GONE);
        recyclerView.setVisibility(VISIBLE);

        adapter.setLoading(false);

        if (offset == 0) {
            // The response list itself becomes the backing list, so later pages are appended to it
            // directly.
            data = curriculumResponse.getCurriculumList();
        } else {
            data.addAll(curriculumResponse.getCurriculumList());
        }

        adapter.setData(data);
    }

    /**
     * Fills the header from the details response; the third figure is the compliance rate in
     * compliance mode and the completion rate otherwise.
     */
    private void updateHeader(S_PersonCurriculaDetails personInfo) {
        Picasso.get()
                .load(personInfo.getPhoto())
                .error(R.drawable.no_user_image)
                .into(memberIcon);

        // Tapping the photo opens the profile of the member whose dashboard this is, not the
        // viewer's own.
        memberIcon.setOnClickListener(view -> Utils_Profile.goToProfile(getContext(), memberId));

        // The name and surname are joined with one space, whatever values the response holds.
        String memberName = personInfo.getName() + " " + personInfo.getSurname();
        tvMemberName.setText(memberName);

        tvTotalCurriculaNo.setText(String.valueOf(personInfo.getTotalCurricula()));
        tvTotalCurriculaTitle.setText(Utils.getMobileText("Total Learning paths"));

        tvTimeSpentNo.setText(personInfo.getTotalHours());
        tvTimeSpentTitle.setText(Utils.getMobileText("Time Spent"));

        String completionRate;
        if (isCompliance) {
            completionRate = personInfo.getCompliantRate() + "%";
            tvAvgCompletionRateTitle.setText(Utils.getMobileText("Average Compliance Rate"));
        } else {
            completionRate = personInfo.getCompletionRate() + "%";
            tvAvgCompletionRateTitle.setText(Utils.getMobileText("Average Completion Rate"));
        }
        tvAvgCompletionRateNo.setText(completionRate);
    }

    /**
     * Opens the tools screen for one curriculum of this member; the result comes back to
     * requestEdit, which reloads only on the edit-success code.
     */
    @Override
    public void onShowStepsListener(S_Curriculum curriculum) {

        Utils.log("onShowStepsListener");

        Intent intent = new Intent(getActivity(), Activity_DashboardCurriculumTools.class);
        Bundle bundle = new Bundle();
        // Long.parseLong throws if the curriculum id is not numeric.
        bundle.putLong("curriculumId", Long.parseLong(curriculum.getId()));
        bundle.putLong("userId", memberId);
        intent.putExtras(bundle);
        requestEdit.launch(intent);

    }

    /**
     * Closes the options sheet found under its tag and asks for confirmation of the chosen option,
     * with no curriculum attached.
     */
    @Override
    public void onOptionSelected(String option, String title) {
        BottomSheetDialogFragment dialog_memberDashboardCurriculumOptions = (BottomSheetDialogFragment) getActivity().getSupportFragmentManager()
                .findFragmentByTag(DIALOG_MEMBER_DASHBOARD_ACTIONS_TAG);

        dialog_memberDashboardCurriculumOptions.dismiss();

        showAlertDialog(option, null);
    }

    /**
     * Only confirmed "markRequired" and "markAll" actions save anything; cancelled dialogs and
     * other ids are ignored. The result returns through userSettingsLiveData.
     */
    @Override
    public void onDialogActionClicked(String action, boolean actionConfirmed, Serializable data) {

        if (actionConfirmed) {
            switch (action) {
                case "markRequired":
                    // The two actions differ only in the sixth argument, false here and true for
                    // "markAll"; the status sent is 5 in compliance mode and 0 otherwise.
                    viewModel.saveUserSettings(application.getCurrentAcademy().getAcademyID(),
                            3, memberId, TAB, isCompliance ? 5 :
                                    0, false, true, true);
                    break;
                case "markAll":
                    viewModel.saveUserSettings(application.getCurrentAcademy().getAcademyID(),
                            3, memberId, TAB, isCompliance ? 5 :
                                    0, true, true, true);
                    break;
            }
        }
    }

    @Override
    public void removeEmptyState() {
        emptyState.setVisibility(GONE);
    }

    @Override
    public void showEmptyState() {
        emptyState.setVisibility(VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Utils.log("onAttach");
    }

    /**
     * Copies the four values from the dialog's result into the current filter map, then reloads
     * the header and list with the new status.
     */
    @Override
    public void onResult(S_PreSetValues _sPreSetValues, ArrayList<S_Filters> _selectedFilters) {
        sPreSetValues.getSelectedFilters().remove("sort");
        sPreSetValues.getSelectedFilters().put("sort", _sPreSetValues.getSelectedFilters().get("sort"));

        sPreSetValues.getSelectedFilters().remove("sortBy");
        sPreSetValues.getSelectedFilters().put("sortBy", _sPreSetValues.getSelectedFilters().get("sortBy"));

        sPreSetValues.getSelectedFilters().remove("eventsFiltering");
        sPreSetValues.getSelectedFilters().put("eventsFiltering", _sPreSetValues.getSelectedFilters().get("eventsFiltering"));

        sPreSetValues.getSelectedFilters().remove("filtering");
        sPreSetValues.getSelectedFilters().put("filtering", _sPreSetValues.getSelectedFilters().get("filtering"));

        // A full getData rather than a list-only reload, so the header figures follow the new
        // status too.
        getData(Integer.parseInt(sPreSetValues.getSelectedFilters().get("filtering")));
    }

    /**
     * Stores the picked category; id 0 clears the filter. The button is tinted with the academy
     * colour or reset to grey before reloading.
     */
    @Override
    public void onCategorySelected(int categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;

        if (categoryId != 0) {
            Utils.setCustomBackgroundTint(categoriesFilter,
                    Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
            categoriesFilter.setSelected(true);
        } else {
            categoriesFilter.setSelected(false);
            categoriesFilter.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.frame_grey)));
        }

        // Reloads with the new category and the current status; setupFilterSorting then shows or
        // drops the category label.
        getData(Integer.parseInt(sPreSetValues.getSelectedFilters().get("filtering")));
    }

    /**
     * When the fragment pauses, dismisses a bottom sheet registered under the curriculum-options
     * tag, if one is open.
     */
    @Override
    public void onPause() {
        super.onPause();

        BottomSheetDialogFragment dialog_memberDashboardCurriculumOptions = (BottomSheetDialogFragment) getActivity().getSupportFragmentManager()
                .findFragmentByTag(DIALOG_MEMBER_DASHBOARD_CURRICULUM_ACTIONS_TAG);

        if (dialog_memberDashboardCurriculumOptions != null) {
            dialog_memberDashboardCurriculumOptions.dismiss();
        }
    }
}
