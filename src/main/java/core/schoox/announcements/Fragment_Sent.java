/*
 * Shows a paged list of announcements for tab 2, with a filter dialog and delete actions. An
 * activity-scoped view model delivers three string streams that this fragment observes. Filter
 * types build the filter model and trigger the first page request. Announcement pages are merged
 * into the list, and delete results reload the list from offset 0. Scrolling near the end requests
 * the next page at the current item count, and a reload from offset 0 while a page is pending
 * bumps a counter so that the superseded response is dropped.
 */
package core.schoox.announcements;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.course_card.Activity_CourseCard;
import core.schoox.curricula.Activity_CurriculumCardNew;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_InitView;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Objects;

public class Fragment_Sent extends SchooxFragment implements Dialog_SortingFilteringGeneral.ActionListener, Adapter_Announcements.ActionListener, Dialog_DeleteAnnouncement.OnDeleteSelectedListener {
    /**
     * Obtained in onAttach, before onViewCreated registers observers on it; every request and
     * every result in this fragment goes through it.
     */
    private ViewModel_Announcements viewModel;
    private LinearLayout emptyState;
    private TextView emptyStateText;
    private RecyclerView filtersRecycler,announcementRecycler;
    private LinearLayout filterSortContainer;
    private ProgressBar loadingBar;
    private ImageView sortingToggle;
    private S_PreSetValues sPreSetValues;
    /**
     * Filter definitions handed to the dialog; built in onInitFilters and later refilled in place
     * by onResult rather than replaced.
     */
    private ArrayList<S_Filters> filteringSortingList = new ArrayList<>();
    /**
     * Rows accumulated across pages; cleared only when a response for offset 0 arrives, so later
     * pages append to it.
     */
    private ArrayList<S_Announcement> announcements;
    private ArrayList<S_FiltersOptions> selectedFiltersItems = new ArrayList<>();
    private Adapter_Announcements adapterAnnouncements;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    /**
     * Rows from the end at which the next page is requested: with 20 items and last visible
     * position 15, 20 <= 15 + 5 triggers a request.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    private LinearLayoutManager layoutManager;
    private long deleteAnnouncementId;
    /**
     * Starts false, so scroll paging stays off until a parsed page reports that more rows exist.
     */
    private boolean loadMore = false;
    /**
     * Offset of the latest request; setAnnouncements uses it to tell a first page (hide spinner,
     * clear rows) from a next page (clear footer loading, append rows).
     */
    private int offset = 0;
    // Responses of next-page requests that were superseded by a reload from offset 0.
    private int staleResponses = 0;

    /**
     * Builds the fragment with an empty argument bundle; nothing in this class reads arguments.
     */
    public static Fragment_Sent newInstance () {
        Fragment_Sent fragment = new Fragment_Sent();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_sent,null);
        initialize(view);
        return view;
    }

    /**
     * Wires views, the list adapter and the paging scroll listener; the spinner shown here is
     * hidden only when a first page arrives or filter setup fails.
     */
    private void initialize(View v) {
        announcements = new ArrayList<>();
        emptyState = v.findViewById(R.id.empty_state_container);
        emptyStateText = v.findViewById(R.id.empty_state_text_view);
        emptyStateText.setText(Utils.getMobileText("No announcements to show"));
        filterSortContainer = v.findViewById(R.id.filter_sort_container);
        filtersRecycler = v.findViewById(R.id.filters_recycler);
        announcementRecycler = v.findViewById(R.id.announcement_recycler);
        adapterAnnouncements = new Adapter_Announcements();
        adapterAnnouncements.setListener(this);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        announcementRecycler.setLayoutManager(layoutManager);
        announcementRecycler.setAdapter(adapterAnnouncements);
        announcementRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Item count includes every loaded row, so it doubles as the offset of the next
                // page: 20 rows loaded means the next request asks for offset 20.
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // The adapter's loading flag keeps repeated scroll events from sending duplicate
                // requests; it is cleared when the page arrives or when a reload from offset 0
                // supersedes it.
                if (loadMore && (totalItemCount <= (lastVisibleItem + VISIBILITY_THRESHOLD)) && !adapterAnnouncements.isLoading()) {
                    adapterAnnouncements.setLoading(true);
                    offset = totalItemCount;
                    getAnnouncements(totalItemCount);
                }
            }
        });
        sortingToggle = v.findViewById(R.id.sorting_toggle);
        loadingBar=v.findViewById(R.id.loading_bar);
        loadingBar.setVisibility(View.VISIBLE);
        Utils.setCustomBackgroundTint(sortingToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
        sortingToggle.setVisibility(View.VISIBLE);
        if (sortingToggle != null) {
            sortingToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Presets and filters exist only after onInitFilters succeeds, so taps before
                    // that do nothing.
                    if(sPreSetValues!=null && filteringSortingList!=null) {
                        S_PreSetValues safePresetValues = Objects.requireNonNull(sPreSetValues);
                        ArrayList<S_Filters> safeFiltersList = Objects.requireNonNull(filteringSortingList);

                        Dialog_SortingFilteringGeneral dialog = Dialog_SortingFilteringGeneral.newInstance(
                                safePresetValues,
                                safeFiltersList,
                                "",
                                "",
                                "",
                                true
                        );
                        show(dialog);
                    }
                }
            });
        }
    }

    /**
     * Builds two dropdown filters: "Type", whose options come from data.types in the response, and
     * a fixed "High Priority" filter with All/High Priority options. It then applies the defaults,
     * renders the label row and requests the first page. A rejected or unparsable response shows
     * the error crouton and the empty state and hides the filter area.
     */
    private void onInitFilters(String filters) {
        String sanitizedFilters = Utils.sanitizeString(filters);
        if (sanitizedFilters == null) {
            Utils.showErrorCrouton(getActivity());
            loadingBar.setVisibility(View.GONE);
            emptyState.setVisibility(View.VISIBLE);
            announcementRecycler.setVisibility(View.GONE);
            filtersRecycler.setVisibility(View.GONE);
            filterSortContainer.setVisibility(View.GONE);
            return;
        }
        try{
            S_InitView initView = new S_InitView();
            ArrayList<S_Filters> tmp = new ArrayList<>();

            S_Filters item = new S_Filters();
            item.setName("Type");
            item.setId("sourceType");
            item.setType("dropdown");
            item.setRefresh(true);

            ArrayList<S_FiltersOptions> options = new ArrayList<>();
            JSONObject o = new JSONObject(filters);
            // Missing "data" or "types" keys throw here and land in the catch below.
            JSONArray cats = o.getJSONObject("data").getJSONArray("types");
            for(int j=0;j<cats.length();j++) {
                JSONObject jsonObject = cats.getJSONObject(j);
                S_FiltersOptions filterOption = new S_FiltersOptions();
                // Options without an id or a name get an empty string instead of failing the whole
                // parse.
                filterOption.setId(jsonObject.optString("id", ""));
                filterOption.setName(jsonObject.optString("name", ""));
                filterOption.setSubType("");
                options.add(filterOption);
            }
            item.setOptions(options);
            tmp.add(item);

            item = new S_Filters();
            item.setName("High Priority");
            item.setId("priority");
            item.setType("dropdown");
            item.setRefresh(false);
            options = new ArrayList<>();
            S_FiltersOptions filterOption = new S_FiltersOptions();
            filterOption.setId("false");
            filterOption.setName("All");
            filterOption.setSubType("");
            options.add(filterOption);
            filterOption = new S_FiltersOptions();
            filterOption.setId("true");
            filterOption.setName("High Priority");
            filterOption.setSubType("");
            options.add(filterOption);
            item.setOptions(options);
            tmp.add(item);
            initView.setFilters(tmp);
            S_PreSetValues defaultPreSetValues = new S_PreSetValues();
            HashMap<String, String> selectedFiltersOptions = new HashMap<>();
            // The default "1" makes getAnnouncements send the current academy id as sourceId.
            selectedFiltersOptions.put("sourceType", "1");
            selectedFiltersOptions.put("priority", "false");
            defaultPreSetValues.setSelectedFilters(selectedFiltersOptions);
            initView.setValues(defaultPreSetValues);
            filteringSortingList = initView.getFilters();
            sPreSetValues = initView.getValues();
            setupFilterSorting();
            getAnnouncements(0);
        }catch(Exception e) {
            Utils.log(e);
            Utils.showErrorCrouton(getActivity());
            loadingBar.setVisibility(View.GONE);
            emptyState.setVisibility(View.VISIBLE);
            announcementRecycler.setVisibility(View.GONE);
            filtersRecycler.setVisibility(View.GONE);
            filterSortContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the selected-id map into option objects for the label row, so sPreSetValues and
     * filteringSortingList must both be set first.
     */
    private void setupFilterSorting() {
        this.selectedFiltersItems = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), filteringSortingList);
        renderFilterSortingView();
    }

    private void renderFilterSortingView() {
        if (selectedFiltersItems == null || selectedFiltersItems.isEmpty()) {
            filtersRecycler.setVisibility(View.GONE);
            filterSortContainer.setVisibility(View.GONE);
        } else {
            filtersRecycler.setVisibility(View.VISIBLE);
            filterSortContainer.setVisibility(View.VISIBLE);
            // A fresh adapter and layout manager are created on every render, after each filter
            // change.
            selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            filtersRecycler.setNestedScrollingEnabled(false);
            filtersRecycler.setLayoutManager(layoutManager);
            filtersRecycler.setAdapter(selectedFiltersAdapter);
            selectedFiltersAdapter.setData(selectedFiltersItems);
        }
    }

    /**
     * Handles one page response. It hides the spinner or the footer loading state first, so the
     * indicator clears even when the response is rejected.
     */
    private void setAnnouncements(String announcements) {
        // Each superseded request adds one to the counter, and the next response to arrive is
        // discarded without touching any view. This assumes that responses return in request
        // order. Example: a page at offset 20 is pending when filters change, so the counter
        // becomes 1; the offset-20 response is dropped and the later offset-0 response is shown.
        if (staleResponses > 0) {
            staleResponses--;
            return;
        }
        if (offset == 0){
            loadingBar.setVisibility(View.GONE);
        }
        else {
            adapterAnnouncements.setLoading(false);
        }
        String sanitizedAnnouncements = Utils.sanitizeString(announcements);
        // A null or rejected first page shows the empty state; a later one keeps the rows already
        // loaded. loadMore keeps its old value.
        if (sanitizedAnnouncements == null) {
            if (offset == 0 || this.announcements.isEmpty()) {
                emptyState.setVisibility(View.VISIBLE);
                announcementRecycler.setVisibility(View.GONE);
            }
            return;
        }
        // The raw string is parsed once the sanitizer has accepted it; a null parse result falls
        // to the last branch below.
        S_Announcements s_announcements = S_Announcements.fromJSON(announcements);
        if (s_announcements!= null) {
            // Updated from every page, so a page that reports no more rows stops scroll paging.
            loadMore = s_announcements.isLoadMore();
            if (offset == 0) {
                this.announcements.clear();
            }
            this.announcements.addAll(s_announcements.getAnnouncements());
            if (this.announcements == null || this.announcements.isEmpty()) {
                emptyState.setVisibility(View.VISIBLE);
                announcementRecycler.setVisibility(View.GONE);
            } else {
                emptyState.setVisibility(View.GONE);
                announcementRecycler.setVisibility(View.VISIBLE);
                // The adapter always gets the full accumulated list, not just the new page.
                adapterAnnouncements.refresh(this.announcements);

            }
        } else if (offset == 0 || this.announcements.isEmpty()) {
            emptyState.setVisibility(View.VISIBLE);
            announcementRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Requests one page. The sourceId is the current academy id when the selected sourceType
     * equals "1" (ignoring case) and 0 otherwise. Tab 2 and a senderId of 0 are fixed, and the
     * selected filter map is sent as extra form fields.
     */
    public void getAnnouncements(int offset) {
        // A reload from offset 0 while a next page is pending marks that pending response as stale
        // and clears the footer flag, so paging can resume after the new first page.
        if (offset == 0 && adapterAnnouncements.isLoading()) {
            staleResponses++;
            adapterAnnouncements.setLoading(false);
        }
        this.offset = offset;
        // When no filter setup has happened yet, an empty preset object is used in its place.
        if(sPreSetValues == null)
        {
            sPreSetValues = new S_PreSetValues();
        }
        long acadId = sPreSetValues.getSelectedFilters().get("sourceType") != null && sPreSetValues.getSelectedFilters().get("sourceType").equalsIgnoreCase("1") ? Application_Schoox.getInstance().getCurrentAcademy().getAcademyID() :0;
        viewModel.getAnnouncements(offset, 2, acadId, 0, sPreSetValues.getSelectedFilters());
    }

    /**
     * Dialog callback: it adopts the new presets, refills the filter list in place, re-renders the
     * labels and reloads from offset 0 with only the spinner visible.
     */
    @Override
    public void onResult(S_PreSetValues spv, ArrayList<S_Filters> filters) {
        this.sPreSetValues =  spv;
        this.filteringSortingList.clear();
        this.filteringSortingList.addAll(filters);
        setupFilterSorting();
        offset = 0;
        emptyState.setVisibility(View.GONE);
        announcementRecycler.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        getAnnouncements(0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Scoping to the activity means that every fragment in the same activity that asks for
        // this class gets the same instance and the same LiveData.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_Announcements.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observing with the view lifecycle detaches the observers when the view is destroyed.
        // Because LiveData replays its last value to a new observer, a recreated view runs
        // onInitFilters again and requests a fresh first page.
        viewModel.getSentFilterTypesLiveData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String filters) {
                onInitFilters(filters);
            }
        });

        viewModel.getSentAnnouncementsLiveData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String announcements) {
                setAnnouncements(announcements);
            }
        });

        viewModel.getDeleteSentAnnouncementsLiveData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String response) {
                // A successful delete reloads from offset 0 instead of removing the row locally; a
                // rejected response only shows the error crouton.
                loadingBar.setVisibility(View.GONE);
                String sanitizedResponse = Utils.sanitizeString(response);
                if (sanitizedResponse != null) {
                    announcementRecycler.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.VISIBLE);
                    getAnnouncements(0);
                } else {
                    Utils.showErrorCrouton(getActivity());
                }
            }
        });

    }

    @Override
    public void openAnnouncement(S_Announcement announcement) {
        Intent intent = new Intent(getActivity(), Activity_Announcement.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("announcement", announcement);
        // Tab 2 is passed along so the detail screen knows which list it was opened from.
        bundle.putInt("tab", 2);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void openCourse(S_Announcement announcement) {
        Intent openIntent = new Intent(getActivity(), Activity_CourseCard.class);
        Bundle bundle = new Bundle();
        // The parent id is narrowed from long to int for the course screen, while the curriculum
        // screen below receives it as a long.
        bundle.putInt("courseId", (int) announcement.getParentId());
        bundle.putString("courseTitle", announcement.getParentName());
        openIntent.putExtras(bundle);
        startActivity(openIntent);
    }

    @Override
    public void openCurriculum(S_Announcement announcement) {
        Intent openIntent = new Intent(getActivity(), Activity_CurriculumCardNew.class);
        Bundle bundle = new Bundle();
        bundle.putLong("id", announcement.getParentId());
        openIntent.putExtras(bundle);
        startActivity(openIntent);
    }

    /**
     * Callback from the delete dialog. The spinner is shown before the request and is hidden again
     * by the delete result observer.
     */
    @Override
    public void onItemSelected(String action, long id) {
        loadingBar.setVisibility(View.VISIBLE);
        deleteAnnouncementId = id;
        switch (action) {
            // With deleteAll false the request uses the deleteAnnouncement action; with true,
            // below, it uses unsendAnnouncements.
            case "delete_for_me":viewModel.deleteAnnouncement(2, id, false);
                break;
            case "delete_for_all":viewModel.deleteAnnouncement(2, id, true);
                break;
        }
    }

    @Override
    public void onDeleteClicked(S_Announcement announcement) {
        // The dialog gets the announcement's delete permissions and id, and reports the chosen
        // action back through onItemSelected.
        Dialog_DeleteAnnouncement dialogSave = new Dialog_DeleteAnnouncement(this, announcement.canDelete(), announcement.isDeleteAll(), announcement.getId());
        dialogSave.show(getFragmentManager(), "");
    }

    /**
     * Removes only the first row with a matching id, refreshes the adapter and shows the empty
     * state once the list is empty; an id with no match leaves everything unchanged.
     */
    public void deleteAnnouncementFromList(long id) {
        if (!announcements.isEmpty()) {
            for (int i = 0; i < announcements.size(); i++) {
                if (announcements.get(i).getId() == id) {
                    announcements.remove(i);
                    adapterAnnouncements.refresh(announcements);
                    if (announcements.size() == 0){
                        emptyState.setVisibility(View.VISIBLE);
                        announcementRecycler.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }
    }

}
