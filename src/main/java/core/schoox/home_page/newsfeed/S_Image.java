package core.schoox.home_page.newsfeed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One image of a news feed item. The "images" array holds either plain urls or objects with a
 * "url" key.
 */
public class S_Image implements Serializable {
    private String url;

    /**
     * Returns a new list and never null. Text that is not a JSON array (including the empty text
     * of a missing key) gives an empty list.
     */
    public static List<S_Image> listFromJSON(String jsonArrayString) {
        List<S_Image> lst = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonArrayString);
            for (int i = 0; i < jsonArray.length(); i++) {
                S_Image image = new S_Image();
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                image.url = jsonObject != null ? jsonObject.optString("url") : jsonArray.optString(i);
                lst.add(image);
            }
        } catch (JSONException e) {
            return new ArrayList<>();
        }
        return lst;
    }
}
