/*
 * Holds one exam attempt as read from a JSON object in the attempts response. Several fields are
 * optional with defaults, while others are required and stop parsing when missing. The date string
 * is turned into a timestamp that the edit screen receives. Most text setters pass values through
 * Utils.sanitizeString before storing them.
 */
package core.schoox.dashboard.employees.tools.exam.attempts;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class S_Attempt implements Serializable {

    /**
     * Default score when "score" is absent or is not a number.
     */
    public static final int NULL_VALUE = -1;
    /**
     * Status codes as strings; the fragment compares them with equalsIgnoreCase to decide whether
     * to show the admin dialog.
     */
    public static final String STATUS_PASSED = "1";
    public static final String STATUS_FAILED = "-1";

    /**
     * The server id of the attempt. It is sent with the details, delete and restore requests and
     * is used to find the row to remove after a delete.
     */
    private long attemptId;
    private String byAdmin;
    private String comment;
    private String date;
    private long dateTimestamp;
    private String id;
    private String pointsAll;
    private String pointsGet;
    private int score;
    private String status;
    private String statusText;
    private boolean showDetails;
    private boolean showScore;
    private boolean realAttempt;

    /**
     * The optional fields use opt with defaults, and the rest use get, which throws. The first
     * missing required key ends parsing and leaves later fields at Java defaults. For example,
     * without "showScore" the score is already set, but showDetails, byAdmin, realAttempt and the
     * date fields stay false, null or 0.
     */
    public static S_Attempt fromJSON(JSONObject attempt) {
        S_Attempt result = new S_Attempt();
        try {
            result.setId(attempt.optString("id", ""));
            result.setPointsGet(attempt.optString("points_get"));
            result.setPointsAll(attempt.optString("points_all"));
            result.setStatus(attempt.optString("status", ""));
            result.setStatusText(attempt.optString("statusText"));
            // This is the first required key. If it is missing, even score remains 0 rather than
            // NULL_VALUE, because the score is set on the next line.
            result.setAttemptId(attempt.getLong("attempt_id"));
            result.setScore(attempt.optInt("score", NULL_VALUE));
            result.setShowScore(attempt.getBoolean("showScore"));
            result.setShowDetails(attempt.getBoolean("showDetails"));
            result.setByAdmin(attempt.getString("byAdmin"));
            result.setRealAttempt(attempt.getBoolean("realAttempt"));
            result.setComment(attempt.getString("comment"));
            result.setDate(attempt.optString("dateUTC", ""));

            // A timestamp is parsed only when the RFC 3339 date string is non-blank. Otherwise it
            // is 0.
            if (Utils.sanitizeString(result.getDate()) != null) {
                result.setDateTimestamp(Utils_DateTime.parseTimestampFromStringRFC3339WithTimezone(result.getDate()));
            } else {
                result.setDateTimestamp(0);
            }
        } catch (JSONException e) {
            Utils.log(e);
        }

        return result;
    }

    public long getAttemptId() {
        return attemptId;
    }

    public String getByAdmin() {
        return byAdmin;
    }

    public String getComment() {
        return comment;
    }

    public String getDate() {
        return date;
    }

    public long getDateTimestamp() {
        return dateTimestamp;
    }

    public String getId() {
        return id;
    }

    public String getPointsAll() {
        return pointsAll;
    }

    public String getPointsGet() {
        return pointsGet;
    }

    public int getScore() {
        return score;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusText() {
        return statusText;
    }

    public boolean isRealAttempt() {
        return realAttempt;
    }

    public boolean isShowDetails() {
        return showDetails;
    }

    public boolean isShowScore() {
        return showScore;
    }

    public void setAttemptId(long attemptId) {
        this.attemptId = attemptId;
    }

    public void setByAdmin(String byAdmin) {
        // Stored through Utils.sanitizeString. The fragment tests the result against null when it
        // decides whether the attempt was created by an admin.
        this.byAdmin = Utils.sanitizeString(byAdmin);
    }

    public void setComment(String comment) {
        this.comment = Utils.sanitizeString(comment);
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateTimestamp(long dateTimestamp) {
        this.dateTimestamp = dateTimestamp;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPointsAll(String pointsAll) {
        this.pointsAll = Utils.sanitizeString(pointsAll);
    }

    public void setPointsGet(String pointsGet) {
        this.pointsGet = Utils.sanitizeString(pointsGet);
    }

    public void setRealAttempt(boolean realAttempt) {
        this.realAttempt = realAttempt;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setShowDetails(boolean showDetails) {
        this.showDetails = showDetails;
    }

    public void setShowScore(boolean showScore) {
        this.showScore = showScore;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusText(String statusText) {
        this.statusText = Utils.sanitizeString(statusText);
    }
}
