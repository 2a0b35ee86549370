/*
 * Shows the user's goals in a paged grid, with text search, a sort/filter dialog and an
 * organizational filter screen. onCreateView builds the views, registers local broadcast receivers
 * and asks Network_Goals.InitView for the "my-goals" setup. onInitViewResult stores the preset
 * values and filter list, styles the toggles and requests page 0 through Network_Goals.GetGoals.
 * onGoalsListResult then replaces or extends the list depending on the offset. sPreSetValuesGoals
 * is the shared state carried into every request (sort, filters, search key, category,
 * organizational IDs). Search, category picks and later pages therefore depend on the init
 * response having set it first.
 */
package core.schoox.goalListing;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import androidx.activity.result.ActivityResult;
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

/**
 * Acts as the listener for the side category panel, for network results, for the sorting dialog's
 * result and for taps on goal items, so every change of criteria flows back into a GetGoals
 * request.
 */
public class Fragment_MyGoals extends SchooxFragment implements Fragment_Categories.SideCategoriesListener, Network_Goals.OnResultListener, Dialog_SortingFilteringGeneral.ActionListener, Adapter_GoalsItem.ActionListener {
    /**
     * Milliseconds a typed query must stay unchanged before a search request is sent.
     */
    private static final int KEYBOARD_SEARCH_DELAY = 1000;
    private static String CLOSED = "closed";
    /**
     * How many items from the end of the list the last visible position may be before the next
     * page is requested.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    /**
     * The list the adapter shows: replaced by an offset-0 page, extended by later pages and edited
     * in place by the broadcast receivers.
     */
    private ArrayList<S_GoalListItem> data = new ArrayList<>();
    private RecyclerView recyclerView;
    private Adapter_GoalsItem adapter;
    private ProgressBar loadingBar;
    /**
     * moreGoals comes from the last page's isMore flag and gates paging; tabletMode is true when
     * the inflated layout contains a tablet_mode view.
     */
    private boolean moreGoals, tabletMode;
    private LinearLayout filterSortContainer, emptyStateButton;
    private TextView emptyStateText;
    private Context context;
    private ImageView sortToggle, filterToggle;
    private EditText searchField;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    private RecyclerView filtersRecycler;
    private ArrayList<S_Filters> filteringSortingList = new ArrayList<>();
    private S_PreSetValues sPreSetValuesGoals;
    private ArrayList<S_FiltersOptions> selectedFiltersItems;
    /**
     * Timestamp in milliseconds before which a pending delayed search must not run; each
     * qualifying keystroke pushes it forward.
     */
    private long readyToSearch;
    private Handler threadHandler;
    private static final String PRE_SET_VALUES = "preSetValuesGoals";
    private static final String FILTERING_SORTING_LIST = "filteringSortingList";
    /**
     * Registered as a field initializer so the launcher exists before the fragment starts, as the
     * Activity Result API requires; results go to applyOrgFiltersResult.
     */
    ActivityResultLauncher<Intent> requestOpenOrgFilters = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), activityResult -> applyOrgFiltersResult(activityResult));
    private RelativeLayout upperContainer;

    public static Fragment_MyGoals newInstance() {
        Fragment_MyGoals goals = new Fragment_MyGoals();
        Bundle args = new Bundle();
        goals.setArguments(args);
        return goals;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout params declared on the layout's root are not applied.
        View v = inflater.inflate(R.layout.fragment_my_goals, null);
        initialize(v);
        // Each receiver is keyed by an action string that senders must match; the archive receiver
        // listens for "updateGoalsList". All five are unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateGoalsListAfterUpdateStatus, new IntentFilter("updateGoalsListAfterUpdateStatus"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateGoalsListAfterUpdateImage, new IntentFilter("updateGoalsListAfterUpdateImage"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateGoalsListAfterDeleteGoal, new IntentFilter("updateGoalsListAfterDeleteGoal"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateGoalsListAfterArchiveGoal, new IntentFilter("updateGoalsList"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateNumberOfTasks, new IntentFilter("updateNumberOfTasks"));

        // Posts delayed search runnables on the thread that created the view, the UI thread.
        threadHandler = new Handler();
        // The restored values are usable only until the init response arrives, because
        // onInitViewResult assigns sPreSetValuesGoals again on success and on failure.
        if (savedInstanceState != null) {
            filteringSortingList = (ArrayList<S_Filters>) savedInstanceState.getSerializable(FILTERING_SORTING_LIST);
            sPreSetValuesGoals = (S_PreSetValues) savedInstanceState.getSerializable(PRE_SET_VALUES);
        }
        // The loading bar stays up until onInitViewResult fails or the first goals page arrives.
        showLoadingBar(true);
        new Network_Goals.InitView("my-goals", this).execute("");
        return v;
    }

    @Override
    public void onDestroy() {
        // Mirrors the five registrations made in onCreateView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateGoalsListAfterUpdateStatus);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateGoalsListAfterUpdateImage);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateGoalsListAfterDeleteGoal);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateGoalsListAfterArchiveGoal);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateNumberOfTasks);
        super.onDestroy();
    }

    /**
     * Sets the new progress on the first item whose id matches, then redraws the whole list; if no
     * item matches, only the redraw happens.
     */
    private BroadcastReceiver updateGoalsListAfterUpdateStatus = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long goalId = intent.getExtras().getLong("goal_id");
            long progressValue = intent.getExtras().getLong("progress_value");
            if (data != null) {
                for (S_GoalListItem s : data) {
                    if (s.getId() == goalId) {
                        s.setProgress(progressValue);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Same lookup as the progress receiver, but replaces the matching goal's photo.
     */
    private BroadcastReceiver updateGoalsListAfterUpdateImage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long goalId = intent.getExtras().getLong("goal_id");
            String goalPhoto = intent.getExtras().getString("goalPhoto");
            if (data != null) {
                for (S_GoalListItem s : data) {
                    if (s.getId() == goalId) {
                        s.setPhoto(goalPhoto);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Reloads page 0 with the current presets instead of editing the list locally. The immediate
     * notify redraws the old data until onGoalsListResult replaces it.
     */
    private BroadcastReceiver updateGoalsListAfterDeleteGoal = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getExtras().getLong("goal_id", 0);
            fetchGoals();
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Same reload as the delete receiver, triggered by the "updateGoalsList" action.
     */
    private BroadcastReceiver updateGoalsListAfterArchiveGoal = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getExtras().getLong("goal_id", 0);
            fetchGoals();
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Missing extras default to 0, so a broadcast without goalId changes nothing unless some goal
     * has id 0.
     */
    private BroadcastReceiver updateNumberOfTasks = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int tasksTobeUpdated = intent.getIntExtra("numberTasks", 0);
            long goalId = intent.getLongExtra("goalId", 0);
            if (data != null) {
                for (S_GoalListItem s : data) {
                    if (s.getId() == goalId) {
                        s.setTasks(tasksTobeUpdated);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Binds the views, sets the texts from Utils.getMobileText and wires search debouncing, the
     * grid, endless paging and the two toggles.
     */
    private void initialize(View v) {
        context = getContext();
        sortToggle = v.findViewById(R.id.sorting_toggle);
        filterToggle = v.findViewById(R.id.filter_toggle);

        // The sort toggle takes the academy skin color; the filter toggle starts with the plain
        // background until the organizational values decide its tint.
        Utils.setCustomBackgroundTint(sortToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
        filterToggle.setBackground(ContextCompat.getDrawable(context, R.drawable.sorting_background_normal));

        loadingBar = v.findViewById(R.id.loading_bar);
        emptyStateButton = v.findViewById(R.id.empty_state_container);
        emptyStateText = v.findViewById(R.id.empty_state_text_view);
        emptyStateText.setText(Utils.getMobileText("No Goals to show"));
        filterSortContainer = v.findViewById(R.id.filter_sort_container);
        filtersRecycler = v.findViewById(R.id.filters_recycler);
        upperContainer = v.findViewById(R.id.upper_container);
        searchField = v.findViewById(R.id.search);
        searchField.setHint(Utils.getMobileText("Search"));

        searchField.setTag(CLOSED);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searches only for queries longer than 3 characters or an empty field, so 1 to 3
                // characters never trigger a request and clearing the field reloads without a key.
                if (adapter != null && (s.length() > 3 || s.length() == 0)) {
                    // Debounce example: keystrokes at t=0 and t=400 set readyToSearch to 1000,
                    // then 1400. The first runnable fires at 1000, finds 1000 < 1400 and does
                    // nothing. The second fires at 1400 and searches.
                    readyToSearch = System.currentTimeMillis() + KEYBOARD_SEARCH_DELAY;
                    threadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (System.currentTimeMillis() >= readyToSearch) searchRequest(s.toString());
                        }
                    }, KEYBOARD_SEARCH_DELAY);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        recyclerView = v.findViewById(R.id.list);
        int spanCount = 1; // 1 columns
        int spacing = 6;
        // Phone or tablet is decided by which layout resource was inflated: one column without
        // tablet_mode, two with it.
        tabletMode = v.findViewById(R.id.tablet_mode) != null;
        adapter = new Adapter_GoalsItem();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        if (tabletMode) spanCount = 2;//if tablet =2
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        int finalSpanCount = spanCount;
        // While loading, the last position is the loading row; giving it the full span puts it on
        // its own row in the two-column grid.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.isLoading() && position == (adapter.getItemCount() - 1)) {
                    return finalSpanCount;
                } else {
                    return 1;
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        boolean includeEdge = true;
        // 6 dp of spacing converted to pixels, applied at the outer edges too because includeEdge
        // is true.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, Utils.dp(context, spacing), includeEdge));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int itemCount = layoutManager.getItemCount();

                // Example: 20 items with the last visible at position 15 gives 20 <= 20, so
                // loadMoreGoals(20) asks for the page starting at offset 20.
                if (itemCount <= (layoutManager.findLastVisibleItemPosition() + VISIBILITY_THRESHOLD)) {
                    if (!adapter.isLoading()) {
                        loadMoreGoals(itemCount);
                    }
                }
            }
        });

        if (sortToggle != null)
            sortToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands the dialog a copy of the presets and a new list, so the fragment's
                    // state changes only when the dialog reports back through onResult.
                    show(Dialog_SortingFilteringGeneral.newInstance(sPreSetValuesGoals.copy(), new ArrayList<>(filteringSortingList), "", "", ""));

                }
            });
        filterToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the four current organizational IDs to the filter screen; its answer
                // arrives in applyOrgFiltersResult.
                Intent intent = new Intent(getActivity(), Activity_OrganizeFilters.class);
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
     * Applies the filter screen's choice only on RESULT_OK with extras. Missing keys become "",
     * not "0".
     */
    private void applyOrgFiltersResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() == Activity.RESULT_OK && activityResult.getData() != null
                && activityResult.getData().getExtras() != null) {
            Bundle bundle = activityResult.getData().getExtras();
            sPreSetValuesGoals.setsType(bundle.getString("org_filter_type_id", ""));
            sPreSetValuesGoals.setsAboveUnit(bundle.getString("org_filter_above_unit_id", ""));
            sPreSetValuesGoals.setsUnit(bundle.getString("org_filter_unit_id", ""));
            sPreSetValuesGoals.setsJob(bundle.getString("org_filter_job_id", ""));
            sPreSetValuesGoals.setTypeTitle(bundle.getString("org_filter_type_title", ""));
            sPreSetValuesGoals.setAboveTitle(bundle.getString("org_filter_above_unit_title", ""));
            sPreSetValuesGoals.setUnitTitle(bundle.getString("org_filter_unit_title", ""));
            sPreSetValuesGoals.setJobTitle(bundle.getString("org_filter_job_title", ""));
            // All four IDs equal to "0" means no organizational filter, so the toggle is grey and
            // unselected; any other value, including "", marks it selected with the skin color.
            if (sPreSetValuesGoals.getsType().equalsIgnoreCase("0")
                    && sPreSetValuesGoals.getsUnit().equalsIgnoreCase("0")
                    && sPreSetValuesGoals.getsAboveUnit().equalsIgnoreCase("0")
                    && sPreSetValuesGoals.getsJob().equalsIgnoreCase("0")) {
                filterToggle.setSelected(false);
                filterToggle.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.frame_grey)));
            } else {
                filterToggle.setSelected(true);
                Utils.setCustomBackgroundTint(filterToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
            }
            // Refreshes the chips for the new titles, then reloads from page 0.
            setSortingFieldsVisibility(sPreSetValuesGoals, filteringSortingList);
            fetchGoals();
        }
    }

    /**
     * Adopts the given presets, refreshes the chips and requests page 0, so onGoalsListResult
     * replaces the list.
     */
    private void refreshGoals(S_PreSetValues sPreSetValuesGoals) {
        this.sPreSetValuesGoals = sPreSetValuesGoals;
        showLoadingBar(true);
        setSortingFieldsVisibility(this.sPreSetValuesGoals, filteringSortingList);
        new Network_Goals.GetGoals("my-goals", 0, this.sPreSetValuesGoals, this).execute("");
    }

    /**
     * Requests page 0 with the current presets; offset 0 makes the result replace data.
     */
    private void fetchGoals() {
        showLoadingBar(true);
        new Network_Goals.GetGoals("my-goals", 0, sPreSetValuesGoals, this).execute("");
    }

    /**
     * Does nothing until the init response has created the presets. Storing the key in the presets
     * keeps the query for later pages and reloads.
     */
    private void searchRequest(String key) {
        if (sPreSetValuesGoals == null) {
            return;
        }
        showLoadingBar(true);
        sPreSetValuesGoals.setKey(key);
        new Network_Goals.GetGoals("my-goals", 0, sPreSetValuesGoals, this).execute("");
    }

    private void setSortingFieldsVisibility(S_PreSetValues sPreSetValuesGoals, ArrayList<S_Filters> filtersList) {
        // The sort toggle is shown only when there is a non-empty filter list to sort or filter
        // by.
        int visibility = (filtersList == null || filtersList.isEmpty()) ? View.GONE : View.VISIBLE;
        sortToggle.setVisibility(visibility);

        // Resolves the presets' selected filters against the available list to get displayable
        // options.
        selectedFiltersItems = S_Filters.getSelectedFilters(sPreSetValuesGoals.getSelectedFilters(), filtersList);
        if (filterToggle.getVisibility() == View.VISIBLE) {
            //get the names instead of IDs
            sPreSetValuesGoals.setDefaultDropdownsTitles(selectedFiltersItems, filterToggle);
        }
        // Each call builds a new horizontal chip adapter; with nothing selected the chip row is
        // hidden.
        if (!selectedFiltersItems.isEmpty()) {
            filtersRecycler.setVisibility(View.VISIBLE);
            selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            filtersRecycler.setNestedScrollingEnabled(false);
            filtersRecycler.setLayoutManager(layoutManager);
            filtersRecycler.setAdapter(selectedFiltersAdapter);
            selectedFiltersAdapter.setData(selectedFiltersItems);
            return;
        }

        filtersRecycler.setVisibility(View.GONE);
    }

    /**
     * The loading bar and the list are never visible together; INVISIBLE keeps their layout space
     * so the screen does not jump.
     */
    private void showLoadingBar(boolean b) {
        loadingBar.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        recyclerView.setVisibility(!b ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The guard blocks a second request while one page is in flight or after the server reported
     * no more goals. Setting loading makes the adapter add the full-width loading row.
     */
    private void loadMoreGoals(int offset) {
        if (!adapter.isLoading() && moreGoals) {
            adapter.setLoading(true);
            adapter.notifyDataSetChanged();
            new Network_Goals.GetGoals("my-goals", offset, sPreSetValuesGoals, Fragment_MyGoals.this).execute("");
        }
    }

    @Override
    public void onGoalsListResult(String json, int offset) {
        // A null parse is treated as a failed request.
        S_GoalsList goals = S_GoalsList.fromJSON(json);
        showLoadingBar(false);
        if (goals == null) {
            Utils.showErrorCrouton(getActivity());
            // Failure stops paging. On page 0 the empty state replaces the list; on later pages
            // only the loading row is removed and the loaded items stay.
            moreGoals = false;
            if (offset == 0) {
                emptyStateButton.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
                return;
            }
            adapter.setLoading(false);
            adapter.notifyDataSetChanged();
            return;
        }
        // An empty page is handled like a failure but without the error message.
        moreGoals = goals.isMore();
        if (goals.getData() == null || goals.getData().isEmpty()) {
            moreGoals = false;

            if (offset == 0) {
                emptyStateButton.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
                return;
            }
            adapter.setLoading(false);
            adapter.notifyDataSetChanged();
            return;
        }

        emptyStateButton.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setLoading(false);
        // Offset 0 takes the parsed list itself as data; later pages append to it.
        if (offset == 0) {
            data = goals.getData();
        } else {
            data.addAll(goals.getData());
        }
        adapter.setData(data);
    }

    /**
     * Opens the goal card for the tapped item, passing its id, title and owner's username with the
     * "my-goals" view type.
     */
    @Override
    public void onGoalSelected(S_GoalListItem item) {
        Intent intent = new Intent(getActivity(), Activity_GoalCard.class);
        Bundle bundle = new Bundle();
        bundle.putLong("goal_id", item.getId());
        bundle.putString("view_type", "my-goals");
        bundle.putString("goal_title", item.getTitle());
        bundle.putString("user_name", item.getUser().getUsername());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onInitViewResult(String json) {
        S_InitView view = S_InitView.fromJSON(json);
        if (view != null) {
            // Falls back to empty presets when the server sends none, so later code always has a
            // presets object.
            sPreSetValuesGoals = view.getValues() != null ? view.getValues() : new S_PreSetValues();
            // For organizational academies, copies the academy defaults and tints the filter
            // toggle using the same all-"0" rule as applyOrgFiltersResult.
            if (view.isOrganizational()) {
                sPreSetValuesGoals.copyDefaultAcademyValues();
                if (sPreSetValuesGoals.getsType().equalsIgnoreCase("0")
                        && sPreSetValuesGoals.getsAboveUnit().equalsIgnoreCase("0")
                        && sPreSetValuesGoals.getsUnit().equalsIgnoreCase("0")
                        && sPreSetValuesGoals.getsJob().equalsIgnoreCase("0")) {
                    filterToggle.setSelected(false);
                    filterToggle.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.frame_grey)));
                } else {
                    filterToggle.setSelected(true);
                    Utils.setCustomBackgroundTint(filterToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
                }
            }
            // Set before setSortingFieldsVisibility runs, because that method fills the dropdown
            // titles only when this toggle is visible.
            filterToggle.setVisibility(view.isOrganizational() ? View.VISIBLE : View.GONE);
            // Without filters the whole filter/sort bar is hidden and filteringSortingList keeps
            // its earlier value.
            if (view.getFilters() != null) {
                filteringSortingList = view.getFilters();
                filterSortContainer.setVisibility(View.VISIBLE);
                setSortingFieldsVisibility(sPreSetValuesGoals, view.getFilters());
            } else {
                filterSortContainer.setVisibility(View.GONE);
            }

            new Network_Goals.GetGoals("my-goals", 0, sPreSetValuesGoals, Fragment_MyGoals.this).execute("");
        } else {
            showLoadingBar(false);
            Utils.showErrorCrouton(getActivity());
            sPreSetValuesGoals = new S_PreSetValues();
            filterToggle.setVisibility(View.GONE);
            filterSortContainer.setVisibility(View.GONE);
            emptyStateButton.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResult(S_PreSetValues values, ArrayList<S_Filters> filters) {
        sPreSetValuesGoals = values;
        filteringSortingList = filters;
        sortToggle.setSelected(true);
        showLoadingBar(true);
        // The dialog's filters replace the stored filteringSortingList, so the chips follow them.
        setSortingFieldsVisibility(sPreSetValuesGoals, filteringSortingList);
        new Network_Goals.GetGoals("my-goals", 0, sPreSetValuesGoals, this).execute("");
    }

    @Override
    public void enhanceBlocks(List<S_CategoryBlock> sNavigationItems) {

    }

    @Override
    public String getCategoriesType() {
        // Categories are offered for "my-goals" only when the academy has goal pillars; otherwise
        // an empty type is returned.
        if (Application_Schoox.getInstance().getCurrentAcademy().hasGoalsPillars()) {
            return "my-goals";
        }
        return "";
    }

    @Override
    public void onCategorySelected(S_CategoryBlock parent, S_LibraryCategory child, int position) {
        super.onCategorySelected(parent, child, position);
        if (sPreSetValuesGoals != null) {
            sPreSetValuesGoals.setCategory(child.getWebId());
            refreshGoals(sPreSetValuesGoals);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(FILTERING_SORTING_LIST, filteringSortingList);
        outState.putSerializable(PRE_SET_VALUES, sPreSetValuesGoals);
        super.onSaveInstanceState(outState);
    }
}
