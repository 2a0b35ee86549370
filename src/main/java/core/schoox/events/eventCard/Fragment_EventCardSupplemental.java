/*
 * Shows an event's supplemental materials as a paged list that the user can filter and sort. The
 * activity-scoped ViewModel_EventCard does the loading: onViewCreated observes its filter and
 * material LiveData and asks for the filters first, and setMaterialFilters then requests page one
 * with the chosen filters. Each material result goes to setData, which replaces the list when
 * offset is 0 and appends otherwise. The scroll listener asks for further pages while hasMore is
 * set, and onResult from the sorting and filtering dialog resets offset to 0 and reloads. offset,
 * hasMore, materials and sPreSetValues are the state these paths share.
 */
package core.schoox.events.eventCard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_InitView;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.players.WebsiteViewLollipop;
import core.schoox.supplemental_materials.S_Supplemental;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class Fragment_EventCardSupplemental extends SchooxFragment
        implements Adapter_SupplementalMaterials.ActionListener, Dialog_SortingFilteringGeneral.ActionListener {
    private Adapter_SupplementalMaterials adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Number of items from the end of the list that a scroll may reach before the next page is
     * requested.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    /**
     * Set from the latest page by setData; no further page is requested while it is false.
     */
    private boolean hasMore = false;
    private RecyclerView recyclerView;
    private RecyclerView filtersRecycler;
    private ProgressBar loadingBar;
    private int eventType;
    private long eventId;
    private TextView emptyMessage;
    private LinearLayout emptyStateContainer;
    private ArrayList<S_Supplemental> materials = new ArrayList<>();
    /**
     * Start position of the most recent request. A value of 0 means the first page, which decides
     * whether loading shows on the full-screen bar and whether setData replaces or appends.
     */
    private int offset = 0;
    private ViewModel_EventCard viewModel;
    private S_PreSetValues sPreSetValues;
    private ImageView sortToggle;
    private ArrayList<S_Filters> filteringSortingList;
    private RelativeLayout upperContainer;
    private View divider;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    private ArrayList<S_FiltersOptions> selectedFiltersItems;
    /**
     * Material picked for download, held until downloadFile hands it on and clears it.
     */
    private S_Supplemental materialToDownload;

    private void downloadFile() {
        downloadMaterial(materialToDownload);
        materialToDownload = null;
    }

    private void downloadMaterial(S_Supplemental material) {
        Utils.downloadExternal(getContext(), material.getDownload(), material.getTitle(), material.getFileExtension(), true);
    }

    private void initializeListeners() {
        sortToggle.setOnClickListener(view -> {
            // The dialog opens only after filters have loaded. It gets sPreSetValues.copy() and a
            // new list holding the filters, and the chosen values come back through onResult.
            if (sPreSetValues != null && filteringSortingList != null)
                show(Dialog_SortingFilteringGeneral.newInstance(sPreSetValues.copy(), new ArrayList<>(filteringSortingList), "events",
                        getLibraryCategory() != null ? String.valueOf(getLibraryCategory().getId()) : "",
                        getIsMyTraining() ? "1" : ""));
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Request the next page when the end of the list comes near
                if (totalItemCount <= (lastVisibleItem + VISIBILITY_THRESHOLD) && !adapter.isLoading()) {
                    if (hasMore) {
                        offset = totalItemCount;
                        viewModel.getEventSupplemental(sPreSetValues.getSelectedFilters(), eventId, eventType, offset);
                    }
                }
            }
        });
    }

    private void initializeTranslations() {
        emptyMessage.setText(Utils.getMobileText("No Supplemental to show"));
    }

    /**
     * The list starts hidden behind a visible loading bar; setData then shows either the rows or
     * the empty state.
     */
    private void initializeUI(View view) {
        loadingBar = view.findViewById(R.id.loading_bar);
        loadingBar.setVisibility(View.VISIBLE);
        divider = view.findViewById(R.id.divider);
        emptyStateContainer = view.findViewById(R.id.empty_state_container);
        emptyMessage = view.findViewById(R.id.empty_state_text_view);
        recyclerView = view.findViewById(R.id.recycler);
        filtersRecycler = view.findViewById(R.id.filters_recycler);
        upperContainer = view.findViewById(R.id.upper_container);
        sortToggle = view.findViewById(R.id.sorting_toggle);
        Utils.setCustomBackgroundTint(sortToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new Adapter_SupplementalMaterials(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Stores the ids under "eventId" and "eventType", the same keys onSaveInstanceState writes.
     */
    public static Fragment_EventCardSupplemental newInstance(long eventId, int eventType) {
        Fragment_EventCardSupplemental fragment = new Fragment_EventCardSupplemental();
        Bundle args = new Bundle();
        args.putLong("eventId", eventId);
        args.putInt("eventType", eventType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Taken from the host activity, so other fragments of that activity asking for
        // ViewModel_EventCard receive the same instance.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_EventCard.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_card_supplemental, null);
        // Saved state is read before the arguments, so ids written in onSaveInstanceState take
        // precedence over the original ones.
        if (null != savedInstanceState) {
            eventId = savedInstanceState.getLong("eventId");
            eventType = savedInstanceState.getInt("eventType");
        } else if (getArguments() != null) {
            eventId = getArguments().getLong("eventId");
            eventType = getArguments().getInt("eventType");
        }
        initializeUI(view);
        initializeTranslations();
        initializeListeners();
        return view;
    }

    /**
     * Shows the chips for the selected filters in a horizontal row, with a new adapter each time,
     * or hides the row when none are selected.
     */
    private void renderFilterSortingView() {
        if (selectedFiltersItems != null && !selectedFiltersItems.isEmpty()) {
            filtersRecycler.setVisibility(View.VISIBLE);
            selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
            LinearLayoutManager linearLayout = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            filtersRecycler.setNestedScrollingEnabled(false);
            filtersRecycler.setLayoutManager(linearLayout);
            filtersRecycler.setAdapter(selectedFiltersAdapter);
            selectedFiltersAdapter.setData(selectedFiltersItems);
        } else {
            filtersRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The observers are bound to the view's lifecycle, so they stop when the view is
        // destroyed. The filter request at the end sets off the whole loading chain.
        viewModel.supplementalMaterialsFiltersLiveData.observe(getViewLifecycleOwner(), initView -> setMaterialFilters(initView));
        viewModel.eventSupplementalLiveData.observe(getViewLifecycleOwner(), material -> {
            // A null result is treated as no data for the current offset.
            if(material == null) {
                setData(null, offset);
                return;
            }
            // The first page shows progress on the full-screen bar; later pages show it inside the
            // adapter.
            if(offset == 0) loadingBar.setVisibility(material.isLoading() ? View.VISIBLE : View.GONE);
            else if(adapter != null) {
                adapter.setLoading(material.isLoading());
                adapter.notifyDataSetChanged();
            }
            if(!material.isLoading()) {
                // A status message that Utils.sanitizeString does not turn into null marks an
                // error, and the page is handled as empty.
                if (Utils.sanitizeString(material.getStatusMessage()) != null) {
                    Utils.showErrorCrouton(getActivity());
                    setData(null, offset);
                } else setData(material, offset);
            }
        });
        viewModel.getEventSupplementalFilters(eventId, eventType);
    }

    /**
     * A null result at offset 0 shows the empty state. At a later offset it changes nothing, so
     * the rows already loaded stay.
     */
    private void setData(S_EventSupplemental s_eventSupplemental, int offset) {
        if (s_eventSupplemental == null) {
            if (offset == 0) {
                emptyStateContainer.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                return;
            }
        } else {
            renderFilterSortingView();
            // Every non-null page updates hasMore, including empty ones, so paging stops once a
            // page reports no more.
            hasMore = s_eventSupplemental.hasMore();
            if (offset == 0) {
                // The first page replaces materials outright, dropping rows loaded under earlier
                // filters.
                materials = s_eventSupplemental.getMaterials();
                if (materials.isEmpty()) {
                    emptyStateContainer.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    return;
                } else {
                    emptyStateContainer.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setDate(materials);
                    return;
                }
            }
            // Later pages are appended and the whole list is handed to the adapter again; an empty
            // or null page is ignored.
            ArrayList<S_Supplemental> _materials = s_eventSupplemental.getMaterials();
            if (_materials == null || _materials.isEmpty()) return;
            materials.addAll(_materials);
            adapter.setDate(materials);
        }
    }

    private void setMaterialFilters(S_InitView initView) {
        // Without filter data, the sort toggle is disabled, the header is hidden, and the first
        // page is loaded with "cId" and "langId" set to "0".
        if (initView == null) {
            sPreSetValues = new S_PreSetValues();
            sortToggle.setClickable(false);
            upperContainer.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("cId", "0");
            parameters.put("langId", "0");
            viewModel.getEventSupplemental(parameters, eventId, eventType, 0);
            // The defaults are stored so the scroll listener sends the same parameters for later
            // pages.
            sPreSetValues.setSelectedFilters(parameters);
        } else {
            sortToggle.setClickable(true);
            filteringSortingList = initView.getFilters();
            // A missing values object falls back to an empty S_PreSetValues.
            sPreSetValues = initView.getValues() != null ? initView.getValues() : new S_PreSetValues();
            setupFilterSorting();
            upperContainer.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            viewModel.getEventSupplemental(sPreSetValues.getSelectedFilters(), eventId, eventType, 0);
        }
    }

    private void setupFilterSorting() {
        selectedFiltersItems = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), filteringSortingList);
        // Language filters are moved to the front of the list
        if (!selectedFiltersItems.isEmpty()) for (int i = 0; i < selectedFiltersItems.size(); i++) {
            // Example: [category, language] becomes [language, category], because the language
            // entry at index 1 is removed and reinserted at 0.
            S_FiltersOptions f = selectedFiltersItems.get(i);
            if (f.getType().equals("langId")) {
                selectedFiltersItems.remove(i);
                selectedFiltersItems.add(0, f);
            }
        }
    }

    @Override
    public void onItemSelected(S_Supplemental supplemental) {
        String url = supplemental.getUrl();
        Bundle toFileViewer = new Bundle();
        toFileViewer.putBoolean("wall", true);
        toFileViewer.putString("nolecture", Utils.getMobileText("Supplemental Materials"));
        toFileViewer.putString("sendGA", "content");
        // TED embed addresses are rewritten from https to http before the page is opened in
        // WebsiteViewLollipop.
        toFileViewer.putString("url", url.replace("https://embed.ted.com/talks/", "http://embed.ted.com/talks/"));
        Intent i = new Intent(getActivity(), WebsiteViewLollipop.class);
        i.putExtras(toFileViewer);
        startActivity(i);
    }

    @Override
    public void onDownloadPressed(S_Supplemental supplemental) {
        // Stored first because downloadFile reads and then clears this field.
        materialToDownload = supplemental;
        downloadFile();
    }

    /**
     * Applies the dialog's selection by rebuilding the filter chips and returning the view to its
     * loading state. offset is reset to 0 so the next result replaces the list instead of being
     * appended.
     */
    @Override
    public void onResult(S_PreSetValues sPreSetValues, ArrayList<S_Filters> filteringSortingList) {
        this.filteringSortingList = filteringSortingList;
        this.sPreSetValues = sPreSetValues;
        setupFilterSorting();
        loadingBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyStateContainer.setVisibility(View.GONE);
        offset = 0;
        viewModel.getEventSupplemental(this.sPreSetValues.getSelectedFilters(), eventId, eventType, offset);
    }

    /**
     * Keeps the ids for onCreateView to read back when the fragment is recreated.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putLong("eventId", eventId);
        outState.putInt("eventType", eventType);
        super.onSaveInstanceState(outState);
    }
}
