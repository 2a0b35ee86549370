/*
 * Runs poll requests off the main thread against Utils.proxyDomain. DeleteOpenEndedAnswer posts a
 * JSON body built from its constructor fields to Polls/actions.php and reports back through
 * CallbackDeleteOpenEndedAnswer. GetPollResultAnswers and GetPollResults copy a form parameter
 * map, add an action, and post it to Polls/actions.php or mobile/polls.php. Their results go to
 * the NetworkResponse handed to the SchooxAsyncTask superclass.
 */
package core.schoox.polls;

import android.os.AsyncTask;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Network_Polls {

    /**
     * Every request value comes from the constructor; the strings passed to execute are ignored.
     */
    public static class DeleteOpenEndedAnswer extends AsyncTask<String, String, String> {
        private final CallbackDeleteOpenEndedAnswer<String, Object> callback;
        private long acadId;
        private String action;
        private long pollId;
        private int questionId;
        private int answerId;

        public DeleteOpenEndedAnswer(final CallbackDeleteOpenEndedAnswer callback, final long acadId
                , final String action, final long pollId, final int questionId, final int answerId) {
            this.callback = callback;
            this.acadId = acadId;
            this.action = action;
            this.pollId = pollId;
            this.questionId = questionId;
            this.answerId = answerId;
        }

        /**
         * A JSONException is only logged, so the body may lack the keys after the failing put.
         */
        private JSONObject settingsJSON() {
            JSONObject json = new JSONObject();
            try {
                json.put("acadId", acadId);
                json.put("action", action);
                json.put("pollId", pollId);
                json.put("questionId", questionId);
                json.put("answerId", answerId);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return json;
        }

        @Override
        protected void onCancelled() {
            // The callback hears about the cancel before the superclass handler runs.
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The payload travels in the JSON body, not in the query string after the "?".
            String url = Utils.proxyDomain + "Polls/actions.php?";
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null
                    , settingsJSON().toString(), true);
        }

        @Override
        protected void onPostExecute(String jsonReceived) {
            super.onPostExecute(jsonReceived);
            try {
                // A null response reports onFail. Otherwise the raw string goes to onSuccess with
                // questionId and answerId, so the caller knows which answer the request was about.
                // An exception thrown inside onSuccess is caught and also ends in onFail.
                if (jsonReceived != null) {
                    callback.onSuccess(this, jsonReceived, questionId, answerId);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }
    }

    public static class GetPollResultAnswers extends Utils_Network.SchooxAsyncTask {
        private final HashMap<String, Object> params;

        /**
         * The map is copied so that adding "action" later does not change the caller's map; values
         * widen from String to Object.
         */
        GetPollResultAnswers(HashMap<String, String> params, Utils_Network.NetworkResponse response) {
            super(response);
            this.params = new HashMap<>();
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... voids) {
            String url = Utils.proxyDomain + "Polls/actions.php";
            // Overwrites any "action" entry the caller supplied.
            params.put("action", "getAnswers");
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);
        }
    }

    /**
     * DeleteOpenEndedAnswer passes a String response as Data and always passes null as Error.
     */
    public interface CallbackDeleteOpenEndedAnswer<Data, Error> {
        public void onSuccess(AsyncTask client, Data object, int questionId, int answerId);

        public void onFail(AsyncTask client, Error error);

        public void onCancel(AsyncTask client);
    }

    public static class GetPollResults extends Utils_Network.SchooxAsyncTask {
        private final HashMap<String, Object> params;

        GetPollResults(HashMap<String, String> params, Utils_Network.NetworkResponse response) {
            super(response);
            this.params = new HashMap<>();
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... voids) {
            String url = Utils.proxyDomain + "mobile/polls.php";
            // Same copying and form post as GetPollResultAnswers, but with action "getStats" sent
            // to a different endpoint.
            params.put("action", "getStats");
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);
        }
    }
}
