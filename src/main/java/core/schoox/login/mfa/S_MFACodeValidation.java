/*
 * Turns the server's code-validation body into a response holding valid and blocked flags, with
 * loading cleared.
 */
package core.schoox.login.mfa;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

// Response of MFA code validation
public class S_MFACodeValidation extends S_NetworkResponse implements Serializable {
    private boolean blocked, valid;

    /**
     * Returns null for null input; otherwise reads "valid" (default false) and "blocked" (default
     * true), so {"valid":true} yields valid and blocked, and {} yields invalid and blocked.
     */
    public static S_MFACodeValidation fromJSON(JSONObject data) {
        if (data == null) return null;

        S_MFACodeValidation response = new S_MFACodeValidation();
        response.setLoading(false);

        try {
            response.setValid(data.optBoolean("valid", false));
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

    public boolean isValid() {
        return valid;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
