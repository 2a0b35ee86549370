/*
 * Runs the job-training dashboard's server requests on background threads and hands the results
 * back to the screen through callback interfaces. GetAcademyJobTrainings sends a GET query and
 * parses the reply into S_JobTrainingDashboard on the worker thread, then reports on the UI thread
 * with the paging offset it was created with. GetMembers builds form fields in onPreExecute, posts
 * them, and wraps the raw reply with its fragment and paging values in
 * S_JobTrainingDashBoardMembersUpdateObj. The two download tasks post the same ten filter fields
 * as a JSON body through the SchooxAsyncTask base, and HandleExcelBackground forwards the raw
 * export reply. In the three callback tasks, a null result, or an exception thrown inside the
 * callback, ends in onFail with a null error.
 */
package core.schoox.dashboard.employees.job_training;

import android.os.AsyncTask;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Network_JobTrainingDashboard {

    // async task class
    public static class GetAcademyJobTrainings extends AsyncTask<String, String, S_JobTrainingDashboard> {
        private final Callback<S_JobTrainingDashboard, Object> callback;
        private int academyId;
        private int categoryId;
        private String sorting;
        private String filter;
        /**
         * Sent to the server as startLazy and passed back unchanged as the size argument of
         * onSuccess, so the listener can tell which page the result belongs to.
         */
        private int size;
        private String search;

        public GetAcademyJobTrainings(int academyId, int categoryId, String sorting, String filter, int size, String search, Callback<S_JobTrainingDashboard, Object> callback) {
            this.callback = callback;
            this.academyId = academyId;
            this.categoryId = categoryId;
            this.sorting = sorting;
            this.filter = filter;
            this.size = size;
            this.search = search;
        }

        @Override
        protected S_JobTrainingDashboard doInBackground(String... params) {
            // Starts empty so that, if encoding throws, the query still goes out with an empty
            // search term.
            String search_ = "";
            try {
                // Turns spaces into "+" and reserved characters into percent escapes, so a search
                // such as "a&b" is sent as "a%26b" and cannot split the query string.
                search_ = URLEncoder.encode(this.search, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Utils.log(e);
            }
            // Only search is encoded; filter and sorting are appended as given and must already be
            // URL-safe.
            String URL = Utils.proxyDomain + "course/training/actions.php?academy_id=" + academyId + "&action=totals&compliance=" + filter + "&page=academy_dashboard&search=" + search_ + "&sortBy=" + sorting + "&startLazy=" + size + "&category_id=" + categoryId;
            String res = Utils_Network.INSTANCE.doGetRequest(URL, true);
            // fromJSON returns null for a null reply or an unreadable body, which onPostExecute
            // reports as a failure.
            return S_JobTrainingDashboard.fromJSON(res);
        }

        @Override
        protected void onPostExecute(S_JobTrainingDashboard res) {
            super.onPostExecute(res);
            try {
                if (res == null) {
                    callback.onFail(this, null);
                } else {
                    callback.onSuccess(this, res, size);
                }
            } catch (Exception ex) {
                callback.onFail(this, null);
            }

        }

        @Override
        protected void onCancelled() {
            // AsyncTask calls this on the UI thread instead of onPostExecute after cancel, so a
            // cancelled task reports only onCancel.
            callback.onCancel(this);
            super.onCancelled();
        }
    }

    /**
     * Posts the filter state for one page of members of a training. The raw reply string is passed
     * back unparsed inside the update object.
     */
    public static class GetMembers extends AsyncTask<String, String, String> {

        // This is what we use to talk
        // To the outside world
        private final CallbackJobTrainingDashBoardMembers<S_JobTrainingDashBoardMembersUpdateObj, Object> callback;
        /**
         * Not used by the request itself; it is handed back to the callback inside the update
         * object.
         */
        private final Fragment_JobTrainingDashboardMembers fragment;
        private final int offset;
        private final String sort;
        private final String sortBy;
        private final String filterBy;
        /**
         * Not sent to the server; it is only carried back to the callback, like tasks.
         */
        private final boolean updateUnitsAndJobs;
        private final String query;
        private final long academyId;
        private final int trainingId;
        private final String dueDate;
        private final String sType;
        private final String sAboveUnit;
        private final String unitId;
        private final String jobId;
        private final int tasks;
        private int jtType;

        /**
         * Filled on the UI thread in onPreExecute. AsyncTask runs that step before doInBackground,
         * which reads the map to build the POST body.
         */
        HashMap<String, Object> postParams = new HashMap<>();


        public GetMembers(Fragment_JobTrainingDashboardMembers fragment,
            long academyId, int trainingId, String sType,
            String sAboveUnit, String sUnit, String sJob,
            int offset, String query,
            String sortBy, String sort,
            String filterBy, String dueDate,
            boolean updateUnitsAndJobs,
            CallbackJobTrainingDashBoardMembers<S_JobTrainingDashBoardMembersUpdateObj, Object> callback, int tasks, int jtType) {


                this.fragment = fragment;
                this.academyId = academyId;
                this.trainingId = trainingId;
                this.sType = sType;
                this.sAboveUnit = sAboveUnit;
                this.unitId = sUnit;
                this.jobId = sJob;
                this.offset = offset;
                this.query = query;
                this.sortBy = sortBy;
                this.sort = sort;
                this.filterBy = filterBy;
                this.updateUnitsAndJobs = updateUnitsAndJobs;
                this.callback = callback;
                this.dueDate = dueDate;
                this.tasks = tasks;
                this.jtType = jtType;


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // String.valueOf turns a null String into the text "null", so a null sType,
            // sAboveUnit, sUnit or sJob is posted as that word. The values put without conversion
            // below may stay null.
            postParams.put("sType",String.valueOf(sType));
            postParams.put("sAboveUnit",String.valueOf(sAboveUnit));
            postParams.put("sUnit",String.valueOf(unitId));
            postParams.put("sJob",String.valueOf(jobId));
            postParams.put("acadId",String.valueOf(academyId));
            postParams.put("jid",String.valueOf(trainingId));
            postParams.put("dueDate",dueDate);
            // The search text goes out under the field name "key".
            postParams.put("key",query);
            postParams.put("sortBy",sortBy);
            postParams.put("sort",sort);
            postParams.put("filterBy",filterBy);
            postParams.put("offset",String.valueOf(offset));
            postParams.put("jtType",String.valueOf(jtType));
        }

        @Override
        protected String doInBackground(String... params) {

            String URL = Utils.proxyDomain + "ajax/ojt/actions.php?action=getOnTheJobTrainingUsers&page=dashboard";

            // Sends postParams as a form-encoded body with no separate body string. The reply
            // text, or null, becomes the result.
            return Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_FORM, postParams, null,true);
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            try {
                if (res == null)
                    callback.onFail(this, null);
                else
                    callback.onSuccess(this, new S_JobTrainingDashBoardMembersUpdateObj(fragment,offset,updateUnitsAndJobs,res,tasks));
            } catch (Exception ex) {
                callback.onFail(this, null);
            }

        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();

        }

    }

    /**
     * Asks the server for a bulk download of home assignments that match the dashboard filters.
     * The response handler is passed to the SchooxAsyncTask base constructor.
     */
    public static class DownloadHomeAssignments extends Utils_Network.SchooxAsyncTask {

        private long acadId;
        /**
         * Sent as a JSON number, unlike the String due date that GetMembers posts.
         */
        private int dueDate;
        private String filterBy;
        private long jid;
        private int jtType;
        private String key;
        private String sAboveUnit;
        private String sJob;
        private String sType;
        private String sUnit;

        public DownloadHomeAssignments(long acadId, int dueDate, String filterBy, long jid, int jtType, String key, String sAboveUnit, String sJob, String sType, String sUnit, Utils_Network.NetworkResponse response) {
            super(response);
            this.acadId = acadId;
            this.dueDate = dueDate;
            this.filterBy = filterBy;
            this.jid = jid;
            this.jtType = jtType;
            this.key = key;
            this.sAboveUnit = sAboveUnit;
            this.sJob = sJob;
            this.sType = sType;
            this.sUnit = sUnit;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Builds the request body. With Android's JSONObject, putting a null value removes the
         * key, so null strings are left out of the body. If a put throws, the error is logged and
         * the partly filled object is still sent.
         */
        private JSONObject settingsJSON() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("acadId", acadId);
                obj.put("dueDate", dueDate);
                obj.put("filterBy", filterBy);
                obj.put("jid", jid);
                obj.put("jtType", jtType);
                obj.put("key", key);
                obj.put("sAboveUnit", sAboveUnit);
                obj.put("sJob", sJob);
                obj.put("sType", sType);
                obj.put("sUnit", sUnit);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return obj;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String URL = Utils.proxyDomain + "ajax/ojt/actions.php?action=bulkDownloadHomeAssignments&page=dashboard";
            // Posts the JSON text as the body with no form map.
            return Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
        }
    }

    /**
     * Takes the same fields and sends the same JSON body as DownloadHomeAssignments; only the
     * action in the URL differs, here asking for signatures.
     */
    public static class DownloadSignatures extends Utils_Network.SchooxAsyncTask {

        private long acadId;
        private int dueDate;
        private String filterBy;
        private long jid;
        private int jtType;
        private String key;
        private String sAboveUnit;
        private String sJob;
        private String sType;
        private String sUnit;

        public DownloadSignatures(long acadId, int dueDate, String filterBy, long jid, int jtType, String key, String sAboveUnit, String sJob, String sType, String sUnit, Utils_Network.NetworkResponse response) {
            super(response);
            this.acadId = acadId;
            this.dueDate = dueDate;
            this.filterBy = filterBy;
            this.jid = jid;
            this.jtType = jtType;
            this.key = key;
            this.sAboveUnit = sAboveUnit;
            this.sJob = sJob;
            this.sType = sType;
            this.sUnit = sUnit;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        private JSONObject settingsJSON() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("acadId", acadId);
                obj.put("dueDate", dueDate);
                obj.put("filterBy", filterBy);
                obj.put("jid", jid);
                obj.put("jtType", jtType);
                obj.put("key", key);
                obj.put("sAboveUnit", sAboveUnit);
                obj.put("sJob", sJob);
                obj.put("sType", sType);
                obj.put("sUnit", sUnit);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return obj;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Same POST shape as the home-assignment download, with action bulkDownloadSignatures.
            String URL = Utils.proxyDomain + "ajax/ojt/actions.php?action=bulkDownloadSignatures&page=dashboard";
            return Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
        }
    }
    /**
     * Used by HandleExcelBackground. That task calls onSuccess, onFail and onCancel but not
     * onLoading.
     */
    public interface CallbackHandleExcel<Data, Error> {
        void onSuccess(final AsyncTask caller, Data response);
        void onFail(final AsyncTask caller, Error response);
        void onCancel(final AsyncTask caller);
        void onLoading();
    }

    /**
     * Asks the export handler to prepare an academy trainings report with background=true. The
     * callback receives the reply text unparsed.
     */
    public static class HandleExcelBackground extends AsyncTask<String, String, String> {
        private final CallbackHandleExcel<String, Object> callback;
        private int academyId;
        private String search;
        private String sorting;

        public HandleExcelBackground(int academyId, String search, String sorting, CallbackHandleExcel<String, Object> callback) {
            this.callback = callback;

            this.academyId = academyId;
            this.search = search;
            this.sorting = sorting;

        }

        @Override
        protected String doInBackground(String... strings) {

            String search_ = "";
            try {
                search_ = URLEncoder.encode(this.search, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Utils.log(e);
            }
            // academyId is written as decimal text. search is encoded the same way as in
            // GetAcademyJobTrainings, and sorting is appended as given.
            String URL = Utils.proxyDomain + "common/exports/exportsHandler.php?academyId=" + Integer.toString(academyId) + "&action=getAcademyTrainings&background=true&page=dashboard&search=" + search_ + "&sorting=" + sorting;
            return Utils_Network.INSTANCE.doGetRequest(URL, true);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (s == null) {
                    callback.onFail(this, null);
                } else {
                    callback.onSuccess(this, s);
                }
            } catch (Exception ex) {
                callback.onFail(this, null);
            }
        }


        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }
    }

    // This is the interface between communcation
    // From the async task to the UI callback
    public interface CallbackJobTrainingDashBoardMembers<Data, Error> {
        /**
         * Receives the S_JobTrainingDashBoardMembersUpdateObj built by GetMembers on success, and
         * null as the error on failure.
         */
        void onSuccess(final AsyncTask caller, Data response);
        void onFail(final AsyncTask caller, Error error);
        void onCancel(final AsyncTask caller);
    }

    /**
     * Callback for GetAcademyJobTrainings. The size argument of onSuccess carries the startLazy
     * offset the page was requested with.
     */
    public interface Callback<Data, Error> {
        void onSuccess(final AsyncTask caller, Data response, int size);
        void onFail(final AsyncTask caller, Error response);
        void onCancel(final AsyncTask caller);
        void onLoading();
    }
}
