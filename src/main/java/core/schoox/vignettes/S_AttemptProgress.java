/*
 * Parses a response that carries only a status and a message, with loading set to false. A null
 * JSON gives null, a missing status becomes 0 and a missing message becomes an empty string.
 */
package core.schoox.vignettes;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import org.json.JSONObject;

public class S_AttemptProgress extends S_NetworkResponse {

    public static S_AttemptProgress fromJSON(JSONObject json) {
        if (json == null)
            return null;

        S_AttemptProgress resultResponse = new S_AttemptProgress();
        resultResponse.setLoading(false);

        try {
            resultResponse.setStatus(json.optInt("status", 0));
            resultResponse.setStatusMessage(json.optString("message", ""));
        } catch (Exception e) {
            Utils.log(e);
        }

        return resultResponse;
    }
}
