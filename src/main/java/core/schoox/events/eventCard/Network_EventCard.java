/*
 * Each nested class is one asynchronous call for the event card: basic info, details, agenda,
 * equivalencies, supplemental materials, material filters, the waiting list, and approving or
 * declining waiting-list users. Each constructor hands the listener to the superclass and copies
 * its inputs into the task's own fields. doInBackground then builds the URL from Utils.proxyDomain
 * plus an endpoint path. It sends the request as a GET through doGetRequest or as a form POST
 * through doPostRequest. No state is shared between tasks. GetEventSupplemental also reads the
 * current academy from the Application_Schoox singleton when it runs.
 */
package core.schoox.events.eventCard;

import android.net.Uri;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

/**
 * Each nested task builds one request in doInBackground and returns the raw response string. The
 * listener goes to the superclass constructor. Query values other than the typed search text are
 * appended as they are, so they must already be fit for a URL.
 */
public class Network_EventCard {
    public static class InitEventCard extends Utils_Network.SchooxAsyncTask {
        /**
         * Filled by putAll in the constructor, so later changes to the caller's map do not reach
         * this request. A missing key makes params.get return null, and string concatenation then
         * writes the text "null" into the URL.
         */
        private HashMap<String, String> params = new HashMap<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public String doInBackground(Void... aParams) {

            // Both ids go in the query string of a GET. For example, eventId "42" and eventType
            // "1" give "...mobile/events.php?action=getBasicInfo&eventId=42&type=1".
            String request = Utils.proxyDomain + "mobile/events.php?action=getBasicInfo&eventId=" + params.get("eventId") + "&type=" + params.get("eventType");
            return Utils_Network.INSTANCE.doGetRequest(request, true);
        }


        public InitEventCard(HashMap<String, String> params, Utils_Network.NetworkResponse networkResponseListener) {
            super(networkResponseListener);
            this.params.putAll(params);
        }
    }

    public static class GetEventDetails extends Utils_Network.SchooxAsyncTask {
        private HashMap<String, String> params = new HashMap<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(Void... aParams) {
            // Same URL shape and keys as InitEventCard; only the action differs, getDetailedInfo.
            String request = Utils.proxyDomain + "mobile/events.php?action=getDetailedInfo&eventId=" + params.get("eventId") + "&type=" + params.get("eventType");
            return Utils_Network.INSTANCE.doGetRequest(request, true);
        }

        public GetEventDetails(HashMap<String, String> params, Utils_Network.NetworkResponse networkResponseListener) {
            super(networkResponseListener);
            this.params.putAll(params);
        }

    }

    public static class GetEventAgenda extends Utils_Network.SchooxAsyncTask {
        private HashMap<String, String> params = new HashMap<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(Void... aParams) {
            // Same URL shape again, with action getAgenda; Repo_EventCard parses the response
            // through S_EventAgenda.fromJSON.
            String request = Utils.proxyDomain + "mobile/events.php?action=getAgenda&eventId=" + params.get("eventId") + "&type=" + params.get("eventType");

            return Utils_Network.INSTANCE.doGetRequest(request, true);
        }

        public GetEventAgenda(HashMap<String, String> params, Utils_Network.NetworkResponse networkResponseListener) {
            super(networkResponseListener);
            this.params.putAll(params);
        }

    }

    public static class GetEventEquivalencies extends Utils_Network.SchooxAsyncTask {
        /**
         * Values are Object because the whole map becomes the form body of the POST rather than
         * query parameters.
         */
        private HashMap<String, Object> params = new HashMap<>();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(Void... aParams) {
            // Only the action and page are fixed in the URL; every entry of params travels in the
            // form body built by doPostRequest.
            String request = Utils.proxyDomain + "academies/ajax/eventEquivalent.php?action=getEventEquivalentsForEventCard&page=eventEquivalent";
            return Utils_Network.INSTANCE.doPostRequest(request, Utils_Network.TYPE_FORM, params, null, true);
        }


        public GetEventEquivalencies(HashMap<String, Object> params, Utils_Network.NetworkResponse networkResponseListener) {
            super(networkResponseListener);
            this.params.putAll(params);
        }

    }

    public static class GetEventSupplemental extends Utils_Network.SchooxAsyncTask {
        private HashMap<String, String> params = new HashMap<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public String doInBackground(Void... aParams) {
            Application_Schoox myApp = Application_Schoox.getInstance();
            // The academy id is read when the task runs, not when it is built, so it follows
            // whatever academy is current at that moment. eventType is sent under the name
            // "context", and sort and sortBy are passed through unchanged.
            String request = Utils.proxyDomain + "academies/panel/event/all/actions.php?action=getMaterialsForEventPage&academyId=" + myApp.getCurrentAcademy().getAcademyID() + "&eventId=" + params.get("eventId") + "&context=" + params.get("eventType") + "&sort=" + params.get("sort") + "&sortBy=" + params.get("sortBy");
            return Utils_Network.INSTANCE.doGetRequest(request, true);
        }

        public GetEventSupplemental(HashMap<String, String> params, Utils_Network.NetworkResponse networkResponseListener) {
            super(networkResponseListener);
            this.params.putAll(params);
        }

    }

    public static class GetWaitingList extends Utils_Network.SchooxAsyncTask {
        /**
         * Built in the constructor from a String map, so the caller's map is never the one
         * modified in doInBackground.
         */
        private HashMap<String, Object> params;

        @Override
        protected String doInBackground(Void... voids) {
            // eventType chooses a path segment, not a query value. For example, "live" gives
            // ".../academies/panel/event/live/actions.php?". It is then removed so that it is not
            // also posted as a form field, and the removal has to happen before doPostRequest.
            String toRet = Utils.proxyDomain + "academies/panel/event/" + params.get("eventType") + "/actions.php?";
            params.remove("eventType");
            return Utils_Network.INSTANCE.doPostRequest(toRet, Utils_Network.TYPE_FORM, params, null, true);
        }

        public GetWaitingList(HashMap<String, String> params, Utils_Network.NetworkResponse networkResponseListener) {
            super(networkResponseListener);
            this.params = new HashMap<>();
            // Copying into a fresh Object map widens the value type and keeps the remove in
            // doInBackground from touching the caller's map.
            this.params.putAll(params);
        }
    }

    public static class ApproveDeclineUserFromWaitingList extends Utils_Network.SchooxAsyncTask {
        private long academyId, eventId, userId;
        private int eventType;
        private boolean approve;

        @Override
        protected String doInBackground(Void... voids) {

            HashMap<String, Object> params = new HashMap<>();
            // params stays empty, so everything this call sends is in the query string.
            int methodNumber = Utils_Network.TYPE_FORM;
            // Any eventType other than Activity_EventCard.ILT_EVENT maps to "virtual".
            String eventTypeName = eventType == Activity_EventCard.ILT_EVENT ? "live" : "virtual";
            String request;
            // Approve and decline share the removeUserFromWaitList action; only declining appends
            // "&refuse=1". For example, academyId 5, userId 7, eventId 9 and approve false give
            // "...action=removeUserFromWaitList&academyId=5&userId=7&eventId=9&refuse=1".
            request = Utils.proxyDomain + "academies/panel/event/" + eventTypeName + "/actions.php?" + "action=removeUserFromWaitList&academyId=" + academyId + "&userId=" + userId + "&eventId=" + eventId + (approve ? "" : "&refuse=1");
            return Utils_Network.INSTANCE.doPostRequest(request, methodNumber, params, null, true);
        }

        public ApproveDeclineUserFromWaitingList(
                long academyId, long userId, long eventId, int eventType, boolean approve,
                Utils_Network.NetworkResponse networkResponseListener) {
            super(networkResponseListener);
            this.academyId = academyId;
            this.eventId = eventId;
            this.userId = userId;
            this.approve = approve;
            this.eventType = eventType;

        }
    }

    public static class ApproveDeclineAllFromWaitingList extends Utils_Network.SchooxAsyncTask {
        private long academyId, eventId, courseId;
        private String search;
        private boolean approve;
        private int eventType, prerequisites;

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, Object> params = new HashMap<>();
            int methodNumber = Utils_Network.TYPE_FORM;
            String request;
            String eventTypeName = eventType == Activity_EventCard.ILT_EVENT ? "live" : "virtual";
            // -1 means "leave the parameter out". For example, prerequisites 2 adds
            // "&prerequisites=2", while -1 adds nothing. courseId follows the same rule.
            String prerequisiteUrlString = (prerequisites != -1 ? ("&prerequisites=" + prerequisites) : "");
            String courseIdUrlString = (courseId != -1 ? ("&courseId=" + courseId) : "");
            // search must not be null, because isEmpty is called on it. An empty string omits the
            // parameter. Otherwise Uri.encode escapes it, so "a b" is sent as "a%20b".
            String searchUrlString = (!search.isEmpty() ? ("&search=" + Uri.encode(search)) : "");
            // approve picks massApprove or massDecline, and the event id is sent as masterId. The
            // paging and sort flags are fixed, so the action always covers the list from start 0,
            // sorted by name in ascending order.
            request = Utils.proxyDomain + "academies/panel/event/" + eventTypeName + "/actions.php?" + "action=" + (approve ? "massApprove" : "massDecline") + "&academyId=" + academyId + "&masterId=" + eventId + "&onlyUpcoming=false&predicate=name&reverse=false&start=0" + courseIdUrlString + prerequisiteUrlString + searchUrlString;

            return Utils_Network.INSTANCE.doPostRequest(request, methodNumber, params, null, true);
        }

        public ApproveDeclineAllFromWaitingList(
                long academyId, long eventId, long courseId, String search, int eventType, int prerequisites, boolean approve,
                Utils_Network.NetworkResponse networkResponseListener) {
            super(networkResponseListener);
            this.academyId = academyId;
            this.eventId = eventId;
            this.courseId = courseId;
            this.search = search;
            this.approve = approve;
            this.eventType = eventType;
            this.prerequisites = prerequisites;
        }
    }

    public static class GetMaterialsFilters extends Utils_Network.SchooxAsyncTask {
        /**
         * Filled from the caller's String map in the constructor; all entries are posted as form
         * fields.
         */
        private HashMap<String, Object> params = new HashMap<>();

        @Override
        protected String doInBackground(Void... voids) {
            String request = Utils.proxyDomain + "academies/panel/event/all/actions.php?action=getMaterialFilters";
            return Utils_Network.INSTANCE.doPostRequest(request, Utils_Network.TYPE_FORM, params, null, true);

        }

        public GetMaterialsFilters(HashMap<String, String> params, Utils_Network.NetworkResponse networkResponseListener) {
            super(networkResponseListener);
            this.params.putAll(params);
        }

    }
}
