/*
 * Shows the user's received announcements as a paged list with a Type and a High Priority filter,
 * and lets the user open or delete them. A view model scoped to the host activity sends three JSON
 * streams. Filter types build the two filters with default selections and start the first load.
 * Announcement pages are passed to setAnnouncements, which replaces the list or appends to it.
 * Delete results trigger a reload from offset 0. The scroll listener asks for more pages, the
 * filter dialog returns new selections through onResult, and the delete dialog reports the chosen
 * action through onItemSelected.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import org.apache.commons.lang3.SerializationUtils;

/**
 * Listens for the list adapter's row actions, the filter dialog's result and the delete dialog's
 * choice, so all three kinds of callback come back into this instance.
 */
public class Fragment_Received extends SchooxFragment
        implements Adapter_Announcements.ActionListener, Dialog_SortingFilteringGeneral.ActionListener, Dialog_DeleteAnnouncement.OnDeleteSelectedListener {
    private ViewModel_Announcements viewModel;
    private RecyclerView announcementRecycler;
    private LinearLayout emptyState;
    private TextView emptyStateText;
    private ProgressBar loadingBar;
    /**
     * When no more than this many rows are left below the last visible one, the next page is
     * requested.
     */
    private final static int VISIBILITY_THRESHOLD = 5;
    private LinearLayoutManager layoutManager;
    private Adapter_Announcements adapterAnnouncements;
    /**
     * Rows loaded so far across all pages, in response order; the adapter is given this list on
     * each refresh.
     */
    private ArrayList<S_Announcement> announcements;
    private LinearLayout filterSortContainer;
    private ImageView sortingToggle;
    private RecyclerView filtersRecycler;
    /**
     * Filter definitions built in onInitFilters; onResult refills this same list instance instead
     * of replacing it.
     */
    private ArrayList<S_Filters> filteringSortingList = new ArrayList<>();
    private ArrayList<S_FiltersOptions> selectedFiltersItems = new ArrayList<>();
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    /**
     * Current filter selections keyed by filter id, such as sourceType and priority; null until
     * the filter types arrive.
     */
    private S_PreSetValues sPreSetValues;
    private long deleteAnnouncementId;

    /**
     * Set from each parsed page's load-more flag; while it is false the scroll listener requests
     * nothing.
     */
    private boolean loadMore = false;
    /**
     * Offset of the latest request; setAnnouncements reads it to decide whether a response
     * replaces the list (0) or appends to it.
     */
    private int offset = 0;
    // Responses of next-page requests that were superseded by a reload from offset 0.
    private int staleResponses = 0;

    /**
     * Creates the fragment with an empty argument bundle; it takes no parameters.
     */
    public static Fragment_Received newInstance() {
        Fragment_Received instance = new Fragment_Received();
        Bundle bundle = new Bundle();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Binds the views, wires the list adapter and the paging scroll listener, and shows the
     * full-screen loading bar until the first page or an error arrives. It runs from onCreateView,
     * so the row list and adapter are created again with each new view.
     */
    private void initialize(View fragmentView) {
        announcements = new ArrayList<>();
        emptyState = fragmentView.findViewById(R.id.empty_state_container);
        emptyStateText = fragmentView.findViewById(R.id.empty_state_text_view);
        emptyStateText.setText(Utils.getMobileText("No announcements to show"));
        filterSortContainer = fragmentView.findViewById(R.id.filter_sort_container);
        filtersRecycler = fragmentView.findViewById(R.id.filters_recycler);
        announcementRecycler = fragmentView.findViewById(R.id.announcement_recycler);
        adapterAnnouncements = new Adapter_Announcements();
        adapterAnnouncements.setListener(this);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        announcementRecycler.setLayoutManager(layoutManager);
        announcementRecycler.setAdapter(adapterAnnouncements);
        announcementRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = layoutManager.getItemCount();
                // Paging stops once a page has reported that nothing more is available.
                if (!loadMore)
                    return;

                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Example: with 20 rows loaded and row 15 the last visible, 20 <= 15 + 5, so a
                // page from offset 20 is requested. The adapter's loading flag blocks repeat
                // requests while scrolling goes on.
                if ((totalItemCount <= (lastVisibleItem + VISIBILITY_THRESHOLD)) && !adapterAnnouncements.isLoading()) {
                    adapterAnnouncements.setLoading(true);
                    offset = totalItemCount;
                    getAnnouncements(totalItemCount);
                }
            }
        });
        sortingToggle = fragmentView.findViewById(R.id.sorting_toggle);
        loadingBar = fragmentView.findViewById(R.id.loading_bar);
        loadingBar.setVisibility(View.VISIBLE);
        Utils.setCustomBackgroundTint(sortingToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
        sortingToggle.setVisibility(View.VISIBLE);
        if (sortingToggle != null) {
            sortingToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sPreSetValues != null && filteringSortingList != null) {
                        // The dialog gets deep copies made by serialization, so its edits touch
                        // neither field until onResult hands back the new values. Before the
                        // filter types arrive, sPreSetValues is null and a tap does nothing.
                        Dialog_SortingFilteringGeneral sortingFilteringGeneral = Dialog_SortingFilteringGeneral.newInstance(SerializationUtils.clone(sPreSetValues), SerializationUtils.clone(filteringSortingList), "", "", "", true);
                        show(sortingFilteringGeneral);
                    }
                }
            });
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Scoped to the host activity, so the view model and its LiveData outlive this fragment's
        // view and are shared with any other fragment of the same activity that asks for this
        // class.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_Announcements.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view.
        View fragmentView = inflater.inflate(R.layout.fragment_received, null);
        initialize(fragmentView);
        return fragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //region Observers
        viewModel.getReceivedFilterTypesLiveData().observe(getViewLifecycleOwner(),
                new Observer<String>() {
                    @Override
                    public void onChanged(String json) {
                        onInitFilters(json);
                    }
                });
        viewModel.getReceivedAnnouncementsLiveData().observe(getViewLifecycleOwner(),
                new Observer<String>() {
                    @Override
                    public void onChanged(String json) {
                        setAnnouncements(json);
                    }
                });
        viewModel.getDeleteReceivedAnnouncementsLiveData().observe(getViewLifecycleOwner(),
                new Observer<String>() {
                    @Override
                    public void onChanged(String json) {
                        loadingBar.setVisibility(View.GONE);
                        // A null sanitized response counts as a failure and only shows an error.
                        // Otherwise the whole list reloads from offset 0 instead of the row being
                        // removed locally.
                        if (Utils.sanitizeString(json) == null) {
                            Utils.showErrorCrouton(getActivity());
                        } else {
                            announcementRecycler.setVisibility(View.GONE);
                            loadingBar.setVisibility(View.VISIBLE);
                            getAnnouncements(0);
                        }
                    }
                });
        //endregion

    }

    /**
     * Builds two dropdown filters: Type, whose options are the id and name pairs under data.types
     * in the response, and High Priority, with the fixed options false (All) and true. The
     * defaults select type "1" and priority "false". After storing them it renders the
     * selected-filter chips and requests the first page. A missing response or any parse failure
     * shows the empty state and hides the list and filter bar, and no request is made.
     */
    private void onInitFilters(String json) {
        if (Utils.sanitizeString(json) == null) {
            Utils.showErrorCrouton(getActivity());
            loadingBar.setVisibility(View.GONE);
            emptyState.setVisibility(View.VISIBLE);
            announcementRecycler.setVisibility(View.GONE);
            filtersRecycler.setVisibility(View.GONE);
            filterSortContainer.setVisibility(View.GONE);
            return;
        }
        try {
            S_InitView sFilters = new S_InitView();
            ArrayList<S_Filters> filters = new ArrayList<>();
            final S_Filters option = new S_Filters();
            option.setName("Type");
            option.setId("sourceType");
            option.setType("dropdown");
            option.setRefresh(true);
            ArrayList<S_FiltersOptions> options = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(json);
            JSONArray typesArray = jsonObject.getJSONObject("data").getJSONArray("types");
            for (int i = 0; i < typesArray.length(); i++) { // Type options
                JSONObject type = typesArray.getJSONObject(i);
                S_FiltersOptions item = new S_FiltersOptions();
                // A missing id or name falls back to an empty string, so a malformed entry still
                // yields an option.
                item.setId(type.optString("id", ""));
                item.setName(type.optString("name", ""));
                item.setSubType("");
                options.add(item);
            }
            option.setOptions(options);
            filters.add(option);
            final S_Filters option2 = new S_Filters();
            option2.setName("High Priority");
            option2.setId("priority");
            option2.setType("dropdown");
            option2.setRefresh(false);
            ArrayList<S_FiltersOptions> options2 = new ArrayList<>();
            S_FiltersOptions item2 = new S_FiltersOptions();
            item2.setId("false");
            item2.setName("All");
            item2.setSubType("");
            options2.add(item2);
            S_FiltersOptions item3 = new S_FiltersOptions();
            item3.setId("true");
            item3.setName("High Priority");
            item3.setSubType("");
            options2.add(item3);
            option2.setOptions(options2);
            filters.add(option2);
            sFilters.setFilters(filters);
            S_PreSetValues preSetValues = new S_PreSetValues();
            HashMap<String, String> selectedFilters = new HashMap<>();
            selectedFilters.put("sourceType", "1");
            selectedFilters.put("priority", "false");
            preSetValues.setSelectedFilters(selectedFilters);
            sFilters.setValues(preSetValues);
            filteringSortingList = sFilters.getFilters();
            sPreSetValues = sFilters.getValues();
            setupFilterSorting();
            getAnnouncements(0);
        } catch (Exception e) {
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
     * Hides the chip row and its container when nothing is selected. Otherwise it builds a new
     * horizontal adapter on each call and gives it the current selections.
     */
    private void renderFilterSortingView() {
        if (selectedFiltersItems == null || selectedFiltersItems.isEmpty()) {
            filtersRecycler.setVisibility(View.GONE);
            filterSortContainer.setVisibility(View.GONE);
            return;
        } else {
            filtersRecycler.setVisibility(View.VISIBLE);
            filterSortContainer.setVisibility(View.VISIBLE);
        }
        selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        filtersRecycler.setNestedScrollingEnabled(false);
        filtersRecycler.setLayoutManager(layoutManager);
        filtersRecycler.setAdapter(selectedFiltersAdapter);
        selectedFiltersAdapter.setData(selectedFiltersItems);
    }

    /**
     * Requests one page starting at the given offset with the current filter selections. Type 1 is
     * always sent. The organisation entity id is the current academy's id only when sourceType is
     * "1", compared ignoring case, and 0 otherwise. Callers pass 0 to reload, while the scroll
     * listener passes the row count to continue paging.
     */
    public void getAnnouncements(int offset) {
        // A reload while a next page is still pending marks that pending response as stale, so
        // setAnnouncements drops it. It also clears the adapter's loading flag so paging can start
        // again after the reload. This relies on the pending page's response arriving before the
        // reload's.
        if (offset == 0 && adapterAnnouncements.isLoading()) {
            staleResponses++;
            adapterAnnouncements.setLoading(false);
        }
        this.offset = offset;
        int type = 1;
        long orgEntityId = 0;
        if (sPreSetValues == null)
            sPreSetValues = new S_PreSetValues();
        if (sPreSetValues.getSelectedFilters().get("sourceType") != null && sPreSetValues.getSelectedFilters().get("sourceType").equalsIgnoreCase("1"))
            orgEntityId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
        viewModel.getAnnouncements(offset, type, orgEntityId, 0L, sPreSetValues.getSelectedFilters());
    }

    private void setAnnouncements(String json) {
        // Each stale count drops exactly one response, whatever it contains, before any view state
        // changes.
        if (staleResponses > 0) {
            staleResponses--;
            return;
        }
        // A first page ends the full-screen loading bar. Every page ends the adapter's own
        // loading state.
        if (offset == 0)
            loadingBar.setVisibility(View.GONE);
        adapterAnnouncements.setLoading(false);
        // Empty or unparseable first pages show the empty state; later ones keep the rows
        // already loaded.
        if (Utils.sanitizeString(json) == null) {
            if (offset == 0 || announcements.isEmpty()) {
                emptyState.setVisibility(View.VISIBLE);
                announcementRecycler.setVisibility(View.GONE);
            }
            return;
        }
        S_Announcements sAnnouncements = S_Announcements.fromJSON(json);
        if (sAnnouncements == null) {
            if (offset == 0 || announcements.isEmpty()) {
                emptyState.setVisibility(View.VISIBLE);
                announcementRecycler.setVisibility(View.GONE);
            }
            return;
        }
        // Taken from this page alone, so the last page turns paging off until a later page sets it
        // again.
        loadMore = sAnnouncements.isLoadMore();
        // Offset 0 replaces the list, as after a filter change or a delete; any other offset
        // appends.
        if (offset == 0)
            announcements.clear();
        announcements.addAll(sAnnouncements.getAnnouncements());
        // Reached when a first page parses but holds no rows.
        if (announcements == null || announcements.isEmpty()) {
            emptyState.setVisibility(View.VISIBLE);
            announcementRecycler.setVisibility(View.GONE);
            return;
        }
        emptyState.setVisibility(View.GONE);
        announcementRecycler.setVisibility(View.VISIBLE);
        adapterAnnouncements.refresh(announcements);
    }

    /**
     * Applies the dialog's selections: it keeps the returned preset values, refills the filter
     * list in place and rebuilds the chips. It then hides the list and the empty state behind the
     * loading bar while page 0 is fetched.
     */
    @Override
    public void onResult(S_PreSetValues sPreSetValues, ArrayList<S_Filters> filters) {
        this.sPreSetValues = sPreSetValues;
        filteringSortingList.clear();
        filteringSortingList.addAll(filters);
        setupFilterSorting();
        offset = 0;
        emptyState.setVisibility(View.GONE);
        announcementRecycler.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        getAnnouncements(0);
    }

    private void setupFilterSorting() {
        selectedFiltersItems = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), filteringSortingList);
        renderFilterSortingView();
    }

    @Override
    public void onDeleteClicked(S_Announcement announcement) {
        // The dialog gets the row's delete permissions and id; the user's choice comes back
        // through onItemSelected.
        Dialog_DeleteAnnouncement dialogDeleteAnnouncement = new Dialog_DeleteAnnouncement(this, announcement.canDelete(), announcement.isDeleteAll(), announcement.getId());
        dialogDeleteAnnouncement.show(getFragmentManager(), "");
    }

    @Override
    public void openAnnouncement(S_Announcement item) {
        Intent myIntent = new Intent(getActivity(), Activity_Announcement.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("announcement", item);
        bundle.putInt("tab", 1);
        myIntent.putExtras(bundle);
        startActivity(myIntent);
    }

    @Override
    public void openCurriculum(S_Announcement announcement) {
        Intent intent = new Intent(getActivity(), Activity_CurriculumCardNew.class);
        Bundle bundle = new Bundle();
        bundle.putLong("id", announcement.getParentId());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void openCourse(S_Announcement announcement) {
        Intent intent = new Intent(getActivity(), Activity_CourseCard.class);
        Bundle bundle = new Bundle();
        // The course screen takes the parent id as an int, so the long id is cast.
        bundle.putInt("courseId", (int) announcement.getParentId());
        bundle.putString("courseTitle", announcement.getParentName());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Sends the delete request for the chosen action: delete_for_me sends the flag false and
     * delete_for_all sends true. Any other action string sends no request. The result arrives
     * through the delete observer, which reloads the list.
     */
    @Override
    public void onItemSelected(String action, long announcementId) {
        loadingBar.setVisibility(View.VISIBLE);
        this.deleteAnnouncementId = announcementId;
        switch (action) {
            case "delete_for_me":
                viewModel.deleteAnnouncement(1, announcementId, false);
                break;
            case "delete_for_all":
                viewModel.deleteAnnouncement(1, announcementId, true);
                break;
        }
    }

    /**
     * Removes the first row with the given id, refreshes the adapter and shows the empty state if
     * no rows remain; an unknown id leaves the list unchanged. Unlike the delete observer, it
     * neither contacts the server nor reloads.
     */
    public void deleteAnnouncementFromList(long Id) {
        if (!announcements.isEmpty()) {
            for (int i = 0; i < announcements.size(); i++) {
                if (announcements.get(i).getId() == Id) {
                    announcements.remove(i);
                    adapterAnnouncements.refresh(announcements);
                    if (announcements.size() == 0) {
                        emptyState.setVisibility(View.VISIBLE);
                        announcementRecycler.setVisibility(View.GONE);
                    }
                    return;
                }
            }
        }
    }
}
