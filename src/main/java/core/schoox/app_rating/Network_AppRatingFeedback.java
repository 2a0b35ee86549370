/*
 * Posts the feedback form to the upl_support endpoint on a background AsyncTask and delivers the
 * outcome as a Boolean through LiveData. Each call makes a new LiveData and a new task; the
 * LiveData is returned empty at once and gets its single value when the task completes.
 */
package core.schoox.app_rating;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Network_AppRatingFeedback {

    /**
     * The raw LiveData carries a Boolean; the view model passes it through unchanged.
     */
    public static LiveData sendToUplSupport(long acadId, String comment, boolean shouldContact, String email, String deviceInfo) {
        MutableLiveData liveData = new MutableLiveData();

        new SendToUplSupport(acadId, comment, shouldContact, email, deviceInfo, liveData).execute();

        return liveData;
    }


    private static class SendToUplSupport extends AsyncTask<Void, Void, Boolean> {

        /**
         * Built from Utils.proxyDomain when each task is created.
         */
        private String URL = Utils.proxyDomain + "mobile/upl_support.php";

        private final long academyId;
        private final String comment;
        private final boolean shouldContact;
        private final String deviceInfo, email;
        private final MutableLiveData liveData;


        public SendToUplSupport(long acadId, String comment, boolean shouldContact, String email, String deviceInfo, MutableLiveData liveData) {
            this.academyId = acadId;
            this.comment = comment;
            this.shouldContact = shouldContact;
            this.email = email;
            this.deviceInfo = deviceInfo;
            this.liveData = liveData;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Starts false, so a reply that fails to parse reports failure rather than success.
            Boolean success = false;

            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("action", "send_feedback");
            hashMap.put("acadId", String.valueOf(academyId));
            hashMap.put("deviceInfo", deviceInfo);
            hashMap.put("comment", comment);
            // The boolean is encoded as "1" or "0" for the form body.
            hashMap.put("shouldContact", shouldContact ? "1" : "0");
            // A null or empty e-mail leaves the field out entirely, which matches the activity
            // passing null when contact is off.
            if (!TextUtils.isEmpty(email)) {
                hashMap.put("email", email);
            }

            final String response = Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_FORM, hashMap, null, true);

            try {
                JSONObject obj = new JSONObject(response);
                // Case-insensitive match, so "SUCCESS" also counts; a missing status key throws
                // JSONException and leaves success false.
                success = "success".equalsIgnoreCase(obj.getString("status"));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // onPostExecute runs on the main thread, and postValue then delivers the result to
            // observers.
            liveData.postValue(aBoolean);
        }
    }
}
