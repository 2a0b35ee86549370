/*
 * Holds one member's curriculum state and permission flags, parsed from a server JSON object by
 * fromJSON. It extends S_NetworkResponse, so the same type also serves as the loading marker and
 * the failure object that the curriculum repository pushes through LiveData. Any key missing from
 * the JSON leaves its field at the Java default: null, false or 0.
 */
package core.schoox.dashboard.employees.tools.curriculum;

import core.schoox.utils.S_NetworkResponse;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class S_CurriculumSettings extends S_NetworkResponse implements Serializable {

    private String tpId;
    private String progress;
    private String tpStatus;
    /**
     * Set on every parse, to 0 when the server omits the key or sends a value that cannot be read
     * as a long.
     */
    private long completedDateTimestamp;
    private boolean completeByAdmin;
    private boolean isCompleted;
    private String completedDate;
    /**
     * Taken from the "text" member of the nested "comment" object, not from a top-level key.
     */
    private String curriculumComment;
    private boolean canEditCurriculumComment;
    private boolean isSelf;
    private boolean canForceUnassign;
    private boolean canChangeDue;
    private boolean isDue;
    private boolean isArchived;
    /**
     * Kept next to obligeToRetakeDueDate because the server sends the retake due date both as a
     * number and as a separate string, and each is stored as received.
     */
    private long obligeToRetakeDueDateTimestamp;
    private String obligeToRetakeDueDate;
    private boolean canExclude;
    private boolean canCompleteCurriculum;
    private boolean canCompleteCourses;
    private boolean canRetake;
    private boolean hasLinkedin;


    /**
     * Used by the repository to build empty loading and failure values, which leave every settings
     * field at its default.
     */
    public S_CurriculumSettings() {
    }

    /**
     * Sets only the admin-completion flag, tpId and progress. Every other field stays null, false
     * or 0.
     */
    public S_CurriculumSettings(boolean completeByAdmin,
                                String tpId,
                                String progress) {
        this.completeByAdmin = completeByAdmin;
        this.tpId = tpId;
        this.progress = progress;
    }

    /**
     * Copies each known key only when the JSON has it, so an object with none of the keys still
     * returns a non-null instance with all defaults. Booleans go through optBoolean, which accepts
     * true, false or the strings "true"/"false" and gives false otherwise. For example,
     * {"isDue":"true","progress":"50"} yields isDue true and progress "50".
     */
    public static S_CurriculumSettings fromJSON(JSONObject jsonObject) {
        S_CurriculumSettings response = new S_CurriculumSettings();

        // The result is null, not an empty object, for null input, and the repository passes that
        // null straight to its observers.
        if (jsonObject == null)
            return null;
        try {
            if (jsonObject.has("tpId") && jsonObject.optString("tpId") != null)
                response.setTpId(jsonObject.optString("tpId"));
            if (jsonObject.has("complete_by_admin"))
                response.setCompleteByAdmin(jsonObject.optBoolean("complete_by_admin"));
            if (jsonObject.has("progress") && jsonObject.optString("progress") != null)
                response.setProgress(jsonObject.optString("progress"));
            // This is the one key read without a has() check, because optLong supplies 0 when the
            // key is absent or unreadable.
            response.setCompletedDateTimestamp(jsonObject.optLong("completed_date_timestamp", 0));
            if (jsonObject.has("tpStatus") && jsonObject.optString("tpStatus") != null)
                response.setTpStatus(jsonObject.optString("tpStatus"));
            if (jsonObject.has("isCompleted") && jsonObject.optString("isCompleted") != null)
                response.setCompleted(jsonObject.optBoolean("isCompleted"));
            if (jsonObject.has("comment") && jsonObject.optString("comment") != null) {
                // The comment value is turned back into text and parsed again, so it must be a
                // JSON object or a string holding object text. Any other value throws
                // JSONException, and the whole method then returns null, discarding fields already
                // parsed.
                JSONObject comment = new JSONObject(jsonObject.get("comment").toString());
                if (comment.has("text") && comment.optString("text") != null)
                    response.setCurriculumComment(comment.optString("text"));
                if (comment.has("canEdit"))
                    response.setCanEditCurriculumComment(comment.optBoolean("canEdit",false));
            }
            if (jsonObject.has("isSelf"))
                response.setIsSelf(jsonObject.optBoolean("isSelf"));
            if (jsonObject.has("isArchived"))
                response.setIsArchived(jsonObject.optBoolean("isArchived"));
            if (jsonObject.has("can_force_unassign"))
                response.setCanForceUnassign(jsonObject.optBoolean("can_force_unassign"));
            if (jsonObject.has("canChangeDue"))
                response.setCanChangeDue(jsonObject.optBoolean("canChangeDue"));
            if (jsonObject.has("isDue"))
                response.setDue(jsonObject.optBoolean("isDue"));
            if (jsonObject.has("oblige_to_retake_dueDate_timestamp") && jsonObject.optString("oblige_to_retake_dueDate_timestamp") != null)
                response.setObligeToRetakeDueDateTimestamp(jsonObject.optLong("oblige_to_retake_dueDate_timestamp"));
            if (jsonObject.has("oblige_to_retake_dueDate") && jsonObject.optString("oblige_to_retake_dueDate") != null)
                response.setObligeToRetakeDueDate(jsonObject.optString("oblige_to_retake_dueDate"));
            if (jsonObject.has("can_exclude_from_rules") && jsonObject.optString("can_exclude_from_rules") != null)
                response.setCanExclude(jsonObject.optBoolean("can_exclude_from_rules"));
            if (jsonObject.has("can_complete_tp") && jsonObject.optString("can_complete_tp") != null)
                response.setCanCompleteCurriculum(jsonObject.optBoolean("can_complete_tp"));
            if (jsonObject.has("can_complete_courses") && jsonObject.optString("can_complete_courses") != null)
                response.setCanCompleteCourses(jsonObject.optBoolean("can_complete_courses"));
            if (jsonObject.has("can_retake") && jsonObject.optString("can_retake") != null)
                response.setCanRetake(jsonObject.optBoolean("can_retake"));
            if (jsonObject.has("hasLinkedin"))
                response.setHasLinkedin(jsonObject.optBoolean("hasLinkedin"));

            return response;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getTpId() {
        return tpId;
    }

    public void setTpId(String tpId) {
        this.tpId = tpId;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public boolean isCompleteByAdmin() {
        return completeByAdmin;
    }

    public void setCompleteByAdmin(boolean completeByAdmin) {
        this.completeByAdmin = completeByAdmin;
    }

    /**
     * Returns 0 when the completion time was missing or unreadable in the server data.
     */
    public long getCompletedDateTimestamp() {
        return completedDateTimestamp;
    }

    public void setCompletedDateTimestamp(long completedDateTimestamp) {
        this.completedDateTimestamp = completedDateTimestamp;
    }

    public String getTpStatus() {
        return tpStatus;
    }

    public void setTpStatus(String tpStatus) {
        this.tpStatus = tpStatus;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    /**
     * The setter drops the "is" prefix, so fromJSON calls setCompleted for the "isCompleted" key.
     */
    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public void setCurriculumComment(String curriculumComment) {
        this.curriculumComment = curriculumComment;
    }

    public String getCurriculumComment() {
        return curriculumComment;
    }

    public boolean isCanEditCurriculumComment() {
        return canEditCurriculumComment;
    }

    public void setCanEditCurriculumComment(boolean canEditCurriculumComment) {
        this.canEditCurriculumComment = canEditCurriculumComment;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setIsSelf(boolean self) {
        isSelf = self;
    }

    public boolean isArchived() {
        return isArchived;
    }

    public void setIsArchived(boolean archived) {
        isArchived = archived;
    }

    public boolean isCanForceUnassign() {
        return canForceUnassign;
    }

    public void setCanForceUnassign(boolean canForceUnassign) {
        this.canForceUnassign = canForceUnassign;
    }

    public boolean isCanChangeDue() {
        return canChangeDue;
    }

    public void setCanChangeDue(boolean canChangeDue) {
        this.canChangeDue = canChangeDue;
    }

    public boolean isDue() {
        return isDue;
    }

    public void setDue(boolean due) {
        isDue = due;
    }

    /**
     * Returns 0 when the retake timestamp was absent or unreadable, independently of the string
     * form.
     */
    public long getObligeToRetakeDueDateTimestamp() {
        return obligeToRetakeDueDateTimestamp;
    }

    public void setObligeToRetakeDueDateTimestamp(long obligeToRetakeDueDateTimestamp) {
        this.obligeToRetakeDueDateTimestamp = obligeToRetakeDueDateTimestamp;
    }

    public String getObligeToRetakeDueDate() {
        return obligeToRetakeDueDate;
    }

    public void setObligeToRetakeDueDate(String obligeToRetakeDueDate) {
        this.obligeToRetakeDueDate = obligeToRetakeDueDate;
    }

    public boolean isCanExclude() {
        return canExclude;
    }

    public void setCanExclude(boolean canExclude) {
        this.canExclude = canExclude;
    }

    public boolean isCanCompleteCurriculum() {
        return canCompleteCurriculum;
    }

    public void setCanCompleteCurriculum(boolean canCompleteCurriculum) {
        this.canCompleteCurriculum = canCompleteCurriculum;
    }

    public boolean isCanCompleteCourses() {
        return canCompleteCourses;
    }

    public void setCanCompleteCourses(boolean canCompleteCourses) {
        this.canCompleteCourses = canCompleteCourses;
    }

    public boolean isCanRetake() {
        return canRetake;
    }

    public void setCanRetake(boolean canRetake) {
        this.canRetake = canRetake;
    }

    /**
     * Reads the "hasLinkedin" key. Unlike the other flags, its getter does not use the is- prefix.
     */
    public boolean hasLinkedin() {
        return hasLinkedin;
    }

    public void setHasLinkedin(boolean hasLinkedin) {
        this.hasLinkedin = hasLinkedin;
    }
}
