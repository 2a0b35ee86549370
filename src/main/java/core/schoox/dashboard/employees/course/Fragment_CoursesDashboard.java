/*
 * Shows a paged, searchable, sortable and filterable list of courses for the current academy, with
 * an Excel export from the toolbar. getData turns the current sort, filter, category and search
 * text into a viewModel.fetchData call. Results arrive through the static LiveData observed in
 * onViewCreated, which builds the adapter once, merges the page through updateData and refreshes
 * the filter labels. Scrolling near the end, typing in the search box, and the sorting and
 * category dialog callbacks all lead back into getData. initializeSortingFilter and the
 * application field must be set in onCreateView before the first getData in onViewCreated, because
 * getData reads both. A local broadcast receiver registered in onCreate pushes course progress
 * changes into the adapter until onDetach.
 */
package core.schoox.dashboard.employees.course;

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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.employees.member.Dialog_DashboardCategoriesFilter;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Serves as the callback for both dialogs it opens: onResult receives the sorting/filtering
 * dialog's choice and onCategorySelected receives the category dialog's choice, and each reloads
 * from offset 0.
 */
public class Fragment_CoursesDashboard extends SchooxFragment implements Dialog_SortingFilteringGeneral.ActionListener, Dialog_DashboardCategoriesFilter.OnCategorySelectedListener {
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    private RecyclerView filtersRecycler;
    private LinearLayout filterSortContainer;
    /**
     * Read from the arguments in onCreateView; when true, the filtering section gains the "Retired
     * External Courses" option with id "4".
     */
    private boolean retiredExternalEnabled;

    /**
     * The listener given to newInstance is passed to the adapter on every setData call.
     */
    public interface OnCourseListener {
        void onCourseSelected(S_Course course);
    }

    /**
     * The scroll listener loads more once the last visible position plus this value reaches the
     * item count. For example, with 20 items and position 15 the last visible one, 15 + 5 = 20 >=
     * 20, so the next page is requested.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    private static final int OFFSET = 0;
    /**
     * Set to true only in newInstance and cleared after the first Excel menu tap, so the menu item
     * requests at most one export per instance.
     */
    private boolean downloadExcel;
    /**
     * 0 means no category; it is sent to fetchData and preselected in the category dialog.
     */
    private int categoryId = 0;
    private String categoryName;
    /**
     * Taken from result.isLoadMore() and forced to false when a page is null or empty; loadMore
     * does nothing while it is false.
     */
    private boolean hasMore;
    private ProgressBar progressBar;
    private RelativeLayout emptyState;
    private RecyclerView recyclerView;
    private Adapter_CourseDashboard adapter;
    /**
     * After a first page, this is the very list the result returned; later pages are appended into
     * it and the whole list is handed to the adapter again.
     */
    private List<S_Course> data = new ArrayList<>();
    private ImageView categoriesFilter;
    public static final String DIALOG_COURSE_DASHBOARD_CATEGORIES_TAG = "dialogCourseDashboardCategories";

    private Fragment_CoursesDashboard thisFragment;
    private OnCourseListener listener;
    private boolean tabletMode;
    /**
     * A value of 1 drops the filtering section, fixes the default filter to "1" and keeps the
     * Excel menu from being inflated.
     */
    private int complianceDashboard;
    private boolean adapterInitialized = false; //Ensures the adapter is set up only once.
    /**
     * Created in onCreateView; the search debounce posts its delayed checks here.
     */
    private Handler threadHandler;
    private EditText search;
    private Application_Schoox application;
    /**
     * Holds the "sortBy", "sort" and "filtering" keys that getData reads and that onResult
     * overwrites.
     */
    private S_PreSetValues sPreSetValues;
    private ViewModel_CourseDashboard viewModel;
    /**
     * Deadline in milliseconds that each qualifying keystroke moves 2000 ms ahead; a delayed
     * search runs only if this deadline has passed.
     */
    private long readyToSearch;
    /**
     * Only complianceDashboard and retiredExternal are read back from the bundle in onCreateView;
     * tabletMode and listener are assigned straight to the new instance's fields.
     */
    public static Fragment_CoursesDashboard newInstance(String type, int acadId, boolean tabletMode, int complianceDashboard, boolean retiredExternalEnabled, OnCourseListener listener) {
        Fragment_CoursesDashboard fragment = new Fragment_CoursesDashboard();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putInt("acadId", acadId);
        bundle.putInt("complianceDashboard", complianceDashboard);
        bundle.putBoolean("retiredExternal", retiredExternalEnabled);
        fragment.setArguments(bundle);
        fragment.tabletMode = tabletMode;
        fragment.listener = listener;
        fragment.downloadExcel = true;

        return fragment;
    }

    /**
     * Sends the same type value 3 that getData uses, together with the academy id and name, and
     * shows the notice at once without waiting for the request.
     */
    private void downloadFile() {
        viewModel.downloadExcelData(3, application.getCurrentAcademy().getAcademyID(), application.getCurrentAcademy().getAcademyName());
        Utils.showCrouton(getActivity(), Utils.getMobileText("The report is generated on the background and will be sent to your confirmed email"));
    }

    /**
     * Creates the sorting and filtering list for the dialog fragment.
     */
    private ArrayList<S_Filters> getFilteringSortingList() {
        // Always holds the sort section; the filter section is added after it only when this is
        // not the compliance dashboard.
        ArrayList<S_Filters> sfList = new ArrayList<>();

        //Sorting Section
        S_Filters sSort = new S_Filters();
        sSort.setId("sort");
        sSort.setType("sorting");

        // Each field appears as an ASC and a DESC option with the same id, so the id must match
        // the "sortBy" values getData checks and the order must match its "sort" values.
        S_FiltersOptions sfoA1 = new S_FiltersOptions();
        sfoA1.setId("name");
        sfoA1.setName(Utils.getMobileText("Name"));
        sfoA1.setOrder("ASC");
        S_FiltersOptions sfoD1 = new S_FiltersOptions();
        sfoD1.setId("name");
        sfoD1.setName(Utils.getMobileText("Name"));
        sfoD1.setOrder("DESC");
        S_FiltersOptions sfoA2 = new S_FiltersOptions();
        sfoA2.setId("publishing_date");
        sfoA2.setName(Utils.getMobileText("Publishing Date"));
        sfoA2.setOrder("ASC");
        S_FiltersOptions sfoD2 = new S_FiltersOptions();
        sfoD2.setId("publishing_date");
        sfoD2.setName(Utils.getMobileText("Publishing Date"));
        sfoD2.setOrder("DESC");

        ArrayList<S_FiltersOptions> sfoList = new ArrayList<>();
        sfoList.add(sfoA1);
        sfoList.add(sfoD1);
        sfoList.add(sfoA2);
        sfoList.add(sfoD2);
        sSort.setOptions(sfoList);

        sfList.add(sSort);

        //Filtering Section
        if (complianceDashboard != 1) {
            S_Filters sFilter = new S_Filters();
            sFilter.setId("filtering");

            ArrayList<S_FiltersOptions> listFilter = new ArrayList<>();
            S_FiltersOptions fa1 = new S_FiltersOptions();
            fa1.setId("0");
            fa1.setName(Utils.getMobileText("All Active Courses"));
            listFilter.add(fa1);

            if (Application_Schoox.getInstance().getCurrentAcademy().getHasComplianceModule()) {
                S_FiltersOptions fa2 = new S_FiltersOptions();
                fa2.setId("1");
                fa2.setName(Utils.getMobileText("Compliance Courses"));
                listFilter.add(fa2);
            }

            S_FiltersOptions fa3 = new S_FiltersOptions();
            fa3.setId("2");
            fa3.setName(Utils.getMobileText("Archived Courses"));
            listFilter.add(fa3);

            S_FiltersOptions fa4 = new S_FiltersOptions();
            fa4.setId("3");
            fa4.setName(Utils.getMobileText("External Courses"));
            listFilter.add(fa4);

            if (retiredExternalEnabled) {
                S_FiltersOptions fa5 = new S_FiltersOptions();
                fa5.setId("4");
                fa5.setName(Utils.getMobileText("Retired External Courses"));
                listFilter.add(fa5);
            }
            sFilter.setOptions(listFilter);
            sfList.add(sFilter);
        }

        return sfList;
    }

    /**
     * The defaults are name ascending, with filter "1" on the compliance dashboard and "0"
     * elsewhere; the dialog and the first getData both start from these.
     */
    private void initializeSortingFilter() {
        HashMap<String, String> selectedValues = new HashMap<>();
        selectedValues.put("sortBy", "name");
        selectedValues.put("sort", "ASC");
        selectedValues.put("filtering",  complianceDashboard == 1 ? "1":"0");
        sPreSetValues = new S_PreSetValues();
        sPreSetValues.setSelectedFilters(selectedValues);
    }

    private View.OnClickListener sortingListener = view -> {
        // The dialog receives sPreSetValues.copy() and a filter list rebuilt from the current
        // flags; the choice comes back through onResult.
        show(Dialog_SortingFilteringGeneral.newInstance(sPreSetValues.copy(), new ArrayList<>(getFilteringSortingList()), "", "", ""));
    };

    /**
     * Maps the selection to the server's sort code: name ASC is "1", name DESC "2",
     * publishing_date DESC "3" and publishing_date ASC "4". A missing "sort" value counts as
     * ascending, and a missing or unknown "sortBy" sends "". For example, sortBy "publishing_date"
     * with sort "desc" gives "3" because the comparison ignores case.
     */
    private void getData (int offset, boolean reset) {

        String sort = "";

        String sortBy = sPreSetValues.getSelectedFilters().get("sortBy");
        if (sortBy != null) {
            if (sortBy.equals("name")) {
                String sortName = sPreSetValues.getSelectedFilters().get("sort");
                sort = sortName != null && sortName.equalsIgnoreCase("DESC") ? "2" : "1";
            } else if (sortBy.equals("publishing_date")) {
                String sortPubDate = sPreSetValues.getSelectedFilters().get("sort");
                sort = sortPubDate != null && sortPubDate.equalsIgnoreCase("DESC") ? "3" : "4";
            }
        }
        // The reset flag is true for every fresh query (first load, search, category, dialog) and
        // false only for paging from loadMore.
        viewModel.fetchData(application.getCurrentAcademy().getAcademyID(),
                categoryId,
                3,
                sort,
                sPreSetValues.getSelectedFilters().get("filtering"),
                offset,
                search.getText().toString().trim(),
                complianceDashboard,
                reset);
    }
    
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Scoped to the activity, so the same view model instance outlives this fragment's view
        // and is shared with other fragments of that activity.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_CourseDashboard.class);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        Utils.log("onCreateView");

        thisFragment = this;
        View v = inflater.inflate(R.layout.fragment_course_dashboard, container, false);
        threadHandler = new Handler();
        // Relies on the arguments bundle that newInstance sets.
        complianceDashboard = getArguments().getInt("complianceDashboard");
        retiredExternalEnabled = getArguments().getBoolean("retiredExternal");

        ImageView searchToggle = v.findViewById(R.id.search_toggle);
        searchToggle.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
        Utils.setCustomBackgroundTint(searchToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());

        recyclerView = v.findViewById(R.id.list);
        progressBar = v.findViewById(R.id.loading_bar);
        emptyState  = v.findViewById(R.id.empty_state);
        Button noCourseImage = v.findViewById(R.id.no_course_image);

        noCourseImage.setText(Utils.getMobileText("No courses to show"));

        categoriesFilter = v.findViewById(R.id.categories_filter);
        categoriesFilter.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
        categoriesFilter.setOnClickListener(categoriesListener);

        search = v.findViewById(R.id.search);
        String hintText = Utils.getMobileText("Search");
        search.setHint(hintText);

        searchToggle.setOnClickListener(sortingListener);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The current item count is passed as the offset, so the next page starts right after the
        // rows already loaded; the adapter's loading flag blocks repeat requests while a page is
        // pending.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int totalCount = linearLayoutManager.getItemCount();
                if (totalCount <= (linearLayoutManager.findLastVisibleItemPosition() + VISIBILITY_THRESHOLD) && !adapter.isLoading())
                    loadMore(totalCount);
            }
        });

        // Must be assigned here because getData, first called from onViewCreated, reads the
        // current academy through it.
        application = (Application_Schoox) getActivity().getApplication();
        // Must run before any getData or sorting dialog, because both read sPreSetValues.
        initializeSortingFilter();
        filterSortContainer = v.findViewById(R.id.filter_sort_container);
        filtersRecycler = v.findViewById(R.id.filters_recycler);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While no result has arrived yet the adapter is null, so typing does not start a
                // search.
                if (adapter != null) {
                    // Searches only for an empty box or more than three characters. For example,
                    // "abc" is ignored, "abcd" searches, and clearing the box reloads the
                    // unfiltered list.
                    if (s.length() > 3 || s.length() == 0) {
                        readyToSearch = System.currentTimeMillis() + 2000;
                        // Search only once typing has paused for the delay
                        threadHandler.postDelayed(() -> {
                            // Each keystroke posts its own check, but only the last one is past
                            // the deadline. For example, keystrokes at t=0 and t=1500 set the
                            // deadline to 3500; the check at 2000 does nothing and the one at 3500
                            // reloads.
                            if (System.currentTimeMillis() >= readyToSearch)
                                getData(0, true);
                        }, 2000);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound to the view lifecycle, so the observer goes away with the view; the adapter is
        // created and attached only on the first result.
        ViewModel_CourseDashboard.courseDashboardLiveData.observe(getViewLifecycleOwner(), result -> {
            if(!adapterInitialized) {
                adapter = new Adapter_CourseDashboard();
                recyclerView.setAdapter(adapter);
                adapterInitialized = true;
            }

            progressBar.setVisibility(View.GONE);
            // The offset the view model reports decides whether the page replaces or extends the
            // list.
            updateData(result , viewModel.getOffset());
            
            // On tablets the list's margins are zeroed after every result.
            if(tabletMode){
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                recyclerView.setLayoutParams(layoutParams);
            }
            // Refreshes the row of selected filter labels after each result.
            setupFilterSorting();
        });

        // Any error code shows the same generic error notice; its value is not used.
        ViewModel_CourseDashboard.errorCode.observe(getViewLifecycleOwner(), errorCode ->
                Utils.showErrorCrouton(getActivity()));

        // While loading, the list and empty state are hidden; when loading ends only the progress
        // bar is hidden, and updateData decides whether the list or the empty state shows.
        ViewModel_CourseDashboard.loading.observe(getViewLifecycleOwner(), isLoading -> {
            if (isLoading) {
                progressBar.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                emptyState.setVisibility(View.GONE);
            } else progressBar.setVisibility(View.GONE);
        });

        // First load: offset 0 with reset.
        getData(0, true);
    }

    /**
     * Marks the adapter as loading before fetching so the scroll listener stops firing; updateData
     * clears the flag when the page arrives or fails.
     */
    private void loadMore(int offset) {
        if (!adapter.isLoading() && hasMore) {
            adapter.setLoading(true);
            adapter.notifyDataSetChanged();
            getData(offset, false);
        }
    }

    /**
     * Three outcomes. A null result shows an error and stops paging. A non-empty page shows the
     * list and replaces or extends it. An empty page stops paging without an error. In the null
     * and empty cases, offset 0 shows the empty state, while a later offset only clears the
     * adapter's loading state.
     */
    private void updateData(S_CourseDashboard result, int offset) {
        if (result == null) {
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
            // May be overwritten to false below if the page turns out to be empty.
            hasMore = result.isLoadMore();

            if (result.getCourses() != null && !result.getCourses().isEmpty()) {
                emptyState.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setLoading(false);

                if (offset == 0) {
                    data = result.getCourses();
                } else {
                    data.addAll(result.getCourses());
                }
                adapter.setData(getActivity(), data, listener, complianceDashboard, tabletMode);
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
     * Opens the category dialog with the current category and this fragment (set in onCreateView)
     * as its callback.
     */
    private View.OnClickListener categoriesListener = new View.OnClickListener() {

        @Override
        public void onClick(View vw) {
            FragmentManager ft = getActivity().getSupportFragmentManager();
            Dialog_DashboardCategoriesFilter categoriesFilter = Dialog_DashboardCategoriesFilter.newInstance("courses", categoryId, thisFragment);
            categoriesFilter.show(ft, DIALOG_COURSE_DASHBOARD_CATEGORIES_TAG);
        }
    };

    @Override
    public void onCategorySelected(int id, String categoryName) {
        categoryId = id;
        this.categoryName = categoryName;
        categoriesFilter.setSelected(id != 0);
        getData(0, true);

        if (id == 0)
            categoriesFilter.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.frame_grey)));
        else
            Utils.setCustomBackgroundTint(categoriesFilter, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
    }

    private static final String COURSE_LECTURES_ACTION = "UpdateCourseProgress";
    /**
     * Expects a "progress" string and a "courseId" int, which defaults to 0, and updates that
     * course's row only once an adapter exists.
     */
    private BroadcastReceiver courseLecturesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.log("courseLecturesReceiver");
            String percentage = intent.getStringExtra("progress");
            int courseId = intent.getIntExtra("courseId", 0);

            Adapter_CourseDashboard courseAdapter = adapter;
            if (courseAdapter != null)
                courseAdapter.updateItemProgress(courseId, percentage);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Registered here and unregistered in onDetach, so progress updates arrive even while the
        // view is not created.
        LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).registerReceiver(courseLecturesReceiver, new IntentFilter(COURSE_LECTURES_ACTION));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).unregisterReceiver(courseLecturesReceiver);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The compliance dashboard returns before inflating, so it has no Excel item.
        if (complianceDashboard == 1) return;
        menu.clear();
        inflater.inflate(R.menu.menu_excel, menu);
        // Tints the Excel icon with the toolbar title colour.
        menu.findItem(R.id.excel).setIcon(Utils.colorDrawable(Application_Schoox.getInstance(), R.drawable.excel, Utils.getToolbarTitleColor()));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the first tap exports; once the flag is cleared, later taps fall through to the
        // superclass.
        if (item.getItemId() == R.id.excel && downloadExcel) {
            downloadExcel();
            downloadExcel = false;
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Calls downloadFile directly, without checking or clearing the downloadExcel flag.
     */
    public void downloadExcel () {
        downloadFile();
    }

    /**
     * Applies the sorting and filtering chosen in the dialog and reloads the data.
     *
     * @param pPreSetValues the selected setValues of the filters, their selected option only
     * @param list          the filters list returned by the dialog
     */
    @Override
    public void onResult(S_PreSetValues pPreSetValues, ArrayList<S_Filters> list) {
        // Copies the three keys from the dialog's values into the existing map; a key the dialog
        // leaves out is stored as null, which getData turns into an empty sort code.
        sPreSetValues.getSelectedFilters().remove("sort");
        sPreSetValues.getSelectedFilters().put("sort", pPreSetValues.getSelectedFilters().get("sort"));
        sPreSetValues.getSelectedFilters().remove("sortBy");
        sPreSetValues.getSelectedFilters().put("sortBy", pPreSetValues.getSelectedFilters().get("sortBy"));
        sPreSetValues.getSelectedFilters().remove("filtering");
        sPreSetValues.getSelectedFilters().put("filtering", pPreSetValues.getSelectedFilters().get("filtering"));
        getData(0, true);
    }

    private void setupFilterSorting() {
         // Matches the selected values against a freshly built filter list; the label row is shown
         // only if something matched, and its horizontal adapter is created once and reused.
         ArrayList<S_FiltersOptions> options = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), getFilteringSortingList());

        if (!options.isEmpty()) {
            if (selectedFiltersAdapter == null) {
                selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
                LinearLayoutManager filtersRecyclerLayout = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                filtersRecycler.setNestedScrollingEnabled(false);
                filtersRecycler.setLayoutManager(filtersRecyclerLayout);
                filtersRecycler.setAdapter(selectedFiltersAdapter);
            }
            selectedFiltersAdapter.setData(options);
            filterSortContainer.setVisibility(View.VISIBLE);
        } else {
            filterSortContainer.setVisibility(View.GONE);
        }
        // When a category is chosen, a label with its name is inserted at the front of the options
        // list.
        if (categoryId != 0) {
            S_FiltersOptions categoryFilter = new S_FiltersOptions();
            categoryFilter.setName(categoryName);
            options.add(0, categoryFilter);
        }
    }
}
