package core.schoox.assignments.metrics;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * S_Group
 * <p>
 * A group of metrics (skills) that can be opened to pick metrics from it
 */

public class S_Group implements Serializable {

    private long groupId;

    private String name;

    /**
     * A missing id becomes 0 and a missing name "".
     */
    public static S_Group fromJSON(JSONObject object) {
        S_Group item = new S_Group();
        try {
            item.setGroupId(object.optLong("id", 0));
            item.setName(object.optString("name", ""));
        } catch (Exception e) {
            Utils.log(e);
        }
        return item;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
