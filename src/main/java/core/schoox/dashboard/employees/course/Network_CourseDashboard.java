/*
 * Two AsyncTasks post form requests to the academy panel "actions.php" endpoint on
 * Utils.proxyDomain and report results through caller callbacks. GetMembers fetches the members of
 * one course filtered by dropdowns, search, sorting and due date, and hands back the raw response
 * wrapped with its fragment and offset. GetAcademyCourses fetches one page of courses and parses
 * it into S_CourseDashboard in the background. In both, a non-null result goes to onSuccess, while
 * a null result or an exception in onPostExecute goes to onFail, and cancellation goes to
 * onCancel.
 */
package core.schoox.dashboard.employees.course;

import android.os.AsyncTask;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

public class Network_CourseDashboard {

    /**
     * Loads one page of course members for Fragment_CourseDashboardMembers.
     */
    public static class GetMembers extends AsyncTask<String, String, String> {
        private final int academyId;
        private final int courseId;
        private final int memberType;
        private final String typeId;
        private final String aboveUnitId;
        private final String unitId;
        private final String jobId;
        private final int dueDate;
        private final String query;
        private final int order;
        private final String sorting;
        private final int sortingType;
        /**
         * Echoed in every update object so the callback knows which list the data belongs to.
         */
        private final Fragment_CourseDashboardMembers fragment;
        private final Network_CourseDashboard.CallbackCourseDashBoardMembers<S_CourseDashBoardMembersUpdateObj, Object> callback;
        /**
         * Sent as "all" and echoed in the update objects alongside the fragment.
         */
        private final int offset;
        private final boolean updateUnitsAndJobs;
        /**
         * Filled in doInBackground; an AsyncTask runs only once, so the map is used for a single
         * request.
         */
        HashMap<String, Object> postParams = new HashMap<>();

        public GetMembers(Fragment_CourseDashboardMembers fragment, int academyId, String unitId, String jobId, int offset, String searchString, int order, String sorting, int sortingType, int courseId, int memberType, int dueDate, boolean updateUnitsAndJobs, String typeId, String aboveUnitId, CallbackCourseDashBoardMembers<S_CourseDashBoardMembersUpdateObj, Object> callback) {
            this.fragment = fragment;
            this.academyId = academyId;
            this.unitId = unitId;
            this.jobId = jobId;
            this.typeId = typeId;
            this.aboveUnitId = aboveUnitId;
            this.offset = offset;
            this.updateUnitsAndJobs = updateUnitsAndJobs;
            this.callback = callback;
            this.query = searchString;
            this.order = order;
            this.sorting = sorting;
            this.sortingType = sortingType;
            this.courseId = courseId;
            this.memberType = memberType;
            this.dueDate = dueDate;
        }

        @Override
        protected void onCancelled() {
            // The callback hears of the cancellation before the superclass handling.
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reports loading with an empty response string before the request runs.
            callback.onLoading(new S_CourseDashBoardMembersUpdateObj(fragment, offset, updateUnitsAndJobs, ""));
        }

        @Override
        protected String doInBackground(String... params) {

            // Academy, course, member type and page go in the query string; filters and sorting go
            // in the form body.
            String urlString = Utils.proxyDomain + "academies/panel/organize/actions.php?academyId=" + academyId + "&action=getCourse&courseId=" + courseId + "&membersType=" + memberType + "&page=dashboard";
            postParams.put("sDropDowns[sType]", typeId);
            postParams.put("sDropDowns[sAboveUnit]", aboveUnitId);
            postParams.put("sDropDowns[sUnit]", unitId);
            postParams.put("sDropDowns[sJob]", jobId);
            postParams.put("search", query);
            postParams.put("order", Integer.toString(order));
            postParams.put("dueDate", Integer.toString(dueDate));
            postParams.put("sorting_type", Integer.toString(sortingType));
            postParams.put("sorting", sorting);
            // Always asks the server to return the dropdown data as well.
            postParams.put("returnDropDowns", Boolean.toString(true));
            postParams.put("all", String.valueOf(offset));

            // Returns the raw response body; a null value is reported to onFail in onPostExecute.
            return Utils_Network.INSTANCE.doPostRequest(urlString, Utils_Network.TYPE_FORM,  postParams,null,true);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An exception thrown from onSuccess itself also ends in onFail, so the callback may
            // see both.
            try {
                if (result != null) {
                    callback.onSuccess(this, new S_CourseDashBoardMembersUpdateObj(fragment, offset, updateUnitsAndJobs, result));
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }
    }

    /**
     * Loads one page of courses for the course dashboard and parses it before returning to the
     * main thread.
     */
    public static class GetAcademyCourses extends AsyncTask<String, String, S_CourseDashboard> {
        private int academyId;
        private int categoryId;
        private int memberType;
        private String sorting;
        private String filter;
        /**
         * Sent as "start" and passed back as the third argument of onSuccess so the caller knows
         * which page arrived.
         */
        private int size;
        private String search;
        private int complianceDashboard;
        private final Callback<S_CourseDashboard, Object> callback;

        private HashMap<String, Object> params = new HashMap<>();


        public GetAcademyCourses(int academyId, int categoryId, int memberType, String sorting, String filter, int size, String search, int complianceDashboard, Callback<S_CourseDashboard, Object> callback) {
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
            // Built on the main thread in onPreExecute and only read in doInBackground.
            params.put("academyId", Integer.toString(academyId));
            params.put("membersType", Integer.toString(memberType));
            params.put("start", Integer.toString(size));
            params.put("sortBy", sorting);
            params.put("compliance", filter);
            params.put("search", search);
            params.put("category_id", Integer.toString(categoryId));
            params.put("complianceDashboard", Integer.toString(complianceDashboard));

            // On the compliance dashboard all four dropdown filters are sent as 0; otherwise they
            // are left out.
            if(complianceDashboard == 1){
                params.put("sDropDowns[sType]", Integer.toString(0));
                params.put("sDropDowns[sAboveUnit]", Integer.toString(0));
                params.put("sDropDowns[sUnit]", Integer.toString(0));
                params.put("sDropDowns[sJob]", Integer.toString(0));
            }

        }

        @Override
        protected S_CourseDashboard doInBackground(String... params) {
            String urlString = Utils.proxyDomain + "academies/panel/organize/actions.php?action=getAcademyCourses&page=dashboard";

            String response = Utils_Network.INSTANCE.doPostRequest(urlString, Utils_Network.TYPE_FORM,  this.params,null,true);
            // Parsing happens here, off the main thread; a null result reaches onFail.
            return S_CourseDashboard.fromJSON(response);
        }

        @Override
        protected void onPostExecute(S_CourseDashboard result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    callback.onSuccess(this, result, size);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                // An exception thrown from onSuccess also ends in onFail.
                callback.onFail(this, null);
            }
        }
    }

    /**
     * Generic callback for GetAcademyCourses; onSuccess also carries the requested start offset.
     */
    public interface Callback<Data, Error> {
        void onLoading();

        void onSuccess(AsyncTask task, Data data, int size);

        void onFail(AsyncTask task, Error error);

        void onCancel(AsyncTask task);
    }

    /**
     * Callback for GetMembers; onLoading receives an update object holding the fragment and offset
     * but an empty response.
     */
    public interface CallbackCourseDashBoardMembers<Data, Error> {
        void onLoading(S_CourseDashBoardMembersUpdateObj data);

        void onSuccess(AsyncTask task, Data data);

        void onFail(AsyncTask task, Error error);

        void onCancel(AsyncTask task);
    }
}
