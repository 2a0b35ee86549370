/*
 * Models one color legend entry, made of an id, a title, a visibility flag and text and background
 * colors, read from JSON. fromJSON maps one object and returns null on any failure. listFromJSON
 * parses an array by calling fromJSON for each element and skips the elements it rejects. Missing
 * keys become empty strings or false through the opt accessors rather than causing failure.
 */
package core.schoox.home_page.calendar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Color implements Serializable {

    private String colorBg;
    private String colorText;
    private String id;
    private String title;
    private boolean visible;

    public static S_Color fromJSON(String json) {

        if (json == null) {
            return null;
        }

        S_Color color = new S_Color();

        try {
            JSONObject jsonObject = new JSONObject(json);
            color.setId(jsonObject.optString("id"));
            color.setTitle(jsonObject.optString("title"));
            color.setVisible(jsonObject.optBoolean("visible"));
            color.setColorText(jsonObject.optString("color_text"));
            color.setColorBg(jsonObject.optString("color_bg"));
            return color;
        } catch (Exception e) {
            // Returns null instead of throwing, so listFromJSON can drop a bad element and keep
            // the rest.
            return null;
        }
    }

    public static List<S_Color> listFromJSON(String json) {

        List<S_Color> colorList = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is rendered back to JSON text. A non-object element, such as a
                // number, fails in fromJSON and is skipped.
                S_Color color = fromJSON(jsonArray.get(i).toString());
                if (color != null) {
                    colorList.add(color);
                }
            }
            return colorList;
        } catch (JSONException e) {
            // Malformed array text gives an empty list, never null.
            return new ArrayList<>();
        }
    }

    public String getColorBg() {
        return colorBg;
    }

    public String getColorText() {
        return colorText;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setColorBg(String colorBg) {
        this.colorBg = colorBg;
    }

    public void setColorText(String colorText) {
        this.colorText = colorText;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
