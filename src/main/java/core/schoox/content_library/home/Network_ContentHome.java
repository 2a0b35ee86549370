/*
 * Starts library home requests: each public method creates a fresh MutableLiveData, runs an
 * AsyncTask that posts a form request in the background, and publishes the parsed response on that
 * LiveData. A null response string or a JSON parse failure yields a default response with status
 * 0, empty data and a generic message. Callers must observe the LiveData returned by that call,
 * since every call returns a new one.
 */
package core.schoox.content_library.home;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Network_ContentHome {
    /**
     * Returns before the request finishes; the value appears later when the task completes.
     */
    public static LiveData getAllBlocks(long mAcademyId) {
        MutableLiveData<S_ContentHomeResponse> mutableLiveData = new MutableLiveData<>();
        new GetAllBlocks(mAcademyId, mutableLiveData).execute();
        return mutableLiveData;
    }

    public static LiveData toggleFavorite(long academyId, long elementId, boolean makeFavorite) {
        MutableLiveData<S_ToggleFavoriteResponse> mutableLiveData = new MutableLiveData<>();
        new ToggleFavorite(academyId, elementId, makeFavorite, mutableLiveData).execute();
        return mutableLiveData;
    }

    private static class GetAllBlocks extends AsyncTask<String, Void, S_ContentHomeResponse> {

        private long academyId;
        private MutableLiveData<S_ContentHomeResponse> liveData;

        GetAllBlocks(long mAcademyId, MutableLiveData<S_ContentHomeResponse> liveData) {
            this.academyId = mAcademyId;
            this.liveData = liveData;
        }

        @Override
        protected S_ContentHomeResponse doInBackground(String... params) {
            // Tablets ask for 12 items per block and phones for 8.
            String url = Utils.proxyDomain + "library/ajax/v2/actions.php?action=getAllBlocks&limit=" + (Utils.isTablet(Application_Schoox.getInstance()) ? "12" : "8");

            HashMap<String, Object> postParams = new HashMap<>();
            postParams.put("acad_id", String.valueOf(academyId));

            String responseString = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true);

            // The fallback is built before the request result is checked, so a failed request or
            // failed parse still returns a non-null response.
            S_ContentHomeResponse result = new S_ContentHomeResponse();
            result.setStatus(0);
            result.setData(new S_ContentHomeResponse.Data());
            result.setMessage("Something unexpected happened");

            if (responseString != null) {
                try {
                    // A successful parse replaces the fallback entirely, including its status and
                    // message.
                    result = S_ContentHomeResponse.fromJSON(new JSONObject(responseString));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(S_ContentHomeResponse result) {
            // Runs on the main thread; postValue hands the result to observers of this call's
            // LiveData.
            liveData.postValue(result);
        }
    }

    private static class ToggleFavorite extends AsyncTask<String, Void, S_ToggleFavoriteResponse> {
        private long academyId;
        private long id;
        private boolean isFavorite;
        private MutableLiveData<S_ToggleFavoriteResponse> liveData;

        public ToggleFavorite(long mAcademyId, long id, boolean isFavorite, MutableLiveData<S_ToggleFavoriteResponse> liveData) {
            this.academyId = mAcademyId;
            this.id = id;
            this.isFavorite = isFavorite;
            this.liveData = liveData;
        }

        @Override
        protected S_ToggleFavoriteResponse doInBackground(String... params) {
            // The desired favorite state is sent explicitly as "true" or "false", not as a flip of
            // the server's current value.
            String url = Utils.proxyDomain + "library/ajax/v2/actions.php?action=toggleFavorite";
            HashMap<String, Object> postParams = new HashMap<>();
            postParams.put("acad_id", String.valueOf(academyId));
            postParams.put("id", String.valueOf(id));
            postParams.put("isFavorite", String.valueOf(isFavorite));

            String responseString = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true);

            S_ToggleFavoriteResponse result = new S_ToggleFavoriteResponse();
            result.setStatus(0);
            result.setData(new S_ToggleFavoriteResponse.Data());
            result.setMessage("Something unexpected happened");

            if (responseString != null) {
                try {
                    result = S_ToggleFavoriteResponse.fromJSON(new JSONObject(responseString));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(S_ToggleFavoriteResponse result) {
            liveData.postValue(result);
        }
    }
}
