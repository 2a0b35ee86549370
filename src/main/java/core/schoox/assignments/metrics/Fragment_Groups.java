/*
 * Shows a searchable, paged list of skill groups for the current academy, loaded from the network.
 * onCreateView builds the views and asks for the first page. Scrolling near the end asks for the
 * next page, using the current item count as the offset. Typing runs a delayed search that reloads
 * from offset zero. Every response, good or failed, goes through updateData, which replaces or
 * extends the list and switches between the list and the empty state. Choosing a group opens a
 * detail screen through the host activity's launcher and passes along the metrics selected so far.
 */
package core.schoox.assignments.metrics;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;

import org.json.JSONObject;

public class Fragment_Groups extends SchooxFragment implements Adapter_Groups.ActionListener {

    /**
     * Delay in milliseconds before a typed search runs; later keystrokes push the deadline back,
     * so only the last one in a burst fires.
     */
    private static final int KEYBOARD_SEARCH_DELAY = 1000;
    private static final int OFFSET = 0;
    /**
     * A page load starts when the last visible row is within this many rows of the end.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    private Adapter_Groups adapter;
    private RelativeLayout emptyState;
    private ArrayList<S_Group> groups;
    /**
     * Comes from the latest response and is cleared on failure or on an empty page; loadMore does
     * nothing while it is false.
     */
    private boolean hasMore;
    private RelativeLayout progressBar;
    /**
     * Deadline timestamp for the delayed search, compared against the current time in each posted
     * runnable.
     */
    private long readyToSearch;
    private RecyclerView recyclerView;
    /**
     * Kept so that later pages use the same filter as the first page.
     */
    private String searchText = "";
    private ArrayList<S_Metric> selectedMetrics = new ArrayList();
    private Handler threadHandler;

    /**
     * Both callbacks pass the same offset to updateData, so it knows whether to replace or append.
     * A failure passes null instead of a parsed response.
     */
    private void getGroups(final int offset, String search, boolean showLoadingBar) {
        showLoadingBar(showLoadingBar);
        new Network_AssignMetrics.GetGroups(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(), search, offset, new Utils_Network.NetworkResponse() {

            @Override
            public void onFail(String response) {
                Fragment_Groups.this.updateData(null, offset);
            }

            @Override
            public void onSuccess(JSONObject json) {
                Fragment_Groups.this.updateData(Response_Groups.fromJSON(json), offset);
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onWaitingFinished() {
            }
        }).execute();
    }

    private void initialize(View view) {
        this.progressBar = (RelativeLayout) view.findViewById(R.id.loading_bar);
        this.emptyState = (RelativeLayout) view.findViewById(R.id.empty_state_container);
        ((TextView) view.findViewById(R.id.empty_state_text_view)).setText(Utils.getMobileText("No skill groups to show"));
        ((TextView) view.findViewById(R.id.info_message)).setText(Utils.getMobileText("Select group of skills or a subset of skills from more groups"));
        this.adapter = new Adapter_Groups(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = layoutManager.getItemCount();
                // Example: with 20 items and the last visible position at 15, 20 <= 15 + 5, so the
                // next page is requested at offset 20.
                if (totalItemCount <= layoutManager.findLastVisibleItemPosition() + VISIBILITY_THRESHOLD && !Fragment_Groups.this.adapter.isLoading()) {
                    Fragment_Groups.this.loadMore(totalItemCount);
                }
            }
        });
        // Created here, during view creation, so the delayed search runnables run on that thread's
        // looper.
        this.threadHandler = new Handler();
        EditText search = (EditText) view.findViewById(R.id.search);
        search.setHint(Utils.getMobileText("Search"));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Only an empty field or more than three characters triggers a search; one to
                // three characters are ignored. Clearing the field reloads the unfiltered list.
                if (Fragment_Groups.this.adapter != null && (s.length() > 3 || s.length() == 0)) {
                    Fragment_Groups.this.readyToSearch = System.currentTimeMillis() + KEYBOARD_SEARCH_DELAY;
                    Fragment_Groups.this.threadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Example: keys at 0 ms and 500 ms set deadlines of 1000 and 1500. The
                            // first runnable runs at about 1000, finds the time before 1500 and
                            // skips, and the second one searches.
                            if (System.currentTimeMillis() >= Fragment_Groups.this.readyToSearch) {
                                Fragment_Groups.this.searchText = s.toString();
                                Fragment_Groups.this.searchRequest(Fragment_Groups.this.searchText);
                            }
                        }
                    }, KEYBOARD_SEARCH_DELAY);
                }
            }
        });
    }

    /**
     * Marking the adapter as loading before the request keeps further scroll events from starting
     * duplicate requests. Paging shows the adapter's own loading state, not the full-screen bar.
     */
    private void loadMore(int offset) {
        if (!this.adapter.isLoading() && this.hasMore) {
            this.adapter.setLoading(true);
            this.adapter.notifyDataSetChanged();
            getGroups(offset, this.searchText, false);
        }
    }

    public static Fragment_Groups newInstance() {
        Fragment_Groups fragmentGroups = new Fragment_Groups();
        fragmentGroups.setArguments(new Bundle());
        return fragmentGroups;
    }

    /**
     * A new search always starts at offset zero, so updateData replaces the list instead of
     * appending to it.
     */
    private void searchRequest(String keywords) {
        getGroups(0, keywords, true);
    }

    private void showLoadingBar(boolean showLoadingBar) {
        int i = View.VISIBLE;
        if (!showLoadingBar) {
            i = View.GONE;
        }
        this.progressBar.setVisibility(i);
    }

    private void updateData(Response_Groups response, int offset) {
        showLoadingBar(false);
        if (response == null) {
            Utils.showErrorCrouton(getActivity());
            // A failed request or parse stops paging. Only the first page switches to the empty state.
            this.hasMore = false;
            this.adapter.setLoading(false);
            this.adapter.notifyDataSetChanged();
            if (offset == 0) {
                this.emptyState.setVisibility(View.VISIBLE);
                this.recyclerView.setVisibility(View.GONE);
                return;
            }
            return;
        }
        // Takes the server's paging flag first; an empty page overrides it to false below.
        this.hasMore = response.isHasMore();
        if (response.getGroups() == null || response.getGroups().isEmpty()) {
            this.hasMore = false;
            if (offset == 0) {
                this.emptyState.setVisibility(View.VISIBLE);
                this.recyclerView.setVisibility(View.GONE);
                return;
            }
            this.adapter.setLoading(false);
            this.adapter.notifyDataSetChanged();
            return;
        }
        this.emptyState.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);
        this.adapter.setLoading(false);
        // The first page replaces the list. Later pages append to the list held from earlier
        // loads, so an earlier page must have succeeded for a later page to append.
        if (offset == 0) {
            this.groups = response.getGroups();
        } else {
            this.groups.addAll(response.getGroups());
        }
        this.adapter.setData(this.groups);
    }

    /**
     * Redraws the current rows. The null checks make it do nothing before the view exists.
     */
    public void notifyChanges() {
        if (this.recyclerView != null && this.recyclerView.getAdapter() != null) {
            this.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grouped_metrics, null);
        initialize(rootView);
        // The first load uses whatever search text is already stored, which starts empty.
        getGroups(0, this.searchText, true);
        return rootView;
    }

    @Override
    public void onGroupSelected(S_Group group) {
        Intent intent = new Intent(getActivity(), Activity_GroupedSingleMetrics.class);
        Bundle bundle = new Bundle();
        // The group id, group name and current selection are passed as extras. The selection
        // passed is the list stored in selectedMetrics.
        bundle.putSerializable("groupId", group.getGroupId());
        bundle.putSerializable("groupName", group.getName());
        bundle.putSerializable("selectedMetrics", this.selectedMetrics);
        intent.putExtras(bundle);
        ((Activity_SelectMetrics) getActivity()).requestSelectGroupedMetrics.launch(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Stores the given list itself without copying it, so the next opened group receives this
     * list.
     */
    public void setSelectedMetrics(ArrayList<S_Metric> selectedMetrics) {
        this.selectedMetrics = selectedMetrics;
    }
}
