/*
 * Extracts, from the server's options body, the addresses of five follow-up services: send a code
 * by email, send a code to mobile, read settings, validate a code and store a trusted device.
 * fromJSON walks the nested "_embedded" object and records each address it finds, and the getters
 * expose them. Any address whose branch is missing stays null.
 */
package core.schoox.login.mfa;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

// Response of available MFA options
public class S_MFAOptions extends S_NetworkResponse implements Serializable {
    /**
     * Each field stays null unless fromJSON finds its entry; nothing assigns defaults.
     */
    private String mfaOptionSendEmailServiceURL, mfaOptionSendMobileServiceURL, settingsServiceURL, validateCodeServiceURL, storeTrustedDeviceServiceURL;

    /**
     * Null input gives null. The body's "message" becomes the status message, defaulting to "".
     */
    public static S_MFAOptions fromJSON(JSONObject data) {
        if (data == null) return null;

        S_MFAOptions response = new S_MFAOptions();
        response.setLoading(false);

        try {
            response.setStatusMessage(data.optString("message", ""));

            // Every level is read with optJSONObject, so a missing or non-object node skips its
            // branch instead of throwing.
            JSONObject _embedded = data.optJSONObject("_embedded");

            if (_embedded != null) {
                JSONObject notifications = _embedded.optJSONObject("notifications");

                if (notifications != null) {
                    JSONObject _actions = notifications.optJSONObject("_actions");

                    if (_actions != null) {
                        // Path _embedded.notifications._actions.send-email.url; getString throws
                        // if "url" is absent, and the catch below then discards the whole
                        // response, returning null even if other addresses were already found.
                        JSONObject sendEmail = _actions.optJSONObject("send-email");
                        if (sendEmail != null) {
                            response.setMFAOptionSendEmailServiceURL(sendEmail.getString("url"));
                        }

                        JSONObject sendMobile = _actions.optJSONObject("send-mobile");
                        if (sendMobile != null) {
                            response.setMFAOptionSendMobileServiceURL(sendMobile.getString("url"));
                        }
                    }
                }

                JSONObject settings = _embedded.optJSONObject("settings");

                if (settings != null) {
                    JSONObject _links = settings.optJSONObject("_links");

                    if (_links != null) {
                        JSONObject show = _links.optJSONObject("show");
                        if (show != null) {
                            // Unlike the action URLs, href is read with optString, so a missing
                            // href yields "" rather than failing the parse.
                            response.setSettingsServiceURL(show.optString("href"));
                        }
                    }
                }

                // Path _embedded.code._actions.validate-code.url, with the same getString failure
                // rule as the send actions.
                JSONObject code = _embedded.optJSONObject("code");

                if (code != null) {
                    JSONObject _actions = code.optJSONObject("_actions");

                    if (_actions != null) {
                        JSONObject validateCode = _actions.optJSONObject("validate-code");
                        if (validateCode != null) {
                            response.setValidateCodeServiceURL(validateCode.getString("url"));
                        }
                    }
                }

                JSONObject trustedDevices = _embedded.optJSONObject("trusted-devices");

                if (trustedDevices != null) {
                    JSONObject _actions = trustedDevices.optJSONObject("_actions");

                    if (_actions != null) {
                        // Action key is "store", under _embedded.trusted-devices._actions.
                        JSONObject storeTrustedDevice = _actions.optJSONObject("store");
                        if (storeTrustedDevice != null) {
                            response.setStoreTrustedDeviceServiceURL(storeTrustedDevice.getString("url"));
                        }
                    }
                }
            }

            return response;
        } catch (Exception e) {
            // Reached when a lookup throws, for example getString on an action without "url"; the
            // error is logged and null is returned.
            Utils.log(e);
        }
        return null;
    }

    public String getMFAOptionSendEmailServiceURL() {
        return mfaOptionSendEmailServiceURL;
    }

    public String getMFAOptionSendMobileServiceURL() {
        return mfaOptionSendMobileServiceURL;
    }

    public String getSettingsServiceURL() {
        return settingsServiceURL;
    }

    public String getStoreTrustedDeviceServiceURL() {
        return storeTrustedDeviceServiceURL;
    }

    public String getValidateCodeServiceURL() {
        return validateCodeServiceURL;
    }

    public void setMFAOptionSendEmailServiceURL(String mfaOptionSendEmailServiceURL) {
        this.mfaOptionSendEmailServiceURL = mfaOptionSendEmailServiceURL;
    }

    public void setMFAOptionSendMobileServiceURL(String mfaOptionSendMobileServiceURL) {
        this.mfaOptionSendMobileServiceURL = mfaOptionSendMobileServiceURL;
    }

    public void setSettingsServiceURL(String settingsServiceURL) {
        this.settingsServiceURL = settingsServiceURL;
    }

    public void setStoreTrustedDeviceServiceURL(String storeTrustedDeviceServiceURL) {
        this.storeTrustedDeviceServiceURL = storeTrustedDeviceServiceURL;
    }

    public void setValidateCodeServiceURL(String validateCodeServiceURL) {
        this.validateCodeServiceURL = validateCodeServiceURL;
    }
}
