/*
 * Base page of a search screen. It restores a State (search term, result items and fixed ids) from
 * the saved bundle or the fragment arguments, shows the items in a grid RecyclerView, and calls
 * fetch with the current item count as the list is scrolled near its end. Subclasses supply init,
 * fetch, the visibility threshold, the empty state and item clicks, and the base calls them.
 * onCreateView must build the views and adapter before onViewCreated runs init, because init uses
 * them. search normalizes the term and calls fetch(0), reset clears the term and items, and
 * onSaveInstanceState writes State back so both survive recreation.
 */
package core.schoox.globalSearch;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_FirebaseAnalytics;
import core.schoox.utils.recyclerView.GridSpacingItemDecoration;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class Fragment_GlobalSearchPage extends SchooxFragment {

    /*Constants*/
    public static final int TYPE_COURSES = 0;
    public static final int TYPE_CURRICULA = 1;
    public static final int TYPE_EVENTS = 2;
    public static final int TYPE_LIBRARY = 4;

    public static final String STATE = "state";
    /**
     * Subclasses compare the stored term's length with this. That term is measured after search
     * turns spaces into '+', so "a b" becomes "a+b" with length 3 and passes.
     */
    protected static final int MINIMUM_SEARCH_CHARS = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * These views and the adapter are assigned in onCreateView. The state field is shared with
     * subclasses, which replace its items list.
     */
    protected RecyclerView recyclerView;
    protected Adapter_GlobalSearchPage adapter;
    protected ProgressBar loadingBar;
    protected Button emptyStateButton;
    protected State state;

    /*Lifecycle methods*/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_global_search_page, null);


        // After recreation the saved State wins, so the earlier term and items come back instead
        // of the ones in the arguments.
        if (savedInstanceState != null) {
            state = (State) savedInstanceState.getSerializable(STATE);
        } else {
            // On first creation the arguments must carry STATE, as the subclasses' newInstance
            // methods set it; otherwise there is no State to read.
            state = (State) getArguments().getSerializable(STATE);
        }



        loadingBar = v.findViewById(R.id.loading_bar);
        emptyStateButton = v.findViewById(R.id.empty_state_button);
        emptyStateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty-state button retries from the first page.
                fetch(0);
            }
        });

        recyclerView = v.findViewById(R.id.recycler_view);
        adapter = new Adapter_GlobalSearchPage();
        recyclerView.setAdapter(adapter);
        adapter.setListener(new Adapter_GlobalSearchPage.ActionListener() {
            @Override
            public void onItemClicked(S_GlobalSearchResultItem item) {
                onItemSelected(item);
            }
        });

        final Context context = getContext();
        // A layout variant that contains a tablet_mode view gets two columns; otherwise there is
        // one.
        int spanCount = v.findViewById(R.id.tablet_mode) == null ? 1 : 2;
        final GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        // The loading row at the end spans the whole width
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // While the adapter is loading, the last position takes every column. For example,
                // with spanCount 2 and 11 positions, position 10 spans 2 and the others span 1.
                return adapter.isLoading() && position == (adapter.getItemCount() - 1) ? spanCount : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        final GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(spanCount, Utils.dp(context, 1), true);
        recyclerView.addItemDecoration(decoration);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int itemsCount = layoutManager.getItemCount();

                // Asks for more once the last visible position plus the threshold reaches the item
                // count. For example, with 20 items, last visible 15 and threshold 5, 20 <= 20
                // holds, so fetch(20) runs.
                if (itemsCount <= (layoutManager.findLastVisibleItemPosition() + getVisibilityThreshold())) {
                    fetch(itemsCount);
                }
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init(view);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Stores the term and loaded items so onCreateView can restore them after recreation.
        savedInstanceState.putSerializable(STATE, state);
    }

    /*Pagination methods*/

    protected int getVisibilityThreshold() {
        // With 0 here, more is fetched only once the last item is visible. Subclasses return
        // larger values to start earlier.
        return 0;
    }

    /**
     * Does nothing here. skip is the number of items already shown, and 0 means a new first page.
     */
    protected void fetch(final int skip) {
    }

    public void initialFetch() {
        // Runs only when nothing is loaded yet, so a page restored with items does not reload. The
        // first page is requested after a 300 ms delay.
        if (state.items.isEmpty()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetch(0);
                }
            }, 300);
        }
    }

    /*Init methods*/

    protected void init(View view) {
    }

    /*UI methods*/

    protected void showEmptyState() {
    }

    /*Search*/

    public void reset() {
        // Clears both the term and the list and hands the new empty list to the adapter, so later
        // appends go to the list the adapter shows.
        state.searchTerm = "";
        state.items = new ArrayList<>();
        adapter.setData(state.items);

        showEmptyState();
    }

    public void search(String query) {
        query = query.concat("");
        // Trims the ends and turns each space into '+'. For example, "  java basics " becomes
        // "java+basics" and "a  b" becomes "a++b".
        query = query.trim().replace(" ", "+");

        state.searchTerm = query;

        fetch(0);
    }

    protected void onItemSelected(S_GlobalSearchResultItem item) {
    }

    /*Data models*/
    public static class State implements Serializable {
        /**
         * These four are fixed for the page's life, and the subclasses send userId and academyId
         * with each request.
         */
        public final @Type int type;
        public final int academyId;
        public final long userId;
        public final long groupId;

        /**
         * The term and items are the mutable part. Subclasses replace items with a new list when a
         * first page starts.
         */
        public String searchTerm = "";
        public List<S_GlobalSearchResultItem> items = new ArrayList<>();

        public State(@Type int type, int academyId, long userId, long groupId) {
            this.type = type;
            this.academyId = academyId;
            this.userId = userId;
            this.groupId = groupId;
        }
    }

    /*Analytics*/
    protected void sendSearchEvent(String searchTerm, int resultsCount) {
        // Sends the term with the number of results just delivered.
        final Bundle event = new Bundle();
        event.putString("search_term", searchTerm);
        event.putInt("search_result_count", resultsCount);

        Utils_FirebaseAnalytics.sendFirebaseEvent("search", event);
    }

    /**
     * index is the clicked item's position in the current list.
     */
    protected void sendSearchResultClickEvent(String searchTerm, int index) {
        final Bundle event = new Bundle();
        event.putString("search_term", searchTerm);
        event.putInt("search_result_position", index);

        Utils_FirebaseAnalytics.sendFirebaseEvent("search_result_click", event);
    }
}
