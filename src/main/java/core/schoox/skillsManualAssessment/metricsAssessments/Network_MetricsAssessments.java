/*
 * Builds and sends JSON POST requests for the metrics-assessment screens: fetching one metric's
 * performance, fetching the main performance list, fetching the academy's ranking levels, and
 * creating or deleting a self assessment. Each nested task subclasses
 * Utils_Network.SchooxAsyncTask, stores its inputs in fields set by the constructor, and passes
 * the caller's NetworkResponse to the superclass. When doInBackground runs, it appends an action
 * path to Utils.proxyDomain, serializes that task's own settingsJSON() as the request body, and
 * returns whatever Utils_Network.INSTANCE.doPostRequest returns. The tasks share no state with
 * each other; the last three read the academy, and where needed the user, from the
 * Application_Schoox singleton when the body is built.
 */
package core.schoox.skillsManualAssessment.metricsAssessments;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Network_MetricsAssessments {


    /**
     * Requests performance data for one metric. Here the metric id is sent as "parentId", not as
     * "skillId" like in the create and delete tasks.
     */
    public static class GetMetricsPerformance extends Utils_Network.SchooxAsyncTask {
        private long acadId;
        private String type;
        private String tab;
        private long metricId;

        /**
         * The body is built here on each run rather than in the constructor, so it reflects the
         * field values at the time the task executes.
         */
        protected String doInBackground(Void... unuseds) {
            String url = Utils.proxyDomain + "ajax/userDashboard/actions.php?action=getSkillPerformance&page=dashboard";
            return Utils_Network.INSTANCE.doPostRequest(url,Utils_Network.TYPE_JSON, null,settingsJSON().toString(),true);

        }

        /**
         * Async task to fetch the performance of a metric
         *
         * @param acadId                a valid academy id
         * @param networkResponseCaller a callback for the response
         */
        public GetMetricsPerformance(long acadId, String type, String tab, long metricId, Utils_Network.NetworkResponse networkResponseCaller) {
            super(networkResponseCaller);
            this.acadId = acadId;
            this.type = type;
            this.tab = tab;
            this.metricId = metricId;
        }

        /**
         * Copies the four fields into the request body. With org.json, putting a null string
         * removes the key, so a null type or tab is simply absent from the body. A JSONException
         * is logged, and whatever was added before it is still sent.
         */
        private JSONObject settingsJSON() {
            JSONObject result = new JSONObject();
            try {
                result.put("acadId", acadId);
                result.put("type", type);
                result.put("tab", tab);
                result.put("parentId", metricId);
            } catch (JSONException jsone) {
                Utils.log(jsone);
            }
            return result;
        }
    }

    /**
     * Requests one page of the main performance list, using caller-supplied filters and a paging
     * offset.
     */
    public static class GetMain extends Utils_Network.SchooxAsyncTask {
        private long acadId;
        private int offset;
        private HashMap<String, String> filters;

        protected String doInBackground(Void... unuseds) {
            String url = Utils.proxyDomain + "ajax/userDashboard/actions.php?action=getMain&page=performance";
            return Utils_Network.INSTANCE.doPostRequest(url,Utils_Network.TYPE_JSON, null,settingsJSON().toString(),true);

        }

        /**
         * Async task to fetch the main performance data
         *
         * @param acadId                a valid academy id
         * @param networkResponseCaller a callback for the response
         */
        public GetMain(long acadId, HashMap<String, String> filters, int offset, Utils_Network.NetworkResponse networkResponseCaller) {
            super(networkResponseCaller);
            this.acadId = acadId;
            this.offset = offset;
            this.filters = filters;
        }

        /**
         * The order of the puts decides key collisions: acadId and an empty range go in first,
         * every filter entry comes after them, and offset goes last. So filters {"range":"30"}
         * send range "30", while a filter named "offset" is always replaced by the offset field.
         * The filters map must not be null: the HashMap copy constructor throws
         * NullPointerException on null, and the catch below handles only JSONException.
         */
        private JSONObject settingsJSON() {
            JSONObject result = new JSONObject();
            try {
                result.put("acadId", acadId);
                result.put("range","");
                // Iterates over a copy rather than over the caller's map.
                HashMap<String, String> filts = new HashMap<>(filters);
                for (Map.Entry<String, String> entry: filts.entrySet()) {
                    result.put(entry.getKey(), entry.getValue());
                }
                result.put("offset", offset);
            } catch (JSONException jsone) {
                Utils.log(jsone);
            }
            return result;
        }
    }

    /**
     * Takes no request parameters; the academy comes from the application's current academy.
     */
    public static class GetRankingLevels extends Utils_Network.SchooxAsyncTask {
        protected String doInBackground(Void... unuseds) {
            String url = Utils.proxyDomain + "academies/panel//skills/levelInfo.php?";
            return Utils_Network.INSTANCE.doPostRequest(url,Utils_Network.TYPE_JSON, null,settingsJSON().toString(),true);

        }

        /**
         * Async task to fetch the ranking levels of the current academy
         *
         * @param networkResponseCaller a callback for the response
         */
        public GetRankingLevels(Utils_Network.NetworkResponse networkResponseCaller) {
            super(networkResponseCaller);
        }

        /**
         * The academy id is read when the body is built, inside doInBackground, so a change of
         * current academy between construction and execution shows up in the request.
         */
        private JSONObject settingsJSON() {
            JSONObject result = new JSONObject();
            try {
                result.put("acadId", Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
            } catch (JSONException jsone) {
                Utils.log(jsone);
            }
            return result;
        }
    }

    /**
     * Posts a new assessment of the given metric for the stored user.
     */
    public static class CreateAssessment extends Utils_Network.SchooxAsyncTask {
        private String tab;
        private String type;
        private long metricId;
        private int score;
        private String notes;

        protected String doInBackground(Void... unuseds) {
            String url = Utils.proxyDomain + "talentManagement/ajax/manual.php?action=newSkillAssessment_v2&page=dashboard";
            return Utils_Network.INSTANCE.doPostRequest(url,Utils_Network.TYPE_JSON, null,settingsJSON().toString(),true);

        }

        /**
         * Async task to create a self assessment for a metric
         *
         * @param tab
         * @param type
         * @param metricId
         * @param score
         * @param notes
         * @param networkResponseCaller a callback for the response
         */
        public CreateAssessment(String tab, String type, long metricId,
                                int score, String notes, Utils_Network.NetworkResponse networkResponseCaller) {
            super(networkResponseCaller);
            this.type = type;
            this.tab = tab;
            this.metricId = metricId;
            this.score = score;
            this.notes = notes;
        }

        /**
         * Besides the caller's values, the body carries the current academy id and the stored user
         * id, both read at send time, plus the constant values self=1, datesId=0 and assigned=0.
         * metricId is sent under "skillId", and a null notes string drops the "notes" key.
         */
        private JSONObject settingsJSON() {
            JSONObject result = new JSONObject();
            try {
                result.put("tab", tab);
                result.put("type", type);
                result.put("acadId", Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
                result.put("userId", Application_Schoox.getInstance().getStoredUserId());
                result.put("skillId", metricId);
                result.put("score", score);
                result.put("notes", notes);
                result.put("self", 1);
                result.put("datesId", 0);
                result.put("assigned", 0);
            } catch (JSONException jsone) {
                Utils.log(jsone);
            }
            return result;
        }
    }

    /**
     * Posts the removal of an assessment. The body repeats CreateAssessment's context keys and
     * adds "assessmentId"; self is fixed at 1, and no score or notes are sent.
     */
    public static class DeleteAssessment extends Utils_Network.SchooxAsyncTask {
        private String tab;
        private String type;
        private long metricId;
        private long assessmentId;

        protected String doInBackground(Void... unuseds) {
            String url = Utils.proxyDomain + "talentManagement/ajax/manual.php?action=deleteAssessment&page=dashboard";
            return Utils_Network.INSTANCE.doPostRequest(url,Utils_Network.TYPE_JSON, null,settingsJSON().toString(),true);

        }

        /**
         * Async task to delete a self assessment
         *
         * @param tab                   filter tab
         * @param type                  filter type
         * @param metricId              metric id
         * @param assessmentId          assessment id
         * @param networkResponseCaller a callback for the response
         */
        public DeleteAssessment(String tab, String type, long metricId,
                                long assessmentId, Utils_Network.NetworkResponse networkResponseCaller) {
            super(networkResponseCaller);
            this.type = type;
            this.tab = tab;
            this.metricId = metricId;
            this.assessmentId = assessmentId;
        }

        private JSONObject settingsJSON() {
            JSONObject result = new JSONObject();
            try {
                result.put("tab", tab);
                result.put("type", type);
                result.put("acadId", Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
                result.put("userId", Application_Schoox.getInstance().getStoredUserId());
                result.put("skillId", metricId);
                result.put("assessmentId", assessmentId);
                result.put("self", 1);
            } catch (JSONException jsone) {
                Utils.log(jsone);
            }
            return result;
        }
    }
}
