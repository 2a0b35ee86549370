/*
 * Parses the reply to an oblige-to-retake request. It keeps the base response's loading flag,
 * numeric status and message, plus a boolean outcome taken from a nested "data" object.
 */
package core.schoox.assignments;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_ObligeToRetakeResponse extends S_NetworkResponse implements Serializable {

    /**
     * False unless data.status is true.
     */
    private boolean status;

    public static S_ObligeToRetakeResponse fromJSON(JSONObject jsonObject) {
        if (jsonObject == null) return null;

        S_ObligeToRetakeResponse obligeToRetakeResponse = new S_ObligeToRetakeResponse();
        obligeToRetakeResponse.setLoading(false);

        try {

            // This call passes an int, so it resolves to the base class's status setter, not the
            // boolean one below.
            obligeToRetakeResponse.setStatus(jsonObject.optInt("status", 0));
            obligeToRetakeResponse.setStatusMessage(jsonObject.optString("message", ""));

            // When "data" is present but is not an object, getJSONObject throws and the whole
            // result becomes null.
            if (jsonObject.has("data"))
                obligeToRetakeResponse.setStatus(jsonObject.getJSONObject("data").optBoolean("status", false));

            return obligeToRetakeResponse;

        } catch (Exception e) {
            Utils.log(e);
            return null;
        }

    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
