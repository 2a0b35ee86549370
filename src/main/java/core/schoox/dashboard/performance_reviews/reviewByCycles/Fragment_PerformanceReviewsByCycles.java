/*
 * Shows a paged, searchable and filterable list of performance review cycles for the current
 * academy, and opens the per-employee screen for a tapped cycle. Every load goes through
 * getPerformanceReviewsProfiles. Its network task reports to the callback field, and updateData
 * then either replaces the list (offset 0) or appends a page to it. Scrolling near the end calls
 * loadMore with the current item count as the next offset. Search text and dialog results restart
 * from offset 0, reusing the shared searchText and sortingFilterValues. The adapter's loading flag
 * keeps a second page request from starting while one is pending.
 */
package core.schoox.dashboard.performance_reviews.reviewByCycles;

import android.content.Intent;
import android.os.AsyncTask;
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.performance_reviews.Network_PerformanceReviews;
import core.schoox.dashboard.performance_reviews.reviewByEmployees.Activity_PerformanceReviewsByEmployees;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class Fragment_PerformanceReviewsByCycles extends SchooxFragment implements Adapter_PerformanceReviewsCycleListItem.OnReviewProfileSelectedListener, Dialog_SortingFilteringGeneral.ActionListener {
    /**
     * Delay in milliseconds between the last qualifying keystroke and the search it triggers.
     */
    private static final int KEYBOARD_SEARCH_DELAY = 1000;
    /**
     * Offset of the first page; updateData compares against it to tell a fresh load from an
     * appended page.
     */
    private static final int OFFSET = 0;
    /**
     * A new page is requested once the last visible row is within this many rows of the end.
     */
    private static final int VISIBILITY_THRESHOLD = 5;

    private static final String REVIEW_BY_CYCLES = "reviewByCycles";
    private int acadId;
    private Handler threadHandler;
    /**
     * Time in milliseconds before which a delayed search runnable must not search; each qualifying
     * keystroke pushes it forward.
     */
    private long readyToSearch;
    private Adapter_PerformanceReviewsCycleListItem adapter;
    /**
     * Rows shown by the adapter; replaced by a first-page result and extended by later pages.
     */
    private ArrayList<S_PerformanceReviewsCycleListItem> data = new ArrayList<>();
    /**
     * Profile filter options, taken from the first response that carries a non-empty list and
     * reused for every dialog after that.
     */
    private ArrayList<S_FiltersOptions> filteringItems = new ArrayList<>();
    /**
     * Current sort and filter choice; its fields and its selected-filters map hold the same four
     * values, with the map keyed by sort, sortBy, profile and current.
     */
    private S_PreSetValues sortingFilterValues;
    private String searchText = "";

    private ImageView sortToggle;
    private ProgressBar loadingBar;
    private RecyclerView recyclerView;
    private LinearLayout emptyStateView;
    /**
     * Whether the server reported another page; loadMore requests nothing while it is false.
     */
    private boolean hasMore;

    /**
     * Receives the outcome of every list request; success forwards to updateData, and failure
     * restores the views.
     */
    private Network_PerformanceReviews.CallbackGetPerformanceReviews callbackGetPerformanceReviewsProfiles = new Network_PerformanceReviews.CallbackGetPerformanceReviews<Response_PerformanceReviewsCycles, Object>() {
        @Override
        public void onSuccess(AsyncTask task, Response_PerformanceReviewsCycles object, int type) {
            // updateData reads this int as the offset of the request and treats 0 as a first page.
            updateData(object, type);
        }

        @Override
        public void onCancel(AsyncTask task) {

        }

        @Override
        public void onFail(AsyncTask task, Object object) {
            // The error notice is shown and the loading bar and loading row are cleared.
            Utils.showErrorCrouton(getActivity());
            showLoadingBar(false);
            emptyStateView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.setLoading(false);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_performance_reviews_by_cycles, null);
        // The defaults are ascending by review_start, over all cycles, with no profile. They are
        // set both as fields and as the selected-filters map because onResult rebuilds the fields
        // from the map.
        sortingFilterValues = new S_PreSetValues();
        sortingFilterValues.setCurrent("all");
        sortingFilterValues.setProfileId("");
        sortingFilterValues.setSort("ASC");
        sortingFilterValues.setSortBy("review_start");
        HashMap<String, String> presets = new HashMap<>();
        presets.put("sort", "ASC");
        presets.put("sortBy", "review_start");
        presets.put("profile", "");
        presets.put("current", "all");
        sortingFilterValues.setSelectedFilters(presets);
        // Without an attached activity, acadId stays 0 for the request below.
        if (getActivity() != null) {
            acadId = ((Application_Schoox) getActivity().getApplication())
                    .getCurrentAcademy().getAcademyID();
        }
        adapter = new Adapter_PerformanceReviewsCycleListItem();
        adapter.setAdapterType(REVIEW_BY_CYCLES);
        adapter.setListener(this);
        // Created on the thread running onCreateView, so the delayed search runnables run on that
        // thread too.
        threadHandler = new Handler();
        initViews(view);
        // The first page is requested right away; the sort toggle only gets its click listener
        // once a response arrives.
        showLoadingBar(true);
        getPerformanceReviewsProfiles(OFFSET, searchText, sortingFilterValues);

        return view;
    }

    /**
     * Applies the dialog's choice. When the selected-filters map is non-empty, its current,
     * profile, sort and sortBy entries overwrite the matching fields. The whole result then
     * becomes the new state, and the list reloads from offset 0 with the current search text. The
     * toggle is marked selected after any dialog result.
     */
    @Override
    public void onResult(S_PreSetValues result, ArrayList<S_Filters> items) {
        if (result.getSelectedFilters() != null && !result.getSelectedFilters().isEmpty()) {
            result.setCurrent(result.getSelectedFilters().get("current"));
            result.setProfileId(result.getSelectedFilters().get("profile"));
            result.setSort(result.getSelectedFilters().get("sort"));
            result.setSortBy(result.getSelectedFilters().get("sortBy"));
        }
        sortingFilterValues = result;
        sortToggle.setSelected(true);
        showLoadingBar(true);
        getPerformanceReviewsProfiles(OFFSET, searchText, sortingFilterValues);
    }

    private void initViews(View view) {
        loadingBar = view.findViewById(R.id.loading_bar);
        sortToggle = view.findViewById(R.id.sorting_toggle);
        emptyStateView = (LinearLayout) view.findViewById(R.id.empty_state_container);
        TextView emptyStateTextView = (TextView) view.findViewById(R.id.empty_state_text_view);
        emptyStateTextView.setText(Utils.getMobileText("No review cycles available"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Example: with 20 rows and row 15 as the last visible one, 20 <= 15 + 5 holds, so
                // loadMore(20) asks for the page starting at offset 20.
                if (totalItemCount <= (lastVisibleItem + VISIBILITY_THRESHOLD)
                        && !adapter.isLoading()) {
                    loadMore(totalItemCount);
                }
            }
        });

        view.findViewById(R.id.upper_container).setVisibility(View.VISIBLE);
        EditText searchEditText = (EditText) view.findViewById(R.id.search);
        searchEditText.setHint(Utils.getMobileText("Search"));
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(final CharSequence charSequence, int i, int i2, int i3) {
                // Only empty text or text longer than three characters triggers a search; lengths
                // 1 to 3 schedule nothing.
                if (adapter != null && (charSequence.length() > 3 || charSequence.length() == 0)) {
                    // Each qualifying keystroke moves the deadline, so earlier runnables find the
                    // time still before it and do nothing. Example: keystrokes at 0 ms and 400 ms
                    // set the deadline to 1400 ms. The first runnable runs at 1000 ms and skips;
                    // the second runs at 1400 ms and searches.
                    readyToSearch = System.currentTimeMillis() + KEYBOARD_SEARCH_DELAY;
                    threadHandler.postDelayed(new Runnable() {
                        public void run() {
                            if (System.currentTimeMillis() >= readyToSearch) {
                                // Stored so that later pages and dialog reloads reuse the same
                                // query.
                                searchText = charSequence.toString();
                                searchRequest(searchText);
                            }
                        }
                    }, KEYBOARD_SEARCH_DELAY);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Starts a new network task on each call; its result comes back through the callback field,
     * not as a return value.
     */
    private void getPerformanceReviewsProfiles(int offset, String searchText, S_PreSetValues sortingFilterValues) {
        new Network_PerformanceReviews.GetPerformanceReviewsProfiles(callbackGetPerformanceReviewsProfiles, acadId, sortingFilterValues, searchText, offset).execute();
    }

    /**
     * A new search always starts over at the first page.
     */
    private void searchRequest(String searchText) {
        showLoadingBar(true);
        getPerformanceReviewsProfiles(OFFSET, searchText, sortingFilterValues);
    }

    /**
     * Handles a successful task. A null response, which the parser returns when it fails, stops
     * paging, and on the first page it also shows the empty state. Otherwise hasMore comes from
     * the server and the toggle is wired to the dialog before the rows are applied.
     */
    private void updateData(Response_PerformanceReviewsCycles response, int offset) {
        // This shows both the list and the empty state; the branches below hide whichever one does
        // not apply.
        showLoadingBar(false);
        if (response == null) {
            Utils.showErrorCrouton(getActivity());
            hasMore = false;
            if (offset == OFFSET) {
                emptyStateView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            return;
        }
        hasMore = response.isHasMore();
        // Filter options are kept from the first non-empty list, so later pages do not replace
        // them.
        if (filteringItems.isEmpty()) {
            filteringItems = response.getPerformanceReviewsProfileListFilterItems();
        }
        // Rebound on every non-null response. The dialog gets a copy of the current state, so
        // nothing here changes until onResult.
        sortToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(Dialog_SortingFilteringGeneral.newInstance(sortingFilterValues.copy(), new ArrayList<S_Filters>(getFilteringSortingList(filteringItems)), "", "", ""));
            }
        });

        // An empty page ends paging. On the first page it shows the empty state; on later pages it
        // clears the loading row and hides the empty state.
        if (response.getPerformanceReviewsProfleListItems() == null || response.getPerformanceReviewsProfleListItems().isEmpty()) {
            hasMore = false;
            if (offset == OFFSET) {
                emptyStateView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyStateView.setVisibility(View.GONE);
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
            }
        } else {
            emptyStateView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setLoading(false);
            // A first page adopts the response's list object as data, while later pages append to
            // it; the adapter gets the same list either way.
            if (offset == OFFSET) {
                data = response.getPerformanceReviewsProfleListItems();
            } else {
                data.addAll(response.getPerformanceReviewsProfleListItems());
            }
            adapter.setData(data);
        }
    }

    /**
     * Shows the loading row and requests the page that starts after the rows already loaded. The
     * loading flag stays set until a non-null result or onFail clears it, which blocks repeat
     * calls from further scroll events.
     */
    private void loadMore(int totalItems) {
        if (!adapter.isLoading() && hasMore) {
            adapter.setLoading(true);
            adapter.notifyDataSetChanged();
            getPerformanceReviewsProfiles(totalItems, searchText, sortingFilterValues);
        }
    }

    /**
     * Toggles the spinner against both the list and the empty state; callers that need only one of
     * the two set it afterwards.
     */
    private void showLoadingBar(boolean show) {
        loadingBar.setVisibility(show ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        emptyStateView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds the three dialog groups, whose ids match the keys onResult reads back. The sort group
     * has two Period options on review_start, in ASC and DESC order. The profile group has the
     * server's options, and the current group has All and Current.
     */
    private ArrayList<S_Filters> getFilteringSortingList(ArrayList<S_FiltersOptions> profiles) {
        ArrayList<S_Filters> items = new ArrayList<>();
        S_Filters sorting = new S_Filters();
        sorting.setId("sort");
        ArrayList<S_FiltersOptions> sortingList = new ArrayList<>();
        S_FiltersOptions option1 = new S_FiltersOptions();
        option1.setId("review_start");
        option1.setName(Utils.getMobileText("Period"));
        option1.setOrder("ASC");
        sortingList.add(option1);
        S_FiltersOptions option2 = new S_FiltersOptions();
        option2.setId("review_start");
        option2.setName(Utils.getMobileText("Period"));
        option2.setOrder("DESC");
        sortingList.add(option2);
        sorting.setOptions(sortingList);
        items.add(sorting);
        S_Filters profile = new S_Filters();
        profile.setId("profile");
        profile.setOptions(profiles);
        items.add(profile);
        S_Filters current = new S_Filters();
        current.setId("current");
        ArrayList<S_FiltersOptions> currentList = new ArrayList<>();
        S_FiltersOptions all = new S_FiltersOptions();
        all.setId("all");
        all.setName(Utils.getMobileText("All"));
        currentList.add(all);
        S_FiltersOptions current2 = new S_FiltersOptions();
        current2.setId("current");
        current2.setName(Utils.getMobileText("Current"));
        currentList.add(current2);
        current.setOptions(currentList);
        items.add(current);
        return items;
    }

    /**
     * Opens the employee list for the tapped cycle, passing its name as the title, its id and its
     * review period.
     */
    @Override
    public void onReviewProfileSelected(S_PerformanceReviewsCycleListItem item) {
        Intent intent = new Intent(getActivity(), Activity_PerformanceReviewsByEmployees.class);
        intent.putExtra("title", item.getName());
        intent.putExtra("reviewProfileId", item.getId());
        intent.putExtra("reviewProfileCycleDate", item.getReviewPeriod());
        startActivity(intent);
    }
}
