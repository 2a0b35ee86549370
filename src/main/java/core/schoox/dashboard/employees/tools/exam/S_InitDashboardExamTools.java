/*
 * Turns the JSON reply for one user's exam on an employee dashboard into a value object holding
 * display fields, attempt counts and timestamps. fromJSON reads everything from the reply's "data"
 * object and from its optional nested "general" object. It copies a field only when its key is
 * present, so an absent key leaves the Java default of null, 0 or false. Any parse failure is
 * logged and yields null rather than a partly filled object, so callers must check for null. The
 * other members are plain accessors over the same fields.
 */
package core.schoox.dashboard.employees.tools.exam;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_InitDashboardExamTools extends S_NetworkResponse implements Serializable {
    /**
     * Score and points are kept as strings exactly as read, with no numeric parsing, and every
     * string field stays null when its key is missing.
     */
    private String examTimeSpent, noAttemptsStatus, score, points, examStatus, examStatusText, photo, name, userPhoto, userName, userSurname;
    private boolean canGrantAttempts;
    private int attempts;
    private long bestAttemptTimestamp, lastAttemptTimestamp;

    /**
     * Returns null for null input or when reading fails. For example
     * {"data":{"attempts":2,"general":{"score":"80"}}} yields attempts 2 and score "80", while
     * name, photo and both timestamps keep null or 0.
     */
    public static S_InitDashboardExamTools fromJSON(JSONObject res) {
        if (res == null) {
            return null;
        }
        S_InitDashboardExamTools initData = new S_InitDashboardExamTools();
        // The object is marked as not loading before parsing, so any object this method returns
        // reports that loading is finished.
        initData.setLoading(false);
        try {
            // getJSONObject throws when "data" is missing or is not an object, and the catch below
            // turns that into a null result.
            JSONObject data = res.getJSONObject("data");

            if (data.has("photo")) {
                initData.setPhoto(data.optString("photo"));
            }
            if (data.has("name")) {
                initData.setName(data.optString("name"));
            }
            if (data.has("user_photo")) {
                initData.setUserPhoto(data.optString("user_photo"));
            }
            if (data.has("user_name")) {
                initData.setUserName(data.optString("user_name"));
            }
            if (data.has("surname")) {
                initData.setUserSurname(data.optString("surname"));
            }
            if (data.has("total_exam_hours")) {
                initData.setExamTimeSpent(data.optString("total_exam_hours"));
            }
            if (data.has("noAttemptsStatus")) {
                initData.setNoAttemptsStatus(data.optString("noAttemptsStatus"));
            }
            // optInt gives 0 when the value cannot be read as a number, which looks the same as a
            // real count of zero.
            if (data.has("attempts")) {
                initData.setAttempts(data.optInt("attempts"));
            }
            if (data.has("canGrantAttempts")) {
                initData.setCanGrantAttempts(data.optBoolean("canGrantAttempts"));
            }
            if (data.has("bestAttemptTimestamp")) {
                initData.setBestAttemptTimestamp(data.optLong("bestAttemptTimestamp"));
            }
            if (data.has("lastAttemptTimestamp")) {
                initData.setLastAttemptTimestamp(data.optLong("lastAttemptTimestamp"));
            }
            if (data.has("general")) {
                // If "general" exists but is not an object this throws, and the whole result
                // becomes null even though the fields above were already set.
                JSONObject general = data.getJSONObject("general");
                if (general.has("score")) {
                    initData.setScore(general.optString("score"));
                }
                if (general.has("points")) {
                    initData.setPoints(general.optString("points"));
                }
                if (general.has("status")) {
                    initData.setExamStatus(general.optString("status"));
                }
                if (general.has("statusText")) {
                    initData.setExamStatusText(general.optString("statusText"));
                }
            }
            return initData;
        } catch (Exception e) {
            // Failures are only logged; the null return below is what tells the caller that
            // parsing failed.
            Utils.log(e);
        }
        return null;
    }

    /**
     * Named without the get prefix, unlike the other accessors.
     */
    public boolean canGrantAttempts() {
        return canGrantAttempts;
    }

    public int getAttempts() {
        return attempts;
    }

    public long getBestAttemptTimestamp() {
        return bestAttemptTimestamp;
    }

    public String getExamStatus() {
        return examStatus;
    }

    public String getExamStatusText() {
        return examStatusText;
    }

    public String getExamTimeSpent() {
        return examTimeSpent;
    }

    public long getLastAttemptTimestamp() {
        return lastAttemptTimestamp;
    }

    public String getName() {
        return name;
    }

    public String getNoAttemptsStatus() {
        return noAttemptsStatus;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPoints() {
        return points;
    }

    public String getScore() {
        return score;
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

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setBestAttemptTimestamp(long bestAttemptTimestamp) {
        this.bestAttemptTimestamp = bestAttemptTimestamp;
    }

    public void setCanGrantAttempts(boolean canGrantAttempts) {
        this.canGrantAttempts = canGrantAttempts;
    }

    public void setExamStatus(String examStatus) {
        this.examStatus = examStatus;
    }

    public void setExamStatusText(String examStatusText) {
        this.examStatusText = examStatusText;
    }

    public void setExamTimeSpent(String examTimeSpent) {
        this.examTimeSpent = examTimeSpent;
    }

    public void setLastAttemptTimestamp(long lastAttemptTimestamp) {
        this.lastAttemptTimestamp = lastAttemptTimestamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNoAttemptsStatus(String noAttemptsStatus) {
        this.noAttemptsStatus = noAttemptsStatus;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public void setUserSurname(String userSurname) {
        this.userSurname = userSurname;
    }
}
