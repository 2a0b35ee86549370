/*
 * Shows a paged grid of team goal entries and keeps one shared filter state, sPreSetValuesGoals,
 * that every search, sort, organizational filter and category change edits before reloading.
 * onCreateView wires the views and sends an InitView request. onInitViewResult builds the filter
 * state and filter list, then requests page 0 of the goals. onGoalsListResult replaces the list on
 * page 0 and appends on later pages. The scroll listener asks for the next page, starting at the
 * current item count, while the server reports more results and no page request is in flight.
 */
package core.schoox.goalListing;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.content_library.Fragment_Categories;
import core.schoox.content_library.S_CategoryBlock;
import core.schoox.content_library.S_LibraryCategory;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_InitView;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.organize_filters.Activity_OrganizeFilters;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.recyclerView.GridSpacingItemDecoration;




import java.util.ArrayList;
import java.util.List;

/**
 * Receives callbacks from the categories side panel, from Network_Goals responses, from the
 * sorting/filtering dialog and from taps on adapter items.
 */
public class Fragment_TeamsGoals extends SchooxFragment implements Fragment_Categories.SideCategoriesListener, Network_Goals.OnResultListener, Dialog_SortingFilteringGeneral.ActionListener, Adapter_TeamsGoals.ActionListener {

    private static String CLOSED = "closed";
    private static final String FILTERING_SORTING_LIST = "filteringSortingList";
    /**
     * Bundle key under which onSaveInstanceState stores sPreSetValuesGoals.
     */
    private static final String PRE_SET_VALUES = "preSetValuesGoals";

    /**
     * Holds every goal entry loaded so far. A page-0 response replaces it and later pages append
     * to it.
     */
    private ArrayList<S_UserTeamsGoal> data;
    private Adapter_TeamsGoals adapter;
    private RecyclerView recyclerView;
    private LinearLayout emptyStateButton;
    private TextView emptyStateText;
    private ProgressBar loadingBar;
    /**
     * moreUsersGoals takes the server's isMore flag and gates loadMoreTeamsGoals. tabletMode is
     * true only when the inflated layout contains a tablet_mode view.
     */
    private boolean moreUsersGoals, tabletMode;
    private Context context;
    private ImageView filterToggle, sortToggle;
    private EditText searchField;
    /**
     * Earliest time at which a pending search may run. Each qualifying keystroke pushes it later,
     * so only the runnable posted for the last keystroke sends a request.
     */
    private long readyToSearch;
    /**
     * The delay is in milliseconds. The threshold is how many items from the end of the list the
     * last visible position must reach before the next page is requested.
     */
    private static final int KEYBOARD_SEARCH_DELAY = 1000, VISIBILITY_THRESHOLD = 5;
    private ArrayList<S_Filters> filteringSortingList;
    /**
     * Null until onInitViewResult runs or saved state restores it. searchRequest and
     * onCategorySelected check for null before using it.
     */
    private S_PreSetValues sPreSetValuesGoals;
    /**
     * Created with the no-argument Handler constructor in onCreateView, so its runnables run on
     * the thread that built the view.
     */
    private Handler threadHandler;
    private RelativeLayout upperContainer;
    /**
     * Filter options currently selected, rebuilt by setSortingFieldsVisibility and shown as labels
     * in filtersRecycler.
     */
    private ArrayList<S_FiltersOptions> selectedFiltersItems;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    private RecyclerView filtersRecycler;
    private LinearLayout filterSortContainer;

    /**
     * Reloads from offset 0 with the current filter state. Called after the organizational filter
     * screen returns.
     */
    private void fetchTeamsGoals() {
        showLoadingBar(true);
        new Network_Goals.GetGoals("teams-goals", 0, sPreSetValuesGoals, this).execute("");
    }

    /**
     * Finds the views and attaches the search, scroll and toggle listeners. It must run before any
     * other method touches the views. The filter state is read only later, inside the click
     * handlers.
     */
    private void initialize(View v) {
        context = getContext();
        sortToggle = (ImageView) v.findViewById(R.id.sorting_toggle);
        // Tints the sort toggle with the current academy's skin color.
        Utils.setCustomBackgroundTint(sortToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
        filterToggle = (ImageView) v.findViewById(R.id.filter_toggle);
        filterToggle.setBackground(ContextCompat.getDrawable(context, R.drawable.sorting_background_normal));
        loadingBar = (ProgressBar) v.findViewById(R.id.loading_bar);
        emptyStateButton = (LinearLayout) v.findViewById(R.id.empty_state_container);
        emptyStateText = (TextView) v.findViewById(R.id.empty_state_text_view);
        filterSortContainer = (LinearLayout) v.findViewById(R.id.filter_sort_container);
        filterSortContainer = (LinearLayout) v.findViewById(R.id.filter_sort_container);
        filtersRecycler = (RecyclerView) v.findViewById(R.id.filters_recycler);

        upperContainer = (RelativeLayout) v.findViewById(R.id.upper_container);
        searchField = (EditText) v.findViewById(R.id.search);
        searchField.setHint(Utils.getMobileText("Search"));
        searchField.setTag(CLOSED);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    // Only lengths above 3, or an empty field, schedule a search. Typing "abcd"
                    // triggers one, "abc" does not, and clearing the field searches with an empty
                    // key.
                    if (s.length() > 3 || (s.length() == 0)) {
                        // Debounce example: keystrokes at t=0 and t=400 ms set the deadline to
                        // 1000 and then 1400. The first runnable, at 1000, fails the check below.
                        // The second, at 1400, sends the search.
                        readyToSearch = System.currentTimeMillis() + KEYBOARD_SEARCH_DELAY;
                        threadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (System.currentTimeMillis() >= readyToSearch) {
                                    // The CharSequence captured by this keystroke is read when the
                                    // runnable fires, not when it was posted.
                                    searchRequest(s.toString());
                                }
                            }
                        }, KEYBOARD_SEARCH_DELAY);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        recyclerView = (RecyclerView) v.findViewById(R.id.list);
        tabletMode = v.findViewById(R.id.tablet_mode) != null;
        adapter = new Adapter_TeamsGoals();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        final int spanCount;
        // A tablet layout shows two entries per row; otherwise one.
        if (tabletMode) {
            spanCount = 2;
        } else {
            spanCount = 1;
        }
        final GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        // While the adapter is loading, the last position takes the whole row and all others take
        // one span. For example, with a span count of 2 and 11 items, position 10 takes both
        // spans.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.isLoading()) {
                    if (position == adapter.getItemCount() - 1) {
                        return spanCount;
                    } else {
                        return 1;
                    }
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // Spacing is 6 dp between cells, and the decoration is built with its boolean flag set to
        // true.
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(spanCount, Utils.dp(context, 6), true);
        recyclerView.addItemDecoration(decoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                // Example: with 20 items and the last visible position at 15, the check 20 <= 15 +
                // 5 passes, so the next page is requested from offset 20.
                int lastIndex = layoutManager.getItemCount();
                if (lastIndex <= layoutManager.findLastVisibleItemPosition() + VISIBILITY_THRESHOLD) {
                    // Stops repeated scroll events from sending a second request while one page is
                    // still loading.
                    if (!adapter.isLoading()) {
                        loadMoreTeamsGoals(lastIndex);
                    }
                }
            }
        });

        if (sortToggle != null) {
            sortToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog gets a new ArrayList of the filters and the result of copy()
                    // instead of the live list and state. Its choices are applied only when it
                    // calls onResult.
                    Dialog_SortingFilteringGeneral dialog = Dialog_SortingFilteringGeneral.newInstance(sPreSetValuesGoals.copy(), new ArrayList<S_Filters>(filteringSortingList), "", "", "");
                    show(dialog);
                }
            });
        }

        // Opens the organizational filter screen with the current type, above-unit, unit and job
        // ids. Its answer arrives in requestOpenOrgFilters.
        filterToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Activity_OrganizeFilters.class);
                Bundle extras = new Bundle();
                extras.putString("page_type","goals_listing");
                extras.putString("org_filter_type_id", sPreSetValuesGoals.getsType());
                extras.putString("org_filter_above_unit_id", sPreSetValuesGoals.getsAboveUnit());
                extras.putString("org_filter_unit_id", sPreSetValuesGoals.getsUnit());
                extras.putString("org_filter_job_id", sPreSetValuesGoals.getsJob());
                intent.putExtras(extras);
                requestOpenOrgFilters.launch(intent);
            }
        });
    }


    /**
     * Registered as a field initializer, which satisfies the Activity Result API rule that
     * registration happens before the fragment is created. The result is used only when it is
     * RESULT_OK and carries extras.
     */
    ActivityResultLauncher requestOpenOrgFilters = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK){
            if (result.getData() != null && result.getData().getExtras() != null) {
                Bundle extras = result.getData().getExtras();
                // A missing extra becomes the empty string.
                sPreSetValuesGoals.setsType(extras.getString("org_filter_type_id",""));
                sPreSetValuesGoals.setsAboveUnit(extras.getString("org_filter_above_unit_id",""));
                sPreSetValuesGoals.setsUnit(extras.getString("org_filter_unit_id",""));
                sPreSetValuesGoals.setsJob(extras.getString("org_filter_job_id",""));
                sPreSetValuesGoals.setTypeTitle(extras.getString("org_filter_type_title",""));
                sPreSetValuesGoals.setAboveTitle(extras.getString("org_filter_above_unit_title",""));
                sPreSetValuesGoals.setUnitTitle(extras.getString("org_filter_unit_title",""));
                sPreSetValuesGoals.setJobTitle(extras.getString("org_filter_job_title",""));
                // All four ids equal to "0" means no organizational filter is active, so the
                // toggle is unselected and greyed. An id that came back as "" does not equal "0",
                // so it leaves the toggle tinted.
                if (sPreSetValuesGoals.getsType().equalsIgnoreCase("0") && sPreSetValuesGoals.getsUnit().equalsIgnoreCase("0") && sPreSetValuesGoals.getsAboveUnit().equalsIgnoreCase("0") && sPreSetValuesGoals.getsJob().equalsIgnoreCase("0")){
                    filterToggle.setSelected(false);
                    filterToggle.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context,R.color.frame_grey)));
                } else {
                    filterToggle.setSelected(true);
                    Utils.setCustomBackgroundTint(filterToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
                }
                // Rebuilds the sort toggle and the selected-filter labels, then reloads from
                // offset 0 with the new ids.
                setSortingFieldsVisibility(sPreSetValuesGoals,filteringSortingList);
                fetchTeamsGoals();
            }
            }
    });

    /**
     * Both guards are needed: no request while one is loading, and none after the server has
     * reported no more results.
     */
    private void loadMoreTeamsGoals(int offset) {
        if (!adapter.isLoading()) {
            if (moreUsersGoals) {
                // Marks the adapter as loading and notifies it, so the grid shows the full-width
                // last position before the request for this offset goes out.
                adapter.setLoading(true);
                adapter.notifyDataSetChanged();
                new Network_Goals.GetGoals("teams-goals", offset, sPreSetValuesGoals, this).execute("");
            }
        }
    }

    /**
     * Builds the fragment with an empty arguments bundle.
     */
    public static Fragment_TeamsGoals newInstance() {

        Bundle args = new Bundle();
        Fragment_TeamsGoals fragment = new Fragment_TeamsGoals();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, and with the views wired before the handler and lists below
        // are created.
        View v = inflater.inflate(R.layout.fragment_teams_goals, null);
        initialize(v);
        threadHandler = new Handler();
        filteringSortingList = new ArrayList<>();
        data = new ArrayList<>();
        // Restores the filter list and filter state. The InitView request sent below always
        // replaces sPreSetValuesGoals in onInitViewResult. The filter list is replaced only when
        // the server returns filters.
        if (savedInstanceState != null) {
            filteringSortingList = (ArrayList<S_Filters>) savedInstanceState.getSerializable(FILTERING_SORTING_LIST);
            sPreSetValuesGoals = (S_PreSetValues) savedInstanceState.getSerializable(PRE_SET_VALUES);
        }
        // The loading bar shown here stays visible until a goals response or an InitView failure
        // hides it.
        showLoadingBar(true);
        new Network_Goals.InitView("teams-goals", this).execute("");
        return v;
    }

    /**
     * A null parse result leads to the error branch. Otherwise the filter state is set up and page
     * 0 is requested.
     */
    @Override
    public void onInitViewResult(String result) {
        S_InitView initView = S_InitView.fromJSON(result);
        if (initView != null){

            // Uses the server's preset values when present, and an empty S_PreSetValues otherwise.
            sPreSetValuesGoals = initView.getValues() != null ? initView.getValues() : new S_PreSetValues();
            if (initView.isOrganizational()) {
                // Organizational views start from the academy's default ids. The toggle then gets
                // the same all-"0" greyed or tinted treatment as after the filter screen.
                sPreSetValuesGoals.copyDefaultAcademyValues();
                if (sPreSetValuesGoals.getsType().equalsIgnoreCase("0") && sPreSetValuesGoals.getsAboveUnit().equalsIgnoreCase("0") && sPreSetValuesGoals.getsUnit().equalsIgnoreCase("0") && sPreSetValuesGoals.getsJob().equalsIgnoreCase("0")){
                    filterToggle.setSelected(false);
                    filterToggle.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context,R.color.frame_grey)));
                } else {
                    filterToggle.setSelected(true);
                    Utils.setCustomBackgroundTint(filterToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
                }
            }
            // Must run before setSortingFieldsVisibility below, because that method reads this
            // visibility to decide whether to fill the dropdown titles.
            filterToggle.setVisibility(initView.isOrganizational()? View.VISIBLE : View.GONE);
            if (initView.getFilters() != null){
                filteringSortingList = initView.getFilters();
                filterSortContainer.setVisibility(View.VISIBLE);
                setSortingFieldsVisibility(sPreSetValuesGoals,initView.getFilters());
            } else {
                filterSortContainer.setVisibility(View.GONE);
            }
            // Requests the first page. The loading bar shown in onCreateView is still up.
            new Network_Goals.GetGoals("teams-goals", 0, sPreSetValuesGoals, this).execute("");
        } else {
            showLoadingBar(false);
            Utils.showErrorCrouton(getActivity());
            // Sets an empty filter state, so search and category selection have a non-null state
            // after a failed InitView.
            sPreSetValuesGoals = new S_PreSetValues();
            filterToggle.setVisibility(View.GONE);
            filterSortContainer.setVisibility(View.GONE);
            emptyStateButton.setVisibility(View.VISIBLE);
            emptyStateText.setText(Utils.getMobileText("No employees to show"));
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * indexStart is the offset the request was sent with: 0 replaces the list, any other value
     * appends to it.
     */
    @Override
    public void onGoalsListResult(String result, int indexStart) {
        showLoadingBar(false);
        S_TeamsGoalsList goals = S_TeamsGoalsList.fromJSON(result);
        if (goals != null) {
            moreUsersGoals = goals.isMore();
            // For a huge academy, the list is hidden and the user is asked to search or filter,
            // whatever data came back. moreUsersGoals still takes the server's value.
            if (goals.isHugeAcademy()){
                emptyStateButton.setVisibility(View.VISIBLE);
                emptyStateText.setText(Utils.getMobileText("Please use search or filters to find team members"));
                recyclerView.setVisibility(View.GONE);
            } else {
                if (goals.getData() != null && !goals.getData().isEmpty()) {
                    emptyStateButton.setVisibility(View.INVISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Clears loading before the data is handed over, so the full-width last
                    // position is no longer applied.
                    adapter.setLoading(false);
                    if (indexStart == 0) {
                        // The list object comes from the parsed response, and later pages append
                        // to it.
                        data = goals.getData();
                    } else {
                        data.addAll(goals.getData());
                    }
                    adapter.setData(data);
                } else {
                    // An empty page stops further paging. On page 0 it shows the empty state; on
                    // later pages it only removes the loading row.
                    moreUsersGoals = false;
                    if (indexStart == 0) {
                        emptyStateButton.setVisibility(View.VISIBLE);
                        emptyStateText.setText(Utils.getMobileText("No employees to show"));
                        recyclerView.setVisibility(View.INVISIBLE);
                    } else {
                        adapter.setLoading(false);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

        } else {
            // A response that cannot be parsed is handled like an empty page, with an error
            // message added.
            Utils.showErrorCrouton(getActivity());
            moreUsersGoals = false;
            if (indexStart == 0) {
                emptyStateButton.setVisibility(View.VISIBLE);
                emptyStateText.setText(Utils.getMobileText("No employees to show"));
                recyclerView.setVisibility(View.INVISIBLE);
            } else {
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the filter list and the filter state, which onCreateView reads back.
        outState.putSerializable(FILTERING_SORTING_LIST,filteringSortingList);
        outState.putSerializable(PRE_SET_VALUES,sPreSetValuesGoals);
        super.onSaveInstanceState(outState);
    }

    /**
     * Adopts the given state, refreshes the labels and reloads from offset 0. Category selection
     * uses this path.
     */
    private void refreshTeamsGoals(S_PreSetValues sPreSetValuesGoals) {
        this.sPreSetValuesGoals = sPreSetValuesGoals;
        showLoadingBar(true);
        setSortingFieldsVisibility(this.sPreSetValuesGoals,filteringSortingList);
        new Network_Goals.GetGoals("teams-goals", 0, this.sPreSetValuesGoals, this).execute("");
    }


    /**
     * Showing the bar hides both the list and the empty state. Hiding it reveals neither, so each
     * result handler sets the list or empty-state visibility itself.
     */
    private void showLoadingBar(boolean show) {
        if (show) {
            loadingBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyStateButton.setVisibility(View.GONE);
        } else {
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the team's goal screen, passing the tapped entry as a serializable extra.
     */
    @Override
    public void onUserTeamsSelected(S_UserTeamsGoal item) {
        Intent intent = new Intent(getActivity(), Activity_TeamGoals.class);
        Bundle extras = new Bundle();
        extras.putSerializable("users_team_goals", item);
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * Returns "teams-goals" only when the current academy has goal pillars, and an empty string
     * otherwise.
     */
    @Override
    public String getCategoriesType() {
        if (Application_Schoox.getInstance().getCurrentAcademy().hasGoalsPillars()) {
            return "teams-goals";
        } else {
            return "";
        }
    }

    @Override
    public void onCategorySelected(S_CategoryBlock topic, S_LibraryCategory category, int position) {
        super.onCategorySelected(topic, category, position);
        // A category chosen before the filter state exists is ignored. Otherwise its web id is
        // stored and the list reloads.
        if (sPreSetValuesGoals != null) {
            sPreSetValuesGoals.setCategory(category.getWebId());
            refreshTeamsGoals(sPreSetValuesGoals);
        }
    }

    @Override
    public void enhanceBlocks(List<S_CategoryBlock> blocks) {

    }

    /**
     * Takes the dialog's state and filter list as the new shared state, marks the sort toggle
     * selected and reloads from offset 0.
     */
    @Override
    public void onResult(S_PreSetValues preSetValues, ArrayList<S_Filters> filteringSortingList) {
        sPreSetValuesGoals = preSetValues;
        this.filteringSortingList = filteringSortingList;
        sortToggle.setSelected(true);
        showLoadingBar(true);
        setSortingFieldsVisibility(this.sPreSetValuesGoals,this.filteringSortingList);
        new Network_Goals.GetGoals("teams-goals", 0, this.sPreSetValuesGoals, this).execute("");
    }

    /**
     * Skipped until the filter state exists. The keyword is stored in that state, so later pages
     * and filter reloads keep it.
     */
    private void searchRequest(String keyword) {
        if (sPreSetValuesGoals == null) {
            return;
        }
        showLoadingBar(true);
        // The keyword is written into the filter state before the request is sent.
        sPreSetValuesGoals.setKey(keyword);
        new Network_Goals.GetGoals("teams-goals", 0, sPreSetValuesGoals, this).execute("");
    }

    /**
     * Needs a non-null preSetValues. The sort toggle shows only when the filter list has entries,
     * and the label row shows only when some filter is selected.
     */
    private void setSortingFieldsVisibility(S_PreSetValues preSetValues, ArrayList<S_Filters> filteringSortingList) {
        if (filteringSortingList != null && !filteringSortingList.isEmpty()) {
            sortToggle.setVisibility(View.VISIBLE);
        } else {
            sortToggle.setVisibility(View.GONE);
        }
        selectedFiltersItems = S_Filters.getSelectedFilters(preSetValues.getSelectedFilters(), filteringSortingList);
        // Dropdown titles are set only while the organizational filter toggle is visible.
        if (filterToggle.getVisibility()== View.VISIBLE) {
            preSetValues.setDefaultDropdownsTitles(selectedFiltersItems, filterToggle);
        }
        if (!selectedFiltersItems.isEmpty()) {
            filtersRecycler.setVisibility(View.VISIBLE);
            // A new label adapter and horizontal layout manager are attached on every call that
            // has selections.
            selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            filtersRecycler.setNestedScrollingEnabled(false);
            filtersRecycler.setLayoutManager(mLayoutManager);
            filtersRecycler.setAdapter(selectedFiltersAdapter);
            selectedFiltersAdapter.setData(selectedFiltersItems);
        } else {
            filtersRecycler.setVisibility(View.GONE);
        }
    }
}
