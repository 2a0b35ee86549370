/*
 * Defines one background request task for each server action of the exam tools screen: loading the
 * screen data, listing attempts, granting attempts, loading one attempt's details, and deleting or
 * restoring an attempt. Each task stores the JSON it is given. On the background thread, it posts
 * that JSON's "param" object as a JSON body to a fixed path under Utils.proxyDomain and returns
 * the response text to Utils_Network's task handling, which reports to the callback. If the JSON
 * lacks a "param" object, the exception is logged and an empty string is returned without sending
 * anything. Repo_DashboardExamTools creates and runs these tasks.
 */
package core.schoox.dashboard.employees.tools.exam;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import org.json.JSONException;
import org.json.JSONObject;

public class Network_DashboardExamTools {

    /**
     * Backs Repo_DashboardExamTools.initDashboardExamTools through the getUserExams action; the
     * repository parses the reply into S_InitDashboardExamTools.
     */
    public static class InitExamTools extends Utils_Network.SchooxAsyncTask {

        private final JSONObject jsonObject;

        public InitExamTools(
                JSONObject jsonObject,
                Utils_Network.NetworkResponse callback
        ) {
            super(callback);
            this.jsonObject = jsonObject;
        }

        @Override
        public String doInBackground(Void... voids) {
            // Only the nested "param" object is sent, so callers must put the request fields under
            // that key.
            try {
                // Set request URL
                String requestURL = Utils.proxyDomain + "ajax/employeeDashboard/actions.php?action=getUserExams&page=dashboard";

                // Perform/execute request and return result
                return Utils_Network.INSTANCE.doPostRequest(requestURL, Utils_Network.TYPE_JSON, null, jsonObject.getJSONObject("param").toString(), true);
            } catch (JSONException e) {
                Utils.log(e);
            }
            // Reached only when "param" is missing or is not an object.
            return "";
        }
    }

    /**
     * Backs getExamAttempts through the getExamHistory action; the reply becomes
     * Response_ExamAttempts.
     */
    public static class GetExamAttempts extends Utils_Network.SchooxAsyncTask {

        private final JSONObject jsonObject;

        public GetExamAttempts(
                JSONObject jsonObject,
                Utils_Network.NetworkResponse callback
        ) {
            super(callback);
            this.jsonObject = jsonObject;
        }

        @Override
        public String doInBackground(Void... voids) {
            try {
                // Set request URL
                String requestURL = Utils.proxyDomain + "academies/panel/organize/actions.php?action=getExamHistory&page=dashboard";

                // Perform/execute request and return result
                return Utils_Network.INSTANCE.doPostRequest(requestURL, Utils_Network.TYPE_JSON, null, jsonObject.getJSONObject("param").toString(), true);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return "";
        }
    }

    /**
     * Backs unlockUserAttempts through the grantAttempts action; the reply becomes
     * Response_UnlockUserAttempts.
     */
    public static class UnlockUserAttempts extends Utils_Network.SchooxAsyncTask {

        private final JSONObject jsonObject;

        public UnlockUserAttempts(
                JSONObject jsonObject,
                Utils_Network.NetworkResponse callback
        ) {
            super(callback);
            this.jsonObject = jsonObject;
        }

        @Override
        public String doInBackground(Void... voids) {
            try {
                // Set request URL
                String requestURL = Utils.proxyDomain + "exams/actions/json/actions.php?action=grantAttempts&page=dashboard";

                // Perform/execute request and return result
                return Utils_Network.INSTANCE.doPostRequest(requestURL, Utils_Network.TYPE_JSON, null, jsonObject.getJSONObject("param").toString(), true);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return "";
        }
    }

    /**
     * Backs getExamDetails and fetches a single attempt from the mobile exams endpoint; the reply
     * becomes Response_ExamDetails.
     */
    public static class GetExamDetails extends Utils_Network.SchooxAsyncTask {

        private final JSONObject jsonObject;

        public GetExamDetails(
                JSONObject jsonObject,
                Utils_Network.NetworkResponse callback
        ) {
            super(callback);
            this.jsonObject = jsonObject;
        }

        @Override
        public String doInBackground(Void... voids) {
            try {
                // Set request URL
                String requestURL = Utils.proxyDomain + "mobile/exams2.php?action=dashboard_get_exam_attempt";

                // Perform/execute request and return result
                return Utils_Network.INSTANCE.doPostRequest(requestURL, Utils_Network.TYPE_JSON, null, jsonObject.getJSONObject("param").toString(), true);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return "";
        }
    }

    /**
     * Backs deleteExamAttempt; the repository reports only whether this request succeeded and
     * ignores its body.
     */
    public static class DeleteExamAttempt extends Utils_Network.SchooxAsyncTask {

        private final JSONObject jsonObject;

        public DeleteExamAttempt(
                JSONObject jsonObject,
                Utils_Network.NetworkResponse callback
        ) {
            super(callback);
            this.jsonObject = jsonObject;
        }

        @Override
        public String doInBackground(Void... voids) {
            try {
                // Set request URL
                String requestURL = Utils.proxyDomain + "exams/panel/actions/actions.php?action=deleteExamAttempt&page=dashboard";

                // Perform/execute request and return result
                return Utils_Network.INSTANCE.doPostRequest(requestURL, Utils_Network.TYPE_JSON, null, jsonObject.getJSONObject("param").toString(), true);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return "";
        }
    }

    /**
     * Backs restoreExamAttempt through the restoreExamAttemptByAdmin action, and its body is also
     * ignored.
     */
    public static class RestoreExamAttempt extends Utils_Network.SchooxAsyncTask {

        private final JSONObject jsonObject;

        public RestoreExamAttempt(
                JSONObject jsonObject,
                Utils_Network.NetworkResponse callback
        ) {
            super(callback);
            this.jsonObject = jsonObject;
        }

        @Override
        public String doInBackground(Void... voids) {
            try {
                // Set request URL
                String requestURL = Utils.proxyDomain + "exams/panel/actions/actions.php?action=restoreExamAttemptByAdmin&page=dashboard";

                // Perform/execute request and return result
                return Utils_Network.INSTANCE.doPostRequest(requestURL, Utils_Network.TYPE_JSON, null, jsonObject.getJSONObject("param").toString(), true);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return "";
        }
    }
}
