/*
 * Shows a paged, searchable list of metrics that the user can pick from. On creation it requests
 * filter data, builds one alphabetical sort option with preset values, and loads the first page.
 * Scrolling near the end requests later pages by offset. Search, the sort dialog and the
 * filter-selection activity each reload from offset zero. Picked metrics are kept in one shared
 * list that is passed to the adapter and pushed to the Metrics_ActionListener on each change, so
 * the listener must be set before the user selects or removes a metric.
 */
package core.schoox.assignments.metrics;

import java.util.Objects;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_InitView;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;




import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class Fragment_SingleMetrics extends SchooxFragment implements Adapter_SingleMetric.ActionListener, Dialog_SortingFilteringGeneral.ActionListener {

    /**
     * Offset of the first page; updateData compares against it to tell a fresh load from an
     * appended page.
     */
    private static final int OFFSET = 0;
    /**
     * Number of items from the end of the list at which the next page is requested.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    /**
     * Milliseconds without a qualifying keystroke before a search is sent.
     */
    private static final int KEYBOARD_SEARCH_DELAY = 1000;

    private RecyclerView recyclerView;

    private Handler threadHandler;
    private ImageView sortButton;
    private ImageView filterButton;

    /**
     * Set from each response and cleared after a failure or an empty page, which stops loadMore
     * from requesting more.
     */
    private boolean hasMore;

    private Adapter_SingleMetric adapter;
    private S_PreSetValues sPreSetValues;

    /**
     * Rows currently shown; replaced on a first-page load and extended for later pages, so it
     * stays null until the first non-empty response.
     */
    private ArrayList<S_Metric> metrics;
    /**
     * The same list instance is handed to the adapter and the listener, and setSelectedMetrics can
     * swap it for an outside list.
     */
    private ArrayList<S_Metric> selectedMetrics = new ArrayList<>();
    private ArrayList<S_Filters> filteringSortingList = new ArrayList<>();

    private RelativeLayout progressBar, emptyState;

    /**
     * Deadline timestamp: each qualifying keystroke moves it KEYBOARD_SEARCH_DELAY ms ahead, so
     * only the runnable posted by the last keystroke finds the current time past it.
     */
    private long readyToSearch;
    private String searchText = "";

    /**
     * 0 means no category chosen; it is sent with every metrics request.
     */
    private long categoryId = 0;
    private long typeId = 0;
    private String categoryName = "Choose Category";
    private String typeName = "Choose Type";

    private Metrics_ActionListener listener;


    /**
     * Registered as a field so registration happens before the fragment is created, as the
     * Activity Result API requires; the filter activity's result arrives here.
     */
    ActivityResultLauncher requestOpenFiltersSelection = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                onFiltersSelected(result);

            });

    /**
     * Matches by id, and the stored entry must also be flagged selected for a match.
     */
    private boolean contains(S_Metric metric) {
        for (S_Metric metric1 : selectedMetrics) {
            if (metric.getId() == metric1.getId() && metric1.isSelected()) return true;
        }
        return false;
    }

    /**
     * On success the sort button is shown, the sort options and presets are built, the buttons are
     * wired, and metrics are loaded.
     */
    private void getFilters() {

        new Network_AssignMetrics.GetFilters(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(), "", "", new Utils_Network.NetworkResponse() {

            @Override
            public void onFail(String message) {
                // On failure the sort button is hidden and the buttons get no click handlers.
                sortButton.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(JSONObject response) {
                sortButton.setVisibility(View.VISIBLE);
                onInitFilters(response);
                setupSortingFiltering();
                getMetrics(OFFSET, searchText, true);
            }

            @Override
            public void onWaiting() {
                showLoadingBar(true);
            }

            @Override
            public void onWaitingFinished() {
                showLoadingBar(false);
            }
        }).execute();
    }

    /**
     * Loads one page for the given offset using the search text, category and selected filters,
     * and passes the result to updateData with that same offset; paging passes showLoading false
     * so the full-screen bar stays hidden.
     */
    private void getMetrics(final int offset, String text, final boolean showLoading) {

        // sPreSetValues can still be null if a search fires before the filter request succeeds, so
        // an empty preset is used for that request.
        if (sPreSetValues == null)
            sPreSetValues = new S_PreSetValues();

        new Network_AssignMetrics.GetSingleMetrics(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(), text, offset, categoryId, sPreSetValues.getSelectedFilters(), new Utils_Network.NetworkResponse() {

            @Override
            public void onFail(String message) {
                // A null response tells updateData the request failed.
                updateData(null, offset);
            }

            @Override
            public void onSuccess(JSONObject response) {
                Response_SingleMetrics responseSingleMetrics = Response_SingleMetrics.fromJSON(response);
                updateData(responseSingleMetrics, offset);
            }

            @Override
            public void onWaiting() {
                if (showLoading)
                    showLoadingBar(true);
            }

            @Override
            public void onWaitingFinished() {

                if (showLoading)
                    showLoadingBar(false);
            }
        }).execute();
    }

    private void initialize(View view) {

        progressBar = (RelativeLayout) view.findViewById(R.id.loading_bar);
        emptyState = (RelativeLayout) view.findViewById(R.id.empty_state_container);
        TextView emptyStateTextView = (TextView) view.findViewById(R.id.empty_state_text_view);
        emptyStateTextView.setText(Utils.getMobileText("No skills to show"));

        adapter = new Adapter_SingleMetric(this);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            public void onScrolled(RecyclerView recyclerView,
                                   int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Despite its name this holds the total item count, which loadMore then uses as
                // the next page's offset.
                int lastVisibleItem = layoutManager.getItemCount();

                // Example: 20 items with position 15 last visible gives 20 <= 15 + 5, so
                // loadMore(20) is called.
                if ((lastVisibleItem <= layoutManager.findLastVisibleItemPosition() + VISIBILITY_THRESHOLD)) {

                    // The adapter's loading flag stops every scroll event from issuing another
                    // request while a page is pending.
                    if (!adapter.isLoading())
                        loadMore(lastVisibleItem);
                }
            }
        });

        sortButton = (ImageView) view.findViewById(R.id.sorting_toggle);
        filterButton = (ImageView) view.findViewById(R.id.filter_toggle);
        threadHandler = new Handler();
        EditText search = (EditText) view.findViewById(R.id.search);
        search.setHint(Utils.getMobileText("Search"));

        search.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(final CharSequence text, int start,
                                      int before, int count) {

                if (adapter != null) {
                    // Searches only when the text has more than 3 characters or is cleared; "abc"
                    // sends nothing, "abcd" or an empty field does.
                    if (text.length() > 3 || text.length() == 0) {
                        readyToSearch = System.currentTimeMillis() + KEYBOARD_SEARCH_DELAY;

                        // Example: keystrokes at 0 and 400 ms move the deadline to 1400; the first
                        // runnable runs at 1000 and is skipped, the second runs at 1400 and
                        // searches.
                        threadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                long currentTime = System.currentTimeMillis();

                                if (currentTime >= readyToSearch) {
                                    searchText = text.toString();
                                    searchRequest(searchText);
                                }
                            }
                        }, KEYBOARD_SEARCH_DELAY);
                    }
                }
            }
        });

    }

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static Fragment_SingleMetrics newInstance() {
        Fragment_SingleMetrics tab = new Fragment_SingleMetrics();
        Bundle b = new Bundle();
        tab.setArguments(b);
        return tab;
    }


    /**
     * Only an OK result with extras is applied; anything else leaves the current category, type
     * and list as they are.
     */
    private void onFiltersSelected(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();

            if (data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras();

                // Missing keys fall back to 0 and an empty name.
                this.categoryId = bundle.getLong("categoryId", 0);
                this.categoryName = bundle.getString("categoryName", "");

                this.typeId = bundle.getLong("type", 0);
                this.typeName = bundle.getString("typeName", "");
                filterButton.setSelected(true);

                // The presets are rebuilt as name ascending with the chosen type id as the filter,
                // which replaces any sort picked earlier in the sort dialog.
                HashMap<String, String> map = new HashMap<>();
                map.put("sort", "ASC");
                map.put("sortBy", "name");
                map.put("filter", String.valueOf(typeId));
                sPreSetValues.setSelectedFilters(map);

                getMetrics(OFFSET, searchText, true);

            }
        }
    }

    /**
     * Setting the loading flag and notifying first lets the adapter show its loading state before
     * the request is sent.
     */
    private void loadMore(final int offset) {
        if (!adapter.isLoading() && hasMore) {

            adapter.setLoading(true);
            adapter.notifyDataSetChanged();
            getMetrics(offset, searchText, false);
        }
    }

    /**
     * Builds a single "sort" filter with two alphabetical options and presets of name ascending
     * plus the current type id; any exception shows an error and the empty state instead of the
     * list.
     */
    private void onInitFilters(JSONObject response) {
        try {
            final S_InitView viewInit = new S_InitView();

            final ArrayList<S_Filters> filtersList = new ArrayList<S_Filters>();
            S_Filters filtersNameSorting = new S_Filters();

            filtersNameSorting.setId("sort");
            filtersNameSorting.setType("sorting");

            ArrayList<S_FiltersOptions> filtersOptionsNameDesc = new ArrayList<S_FiltersOptions>();
            // Despite the variable names, this first option is ascending and the next is
            // descending, and they are added to the list in that order.
            S_FiltersOptions filters_optionsNameDesc = new S_FiltersOptions();

            filters_optionsNameDesc.setId("name");
            filters_optionsNameDesc.setName(Utils.getMobileText("Alphabetical"));
            filters_optionsNameDesc.setOrder("ASC");

            S_FiltersOptions filters_optionsNameAsc = new S_FiltersOptions();
            filters_optionsNameAsc.setId("name");
            filters_optionsNameAsc.setName(Utils.getMobileText("Alphabetical"));
            filters_optionsNameAsc.setOrder("DESC");

            filtersOptionsNameDesc.add(filters_optionsNameDesc);
            filtersOptionsNameDesc.add(filters_optionsNameAsc);

            filtersNameSorting.setOptions(filtersOptionsNameDesc);

            filtersList.add(filtersNameSorting);

            viewInit.setFilters(filtersList);

            S_PreSetValues values = new S_PreSetValues();
            HashMap<String, String> map = new HashMap<>();
            map.put("sort", "ASC");
            map.put("sortBy", "name");
            map.put("filter", String.valueOf(typeId));
            values.setSelectedFilters(map);

            viewInit.setValues(values);

            // These become the state that the sort dialog opens with and that getMetrics sends.
            this.filteringSortingList = viewInit.getFilters();
            this.sPreSetValues = viewInit.getValues();

            getMetrics(OFFSET, searchText, true);

        } catch (Exception e) {
            Utils.log(e);
            Utils.showErrorCrouton(getActivity());
            emptyState.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent view.
        View view = inflater.inflate(R.layout.fragment_single_metrics, null);

        // initialize must run before getFilters because the network callbacks use the views and
        // adapter it sets up.
        initialize(view);
        getFilters();

        return view;
    }

    /**
     * Every search restarts at the first page and shows the loading bar.
     */
    private void searchRequest(String text) {
        getMetrics(OFFSET, text, true);
    }

    private void setupSortingFiltering() {
        Utils.setCustomBackgroundTint(sortButton, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
        // The dialog reports the chosen values back through onResult.
        sortButton.setOnClickListener(v -> {
            if (sPreSetValues != null && filteringSortingList != null) {
                show(Dialog_SortingFilteringGeneral.newInstance(
                        Objects.requireNonNull(sPreSetValues),
                        Objects.requireNonNull(filteringSortingList),
                        "",
                        "",
                        ""));
            }
        });

        Utils.setCustomBackgroundTint(filterButton, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
        // The current category and type are passed in so the activity can start from them; its
        // result is handled by onFiltersSelected.
        filterButton.setOnClickListener(v -> {

            Intent intent = new Intent(getActivity(), Activity_FiltersSelection.class);

            Bundle bundle = new Bundle();
            bundle.putLong("categoryId", categoryId);
            bundle.putString("categoryName", categoryName);

            bundle.putLong("type", typeId);
            bundle.putString("typeName", typeName);

            intent.putExtras(bundle);

            requestOpenFiltersSelection.launch(intent);

        });
    }

    @Override
    public void onDescriptionClicked(S_Metric metric) {

        showDescriptionDialog(metric);
    }

    @Override
    public void onAllSelected(boolean isChecked) {

    }

    /**
     * Removes the first entry with the same id, clears the flag on the passed metric, and notifies
     * the listener; nothing happens when no id matches.
     */
    @Override
    public void onMetricRemoved(S_Metric metric) {
        for (int i = 0; i < selectedMetrics.size(); i++) {
            if (selectedMetrics.get(i).getId() == metric.getId()) {
                metric.setSelected(false);
                selectedMetrics.remove(i);
                listener.updateSelectedMetrics(selectedMetrics);
                return;
            }
        }

    }

    /**
     * Adds the metric only if it is not already selected, so duplicates by id are ignored.
     */
    @Override
    public void onMetricSelected(S_Metric selected) {
        if (!contains(selected)) {
            selected.setSelected(true);
            selectedMetrics.add(selected);
            listener.updateSelectedMetrics(selectedMetrics);
        }
    }

    private void showDescriptionDialog(S_Metric metric) {

        // The metric's description also goes through getMobileText before it is shown.
        SchooxAlertDialogFragment dialog = new SchooxAlertDialogFragment.Builder()
                .setTheme(R.style.AppCompatAlertDialogStyleNoTitleBackground)
                .setTitle(Utils.getMobileText("Description"))
                .setMessage(Utils.getMobileText(metric.getDescription()))
                .setOk(Utils.getMobileText("OK"))
                .build();

        dialog.show(getChildFragmentManager(), "description");

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Called by the sort dialog; the new filters are copied into the existing list rather than
     * replacing it, then the first page is reloaded.
     */
    @Override
    public void onResult(S_PreSetValues sPreSetValues, ArrayList<S_Filters> filters) {
        this.sPreSetValues = sPreSetValues;

        filteringSortingList.clear();
        filteringSortingList.addAll(filters);

        emptyState.setVisibility(View.GONE);
        getMetrics(OFFSET, searchText, true);
    }

    private void showLoadingBar(boolean isLoading) {
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * On failure it shows an error and stops paging, and shows the empty state only for a
     * first-page load.
     */
    private void updateData(Response_SingleMetrics response, int offset) {
        showLoadingBar(false);
        if (response == null) {
            Utils.showErrorCrouton(getActivity());
            hasMore = false;
            adapter.setLoading(false);
            adapter.notifyDataSetChanged();

            if (offset == OFFSET) {
                emptyState.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            return;
        }

        hasMore = response.isHasMore();

        // An empty page stops paging; for the first page it shows the empty state, and for later
        // pages it only clears the loading state.
        if (response.getMetrics() == null || response.getMetrics().isEmpty()) {
            hasMore = false;

            if (offset == OFFSET) {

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

            // Appending relies on metrics having been set by an earlier first-page load.
            if (offset == OFFSET)
                metrics = response.getMetrics();
            else
                metrics.addAll(response.getMetrics());

            // The selection is passed with the rows so the adapter can mark rows that are already
            // picked.
            adapter.setData(metrics, selectedMetrics);
        }
    }

    public void setListener(Metrics_ActionListener actionListener) {
        this.listener = actionListener;
    }

    public Adapter_SingleMetric getAdapter() {
        return this.adapter;
    }

    /**
     * Replaces the list reference without refreshing the adapter; notifyChanges pushes it to the
     * adapter.
     */
    public void setSelectedMetrics(ArrayList<S_Metric> selectedMetrics) {
        this.selectedMetrics = selectedMetrics;
    }

    /**
     * Does nothing until the view and adapter exist.
     */
    public void notifyChanges() {
        if (recyclerView != null && recyclerView.getAdapter() != null)
            ((Adapter_SingleMetric) (recyclerView.getAdapter())).updateSelectedMetrics(selectedMetrics);
    }
}
