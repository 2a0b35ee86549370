/*
 * Parses the response to starting an attempt into a vignette and its extra data, delegating to the
 * fromJSON of S_Vignette and S_VignetteExtra. Status and message go to the inherited response
 * fields.
 */
package core.schoox.vignettes;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import org.json.JSONObject;

public class S_InitializeAttempt extends S_NetworkResponse {

    private S_Vignette vignette;
    private S_VignetteExtra extra;

    /**
     * Returns null only for null input. A missing or non-object "data" leaves vignette and extra
     * null. A key whose value is not an object also yields null, because the delegated parser
     * returns null for null input.
     */
    public static S_InitializeAttempt fromJSON(JSONObject json) {
        if (json == null) return null;

        S_InitializeAttempt object = new S_InitializeAttempt();
        object.setLoading(false);
        try {
            object.setStatus(json.optInt("status", 0));
            object.setStatusMessage(json.optString("message", ""));

            if (json.has("data")) {
                JSONObject dataJSON = json.optJSONObject("data");
                if (dataJSON == null) return object;

                if (dataJSON.has("vignette")) {
                    object.setVignette(S_Vignette.fromJSON(dataJSON.optJSONObject("vignette")));
                }

                if (dataJSON.has("extra")) {
                    object.setExtra(S_VignetteExtra.fromJSON(dataJSON.optJSONObject("extra")));
                }
            }
        } catch (Exception e) {
            Utils.log(e);
        }
        return object;
    }

    public S_VignetteExtra getExtra() {
        return extra;
    }

    public S_Vignette getVignette() {
        return vignette;
    }

    public void setExtra(S_VignetteExtra extra) {
        this.extra = extra;
    }

    public void setVignette(S_Vignette vignette) {
        this.vignette = vignette;
    }
}
