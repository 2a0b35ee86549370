/*
 * Parses a time-attempt sync response into a status message, an error message and three lists of
 * attempt ids: submitted, failed and deleted. The status message comes from the top-level object,
 * through the setter inherited from S_NetworkResponse. The error and the lists come from the
 * nested data object, and the same inline loop builds each list in that order.
 */
package core.schoox.db.offline;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_SubmittedTimeAttemptIds extends S_NetworkResponse implements Serializable {
    private ArrayList<Long> submittedTimeAttemptIds;
    private ArrayList<Long> failedTimeAttemptIds;
    private ArrayList<Long> deletedTimeAttemptIds;
    private String errorMessage;

    /**
     * Returns null for null input or for an object with no keys. If data is absent, getJSONObject
     * throws after the status message is set, so the error message and all three lists stay null.
     */
    public static S_SubmittedTimeAttemptIds fromJSON(JSONObject json) {
        if (json == null || json.length() == 0) {
            return null;
        }

        S_SubmittedTimeAttemptIds s_stai = new S_SubmittedTimeAttemptIds();

        try {
            s_stai.setStatusMessage(json.optString("message",""));
            JSONObject content=json.getJSONObject("data");
            // Only data's error is read here, with no top-level fallback, and it defaults to an
            // empty string.
            s_stai.setErrorMessage(content.optString("error",""));

            // A missing or non-array key leaves this list empty rather than null, unlike
            // S_SubmittedQuestionsResponse and S_SubmittedCoachingFormAnswersResponse, which store
            // null.
            ArrayList<Long> s_stail = new ArrayList<>();
            JSONArray array = content.optJSONArray("submittedTimeAttemptIds");

            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // An id that can't be read as a long throws. That skips this list's setter and
                    // every later list, so the current list and those after it stay null while
                    // earlier lists keep their values.
                    Long tempId = array.getLong(i);
                    s_stail.add(tempId);
                }
            }

            s_stai.setSubmittedTimeAttemptIds(s_stail);

            // A fresh list is needed for each key. Reusing the previous one would make the fields
            // share one list and keep adding to it.
            s_stail = new ArrayList<>();
            array = content.optJSONArray("failedTimeAttemptIds");

            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    Long tempId = array.getLong(i);
                    s_stail.add(tempId);
                }
            }

            s_stai.setFailedTimeAttemptIds(s_stail);

            s_stail = new ArrayList<>();
            array = content.optJSONArray("deletedTimeAttemptIds");

            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    Long tempId = array.getLong(i);
                    s_stail.add(tempId);
                }
            }
            s_stai.setDeletedTimeAttemptIds(s_stail);

        } catch (Exception e) {
            Utils.log(e);
        }
        return s_stai;
    }

    //"Getters"
    public ArrayList<Long> getDeletedTimeAttemptIds() {
        return deletedTimeAttemptIds;
    }

    /**
     * Passes the stored message through Utils.sanitizeString on every read; the field keeps the
     * raw value.
     */
    public String getErrorMessage() {
        return Utils.sanitizeString(errorMessage);
    }

    public ArrayList<Long> getFailedTimeAttemptIds() {
        return failedTimeAttemptIds;
    }

    public ArrayList<Long> getSubmittedTimeAttemptIds() {
        return submittedTimeAttemptIds;
    }

    //"Setters"
    public void setDeletedTimeAttemptIds(ArrayList<Long> deletedTimeAttemptIds) {
        this.deletedTimeAttemptIds = deletedTimeAttemptIds;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setFailedTimeAttemptIds(ArrayList<Long> failedTimeAttemptIds) {
        this.failedTimeAttemptIds = failedTimeAttemptIds;
    }

    public void setSubmittedTimeAttemptIds(ArrayList<Long> submittedTimeAttemptIds) {
        this.submittedTimeAttemptIds = submittedTimeAttemptIds;
    }
}
