/*
 * Holds a visible flag and a list of S_Unit entries parsed from a JSON string; the list is filled
 * only when visible is true.
 */
package core.schoox.polls;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class S_DropDowns implements Serializable {
    private List<S_Unit> units;
    private boolean visible;

    public S_DropDowns() {
        units = new ArrayList<>();
    }

    /**
     * Returns null on null input and on any parse exception. That includes malformed JSON, and a
     * visible response whose "dropdowns" object or "unit" array is missing. When visible is false
     * or missing, units stays the empty list from the constructor.
     */
    public static S_DropDowns parseFromJSON(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        S_DropDowns s_dropDowns = new S_DropDowns();
        try {
            JSONObject json = new JSONObject(jsonString);
            s_dropDowns.setVisible(json.optBoolean("visible"));
            if (s_dropDowns.isVisible()) {
                JSONObject dropDownsJson = json.optJSONObject("dropdowns");
                s_dropDowns.setUnits(S_Unit.parseListFromJSON(dropDownsJson.getJSONArray("unit")));
            }
        } catch (Exception e) {
            return null;
        }
        return s_dropDowns;
    }

    public List<S_Unit> getUnits() {
        return units;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setUnits(List<S_Unit> units) {
        this.units = units;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
