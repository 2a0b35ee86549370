/*
 * Parses the reply to an emailed-code request into a status message and a blocked flag.
 */
package core.schoox.login.mfa;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

// Response of send MFA code via email
public class S_MFAEmailNotification extends S_NetworkResponse implements Serializable {
    private boolean blocked;

    /**
     * Null input gives null; a missing "message" becomes an empty string and a missing "blocked"
     * counts as true, so {} parses to blocked with message "".
     */
    public static S_MFAEmailNotification fromJSON(JSONObject data) {
        if (data == null) return null;

        S_MFAEmailNotification response = new S_MFAEmailNotification();
        response.setLoading(false);

        try {
            response.setStatusMessage(data.optString("message", ""));
            response.setBlocked(data.optBoolean("blocked", true));
            return response;
        } catch (Exception e) {
            Utils.log(e);
        }
        return null;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }
}
