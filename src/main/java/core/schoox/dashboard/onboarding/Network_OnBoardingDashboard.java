/*
 * Sends form POST requests to the onboarding endpoints under the proxy domain.
 * getOnBoardingsInfographics starts an AsyncTask and returns a LiveData at once; the parsed
 * S_OnboardingInfo arrives in it later, or null if the request returned nothing. The profile and
 * activity tasks copy the caller's parameters and return the raw response string, which their
 * SchooxAsyncTask base handles with the given listener.
 */
package core.schoox.dashboard.onboarding;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.dashboard.onboarding.model.S_OnboardingInfo;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

public class Network_OnBoardingDashboard {

    public static LiveData getOnBoardingsInfographics(long academyId, String sType, String sAboveUnit, String sUnit, String sJob) {

        // It is returned before the request finishes; observers get the value when onPostExecute
        // posts it.
        final MutableLiveData liveData = new MutableLiveData();

        new GetOnBoardingsInfographics(academyId, sType, sAboveUnit, sUnit, sJob, liveData)
                .execute();

        return liveData;
    }

    public static class GetOnBoardingsInfographics extends AsyncTask<String, Void, S_OnboardingInfo> {
        /**
         * The action is chosen in the query string, and the parameters go in the form body.
         */
        String URL = Utils.proxyDomain + "academies/panel/onboarding/actions.php?action=getOnBoardingsInfographics";
        private HashMap<String, Object> params = new HashMap<>();
        private String sAboveUnit;

        private long academyId;
        private String sJob;
        private String sType;
        private String sUnit;
        private MutableLiveData liveData;

        public GetOnBoardingsInfographics(long academyId, String sType, String sAboveUnit, String sUnit, String sJob, MutableLiveData liveData) {

            this.academyId = academyId;
            this.sType = sType;
            this.sAboveUnit = sAboveUnit;
            this.sUnit = sUnit;
            this.sJob = sJob;
            this.liveData = liveData;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The parameters are filled on the calling thread before doInBackground runs. The
            // academy ID is sent as a decimal string, and the filters use bracketed keys.
            params.put("academy_id", Long.toString(academyId));
            params.put("filters[sType]", sType);
            params.put("filters[sAboveUnit]", sAboveUnit);
            params.put("filters[sUnit]", sUnit);
            params.put("filters[sJob]", sJob);
        }

        @Override
        protected S_OnboardingInfo doInBackground(String... arg0) {
            String result = Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_FORM, params, null, true);
            // A null response skips parsing and yields null.
            if (result != null) {
                return S_OnboardingInfo.fromJSON(result);
            }
            return null;

        }

        @Override
        protected void onPostExecute(S_OnboardingInfo jsonResult) {
            // A null result is passed on as-is, and the fragment treats it as an error.
            liveData.postValue(jsonResult);

        }
    }

    public static class GetOnBoardingProfile extends Utils_Network.SchooxAsyncTask {

        private final HashMap<String, Object> params = new HashMap<>();

        public GetOnBoardingProfile(HashMap<String, Object> hashMap, Utils_Network.NetworkResponse responseListener) {
            super(responseListener);
            // The caller's map entries are copied, so later changes to that map do not affect this
            // request.
            params.putAll(hashMap);
        }

        @Override
        public String doInBackground(Void... arg0) {
            return Utils_Network.INSTANCE.doPostRequest(Utils.proxyDomain + "academies/panel/onboarding/actions.php?action=getOnBoardingProfileDashboard", Utils_Network.TYPE_FORM, params, null, true);
        }
    }

    public static class GetOnBoardingActivity extends Utils_Network.SchooxAsyncTask {

        private final HashMap<String, Object> params = new HashMap<>();

        public GetOnBoardingActivity(HashMap<String, Object> hashMap, Utils_Network.NetworkResponse responseListener) {
            super(responseListener);
            params.putAll(hashMap);
        }

        @Override
        public String doInBackground(Void... arg0) {
            return Utils_Network.INSTANCE.doPostRequest(Utils.proxyDomain + "academies/panel/onboarding/actions.php?action=getOnBoardingActivityDashboard", Utils_Network.TYPE_FORM, params, null, true);
        }
    }


}
