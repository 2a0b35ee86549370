/*
 * Turns JSON text into one "suggested" entry or a list of them. listFromJSON passes each array
 * element's text to fromJSON and drops the nulls it returns. Absent keys give an id of 0 and empty
 * strings.
 */
package core.schoox.home_page.groups;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of a group card's "suggested" list.
 */
public class S_Suggested implements Serializable {
    private int id;
    private String name;
    private String photo;
    private String link;

    /**
     * Null input, or text that is not a JSON object, gives null rather than an entry.
     */
    public static S_Suggested fromJSON(String json) {
        if (json == null) {
            return null;
        }
        S_Suggested result = new S_Suggested();
        try {
            JSONObject jsonObject = new JSONObject(json);
            result.id = jsonObject.optInt("id");
            result.name = jsonObject.optString("name");
            result.photo = jsonObject.optString("photo");
            result.link = jsonObject.optString("link");
        } catch (Exception ex) {
            result = null;
        }
        return result;
    }

    /**
     * Elements that fail to parse are skipped. A malformed array yields an empty list rather than
     * null.
     */
    public static List<S_Suggested> listFromJSON(String json) {
        List<S_Suggested> result = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                // For [{"id":4,"name":"A"},"x"] the string element does not parse as an object, so
                // the list holds only the entry with id 4.
                S_Suggested item = S_Suggested.fromJSON(jsonArray.get(i).toString());
                if (item != null) {
                    result.add(item);
                }
            }
        } catch (JSONException e) {
            return new ArrayList<>();
        }
        return result;
    }
}
