/*
 * Builds an archive-goal result from an already parsed JSON object. Loading is cleared first, then
 * the status, the goal id from data.id, and the message are set. A failure is logged, but the
 * partly filled response is still returned.
 */
package core.schoox.goalCard;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_ArchiveGoalResponse extends S_NetworkResponse implements Serializable {

    private long goalId;

    public static S_ArchiveGoalResponse fromJSON(JSONObject object) {
        S_ArchiveGoalResponse response = new S_ArchiveGoalResponse();
        response.setLoading(false);

        try {
            // Status falls back to -1; the goal id falls back to 0 when "data" has no "id". If
            // "data" itself is missing, the status is set, the goal id stays 0 and the status
            // message is never set.
            response.setStatus(object.optInt("status", -1));
            JSONObject objectData = object.getJSONObject("data");
            response.setGoalId(objectData.optLong("id", 0));
            response.setStatusMessage(object.optString("message", ""));
        } catch (Exception e) {
            Utils.log(e);
        }

        return response;

    }

    public long getGoalId() {
        return goalId;
    }

    public void setGoalId(long goalId) {
        this.goalId = goalId;
    }
}
