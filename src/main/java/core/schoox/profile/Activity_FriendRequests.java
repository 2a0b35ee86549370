/*
 * Shows the user's friend requests and lets them switch between received and sent lists with a
 * spinner. GetRequests fetches both lists in one call and hands them to refresh, which keeps them
 * in friendRequests and builds a new adapter for the list that matches mode. Accepting or
 * rejecting removes the request from the local list at once, then sends the call. If the reply has
 * an error or can't be parsed, the request goes back in at its old index. mode and friendRequests
 * are saved in the state bundle, so onResume can redraw restored data without loading it again.
 */
package core.schoox.profile;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import core.schoox.R;
import core.schoox.groups.Adapter_PendingRequests;
import core.schoox.groups.S_PendingFriend;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.util.Pair;

public class Activity_FriendRequests extends SchooxActivity implements Adapter_PendingRequests.ActionListener {

    /**
     * These two strings are both the spinner labels and the only values mode takes; every check
     * compares mode with INCOMING, so anything else is treated as the sent list.
     */
    private static final String INCOMING = "Incoming";
    private static final String OUTCOMING = "Outcoming";

    private static final String MODE = "mode";

    private static final String FRIEND_REQUESTS = "friendRequests";

    /**
     * Builds adapter items in the same order as the requests. The full name goes into the first
     * name with an empty last name. An empty input list gives an empty result.
     */
    private ArrayList<S_PendingFriend> generatePendingFriends(List<S_FriendRequests.Request> requests) {
        ArrayList<S_PendingFriend> pendingFriends = new ArrayList<S_PendingFriend>();

        for (S_FriendRequests.Request request : requests) {
            S_PendingFriend pendingFriend = new S_PendingFriend();
            pendingFriend.setFirstName(request.user.fullname);
            pendingFriend.setLastName("");
            pendingFriend.setImageUrl(request.user.photo);
            pendingFriend.setUserId(request.user.id);
            pendingFriend.setTimestamp(request.timestamp);
            pendingFriend.setRequestId(request.id);
            pendingFriends.add(pendingFriend);
        }
        return pendingFriends;
    }

    private Spinner spinner;
    private RecyclerView recyclerView;
    private ProgressBar loader;
    private Button noRequests;

    private String mode;
    private Adapter_PendingRequests adapter;

    /**
     * Holds both lists. It stays null until the first load finishes or state is restored, and
     * onResume uses that null to decide whether to fetch.
     */
    private S_FriendRequests friendRequests;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait; tablets keep their orientation.
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_friend_requests);

        spinner = (Spinner) findViewById(R.id.spinner);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        loader = (ProgressBar) findViewById(R.id.loader);

        if (savedInstanceState != null) {
            parseState(savedInstanceState);
        } else {
            mode = INCOMING;
        }

        initializeActionBar(Utils.getMobileText("Friend Requests"));
        initializeSpinner();

        noRequests = (Button) findViewById(R.id.no_requests);
        noRequests.setText(Utils.getMobileText("No requests to show"));

        // Clears the academy's pending-requests flag as soon as the screen is created, before any
        // list has loaded.
        Application_Schoox.getInstance().getCurrentAcademy().setHasPendingFriendRequests(false);
    }

    @Override

    protected void onResume() {
        super.onResume();

        // Restored or already loaded data is redrawn as it is. Only a missing set triggers a
        // network load, so returning to the screen does not refetch.
        if (friendRequests != null) {
            refresh(friendRequests);
        } else {
            addTask(new GetRequests().execute());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(MODE, mode);
        // putSerializable needs S_FriendRequests to be Serializable; both lists travel with the
        // bundle, so edits made by accept or reject survive recreation.
        outState.putSerializable(FRIEND_REQUESTS, friendRequests);
        super.onSaveInstanceState(outState);
    }


    private void parseState(Bundle bundle) {
        // Falls back to INCOMING when the bundle has no saved mode.
        mode = bundle.getString(MODE, INCOMING);
        if (bundle.containsKey(FRIEND_REQUESTS)) {
            friendRequests = (S_FriendRequests) bundle.getSerializable(FRIEND_REQUESTS);
        }
    }

    private void initializeSpinner() {
        // Each pair uses the same string as key and label. Incoming is at position 0, which is why
        // the listener maps position 0 to incoming.
        spinner.setAdapter(new Adapter_SingleChoiceSpinner(this, Arrays.asList(
                new Pair<>(INCOMING, INCOMING),
                new Pair<>(OUTCOMING, OUTCOMING))));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Activity_FriendRequests.this.onSpinnerItemSelected(position == 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void onSpinnerItemSelected(boolean incoming) {
        // Until the first load finishes, only mode is updated. The load then shows that list.
        mode = incoming ? INCOMING : OUTCOMING;
        if (friendRequests == null) {
            return;
        }
        refresh(friendRequests);
    }

    /**
     * Resets visibility for a load: hides the empty-state button, shows the list and toggles only
     * the loader.
     */
    private void showLoading(boolean on) {
        noRequests.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        loader.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the data passed in and then shows either the empty-state button or a freshly built
     * adapter. A null set counts as empty. Only the list for the current mode is checked: with
     * mode Incoming, 0 received and 3 sent, the button is shown.
     */
    private void refresh(S_FriendRequests friendRequests) {
        // Animates the visibility and content changes that follow in the recycler.
        TransitionManager.beginDelayedTransition(recyclerView);
        this.friendRequests = friendRequests;

        boolean incoming = INCOMING.equals(mode);
        if (friendRequests == null || (incoming && friendRequests.received.size() == 0) || (!incoming && friendRequests.sent.size() == 0)) {
            noRequests.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }

        List<S_FriendRequests.Request> requests = incoming ? friendRequests.received : friendRequests.sent;

        // A new adapter is built on every refresh instead of updating the old one; incoming tells
        // it which list it is showing.
        adapter = new Adapter_PendingRequests(this, generatePendingFriends(requests), incoming, true);

        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        noRequests.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

    }


    @Override
    public void onAccept(S_PendingFriend friend) {
        // Accept is ignored unless the received list is shown. Reject goes ahead in either mode
        // and sends decline_cancel_request.
        if (INCOMING.equals(mode)) {
            addTask(new AcceptDeclineRequest(findRequest(friend.getRequestId()), true).execute());
        }
    }

    @Override
    public void onReject(S_PendingFriend friend) {
        addTask(new AcceptDeclineRequest(findRequest(friend.getRequestId()), false).execute());
    }

    /**
     * Looks up a request by id in the list for the current mode and returns null when no id
     * matches.
     */
    private S_FriendRequests.Request findRequest(long id) {
        List<S_FriendRequests.Request> list = INCOMING.equals(mode) ? friendRequests.received : friendRequests.sent;
        for (S_FriendRequests.Request request : list) {
            if (request.id == id) {
                return request;
            }
        }
        return null;
    }

    /**
     * Returns the position the request had before removal, or -1 from indexOf when it isn't in the
     * list, and then redraws.
     */
    private int removeRequest(S_FriendRequests.Request request) {
        List<S_FriendRequests.Request> list = INCOMING.equals(mode) ? friendRequests.received : friendRequests.sent;
        int index = list.indexOf(request);
        list.remove(request);
        refresh(friendRequests);
        return index;
    }

    /**
     * Puts the request back at its old position so the order is the same as before the failed
     * call.
     */
    private void addRequest(List<S_FriendRequests.Request> list, int index, S_FriendRequests.Request request) {
        list.add(index, request);
        refresh(friendRequests);
    }


    private class GetRequests extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading(true);
        }

        @Override
        protected String doInBackground(String... strings) {
            // One call returns both the received and the sent lists.
            String url = Utils.proxyDomain + "/mobile/friendships.php?action=get_requests";
            String response = Utils_Network.INSTANCE.doGetRequest(url, true);
            Utils.log(response);
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            showLoading(false);
            try {
                // A reply that can't be parsed leaves the previous view in place and shows a
                // generic error crouton.
                S_FriendRequests friendRequests = S_FriendRequests.fromJSON(new JSONObject(s));
                refresh(friendRequests);
            } catch (JSONException ex) {
                Utils.showErrorCrouton(Activity_FriendRequests.this);
            }
        }
    }

    private class AcceptDeclineRequest extends AsyncTask<String, String, String> {

        /**
         * Records the list and position at removal time, so a rollback restores the request to the
         * list it came from even if the spinner changed mode while the call was running.
         */
        int indexOfRequest;
        List<S_FriendRequests.Request> listOfRequest;
        final S_FriendRequests.Request request;
        final boolean isAccept;

        public AcceptDeclineRequest(S_FriendRequests.Request request, boolean isAccept) {
            this.request = request;
            this.isAccept = isAccept;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before the network call, so the request
            // disappears from the screen immediately.
            listOfRequest = INCOMING.equals(mode) ? friendRequests.received : friendRequests.sent;
            indexOfRequest = removeRequest(request);
        }

        @Override
        protected String doInBackground(String... strings) {
            String url = Utils.proxyDomain + "/mobile/friendships.php?requestId=" + request.id + "&action="  + (isAccept ? "accept_request" : "decline_cancel_request");
            String response = Utils_Network.INSTANCE.doGetRequest(url, true);
            Utils.log(response);
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                JSONObject json = new JSONObject(s);
                // Success is judged only by the absence of an "error" key. When that key is
                // present, the request is restored and the server's message is shown.
                if (json.has("error")) {
                    addRequest(listOfRequest, indexOfRequest, request);
                    Utils.showCrouton(Activity_FriendRequests.this, json.getString("error"));
                }
            } catch (JSONException ex) {
                addRequest(listOfRequest, indexOfRequest, request);
                Utils.showErrorCrouton(Activity_FriendRequests.this);
            }
        }
    }

}
