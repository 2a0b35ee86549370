/*
 * Shows the current academy's skill metric assessments, with a filter and sort bar, a main list
 * and an optional current-jobs list. onCreateView wires the views and starts an InitView request
 * for "skills"; its result stores the filter definitions and preset values, shows the
 * selected-filter labels and only then loads metrics. The sort toggle opens the filtering dialog,
 * whose onResult stores the new values and reloads. Each successful load either shows the empty
 * state or passes the response to updateData, which caches the filter type, tab and rating
 * settings that the details and assessment screens receive. Returning RESULT_OK from either of
 * those screens reloads with the current filters.
 */
package core.schoox.skillsManualAssessment.metricsAssessments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.Network_InitView;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_InitView;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.skillsManualAssessment.Activity_PerformAssessment;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_MetricsAssessmentsList extends SchooxFragment implements Adapter_Metric.MetricListener, Network_InitView.OnResultListener, Dialog_SortingFilteringGeneral.ActionListener {
    private static final int REQUEST_OPEN_ASSESSMENTS = 123;
    private static final int REQUEST_CREATE_ASSESSMENT = 321;
    /**
     * Every load passes this offset, so each fetch requests the list from its start rather than
     * appending a page.
     */
    private final static int OFFSET = 0;
    private RelativeLayout loadingBar;
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewJobs;
    private Adapter_Metric adapter;
    private Adapter_Metric adapterJobs;
    private TextView differentJobsTitle;
    private TextView currentJobsTitle;
    /**
     * Each adapter is created on the first load that needs it and reused afterwards, so later
     * loads only call setData.
     */
    private boolean adapterInitialized = false;
    private boolean adapterJobsInitialized = false;
    private LinearLayout infoSection;
    private LinearLayout filterSortContainer;
    private RecyclerView filtersRecycler;
    private TextView infoMessage;
    private TextView emptyStateMessage;
    private RelativeLayout emptyState;
    private LinearLayout jobsContainer;
    //filter-sort variables
    private ArrayList<S_FiltersOptions> selectedFiltersItems;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    private ImageView sortToggle;
    private ArrayList<S_Filters> filteringSortingList;
    private S_PreSetValues sPreSetValues;

    /**
     * Filled by updateData on each successful non-empty load and read when launching the details
     * or assessment screens; until then they are null or 0.
     */
    private String filterType;
    private String filterTab;
    private int ratingType;
    private int maxStars;
    private ArrayList<S_CustomLevelRating> customRatingValues;

    /**
     * Registered as field initializers so registration happens when the fragment is built, ahead
     * of any launch; rows exist only after onInitViewResult has set sPreSetValues, so the reload
     * here always has a value object.
     */
    ActivityResultLauncher requestOpenAssessment = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK){
            getMetrics(OFFSET, sPreSetValues.getSelectedFilters());
        }
    });

    ActivityResultLauncher requestCreateAssessment = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK){
            getMetrics(OFFSET, sPreSetValues.getSelectedFilters());
        }
    });

    /**
     * The arguments bundle is empty; the fragment takes its settings from the InitView and metrics
     * responses instead.
     */
    public static Fragment_MetricsAssessmentsList newInstance() {
        Fragment_MetricsAssessmentsList fragmentMetricsAssessmentsList = new Fragment_MetricsAssessmentsList();
        Bundle bundle = new Bundle();
        fragmentMetricsAssessmentsList.setArguments(bundle);
        return fragmentMetricsAssessmentsList;
    }

    /**
     * Fetches metrics for the current academy with the given offset and filter map; onWaiting and
     * onWaitingFinished show and hide the loading bar around the request.
     */
    private void getMetrics(int offset, HashMap<String, String> values) {
        Network_MetricsAssessments.GetMain get = new Network_MetricsAssessments.GetMain(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(), values, offset, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String error) {
                // A network failure is logged and reported; the current list and empty state stay
                // as they are.
                Utils.log(error);
                Utils.showErrorCrouton(getActivity());
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The payload sits under "data"; if that key is missing, getJSONObject throws
                    // JSONException and the catch block shows the empty state with an error.
                    JSONObject responseData = response.getJSONObject("data");
                    Response_MetricsAssessments responseMetrics = Response_MetricsAssessments.fromJSON(responseData);
                    // When both lists come back null or empty, the empty state is shown, the other
                    // sections are hidden and updateData is skipped, so the adapters keep their
                    // previous rows out of sight.
                    if ((responseMetrics.getCurrentJobs() == null || responseMetrics.getCurrentJobs().isEmpty()) && (responseMetrics.getMetrics() == null || responseMetrics.getMetrics().isEmpty())) {
                        recyclerView.setVisibility(View.GONE);
                        jobsContainer.setVisibility(View.GONE);
                        differentJobsTitle.setVisibility(View.GONE);
                        infoSection.setVisibility(View.GONE);
                        emptyState.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyState.setVisibility(View.GONE);
                        // Rebuilds the selected-filter labels on every non-empty load, so the bar
                        // stays in step with sPreSetValues.
                        setupFilterSorting();
                        updateData(responseMetrics);
                    }
                } catch (JSONException e) {
                    recyclerView.setVisibility(View.GONE);
                    emptyState.setVisibility(View.VISIBLE);
                    Utils.log(e);
                    Utils.showErrorCrouton(getActivity());
                }
            }

            @Override
            public void onWaiting() {
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onWaitingFinished() {
                loadingBar.setVisibility(View.GONE);
            }
        });
        get.execute();
    }

    private void updateData(Response_MetricsAssessments response) {
        // Cached for selectedMetric and assessMetric, which pass these values on to the screens
        // they open.
        filterType = response.getFilterType();
        filterTab = response.getFilterTab();
        ratingType = response.getRatingType();
        maxStars = response.getNrOfStars();
        customRatingValues = response.getCustomLevelRatings();

        // The explanatory info section appears only on the combined tab and is hidden for every
        // other tab.
        if(S_FilterTab.findBy(response.getFilterTab()) == S_FilterTab.COMBINED){
            infoSection.setVisibility(View.VISIBLE);
            infoMessage.setText(Utils.getMobileText("The weighted average resulting from online training and managers assessments"));
        }else{
            infoSection.setVisibility(View.GONE);
        }

        if (!adapterInitialized) {
            adapter = new Adapter_Metric(this);
            recyclerView.setAdapter(adapter);
            adapterInitialized = true;
        }
        // The main list always gets the response's metrics together with the same rating type,
        // filter type and tab, which decide rank, label and score format per row.
        adapter.setData(response.getMetrics(),ratingType, response.getFilterType(), response.getFilterTab());

        //Title For different Jobs
        if(S_FilterType.findBy(response.getFilterType()) == S_FilterType.JOB && response.getMetrics()!=null && !response.getMetrics().isEmpty()){
            // This heading appears only for the JOB filter type when the main list has rows;
            // otherwise it is hidden.
            differentJobsTitle.setText(Utils.getMobileText("Skills strength for different jobs"));
            differentJobsTitle.setVisibility(View.VISIBLE);
        }else{
            differentJobsTitle.setVisibility(View.GONE);
        }

        // The current-jobs section uses a second Adapter_Metric and appears only for the JOB
        // filter type with a non-empty current-jobs list; otherwise the whole container is hidden.
        if (S_FilterType.findBy(response.getFilterType()) == S_FilterType.JOB && response.getCurrentJobs()!=null && !response.getCurrentJobs().isEmpty()) {
            jobsContainer.setVisibility(View.VISIBLE);
            if (!adapterJobsInitialized) {
                adapterJobs = new Adapter_Metric(this);
                recyclerViewJobs.setAdapter(adapterJobs);
                adapterJobsInitialized = true;
            }
            adapterJobs.setData(response.getCurrentJobs(),ratingType, response.getFilterType(), response.getFilterTab());
            currentJobsTitle.setText(Utils.getMobileText("Current Jobs"));
        } else {
            jobsContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void selectedMetric(long id, String metricName) {
        Bundle bundle = new Bundle();
        bundle.putString("metricName", metricName);
        bundle.putLong("metricId", id);
        bundle.putString("filterType", filterType);
        bundle.putString("filterTab", filterTab);
        Intent intent = new Intent(getActivity(), Activity_MetricsAssessmentsDetails.class);
        intent.putExtras(bundle);
        requestOpenAssessment.launch(intent);
    }

    @Override
    public void assessMetric(long metricId, String metricName) {
        Bundle bundle = new Bundle();
        bundle.putLong("metricId", metricId);
        bundle.putString("metricName", metricName);
        bundle.putInt("ratingType", ratingType);
        bundle.putSerializable("customLevelValues", customRatingValues);
        bundle.putString("filterType", filterType);
        bundle.putString("filterTab", filterTab);
        bundle.putInt("maxStars", maxStars);
        Intent intent = new Intent(getActivity(), Activity_PerformAssessment.class);
        intent.putExtras(bundle);
        requestCreateAssessment.launch(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_metrics_assessments_list, container, false);
        loadingBar = v.findViewById(R.id.loading_bar);
        emptyState = v.findViewById(R.id.empty_state_container);
        emptyStateMessage = v.findViewById(R.id.empty_state_text_view);
        // The empty-state text is set once here; loads only toggle the container's visibility.
        emptyStateMessage.setText(Utils.getMobileText("No assessments to show"));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView = v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);

        jobsContainer = v.findViewById(R.id.recycler_view_jobs_container);
        currentJobsTitle = v.findViewById(R.id.title_current_job);
        differentJobsTitle = v.findViewById(R.id.title_different_jobs);
        LinearLayoutManager layoutManagerJobs = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerViewJobs = v.findViewById(R.id.recycler_view_jobs);
        recyclerViewJobs.setLayoutManager(layoutManagerJobs);

        infoSection = v.findViewById(R.id.info_section);
        infoMessage = v.findViewById(R.id.info_message);

        //Filter-sort setup

        filterSortContainer = v.findViewById(R.id.filter_sort_container);
        filtersRecycler = v.findViewById(R.id.filters_recycler);

        sortToggle =  v.findViewById(R.id.sorting_toggle);
        Utils.setCustomBackgroundTint(sortToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
        // The dialog opens only once onInitViewResult has supplied both preset values and filters;
        // it gets values.copy() and a new ArrayList over the filters, though the S_Filters
        // elements in that list are the same objects.
        if (sortToggle != null) {
            sortToggle.setSelected(true);
            sortToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    S_PreSetValues values = sPreSetValues;
                    if(values!=null && filteringSortingList!=null){
                        show(Dialog_SortingFilteringGeneral.newInstance(
                                values.copy(),
                                new ArrayList<S_Filters>(filteringSortingList),
                                "skills",
                                getLibraryCategory() != null ? String.valueOf(getLibraryCategory().getId()) : "",
                                getIsMyTraining() ? "1" : ""
                        ));
                    }
                }
            });
        }

        //load filter-sort side
        Network_InitView.InitView initView = new Network_InitView.InitView("skills", this, getIsMyTraining() ? "1" : "", "");
        // Starts the load chain: metrics are not fetched until this request's result arrives in
        // onInitViewResult.
        initView.execute();
        return v;
    }

    @Override
    public void onInitViewResult(String result) {
        // A null parse result disables the sort toggle, shows an error and the empty state, and
        // installs an empty S_PreSetValues so later getSelectedFilters calls have an object to
        // work on.
        S_InitView initView = S_InitView.fromJSONGeneral(result);
        if (initView != null) {

            sortToggle.setClickable(true);
            //retrieve filters
            this.filteringSortingList = initView.getFilters();
            // Falls back to an empty S_PreSetValues when the response carries no preset values.
            this.sPreSetValues = initView.getValues() != null ? initView.getValues() : new S_PreSetValues();

            setupFilterSorting();
            getMetrics(OFFSET, sPreSetValues.getSelectedFilters());
        } else {
            sortToggle.setClickable(false);
            Utils.showErrorCrouton(getActivity());
            this.sPreSetValues = new S_PreSetValues();
            loadingBar.setVisibility(View.GONE);
            emptyState.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResult(S_PreSetValues values, ArrayList<S_Filters> filters) {
        this.filteringSortingList = filters;
        this.sPreSetValues = values;
        sortToggle.setSelected(true);
        setupFilterSorting();
        getMetrics(OFFSET, sPreSetValues.getSelectedFilters());
    }

    /**
     * Builds labels for the filters currently selected; the horizontal label adapter is created
     * once, on the first call that finds selected filters, and the bar is hidden when none are
     * selected.
     */
    private void setupFilterSorting(){
        //Build selected filters list
        selectedFiltersItems = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), filteringSortingList);
        if(!selectedFiltersItems.isEmpty()) {
            if(selectedFiltersAdapter == null){
                selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                filtersRecycler.setNestedScrollingEnabled(false);
                filtersRecycler.setLayoutManager(layoutManager);
                filtersRecycler.setAdapter(selectedFiltersAdapter);
            }
            selectedFiltersAdapter.setData(selectedFiltersItems);
            filterSortContainer.setVisibility(View.VISIBLE);
        }else{
            filterSortContainer.setVisibility(View.GONE);
        }
    }
}
