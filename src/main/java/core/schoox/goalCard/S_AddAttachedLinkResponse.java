/*
 * Turns the JSON reply to adding a link into a status, a message and one S_Link built from "data"
 * and then "link". The status falls back to 1 and the message to an empty string. A missing "data"
 * or "link" key, or any other parsing failure, is logged and returns null.
 */
package core.schoox.goalCard;

import core.schoox.goalListing.S_Link;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_AddAttachedLinkResponse implements Serializable {
    private int status;
    private String message;
    private S_Link link;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static S_AddAttachedLinkResponse fromJSON(String result) {
        S_AddAttachedLinkResponse response = new S_AddAttachedLinkResponse();
        try {
            JSONObject jsonObject = new JSONObject(result);
            response.setStatus(jsonObject.optInt("status", 1));

            JSONObject jsonObjectData = jsonObject.getJSONObject("data");

            // Throws when "link" is absent, before the message is read, so a reply without it
            // returns null rather than a response with no link.
            S_Link link = S_Link.fromJSON(jsonObjectData.getJSONObject("link"));
            response.setLink(link);
            response.setMessage(jsonObject.optString("message", ""));
            return response;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    public S_Link getLink() {
        return link;
    }

    public void setLink(S_Link link) {
        this.link = link;
    }
}
