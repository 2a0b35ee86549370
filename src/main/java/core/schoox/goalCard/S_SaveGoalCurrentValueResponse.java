/*
 * Parses the response to saving a goal's current value, reading progress, canVerify and verified
 * from data.goal in the response string.
 */
package core.schoox.goalCard;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_SaveGoalCurrentValueResponse implements Serializable {

    private boolean canVerify;
    private boolean verified;

    private long progress;

    public S_SaveGoalCurrentValueResponse() {
    }

    public static S_SaveGoalCurrentValueResponse fromJSON(String jsonString){
        S_SaveGoalCurrentValueResponse item = new S_SaveGoalCurrentValueResponse();
        try{

            JSONObject data = new JSONObject(jsonString).getJSONObject("data");
            // data.goal must exist; otherwise the error is logged and null is returned, so callers
            // must check for null before using the getters.
            JSONObject goalData = data.getJSONObject("goal");

            // progress is read as a long and defaults to 0 when absent, and both flags default to
            // false.
            item.setProgress(goalData.optLong("progress", 0));
            item.setCanVerify(goalData.optBoolean("canVerify", false));
            item.setVerified(goalData.optBoolean("verified", false));

        }catch (Exception e){
            Utils.log(e);
            item = null;
        }

        return item;
    }


    // Getters


    public boolean canVerify() {
        return canVerify;
    }

    public long getProgress() {
        return progress;
    }

    public boolean isVerified() {
        return verified;
    }

    // Setters


    public void setCanVerify(boolean canVerify) {
        this.canVerify = canVerify;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
