/*
 * Maps a JSON object with title, text, textUTC and type strings onto a serializable value object,
 * and JSON array text onto a list of them. Missing keys become "".
 */
package core.schoox.curricula;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_CustomField implements Serializable {

    private String title, text, textUTC, type;

    /* Public Methods ---------------------------------------------------------------------------------------------------------- */


    public static S_CustomField fromJSON(JSONObject json) {
        if (json == null)
            return null;

        S_CustomField temp = new S_CustomField();

        try {
            temp.setTitle(json.optString("title", ""));
            temp.setText(json.optString("text", ""));
            temp.setTextUTC(json.optString("textUTC", ""));
            temp.setType(json.optString("type", ""));

        } catch (Exception ignored) {
            Utils.log(ignored);
            return null;
        }

        return temp;
    }

    /**
     * Returns an empty list when Utils.sanitizeString gives null for the input. It returns a fresh
     * empty list if the text is not a JSON array or any element is not an object, discarding
     * entries already parsed. Each element goes through fromJSON, so a two-object array yields a
     * two-item list in the same order.
     */
    public static ArrayList<S_CustomField> listFromJSON(String jsonArray) {
        if (Utils.sanitizeString(jsonArray) == null) {
            return new ArrayList<>();
        }

        ArrayList<S_CustomField> temp = new ArrayList<>();

        try {
            JSONArray json = new JSONArray(jsonArray);

            for (int i = 0; i < json.length(); i++) {
                temp.add(S_CustomField.fromJSON(json.getJSONObject(i)));
            }
        } catch (Exception ignored) {
            Utils.log(ignored);

            return new ArrayList<>();
        }

        return temp;
    }

    public String getText() {
        return text;
    }

    public String getTextUTC() {
        return textUTC;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextUTC(String textUTC) {
        this.textUTC = textUTC;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
