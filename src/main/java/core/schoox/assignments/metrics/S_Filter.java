/*
 * Holds one dropdown option, an ID and a display name. It is Serializable so that it can be passed
 * along with S_Filters.
 */
package core.schoox.assignments.metrics;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * S_Filter
 * <p>
 * Filters
 */

public class S_Filter implements Serializable {

    private long id;

    private String name;

    public S_Filter() {}

    public S_Filter(long id) {
        this.id = id;
    }

    /**
     * The fragment chooses the JSON key for the name: "title" for filterType and "name" for
     * filterCategory. Any other fragment leaves the name null. A missing id becomes 0, which is
     * also the ID of the placeholder entry that S_Filters adds.
     */
    public static S_Filter fromJSON(JSONObject object, String fragment) {
        S_Filter item = new S_Filter();
        try {
            item.setId(object.optLong("id", 0));
            switch (fragment) {
                case "filterType":
                    item.setName(object.optString("title", ""));
                    break;
                case "filterCategory":
                    item.setName(object.optString("name", ""));
                    break;
            }
        } catch (Exception e) {
            Utils.log(e);
        }
        return item;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
