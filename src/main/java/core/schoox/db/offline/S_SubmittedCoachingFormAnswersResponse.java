/*
 * Turns a coaching form answers response into an error message and three lists of
 * S_SubmittedCoachingFormAnswer: submitted, failed and deleted. fromJSON reads the top-level
 * object and hands each array to fromJSONArray, which calls S_SubmittedCoachingFormAnswer.fromJSON
 * per element. The error and the lists are read straight from the top level, with no nested data
 * object.
 */
package core.schoox.db.offline;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_SubmittedCoachingFormAnswersResponse extends S_NetworkResponse implements Serializable {

    private String errorMessage;
    private ArrayList<S_SubmittedCoachingFormAnswer> submittedAnswers;
    private ArrayList<S_SubmittedCoachingFormAnswer> failedAnswers;
    private ArrayList<S_SubmittedCoachingFormAnswer> deletedAnswers;

    /**
     * Returns null for null input or for an object with no keys, so callers must check for null
     * before reading any list.
     */
    public static S_SubmittedCoachingFormAnswersResponse fromJSON(JSONObject json) {
        if (json == null || json.length() == 0) {
            return null;
        }

        S_SubmittedCoachingFormAnswersResponse s_scfar = new S_SubmittedCoachingFormAnswersResponse();

        try {
            // optString falls back to an empty string, so after parsing the field is non-null even
            // when the key is absent.
            s_scfar.setErrorMessage(json.optString("error", ""));
            // A missing or non-array key gives null here, not an empty list, so each of the three
            // lists may be null and callers must tell that apart from an empty result.
            s_scfar.setSubmittedAnswers(fromJSONArray(json.optJSONArray("submittedAnswers")));
            s_scfar.setFailedAnswers(fromJSONArray(json.optJSONArray("failedAnswers")));
            s_scfar.setDeletedAnswers(fromJSONArray(json.optJSONArray("deletedAnswers")));
        } catch (Exception e) {
            Utils.log(e);
        }
        return s_scfar;
    }

    /**
     * Returns null for null input. An element that is not a JSON object throws inside the loop;
     * the exception is logged and ends parsing, so the list keeps only the answers read before it.
     * For example, an array of an object, the number 5 and another object gives a one-item list.
     */
    public static ArrayList<S_SubmittedCoachingFormAnswer> fromJSONArray(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        ArrayList<S_SubmittedCoachingFormAnswer> answers = new ArrayList<S_SubmittedCoachingFormAnswer>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                S_SubmittedCoachingFormAnswer tempAnswer = S_SubmittedCoachingFormAnswer.fromJSON(jsonArray.getJSONObject(i));
                answers.add(tempAnswer);
            }
        } catch (Exception e) {
            Utils.log(e);
        }
        return answers;
    }

    //GETTERS
    public ArrayList<S_SubmittedCoachingFormAnswer> getDeletedAnswers() {
        return deletedAnswers;
    }

    /**
     * Passes the stored message through Utils.sanitizeString on every read; the field itself keeps
     * the value as it was set.
     */
    public String getErrorMessage() {
        return Utils.sanitizeString(errorMessage);
    }

    public ArrayList<S_SubmittedCoachingFormAnswer> getFailedAnswers() {
        return failedAnswers;
    }

    public ArrayList<S_SubmittedCoachingFormAnswer> getSubmittedAnswers() {
        return submittedAnswers;
    }

    //SETTERS
    public void setDeletedAnswers(ArrayList<S_SubmittedCoachingFormAnswer> deletedAnswers) {
        this.deletedAnswers = deletedAnswers;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setFailedAnswers(ArrayList<S_SubmittedCoachingFormAnswer> failedAnswers) {
        this.failedAnswers = failedAnswers;
    }

    public void setSubmittedAnswers(ArrayList<S_SubmittedCoachingFormAnswer> submittedAnswers) {
        this.submittedAnswers = submittedAnswers;
    }
}
