/*
 * Wraps each job-training server call in its own one-shot AsyncTask and adds a few static helpers
 * that pull the status, date or timestamp out of a JSON response. Each task takes its ids and
 * inputs in the constructor. Most fill a per-instance parameter map in onPreExecute on the UI
 * thread, or build a JSON body in settingsJSON. doInBackground then POSTs through
 * Utils_Network.INSTANCE to a URL under Utils.proxyDomain and parses or returns the response.
 * onPostExecute reports to a callback interface, and a null result or any exception, including one
 * thrown inside onSuccess, ends in onFail with a null error. Some tasks take the
 * S_UploadFileResult type that UploadFile returns, read the stored file's ids and names from it,
 * and write a server timestamp back onto that same object.
 */
package core.schoox.job_training_new;

import android.os.AsyncTask;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;
import core.schoox.utils.Utils_Upload;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Groups the request tasks and parsing helpers; it has no state, so every task instance keeps its
 * own parameters and is independent of the others.
 */
public class Network_JobTraining {

    /**
     * Package-private entry point used by SaveEvaluation and SaveRevisedHomeAssignment; it returns
     * data.timestamp from the response, or 0 when that cannot be read.
     */
    static long getTimestamp(String json) {
        return getTimestampFromJSON(json);
    }

    /**
     * Package-private entry point used by SaveHomeAssignment; unlike getTimestamp, it reads the
     * timestamp nested inside data.task.completed.
     */
    static long getHomeAssignmentTimestamp(String json) {
        return getTimestampFromJSONHomeAssignment(json);
    }

    /**
     * Returns three kinds of result: null for null input or text that is not a JSON object, an
     * empty string when data or data.date is missing, otherwise the date text. For example,
     * {"data":{"date":"x"}} gives "x" and {"data":{}} gives "".
     */
    public static String getDateFromJSON(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optJSONObject gives null when "data" exists but is not an object, so a response like
            // {"data":"text"} skips this block and returns "" rather than failing.
            if (jsonObject.has("data") && jsonObject.optJSONObject("data") != null) {
                JSONObject dataJSON = jsonObject.optJSONObject("data");
                if (dataJSON.has("date") && dataJSON.optString("date") != null) {
                    return dataJSON.optString("date", "");
                }
            }
            return "";
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Callers can tell three outcomes apart: null means no input or unparseable JSON, "" means
     * there is no top-level status key, and any other value is the status turned into text.
     */
    public static String getStatusFromJSON(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("status")) {
                // optInt coerces the value, so {"status":1} gives "1" and {"status":"2"} gives
                // "2", while a boolean or non-numeric status such as {"status":true} falls back to
                // 0 and gives "0".
                return String.valueOf(jsonObject.optInt("status"));
            } else {
                return "";
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Looks for a numeric data.timestamp. Null input, a parse error, a missing or non-object data,
     * or a missing timestamp all give 0, so 0 is the only value that means "not found".
     */
    private static long getTimestampFromJSON(String json) {
        if (json == null) {
            return 0;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("data") && jsonObject.optJSONObject("data") != null) {
                JSONObject dataJSON = jsonObject.optJSONObject("data");
                if (dataJSON.has("timestamp")) {
                    // optLong also accepts numeric strings, so {"data":{"timestamp":"15"}} gives
                    // 15, while a non-numeric value gives 0.
                    return dataJSON.optLong("timestamp");
                }
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    /**
     * Walks data, then task, then completed; if any level is missing or not an object, the method
     * returns 0 instead of throwing.
     */
    private static long getTimestampFromJSONHomeAssignment(String json) {
        if (json == null) {
            return 0;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("data") && jsonObject.optJSONObject("data") != null) {
                JSONObject dataJSON = jsonObject.optJSONObject("data");
                if (dataJSON.has("task") && dataJSON.optJSONObject("task") != null) {
                    JSONObject taskJSON = dataJSON.optJSONObject("task");
                    if (taskJSON.has("completed") && taskJSON.optJSONObject("completed") != null) {
                        // The completed object is turned back into a string for
                        // S_TaskCompleted.fromJSON. If that call throws or returns null, the next
                        // call fails with an exception, which the catch below turns into 0.
                        return S_TaskCompleted.fromJSON(taskJSON.optJSONObject("completed").toString()).getByStudentTimestamp();
                    }
                }
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    /**
     * A generic callback with a result type Data and an error type Error. It declares onLoading in
     * addition to the cancel, fail and success hooks that the other callback interfaces have.
     */
    public interface CallbackSaveTaskTime<Data, Error> {
        void onCancel(AsyncTask task);

        void onFail(AsyncTask task, Error error);

        void onLoading();

        void onSuccess(AsyncTask task, Data result);

    }

    /**
     * Fetches a user's past home-assignment completions for one job training and parses them into
     * Response_JobTrainingPastCompletions on the worker thread, so the callback receives a ready
     * object.
     */
    public static class GetPastCompletions extends AsyncTask<String, String, Response_JobTrainingPastCompletions> {

        /**
         * Must be non-null. onCancelled, onPostExecute and both failure paths call it without a
         * check.
         */
        private final CallbackGetPastCompletions<Response_JobTrainingPastCompletions, Object> callback;
        private int acadId, jId, jtType;
        private long userId;

        public GetPastCompletions(CallbackGetPastCompletions<Response_JobTrainingPastCompletions, Object> callback, int acadId, int jId, long userId, int jtType) {
            this.callback = callback;
            this.acadId = acadId;
            this.jId = jId;
            this.userId = userId;
            this.jtType = jtType;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Response_JobTrainingPastCompletions doInBackground(String... voids) {
            String url = Utils.proxyDomain + "ajax/ojt/actions.php?action=getUserPastHomeAssignments&page=dashboard";
            return Response_JobTrainingPastCompletions.fromJSON(Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true));
        }

        @Override
        protected void onPostExecute(Response_JobTrainingPastCompletions completions) {
            super.onPostExecute(completions);
            try {
                if (completions != null) {
                    callback.onSuccess(this, completions);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }

        /**
         * Sends the four ids as JSON numbers, e.g. acadId 3, jId 7, userId 11, jtType 1 give
         * {"acadId":3,"jid":7,"userId":11,"jtType":1}. If a put throws, it is logged and the
         * partly filled object is still sent.
         */
        private JSONObject settingsJSON() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("acadId", acadId);
                jsonObject.put("jid", jId);
                jsonObject.put("userId", userId);
                jsonObject.put("jtType", jtType);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return jsonObject;
        }
    }

    /**
     * Same shape as CallbackJobTrainingUserTask but without onLoading; only GetPastCompletions
     * uses it here.
     */
    public interface CallbackGetPastCompletions<Data, Error> {
        void onCancel(AsyncTask task);

        void onFail(AsyncTask task, Error error);

        void onSuccess(AsyncTask task, Data result);
    }

    /**
     * Sends the time a user spent on one task. The callback receives the raw response string, not
     * a parsed object.
     */
    public static class SaveTaskTime extends AsyncTask<String, String, String> {

        private final CallbackJobTrainingUserTask<String, Object> callback;
        private long acadId, userId;
        private int jobId, taskId, jtType;
        private String trackingTrainingHours;

        /**
         * Argument order is callback first, then academy, job, task, hours text, user and jtType;
         * the other task constructors here mostly put the callback last.
         */
        public SaveTaskTime(CallbackJobTrainingUserTask<String, Object> callback, long acadId, int jobId, int taskId, String trackingTrainingHours, long userId, int jtType) {
            this.callback = callback;
            this.acadId = acadId;
            this.jobId = jobId;
            this.taskId = taskId;
            this.trackingTrainingHours = trackingTrainingHours;
            this.userId = userId;
            this.jtType = jtType;
        }

        /**
         * Mixes value types in the body: acadId, jid and tid go as JSON numbers while userId and
         * jtType are turned into strings, e.g.
         * {"acadId":3,"jid":7,"tid":9,"trackingTrainingHours":"1:30","userId":"11","jtType":"1"}.
         */
        private JSONObject settingsJSON() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("acadId", acadId);
                jsonObject.put("jid", jobId);
                jsonObject.put("tid", taskId);
                jsonObject.put("trackingTrainingHours", trackingTrainingHours);
                jsonObject.put("userId", String.valueOf(userId));
                jsonObject.put("jtType", String.valueOf(jtType));
            } catch (JSONException e) {
                Utils.log(e);
            }
            return jsonObject;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... voids) {
            String url = Utils.proxyDomain + "ajax/ojt/actions.php?action=setActualTimeSpent&page=jobTrainings";
            // Returns the response text unparsed; onPostExecute does not check its contents.
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);

            try {
                if (json != null) {
                    callback.onSuccess(this, json);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }
    }

    /**
     * Loads one page of job-training members that match the given filters and search text. It
     * returns them as S_JobTrainingMembersResult, tagged with the fragment and paging state the
     * caller needs to place them.
     */
    public static class GetJobTrainingUsers extends AsyncTask<String, String, S_JobTrainingMembersResult> {

        private final CallbackJobTrainingUserTask<S_JobTrainingMembersResult, Object> callback;
        /**
         * Filled once per execution. An AsyncTask instance can run only once, so this map never
         * carries values over from an earlier request.
         */
        private HashMap<String, Object> postParams = new HashMap<>();
        private int academyId, jobTrainingId, offset, jtType;
        private Fragment_MembersJobTraining fragment;
        /**
         * These filter values are put into the request as given, with no conversion; a null value
         * reaches the map as null.
         */
        private String unitId, jobId, sTypeId, sAboveUnitId, query;
        private boolean updateUnitsAndJobs;

        public GetJobTrainingUsers(Fragment_MembersJobTraining fragment, int academyId, int jobTrainingId, String unitId, String jobId, String sTypeId, String sAboveUnitId, int offset, String query, boolean updateUnitsAndJobs, int jtType, CallbackJobTrainingUserTask<S_JobTrainingMembersResult, Object> callback) {
            this.fragment = fragment;
            this.academyId = academyId;
            this.jobTrainingId = jobTrainingId;
            this.unitId = unitId;
            this.jobId = jobId;
            this.sTypeId = sTypeId;
            this.sAboveUnitId = sAboveUnitId;
            this.offset = offset;
            this.query = query;
            this.updateUnitsAndJobs = updateUnitsAndJobs;
            this.callback = callback;
            this.jtType = jtType;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected S_JobTrainingMembersResult doInBackground(String... voids) {
            String url = Utils.proxyDomain + "ajax/ojt/actions.php?action=getJobTrainingUsers&page=jobTrainings";

            postParams.put("acadId", String.valueOf(academyId));
            postParams.put("jid", String.valueOf(jobTrainingId));
            postParams.put("offset", String.valueOf(offset));
            postParams.put("sType", sTypeId);
            postParams.put("sAboveUnit", sAboveUnitId);
            postParams.put("sUnit", unitId);
            postParams.put("sJob", jobId);
            // The free-text search query goes to the server under the key "key", not "query".
            postParams.put("key", query);
            postParams.put("jtType", String.valueOf(jtType));

            // The form-encoded response is parsed here, so a null from parseFromJSON leads to
            // onFail in onPostExecute.
            return S_JobTrainingMembersResult.parseFromJSON(Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true));
        }

        @Override
        protected void onPostExecute(S_JobTrainingMembersResult result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    result.setFragmentMembersJobTraining(fragment);
                    result.setOffset(offset);
                    result.setUpdateUnitsAndJobs(updateUnitsAndJobs);
                    callback.onSuccess(this, result);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }
    }

    /**
     * Loads the tasks of one user in one job training and parses them into S_UserTask.
     */
    public static class GetJTUserTasks extends AsyncTask<String, String, S_UserTask> {

        private final CallbackJobTrainingUserTask<S_UserTask, Object> callback;
        private HashMap<String, Object> postParams = new HashMap<>();
        private long academyId, jid, userId;
        private int jtType;

        /**
         * Note the argument order: academyId, then userId, then jid. Swapping the last two by
         * mistake would still compile because int widens to long.
         */
        public GetJTUserTasks(long academyId, long userId, int jid, int jtType, CallbackJobTrainingUserTask<S_UserTask, Object> callback) {
            this.callback = callback;
            this.academyId = academyId;
            this.jid = jid;
            this.userId = userId;
            this.jtType = jtType;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            postParams.put("acadId", String.valueOf(academyId));
            postParams.put("jid", String.valueOf(jid));
            postParams.put("userId", String.valueOf(userId));
            postParams.put("jtType", String.valueOf(jtType));
        }

        @Override
        protected S_UserTask doInBackground(String... voids) {
            String url = Utils.proxyDomain + "ajax/ojt/actions.php?action=getJobTrainingUserTasks&page=jobTrainings";
            // The response is parsed on the worker thread; a null from S_UserTask.fromJSON is
            // turned into onFail.
            return S_UserTask.fromJSON(Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true));
        }

        @Override
        protected void onPostExecute(S_UserTask userTask) {
            super.onPostExecute(userTask);
            try {
                if (userTask != null) {
                    callback.onSuccess(this, userTask);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }
    }

    /**
     * The callback shared by most tasks in this class. onCancel comes from onCancelled, onSuccess
     * carries the typed result, and every onFail call in this class passes a null error.
     */
    public interface CallbackJobTrainingUserTask<Data, Error> {
        void onCancel(AsyncTask task);

        void onFail(AsyncTask task, Error error);

        void onLoading();

        void onSuccess(AsyncTask task, Data result);

    }

    /**
     * Saves a free-text comment on one task for one user. It reports only the server's status
     * value, not the saved comment.
     */
    public static class SaveComment extends AsyncTask<String, String, String> {

        private final CallbackJobTrainingUserTask<String, Object> callback;
        private HashMap<String, Object> postParams = new HashMap<>();
        private long academyId, jid, userId;
        private int jtType;
        private long taskId;
        private String comment;

        /**
         * jid and taskId arrive as int and are stored in long fields; the comment text is sent
         * unchanged under "comment".
         */
        public SaveComment(long academyId, int jid, int taskId, String comment, long userId, int jtType, CallbackJobTrainingUserTask<String, Object> callback) {
            this.callback = callback;
            this.academyId = academyId;
            this.jid = jid;
            this.taskId = taskId;
            this.comment = comment;
            this.userId = userId;
            this.jtType = jtType;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            postParams.put("acadId", String.valueOf(academyId));
            postParams.put("jid", String.valueOf(jid));
            postParams.put("userId", String.valueOf(userId));
            postParams.put("tid", String.valueOf(taskId));
            postParams.put("comment", comment);
            postParams.put("jtType", String.valueOf(jtType));
        }

        @Override
        protected String doInBackground(String... voids) {
            String url = Utils.proxyDomain + "ajax/ojt/actions.php?action=saveComment&page=jobTrainings";
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true);
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);

            try {
                if (json != null) {
                    callback.onSuccess(this, getStatusFromJSON(json));
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }
    }

    /**
     * Stores a performance choice for one task; the chosen id is sent under the key "value".
     */
    public static class SavePerformance extends AsyncTask<String, String, String> {

        private final CallbackJobTrainingUserTask<String, Object> callback;
        private HashMap<String, Object> postParams = new HashMap<>();
        private long academyId, jid, userId;
        private int jtType;
        private long taskId;
        private int performanceId;

        /**
         * Argument order differs from SaveComment: userId comes before taskId here.
         */
        public SavePerformance(long academyId, int jid, long userId, int taskId, int performanceId, int jtType, CallbackJobTrainingUserTask<String, Object> callback) {
            this.callback = callback;
            this.academyId = academyId;
            this.jid = jid;
            this.taskId = taskId;
            this.performanceId = performanceId;
            this.userId = userId;
            this.jtType = jtType;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            postParams.put("acadId", String.valueOf(academyId));
            postParams.put("jid", String.valueOf(jid));
            postParams.put("userId", String.valueOf(userId));
            postParams.put("tid", String.valueOf(taskId));
            postParams.put("value", String.valueOf(performanceId));
            postParams.put("jtType", String.valueOf(jtType));
        }

        @Override
        protected String doInBackground(String... voids) {
            String url = Utils.proxyDomain + "ajax/ojt/actions.php?action=setPerformance&page=jobTrainings";
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true);
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);

            try {
                if (json != null) {
                    // As with SaveComment, the callback receives a status string that may be "" or
                    // null, so success here only means a non-null response arrived.
                    callback.onSuccess(this, getStatusFromJSON(json));
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }
    }

    /**
     * Stores a score for one task and reports the server's status string.
     */
    public static class SaveScore extends AsyncTask<String, String, String> {

        private final CallbackJobTrainingUserTask<String, Object> callback;
        private HashMap<String, Object> postParams = new HashMap<>();
        private long academyId, jid, userId;
        private int jtType;
        private long taskId;
        private String score;

        public SaveScore(long academyId, int jid, long userId, int taskId, String score, int jtType, CallbackJobTrainingUserTask<String, Object> callback) {
            this.callback = callback;
            this.academyId = academyId;
            this.jid = jid;
            this.taskId = taskId;
            this.score = score;
            this.userId = userId;
            this.jtType = jtType;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        /**
         * score must be non-null, because equalsIgnoreCase is called on it. A score of "80" is
         * sent as "80", and "-1" is sent as an empty value.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            postParams.put("acadId", String.valueOf(academyId));
            postParams.put("jid", String.valueOf(jid));
            postParams.put("userId", String.valueOf(userId));
            postParams.put("tid", String.valueOf(taskId));
            // A score of "-1" means no score and is sent as empty
            postParams.put("value", score.equalsIgnoreCase("-1") ? "" : score);
            postParams.put("jtType", String.valueOf(jtType));
        }

        @Override
        protected String doInBackground(String... voids) {
            String url = Utils.proxyDomain + "ajax/ojt/actions.php?action=setScore&page=jobTrainings";
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true);
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);

            try {
                if (json != null) {
                    // Same status handling as SaveComment: a response such as {"status":0} reaches
                    // onSuccess as "0", and the caller decides what that means.
                    callback.onSuccess(this, getStatusFromJSON(json));
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }
    }

    /**
     * Deletes the revised home-assignment file of one task. It reports an S_DeleteFileResult tied
     * to the list position the caller passed in.
     */
    public static class DeleteRevised extends AsyncTask<String, String, S_DeleteFileResult> {

        private final CallbackJobTrainingUserTask<S_DeleteFileResult, Object> callback;
        private HashMap<String, Object> postParams = new HashMap<>();
        /**
         * position is never sent to the server; it only travels into the parsed result so the
         * caller knows which row to update.
         */
        private int position, jtType;
        private long academyId, jid, userId;
        private long taskId;

        public DeleteRevised(long academyId, int jid, long userId, int taskId, int position, int jtType, CallbackJobTrainingUserTask<S_DeleteFileResult, Object> callback) {
            this.callback = callback;
            this.academyId = academyId;
            this.jid = jid;
            this.taskId = taskId;
            this.position = position;
            this.userId = userId;
            this.jtType = jtType;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            postParams.put("acadId", String.valueOf(academyId));
            postParams.put("jid", String.valueOf(jid));
            postParams.put("userId", String.valueOf(userId));
            postParams.put("tid", String.valueOf(taskId));
            postParams.put("jtType", String.valueOf(jtType));
        }

        @Override
        protected S_DeleteFileResult doInBackground(String... voids) {
            String url = Utils.proxyDomain + "ajax/ojt/actions.php?action=deleteRevisedHomeAssignment&page=jobTrainings";
            // position is passed to S_DeleteFileResult.fromJSON together with the response, so a
            // delete started from row 4 comes back as a result for row 4.
            return S_DeleteFileResult.fromJSON(Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true), position);
        }

        @Override
        protected void onPostExecute(S_DeleteFileResult result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    callback.onSuccess(this, result);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }
    }

    /**
     * Deletes the evaluation document of one task and reports an S_DeleteFileResult carrying the
     * caller's list position.
     */
    public static class DeleteEvaluation extends AsyncTask<String, String, S_DeleteFileResult> {

        private final CallbackJobTrainingUserTask<S_DeleteFileResult, Object> callback;
        private HashMap<String, Object> postParams = new HashMap<>();
        private int position, jtType;
        private long academyId, jid, userId;
        private long taskId;

        public DeleteEvaluation(long academyId, int jid, long userId, int taskId, int position, int jtType, CallbackJobTrainingUserTask<S_DeleteFileResult, Object> callback) {
            this.callback = callback;
            this.academyId = academyId;
            this.jid = jid;
            this.taskId = taskId;
            this.position = position;
            this.userId = userId;
            this.jtType = jtType;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            postParams.put("acadId", String.valueOf(academyId));
            postParams.put("jid", String.valueOf(jid));
            postParams.put("userId", String.valueOf(userId));
            postParams.put("tid", String.valueOf(taskId));
            postParams.put("jtType", String.valueOf(jtType));
        }

        @Override
        protected S_DeleteFileResult doInBackground(String... voids) {
            String url = Utils.proxyDomain + "ajax/ojt/actions.php?action=deleteEvaluationDocument&page=jobTrainings";
            // Same parsing as DeleteRevised; only the server action differs.
            return S_DeleteFileResult.fromJSON(Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true), position);
        }

        @Override
        protected void onPostExecute(S_DeleteFileResult result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    callback.onSuccess(this, result);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }
    }

    /**
     * Deletes one supporting document of a task. Besides the task ids, the server needs the
     * document's own id.
     */
    public static class DeleteSupportingDoc extends AsyncTask<String, String, S_DeleteFileResult> {

        private CallbackJobTrainingUserTask<S_DeleteFileResult, Object> callback;
        private HashMap<String, Object> postParams = new HashMap<>();
        private int position, jtType;
        private long academyId, jid, userId;
        private long taskId;
        private long supportingDocumentId;

        /**
         * Argument order is position and then supportingDocumentId, both just before jtType;
         * mixing up the two could go unnoticed, since an int position would widen to a long id.
         */
        public DeleteSupportingDoc(long academyId, int jid, long userId, int taskId, int position, long supportingDocumentId, int jtType, CallbackJobTrainingUserTask<S_DeleteFileResult, Object> callback) {
            this.callback = callback;
            this.academyId = academyId;
            this.jid = jid;
            this.taskId = taskId;
            this.supportingDocumentId = supportingDocumentId;
            this.userId = userId;
            this.position = position;
            this.jtType = jtType;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            postParams.put("acadId", String.valueOf(academyId));
            postParams.put("jid", String.valueOf(jid));
            postParams.put("userId", String.valueOf(userId));
            postParams.put("tid", String.valueOf(taskId));
            // The field is supportingDocumentId, but the request key is "supportDocumentId".
            postParams.put("supportDocumentId", String.valueOf(supportingDocumentId));
            postParams.put("jtType", String.valueOf(jtType));
        }

        @Override
        protected S_DeleteFileResult doInBackground(String... voids) {
            String url = Utils.proxyDomain + "ajax/ojt/actions.php?action=deleteSupportDocument&page=jobTrainings";
            return S_DeleteFileResult.fromJSON(Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true), position);
        }

        @Override
        protected void onPostExecute(S_DeleteFileResult result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    callback.onSuccess(this, result);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }
    }

    /**
     * Registers a file that is already in storage with the upload service and returns an
     * S_UploadFileResult. That result also carries the action and ids given here, so a follow-up
     * save task can read them.
     */
    public static class UploadFile extends AsyncTask<String, String, S_UploadFileResult> {

        /**
         * The three accepted values for the source argument. Each one marks which kind of task
         * attachment the file belongs to.
         */
        public static final String SOURCE_EVALUATION_DOCUMENT = "onTheJobTrainingEvaluationDocument";
        public static final String SOURCE_HOME_ASSIGNMENT = "onTheJobTrainingHomeAssignment";
        public static final String SOURCE_SUPPORT_DOCUMENT = "onTheJobTrainingSupportDocument";
        /**
         * Built once per instance from the current Utils.proxyDomain, unlike the other tasks,
         * which build their URL inside doInBackground.
         */
        private String SERVICE_URL = Utils.proxyDomain + "common/upload/savefiles.php";
        private final CallbackJobTrainingUserTask<S_UploadFileResult, Object> callback;
        private HashMap<String, Object> postParams = new HashMap<>();
        private long academyId, userId;
        private int jtId, fileSize, taskId;
        private String action, s3Key, filename, mimeType;
        /**
         * Public and mutable, but it is read only in onPreExecute, so a change made after execute
         * starts has no effect on the request.
         */
        public String source;

        public UploadFile(long academyId, int jtId, long userId, int taskId, String filename, String s3Key, int fileSize, String mimeType, String action, String source, CallbackJobTrainingUserTask<S_UploadFileResult, Object> callback) {
            this.callback = callback;
            this.academyId = academyId;
            this.jtId = jtId;
            this.taskId = taskId;
            this.filename = filename;
            this.s3Key = s3Key;
            this.fileSize = fileSize;
            this.mimeType = mimeType;
            this.userId = userId;
            this.action = action;
            this.source = source;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The task id goes as sourceId and the job training id as sourceId2; academyId and
            // userId are not sent here and are only kept for the result.
            postParams.put("sourceId", String.valueOf(taskId));
            postParams.put("sourceId2", String.valueOf(jtId));
            postParams.put("source", source);
            // Describes exactly one file at index 0 with its storage key, name, size and MIME
            // type; the filename is also sent as originalPath.
            postParams.put("files[0][key]", s3Key);
            postParams.put("files[0][filename]", filename);
            postParams.put("files[0][size]", String.valueOf(fileSize));
            postParams.put("files[0][mimetype]", mimeType);
            postParams.put("files[0][originalPath]", String.valueOf(filename));
            postParams.put("files[0][source]", "local_file_system");
            postParams.put("files[0][status]", "Stored");
            // The container name comes from Utils_Upload, so all files uploaded here go to that
            // default container.
            postParams.put("files[0][container]", Utils_Upload.getS3BucketFilesDefault());

        }

        @Override
        protected S_UploadFileResult doInBackground(String... voids) {
            String url = SERVICE_URL;
            // action and the ids are passed to the parser rather than to the server, so the
            // returned object can drive the next save step without the caller storing them again.
            return S_UploadFileResult.fromJSON(Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true), action, academyId, userId, jtId, taskId);
        }

        @Override
        protected void onPostExecute(S_UploadFileResult result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    callback.onSuccess(this, result);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }
    }

    /**
     * Records an uploaded file as a task's evaluation document, using the ids and names held in
     * the given S_UploadFileResult.
     */
    public static class SaveEvaluation extends AsyncTask<String, String, String> {

        private final CallbackJobTrainingUserTask<S_UploadFileResult, Object> callback;
        private HashMap<String, Object> postParams = new HashMap<>();
        private S_UploadFileResult uploadFileResult;
        private int jtType;

        /**
         * Package-private, so only code in this package can create it; jtType is passed separately
         * because the upload result does not hold it.
         */
        SaveEvaluation(S_UploadFileResult uploadFileResult, int jtType, CallbackJobTrainingUserTask<S_UploadFileResult, Object> callback) {
            this.callback = callback;
            this.uploadFileResult = uploadFileResult;
            this.jtType = jtType;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // All ids and both file names come from uploadFileResult, so it must be fully filled
            // before execute; for example, a null filename is sent as a null value.
            postParams.put("acadId", String.valueOf(uploadFileResult.getAcadId()));
            postParams.put("jid", String.valueOf(uploadFileResult.getJtId()));
            postParams.put("userId", String.valueOf(uploadFileResult.getUserId()));
            postParams.put("tid", String.valueOf(uploadFileResult.getTaskId()));
            postParams.put("filename", uploadFileResult.getFilename());
            postParams.put("original", uploadFileResult.getOriginal());
            postParams.put("jtType", String.valueOf(jtType));
        }

        @Override
        protected String doInBackground(String... voids) {
            String url = Utils.proxyDomain + "ajax/ojt/actions.php?action=saveEvaluationDocument&page=jobTrainings";
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true);
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);

            try {
                if (json != null) {
                    // The same object the caller passed in gets the server timestamp written into
                    // it, or 0 if data.timestamp is missing, and is then returned through
                    // onSuccess.
                    uploadFileResult.setTimestamp(getTimestamp(json));
                    callback.onSuccess(this, uploadFileResult);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }
    }

    /**
     * Records an uploaded file as the revised home assignment of a task; the parameters and
     * timestamp handling are the same as in SaveEvaluation.
     */
    public static class SaveRevisedHomeAssignment extends AsyncTask<String, String, String> {

        private final CallbackJobTrainingUserTask<S_UploadFileResult, Object> callback;
        private HashMap<String, Object> postParams = new HashMap<>();
        private int jtType;
        private S_UploadFileResult uploadFileResult;

        SaveRevisedHomeAssignment(S_UploadFileResult uploadFileResult, int jtType, CallbackJobTrainingUserTask<S_UploadFileResult, Object> callback) {
            this.callback = callback;
            this.jtType = jtType;
            this.uploadFileResult = uploadFileResult;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            postParams.put("acadId", String.valueOf(uploadFileResult.getAcadId()));
            postParams.put("jid", String.valueOf(uploadFileResult.getJtId()));
            postParams.put("userId", String.valueOf(uploadFileResult.getUserId()));
            postParams.put("tid", String.valueOf(uploadFileResult.getTaskId()));
            postParams.put("filename", uploadFileResult.getFilename());
            postParams.put("original", uploadFileResult.getOriginal());
            postParams.put("jtType", String.valueOf(jtType));
        }

        @Override
        protected String doInBackground(String... voids) {
            String url = Utils.proxyDomain + "ajax/ojt/actions.php?action=saveRevisedHomeAssignment&page=jobTrainings";
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true);
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);

            try {
                if (json != null) {
                    // The timestamp is read from data.timestamp, unlike SaveHomeAssignment, which
                    // reads the nested completed timestamp.
                    uploadFileResult.setTimestamp(getTimestamp(json));
                    callback.onSuccess(this, uploadFileResult);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }
    }

    /**
     * Creates a supporting-document record from an uploaded file. The reply comes back as an
     * S_SupportingDocument, which may hold either the new document or only a server message.
     */
    public static class SaveSupportingDocument extends AsyncTask<String, String, String> {

        private final CallbackJobTrainingUserTask<S_SupportingDocument, Object> callback;
        private S_UploadFileResult uploadFileResult;
        private int jtType;

        SaveSupportingDocument(S_UploadFileResult uploadFileResult, int jtType, CallbackJobTrainingUserTask<S_SupportingDocument, Object> callback) {
            this.callback = callback;
            this.uploadFileResult = uploadFileResult;
            this.jtType = jtType;
        }

        /**
         * Unlike the form-based save tasks, this sends a JSON body and also includes the file
         * size; the ids go as JSON numbers.
         */
        private JSONObject settingsJSON() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("acadId", uploadFileResult.getAcadId());
                jsonObject.put("filename", uploadFileResult.getFilename());
                jsonObject.put("jid", uploadFileResult.getJtId());
                jsonObject.put("original", uploadFileResult.getOriginal());
                jsonObject.put("size", uploadFileResult.getSize());
                jsonObject.put("tid", uploadFileResult.getTaskId());
                jsonObject.put("userId", uploadFileResult.getUserId());
                jsonObject.put("jtType", jtType);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return jsonObject;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... voids) {
            String url = Utils.proxyDomain + "ajax/ojt/actions.php?action=createSupportDocument&page=jobTrainings";
            // Returns the raw response; parsing is left to onPostExecute on the UI thread.
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);

            try {
                if (json != null) {
                    // The response must contain a "data" object; if it is missing, getJSONObject
                    // throws and the catch reports onFail.
                    JSONObject data = new JSONObject(json);

                    JSONObject jsonObject = data.getJSONObject("data");

                    S_SupportingDocument supportingDocument = new S_SupportingDocument();

                    // A refusal is delivered through onSuccess: status is read inside data and the
                    // message at the top level. So {"message":"x","data":{"status":false}} yields
                    // a document holding only "x". Otherwise data.supportDocument must exist or
                    // the task fails.
                    if (jsonObject.has("status") && !jsonObject.optBoolean("status")
                            && data.has("message") && !data.optString("message").isEmpty()) {
                        supportingDocument.setMessage(data.optString("message"));
                    } else {
                        supportingDocument = S_SupportingDocument.fromJSON(jsonObject.getJSONObject("supportDocument"));
                    }

                    callback.onSuccess(this, supportingDocument);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }
    }

    /**
     * Replaces the file of an existing supporting document and reports the updated
     * S_SupportingDocument, or a server message, in the same way as SaveSupportingDocument.
     */
    public static class ChangeSupportingDocument extends AsyncTask<String, String, String> {

        private final CallbackJobTrainingUserTask<S_SupportingDocument, Object> callback;
        private S_UploadFileResult uploadFileResult;
        private long supportingDocumentId;
        private int jtType;

        ChangeSupportingDocument(S_UploadFileResult uploadFileResult, long supportingDocumentId, int jtType, CallbackJobTrainingUserTask<S_SupportingDocument, Object> callback) {
            this.callback = callback;
            this.uploadFileResult = uploadFileResult;
            this.supportingDocumentId = supportingDocumentId;
            this.jtType = jtType;
        }

        private JSONObject settingsJSON() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("acadId", uploadFileResult.getAcadId());
                jsonObject.put("filename", uploadFileResult.getFilename());
                jsonObject.put("jid", uploadFileResult.getJtId());
                jsonObject.put("jtType", jtType);
                jsonObject.put("original", uploadFileResult.getOriginal());
                jsonObject.put("size", uploadFileResult.getSize());
                jsonObject.put("tid", uploadFileResult.getTaskId());
                jsonObject.put("userId", uploadFileResult.getUserId());
                // The id of the document being replaced; the rest of the body describes the new
                // file.
                jsonObject.put("supportDocumentId", supportingDocumentId);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return jsonObject;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... voids) {
            String url = Utils.proxyDomain + "ajax/ojt/actions.php?action=updateSupportDocument&page=jobTrainings";
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);

            try {
                if (json != null) {
                    JSONObject data = new JSONObject(json);

                    JSONObject jsonObject = data.getJSONObject("data");

                    S_SupportingDocument supportingDocument = new S_SupportingDocument();

                    // The same rule as in SaveSupportingDocument: status false with a non-empty
                    // message gives a message-only document through onSuccess. A missing data or
                    // supportDocument object ends in onFail.
                    if (jsonObject.has("status") && !jsonObject.optBoolean("status")
                            && data.has("message") && !data.optString("message").isEmpty()) {
                        supportingDocument.setMessage(data.optString("message"));
                    } else {
                        supportingDocument = S_SupportingDocument.fromJSON(jsonObject.getJSONObject("supportDocument"));
                    }

                    callback.onSuccess(this, supportingDocument);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }
    }

    /**
     * Marks a task as done or undone on the trainer side, optionally with a pass/fail score. It
     * returns an S_MarkAsActionsResult tied to the caller's list position.
     */
    public static class MarkAsTrainer extends AsyncTask<String, String, S_MarkAsActionsResult> {

        private final CallbackJobTrainingUserTask<S_MarkAsActionsResult, Object> callback;
        private HashMap<String, Object> postParams = new HashMap<>();
        private long academyId, jtId, userId;
        private long taskId;
        private int position, score, jtType;
        private boolean value;

        /**
         * score uses -1 to mean "no score"; any other value, including 0, is treated as a
         * pass/fail score.
         */
        MarkAsTrainer(long academyId, int jtId, long userId, int taskId, boolean value, int score, int position, int jtType, CallbackJobTrainingUserTask<S_MarkAsActionsResult, Object> callback) {
            this.academyId = academyId;
            this.jtId = jtId;
            this.userId = userId;
            this.taskId = taskId;
            this.score = score;
            this.callback = callback;
            this.value = value;
            this.position = position;
            this.jtType = jtType;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            postParams.put("acadId", String.valueOf(academyId));
            postParams.put("jid", String.valueOf(jtId));
            postParams.put("userId", String.valueOf(userId));
            postParams.put("tid", String.valueOf(taskId));
            // The boolean goes as the text "true" or "false".
            postParams.put("value", String.valueOf(value));
            // With score -1 the score key is left out of the request completely, rather than sent
            // empty.
            if (score != -1) {
                postParams.put("score", String.valueOf(score));
            }
            postParams.put("jtType", String.valueOf(jtType));
        }

        @Override
        protected S_MarkAsActionsResult doInBackground(String... voids) {
            String url = Utils.proxyDomain + "ajax/ojt/actions.php?action=postMarkTaskAsTrainer&page=jobTrainings";
            return S_MarkAsActionsResult.fromJSON(Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true), position);
        }

        @Override
        protected void onPostExecute(S_MarkAsActionsResult result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    // The result type follows the same sentinel. With -1 it becomes SIMPLE and the
                    // result's score is left as parsed; with, say, 1 it becomes PASS_FAIL and the
                    // score is set to 1.
                    if (score == -1) {
                        result.setType(S_MarkAsActionsResult.SIMPLE);
                    } else {
                        result.setType(S_MarkAsActionsResult.PASS_FAIL);
                        result.setScore(score);
                    }
                    callback.onSuccess(this, result);
                }
                else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }
    }

    /**
     * The student-side version of MarkAsTrainer. It sends the same parameters to the student
     * action and parses the reply the same way, with position.
     */
    public static class MarkAsStudent extends AsyncTask<String, String, S_MarkAsActionsResult> {
        private final CallbackJobTrainingUserTask<S_MarkAsActionsResult, Object> callback;
        private HashMap<String, Object> postParams = new HashMap<>();
        private long academyId, jtId, userId;
        private long taskId;
        private int position, score, jtType;
        private boolean value;

        public MarkAsStudent(long academyId, int jtId, long userId, int taskId, boolean value, int score, int position, int jtType, CallbackJobTrainingUserTask<S_MarkAsActionsResult, Object> callback) {
            this.academyId = academyId;
            this.jtId = jtId;
            this.userId = userId;
            this.taskId = taskId;
            this.score = score;
            this.callback = callback;
            this.value = value;
            this.position = position;
            this.jtType = jtType;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            postParams.put("acadId", String.valueOf(academyId));
            postParams.put("jid", String.valueOf(jtId));
            postParams.put("userId", String.valueOf(userId));
            postParams.put("tid", String.valueOf(taskId));
            postParams.put("value", String.valueOf(value));
            // As in MarkAsTrainer, -1 leaves the score key out of the request.
            if (score != -1) {
                postParams.put("score", String.valueOf(score));
            }
            postParams.put("jtType", String.valueOf(jtType));
        }

        @Override
        protected S_MarkAsActionsResult doInBackground(String... voids) {
            String url = Utils.proxyDomain + "ajax/ojt/actions.php?action=postMarkTaskAsStudent&page=jobTrainings";
            return S_MarkAsActionsResult.fromJSON(Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true), position);
        }

        @Override
        protected void onPostExecute(S_MarkAsActionsResult result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    if (score == -1) {
                        result.setType(S_MarkAsActionsResult.SIMPLE);
                    } else {
                        result.setType(S_MarkAsActionsResult.PASS_FAIL);
                    }
                    // Here the score is copied onto the result in both branches, so a SIMPLE
                    // result carries -1 as its score.
                    result.setScore(score);
                    callback.onSuccess(this, result);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }
    }

    /**
     * Saves a free-text answer to a task's open question and wraps the server status in an
     * S_TaskOpenQuestionResult.
     */
    public static class SaveOpenQuestion extends AsyncTask<String, String, String> {

        private final CallbackJobTrainingUserTask<S_TaskOpenQuestionResult, Object> callback;
        private HashMap<String, Object> postParams = new HashMap<>();
        private long academyId, jid, userId;
        private int jtType;
        private long taskId;
        private String answer;

        public SaveOpenQuestion(long academyId, int jid, int taskId, String answer, long userId, int jtType, CallbackJobTrainingUserTask<S_TaskOpenQuestionResult, Object> callback) {
            this.callback = callback;
            this.academyId = academyId;
            this.jid = jid;
            this.taskId = taskId;
            this.answer = answer;
            this.userId = userId;
            this.jtType = jtType;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            postParams.put("acadId", String.valueOf(academyId));
            postParams.put("jid", String.valueOf(jid));
            postParams.put("userId", String.valueOf(userId));
            postParams.put("tid", String.valueOf(taskId));
            // The answer is sent under the key "text".
            postParams.put("text", answer);
            postParams.put("jtType", String.valueOf(jtType));
        }

        @Override
        protected String doInBackground(String... voids) {
            String url = Utils.proxyDomain + "ajax/ojt/actions.php?action=saveFree&page=jobTrainings";
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true);
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);

            try {
                if (json != null) {
                    // The status string given to S_TaskOpenQuestionResult can be "" or null, as
                    // getStatusFromJSON describes; any non-null response still counts as success.
                    callback.onSuccess(this, new S_TaskOpenQuestionResult(getStatusFromJSON(json)));
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception ex) {
                callback.onFail(this, null);
            }
        }
    }

    /**
     * Deletes a task's home assignment and returns an S_DeleteFileResult for the caller's list
     * position.
     */
    public static class DeleteAssignment extends AsyncTask<String, String, S_DeleteFileResult> {

        private final CallbackJobTrainingUserTask<S_DeleteFileResult, Object> callback;
        private HashMap<String, Object> postParams = new HashMap<>();
        private int position, jtType;
        private long academyId, jid, userId;
        private long taskId;

        /**
         * Unlike DeleteRevised and DeleteEvaluation, this constructor takes userId before jid, so
         * callers switching between them must reorder their arguments.
         */
        public DeleteAssignment(long academyId, long userId, int jid, int taskId, int position, int jtType, CallbackJobTrainingUserTask<S_DeleteFileResult, Object> callback) {
            this.callback = callback;
            this.academyId = academyId;
            this.jid = jid;
            this.taskId = taskId;
            this.position = position;
            this.userId = userId;
            this.jtType = jtType;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            postParams.put("acadId", String.valueOf(academyId));
            postParams.put("jid", String.valueOf(jid));
            postParams.put("userId", String.valueOf(userId));
            postParams.put("tid", String.valueOf(taskId));
            postParams.put("jtType", String.valueOf(jtType));
        }

        @Override
        protected S_DeleteFileResult doInBackground(String... voids) {
            String url = Utils.proxyDomain + "ajax/ojt/actions.php?action=deleteHomeAssignment&page=jobTrainings";
            return S_DeleteFileResult.fromJSON(Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true), position);
        }

        @Override
        protected void onPostExecute(S_DeleteFileResult result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    callback.onSuccess(this, result);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }
    }

    /**
     * Records an uploaded file as a task's home assignment. It takes its ids and names from the
     * given S_UploadFileResult, as SaveEvaluation does.
     */
    public static class SaveHomeAssignment extends AsyncTask<String, String, String> {

        private final CallbackJobTrainingUserTask<S_UploadFileResult, Object> callback;
        private HashMap<String, Object> postParams = new HashMap<>();
        private S_UploadFileResult uploadFileResult;
        private int jtType;

        public SaveHomeAssignment(S_UploadFileResult uploadFileResult, int jtType, CallbackJobTrainingUserTask<S_UploadFileResult, Object> callback) {
            this.callback = callback;
            this.jtType = jtType;
            this.uploadFileResult = uploadFileResult;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            postParams.put("acadId", String.valueOf(uploadFileResult.getAcadId()));
            postParams.put("jid", String.valueOf(uploadFileResult.getJtId()));
            postParams.put("userId", String.valueOf(uploadFileResult.getUserId()));
            postParams.put("tid", String.valueOf(uploadFileResult.getTaskId()));
            postParams.put("filename", uploadFileResult.getFilename());
            postParams.put("original", uploadFileResult.getOriginal());
            postParams.put("jtType", String.valueOf(jtType));
        }

        @Override
        protected String doInBackground(String... voids) {
            String url = Utils.proxyDomain + "ajax/ojt/actions.php?action=saveHomeAssignment&page=jobTrainings";
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true);
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);

            try {
                if (json != null) {
                    // Reads the timestamp from data.task.completed through
                    // getHomeAssignmentTimestamp, so a reply with only data.timestamp leaves 0 on
                    // the result.
                    uploadFileResult.setTimestamp(getHomeAssignmentTimestamp(json));
                    callback.onSuccess(this, uploadFileResult);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }
    }

    /**
     * Loads the filter drop-down lists for an academy page and parses them into S_DropDownResult.
     */
    public static class GetDropDowns extends AsyncTask<String, String, S_DropDownResult> {

        private final CallbackJobTrainingUserTask<S_DropDownResult, Object> callback;
        private HashMap<String, Object> postParams = new HashMap<>();
        private long academyId, memberType;
        private String page;
        private boolean init;

        /**
         * academyId and memberType arrive as int and are kept as long; memberType is sent under
         * the key "membersType".
         */
        public GetDropDowns(int academyId, String page, int memberType, boolean init, CallbackJobTrainingUserTask<S_DropDownResult, Object> callback) {
            this.academyId = academyId;
            this.page = page;
            this.memberType = memberType;
            this.init = init;
            this.callback = callback;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            postParams.put("academyId", String.valueOf(academyId));
            postParams.put("page", page);
            postParams.put("membersType", String.valueOf(memberType));
            // All four drop-down selections are sent as 0, so this request never narrows one list
            // by a choice made in another.
            postParams.put("sDropDowns[sType]", String.valueOf(0));
            postParams.put("sDropDowns[sAboveUnit]", String.valueOf(0));
            postParams.put("sDropDowns[sUnit]", String.valueOf(0));
            postParams.put("sDropDowns[sJob]", String.valueOf(0));
            // init is sent as "true" or "false".
            postParams.put("init", String.valueOf(init));
        }

        @Override
        protected S_DropDownResult doInBackground(String... voids) {
            String url = Utils.proxyDomain + "academies/panel/organize/dropdowns.php";
            return S_DropDownResult.parseFromJSON(Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true));
        }

        @Override
        protected void onPostExecute(S_DropDownResult dropDownResult) {
            super.onPostExecute(dropDownResult);
            try {
                if (dropDownResult != null) {
                    callback.onSuccess(this, dropDownResult);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }
    }

    /**
     * Posts a signature file name for one task to the signature action and returns the raw
     * response string. The given NetworkResponse is passed to the SchooxAsyncTask superclass.
     */
    public static class ResetSignature extends Utils_Network.SchooxAsyncTask {
        private long academyId, taskId, userId;
        private long jid;
        private int jtType;
        private String filename;

        @Override
        public String doInBackground(Void... voids) {
            try {
                String url = Utils.proxyDomain + "/ajax/ojt/actions.php?action=saveSignature&page=jobTrainings";
                HashMap<String, Object> postParams = new HashMap<>();

                postParams.put("acadId", String.valueOf(academyId));
                postParams.put("file", filename);
                postParams.put("jid", String.valueOf(jid));
                postParams.put("jtType", String.valueOf(jtType));
                postParams.put("tid", String.valueOf(taskId));
                postParams.put("userId", String.valueOf(userId));

                return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true);
            } catch (NullPointerException ex) {
                Utils.log(ex);
            }
            return null;
        }

        /**
         * jid and taskId arrive as int and are stored as long. filename goes under the key "file"
         * unchanged, so an empty name is sent as empty.
         */
        public ResetSignature(long academyId, int jid, int taskId, long userId, int jtType, String filename, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);
            this.academyId = academyId;
            this.jid = jid;
            this.taskId = taskId;
            this.userId = userId;
            this.jtType = jtType;
            this.filename = filename;
        }
    }
}
