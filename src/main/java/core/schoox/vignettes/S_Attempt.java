/*
 * Holds one attempt's id, current, start date and remaining values read from JSON. fromJSON
 * returns null for null input. Otherwise any missing key becomes 0.
 */
package core.schoox.vignettes;

import core.schoox.utils.Utils;

import org.json.JSONObject;

public class S_Attempt extends Data {

    /**
     * dateStart and remaining are stored exactly as the JSON numbers arrive, with no unit
     * conversion here.
     */
    private long id, dateStart, remaining;
    private int current;

    public static S_Attempt fromJSON(JSONObject json) {
        if (json == null)
            return null;

        S_Attempt data = new S_Attempt();
        // The opt calls with defaults return 0 instead of throwing, so a missing key does not skip
        // the later keys.
        try {
            data.setId(json.optLong("id", 0));
            data.setCurrent(json.optInt("current", 0));
            data.setDateStart(json.optLong("date_start", 0));
            data.setRemaining(json.optLong("remaining", 0));
        } catch (Exception e) {
            Utils.log(e);
        }

        return data;
    }

    public int getCurrent() {
        return current;
    }

    public long getDateStart() {
        return dateStart;
    }

    public long getId() {
        return id;
    }

    public long getRemaining() {
        return remaining;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setDateStart(long dateStart) {
        this.dateStart = dateStart;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRemaining(long remaining) {
        this.remaining = remaining;
    }
}
