/*
 * Shows a paged, searchable list of vignettes for the current academy that can be sorted by name
 * and filtered, loaded through ViewModel_VignettesDashboard. onCreateView wires the views, a
 * scroll listener that pages in more rows, and a delayed search watcher; onViewCreated starts the
 * first fetch and observes the view model's result, error and loading streams. getData turns the
 * sort and filter choices held in sPreSetValues into fetchData arguments, and each result reaches
 * updateData, which replaces or extends the shared data list depending on the offset the view
 * model reports. initializeSortingFilter must run before the first getData or setupFilterSorting
 * call, because both read sPreSetValues.
 */
package core.schoox.dashboard.employees.vignette;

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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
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

public class Fragment_VignettesDashboard extends SchooxFragment implements Dialog_SortingFilteringGeneral.ActionListener {

    /**
     * Offset passed for the initial fetch, so it also resets the search query and the list.
     */
    public static final int FIRST_CALL = 0;
    private final static int OFFSET = 0;
    public static final String DIALOG_VIGNETTE_DASHBOARD_CATEGORIES_TAG = "dialogVignetteDashboardCategories";
    public static final String ACTION = "getVignettesList";
    /**
     * A new page is requested once the last visible row is within this many rows of the end.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    private ViewModel_VignettesDashboard viewModel;

    private RecyclerView recyclerView;
    private RelativeLayout emptyState;
    private ProgressBar progressBar;
    private Adapter_VignettesDashboard adapter;
    private EditText search;
    /**
     * Captured only when a fetch starts at offset 0, so later pages keep the query of the first
     * page even if the text has changed since.
     */
    private String searchQuery = "";
    /**
     * Deadline in epoch milliseconds that each qualifying keystroke pushes 2 seconds ahead; a
     * delayed runnable searches only if this deadline has passed.
     */
    private long readyToSearch;
    private Handler threadHandler;
    /**
     * Set from the server's load-more flag and cleared on empty pages and errors; loadMore does
     * nothing while it is false.
     */
    private boolean hasMore;
    /**
     * Holds every loaded vignette; a page at offset 0 replaces it and any later page is appended
     * to it.
     */
    private List<S_Vignette> data = new ArrayList<>();
    private boolean tabletMode;
    private Application_Schoox application;
    private boolean adapterInitialized = false;
    private RecyclerView filtersRecycler;
    private LinearLayout filterSortContainer;
    private S_PreSetValues sPreSetValues;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    private OnVignetteListener listener;

    /**
     * tabletMode and listener are stored in fields, not in the arguments Bundle, so only "type"
     * and "acadId" travel with the arguments.
     */
    public static Fragment_VignettesDashboard newInstance(String type, int acadId, boolean tabletMode, OnVignetteListener listener) {
        Fragment_VignettesDashboard fragment = new Fragment_VignettesDashboard();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putInt("acadId", acadId);
        fragment.setArguments(args);
        fragment.tabletMode = tabletMode;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.log("onCreateView");
        View mainView = inflater.inflate(R.layout.fragment_vignette_dashboard, container, false);
        threadHandler = new Handler();
        ImageView search_toggle = mainView.findViewById(R.id.search_toggle);
        search_toggle.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
        recyclerView = mainView.findViewById(R.id.list);
        adapterInitialized = false;
        progressBar = mainView.findViewById(R.id.loading_bar);
        emptyState = mainView.findViewById(R.id.empty_state);
        search = mainView.findViewById(R.id.search);
        Button no_vignettes_image = mainView.findViewById(R.id.no_course_image);
        search.setHint(Utils.getMobileText("Search"));
        no_vignettes_image.setText(Utils.getMobileText("No vignettes to show"));
        search_toggle.setOnClickListener(sortingListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = linearLayoutManager.getItemCount();
                // With 20 items and the last visible position at 15, 20 <= 15 + 5 holds, so a page
                // is requested.
                if (totalItemCount <= (linearLayoutManager.findLastVisibleItemPosition() + VISIBILITY_THRESHOLD)) {
                    if (!adapter.isLoading()) {
                        // The current item count is used as the offset of the next page.
                        loadMore(totalItemCount);
                    }
                }
            }
        });
        application = (Application_Schoox) getActivity().getApplication();
        viewModel = new ViewModelProvider(this).get(ViewModel_VignettesDashboard.class);
        initializeSortingFilter();
        filterSortContainer = mainView.findViewById(R.id.filter_sort_container);
        filtersRecycler = mainView.findViewById(R.id.filters_recycler);
        selectedFiltersAdapter = null;
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Queries of 1 to 3 characters are ignored; only longer text or a cleared field
                // schedules a search.
                if (adapter != null && (s.length() > 3 || s.length() == 0)) {
                    // Typing at 0 ms and again at 1000 ms sets the deadline to 3000 ms; the
                    // runnable firing at 2000 ms finds the deadline still ahead and skips, and
                    // only the one firing at 3000 ms fetches.
                    readyToSearch = System.currentTimeMillis() + 2000;
                    threadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            long now = System.currentTimeMillis();
                            if (now >= readyToSearch) {
                                // Offset 0 makes getData re-read the search text and replace the
                                // list from the start.
                                getData(0, true);
                            }
                        }
                    }, 2000);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first fetch is started before the observers are attached; LiveData still hands an
        // already-set value to an observer once it becomes active.
        getData(FIRST_CALL, true);

        viewModel.vignetteDashboardLiveData.observe(getViewLifecycleOwner(), vignetteDashboard -> {
            // The adapter is created once per view, on the first emission, so later pages and
            // reloads reuse it.
            if (!adapterInitialized) {
                adapter = new Adapter_VignettesDashboard();
                recyclerView.setAdapter(adapter);
                adapterInitialized = true;
            }
            // The offset reported by the view model, not a local one, decides in updateData
            // whether this page replaces or extends the list.
            updateData(vignetteDashboard, viewModel.getOffset());
            // The chips are rebuilt after every result, so they follow the choices that produced
            // it.
            setupFilterSorting();
        });

        // A failed page ends here, not in updateData, so its loading footer is removed and paging
        // stops here.
        viewModel.errorCode.observe(getViewLifecycleOwner(), error -> {
            Utils.showErrorCrouton(getActivity());
            hasMore = false;
            if (adapter != null) {
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
            }
        });

        // While loading, the list and the empty state are hidden; once loading ends only the
        // progress bar is hidden, and updateData decides which of the two to show.
        viewModel.loading.observe(getViewLifecycleOwner(), isLoading -> {
            if (isLoading) {
                progressBar.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                emptyState.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Resolves the selected keys in sPreSetValues against the options from getFilteringSortingList
     * and shows them as chips, hiding the chip row when none match.
     */
    private void setupFilterSorting() {
        ArrayList<S_FiltersOptions> selectedFilters = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), getFilteringSortingList());
        if (selectedFilters.isEmpty()) {
            filterSortContainer.setVisibility(View.GONE);

        } else {
            // The chip adapter and its horizontal layout are set up once per view and then only
            // fed new data.
            if (selectedFiltersAdapter == null) {
                selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false);
                filtersRecycler.setNestedScrollingEnabled(false);
                filtersRecycler.setLayoutManager(linearLayoutManager);
                filtersRecycler.setAdapter(selectedFiltersAdapter);
            }

            selectedFiltersAdapter.setData(selectedFilters);
            filterSortContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps the sort choice to a code: sortBy "name" with sort "DESC" gives "2", "name" with any
     * other or missing sort gives "1", and any other sortBy gives "". The defaults name and ASC
     * therefore send "1".
     */
    private void getData(int offset, boolean showDialog) {
        String sortType, sortId = "";
        sortId = sPreSetValues.getSelectedFilters().get("sortBy");
        if (sortId != null && sortId.equalsIgnoreCase("name")) {
            sortType = sPreSetValues.getSelectedFilters().get("sort");
            if (sortType != null && sortType.equalsIgnoreCase("DESC")) {
                sortId = "2";
            } else  sortId = "1";
        } else sortId = "";

        // Later pages skip this step so they page through the same result set that the first page
        // started.
        if (offset == 0) {
            searchQuery = search.getText().toString().trim();
        }
        viewModel.fetchData(application.getCurrentAcademy().getAcademyID(),
                3, sortId, sPreSetValues.getSelectedFilters().get("filtering"), offset, searchQuery, ACTION, 0, showDialog);
    }

    /**
     * The loading footer is turned on before the request, so scroll events that arrive while the
     * page is in flight fail the isLoading check and start no second fetch.
     */
    private void loadMore(int offset) {
        if (!adapter.isLoading()) {
            if (hasMore) {
                adapter.setLoading(true);
                adapter.notifyDataSetChanged();
                getData(offset, false);
            }
        }
    }

    /**
     * A null result shows the error and stops paging, and on the first page it also shows the
     * empty state. An empty page stops paging and shows the empty state at offset 0, or only
     * removes the loading footer at a later offset. Any other result shows the list and stores the
     * rows.
     */
    private void updateData(S_VignetteDashboard s_vignetteDashboard, int offset) {
        if (s_vignetteDashboard == null) {
            Utils.showErrorCrouton(getActivity());
            hasMore = false;
            if (offset == 0) {
                emptyState.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            hasMore = s_vignetteDashboard.isLoadMore();
            if (s_vignetteDashboard.getVignettes() == null || s_vignetteDashboard.getVignettes().isEmpty()) {
                hasMore = false;
                if (offset == 0) {
                    emptyState.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    adapter.setLoading(false);
                    adapter.notifyDataSetChanged();
                }
            } else {
                emptyState.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setLoading(false);
                if (offset == 0) {
                    // The response's own list object is kept, so later pages are added into that
                    // same list.
                    data = s_vignetteDashboard.getVignettes();
                } else {
                    data.addAll(s_vignetteDashboard.getVignettes());
                }
                adapter.setData(getActivity(), data, listener, tabletMode);
            }
        }
    }

    private View.OnClickListener sortingListener = (new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The dialog gets a copy of the presets and a fresh option list, so edits made in it
            // reach the fragment only through onResult.
            show(Dialog_SortingFilteringGeneral.newInstance(sPreSetValues.copy(), new ArrayList<>(getFilteringSortingList()), "", "", ""));
        }
    });

    /**
     * Builds two groups: a sorting group "sort" with Name ascending and descending, both with id
     * "name", and a "filtering" group with option ids "0", "2" and, for some academies, "1". The
     * ids become the values stored under "sortBy" and "filtering".
     */
    private ArrayList<S_Filters> getFilteringSortingList() {
        ArrayList<S_Filters> filtersList = new ArrayList<>();
        S_Filters sortByFilter = new S_Filters();
        sortByFilter.setId("sort");
        sortByFilter.setType("sorting");
        S_FiltersOptions nameSortAsc = new S_FiltersOptions();
        nameSortAsc.setId("name");
        nameSortAsc.setName(Utils.getMobileText("Name"));
        nameSortAsc.setOrder("ASC");
        S_FiltersOptions nameSortDesc = new S_FiltersOptions();
        nameSortDesc.setId("name");
        nameSortDesc.setName(Utils.getMobileText("Name"));
        nameSortDesc.setOrder("DESC");
        ArrayList<S_FiltersOptions> sortByFilterOptions = new ArrayList<>();
        sortByFilterOptions.add(nameSortAsc);
        sortByFilterOptions.add(nameSortDesc);
        sortByFilter.setOptions(sortByFilterOptions);
        filtersList.add(sortByFilter);

        //Add filters
        S_Filters filterDateRange = new S_Filters();
        filterDateRange.setId("filtering");
        ArrayList<S_FiltersOptions> filterOptions = new ArrayList<>();

        S_FiltersOptions option1 = new S_FiltersOptions();
        option1.setId("0");
        option1.setName(Utils.getMobileText("All Active Courses"));
        filterOptions.add(option1);

        // The "1" option exists only when the current academy has the compliance module, so the
        // group has two or three options.
        if (Application_Schoox.getInstance().getCurrentAcademy().getHasComplianceModule()) {
            S_FiltersOptions option2 = new S_FiltersOptions();
            option2.setId("1");
            option2.setName(Utils.getMobileText("Compliance Courses"));

            filterOptions.add(option2);
        }
        S_FiltersOptions option3 = new S_FiltersOptions();
        option3.setId("2");
        option3.setName(Utils.getMobileText("Archived Courses"));

        filterOptions.add(option3);

        filterDateRange.setOptions(filterOptions);
        filtersList.add(filterDateRange);
        return filtersList;
    }

    @Override
    public void onResult(S_PreSetValues zPreSetValues, ArrayList<S_Filters> filters) {
        sPreSetValues.getSelectedFilters().remove("sort");
        sPreSetValues.getSelectedFilters().put("sort", zPreSetValues.getSelectedFilters().get("sort"));

        sPreSetValues.getSelectedFilters().remove("sortBy");
        sPreSetValues.getSelectedFilters().put("sortBy", zPreSetValues.getSelectedFilters().get("sortBy"));

        sPreSetValues.getSelectedFilters().remove("filtering");
        sPreSetValues.getSelectedFilters().put("filtering", zPreSetValues.getSelectedFilters().get("filtering"));

        getData(0, true);

    }

    /**
     * Defaults are name ascending with filter "0", so getData sends sort code "1" until the user
     * changes them.
     */
    private void initializeSortingFilter(){
        HashMap<String, String> preSetValues = new HashMap<>();
        preSetValues.put("sortBy", "name");
        preSetValues.put("sort", "ASC");
        preSetValues.put("filtering", "0");
        sPreSetValues = new S_PreSetValues();
        sPreSetValues.setSelectedFilters(preSetValues);
    }


    /**
     * Implemented by the host and handed to the list adapter in updateData along with the rows.
     */
    public interface OnVignetteListener{
        void onVignetteSelected(S_Vignette vignette);
    }
}
