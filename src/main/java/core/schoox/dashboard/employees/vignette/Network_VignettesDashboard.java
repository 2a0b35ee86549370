/*
 * Runs the two form POST requests behind the vignette dashboards on AsyncTask threads and reports
 * each outcome through a callback interface. GetAcademyVignettes posts the academy, filter, sort,
 * search and paging values, then parses the reply into an S_VignetteDashboard before handing it
 * back. GetMembers posts a member query for one vignette and hands back the raw response text,
 * wrapped with the fragment, offset and flag it was started with. Both tasks post to the same
 * dashboards.php endpoint under Utils.proxyDomain, and only their form fields tell the requests
 * apart. Each task passes itself to every callback, so a caller can match a reply to the task that
 * execute() returned.
 */
package core.schoox.dashboard.employees.vignette;

import android.os.AsyncTask;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

public class Network_VignettesDashboard {

    /**
     * Callback for GetMembers. onLoading gets a wrapper built before the request starts, and
     * onSuccess gets one that carries the response text.
     */
    public interface CallbackVignettesDashBoardMembers<Data, Error> {
        void onSuccess(AsyncTask task, Data data);

        void onLoading(S_VignetteDashBoardMembersUpdateObj UpdateObj);

        void onCancel(AsyncTask task);

        void onFail(AsyncTask task, Error error);
    }

    /**
     * Callback for GetAcademyVignettes. The int given to onSuccess is the offset the request was
     * sent with, not a count of results.
     */
    public interface Callback<Data, Error> {
        void onSuccess(AsyncTask task, Data data, int size);

        void onLoading();

        void onCancel(AsyncTask task);

        void onFail(AsyncTask task, Error error);
    }

    public static class GetAcademyVignettes extends AsyncTask<String, String, S_VignetteDashboard> {
        public final Callback<S_VignetteDashboard, Object> callback;
        private int academyId, membersType, size;
        /**
         * Filled on the UI thread in onPreExecute and read in doInBackground, so the request body
         * is fixed before the background work starts.
         */
        private HashMap<String, Object> postParams = new HashMap<>();
        private String search, sorting, filter, action;
        private int first_call;

        public GetAcademyVignettes(int academyId, int membersType, String sorting, String filter, int size, String search, String action,  int first_call, Callback<S_VignetteDashboard, Object> callback) {
            this.callback = callback;
            this.academyId = academyId;
            this.membersType = membersType;
            this.sorting = sorting;
            this.filter = filter;
            this.size = size;
            this.search = search;
            this.action = action;
            this.first_call = first_call;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            postParams.put("academyId", Integer.toString(academyId));
            postParams.put("membersType", Integer.toString(membersType));
            // The paging value is sent as offset. A size of 20 posts offset=20, and the same 20
            // comes back later in onSuccess.
            postParams.put("offset", Integer.toString(size));
            postParams.put("action", action);
            postParams.put("first_call", Integer.toString(first_call));
            postParams.put("sort_by", sorting);
            postParams.put("course_type", filter);
            postParams.put("key", search);
        }

        @Override
        protected S_VignetteDashboard doInBackground(String... aurl) {
            String url = Utils.proxyDomain + "academies/vignette/actions/dashboards.php";
            // If the response is null or does not parse, fromJSON returns null, and onPostExecute
            // reports that as onFail.
            return S_VignetteDashboard.fromJSON(Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true));
        }

        @Override
        protected void onPostExecute(S_VignetteDashboard result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    callback.onSuccess(this, result, size);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception ex) {
                callback.onFail(this, null);
            }
        }
    }

    public static class GetMembers extends AsyncTask<String, String, String> {
        HashMap<String, Object> postParams = new HashMap<>();
        private final Fragment_VignettesDashboardMembers fragment;
        private final int academyId, offset, vignetteId, memberType;
        private final boolean updateUnitsAndJobs;
        private final String sType, sAboveUnit, unitId, jobId, query, sorting, sortingType, action;
        private final CallbackVignettesDashBoardMembers<S_VignetteDashBoardMembersUpdateObj, Object> callback;

        public GetMembers(Fragment_VignettesDashboardMembers fragment, int academyId, String sType, String sAboveUnit, String unitId,
                          String jobId, int offset, String query, String sorting, String sortingType, int vignetteId, int memberType, String action, boolean updateUnitsAndJobs,
                          CallbackVignettesDashBoardMembers<S_VignetteDashBoardMembersUpdateObj, Object> callback) {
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
            this.sorting = sorting;
            this.sortingType = sortingType;
            this.vignetteId = vignetteId;
            this.memberType = memberType;
            this.action = action;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Called on the UI thread before the request, with an empty response, so listeners can
            // see which fragment and offset are loading.
            callback.onLoading(new S_VignetteDashBoardMembersUpdateObj(fragment, offset, updateUnitsAndJobs, ""));
        }

        @Override
        protected String doInBackground(String... aurl) {

            String url = Utils.proxyDomain + "academies/vignette/actions/dashboards.php";
            postParams.put("academyId", String.valueOf(academyId));
            postParams.put("membersType", String.valueOf(memberType));
            postParams.put("vignetteId", String.valueOf(vignetteId));
            postParams.put("action", action);
            postParams.put("offset", String.valueOf(offset));

            // The bracketed keys send the type, unit and job filters as entries of one sDropDowns
            // form array.
            postParams.put("sDropDowns[sType]", sType);
            postParams.put("sDropDowns[sAboveUnit]", sAboveUnit);
            postParams.put("sDropDowns[sUnit]", unitId);
            postParams.put("sDropDowns[sJob]", jobId);
            postParams.put("key", query);
            postParams.put("sortBy", sorting);
            postParams.put("sortByType", sortingType);

            // The raw body is returned unparsed; whoever consumes the update object decides how to
            // read it.
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    // The wrapper repeats the fragment, offset and flag from the constructor, so
                    // the receiver can route the response to the page and view that asked for it.
                    callback.onSuccess(this, new S_VignetteDashBoardMembersUpdateObj(fragment, offset, updateUnitsAndJobs, result));
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception ex) {
                callback.onFail(this, null);
            }
        }
    }

}
