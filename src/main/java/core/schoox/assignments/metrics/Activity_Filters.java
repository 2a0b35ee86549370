/*
 * Shows a searchable, paged list of filter options of one kind, types or categories, and returns
 * the option the user taps to the caller. The kind comes from the launch extras and decides which
 * request fills the list: GetFilters or GetDropdowns. Both responses go through setFiltersData,
 * which either replaces the list or appends a further page. Scrolling near the end and typing a
 * search call the same loaders and share searchText, moreLink, previousLink and loadMore. Tapping
 * an option with a different id finishes with RESULT_OK and that option.
 */
package core.schoox.assignments.metrics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;

import org.json.JSONObject;

public class Activity_Filters extends SchooxActivity  implements Adapter_Filters.ActionListener{

    /**
     * Its value equals Activity_FiltersSelection.FILTER_TYPE_TYPE, so the switch cases labelled
     * FILTER_TYPE below are the branches taken for a type request.
     */
    public static final String FILTER_TYPE = "filterType";
    public static final String SELECTED_FILTER = "selectedFilter";
    public static final String FILTERS_LIST = "filtersList";

    private RecyclerView recyclerView;
    private Adapter_Filters adapter;

    private ArrayList<S_Filter> filtersList;

    /**
     * True when the last response reported further pages; only setFiltersData sets it.
     */
    private boolean loadMore = false;
    private String searchText = "";
    /**
     * moreLink is the next-page link from the last response. previousLink is the last link already
     * requested by scrolling, so the same page is not fetched twice.
     */
    private String typeFilter, moreLink, previousLink;
    public static final int KEYBOARD_SEARCH_DELAY = 1000;
    /**
     * Earliest time in milliseconds at which a pending search may run; each qualifying keystroke
     * pushes it forward.
     */
    private long readyToSearch;
    private Handler threadHandler;
    private EditText searchField;
    private S_Filter selectedFilter;
    /**
     * The next page is fetched once the last visible row is within this many rows of the end.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    private TextView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metrics_filters);

        if (savedInstanceState == null) {
            // A first launch reads the kind and the current choice from the intent extras, which
            // must be present.
            typeFilter = getIntent().getExtras().getString(FILTER_TYPE);
            selectedFilter = (S_Filter) getIntent().getExtras().getSerializable(SELECTED_FILTER);
        } else {
            // When restored, a missing kind becomes an empty string, which matches no case below,
            // so nothing is loaded.
            typeFilter = savedInstanceState.getString(FILTER_TYPE, "");
            selectedFilter = (S_Filter) savedInstanceState.getSerializable(SELECTED_FILTER);
        }

        initializeActionBar(Utils.getMobileText("Filters"));
        addXButton();
        adapter = new Adapter_Filters(this);

        title = (TextView) findViewById(R.id.tx_title);
        // The first page is requested before the RecyclerView is set up; the adapter is attached
        // only when the response reaches setFiltersData.
        switch (typeFilter) {
            case FILTER_TYPE:
                title.setText(Utils.getMobileText("Choose Type"));
                getTypesData();
                break;
            case Activity_FiltersSelection.FILTER_TYPE_CATEGORY:
                title.setText(Utils.getMobileText("Choose Category"));
                getCategoriesData();
                break;
            default:
                break;
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.isLoading()) {
                    adapter.getItemCount();
                }
                // Single column: every item takes one span
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Example: with 20 items and row 15 as the last visible one, 20 <= 15 + 5, so the
                // next page is requested.
                if (layoutManager.getItemCount() <= (layoutManager.findLastVisibleItemPosition() + VISIBILITY_THRESHOLD)) {
                    // Needs a further page, a usable link and a link not already requested.
                    // previousLink is updated before the call, so repeated scroll events do not
                    // send the same request.
                    if (loadMore && Utils.sanitizeString(moreLink) != null && !moreLink.equals(previousLink)) {
                        previousLink = moreLink;
                        switch (typeFilter) {
                            case FILTER_TYPE:
                                getTypesData();
                                break;
                            case Activity_FiltersSelection.FILTER_TYPE_CATEGORY:
                                getCategoriesData();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });

        threadHandler = new Handler();

        searchField = (EditText) findViewById(R.id.search);
        searchField.setHint(Utils.getMobileText("Search"));
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Searches only for more than three characters or an empty field; one to three
                // characters schedule nothing and leave the current list shown.
                if (s.length() > 3 || s.length() == 0) {
                    readyToSearch = System.currentTimeMillis() + KEYBOARD_SEARCH_DELAY;
                    // Each qualifying keystroke posts its own delayed run, and only a run whose
                    // time has reached the latest readyToSearch searches. Example: keystrokes at 0
                    // and 400 ms set readyToSearch to 1400, so the run at 1000 skips and the run
                    // at 1400 searches.
                    threadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (System.currentTimeMillis() >= readyToSearch) {
                                searchText = s.toString();
                                // Clearing the next-page link makes the request start again from
                                // the first page for the new text.
                                moreLink = "";
                                switch (typeFilter) {
                                    case FILTER_TYPE:
                                        getTypesData();
                                        break;
                                    case Activity_FiltersSelection.FILTER_TYPE_CATEGORY:
                                        getCategoriesData();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }, KEYBOARD_SEARCH_DELAY);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void getCategoriesData() {
        // Requests categories for the current academy, filtered by searchText and starting at
        // moreLink.
        new Network_AssignMetrics.GetDropdowns(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(), searchText, moreLink, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                adapter.setLoading(true);
            }

            @Override
            public void onSuccess(JSONObject result) {
                setFiltersData(result);
                // loadMore was just set from this response, so the loading row stays shown while
                // further pages exist.
                if (!loadMore)
                    adapter.setLoading(false);
            }

            @Override
            public void onFail(String error) {
                // Clears the loading state and redraws, so the loading row goes away before the
                // error message appears.
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
                Utils.showErrorCrouton(Activity_Filters.this);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();
    }

    private void getTypesData() {
        // Requests types for the current academy, with the same search text and page link as the
        // category request.
        new Network_AssignMetrics.GetFilters(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(), searchText, moreLink, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                adapter.setLoading(true);
            }

            @Override
            public void onSuccess(JSONObject result) {
                setFiltersData(result);
                if (!loadMore)
                    adapter.setLoading(false);
            }

            @Override
            public void onFail(String error) {
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
                Utils.showErrorCrouton(Activity_Filters.this);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();
    }

    private void setFiltersData(JSONObject result) {
        if (result != null) {
            // Parses the response for the current kind; a null result or a failed parse shows the
            // generic error.
            S_Filters data = S_Filters.fromJSON(result, typeFilter);
            if (data != null) {
                // Passes the current choice so the adapter can mark it.
                adapter.setSelectedItem(selectedFilter);
                // Appends only for a follow-up page of an unfiltered list. With search text, or on
                // a first page, the branch below replaces the list.
                if (loadMore && Utils.sanitizeString(moreLink) != null && adapter.getItems() != null && searchText.isEmpty()) {
                    switch (typeFilter) {
                        case FILTER_TYPE:
                            // The first entry of each follow-up page is skipped; the rest are
                            // added to the accumulated list, and the next link is kept.
                            filtersList.addAll(data.getTypes().subList(1, data.getTypes().size()));
                            moreLink = data.getMoreTypesLink();
                            break;
                        case Activity_FiltersSelection.FILTER_TYPE_CATEGORY:
                            filtersList.addAll(data.getCategories().subList(1, data.getCategories().size()));
                            moreLink = data.getMoreCategoriesLink();
                            break;
                        default:
                            break;
                    }
                    adapter.addItems(filtersList);
                } else {
                    switch (typeFilter) {
                        case FILTER_TYPE:
                            // A first page or a search result replaces the list and takes the
                            // next-page link from this response.
                            filtersList = data.getTypes();
                            moreLink = data.getMoreTypesLink();
                            break;
                        case Activity_FiltersSelection.FILTER_TYPE_CATEGORY:
                            filtersList = data.getCategories();
                            moreLink = data.getMoreCategoriesLink();
                            break;
                        default:
                            break;
                    }
                    adapter.setItems(filtersList);
                    // Setting the adapter here also attaches it the first time, since onCreate
                    // does not.
                    recyclerView.setAdapter(adapter);
                }
                // Read after the branch so that the next response knows whether it is a follow-up
                // page.
                loadMore = data.getLoadMore();
            } else {
                Utils.showErrorCrouton(this);
            }
        } else {
            Utils.showErrorCrouton(this);
        }
    }

    @Override
    public void onFilterSelected(S_Filter filter) {
        // Tapping the option already chosen, compared by id, does nothing and keeps the list open.
        if (selectedFilter.getId() != filter.getId()) {
            Intent returnIntent = new Intent();
            Bundle bundle = new Bundle();
            // The kind is sent back so the caller knows which choice to update.
            bundle.putString(FILTER_TYPE, typeFilter);
            bundle.putSerializable(SELECTED_FILTER, filter);
            returnIntent.putExtras(bundle);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saves the kind and the current choice, which onCreate reads back on restore.
        bundle.putString(FILTER_TYPE, typeFilter);
        bundle.putSerializable(SELECTED_FILTER, selectedFilter);
        bundle.putSerializable(FILTERS_LIST, filtersList);
    }
}
