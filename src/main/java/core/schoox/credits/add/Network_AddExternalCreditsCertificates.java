/*
 * Runs the two form requests for adding external credits: registering an uploaded file and saving
 * the credit entry. Each static entry point starts an AsyncTask and returns its LiveData at once,
 * and the task later posts its result with postValue. UploadFile yields the server's stored
 * filename, and SaveUserCredits yields the number of requests in the response. Both post null on
 * an unusable response or on cancellation, so observers must treat null as failure.
 */
package core.schoox.credits.add;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;
import core.schoox.utils.Utils_Upload;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Network_AddExternalCreditsCertificates {
    /**
     * The returned LiveData has no value until the request finishes, so callers must observe it
     * rather than read it.
     */
    public static LiveData uploadFile(String fileName, String s3Key, String extension) {
        MutableLiveData liveData = new MutableLiveData();
        new UploadFile(fileName, s3Key, extension, liveData).execute();
        return liveData;
    }

    /**
     * Same pattern as uploadFile: the request runs asynchronously, and the count or null arrives
     * through the returned LiveData.
     */
    public static LiveData SaveUserCredits(long academyId,
                                           long userId,
                                           String typeId,
                                           String title,
                                           int creditsEarned,
                                           String earnedDate,
                                           String s3Hash,
                                           String originalFileName,
                                           double fileSize) {
        MutableLiveData liveData = new MutableLiveData();
        new SaveUserCredits(academyId,
                userId,
                typeId,
                title,
                creditsEarned,
                earnedDate,
                s3Hash,
                originalFileName,
                fileSize,
                liveData).execute();
        return liveData;
    }

    private static class UploadFile extends AsyncTask<Void, Void, String> {
        public static String SOURCE = "customCredit";
        private String SERVICE_URL = Utils.proxyDomain + "common/upload/savefiles.php";
        private String fileName;
        private String s3Key;
        private String extension;
        private HashMap<String, Object> postParams = new HashMap<>();
        private MutableLiveData liveData;

        public UploadFile(String fileName, String s3Key, String extension, MutableLiveData liveData) {
            this.fileName = fileName;
            this.s3Key = s3Key;
            this.extension = extension;
            this.liveData = liveData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The files[0][...] keys describe a single stored file. originalPath reuses fileName,
            // and status is always sent as "Stored".
            postParams.put("files[0][container]", Utils_Upload.getS3BucketFilesDefault());
            postParams.put("files[0][extension]", extension);
            postParams.put("files[0][filename]", fileName);
            postParams.put("files[0][key]", s3Key);
            postParams.put("files[0][originalPath]", fileName);
            postParams.put("files[0][status]", "Stored");
            postParams.put("source", SOURCE);
        }

        @Override
        protected String doInBackground(Void... params) {
            String result;
            result = Utils_Network.INSTANCE.doPostRequest(SERVICE_URL, Utils_Network.TYPE_FORM, postParams, null, true);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Only the "filename" of the first entry in the "src" array is used, and a
                // response without "src" yields null.
                if (jsonObject.has("src")) {
                    return jsonObject.optJSONArray("src").optJSONObject(0).optString("filename");
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Posting null on cancellation means an observer waiting for the result still gets a
            // value.
            liveData.postValue(null);
        }

        @Override
        protected void onPostExecute(String output) {
            super.onPostExecute(output);
            liveData.postValue(output);
        }
    }

    private static class SaveUserCredits extends AsyncTask<Void, Void, Integer> {
        public static String ACTION = "uploadUserCredits";
        private String SERVICE_URL = Utils.proxyDomain + "profile/ajax/actions.php";
        private long academyId;
        private long userId;
        private String typeId;
        private String title;
        private int creditsEarned;
        private String earnedDate;
        private String s3Hash;
        private String originalFileName;
        private double fileSize;
        private HashMap<String, Object> postParams = new HashMap<>();
        private MutableLiveData liveData;

        public SaveUserCredits(long academyId,
                               long userId,
                               String typeId,
                               String title,
                               int creditsEarned,
                               String earnedDate,
                               String s3Hash,
                               String originalFileName,
                               double fileSize,
                               MutableLiveData liveData) {
            this.academyId = academyId;
            this.userId = userId;
            this.typeId = typeId;
            this.title = title;
            this.creditsEarned = creditsEarned;
            this.earnedDate = earnedDate;
            this.s3Hash = s3Hash;
            this.originalFileName = originalFileName;
            this.fileSize = fileSize;
            this.liveData = liveData;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            postParams.put("academyId", String.valueOf(academyId));
            postParams.put("action", ACTION);
            postParams.put("userId", String.valueOf(userId));
            postParams.put("typeId", typeId);
            // The certificate title is sent under the "source" key.
            postParams.put("source", title);
            postParams.put("credits", String.valueOf(creditsEarned));
            postParams.put("earnedAt", earnedDate);

            // Optional file fields are left out when empty. For example, after the user deletes
            // the upload, no filename or original name is sent.
            if (!TextUtils.isEmpty(s3Hash)) {
                postParams.put("filename", s3Hash);
            }

            if (!TextUtils.isEmpty(originalFileName)) {
                postParams.put("original", originalFileName);
            }

            // A size of 0 is not sent. A positive double becomes text such as "2048.0" for 2048.
            if (fileSize > 0) {
                postParams.put("size", String.valueOf(fileSize));
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            String result;
            result = Utils_Network.INSTANCE.doPostRequest(SERVICE_URL, Utils_Network.TYPE_FORM, postParams, null, true);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A missing "status" defaults to 1, so only an explicit 0 counts as success.
                int status = jsonObject.optInt("status", 1);
                if (status == 0) {
                    // A missing "data" object or "requests" array gives a count of 0, while an
                    // array of three items gives 3.
                    JSONArray requestsArray = jsonObject.optJSONObject("data") == null ? null : jsonObject.optJSONObject("data").optJSONArray("requests");
                    return requestsArray == null ? 0 : requestsArray.length();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reached on a non-zero status or unparsable JSON, and the observer sees null as a
            // failed save.
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            liveData.postValue(null);
        }

        @Override
        protected void onPostExecute(Integer output) {
            super.onPostExecute(output);
            liveData.postValue(output);
        }
    }
}
