/*
 * Represents one history line of an element: its action text and its UTC time string, both taken
 * from the JSON.
 */
package core.schoox.content_library.content_card;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_History implements Serializable {

    private String action;
    private String date;

    /**
     * The date comes before the action in this constructor's argument order.
     */
    public S_History(String date, String action) {
        this.date = date;
        this.action = action;
    }

    public S_History() {

    }

    /**
     * Both "text" and "time_addedUTC" are required. If either is missing, getString throws, the
     * exception is logged and null is returned.
     */
    public static S_History fromJSON(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        S_History result = new S_History();

        try {

            result.setAction(jsonObject.getString("text"));
            result.setDate(jsonObject.getString("time_addedUTC"));

            return result;

        } catch (Exception ex) {
            Utils.log(ex);
        }

        return null;

    }

    public String getAction() {
        return action;
    }

    public String getDate() {
        return date;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
