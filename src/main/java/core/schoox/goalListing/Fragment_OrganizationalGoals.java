/*
 * Shows a searchable, sortable and filterable list of organizational goals that loads one page at
 * a time. When the view is created it sends an init request, and onInitViewResult turns the reply
 * into the preset query values and sort options, then asks for the first page. onGoalsListResult
 * either fills the adapter's list or adds to it. Search text, the sort dialog, a category pick and
 * the organization filter screen all change sPreSetValuesGoals and reload from offset zero, while
 * scrolling near the end asks for the next offset. Local broadcasts from other screens either
 * update one goal in place or reload the list, and the query state is kept across recreation in
 * the saved instance state.
 */
package core.schoox.goalListing;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.BaseBundle;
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

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import core.schoox.goalCard.Activity_GoalCard;
import core.schoox.organize_filters.Activity_OrganizeFilters;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.recyclerView.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class Fragment_OrganizationalGoals extends SchooxFragment implements Fragment_Categories.SideCategoriesListener, Network_Goals.OnResultListener, Dialog_SortingFilteringGeneral.ActionListener, Adapter_GoalsItem.ActionListener   {

    private Context   context;

    /**
     * Debounce window in milliseconds. A search runs only once this much time has passed since the
     * last keystroke that qualifies for a search.
     */
    private static final int KEYBOARD_SEARCH_DELAY = 1000;
    private static final String FILTERING_SORTING_LIST="filteringSortingList";
    private static final String PRE_SET_VALUES="preSetValuesGoals";
    /**
     * Earliest time, in epoch milliseconds, at which a pending search may run. Each qualifying
     * keystroke moves it forward, so only the runnable posted last finds the deadline met.
     */
    private long readyToSearch;


    /**
     * Sort and filter options taken from the init reply or from the sort dialog. A fresh list
     * built from it goes to the dialog, and it is saved across recreation.
     */
    private ArrayList<S_Filters> filteringSortingList = new ArrayList<>();
    /**
     * Query state sent with every goals request: category, search key, organization ids and
     * titles, and the selected filters. It is null until onInitViewResult runs, unless it was
     * restored from saved state.
     */
    private S_PreSetValues sPreSetValuesGoals;

    private LinearLayout filterSortContainer;
    private RecyclerView filtersRecycler;
    private ImageView sortToggle;
    private ImageView filterToggle;
    private EditText searchField;
    private ArrayList<S_FiltersOptions> selectedFiltersItems;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;

    private static String CLOSED="closed";
    private RelativeLayout upperContainer;


    private RecyclerView recyclerView;

    private boolean tabletMode;
    private ProgressBar loadingBar;

    private Adapter_GoalsItem adapter;
    /**
     * Loaded goals. A first-page result replaces this list and later pages add to it. The
     * broadcast receivers walk it to change single items.
     */
    private ArrayList<S_GoalListItem>data=new ArrayList<>();

    private LinearLayout emptyStateButton;
    private TextView emptyStateText;

    /**
     * Server flag saying more pages exist. It is cleared on an empty or failed result, which stops
     * scrolling from asking for more pages.
     */
    private boolean moreGoals;

    private static final int VISIBILITY_THRESHOLD = 5; // Load more when 5 items remain

    /**
     * Runs the delayed search runnables. It is created in onCreateView right after initialize.
     */
    private Handler threadHandler;

    /**
     * Binds the views, sets texts and tints, and wires up the search debounce, the grid with its
     * paging listener, and the sort and filter buttons. The context stored here is used later for
     * colors and layout managers.
     */
    private void initialize(View view) {
        context = getContext();



        sortToggle        = view.findViewById(R.id.sorting_toggle);
        // The sort button is tinted with the current academy's skin color.
        Utils.setCustomBackgroundTint(sortToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
        filterToggle        = view.findViewById(R.id.filter_toggle);
        filterToggle.setBackground(ContextCompat.getDrawable(context, R.drawable.sorting_background_normal));

        loadingBar = view.findViewById(R.id.loading_bar);
        emptyStateButton = view.findViewById(R.id.empty_state_container);
        emptyStateText = view.findViewById(R.id.empty_state_text_view);
        emptyStateText.setText(Utils.getMobileText("No Goals to show"));
        filterSortContainer = view.findViewById(R.id.filter_sort_container);
        filtersRecycler = view.findViewById(R.id.filters_recycler);
        upperContainer = view.findViewById(R.id.upper_container);
        searchField  = view.findViewById(R.id.search);
        searchField .setHint(Utils.getMobileText("Search"));
        searchField.setTag(CLOSED);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an empty field or a text longer than three characters schedules a search.
                // Clearing the field reloads without a key, while one to three characters do
                // nothing.
                if (adapter!=null && (s.length()>3 || s.length()==0) ) {
                    readyToSearch= System.currentTimeMillis() + KEYBOARD_SEARCH_DELAY;
                    // Example: keystrokes at t=0 and t=400 set the deadline to 1000 and then 1400.
                    // The first runnable fires at 1000, sees 1000 < 1400 and does nothing; the
                    // second fires at 1400 and searches.
                    threadHandler.postDelayed(new Runnable() {
                        public void run() {
                            if(System.currentTimeMillis()>=readyToSearch) {
                                searchRequest(s.toString());
                            }
                        }
                    }, KEYBOARD_SEARCH_DELAY);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        recyclerView        = view.findViewById(R.id.list);
        // Tablet mode depends on whether the inflated layout contains a tablet_mode view, and it
        // gives the grid two columns instead of one.
        tabletMode = view.findViewById(R.id.tablet_mode)!=null;

        // Setup RecyclerView
        adapter = new Adapter_GoalsItem();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        final int spanCount = tabletMode?2:1;
        GridLayoutManager layoutManager = new GridLayoutManager(context,spanCount);
        // Normal rows take one column, but the trailing loading row takes every column, so in a
        // two-column grid it sits alone on its own line.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The loading item at the end spans the full row
                if (adapter.isLoading() && position == adapter.getItemCount() - 1) {
                    return spanCount;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // Item spacing of 6dp, with the span count matching the grid so columns line up.
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(spanCount, Utils.dp(context, 6), true);
        recyclerView.addItemDecoration(decoration);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                // Load the next page when the end of the list is near
                if (totalItemCount <= (lastVisibleItemPosition + VISIBILITY_THRESHOLD) && !adapter.isLoading() ) {
                    fetchGoals(totalItemCount);
                }
            }
        });

        if(sortToggle!=null){
            sortToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On sort clicked
                    show(Dialog_SortingFilteringGeneral.newInstance(sPreSetValuesGoals.copy(), new ArrayList<>(filteringSortingList), "", "", ""));

                }
            });
        }



        filterToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open Extended Filtering
                Intent intent = new Intent(getActivity(), Activity_OrganizeFilters.class);
                // The current four organization ids go to the filter screen so it opens with them
                // selected. Its answer arrives in requestOpenOrgFilters.
                Bundle bundle = new Bundle();
                bundle.putString("page_type", "goals_listing");
                bundle.putString("org_filter_type_id", sPreSetValuesGoals.getsType());
                bundle.putString("org_filter_above_unit_id", sPreSetValuesGoals.getsAboveUnit());
                bundle.putString("org_filter_unit_id", sPreSetValuesGoals.getsUnit());
                bundle.putString("org_filter_job_id", sPreSetValuesGoals.getsJob());
                intent.putExtras(bundle);
                requestOpenOrgFilters.launch(intent);
            }
        });

    }

    /**
     * Creates the fragment with an empty argument bundle; it reads no arguments.
     */
    public static Fragment_OrganizationalGoals newInstance() {
        Fragment_OrganizationalGoals fragment = new Fragment_OrganizationalGoals();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's own layout params are not applied
        // against the container.
        View view = inflater.inflate(R.layout.fragment_organizational_goals, null);
        initialize(view);
        // Registers five local receivers, each keyed by an action string. onDestroy unregisters
        // the same instances.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateGoalsListAfterUpdateStatus, new IntentFilter("updateGoalsListAfterUpdateStatus"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateGoalsListAfterUpdateImage, new IntentFilter("updateGoalsListAfterUpdateImage"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateGoalsListAfterDeleteGoal, new IntentFilter("updateGoalsListAfterDeleteGoal"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateGoalsListAfterArchiveGoal, new IntentFilter("updateGoalsList"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateNumberOfTasks, new IntentFilter("updateNumberOfTasks"));
        // The no-argument Handler binds to the calling thread's looper, which here is the main
        // thread.
        threadHandler=new Handler();
        // Restored values apply until the init reply comes in. A successful reply always replaces
        // sPreSetValuesGoals, and replaces filteringSortingList only when it carries filters.
        if(savedInstanceState!=null){
            filteringSortingList=(ArrayList<S_Filters>)savedInstanceState.getSerializable(FILTERING_SORTING_LIST);
            sPreSetValuesGoals=(S_PreSetValues)savedInstanceState.getSerializable(PRE_SET_VALUES);
        }
        showLoadingBar(true);
        // The reply is delivered to onInitViewResult, which then requests the first page.
        new Network_Goals.InitView("organizational-goals", this).execute(new String[]{""});


        return view;
    }

    // Region : Network - Init - Called Only on Creation
    @Override
    public void onInitViewResult(String result) {

        // A null result means the reply could not be turned into an init object, and is treated as
        // failure.
        S_InitView sInitView = S_InitView.fromJSON(result);

        if (sInitView != null) {
            // Success

            sPreSetValuesGoals = sInitView.getValues()!=null?sInitView.getValues():new S_PreSetValues();

            if (sInitView.isOrganizational()) {
                sPreSetValuesGoals.copyDefaultAcademyValues();
                // After the academy defaults are copied in, "0" in all four organization ids means
                // no organization filter, so the button is shown grey and unselected. Any other id
                // marks it active in the skin color.
                if (sPreSetValuesGoals.getsType().equalsIgnoreCase("0") && sPreSetValuesGoals.getsAboveUnit().equalsIgnoreCase("0") &&
                        sPreSetValuesGoals.getsUnit().equalsIgnoreCase("0") && sPreSetValuesGoals.getsJob().equalsIgnoreCase("0")) {
                    filterToggle.setSelected(false);
                    filterToggle.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.frame_grey)));
                } else {
                    filterToggle.setSelected(true);
                    Utils.setCustomBackgroundTint(filterToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());

                }
            }

            // The organization filter button appears only for organizational views.
            filterToggle.setVisibility(sInitView.isOrganizational() ? View.VISIBLE : View.GONE);



            if (sInitView.getFilters()!=null) {
                filteringSortingList=sInitView.getFilters();
                filterSortContainer.setVisibility(View.VISIBLE);
                // Requires sPreSetValuesGoals to be set above, since the selected-filter labels
                // are built from it.
                setSortingFieldsVisibility(sPreSetValuesGoals,sInitView.getFilters());
            }else {
                filterSortContainer.setVisibility(View.GONE);
            }
            // First page, offset 0, using the values prepared above.
            new Network_Goals.GetGoals("organizational-goals",0 , sPreSetValuesGoals, this).execute(new String[]{""});
        }  else{
            // Failure
            showLoadingBar(false);
            Utils.showErrorCrouton(getActivity());
            // On failure, fresh defaults are set so later category or search actions have an
            // object to write to. The controls are hidden and the empty state replaces the list.
            sPreSetValuesGoals= new S_PreSetValues();
            filterToggle.setVisibility( View.GONE);
            filterSortContainer.setVisibility(View.GONE);
            emptyStateButton.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);

        }


    }

    /**
     * Shows the sort button only when options exist. It then rebuilds the label row for the
     * current selections by matching the preset's selected filters against the options.
     */
    private void setSortingFieldsVisibility(S_PreSetValues preSetValues, ArrayList<S_Filters> filters) {

        if (filters != null && !filters.isEmpty()) {
            sortToggle.setVisibility(View.VISIBLE);
        } else {
            sortToggle.setVisibility(View.GONE);
        }


        selectedFiltersItems = S_Filters.getSelectedFilters(preSetValues.getSelectedFilters(), filters);
        // Dropdown titles are written only while the organization filter button is visible.
        if(filterToggle.getVisibility()==View.VISIBLE)preSetValues.setDefaultDropdownsTitles(selectedFiltersItems,filterToggle);



            if (!selectedFiltersItems.isEmpty()) {
                filtersRecycler.setVisibility(View.VISIBLE);
                // A new label adapter and layout manager are installed on each call, replacing any
                // earlier ones.
                selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                filtersRecycler.setNestedScrollingEnabled(false);
                filtersRecycler.setLayoutManager(mLayoutManager);
                filtersRecycler.setAdapter(selectedFiltersAdapter);
                selectedFiltersAdapter.setData(selectedFiltersItems);
            } else {
                filtersRecycler.setVisibility(View.GONE);
            }


    }

    // Region : Network - Get Goals
    @Override
    public void onGoalsListResult(String result, int offset) {
        // The offset tells which request this answers: 0 replaces the list, and a larger value
        // adds to it.
        S_GoalsList sGoalsList = S_GoalsList.fromJSON(result);
        showLoadingBar(false);

        // On failure, a first-page request shows the empty state. For a later page the loaded rows
        // stay, and only the loading row is removed.
        if (sGoalsList == null) {
            Utils.showErrorCrouton(getActivity());
            moreGoals=false;
            if(offset==0) {
                emptyStateButton.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            }else {
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
            }
            return;
        }
        moreGoals=sGoalsList.isMore();

        if (sGoalsList.getData()!=null && !sGoalsList.getData().isEmpty()){
            emptyStateButton.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setLoading(false);
            if (offset == 0) {
                // Example: the first page returns 20 goals; a later request at offset 20 returning
                // 20 more grows data to 40, and the adapter is handed the whole list.
                data = sGoalsList.getData();
            } else {
                data.addAll(sGoalsList.getData());
            }
            adapter.setData(data);
        }else{
            // An empty page ends paging whatever the server's flag said.
            moreGoals=false;
            if(offset==0) {
                emptyStateButton.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            }else {
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
            }
        }

    }

    // Region : Action Listeners

    // Open goal Details
    @Override
    public void onGoalSelected(S_GoalListItem item) {
        // The goal card opens with the goal id, the view type, the title and the owner's username.
        Intent intent = new Intent(getActivity(), Activity_GoalCard.class);
        Bundle bundle= new Bundle();
        bundle.putLong("goal_id",item.getId());
        bundle.putString("view_type","organizational-goals");
        bundle.putString("goal_title",item.getTitle());
        bundle.putString("user_name",item.getUser().getUsername());
        intent.putExtras(bundle);
        startActivity(intent);

    }
    @Override
    public void enhanceBlocks(List<S_CategoryBlock> categoryBlocks) {

    }
    /**
     * Categories are requested under the organizational goals type only when the academy has goals
     * pillars; otherwise an empty type is returned.
     */
    @Override
    public String getCategoriesType() {
        if(Application_Schoox.getInstance().getCurrentAcademy().hasGoalsPillars()) {
            return "organizational-goals";
        }
        return "";
    }

    // Action Listeners :
    @Override
    public void onCategorySelected(S_CategoryBlock block, S_LibraryCategory category, int apiIndex) {
        super.onCategorySelected(block, category, apiIndex);
        // A category pick is ignored until preset values exist. Otherwise it stores the category's
        // web id and reloads from page zero.
        if (sPreSetValuesGoals != null) {
            sPreSetValuesGoals.setCategory(category.getWebId());
            refreshGoals(sPreSetValuesGoals);
        }


    }
    @Override
    public void onResult(S_PreSetValues sSetValues, ArrayList<S_Filters> filters) {
        // Marks sorting as active, and adopts the dialog's filters before refreshGoals rebuilds
        // the labels from them.
        sortToggle.setSelected(true);
        filteringSortingList = filters;
       refreshGoals(sSetValues);

    }

    // Refresh Request
    private void refreshGoals(S_PreSetValues sSetValues) {
        sPreSetValuesGoals = sSetValues;
        showLoadingBar(true);
        setSortingFieldsVisibility(sPreSetValuesGoals, filteringSortingList);
        new Network_Goals.GetGoals("organizational-goals", 0, sPreSetValuesGoals, this).execute(new String[]{""});
    }

    // Fetch
    private void fetchGoals(){
        showLoadingBar(true);
        new Network_Goals.GetGoals("organizational-goals", 0, sPreSetValuesGoals, this).execute(new String[]{""});
    }

    private void fetchGoals( int offset){
        // Pages only when no page request is in flight and the server said more exist. Setting the
        // loading flag before the request makes scroll events ignored while it runs, and the
        // notify shows the loading row.
        if(!adapter.isLoading() && moreGoals) {
                adapter.setLoading(true);
                adapter.notifyDataSetChanged();
                new Network_Goals.GetGoals("organizational-goals", offset, sPreSetValuesGoals, this).execute(new String[]{""});
        }
    }


    private void searchRequest(String search) {
        if (sPreSetValuesGoals == null) {
            return;
        }
        showLoadingBar(true);
        // The key is stored in the shared query state, so later pages and reloads keep the same
        // search.
        sPreSetValuesGoals.setKey(search);
        new Network_Goals.GetGoals("organizational-goals", 0, sPreSetValuesGoals, this).execute(new String[]{""});

    }

    /**
     * The loading bar and the list are always shown in opposite states.
     */
    private void showLoadingBar(boolean show) {
        loadingBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        recyclerView.setVisibility(show? View.INVISIBLE:View.VISIBLE);
    }


    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is created. On an OK result carrying extras, the four ids and titles
     * replace the preset ones, and a missing extra becomes an empty string.
     */
    ActivityResultLauncher<Intent> requestOpenOrgFilters = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if(result.getResultCode()==Activity.RESULT_OK && result.getData()!=null && result.getData().getExtras()!=null){
            BaseBundle bundle= result.getData().getExtras();
            sPreSetValuesGoals.setsType(bundle.getString("org_filter_type_id", ""));
            sPreSetValuesGoals.setsAboveUnit(bundle.getString("org_filter_above_unit_id", ""));
            sPreSetValuesGoals.setsUnit(bundle.getString("org_filter_unit_id", ""));
            sPreSetValuesGoals.setsJob(bundle.getString("org_filter_job_id", ""));

            sPreSetValuesGoals.setTypeTitle(bundle.getString("org_filter_type_title", ""));
            sPreSetValuesGoals.setAboveTitle(bundle.getString("org_filter_above_unit_title", ""));
            sPreSetValuesGoals.setUnitTitle(bundle.getString("org_filter_unit_title", ""));
            sPreSetValuesGoals.setJobTitle(bundle.getString("org_filter_job_title", ""));

            // The same all-"0" rule as in onInitViewResult decides whether the filter button
            // appears active.
            if (sPreSetValuesGoals.getsType().equalsIgnoreCase("0") && sPreSetValuesGoals.getsUnit().equalsIgnoreCase("0") && sPreSetValuesGoals.getsAboveUnit().equalsIgnoreCase("0") && sPreSetValuesGoals.getsJob().equalsIgnoreCase("0")) {
                filterToggle.setSelected(false);
                filterToggle.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context,R.color.frame_grey)));
            } else {
                filterToggle.setSelected(true);
                Utils.setCustomBackgroundTint(filterToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());

            }

            // The labels are rebuilt and the list is reloaded from page zero with the new
            // organization ids.
            setSortingFieldsVisibility(sPreSetValuesGoals, filteringSortingList);
            fetchGoals();

        }
    });


    // Broadcasts

    private BroadcastReceiver updateGoalsListAfterUpdateStatus= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long goalId= intent.getExtras().getLong("goal_id");
            long progressChange= intent.getExtras().getLong("progress_value");
            ArrayList<S_GoalListItem> goals=data;
            if(goals!=null){
                for (S_GoalListItem item: goals) {
                    if (item.getId()==goalId) {
                        item.setProgress(progressChange);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Sets the new photo path on the first loaded goal whose id matches, then redraws the list.
     */
    private BroadcastReceiver updateGoalsListAfterUpdateImage= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long goalId= intent.getExtras().getLong("goal_id");
            String imagePath= intent.getExtras().getString("goalPhoto");
            ArrayList<S_GoalListItem> goals=data;
            if(goals!=null){
                for (S_GoalListItem item: goals) {
                    if (item.getId()==goalId) {
                        item.setPhoto(imagePath);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * A deletion reloads the first page instead of removing a row locally.
     */
    private BroadcastReceiver updateGoalsListAfterDeleteGoal= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long goalId= intent.getExtras().getLong("goal_id",0);
            fetchGoals();
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Registered for the "updateGoalsList" action, and, like a deletion, reloads the first page.
     */
    private BroadcastReceiver updateGoalsListAfterArchiveGoal= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long goalId= intent.getExtras().getLong("goal_id",0);
            fetchGoals();
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Updates the task count of the first matching goal. Both extras default to 0 when absent.
     */
    private BroadcastReceiver updateNumberOfTasks= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int numberTasks= intent.getIntExtra("numberTasks",0);
            long goalId= intent.getLongExtra("goalId",0);
            ArrayList<S_GoalListItem> goals=data;
            if(goals!=null){
                for (S_GoalListItem item: goals) {
                    if (item.getId()==goalId) {
                        item.setTasks(numberTasks);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    // Life Cycle handling
    @Override
    public void onDestroy() {
        // Unregisters the five receivers registered in onCreateView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateGoalsListAfterUpdateStatus);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateGoalsListAfterUpdateImage);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateGoalsListAfterDeleteGoal);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateGoalsListAfterArchiveGoal);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateNumberOfTasks);

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both are stored as Serializable so onCreateView can restore them after recreation.
        outState.putSerializable(FILTERING_SORTING_LIST,filteringSortingList);
        outState.putSerializable(PRE_SET_VALUES,sPreSetValuesGoals);
        super.onSaveInstanceState(outState);
    }
}
