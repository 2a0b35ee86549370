/*
 * Reads the result of a goal deletion from a response string: the top-level status and message,
 * plus the goal id nested under data.
 */
package core.schoox.goalCard;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_DeleteGoalResponse implements Serializable {

    private int status;
    private long goalId;
    private String message;

    public S_DeleteGoalResponse() {
    }

    public static S_DeleteGoalResponse fromJSON(String jsonString){
        S_DeleteGoalResponse item = new S_DeleteGoalResponse();
        try{

            JSONObject response = new JSONObject(jsonString);

            // status defaults to 1 when absent, and message is read from the top level, not from
            // data.
            item.setStatus(response.optInt("status", 1));
            // A missing "data" object throws, so the whole result becomes null even if status and
            // message were present.
            JSONObject data = response.getJSONObject("data");
            item.setGoalId(data.optLong("goalId", 0));

            item.setMessage(response.optString("message", ""));

        }catch (Exception e){
            Utils.log(e);
            item = null;
        }

        return item;
    }

    //Getters

    public long getGoalId() {
        return goalId;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    //Setters

    public void setGoalId(long goalId) {
        this.goalId = goalId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
