/*
 * Shows a paged, searchable list of learning paths for the current academy, with sort,
 * status-filter and category controls and an Excel export menu item. Every reload goes through
 * getData, which turns the selected sort, filter, category and search text into a fetchData call
 * on the view model. Results come back through static LiveData that onViewCreated observes and
 * passes to updateData together with the view model's offset. Offset 0 replaces the list and any
 * other offset appends to it, while hasMore and the adapter's loading flag decide whether
 * scrolling may fetch more. The sorting dialog, the category dialog, a local broadcast and paused
 * search typing all restart from offset 0, and onCreateView must have run before any getData call
 * because it sets up the fields getData reads.
 */
package core.schoox.dashboard.employees.curricula;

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

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own dialog callback: the sorting dialog reports back through onResult and the
 * category dialog through onCategorySelected, and both reload from the first page.
 */
public class Fragment_CurriculumsDashboard extends SchooxFragment implements Dialog_SortingFilteringGeneral.ActionListener, Dialog_DashboardCategoriesFilter.OnCategorySelectedListener {
    /**
     * Action of the local broadcast that makes this fragment reload its list from offset 0.
     */
    public static final String UPDATE_CURRICULUM_LISTING = "updateCurriculumListing";
    public static final String DIALOG_CURRICULUM_DASHBOARD_CATEGORIES_TAG = "dialogCurriculumDashboardCategories";
    /**
     * How many rows from the end the last visible row may be before the next page is requested.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    /**
     * Offset of the first page; passing it replaces the list instead of appending, and lets an
     * empty or null result show the empty state.
     */
    private static final int OFFSET = 0;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    public interface OnCurriculumListener {
        void onCurriculumSelected(S_Curriculum curriculum);
    }

    private Fragment_CurriculumsDashboard thisFragment;
    private Handler threadHandler;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private RelativeLayout emptyState;
    private ViewModel_CurriculumsDashboard viewModel;
    private Adapter_CurriculumsDashboard adapter;
    /**
     * Whether the server reported more pages; set from each response and cleared on errors or
     * empty pages, which makes loadMore stop.
     */
    private boolean hasMore;
    private EditText search;
    private ImageView sorting;
    private LinearLayout filterSortContainer;
    private RecyclerView filtersRecycler;
    private S_PreSetValues sPreSetValues;
    private Application_Schoox application;
    private int complianceDashboard;
    private boolean tabletMode;
    /**
     * Time in milliseconds before which a pending search callback must skip; each qualifying
     * keystroke pushes it two seconds ahead.
     */
    private long readyToSearch;
    /**
     * Rows handed to the adapter; on the first page this becomes the response's own list, and
     * later pages are appended to that same list object.
     */
    private List<S_Curriculum> data = new ArrayList<>();
    private OnCurriculumListener listener;
    private boolean adapterInitialized = false;
    /**
     * Selected category, where 0 means none: no category label is shown and the filter icon gets
     * the grey tint.
     */
    private int categoryId = 0;
    private String categoryName;
    private ImageView categoriesFilter;
    /**
     * Set true only by newInstance and cleared after the first export, so the Excel menu item
     * starts at most one download per instance.
     */
    private boolean downloadExcel;

    /**
     * Sends the academy and the current filtering value with the export request; sort, category
     * and search text are not passed, and the notice is shown as soon as the request call returns.
     */
    private void downloadFile(){

        viewModel.downloadExcelData(3, application.getCurrentAcademy().getAcademyID(), application.getCurrentAcademy().getAcademyName(), sPreSetValues.getSelectedFilters().get("filtering"));
        Utils.showCrouton(getActivity(), Utils.getMobileText("The report is on the way! Please check your downloads"));
    }
    public void downloadExcel() {
        downloadFile();
    }

    private View.OnClickListener sortingListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The dialog receives sPreSetValues.copy() rather than the field itself, so its
            // choices reach this fragment only through onResult.
            show(Dialog_SortingFilteringGeneral.newInstance(sPreSetValues.copy(), new ArrayList<S_Filters>(getFilteringSortingList()), "", "", ""));

        }
    };

    /**
     * Builds the choices offered by the sorting dialog, which setupFilterSorting also matches the
     * stored selections against: four sort entries covering name and publishing date in each
     * order, plus a status filter with ids 0 to 2 unless complianceDashboard is 1.
     */
    private ArrayList<S_Filters> getFilteringSortingList() {

        ArrayList<S_Filters> entriesFilters = new ArrayList<>();
        S_Filters sort = new S_Filters();
        sort.setId("sort");
        sort.setType("sorting");

        S_FiltersOptions sortByNameAsc = new S_FiltersOptions();
        sortByNameAsc.setId("name");
        sortByNameAsc.setName(Utils.getMobileText("Name"));
        sortByNameAsc.setOrder("ASC");

        S_FiltersOptions sortByNameDesc = new S_FiltersOptions();
        sortByNameDesc.setId("name");
        sortByNameDesc.setName(Utils.getMobileText("Name"));
        sortByNameDesc.setOrder("DESC");

        S_FiltersOptions sortByDateAsc = new S_FiltersOptions();
        sortByDateAsc.setId("publishing_date");
        sortByDateAsc.setName(Utils.getMobileText("Publishing Date"));
        sortByDateAsc.setOrder("ASC");

        S_FiltersOptions sortByDateDesc = new S_FiltersOptions();
        sortByDateDesc.setId("publishing_date");
        sortByDateDesc.setName(Utils.getMobileText("Publishing Date"));
        sortByDateDesc.setOrder("DESC");

        ArrayList<S_FiltersOptions> sortOptions = new ArrayList<>();

        sortOptions.add(sortByNameAsc);
        sortOptions.add(sortByNameDesc);
        sortOptions.add(sortByDateAsc);
        sortOptions.add(sortByDateDesc);

        sort.setOptions(sortOptions);

        entriesFilters.add(sort);

        // Compliance dashboards are offered sorting only, with no status filter group.
        if (complianceDashboard != 1) {

            S_Filters filters = new S_Filters();
            filters.setId("filtering");


            ArrayList<S_FiltersOptions> allQuizes = new ArrayList<>();


            S_FiltersOptions allLPOption = new S_FiltersOptions();
            allLPOption.setId("0");
            allLPOption.setName(Utils.getMobileText("All Learning paths"));


            allQuizes.add(allLPOption);

            S_FiltersOptions allActiveLPOption = new S_FiltersOptions();
            allActiveLPOption.setId("1");
            allActiveLPOption.setName(Utils.getMobileText("All Active Learning paths"));

            allQuizes.add(allActiveLPOption);

            S_FiltersOptions allArchivedLPOption = new S_FiltersOptions();
            allArchivedLPOption.setId("2");
            allArchivedLPOption.setName(Utils.getMobileText("Archived Learning paths"));


            allQuizes.add(allArchivedLPOption);

            filters.setOptions(allQuizes);

            entriesFilters.add(filters);

        }

        return entriesFilters;
    }
    private View.OnClickListener categoriesListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passes the current categoryId so the dialog can mark it, and thisFragment as the
            // listener that receives onCategorySelected.
            Dialog_DashboardCategoriesFilter
                    .newInstance(
                            "curricula",
                            categoryId,
                            thisFragment)
                    .show(getActivity().getSupportFragmentManager(), Fragment_CurriculumsDashboard.DIALOG_CURRICULUM_DASHBOARD_CATEGORIES_TAG);
        }

    };

    public Fragment_CurriculumsDashboard() {
    }

    /**
     * Arguments go into the Bundle, but the listener and the export flag are set directly on the
     * instance fields.
     */
    public static Fragment_CurriculumsDashboard newInstance(String Type, int acadId, boolean tabletMode, int complianceDashboard, OnCurriculumListener listener) {
        Fragment_CurriculumsDashboard fragment = new Fragment_CurriculumsDashboard();
        Bundle args = new Bundle();
        args.putString("type", Type);
        args.putInt("acadId", acadId);
        args.putBoolean("tabletMode", tabletMode);
        args.putInt("complianceDashboard", complianceDashboard);
        fragment.setArguments(args);
        fragment.listener = listener;
        fragment.downloadExcel = true;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Registered here and removed in onDestroy, so the receiver spans the fragment's whole
        // life rather than one view; every broadcast reloads from offset 0.
        LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).registerReceiver(curriculumListingReceiver, new IntentFilter(UPDATE_CURRICULUM_LISTING));

    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).unregisterReceiver(curriculumListingReceiver);
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clearing drops items already in the menu before adding this fragment's own; the Excel
        // item appears only when complianceDashboard is not 1, tinted with the toolbar title
        // color.
        menu.clear();
        if (complianceDashboard != 1) {
            inflater.inflate(R.menu.menu_excel, menu);
            MenuItem item = menu.findItem(R.id.excel);
            item.setIcon(Utils.colorDrawable(Application_Schoox.getInstance(), R.drawable.excel, Utils.getToolbarTitleColor()));

        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The click is consumed only while downloadExcel is true; after the first export it falls
        // through to the default handling.
        if (i == R.id.excel && downloadExcel) {

            downloadExcel();
            downloadExcel = false;
            return true;

        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.log("onCreateView");
        // Kept so the anonymous click listener can hand this fragment to the category dialog as
        // its callback.
        thisFragment = this;
        View view = inflater.inflate(R.layout.fragment_curriculum_dashboard, container, false);
        // Created on the thread building the view and used to post the delayed search checks back
        // to it.
        threadHandler = new Handler();
        complianceDashboard = getArguments().getInt("complianceDashboard");
        tabletMode = getArguments().getBoolean("tabletMode");
        sorting = view.findViewById(R.id.search_toggle);
        sorting.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.sorting_background_normal));
        Utils.setCustomBackgroundTint(sorting, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
        recyclerView = view.findViewById(R.id.list);
        progressBar = view.findViewById(R.id.loading_bar);
        emptyState = view.findViewById(R.id.empty_state);
        search = view.findViewById(R.id.search);
        String searchString = Utils.getMobileText("Search");
        search.setHint(searchString);
        sorting.setOnClickListener(sortingListener);

        Button emptyStateBtn = view.findViewById(R.id.no_course_image);
        emptyStateBtn.setText(Utils.getMobileText("No learning paths to show"));

        categoriesFilter = view.findViewById(R.id.categories_filter);
        categoriesFilter.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.sorting_background_normal));
        categoriesFilter.setOnClickListener(categoriesListener);

        application = (Application_Schoox) getActivity().getApplication();

        // Scoped to this fragment, so fetchData here and getOffset in the observer use the same
        // view model across view recreation.
        viewModel = new ViewModelProvider(this).get(ViewModel_CurriculumsDashboard.class);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int totalItemCount = linearLayoutManager.getItemCount();
                // Example: with 20 items loaded and row 15 the last visible, 20 <= 15 + 5 holds,
                // so loadMore(20) asks for the page starting at offset 20.
                if (totalItemCount <= linearLayoutManager.findLastVisibleItemPosition() + VISIBILITY_THRESHOLD
                        && !adapter.isLoading()) {
                    loadMore(totalItemCount);
                }
            }
        });
        // Must run before getData, which reads sPreSetValues.
        initializeSortingFilter();

        filterSortContainer = view.findViewById(R.id.filter_sort_container);
        filtersRecycler = view.findViewById(R.id.filters_recycler);


        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Typing is ignored until the first response has created the adapter. Queries of 1
                // to 3 characters start no search, while emptying the field reloads without search
                // text.
                if (adapter != null) {
                    if ((s.length() > 3) || (s.length() == 0)) {
                        // Example: keystrokes at 0 s and 1 s set the deadline to 3 s; the first
                        // callback runs at 2 s, finds 2 < 3 and skips, and the second runs at 3 s
                        // and fetches once.
                        readyToSearch = System.currentTimeMillis() + 2 * 1000;

                        // Only search once typing has paused for the full delay
                        threadHandler.postDelayed(() -> {

                            long currentTime = System.currentTimeMillis();
                            if (currentTime >= readyToSearch) {

                                getData(OFFSET, true);

                            }
                        }, 2 * 1000);

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;

    }

    /**
     * Default selection is name ascending with filtering 1, the id of the All Active Learning
     * paths option. Called from every onCreateView, so a recreated view starts again from these
     * defaults.
     */
    private void initializeSortingFilter() {
        HashMap<String, String> sortValues = new HashMap<>();
        sortValues.put("sortBy", "name");
        sortValues.put("sort", "ASC");
        sortValues.put("filtering", "1");


        sPreSetValues = new S_PreSetValues();
        sPreSetValues.setSelectedFilters(sortValues);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The LiveData is a static member of the view model class, and observing it with the view
        // lifecycle owner stops delivery once this view is destroyed. The adapter is built on the
        // first emission, not in onCreateView.
        ViewModel_CurriculumsDashboard.curriculumDashboardLiveData.observe(getViewLifecycleOwner(), curriculumsList -> {
            if(!adapterInitialized){
                adapter = new Adapter_CurriculumsDashboard();
                recyclerView.setAdapter(adapter);
                adapterInitialized = true;
            }

            // viewModel.getOffset() tells updateData whether this emission is the first page or a
            // further one.
            updateData(curriculumsList, viewModel.getOffset());

            if (tabletMode) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                recyclerView.setLayoutParams(layoutParams);
            }
            // Runs on every emission so the label row matches the sort, filter and category of the
            // latest load.
            setupFilterSorting();
        });

        // A failed page ends here, not in updateData, so its loading row is removed and paging
        // stops here.
        ViewModel_CurriculumsDashboard.errorCode.observe(getViewLifecycleOwner(), errorCode -> {


            Utils.showErrorCrouton(getActivity());
            hasMore = false;
            if (adapter != null) {
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
            }

        });
        ViewModel_CurriculumsDashboard.loading.observe(getViewLifecycleOwner(), bool -> {

            // While loading, the list and empty state are hidden; when loading ends only the
            // progress bar is hidden, and updateData decides which of the other two to show.
            if (bool) {
                progressBar.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                emptyState.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
            }

        });

        // Initial load for each created view, from offset 0 with the full-screen loader.
        getData(OFFSET, true);

    }

    private void setupFilterSorting(){

        // Turns the stored selections into the option objects shown as labels.
        ArrayList<S_FiltersOptions> options = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), getFilteringSortingList());

        // The category label carries only a name and is placed first in the row.
        if(categoryId != 0) {
            S_FiltersOptions s_filtersOptions = new S_FiltersOptions();
            s_filtersOptions.setName(categoryName);
            options.add(0,s_filtersOptions);
        }

        // The label row is hidden when there is no selected option or category to show.
        if (!options.isEmpty()) {

            if (selectedFiltersAdapter == null) {

                selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                filtersRecycler.setNestedScrollingEnabled(false);
                filtersRecycler.setLayoutManager(linearLayoutManager);
                filtersRecycler.setAdapter(selectedFiltersAdapter);
            }

            selectedFiltersAdapter.setData(options);
            filterSortContainer.setVisibility(View.VISIBLE);
        } else {
            filterSortContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Setting the adapter's loading flag before fetching makes later scroll events skip until
     * updateData or the error observer clears it. position is the current item count and becomes
     * the next offset.
     */
    private void loadMore(int position) {

        if (!adapter.isLoading()) {
            if (hasMore) {
                adapter.setLoading(true);
                adapter.notifyDataSetChanged();
                getData(position, false);

            }
        }
    }

    private BroadcastReceiver curriculumListingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            getData(OFFSET, true);
        }
    };

    /**
     * Maps the stored sort to the request value: name ASC gives "1", name DESC "2",
     * publishing_date DESC "3" and publishing_date ASC "4"; a missing or other sortBy sends an
     * empty string, and a missing order counts as ascending.
     */
    private void getData(int offset, boolean showLoading) {

        String sortBy = sPreSetValues.getSelectedFilters().get("sortBy");
        String sortValue = "";
        if (sortBy != null) {
            if (sortBy.equals("name")) {
                String sortOrder = sPreSetValues.getSelectedFilters().get("sort");
                sortValue = (sortOrder != null && sortOrder.equalsIgnoreCase("DESC")) ? "2" : "1";

            } else if (sortBy.equals("publishing_date")) {
                String sortOrder = sPreSetValues.getSelectedFilters().get("sort");
                sortValue = (sortOrder != null && sortOrder.equalsIgnoreCase("DESC")) ? "3" : "4";

            }
        }

        // showLoading is true for reloads, which use the full-screen progress bar, and false for
        // pages fetched by scrolling.
        viewModel.fetchData(application.getCurrentAcademy().getAcademyID(), categoryId, 3, sortValue, sPreSetValues.getSelectedFilters().get("filtering"), offset, search.getText().toString().trim(), complianceDashboard, showLoading);
    }

    private void updateData(S_CurriculumDashboard curriculumDashboard, int offset) {

        // A null response counts as a failure: paging stops, and the empty state replaces the list
        // only when this was the first page.
        if (curriculumDashboard == null) {
            Utils.showErrorCrouton(getActivity());
            hasMore = false;
            if (offset == Fragment_CurriculumsDashboard.OFFSET) {
                emptyState.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            return;
        }
        hasMore = curriculumDashboard.isLoadMore();
        if(curriculumDashboard.getCurriculums() != null && !curriculumDashboard.getCurriculums().isEmpty()) {
            emptyState.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setLoading(false);
            // Example: a first page of 20 becomes data; the next page of 20, at offset 20, is
            // appended to give 40 rows, and the whole list goes back to the adapter.
            if(offset == OFFSET) {
                data = curriculumDashboard.getCurriculums();
            }else{
                data.addAll(curriculumDashboard.getCurriculums());
            }
            adapter.setData(getActivity(), data, listener,complianceDashboard, tabletMode);
        }else{

            // An empty page also ends paging; beyond the first page the rows already shown stay
            // and only the loading state is cleared.
            hasMore = false;
            if(offset == Fragment_CurriculumsDashboard.OFFSET) {
                emptyState.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }else{
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
            }
        }


    }

    @Override
    public void onResult(S_PreSetValues sPreSetValues, ArrayList<S_Filters> filters) {

        // Only the sort, sortBy and filtering keys are taken from the dialog's values; any other
        // keys in this map are left as they are.
        this.sPreSetValues.getSelectedFilters().remove("sort");
        this.sPreSetValues.getSelectedFilters().put("sort", sPreSetValues.getSelectedFilters().get("sort"));

        this.sPreSetValues.getSelectedFilters().remove("sortBy");
        this.sPreSetValues.getSelectedFilters().put("sortBy", sPreSetValues.getSelectedFilters().get("sortBy"));

        this.sPreSetValues.getSelectedFilters().remove("filtering");
        this.sPreSetValues.getSelectedFilters().put("filtering", sPreSetValues.getSelectedFilters().get("filtering"));

        getData(OFFSET, true);
    }

    @Override
    public void onCategorySelected(int categoryId, String categoryName) {
            // Id 0 clears the category and gets the grey tint, while any other id marks the icon
            // selected and gets the academy's skin color; the reload starts before the tint
            // changes.
            this.categoryId = categoryId;
            this.categoryName = categoryName;
            categoriesFilter.setSelected((categoryId != 0));
            getData(OFFSET, true);
        if(categoryId==0){
            categoriesFilter.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.frame_grey)));
        }else {
            Utils.setCustomBackgroundTint(categoriesFilter, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
        }
    }
}
