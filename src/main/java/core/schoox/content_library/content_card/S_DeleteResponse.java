/*
 * Parses the reply to an element delete. The reply's "status" is kept as a string, defaulting to
 * "error", along with the message. The inherited numeric status is never set here.
 */
package core.schoox.content_library.content_card;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_DeleteResponse extends S_NetworkResponse implements Serializable {

    private String deleteStatus;

    /**
     * Returns null only for null input. Both fields use opt lookups with defaults, so a reply
     * without keys gives deleteStatus "error" and an empty message.
     */
    public static S_DeleteResponse fromJSON(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        S_DeleteResponse result = new S_DeleteResponse();
        result.setLoading(false);

        try {

            result.setDeleteStatus(jsonObject.optString("status", "error"));
            result.setStatusMessage(jsonObject.optString("message", ""));

            return result;

        } catch (Exception e) {
            Utils.log(e);
        }

        return null;

    }

    public String getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(String deleteStatus) {
        this.deleteStatus = deleteStatus;
    }
}
