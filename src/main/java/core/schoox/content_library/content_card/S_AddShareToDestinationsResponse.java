/*
 * Parses the JSON reply to a share-to-destinations post into the inherited status and message
 * fields, plus two flags, save and pending, read from the reply's data object. Both flags stay
 * false unless data carries them.
 */
package core.schoox.content_library.content_card;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_AddShareToDestinationsResponse extends S_NetworkResponse implements Serializable {

    private boolean save;
    private boolean pending;

    /**
     * status is required: if it is absent, getInt throws, the exception is logged and null is
     * returned. message defaults to "". A data value that is not an object also throws and gives
     * null. Example: {"status":1,"data":{"pending":true}} yields save false and pending true.
     */
    public static S_AddShareToDestinationsResponse fromJSON(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        S_AddShareToDestinationsResponse result = new S_AddShareToDestinationsResponse();
        result.setLoading(false);

        try {

            result.setStatus(jsonObject.getInt("status"));
            result.setStatusMessage(jsonObject.optString("message", ""));

            if (jsonObject.has("data") && jsonObject.getJSONObject("data") != null) {

                JSONObject dataObject = jsonObject.getJSONObject("data");

                if (dataObject.has("save")) {
                    result.setSave(dataObject.optBoolean("save", false));
                }

                if (dataObject.has("pending")) {
                    result.setPending(dataObject.optBoolean("pending", false));
                }
            }

            return result;

        } catch (Exception e) {
            Utils.log(e);
        }

        return null;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isSave() {
        return save;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setSave(boolean save) {
        this.save = save;
    }
}
