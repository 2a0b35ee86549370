/*
 * Parses a section response. Status and message go to the inherited response fields, and "data"
 * supplies an S_Section through S_Section.fromJSON plus an optional message of its own. Exceptions
 * are logged and the object built so far is returned.
 */
package core.schoox.vignettes;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import org.json.JSONObject;

public class S_GetSection extends S_NetworkResponse {

    private S_Section section;
    /**
     * This is the message from inside "data". It is separate from the top-level message stored
     * through setStatusMessage.
     */
    private String message;

    public static S_GetSection fromJSON(JSONObject json) {
        if (json == null) return null;

        S_GetSection object = new S_GetSection();
        object.setLoading(false);
        try {
            object.setStatus(json.optInt("status", 0));
            object.setStatusMessage(json.optString("message", ""));

            if (json.has("data")) {
                JSONObject data = json.optJSONObject("data");

                if (data.has("section")) {
                    object.setSection(S_Section.fromJSON(data.optJSONObject("section")));
                }
                if (data.has("message")) {
                    object.setMessage(data.optString("message", ""));
                }
            }
        } catch (Exception e) {
            Utils.log(e);
        }
        return object;
    }

    public String getMessage() {
        return message;
    }

    public S_Section getSection() {
        return section;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSection(S_Section section) {
        this.section = section;
    }
}
