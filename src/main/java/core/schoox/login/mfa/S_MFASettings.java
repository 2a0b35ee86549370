/*
 * Parses the MFA settings body into two booleans, authenticatorAppMethodStatus and
 * emailMethodStatus, with loading cleared.
 */
package core.schoox.login.mfa;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import org.json.JSONObject;

// Response of MFA settings
public class S_MFASettings extends S_NetworkResponse {
    /**
     * Both start as false, the same value fromJSON uses for absent keys.
     */
    private boolean authenticatorAppMethodStatus, emailMethodStatus;

    /**
     * Null input gives null; a key that is missing or not convertible to a boolean reads as false,
     * so {} gives both flags false.
     */
    public static S_MFASettings fromJSON(JSONObject data) {
        if (data == null) return null;

        S_MFASettings response = new S_MFASettings();
        response.setLoading(false);

        try {
            response.setAuthenticatorAppMethodStatus(data.optBoolean("authenticatorAppMethodStatus", false));
            response.setEmailMethodStatus(data.optBoolean("emailMethodStatus", false));
            return response;
        } catch (Exception e) {
            Utils.log(e);
        }
        return null;
    }


    public boolean isAuthenticatorAppMethodStatus() {
        return authenticatorAppMethodStatus;
    }

    public boolean isEmailMethodStatus() {
        return emailMethodStatus;
    }

    public void setAuthenticatorAppMethodStatus(boolean authenticatorAppMethodStatus) {
        this.authenticatorAppMethodStatus = authenticatorAppMethodStatus;
    }

    public void setEmailMethodStatus(boolean emailMethodStatus) {
        this.emailMethodStatus = emailMethodStatus;
    }
}
