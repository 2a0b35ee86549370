/*
 * Shows a paged, searchable and sortable list of goals for the one team member passed in through
 * the intent, with optional organizational filters and a category side drawer. onCreate asks
 * Network_Goals for the view setup. onInitViewResult builds sPreSetValuesGoals, the single query
 * state holding sort, filters, search key and category, and then requests the first page.
 * onGoalsListResult either replaces or extends data, depending on the offset it receives. Typing a
 * search, the sort dialog, the organizational filter screen, picking a category and delete or
 * archive broadcasts all change or reuse that state and reload from offset 0, while scrolling near
 * the end asks for the next page at the current item count. sPreSetValuesGoals must be set before
 * the sort dialog, the filter screen or the category handler use it.
 */
package core.schoox.goalListing;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.Utils_Home;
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
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.recyclerView.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the listener for network results, the sort/filter dialog, goal taps from the adapter
 * and the category side menu, so all of these callbacks land back in this activity.
 */
public class Activity_TeamGoals extends SchooxActivity implements Network_Goals.OnResultListener, Dialog_SortingFilteringGeneral.ActionListener,
        Adapter_GoalsItem.ActionListener, Fragment_Categories.SideCategoriesListener {

    /**
     * Milliseconds the user must stop typing before a search request is sent.
     */
    private final static int KEYBOARD_SEARCH_DELAY = 1000;
    /**
     * Deadline in epoch milliseconds; each qualifying keystroke moves it forward, so only a
     * delayed runnable that runs after the latest deadline actually searches.
     */
    private long readyToSearch;
    /**
     * Created in onCreate and used to post the delayed search runnables.
     */
    private Handler threadHandler;

    /**
     * Bundle keys under which the query state and filter definitions survive recreation.
     */
    private final static String PRE_SET_VALUES = "preSetValuesGoals";
    private final static String FILTERING_SORTING_LIST = "filteringSortingList";

    /**
     * Goals currently shown; a page fetched at offset 0 replaces this list and any later page is
     * appended to it before it is handed to the adapter.
     */
    private ArrayList<S_GoalListItem> data = new ArrayList<>();
    private Adapter_GoalsItem adapter;
    private ProgressBar loadingBar;
    private RecyclerView recyclerView;
    /**
     * moreGoals holds the server's "more" flag from the last page and gates loadMoreGoals;
     * tabletMode is true when the layout contains a tablet_mode view and gives a two-column grid.
     */
    private boolean moreGoals, tabletMode;
    private RelativeLayout upperContainer;
    private S_UserTeamsGoal user;
    /**
     * Shared query state (sort, filters, organizational ids, search key, category) sent with every
     * goals request.
     */
    private S_PreSetValues sPreSetValuesGoals;
    /**
     * Tag value put on the search field when the screen is set up.
     */
    private static String CLOSED = "closed";
    private EditText searchField;
    /**
     * Number of rows from the end at which the next page is requested. With 20 items and last
     * visible index 15, 20 <= 15 + 5, so a page at offset 20 is fetched.
     */
    private final static int VISIBILITY_THRESHOLD = 5;
    /**
     * Sort/filter definitions returned by the init view call; passed to the sort dialog and used
     * to turn selected values into label chips.
     */
    private ArrayList<S_Filters> filteringSortingList = new ArrayList<>();
    private ImageView sortToggle, filterToggle;
    private LinearLayout filterSortContainer, emptyStateButton;
    private TextView emptyStateText;
    private RecyclerView filtersRecycler;
    private RoundedImageView userImage;
    private TextView txUserName;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    /**
     * Labels of the currently applied filters, shown as chips in filtersRecycler.
     */
    private ArrayList<S_FiltersOptions> selectedFiltersItems;

    // slide menu implementation
    private DrawerLayout mDrawerLayout;
    /**
     * Inflated separately in initDrawer and added to the drawer layout in initRightMenu.
     */
    private NavigationView navigationView;
    private ImageButton rightMenuButton;
    private Fragment_Categories sideCategoriesFragment;

    /**
     * Receives the result of Activity_OrganizeFilters and copies the four ids and four titles into
     * the query state; any missing key becomes an empty string.
     */
    ActivityResultLauncher requestOpenOrgFilters = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null &&
                        result.getData().getExtras() != null) {

                    Bundle extras = result.getData().getExtras();
                    sPreSetValuesGoals.setsType(extras.getString("org_filter_type_id", ""));
                    sPreSetValuesGoals.setsAboveUnit(extras.getString("org_filter_above_unit_id", ""));
                    sPreSetValuesGoals.setsUnit(extras.getString("org_filter_unit_id", ""));
                    sPreSetValuesGoals.setsJob(extras.getString("org_filter_job_id", ""));
                    sPreSetValuesGoals.setTypeTitle(extras.getString("org_filter_type_title", ""));
                    sPreSetValuesGoals.setAboveTitle(extras.getString( "org_filter_above_unit_title", ""));
                    sPreSetValuesGoals.setUnitTitle(extras.getString("org_filter_unit_title", ""));
                    sPreSetValuesGoals.setJobTitle(extras.getString("org_filter_job_title", ""));

                    // All four ids equal to "0" means no organizational filter is applied, so the
                    // toggle goes grey and unselected; any other value, including an empty string
                    // from a missing extra, gets the academy skin tint.
                    if(sPreSetValuesGoals.getsType().equalsIgnoreCase("0") &&
                            sPreSetValuesGoals.getsUnit().equalsIgnoreCase("0") &&
                            sPreSetValuesGoals.getsAboveUnit().equalsIgnoreCase("0") &&
                            sPreSetValuesGoals.getsJob().equalsIgnoreCase("0")){
                        filterToggle.setSelected(false);
                        filterToggle.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.frame_grey)));
                    } else {
                        filterToggle.setSelected(true);
                        Utils.setCustomBackgroundTint(filterToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
                    }
                    // Refreshes the sort toggle and filter chips for the new values, then reloads
                    // from offset 0.
                    setSortingFieldsVisibility(sPreSetValuesGoals, filteringSortingList);
                    fetchGoals();
                }
            });

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait; tablets may rotate.
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_team_goals);
        initializeActionBar();

        // Registers Broadcast that will update goals list once update goal finishes
        LocalBroadcastManager.getInstance(this).registerReceiver(updateGoalsListAfterUpdateStatus, new IntentFilter("updateGoalsListAfterUpdateStatus"));
        LocalBroadcastManager.getInstance(this).registerReceiver(updateGoalsListAfterUpdateImage, new IntentFilter("updateGoalsListAfterUpdateImage"));
        LocalBroadcastManager.getInstance(this).registerReceiver(updateGoalsListAfterDeleteGoal, new IntentFilter("updateGoalsListAfterDeleteGoal"));
        // The archive receiver listens on the generic "updateGoalsList" action rather than an
        // archive-specific one.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateGoalsListAfterArchiveGoal, new IntentFilter("updateGoalsList"));
        LocalBroadcastManager.getInstance(this).registerReceiver(updateNumberOfTasks, new IntentFilter("updateNumberOfTasks"));

        // Created here, so delayed runnables run on the thread that ran onCreate, the UI thread.
        threadHandler = new Handler();

        user = new S_UserTeamsGoal();
        // On a fresh start the launching intent must carry a serialized S_UserTeamsGoal under
        // "users_team_goals". On recreation the user, filter list and query state come from the
        // saved bundle; the init view request below still runs and replaces the restored query
        // state when it returns.
        if (savedInstanceState == null) {
            user = (S_UserTeamsGoal) getIntent().getExtras().getSerializable("users_team_goals");
        } else {
            user = (S_UserTeamsGoal) savedInstanceState.getSerializable("users_team_goals");
            filteringSortingList = (ArrayList<S_Filters>) savedInstanceState.getSerializable(FILTERING_SORTING_LIST);
            sPreSetValuesGoals = (S_PreSetValues) savedInstanceState.getSerializable(PRE_SET_VALUES);
        }
        // Runs after user is set so the header can show the member's name and photo.
        initialize();

        // The drawer and category menu exist only for academies with goal pillars; otherwise
        // mDrawerLayout and rightMenuButton remain null.
        if (Application_Schoox.getInstance().getCurrentAcademy().hasGoalsPillars()) {
            initDrawer();
            initRightMenu();
        }

        // Hides the list until the first results arrive.
        showLoadingBar(true);
        // Requests view setup for this member; its answer arrives in onInitViewResult, which then
        // starts the first page fetch.
        new Network_Goals.InitView("teams-goals-member", this, String.valueOf(user.getId())).execute("");
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores exactly the three values onCreate reads back from a restored bundle.
        outState.putSerializable("users_team_goals", user);
        outState.putSerializable(FILTERING_SORTING_LIST, filteringSortingList);
        outState.putSerializable(PRE_SET_VALUES, sPreSetValuesGoals);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Unregisters every receiver registered in onCreate, so broadcasts stop touching this
        // activity's views once it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateGoalsListAfterUpdateStatus);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateGoalsListAfterUpdateImage);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateGoalsListAfterDeleteGoal);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateGoalsListAfterArchiveGoal);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateNumberOfTasks);
        super.onDestroy();
    }

    // Goals broadcasts
    private BroadcastReceiver updateGoalsListAfterUpdateStatus = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Looks up the goal by "goal_id" and sets its progress. An unknown id, or the default
            // 0, leaves every item unchanged, but the list is still redrawn.
            long goalId = intent.getExtras().getLong("goal_id", 0);
            long goalProgress = intent.getExtras().getLong("progress_value", 0);
            if (data != null) {
                for (S_GoalListItem item : data) {
                    if (item.getId() == goalId) {
                        item.setProgress(goalProgress);
                        break;
                    }
                }
                // The matching position is not tracked, so the whole list is redrawn.
                adapter.notifyDataSetChanged();
            }
        }
    };

    private BroadcastReceiver updateGoalsListAfterUpdateImage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same lookup as the progress receiver, replacing the goal's photo URL; a missing
            // extra sets it to an empty string.
            long goalId = intent.getExtras().getLong("goal_id", 0);
            String goalImage = intent.getExtras().getString("goalPhoto", "");

            if (data != null) {
                for (S_GoalListItem item : data) {
                    if (item.getId() == goalId) {
                        item.setPhoto(goalImage);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    private BroadcastReceiver updateGoalsListAfterDeleteGoal = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the first page instead of removing the item locally, which also resets
            // paging to offset 0.
            long goalId = intent.getExtras().getLong("goal_id", 0);
            fetchGoals();
            adapter.notifyDataSetChanged();
        }
    };

    private BroadcastReceiver updateGoalsListAfterArchiveGoal = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same as delete: the list is reloaded from offset 0.
            long goalId = intent.getExtras().getLong("goal_id", 0);

            fetchGoals();
            adapter.notifyDataSetChanged();
        }
    };

    private BroadcastReceiver updateNumberOfTasks = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This broadcast uses the keys "numberTasks" and "goalId", unlike the "goal_id" key
            // read by the other receivers.
            int numberTasks = intent.getIntExtra("numberTasks", 0);
            long goalId = intent.getLongExtra("goalId", 0);

            if (data != null) {
                for (S_GoalListItem item : data) {
                    if (item.getId() == goalId) {
                        item.setTasks(numberTasks);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }

        }
    };

    /**
     * Binds the views, sets up debounced search, the grid with endless scrolling, and the sort and
     * filter buttons. It must run before any network result, since the callbacks use these fields.
     */
    private void initialize() {
        userImage = findViewById(R.id.user_image);
        txUserName = findViewById(R.id.tx_user_name);
        // Shows the member's name and photo, with a placeholder image until the photo loads.
        if(user != null){
            txUserName.setText(user.getUsername());
            Picasso.get().load(user.getImageURL()).placeholder(R.drawable.no_user_image).into(userImage);
        }
        sortToggle = findViewById(R.id.sorting_toggle);
        // The sort button always carries the academy skin tint; the filter button starts with the
        // normal background until the init view result or the filter screen sets its state.
        Utils.setCustomBackgroundTint(sortToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
        filterToggle = findViewById(R.id.filter_toggle);
        filterToggle.setBackground(ContextCompat.getDrawable(this, R.drawable.sorting_background_normal));
        loadingBar = findViewById(R.id.loading_bar);
        emptyStateButton = findViewById(R.id.empty_state_container);
        emptyStateText = findViewById(R.id.empty_state_text_view);
        emptyStateText.setText(Utils.getMobileText("No Goals to show"));
        filterSortContainer = findViewById(R.id.filter_sort_container);
        filterSortContainer = findViewById(R.id.filter_sort_container);
        filtersRecycler = findViewById(R.id.filters_recycler);
        upperContainer = findViewById(R.id.upper_container);

        searchField = findViewById(R.id.search);
        searchField.setHint(Utils.getMobileText("Search"));
        searchField.setTag(CLOSED);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Searching starts only when the text is cleared or longer than three characters,
                // so one to three characters trigger nothing.
                if (adapter != null && (s.length() > 3 || s.length() == 0)) {
                    // Debounce trace: a keystroke at t=0 sets the deadline to 1000 and posts a
                    // runnable for about 1000 ms; a keystroke at t=400 moves the deadline to 1400,
                    // so the first runnable, running at about 1000, skips, and the second searches
                    // at about 1400.
                    readyToSearch = System.currentTimeMillis() + KEYBOARD_SEARCH_DELAY;
                    threadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            long t = System.currentTimeMillis();
                            if (t >= readyToSearch) {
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

        recyclerView = (RecyclerView) findViewById(R.id.list);
        // Tablet mode is detected from the inflated layout rather than from Utils.isTablet.
        tabletMode = (findViewById(R.id.tablet_mode) != null);
        adapter = new Adapter_GoalsItem();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        final int spanCount = tabletMode ? 2 : 1;
        final GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // While a page is loading, the last position is the loading row and spans all
                // columns (2 on tablets); every other row takes one column.
                return adapter.isLoading() && position == adapter.getItemCount() - 1 ? spanCount : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // 6dp spacing between cells, with edge spacing included.
        final GridSpacingItemDecoration itemOffsetDecoration = new GridSpacingItemDecoration(spanCount, Utils.dp(this, 6), true);
        recyclerView.addItemDecoration(itemOffsetDecoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int totalItemCount = layoutManager.getItemCount();
                // Fires while scrolling once the last visible row is within VISIBILITY_THRESHOLD
                // of the end and no page is loading; loadMoreGoals also checks moreGoals.
                if (totalItemCount <= (layoutManager.findLastVisibleItemPosition() + VISIBILITY_THRESHOLD) && !adapter.isLoading()) {
                    loadMoreGoals(totalItemCount);
                }
            }
        });

        if (sortToggle != null) {
            sortToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the sort/filter dialog with sPreSetValuesGoals.copy() and a new
                    // ArrayList of the filter definitions; the chosen values come back through
                    // onResult.
                    Activity_TeamGoals.this.show(Dialog_SortingFilteringGeneral.newInstance(sPreSetValuesGoals.copy(), new ArrayList<>(filteringSortingList), "", "", ""));
                }
            });
        }

        filterToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the current organizational ids to the filter screen; its answer is handled
                // by requestOpenOrgFilters.
                Intent intent = new Intent(Activity_TeamGoals.this, Activity_OrganizeFilters.class);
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
     * Reloads the first page with the current query state.
     */
    private void fetchGoals() {
        showLoadingBar(true);

        new Network_Goals.GetGoals("teams-goals-member", 0, sPreSetValuesGoals, Activity_TeamGoals.this, user.getId()).execute("");
    }

    private void initializeActionBar() {
        ImageButton leftMenuButton = (ImageButton) findViewById(R.id.home_button);
        leftMenuButton.setImageDrawable(Utils.getHomeButtonImage());
        TextView titleTextView = (TextView) findViewById(R.id.centre_title_up_text_view);
        titleTextView.setTextColor(Utils.getToolbarTitleColor());
        titleTextView.setText(Utils.getMobileText("Teams Goals"));
        titleTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        leftMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils_Home.goToHome(Activity_TeamGoals.this);
            }
        });

        // The home button is hidden when the academy is in MeInSchoox mode.
        leftMenuButton.setVisibility(Application_Schoox.getInstance().getCurrentAcademy().isMeInSchoox() ? View.GONE : View.VISIBLE);
        initializeActionBar("");
    }

    /**
     * The loading bar and the list are shown in turn, never both; INVISIBLE keeps the list's
     * layout space.
     */
    private void showLoadingBar(boolean show) {
        loadingBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        recyclerView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * The isLoading check stops duplicate page requests. Setting loading shows the footer row
     * before the request, and offset is the item count at scroll time, so the next page starts
     * where the list ends.
     */
    private void loadMoreGoals(int offset) {
        if (!adapter.isLoading() && moreGoals) {
            adapter.setLoading(true);
            adapter.notifyDataSetChanged();
            new Network_Goals.GetGoals("teams-goals-member", offset, sPreSetValuesGoals, Activity_TeamGoals.this, user.getId()).execute("");
        }
    }

    private void searchRequest(String searchTerm) {
        // Does nothing until the query state exists. The key is stored in that state, so later
        // pages, sorts and filter changes keep the search term.
        if (sPreSetValuesGoals == null) {
            return;
        }
        showLoadingBar(true);
        sPreSetValuesGoals.setKey(searchTerm);
        new Network_Goals.GetGoals("teams-goals-member", 0, sPreSetValuesGoals, Activity_TeamGoals.this, user.getId()).execute("");
    }

    /**
     * Adopts the given query state, refreshes the chips and reloads from offset 0.
     */
    private void refreshGoals(S_PreSetValues sPreSetValuesGoals) {
        this.sPreSetValuesGoals = sPreSetValuesGoals;
        showLoadingBar(true);
        setSortingFieldsVisibility(sPreSetValuesGoals, filteringSortingList);
        new Network_Goals.GetGoals("teams-goals-member", 0, this.sPreSetValuesGoals, Activity_TeamGoals.this, user.getId()).execute("");
    }

    @Override
    public void onInitViewResult(String result) {
        // A null parse result is treated as a failed init view request.
        S_InitView initView = S_InitView.fromJSON(result);
        if (initView != null) {
            // The server's preset values are used when present; otherwise defaults are used.
            sPreSetValuesGoals = (initView.getValues() != null) ? initView.getValues() : new S_PreSetValues();

            // For organizational views the academy defaults are copied into the query state, and
            // the filter button state follows the same all-"0" rule as the filter screen result.
            if(initView.isOrganizational()){
                sPreSetValuesGoals.copyDefaultAcademyValues();
                if(sPreSetValuesGoals.getsType().equalsIgnoreCase("0") &&
                        sPreSetValuesGoals.getsAboveUnit().equalsIgnoreCase("0") &&
                        sPreSetValuesGoals.getsUnit().equalsIgnoreCase("0") &&
                        sPreSetValuesGoals.getsJob().equalsIgnoreCase("0")){
                    filterToggle.setSelected(false);
                    filterToggle.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.frame_grey)));
                } else {
                    filterToggle.setSelected(true);
                    Utils.setCustomBackgroundTint(filterToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
                }
            }

            // Visibility is set before setSortingFieldsVisibility below, because that method
            // writes dropdown titles only when the filter button is visible.
            filterToggle.setVisibility(initView.isOrganizational() ? View.VISIBLE : View.GONE);

            // Without filter definitions the sort/filter bar is hidden and filteringSortingList
            // keeps its earlier value.
            if (initView.getFilters() != null) {
                filteringSortingList = initView.getFilters();
                filterSortContainer.setVisibility(View.VISIBLE);
                setSortingFieldsVisibility(sPreSetValuesGoals, initView.getFilters());
            } else {
                filterSortContainer.setVisibility(View.GONE);
            }
            // First page request; its answer arrives in onGoalsListResult with offset 0.
            new Network_Goals.GetGoals("teams-goals-member", 0, sPreSetValuesGoals, Activity_TeamGoals.this, user.getId()).execute("");
        } else {
            // On failure, an empty query state is still set so later searches and dialogs have an
            // object to work with, and the empty state is shown.
            showLoadingBar(false);
            Utils.showErrorCrouton(this);
            sPreSetValuesGoals = new S_PreSetValues();
            filterToggle.setVisibility(View.GONE);
            filterSortContainer.setVisibility(View.GONE);
            emptyStateButton.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onGoalsListResult(String result, int offset) {
        // The loading bar is hidden first, whatever the outcome.
        S_GoalsList goalsListResponse = S_GoalsList.fromJSON(result);
        showLoadingBar(false);
        if (goalsListResponse != null) {
            // The server's "more" flag drives paging, but an empty page always stops further
            // loading.
            moreGoals = goalsListResponse.isMore();
            if (goalsListResponse.getData() == null || goalsListResponse.getData().isEmpty()) {
                moreGoals = false;
                // An empty first page shows the empty state; an empty later page only removes the
                // loading footer.
                if (offset == 0) {
                    emptyStateButton.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.INVISIBLE);
                } else {
                    adapter.setLoading(false);
                    adapter.notifyDataSetChanged();
                }
            } else {
                emptyStateButton.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setLoading(false);
                // Offset 0 replaces the list and any other offset appends; an offset 20 page of 10
                // goals yields 30 items.
                if (offset == 0) {
                    data = goalsListResponse.getData();
                } else {
                    data.addAll(goalsListResponse.getData());
                }
                adapter.setData(data);
            }
        } else {
            // A response that cannot be parsed shows an error and stops paging, handled by offset
            // like an empty page.
            Utils.showErrorCrouton(this);
            moreGoals = false;
            if (offset == 0) {
                emptyStateButton.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            } else {
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onGoalSelected(S_GoalListItem goal) {
        // Opens the goal card for this member view; goal.getUser() must be non-null because the
        // goal owner's name and id are passed along.
        Intent goalIntent = new Intent(Activity_TeamGoals.this, Activity_GoalCard.class);
        Bundle extras = new Bundle();
        extras.putLong("goal_id", goal.getId());
        extras.putString("view_type", "teams-goals-member");
        extras.putString("goal_title", goal.getTitle());
        extras.putString("user_name", goal.getUser().getUsername());
        extras.putLong("user_id", goal.getUser().getId());
        goalIntent.putExtras(extras);
        startActivity(goalIntent);
    }

    @Override
    public void onResult(S_PreSetValues sPreSetValues, ArrayList<S_Filters> filteringList) {
        // Adopts both the dialog's values and its filter list, and marks the sort button selected
        // whatever was chosen.
        this.sPreSetValuesGoals = sPreSetValues;
        filteringSortingList = filteringList;

        // The sort button is marked selected on every dialog result, including one that keeps the
        // defaults.
        sortToggle.setSelected(true);
        showLoadingBar(true);
        setSortingFieldsVisibility(sPreSetValuesGoals, filteringSortingList);
        new Network_Goals.GetGoals("teams-goals-member", 0, sPreSetValuesGoals, Activity_TeamGoals.this, user.getId()).execute("");
    }

    /**
     * The sort button is hidden when there are no sort/filter definitions. The applied filters are
     * turned into chips in a horizontal list, with a fresh adapter on each call, and the list is
     * hidden when nothing is applied.
     */
    private void setSortingFieldsVisibility(S_PreSetValues sPreSetValues, ArrayList<S_Filters> sortList) {
        if (sortList == null || sortList.isEmpty()) {
            sortToggle.setVisibility(View.GONE);
        } else {
            sortToggle.setVisibility(View.VISIBLE);
        }

        selectedFiltersItems = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), sortList);
        // Dropdown titles are written onto the filter button only when it is visible, which
        // onInitViewResult decides.
        if (filterToggle.getVisibility() == View.VISIBLE) {
            sPreSetValues.setDefaultDropdownsTitles(selectedFiltersItems, filterToggle);
        }
        if (!selectedFiltersItems.isEmpty()) {
            filtersRecycler.setVisibility(View.VISIBLE);
            selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
            LinearLayoutManager lManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            filtersRecycler.setNestedScrollingEnabled(false);
            filtersRecycler.setLayoutManager(lManager);
            filtersRecycler.setAdapter(selectedFiltersAdapter);
            selectedFiltersAdapter.setData(selectedFiltersItems);
        } else {
            filtersRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the right menu button, which hides the keyboard and then toggles the end drawer. Any
     * exception from the drawer calls is logged instead of crashing.
     */
    private void initDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) getLayoutInflater().inflate(R.layout.right_navigation, null);

        // right menu button
        rightMenuButton = findViewById(R.id.right_menu);
        rightMenuButton.setVisibility(View.VISIBLE);
        rightMenuButton.setImageDrawable(Utils.getUnSelectCategoryImage());
        rightMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                try {
                    if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
                        mDrawerLayout.closeDrawer(Gravity.END);
                    } else {
                        mDrawerLayout.openDrawer(Gravity.END);
                    }
                } catch (Exception e) {
                    Utils.log(e);
                }

            }
        });
    }

    /**
     * Must run after initDrawer, since it uses mDrawerLayout and navigationView. It places the
     * category fragment in side_content_frame, adds the navigation view at index 1 as a 280dp end
     * drawer, and gives the fragment a second listener that does nothing.
     */
    private void initRightMenu() {
        sideCategoriesFragment = Fragment_Categories.newInstance();
        sideCategoriesFragment.initializeWithType("teams-goals", false, this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.side_content_frame, sideCategoriesFragment, Fragment_Categories.TAG);
        ft.commit();
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(Utils.dp(this, 280), DrawerLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.END;
        mDrawerLayout.addView(navigationView, 1, params);
        mDrawerLayout.setFitsSystemWindows(true);
        sideCategoriesFragment.setDrawerLayout(mDrawerLayout);
        sideCategoriesFragment.setSecondResultListener(new Fragment_Categories.SideCategoriesListener() {
            @Override
            public void enhanceBlocks(List<S_CategoryBlock> blocks) {}

            @Override
            public void onCategorySelected(S_CategoryBlock navigationCategory, S_LibraryCategory selectedCategory, int depth) {
            }
        });
    }

    @Override
    public void enhanceBlocks(List<S_CategoryBlock> blocks) {

    }

    @Override
    public void onCategorySelected(S_CategoryBlock navigationCategory, S_LibraryCategory selectedCategory, int depth) {
        // A category id of -2 is treated as no category and shows the unselected icon; any other
        // id shows the selected icon.
        rightMenuButton.setImageResource(selectedCategory.getId() == -2 ? R.drawable.category_phone : R.drawable.category_pressed_phone);
        rightMenuButton.setImageDrawable(selectedCategory.getId() == -2 ? Utils.getUnSelectCategoryImage() : Utils.getSelectCategoryImage());
        // Stores the category's web id in the query state and reloads from offset 0.
        sPreSetValuesGoals.setCategory(selectedCategory.getWebId());
        refreshGoals(sPreSetValuesGoals);
    }
}
