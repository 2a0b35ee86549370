/*
 * Groups the background network tasks used during login. Each task is an AsyncTask that is built
 * with its inputs and a listener or LiveData, then executed once. doInBackground runs the request
 * off the main thread and returns the raw response text, or null. onPostExecute runs on the main
 * thread and turns that result into callback or LiveData updates. Two tasks extend the app's
 * SchooxAsyncTask and pass a NetworkResponse to that base class; the others report through
 * ChangeLanguageCallback, TermsResultListener or a MutableLiveData. Server requests are built from
 * Utils.proxyDomain plus a fixed path.
 */
package core.schoox.login;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class will handle all network requests related to login
 */
public class Network_Login {


    // This is used for updating the new interface language
    interface ChangeLanguageCallback {

        /**
         * Called on the main thread when there is no response, the body is not JSON, or its result
         * field is not success.
         */
        void onError();

        /**
         * Called on the main thread only when the response JSON has result equal to success.
         */
        void onSuccess();
    }


    // This task will be responsible for downloading the icon mapping file
    public static class DownloadIconsMapping extends Utils_Network.SchooxAsyncTask {

        private String url;

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Any exception, including a failed request, becomes a null result instead of
                // escaping the background thread.
                return Utils_Network.INSTANCE.doGetRequest(url, false);
            } catch (Exception e) {
                return null;
            }
        }

        public DownloadIconsMapping(String iconsMappingUrl, Utils_Network.NetworkResponse networkListener) {
            // The listener goes to the base task rather than being kept here.
            super(networkListener);
            url = iconsMappingUrl;
        }
    }


    // This task will be responsible for downloading the icons font
    public static class DownloadIconsFont extends AsyncTask<String, String, String> {

        private String url;
        /**
         * Receives the saved file path, or null when the download threw.
         */
        private MutableLiveData liveData;

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Saves to the fixed icons font path; the returned string is what onPostExecute
                // forwards.
                return Utils_Network.INSTANCE.downloadFile(url, Utils.SCHOOX_ICONS_FONT_FILE_PATH);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);

            // postValue delivers asynchronously, so observers see the path, or null on failure,
            // after this call returns.
            liveData.postValue(path);
        }

        DownloadIconsFont(String iconsFontUrl, MutableLiveData liveData) {
            this.url = iconsFontUrl;
            this.liveData = liveData;
        }
    }


    // This task sends the given lecture IDs to the server to check them for updates.
    public static class CheckLecturesUpdates extends Utils_Network.SchooxAsyncTask {

        /**
         * May be empty; an empty list produces an empty JSON array.
         */
        private ArrayList<Long> lectureIds;

        @Override
        public String doInBackground(Void... voids) {
            // Runs the base task's background step before the request is built.
            super.doInBackground(voids);

            String url = Utils.proxyDomain + "mobile/downloads.php?action=check_updates";
            JSONObject obj = new JSONObject();
            try {
                // For ids 3 and 7 the body becomes {"lectureIds":[3,7]}.
                obj.putOpt("lectureIds", new JSONArray(lectureIds));
            } catch (JSONException e) {
                // If this fails, the body is sent as an empty JSON object without lectureIds.
                Utils.log(e);
            }

            // POSTs the JSON body; the raw response string is the task's result.
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, obj.toString(), true);
        }

        public CheckLecturesUpdates(ArrayList<Long> lectures, Utils_Network.NetworkResponse networkListener) {
            super(networkListener);
            lectureIds = lectures;
        }
    }


    // This task will be responsible for updating the language on the user's account
    public static class ForceChangeLanguage extends AsyncTask<String, String, String> {

        private final ChangeLanguageCallback listener;
        private final S_AcademyLanguage selectedLanguage;

        @Override
        protected String doInBackground(String... strings) {
            // The language's numeric id is the lang query value, so an id of 4 gives lang=4.
            final String url = Utils.proxyDomain + "login/changelanguagescript.php?lang=" + selectedLanguage.getId();
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // With no listener the outcome is dropped.
            if (listener != null) {
                if (result != null) {
                    try {
                        JSONObject response = new JSONObject(result);
                        // Example: {"result":"success"} calls onSuccess, while {"result":"error"}
                        // or a body with no result field calls onError.
                        if (response.optString("result") != null && response.optString("result").equals("success")) {
                            listener.onSuccess();
                        } else {
                            listener.onError();
                        }
                    } catch (JSONException e) {
                        listener.onError();
                    }
                } else {
                    listener.onError();
                }
            }
        }

        public ForceChangeLanguage(ChangeLanguageCallback callback, S_AcademyLanguage languageToSet) {
            this.listener = callback;
            this.selectedLanguage = languageToSet;
        }
    }


    // Callback, used when a user accepts any Terms and Conditions during Login process
    public interface TermsResultListener {

        /**
         * Receives the academy and rule ids that were accepted; both are 0 for the platform-wide
         * terms.
         */
        void onTermsAccepted(int academyId, int ruleId);

        void onTermsAcceptanceFailed();
    }


    // This task will be responsible for accepting the platform's Terms and Conditions
    public static class AcceptSchooxTerms extends AsyncTask<String, String, String> {

        private final TermsResultListener listener;

        @Override
        protected String doInBackground(String... strings) {

            // Takes no parameters; the request itself identifies what is being accepted.
            final String url = Utils.proxyDomain + "mobile/login.php?action=accept_myschoox_terms";
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (listener == null) {
                return;
            }

            // Any non-null response counts as accepted and its body is not inspected; success
            // reports ids 0 and 0.
            if (result != null) {
                listener.onTermsAccepted(0, 0);
            } else {
                listener.onTermsAcceptanceFailed();
            }
        }

        public AcceptSchooxTerms(TermsResultListener callback) {
            listener = callback;
        }
    }


    // This task will be responsible for accepting the Term and Condition of a specific academy
    static class AcceptAcademyTerms extends AsyncTask<String, String, String> {

        private final int academyId;
        private final int ruleId;
        private final TermsResultListener listener;

        @Override
        protected String doInBackground(String... strings) {

            // Example: academy 12 and rule 5 give action=accept_terms&ruleId=5&academyId=12.
            final String url = Utils.proxyDomain + "mobile/login.php?action=accept_terms&ruleId=" + ruleId
                    + "&academyId=" + academyId;
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (listener == null) {
                return;
            }

            // A non-null response, whatever it contains, reports the stored ids back to the
            // listener.
            if (result != null) {
                listener.onTermsAccepted(academyId, ruleId);
            } else {
                listener.onTermsAcceptanceFailed();
            }
        }

        /**
         * ID is stored as the academy id.
         */
        AcceptAcademyTerms(TermsResultListener callback, int ID, int ruleId) {
            this.academyId = ID;
            this.ruleId = ruleId;
            listener = callback;
        }
    }
}
