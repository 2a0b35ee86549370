/*
 * Builds a flat course record for the employee dashboard from the "data" object of a server JSON
 * response, for display code to read through plain getters. fromJSON is the only parsing path: it
 * copies each known key into its field through the matching setter, and only when that key is
 * present, so absent keys leave Java defaults (null, 0, false). A few fields, such as compliance,
 * active and isCompleted, are never read from JSON and change only when a caller uses their
 * setters. Any parse failure yields null rather than a partly filled object.
 */
package core.schoox.dashboard.employees.tools.course;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Response model for the "init dashboard course tools" request.
 * <p>
 * Holds information about a course in the employee dashboard context:
 * basic course metadata, progress information, scheduling details,
 * completion status and settings permissions.
 */
public class S_InitDashboardCourseTools extends S_NetworkResponse implements Serializable {

    /**
     * Filled from the "name" and "photo" keys of the data object.
     */
    private String name;
    private String photo;
    /**
     * userName comes from "user_name", but userSurname comes from the key "surname" without the
     * "user_" prefix, so a key rename must be matched in fromJSON by hand.
     */
    private String userName;
    private String userSurname;
    private String userPhoto;

    /**
     * Read with optInt, which turns a numeric string such as "75" into 75 and gives 0 for a value
     * it cannot convert.
     */
    private int progress;
    private String timeProgress;
    /**
     * fromJSON never sets compliance, so it stays null unless setCompliance is called.
     */
    private String compliance;
    private int completionsCount;
    /**
     * Stays 0 when the response has no "expiration_date_timestamp" key; readers should treat 0 as
     * absent.
     */
    private long expirationDateTimestamp;
    /**
     * Neither active nor maintainProgressTitle is read from JSON; both keep their defaults (false
     * and null) unless set by a caller.
     */
    private boolean active;
    private String maintainProgressTitle;
    /**
     * Mapped from the key "isReassigned"; the setter drops the "is" prefix and is named
     * setReassigned.
     */
    private boolean isReassigned;
    private String pastTime;
    private int pastProgress;
    private String totalCourseTime;
    /**
     * The same total is kept twice: as the server's display string from "total_course_time" and as
     * seconds from "total_course_time_sec".
     */
    private int totalCourseTimeSec;
    /**
     * dropout, isCompleted, pastCompletions and dueDateCertification are not parsed in fromJSON
     * and change only through their setters.
     */
    private boolean dropout;
    private boolean isCompleted;
    private int pastCompletions;
    private boolean dueDateCertification;
    /**
     * Mapped from "date_enrollment_timestamp", whose key name differs from the field name.
     */
    private long enrollDateTimestamp;
    /**
     * The due date is held both as the server's string from "date_due" and as a number from
     * "date_due_timestamp"; the two are set independently and nothing here checks that they agree.
     */
    private String dueDate;
    private long dueDateTimestamp;
    private boolean isDue;
    private boolean isRequired;
    /**
     * isRequiredText and isOptionalText are only set through setters, while the isRequired flag
     * itself comes from JSON.
     */
    private String isRequiredText;
    private String isOptionalText;
    private boolean archived;

    /**
     * Three separate flags taken as sent from "complete_by_admin", "complete_as_equivalent" and
     * "complete_by_admin_as_maintain_progress"; no check here keeps them consistent with each
     * other.
     */
    private boolean completeByAdmin;
    private boolean completeAsEquivalent;
    private boolean completeByAdminAsMaintainProgress;
    private int originalProgress;

    private String url;
    private boolean canSeeSettings;
    /**
     * Unlike the int progress field, lastProgress is kept as the raw string from "last_progress".
     */
    private String lastProgress;
    private long completedTimestamp;
    private long lastRetakeDateTimestamp;
    private boolean isLocked;


    /**
     * Creates an {@link S_InitDashboardCourseTools} instance from a JSON response object.
     * Only the keys present in the "data" object are mapped.
     *
     * @param jsonObject the JSON response object containing a "data" field
     * @return a populated {@link S_InitDashboardCourseTools} instance, or null if the input is null or parsing fails
     */
    public static S_InitDashboardCourseTools fromJSON(JSONObject jsonObject) {
        // A null input returns null without logging, the same result as a parse failure, so
        // callers cannot tell the two cases apart.
        if (jsonObject == null)
            return null;

        S_InitDashboardCourseTools s_initDashboardCourseTools = new S_InitDashboardCourseTools();
        // setLoading is inherited from S_NetworkResponse; the flag is cleared before parsing, and
        // on a parse failure the whole instance is dropped anyway.
        s_initDashboardCourseTools.setLoading(false);

        try {
            // getJSONObject throws a JSONException when "data" is missing or is not an object; the
            // catch below turns that into a null result.
            JSONObject data = jsonObject.getJSONObject("data");

            // Each field is guarded by has(), so a missing key leaves the field at its default
            // instead of writing an opt* fallback into it.
            if (data.has("user_photo")) {
                s_initDashboardCourseTools.setUserPhoto(data.optString("user_photo"));
            }
            if (data.has("user_name")) {
                s_initDashboardCourseTools.setUserName(data.optString("user_name"));
            }
            if (data.has("surname")) {
                s_initDashboardCourseTools.setUserSurname(data.optString("surname"));
            }
            if (data.has("name")) {
                s_initDashboardCourseTools.setName(data.optString("name"));
            }
            if (data.has("photo")) {
                s_initDashboardCourseTools.setPhoto(data.optString("photo"));
            }
            if (data.has("progress")) {
                // optInt gives 0 for an unconvertible value, so a bad "progress" value shows up as
                // 0 rather than as an error.
                s_initDashboardCourseTools.setProgress(data.optInt("progress"));
            }
            if (data.has("time_progress")) {
                s_initDashboardCourseTools.setTimeProgress(data.optString("time_progress"));
            }
            if (data.has("completions_count")) {
                s_initDashboardCourseTools.setCompletionsCount(data.optInt("completions_count"));
            }
            if (data.has("expiration_date_timestamp")) {
                // optLong converts the same way: a numeric string becomes its number, anything
                // else becomes 0.
                s_initDashboardCourseTools.setExpirationDateTimestamp(data.optLong("expiration_date_timestamp"));
            }
            if (data.has("isReassigned")) {
                // optBoolean accepts JSON true/false and the strings "true"/"false" in any case;
                // any other value gives false.
                s_initDashboardCourseTools.setReassigned(data.optBoolean("isReassigned"));
            }
            if (data.has("past_time")) {
                s_initDashboardCourseTools.setPastTime(data.optString("past_time"));
            }
            if (data.has("past_progress")) {
                s_initDashboardCourseTools.setPastProgress(data.optInt("past_progress"));
            }
            if (data.has("total_course_time")) {
                s_initDashboardCourseTools.setTotalCourseTime(data.optString("total_course_time"));
            }
            if (data.has("total_course_time_sec")) {
                s_initDashboardCourseTools.setTotalCourseTimeSec(data.optInt("total_course_time_sec"));
            }
            if (data.has("date_enrollment_timestamp")) {
                // The explicit default 0 matches optLong's own default, so this key behaves like
                // the other timestamps.
                s_initDashboardCourseTools.setEnrollDateTimestamp(data.optLong("date_enrollment_timestamp", 0));
            }
            if (data.has("date_due")) {
                s_initDashboardCourseTools.setDueDate(data.optString("date_due"));
            }
            if (data.has("date_due_timestamp")) {
                s_initDashboardCourseTools.setDueDateTimestamp(data.optLong("date_due_timestamp"));
            }
            if (data.has("isDue")) {
                s_initDashboardCourseTools.setDue(data.optBoolean("isDue"));
            }
            if (data.has("isRequired")) {
                s_initDashboardCourseTools.setRequired(data.optBoolean("isRequired"));
            }
            if (data.has("archived")) {
                s_initDashboardCourseTools.setArchived(data.optBoolean("archived"));
            }
            if (data.has("complete_by_admin")) {
                s_initDashboardCourseTools.setCompleteByAdmin(data.optBoolean("complete_by_admin"));
            }
            if (data.has("complete_as_equivalent")) {
                s_initDashboardCourseTools.setCompleteAsEquivalent(data.optBoolean("complete_as_equivalent"));
            }
            if (data.has("complete_by_admin_as_maintain_progress")) {
                s_initDashboardCourseTools.setCompleteByAdminAsMaintainProgress(data.optBoolean("complete_by_admin_as_maintain_progress"));
            }
            if (data.has("original_progress")) {
                s_initDashboardCourseTools.setOriginalProgress(data.optInt("original_progress"));
            }
            if (data.has("canSeeSettings")) {
                s_initDashboardCourseTools.setCanSeeSettings(data.optBoolean("canSeeSettings"));
            }
            if (data.has("last_progress")) {
                s_initDashboardCourseTools.setLastProgress(data.optString("last_progress"));
            }
            if (data.has("completed_timestamp")) {
                s_initDashboardCourseTools.setCompletedTimestamp(data.optLong("completed_timestamp"));
            }
            if (data.has("last_retake_date_timestamp")) {
                // As with the enrollment timestamp, 0 is passed as the default and results in the
                // same value as a plain optLong call.
                s_initDashboardCourseTools.setLastRetakeDateTimestamp(data.optLong("last_retake_date_timestamp", 0));
            }

            // Written through setLocked into isLocked, following the same prefix-dropping naming
            // as setReassigned.
            if (data.has("isLocked")) {
                s_initDashboardCourseTools.setLocked(data.optBoolean("isLocked"));
            }
            // url is mapped last; key order here does not matter because each setter writes a
            // separate field.
            if (data.has("url")) {
                s_initDashboardCourseTools.setUrl(data.optString("url"));
            }

        } catch (Exception ex) {
            // Any exception inside the try is logged through Utils.log and the partly filled
            // instance is discarded, so callers get either a fully parsed object or null.
            Utils.log(ex);
            return null;
        }

        return s_initDashboardCourseTools;
    }

    public long getCompletedTimestamp() {
        return completedTimestamp;
    }

    public int getCompletionsCount() {
        return completionsCount;
    }

    public String getCompliance() {
        return compliance;
    }

    public String getDueDate() {
        return dueDate;
    }

    public long getDueDateTimestamp() {
        return dueDateTimestamp;
    }

    public long getEnrollDateTimestamp() {
        return enrollDateTimestamp;
    }

    public long getExpirationDateTimestamp() {
        return expirationDateTimestamp;
    }

    public String getIsOptionalText() {
        return isOptionalText;
    }

    public String getIsRequiredText() {
        return isRequiredText;
    }

    public String getLastProgress() {
        return lastProgress;
    }

    public long getLastRetakeDateTimestamp() {
        return lastRetakeDateTimestamp;
    }

    public String getMaintainProgressTitle() {
        return maintainProgressTitle;
    }

    public String getName() {
        return name;
    }

    public int getOriginalProgress() {
        return originalProgress;
    }

    public int getPastCompletions() {
        return pastCompletions;
    }

    public int getPastProgress() {
        return pastProgress;
    }

    public String getPastTime() {
        return pastTime;
    }

    public String getPhoto() {
        return photo;
    }

    public int getProgress() {
        return progress;
    }

    public String getTimeProgress() {
        return timeProgress;
    }

    public String getTotalCourseTime() {
        return totalCourseTime;
    }

    public int getTotalCourseTimeSec() {
        return totalCourseTimeSec;
    }

    public String getUrl() {
        return url;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getUserSurname() {
        return userSurname;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isArchived() {
        return archived;
    }

    public boolean isCanSeeSettings() {
        return canSeeSettings;
    }

    public boolean isCompleteAsEquivalent() {
        return completeAsEquivalent;
    }

    public boolean isCompleteByAdmin() {
        return completeByAdmin;
    }

    public boolean isCompleteByAdminAsMaintainProgress() {
        return completeByAdminAsMaintainProgress;
    }

    /**
     * Returns a field that fromJSON never fills, so it is false for freshly parsed responses
     * unless setCompleted was called.
     */
    public boolean isCompleted() {
        return isCompleted;
    }

    public boolean isDropout() {
        return dropout;
    }

    /**
     * Reflects the "isDue" key; it is separate from dueDate and dueDateTimestamp and is not
     * computed from them.
     */
    public boolean isDue() {
        return isDue;
    }

    public boolean isDueDateCertification() {
        return dueDateCertification;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public boolean isReassigned() {
        return isReassigned;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setCanSeeSettings(boolean canSeeSettings) {
        this.canSeeSettings = canSeeSettings;
    }

    public void setCompleteAsEquivalent(boolean completeAsEquivalent) {
        this.completeAsEquivalent = completeAsEquivalent;
    }

    public void setCompleteByAdmin(boolean completeByAdmin) {
        this.completeByAdmin = completeByAdmin;
    }

    public void setCompleteByAdminAsMaintainProgress(boolean completeByAdminAsMaintainProgress) {
        this.completeByAdminAsMaintainProgress = completeByAdminAsMaintainProgress;
    }

    /**
     * Writes the isCompleted field; the parameter name drops the "is" prefix used by the field.
     */
    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public void setCompletedTimestamp(long completedTimestamp) {
        this.completedTimestamp = completedTimestamp;
    }

    public void setCompletionsCount(int completionsCount) {
        this.completionsCount = completionsCount;
    }

    public void setCompliance(String compliance) {
        this.compliance = compliance;
    }

    public void setDropout(boolean dropout) {
        this.dropout = dropout;
    }

    /**
     * Writes isDue, the field fromJSON fills from the "isDue" key.
     */
    public void setDue(boolean due) {
        isDue = due;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setDueDateCertification(boolean dueDateCertification) {
        this.dueDateCertification = dueDateCertification;
    }

    public void setDueDateTimestamp(long dueDateTimestamp) {
        this.dueDateTimestamp = dueDateTimestamp;
    }

    public void setEnrollDateTimestamp(long enrollDateTimestamp) {
        this.enrollDateTimestamp = enrollDateTimestamp;
    }

    public void setExpirationDateTimestamp(long expirationDateTimestamp) {
        this.expirationDateTimestamp = expirationDateTimestamp;
    }

    public void setIsOptionalText(String isOptionalText) {
        this.isOptionalText = isOptionalText;
    }

    public void setIsRequiredText(String isRequiredText) {
        this.isRequiredText = isRequiredText;
    }

    public void setLastProgress(String lastProgress) {
        this.lastProgress = lastProgress;
    }

    public void setLastRetakeDateTimestamp(long lastRetakeDateTimestamp) {
        this.lastRetakeDateTimestamp = lastRetakeDateTimestamp;
    }

    /**
     * Writes isLocked, the field fromJSON fills from the "isLocked" key.
     */
    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public void setMaintainProgressTitle(String maintainProgressTitle) {
        this.maintainProgressTitle = maintainProgressTitle;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginalProgress(int originalProgress) {
        this.originalProgress = originalProgress;
    }

    /**
     * pastCompletions is only set here; fromJSON reads "completions_count" into completionsCount
     * instead.
     */
    public void setPastCompletions(int pastCompletions) {
        this.pastCompletions = pastCompletions;
    }

    public void setPastProgress(int pastProgress) {
        this.pastProgress = pastProgress;
    }

    public void setPastTime(String pastTime) {
        this.pastTime = pastTime;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Writes isReassigned, which fromJSON fills from the key of the same name.
     */
    public void setReassigned(boolean reassigned) {
        isReassigned = reassigned;
    }

    public void setRequired(boolean required) {
        isRequired = required;
    }

    public void setTimeProgress(String timeProgress) {
        this.timeProgress = timeProgress;
    }

    public void setTotalCourseTime(String totalCourseTime) {
        this.totalCourseTime = totalCourseTime;
    }

    /**
     * Holds whole seconds as an int; fromJSON fills it from "total_course_time_sec" through
     * optInt.
     */
    public void setTotalCourseTimeSec(int totalCourseTimeSec) {
        this.totalCourseTimeSec = totalCourseTimeSec;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    /**
     * fromJSON calls this with the value of the "surname" key.
     */
    public void setUserSurname(String userSurname) {
        this.userSurname = userSurname;
    }

}
