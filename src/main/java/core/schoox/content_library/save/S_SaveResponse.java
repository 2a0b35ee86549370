/*
 * Maps the server's JSON reply to a save request into a response object that carries the shared
 * status fields plus two flags, save and pending. fromJSON is the only parser, and
 * ViewModel_SaveContent feeds it the raw reply.
 */
package core.schoox.content_library.save;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_SaveResponse extends S_NetworkResponse implements Serializable {
    boolean save;
    boolean pending;




    /**
     * A null input gives null. A missing status gives 0 and a missing message gives "". A missing
     * "data" object leaves both flags false. If "data" exists but is not an object, getJSONObject
     * throws, the error is logged, and null is returned.
     */
    public static S_SaveResponse fromJSON(JSONObject jData) {
        if (jData == null) {
            return null;
        }
        S_SaveResponse response = new S_SaveResponse();
        response.setLoading(false);
        try {
            response.setStatus(jData.optInt("status", 0));
            response.setStatusMessage(jData.optString("message", ""));

            if (jData.has("data")) {
                JSONObject jsonData = jData.getJSONObject("data");
                response.setSave(jsonData.optBoolean("save", false));
                response.setPending(jsonData.optBoolean("pending", false));


            }
            return response;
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
