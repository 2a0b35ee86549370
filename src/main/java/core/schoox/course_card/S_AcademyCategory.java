/*
 * Holds a library category's id and name, parsed from one JSON object or from a whole array of
 * them.
 */
package core.schoox.course_card;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_AcademyCategory implements Serializable {

    private long id;

    private String name;

    public S_AcademyCategory() {
    }

    public static S_AcademyCategory fromJSON(JSONObject json) {
        try {
            S_AcademyCategory category = new S_AcademyCategory();
            // Missing keys fall back to id -1 and an empty name.
            category.setId(json.optLong("id", -1));
            category.setName(json.optString("name", ""));

            return category;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    public static ArrayList<S_AcademyCategory> fromJSONArray(JSONArray jsonArray) {
        try {
            ArrayList<S_AcademyCategory> categories = new ArrayList<>();
            // A null array gives an empty list, but an element that is not an object makes
            // getJSONObject throw, and the whole result becomes null rather than a partial list.
            if (jsonArray != null)
                for (int i = 0; i < jsonArray.length(); i++)
                    categories.add(fromJSON(jsonArray.getJSONObject(i)));

            return categories;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
