/*
 * Parses the server reply to a batch exam submission into lists of submitted, failed and deleted
 * exams, exam progress updates and an error message. These sit alongside the status message
 * inherited from S_NetworkResponse. fromJSON reads the top-level "message" and a "data" object. A
 * parse failure is logged, and the partly filled response is still returned.
 */
package core.schoox.db.offline;

import core.schoox.exams.S_ExamProgress;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_SubmitExamBatchResponse extends S_NetworkResponse implements Serializable {

    private ArrayList<S_ExamProgress> updateExams;
    private ArrayList<S_SubmittedExam> failedExams, submittedExams, deletedExams;
    private String errorMessage;

    public static S_SubmitExamBatchResponse fromJSON(JSONObject jObject) {
        // A null or empty object returns null rather than an empty response, so callers must
        // check.
        if (jObject == null || jObject.length() == 0) { return null; }

        S_SubmitExamBatchResponse response = new S_SubmitExamBatchResponse();

        try {
            response.setStatusMessage(jObject.optString("message", ""));

            // A missing "data" object throws here and is caught below. The result then keeps the
            // status message, but every list stays null.
            JSONObject jData = jObject.getJSONObject("data");
            response.setErrorMessage(jData.optString("error", ""));
            // A missing array gives null, while an empty array gives an empty list.
            response.setSubmittedExams(fromJSONArray(jData.optJSONArray("submittedExams")));
            response.setFailedExams(fromJSONArray(jData.optJSONArray("failedExams")));
            response.setDeletedExams(fromJSONArray(jData.optJSONArray("deletedExams")));
            // Receives the whole data object and reads its own key from it.
            response.setUpdateExams(S_ExamProgress.fromJSONArray(jData));

        } catch (Exception e) {
            // Steps after the failing one are skipped, but values already set are kept.
            Utils.log(e);
        }

        return response;
    }

    public static ArrayList<S_SubmittedExam> fromJSONArray(JSONArray jExams) {
        if (jExams == null) { return null; }

        ArrayList<S_SubmittedExam> exams = new ArrayList<>();

        try {
            // If an element fails to parse, the loop stops, and the list returned holds only the
            // elements before it.
            for (int i = 0; i < jExams.length(); i++) {
                exams.add(S_SubmittedExam.fromJSON(jExams.getJSONObject(i)));
            }

        } catch (Exception e) {
            Utils.log(e);
        }

        return exams;
    }


    public ArrayList<S_SubmittedExam> getDeletedExams() {
        return deletedExams;
    }

    public String getErrorMessage() {
        // Returns the sanitized message; fromJSON stores "" when the error key is absent.
        return Utils.sanitizeString(errorMessage);
    }

    public ArrayList<S_SubmittedExam> getFailedExams() {
        return failedExams;
    }

    public ArrayList<S_SubmittedExam> getSubmittedExams() {
        return submittedExams;
    }

    public ArrayList<S_ExamProgress> getUpdateExams() {
        return updateExams;
    }

    public void setDeletedExams(ArrayList<S_SubmittedExam> _exams) {
        deletedExams = _exams;
    }

    public void setErrorMessage(String _msg) {
        errorMessage = _msg;
    }

    public void setFailedExams(ArrayList<S_SubmittedExam> _exams) {
        failedExams = _exams;
    }

    public void setSubmittedExams(ArrayList<S_SubmittedExam> _exams) {
        submittedExams = _exams;
    }

    public void setUpdateExams(ArrayList<S_ExamProgress> _exams) {
        updateExams = _exams;
    }
}
