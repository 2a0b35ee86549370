package core.schoox.events;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instructor that a learner can message from an event. selected is set on the device only,
 * as the learner ticks receivers; it starts false.
 */
public class S_Receiver implements Serializable {
    private long id;
    private String name;
    private boolean selected;

    /**
     * Null or unparsable input gives null.
     */
    public static S_Receiver fromJSON(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            S_Receiver receiver = new S_Receiver();
            receiver.setId(object.optLong("id"));
            receiver.setName(object.optString("name"));
            return receiver;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Never null: entries that fail to parse are skipped, and unparsable text gives an empty list.
     */
    public static List<S_Receiver> listFromJSON(String json) {
        List<S_Receiver> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                S_Receiver receiver = fromJSON(array.get(i).toString());
                if (receiver != null) {
                    list.add(receiver);
                }
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
        return list;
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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
