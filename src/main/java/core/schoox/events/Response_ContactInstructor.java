/*
 * Holds a receiver list and a message for a response. fromJSON fills only the receiver list, from
 * a "receivers" array parsed by S_Receiver.listFromJSON; the message stays null unless setMessage
 * is called.
 */
package core.schoox.events;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Response_ContactInstructor implements Serializable {
    private String message;
    private List<S_Receiver> receiverList;

    public Response_ContactInstructor() {
        // Starts empty so callers get an empty list, not null, when the JSON has no usable
        // "receivers" array.
        this.receiverList = new ArrayList();
    }

    /**
     * Returns null both for null input and for text that fails to parse.
     */
    public static Response_ContactInstructor fromJSON(String JSONResult) {
        if (JSONResult == null) {
            return null;
        }
        Response_ContactInstructor NetworkResponse = new Response_ContactInstructor();
        try {
            JSONObject object = new JSONObject(JSONResult);
            if (object.has("receivers") && object.optJSONArray("receivers") != null) {
                NetworkResponse.setReceiverList(S_Receiver.listFromJSON(object.optJSONArray("receivers").toString()));
            }
            return NetworkResponse;
        } catch (Exception e) {
            return null;
        }
    }

    public String getMessage() {
        return this.message;
    }

    public List<S_Receiver> getReceiverList() {
        return this.receiverList;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReceiverList(List<S_Receiver> receiverList) {
        this.receiverList = receiverList;
    }
}
