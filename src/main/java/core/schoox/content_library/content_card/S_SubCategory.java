package core.schoox.content_library.content_card;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One entry of a destination's "subCategories" list: a category of an academy that content can be
 * shared to.
 */
public class S_SubCategory implements Serializable {

    private int id;
    private String name;

    /**
     * Missing fields fall back to 0 and "". Returns null on null input or on a parse failure.
     */
    public static S_SubCategory fromJSON(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        S_SubCategory result = new S_SubCategory();

        try {
            result.setId(jsonObject.optInt("id", 0));
            result.setName(jsonObject.optString("name", ""));
            return result;
        } catch (Exception ex) {
            Utils.log(ex);
        }

        return null;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
