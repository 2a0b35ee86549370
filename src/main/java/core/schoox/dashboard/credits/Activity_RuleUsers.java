/*
 * Shows a paged, searchable list of users for one credit rule and cycle, taken from the launching
 * intent or restored state. Every load goes through getRuleUsers, which asks the shared view model
 * for a page. The view model's LiveData returns a JSON string that setData parses, either
 * replacing the list or appending to it. Text search, the sorting dialog result and scrolling near
 * the end all call getRuleUsers. Offset 0 starts a fresh list and any higher offset requests the
 * next page. The offset field remembers which kind of response is expected.
 */
package core.schoox.dashboard.credits;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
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

import java.util.ArrayList;
import java.util.HashMap;

public class Activity_RuleUsers extends SchooxActivity implements Dialog_SortingFilteringGeneral.ActionListener {

    /**
     * Number of rows before the last item at which the next page is requested while scrolling.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    /**
     * Milliseconds typing must pause before a search request is sent.
     */
    private static final int KEYBOARD_SEARCH_DELAY = 1000;
    private static String CLOSED = "closed";

    public static final String ARG_RULE_TITLE = "ruleTitle";
    public static final String ARG_RULE_ID = "ruleId";
    public static final String ARG_CYCLE = "cycle";
    public static final String ARG_FILTERS = "filters";

    private RelativeLayout upperContainer;
    private ImageView sortingToggle;
    private EditText searchField;
    private RecyclerView recyclerView;
    private Handler threadHandler;
    /**
     * Time in milliseconds after which a pending search may run; each qualifying keystroke pushes
     * it forward.
     */
    private long readyToSearch;
    private LinearLayoutManager layoutManager;
    /**
     * Server's "more results" flag from the last first-page response; scrolling fetches further
     * pages only while it is true.
     */
    private boolean loadMore = false;
    private ArrayList<S_RuleUser> users;
    private Adapter_RuleUsers adapter;
    private ViewModel_CreditsDashboard viewModel;
    private ProgressBar loadingBar;
    private LinearLayout emptyStateContainer;
    private TextView emptyStateText;
    private S_PreSetValues sPreSetValues;
    private String search = "";
    /**
     * Sort order sent to the server: "1" for ascending by name, "2" for descending.
     */
    private String order = "1";
    /**
     * Offset of the most recent request, used by setData to decide between replacing and
     * appending.
     */
    private int offset;
    private int cycle = 0;
    private long ruleId;
    private String title = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_users);
        viewModel = new ViewModelProvider(this).get(ViewModel_CreditsDashboard.class);

        // A fresh start reads the arguments from the intent; a recreation reads the same keys
        // written by onSaveInstanceState.
        if (savedInstanceState == null) {
            title = getIntent().getExtras().getString(ARG_RULE_TITLE, "");
            ruleId = getIntent().getExtras().getLong(ARG_RULE_ID, 0);
            sPreSetValues = (S_PreSetValues) getIntent().getExtras().getSerializable(ARG_FILTERS);
            cycle = getIntent().getExtras().getInt(ARG_CYCLE, 0);
        } else {
            title = savedInstanceState.getString(ARG_RULE_TITLE, "");
            ruleId = savedInstanceState.getLong(ARG_RULE_ID, 0);
            sPreSetValues = (S_PreSetValues) savedInstanceState.getSerializable(ARG_FILTERS);
            cycle = savedInstanceState.getInt(ARG_CYCLE, 0);
        }

        // Sets the preset's selected sort to ascending by name each time the screen is created,
        // including after a recreation.
        HashMap<String, String> filters = new HashMap<String, String>();
        filters.put("sort", "ASC");
        filters.put("sortBy", "name");
        sPreSetValues.setSelectedFilters(filters);

        // A null or blank response counts as a failed request: the spinners are cleared and an
        // error is shown instead of parsing.
        viewModel.getRuleUsersLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                loadingBar.setVisibility(View.GONE);
                if (Utils.sanitizeString(s) == null) {
                    Utils.showErrorCrouton(Activity_RuleUsers.this);
                    adapter.setLoading(false);
                    adapter.notifyDataSetChanged();
                    return;
                }
                setData(s);
            }
        });

        // Must run after the observer is registered, because initialize issues the first request.
        initialize();

    }

    /**
     * Builds the sort definitions passed to the sorting dialog: one "sort" filter with two "name"
     * options that share a label and differ only in ASC or DESC order.
     */
    private ArrayList<S_Filters> getFilteringSortingList() {

        ArrayList<S_Filters> filters = new ArrayList<>();

        S_Filters sortingFilter1 = new S_Filters();

        sortingFilter1.setId("sort");
        sortingFilter1.setType("sorting");

        ArrayList<S_FiltersOptions> options = new ArrayList<>();

        S_FiltersOptions sortingAsc = new S_FiltersOptions();
        sortingAsc.setId("name");
        sortingAsc.setName(Utils.getMobileText("Alphabetical"));
        sortingAsc.setOrder("ASC");

        S_FiltersOptions sortingDesc = new S_FiltersOptions();
        sortingDesc.setId("name");
        sortingDesc.setName(Utils.getMobileText("Alphabetical"));
        sortingDesc.setOrder("DESC");

        options.add(sortingAsc);
        options.add(sortingDesc);

        sortingFilter1.setOptions(options);
        filters.add(sortingFilter1);

        return filters;
    }

    /**
     * Requests the page starting at the given offset. A next-page request while no page is loading
     * adds the adapter's footer loader row. Any other call shows the full-screen progress bar and
     * hides the list and empty state until the response arrives.
     */
    private void getRuleUsers(int offset) {
        if (offset > 0 && !adapter.isLoading()) {
            adapter.setLoading(true);
            adapter.notifyDataSetChanged();
        } else {
            loadingBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyStateContainer.setVisibility(View.GONE);
        }
        this.offset = offset;
        viewModel.getRuleUsers(sPreSetValues.getsType(),
                sPreSetValues.getsAboveUnit(),
                sPreSetValues.getsUnit(),
                sPreSetValues.getsJob(),
                search,
                offset, cycle, ruleId, order);
    }

    private void initialize() {

        threadHandler = new Handler();
        initializeActionBar(title);
        addXButton();

        upperContainer = (RelativeLayout) findViewById(R.id.upper_container);
        sortingToggle = (ImageView) findViewById(R.id.sorting_toggle);
        sortingToggle.setVisibility(View.VISIBLE);
        // The dialog gets a copy of the current presets, so its edits change nothing here until
        // onResult hands back the chosen values.
        if (sortingToggle != null) {
            sortingToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show(Dialog_SortingFilteringGeneral.newInstance(
                            sPreSetValues.copy(), new ArrayList<>(getFilteringSortingList()), "", "", ""));
                }
            });
        }

        searchField = (EditText) findViewById(R.id.search);
        searchField.setHint(Utils.getMobileText("Search"));
        searchField.setTag(CLOSED);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                if (adapter == null) {
                    return;
                }
                // Search only once typing has paused for the delay
                if (s.length() > 3 || s.length() == 0) {
                    readyToSearch = System.currentTimeMillis() + KEYBOARD_SEARCH_DELAY;
                    threadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (System.currentTimeMillis() >= readyToSearch) {
                                // The search text is captured from the keystroke that scheduled
                                // this runnable, and the list restarts from offset 0.
                                search = s.toString();
                                getRuleUsers(0);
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
        adapter = new Adapter_RuleUsers();
        layoutManager = new LinearLayoutManager(Activity_RuleUsers.this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The item count is used as the next offset, since it equals the number of users
                // already loaded when no loader row is showing.
                int offset = layoutManager.getItemCount();
                // With 20 items and last visible position 15, 20 <= 15+5, so offset 20 is
                // requested if the server reported more and no page is loading.
                if (offset <= layoutManager.findLastVisibleItemPosition() + VISIBILITY_THRESHOLD) {
                    if (loadMore && !adapter.isLoading()) {
                        getRuleUsers(offset);
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);

        loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
        emptyStateContainer = (LinearLayout) findViewById(R.id.empty_state_container);
        emptyStateText = (TextView) findViewById(R.id.empty_state_text_view);

        emptyStateText.setText(Utils.getMobileText("No Team Members to show"));
        // Initial load of the first page.
        getRuleUsers(0);
    }

    /**
     * Parses a response and applies it according to the offset of the request that produced it.
     */
    private void setData(String data) {
        S_RuleUsers rules = S_RuleUsers.fromJSON(data);
        // For a first page, an unparsable response or an empty user list shows the empty state.
        // Otherwise the parsed list replaces the current one, and the "more" flag is stored for
        // scrolling.
        if (offset == 0) {
            adapter.setLoading(false);
            if (rules == null) {
                emptyStateContainer.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                return;
            }
            loadMore = rules.isMore();
            if (rules.getUsers() == null || rules.getUsers().isEmpty()) {
                emptyStateContainer.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyStateContainer.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                users = new ArrayList<>();
                users = rules.getUsers();
                adapter.setData(users);
            }
        } else {
            // For a later page, the loader row is removed. An empty or failed page leaves the list
            // as it was, and loadMore stays unchanged.
            adapter.setLoading(false);
            if (rules == null || rules.getUsers() == null || rules.getUsers().isEmpty()) {
                adapter.notifyDataSetChanged();
                return;
            }
            // Appends to the list the adapter already holds, then rebinds it.
            this.users.addAll(rules.getUsers());
            adapter.setData(this.users);
        }
    }

    @Override
    public void onResult(S_PreSetValues minPreset, ArrayList<S_Filters> sortingList) {
        sortingToggle.setSelected(true);
        Utils.setCustomBackgroundTint(sortingToggle, Application_Schoox.getInstance().
                getCurrentAcademy().getOtherSkinColor());
        if (minPreset.getSelectedFilters().containsKey("sort")) {
            order = "ASC".equalsIgnoreCase(minPreset.getSelectedFilters().get("sort")) ? "1" : "2";
        }
        this.sPreSetValues = minPreset;
        getRuleUsers(0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_RULE_TITLE, title);
        outState.putLong(ARG_RULE_ID, ruleId);
        outState.putSerializable(ARG_FILTERS, sPreSetValues);
        outState.putInt(ARG_CYCLE, cycle);
    }
}
