/*
 * Runs the GET request for the coaching session list in the background and returns the raw
 * response string to the task's callback. Without a loadMoreURL, the URL is built from the filter
 * params, the current academy and the stored user. With one, the server's next link is appended to
 * Utils.schooxDomain.
 */
package core.schoox.coaching.coachingListing;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

public class Network_CoachingListing {

    public static class GetCoachingListing extends Utils_Network.SchooxAsyncTask {
        private HashMap<String, Object> params = new HashMap<>();

        public GetCoachingListing(HashMap<String, String> params, Utils_Network.NetworkResponse callback) {
            super(callback);
            // Copies the caller's string params into an Object-valued map; doInBackground casts
            // the values back to String when comparing them.
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... v) {
            long academyId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
            long userId = Application_Schoox.getInstance().getStoredUserId();
            boolean isUserCoach = Application_Schoox.getInstance().getCurrentAcademy().isCoach();

            // States "0" and "4" omit the states filter; "4" requests statuses=2 and every other
            // value requests statuses=1, so "1" yields "&states=1&statuses=1". A coachingUserRole
            // other than "0" also adds userIds with the stored user id. formOutcome is embedded
            // only when the current academy marks the user as a coach.
            String url = Utils.sanitizeString(((String) params.get("loadMoreURL"))) == null ? Utils.proxyDomain + "api/v2/coaching/academies/" + academyId +
                    "/sessions?start=" + params.get("start") +
                    "&end=" + params.get("end") +
                    (("0".equalsIgnoreCase((String) params.get("states")) || "4".equalsIgnoreCase((String) params.get("states"))) ? "" : "&states=" + params.get("states")) +
                    ("4".equalsIgnoreCase((String) params.get("states")) ? "&statuses=2" : "&statuses=1") +
                    ((params.containsKey("topicIds")) ? "&topicIds=" + params.get("topicIds") : "") +
                    ((params.containsKey("withoutTopic")) ? "&withoutTopic=" + params.get("withoutTopic") : "") +
                    ((params.containsKey("coachingUserRole") && !"0".equalsIgnoreCase((String) params.get("coachingUserRole"))) ? "&coachingUserRole=" + params.get("coachingUserRole") + "&userIds=" + userId : "") +
                    "&fields=id,state,status" + "&types=2,1" +
                    "&embed=topic,coaches,coachees,event,recurrent" + (isUserCoach ? ",formOutcome" : "") +
                    (params.containsKey("userSearch")?"&userSearch="+params.get("userSearch"):"")
                    : Utils.schooxDomain + params.get("loadMoreURL");

            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }
    }
}
