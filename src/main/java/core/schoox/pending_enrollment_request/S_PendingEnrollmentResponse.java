/*
 * Wraps the reply to a wait-list fetch: status and message at the top level, and the member list
 * plus paging and message flags inside an optional data object. fromJSON returns null for a null
 * input or any parse error.
 */
package core.schoox.pending_enrollment_request;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class S_PendingEnrollmentResponse implements Serializable{
    private String status;
    private String message;
    private ArrayList<S_Member> members;
    private boolean hasMore;
    private boolean showMessage;

    public static S_PendingEnrollmentResponse fromJSON(JSONObject json) {
        if (json == null)
            return null;
        S_PendingEnrollmentResponse response = new S_PendingEnrollmentResponse();
        try {
            response.setStatus(json.optString("status", ""));
            response.setMessage(json.optString("message", ""));
            // Without data, members stays null and both flags stay false, so callers must check
            // getMembers for null.
            if (json.has("data")) {
                JSONObject data = json.getJSONObject("data");
                // members is required once data exists: a missing key makes getString throw, and
                // the whole response becomes null. The string is parsed by listFromJSON, so a
                // malformed array gives an empty list rather than a failure.
                response.setMembers(S_Member.listFromJSON(data.getString("members")));
                response.setHasMore(data.optBoolean("hasMore", false));
                response.setShowMessage(data.optBoolean("showMessage", false));
            }
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
        return response;
    }

    public ArrayList<S_Member> getMembers() {
        return members;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Value read from data.hasMore, or false when that key or data is absent.
     */
    public boolean hasMore() {
        return hasMore;
    }

    public boolean isShowMessage() {
        return showMessage;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setMembers(ArrayList<S_Member> members) {
        this.members = members;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
