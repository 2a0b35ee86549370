/*
 * Reads a goal restore response into the shared network response fields plus the restored goal's
 * id, taken from data.id.
 */
package core.schoox.goalCard;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_RestoreGoalResponse extends S_NetworkResponse implements Serializable {

    private long goalId;

    public S_RestoreGoalResponse() {
    }

    public static S_RestoreGoalResponse fromJSON(JSONObject jsonObject){
        S_RestoreGoalResponse item = new S_RestoreGoalResponse();
        // Unlike the sibling parsers, this one logs failures and still returns the partly filled
        // item, never null. With no "data" key, the status is set, goalId stays 0 and the message
        // is left unset.
        item.setLoading(false);
        try{
            item.setStatus(jsonObject.optInt("status", -1));
            JSONObject data = jsonObject.getJSONObject("data");
            item.setGoalId(data.optLong("id", 0));
            item.setStatusMessage(jsonObject.optString("message",""));
        }catch (Exception e){
            Utils.log(e);
        }

        return item;
    }


    //Getters

    public long getGoalId() {
        return goalId;
    }

    //Setters

    public void setGoalId(long goalId) {
        this.goalId = goalId;
    }
}
