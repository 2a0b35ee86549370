/*
 * Carries the server's reply to a save made by an admin: status, message, progress of the lecture,
 * the course and the value named TP. It also carries the list position the save was made for.
 * parseFromJSON copies each key that is present and then records the position passed by the
 * caller, which does not come from the JSON.
 */
package core.schoox.dashboard.employees.course_steps;

import core.schoox.utils.S_NetworkResponse;

import org.json.JSONObject;

public class S_SaveByAdminResult extends S_NetworkResponse {

    /**
     * getStatus and setStatus override the base class methods and read and write this field.
     */
    private int status;
    private String message;
    private String progressLecture;
    private String progressCourse;
    private int progressTP;

    /**
     * Set only from the caller's argument, to link this reply back to the row that made the
     * request.
     */
    private int position;

    public static S_SaveByAdminResult parseFromJSON(JSONObject json, int position) {
        S_SaveByAdminResult result = new S_SaveByAdminResult();
        if (json == null) {
            return null;
        }

        if (json.has("status")) {
            // optInt gives 0 when the value cannot be read as a number, the same as a missing key.
            result.setStatus(json.optInt("status"));
        }

        if (json.has("message")) {
            if (json.optString("message") != null) {
                result.setMessage(json.optString("message"));
            }
        }

        // Lecture and course progress are kept as the strings the server sent, with no numeric
        // parsing.
        if (json.has("progressLecture")) {
            if (json.optString("progressLecture") != null) {
                result.setProgressLecture(json.optString("progressLecture"));
            }
        }

        if (json.has("progressCourse")) {
            if (json.optString("progressCourse") != null) {
                result.setProgressCourse(json.optString("progressCourse"));
            }
        }

        if (json.has("progressTP")) {
            // Unlike the other two progress values, this one is read as an int.
            result.setProgressTP(json.optInt("progressTP"));
        }

        // Set even when none of the JSON keys were present, so position is the one field always
        // filled from input.
        result.setPosition(position);

        return result;
    }

    @Override
    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getProgressLecture() {
        return progressLecture;
    }

    public String getProgressCourse() {
        return progressCourse;
    }

    public int getProgressTP() {
        return progressTP;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setProgressLecture(String progressLecture) {
        this.progressLecture = progressLecture;
    }

    public void setProgressCourse(String progressCourse) {
        this.progressCourse = progressCourse;
    }

    public void setProgressTP(int progressTP) {
        this.progressTP = progressTP;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
