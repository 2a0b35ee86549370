/*
 * Shows the waiting list of one event as a paged, searchable, sortable list, and lets the user
 * approve or decline members one at a time or all at once. The event id, event type and connected
 * course id come from the intent extras on first start and from saved state after recreation, and
 * the sort and filter choices live in sPreSetValues, which is saved too. Every list request goes
 * through the view model with the current search text, offset, sort order and prerequisites
 * filter, and the LiveData answer reaches setData, which replaces the list when offset is 0 and
 * appends to it otherwise. A new search or a new sort or filter choice resets offset to 0, while
 * scrolling near the end sets it to the number of rows already loaded. Approve and decline calls
 * go straight to the network classes, and on status "0" they remove rows from the local list
 * instead of reloading it.
 */
package core.schoox.events.eventCard;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class Activity_WaitingList extends SchooxActivity implements Dialog_SortingFilteringGeneral.ActionListener, Adapter_WaitingList.ActionListener {

    /**
     * Rows left below the last visible one at which the next page is requested: with 20 rows
     * loaded and row 15 the last visible, 20 <= 15 + 5, so loading starts.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    /**
     * Pause in milliseconds that typing must leave before a search request is sent.
     */
    private static final int KEYBOARD_SEARCH_DELAY = 1000;
    private static final String PRE_SET_VALUES = "preSetValues";
    private static String CLOSED = "closed";

    /**
     * Earliest wall-clock time in milliseconds at which a pending search may run; each qualifying
     * keystroke pushes it forward by KEYBOARD_SEARCH_DELAY.
     */
    private long readyToSearch;

    private ImageView sortToggle;
    private ProgressBar loadingBar;
    private TextView emptyStateText;
    private LinearLayout emptyStateButton;
    private RecyclerView filtersRecycler;
    private LinearLayout filterSortContainer;
    private ArrayList<S_FiltersOptions> selectedFiltersItems;
    private core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel selectedFiltersAdapter;

    private RelativeLayout upperContainer;
    private RecyclerView recyclerView;
    private Adapter_WaitingList adapter;
    private EditText searchField;

    /**
     * Sent with every page request, including pages loaded by scrolling, and with approve or
     * decline all, so all of them share one search scope; it stays empty until a search runs.
     */
    private String searchText = "";
    private Handler handler;

    private LinearLayoutManager layoutManager;

    private long eventId;
    public static final String ARG_EVENT_ID = "event_id";

    private int eventType;
    public static final String ARG_EVENT_TYPE = "event_type";

    private long courseConnectedId;
    public static final String ARG_EVENT_COURSE_CONNECTED_ID = "course_connected";

    public static final String COURSE_ID = "course_id";

    /**
     * All rows loaded so far, across pages; single approvals remove from it and approve or decline
     * all clears it.
     */
    private ArrayList<S_WaitingListMember> members;
    /**
     * Start index of the page being requested; setData reads it to decide between replacing and
     * appending rows.
     */
    private int offset;

    /**
     * Sort and filter state; its selected-filters map holds the keys "sort", "sortBy" and, when a
     * course is connected, "prerequisites".
     */
    private S_PreSetValues sPreSetValues;

    private TextView registrants;

    private Button btnApproveAll;
    private Button btnDeclineAll;
    private String alphabetical;
    private String emptyStateTranslation;
    private RelativeLayout registrantsContainer;
    private ViewModel_EventCard viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_list);
        viewModel = new ViewModelProvider(this).get(ViewModel_EventCard.class);
        // On first start the ids come from the launching intent; after recreation they come from
        // the values written in onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            eventId = extras.getLong(ARG_EVENT_ID);
            eventType = extras.getInt(ARG_EVENT_TYPE);
            courseConnectedId = extras.getLong(ARG_EVENT_COURSE_CONNECTED_ID);
        } else {
            eventId = savedInstanceState.getLong(ARG_EVENT_ID);
            eventType = savedInstanceState.getInt(ARG_EVENT_TYPE);
            courseConnectedId = savedInstanceState.getLong(ARG_EVENT_COURSE_CONNECTED_ID);
        }

        // LiveData delivers values only once the activity is started, so by then initializeUi has
        // assigned loadingBar and the adapter that this observer uses.
        viewModel.eventCardWaitingListLiveData.observe(this, waitingListMembers -> {
            // status -1000 marks a request that failed before it started
            if (waitingListMembers == null || waitingListMembers.getStatus() == -1000) {
                Utils.showErrorCrouton(this);
                return;
            }
            // Results that are still loading only show the bar; only finished results reach
            // setData.
            loadingBar.setVisibility(waitingListMembers.isLoading() ? View.VISIBLE : View.GONE);
            if (!waitingListMembers.isLoading()) {
                setData(waitingListMembers);
            }
        });


        // Starts from the academy's default dropdown values, then forces name order, ascending.
        sPreSetValues = Application_Schoox.getInstance().getCurrentAcademy().getDefaultDropdowns();
        sPreSetValues.setSort("ASC");
        sPreSetValues.setSortBy("name");

        // The selected-filters map repeats the sort fields, because the dialog and the label row
        // read their choices from this map.
        HashMap<String, String> selectedFilters = new HashMap<>();
        selectedFilters.put("sort", "ASC");
        selectedFilters.put("sortBy", "name");
        // "0" is the id of the "All Registrants" option built in getFilteringSortingList;
        // requestWaitingList parses this key whenever a course is connected, so the default must
        // be present.
        if (courseConnectedId != -1) {
            selectedFilters.put("prerequisites", "0");
        }
        sPreSetValues.setSelectedFilters(selectedFilters);

        // Values restored from saved state replace the defaults just built, so the user's sort and
        // filters survive recreation.
        if (savedInstanceState != null) {
            sPreSetValues = (S_PreSetValues) savedInstanceState.getSerializable(PRE_SET_VALUES);
        }
        // Created on the thread running onCreate, so the delayed search callbacks run there as
        // well.
        handler = new Handler();
        members = new ArrayList<>();
        offset = 0;
        // initializeUi must run first: the translation and listener steps use the views it looks
        // up.
        initializeUi();
        initializeTranslations();
        initializeListeners();
        // Runs after initializeTranslations because the sort options take their labels from the
        // alphabetical text.
        setSortingFieldsVisibility(sPreSetValues, getFilteringSortingList());
        // The first page starts at offset 0 with the current sort order and filters.
        requestWaitingList();
    }


    private void initializeTranslations() {
        // The same label is used for both the ascending and the descending sort option.
        alphabetical = Utils.getMobileText("Alphabetical");
        btnApproveAll.setText(Utils.getMobileText("Approve All"));
        btnDeclineAll.setText(Utils.getMobileText("Decline All"));
        emptyStateTranslation = Utils.getMobileText("No Registrants to show");
        emptyStateText.setText(emptyStateTranslation);
        searchField.setHint(Utils.getMobileText("Search"));
    }


    private void initializeUi() {
        initializeActionBar(Utils.getMobileText("Waiting List"));
        addXButton();
        sortToggle = findViewById(R.id.sorting_toggle);
        loadingBar = findViewById(R.id.loading_bar);
        emptyStateButton = findViewById(R.id.empty_state_container);
        emptyStateText = findViewById(R.id.empty_state_text_view);
        filterSortContainer = findViewById(R.id.filter_sort_container);
        filtersRecycler = findViewById(R.id.filters_recycler);
        upperContainer = findViewById(R.id.upper_container);
        recyclerView = findViewById(R.id.list);
        searchField = findViewById(R.id.search);
        registrants = findViewById(R.id.registrants);
        btnApproveAll = findViewById(R.id.btn_approve_all);
        btnDeclineAll = findViewById(R.id.btn_decline_all);
        registrantsContainer = findViewById(R.id.registrants_container);

        Utils.setCustomBackgroundTint(sortToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
        searchField.setTag(CLOSED);
        sortToggle.setVisibility(View.VISIBLE);
        filterSortContainer.setVisibility(View.VISIBLE);
        // Kept in a field because the scroll listener reads item counts and positions from it.
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new Adapter_WaitingList(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Called by the observer with each finished result; it always clears the adapter's loading
     * flag so that scrolling can request another page.
     */
    private void setData(S_WaitingListMembers waitingListMembers) {
        adapter.setLoading(false);
        // For a first page the list gives way to the empty state; for a later page the rows
        // already shown stay.
        if (waitingListMembers == null) {
            Utils.showErrorCrouton(this);
            if (offset == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyStateButton.setVisibility(View.VISIBLE);
            }
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        emptyStateButton.setVisibility(View.GONE);
        // Offset 0 means a fresh search, sort or filter, so the page replaces the list; any other
        // offset is a scrolled page and is appended.
        if (offset == 0) {
            members = waitingListMembers.getMembers();
        } else {
            members.addAll(waitingListMembers.getMembers());
        }
        // Also shows the empty state when the combined list has no rows.
        updateRegistrantsPanel();
        adapter.setData(members);
    }


    private void initializeListeners() {
        searchField.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Texts of one to three characters never search; clearing the field searches with
                // empty text, which brings back the unsearched list.
                if (adapter != null && (s.length() > 3 || s.length() == 0)) {
                    // search only once typing has paused for the delay
                    readyToSearch = System.currentTimeMillis() + KEYBOARD_SEARCH_DELAY;
                    handler.postDelayed(() -> {
                        long now = System.currentTimeMillis();
                        if (now >= readyToSearch) {
                            searchRequest(s.toString());
                        }
                    }, KEYBOARD_SEARCH_DELAY);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            public void afterTextChanged(Editable s) {


            }
        });
        // The dialog receives sPreSetValues.copy() and a new list of the filter definitions; the
        // user's choice comes back through onResult.
        sortToggle.setOnClickListener(v -> show(Dialog_SortingFilteringGeneral.newInstance(sPreSetValues.copy(), new ArrayList<>(getFilteringSortingList()), "", "", "")));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // load the next page when close to the end of the list
                if (totalItemCount <= (lastVisibleItem + VISIBILITY_THRESHOLD) && !adapter.isLoading()) {
                    adapter.setLoading(true);
                    // The next page starts after the rows already loaded: with 20 rows, offset
                    // becomes 20.
                    offset = totalItemCount;
                    // Unlike requestWaitingList, this sends -1 whenever the prerequisites key is
                    // absent, whether or not a course is connected.
                    viewModel.getWaitingList(eventId, searchText, offset,
                            sPreSetValues.getSelectedFilters().get("prerequisites") != null ? Integer.parseInt(sPreSetValues.getSelectedFilters().get("prerequisites")) : -1,
                            courseConnectedId, "DESC".equalsIgnoreCase(sPreSetValues.getSort()), Activity_WaitingList.this.eventType);
                }
            }
        });
        btnApproveAll.setOnClickListener(v -> approveDeclineAllFromWaitingList(true));
        btnDeclineAll.setOnClickListener(v -> approveDeclineAllFromWaitingList(false));
    }

    /**
     * Requests the page at the current offset with the current search text and sort order. The
     * prerequisites argument is -1 when there is no connected course and the selected filter value
     * otherwise, so with a connected course the selected filters must hold that key.
     */
    private void requestWaitingList() {
        viewModel.getWaitingList(eventId, searchText, offset, courseConnectedId == -1 ? -1 : Integer.parseInt(sPreSetValues.getSelectedFilters().get("prerequisites")), courseConnectedId, "DESC".equalsIgnoreCase(sPreSetValues.getSort()), eventType);
    }

    /**
     * Resets offset so that setData replaces the list with the search results.
     */
    private void searchRequest(String newText) {
        searchText = newText;
        offset = 0;
        requestWaitingList();
    }

    @Override
    public void onResult(S_PreSetValues s_preSetValues, ArrayList<S_Filters> appliedFilters) {
        // The dialog reports the chosen order under "sort" in the selected filters; it is copied
        // into the sort field because requests read getSort(), where "DESC" in any case means
        // descending.
        if (s_preSetValues.getSelectedFilters().containsKey("sort")) {
            s_preSetValues.setSort(s_preSetValues.getSelectedFilters().get("sort"));
        }
        sPreSetValues = s_preSetValues;
        setSortingFieldsVisibility(sPreSetValues, getFilteringSortingList());
        // A new sort or filter starts again from the first page.
        offset = 0;
        requestWaitingList();
    }

    /**
     * Rebuilds the chip row of active choices with a new adapter on each call, and hides the row
     * when none of the selected values match the current definitions.
     */
    private void setSortingFieldsVisibility(S_PreSetValues preSetValues, ArrayList<S_Filters> filteringSortingList) {
        selectedFiltersItems = S_Filters.getSelectedFilters(preSetValues.getSelectedFilters(), filteringSortingList);
        if (!selectedFiltersItems.isEmpty()) {
            filtersRecycler.setVisibility(View.VISIBLE);
            selectedFiltersAdapter = new core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel();
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            filtersRecycler.setNestedScrollingEnabled(false);
            filtersRecycler.setLayoutManager(layoutManager);
            filtersRecycler.setAdapter(selectedFiltersAdapter);
            selectedFiltersAdapter.setData(selectedFiltersItems);
        } else {
            filtersRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(ARG_EVENT_ID, eventId);
        outState.putInt(ARG_EVENT_TYPE, eventType);
        outState.putLong(ARG_EVENT_COURSE_CONNECTED_ID, courseConnectedId);
        // Saves the sort and filter state so that onCreate can restore it after recreation.
        outState.putSerializable(PRE_SET_VALUES, sPreSetValues);
    }

    @Override
    public void onSelectApprove(S_WaitingListMember member) {
        approveDeclineUserFromWaitingList(member, true);
    }

    @Override
    public void onSelectDecline(S_WaitingListMember member) {
        approveDeclineUserFromWaitingList(member, false);
    }

    /**
     * Sends one member's approval or decline; on status "0" the member is dropped from the local
     * list, and any other status leaves the list as it is.
     */
    private void approveDeclineUserFromWaitingList(S_WaitingListMember member, boolean approve) {
        Network_EventCard.ApproveDeclineUserFromWaitingList declineUserFromWaitingList =
                new Network_EventCard.ApproveDeclineUserFromWaitingList(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(),
                        member.getUserId(), eventId, eventType, approve, new Utils_Network.NetworkResponse() {
                    @Override
                    public void onFail(String error) {
                        loadingBar.setVisibility(View.GONE);
                        Utils.showErrorCrouton(Activity_WaitingList.this);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        loadingBar.setVisibility(View.GONE);
                        if (jsonObject != null) {
                            if (jsonObject.optString("status", "").equals("0")) {
                                // Matches by user id, since the member passed in may be a
                                // different object from the one in the list.
                                for (S_WaitingListMember waitingListMember : members) {
                                    if (waitingListMember.getUserId() == member.getUserId()) {
                                        members.remove(waitingListMember);
                                        adapter.setData(members);
                                        updateRegistrantsPanel();
                                        // Leaving the loop straight after the removal avoids
                                        // resuming an enhanced for loop over a list that has just
                                        // changed, which would throw
                                        // ConcurrentModificationException.
                                        break;
                                    }
                                }
                            }
                        } else
                            Utils.showErrorCrouton(Activity_WaitingList.this);
                    }

                    @Override
                    public void onWaiting() {
                        loadingBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onWaitingFinished() {
                        loadingBar.setVisibility(View.VISIBLE);
                    }
                });
        declineUserFromWaitingList.execute();
    }

    /**
     * Builds the filter definitions anew on each call: one sorting entry whose two options share
     * the id "name" and differ only by order, plus a prerequisites filter only when a course is
     * connected.
     */
    private ArrayList<S_Filters> getFilteringSortingList() {
        ArrayList<S_Filters> list = new ArrayList<>();
        S_Filters name;
        ArrayList<S_FiltersOptions> options;
        S_Filters prerequisites;
        name = new S_Filters();
        name.setId("sort");
        name.setType("sorting");
        options = new ArrayList<>();
        S_FiltersOptions asc = new S_FiltersOptions();
        asc.setId("name");
        asc.setName(alphabetical);
        asc.setOrder("ASC");
        S_FiltersOptions desc = new S_FiltersOptions();
        desc.setId("name");
        desc.setName(alphabetical);
        desc.setOrder("DESC");
        options.add(asc);
        options.add(desc);
        name.setOptions(options);
        list.add(name);
        // The option ids "0", "1" and "2" are the values parsed into the prerequisites number sent
        // with list and approve or decline all requests.
        if (courseConnectedId != -1) {
            options = new ArrayList<>();
            prerequisites = new S_Filters();
            prerequisites.setId("prerequisites");
            prerequisites.setType("filter");
            S_FiltersOptions all = new S_FiltersOptions();
            all.setId("0");
            all.setName(Utils.getMobileText("All Registrants"));
            S_FiltersOptions incomplete = new S_FiltersOptions();
            incomplete.setId("1");
            incomplete.setName(Utils.getMobileText("Registrants that haven't completed the prerequisites"));
            S_FiltersOptions complete = new S_FiltersOptions();
            complete.setId("2");
            complete.setName(Utils.getMobileText("Registrants that have completed the prerequisites"));
            options.add(all);
            options.add(incomplete);
            options.add(complete);
            prerequisites.setOptions(options);

            list.add(prerequisites);
        }
        return list;
    }

    /**
     * Shows the count of loaded rows, or the empty state when none remain after loading or after
     * approvals.
     */
    private void updateRegistrantsPanel() {
        if (members.isEmpty()) {
            registrantsContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            emptyStateText.setText(emptyStateTranslation);
            emptyStateButton.setVisibility(View.VISIBLE);
        } else {
            registrantsContainer.setVisibility(View.VISIBLE);
            // The count is members.size(), so with paging it covers only the pages fetched so far.
            registrants.setText(String.format(Utils.getMobileText("%d Registrants"), members.size()));
        }
    }

    /**
     * Approves or declines every member matching the current search text and prerequisites filter;
     * on status "0" the whole local list is cleared rather than reloaded.
     */
    private void approveDeclineAllFromWaitingList(boolean approve) {
        Network_EventCard.ApproveDeclineAllFromWaitingList approveDeclineAllFromWaitingList =
                new Network_EventCard.ApproveDeclineAllFromWaitingList(
                        Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(),
                        eventId, courseConnectedId, searchText, eventType, courseConnectedId == -1 ? -1 : Integer.parseInt(sPreSetValues.getSelectedFilters().get("prerequisites")), approve, new Utils_Network.NetworkResponse() {
                    @Override
                    public void onFail(String error) {

                        loadingBar.setVisibility(View.GONE);
                        Utils.showErrorCrouton(Activity_WaitingList.this);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                        loadingBar.setVisibility(View.GONE);
                        if (jsonObject != null) {
                            if (jsonObject.optString("status", "").equals("0")) {
                                members.clear();
                                adapter.setData(members);
                                updateRegistrantsPanel();
                            }
                        } else
                            Utils.showErrorCrouton(Activity_WaitingList.this);
                    }

                    @Override
                    public void onWaiting() {
                        loadingBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onWaitingFinished() {

                        loadingBar.setVisibility(View.VISIBLE);
                    }
                });
        approveDeclineAllFromWaitingList.execute();
    }
}
