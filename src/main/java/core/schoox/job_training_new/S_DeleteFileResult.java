/*
 * Reads the status of a delete request and pairs it with the caller's position, so the answer can
 * be matched to the item it was for.
 */
package core.schoox.job_training_new;

import org.json.JSONObject;

public class S_DeleteFileResult {
    private int status;
    private int position;

    /**
     * Null input or bad JSON gives null; a missing or non-numeric status leaves 0.
     */
    public static S_DeleteFileResult fromJSON(String jsonString, int position) {
        if (jsonString == null)
            return null;

        S_DeleteFileResult result = new S_DeleteFileResult();
        result.setPosition(position);

        try {
            JSONObject jObj = new JSONObject(jsonString);
            if (jObj.has("status"))
                result.setStatus(jObj.optInt("status", 0));
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    public int getPosition() {
        return position;
    }

    public int getStatus() {
        return status;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
