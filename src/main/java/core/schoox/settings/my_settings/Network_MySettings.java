/*
 * Runs the privacy settings requests as AsyncTasks against the settings actions endpoint.
 * getPrivacySettings, saveAnonymous and saveLeaderboard each create a new MutableLiveData, start a
 * task and return the LiveData at once. The task later posts its result, or null when any
 * exception is caught. DeleteUsersAccount works differently: it calls the account endpoint and
 * reports through a NetworkResponse delegate.
 */
package core.schoox.settings.my_settings;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

import org.json.JSONObject;

public class Network_MySettings {
    public static LiveData getPrivacySettings(long academyId) {
        MutableLiveData<S_PrivacySettings> liveData = new MutableLiveData<>();
        new GetPrivacySettings(academyId, liveData).execute();
        return liveData;
    }

    public static LiveData saveAnonymous(long academyId, String val) {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        new Save(academyId, val, "saveAnonymous", liveData).execute();
        return liveData;
    }


    /**
     * Same request as saveAnonymous, except that it sends the "saveLeaderboard" action.
     */
    public static LiveData saveLeaderboard(long academyId, String val) {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        new Save(academyId, val, "saveLeaderboard", liveData).execute();
        return liveData;
    }


    /**
     * Using this to get the privacy settings
     */
    static class GetPrivacySettings extends AsyncTask<String, Void, S_PrivacySettings> {
        static final String ACTION = "getPrivacySettings";

        String URL = Utils.proxyDomain + "user/settings/ajax/actions.php";
        private final long academyId;
        private final MutableLiveData liveData;

        @Override
        protected S_PrivacySettings doInBackground(String... strings) {
            HashMap<String, Object> hashMap = new HashMap<>();
            // An academy id of 0 means acadId is left out of the form.
            if (academyId != 0) {
                hashMap.put("acadId", String.valueOf(academyId));
            }
            hashMap.put("action", ACTION);
            try {
                final String response = Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_FORM, hashMap, null, true);
                // Any failure, including a response that is not valid JSON, is logged and turns
                // into a null result.
                return S_PrivacySettings.fromJSON(new JSONObject(response));
            } catch (Exception e) {
                Utils.log(e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(S_PrivacySettings privacySettings) {
            // Observers receive null when the request or parsing failed.
            liveData.postValue(privacySettings);
        }


        GetPrivacySettings(long academyId, MutableLiveData liveData) {
            this.academyId = academyId;
            this.liveData = liveData;
        }
    }

    /**
     * Using this to either save the anonymous or the leaderboard depending on the action that is passed to this
     */
    static class Save extends AsyncTask<String, Void, Boolean> {
        String URL = Utils.proxyDomain + "user/settings/ajax/actions.php";
        private final long academyId;
        private final String val;
        private final String action;
        private final MutableLiveData liveData;

        @Override
        protected Boolean doInBackground(String... strings) {
            HashMap<String, Object> hashMap = new HashMap<>();
            if (academyId != 0) {
                hashMap.put("acadId", String.valueOf(academyId));
            }
            // The action comes from the factory method, either "saveAnonymous" or
            // "saveLeaderboard".
            hashMap.put("action", action);
            hashMap.put("val", val);
            try {
                Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_FORM, hashMap, null, true);
                // The result echoes the value sent, not the server reply, whose body is ignored.
                // Boolean.parseBoolean turns "true" in any case into true and any other text into
                // false.
                return Boolean.parseBoolean(val);
            } catch (Exception e) {
                Utils.log(e);
                // Null marks a failure, which keeps it distinct from a successful save of false.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            liveData.postValue(result);
        }


        Save(long academyId, String val, String action, MutableLiveData liveData) {
            this.academyId = academyId;
            this.val = val;
            this.action = action;
            this.liveData = liveData;
        }
    }


    public static class DeleteUsersAccount extends Utils_Network.SchooxAsyncTask {

        public DeleteUsersAccount(Utils_Network.NetworkResponse delegate) {
            super(delegate);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The action is given in the query string and no form parameters are sent. The raw
                // response is returned, or null if a NullPointerException is caught.
                String url = Utils.proxyDomain + "mobile/account.php?action=delete_account";
                return Utils_Network.INSTANCE.doPostRequest(url, true);
            } catch (NullPointerException npe) {
                Utils.log(npe);
            }

            return null;
        }
    }
}
