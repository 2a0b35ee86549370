/*
 * Turns a curriculum response JSON into a flat set of display values for one user's curriculum.
 * fromJSON reads the top-level curriculum fields, then the objects nested under "_embedded": the
 * first curriculumUser entry, user, stats, permissions, instructor and curriculumCertification. It
 * copies each key that is present into the matching field through its setter, and the getters then
 * serve those values to callers. Absent keys leave the field at its Java default: null for
 * strings, 0 for ints and false for booleans. Dates, durations and statuses are kept as the raw
 * strings received and are never parsed here.
 */
package core.schoox.dashboard.employees.tools.curriculum;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends S_NetworkResponse so it can flow through the same LiveData pipeline as other responses;
 * the view model casts the repository's result down to this type.
 */
public class S_InitDashboardCurriculumTools extends S_NetworkResponse {

    /**
     * Both permission flags stay false unless _embedded.permissions supplies them, so a missing
     * permissions block reads as false for both.
     */
    private boolean canRead;
    private boolean canSeeSettings;
    private int courses;
    private int events;
    private int progress;
    private int completionsCount;
    private int estimatedDuration;
    private String curriculumTitle;
    /**
     * Copied from stats.totalTime as text; it is not converted to a number or a duration here.
     */
    private String timeSpent;
    private String curriculumImage;
    private String instructorFirstName;
    private String instructorLastName;
    private String enrollDate;
    private String dueDate;
    private String expirationDate;
    private String lastRetakeDate;
    /**
     * Read with optString, so a JSON boolean or number under completeByAdmin is stored as its
     * text, for example "true".
     */
    private String completeByAdmin;
    private String firstName;
    private String lastName;
    private String completionDate;
    private String expirationStatus;
    private String userPhotoURL;

    public static S_InitDashboardCurriculumTools fromJSON(JSONObject json) {

        // A null input gives null, the same result as a parse failure, so callers must null-check
        // the result in either case.
        if (json == null) {
            return null;
        }

        S_InitDashboardCurriculumTools result = new S_InitDashboardCurriculumTools();
        result.setLoading(false);

        // Every key is tested with has() before it is read, so a missing key leaves the setter
        // uncalled and the field at its default instead of overwriting it with an opt fallback
        // value.
        try {

            JSONObject data;
            JSONArray dataArray;
            JSONObject userJson;

            if (json.has("title")) {
                result.setCurriculumTitle(json.optString("title"));
            }
            if (json.has("image")) {
                result.setCurriculumImage(json.optString("image"));
            }
            // optInt gives 0 when the value can't be read as a number, so a present but
            // non-numeric numOfCourses stores 0, the same as an absent one.
            if (json.has("numOfCourses")) {
                result.setCourses(json.optInt("numOfCourses"));
            }
            if (json.has("events")) {
                result.setEvents(json.optInt("events"));
            }
            if (json.has("estimatedDuration")) {
                result.setEstimatedDuration(json.optInt("estimatedDuration"));
            }
            // All nested data sits under _embedded; without it only the five top-level fields
            // above are filled.
            if ((data = json.optJSONObject("_embedded")) != null) {

                if ((dataArray = data.optJSONArray("curriculumUser")) != null) {

                    // Only the first curriculumUser entry is read. getJSONObject throws when the
                    // array is empty or its first item isn't an object; that lands in the catch
                    // below and makes fromJSON return null, even though fields above were already
                    // parsed.
                    userJson = dataArray.getJSONObject(0);

                    if (userJson != null) {

                        if (userJson.has("dueDate")) {
                            result.setDueDate(userJson.optString("dueDate"));
                        }
                        if (userJson.has("timeEnrolled")) {
                            result.setEnrollDate(userJson.optString("timeEnrolled"));
                        }
                        if (userJson.has("lastRetake")) {
                            result.setLastRetakeDate(userJson.optString("lastRetake"));
                        }
                        if (userJson.has("completeByAdmin")) {
                            result.setCompleteByAdmin(userJson.optString("completeByAdmin"));
                        }

                    }

                }

                // userJson is reused as a scratch holder for each nested object; each block
                // reassigns it before reading, so no values carry over from the previous block.
                if ((userJson = data.optJSONObject("user")) != null) {

                    if (userJson.has("firstName")) {
                        result.setFirstName(userJson.optString("firstName"));
                    }
                    if (userJson.has("lastName")) {
                        result.setLastName(userJson.optString("lastName"));
                    }
                    if (userJson.has("photoUrl")) {
                        result.setUserPhotoURL(userJson.optString("photoUrl"));
                    }

                }

                if ((userJson = data.optJSONObject("stats")) != null) {

                    if (userJson.has("totalTime")) {
                        result.setTimeSpent(userJson.optString("totalTime"));
                    }
                    if (userJson.has("progress")) {
                        result.setProgress(userJson.optInt("progress"));
                    }
                    if (userJson.has("completionsCount")) {
                        result.setCompletionsCount(userJson.optInt("completionsCount"));
                    }
                    if (userJson.has("completionDate")) {
                        result.setCompletionDate(userJson.optString("completionDate"));
                    }

                }

                if ((userJson = data.optJSONObject("permissions")) != null) {

                    if (userJson.has("canSeeSettings")) {
                        result.setCanSeeSettings(userJson.optBoolean("canSeeSettings"));
                    }
                    if (userJson.has("canRead")) {
                        result.setCanRead(userJson.optBoolean("canRead"));
                    }

                }

                // The instructor block reads the same firstName/lastName keys as the user block
                // but fills the separate instructor fields, so the two names never overwrite each
                // other.
                if ((userJson = data.optJSONObject("instructor")) != null) {

                    if (userJson.has("firstName")) {
                        result.setInstructorFirstName(userJson.optString("firstName"));
                    }
                    if (userJson.has("lastName")) {
                        result.setInstructorLastName(userJson.optString("lastName"));
                    }

                }

                // expirationTime is stored under expirationDate as the raw string.
                if ((userJson = data.optJSONObject("curriculumCertification")) != null) {

                    if (userJson.has("expirationTime")) {
                        result.setExpirationDate(userJson.optString("expirationTime"));
                    }
                    if (userJson.has("expirationStatus")) {
                        result.setExpirationStatus(userJson.optString("expirationStatus"));
                    }

                }

            }

        } catch (Exception e) {
            // Any exception, including the one from an empty curriculumUser array, is logged and
            // the partly filled result is discarded.
            Utils.log(e);
            return null;
        }

        return result;

    }

    /**
     * Getters return whatever fromJSON or a setter last stored; no defaults or formatting are
     * applied here.
     */
    public String getCompleteByAdmin() {
        return completeByAdmin;
    }

    public String getCompletionDate() {
        return completionDate;
    }

    public int getCompletionsCount() {
        return completionsCount;
    }

    public int getCourses() {
        return courses;
    }

    public String getCurriculumImage() {
        return curriculumImage;
    }

    public String getCurriculumTitle() {
        return curriculumTitle;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getEnrollDate() {
        return enrollDate;
    }

    public int getEstimatedDuration() {
        return estimatedDuration;
    }

    public int getEvents() {
        return events;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getExpirationStatus() {
        return expirationStatus;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getInstructorFirstName() {
        return instructorFirstName;
    }

    public String getInstructorLastName() {
        return instructorLastName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLastRetakeDate() {
        return lastRetakeDate;
    }

    public int getProgress() {
        return progress;
    }

    public String getTimeSpent() {
        return timeSpent;
    }

    public String getUserPhotoURL() {
        return userPhotoURL;
    }

    public boolean isCanRead() {
        return canRead;
    }

    public boolean isCanSeeSettings() {
        return canSeeSettings;
    }

    /**
     * Setters are public and do no validation, so callers can overwrite parsed values after
     * fromJSON returns.
     */
    public void setCanRead(boolean canRead) {
        this.canRead = canRead;
    }

    public void setCanSeeSettings(boolean canSeeSettings) {
        this.canSeeSettings = canSeeSettings;
    }

    public void setCompleteByAdmin(String completeByAdmin) {
        this.completeByAdmin = completeByAdmin;
    }

    public void setCompletionDate(String completionDate) {
        this.completionDate = completionDate;
    }

    public void setCompletionsCount(int completionsCount) {
        this.completionsCount = completionsCount;
    }

    public void setCourses(int courses) {
        this.courses = courses;
    }

    public void setCurriculumImage(String curriculumImage) {
        this.curriculumImage = curriculumImage;
    }

    public void setCurriculumTitle(String curriculumTitle) {
        this.curriculumTitle = curriculumTitle;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setEnrollDate(String enrollDate) {
        this.enrollDate = enrollDate;
    }

    public void setEstimatedDuration(int estimatedDuration) {
        this.estimatedDuration = estimatedDuration;
    }

    public void setEvents(int events) {
        this.events = events;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setExpirationStatus(String expirationStatus) {
        this.expirationStatus = expirationStatus;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setInstructorFirstName(String instructorFirstName) {
        this.instructorFirstName = instructorFirstName;
    }

    public void setInstructorLastName(String instructorLastName) {
        this.instructorLastName = instructorLastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLastRetakeDate(String lastRetakeDate) {
        this.lastRetakeDate = lastRetakeDate;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTimeSpent(String timeSpent) {
        this.timeSpent = timeSpent;
    }

    public void setUserPhotoURL(String userPhotoURL) {
        this.userPhotoURL = userPhotoURL;
    }

}
