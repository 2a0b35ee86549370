/*
 * Runs the job-details request off the main thread with AsyncTask. It returns a new LiveData for
 * each call, which later receives the result. Each result wraps the parsed response, null on
 * failure, together with the row index the caller sent, so the observer can match it to its row.
 */
package core.schoox.career_path.choose;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

public class Network_ChoosePath {

    /**
     * Returns straight away with an empty LiveData that is filled only when the task finishes.
     * Each call makes a new instance, so a caller must observe the one it gets back.
     */
    public static LiveData getDetailsJob(long userId, long academyId, long jobId, int position) {
        MutableLiveData<S_ResponseChoosePathParent> liveData = new MutableLiveData<>();
        GetJobDetails jobTask = new GetJobDetails(userId, academyId, jobId, position, liveData);
        jobTask.execute();
        return liveData;
    }

    private static class GetJobDetails extends AsyncTask<String, Void, S_ResponseChoosePathParent> {
        String URL = Utils.proxyDomain + "academies/career/actions.php?&action=previewPath";
        private long userId;
        private long academyId;
        private long jobId;
        private int position;
        private MutableLiveData<S_ResponseChoosePathParent> liveData;

        public GetJobDetails(long userId, long academyId, long jobId, int position, MutableLiveData<S_ResponseChoosePathParent> liveData) {
            this.userId = userId;
            this.academyId = academyId;
            this.jobId = jobId;
            this.position = position;
            this.liveData = liveData;
        }

        @Override
        protected S_ResponseChoosePathParent doInBackground(String... args) {
            final String response;
            // The ids are appended after the action already in URL. For example, academyId 5,
            // userId 7 and jobId 9 give "...&action=previewPath&acadId=5&userId=7&jobId=9".
            final String URL_CALL = URL + "&acadId=" + academyId + "&userId=" + userId + "&jobId=" + jobId;
            response = Utils_Network.INSTANCE.doGetRequest(URL_CALL, true);
            // fromJSON returns null for a null or unparseable reply. The position is wrapped
            // anyway so the observer can still find the row.
            S_ResponseChoosePath path = S_ResponseChoosePath.fromJSON(response);
            return new S_ResponseChoosePathParent(position, path);
        }

        @Override
        protected void onPostExecute(final S_ResponseChoosePathParent result) {
            // postValue hands the result to the LiveData's observers on the main thread.
            liveData.postValue(result);

        }
    }


}
