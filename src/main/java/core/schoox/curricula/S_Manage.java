/*
 * Holds which management actions the current user may take on a curriculum: assign, unassign, send
 * an announcement, open the dashboard, see pending enrollments and invite to enroll. fromJSON
 * fills status and message through S_NetworkResponse and the six flags from the "data" object. The
 * accessors drop the "is" prefix and read as plain permissions.
 */
package core.schoox.curricula;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_Manage extends S_NetworkResponse implements Serializable {

    private boolean canAssign, canUnassign, canSendAnnouncement, canShowDashboard,
            canShowPendingEnrollments, canShowInviteToEnroll;

    /**
     * Returns null for null input, or when "data" is present but not a JSON object, because
     * getJSONObject throws into the catch. Without a "data" key all six flags stay false, so a
     * bare status response grants nothing. Each flag also defaults to false when its own key is
     * missing.
     */
    public static S_Manage fromJSON(JSONObject json) {
        if (json == null)
            return null;

        S_Manage temp = new S_Manage();
        temp.setLoading(false);

        try {
            temp.setStatus(json.optInt("status", 0));
            temp.setStatusMessage(json.optString("message", ""));

            if (json.has("data")) {
                JSONObject jsonData = json.getJSONObject("data");

                temp.setCanAssign(jsonData.optBoolean("canAssign", false));
                temp.setCanUnassign(jsonData.optBoolean("canUnassign", false));
                temp.setCanSendAnnouncement(jsonData.optBoolean("canSendAnnouncement", false));
                temp.setCanShowDashboard(jsonData.optBoolean("canShowDashboard", false));
                temp.setCanShowPendingEnrollments(jsonData.optBoolean("canShowPendingEnrollments", false));
                // The JSON key is "canInviteToEnroll" but it fills canShowInviteToEnroll; renaming
                // either side must keep this mapping.
                temp.setCanShowInviteToEnroll(jsonData.optBoolean("canInviteToEnroll", false));

            }
        } catch (Exception ignored) {
            Utils.log(ignored);
            return null;
        }

        return temp;
    }

    public boolean canAssign() {
        return canAssign;
    }

    public boolean canSendAnnouncement() {
        return canSendAnnouncement;
    }

    public boolean canShowDashboard() {
        return canShowDashboard;
    }

    public boolean canShowInviteToEnroll() {
        return canShowInviteToEnroll;
    }

    public boolean canShowPendingEnrollments() {
        return canShowPendingEnrollments;
    }

    public boolean canUnassign() {
        return canUnassign;
    }

    public void setCanAssign(boolean canAssign) {
        this.canAssign = canAssign;
    }

    public void setCanSendAnnouncement(boolean canSendAnnouncement) {
        this.canSendAnnouncement = canSendAnnouncement;
    }

    public void setCanShowDashboard(boolean canShowDashboard) {
        this.canShowDashboard = canShowDashboard;
    }

    public void setCanShowInviteToEnroll(boolean canShowInviteToEnroll) {
        this.canShowInviteToEnroll = canShowInviteToEnroll;
    }

    public void setCanShowPendingEnrollments(boolean canShowPendingEnrollments) {
        this.canShowPendingEnrollments = canShowPendingEnrollments;
    }

    public void setCanUnassign(boolean canUnassign) {
        this.canUnassign = canUnassign;
    }
}
