/*
 * Background tasks that upload learner data recorded offline and fetch a course player
 * configuration, each returning the server's response text from doInBackground. Each task receives
 * its records or target at construction and builds its request only when doInBackground runs. The
 * coaching-form task groups its records by academy, sends one PUT per academy and merges the
 * replies. The three exam tasks each send a single JSON POST for their whole list. The
 * configuration task downloads one file to a given path.
 */
package core.schoox.db.offline;

import core.schoox.course_card.S_LectureProgress;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Network_SyncService {

    /**
     * Sends queued coaching form answers as one PUT request per academy, whose body holds that
     * academy's answers.
     */
    static class SendCoachingFormAnswersBatch extends Utils_Network.SchooxAsyncTask {

        /**
         * The queued records, held as passed in; doInBackground only reads them.
         */
        private ArrayList<R_CoachingFormAnswerSync> coachingFormAnswerSyncs;

        SendCoachingFormAnswersBatch(Utils_Network.NetworkResponse fragment, ArrayList<R_CoachingFormAnswerSync> coachingFormAnswerSyncs) {
            super(fragment);
            this.coachingFormAnswerSyncs = coachingFormAnswerSyncs;
        }

        @Override
        protected String doInBackground(Void... params) {

            // Records are bucketed by academy id and keep their list order inside each bucket. For
            // example, answers for academies 5, 7, 5 give {5:[first, third], 7:[second]} and so
            // two requests. Because this is a HashMap, the order in which academies are sent is
            // not defined.
            Map<Long, ArrayList<R_CoachingFormAnswerSync>> grouped = new HashMap<>();

            for (R_CoachingFormAnswerSync item : coachingFormAnswerSyncs) {
                grouped.computeIfAbsent(item.getAcademyId(), k -> new ArrayList<>()).add(item);
            }

            // Each academy's endpoint is called with that academy's answers. The later replies'
            // answer lists are joined into the first reply, so every academy's answers are settled;
            // a reply that is missing, not JSON or holds an error is returned as it is.
            JSONObject replies = null;
            for (Map.Entry<Long, ArrayList<R_CoachingFormAnswerSync>> entry : grouped.entrySet()) {
                long academyId = entry.getKey();

                String url = Utils.proxyDomain + "api/v2/coaching/academies/" + academyId + "/sessions/form-outcomes/batch";

                JSONObject JSONbody = new JSONObject();
                JSONArray submissionArray = new JSONArray();

                try {
                    for (int i = 0; i < entry.getValue().size(); i++) {

                        R_CoachingFormAnswerSync form = entry.getValue().get(i);

                        // openEnded is added only when non-null, and closeEnded only when
                        // non-zero, so a closed-ended value of 0 is never sent.
                        JSONObject textForm = new JSONObject();
                        textForm.put("id", form.getFormItemId());
                        textForm.put("state", form.getFormItemState());

                        if (form.getFormItemOpenEnded() != null) {
                            textForm.put("openEnded", form.getFormItemOpenEnded());
                        }

                        if (form.getFormItemClosedEnded() != 0) {
                            textForm.put("closeEnded", form.getFormItemClosedEnded());
                        }

                        JSONObject answerObj = new JSONObject();
                        // Every answer here is sent with type 1 and wraps its item under
                        // textFormItem.
                        answerObj.put("type", 1);
                        answerObj.put("sessionId", form.getSessionId());
                        answerObj.put("textFormItem", textForm);

                        submissionArray.put(answerObj);

                    }

                    JSONbody.put("answers", submissionArray);

                } catch (JSONException ex) {
                    Utils.log(ex);
                }

                // If building the body threw, it is still sent with whatever was put before the
                // exception, at least "{}".
                String response = Utils_Network.INSTANCE.doPutRequest(url, 0, null, JSONbody.toString(), true);
                try {
                    JSONObject reply = new JSONObject(response);
                    // An error reply stops the loop at once, so academies not yet reached get no
                    // request.
                    if (Utils.sanitizeString(reply.optString("error", "")) != null) {
                        return response;
                    }
                    // The first good reply is kept whole, including any fields besides the three
                    // merged lists.
                    if (replies == null) {
                        replies = reply;
                        continue;
                    }
                    // Later replies contribute only these three arrays. For example, a first reply
                    // with submittedAnswers [1, 2] and a second with [3] give [1, 2, 3]. A key
                    // missing from the first reply is created only when a later reply has items
                    // for it.
                    for (String key : new String[]{"submittedAnswers", "failedAnswers", "deletedAnswers"}) {
                        JSONArray answers = reply.optJSONArray(key);
                        for (int i = 0; answers != null && i < answers.length(); i++) {
                            if (!replies.has(key)) {
                                replies.put(key, new JSONArray());
                            }
                            replies.getJSONArray(key).put(answers.get(i));
                        }
                    }
                } catch (Exception ex) {
                    // A null or non-JSON response ends the loop here, and anything merged from
                    // earlier academies is dropped in favour of this raw text.
                    return response;
                }
            }

            // For an empty list no request is made and an empty string is returned.
            return replies == null ? "" : replies.toString();
        }

    }

    /**
     * Submits every queued exam attempt in one POST whose body is {"examAttempts": [...]}, mapping
     * each record's getters to the server's field names. An empty list still sends an empty array.
     */
    static class SubmitExamBatch extends Utils_Network.SchooxAsyncTask {

        private ArrayList<R_ExamSubmissionsSync> examSubmissionsSyncs;


        SubmitExamBatch(Utils_Network.NetworkResponse fragment, ArrayList<R_ExamSubmissionsSync> examSubmissionsSyncs) {
            super(fragment);
            this.examSubmissionsSyncs = examSubmissionsSyncs;
        }

        @Override
        protected String doInBackground(Void... params) {

            String url = Utils.proxyDomain + "mobile/exams2.php" + "?action=submit_exam_batch";

            JSONObject json = new JSONObject();
            JSONArray jsonarray = new JSONArray();

            try {
                for (int i = 0; i < examSubmissionsSyncs.size(); i++) {

                    JSONObject arrayJson = new JSONObject();

                    R_ExamSubmissionsSync submission = examSubmissionsSyncs.get(i);

                    arrayJson.put("attemptId", submission.getAttemptId());
                    arrayJson.put("examId", submission.getExamId());
                    // The end date and progress go out as the strings stored in the record, and
                    // the score as a float.
                    arrayJson.put("date_end", submission.getEndDate());
                    arrayJson.put("time_spent", submission.getTimeSpent());
                    arrayJson.put("progress", submission.getProgress());
                    arrayJson.put("score", submission.getUserAttemptScore());
                    arrayJson.put("last", submission.getLastQuestionId());
                    arrayJson.put("max", submission.getMaxQuestionId());

                    jsonarray.put(arrayJson);

                }

                json.put("examAttempts", jsonarray);

            } catch (JSONException ex) {
                Utils.log(ex);
            }

            // The response string is returned unchanged for the base task to handle.
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, json.toString(), true);


        }
    }

    /**
     * Reports extra time spent per attempt in one POST of {"times": [{attemptId, timeAdded},
     * ...]}, with timeAdded taken from each record's timeSpent.
     */
    static class AddTimeBatch extends Utils_Network.SchooxAsyncTask {

        private ArrayList<R_ExamTimeSpentSync> examTimeSpentSyncs;


        AddTimeBatch(Utils_Network.NetworkResponse fragment, ArrayList<R_ExamTimeSpentSync> examTimeSpentSyncs) {
            super(fragment);
            this.examTimeSpentSyncs = examTimeSpentSyncs;
        }

        @Override
        protected String doInBackground(Void... params) {

            String url = Utils.proxyDomain + "exams/actions/json/actions.php?action=add_time_batch";

            JSONObject json = new JSONObject();
            JSONArray jsonarray = new JSONArray();

            try {
                for (int i = 0; i < examTimeSpentSyncs.size(); i++) {

                    JSONObject arrayJson = new JSONObject();

                    R_ExamTimeSpentSync submission = examTimeSpentSyncs.get(i);

                    arrayJson.put("attemptId", submission.getAttemptId());
                    arrayJson.put("timeAdded", submission.getTimeSpent());

                    jsonarray.put(arrayJson);

                }
                json.put("times", jsonarray);

            } catch (JSONException ex) {
                Utils.log(ex);
            }

            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, json.toString(), true);


        }
    }

    /**
     * Posts every queued question answer in one body {"answers": [...]}, one object per record,
     * each carrying its own examId and attemptId.
     */
    static class SendAttemptBatch extends Utils_Network.SchooxAsyncTask {

        private ArrayList<R_ExamAnswerSync> examAnswersSync;

        SendAttemptBatch(Utils_Network.NetworkResponse fragment, ArrayList<R_ExamAnswerSync> examAnswersSync) {
            super(fragment);
            this.examAnswersSync = examAnswersSync;
        }

        @Override
        protected String doInBackground(Void... params) {

            String url = Utils.proxyDomain + "mobile/exams2.php" + "?action=" + "send_attempt_batch";

            JSONObject JSONbody = new JSONObject();

            JSONArray answersArray = new JSONArray();
            try {
                for (int i = 0; i < examAnswersSync.size(); i++) {

                    JSONObject arrayJson = new JSONObject();

                    R_ExamAnswerSync answerSync = examAnswersSync.get(i);

                    // A JSONException here is caught per answer, so one bad record does not stop
                    // the others.
                    try {


                        arrayJson.put("points", answerSync.getPoints());
                        arrayJson.put("realstatus", answerSync.getRealStatus());
                        arrayJson.put("status", answerSync.getStatus());
                        arrayJson.put("id", answerSync.getQuestionId());
                        // spendTime is always sent as the string "0", whatever the record holds in
                        // its own spendTime field.
                        arrayJson.put("spendTime", "0");
                        arrayJson.put("type", answerSync.getQuestionType());

                        // The answer form is chosen in order: string first, then array, then
                        // number. The array text must parse as a JSON array; otherwise the
                        // exception skips youranswer, examId and attemptId for that answer. A
                        // record with neither string nor array sends its number, which is 0 unless
                        // set.
                        if (answerSync.getAnswerAsString() != null) {

                            arrayJson.put("youranswer", answerSync.getAnswerAsString());

                        } else if (answerSync.getAnswerAsArray() != null) {

                            JSONArray answerAsJsonArray = new JSONArray(answerSync.getAnswerAsArray());

                            arrayJson.put("youranswer", answerAsJsonArray);

                        } else {
                            arrayJson.put("youranswer", answerSync.getAnswerAsNumber());
                        }

                        arrayJson.put("examId", answerSync.getExamId());
                        arrayJson.put("attemptId", answerSync.getAttemptId());


                    } catch (JSONException ex) {
                        Utils.log(ex);
                    }

                    // The answer is sent even if some of its fields failed to serialize.
                    answersArray.put(arrayJson);
                }
                JSONbody.put("answers", answersArray);


            } catch (JSONException ex) {
                Utils.log(ex);
            }

            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, JSONbody.toString(), true);


        }


    }

    /**
     * Fetches the player configuration for one lecture of a course and saves it under the name
     * configuration.js at the given path.
     */
    static class PlayerConfigurationFromEngineAndUpdateLocally extends Utils_Network.SchooxAsyncTask {

        private String filepath;
        private S_LectureProgress sLectureProgress;

        PlayerConfigurationFromEngineAndUpdateLocally(Utils_Network.NetworkResponse fragment, String filepath, S_LectureProgress sLectureProgress) {
            super(fragment);
            this.filepath = filepath;
            this.sLectureProgress = sLectureProgress;
        }

        @Override
        protected String doInBackground(Void... params) {

            // The lecture and course ids come from the progress object passed at construction.
            String url = Utils.proxyDomain + "mobile/course_card.php" + "?action=get_scorm_configuration" + "&lectureId=" + sLectureProgress.getLectureId() + "&courseId=" + sLectureProgress.getCourseId();

            // The result string is whatever downloadBinaryPlayerConfiguration returns for this
            // URL, path and file name.
            return Utils_Network.INSTANCE.downloadBinaryPlayerConfiguration(url, filepath, "configuration.js");
        }

    }
}
