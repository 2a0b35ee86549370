/*
 * Runs the two curriculum-dashboard requests as Android AsyncTasks that post form data to
 * actions.php under Utils.proxyDomain and report back through callback interfaces.
 * GetAcademyCurriculums fills its parameter map in onPreExecute on the calling thread, posts it in
 * doInBackground and parses the reply into an S_CurriculumDashboard. GetMembers builds its map in
 * doInBackground and hands the raw reply on, wrapped in an S_CurriculumDashBoardMembersUpdateObj.
 * In both, a null outcome is reported through onFail with a null error, and so is an exception
 * thrown by the success callback. Cancellation is reported through onCancel.
 */
package core.schoox.dashboard.employees.curricula;

import android.os.AsyncTask;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

public class Network_CurriculumDashboard {

    /**
     * Callback for the curriculum list request. onSuccess receives the start index the request was
     * made with as offset, not the number of items returned.
     */
    public interface Callback<Data, Error> {

        void onLoading();

        void onSuccess(AsyncTask task, Data data, int offset);

        void onFail(AsyncTask task, Error error);

        void onCancel(AsyncTask task);
    }

    /**
     * Callback for the members request. Before any reply exists, onLoading already receives the
     * fragment, the offset and the updateUnitsAndJobs flag, with an empty response string.
     */
    public interface CallbackCurriculumDashBoardMembers<Data, Error> {

        void onLoading(S_CurriculumDashBoardMembersUpdateObj data);

        void onSuccess(AsyncTask task, Data data);

        void onFail(AsyncTask task, Error error);

        void onCancel(AsyncTask task);
    }

    public static class GetAcademyCurriculums extends AsyncTask<String, String, S_CurriculumDashboard> {

        private final Callback<S_CurriculumDashboard, Object> callback;
        /**
         * Filled in onPreExecute and read in doInBackground. The int fields are stored as strings
         * converted with Integer.toString.
         */
        private HashMap<String, Object> params = new HashMap<>();
        private int academyId;
        private int memberType;
        private String sorting;
        private String filter;
        private int categoryId;
        /**
         * Sent as the "start" parameter and passed back unchanged as the offset argument of
         * onSuccess.
         */
        private int size;
        private String search;
        private int complianceDashboard;

        @Override
        protected S_CurriculumDashboard doInBackground(String... params) {

            String requestURL = String.format("%sacademies/panel/organize/actions.php?action=getCurricula&page=dashboard", Utils.proxyDomain);

            String response = Utils_Network.INSTANCE.doPostRequest(requestURL, Utils_Network.TYPE_FORM, this.params, null, true);
            return S_CurriculumDashboard.fromJSON(response);
        }

        @Override
        protected void onPostExecute(S_CurriculumDashboard result) {
            super.onPostExecute(result);
            try {
                // Runs on the UI thread. If the callback's onSuccess throws, the catch below also
                // reports the same task through onFail.
                if (result != null) {
                    callback.onSuccess(this, result, size);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception ex) {
                callback.onFail(this, null);
            }
        }


        public GetAcademyCurriculums(int academyId, int categoryId, int memberType, String sorting, String filter, int size, String search, int complianceDashboard, Callback<S_CurriculumDashboard, Object> callback) {
            this.callback = callback;
            this.academyId = academyId;
            this.memberType = memberType;
            this.sorting = sorting;
            this.filter = filter;
            this.categoryId = categoryId;
            this.size = size;
            this.search = search;
            this.complianceDashboard = complianceDashboard;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The callback hears onLoading before any parameter is put. All puts finish before
            // doInBackground starts, because AsyncTask runs onPreExecute first on the thread that
            // called execute.
            callback.onLoading();
            params.put("academyId", Integer.toString(academyId));
            params.put("membersType", Integer.toString(memberType));
            params.put("sortBy", sorting);
            // With complianceDashboard equal to 1, no "status" key is sent at all and the four
            // sDropDowns filters are sent as "0". Any other value, e.g. 0, sends status=filter and
            // no sDropDowns keys.
            if (complianceDashboard != 1) {
                params.put("status", filter);
            }
            params.put("search", search);
            params.put("start", Integer.toString(size));
            params.put("category_id", Integer.toString(categoryId));
            params.put("complianceDashboard", Integer.toString(complianceDashboard));
            if (complianceDashboard == 1) {
                params.put("sDropDowns[sType]", Integer.toString(0));
                params.put("sDropDowns[sAboveUnit]", Integer.toString(0));
                params.put("sDropDowns[sUnit]", Integer.toString(0));
                params.put("sDropDowns[sJob]", Integer.toString(0));
            }

        }

    }

    /**
     * Fetches the members of one curriculum and returns the raw reply string. Parsing is left to
     * whoever receives the update object.
     */
    public static class GetMembers extends AsyncTask<String, String, String> {

        private final Fragment_CurriculumDashboardMembers fragment;
        private final CallbackCurriculumDashBoardMembers<S_CurriculumDashBoardMembersUpdateObj, Object> callback;
        /**
         * Package-private and filled inside doInBackground on the worker thread, unlike
         * GetAcademyCurriculums, which fills its map in onPreExecute.
         */
        HashMap<String, Object> postParams = new HashMap<>();

        private final int academyId;
        private final String sType;
        private final String sAboveUnit;
        private final String unitId;
        private final String jobId;
        /**
         * Sent as the "all" parameter and copied into both update objects handed to the callback.
         */
        private final int offset;
        private final boolean updateUnitsAndJobs;
        private final String query;
        private final int order;
        private final String sorting;
        private final int sortingType;
        private final int curriculumId;
        private final int memberType;
        private final String dueDate;
        private final String language;
        private final String tpGroupId;
        private final int reload;

        @Override
        protected String doInBackground(String... params) {

            String url = Utils.proxyDomain + "academies/panel/organize/actions.php?action=getCurriculum&page=dashboard";
            postParams.put("academyId", String.valueOf(academyId));

            postParams.put("membersType", String.valueOf(memberType));
            postParams.put("curriculumId", String.valueOf(curriculumId));
            postParams.put("sDropDowns[sType]", sType);
            postParams.put("sDropDowns[sAboveUnit]", sAboveUnit);
            postParams.put("sDropDowns[sUnit]", unitId);
            postParams.put("sDropDowns[sJob]", jobId);
            postParams.put("search", query);
            postParams.put("order", Integer.toString(order));
            postParams.put("dueDate", dueDate);
            postParams.put("sorting_type", Integer.toString(sortingType));
            postParams.put("sorting", sorting);

            // Always asks the server to include drop-down data, sent as the string "true".
            postParams.put("returnDropDowns", Boolean.toString(true));
            postParams.put("language", language);
            postParams.put("tpGroupId", tpGroupId);
            postParams.put("reload", Integer.toString(reload));

            postParams.put("all", String.valueOf(offset));
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    // Wraps the raw reply. Only null is checked, so an empty string still counts
                    // as success.
                    callback.onSuccess(this, new S_CurriculumDashBoardMembersUpdateObj(fragment, offset, updateUnitsAndJobs, result));
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception ex) {
                callback.onFail(this, null);
            }
        }


        public GetMembers(Fragment_CurriculumDashboardMembers fragment, int academyId, String sType, String sAboveUnit, String unitId, String jobId, int offset, String query, int order, String sorting, int sortingType, int curriculumId, int memberType, String dueDate, boolean updateUnitsAndJobs, String language, String tpGroupId, int reload, CallbackCurriculumDashBoardMembers<S_CurriculumDashBoardMembersUpdateObj, Object> callback) {
            this.fragment = fragment;
            this.academyId = academyId;
            this.sType = sType;
            this.sAboveUnit = sAboveUnit;
            this.unitId = unitId;
            this.jobId = jobId;
            this.offset = offset;
            this.updateUnitsAndJobs = updateUnitsAndJobs;
            this.callback = callback;
            this.query = query;
            this.order = order;
            this.sorting = sorting;
            this.sortingType = sortingType;
            this.curriculumId = curriculumId;
            this.memberType = memberType;
            this.dueDate = dueDate;
            this.language = language;
            this.tpGroupId = tpGroupId;
            this.reload = reload;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading notice carries an empty response string rather than null.
            callback.onLoading(new S_CurriculumDashBoardMembersUpdateObj(fragment, offset, updateUnitsAndJobs, ""));
        }

    }

}
