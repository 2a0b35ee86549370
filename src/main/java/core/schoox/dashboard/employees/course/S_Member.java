/*
 * Maps a course member's JSON record onto S_Member, a Serializable holder of identity, progress,
 * completion and date fields. fromJSON reads one member object, checking most keys before copying
 * and reading timestamps with a default of 0. listFromJSON takes the "members" array from a
 * wrapping object, parses each element through fromJSON and copies the wrapper's "url" onto each
 * parsed member. Neither parser fills position or curriculumSettings; these are left to their
 * setters.
 */
package core.schoox.dashboard.employees.course;

import core.schoox.dashboard.employees.tools.curriculum.S_CurriculumSettings;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Member implements Serializable {
    /**
     * Fixed serialization version id. Changing it makes previously serialized members fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Progress and time values stay as the server's text. name may carry a middle name appended by
     * fromJSON, and courseUrl is filled only by listFromJSON.
     */
    private String progress, originalProgress, time, email, name, surname, username, profileUrl, photo, pastProgress, pastTimeProgress, courseUrl, completedBy, totalCourseTime;
    /**
     * Timestamps are read with a default of 0, so 0 means the key was missing or unreadable.
     */
    private long dueDateTimestamp, lastRetakeDateTimestamp, id, dateCompletedTimestamp, enrolmentDateTimestamp, expirationDateTimestamp;
    /**
     * Flags stay false when their key is absent. Some come from differently named keys, such as
     * superAdmin from "superadmin".
     */
    private boolean isRequired, completeByAdmin, showSettings, completedBasedOnSetting, completeAsEquivalent, me, superAdmin, isReassigned, isLocked, isArchived;
    private int position, completionsCount;
    /**
     * Serializing a member with a non-null value here needs S_CurriculumSettings to be
     * Serializable; otherwise writing fails with NotSerializableException.
     */
    private S_CurriculumSettings curriculumSettings;


    public static S_Member fromJSON(String response) {
        S_Member m = new S_Member();
        if (response == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(response);
            // optLong also reads numeric text: "id":"1024" gives 1024, while text that is not a
            // number gives 0.
            if (json.has("id") && json.optString("id") != null) {
                m.setId(json.optLong("id"));
            }
            if (json.has("profile_url") && json.optString("profile_url") != null) {
                m.setProfileUrl(json.optString("profile_url"));
            }
            if (json.has("photo") && json.optString("photo") != null) {
                m.setPhoto(json.optString("photo"));
            }
            if (json.has("me")) {
                m.setMe(json.optBoolean("me"));
            }
            if (json.has("superadmin")) {
                m.setSuperAdmin(json.optBoolean("superadmin"));
            }
            if (json.has("name") && json.optString("name") != null) {
                m.setName(json.optString("name"));
            }
            if (json.has("surname") && json.optString("surname") != null) {
                m.setSurname(json.optString("surname"));
            }
            if (json.has("username") && json.optString("username") != null) {
                m.setUsername(json.optString("username"));
            }
            // This must run after name is set, because the middle name is appended with a space:
            // "Ann" plus "Marie" gives "Ann Marie". A value whose text is "null" is skipped.
            if (json.has("middlename") && json.optString("middlename") != null && !json.optString("middlename").equals("null")) {
                m.setName(m.getName() + " " + json.optString("middlename"));
            }
            if (json.has("email") && json.optString("email") != null) {
                m.setEmail(json.optString("email"));
            }
            if (json.has("time") && json.optString("time") != null) {
                m.setTime(json.optString("time"));
            }
            // progress, like middlename and past_progress, skips a value whose text is "null".
            // time and original_progress are stored even then.
            if (json.has("progress") && json.optString("progress") != null && !json.optString("progress").equals("null")) {
                m.setProgress(json.optString("progress"));
            }
            if (json.has("complete_by_admin")) {
                m.setCompleteByAdmin(json.optBoolean("complete_by_admin"));
            }
            if (json.has("complete_as_equivalent")) {
                m.setCompleteAsEquivalent(json.optBoolean("complete_as_equivalent"));
            }
            // The JSON key differs from the field it fills, completedBasedOnSetting.
            if (json.has("complete_by_admin_as_maintain_progress")) {
                m.setCompletedBasedOnSetting(json.optBoolean("complete_by_admin_as_maintain_progress"));
            }
            if (json.has("original_progress") && json.optString("original_progress") != null) {
                m.setOriginalProgress(json.optString("original_progress"));
            }
            // Unlike the guarded fields, timestamps are read without has(), using 0 when the key
            // is absent or unreadable.
            m.setDueDateTimestamp(json.optLong("due_date_timestamp", 0));
            m.setLastRetakeDateTimestamp(json.optLong("last_retake_date_timestamp", 0));
            if (json.has("completed_by") && json.optString("completed_by") != null) {
                m.setCompletedBy(json.optString("completed_by"));
            }
            m.setDateCompletedTimestamp(json.optLong("date_completed_timestamp", 0));
            m.setEnrolmentDateTimestamp(json.optLong("enrolment_date_timestamp", 0));
            m.setExpirationDateTimestamp(json.optLong("expiration_date_timestamp", 0));
            if (json.has("isLocked")) {
                m.setLocked(json.optBoolean("isLocked"));
            }
            if (json.has("isRequired")) {
                m.setRequired(json.optBoolean("isRequired"));
            }
            if (json.has("isReassigned")) {
                m.setIsReassigned(json.optBoolean("isReassigned"));
            }
            // The "past_time" key fills pastTimeProgress.
            if (json.has("past_time") && json.optString("past_time") != null) {
                m.setPastTimeProgress(json.optString("past_time"));
            }
            if (json.has("past_progress") && json.optString("past_progress") != null && !json.optString("past_progress").equals("null")) {
                m.setPastProgress(json.optString("past_progress"));
            }
            if (json.has("completions_count")) {
                m.setCompletionsCount(json.optInt("completions_count"));
            }
            if (json.has("total_course_time") && json.optString("total_course_time") != null) {
                m.setTotalCourseTime(json.optString("total_course_time"));
            }
            if (json.has("showSettings")) {
                m.setShowSettings(json.optBoolean("showSettings"));
            }
            if (json.has("archived")) {
                m.setArchived(json.optBoolean("archived"));
            }
            return m;

        } catch (Exception e) {
            // Any exception discards the whole member and returns null.
            return null;
        }
    }

    /**
     * Expects an object holding a "members" array, not a bare array; without that key the result
     * is empty. A member whose fromJSON returns null is still added, so 3 elements with one
     * malformed give a list of size 3 with one null entry.
     */
    public static List<S_Member> listFromJSON(String response) {
        List<S_Member> list = new ArrayList<>();
        try {
            JSONObject JO = new JSONObject(response);
            if (JO.has("members")) {
                // getJSONArray throws if "members" is not an array, which skips straight to the
                // catch below.
                JSONArray ja = new JSONObject(response).getJSONArray("members");
                int l = ja.length();
                for (int i = 0; i < l; i++) {
                    // getJSONObject throws if an element is not a JSON object, and the catch then
                    // returns the members gathered so far.
                    S_Member member = fromJSON(ja.getJSONObject(i).toString());

                    // Utils.sanitizeString is only tested for null; the value stored is the raw
                    // optString result. The null check on member avoids calling a method on a
                    // failed parse.
                    if (JO.has("url") &&
                            Utils.sanitizeString(JO.optString("url")) != null &&
                            member != null) {
                        member.setCourseUrl(JO.optString("url"));
                    }
                    list.add(member);
                }
            }
        } catch (JSONException e) {
            Utils.log(e);
            // The error is logged and the partial list is returned, not an empty one.
            return list;
        }
        return list;
    }

    public String getCompletedBy() {
        return completedBy;
    }

    public int getCompletionsCount() {
        return completionsCount;
    }

    /**
     * Stays null unless the member came through listFromJSON with a usable "url".
     */
    public String getCourseUrl() {
        return courseUrl;
    }

    public S_CurriculumSettings getCurriculumSettings() {
        return curriculumSettings;
    }

    public long getDateCompletedTimestamp() {
        return dateCompletedTimestamp;
    }

    public long getDueDateTimestamp() {
        return dueDateTimestamp;
    }

    public String getEmail() {
        return email;
    }

    public long getEnrolmentDateTimestamp() {
        return enrolmentDateTimestamp;
    }

    public long getExpirationDateTimestamp() {
        return expirationDateTimestamp;
    }

    /**
     * 0 when the record had no readable id.
     */
    public long getId() {
        return id;
    }

    public boolean getIsReassigned() {
        return isReassigned;
    }

    public long getLastRetakeDateTimestamp() {
        return lastRetakeDateTimestamp;
    }

    /**
     * Includes the appended middle name when the record had one.
     */
    public String getName() {
        return name;
    }

    public String getOriginalProgress() {
        return originalProgress;
    }

    public String getPastProgress() {
        return pastProgress;
    }

    public String getPastTimeProgress() {
        return pastTimeProgress;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * Set only through setPosition; parsing leaves it 0.
     */
    public int getPosition() {
        return position;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getProgress() {
        return progress;
    }

    public String getSurname() {
        return surname;
    }

    public String getTime() {
        return time;
    }

    public String getTotalCourseTime() {
        return totalCourseTime;
    }

    public String getUsername() {
        return username;
    }

    public boolean isArchived() {
        return isArchived;
    }

    public boolean isCompleteAsEquivalent() {
        return completeAsEquivalent;
    }

    public boolean isCompleteByAdmin() {
        return completeByAdmin;
    }

    public boolean isCompletedBasedOnSetting() {
        return completedBasedOnSetting;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public boolean isMe() {
        return me;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public boolean isShowSettings() {
        return showSettings;
    }

    public boolean isSuperAdmin() {
        return superAdmin;
    }

    public void setArchived(boolean archived) {
        isArchived = archived;
    }

    public void setCompleteAsEquivalent(boolean completeAsEquivalent) {
        this.completeAsEquivalent = completeAsEquivalent;
    }

    public void setCompleteByAdmin(boolean completeByAdmin) {
        this.completeByAdmin = completeByAdmin;
    }

    public void setCompletedBasedOnSetting(boolean completedBasedOnSetting) {
        this.completedBasedOnSetting = completedBasedOnSetting;
    }

    public void setCompletedBy(String completedBy) {
        this.completedBy = completedBy;
    }

    public void setCompletionsCount(int completionsCount) {
        this.completionsCount = completionsCount;
    }

    /**
     * listFromJSON calls this for each parsed member when the wrapper carries a url.
     */
    public void setCourseUrl(String courseUrl) {
        this.courseUrl = courseUrl;
    }

    public void setCurriculumSettings(S_CurriculumSettings curriculumSettings) {
        this.curriculumSettings = curriculumSettings;
    }

    public void setDateCompletedTimestamp(long dateCompletedTimestamp) {
        this.dateCompletedTimestamp = dateCompletedTimestamp;
    }

    public void setDueDateTimestamp(long dueDateTimestamp) {
        this.dueDateTimestamp = dueDateTimestamp;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnrolmentDateTimestamp(long enrolmentDateTimestamp) {
        this.enrolmentDateTimestamp = enrolmentDateTimestamp;
    }

    public void setExpirationDateTimestamp(long expirationDateTimestamp) {
        this.expirationDateTimestamp = expirationDateTimestamp;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsReassigned(boolean isReassigned) {
        this.isReassigned = isReassigned;
    }

    public void setLastRetakeDateTimestamp(long lastRetakeDateTimestamp) {
        this.lastRetakeDateTimestamp = lastRetakeDateTimestamp;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public void setMe(boolean me) {
        this.me = me;
    }

    /**
     * When a middle name is present, fromJSON calls this twice: first with the plain name, then
     * with the name and middle name joined.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setOriginalProgress(String originalProgress) {
        this.originalProgress = originalProgress;
    }

    public void setPastProgress(String pastProgress) {
        this.pastProgress = pastProgress;
    }

    public void setPastTimeProgress(String pastTimeProgress) {
        this.pastTimeProgress = pastTimeProgress;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setRequired(boolean required) {
        isRequired = required;
    }

    public void setShowSettings(boolean showSettings) {
        this.showSettings = showSettings;
    }

    public void setSuperAdmin(boolean superAdmin) {
        this.superAdmin = superAdmin;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTotalCourseTime(String totalCourseTime) {
        this.totalCourseTime = totalCourseTime;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
