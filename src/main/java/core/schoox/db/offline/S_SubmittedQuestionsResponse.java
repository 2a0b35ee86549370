/*
 * Parses a submitted-questions response into a status message, an error message and three lists of
 * S_SubmittedQuestion: submitted, failed and deleted. The status message and a fallback error come
 * from the top-level object, while the lists and the preferred error come from its nested data
 * object. fromJSONArrayQuestions turns each list array into objects through
 * S_SubmittedQuestion.fromJSON.
 */
package core.schoox.db.offline;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_SubmittedQuestionsResponse extends S_NetworkResponse implements Serializable {

    private String errorMessage;
    private ArrayList<S_SubmittedQuestion> submittedQuestions;
    private ArrayList<S_SubmittedQuestion> failedQuestions;
    private ArrayList<S_SubmittedQuestion> deletedQuestions;

    /**
     * Returns null for null input or for an object with no keys.
     */
    public static S_SubmittedQuestionsResponse fromJSON(JSONObject json) {
        if (json == null || json.length() == 0) {
            return null;
        }

        S_SubmittedQuestionsResponse s_sqr = new S_SubmittedQuestionsResponse();

        try {
            // setStatusMessage is inherited from S_NetworkResponse. It runs first, so the status
            // message survives even when data is missing and parsing stops below.
            s_sqr.setStatusMessage(json.optString("message", ""));

            // Setting the top-level error before reading data keeps it when getJSONObject throws
            // for a missing data key. For example, an object with only error "x" ends with error
            // "x" and all three lists null.
            if (json.has("error")){
                s_sqr.setErrorMessage(json.optString("error", ""));            }

            JSONObject content = json.getJSONObject("data");
            // Overwrites the value set above: data's own error wins, then the top-level error,
            // then an empty string. For example, top-level error "x" with an empty data object
            // gives "x", and data error "y" gives "y".
            s_sqr.setErrorMessage(content.optString("error", json.optString("error", "")));
            // A missing or non-array key yields null rather than an empty list, so each of the
            // three lists can be null.
            s_sqr.setSubmittedQuestions(fromJSONArrayQuestions(content.optJSONArray("submittedQuestions")));
            s_sqr.setFailedQuestions(fromJSONArrayQuestions(content.optJSONArray("failedQuestions")));
            s_sqr.setDeletedQuestions(fromJSONArrayQuestions(content.optJSONArray("deletedQuestions")));

        } catch (Exception e) {
            Utils.log(e);
        }
        return s_sqr;
    }

    /**
     * Returns null for null input. An element that is not a JSON object stops the loop with a
     * logged exception, and the questions parsed before it are still returned.
     */
    public static ArrayList<S_SubmittedQuestion> fromJSONArrayQuestions(JSONArray array) {
        if (array == null) {
            return null;
        }

        ArrayList<S_SubmittedQuestion> submittedQuestions = new ArrayList<S_SubmittedQuestion>();
        try {
            for (int i = 0; i < array.length(); i++) {
                S_SubmittedQuestion tempSubmittedQuestion = S_SubmittedQuestion.fromJSON(array.getJSONObject(i));
                submittedQuestions.add(tempSubmittedQuestion);
            }
        } catch (Exception e) {
            Utils.log(e);
        }
        return submittedQuestions;
    }

    //"Getters"
    public ArrayList<S_SubmittedQuestion> getDeletedQuestions() {
        return deletedQuestions;
    }

    /**
     * Passes the stored message through Utils.sanitizeString on every read; the field keeps the
     * raw value.
     */
    public String getErrorMessage() {
        return Utils.sanitizeString(errorMessage);
    }

    public ArrayList<S_SubmittedQuestion> getFailedQuestions() {
        return failedQuestions;
    }

    public ArrayList<S_SubmittedQuestion> getSubmittedQuestions() {
        return submittedQuestions;
    }

    //"Setters"
    public void setDeletedQuestions(ArrayList<S_SubmittedQuestion> deletedQuestions) {
        this.deletedQuestions = deletedQuestions;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setFailedQuestions(ArrayList<S_SubmittedQuestion> failedQuestions) {
        this.failedQuestions = failedQuestions;
    }

    public void setSubmittedQuestions(ArrayList<S_SubmittedQuestion> submittedQuestions) {
        this.submittedQuestions = submittedQuestions;
    }
}
