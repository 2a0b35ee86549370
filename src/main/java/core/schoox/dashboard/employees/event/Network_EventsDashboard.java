/*
 * Three AsyncTask requests for the events dashboard, each posting form data to the academy panel
 * actions endpoint under Utils.proxyDomain. Each task reports through its own callback interface.
 * onPreExecute runs first, on the main thread, and either fills the parameters or, for GetMembers,
 * reports loading. doInBackground then posts the request on a worker thread. onPostExecute turns
 * the result into onSuccess, or into onFail with a null error. A cancelled task gets onCancel
 * instead of a result, as AsyncTask does not call onPostExecute after cancellation.
 */
package core.schoox.dashboard.employees.event;

import android.os.AsyncTask;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

public class Network_EventsDashboard {


    /**
     * onSuccess also returns the size the request was built with, so the caller knows which page
     * the data belongs to.
     */
    public interface Callback<Data, Error> {

        void onLoading();

        void onCancel(AsyncTask task);

        void onSuccess(AsyncTask task, Data data, int size);

        void onFail(AsyncTask task, Error error);

    }

    /**
     * The params are filled in onPreExecute and read in doInBackground. AsyncTask runs the two in
     * that order, so the map is complete before it is sent.
     */
    public static class GetAcademyEvents extends AsyncTask<String, String, S_EventDashboard> {

        public final Callback<S_EventDashboard, Object> callback;
        private HashMap<String, Object> params = new HashMap<>();
        /**
         * size is the count already loaded and goes out as "start". For example, 20 becomes
         * start=20 and comes back as the size argument of onSuccess.
         */
        private int academyId, categoryId, memberType, size;
        private String sorting, status, search,masterId,masterTitle;
        private int from,to;

        public GetAcademyEvents(int academyId, int categoryId, int memberType, String sorting, String status, int size, String search,
                                String masterId, String masterTitle,int from,int to, Callback<S_EventDashboard, Object> callback) {
            this.callback = callback;
            this.academyId = academyId;
            this.categoryId = categoryId;
            this.memberType = memberType;
            this.sorting = sorting;
            this.status = status;
            this.size = size;
            this.search = search;
            this.masterId = masterId;
            this.masterTitle = masterTitle;
            this.from = from;
            this.to = to;
        }

        @Override
        protected S_EventDashboard doInBackground(String... strings) {

            final String url = (Utils.proxyDomain + "academies/panel/organize/actions.php?action=getAcademyEvents&page=dashboard");
            // The JSON is parsed on the worker thread. A null result from fromJSON ends in onFail.
            return S_EventDashboard.fromJSON(Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true));
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(S_EventDashboard response) {
            super.onPostExecute(response);

            // An exception thrown from inside onSuccess is caught and reported through onFail too,
            // so one callback can receive both calls.
            try {
                if (response != null) {

                    callback.onSuccess(this, response, size);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Numbers are sent as decimal strings. The string fields go into the map as given,
            // even when null.
            params.put("academyId", Integer.toString(academyId));
            params.put("category_id", Integer.toString(categoryId));
            params.put("membersType", Integer.toString(memberType));
            params.put("sortBy", sorting);
            params.put("master[id]", masterId);
            params.put("master[title]", masterTitle);
            params.put("search", search);
            params.put("eventStatus", status);
            params.put("start", Integer.toString(size));
            params.put("from", Integer.toString(from));
            params.put("to", Integer.toString(to));

        }
    }

    /**
     * Used by the master-events request, whose success data is the raw response text, with no
     * parsing.
     */
    public interface CallbackMasterEvent<Data, Error> {

        void onLoading();


        void onCancel(AsyncTask task);

        void onSuccess(AsyncTask task, Data data);

        void onFail(AsyncTask task, Error error);

    }

    public static class getAcademyMasterEvents extends AsyncTask<String, String, String> {

        public final CallbackMasterEvent<String, Object> callback;
        private HashMap<String, Object> params = new HashMap<>();
        private int academyId;


        public getAcademyMasterEvents(int academyId, CallbackMasterEvent<String, Object> callback) {
            this.academyId = academyId;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... strings) {

            // The only parameter is the academy id, added in onPreExecute.
            final String url = (Utils.proxyDomain + "academies/panel/organize/actions.php?action=getAcademyMasterEvents&page=dashboard");
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            try {
                // Any non-null response counts as success, even an empty one.
                if (response != null) {


                    callback.onSuccess(this, response);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            params.put("academyId", String.valueOf(academyId));


        }
    }

    /**
     * onLoading receives the same wrapper type as success, but with an empty response string.
     */
    public interface CallbackEventsDashBoardMembers<Data, Error> {

        void onLoading(S_EventsDashBoardMembersUpdateObj data);

        void onCancel(AsyncTask task);

        void onSuccess(AsyncTask task, Data data);

        void onFail(AsyncTask task, Error error);

    }

    /**
     * The fragment, offset and updateUnitsAndJobs are not sent to the server. They are carried
     * into each callback wrapper so the result can be applied to the right fragment and page.
     */
    public static class GetMembers extends AsyncTask<String, String, String> {

        public final CallbackEventsDashBoardMembers<S_EventsDashBoardMembersUpdateObj, Object> callback;
        private Fragment_EventsDashboardMembers fragment;
        private int offset;
        private int sortingType;
        private int academyId;
        private String sType;
        private String sAboveUnit;
        private String unitId;
        private String jobId;
        private boolean updateUnitsAndJobs;
        private String query;
        private int order;
        private long eventId;
        private int memberType;
        private int eventType;
        private String sorting;

        /**
         * Filled on the worker thread inside doInBackground, just before the request.
         */
        HashMap<String, Object> postParams = new HashMap<>();

        public GetMembers(Fragment_EventsDashboardMembers fragment, int academyId, String sType, String sAboveUnit, String unitId,
                          String jobId, int offset, String query, int order, String sorting, int sortingType, long eventId, int eventType, int memberType, boolean updateUnitsAndJobs,
                          CallbackEventsDashBoardMembers<S_EventsDashBoardMembersUpdateObj, Object> callback) {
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
            this.sortingType = sortingType;
            this.eventId = eventId;
            this.memberType = memberType;
            this.eventType = eventType;
            this.sorting = sorting;

        }

        @Override
        protected String doInBackground(String... strings) {
            // The academy, event and member type go in the query string; everything else is posted
            // as form fields.
            final String url = (Utils.proxyDomain + "academies/panel/organize/actions.php?academyId=" + academyId
                    + "&action=getEvent&eventId=" + eventId + "&membersType=" + memberType
                    + "&page=dashboard");
            postParams.put("sDropDowns[sType]", "0");
            postParams.put("sDropDowns[sAboveUnit]", "0");
            // String.valueOf of a null String resolves to the Object overload, so a missing unit
            // or job id is sent as the text "null".
            postParams.put("sDropDowns[sUnit]", String.valueOf(unitId));
            postParams.put("sDropDowns[sJob]", String.valueOf(jobId));
            postParams.put("search", query);
            postParams.put("order", Integer.toString(order));
            postParams.put("sorting", sorting);
            postParams.put("sorting_type", Integer.toString(sortingType));
            postParams.put("returnDropDowns", Boolean.toString(true));
            postParams.put("eventType", Integer.toString(eventType));
            // The paging offset is sent under the "all" field.
            postParams.put("all", String.valueOf(offset));

            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true);
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            try {
                if (response != null) {

                    // The raw response is wrapped together with the fragment, offset and flag that
                    // started the request.
                    callback.onSuccess(this, new S_EventsDashBoardMembersUpdateObj(
                            fragment, offset, updateUnitsAndJobs, response));
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the request starts, so the caller can show loading
            // for this fragment and offset.
            callback.onLoading(new S_EventsDashBoardMembersUpdateObj(
                    fragment, offset, updateUnitsAndJobs, ""));
        }
    }
}
