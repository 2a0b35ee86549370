/*
 * Holds the async tasks behind the course tools screen; each sends one request to a path under
 * Utils.proxyDomain and passes the raw response string to the NetworkResponse given to its base
 * class. JSON-based tasks post the JSON of the "param" object as the request body. Map-based tasks
 * copy the caller's map when built and send a GET with values appended to the query string. When
 * "param" is missing or unreadable, the JSONException is logged and the task returns an empty
 * string instead of making the request.
 */
package core.schoox.dashboard.employees.tools.course;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Network_DashboardCourseTools {

    /**
     * Posts the "param" object to the action that calculates what happens when a course completion
     * date is set.
     */
    public static class CheckCourseCompletionDate extends Utils_Network.SchooxAsyncTask {

        private final JSONObject jsonObject;

        public CheckCourseCompletionDate(JSONObject jsonObject, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);
            this.jsonObject = jsonObject;
        }

        @Override
        public String doInBackground(Void... params) {
            try {
                String urlString = Utils.proxyDomain + "academies/panel/organize/actions.php?action=calculateActionOnSetCompletionDateCourse&page=manage";
                // Only the nested "param" object is sent; other keys of the wrapper are ignored.
                return Utils_Network.INSTANCE.doPostRequest(urlString, Utils_Network.TYPE_JSON, null, this.jsonObject.getJSONObject("param")
                                .toString(), true);
            } catch (JSONException e) {
                Utils.log(e);
                return "";
            }
        }
    }

    /**
     * Posts the "param" object to fetch one user's settings for a course.
     */
    public static class GetCourseSettings extends Utils_Network.SchooxAsyncTask {

        private final JSONObject jsonObject;

        public GetCourseSettings(JSONObject jsonObject, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);
            this.jsonObject = jsonObject;
        }

        @Override
        public String doInBackground(Void... params) {
            try {
                String urlString = Utils.proxyDomain + "academies/panel/organize/actions.php?action=getUserCourseSettings&page=manage";
                return Utils_Network.INSTANCE.doPostRequest(urlString, Utils_Network.TYPE_JSON, null, this.jsonObject.getJSONObject("param")
                                .toString(), true);
            } catch (JSONException e) {
                Utils.log(e);
                return "";
            }
        }
    }

    /**
     * Fetches the dashboard steps of a course for one user with a GET request.
     */
    public static class GetCourseSteps extends Utils_Network.SchooxAsyncTask {

        private final HashMap<String, String> params;

        public GetCourseSteps(HashMap<String, String> params, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);
            // Copies the map so that later changes by the caller do not affect the request.
            this.params = new HashMap<>();
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... params) {
            // The academy id comes from the current academy when the task runs, not from the map.
            long acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
            // Values are appended as given; a missing key is concatenated as the text "null".
            String urlString = Utils.proxyDomain + "mobile/dashboard.php?action=get_course_steps_dashboard&acadId=" + acadId + "&courseId=" + this.params.get("courseId") + "&userId=" + this.params.get("userId");
            return Utils_Network.INSTANCE.doGetRequest(urlString, true);
        }
    }

    public static class InitCourseTools extends Utils_Network.SchooxAsyncTask {

        private final JSONObject jsonObject;

        public InitCourseTools(JSONObject jsonObject, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);
            this.jsonObject = jsonObject;
        }

        @Override
        public String doInBackground(Void... params) {
            try {
                String urlString = Utils.proxyDomain + "ajax/employeeDashboard/actions.php?action=getUserCourses&page=dashboard";
                return Utils_Network.INSTANCE.doPostRequest(urlString, Utils_Network.TYPE_JSON, null, this.jsonObject.getJSONObject("param").toString(), true);
            } catch (JSONException e) {
                Utils.log(e);
                return "";
            }
        }
    }

    /**
     * Marks a lecture complete or not complete on the user's behalf; unlike the other GET tasks,
     * the academy id is read from the map.
     */
    public static class SaveByAdmin extends Utils_Network.SchooxAsyncTask {

        private final HashMap<String, String> params;

        public SaveByAdmin(HashMap<String, String> params, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);
            this.params = new HashMap<>();
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... params) {
            // All six values come from the map; a missing key becomes "null" in the URL.
            String urlString = Utils.proxyDomain + "academies/panel/organize/actions.php?action=completeLectureByAdmin&page=manage&academyId=" + this.params.get("academyId") + "&complete=" + this.params.get("complete") + "&courseId=" + this.params.get("courseId") + "&lectureId=" + this.params.get("lectureId") + "&lectureTime=" + this.params.get("lectureTime") + "&userId=" + this.params.get("userId");
            return Utils_Network.INSTANCE.doGetRequest(urlString, true);
        }
    }

    public static class SaveCourseSettings extends Utils_Network.SchooxAsyncTask {

        private final JSONObject jsonObject;

        public SaveCourseSettings(JSONObject jsonObject, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);
            this.jsonObject = jsonObject;
        }

        @Override
        public String doInBackground(Void... params) {
            try {
                // A missing or non-integer "type" throws JSONException, which leads to the
                // empty-string result.
                int type = this.jsonObject.getJSONObject("param").getInt("type");
                // Types 1, 2 and 3 go to the course-settings save action; any other type, for
                // example 4, goes to the completion-data save action.
                String urlString = (type == 1 || type == 2 || type == 3) ?
                        Utils.proxyDomain + "academies/panel/organize/actions.php?action=saveUserCourseSettings&page=manage" :
                        Utils.proxyDomain + "ajax/employeeDashboard/actions.php?action=saveUserCompletionData&page=dashboard";

                return Utils_Network.INSTANCE.doPostRequest(urlString, Utils_Network.TYPE_JSON, null, this.jsonObject.getJSONObject("param").
                                toString(), true);
            } catch (JSONException e) {
                Utils.log(e);
                return "";
            }
        }
    }

    public static class UnassignFromCourse extends Utils_Network.SchooxAsyncTask {

        private final HashMap<String, String> params;

        public UnassignFromCourse(HashMap<String, String> params, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);
            this.params = new HashMap<>();
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... params) {
            String type;
            long acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
            // Only the key's presence matters: even a value of "false" adds
            // force_unassign_exclude=true.
            if (this.params.containsKey("force_unassign_exclude")) {
                type = "&force_unassign_exclude=true";
            } else {
                type = "";
            }

            // The course id is sent as sourceId with type=course, and both dashboard flags are
            // fixed at false.
            String urlString = Utils.proxyDomain + "academies/panel/organize/actions.php?action=forceUnassign&page=manage" + type + "&academyId=" + acadId + "&sourceId=" + this.params.get("courseId") + "&userId=" + this.params.get("userId") + "&holisticDashboard=false&myDashboard=false&type=course";
            return Utils_Network.INSTANCE.doGetRequest(urlString, true);
        }
    }

    /**
     * Posts the "param" object to the unlock action for a course.
     */
    public static class UnlockCourse extends Utils_Network.SchooxAsyncTask {

        private final JSONObject jsonObject;

        public UnlockCourse(JSONObject jsonObject, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);
            this.jsonObject = jsonObject;
        }

        @Override
        public String doInBackground(Void... params) {
            try {
                String urlString = Utils.proxyDomain + "academies/panel/organize/actions.php?action=unlockCourse&page=manage";
                return Utils_Network.INSTANCE.doPostRequest(urlString, Utils_Network.TYPE_JSON, null, this.jsonObject.getJSONObject("param").
                        toString(), true);
            } catch (JSONException e) {
                Utils.log(e);
                return "";
            }
        }
    }
}
