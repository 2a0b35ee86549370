package core.schoox.curricula;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One tab of a card screen: its id selects the page, its title labels the tab.
 */
public class S_AvailableTab implements Serializable {

    private String id;
    private String title;

    /**
     * Returns null for a null object or when parsing throws. A missing id or title becomes "".
     */
    public static S_AvailableTab fromJSON(JSONObject response) {
        if (response == null) {
            return null;
        }
        S_AvailableTab availableTab = new S_AvailableTab();
        try {
            availableTab.setId(response.optString("id", ""));
            availableTab.setTitle(response.optString("title", ""));
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
        return availableTab;
    }

    /**
     * A blank or null string gives an empty list, never null. Elements that fail to parse are
     * skipped.
     */
    public static ArrayList<S_AvailableTab> listFromJSON(String response) {
        if (Utils.sanitizeString(response) == null) {
            return new ArrayList<>();
        }
        ArrayList<S_AvailableTab> availableTabs = new ArrayList<>();
        try {
            JSONArray list = new JSONArray(response);
            for (int i = 0; i < list.length(); i++) {
                S_AvailableTab tab = S_AvailableTab.fromJSON(list.optJSONObject(i));
                if (tab != null)
                    availableTabs.add(tab);
            }
        } catch (Exception e) {
            Utils.log(e);
        }
        return availableTabs;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
