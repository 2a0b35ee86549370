/*
 * Loads a user's credits and cancels a pending credit by POSTing form data to the same profile
 * actions endpoint, each call on its own AsyncTask. Each public method creates a fresh
 * MutableLiveData, starts its task and returns that LiveData at once, and the task later posts
 * exactly one value to it. The task's onPreExecute fills postParams before doInBackground sends
 * them. Any non-zero or missing "status", or a JSONException, is reported as a failure value.
 * Cancellation is reported as null.
 */
package core.schoox.credits.pending_requests;

import android.os.AsyncTask;

import androidx.annotation.IntDef;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Network_CreditsPendingRequests {

    /**
     * These values are sent as the "cycle" form field in decimal, so ALL_TIME goes out as "1".
     */
    public static final int CURRENT_PERIOD = 0;
    public static final int ALL_TIME = 1;

    /**
     * Yields a GetCreditsResponse on success and null on a failed, unparseable or cancelled
     * request. Each call issues a separate request.
     */
    public static LiveData getCredits(long academyId,
                                      @Cycle int cycle,
                                      long userId) {

        MutableLiveData result = new MutableLiveData();
        new GetCredits(academyId, cycle, userId, result).execute();
        return result;
    }

    /**
     * Yields true only when the server answers with status 0, false on any other reply or a
     * JSONException, and null if the task is cancelled.
     */
    public static LiveData cancelPendingCredit(long academyId,
                                               long userId,
                                               long sourceId) {

        MutableLiveData result = new MutableLiveData();
        new CancelPendingCredit(academyId, userId, sourceId, result).execute();
        return result;
    }

    /**
     * Source retention means this only lets lint flag ints other than the two constants; nothing
     * checks the value at run time.
     */
    @IntDef({CURRENT_PERIOD, ALL_TIME})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Cycle {
    }

    private static class GetCredits extends AsyncTask<Void, Void, GetCreditsResponse> {

        /**
         * Built when the task object is constructed, so it uses whatever Utils.proxyDomain holds
         * at that moment.
         */
        private String SERVICE_URL = Utils.proxyDomain + "profile/ajax/actions.php";
        public static String ACTION = "getCredits";

        private final long academyId;
        private final @Cycle int cycle;
        private final long userId;
        private final MutableLiveData liveData;

        /**
         * Every value is stored as a string, and the map is empty until onPreExecute runs.
         */
        private final HashMap<String, Object> postParams = new HashMap<>();

        GetCredits(long academyId, @Cycle int cycle, long userId, MutableLiveData result) {
            this.academyId = academyId;
            this.cycle = cycle;
            this.userId = userId;
            liveData = result;
        }

        @Override
        protected GetCreditsResponse doInBackground(Void... params) {

            // Runs on a worker thread. It can rely on postParams because AsyncTask always runs
            // onPreExecute first.
            String responseStr = Utils_Network.INSTANCE.doPostRequest(SERVICE_URL, Utils_Network.TYPE_FORM, postParams, null, true);

            try {
                JSONObject jsonRes = new JSONObject(responseStr);
                // optInt falls back to -1 when "status" is missing or not numeric, so such a reply
                // fails like any non-zero status.
                if (jsonRes.optInt("status", -1) != 0) {
                    return null;
                }

                // getJSONObject throws when "data" is absent or not an object, so such a reply
                // counts as unparseable.
                return GetCreditsResponse.fromJSON(jsonRes.getJSONObject("data"));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(GetCreditsResponse res) {
            super.onPostExecute(res);
            // null here covers every failure, so observers cannot tell a server rejection from
            // malformed JSON.
            liveData.postValue(res);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled task skips onPostExecute, so posting null here still gives the LiveData
            // its single value.
            liveData.postValue(null);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // acadId, cycle and userId are sent as decimal strings. For example, academy 5 with
            // ALL_TIME gives acadId "5" and cycle "1".
            postParams.put("acadId", String.valueOf(academyId));
            postParams.put("action", ACTION);
            postParams.put("cycle", String.valueOf(cycle));
            postParams.put("userId", String.valueOf(userId));
        }
    }

    private static class CancelPendingCredit extends AsyncTask<Void, Void, Boolean> {

        private String SERVICE_URL = Utils.proxyDomain + "profile/ajax/actions.php";
        public static String ACTION = "cancelPendingCredit";

        private final long academyId;
        private final long userId;
        private final long sourceId;
        private final MutableLiveData liveData;

        private final HashMap<String, Object> postParams = new HashMap<>();

        CancelPendingCredit(long academyId, long userId, long sourceId, MutableLiveData result) {
            this.academyId = academyId;
            this.userId = userId;
            this.sourceId = sourceId;
            liveData = result;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            String responseStr = Utils_Network.INSTANCE.doPostRequest(SERVICE_URL, Utils_Network.TYPE_FORM, postParams, null, true);

            try {
                JSONObject jsonRes = new JSONObject(responseStr);
                // A missing "status" defaults to -1, so only an explicit 0 counts as success.
                if (jsonRes.optInt("status", -1) != 0) {
                    return false;
                }

                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean res) {
            super.onPostExecute(res);
            liveData.postValue(res);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // null is a third outcome beside true and false, so observers should handle it
            // separately.
            liveData.postValue(null);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            postParams.put("acadId", String.valueOf(academyId));
            postParams.put("action", ACTION);
            postParams.put("userId", String.valueOf(userId));
            postParams.put("sourceId", String.valueOf(sourceId));
        }
    }

}
