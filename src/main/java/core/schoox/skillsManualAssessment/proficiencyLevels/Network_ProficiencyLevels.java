/*
 * Fetches a skill's level descriptions. An AsyncTask posts the academy, skill and user ids as JSON
 * on a background thread and parses the reply into Response_ProficiencyLevelsInfo. It then reports
 * to a callback on the main thread. A null parse result, or an exception thrown inside onSuccess,
 * goes to onFail with a null error, and cancellation goes to onCancel.
 */
package core.schoox.skillsManualAssessment.proficiencyLevels;

import android.os.AsyncTask;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import org.json.JSONException;
import org.json.JSONObject;

public class Network_ProficiencyLevels {

    /**
     * The interface is generic over result and error types. This task uses it with the response
     * type and Object, and passes null as the error.
     */
    public interface CallbackGetProficiencyLevels<Data, Error> {
        void onSuccess(AsyncTask task, Data result);

        void onFail(AsyncTask task, Error error);

        void onCancel(AsyncTask task);
    }

    /**
     * The String varargs of doInBackground are not read, because every input arrives through the
     * constructor. As with any AsyncTask, each instance can be executed once.
     */
    public static class GetProficiencyLevels extends AsyncTask<String, String, Response_ProficiencyLevelsInfo> {

        private CallbackGetProficiencyLevels<Response_ProficiencyLevelsInfo, Object> callback;
        private int acadId;
        private int skillId;
        private long userId;

        public GetProficiencyLevels
                (
                        CallbackGetProficiencyLevels<Response_ProficiencyLevelsInfo, Object> callback,
                        int acadId,
                        int skillId,
                        long userId
                ) {
            this.callback = callback;
            this.acadId = acadId;
            this.skillId = skillId;
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected Response_ProficiencyLevelsInfo doInBackground(String... data) {
            // The action query parameter selects the server operation, and the ids travel in the
            // POST body built by settingsJSON.
            String url = Utils.proxyDomain + "talentManagement/ajax/actions.php?action=getSkillLevelsDescriptions";
            String responseStr = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
            return Response_ProficiencyLevelsInfo.fromJSON(responseStr);
        }

        @Override
        protected void onPostExecute(Response_ProficiencyLevelsInfo result) {
            super.onPostExecute(result);
            // onSuccess runs inside the try, so an exception while building the UI is reported as
            // a failure instead of propagating.
            try {
                if (result != null) {
                    callback.onSuccess(this, result);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception ex) {
                callback.onFail(this, null);
            }
        }

        /**
         * Builds a body such as {"acadId":5,"page":"skills","skillId":12,"userId":34}. If a put
         * throws JSONException, the error is logged and whatever was added so far is still sent.
         */
        private JSONObject settingsJSON() {
            JSONObject result = new JSONObject();
            try {
                result.put("acadId", acadId);
                result.put("page", "skills");
                result.put("skillId", skillId);
                result.put("userId", userId);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return result;
        }
    }
}
