/*
 * Fragment that shows a paged list of announcements, with a Type filter and a priority filter, in
 * a layout that has an empty state and a bar of selected-filter labels. It takes an
 * activity-scoped view model and observes three LiveData streams from it, each carrying a JSON
 * string. The filter-types JSON builds the filter definitions and default selections and then
 * requests the first page. Each announcements response either replaces the list (offset 0) or
 * appends to it. A delete result triggers a reload from offset 0. The offset field, the adapter's
 * loading flag and the staleResponses counter coordinate scroll paging with reloads started by
 * filter changes or deletions.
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

import java.util.Objects;

/**
 * Listens to three sources: results from the filtering dialog, item actions from the announcements
 * adapter, and the option picked in the delete dialog.
 */
public class Fragment_Others extends SchooxFragment implements Dialog_SortingFilteringGeneral.ActionListener, Adapter_Announcements.ActionListener, Dialog_DeleteAnnouncement.OnDeleteSelectedListener {


    /**
     * A next page is requested once the last visible position is within this many items of the
     * end. For example, with 20 items and position 15 visible, 15 + 5 = 20 ≥ 20 triggers a load.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    private RecyclerView filtersRecycler;
    /**
     * Filter definitions handed to the sorting/filtering dialog. They are replaced in
     * onInitFilters and cleared and refilled in place by onResult.
     */
    private ArrayList<S_Filters> filteringSortingList = new ArrayList<>();
    /**
     * Label items derived from the current selections; when this is empty the whole filter bar is
     * hidden.
     */
    private ArrayList<S_FiltersOptions> selectedFiltersItems = new ArrayList<>();
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    /**
     * Current filter selections, keyed by filter id ("sourceType", "priority"). This stays null
     * until filters are initialised, unless getAnnouncements creates an empty instance first.
     */
    private S_PreSetValues sPreSetValues;
    private ImageView sortingToggle;
    private ViewModel_Announcements viewModel;

    private RecyclerView announcementRecycler;
    private Adapter_Announcements adapterAnnouncements;
    private TextView emptyStateText;
    /**
     * Announcements collected across every page loaded since the last offset-0 reload; the whole
     * list is passed to the adapter on each refresh.
     */
    private ArrayList<S_Announcement> announcements;

    private LinearLayout emptyState;
    private LinearLayout filterSortContainer;
    private ProgressBar loadingBar;

    /**
     * Taken from each parsed response. Until the first successful page arrives it is false, so
     * scrolling requests nothing.
     */
    private boolean loadMore = false;
    private LinearLayoutManager layoutManager;

    /**
     * Offset of the most recent request. setAnnouncements treats 0 as "replace the list and hide
     * the full-screen loading bar".
     */
    private int offset = 0;
    // Responses of next-page requests that were superseded by a reload from offset 0.
    private int staleResponses = 0;

    private long deleteAnnouncementId;

    /**
     * Looks up the views and wires the list and the sort button. It runs from onCreateView, before
     * onViewCreated registers the observers whose callbacks use these views.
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

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        announcementRecycler.setLayoutManager(layoutManager);
        announcementRecycler.setAdapter(adapterAnnouncements);

        // Loads the next page when the last visible item gets close to the end of the list
        announcementRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = layoutManager.getItemCount();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                // The adapter's loading flag stops repeated scroll events from sending duplicate
                // requests until setAnnouncements clears it.
                if (loadMore && ((lastVisible + VISIBILITY_THRESHOLD ) >= totalItemCount)) {
                    if (!adapterAnnouncements.isLoading()) {
                        adapterAnnouncements.setLoading(true);
                        // The current item count becomes the next page's offset, e.g. 20 loaded
                        // items means the request starts at 20.
                        offset = totalItemCount;
                        getAnnouncements(offset);
                    }
                }
            }
        });
        sortingToggle = v.findViewById(R.id.sorting_toggle);
        loadingBar = v.findViewById(R.id.loading_bar);
        // Visible until the first page's response is handled or filter initialisation fails.
        loadingBar.setVisibility(View.VISIBLE);

        Utils.setCustomBackgroundTint(
                sortingToggle,
                Application_Schoox.getInstance()
                        .getCurrentAcademy()
                        .getOtherSkinColor()
        );
        sortingToggle.setVisibility(View.VISIBLE);
        if (sortingToggle != null) {
            sortingToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing while no selections exist yet, i.e. before onInitFilters
                    // (or getAnnouncements) has set sPreSetValues.
                    S_PreSetValues preSet = sPreSetValues;
                    if (preSet != null && filteringSortingList != null) {
                        Dialog_SortingFilteringGeneral dialog = Dialog_SortingFilteringGeneral.newInstance(
                                Objects.requireNonNull(preSet),
                                Objects.requireNonNull(filteringSortingList),
                                "", "", "",
                                true
                        );
                        show(dialog);
                    }
                }
            });
        }
    }


    /**
     * Creates the fragment with an empty arguments bundle; nothing is read from it.
     */
    public static Fragment_Others newInstance() {
        Fragment_Others fragment = new Fragment_Others();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds two dropdown filters: "Type", whose options come from the data.types array of the
     * JSON, and a fixed "High Priority" filter with ids "false" (All) and "true". The defaults are
     * sourceType "1" and priority "false". After building them it shows the labels and requests
     * page 0. An unusable string or a parse error shows an error, hides the list and filter bar,
     * and sends no request.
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


            S_InitView model = new S_InitView();
            ArrayList<S_Filters> filters = new ArrayList<>();

            S_Filters f1 = new S_Filters();
            f1.setName("Type");
            f1.setId("sourceType");
            f1.setType("dropdown");
            f1.setRefresh(true);
            ArrayList<S_FiltersOptions> filterOptions =
                    new ArrayList<>();
            JSONObject obj = new JSONObject(json);
            // getJSONObject and getJSONArray throw when "data" or "types" is missing, so that case
            // ends up in the catch block below.
            JSONArray data = obj.getJSONObject("data").getJSONArray("types");
            for (int i = 0; i < data.length(); i++) {
                JSONObject source = data.getJSONObject(i);

                S_FiltersOptions filterOption =
                        new S_FiltersOptions();

                // optString falls back to "", so an entry without a name or id still becomes an
                // option, with empty text.
                filterOption.setName(
                        source.optString(
                                "name",
                                ""
                        )
                );

                filterOption.setId(
                        source.optString(
                                "id",
                                ""
                        )
                );
                filterOption.setSubType("");

                filterOptions.add(
                        filterOption
                );
            }
            f1.setOptions(filterOptions);
            filters.add(f1);

            S_Filters f2 = new S_Filters();
            f2.setName("High Priority");
            f2.setId("priority");
            f2.setType("dropdown");
            f2.setRefresh(false);

            ArrayList<S_FiltersOptions> options =
                    new ArrayList<>();

            S_FiltersOptions optionAll =
                    new S_FiltersOptions();
            optionAll.setId("false");
            optionAll.setName("All");
            optionAll.setSubType("");
            options.add(optionAll);

            S_FiltersOptions optionHighPriority =
                    new S_FiltersOptions();
            optionHighPriority.setId("true");
            optionHighPriority.setName("High Priority");
            optionHighPriority.setSubType("");
            options.add(optionHighPriority);

            f2.setOptions(options);
            filters.add(f2);
            model.setFilters(filters);

            S_PreSetValues preSetValues = new S_PreSetValues();
            HashMap<String, String> selectedFiltersNew = new HashMap<>();
            // Type "1" is the default, and getAnnouncements turns that value into the academy id
            // sent as the course id.
            selectedFiltersNew.put("sourceType", "1");
            selectedFiltersNew.put("priority", "false");
            preSetValues.setSelectedFilters(selectedFiltersNew);
            model.setValues(preSetValues);

            filteringSortingList = model.getFilters();
            sPreSetValues = model.getValues();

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
     * Shows or hides the label bar based on selectedFiltersItems, and builds a fresh horizontal
     * adapter on every call that has labels to show.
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
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        filtersRecycler.setNestedScrollingEnabled(false);
        filtersRecycler.setLayoutManager(layoutManager);
        filtersRecycler.setAdapter(selectedFiltersAdapter);
        selectedFiltersAdapter.setData(selectedFiltersItems);

    }

    private void setupFilterSorting() {
        // Requires sPreSetValues to be non-null. The selection map and the definitions are
        // combined into the label items shown in the bar.
        HashMap<String, String> filtersMap = sPreSetValues.getSelectedFilters();
        selectedFiltersItems = S_Filters.getSelectedFilters(filtersMap, filteringSortingList);
        renderFilterSortingView();

    }

    /**
     * Handles one announcements response. Example: a next-page request is in flight when a filter
     * change reloads from 0. That pending response is counted in staleResponses and dropped here,
     * and the following response then fills the list from offset 0.
     */
    private void setAnnouncements(String json) {
        if (staleResponses > 0) {
            // Drops the next response to arrive, whichever request it belongs to, so the count
            // must match the number of superseded requests.
            staleResponses--;
            return;
        }
        if (offset == 0) {
            loadingBar.setVisibility(View.GONE);
        }
        // Clearing the flag lets the scroll listener request another page.
        adapterAnnouncements.setLoading(false);

        if (Utils.sanitizeString(json) == null) {
            // When a later page fails and items are already shown, the list is left as it is.
            if (offset == 0 || announcements.isEmpty()) {
                emptyState.setVisibility(View.VISIBLE);
                announcementRecycler.setVisibility(View.GONE);
            }
        } else {
            S_Announcements announcementsData = S_Announcements.fromJSON(json);
            if (announcementsData != null) {
                // Updated before the list changes, so the next scroll uses the new server value.
                loadMore = announcementsData.isLoadMore();

                // A first-page response replaces everything loaded under the previous filters.
                if (offset == 0) {
                    announcements.clear();
                }

                announcements.addAll(announcementsData.getAnnouncements());
                if (announcements != null && !announcements.isEmpty()) {
                    emptyState.setVisibility(View.GONE);
                    announcementRecycler.setVisibility(View.VISIBLE);
                    adapterAnnouncements.refresh(announcements);

                } else {
                    emptyState.setVisibility(View.VISIBLE);
                    announcementRecycler.setVisibility(View.GONE);
                }

            } else if (offset == 0 || announcements.isEmpty()) {
                emptyState.setVisibility(View.VISIBLE);
                announcementRecycler.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes only the first item with a matching id and refreshes the adapter, switching to the
     * empty state when nothing is left. An unknown id changes nothing.
     */
    public void deleteAnnouncementFromList(long id) {
        if (!announcements.isEmpty()) {
            for (int i = 0; i < announcements.size(); i++) {
                if (announcements.get(i).getId() == id) {
                    announcements.remove(i);
                    adapterAnnouncements.refresh(announcements);

                    if (announcements.size() == 0) {
                        emptyState.setVisibility(View.VISIBLE);
                        announcementRecycler.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Requests one page from the given offset using the current selections, and the response
     * arrives through the announcements LiveData. A reload from 0 while a page is still loading
     * marks that page's response as stale and clears the loading flag so paging can resume after
     * the reload.
     */
    public void getAnnouncements(int offsetT) {
        if (offsetT == 0 && adapterAnnouncements.isLoading()) {
            staleResponses++;
            adapterAnnouncements.setLoading(false);
        }
        this.offset = offsetT;
        if (sPreSetValues == null) {
            // Gives getSelectedFilters below a non-null object to read when filters were never
            // initialised.
            sPreSetValues = new S_PreSetValues();
        }
        long courseIdPA = 0;
        long curriculumIdPA = 0;
        // Only sourceType "1" (compared case-insensitively) sends the academy id as the course id;
        // any other type sends 0. The curriculum id is always 0.
        if (sPreSetValues.getSelectedFilters().get("sourceType") != null && sPreSetValues.getSelectedFilters().get("sourceType").equalsIgnoreCase("1")) {
            courseIdPA = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
        }
        // The constant 3 is the same value passed for deletions and as the "tab" extra when
        // opening an announcement.
        viewModel.getAnnouncements(offsetT, 3, courseIdPA, curriculumIdPA, sPreSetValues.getSelectedFilters());
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Scoped to the activity, so the view model and its LiveData outlive this fragment's view.
        // A recreated view receives the last cached values again when it re-observes.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_Announcements.class);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout params of the layout's root element are not
        // applied from a parent.
        View v = inflater.inflate(R.layout.fragment_others, null);
        initialize(v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Observers are bound to the view lifecycle, so callbacks stop when the view is destroyed
        // and never touch released views.
        viewModel.getOthersFilterTypesLiveData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                onInitFilters(s);

            }
        });
        viewModel.getOthersAnnouncementsLiveData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                setAnnouncements(s);
            }
        });

        viewModel.getDeleteOthersAnnouncementsLiveData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // On success the list is reloaded from offset 0 rather than having the item
                // removed locally, and the loading bar stays up until that page arrives.
                loadingBar.setVisibility(View.GONE);
                if (Utils.sanitizeString(s) != null) {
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
    public void onResult(S_PreSetValues sPreSetValues, ArrayList<S_Filters> selectedFilters) {
        this.sPreSetValues = sPreSetValues;
        filteringSortingList.clear();
        filteringSortingList.addAll(selectedFilters);
        setupFilterSorting();
        offset = 0;
        emptyState.setVisibility(View.GONE);
        announcementRecycler.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        getAnnouncements(0);
    }

    @Override
    public void openCourse(S_Announcement announcement) {
        Intent i = new Intent(getActivity(), Activity_CourseCard.class);

        Bundle bundle = new Bundle();
        // Passes the parent id and name so the course screen can open that course.
        bundle.putInt("courseId", (int) announcement.getParentId());
        bundle.putString("courseTitle", announcement.getParentName());
        i.putExtras(bundle);
        startActivity(i);
    }

    @Override
    public void openCurriculum(S_Announcement announcement) {
        Intent intent = new Intent(getActivity(), Activity_CurriculumCardNew.class);
        Bundle b = new Bundle();
        b.putLong("id", announcement.getParentId());
        intent.putExtras(b);
        startActivity(intent);
    }

    @Override
    public void openAnnouncement(S_Announcement announcement) {
        Intent intent = new Intent(getActivity(), Activity_Announcement.class);
        Bundle b = new Bundle();
        // The whole announcement object is passed serialized, along with the tab value 3.
        b.putSerializable("announcement", announcement);
        b.putInt("tab", 3);
        intent.putExtras(b);
        startActivity(intent);
    }

    @Override
    public void onDeleteClicked(S_Announcement announcement) {
        // Passes the announcement's delete permissions and id. The option the user picks comes
        // back through onItemSelected.
        Dialog_DeleteAnnouncement dialog = new Dialog_DeleteAnnouncement(this, announcement.canDelete(), announcement.isDeleteAll(), announcement.getId());
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void onItemSelected(String option, long id) {
        loadingBar.setVisibility(View.VISIBLE);
        deleteAnnouncementId = id;
        // Only "delete_for_me" and "delete_for_all" send a request, differing in the final flag.
        // Any other option sends nothing.
        switch (option) {
            case "delete_for_me":
                viewModel.deleteAnnouncement(3, id, false);
                break;
            case "delete_for_all":
                viewModel.deleteAnnouncement(3, id, true);
                break;
        }
    }
}
