package core.schoox.assignments.metrics;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * S_Metric
 * <p>
 * A metric (skill) that can be assigned, with its type and description, and whether the user
 * has picked it
 */

public class S_Metric implements Serializable {

    private long id;

    private String name, type, description;

    private boolean selected;

    /**
     * A missing id becomes 0, missing texts "". selected starts false.
     */
    public static S_Metric fromJSON(JSONObject object) {
        S_Metric item = new S_Metric();
        try {
            item.setId(object.optLong("id", 0));
            item.setName(object.optString("name", ""));
            // The type comes either as its name or as an object holding it under "name".
            JSONObject type = object.optJSONObject("type");
            item.setType(type != null ? type.optString("name", "") : object.optString("type", ""));
            item.setDescription(object.optString("description", ""));
        } catch (Exception e) {
            Utils.log(e);
        }
        return item;
    }

    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setType(String type) {
        this.type = type;
    }
}
