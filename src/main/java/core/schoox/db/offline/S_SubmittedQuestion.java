/*
 * Holds one element of a submitted-questions response: an attempt id and the ids of its questions,
 * read from the attemptId and questionIds keys.
 * S_SubmittedQuestionsResponse.fromJSONArrayQuestions calls fromJSON for each element of its
 * question arrays.
 */
package core.schoox.db.offline;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_SubmittedQuestion implements Serializable {

    private long attemptId;
    private ArrayList<Long> questionIds;

    /**
     * Returns null only for null input. getLong and getJSONArray throw when their key is absent;
     * the exception is logged and the partly filled object is still returned. A missing attemptId
     * leaves it at 0 with questionIds null, and a missing questionIds leaves only questionIds
     * null.
     */
    public static S_SubmittedQuestion fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }

        S_SubmittedQuestion s_sq = new S_SubmittedQuestion();

        try {
            s_sq.setAttemptId(json.getLong("attemptId"));

            JSONArray questionIdsArray = json.getJSONArray("questionIds");
            ArrayList<Long> questionIds = new ArrayList<Long>();

            if (questionIdsArray != null) {
                // An element that can't be read as a long throws before setQuestionIds runs, so
                // the ids gathered so far are dropped and questionIds stays null.
                for (int i = 0; i < questionIdsArray.length(); i++) {
                    questionIds.add(questionIdsArray.getLong(i));
                }
            }

            s_sq.setQuestionIds(questionIds);

        } catch (Exception e) {
            Utils.log(e);
        }
        return s_sq;
    }

    public long getAttemptId() {
        return attemptId;
    }

    public ArrayList<Long> getQuestionIds() {
        return questionIds;
    }

    public void setAttemptId(long attemptId) {
        this.attemptId = attemptId;
    }

    public void setQuestionIds(ArrayList<Long> questionIds) {
        this.questionIds = questionIds;
    }
}
