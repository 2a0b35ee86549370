/*
 * Parses the server's reply to an unlock request into a status code and a message, which the
 * actions fragment checks against SUCCESS_USER_ATTEMPTS_UNLOCK.
 */
package core.schoox.dashboard.employees.tools.exam.actions;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Response_UnlockUserAttempts extends S_NetworkResponse implements Serializable {

    public static final int SUCCESS_USER_ATTEMPTS_UNLOCK = 1;

    private int unlockStatus;
    private String unlockMessage;

    public static Response_UnlockUserAttempts fromJSON(JSONObject responseObject) {

        Response_UnlockUserAttempts response = new Response_UnlockUserAttempts();

        // Fields are read in order, so a missing or non-numeric "status" leaves status 0 and
        // message null, while a missing "message" after a valid status keeps that status; the
        // error is logged and the partly filled object is still returned.
        try {

            response.setUnlockStatus(responseObject.getInt("status"));
            response.setUnlockMessage(responseObject.getString("message"));

        } catch (JSONException e) {
            Utils.log(e);
        }

        return response;
    }

    public String getUnlockMessage() {
        return unlockMessage;
    }

    public int getUnlockStatus() {
        return unlockStatus;
    }

    public void setUnlockMessage(String unlockMessage) {
        this.unlockMessage = unlockMessage;
    }

    public void setUnlockStatus(int unlockStatus) {
        this.unlockStatus = unlockStatus;
    }
}
