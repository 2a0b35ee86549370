/*
 * Shows one group's pending join requests and lets the user accept or reject each one. onCreate
 * gets the group id from the launch intent or from saved state, then GetRequests fetches the list
 * over HTTP GET and puts it into the recycler. The adapter calls back onAccept or onReject, and
 * each starts an AnswerRequest. When the server's reply has a "result" key, that user is removed
 * from the shared requests list, the adapter is refreshed, the empty message appears once the list
 * is empty, and a local "updateGroupCard" broadcast is sent. The requests and adapter fields are
 * filled by GetRequests and then read by AnswerRequest, so a listing must finish before any answer
 * is handled.
 */
package core.schoox.groups;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_PendingRequests extends SchooxActivity implements Adapter_PendingRequests.ActionListener {

    /**
     * Used as the key for both the launch intent extra and the saved-state bundle, so the id
     * survives recreation.
     */
    public static final String GROUP_ID = "groupId";
    private RecyclerView recycler;
    /**
     * Filled by GetRequests and trimmed in place by AnswerRequest; the adapter is built over this
     * same list object.
     */
    private ArrayList<S_PendingFriend> requests;
    private Adapter_PendingRequests adapter;
    private ProgressBar loadingBar;
    private Button noRequests;
    private int groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a first launch the id comes from the intent and defaults to 0 if the extra is absent.
        // On recreation it comes from the value that onSaveInstanceState wrote.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            groupId = intent.getIntExtra(GROUP_ID, 0);
        } else {
            groupId = savedInstanceState.getInt(GROUP_ID);
        }

        // Phones are locked to portrait, while tablets keep free rotation.
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_pending_friends);

        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        loadingBar = findViewById(R.id.loading_bar);
        noRequests = findViewById(R.id.no_requests);
        noRequests.setText(Utils.getMobileText("No requests to show"));

        // The action bar title is set only for a positive group id.
        if (groupId > 0) {
            super.initializeActionBar(Utils.getMobileText("Pending Requests"));
        }

        // The task copies groupId when it is constructed, so a later change to the field does not
        // affect this fetch.
        new GetRequests(groupId).execute();
    }

    /**
     * Called by the adapter. It sends this user's id with accept=1, and accept=0 in onReject.
     */
    @Override
    public void onAccept(S_PendingFriend friend) {
        new AnswerRequest(friend.getUserId(), true).execute();
    }

    @Override
    public void onReject(S_PendingFriend friend) {
        new AnswerRequest(friend.getUserId(), false).execute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(GROUP_ID, groupId);
    }

    /**
     * Loads the pending requests. Android runs onPreExecute and onPostExecute on the UI thread and
     * doInBackground on a worker thread.
     */
    private class GetRequests extends AsyncTask<String, String, String> {

        /**
         * Shadows the activity's field and holds the value passed in at construction.
         */
        private int groupId;

        GetRequests(int groupId) {
            this.groupId = groupId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Before loading, only the spinner is visible.
            loadingBar.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);
            noRequests.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... params) {
            // The URL stays empty unless the group id is positive.
            String url = "";
            if (groupId > 0) {
                url = Utils.proxyDomain + "mobile/groups.php?action=get_pending_requests&groupId=" + groupId;
            }
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null response shows the error crouton and returns early, leaving the spinner
            // visible.
            if (result == null) {
                Utils.showErrorCrouton(Activity_PendingRequests.this);
                return;
            }

            try {
                // The reply must be a JSON object with a "requests" array. A parse failure or a
                // missing key throws JSONException, which is caught below.
                JSONArray jRequests = new JSONObject(result).getJSONArray("requests");
                requests = S_PendingFriend.fromJSON(jRequests);

                // A null or empty list hides the spinner and the recycler and shows the "No
                // requests to show" button.
                if (requests == null || requests.size() == 0) {
                    loadingBar.setVisibility(View.GONE);
                    recycler.setVisibility(View.GONE);
                    noRequests.setVisibility(View.VISIBLE);
                } else {

                    // The adapter is kept in a field so that AnswerRequest can notify it after
                    // removing a row.
                    recycler.setAdapter(adapter = new Adapter_PendingRequests(Activity_PendingRequests.this, requests, true, true));
                    loadingBar.setVisibility(View.GONE);
                    recycler.setVisibility(View.VISIBLE);
                    noRequests.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                Utils.showErrorCrouton(Activity_PendingRequests.this);
            }
        }
    }

    /**
     * Sends one accept or reject answer and, on success, removes that user's row from the list.
     */
    private class AnswerRequest extends AsyncTask<String, String, String> {

        private long userId;
        private boolean accept;

        AnswerRequest(long userId, boolean accept) {
            this.userId = userId;
            this.accept = accept;
        }

        @Override
        protected String doInBackground(String... params) {
            // For example, userId 42 with accept true and groupId 7 gives
            // "...action=answer_pending_requests&userId=42&accept=1&groupId=7".
            String url = Utils.proxyDomain + "mobile/groups.php?action=answer_pending_requests&userId=" + userId;
            if (accept) {
                url += "&accept=1";
            } else {
                url += "&accept=0";
            }
            // Reads the activity's own groupId field, because this task has no copy of it.
            if (groupId > 0) {
                url += "&groupId=" + groupId;
            }

            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                Utils.showErrorCrouton(Activity_PendingRequests.this);
                return;
            }

            try {
                JSONObject o = new JSONObject(result);
                // Only the presence of the "result" key is checked, not its value. A reply without
                // it changes nothing on screen.
                if (o.has("result")) {
                    // Removes the first entry with a matching userId. The break stops after one
                    // removal, so the index shift from remove never affects the loop.
                    for (int i = 0; i < requests.size(); i++) {
                        if (requests.get(i).getUserId() == userId) {
                            requests.remove(i);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // When the last request has been answered, the view switches to the empty
                    // message.
                    if (requests.size() == 0) {
                        loadingBar.setVisibility(View.GONE);
                        recycler.setVisibility(View.GONE);
                        noRequests.setVisibility(View.VISIBLE);
                    }
                    // A local broadcast reaches only receivers in this app's process that are
                    // registered for "updateGroupCard".
                    LocalBroadcastManager.getInstance(Activity_PendingRequests.this)
                            .sendBroadcast(new Intent("updateGroupCard"));
                }
            } catch (JSONException e) {
                Utils.showErrorCrouton(Activity_PendingRequests.this);
            }
        }
    }
}
