/*
 * Runs the three server calls behind assessment requests, each in its own AsyncTask. Each task
 * posts a Boolean to a fresh MutableLiveData, which is returned to the caller at once. Creating a
 * request posts a form built from SendRequestAssessmentParams and succeeds when the JSON reply
 * holds a non-empty alert. Deleting and editing send GET requests whose query strings carry the
 * request and academy ids, and repliedWithoutError decides their outcome. A reply that fails to
 * parse reaches observers as false.
 */
package core.schoox.skillsRequestAssessment;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.skillsRequestAssessment.selectMember.S_AcadMember;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

class Network_RequestAssessment {


    /**
     * Fixed bundle of what a new request needs; toHashMap turns it into the form fields.
     */
    static class SendRequestAssessmentParams {
        private final long academyId;
        private final String startDate;
        private final String message;
        private final int interval;
        private final List<S_AcadMember> employees;

        SendRequestAssessmentParams(long academyId, String startDate, String message, int interval, List<S_AcadMember> employees) {
            this.academyId = academyId;
            this.startDate = startDate;
            this.message = message;
            this.interval = interval;
            this.employees = employees;
        }

        /**
         * Form fields the server expects but this screen does not use are sent as the literal
         * "undefined". A zero interval marks the request as not repeating, and any other value
         * sets isRepeated to "true". Members are numbered from zero, so two members give
         * members[0] and members[1], each holding a userId.
         */
        private HashMap<String, Object> toHashMap() {
            HashMap<String, Object> map = new HashMap<>();
            map.put("academyId", String.valueOf(academyId));
            map.put("billingId", "undefined");
            map.put("roleId", "undefined");
            map.put("coupon", "undefined");
            map.put("type", "request_assessment");
            map.put("id", "undefined");
            map.put("startDay", startDate);
            map.put("isRepeated", interval == 0 ? "undefined" : "true");
            map.put("interval", String.valueOf(interval));
            map.put("priority", "0");
            map.put("message", message);
            map.put("days", "");
            for (int i = 0; i < employees.size(); i++) {
                map.put("members[" + i + "]", String.valueOf(employees.get(i).userId));
            }
            return map;
        }
    }

    /**
     * Returns before the request finishes; the value arrives later through postValue.
     */
    static LiveData sendRequestAssessment(SendRequestAssessmentParams params) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        new SendRequestAssessment(params, result).execute();
        return result;
    }

    private static class SendRequestAssessment extends AsyncTask<Void, Void, Boolean> {
        private final SendRequestAssessmentParams params;
        private String URL = Utils.proxyDomain + "academies/panel/organize/actions.php?action=postAssign&page=individual";
        private final MutableLiveData<Boolean> liveData;

        SendRequestAssessment(SendRequestAssessmentParams params, MutableLiveData<Boolean> liveData) {
            this.params = params;
            this.liveData = liveData;
        }

        @Override
        protected Boolean doInBackground(Void... void_) {
            // Runs off the main thread, and the form map is built here from params.
            String response = Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_FORM, params.toHashMap(), null, true);
            try {
                JSONObject jsonRoot = new JSONObject(response);
                String alert = jsonRoot.optString("alert", null);
                // A reply with no alert, or with an empty one, counts as failure.
                return !TextUtils.isEmpty(alert);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean ignore) {
            // Although the parameter is named ignore, it holds the result of doInBackground, and
            // that result is posted.
            liveData.postValue(ignore);
        }
    }

    /**
     * Follows the same pattern as sendRequestAssessment, with success judged by
     * repliedWithoutError.
     */
    static LiveData deleteRequest(long requestId, long academyId) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        new DeleteRequest(requestId, academyId, result).execute();
        return result;
    }

    public static class DeleteRequest extends AsyncTask<String, String, String> {
        private final long id;
        private final MutableLiveData<Boolean> liveData;
        private final long acadId;

        public DeleteRequest(long id, long acadId, MutableLiveData<Boolean> liveData) {
            this.id = id;
            this.acadId = acadId;
            this.liveData = liveData;
        }

        @Override
        protected String doInBackground(String... params) {
            String urlRoot = Utils.proxyDomain + "academies/panel/organize/actions.php?";
            // Carries the request and academy ids in the query string, together with the
            // deleteRequest action.
            String url = urlRoot + "id=" + id + "&action=deleteRequest&page=track_requests&academyId=" + acadId;
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            liveData.postValue(repliedWithoutError(result));
        }
    }

    /**
     * Success of a delete or an edit: a JSON reply without an "error". A missing reply, unparsable
     * JSON, or an error reply yields false.
     */
    private static boolean repliedWithoutError(String result) {
        try {
            return !new JSONObject(result).has("error");
        } catch (Exception e) {
            Utils.log(e);
            return false;
        }
    }

    /**
     * Follows the same pattern; a frequency of 0 is what the activity passes when the counter row
     * is hidden.
     */
    static LiveData updateRequest(long id, String startDate, int frequency, long acadId) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        new UpdateRequest(id, startDate, frequency, acadId, result).execute();
        return result;
    }

    public static class UpdateRequest extends AsyncTask<String, String, String> {
        private final long id;
        private final String startDate;
        private final int frequency;
        private final long acadId;
        private final MutableLiveData<Boolean> liveData;

        public UpdateRequest(long id, String startDate, int frequency, long acadId, MutableLiveData<Boolean> liveData) {
            this.id = id;
            this.startDate = startDate;
            this.frequency = frequency;
            this.acadId = acadId;
            this.liveData = liveData;
        }

        @Override
        protected String doInBackground(String... params) {
            String urlRoot = Utils.proxyDomain + "academies/panel/organize/actions.php?";
            // The start date, which the activity formats as yyyy-MM-dd, goes out as title.
            String url = urlRoot + "id=" + id + "&title=" +  startDate + "&frequency=" + frequency + "&action=editRequest&page=track_requests&academyId=" + acadId;
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            liveData.postValue(repliedWithoutError(result));
        }
    }
}
