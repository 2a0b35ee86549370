package core.schoox.polls;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A unit of the poll results' dropdown: its id and name, and whether it is the selected one.
 */
public class S_Unit implements Serializable {

    private String id;
    private String name;
    private boolean selected;

    public S_Unit(String id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }

    /**
     * Reads each entry's "id" and "name", a missing one as "". Entries that are not objects are
     * skipped; none is selected.
     */
    public static List<S_Unit> parseListFromJSON(JSONArray jsonArray) {
        List<S_Unit> units = new ArrayList<>();
        if (jsonArray == null) return units;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonUnit = jsonArray.optJSONObject(i);
            if (jsonUnit == null) continue;
            units.add(new S_Unit(jsonUnit.optString("id", ""), jsonUnit.optString("name", ""), false));
        }
        return units;
    }

    public String getName() {
        return name;
    }
}
