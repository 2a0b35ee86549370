/*
 * Runs three career-path requests (list paths, set a job, unfollow a path) against the proxy
 * domain on AsyncTask background threads and hands each result to a LiveData. Each public static
 * method creates a fresh MutableLiveData, starts its task and returns the LiveData at once with no
 * value. The value arrives later, when onPostExecute posts it. Every task builds its query by
 * appending ids to a fixed action URL. It posts null when the request yields no response or the
 * reply is not valid JSON, so observers must handle null.
 */
package core.schoox.career_path.my_career_path;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import org.json.JSONException;
import org.json.JSONObject;

public class Network_MyCareerPath {

    /**
     * Fetches the career-path listing for one user in one academy and parses it into a
     * Response_GetCareerPath.
     */
    private static class GetCareerPaths extends AsyncTask<String, Void, Response_GetCareerPath> {
        String URL = Utils.proxyDomain + "academies/career/actions.php?action=getCareerPaths";
        private long userId, academyId;
        private MutableLiveData liveData;

        GetCareerPaths(long userId, long academyId, MutableLiveData liveData) {
            this.userId = userId;
            this.academyId = academyId;
            this.liveData = liveData;
        }

        @Override
        protected Response_GetCareerPath doInBackground(String... strings) {
            String url = URL;
            // With academyId 5 and userId 9 this yields the base URL followed by
            // &acadId=5&userId=9; the ids are plain longs, so they need no encoding.
            url += "&acadId=" + academyId + "&userId=" + userId;
            String response = Utils_Network.INSTANCE.doGetRequest(url, true);
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    return Response_GetCareerPath.fromJSON(jsonObject);
                } catch (JSONException e) {
                    return null;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Response_GetCareerPath s) {
            // Runs on the main thread after doInBackground; postValue queues delivery to
            // observers, including a null result.
            liveData.postValue(s);
        }
    }

    private static class SetJob extends AsyncTask<String, Void, S_Job> {
        String URL = Utils.proxyDomain + "academies/career/actions.php?action=setJob";
        private long userId, academyId, jobId;
        private MutableLiveData liveData;

        SetJob(long userId, long academyId, long jobId, MutableLiveData liveData) {
            this.userId = userId;
            this.academyId = academyId;
            this.jobId = jobId;
            this.liveData = liveData;
        }

        @Override
        protected S_Job doInBackground(String... strings) {
            String url = URL;
            // Same query as GetCareerPaths plus the job id, for example
            // &acadId=5&userId=9&jobId=42.
            url += "&acadId=" + academyId + "&userId=" + userId + "&jobId=" + jobId;
            String response = Utils_Network.INSTANCE.doGetRequest(url, true);
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    return S_Job.fromJSON(jsonObject);
                } catch (JSONException e) {
                    return null;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(S_Job s) {
            liveData.postValue(s);
        }
    }

    /**
     * Every call starts a new request and returns a new LiveData; nothing is cached or shared
     * between calls.
     */
    public static LiveData getCareerPaths(long userId, long academyId) {
        MutableLiveData liveData = new MutableLiveData();

        new GetCareerPaths(userId, academyId, liveData).execute();
        return liveData;
    }

    public static LiveData setJob(long userId, long academyId, long jobId) {
        MutableLiveData liveData = new MutableLiveData();

        new SetJob(userId, academyId, jobId, liveData).execute();
        return liveData;
    }

    private static class Unfollow extends AsyncTask<String, Void, Boolean> {
        String URL = Utils.proxyDomain + "academies/career/actions.php?action=unfollowPath";
        private long userId, academyId, jobId;
        private MutableLiveData liveData;

        Unfollow(long userId, long academyId, long jobId, MutableLiveData liveData) {
            this.userId = userId;
            this.academyId = academyId;
            this.jobId = jobId;
            this.liveData = liveData;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            String url = URL;
            url += "&acadId=" + academyId + "&userId=" + userId + "&jobId=" + jobId;
            String response = Utils_Network.INSTANCE.doGetRequest(url, true);
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.optString("result", "");
                    // The comparison ignores case, so "Success" also counts, and a missing result
                    // key gives the empty default and thus false. Observers therefore see true for
                    // success, false for any other reply, or null for no response or bad JSON.
                    return "success".equalsIgnoreCase(result);
                } catch (JSONException e) {
                    return null;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean s) {
            liveData.postValue(s);
        }
    }

    public static LiveData unfollow(long userId, long academyId, long jobId) {
        MutableLiveData liveData = new MutableLiveData();

        new Unfollow(userId, academyId, jobId, liveData).execute();
        return liveData;
    }
}
