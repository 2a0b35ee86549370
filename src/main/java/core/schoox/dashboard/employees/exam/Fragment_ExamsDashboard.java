/*
 * Shows a paged, searchable list of exams for the current academy, with sorting, course filtering,
 * a category filter and an Excel report action. Every query goes through getData, which reads the
 * selected sort and filter values, the category id and the search text and hands them to
 * ViewModel_ExamsDashboard.fetchData. Results come back through static LiveData fields observed in
 * onViewCreated and are applied by updateData. Offset 0 means a fresh first page that replaces the
 * list, while a larger offset from scrolling appends a page. The sort dialog, the category dialog
 * and the search box each change shared state and then refetch from offset 0.
 */
package core.schoox.dashboard.employees.exam;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.employees.member.Dialog_DashboardCategoriesFilter;
import core.schoox.dashboard.employees.member.S_Sorting;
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
 * Implements both dialog callbacks, so the sort/filter dialog reports through onResult and the
 * category dialog through onCategorySelected.
 */
public class Fragment_ExamsDashboard extends SchooxFragment implements Dialog_SortingFilteringGeneral.ActionListener, Dialog_DashboardCategoriesFilter.OnCategorySelectedListener {
    public static final String DIALOG_EXAM_DASHBOARD_CATEGORIES_TAG = "dialogExamDashboardCategories";
    /**
     * Number of rows before the end of the list at which the next page is requested. With 20 rows
     * and row 15 as the last visible one, 20 <= 15 + 5, so a page at offset 20 is fetched.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    /**
     * Offset of the first page; updateData compares against it to decide between replacing the
     * list and appending to it.
     */
    private static final int OFFSET = 0;
    private RecyclerView recyclerView;
    private ImageView sorting;
    private List<S_Sorting> filters;
    private EditText search;
    /**
     * Time in milliseconds before which a pending delayed search is skipped; each qualifying
     * keystroke pushes it 2000 ms past the current time.
     */
    private long readyToSearch;
    private RelativeLayout emptyState;
    private ProgressBar progressBar;
    private Application_Schoox application;
    private Handler threadHandler;
    private List<S_Exam> data = new ArrayList<>();
    private Adapter_ExamsDashboard adapter;
    private LinearLayout filterSortContainer;
    private RecyclerView filtersRecycler;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    private S_PreSetValues sPreSetValues;
    private View.OnClickListener sortingListener = view -> show(Dialog_SortingFilteringGeneral.newInstance(sPreSetValues.copy(), new ArrayList<>(getFilteringSortingList()), "", "", ""));
    private boolean tabletMode;
    private OnExamListener listener;
    /**
     * Whether the server reported more pages. loadMore does nothing while it is false, and it is
     * cleared on an error, an empty page or a null result.
     */
    private boolean hasMore;
    /**
     * The adapter is built on the first LiveData result rather than in onCreateView, so until then
     * adapter is null and the search watcher ignores typing.
     */
    private boolean adapterInitialized = false;
    private ViewModel_ExamsDashboard viewModel;
    /**
     * Set true only by newInstance and cleared after the first report request, so the Excel menu
     * item starts one download per fragment instance.
     */
    private boolean downloadExcel;
    /**
     * Zero stands for no category selected; any other value adds a category label to the filter
     * strip and tints the category button.
     */
    private int categoryId = 0;
    private ImageView categoriesFilter;
    /**
     * Kept so the anonymous click listener can pass this fragment to the category dialog as its
     * callback.
     */
    private Fragment_ExamsDashboard thisFragment;
    private String categoryName;
    private View.OnClickListener categoriesListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The current categoryId is passed along with this fragment, which receives the choice
            // in onCategorySelected.
            Dialog_DashboardCategoriesFilter newDialog = Dialog_DashboardCategoriesFilter.newInstance("courses", categoryId, thisFragment);
            newDialog.show(getActivity().getSupportFragmentManager(), DIALOG_EXAM_DASHBOARD_CATEGORIES_TAG);
        }
    };

    public Fragment_ExamsDashboard() {

    }

    private void downloadFile() {
        // Only the id and name of the current academy are sent, and the message is shown right
        // after this call returns.
        viewModel.downloadExcelData(3, application.getCurrentAcademy().getAcademyID(), application.getCurrentAcademy().getAcademyName());
        Utils.showCrouton(getActivity(), Utils.getMobileText("The report is generated on the background. Check your download in a while"));
    }

    /**
     * Builds the request from shared state. sortType stays empty unless sortBy is "name"; it then
     * becomes "2" for a DESC sort and "1" for ASC or a missing sort. For example, sortBy "name"
     * with sort "desc" gives "2", because the check ignores case. The filtering value is passed as
     * stored, and isNew is true for fresh queries and false only from loadMore.
     */
    private void getData(int offset, boolean isNew) {
        String sortType = "";
        if (sPreSetValues.getSelectedFilters().get("sortBy") != null)
            if (sPreSetValues.getSelectedFilters().get("sortBy").equalsIgnoreCase("name")) {
                sortType = sPreSetValues.getSelectedFilters().get("sort") == null ? "1" : (sPreSetValues.getSelectedFilters().get("sort").equalsIgnoreCase("DESC") ? "2" : "1");
            }
        viewModel.fetchData(application.getCurrentAcademy().getAcademyID(), categoryId, 3, sortType, sPreSetValues.getSelectedFilters().get("filtering"), offset, search.getText().toString().trim(), isNew);
    }

    /**
     * Builds the option groups offered by the sort/filter dialog. setupFilterSorting also uses
     * them to turn the stored selections into labels, and the groups are rebuilt on every call.
     */
    private ArrayList<S_Filters> getFilteringSortingList() {
        ArrayList<S_Filters> list = new ArrayList<>();
        S_Filters item1 = new S_Filters();
        item1.setId("sort");
        item1.setType("sorting");
        // Both sort options share the id "name" and differ only by order, matching the sortBy and
        // sort keys that getData reads.
        S_FiltersOptions sAscOption = new S_FiltersOptions();
        sAscOption.setId("name");
        sAscOption.setName(Utils.getMobileText("Name"));
        sAscOption.setOrder("ASC");
        S_FiltersOptions sDescOption = new S_FiltersOptions();
        sDescOption.setId("name");
        sDescOption.setName(Utils.getMobileText("Name"));
        sDescOption.setOrder("DESC");
        ArrayList<S_FiltersOptions> sortList = new ArrayList<>();
        sortList.add(sAscOption);
        sortList.add(sDescOption);
        item1.setOptions(sortList);
        list.add(item1);
        S_Filters item2 = new S_Filters();
        item2.setId("filtering");
        ArrayList<S_FiltersOptions> filterList = new ArrayList<>();
        // Filter option ids "0", "1" and "2" are the values stored under the "filtering" key; "1"
        // is offered only when the current academy has the compliance module.
        S_FiltersOptions sFiltersOptions0 = new S_FiltersOptions();
        sFiltersOptions0.setId("0");
        sFiltersOptions0.setName(Utils.getMobileText("All Active Courses"));
        filterList.add(sFiltersOptions0);
        if (Application_Schoox.getInstance().getCurrentAcademy().getHasComplianceModule()) {
            S_FiltersOptions sFiltersOptions1 = new S_FiltersOptions();
            sFiltersOptions1.setId("1");
            sFiltersOptions1.setName(Utils.getMobileText("Compliance Courses"));
            filterList.add(sFiltersOptions1);
        }
        S_FiltersOptions sFiltersOptions2 = new S_FiltersOptions();
        sFiltersOptions2.setId("2");
        sFiltersOptions2.setName(Utils.getMobileText("Archived Courses"));
        filterList.add(sFiltersOptions2);
        item2.setOptions(filterList);
        list.add(item2);

        return list;
    }

    /**
     * Defaults before any dialog result: sort by name, ascending, with filter "0". This must run
     * before getData or sortingListener, which both read sPreSetValues; it runs in onCreateView,
     * ahead of the first fetch in onViewCreated.
     */
    private void initializeSortingFilter() {
        HashMap<String, String> tempOption = new HashMap<>();
        tempOption.put("sortBy", "name");
        tempOption.put("sort", "ASC");
        tempOption.put("filtering", "0");
        sPreSetValues = new S_PreSetValues();
        sPreSetValues.setSelectedFilters(tempOption);
    }

    /**
     * Runs after each data result. S_Filters.getSelectedFilters maps the stored selections onto
     * the option labels, and a selected category is put first as an extra label.
     */
    private void setupFilterSorting() {
        // Filters
        ArrayList<S_FiltersOptions> options = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), getFilteringSortingList());
        if (categoryId != 0) {
            S_FiltersOptions item = new S_FiltersOptions();
            item.setName(categoryName);
            options.add(0, item);
        }
        if (!options.isEmpty()) {
            // The horizontal recycler and its adapter are set up once and afterwards only given
            // new data.
            if (selectedFiltersAdapter == null) {
                selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
                filtersRecycler.setNestedScrollingEnabled(false);
                filtersRecycler.setLayoutManager(linearLayoutManager);
                filtersRecycler.setAdapter(selectedFiltersAdapter);
            }
            selectedFiltersAdapter.setData(options);
            filterSortContainer.setVisibility(View.VISIBLE);
        } else
            filterSortContainer.setVisibility(View.GONE);

    }

    /**
     * Only type and acadId go into the arguments bundle; tabletMode, the listener and the download
     * flag are set directly on the new instance's fields.
     */
    public static Fragment_ExamsDashboard newInstance(String type, int acadId, boolean tabletMode, OnExamListener listener) {
        Fragment_ExamsDashboard fragment = new Fragment_ExamsDashboard();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putInt("acadId", acadId);
        fragment.setArguments(args);
        fragment.tabletMode = tabletMode;
        fragment.listener = listener;
        fragment.downloadExcel = true;
        return fragment;
    }

    /**
     * With a null result an error is shown and paging stops, and only a first-page failure swaps
     * the list for the empty state. A non-empty page replaces data at offset 0 or is appended
     * otherwise, and the whole list is then handed to the adapter. An empty first page shows the
     * empty state, while an empty later page just removes the loading row. hasMore follows
     * isLoadMore except in the empty and null cases, which force it false.
     */
    private void updateData(S_ExamDashboard dash, int offset) {
        if (dash == null) {
            Utils.showErrorCrouton(getActivity());
            hasMore = false;
            if (offset == OFFSET) {
                emptyState.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            hasMore = dash.isLoadMore();
            if (dash.getExams() != null && !dash.getExams().isEmpty()) {
                emptyState.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setLoading(false);
                if (offset == OFFSET)
                    data = dash.getExams();
                else
                    data.addAll(dash.getExams());
                adapter.setData(getActivity(), data, listener, tabletMode);
            } else {
                hasMore = false;
                if (offset == OFFSET) {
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
     * Guarded by the adapter's loading flag, so scroll events during a request do not start
     * another. The flag is set and the list refreshed first to show the loading row; updateData or
     * the error observer clears it again.
     */
    private void loadMore(int offset) {
        if (!adapter.isLoading() && hasMore) {
            adapter.setLoading(true);
            adapter.notifyDataSetChanged();
            getData(offset, false);
        }
    }


    public void downloadExcel() {
        downloadFile();
    }

    @Override
    public void onCategorySelected(int categoryId, String name) {
        this.categoryId = categoryId;
        this.categoryName = name;
        // The selected state tells whether a non-zero category is chosen. The refetch starts from
        // offset 0, and the category label appears through setupFilterSorting once the result
        // arrives.
        categoriesFilter.setSelected(categoryId != 0);
        getData(0, true);
        if (categoryId == 0) {
            categoriesFilter.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.frame_grey)));
        } else {
            Utils.setCustomBackgroundTint(categoriesFilter, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears earlier items before inflating the Excel menu, whose icon is tinted to the
        // toolbar title colour.
        menu.clear();
        inflater.inflate(R.menu.menu_excel, menu);
        menu.findItem(R.id.excel).setIcon(Utils.colorDrawable(Application_Schoox.getInstance(), R.drawable.excel, Utils.getToolbarTitleColor()));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.log("onCreateView");
        thisFragment = this;
        View view = inflater.inflate(R.layout.fragment_exam_dashboard, container, false);
        threadHandler = new Handler();
        sorting = (ImageView) view.findViewById(R.id.search_toggle);
        sorting.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
        Utils.setCustomBackgroundTint(sorting, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
        sorting.setOnClickListener(sortingListener);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        progressBar = (ProgressBar) view.findViewById(R.id.loading_bar);
        categoriesFilter = (ImageView) view.findViewById(R.id.categories_filter);
        categoriesFilter.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
        categoriesFilter.setOnClickListener(categoriesListener);
        emptyState = (RelativeLayout) view.findViewById(R.id.empty_state);
        search = (EditText) view.findViewById(R.id.search);
        ((Button) view.findViewById(R.id.no_course_image)).setText(Utils.getMobileText("No exams to show"));
        String mobileText = Utils.getMobileText("Search");
        search.setHint(mobileText);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Checks on every scroll. The request offset is the current item count, so each page
        // starts after the rows already loaded.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = linearLayoutManager.getItemCount();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (totalItemCount <= (lastVisibleItem + VISIBILITY_THRESHOLD) && !adapter.isLoading()) {
                    loadMore(totalItemCount);
                }
            }
        });
        // The view model is scoped to this fragment, and the sort defaults are set here, before
        // onViewCreated issues the first request.
        application = (Application_Schoox) getActivity().getApplication();
        viewModel = new ViewModelProvider(this).get(ViewModel_ExamsDashboard.class);
        initializeSortingFilter();
        filterSortContainer = (LinearLayout) view.findViewById(R.id.filter_sort_container);
        filtersRecycler = (RecyclerView) view.findViewById(R.id.filters_recycler);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(final CharSequence charSequence, int i, int i1, int i2) {
                // Only lengths above 3 or an empty box start a search: typing "abcd" or clearing
                // the box schedules one, while "abc" does not. Nothing happens before the adapter
                // exists.
                if (adapter != null && (charSequence.length() > 3 || charSequence.length() == 0)) {
                    readyToSearch = System.currentTimeMillis() + 2000L;
                    // Search only once no newer keystroke pushed the deadline further
                    threadHandler.postDelayed(
                            () -> {
                                long currTime = System.currentTimeMillis();
                                if (currTime >= readyToSearch) {
                                    getData(0, true);
                                }
                            }, 2000L);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.excel) {
            // After the first report the flag is false, so later taps fall through to the
            // superclass handler.
            if (downloadExcel) {
                downloadExcel();
                downloadExcel = false;
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResult(S_PreSetValues sPreSetValues, ArrayList<S_Filters> sFiltersList) {
        this.sPreSetValues.getSelectedFilters().remove("sort");
        this.sPreSetValues.getSelectedFilters().put("sort", sPreSetValues.getSelectedFilters().get("sort"));
        this.sPreSetValues.getSelectedFilters().remove("sortBy");
        this.sPreSetValues.getSelectedFilters().put("sortBy", sPreSetValues.getSelectedFilters().get("sortBy"));
        this.sPreSetValues.getSelectedFilters().remove("filtering");
        this.sPreSetValues.getSelectedFilters().put("filtering", sPreSetValues.getSelectedFilters().get("filtering"));
        getData(0, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The LiveData fields are static on ViewModel_ExamsDashboard, and observing with the view
        // lifecycle owner ties each observer to this view's lifetime. The offset for the result is
        // read from the view model, and in tablet mode the list margins are cleared on each
        // result.
        ViewModel_ExamsDashboard.examDashboardLiveData.observe(getViewLifecycleOwner(), dashboardExam -> {
            if (!adapterInitialized) {
                adapter = new Adapter_ExamsDashboard();
                recyclerView.setAdapter(adapter);
                adapterInitialized = true;
            }
            progressBar.setVisibility(View.GONE);
            updateData(dashboardExam, viewModel.getOffset());
            setupFilterSorting();
            if (tabletMode) {
                ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                recyclerView.setLayoutParams(layoutParams);
            }

        });

        // A failed page ends here, not in updateData, so its loading row is removed and paging
        // stops here.
        ViewModel_ExamsDashboard.errorCode.observe(getViewLifecycleOwner(), integer -> {
            Utils.showErrorCrouton(getActivity());
            hasMore = false;
            if (adapter != null) {
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
            }
        });

        // Hiding the progress bar does not bring the list back; updateData decides between showing
        // the list and the empty state.
        ViewModel_ExamsDashboard.loading.observe(getViewLifecycleOwner(), aBoolean -> {
            if (aBoolean) {
                progressBar.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                emptyState.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        });
        // First request, made only after all three observers are registered.
        getData(0, true);
    }

    public interface OnExamListener {
        void onExamSelected(S_Exam exam);
    }
}
