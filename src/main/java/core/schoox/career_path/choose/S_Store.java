package core.schoox.career_path.choose;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A store (unit) of the user with the user's rank in it. The rank arrives as a string; "" (or
 * "null") is shown as a blank.
 */
public class S_Store implements Serializable {
    private String name;
    private String rank;

    public static S_Store fromJSON(JSONObject jsonObject) {
        S_Store store = new S_Store();
        store.setName(jsonObject.optString("name", ""));
        store.setRank(jsonObject.optString("rank", ""));
        return store;
    }

    /**
     * Entries that are not objects are skipped. Malformed JSON gives an empty list.
     */
    public static List<S_Store> listFromJSON(String json) {
        List<S_Store> stores = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject store = jsonArray.optJSONObject(i);
                if (store != null) {
                    stores.add(fromJSON(store));
                }
            }
        } catch (Exception e) {
            Utils.log(e);
            return new ArrayList<>();
        }
        return stores;
    }

    public String getName() {
        return name;
    }

    public String getRank() {
        return rank;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setRank(final String rank) {
        this.rank = rank;
    }
}
