/*
 * Runs event-related POST requests off the main thread with AsyncTask. GetInstructorListing and
 * SendMessage build their form fields and pick the live or virtual actions endpoint in
 * onPreExecute. They post in doInBackground, parse the reply and hand it to a MutableLiveData. The
 * static getInstructorListing and sendMessage helpers create that LiveData, start the task and
 * return it at once, so the value arrives later and is null when the request returned nothing.
 * MarkAsAttendedViaQR sends a JSON body instead and reports through CallbackMarkAsAttendedViaQR.
 */
package core.schoox.events;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.events.eventBundle.Response_SendMessage;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Network_Events {

    public static class GetInstructorListing extends AsyncTask<String, Void, Response_ContactInstructor> {
        private final static String ACTION = "getInstructorListing";

        private HashMap<String, Object> params = new HashMap<>();
        private MutableLiveData<Response_ContactInstructor> liveData;

        private long academyId;
        private long eventId;
        private String eventType;

        /**
         * Empty until onPreExecute sets it; AsyncTask runs onPreExecute before doInBackground, so
         * the request sees the chosen endpoint.
         */
        private String URL = "";

        @Override
        protected Response_ContactInstructor doInBackground(String... params) {
            // The varargs parameter named params shadows the field, so this.params is needed to
            // send the fields built in onPreExecute; the execute arguments are ignored.
            String result = Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_FORM, this.params, null, true);
            // A null reply yields a null response, which is still posted, so observers must handle
            // null.
            if (result != null) {
                return Response_ContactInstructor.fromJSON(result);
            } else return null;
        }

        @Override
        protected void onPostExecute(Response_ContactInstructor response) {
            liveData.postValue(response);
        }

        public GetInstructorListing(long academyId, long eventId, String eventType, MutableLiveData<Response_ContactInstructor> liveData) {
            this.academyId = academyId;
            this.eventId = eventId;
            this.eventType = eventType;
            this.liveData = liveData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            params.put("academyId", Long.toString(academyId));
            params.put("eventId", Long.toString(eventId));
            params.put("action", ACTION);
            // Only the exact string live selects the live endpoint; any other value, including a
            // different case, goes to the virtual one, and a null eventType throws
            // NullPointerException.
            if(eventType.equals("live")){
                URL = Utils.proxyDomain + "academies/panel/event/live/actions.php";
            }else {
                URL = Utils.proxyDomain + "academies/panel/event/virtual/actions.php";
            }
        }
    }

    public static class SendMessage extends AsyncTask<String, Void, Response_SendMessage> {
        private final static String ACTION = "sendMessage";

        private HashMap<String, Object> params = new HashMap<>();
        private MutableLiveData<Response_SendMessage> liveData;

        private long academyId;
        private long eventId;
        private String eventType;
        private String message;
        List<S_Receiver> receiverList;
        private String URL = "";

        @Override
        protected Response_SendMessage doInBackground(String... params) {
            String result = Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_FORM, this.params, null, true);
            if (result != null) {
                return Response_SendMessage.fromJSON(result);
            } else return null;
        }

        @Override
        protected void onPostExecute(Response_SendMessage response) {
            liveData.postValue(response);
        }

        public SendMessage(long academyId, long eventId, String eventType, String message, List<S_Receiver> receiverList, MutableLiveData<Response_SendMessage> liveData) {
            this.academyId = academyId;
            this.eventId = eventId;
            this.eventType = eventType;
            this.message = message;
            this.receiverList = receiverList;
            this.liveData = liveData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            params.put("academyId", Long.toString(academyId));
            params.put("eventId", Long.toString(eventId));
            params.put("action", ACTION);
            if(eventType.equals("live")){
                URL = Utils.proxyDomain + "academies/panel/event/live/actions.php";
            }else {
                URL = Utils.proxyDomain + "academies/panel/event/virtual/actions.php";
            }
            // Each receiver becomes an indexed field, e.g. ids 5 and 9 give receivers[0]=5 and
            // receivers[1]=9; an empty list adds none and a null list throws.
            for (int i = 0; i < receiverList.size(); i++) {
                params.put("receivers[" + i + "]", Long.toString(receiverList.get(i).getId()));
            }
            params.put("message", message);
        }
    }

    public static class MarkAsAttendedViaQR extends AsyncTask<String, String, String> {
        private final CallbackMarkAsAttendedViaQR<String, Object> callback;
        private long userId;
        private int attendance;
        private int eventId;
        private int score;

        public MarkAsAttendedViaQR(CallbackMarkAsAttendedViaQR callback, long userId, int eventId, int attendance, int score) {
            this.callback = callback;
            this.userId = userId;
            this.score = score;
            this.attendance = attendance;
            this.eventId = eventId;
        }

        /**
         * Builds the request body; a JSONException is logged and the object built so far is
         * returned.
         */
        private JSONObject settingsJSON() {
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("userId", userId);
                jobj.put("eventId", eventId);
                jobj.put("attendance", attendance);
                jobj.put("score", score);
            } catch (JSONException e) {
                Utils.log(e);
            }

            return jobj;
        }

        @Override
        protected String doInBackground(String... arg0) {
            // The action goes in the query string and the fields travel as a JSON body, whereas
            // the form requests above put action among the form fields.
            String url = Utils.proxyDomain + "mobile/events.php?action=qr_code_attend_user";
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
        }

        @Override
        protected void onCancelled() {
            // Cancellation is reported before the superclass call; AsyncTask then skips
            // onPostExecute, so the callback gets onCancel only.
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null reply becomes onFail with a null error; an exception thrown from onSuccess is
            // caught and also turned into onFail, so a callback can receive onSuccess followed by
            // onFail.
            try {
                if (result != null) {
                    callback.onSuccess(this, result);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }
    }

    public interface CallbackMarkAsAttendedViaQR<Data, Error> {
        void onSuccess(AsyncTask task, Data data);

        void onFail(AsyncTask task, Error error);

        void onCancel(AsyncTask task);
    }

    /**
     * eventId is an int here and widens to long for the task; like any AsyncTask start, this must
     * be called on the main thread.
     */
    public static LiveData getInstructorListing(long academyId, int eventId, String eventType){
        MutableLiveData<Response_ContactInstructor> liveData = new MutableLiveData<>();

        new GetInstructorListing(academyId, eventId, eventType, liveData).execute();

        return liveData;
    }

    /**
     * Same pattern as getInstructorListing: the returned LiveData stays empty until the request
     * finishes.
     */
    public static LiveData sendMessage(long academyId, long eventId, String eventType, String message, List<S_Receiver> receiverArray){
        MutableLiveData<Response_SendMessage> liveData = new MutableLiveData<>();

        new SendMessage(academyId, eventId, eventType, message, receiverArray, liveData).execute();

        return liveData;
    }
}
