/*
 * Holds the message and numeric status of a server reply, built by fromJSON from a raw JSON
 * string.
 */
package core.schoox.events.eventBundle;

import java.io.Serializable;

import org.json.JSONObject;

@SuppressWarnings("CanBeFinal")
public class Response_SendMessage implements Serializable {
    private String message;
    private int status;

    public Response_SendMessage() {
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns null for null input or for text that is not a JSON object. Absent keys leave message
     * null and status 0, and optInt turns a non-numeric status into 0.
     */
    public static Response_SendMessage fromJSON(String json) {
        if (json == null) {
            return null;
        }
        Response_SendMessage response = new Response_SendMessage();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("message")) {
                response.setMessage(jsonObject.optString("message"));
            }
            if (jsonObject.has("status")) {
                response.setStatus(jsonObject.optInt("status"));
            }
            return response;
        } catch (Exception e) {
            return null;
        }
    }
}
