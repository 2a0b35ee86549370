/*
 * Turns a JSON sign-off status for a coaching card into a serializable response object. Only the
 * static fromJSON factory reads JSON; it fills the object through its setters, and callers then
 * read it through the getters. Top-level fields fall back to defaults when missing. Signer,
 * signature and action data are read only when their nested objects exist. Any parse failure
 * discards the whole result.
 */
package core.schoox.coaching.coaching_card;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_CoachingSignOffResponse extends S_NetworkResponse implements Serializable {

    /**
     * Stays 0 when the JSON has no "progress" key, because optInt uses 0 as the fallback.
     */
    private int progress;
    /**
     * The two sign-off timestamps are stored as the raw strings from the JSON and are never
     * parsed. A missing key gives an empty string, not null.
     */
    private String coachSignOffAt;
    private String coacheeSignOffAt;
    private long coachSignerId;
    private String coachSignerFirstname;
    private String coachSignerLastname;
    private String coachSignatureURL;
    private String coacheeSignatureURL;
    private String signOffServiceURL;
    private String removeSignOffServiceURL;

    /**
     * Returns null for null input and null when any required inner key fails to read. Otherwise
     * every field whose source object is absent keeps its Java default: null for strings and 0 for
     * the signer id.
     */
    public static S_CoachingSignOffResponse fromJSON(JSONObject object) {

        if (object == null) {
            return null;
        }

        S_CoachingSignOffResponse signOffStatus = new S_CoachingSignOffResponse();

        try {
            signOffStatus.setProgress(object.optInt("progress", 0));
            signOffStatus.setCoachSignOffAt(object.optString("coachSignOffAt", ""));
            signOffStatus.setCoacheeSignOffAt(object.optString("coacheeSignOffAt", ""));

            // Both "_embedded" and each object inside it are optional. When one is absent, its
            // fields are simply left unset.
            JSONObject embedded = object.optJSONObject("_embedded");
            if (embedded != null) {

                JSONObject coachSigner = embedded.optJSONObject("coachSigner");
                if (coachSigner != null) {
                    // Unlike the opt calls above, getLong and getString throw when a key is
                    // missing or has the wrong type. For example, a "coachSigner" without
                    // "lastName" sends control to the catch below, so the caller gets null even
                    // though the other fields were readable.
                    signOffStatus.setCoachSignerId(coachSigner.getLong("id"));
                    signOffStatus.setCoachSignerFirstname(coachSigner.getString("firstName"));
                    signOffStatus.setCoachSignerLastname(coachSigner.getString("lastName"));
                }

                JSONObject coachSignature = embedded.optJSONObject("coachSignatureImage");
                if (coachSignature != null) {
                    signOffStatus.setCoachSignatureURL(coachSignature.getString("url"));
                }

                JSONObject coacheeSignature = embedded.optJSONObject("coacheeSignatureImage");
                if (coacheeSignature != null) {
                    signOffStatus.setCoacheeSignatureURL(coacheeSignature.getString("url"));
                }
            }

            // Each service URL is set only if the "_actions" object offers that action. A null URL
            // therefore means the action was not included in the response.
            JSONObject actions = object.optJSONObject("_actions");
            if (actions != null) {

                JSONObject signOff = actions.optJSONObject("signOff");
                if (signOff != null) {
                    signOffStatus.setSignOffServiceURL(signOff.getString("url"));
                }

                JSONObject removeSignOff = actions.optJSONObject("removeSignOff");
                if (removeSignOff != null) {
                    signOffStatus.setRemoveSignOffServiceURL(removeSignOff.getString("url"));
                }
            }

            return signOffStatus;

        }
        catch (Exception e) {
            // Logs the failure and drops the partly filled object, so callers see null rather than
            // incomplete data.
            Utils.log(e);
            return null;
        }
    }

    public int getProgress() {
        return progress;
    }

    public String getCoachSignOffAt() {
        return coachSignOffAt;
    }

    public String getCoacheeSignOffAt() {
        return coacheeSignOffAt;
    }

    /**
     * Returns 0 when the response had no embedded coach signer. Zero is the default of a long
     * field, not a value read from the JSON.
     */
    public long getCoachSignerId() {
        return coachSignerId;
    }

    public String getCoachSignerFirstname() {
        return coachSignerFirstname;
    }

    public String getCoachSignerLastname() {
        return coachSignerLastname;
    }

    public String getCoachSignatureURL() {
        return coachSignatureURL;
    }

    public String getCoacheeSignatureURL() {
        return coacheeSignatureURL;
    }

    /**
     * Null unless "_actions" held a "signOff" entry. The remove URL getter below follows the same
     * rule for "removeSignOff".
     */
    public String getSignOffServiceURL() {
        return signOffServiceURL;
    }

    public String getRemoveSignOffServiceURL() {
        return removeSignOffServiceURL;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setCoachSignOffAt(String coachSignOffAt) {
        this.coachSignOffAt = coachSignOffAt;
    }

    public void setCoacheeSignOffAt(String coacheeSignOffAt) {
        this.coacheeSignOffAt = coacheeSignOffAt;
    }

    public void setCoachSignerId(long coachSignerId) {
        this.coachSignerId = coachSignerId;
    }

    public void setCoachSignerFirstname(String coachSignerFirstname) {
        this.coachSignerFirstname = coachSignerFirstname;
    }

    public void setCoachSignerLastname(String coachSignerLastname) {
        this.coachSignerLastname = coachSignerLastname;
    }

    public void setCoachSignatureURL(String coachSignatureURL) {
        this.coachSignatureURL = coachSignatureURL;
    }

    public void setCoacheeSignatureURL(String coacheeSignatureURL) {
        this.coacheeSignatureURL = coacheeSignatureURL;
    }

    public void setSignOffServiceURL(String signOffServiceURL) {
        this.signOffServiceURL = signOffServiceURL;
    }

    public void setRemoveSignOffServiceURL(String removeSignOffServiceURL) {
        this.removeSignOffServiceURL = removeSignOffServiceURL;
    }
}
