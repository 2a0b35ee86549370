/*
 * Holds one course's settings and completion state as read from a server JSON object. It extends
 * S_NetworkResponse, so the same type also carries the loading and status fields that
 * Repo_DashboardCourseTools sets for its loading and failure placeholders. fromJSON fills an
 * instance key by key, and each key that is absent leaves the Java default: false, null or 0. Two
 * fields are derived rather than copied: archived is a string comparison, and the comment fields
 * are read from a nested object.
 */
package core.schoox.dashboard.employees.tools.course;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class S_CourseSettings extends S_NetworkResponse implements Serializable {
    /**
     * Fixed so that a serialized instance is still readable after compatible field changes.
     * Changing it makes earlier serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * These stay false whenever fromJSON does not find the matching key.
     */
    private boolean completeByAdmin, isSelf, isGo1, isLinkedIn, isCompleted,
    isCanChangeDue, isDue,archived, canRetake, showVignette, canUnlock, canForceUnassign, canExclude, canCompleteCourse,
    canEditComment;
    private String courseCode, progress, completed, externalId, totalTime, completedTime, completedDate,
    courseComment, vignetteScore, obligeToRetakeDueDate, completedBy, type;
    /**
     * Both are always set by fromJSON, to 0 when the key is missing or not numeric.
     */
    private long completedDateTimestamp, obligeToRetakeDueDateTimestamp;
    private int position;


    /**
     * Returns null for a null input, or when the nested "comment" value cannot be parsed. In that
     * second case all fields already read are discarded.
     */
    public static S_CourseSettings fromJSON(JSONObject j) {
        final S_CourseSettings courseSettings = new S_CourseSettings();
        try {

            if (j == null) {
                return null;
            }
            // optString falls back to an empty string rather than null, so it is the has() test
            // that decides whether each setter runs.
            if(j.has("course_code") && j.optString("course_code")!=null) {
                courseSettings.setCourseCode(j.optString("course_code"));
            }
            if(j.has("complete_by_admin")) {
                courseSettings.setCompleteByAdmin(j.optBoolean("complete_by_admin"));
            }
            if(j.has("progress") && j.optString("progress")!=null) {
                courseSettings.setProgress(j.optString("progress"));
            }
            if(j.has("completed") && j.optString("completed")!=null) {
                courseSettings.setCompleted(j.optString("completed"));
            }
            if(j.has("completed_date") && j.optString("completed_date")!=null) {
                courseSettings.setCompletedDate(j.optString("completed_date"));
            }

            // optLong with default 0 gives 0 both for a missing key and for a non-numeric value
            // such as "abc". A numeric string like "120" is coerced to 120.
            long dateCompletedTimestamp = j.optLong("date_completed_timestamp", 0);
            courseSettings.setCompletedDateTimestamp(dateCompletedTimestamp);

            if(j.has("external_id") && j.optString("external_id")!=null) {
                courseSettings.setExternalId(j.optString("external_id"));
            }
            if(j.has("total_time") && j.optString("total_time")!=null) {
                courseSettings.setTotalTime(j.optString("total_time"));
            }
            // The presence test uses optString but the value is read with optBoolean. That accepts
            // a JSON boolean or the strings "true" or "false" in any case. Anything else, such as
            // "1", gives false.
            if(j.has("isCompleted") && j.optString("isCompleted")!=null) {
                courseSettings.setIsCourseCompleted(j.optBoolean("isCompleted"));
            }
            if(j.has("can_retake")) {
                courseSettings.setCanRetake(j.optBoolean("can_retake"));
            }
            if(j.has("isGo1")) {
                courseSettings.setIsGo1(j.optBoolean("isGo1"));
            }
            if(j.has("isLinkedin")) {
                courseSettings.setIsLinkedIn(j.optBoolean("isLinkedin"));
            }
            if(j.has("completed_time") && j.optString("completed_time")!=null) {
                courseSettings.setCompletedTime(j.optString("completed_time"));
            }
            if(j.has("can_complete_course") && j.optString("can_complete_course")!=null) {
                courseSettings.setCanCompleteCourse(j.optBoolean("can_complete_course"));
            }
            if(j.has("can_force_unassign") && j.optString("can_force_unassign")!=null) {
                courseSettings.setCanForceUnassign(j.optBoolean("can_force_unassign"));
            }
            if(j.has("can_exclude_from_rules") && j.optString("can_exclude_from_rules")!=null) {
                courseSettings.setCanExclude(j.optBoolean("can_exclude_from_rules"));
            }
            if(j.has("can_unlock")) {
                courseSettings.setCanUnlock(j.optBoolean("can_unlock"));
            }
            if(j.has("showVignette")) {
                courseSettings.setShowVignette(j.optBoolean("showVignette"));
            }
            if(j.has("vignette_score") && j.optString("vignette_score")!=null) {
                courseSettings.setVignetteScore(j.optString("vignette_score"));
            }
            if(j.has("comment") && j.optString("comment")!=null) {
                // The value is turned into text and parsed again. This accepts either a JSON
                // object or a string containing one. A plain string such as "" throws
                // JSONException here, so the whole method returns null.
                JSONObject comment = new JSONObject(j.get("comment").toString());
                if(comment.has("text") && comment.optString("text")!=null) {
                    courseSettings.setCourseComment(comment.optString("text"));
                }
                if(comment.has("canEdit")) {
                    // A missing or non-boolean "canEdit" inside the comment object leaves the flag
                    // false.
                    courseSettings.setCanEditComment(comment.optBoolean("canEdit", false));
                }
            }
            if(j.has("isSelf")) {
                courseSettings.setIsSelf(j.optBoolean("isSelf"));
            }
            if(j.has("isArchived")) {
                // Only the text "1" counts as archived. A JSON boolean true becomes "true" through
                // optString and so yields false, and so does a missing value.
                courseSettings.setArchived(j.optString("isArchived").equalsIgnoreCase("1"));
            }
            if (j.has("oblige_to_retake_dueDate") && j.optString("oblige_to_retake_dueDate") != null) {
                courseSettings.setObligeToRetakeDueDate(j.optString("oblige_to_retake_dueDate"));
            }

            // Same rule as the completion timestamp: a missing or non-numeric key stores 0.
            long obligeToRetakeDueDateTimestamp = j.optLong("oblige_to_retake_dueDate_timestamp", 0);
            courseSettings.setObligeToRetakeDueDateTimestamp(obligeToRetakeDueDateTimestamp);

            if (j.has("canChangeDue")) {
                courseSettings.setCanChangeDue(j.optBoolean("canChangeDue"));
            }
            if (j.has("isDue")) {
                courseSettings.setDue(j.optBoolean("isDue"));
            }
            if (j.has("completed_by")) {
                courseSettings.setCompletedBy(j.optString("completed_by"));
            }

        } catch (JSONException e) {
            // Only errors raised while building the comment object reach this catch. The partially
            // filled instance is dropped rather than returned.
            Utils.log(e);
            return null;
        }
        return courseSettings;
    }

    public boolean isCompleteByAdmin() {
        return completeByAdmin;
    }

    public void setCompleteByAdmin(boolean completeByAdmin) {
        this.completeByAdmin = completeByAdmin;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setIsSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    /**
     * The primitive field is boxed, so this never returns null. Passing null to setIsGo1 throws
     * NullPointerException when it is unboxed.
     */
    public Boolean getIsGo1() {
        return isGo1;
    }

    public void setIsGo1(Boolean isGo1) {
        this.isGo1 = isGo1;
    }

    /**
     * Boxed from a primitive, so it is never null. setIsLinkedIn(null) throws NullPointerException
     * on unboxing.
     */
    public Boolean isLinkedIn() {
        return isLinkedIn;
    }

    public void setIsLinkedIn(Boolean linkedIn) {
        isLinkedIn = linkedIn;
    }

    /**
     * Backed by the boolean "isCompleted" key. This is separate from the string returned by
     * getCompleted, which comes from "completed".
     */
    public boolean isCourseCompleted() {
        return isCompleted;
    }

    public void setIsCourseCompleted(boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getCompleted() {
        return completed;
    }

    public void setCompleted(String completed) {
        this.completed = completed;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public boolean isCanRetake() {
        return canRetake;
    }

    public void setCanRetake(boolean canRetake) {
        this.canRetake = canRetake;
    }

    public String getCompletedTime() {
        return completedTime;
    }

    public void setCompletedTime(String completedTime) {
        this.completedTime = completedTime;
    }

    public String getCompletedDate() {
        return completedDate;
    }

    public void setCompletedDate(String completedDate) {
        this.completedDate = completedDate;
    }

    public long getCompletedDateTimestamp() {
        return completedDateTimestamp;
    }

    public void setCompletedDateTimestamp(long completedDateTimestamp) {
        this.completedDateTimestamp = completedDateTimestamp;
    }

    public long getObligeToRetakeDueDateTimestamp() {
        return obligeToRetakeDueDateTimestamp;
    }

    public void setObligeToRetakeDueDateTimestamp(long obligeToRetakeDueDateTimestamp) {
        this.obligeToRetakeDueDateTimestamp = obligeToRetakeDueDateTimestamp;
    }

    public boolean isCanChangeDue() {
        return isCanChangeDue;
    }

    public void setCanChangeDue(boolean canChangeDue) {
        isCanChangeDue = canChangeDue;
    }

    public boolean isDue() {
        return isDue;
    }

    public void setDue(boolean due) {
        isDue = due;
    }

    /**
     * True only when the server sent "isArchived" as "1".
     */
    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public boolean isShowVignette() {
        return showVignette;
    }

    public void setShowVignette(boolean showVignette) {
        this.showVignette = showVignette;
    }

    public boolean isCanUnlock() {
        return canUnlock;
    }

    public void setCanUnlock(boolean canUnlock) {
        this.canUnlock = canUnlock;
    }

    /**
     * Taken from the "text" member of the nested "comment" object, not from a top-level key.
     */
    public String getCourseComment() {
        return courseComment;
    }

    public void setCourseComment(String courseComment) {
        this.courseComment = courseComment;
    }

    public boolean isCanForceUnassign() {
        return canForceUnassign;
    }

    public void setCanForceUnassign(boolean canForceUnassign) {
        this.canForceUnassign = canForceUnassign;
    }

    public boolean isCanExclude() {
        return canExclude;
    }

    public void setCanExclude(boolean canExclude) {
        this.canExclude = canExclude;
    }

    public String getVignetteScore() {
        return vignetteScore;
    }

    public void setVignetteScore(String vignetteScore) {
        this.vignetteScore = vignetteScore;
    }

    public boolean isCanCompleteCourse() {
        return canCompleteCourse;
    }

    public void setCanCompleteCourse(boolean canCompleteCourse) {
        this.canCompleteCourse = canCompleteCourse;
    }

    public String getObligeToRetakeDueDate() {
        return obligeToRetakeDueDate;
    }

    public void setObligeToRetakeDueDate(String obligeToRetakeDueDate) {
        this.obligeToRetakeDueDate = obligeToRetakeDueDate;
    }

    public boolean isCanEditComment() {
        return canEditComment;
    }

    public void setCanEditComment(boolean canEditComment) {
        this.canEditComment = canEditComment;
    }

    public String getCompletedBy() {
        return completedBy;
    }

    public void setCompletedBy(String completedBy) {
        this.completedBy = completedBy;
    }
}
