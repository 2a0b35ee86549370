/*
 * Describes one dated request for an assessment: its id, start and due dates, whether it is active
 * and whether it is completed. The object is built either from a tracked S_Request or from JSON.
 * Both paths store the start date in seconds, and getStartDate converts it to milliseconds.
 * Per-skill assessments are attached separately through setSkillAssessments; neither factory fills
 * them.
 */
package core.schoox.skillsManualAssessment;

import core.schoox.skillsTrackRequest.S_Request;
import core.schoox.utils.Utils_DateTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class S_AssessmentRequest implements Serializable {

    /**
     * The request's id, narrowed from long to int when built from an S_Request.
     */
    private int datesId;
    /**
     * Stored in seconds and returned in milliseconds by getStartDate, e.g. a stored 1000 is
     * returned as 1000000.
     */
    private long startDate;
    private long dueDate;
    private boolean active;
    private boolean isCompleted;
    /**
     * Left unset by both factories, so it stays null until setSkillAssessments is called.
     */
    private List<S_SkillAssessment> skillAssessments;

    /**
     * Converts each tracked request in order, so the result has the same size and order as the
     * input.
     */
    public static List<S_AssessmentRequest> fromRequest(List<S_Request> requests) {
        List<S_AssessmentRequest> assessmentRequests = new ArrayList<>();
        for (S_Request request : requests) {
            assessmentRequests.add(S_AssessmentRequest.fromRequest(request));
        }
        return assessmentRequests;
    }

    /**
     * Built from a tracked request. The start date is parsed from its RFC 3339 string and kept in
     * seconds, as fromJSON keeps it, and only status 1 counts as completed.
     */
    public static S_AssessmentRequest fromRequest(S_Request request) {
        S_AssessmentRequest assessmentRequest = new S_AssessmentRequest();
        assessmentRequest.startDate = Utils_DateTime.parseTimestampFromStringRFC3339WithTimezone(request.getDate()) / 1000L;
        assessmentRequest.dueDate = request.getDue();
        assessmentRequest.isCompleted = request.getStatus() == 1;
        assessmentRequest.active = request.isActive();
        assessmentRequest.datesId = (int) request.getId();
        return assessmentRequest;
    }

    public static S_AssessmentRequest fromJSON(JSONObject jsonObject) {
        S_AssessmentRequest assessmentRequest = new S_AssessmentRequest();
        // Missing dates become -1, so getStartDate then returns -1000.
        assessmentRequest.startDate = jsonObject.optLong("startDate", -1);
        assessmentRequest.dueDate = jsonObject.optLong("dueDate", -1);
        // Status is compared as text, so both "1" and a numeric 1 count as completed, and any
        // other value or a missing key counts as not completed.
        assessmentRequest.isCompleted = jsonObject.optString("status", "0").equals("1");
        assessmentRequest.active = jsonObject.optBoolean("active", false);
        assessmentRequest.datesId = jsonObject.optInt("datesId", 0);

        return assessmentRequest;
    }

    public int getDatesId() {
        return datesId;
    }

    /**
     * Returned exactly as stored, with no unit conversion, unlike the start date.
     */
    public long getDueDate() {
        return dueDate;
    }

    /**
     * Returns the first per-skill assessment with a matching skill id, or null when none matches.
     */
    public S_SkillAssessment getSkillAssessment(int skillId) {

        for (S_SkillAssessment skillAssessment : skillAssessments) {
            if (skillAssessment.getSkillId() == skillId) {
                return skillAssessment;
            }
        }

        return null;
    }

    public List<S_SkillAssessment> getSkillAssessments(int skillId) {
        return skillAssessments;
    }

    public long getStartDate() {
        return startDate * 1000L;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setDatesId(int datesId) {
        this.datesId = datesId;
    }

    public void setDueDate(long dueDate) {
        this.dueDate = dueDate;
    }

    public void setIsCompleted(boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

    public void setSkillAssessments(List<S_SkillAssessment> skillAssessments) {
        this.skillAssessments = skillAssessments;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }
}
