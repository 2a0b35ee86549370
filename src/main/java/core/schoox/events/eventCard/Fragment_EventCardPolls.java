/*
 * Loads the polls attached to one event from the polls endpoint and lists them, letting the user
 * open a poll in its own screen. getEventPolls starts a GetPolls task once the activity is
 * created. Its onPostExecute refills eventPolls from the JSON "data" array and calls fillAdapter,
 * which builds the list adapter on first use and only notifies it afterwards. Picking a poll goes
 * through onEventPollSelected to goToPoll, which launches Activity_Poll and refetches the whole
 * list when that screen returns RESULT_OK. A broadcast receiver can also swap in one updated poll
 * by id.
 */
package core.schoox.events.eventCard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.polls.Activity_Poll;
import core.schoox.polls.S_Poll;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;

public class Fragment_EventCardPolls extends SchooxFragment implements Adapter_EventPolls.EventPollInteractor {
    /**
     * Base address on the proxy domain; getEventPolls appends the query string to it.
     */
    private String URL = Utils.proxyDomain+ "mobile/polls.php";
    private RecyclerView recyclerPolls;
    private Adapter_EventPolls adapter_eventPolls;
    private ArrayList<S_Poll> eventPolls = new ArrayList<>();
    private Button emptyStateButton;
    private ProgressBar loadingBar;
    /**
     * Key used for the event id in both the arguments bundle and the saved state; EVENT_TYPE plays
     * the same role for the event type.
     */
    private static final String EVENT_ID = "event_id";
    private long eventId;
    private static final String EVENT_TYPE = "type";
    private int eventType;
    private int acadId;

    /**
     * The first call builds the vertical list with a new adapter over eventPolls, with load-more
     * turned off because all polls arrive in one response. Later calls only notify the existing
     * adapter so it redraws after eventPolls was refilled.
     */
    private void fillAdapter() {
        if (recyclerPolls.getAdapter() == null) {
            recyclerPolls.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            recyclerPolls.setLayoutManager(llm);
            adapter_eventPolls = new Adapter_EventPolls(recyclerPolls,
                    eventPolls, getActivity(), null, this);
            recyclerPolls.setAdapter(adapter_eventPolls);
            adapter_eventPolls.disableLoadMore();
        } else {
            adapter_eventPolls.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the poll list off the main thread and applies it on the main thread, where the views
     * may be touched.
     */
    private class GetPolls extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
            String response = Utils_Network.INSTANCE.doGetRequest(arg0[0], true);
            Utils.log(response);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            loadingBar.setVisibility(View.GONE);
            try {
                // A null response means the request failed; the previous list stays as it was.
                if (result == null) {
                    Utils.showErrorCrouton(getActivity());
                    return;
                }
                // The list is cleared before parsing so a reload replaces rather than appends. A
                // response without "data" leaves the list empty, which still reaches fillAdapter.
                eventPolls.clear();
                JSONObject data = new JSONObject(result);
                if (data.has("data")) {
                    for (int i = 0; i < data.optJSONArray("data").length(); i++) {
                        eventPolls.add(S_Poll.fromJSON(data.optJSONArray("data").optJSONObject(i)));
                    }
                }
                fillAdapter();
            } catch (Exception ex) {
                Utils.log(ex);
                if (adapter_eventPolls != null) {
                    adapter_eventPolls.notifyDataSetChanged();
                }
                Utils.showErrorCrouton(getActivity());
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    private void getEventPolls() {
        // Any type other than ILT_EVENT is sent as "vc". For example, eventId 42 of an ILT event
        // gives "...?action=getEventPolls&eventId=42&context=ilt&acadId=" followed by the academy
        // id.
        String type = (eventType == Activity_EventCard.ILT_EVENT) ? "ilt" : "vc";
        GetPolls getPolls = new GetPolls();
        getPolls.execute(URL + "?action=getEventPolls&eventId=" + eventId + "&context=" + type + "&acadId=" + acadId);
    }

    private void goToPoll(S_Poll poll) {
        // A poll that can neither be taken nor show statistics is not opened at all.
        if (!poll.isCanTakePoll() && !poll.isShowStats()) {
            Utils.showCrouton(getActivity(), Utils.getMobileText("This poll is not available"));
            return;
        }
        // Only the listed fields are copied into a new S_Poll, which is what Activity_Poll
        // receives under the "poll" extra.
        S_Poll temp = new S_Poll();
        temp.setTitle(poll.getTitle());
        temp.setPollId(poll.getPollId());
        temp.setDescription(poll.getDescription());
        temp.setQuestionsNum(poll.getQuestionsNum());
        temp.setCompleted(poll.isCompleted());
        temp.setShowStats(poll.isShowStats());
        temp.setCanTakePoll(poll.isCanTakePoll());
        Intent iPoll = new Intent(getActivity(), Activity_Poll.class);
        iPoll.putExtra("poll", temp);
        requestUpdatePoll.launch(iPoll);
    }

    // Reloads the polls when the poll screen reports a change
    ActivityResultLauncher requestUpdatePoll = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Any other result code, such as backing out, leaves the list as it is.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    getEventPolls();
                }
            }
    );

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The first poll in the list with the same id is replaced by the received one. If none
            // matches, the list is unchanged but the adapter is still notified.
            S_Poll s_poll = (S_Poll) intent.getSerializableExtra("pollStatus");
            for (int i = 0; i < eventPolls.size(); i++) {
                if (s_poll.getPollId() == eventPolls.get(i).getPollId()) {
                    eventPolls.set(i, s_poll);
                    break;
                }
            }
            adapter_eventPolls.notifyDataSetChanged();
        }
    };

    public static Fragment_EventCardPolls newInstance(long eventId, int type) {
        Fragment_EventCardPolls fragmentEventCardPolls = new Fragment_EventCardPolls();
        Bundle bundle = new Bundle();
        bundle.putLong(EVENT_ID,eventId);
        bundle.putInt(EVENT_TYPE,type);
        fragmentEventCardPolls.setArguments(bundle);
        return fragmentEventCardPolls;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The academy id is read from the current academy at creation time and is sent with every
        // request.
        acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
        if(getArguments() != null){
            // Without an "event_id" argument the id falls back to -1.
            eventId = getArguments().getLong(EVENT_ID,-1);
            eventType = getArguments().getInt(EVENT_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_standalone_polls, container, false);
        recyclerPolls = view .findViewById(R.id.recycler_polls);
        loadingBar = view .findViewById(R.id.loading_bar);
        emptyStateButton = (Button) view .findViewById(R.id.empty_state_button);
        emptyStateButton.setText(Utils.getMobileText("No Polls to show"));
        return view;
    }

    /**
     * Loading starts here, after onCreateView, because the task's result handler uses loadingBar
     * and recyclerPolls.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getEventPolls();
    }

    @Override
    public void onEventPollSelected(S_Poll poll) {
        goToPoll(poll);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    /**
     * Writes the event id and type under the same keys used for the arguments.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EVENT_ID,eventId);
        outState.putInt(EVENT_TYPE,eventType);
    }
}
