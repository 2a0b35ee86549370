/*
 * Wraps each coaching-session REST call in its own Utils_Network.SchooxAsyncTask subclass, built
 * with a NetworkResponse callback that is handed straight to the superclass. The constructors
 * either copy the caller's string params into a private map or keep the caller's JSONObject. Each
 * doInBackground builds a URL and returns whatever Utils_Network.INSTANCE returns as the task's
 * result. Some tasks build their path from the current academy id under Utils.proxyDomain; the
 * rest take a ready relative path from the params under a key such as "serviceURL" and prefix
 * Utils.schooxDomain.
 */
package core.schoox.coaching.coaching_card;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static nested task classes and has no state, so each task is created on its own as
 * new Network_CoachingCard.InitCoachingCard(params, response).
 */
public class Network_CoachingCard {

    /**
     * Fetches one coaching session with its form, topic, event, coaches, coachees, location,
     * rates, custom fields, recurrence and form outcome embedded. The query keeps only statuses
     * 1,2 and types 1,2; it needs "sessionId" in params.
     */
    public static class InitCoachingCard extends Utils_Network.SchooxAsyncTask {
        /**
         * The constructor fills this map with putAll, so later edits to the caller's map do not
         * change the request; a null map passed in makes putAll throw NullPointerException.
         */
        private HashMap<String, String> params = new HashMap<>();

        public InitCoachingCard(HashMap<String, String> params, Utils_Network.NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... args) {
            // The academy id is read when the task runs in the background, not when it is
            // constructed, so it follows the academy that is current at execution time.
            long academyId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
            String sessionId = params.get("sessionId");
            // Example: academy 42 and sessionId "7" give
            // "api/v2/coaching/academies/42/sessions/7?fields=formId,description,status,rateType&statuses=1,2&types=1,2&embed=...".
            // A missing "sessionId" is concatenated as the text "null".
            String beatUrl = "api/v2/coaching/academies/" + academyId
                    + "/sessions/" + sessionId + "?fields=formId,description,status,rateType&statuses=1,2&types=1,2"
                    + "&embed=form,topic,event,coaches,coachees,location,rates,customFields,recurrent,formOutcome";
            return Utils_Network.INSTANCE.doGetRequest(Utils.proxyDomain + beatUrl, true);
        }

        /**
         * Only delegates to the superclass, so removing this override would leave pre-execute
         * behaviour unchanged; the same holds for every identical override below.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Loads a coaching form from the caller-supplied "serviceURL" path, adding title, description
     * and type fields and the body and formItems embeds for the given "sessionId".
     */
    public static class GetCoachingForm extends Utils_Network.SchooxAsyncTask {
        private HashMap<String, String> params = new HashMap<>();

        public GetCoachingForm(HashMap<String, String> params, Utils_Network.NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... args) {
            String apiUrl = params.get("serviceURL");
            // The query begins with "?", so "serviceURL" must be a bare path with no query string
            // of its own, or the URL would end up with two "?" separators.
            String paramUrl = "?fields=title,description,type&sessionId=" + params.get("sessionId")
                    + "&statues=0,1&embed=body,formItems";
            return Utils_Network.INSTANCE.doGetRequest(Utils.schooxDomain + apiUrl + paramUrl, true);
        }
    }

    /**
     * Loads one form item of a form with its attachments and outcome, scoped to a session; params
     * must carry "formId", "formItemId" and "sessionId".
     */
    public static class GetCoachingFormQuestion extends Utils_Network.SchooxAsyncTask {
        private HashMap<String, String> params = new HashMap<>();

        public GetCoachingFormQuestion(HashMap<String, String> params, Utils_Network.NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        protected String doInBackground(Void... args) {
            long academyId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
            String formId = params.get("formId");
            String formItemId = params.get("formItemId");
            String sessionId = params.get("sessionId");
            // Example: academy 42, formId "3", formItemId "9", sessionId "7" give
            // "api/v2/coaching/academies/42/forms/3/form-items/9?sessionId=7&embed=attachments,outcome".
            String apiUrl = "api/v2/coaching/academies/" + academyId
                    + "/forms/" + formId + "/form-items/" + formItemId
                    + "?sessionId=" + sessionId + "&embed=attachments,outcome";

            return Utils_Network.INSTANCE.doGetRequest(Utils.proxyDomain + apiUrl, true);
        }
    }

    /**
     * Posts file data for a form question. The JSONObject is stored by reference, so caller edits
     * made before the task runs are included in the request.
     */
    public static class SaveCoachingFormQuestionFiles extends Utils_Network.SchooxAsyncTask {
        private JSONObject jsonObject;

        public SaveCoachingFormQuestionFiles(JSONObject jsonObject, Utils_Network.NetworkResponse response) {
            super(response);
            this.jsonObject = jsonObject;
        }

        @Override
        public String doInBackground(Void... args) {
            try {
                // A missing "serviceURL" or "param" key makes getString or getJSONObject throw
                // JSONException. The exception is logged and no request is sent.
                String apiUrl = jsonObject.getString("serviceURL");
                // Only the nested "param" object is serialized as the JSON body; "serviceURL"
                // stays out of the body and is used only to build the URL.
                return Utils_Network.INSTANCE.doPostRequest(Utils.schooxDomain + apiUrl, Utils_Network.TYPE_JSON, null, jsonObject.getJSONObject("param").toString(), true);
            } catch (JSONException e) {
                Utils.log(e);
            }
            // Reached only after a JSONException, so the task result is an empty string rather
            // than null.
            return "";
        }
    }

    /**
     * Sends a DELETE to the caller-supplied "serviceURL" path to remove one file from a form
     * question, with no query or body added.
     */
    public static class DeleteCoachingFormQuestionFile extends Utils_Network.SchooxAsyncTask {
        private HashMap<String, String> params = new HashMap<>();

        public DeleteCoachingFormQuestionFile(HashMap<String, String> params, Utils_Network.NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... args) {
            String apiUrl = params.get("serviceURL");
            return Utils_Network.INSTANCE.doDeleteRequest(Utils.schooxDomain + apiUrl, true);
        }
    }

    /**
     * Updates a form question answer with a PUT whose body is the serialized "param" object, read
     * from the same "serviceURL"/"param" shape as the POST tasks.
     */
    public static class SaveCoachingFormQuestion extends Utils_Network.SchooxAsyncTask {
        private JSONObject jsonObject;

        public SaveCoachingFormQuestion(JSONObject jsonObject, Utils_Network.NetworkResponse response) {
            super(response);
            this.jsonObject = jsonObject;
        }

        @Override
        protected String doInBackground(Void... args) {
            // The superclass doInBackground runs first and its return value is ignored; the result
            // comes only from the PUT below.
            super.doInBackground(args);
            try {
                String apiUrl = jsonObject.getString("serviceURL");
                // Passes 0 in the argument where the POST tasks pass Utils_Network.TYPE_JSON; on a
                // JSONException the task logs it and returns "".
                return Utils_Network.INSTANCE.doPutRequest(Utils.schooxDomain + apiUrl, 0, null, jsonObject.getJSONObject("param").toString(), true);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Fetches the notes list from whatever "serviceURL" path the caller built, with no query added
     * here.
     */
    public static class GetCoachingNotes extends Utils_Network.SchooxAsyncTask {
        private HashMap<String, String> params = new HashMap<>();

        public GetCoachingNotes(HashMap<String, String> params, Utils_Network.NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... args) {
            String apiUrl = params.get("serviceURL");
            return Utils_Network.INSTANCE.doGetRequest(Utils.schooxDomain + apiUrl, true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Fetches one note's text and attachments; params need "sessionId" and "noteId".
     */
    public static class GetCoachingNote extends Utils_Network.SchooxAsyncTask {
        private HashMap<String, String> params = new HashMap<>();

        public GetCoachingNote(HashMap<String, String> params, Utils_Network.NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... args) {
            long academyId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
            String sessionId = params.get("sessionId");
            String noteId = params.get("noteId");
            // Example: academy 42, sessionId "7", noteId "5" give
            // "api/v2/coaching/academies/42/sessions/7/notes/5?fields=text&embed=attachments".
            String apiUrl = "api/v2/coaching/academies/" + academyId + "/sessions/" + sessionId
                    + "/notes/" + noteId + "?fields=text&embed=attachments";
            return Utils_Network.INSTANCE.doGetRequest(Utils.proxyDomain + apiUrl, true);
        }
    }

    /**
     * Updates a note with a PUT that has no body; the new text travels only in the query string.
     */
    public static class UpdateCoachingNote extends Utils_Network.SchooxAsyncTask {
        private HashMap<String, String> params = new HashMap<>();

        public UpdateCoachingNote(HashMap<String, String> params, Utils_Network.NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... args) {
            String apiUrl = params.get("serviceURL");
            // Example: "serviceURL" "api/x/notes/5" and "noteText" "Hi" give
            // "api/x/notes/5?text=Hi". The text is appended exactly as given, and a missing key
            // appends "null".
            apiUrl += "?text=" + params.get("noteText");
            return Utils_Network.INSTANCE.doPutRequest(Utils.schooxDomain + apiUrl, true);
        }
    }

    public static class DeleteCoachingNote extends Utils_Network.SchooxAsyncTask {
        private HashMap<String, String> params = new HashMap<>();

        public DeleteCoachingNote(HashMap<String, String> params, Utils_Network.NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... args) {
            String apiUrl = params.get("serviceURL");
            return Utils_Network.INSTANCE.doDeleteRequest(Utils.schooxDomain + apiUrl, true);
        }
    }

    /**
     * Creates a note the same way as UpdateCoachingNote: the text goes in the query string of a
     * bodyless request, but the method is POST instead of PUT.
     */
    public static class SaveCoachingNote extends Utils_Network.SchooxAsyncTask {
        private HashMap<String, String> params = new HashMap<>();

        public SaveCoachingNote(HashMap<String, String> params, Utils_Network.NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... args) {
            String apiUrl = params.get("serviceURL");
            apiUrl += "?text=" + params.get("noteText");
            return Utils_Network.INSTANCE.doPostRequest(Utils.schooxDomain + apiUrl, true);
        }
    }

    /**
     * Posts file data for a note with the same "serviceURL"/"param" JSON shape and "" failure
     * result as SaveCoachingFormQuestionFiles.
     */
    public static class SaveCoachingNoteFiles extends Utils_Network.SchooxAsyncTask {
        private JSONObject jsonObject;

        public SaveCoachingNoteFiles(JSONObject jsonObject, Utils_Network.NetworkResponse response) {
            super(response);
            this.jsonObject = jsonObject;
        }

        @Override
        public String doInBackground(Void... args) {
            try {
                String apiUrl = jsonObject.getString("serviceURL");
                return Utils_Network.INSTANCE.doPostRequest(Utils.schooxDomain + apiUrl, Utils_Network.TYPE_JSON, null, jsonObject.getJSONObject("param").toString(), true);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return "";
        }
    }

    /**
     * Removes one note attachment with a DELETE to the caller-supplied "serviceURL".
     */
    public static class DeleteCoachingNoteFile extends Utils_Network.SchooxAsyncTask {
        private HashMap<String, String> params = new HashMap<>();

        public DeleteCoachingNoteFile(HashMap<String, String> params, Utils_Network.NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... args) {
            String apiUrl = params.get("serviceURL");
            return Utils_Network.INSTANCE.doDeleteRequest(Utils.schooxDomain + apiUrl, true);
        }
    }

    /**
     * Marks a session complete with a bodyless POST. The path is read from "completeSessionURL",
     * not "serviceURL", so callers must use that key.
     */
    public static class CompleteSession extends Utils_Network.SchooxAsyncTask {
        private HashMap<String, String> params = new HashMap<>();

        public CompleteSession(HashMap<String, String> params, Utils_Network.NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... args) {
            String apiUrl = params.get("completeSessionURL");
            return Utils_Network.INSTANCE.doPostRequest(Utils.schooxDomain + apiUrl, true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Cancels a session by POSTing the serialized "param" object as JSON to "serviceURL". It
     * returns "" after logging if either key is absent.
     */
    public static class CancelSession extends Utils_Network.SchooxAsyncTask {
        private JSONObject jsonObject;

        public CancelSession(JSONObject jsonObject, Utils_Network.NetworkResponse response) {
            super(response);
            this.jsonObject = jsonObject;
        }

        @Override
        public String doInBackground(Void... args) {
            try {
                String apiUrl = jsonObject.getString("serviceURL");
                return Utils_Network.INSTANCE.doPostRequest(Utils.schooxDomain + apiUrl, Utils_Network.TYPE_JSON, null, jsonObject.getJSONObject("param").toString(), true);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Reopens a session for attendance with a bodyless POST to the path under
     * "reattendSessionURL".
     */
    public static class ReattendSession extends Utils_Network.SchooxAsyncTask {
        private HashMap<String, String> params = new HashMap<>();

        public ReattendSession(HashMap<String, String> params, Utils_Network.NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... args) {
            String apiUrl = params.get("reattendSessionURL");
            return Utils_Network.INSTANCE.doPostRequest(Utils.schooxDomain + apiUrl, true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Posts a session review as a JSON body. The final field fixes which JSONObject is sent,
     * though that object's contents can still change before the task runs.
     */
    public static class PostSessionReview extends Utils_Network.SchooxAsyncTask {
        private final JSONObject jsonObject;

        public PostSessionReview(JSONObject jsonObject, Utils_Network.NetworkResponse response) {
            super(response);
            this.jsonObject = jsonObject;
        }

        @Override
        public String doInBackground(Void... args) {
            try {
                String apiUrl = jsonObject.getString("serviceURL");
                return Utils_Network.INSTANCE.doPostRequest(Utils.schooxDomain + apiUrl, Utils_Network.TYPE_JSON, null, jsonObject.getJSONObject("param").toString(), true);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Deletes a session review with a DELETE to the caller-supplied "serviceURL".
     */
    public static class DeleteSessionReview extends Utils_Network.SchooxAsyncTask {
        private final HashMap<String, String> params = new HashMap<>();

        public DeleteSessionReview(HashMap<String, String> params, Utils_Network.NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... args) {
            String apiUrl = params.get("serviceURL");
            return Utils_Network.INSTANCE.doDeleteRequest(Utils.schooxDomain + apiUrl, true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Records a sign-off with a bodyless POST to "serviceURL"; which participant signs is decided
     * entirely by the path the caller supplies.
     */
    public static class SignOff extends Utils_Network.SchooxAsyncTask {
        private final HashMap<String, String> params = new HashMap<>();

        public SignOff(HashMap<String, String> params, Utils_Network.NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... args) {
            String apiUrl = params.get("serviceURL");
            return Utils_Network.INSTANCE.doPostRequest(Utils.schooxDomain + apiUrl, true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Also issues a bodyless POST rather than a DELETE, so removal differs from SignOff only by
     * the "serviceURL" path the caller passes.
     */
    public static class RemoveSignOff extends Utils_Network.SchooxAsyncTask {
        private final HashMap<String, String> params = new HashMap<>();

        public RemoveSignOff(HashMap<String, String> params, Utils_Network.NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... args) {
            String apiUrl = params.get("serviceURL");
            return Utils_Network.INSTANCE.doPostRequest(Utils.schooxDomain + apiUrl, true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Deletes a whole session with a DELETE to the path under "deleteSessionURL".
     */
    public static class DeleteSession extends Utils_Network.SchooxAsyncTask {
        private HashMap<String, String> params = new HashMap<>();

        public DeleteSession(HashMap<String, String> params, Utils_Network.NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... args) {
            String apiUrl = params.get("deleteSessionURL");
            return Utils_Network.INSTANCE.doDeleteRequest(Utils.schooxDomain + apiUrl, true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * Lists the academy's custom fields for the coachingSession section with their dropdowns
     * embedded; the URL depends only on the current academy id.
     */
    public static class GetCoachingCustomFields extends Utils_Network.SchooxAsyncTask {
        private HashMap<String, String> params = new HashMap<>();

        public GetCoachingCustomFields(HashMap<String, String> params, Utils_Network.NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... args) {
            long academyId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
            // Example: academy 42 gives
            // "api/v2/academies/42/custom-fields?&section=coachingSession&fields=name,fieldType,id,editable&embed=dropdowns"
            // under Utils.proxyDomain.
            String beatUrl = "api/v2/academies/" + academyId
                    + "/custom-fields"
                    + "?&section=coachingSession&fields=name,fieldType,id,editable&embed=dropdowns";
            return Utils_Network.INSTANCE.doGetRequest(Utils.proxyDomain + beatUrl, true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Edits a session with a PUT. The path comes from "post_param_url", and the body is the string
     * under "post_param_object", which the caller must already have serialized.
     */
    public static class EditSession extends Utils_Network.SchooxAsyncTask {
        private HashMap<String, String> params = new HashMap<>();

        public EditSession(HashMap<String, String> params, Utils_Network.NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        protected String doInBackground(Void... args) {
            // As in SaveCoachingFormQuestion, the superclass doInBackground runs first and its
            // return value is discarded.
            super.doInBackground(args);
            String apiUrl = params.get("post_param_url");
            return Utils_Network.INSTANCE.doPutRequest(Utils.schooxDomain + apiUrl, 0, null, params.get("post_param_object"), true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Fetches a previous session from "serviceURL" with a fixed field and embed query appended, so
     * the supplied path must carry no query string.
     */
    public static class GetPreviousSession extends Utils_Network.SchooxAsyncTask {
        private final HashMap<String, String> params = new HashMap<>();

        public GetPreviousSession(HashMap<String, String> params, Utils_Network.NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... args) {
            String apiUrl = params.get("serviceURL");
            apiUrl += "?fields=id,formId,state,status&embed=topic,coachees,event";
            return Utils_Network.INSTANCE.doGetRequest(Utils.schooxDomain + apiUrl, true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Fetches a session's progress: items, outcomes, sign-off ids and times, with both signers and
     * their signature images embedded; needs "sessionId".
     */
    public static class GetProgress extends Utils_Network.SchooxAsyncTask {
        private HashMap<String, String> params = new HashMap<>();

        public GetProgress(HashMap<String, String> params, Utils_Network.NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        public String doInBackground(Void... args) {
            long academyId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
            String sessionId = params.get("sessionId");
            // Example: academy 42, sessionId "7" give
            // "api/v2/coaching/academies/42/sessions/7/progress?fields=id,items,...&embed=coachSigner,..."
            // sent under Utils.proxyDomain.
            String apiUrl = "api/v2/coaching/academies/" + academyId
                    + "/sessions/" + sessionId + "/progress?fields=id,items,outcomes,signOffCoachId,signOffCoacheeId,coachSignOffAt,coacheeSignOffAt"
                    + "&embed=coachSigner,coacheeSigner,coacheeSignatureImage,coachSignatureImage";
            return Utils_Network.INSTANCE.doGetRequest(Utils.proxyDomain + apiUrl, true);
        }
    }
}
