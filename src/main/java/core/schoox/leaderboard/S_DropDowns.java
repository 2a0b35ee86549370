/*
 * Turns the drop-down reply into a list of units plus the aboveIdForNextPage value. The unit with
 * id "0" is kept only when that value is positive.
 */
package core.schoox.leaderboard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_DropDowns {

    public final List<Unit> units;
    public final long aboveId;

    public S_DropDowns(List<Unit> units, long above) {
        this.units = units;
        this.aboveId = above;
    }

    public static S_DropDowns fromJSON(JSONObject response) {

        JSONObject drowdownsJsonObj = response.optJSONObject("dropdowns");
        // A missing aboveIdForNextPage reads as 0.
        final long aboveIdForNextPage = response.optLong("aboveIdForNextPage");

        List<Unit> units = new ArrayList<>();
        // optJSONObject returns null when "dropdowns" is absent, so this call then throws, and
        // GetDropDowns reports that as a failed fetch.
        JSONArray unitsArray = drowdownsJsonObj.optJSONArray("unit");
        if (unitsArray != null) {
            for (int index = 0; index < unitsArray.length(); index++) {

                String id = unitsArray.optJSONObject(index).optString("id");
                String name = unitsArray.optJSONObject(index).optString("name");

                // With aboveIdForNextPage 0, a unit with id "0" is dropped. With 12 it is kept,
                // and all other ids are kept either way.
                if (!"0".equals(id) || aboveIdForNextPage > 0) {
                    units.add(new Unit(id, name));
                }
            }
        }

        return new S_DropDowns(units, aboveIdForNextPage);
    }

    public static class Unit {
        public final String id;
        public final String name;

        public Unit(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
