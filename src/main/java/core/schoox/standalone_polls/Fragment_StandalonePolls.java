/*
 * Shows a paged list of polls, either for one group or the standalone set, and opens a poll when
 * it is tapped. onCreate reads the ids, onCreateView finds the views, and onActivityCreated
 * requests the first page and subscribes to local poll-update broadcasts. Each response is parsed
 * off the main thread and appended to one shared list. The list then drives the adapter, the empty
 * state and whether the footer keeps asking for more pages. The adapter calls back here for both
 * load-more and row selection, and broadcast updates swap matching list items in place.
 */
package core.schoox.standalone_polls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.course_card.S_CPoll;
import core.schoox.polls.Activity_Poll;
import core.schoox.polls.S_Poll;
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;

import org.json.JSONObject;

public class Fragment_StandalonePolls extends Fragment implements LoadMoreListView.OnLoadMoreListener,
        Adapter_StandalonePolls.StandAlonePollInteractor {

    private EditText search;
    /**
     * Base endpoint; getPolls and onLoadMore add the action, ids, search text and offset as query
     * parameters.
     */
    private String URL = Utils.proxyDomain + "mobile/polls.php";
    private RecyclerView recyclerPolls;
    private ProgressBar loadingBar;
    private ArrayList<S_CPoll> standalonePolls = new ArrayList<>();
    private String searchString = "";
    private Adapter_StandalonePolls adapterStandalonePolls;
    /**
     * Paging cursor sent with each request; it is replaced by the server's returned offset after
     * every response.
     */
    private int offset = 0;
    /**
     * Stays false until a response sets it; while false, load-more requests are not sent.
     */
    private boolean hasMore;
    public static final String INTENT_UPDATE_STANDALONE_POLL = "update-standalone-poll";
    public static final String INTENT_UPDATE_GROUP_POLL = "update-group-poll";
    private int groupId;
    private int acadId;
    private Button emptyState;
    private static final String ACAD_ID = "acadId";
    private static final String GROUP_ID = "groupId";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_standalone_polls, container, false);

        search = (EditText) v.findViewById(R.id.search);
        recyclerPolls = (RecyclerView) v.findViewById(R.id.recycler_polls);
        loadingBar = (ProgressBar) v.findViewById(R.id.loading_bar);
        emptyState = (Button) v.findViewById(R.id.empty_state_button);
        emptyState.setText(Utils.getMobileText("No Polls available"));

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first page is requested before the receiver is registered, and the receiver is
        // unregistered in onDestroy.
        getPolls();

        IntentFilter filter = new IntentFilter();
        filter.addAction(INTENT_UPDATE_STANDALONE_POLL);
        filter.addAction(INTENT_UPDATE_GROUP_POLL);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // -1 marks a missing id; getPolls and onLoadMore treat a groupId of -1 as "no group"
            // and ask for standalone polls.
            acadId = getArguments().getInt(ACAD_ID, -1);
            groupId = getArguments().getInt(GROUP_ID, -1);
        }
    }

    private void getPolls() {
        // For example, groupId 5, acadId 2 and offset 0 give
        // "…mobile/polls.php?action=getGroupPolls&groupId=5&acadId=2&search=&offset=0". With
        // groupId -1 the action is getStandAlonePolls2 and no groupId parameter is sent.
        new GetPolls().execute(URL + (groupId != -1 ? "?action=getGroupPolls&groupId=" + groupId : "?action=getStandAlonePolls2") + "&acadId=" + acadId + "&search=" + searchString + "&offset=" + offset);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    /**
     * Runs the GET on a background thread and parses and applies the result on the main thread.
     */
    private class GetPolls extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            String res = Utils_Network.INSTANCE.doGetRequest(urls[0], true);
            Utils.log(res);
            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            // The spinner is hidden whatever the outcome, including the error paths below.
            loadingBar.setVisibility(View.GONE);
            try {
                // A null body is reported as an error. The list, paging state and adapter are left
                // unchanged.
                if (s == null) {
                    Utils.showErrorCrouton(getActivity());
                    return;
                }
                JSONObject json = new JSONObject(s);
                if (json.has("data")) {
                    // Items are appended, never cleared, so each page adds to earlier ones. If
                    // parsing throws partway, the items already added stay in the list.
                    for (int i = 0; i < json.optJSONArray("data").length(); i++) {
                        standalonePolls.add(S_CPoll.fromJSON(json.optJSONArray("data").optJSONObject(i)));
                    }
                }
                // Missing or non-true "hasMore" means no further pages.
                hasMore = json.has("hasMore") && json.optBoolean("hasMore", false);
                // A missing sqlOffset, or a value of -1, resets the cursor to 0. For example,
                // sqlOffset 20 makes the next request use offset=20.
                offset = json.has("sqlOffset") && json.optInt("sqlOffset") != -1 ? json.optInt("sqlOffset") : 0;

                // Clears the footer's in-progress state. The check skips this call on the first
                // response, when the adapter does not exist yet.
                if (adapterStandalonePolls != null)
                    adapterStandalonePolls.onLoadMoreComplete();

                fillAdapter();

            } catch (Exception e) {
                Utils.log(e);
                Utils.showErrorCrouton(getActivity());
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    private void fillAdapter() {
        // The adapter and layout manager are created once, on the first response. Later pages and
        // updates only notify the existing adapter of changes.
        if (recyclerPolls.getAdapter() == null) {
            recyclerPolls.setHasFixedSize(true);
            RecyclerView.LayoutManager lManager = new LinearLayoutManager(getActivity());
            recyclerPolls.setLayoutManager(lManager);
            adapterStandalonePolls = new Adapter_StandalonePolls(recyclerPolls, standalonePolls, getActivity(), this, this);
            recyclerPolls.setAdapter(adapterStandalonePolls);
        } else {
            adapterStandalonePolls.notifyDataSetChanged();
        }

        // With no items at all, the empty-state button replaces the list. The list is made
        // INVISIBLE rather than GONE, so it keeps its space in the layout.
        if (standalonePolls == null || standalonePolls.isEmpty()) {
            emptyState.setVisibility(View.VISIBLE);
            recyclerPolls.setVisibility(View.INVISIBLE);
        } else {
            emptyState.setVisibility(View.INVISIBLE);
            recyclerPolls.setVisibility(View.VISIBLE);
        }

        // Runs after the adapter exists, so the footer stops offering more pages once the server
        // reports none.
        if (!hasMore)
            adapterStandalonePolls.disableLoadMore();
    }

    /**
     * Handles both update actions the same way: the serialized poll under "pollStatus" replaces
     * the list item with the same id.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            S_CPoll updatedPoll = (S_CPoll) intent.getSerializableExtra("pollStatus");
            for (int i = 0; i < standalonePolls.size(); i++) {
                // Only the first matching id is replaced. A poll not in the list is ignored, but
                // the adapter is still notified.
                if (updatedPoll.getId() == standalonePolls.get(i).getId()) {
                    standalonePolls.set(i, updatedPoll);
                    break;
                }
            }
            adapterStandalonePolls.notifyDataSetChanged();
        }
    };

    @Override
    public void onLoadMore() {
        // Builds the same URL as getPolls, so the next page uses the offset saved from the last
        // response.
        if (hasMore)
            new GetPolls().execute(URL + (groupId != -1 ? "?action=getGroupPolls&groupId=" + groupId : "?action=getStandAlonePolls2") + "&acadId=" + acadId + "&search=" + searchString + "&offset=" + offset);
        else
            adapterStandalonePolls.disableLoadMore();
    }

    @Override
    public void onStandAlonePollSelected(S_CPoll poll) {
        // A poll opens if it can be taken or its results can be shown; otherwise only a message
        // appears.
        if (poll.isCanTakePoll() || poll.isShowStats())
            goToPoll(poll);
        else
            Utils.showCrouton(getActivity(), Utils.getMobileText("This poll is not available"));
    }

    /**
     * Copies the list item's fields into the poll screen's own model and marks the launch as
     * standalone.
     */
    private void goToPoll(S_CPoll poll) {
        S_Poll s_poll = new S_Poll();
        s_poll.setTitle(poll.getTitle());
        s_poll.setPollId(poll.getId());
        s_poll.setDescription(poll.getDescription());
        s_poll.setQuestionsNum(poll.getQuestionsNum());
        s_poll.setCompleted(poll.isCompleted());
        s_poll.setShowStats(poll.isShowStats());
        s_poll.setCanTakePoll(poll.isCanTakePoll());
        Intent intent = new Intent(getActivity(), Activity_Poll.class);
        intent.putExtra("poll", s_poll);
        intent.putExtra("isStandalone", true);
        (getActivity()).startActivity(intent);
    }

    /**
     * Writes the arguments under the same keys onCreate reads.
     */
    public static Fragment_StandalonePolls newInstance(int acadId, int groupId) {
        Fragment_StandalonePolls fragment = new Fragment_StandalonePolls();
        Bundle args = new Bundle();
        args.putInt(ACAD_ID, acadId);
        args.putInt(GROUP_ID, groupId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Saves the ids under the argument keys. onCreate takes its ids from the arguments only.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ACAD_ID, acadId);
        outState.putInt(GROUP_ID, groupId);
    }
}
