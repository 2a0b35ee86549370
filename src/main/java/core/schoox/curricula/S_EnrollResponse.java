/*
 * Turns an enrollment call's response into two flags: enrolled, which is true only when the status
 * is 200, and pending approval, which is read from "data".
 */
package core.schoox.curricula;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_EnrollResponse extends S_NetworkResponse implements Serializable {

    private boolean isEnroll,isPendingApproval;


    /**
     * There is no null check here. A null json throws inside the try, which logs the exception and
     * still returns an object with both flags false. A "data" value that is not an object is
     * skipped, because optJSONObject yields null.
     */
    public static S_EnrollResponse fromJSON(JSONObject json) {
        S_EnrollResponse temp = new S_EnrollResponse();
        temp.setLoading(false);

        try {
            temp.setStatus(json.optInt("status", 0));
            temp.setStatusMessage(json.optString("message", ""));

            temp.setEnroll(temp.getStatus() == 200);

            if (json.has("data")) {
                JSONObject jsonData = json.optJSONObject("data");

                if(jsonData != null) {
                    temp.setPendingApproval(jsonData.optBoolean("isPendingApproval", false));
                }
            }
        } catch (Exception ignored) {
            Utils.log(ignored);
        }

        return temp;
    }


    public boolean isEnroll() {
        return isEnroll;
    }

    public boolean isPendingApproval() {
        return isPendingApproval;
    }

    public void setEnroll(boolean enroll) {
        isEnroll = enroll;
    }

    public void setPendingApproval(boolean pendingApproval) {
        isPendingApproval = pendingApproval;
    }



}
