/*
 * Builds and runs the background HTTP requests behind coaching session creation. These cover
 * topic, form, user and session listings, coaching-session custom fields, a schedule conflict
 * check and creation of the session itself. Each nested class is a SchooxAsyncTask that takes its
 * parameters and a NetworkResponse at construction. In doInBackground it builds a URL under the
 * current academy from Application_Schoox and returns the raw response text from Utils_Network.
 * The listing tasks use a non-empty "serviceURL" parameter as a path under the Schoox domain;
 * otherwise they build the query from their other parameters.
 */
package core.schoox.coaching.coaching_new_session;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

import org.json.JSONObject;

public class Network_CoachingCreateSession {

    public static class GetTopicsListing extends Utils_Network.SchooxAsyncTask {
        /**
         * Entries are copied from the caller's map, so later changes there do not alter this
         * request.
         */
        private HashMap<String, String> params = new HashMap<>();

        public GetTopicsListing(HashMap<String, String> hashMap, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);

            this.params.putAll(hashMap);
        }

        @Override
        public String doInBackground(Void... voidArr) {
            String url;

            // A non-empty serviceURL replaces the whole built query, and only the Schoox domain is
            // put in front of it.
            if (!String.valueOf(this.params.get("serviceURL")).isEmpty()) {
                url = Utils.schooxDomain + this.params.get("serviceURL");
            } else {
                long academyID = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
                // Requests only the id and title of each topic, filtered by the given type and
                // search text.
                url = Utils.proxyDomain + "api/v2/coaching/academies/" + academyID + "/topics?fields=id,title&type=" + this.params.get("type") + "&search=" + this.params.get("search");
            }

            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    public static class GetFormsListing extends Utils_Network.SchooxAsyncTask {
        private HashMap<String, String> params = new HashMap<>();

        public GetFormsListing(HashMap<String, String> params, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);

            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... voids) {
            String url;

            if (!String.valueOf(this.params.get("serviceURL")).isEmpty()) {
                url = Utils.schooxDomain + this.params.get("serviceURL");
            } else {
                long academyID = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
                // withoutTopic and topicIds exclude each other: when the "withoutTopic" key is
                // present, the topic id filter is left out, so withoutTopic=1 gives
                // "&withoutTopic=1" with no topicIds.
                String withoutTopic = this.params.containsKey("withoutTopic") ? ("&withoutTopic=" + this.params.get("withoutTopic")) : "";
                String topicIds = this.params.containsKey("withoutTopic") ? "" : ("&topicIds=" + this.params.get("selectedTopicId"));

                // Only forms of type 1 are requested, each with its id and title.
                url = Utils.proxyDomain + "api/v2/coaching/academies/" + academyID + "/forms?fields=id,title&types=1&search=" + this.params.get("search") + withoutTopic + topicIds;
            }

            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }
    }

    public static class GetUsersListing extends Utils_Network.SchooxAsyncTask {
        private HashMap<String, String> params = new HashMap<>();

        public GetUsersListing(HashMap<String, String> hashMap, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);

            this.params.putAll(hashMap);
        }

        @Override
        public String doInBackground(Void... voidArr) {
            String url;

            if (!String.valueOf(this.params.get("serviceURL")).isEmpty()) {
                url = Utils.schooxDomain + this.params.get("serviceURL");
            } else {
                long academyID = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
                // Asks for users with role 2 along with their type 2 session statistics;
                // userSearch is added only when its key exists, while typeId, aboveId, unitId and
                // jobId are always appended.
                url = Utils.proxyDomain + "api/v2/coaching/academies/" + academyID + "/users?fields=id,firstName,middleName," + "lastName,photoUrl&embed=sessionStatistics&statisticsType=2" + "&userRole" + "=2" + (this.params.containsKey("userSearch") ? ("&userSearch=" + this.params.get("userSearch")) : "")
                        + "&typeId=" + this.params.get("typeId") + "&aboveId=" + this.params.get("aboveId") + "&unitId=" + this.params.get("unitId") + "&jobId=" + this.params.get("jobId");
            }

            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    public static class GetSchedulesListing extends Utils_Network.SchooxAsyncTask {
        private HashMap<String, String> params = new HashMap<>();

        public GetSchedulesListing(HashMap<String, String> fetchParams, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);

            this.params.putAll(fetchParams);
        }

        @Override
        public String doInBackground(Void... voids) {
            String url;

            if (!String.valueOf(this.params.get("serviceURL")).isEmpty()) {
                url = Utils.schooxDomain + this.params.get("serviceURL");
            } else {
                long academyID = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
                // The coach and coachee ids go into one comma-separated userId value, the time
                // window runs from startTime to endTime, and each session embeds its topic, event,
                // coaches and coachees.
                url = Utils.proxyDomain + "api/v2/coaching/academies/" + academyID +
                        "/sessions?" + "&userId=" + this.params.get("coachId") + "," +
                        this.params.get("coacheeId") + "&start=" + this.params.get("startTime") +
                        "&end=" + this.params.get("endTime") + "&embed=topic,event,coaches,coachees";
            }
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    public static class GetCoachingCustomFields extends Utils_Network.SchooxAsyncTask {
        private HashMap<String, String> params = new HashMap<>();

        public GetCoachingCustomFields(HashMap<String, String> params, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);

            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... voidArr) {
            String url;
            // The URL depends only on the current academy; it asks for coaching-session custom
            // fields with their dropdown options.
            long currentAcademyID = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
            url = Utils.proxyDomain + "api/v2/academies/" + currentAcademyID + "/custom-fields?" +
                    "&section=coachingSession&fields=name,fieldType,id,editable&embed=dropdowns";

            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    public static class CheckDoubleBooking extends Utils_Network.SchooxAsyncTask {
        private HashMap<String, String> params;

        public CheckDoubleBooking(HashMap<String, String> params, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);

            // The map is kept by reference, unlike the listing tasks, which copy it.
            this.params = params;
        }

        @Override
        protected String doInBackground(Void... voids) {
            super.doInBackground(voids);

            String url;
            long currentAcademyID = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
            url = Utils.proxyDomain + "api/v2/coaching/academies/" + currentAcademyID + "/sessions/validate-conflicts?coacheeId=" + this.params.get("coacheeId") + "&start=" + this.params.get("startDay") + "&end=" + this.params.get("endDay");
            // "sessionId" must be present, since equalsIgnoreCase is called on its value. A value
            // of "-1" leaves the parameter out, while any other value such as "42" adds
            // "&sessionId=42".
            if (!this.params.get("sessionId").equalsIgnoreCase("-1")) {
                url += "&sessionId=" + this.params.get("sessionId");
            }

            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }
    }

    public static class CreateNewSession extends Utils_Network.SchooxAsyncTask {
        private JSONObject jsonObject;

        public CreateNewSession(JSONObject jsonObject, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);

            this.jsonObject = jsonObject;
        }

        @Override
        protected String doInBackground(Void... voidArr) {
            super.doInBackground(voidArr);
            long currentAcademyID = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

            String url;
            url = Utils.proxyDomain + "api/v2/coaching/academies/" + currentAcademyID + "/sessions?";

            // Sends the JSON body as a POST to the academy's sessions endpoint and returns the
            // response text.
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, this.jsonObject.toString(), true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
