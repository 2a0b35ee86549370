/*
 * Lists users to pick for a new coaching session, loading them page by page through the view
 * model, with delayed text search and organizational filters chosen on a separate screen. onCreate
 * builds the preset filter values and reads the selected date, then initializeUI wires the views
 * and sends the first request. The view model's live data feeds setData, which replaces or appends
 * pages and updates offset, loadMore and serviceURL, which the scroll listener reads to request
 * the next page. Picking a user opens the session screen, and an OK result from it closes this
 * screen as well.
 */
package core.schoox.coaching.coaching_new_session;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.organize_filters.Activity_OrganizeFilters;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;
import java.util.HashMap;

public class Activity_CoachingSelectUsers extends SchooxActivity implements Adapter_CoachingUser.ActionListener {

    /**
     * Key used both for the incoming intent extra and for saved state; the value is a timestamp,
     * and 0 means none was given.
     */
    public static final String ARG_SELECTED_DATE = "selectedDate";
    private static final String PRE_SET_VALUES = "presetValues";

    /**
     * Search waits this long after the last qualifying keystroke before a request is sent.
     */
    private static final int KEYBOARD_SEARCH_DELAY = 1000;//1 second

    private LinearLayout loadingBar;
    private RecyclerView recyclerView;
    private LinearLayout emptyState;

    private Handler threadHandler;

    private EditText search;
    /**
     * Deadline pushed forward by each qualifying keystroke; a delayed search runs only if its time
     * has reached the latest deadline.
     */
    private long readyToSearch;
    private String searchedText = "";

    private ArrayList<S_CoachingUser> coachingUsers = new ArrayList<>();
    private Adapter_CoachingUser adapter;

    /**
     * Next page is requested once the last visible row is within this many rows of the end of the
     * list.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    /**
     * Paging state written by setData and by the scroll listener; serviceURL is the load-more
     * address the last response returned.
     */
    private int offset;
    private boolean loadMore;
    private String serviceURL = "";

    private long selectedTimestamp;
    private S_PreSetValues sPreSetValues;

    // Sorting Dropdowns
    private ImageView filterToggle;
    private RecyclerView filtersRecycler;
    private LinearLayout filtersContainer;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    private ArrayList<S_FiltersOptions> selectedFiltersItems;

    private ViewModel_CoachingCreateSession viewModel;

    /**
     * Launchers must be registered at field initialization, before the activity is created, so
     * they are fields rather than set up in onCreate.
     */
    ActivityResultLauncher requestOpenOrgFilters = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> onOrgFiltersResult(result));

    ActivityResultLauncher requestCreateNewSession = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> onCreateSessionResult(result));

    private void initializeUI() {
        initializeActionBar(Utils.getMobileText("New Coaching Session"));

        loadingBar = findViewById(R.id.loading_bar);
        emptyState = findViewById(R.id.empty_state_container);

        TextView emptyStateTextView = findViewById(R.id.empty_state_text_view);
        emptyStateTextView.setText(Utils.getMobileText("No data to show"));

        TextView selectedText = findViewById(R.id.tv_selected_date);
        // With no date given the label shows today, but selectedTimestamp itself stays 0 and is
        // passed on as 0 when a user is picked.
        if (selectedTimestamp != 0) {
            selectedText.setText(String.format(Utils.getMobileText("Selected: %s"), Utils_DateTime.getDateFormatted(selectedTimestamp)));
        } else {
            selectedText.setText(String.format(Utils.getMobileText("Selected: %s"), Utils_DateTime.getDateFormatted(System.currentTimeMillis())));
        }

        filterToggle = findViewById(R.id.iv_filter_toggle);
        filterToggle.setBackground(ContextCompat.getDrawable(this, R.drawable.sorting_background_normal));
        // The current org filter ids are sent along so the filter screen opens with them; the
        // chosen values come back through onOrgFiltersResult.
        filterToggle.setOnClickListener(v -> {

            Intent intent = new Intent(this, Activity_OrganizeFilters.class);

            Bundle bundle = new Bundle();
            bundle.putString("page_type", "coach");
            bundle.putString("org_filter_type_id", sPreSetValues.getsType());
            bundle.putString("org_filter_above_unit_id", sPreSetValues.getsAboveUnit());
            bundle.putString("org_filter_unit_id", sPreSetValues.getsUnit());
            bundle.putString("org_filter_job_id", sPreSetValues.getsJob());
            intent.putExtras(bundle);
            requestOpenOrgFilters.launch(intent);
        });

        filtersRecycler = findViewById(R.id.recycler_view_filters);
        filtersContainer = findViewById(R.id.ln_filters_container);

        search = findViewById(R.id.et_search);
        search.setHint(Utils.getMobileText("Search"));

        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Only lengths above 3 or exactly 0 search; typing "abc" sends nothing, and
                // clearing the field reloads the unfiltered list.
                if (s.length() > 3 || s.length() == 0) {
                    readyToSearch = System.currentTimeMillis() + KEYBOARD_SEARCH_DELAY;
                    // Example: a keystroke at t=0 sets the deadline to 1000 and one at t=400 moves
                    // it to 1400; the first runnable wakes near 1000, sees it is early and skips,
                    // and only the second sends a request.
                    threadHandler.postDelayed(() -> {
                        long currentTime = System.currentTimeMillis();
                        if (currentTime >= readyToSearch) {
                            searchedText = s.toString();
                            // An empty URL with offset 0 starts a new listing rather than
                            // continuing the current one.
                            viewModel.getUsersListing("", 0, searchedText,
                                    sPreSetValues.getSelectedFilters(),
                                    sPreSetValues.getsType(),
                                    sPreSetValues.getsAboveUnit(),
                                    sPreSetValues.getsUnit(),
                                    sPreSetValues.getsJob());
                        }
                    }, KEYBOARD_SEARCH_DELAY);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        adapter = new Adapter_CoachingUser();
        adapter.setListener(this);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView = findViewById(R.id.recycler_view_users);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Example: with 20 rows loaded and row 15 the last visible, 20 <= 15 + 5 so the
                // next page is requested; the adapter's loading flag stops repeated scroll events
                // from sending duplicate requests.
                if (loadMore && totalItemCount <= (lastVisibleItem + VISIBILITY_THRESHOLD)
                        && !adapter.isLoading()) {

                    adapter.setLoading(true);
                    // The offset of the next page is the number of rows already shown.
                    offset = totalItemCount;

                    viewModel.getUsersListing(serviceURL, offset,
                            searchedText,
                            sPreSetValues.getSelectedFilters(),
                            sPreSetValues.getsType(),
                            sPreSetValues.getsAboveUnit(),
                            sPreSetValues.getsUnit(),
                            sPreSetValues.getsJob());
                }
            }
        });

        // Observation starts before the first request so its response reaches setData.
        viewModel.coachingUsersListingLiveData.observe(this, this::setData);

        viewModel.getUsersListing("", 0, "",
                sPreSetValues.getSelectedFilters(),
                sPreSetValues.getsType(),
                sPreSetValues.getsAboveUnit(),
                sPreSetValues.getsUnit(),
                sPreSetValues.getsJob());

    }

    private void onOrgFiltersResult(ActivityResult result) {
        // A cancelled screen or an empty result leaves the current filters and list untouched.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().getExtras() != null) {

            Bundle bundle = result.getData().getExtras();
            sPreSetValues.setsType(bundle.getString("org_filter_type_id", ""));
            sPreSetValues.setsAboveUnit(bundle.getString("org_filter_above_unit_id", ""));
            sPreSetValues.setsUnit(bundle.getString("org_filter_unit_id", ""));
            sPreSetValues.setsJob(bundle.getString("org_filter_job_id", ""));

            sPreSetValues.setTypeTitle(bundle.getString("org_filter_type_title", ""));
            sPreSetValues.setAboveTitle(bundle.getString("org_filter_above_unit_title", ""));
            sPreSetValues.setUnitTitle(bundle.getString("org_filter_unit_title", ""));
            sPreSetValues.setJobTitle(bundle.getString("org_filter_job_title", ""));

            // All four ids equal to "0" means no org filter is applied, so the toggle is shown
            // unselected in grey; otherwise it takes the academy skin color.
            if (sPreSetValues.getsType().equalsIgnoreCase("0")
                && sPreSetValues.getsUnit().equalsIgnoreCase("0")
                && sPreSetValues.getsAboveUnit().equalsIgnoreCase("0")
                && sPreSetValues.getsJob().equalsIgnoreCase("0")) {
                    filterToggle.setSelected(false);
                    filterToggle.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.frame_grey)));
            } else {
                    filterToggle.setSelected(true);
                    Utils.setCustomBackgroundTint(filterToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
            }

            setSortingFieldsVisibility(sPreSetValues);

            // The stored search text is reset so the reload after a filter change starts from the
            // full list at offset 0.
            searchedText = "";
            viewModel.getUsersListing("", 0, searchedText,
                    sPreSetValues.getSelectedFilters(),
                    sPreSetValues.getsType(),
                    sPreSetValues.getsAboveUnit(),
                    sPreSetValues.getsUnit(),
                    sPreSetValues.getsJob());
        }
    }

    /**
     * A successful session creation closes this screen too, returning straight to the screen that
     * opened it.
     */
    private void onCreateSessionResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            finish();
        }
    }


    /**
     * A null response is treated as a failure: an error is shown, paging stops and the empty state
     * replaces the list.
     */
    private void setData(S_CoachingUsersResponse response) {
        if (response == null) {
            Utils.showErrorCrouton(Activity_CoachingSelectUsers.this);
            loadMore = false;
            emptyState.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            return;
        }

        // The full-screen loading bar is shown only for a first page or when no more paging is
        // expected; while paging, the adapter shows its own loading state instead.
        if (offset == 0 || !loadMore) {
            loadingBar.setVisibility(response.isLoading() ? View.VISIBLE : View.GONE);
        }

        // Responses still marked as loading only switch the loading bar; the paging state and rows
        // are updated only once loading is done.
        if (!response.isLoading()) {
            offset = response.getOffset();
            loadMore = response.isLoadMore();
            serviceURL = response.getLoadMoreURL();

            if (response.getCoachingUsers() != null && !response.getCoachingUsers().isEmpty()) {
                emptyState.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                adapter.setLoading(false);
                // Offset 0 replaces the list with the response's list, and later pages are
                // appended to it, so a new search or filter discards earlier rows.
                if (response.getOffset() == 0) {
                    coachingUsers = response.getCoachingUsers();
                } else {
                    coachingUsers.addAll(response.getCoachingUsers());
                }
                adapter.setData(coachingUsers);
            } else {
                // An empty page ends paging; on the first page it shows the empty state, and on
                // later pages it only clears the adapter's loading state.
                loadMore = false;

                if (response.getOffset() == 0) {
                    emptyState.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    adapter.setLoading(false);
                    adapter.notifyDataSetChanged();
                }
            }

            setSortingFieldsVisibility(sPreSetValues);
        }
    }

    /**
     * Rebuilds the row of selected filter labels from the preset values whenever the toggle is
     * visible, hiding the container when there is nothing to show.
     */
    private void setSortingFieldsVisibility(S_PreSetValues sPreSetValues) {
        if (filterToggle.getVisibility() == View.VISIBLE) {
            selectedFiltersItems = new ArrayList<>();
            sPreSetValues.setDefaultDropdownsTitles(selectedFiltersItems, filterToggle);

            if (!selectedFiltersItems.isEmpty()) {
                filtersContainer.setVisibility(View.VISIBLE);
                selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();

                LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(Activity_CoachingSelectUsers.this, LinearLayoutManager.HORIZONTAL, false);
                filtersRecycler.setNestedScrollingEnabled(false);
                filtersRecycler.setLayoutManager(horizontalLayoutManager);
                filtersRecycler.setAdapter(selectedFiltersAdapter);
                selectedFiltersAdapter.setData(selectedFiltersItems);
            } else {
                filtersContainer.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coaching_select_users);

        // Users without the coach role start from the academy's default dropdown values; coaches
        // start from empty preset values.
        if (!Application_Schoox.getInstance().getCurrentAcademy().isCoachRole()) {
            sPreSetValues = Application_Schoox.getInstance().getCurrentAcademy().getDefaultDropdowns();
        } else {
            sPreSetValues = new S_PreSetValues();
        }

        // Every listing request carries this fixed state filter, set before any saved values are
        // restored.
        HashMap<String, String> selectedFilters = new HashMap<>();
        selectedFilters.put("state", "3");
        sPreSetValues.setSelectedFilters(selectedFilters);
        sPreSetValues.setFilter(0);

        // After recreation the saved preset values replace the ones just built, so filters chosen
        // before rotation are kept.
        if (savedInstanceState == null) {
            selectedTimestamp = getIntent().getLongExtra(ARG_SELECTED_DATE, 0);
        } else {
            selectedTimestamp = savedInstanceState.getLong(ARG_SELECTED_DATE, 0);
            sPreSetValues = (S_PreSetValues) savedInstanceState.getSerializable(PRE_SET_VALUES);
        }

        viewModel = new ViewModelProvider(this).get(ViewModel_CoachingCreateSession.class);
        // The handler is created on the main thread here, so delayed searches run on it and may
        // touch views and the view model.
        threadHandler = new Handler();

        initializeUI();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Both the filters and the date are saved so that onCreate can restore them after
        // recreation.
        savedInstanceState.putSerializable(PRE_SET_VALUES, sPreSetValues);
        savedInstanceState.putLong(ARG_SELECTED_DATE, selectedTimestamp);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Called by the adapter when a row is tapped; the chosen user and the date are passed to the
     * session screen through requestCreateNewSession.
     */
    @Override
    public void onUserClicked(long studentId, String studentPhotoUrl, String studentName) {
        Intent intent = new Intent(Activity_CoachingSelectUsers.this, Activity_CoachingNewSession.class);
        intent.putExtra("selectedUserId", studentId);
        intent.putExtra("selectedUserImage", studentPhotoUrl);
        intent.putExtra("selectedUserName", studentName);
        intent.putExtra("selectedTimestamp", selectedTimestamp);
        requestCreateNewSession.launch(intent);
    }
}
