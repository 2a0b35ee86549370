/*
 * Reads the reply to an unassign request into a status code and a message, both taken from the
 * "data" object.
 */
package core.schoox.dashboard.employees.tools;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class S_UnassignResult extends S_NetworkResponse implements Serializable {
    private int status;
    private String message;

    /**
     * A reply without "data" keeps status 0 and message null. A null reply gives null, and so does
     * a "data" that is not an object (getJSONObject throws), the latter after logging.
     */
    public static S_UnassignResult fromJSON(JSONObject json) {
        S_UnassignResult result = new S_UnassignResult();
        if (json == null)
            return null;
        try {
            if (json.has("data")) {
                JSONObject obj = json.getJSONObject("data");
                if (obj.has("status")) {
                    result.setStatus(obj.optInt("status"));
                }
                if (obj.has("message")) {
                    result.setMessage(obj.optString("message"));
                }
            }

        } catch (JSONException e) {
            Utils.log(e);
            result = null;
        }
        return result;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Overrides the base type's status accessors so the value lives in this class's own field.
     */
    @Override
    public int getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }
}
