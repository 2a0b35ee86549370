/*
 * Parses a status summary from JSON: completed and delayed as doubles and a user count, each
 * defaulting to 0 when absent. The count comes from the key "usersCount", not "userCount".
 * Malformed JSON makes fromJSON return null.
 */
package core.schoox.dashboard.onboarding.model;

import java.io.Serializable;

import org.json.JSONObject;

public class S_Status implements Serializable {

    private double delayed;
    private double completed;
    private int    userCount;

    /**
     * A body that is not a JSON object gives null instead of a zeroed status.
     */
    public static S_Status fromJSON(String body) {
        if (body == null) return null;
        S_Status object = new S_Status();
        try {
            JSONObject data = new JSONObject(body);
            object.setCompleted(data.optDouble("completed", 0));
            object.setDelayed(data.optDouble("delayed", 0));
            object.setUserCount(data.optInt("usersCount", 0));
        } catch (Exception e) {
            return null;
        }
        return object;
    }

    public double getCompleted() {
        return completed;
    }

    public double getDelayed() {
        return delayed;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setCompleted(double completed) {
        this.completed = completed;
    }

    public void setDelayed(double delayed) {
        this.delayed = delayed;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }
}
