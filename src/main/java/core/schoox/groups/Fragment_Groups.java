/*
 * Shows a paged, searchable and filterable list of an academy's groups, and keeps it in step with
 * group changes announced by local broadcasts. When the activity is created it asks
 * Network_InitView for this page's filter and sort definition; onInitViewResult stores the filters
 * and preset values and makes the first Network_Groups fetch. Results come back through
 * onGroupsReceived and onMoreGroupsReceived, which append to the shared groups list and move
 * offset, the paging position sent with each fetch. A search edit, a category pick or a filter
 * dialog result each set offset to zero, clear the list and fetch again. Broadcast receivers add,
 * update or remove single groups in place without a refetch.
 */
package core.schoox.groups;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import core.schoox.R;
import core.schoox.content_library.S_CategoryBlock;
import core.schoox.content_library.S_LibraryCategory;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.Network_InitView;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_InitView;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.util.ArrayList;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * One instance receives every callback: the group fetches, list paging, row taps, the sort and
 * filter dialog result and the init-view response.
 */
public class Fragment_Groups extends SchooxFragment implements Network_Groups.OnNetworkGroupsListener, LoadMoreListView.OnLoadMoreListener,
        Adapter_Groups.GroupInteractor, Dialog_SortingFilteringGeneral.ActionListener, Network_InitView.OnResultListener {

    /**
     * Saved-state keys for the filter definitions and the current search term and paging offset.
     */
    private static final String FILTERING_SORTING_LIST = "filteringSortingList";
    public static final String ARG_ACADID = "academyId";
    public static final String ARG_OPEN_MY_GROUPS = "openMyGroups";
    /**
     * UPDATE_GROUP and DELETE_GROUP are the two actions memberStatusReceiver is registered for in
     * onAttach.
     */
    public static final String UPDATE_GROUP = "updateGroup";
    public static final String LEFT_GROUP = "leftGroup";
    public static final String DELETE_GROUP = "deleteGroup";

    private ProgressBar loadingBar;
    private RecyclerView recycler;
    private Adapter_Groups adapterGroups;
    private ArrayList<S_Group> groups = new ArrayList<>();
    private EditText search;
    private String currentSearchTerm = "";
    /**
     * offset counts the groups already loaded and is sent as the start of the next page; every new
     * query sets it back to 0.
     */
    private int academyId, offset;
    /**
     * Set by the fetch callbacks; onLoadMore fetches again only while it is true.
     */
    private boolean hasMore;
    private Button emptyState;
    private FloatingActionButton createButton;
    /**
     * Delay in milliseconds between the last qualifying search edit and the fetch it triggers.
     */
    private static final int KEY_STROKE_TIME_OUT = 2000;
    /**
     * Created in onResume and emptied in onPause, so a search still waiting to run is dropped when
     * the fragment pauses.
     */
    private Handler threadHandler;
    private static final String OFFSET = "offset";
    private static final String SEARCH = "search";
    //SORTING FILTERING
    private S_LibraryCategory selectCategory;
    private LinearLayout filterSortContainer;
    private ArrayList<S_Filters> filteringSortingList = new ArrayList<>();
    private RecyclerView filtersRecycler;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    /**
     * Chips shown by renderFilterSortingView, rebuilt by setupFilterSorting from sPreSetValues and
     * the category.
     */
    private ArrayList<S_FiltersOptions> selectedFiltersItems;
    private static final String PRE_SET_VALUES = "preSetValuesGoals";
    /**
     * Current filter and sort selections; null until onInitViewResult runs or saved state restores
     * it, and getGroups needs it to be non-null.
     */
    private S_PreSetValues sPreSetValues;
    private ImageView sortToggle;
    private RelativeLayout upperContainer;
    private boolean showMyGroups = false;

    /**
     * Values go into the arguments bundle, so onCreate can read them again after the fragment is
     * recreated.
     */
    public static Fragment_Groups newInstance(int acadId, boolean openMyGroups) {
        Fragment_Groups fragment = new Fragment_Groups();

        Bundle arguments = new Bundle();
        arguments.putInt(ARG_ACADID, acadId);
        arguments.putBoolean(ARG_OPEN_MY_GROUPS, openMyGroups);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            academyId = getArguments().getInt(ARG_ACADID);
            showMyGroups = getArguments().getBoolean(ARG_OPEN_MY_GROUPS);
        }

        // Search term and offset come back here; the filter list and preset values come back in
        // onCreateView.
        if (savedInstanceState != null) {
            currentSearchTerm = savedInstanceState.getString(SEARCH, "");
            offset = savedInstanceState.getInt(OFFSET, 0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The page key depends on the academy, for example academyId 0 gives "groupsPersonal". No
        // group fetch starts until onInitViewResult answers this request.
        String pageName = academyId > 0 ? "groupsList" : "groupsPersonal";
        new Network_InitView.InitView(pageName, this, "", "").execute();
    }

    /**
     * Puts a new group at the top of the list and reveals the list, which may have been hidden
     * behind the empty state.
     */
    private BroadcastReceiver newGroupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            S_Group newGroup = (S_Group) intent.getSerializableExtra("newGroup");
            groups.add(0, newGroup);
            adapterGroups.updateAdapter(groups);
            emptyState.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
        }
    };

    private BroadcastReceiver updateMemberNumberReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Integer.MIN_VALUE marks an intent without a group id; such intents are ignored.
            int groupId = intent.getIntExtra("groupId", Integer.MIN_VALUE);
            int membersSize = intent.getIntExtra("size", 0);
            Adapter_Groups adapter = adapterGroups;
            if (adapter != null && groupId != Integer.MIN_VALUE) {
                adapter.updateMemberSize(groupId, membersSize);
            }

        }
    };

    private BroadcastReceiver deleteGroupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing group id reads as 0, and deleteGroup then removes only a group whose id is
            // 0.
            int groupId = intent.getIntExtra("groupId", 0);
            deleteGroup(groupId);
        }
    };
    private BroadcastReceiver leftGroupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the field into a local once and checks it and its filter map for null before
            // the type_id test.
            S_PreSetValues preSetValues = sPreSetValues;
            // Groups are dropped on leave only while the "type_id" filter is "1", the value forced
            // for showMyGroups. Other views keep the group.
            if (preSetValues != null && preSetValues.getSelectedFilters() != null && "1".equalsIgnoreCase(preSetValues.getSelectedFilters().get("type_id"))) {
                int groupId = intent.getIntExtra("groupId", 0);
                deleteGroup(groupId);
            }
        }
    };

    /**
     * On UPDATE_GROUP, replaces the data of every group whose id matches; if groupData is null
     * nothing happens. Any other action, here DELETE_GROUP, removes the group by id, where -1
     * means no id was sent.
     */
    private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(UPDATE_GROUP)) {
                S_GroupData groupData = (S_GroupData) intent.getSerializableExtra("groupData");

                if (groupData != null) {
                    for (S_Group group : groups) {
                        if (group.getGroupData().getGroupId() == groupData.getGroupId()) {
                            group.setGroupData(groupData);
                        }
                    }
                    adapterGroups.updateAdapter(groups);
                    return;
                }
            } else {
                int groupId = intent.getIntExtra("groupId", -1);

                if (groupId != -1) {
                    removeGroup(groupId);
                }
            }

        }
    };

    @Override
    public String getCategoriesType() {
        // Returns an empty type when the current academy reports isMeInSchoox, otherwise "groups".
        return Application_Schoox.getInstance() != null && Application_Schoox.getInstance().getCurrentAcademy().isMeInSchoox() ? "" : "groups";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.groups_lists, null);

        loadingBar = view.findViewById(R.id.loading_bar);
        emptyState = view.findViewById(R.id.no_groups);

        emptyState.setText(Utils.getMobileText("No groups to show"));

        createButton = view.findViewById(R.id.create_group);
        // The create button stays hidden until onCanCreate reports permission, and the loading bar
        // shows until the first result or the init failure.
        createButton.setVisibility(View.GONE);

        loadingBar.setVisibility(View.VISIBLE);
        emptyState.setVisibility(View.GONE);

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Application_Schoox.getInstance().getCurrentAcademy();
                Intent intent = new Intent(getActivity(), Activity_EditGroup.class);
                intent.putExtra("isCreate", true);
                startActivity(intent);
            }
        });

        // These three receivers are unregistered in onDestroyView; updateMemberNumberReceiver is
        // unregistered in onDetach.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newGroupReceiver, new IntentFilter("newGroup"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(deleteGroupReceiver, new IntentFilter("deleteGroup"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(leftGroupReceiver, new IntentFilter("leftGroup"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateMemberNumberReceiver, new IntentFilter("updateMemberNumber"));

        search = view.findViewById(R.id.search);
        search.setHint(Utils.getMobileText("Search"));

        recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setHasFixedSize(false);
        recycler.setVisibility(View.GONE);
        // The adapter is built over the same groups list that the receivers and fetch callbacks
        // change.
        adapterGroups = new Adapter_Groups(recycler, groups, this, getActivity(), this);
        recycler.setAdapter(adapterGroups);

        // Restores the filter definitions and selections saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            filteringSortingList = (ArrayList<S_Filters>) savedInstanceState.getSerializable(FILTERING_SORTING_LIST);
            sPreSetValues = (S_PreSetValues) savedInstanceState.getSerializable(PRE_SET_VALUES);
        }
        filterSortContainer = view.findViewById(R.id.filter_sort_container);
        filtersRecycler = view.findViewById(R.id.filters_recycler);
        upperContainer = view.findViewById(R.id.upper_container);
        sortToggle = view.findViewById(R.id.sorting_toggle);

        Utils.setCustomBackgroundTint(sortToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
        sortToggle.setVisibility(View.VISIBLE);

        if (sortToggle != null) {
            sortToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog gets sPreSetValues.copy() and a new ArrayList of the filters; the
                    // user's choices come back through onResult. Nothing opens until the init-view
                    // result has set both values.
                    S_PreSetValues sPreSetValues = Fragment_Groups.this.sPreSetValues;
                    if (sPreSetValues != null && filteringSortingList != null)
                        show(Dialog_SortingFilteringGeneral.newInstance(sPreSetValues.copy(), new ArrayList<>(filteringSortingList), "", "", ""));

                }
            });
        }
        selectCategory = getLibraryCategory();
        return view;
    }

    @Override
    public void onLoadMore() {
        if (hasMore) {

            getGroups();
        } else {
            adapterGroups.disableLoadMore();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UPDATE_GROUP);
        intentFilter.addAction(DELETE_GROUP);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((memberStatusReceiver), intentFilter
        );
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(memberStatusReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateMemberNumberReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newGroupReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(deleteGroupReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(leftGroupReceiver);
    }

    @Override
    public void onGroupSelected(S_Group group) {
        Intent intent = new Intent(getActivity(), Activity_GroupCard.class);
        intent.putExtra("group", group);
        intent.putExtra("acadId", academyId);
        startActivity(intent);
    }

    @Override
    public void onCanCreate(boolean canCreate) {
        // The create button starts hidden and shows only when the user may create groups.
        createButton.setVisibility(canCreate ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHasMoreGroups(boolean hasMore) {
        this.hasMore = hasMore;
    }

    // receiving initial groups
    @Override
    public void onGroupsReceived(ArrayList<S_Group> list) {
        // A null list is treated like an empty one: no more pages and the empty state shows. A
        // non-empty first page always sets hasMore, and the end is found when a later page comes
        // back empty. For example, a first page of 20 groups sets offset to 20.
        loadingBar.setVisibility(View.GONE);
        if (list == null) {
            onHasMoreGroups(false);
            emptyState.setVisibility(View.VISIBLE);
            return;
        } else if (list.size() > 0) {
            onHasMoreGroups(true);
            groups.addAll(list);
            adapterGroups.updateAdapter(list);
            recycler.setVisibility(View.VISIBLE);
            emptyState.setVisibility(View.GONE);
            offset = list.size();
        } else {
            onHasMoreGroups(false);
            emptyState.setVisibility(View.VISIBLE);
        }

        // Sets the footer state: finish the load-more spinner while pages remain, otherwise turn
        // load-more off.
        if (adapterGroups != null) {
            if (hasMore) {
                adapterGroups.onLoadMoreComplete();
            } else
                adapterGroups.disableLoadMore();
        }

    }

    @Override
    public void onMoreGroupsReceived(ArrayList<S_Group> more) {

        // A null page only stops paging; the list and offset are left as they are.
        if (more == null) {
            onHasMoreGroups(false);
            return;
        }

        if (adapterGroups != null) {
            // Only an empty page ends paging. For example, offset 20 plus a page of 15 gives 35
            // with hasMore still true, and a later page of 0 disables load-more.
            onHasMoreGroups(more.size() != 0);
            offset += more.size();
            groups.addAll(more);
            adapterGroups.onLoadMoreComplete();
            adapterGroups.updateAdapter(groups);
            if (!hasMore) {
                adapterGroups.disableLoadMore();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A fresh Handler on each resume, before bindListeners, so the search runnable has a
        // handler to post to.
        threadHandler = new Handler();
        bindListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops any search that is still waiting to run.
        threadHandler.removeCallbacksAndMessages(null);
    }

    private void bindListeners() {
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Each edit cancels the pending search, so only the last edit within the timeout
                // leads to a fetch.
                threadHandler.removeCallbacksAndMessages(null);

                // Only an empty box or more than three characters starts a search. For example,
                // "ab" does nothing, "abcd" searches 2 s later, and clearing the box reloads
                // without a term.
                if (s.length() > 3 || s.length() == 0) {
                    currentSearchTerm = s.toString().trim();

                    threadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Offset is reset and the list cleared before the fetch, so the first
                            // page replaces the old results.
                            offset = 0;
                            clearList();
                            getGroups();
                        }
                    }, KEY_STROKE_TIME_OUT);
                }
            }
        });
    }

    /**
     * Empties the shared list and turns load-more back on, which a previous end of paging
     * disabled.
     */
    private void clearList() {
        groups.clear();
        adapterGroups.updateAdapter(groups);
        adapterGroups.enableLoadMore();
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws the filter chips, then fetches from the current offset with the category, search
     * term and selected filters.
     */
    private void getGroups() {
        renderFilterSortingView();
        emptyState.setVisibility(View.GONE);
        new Network_Groups.GetGroups(getActivity(), this, academyId, offset, getCategoryId(), currentSearchTerm, sPreSetValues.getSelectedFilters()).execute();
    }

    @Override
    public void onCategorySelected(S_CategoryBlock categoryBlock, S_LibraryCategory category, int categoryPosition) {
        super.onCategorySelected(categoryBlock, category, categoryPosition);

        selectCategory = category;
        setupFilterSorting();
        offset = 0;
        clearList();
        getGroups();
    }

    /**
     * Builds a new horizontal chip adapter on each call; with no chips both the row and its
     * container are hidden.
     */
    private void renderFilterSortingView() {
        if (selectedFiltersItems != null && !selectedFiltersItems.isEmpty()) {
            filtersRecycler.setVisibility(View.VISIBLE);
            filterSortContainer.setVisibility(View.VISIBLE);
            selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            filtersRecycler.setNestedScrollingEnabled(false);
            filtersRecycler.setLayoutManager(linearLayoutManager);
            filtersRecycler.setAdapter(selectedFiltersAdapter);
            selectedFiltersAdapter.setData(selectedFiltersItems);

        } else {
            filtersRecycler.setVisibility(View.GONE);
            filterSortContainer.setVisibility(View.GONE);
        }

    }
    @Override
    public void onResult(S_PreSetValues preSetValues, ArrayList<S_Filters> filters) {
        sPreSetValues = preSetValues;
        sortToggle.setSelected(true);
        offset = 0;
        setupFilterSorting();

        clearList();
        getGroups();
    }
    /**
     * Makes the chip list from the selected filters matched against the filter definitions, then
     * puts the category chip at index 0.
     */
    private void setupFilterSorting() {
        selectedFiltersItems = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), filteringSortingList);
        //add category
        if (selectCategory != null && Utils.sanitizeString(selectCategory.getName()) != null && !(selectCategory.getId() == 0)) {
            S_FiltersOptions selectedCategory = new S_FiltersOptions();
            selectedCategory.setName(selectCategory.getName());
            selectedFiltersItems.add(0, selectedCategory);
        }
    }

    @Override
    public void onInitViewResult(String json) {
        S_InitView initView = S_InitView.fromJSONGeneral(json);
        if (initView != null) {
            sortToggle.setClickable(true);
            filteringSortingList = initView.getFilters();
            sPreSetValues = initView.getValues() != null ? initView.getValues() : new S_PreSetValues();
            // Opening "my groups" forces type_id to "1", the same value leftGroupReceiver checks
            // before removing a group the user left.
            if (showMyGroups) {
                sPreSetValues.getSelectedFilters().remove("type_id");
                sPreSetValues.getSelectedFilters().put("type_id", "1");
            }
            setupFilterSorting();
            offset = 0;
            getGroups();
        } else {
            Utils.showErrorCrouton(getActivity());
            sPreSetValues = new S_PreSetValues();
            sortToggle.setClickable(false);
            loadingBar.setVisibility(View.GONE);
            emptyState.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(SEARCH, currentSearchTerm);
        outState.putInt(OFFSET, offset);
        outState.putSerializable(FILTERING_SORTING_LIST, filteringSortingList);
        outState.putSerializable(PRE_SET_VALUES, sPreSetValues);
        super.onSaveInstanceState(outState);
    }

    /**
     * Removes only the first group with a matching id; the list is hidden behind the empty state
     * once it is empty.
     */
    private void removeGroup(int groupId) {
        boolean groupFound = false;

        for (int i = 0; i < groups.size(); i++) {
            if (groupId == groups.get(i).getGroupData().getGroupId()) {
                groups.remove(i);
                groupFound = true;
                break;
            }
        }

        if (groupFound) {
            adapterGroups.updateAdapter(groups);

            if (groups.size() == 0) {
                recycler.setVisibility(View.GONE);
                emptyState.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same removal as removeGroup, with the adapter refreshed inside the loop right after the
     * first match.
     */
    private void deleteGroup(int groupId) {

        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getGroupData().getGroupId() == groupId) {
                groups.remove(i);
                adapterGroups.updateAdapter(groups);

                if (groups.size() == 0) {
                    emptyState.setVisibility(View.VISIBLE);
                    recycler.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

}
