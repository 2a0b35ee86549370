/*
 * Sends form POSTs to one academy panel endpoint, with the "action" parameter picking the
 * operation, and hands the outcome back through LiveData. Each public method creates an empty
 * MutableLiveData, starts an AsyncTask and returns the holder at once. The task builds its
 * parameters in its constructor, posts and parses on a background thread in doInBackground, and
 * sets the holder in onPostExecute on the main thread. Only a reply whose "status" is 0 counts as
 * success.
 */
package core.schoox.credits.accept_decline_pending_requests;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The admin's requests on one member's external credits requests, posted to the academy panel
 * actions. Each call returns at once a holder that later receives the outcome.
 */
public class Network_AcceptDeclinePendingRequests {

    /**
     * Joined to Utils.proxyDomain on each request. Both tasks post here, and they differ only in
     * the "action" value.
     */
    private static final String SERVICE_URL = "academies/panel/ajax/actions.php";

    /**
     * The holder receives the member's requests, or null when the request fails or the reply
     * cannot be parsed.
     */
    public static LiveData<Requests> getRequests(long academyId, long userId) {
        MutableLiveData<Requests> result = new MutableLiveData<>();
        // The task is started before the holder is returned, and its value is set later on the
        // main thread, so callers must observe it rather than read it right away.
        new GetRequests(academyId, userId, result).execute();
        return result;
    }

    /**
     * action is "acceptPendingRequest", "declinePendingRequest" or "revokeRequest". The holder
     * receives true for status 0 and false otherwise.
     */
    public static LiveData<Boolean> answerRequest(String action, long academyId, long userId, String requestId, String comment) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        new AnswerRequest(action, academyId, userId, requestId, comment, result).execute();
        return result;
    }

    /**
     * The requests of one member, split into those still waiting for an answer and those accepted.
     */
    public static class Requests {
        public final List<S_PendingRequest> pending;
        public final List<S_PendingRequest> accepted;

        Requests(List<S_PendingRequest> pending, List<S_PendingRequest> accepted) {
            this.pending = pending;
            this.accepted = accepted;
        }
    }

    private static class GetRequests extends AsyncTask<Void, Void, Requests> {

        /**
         * Filled in the constructor, on the caller's thread. The ids are sent as decimal strings,
         * so academy 12 becomes "12".
         */
        private final HashMap<String, Object> postParams = new HashMap<>();
        private final MutableLiveData<Requests> liveData;

        GetRequests(long academyId, long userId, MutableLiveData<Requests> liveData) {
            this.liveData = liveData;
            postParams.put("action", "getPendingRequestsByUser");
            postParams.put("acadId", String.valueOf(academyId));
            postParams.put("userId", String.valueOf(userId));
        }

        @Override
        protected Requests doInBackground(Void... voids) {
            String responseStr = Utils_Network.INSTANCE.doPostRequest(Utils.proxyDomain + SERVICE_URL, Utils_Network.TYPE_FORM, postParams, null, true);
            if (responseStr == null) {
                return null;
            }
            try {
                JSONObject jsonRes = new JSONObject(responseStr);
                // A missing "status" reads as -1, so only an explicit 0 counts as success.
                if (jsonRes.optInt("status", -1) != 0) {
                    return null;
                }
                // A reply with status 0 but no "data" object also gives null, so the observer
                // cannot tell it apart from a failed request.
                JSONObject data = jsonRes.optJSONObject("data");
                if (data == null) {
                    return null;
                }
                // A missing or non-array "pending" or "accepted" gives an empty list for that side
                // only. For example, {"status":0,"data":{"pending":[{...}]}} gives one pending and
                // no accepted requests.
                return new Requests(S_PendingRequest.listFromJSON(data.optJSONArray("pending")),
                        S_PendingRequest.listFromJSON(data.optJSONArray("accepted")));
            } catch (JSONException e) {
                Utils.log(e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Requests requests) {
            // Runs on the main thread, where setValue is allowed.
            liveData.setValue(requests);
        }
    }

    private static class AnswerRequest extends AsyncTask<Void, Void, Boolean> {

        private final HashMap<String, Object> postParams = new HashMap<>();
        private final MutableLiveData<Boolean> liveData;

        AnswerRequest(String action, long academyId, long userId, String requestId, String comment, MutableLiveData<Boolean> liveData) {
            this.liveData = liveData;
            postParams.put("action", action);
            postParams.put("acadId", String.valueOf(academyId));
            postParams.put("userId", String.valueOf(userId));
            postParams.put("requestId", requestId);
            // A null comment is sent as "", so the form always carries the field.
            postParams.put("comment", comment == null ? "" : comment);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            String responseStr = Utils_Network.INSTANCE.doPostRequest(Utils.proxyDomain + SERVICE_URL, Utils_Network.TYPE_FORM, postParams, null, true);
            if (responseStr == null) {
                return false;
            }
            try {
                // For example, {"status":0} gives true, while {"status":1}, {} or text that is not
                // JSON gives false.
                return new JSONObject(responseStr).optInt("status", -1) == 0;
            } catch (JSONException e) {
                Utils.log(e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Always a non-null Boolean, because every path in doInBackground returns true or
            // false.
            liveData.setValue(success);
        }
    }
}
