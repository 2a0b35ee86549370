/*
 * Shows a paged, searchable, sortable and org-filterable list of employees for one performance
 * review profile, and opens the next screen for a tapped employee. onCreateView sets the default
 * sort and filter values, reads the arguments, builds the adapter and views, then makes the first
 * request at offset 0. Every later request (scrolling near the end, a debounced search, a sort
 * dialog result, an org filter result) goes through getPerformanceReviewsEmployees, and every
 * answer comes back through the single callback into updateData. A response for offset 0 replaces
 * the list while any other offset appends to it; the adapter's loading flag together with hasMore
 * keeps paging to one request at a time. sortingFilterValues and searchText are shared state that
 * every request reads.
 */
package core.schoox.dashboard.performance_reviews.reviewByEmployees;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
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
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.performance_reviews.Network_PerformanceReviews;
import core.schoox.dashboard.performance_reviews.reviewCard.Activity_PerformanceReviewsReviewCard;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.organize_filters.Activity_OrganizeFilters;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class Fragment_PerformanceReviewsByEmployees extends SchooxFragment
        implements Adapter_PerformanceReviewsEmployeeListItem.OnEmployeeSelectedListener, Dialog_SortingFilteringGeneral.ActionListener {


    /**
     * Bundle keys that newInstance writes and onCreateView reads back.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_REVIEW_PROFILE_ID = "reviewProfileId";
    private static final String ARG_REVIEW_PROFILE_CYCLE_DATE = "reviewProfileCycleDate";

    /**
     * Academy id, set in onCreateView from the application's current academy and sent with every
     * request; it stays 0 if no activity is attached.
     */
    private int acadId;
    /**
     * 0 routes a tapped employee to the job selection screen; any other value routes to the review
     * card screen.
     */
    private int reviewProfileId;
    private String title;
    private String reviewProfileCycleDate;
    /**
     * Copied from each response; once false, loadMore makes no further page requests until a new
     * response sets it again.
     */
    private boolean hasMore;
    /**
     * Paging starts when the last visible row is within this many rows of the end, e.g. 20 items
     * with row 15 visible gives 20 <= 15 + 5, so a page is requested.
     */
    private final static int VISIBILITY_THRESHOLD = 5;
    /**
     * Offset of the first page; updateData compares a response's offset to it to choose between
     * replacing and appending.
     */
    private final static int OFFSET = 0;
    /**
     * Pause in milliseconds that typing must take before a search runs.
     */
    private final static int KEYBOARD_SEARCH_DELAY = 1000;
    /**
     * Earliest time in milliseconds a pending search may run; each qualifying keystroke pushes it
     * forward, so only the runnable posted last passes its check.
     */
    private long readyToSearch;
    /**
     * Text of the last search that ran, reused by paging, sorting and filter requests so they keep
     * the same search.
     */
    private String searchText = "";
    private S_PreSetValues sortingFilterValues;
    private Handler threadHandler;

    private Adapter_PerformanceReviewsEmployeeListItem adapter;

    /**
     * Rows currently shown; a first-page response replaces it and later pages append to it.
     */
    private ArrayList<S_PerformanceReviewEmployeeListItem> data = new ArrayList<>();

    private ProgressBar loadingBar;
    private LinearLayout emptyStateView;
    private RecyclerView recyclerView;
    private ImageView sortToggle;
    private ImageView filterToggle;

    /**
     * Launcher for the organize filters screen, applies the chosen filters on result
     */
    ActivityResultLauncher<Intent> requestOpenOrgFilters = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        // Registered as a field initializer because registerForActivityResult must be called
        // before the fragment reaches the created state.
        applyOrgFiltersResult(result);
    });

    /**
     * Callback of the {@link Network_PerformanceReviews} request that lists the available employees for reviews
     */
    private Network_PerformanceReviews.CallbackGetPerformanceEmployees callbackGetPerformanceReviewsEmployees =
            new Network_PerformanceReviews.CallbackGetPerformanceEmployees<Response_PerformanceReviewsEmployees, Object>() {
                @Override
                public void onSuccess(AsyncTask task, Response_PerformanceReviewsEmployees response, int offset) {
                    // Passes the offset along so updateData can tell a first page from an appended
                    // page; a null response is handled there.
                    triggerUpdateData(response, offset);
                }

                @Override
                public void onCancel(AsyncTask task) {
                }

                @Override
                public void onFail(AsyncTask task, Object error) {
                    Utils.showErrorCrouton(getActivity());
                    // If a next-page request failed, only the adapter's loading row is removed and
                    // the rows already loaded stay; otherwise the full-screen spinner is hidden
                    // and the empty state shows when nothing has been loaded.
                    if (adapter.isLoading()) {
                        adapter.setLoading(false);
                        adapter.notifyDataSetChanged();
                    } else {
                        showLoadingBar(false);
                        emptyStateView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }
            };

    /**
     * Sorting preset values to later fill in the filtering sorting dialog
     */
    private ArrayList<S_Filters> getFilteringSortingList() {
        // Builds one "sort" filter with two "name" options, ascending and descending, for the
        // sorting dialog.
        ArrayList<S_Filters> filters = new ArrayList<>();
        S_Filters filter;
        ArrayList<S_FiltersOptions> options;
        S_FiltersOptions option;
        filter = new S_Filters();
        filter.setId("sort");
        options = new ArrayList<>();
        option = new S_FiltersOptions();
        option.setId("name");
        option.setName(Utils.getMobileText("Name"));
        option.setOrder("ASC");
        options.add(option);
        option = new S_FiltersOptions();
        option.setId("name");
        option.setName(Utils.getMobileText("Name"));
        option.setOrder("DESC");
        options.add(option);
        filter.setOptions(options);
        filters.add(filter);
        return filters;
    }

    /**
     * Private method to call the network class method that get the performance review employees
     * @param offset the current offset of items to load more, first time offset is 0
     * @param searchText the words to search employees by
     * @param sortingFilterValues the current sorting filter values chosen
     */
    private void getPerformanceReviewsEmployees(int offset, String searchText, S_PreSetValues sortingFilterValues) {
        // Maps the sort order to the request's sort field: "ASC" in any case gives "name",
        // anything else (such as "DESC") gives "-name". The job, type, unit and above-unit ids are
        // sent as they are, "0" by default.
        new Network_PerformanceReviews.GetPerformanceReviewsEmployees(callbackGetPerformanceReviewsEmployees, acadId, reviewProfileId, "ASC".equalsIgnoreCase(sortingFilterValues.getSort()) ? "name" : "-name", searchText, offset, sortingFilterValues.getsJob(), sortingFilterValues.getsType(), sortingFilterValues.getsUnit(), sortingFilterValues.getsAboveUnit()).execute();
    }

    /**
     * Private method to initialize our views
     * @param rootView will allow us to assign the variables to the right {@link View} ids we declared and assigned
     */
    private void initViews(View rootView){
        loadingBar = rootView.findViewById (R.id.loading_bar);
        sortToggle = rootView.findViewById(R.id.sorting_toggle);
        filterToggle = rootView.findViewById(R.id.filter_toggle);
        emptyStateView = rootView.findViewById(R.id.empty_state_container);
        TextView emptyStateTextView = rootView.findViewById(R.id.empty_state_text_view);
        emptyStateTextView.setText(Utils.getMobileText("No employees available"));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView = rootView.findViewById(R.id.list);
        // The adapter has to exist before this runs; onCreateView creates it before calling
        // initViews.
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: 40 items loaded with row 36 last visible gives 40 <= 41, so a page at
                // offset 40 is requested; the page offset is the number of items the layout
                // manager reports.
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (totalItemCount <= (lastVisibleItem + VISIBILITY_THRESHOLD)) {
                    // Scroll events arrive many times per gesture; this check, and the one in
                    // loadMore, keep a page request from starting while another is still running.
                    if (!adapter.isLoading()) {
                        triggerLoadMore(totalItemCount);
                    }
                }
            }
        });

        EditText searchEditText = rootView.findViewById(R.id.search);
        searchEditText.setHint(Utils.getMobileText("Search"));
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searches only for text longer than 3 characters or for cleared text, which lists
                // everyone again, e.g. "ab" sends nothing while "abcd" schedules a search.
                if (adapter != null && (s.length() > 3 || s.length() == 0)) {
                    /*
                    Search only once typing has paused for the delay
                     */
                    readyToSearch = System.currentTimeMillis() + KEYBOARD_SEARCH_DELAY;
                    // Each keystroke posts its own delayed runnable. Example: keys at t=0 and
                    // t=400 set readyToSearch to 1400; the first runnable fires at 1000, sees 1000
                    // < 1400 and does nothing, and the second fires at 1400 and searches.
                    getThreadHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (System.currentTimeMillis() >= readyToSearch) {
                                searchText = s.toString();
                                triggerSearch(searchText);
                            }
                        }
                    }, KEYBOARD_SEARCH_DELAY);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void applyOrgFiltersResult(ActivityResult result) {
        // Runs only when the filter screen returns RESULT_OK with extras; cancelling leaves the
        // filters and the list unchanged.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().getExtras() != null) {
            Bundle extrasBundle = result.getData().getExtras();
            // Each id and title defaults to "" when its key is missing.
            sortingFilterValues.setsType(extrasBundle.getString("org_filter_type_id", ""));
            sortingFilterValues.setsAboveUnit(extrasBundle.getString("org_filter_above_unit_id", ""));
            sortingFilterValues.setsUnit(extrasBundle.getString("org_filter_unit_id", ""));
            sortingFilterValues.setsJob(extrasBundle.getString("org_filter_job_id", ""));
            sortingFilterValues.setTypeTitle(extrasBundle.getString("org_filter_type_title", ""));
            sortingFilterValues.setAboveTitle(extrasBundle.getString("org_filter_above_unit_title", ""));
            sortingFilterValues.setUnitTitle(extrasBundle.getString("org_filter_unit_title", ""));
            sortingFilterValues.setJobTitle(extrasBundle.getString("org_filter_job_title", ""));
            // The toggle shows as inactive only when all four ids are "0"; a missing id becomes ""
            // and so counts as an active filter here.
            if (sortingFilterValues.getsType().equalsIgnoreCase("0") && sortingFilterValues.getsUnit().equalsIgnoreCase("0") && sortingFilterValues.getsAboveUnit().equalsIgnoreCase("0") && sortingFilterValues.getsJob().equalsIgnoreCase("0")) {
                filterToggle.setSelected(false);
                filterToggle.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.frame_grey)));
            } else {
                filterToggle.setSelected(true);
                // An active filter tints the toggle with the current academy's skin color.
                Utils.setCustomBackgroundTint(filterToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
            }
            // Reloads from offset 0 with the new filters, keeping the current search text.
            showLoadingBar(true);
            getPerformanceReviewsEmployees(OFFSET,searchText,sortingFilterValues);
        }
    }

    /**
     * Method to load more items
     * @param offset the current offset for the list
     */
    private void loadMore(int offset) {
        if (!adapter.isLoading() && hasMore) {
            // Sets the loading flag and refreshes first so the adapter can show its loading state
            // while the request runs; updateData or onFail clears it.
            adapter.setLoading(true);
            adapter.notifyDataSetChanged();
            getPerformanceReviewsEmployees(offset,searchText,sortingFilterValues);
        }
    }

    /**
     * Create a new instance of this fragment using the provided parameters.
     *
     * @param title the title passed on to the opened employee screens
     * @return A new instance of fragment Fragment_PerformanceReviewsByEmployees.
     */
    public static Fragment_PerformanceReviewsByEmployees newInstance(String title, int reviewProfileId, String reviewProfileCycleDate) {
        Fragment_PerformanceReviewsByEmployees fragment = new Fragment_PerformanceReviewsByEmployees();
        Bundle args = new Bundle();
        // Values are stored as Serializable; getString and getInt in onCreateView read them back
        // because they are a String and a boxed Integer.
        args.putSerializable(ARG_TITLE, title);
        args.putSerializable(ARG_REVIEW_PROFILE_ID, reviewProfileId);
        args.putSerializable(ARG_REVIEW_PROFILE_CYCLE_DATE, reviewProfileCycleDate);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this no-argument constructor and restores their
     * arguments, so the parameters travel in the Bundle, not in fields.
     */
    public Fragment_PerformanceReviewsByEmployees() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * All setup happens here, so each new view starts again at the default sort with no filters
     * and reloads the first page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_performance_reviews_by_employees, null);
        // Defaults are ascending by name, with "0" for each org filter, which means no filter.
        sortingFilterValues = new S_PreSetValues();
        sortingFilterValues.setSort("ASC");
        sortingFilterValues.setSortBy("name");
        sortingFilterValues.setsJob("0");
        sortingFilterValues.setsType("0");
        sortingFilterValues.setsUnit("0");
        sortingFilterValues.setsAboveUnit("0");
        // The selected filters map mirrors the sort for the sorting dialog, which later reports
        // its choice through this map in onResult.
        HashMap<String, String> selectedFilters = new HashMap<>();
        selectedFilters.put("sort", "ASC");
        selectedFilters.put("sortBy", "name");
        sortingFilterValues.setSelectedFilters(selectedFilters);
        if (getActivity() != null){//gets current academy id
            acadId = ((Application_Schoox) (getActivity() != null ? getActivity().getApplication() : null)).getCurrentAcademy().getAcademyID();
        }
        if (getArguments() != null) {
            title = getArguments().getString(ARG_TITLE);
            // A missing argument gives 0, which sends tapped employees to the job selection
            // screen.
            reviewProfileId = getArguments().getInt(ARG_REVIEW_PROFILE_ID, 0);
            reviewProfileCycleDate = getArguments().getString(ARG_REVIEW_PROFILE_CYCLE_DATE);
        }
        adapter = new Adapter_PerformanceReviewsEmployeeListItem();
        adapter.setListener(this);

        // Created on the thread running onCreateView, the main thread, so the delayed search
        // runnables can update views.
        threadHandler = new Handler();
        initViews(rootView);
        showLoadingBar(true);
        getPerformanceReviewsEmployees(OFFSET,searchText,sortingFilterValues);
        return rootView;
    }

    private Handler getThreadHandler() {
        return threadHandler;
    }

    /**
     * A new search always restarts at offset 0 with the current sort and filters.
     */
    private void searchRequest(String searchText) {
        showLoadingBar(true);
        getPerformanceReviewsEmployees(OFFSET, searchText, sortingFilterValues);
    }

    /**
     * Method to show/hide loading bar
     * @param show the boolean for show or gone
     */
    private void showLoadingBar(boolean show) {
        // While loading, both the list and the empty state are hidden. When loading ends both are
        // shown, and the caller then hides whichever one does not apply.
        loadingBar.setVisibility(show ? View.VISIBLE : View.GONE);
        //show list or empty state container
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        emptyStateView.setVisibility(!show ? View.VISIBLE : View.GONE);
    }

    /**
     * Private method that will update adapter data
     * @param response the formatted data received
     * @param offset the current offset for load more
     */
    private void updateData(Response_PerformanceReviewsEmployees response, int offset) {
        showLoadingBar(false);
        // A null response stops paging; on the first page the empty state replaces the list.
        if (response == null) {
            Utils.showErrorCrouton(getActivity());
            hasMore = false;
            if (offset == OFFSET) {
                emptyStateView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            return;
        }

        hasMore = response.isHasMore();

        // The sort and filter buttons get their listeners only once a non-null response arrives,
        // so before that tapping them does nothing; each response sets them again.
        sortToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog_SortingFilteringGeneral dialogSortingFilteringGeneral;
                // The dialog works on a copy, so the current values change only when onResult
                // assigns the dialog's values.
                dialogSortingFilteringGeneral = Dialog_SortingFilteringGeneral.newInstance(sortingFilterValues.copy(),new ArrayList<>(getFilteringSortingList()),"","","");
                show(dialogSortingFilteringGeneral);
            }
        });

        filterToggle.setOnClickListener(onToggle -> {
            Intent intent = new Intent(getActivity(), Activity_OrganizeFilters.class);
            Bundle bundle = new Bundle();
            // Passes the page type and the current ids so the filter screen can start from them;
            // its answer returns through requestOpenOrgFilters.
            bundle.putString("page_type", "performanceReviewCycles");
            bundle.putString("org_filter_type_id", sortingFilterValues.getsType());
            bundle.putString("org_filter_above_unit_id", sortingFilterValues.getsAboveUnit());
            bundle.putString("org_filter_unit_id", sortingFilterValues.getsUnit());
            bundle.putString("org_filter_job_id", sortingFilterValues.getsJob());
            intent.putExtras(bundle);
            requestOpenOrgFilters.launch(intent);
        });
        //show list or empty state container
        if (response.getPerformanceReviewEmployeeListItems() == null || response.getPerformanceReviewEmployeeListItems().isEmpty()) {
            hasMore = false;
            if (offset == OFFSET) {
                emptyStateView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyStateView.setVisibility(View.GONE);
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
            }
            return;
        }
        emptyStateView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        adapter.setLoading(false);
        // Offset 0 makes the response's own list the new data, while later pages append to it,
        // e.g. 20 rows plus a page of 20 at offset 20 gives 40.
        if (offset == OFFSET) {
            data = response.getPerformanceReviewEmployeeListItems();
        } else {
            data.addAll(response.getPerformanceReviewEmployeeListItems());
        }
        adapter.setData(data);
    }

    /**
     * Passes the result of the network call on to {@link #updateData}
     * @param response the {@link Response_PerformanceReviewsEmployees} response from the network call
     * @param offset the current offset that we need to save later for load more and initial load
     */
    private void triggerUpdateData(Response_PerformanceReviewsEmployees response, int offset) {
        updateData(response, offset);
    }

    private void triggerLoadMore(int offset) {
        loadMore(offset);
    }

    private void triggerSearch(String searchText) {
        searchRequest(searchText);
    }

    /**
     * Interface implementation, on employee selected cycle card is tapped
     * @param employee the {@link S_PerformanceReviewEmployeeListItem} object passed inside the cycle card
     */
    @Override
    public void onEmployeeSelected(S_PerformanceReviewEmployeeListItem employee) {

        // Both screens get the same employee data, but the job list goes under "employeeJobs" for
        // job selection and under "employeeJobsList" for the review card.
        if(reviewProfileId == 0) { //Select Job Page
            Intent intent = new Intent(getActivity(), Activity_PerformanceReviewsSelectJob.class);
            intent.putExtra("title", title);
            intent.putExtra("employeePhoto", employee.getPhoto());
            intent.putExtra("employeeName", employee.getName());
            intent.putExtra("employeeId", employee.getId());
            intent.putExtra("employeeJobs", employee.getEmployeeJobs());
            intent.putExtra("reviewProfileId", reviewProfileId);
            intent.putExtra("reviewProfileCycleDate", reviewProfileCycleDate);
            startActivity(intent);
        }
        else{ //Review Card Page
            Intent intent = new Intent(getActivity(), Activity_PerformanceReviewsReviewCard.class);
            intent.putExtra("title", title);
            intent.putExtra("reviewProfileId", reviewProfileId);
            intent.putExtra("employeePhoto", employee.getPhoto());
            intent.putExtra("employeeId", employee.getId());
            intent.putExtra("employeeName", employee.getName());
            intent.putExtra("employeeJobsList", employee.getEmployeeJobs());
            intent.putExtra("reviewProfileCycleDate", reviewProfileCycleDate);
            startActivity(intent);
        }

    }

    /** Method implemented to update the reviews on sorting filtering dialog applied
     * @param values of the filter dialog
     * @param dialogData list shows the filters
     */
    @Override
    public void onResult(S_PreSetValues values,ArrayList<S_Filters> dialogData) {
        // When the dialog returns selected filters, their "sort" and "sortBy" entries replace the
        // values' own sort fields; the sort then picks the request's sort field.
        if (values.getSelectedFilters() != null && !values.getSelectedFilters().isEmpty()) {
            values.setSort(values.getSelectedFilters().get("sort"));
            values.setSortBy(values.getSelectedFilters().get("sortBy"));
        }
        sortingFilterValues = values;
        // The sort toggle is marked selected after any dialog result, including a return to the
        // default ascending order.
        sortToggle.setSelected(true);
        showLoadingBar(true);
        // The list reloads from offset 0 with the chosen sort, keeping the current search text.
        getPerformanceReviewsEmployees(OFFSET, searchText, sortingFilterValues);
    }
}
