/*
 * Models one language choice and builds lists of them from a JSON response under data.languages.
 * fromJSONArray calls fromJSON for each array entry. Each field falls back to an empty string when
 * missing. Parsing never sets selected, so it stays false until setSelected is called.
 */
package core.schoox.content_library;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_Language implements Serializable {

    private String name;
    private String languageId;
    private String languageCode;
    private boolean selected;

    /**
     * Missing keys produce empty strings rather than errors, so the returned object is never null.
     */
    public static S_Language fromJSON(JSONObject languageJson) {
        S_Language sl = new S_Language();
        try {
            sl.setLanguageCode(languageJson.optString("code", ""));
            sl.setLanguageId(languageJson.optString("id", ""));
            sl.setName(languageJson.optString("name", ""));
        } catch (Exception e) {
            Utils.log(e);
        }
        return sl;
    }


    /**
     * If data or languages is missing, or an entry is not an object, the error is logged and the
     * languages parsed before the failure are returned. The list is never null.
     */
    public static ArrayList<S_Language> fromJSONArray(JSONObject response) {
        ArrayList<S_Language> list = new ArrayList<>();
        try {
            JSONObject data = response.getJSONObject("data");
            JSONArray languages = data.getJSONArray("languages");
            if (languages != null) {
                for (int i = 0; i < languages.length(); i++) {
                    JSONObject languageJson = languages.getJSONObject(i);
                    list.add(fromJSON(languageJson));
                }
            }
        } catch (Exception e) {
            Utils.log(e);
        }
        return list;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
