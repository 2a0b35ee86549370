/*
 * Builds a serializable extra-field record (title, text, textUTC and type) from a JSON string
 * through the static fromJSON. That method fills the fields through the setters, and the getters
 * read them back; on malformed JSON it prints the stack trace and returns null.
 */
package core.schoox.course_card;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class S_ExtraField implements Serializable {
    private String text;
    private String textUTC;
    private String title;
    private String type;

    public static S_ExtraField fromJSON(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            S_ExtraField extraField = new S_ExtraField();
            extraField.setTitle(jsonObject.optString("title"));
            // "text" is the only required key: get throws JSONException when it is missing, so the
            // whole parse yields null. Any JSON value, even a number or a nested object, is stored
            // as its toString form, while the other keys fall back to "".
            extraField.setText(jsonObject.get("text").toString());
            extraField.setTextUTC(jsonObject.optString("textUTC", ""));
            extraField.setType(jsonObject.optString("type", ""));
            return extraField;
        } catch (JSONException e){
            e.printStackTrace();
        }
        return null;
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
