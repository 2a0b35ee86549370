/*
 * Parses one game activity entry from JSON into activity, credits, hidePoints and role, logging
 * through Utils.log instead of throwing when parsing fails.
 */
package core.schoox.profile;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_GameActivity implements Serializable {

    private String activity;
    private String credits;
    /**
     * A boxed Boolean, null until set; fromJSON sets it to false when the key is missing.
     */
    private Boolean hidePoints;
    private String role;

    public static S_GameActivity fromJSON(JSONObject jsonObject) {

        S_GameActivity activity = new S_GameActivity();
        try {

            activity.setActivity(jsonObject.optString("activity", ""));
            // A missing credits key gives "-" rather than "".
            activity.setCredits(jsonObject.optString("credits", "-"));
            activity.setHidePoints(jsonObject.optBoolean("hidePoints", false));
            activity.setRole(jsonObject.optString("role", ""));
        } catch (Exception e) {
            Utils.log(e);
        }
        return activity;
    }

    public String getActivity() {
        return activity;
    }

    public String getCredits() {
        return credits;
    }

    public Boolean getHidePoints() {
        return hidePoints;
    }

    public String getRole() {
        return role;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public void setHidePoints(Boolean hidePoints) {
        this.hidePoints = hidePoints;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
