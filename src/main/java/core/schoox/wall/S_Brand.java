package core.schoox.wall;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One brand a wall post can be published under: its id and title.
 */
public class S_Brand implements Serializable {

    private long id;
    private String title;

    S_Brand() {}

    /**
     * Reads a brand from one entry of the brands' "data" array. A missing id reads 0 and a missing
     * title "".
     */
    public static S_Brand fromJSON(JSONObject brandObj) {
        S_Brand brand = new S_Brand();
        brand.id = brandObj.optLong("id", 0);
        brand.title = brandObj.optString("title", "");
        return brand;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
