package core.schoox.coaching.coaching_new_session;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One choice of a single-selection list (a coaching form or topic): id and title as the server
 * sends them ("fields=id,title"), and whether the user has picked it.
 */
public class S_SelectionItem implements Serializable {

    private long id;
    private String title;
    private boolean selected;

    /**
     * Returns null for null input or when parsing throws. A missing "id" becomes 0 and a missing
     * "title" becomes "".
     */
    public static S_SelectionItem fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }

        try {
            S_SelectionItem item = new S_SelectionItem();
            item.setId(json.optLong("id", 0));
            item.setTitle(json.optString("title", ""));
            return item;
        } catch (Exception ex) {
            Utils.log(ex);
        }

        return null;
    }

    /**
     * Empty or rejected input returns an empty list, and so does malformed JSON.
     */
    public static ArrayList<S_SelectionItem> listFromJSON(String json) {
        if (Utils.sanitizeString(json) == null) {
            return new ArrayList<>();
        }

        ArrayList<S_SelectionItem> items = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                items.add(S_SelectionItem.fromJSON(jsonArray.getJSONObject(i)));
            }
        } catch (Exception ex) {
            Utils.log(ex);
            return new ArrayList<>();
        }

        return items;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
