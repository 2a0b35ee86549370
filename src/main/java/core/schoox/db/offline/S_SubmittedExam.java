/*
 * Parses one element of a submitted-exams response into an exam id and the list of its attempt
 * ids, read from the examId and attemptIds keys.
 */
package core.schoox.db.offline;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_SubmittedExam implements Serializable {

    private long examId;
    private ArrayList<Long> attemptIds;

    /**
     * Returns null only for null input; otherwise an object is always returned. A missing examId
     * or attemptIds key throws, is logged, and leaves the object partly filled: with no examId,
     * examId stays 0 and attemptIds stays null.
     */
    public static S_SubmittedExam fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }

        S_SubmittedExam s_se = new S_SubmittedExam();

        try {
            s_se.setExamId(json.getLong("examId"));
            JSONArray attemptIdsArray = json.getJSONArray("attemptIds");
            ArrayList<Long> attemptIds = new ArrayList<Long>();

            // An id that can't be read as a long throws before setAttemptIds runs, so the ids read
            // so far are dropped and attemptIds stays null.
            for (int i = 0; i < attemptIdsArray.length(); i++) {
                attemptIds.add(attemptIdsArray.getLong(i));
            }

            s_se.setAttemptIds(attemptIds);

        } catch (Exception e) {
            Utils.log(e);
        }
        return s_se;
    }

    //"Getters"
    public ArrayList<Long> getAttemptIds() {
        return attemptIds;
    }

    public long getExamId() {
        return examId;
    }

    //"Setters"
    public void setAttemptIds(ArrayList<Long> attemptIds) {
        this.attemptIds = attemptIds;
    }

    public void setExamId(long examId) {
        this.examId = examId;
    }
}
