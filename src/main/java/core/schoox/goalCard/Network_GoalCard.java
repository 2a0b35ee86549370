/*
 * Sends goal-card actions to the server through a set of nested task classes: completing, deleting
 * and saving goal tasks, posting and loading chat, saving progress, loading the goal card,
 * registering an image, attaching and removing files and links, and deleting, archiving, restoring
 * and verifying a goal. Each task takes its inputs through its constructor and stores them in
 * fields. In doInBackground it builds a JSON or form body, adding the current academy id where the
 * class needs it, and posts the body through Utils_Network.INSTANCE.doPostRequest. It then turns
 * the reply into a model object or leaves it as a raw string. Most tasks hand the result to the
 * MutableLiveData they were given. ArchiveGoal and RestoreGoal instead extend
 * Utils_Network.SchooxAsyncTask and return the raw reply for the NetworkResponse passed to their
 * constructors.
 */
package core.schoox.goalCard;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import core.schoox.goalListing.S_Goal;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;
import core.schoox.utils.Utils_Upload;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each nested task posts one goal action to Utils.proxyDomain and hands its outcome to the MutableLiveData
 * given at construction. The AsyncTask subclasses always deliver exactly one value per run: the
 * parsed result from onPostExecute, or null from onCancelled. So null reaches the observer on
 * failure and on cancellation alike.
 */
public class Network_GoalCard {

    /**
     * Marks one task of a goal as completed and delivers the updated task, parsed from data.task
     * in the reply. goalId and taskId are fixed in the constructor and read on the background
     * thread.
     */
    static class CompleteTask extends AsyncTask<String, Void, S_GoalTask> {

        /**
         * The action and page travel in the query string, while the ids travel in the JSON body
         * built below.
         */
        String url = Utils.proxyDomain + "ajax/goals/actions.php?action=completeTask&page=goalTask";

        private MutableLiveData liveData;
        private String taskId;
        private long goalId;

        @Override
        protected S_GoalTask doInBackground(String... param) {
            try {
                // If getCurrentAcademy() returns null, this line throws a NullPointerException,
                // and the outer catch turns it into a null result.
                int acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
                // The acting user comes from the stored session, not from the caller.
                long userId = Application_Schoox.getInstance().getStoredUserId();

                JSONObject jsonParams = new JSONObject();
                try {
                    // acadId is sent as a JSON string, while goalId and userId go as JSON numbers.
                    // For academy 7 and goal 12 the body starts {"acadId":"7","goalId":12,...}.
                    jsonParams.put("acadId", String.valueOf(acadId));
                    jsonParams.put("goalId", goalId);
                    jsonParams.put("tab", "tasks");
                    jsonParams.put("userId", userId);
                    jsonParams.put("id", taskId);
                } catch (JSONException e) {
                    Utils.log(e);
                    return null;
                }

                // This uses TYPE_JSON with a null map and the JSON text as body. The form-based
                // calls in this file pass TYPE_FORM with a map and a null string instead. Keep the
                // mode and the body argument paired when switching body form.
                String response = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, jsonParams.toString(), true);

                // A null or empty reply gives a null result without any attempt to parse it.
                if (response == null || response.equalsIgnoreCase("")) {
                    return null;
                }
                JSONObject objResponse = new JSONObject(response);
                // getJSONObject throws JSONException when data or task is missing or is not an
                // object, so such a reply also ends as a null result.
                return S_GoalTask.fromJSON(objResponse.getJSONObject("data").getJSONObject("task"));

            } catch (NullPointerException | JSONException e) {
                Utils.log(e);
                return null;
            }

        }

        @Override
        protected void onPostExecute(S_GoalTask result) {
            super.onPostExecute(result);
            // postValue hands the value to the main thread. If several values are posted before it
            // dispatches, observers see only the last one.
            liveData.postValue(result);

        }

        /**
         * objL is a raw MutableLiveData, so the compiler does not check the value type. Observers
         * of it receive an S_GoalTask or null.
         */
        CompleteTask(long goalId, String taskId, MutableLiveData objL) {
            this.goalId = goalId;
            this.taskId = taskId;
            liveData = objL;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            liveData.postValue(null);
        }
    }

    /**
     * Removes one task from a goal and delivers the server's status flag from data.status.
     */
    static class DeleteTask extends AsyncTask<String, Void, Boolean> {

        String url = Utils.proxyDomain + "ajax/goals/actions.php?action=deleteTask&page=goalTask";

        private String taskId;
        private long goalId;
        private MutableLiveData liveData;

        @Override
        protected Boolean doInBackground(String... param) {
            try {
                int acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
                long userId = Application_Schoox.getInstance().getStoredUserId();

                JSONObject jsonParams = new JSONObject();
                try {
                    jsonParams.put("acadId", String.valueOf(acadId));
                    jsonParams.put("goalId", goalId);
                    jsonParams.put("tab", "tasks");
                    jsonParams.put("userId", userId);
                    jsonParams.put("id", taskId);
                } catch (JSONException e) {
                    Utils.log(e);
                    return null;
                }

                // This request is built the same way as in CompleteTask, with the same body keys,
                // and differs only in the action named in the URL.
                String response = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, jsonParams.toString(), true);

                if (response == null || response.equalsIgnoreCase("")) {
                    return null;
                }
                JSONObject objResponse = new JSONObject(response);
                // optBoolean makes a missing status read as false. So false means the server
                // replied without confirming the deletion, while null means there was no usable
                // reply or it could not be parsed.
                return objResponse.getJSONObject("data").optBoolean("status", false);

            } catch (NullPointerException | JSONException e) {
                Utils.log(e);
                return null;
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            liveData.postValue(result);

        }

        DeleteTask(long goalId, String taskId, MutableLiveData objL) {
            this.goalId = goalId;
            this.taskId = taskId;
            liveData = objL;

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            liveData.postValue(null);
        }
    }

    /**
     * Sends a task's title, description and due date, plus completed and id when they are present,
     * and delivers the task returned in data.task.
     */
    static class SaveTask extends AsyncTask<String, Void, S_GoalTask> {

        String url = Utils.proxyDomain + "ajax/goals/actions.php?action=saveTask&page=goalTask";

        private MutableLiveData liveData;
        private String completed;
        private String dueDate;
        private String description;
        private String title;
        private String taskId;
        private long goalId;

        @Override
        protected S_GoalTask doInBackground(String... param) {
            try {
                int acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
                long userId = Application_Schoox.getInstance().getStoredUserId();

                JSONObject jsonParams = new JSONObject();
                try {
                    jsonParams.put("acadId", String.valueOf(acadId));
                    jsonParams.put("goalId", goalId);
                    jsonParams.put("tab", "tasks");
                    jsonParams.put("userId", userId);
                    // title, description and dueDate are always put. With a null value, org.json's
                    // put removes the key instead of storing JSON null, so a null field is simply
                    // absent from the body.
                    jsonParams.put("title", title);
                    jsonParams.put("description", description);
                    jsonParams.put("dueDate", dueDate);

                    // completed and id are added only when Utils.sanitizeString gives a non-null
                    // value for them. Otherwise those keys are left out of the body.
                    if (Utils.sanitizeString(completed) != null)
                        jsonParams.put("completed", completed);

                    if (Utils.sanitizeString(taskId) != null)
                        jsonParams.put("id", taskId);
                } catch (JSONException e) {
                    Utils.log(e);
                    return null;
                }

                String response = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, jsonParams.toString(), true);

                if (response == null || response.equalsIgnoreCase("")) {
                    return null;
                }
                JSONObject objResponse = new JSONObject(response);
                return S_GoalTask.fromJSON(objResponse.getJSONObject("data").getJSONObject("task"));

            } catch (NullPointerException | JSONException e) {
                Utils.log(e);
                return null;
            }

        }

        @Override
        protected void onPostExecute(S_GoalTask result) {
            super.onPostExecute(result);
            liveData.postValue(result);

        }

        /**
         * The argument order (title, description, dueDate, taskId, completed) differs from the
         * field declaration order. taskId and completed are adjacent Strings, so swapping them at
         * a call site compiles but sends each value under the wrong key.
         */
        SaveTask(long goalId, String title, String description, String dueDate, String taskId, String completed, MutableLiveData objL) {
            this.goalId = goalId;
            this.title = title;
            this.description = description;
            this.dueDate = dueDate;
            this.completed = completed;
            this.taskId = taskId;
            liveData = objL;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            liveData.postValue(null);
        }
    }

    /**
     * Posts a chat message on a goal, addressed to the user in userId, and delivers the message
     * returned in data.message.
     */
    static class SendMessage extends AsyncTask<String, Void, S_Chat> {

        String url = Utils.proxyDomain + "ajax/goals/actions.php?action=postChatMessage&page=chat";

        private MutableLiveData liveData;
        /**
         * The recipient id comes from the caller. Unlike the task actions, this request does not
         * read the stored session user.
         */
        private long userId;
        private String message;
        private long goalId;

        @Override
        protected S_Chat doInBackground(String... param) {
            try {
                int acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

                JSONObject jsonParams = new JSONObject();
                try {
                    jsonParams.put("acadId", String.valueOf(acadId));
                    jsonParams.put("goalId", goalId);
                    jsonParams.put("text", message);
                    // The recipient goes under the key "to" as a JSON number.
                    jsonParams.put("to", userId);
                } catch (JSONException e) {
                    Utils.log(e);
                    return null;
                }

                String response = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, jsonParams.toString(), true);

                if (response == null || response.equalsIgnoreCase("")) {
                    return null;
                }
                JSONObject objResponse = new JSONObject(response);
                // A reply without data.message, or with a non-object there, throws JSONException
                // and becomes null.
                return S_Chat.fromJSON(objResponse.getJSONObject("data").getJSONObject("message"));

            } catch (NullPointerException | JSONException e) {
                Utils.log(e);
                return null;
            }

        }

        @Override
        protected void onPostExecute(S_Chat result) {
            super.onPostExecute(result);
            liveData.postValue(result);

        }

        SendMessage(long goalId, String message, long userId, MutableLiveData objL) {
            this.goalId = goalId;
            this.message = message;
            this.userId = userId;
            liveData = objL;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            liveData.postValue(null);
        }
    }

    /**
     * Saves a goal's current value and delivers the parsed S_SaveGoalCurrentValueResponse.
     */
    static class SaveGoalCurrentValue extends AsyncTask<String, Void, S_SaveGoalCurrentValueResponse> {

        String url = Utils.proxyDomain + "ajax/goals/actions.php?action=saveGoalCurrentValue&page=dashboard";

        private MutableLiveData liveData;
        /**
         * Selects which body key carries currentValue; the value itself is always sent as the same
         * string.
         */
        private boolean isNumeric;
        private String currentValue;
        private String viewType;
        private long goalId;

        @Override
        protected S_SaveGoalCurrentValueResponse doInBackground(String... param) {
            try {
                int acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

                JSONObject jsonParams = new JSONObject();
                try {
                    jsonParams.put("acadId", String.valueOf(acadId));
                    jsonParams.put("goalId", goalId);
                    // With currentValue "42", isNumeric true sends {"current_value":"42"} and
                    // false sends {"progress":"42"}. Only one of the two keys is ever present.
                    if (isNumeric)
                        jsonParams.put("current_value", currentValue);
                    else
                        jsonParams.put("progress", currentValue);

                    jsonParams.put("viewType", viewType);
                } catch (JSONException e) {
                    Utils.log(e);
                    return null;
                }

                String response = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, jsonParams.toString(), true);

                if (response == null || response.equalsIgnoreCase("")) {
                    return null;
                }
                // The whole reply string goes to S_SaveGoalCurrentValueResponse.fromJSON, so the
                // JSON parsing happens there. Only a NullPointerException is caught in this
                // method.
                return S_SaveGoalCurrentValueResponse.fromJSON(response);

            } catch (NullPointerException e) {
                Utils.log(e);
                return null;
            }

        }

        @Override
        protected void onPostExecute(S_SaveGoalCurrentValueResponse result) {
            super.onPostExecute(result);
            liveData.postValue(result);

        }

        SaveGoalCurrentValue(boolean isNumeric, long goalId, String currentValue, String viewType, MutableLiveData objL) {
            this.goalId = goalId;
            this.currentValue = currentValue;
            this.viewType = viewType;
            liveData = objL;
            this.isNumeric = isNumeric;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            liveData.postValue(null);
        }
    }

    /**
     * Loads one page of a goal's tasks as a form post, optionally narrowed by caller-supplied
     * filters, and delivers the parsed S_GoalTasks.
     */
    static class GetUserGoalTasks extends AsyncTask<String, Void, S_GoalTasks> {

        String url = Utils.proxyDomain + "ajax/goals/actions.php?action=getUserGoalTasks&page=goalTask";

        private MutableLiveData liveData;
        private HashMap<String, String> filters;
        private int offset;
        private long goalId;

        @Override
        protected S_GoalTasks doInBackground(String... param) {
            try {
                int acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

                HashMap<String, Object> postBodyParams = new HashMap<>();
                postBodyParams.put("acadId", String.valueOf(acadId));
                postBodyParams.put("goalId", String.valueOf(goalId));
                // Every value is converted to a String before it goes into the map. For example,
                // offset 20 is posted as offset=20.
                postBodyParams.put("offset", String.valueOf(offset));

                // tab is added only when filters are given. putAll runs after the base keys, so a
                // filter entry named acadId, goalId, offset or tab replaces the value computed
                // here.
                if (filters != null) {
                    postBodyParams.put("tab", "tasks");
                    postBodyParams.putAll(filters);
                }

                // This uses TYPE_FORM with the map as the body and a null string. The map values are
                // all strings, matching the other form-based calls.
                String response = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postBodyParams, null, true);

                if (response == null || response.equalsIgnoreCase("")) {
                    return null;
                }
                // The whole reply is passed to S_GoalTasks.fromJSON, so no data wrapper is
                // unpacked in this method.
                return S_GoalTasks.fromJSON(response);

            } catch (NullPointerException e) {
                Utils.log(e);
                return null;
            }

        }

        @Override
        protected void onPostExecute(S_GoalTasks result) {
            super.onPostExecute(result);
            liveData.postValue(result);

        }

        /**
         * filters may be null. The map is kept by reference, so changes the caller makes to it
         * before doInBackground runs show up in the request.
         */
        GetUserGoalTasks(long goalId, int offset, MutableLiveData objL, HashMap<String, String> filters) {
            this.goalId = goalId;
            this.offset = offset;
            liveData = objL;
            this.filters = filters;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            liveData.postValue(null);
        }
    }

    /**
     * Loads a page of a goal's chat from the mobile goals endpoint, optionally including system
     * entries, and delivers the parsed S_ChatResponse.
     */
    static class GetChatByGoalId extends AsyncTask<String, Void, S_ChatResponse> {

        /**
         * The action is in the query string, and this endpoint sends no page parameter.
         */
        String url = Utils.proxyDomain + "mobile/goals.php?action=getGoalChat";

        private MutableLiveData liveData;
        private boolean includeSystem;
        private int offset;
        private long goalId;

        @Override
        protected S_ChatResponse doInBackground(String... params) {
            try {
                int acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

                JSONObject jsonParams = new JSONObject();
                try {
                    jsonParams.put("acadId", String.valueOf(acadId));
                    jsonParams.put("goalId", goalId);
                    // offset goes as a JSON string but includeSystem as a JSON boolean, giving for
                    // example {"offset":"0","includeSystem":false}.
                    jsonParams.put("offset", String.valueOf(offset));
                    jsonParams.put("includeSystem", includeSystem);
                } catch (JSONException e) {
                    Utils.log(e);
                    return null;
                }

                String response = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, jsonParams.toString(), true);

                if (response == null || response.equalsIgnoreCase("")) {
                    return null;
                }
                // Parsing of the whole reply, data wrapper included, is left to
                // S_ChatResponse.fromJSON.
                return S_ChatResponse.fromJSON(response);

            } catch (NullPointerException e) {
                Utils.log(e);
                return null;
            }

        }

        @Override
        protected void onPostExecute(S_ChatResponse result) {
            super.onPostExecute(result);
            liveData.postValue(result);

        }

        GetChatByGoalId(long goalId, int offset, boolean includeSystem, MutableLiveData objL) {
            this.goalId = goalId;
            liveData = objL;
            this.offset = offset;
            this.includeSystem = includeSystem;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            liveData.postValue(null);
        }
    }

    /**
     * Loads the full goal for the card screen and delivers it as an S_Goal.
     */
    static class GetGoalCard extends AsyncTask<String, Void, S_Goal> {

        private String url = Utils.proxyDomain + "mobile/goals.php?action=getGoalCard";

        private MutableLiveData liveData;
        private long goalId;

        @Override
        protected S_Goal doInBackground(String... params) {
            try {
                int acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
                long userId = Application_Schoox.getInstance().getStoredUserId();

                JSONObject jsonParams = new JSONObject();
                try {
                    jsonParams.put("acadId", String.valueOf(acadId));
                    jsonParams.put("goalId", goalId);
                    // This request uses the key user_id, while the task actions send the same
                    // stored user under userId.
                    jsonParams.put("user_id", userId);
                } catch (JSONException e) {
                    Utils.log(e);
                    return null;
                }

                String response = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, jsonParams.toString(), true);

                if (response == null || response.equalsIgnoreCase("")) {
                    return null;
                }
                // The raw reply goes straight to S_Goal.fromJSON, so S_Goal handles the JSON
                // format of the reply.
                return S_Goal.fromJSON(response);

            } catch (NullPointerException e) {
                Utils.log(e);
                return null;
            }

        }

        @Override
        protected void onPostExecute(S_Goal result) {
            super.onPostExecute(result);
            liveData.postValue(result);

        }

        GetGoalCard(long goalId, MutableLiveData objL) {
            this.goalId = goalId;
            liveData = objL;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            liveData.postValue(null);
        }
    }

    /**
     * Posts a goal image's file name to the shared saveimages endpoint and delivers the parsed
     * S_GoalSaveImageResponse.
     */
    public static class UploadPhoto extends AsyncTask<String, String, S_GoalSaveImageResponse> {
        /**
         * Filled on the single doInBackground run. AsyncTask allows one execute per instance, so
         * the map is never reused across requests.
         */
        private HashMap<String, Object> postParams = new HashMap<>();

        private MutableLiveData liveData;
        private String filename;
        private long goalId;

        /**
         * @param strings (Not used)
         */
        @Override
        protected S_GoalSaveImageResponse doInBackground(String... strings) {

            try {

                // No academy id or action is sent here. The source and sourceId pair links the
                // image to the goal.
                String url = Utils.proxyDomain + "common/upload/saveimages.php";

                postParams.put("source", "goalImage");
                postParams.put("sourceId", String.valueOf(goalId));
                postParams.put("file", filename);
                // The minimum width and height are sent as strings, like every other value in this
                // map.
                postParams.put("min_width", "320");
                postParams.put("min_height", "190");

                String response = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true);

                // The reply check is the reverse of the JSON tasks' check. A usable reply returns
                // the parsed response, and anything else falls through to the null return at the
                // end.
                if (response != null && !response.equalsIgnoreCase("")) {
                    return S_GoalSaveImageResponse.fromJSON(response);
                }

            } catch (NullPointerException e) {
                Utils.log(e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(S_GoalSaveImageResponse result) {
            super.onPostExecute(result);
            liveData.postValue(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            liveData.postValue(null);
        }

        /**
         * @param liveData receives the response of type S_GoalSaveImageResponse
         */
        public UploadPhoto(MutableLiveData liveData, String filename, long goalId) {
            this.liveData = liveData;
            this.filename = filename;
            this.goalId = goalId;
        }
    }

    /**
     * Deletes a goal through a form post and delivers the parsed S_DeleteGoalResponse.
     */
    public static class DeleteGoal extends AsyncTask<String, String, S_DeleteGoalResponse> {
        private HashMap<String, Object> postParams = new HashMap<>();

        private MutableLiveData liveData;
        private String viewType;
        private long goalId;

        @Override
        protected S_DeleteGoalResponse doInBackground(String... strings) {

            try {
                int acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

                String url = Utils.proxyDomain + "ajax/goals/actions.php?action=deleteGoal&page=goal";

                // viewType is passed through exactly as the caller supplied it.
                postParams.put("viewType", viewType);
                postParams.put("goalId", String.valueOf(goalId));
                postParams.put("acadId", String.valueOf(acadId));

                // The action and page are in the URL, while viewType, goalId and acadId go in the
                // form body.
                String response = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true);

                if (response != null && !response.equalsIgnoreCase("")) {
                    return S_DeleteGoalResponse.fromJSON(response);
                }

            } catch (NullPointerException e) {
                Utils.log(e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(S_DeleteGoalResponse result) {
            super.onPostExecute(result);
            liveData.postValue(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            liveData.postValue(null);
        }

        /**
         * @param liveData receives the response of type S_DeleteGoalResponse
         */
        public DeleteGoal(MutableLiveData liveData, String viewType, long goalId) {
            this.liveData = liveData;
            this.goalId = goalId;
            this.viewType = viewType;
        }
    }

    /**
     * Attaches a link to a goal and delivers the parsed S_AddAttachedLinkResponse.
     */
    public static class AddAttachedLink extends AsyncTask<String, String, S_AddAttachedLinkResponse> {
        private HashMap<String, Object> postParams = new HashMap<>();

        private MutableLiveData liveData;
        private String link;
        private long goalId;

        @Override
        protected S_AddAttachedLinkResponse doInBackground(String... strings) {

            try {
                int acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

                String url = Utils.proxyDomain + "ajax/goals/actions.php?action=addAttachedLink";

                // Here page goes in the form body, not in the query string, and only the action
                // stays in the URL.
                postParams.put("page", "dashboard");
                postParams.put("tab", "links");
                postParams.put("link", link);
                postParams.put("goalId", String.valueOf(goalId));
                postParams.put("acadId", String.valueOf(acadId));

                String response = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true);

                if (response != null && !response.equalsIgnoreCase("")) {
                    return S_AddAttachedLinkResponse.fromJSON(response);
                }

            } catch (NullPointerException e) {
                Utils.log(e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(S_AddAttachedLinkResponse result) {
            super.onPostExecute(result);
            liveData.postValue(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            liveData.postValue(null);
        }

        /**
         * @param liveData receives the response of type S_AddAttachedLinkResponse
         */
        public AddAttachedLink(MutableLiveData liveData, String link, long goalId) {
            this.liveData = liveData;
            this.goalId = goalId;
            this.link = link;
        }
    }

    /**
     * Records one file as a goal attachment, with status Stored and the default bucket as its
     * container, and delivers the reply text unparsed.
     */
    public static class AddAttachedFile extends AsyncTask<String, String, String> {
        private HashMap<String, Object> postParams = new HashMap<>();

        private MutableLiveData liveData;
        private String originalPath;
        private String filename;
        private long goalId;
        private String mimetype;
        private String size;
        private String urlFile;
        private String key;

        @Override
        protected String doInBackground(String... strings) {

            try {

                // The trailing ? leaves the query string empty; every parameter travels in the
                // form body.
                String url = Utils.proxyDomain + "common/upload/savefiles.php?";

                postParams.put("source", "goalAttachment");
                postParams.put("sourceId", String.valueOf(goalId));

                // The bracketed files[0][...] names all share index 0, so together they describe a
                // single entry of a files array in the form body.
                postParams.put("files[0][source]", "local_file_system");
                postParams.put("files[0][status]", "Stored");
                // The container name is read from Utils_Upload each time a request is built, not
                // stored in the task.
                postParams.put("files[0][container]", Utils_Upload.getS3BucketFilesDefault());

                postParams.put("files[0][filename]", filename);
                postParams.put("files[0][mimetype]", mimetype);
                postParams.put("files[0][originalPath]", originalPath);
                postParams.put("files[0][size]", size);
                postParams.put("files[0][url]", urlFile);
                postParams.put("files[0][key]", key);

                String response = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true);

                if (response != null && !response.equalsIgnoreCase("")) {
                    // The reply is delivered as-is, so observers receive a String or null, not a
                    // parsed model.
                    return response;
                }

            } catch (NullPointerException e) {
                Utils.log(e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            liveData.postValue(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            liveData.postValue(null);
        }

        /**
         * @param liveData receives the raw response of type String
         */
        public AddAttachedFile(MutableLiveData liveData,
                               long goalId,
                               String filename,
                               String mimetype,
                               String originalPath,
                               String size,
                               String urlFile,
                               String key) {

            this.liveData = liveData;
            this.goalId = goalId;
            this.filename = filename;
            this.mimetype = mimetype;
            this.originalPath = originalPath;
            this.size = size;
            this.urlFile = urlFile;
            this.key = key;
        }
    }

    /**
     * Removes an attached file or link from a goal, chosen by editViewType, and delivers the reply
     * text unparsed.
     */
    public static class DeleteAttachedItem extends AsyncTask<String, String, String> {
        private HashMap<String, Object> postParams = new HashMap<>();

        private MutableLiveData liveData;
        private String editViewType;
        private String attachedId;
        private long goalId;

        @Override
        protected String doInBackground(String... strings) {

            try {

                int acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

                String url = Utils.proxyDomain + "ajax/goals/actions.php?";

                // A null editViewType makes this switch throw a NullPointerException, which is
                // caught below. Any value other than edit_files or edit_links adds neither action
                // nor tab, so the request is sent without them. For example, edit_links sends
                // action=removeAttachedLink and tab=links.
                switch (editViewType) {
                    case "edit_files":
                        postParams.put("action", "removeAttachedFile");
                        postParams.put("tab", "files");
                        break;
                    case "edit_links":
                        postParams.put("action", "removeAttachedLink");
                        postParams.put("tab", "links");
                        break;
                }

                // These keys are added for either branch, so both removals share page, goalId,
                // acadId and attachedId.
                postParams.put("page", "dashboard");
                postParams.put("goalId", String.valueOf(goalId));
                postParams.put("acadId", String.valueOf(acadId));
                postParams.put("attachedId", attachedId);

                String response = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true);

                if (response != null && !response.equalsIgnoreCase("")) {
                    // As in AddAttachedFile, observers receive the raw reply text or null.
                    return response;
                }

            } catch (NullPointerException e) {
                Utils.log(e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            liveData.postValue(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            liveData.postValue(null);
        }

        /**
         * @param liveData receives the response of type String
         */
        public DeleteAttachedItem(MutableLiveData liveData,
                                  String editViewType,
                                  long goalId,
                                  String attachedId) {

            this.liveData = liveData;
            this.goalId = goalId;
            this.editViewType = editViewType;
            this.attachedId = attachedId;
        }
    }

    /**
     * Posts a goal status change with a body built mostly by the caller. It returns the raw reply,
     * which may be null, for the NetworkResponse given to the SchooxAsyncTask constructor.
     */
    public static class ArchiveGoal extends Utils_Network.SchooxAsyncTask {
        /**
         * Holds the caller's entries copied in the constructor, plus acadId added at run time.
         */
        private HashMap<String, Object> params = new HashMap<>();

        @Override
        public String doInBackground(Void... voids) {
            long acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

            String url = Utils.proxyDomain + "ajax/goals/actions.php?action=changeStatus&page=goal";

            // This runs after the constructor's putAll, so the current academy id always replaces
            // any acadId in the caller's map.
            params.put("acadId", String.valueOf(acadId));

            // No exception is caught in this method, unlike the LiveData tasks above, so a missing
            // academy surfaces as a NullPointerException from doInBackground.
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);
        }

        /**
         * putAll copies the entries, so changes to the caller's map after construction do not
         * reach the request.
         */
        public ArchiveGoal(HashMap<String, String> bodyParams, Utils_Network.NetworkResponse response) {
            super(response);
            params.putAll(bodyParams);
        }
    }

    /**
     * Uses the same endpoint and request shape as ArchiveGoal; only the caller's bodyParams tell
     * the two requests apart.
     */
    public static class RestoreGoal extends Utils_Network.SchooxAsyncTask {
        private HashMap<String, Object> params = new HashMap<>();

        @Override
        public String doInBackground(Void... voids) {
            long acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

            String url = Utils.proxyDomain + "ajax/goals/actions.php?action=changeStatus&page=goal";

            // As in ArchiveGoal, the current academy id overrides any acadId the caller supplied.
            params.put("acadId", String.valueOf(acadId));

            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);
        }

        public RestoreGoal(HashMap<String, String> bodyParams, Utils_Network.NetworkResponse response) {
            super(response);
            params.putAll(bodyParams);
        }
    }

    /**
     * Asks the server to verify a goal's progress and delivers data.verified as a Boolean.
     */
    public static class VerifyGoalProgress extends AsyncTask<String, String, Boolean> {
        private HashMap<String, Object> postParams = new HashMap<>();

        private MutableLiveData liveData;
        private String viewType;
        private long goalId;

        @Override
        protected Boolean doInBackground(String... strings) {

            try {
                int acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

                String url = Utils.proxyDomain + "ajax/goals/actions.php?";

                postParams.put("goalId", String.valueOf(goalId));
                postParams.put("acadId", String.valueOf(acadId));
                // The action, page and tab are sent in the form body, because the URL carries only
                // a bare ?. The caller's viewType is sent as originPage.
                postParams.put("action", "verifyGoalProgress");
                postParams.put("page", "goal");
                postParams.put("tab", "about");
                postParams.put("originPage", viewType);

                String response = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true);

                if (response == null || response.equalsIgnoreCase(""))
                    return null;

                JSONObject jsonResponse = new JSONObject(response);
                // A missing verified value reads as false, while a malformed reply or a missing
                // data object throws and ends in the catch below.
                return jsonResponse.getJSONObject("data").optBoolean("verified", false);

            } catch (Exception e) {
                Utils.log(e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            liveData.postValue(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            liveData.postValue(null);
        }

        /**
         * @param liveData receives the response of type Boolean
         */
        public VerifyGoalProgress(MutableLiveData liveData, long goalId, String viewType) {
            // The argument order here is (liveData, goalId, viewType), while DeleteGoal takes
            // (liveData, viewType, goalId). Keep this difference in mind at call sites.
            this.liveData = liveData;
            this.goalId = goalId;
            this.viewType = viewType;
        }
    }
}
