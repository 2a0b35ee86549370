/*
 * Runs the two onboarding requests off the main thread and publishes their parsed results through
 * LiveData supplied by the caller. Each task posts the current academy id as a form, along with
 * the onboarding id for a single profile. It parses a non-empty reply and ends in either
 * onPostExecute or onCancelled, so an observer gets one value per run. The value is null after an
 * empty reply, a caught NullPointerException or cancellation.
 */
package core.schoox.my_onboarding;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;
import java.util.Map;

/**
 * All necessary methods of network
 *
 */

public class Network_MyOnBoarding {

    /**
     * Fetches the aggregate summary shown by the onboarding overview screen.
     */
    static class GetAllUserOnBoardings extends AsyncTask<String, Void, S_AllUserOnBoardings> {
        private String url = Utils.proxyDomain + "academies/panel/onboarding/actions.php?action" +
                "=getAllUserOnBoardings";

        /**
         * Owned by the caller; this task only posts into it.
         */
        private MutableLiveData<S_AllUserOnBoardings> liveData;

        GetAllUserOnBoardings(MutableLiveData<S_AllUserOnBoardings> liveData) {
            this.liveData = liveData;
        }

        @Override
        protected S_AllUserOnBoardings doInBackground(String... params) {
            try {

                // The academy is read at execution time on the background thread, not when the
                // task is constructed.
                int academyId = Application_Schoox.getInstance().getCurrentAcademy
                        ().getAcademyID();

                HashMap<String, Object> mNetworkParameters = new HashMap<>();
                mNetworkParameters.put("academy_id", String.valueOf(academyId));

                String json =
                        Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, mNetworkParameters, null, true);

                // A null or empty body (compared ignoring case) skips parsing and yields null.
                if (json != null && !json.equalsIgnoreCase("")) {
                    return S_AllUserOnBoardings.fromJSON(json);
                }

                return null;
            } catch (NullPointerException e) {
                Utils.log(e);
                return null;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cancellation still posts a value, so an observer waiting on this LiveData receives
            // null instead of nothing.
            liveData.postValue(null);
        }

        @Override
        protected void onPostExecute(S_AllUserOnBoardings allUserOnBoardings) {
            super.onPostExecute(allUserOnBoardings);
            // postValue hands the result, possibly null, to observers on the main thread.
            liveData.postValue(allUserOnBoardings);
        }
    }

    /**
     * Same request flow as the summary task, but for one profile identified by onBoardingId.
     */
    static class GetOneUserOnBoardings extends AsyncTask<String, Void, S_OneUserOnBoarding> {
        private String url = Utils.proxyDomain + "academies/panel/onboarding/actions.php?action=getOneUserOnBoarding";

        private MutableLiveData<S_OneUserOnBoarding> liveData;
        private String onBoardingId;

        GetOneUserOnBoardings(MutableLiveData<S_OneUserOnBoarding> liveData, final String onBoardingId) {
            this.liveData = liveData;
            this.onBoardingId = onBoardingId;
        }

        @Override
        protected S_OneUserOnBoarding doInBackground(String... params) {
            try {

                int academyId = Application_Schoox.getInstance().getCurrentAcademy
                        ().getAcademyID();

                HashMap<String, Object> mNetworkParameters = new HashMap<>();
                mNetworkParameters.put("academy_id", String.valueOf(academyId));
                // The id is sent as the caller gave it, with no check for null or empty.
                mNetworkParameters.put("onboarding_id", onBoardingId);

                String json =
                        Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, mNetworkParameters, null, true);

                if (json != null && !json.equalsIgnoreCase("")) {
                    return S_OneUserOnBoarding.fromJSON(json);
                }

                return null;
            } catch (NullPointerException e) {
                Utils.log(e);
                return null;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // As with the summary task, cancellation reports null so observers are not left
            // waiting.
            liveData.postValue(null);
        }

        @Override
        protected void onPostExecute(S_OneUserOnBoarding oneUserOnBoarding) {
            super.onPostExecute(oneUserOnBoarding);
            liveData.postValue(oneUserOnBoarding);
        }
    }
}
