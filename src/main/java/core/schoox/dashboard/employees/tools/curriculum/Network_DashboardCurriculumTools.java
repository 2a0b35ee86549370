/*
 * Groups the background requests used by the curriculum tools screen. Each is a
 * Utils_Network.SchooxAsyncTask whose doInBackground builds a URL on Utils.proxyDomain and returns
 * the raw response string to the callback passed to its constructor. The POST tasks send only the
 * "param" sub-object of their JSONObject as the JSON body, and return an empty string when that
 * object, or a field they need, is missing. The GET tasks copy a map holding "userId" and
 * "curriculumId" and place those values, with the current academy id, into the query string.
 */
package core.schoox.dashboard.employees.tools.curriculum;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Network_DashboardCurriculumTools {

    /**
     * This calls the endpoint that returns the user's initial curriculum settings.
     */
    public static class GetCurriculumSettings extends Utils_Network.SchooxAsyncTask {

        /**
         * Must contain a "param" object; only that object is posted, and the surrounding keys are
         * not sent.
         */
        private final JSONObject jsonObject;

        /**
         * Main constructor.
         *
         * @param jsonObject      the data object.
         * @param networkResponse the callback.
         */
        public GetCurriculumSettings(JSONObject jsonObject, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);
            this.jsonObject = jsonObject;
        }

        @Override
        public String doInBackground(Void... params) {
            try {
                String url = Utils.proxyDomain + "academies/panel/organize/actions.php?action=getUserTpSettings&page=manage";
                return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, jsonObject.getJSONObject("param").toString(), true);
            } catch (JSONException e) {
                Utils.log(e);
                // On a missing "param" the callback gets an empty string instead of the task
                // failing with an exception.
                return "";
            }
        }
    }

    /**
     * This calls the endpoint that saves the user curriculum settings.
     */
    public static class SaveCurriculumSettings extends Utils_Network.SchooxAsyncTask {

        private final JSONObject jsonObject;

        /**
         * Main constructor.
         *
         * @param jsonObject      the data object.
         * @param networkResponse the callback.
         */
        public SaveCurriculumSettings(JSONObject jsonObject, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);
            this.jsonObject = jsonObject;
        }

        @Override
        public String doInBackground(Void... params) {
            String url;
            try {
                // The integer "type" inside param chooses the endpoint. For example, 8 goes to
                // retakeCurriculum, 5 goes to the employee-dashboard completion-data action, and 1
                // falls through to saveUserTpSettings.
                int type = jsonObject.getJSONObject("param").getInt("type");
                if (type == 3 || type == 8 || type == 9) {
                    url = Utils.proxyDomain + "academies/panel/organize/actions.php?action=retakeCurriculum&page=manage";
                } else if (type == 5) {
                    url = Utils.proxyDomain + "ajax/employeeDashboard/actions.php?action=saveUserCurriculumCompletionData&page=dashboard";
                } else {
                    url = Utils.proxyDomain + "academies/panel/organize/actions.php?action=saveUserTpSettings&page=manage";
                }
                // The same param object is posted whichever endpoint was chosen. A missing "type"
                // ends in the catch below, so nothing is sent.
                return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, jsonObject.getJSONObject("param").toString(), true);
            } catch (JSONException e) {
                Utils.log(e);
                return "";
            }
        }
    }

    /**
     * This calls the endpoint that is responsible if the data provided from the user correspond to the acceptable response.
     */
    public static class CheckCurriculumCompletionDate extends Utils_Network.SchooxAsyncTask {

        private final JSONObject jsonObject;

        /**
         * Main constructor.
         *
         * @param jsonObject      the data object.
         * @param networkResponse the callback.
         */
        public CheckCurriculumCompletionDate(JSONObject jsonObject, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);
            this.jsonObject = jsonObject;
        }

        @Override
        public String doInBackground(Void... params) {
            try {
                String url = Utils.proxyDomain + "academies/panel/organize/actions.php?action=calculateActionOnSetCompletionDateCurriculum&page=manage";
                // Posts the param object to the calculateActionOnSetCompletionDateCurriculum
                // action and returns the server's answer unchanged.
                return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, jsonObject.getJSONObject("param").toString(), true);
            } catch (JSONException e) {
                Utils.log(e);
                return "";
            }
        }
    }

    /**
     * This calls the endpoint to initiate unassign the curriculum.
     */
    public static class UnassignFromCurriculum extends Utils_Network.SchooxAsyncTask {

        private final JSONObject jsonObject;

        /**
         * Main constructor.
         *
         * @param jsonObject      the data object.
         * @param networkResponse the callback.
         */
        public UnassignFromCurriculum(JSONObject jsonObject, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);
            this.jsonObject = jsonObject;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(Void... params) {
            try {
                String url = Utils.proxyDomain + "academies/panel/organize/actions.php?action=forceUnassign&page=manage";
                // Posts the param object to the forceUnassign action; the activity's
                // onUnassignCompleted then closes the screen with an edit-success result.
                return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, jsonObject.getJSONObject("param").toString(), true);
            } catch (JSONException e) {
                Utils.log(e);
                return "";
            }
        }
    }

    /**
     * This calls the endpoint to get the curricula sections - courses section data.
     */
    public static class GetCurriculaSectionsCourses extends Utils_Network.SchooxAsyncTask {


        /**
         * Filled by putAll in the constructor, so later changes to the caller's map do not alter
         * the request.
         */
        private final HashMap<String, String> params = new HashMap<>();

        /**
         * Main constructor.
         *
         * @param param    the data object.
         * @param listener the callback.
         */
        public GetCurriculaSectionsCourses(HashMap<String, String> param, Utils_Network.NetworkResponse listener) {
            super(listener);
            params.putAll(param);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(Void... args) {
            // The academy id is read when the task runs, so the request targets whichever academy
            // is current at that moment.
            long academyId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
            // Values are concatenated straight from the map; a missing key puts the text "null"
            // into the query, because string concatenation turns a null value into that word.
            String url = Utils.proxyDomain + "academies/panel/organize/actions.php?action=getCurriculumSectionsReporting&page=dashboard&academyId=" +
                    academyId + "&membersType=3&userId=" + params.get("userId") + "&curriculumId=" + params.get("curriculumId") + "&past=false";
            return Utils_Network.INSTANCE.doGetRequest(url, true);

        }
    }


    /**
     * This calls the endpoint to get the curricula sections - events section data.
     */
    public static class GetCurriculaSectionsEvents extends Utils_Network.SchooxAsyncTask {

        private final HashMap<String, String> params = new HashMap<>();

        /**
         * Main constructor.
         *
         * @param param    the data object.
         * @param listener the callback.
         */
        public GetCurriculaSectionsEvents(HashMap<String, String> param, Utils_Network.NetworkResponse listener) {
            super(listener);
            params.putAll(param);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(Void... args) {
            long academyId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
            // Same query as the courses request, except for the action name and the extra
            // onlyUserRegisteredEvents=2.
            String url = Utils.proxyDomain + "academies/panel/organize/actions.php?action=getCurriculumEvents&page=dashboard&academyId=" +
                    academyId + "&membersType=3&userId=" + params.get("userId") + "&curriculumId=" + params.get("curriculumId") + "&onlyUserRegisteredEvents=2&past=false";
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }
    }

    /**
     * This calls the endpoint to get the curricula sections - polls section data.
     */
    public static class GetCurriculaSectionsPolls extends Utils_Network.SchooxAsyncTask {

        private final HashMap<String, String> params = new HashMap<>();

        /**
         * Main constructor.
         *
         * @param param    the data object.
         * @param listener the callback.
         */
        public GetCurriculaSectionsPolls(HashMap<String, String> param, Utils_Network.NetworkResponse listener) {
            super(listener);
            params.putAll(param);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(Void... args) {
            long academyId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
            // Same parameters as the other section requests, with the action set to getTpPolls and
            // curriculumId placed before the member values.
            String url = Utils.proxyDomain + "academies/panel/organize/actions.php?action=getTpPolls&page=dashboard&academyId=" + academyId + "&curriculumId=" +
                    params.get("curriculumId") + "&membersType=3&userId=" + params.get("userId") + "&past=false";
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }
    }


    /**
     * This calls the endpoint to get the initial tools data.
     */
    public static class InitDashboardCurriculumTools extends Utils_Network.SchooxAsyncTask {

        private final HashMap<String, String> params = new HashMap<>();

        /**
         * Main constructor.
         *
         * @param param    the data object.
         * @param listener the callback.
         */
        public InitDashboardCurriculumTools(HashMap<String, String> param, Utils_Network.NetworkResponse listener) {
            super(listener);
            params.putAll(param);
        }

        @Override
        public String doInBackground(Void... args) {
            long academyId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
            // Uses the v2 REST form: the academy and curriculum ids go in the path and the member
            // id in curriculumUserId. The fields and embed lists select the curriculum attributes
            // and related objects included in the response, with viewMode=reporting and
            // metadata=true.
            String url = Utils.proxyDomain + "api/v2/academies/" + academyId + "/curricula/" + params.get("curriculumId") + "?curriculumUserId=" + params.get("userId") +
                    "&fields=title,image,estimatedDuration,numOfCourses,events,status,expiresAt" +
                    "&embed=curriculumUser,user,stats,permissions,curriculumCertification,instructor&viewMode=reporting" +
                    "&metadata=true";
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }
    }
}
