/*
 * Parses a raw response string into one page of goal items plus its paging fields. The path
 * data.items.data must be an array, while listing, more and type are optional and default to empty
 * strings or false. Any failure, including malformed JSON, is logged and turns the whole result
 * into null.
 */
package core.schoox.goalListing;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_GoalsList implements Serializable {

    private ArrayList<S_GoalListItem> data;
    private boolean more;
    private String listing, type;


    public static S_GoalsList fromJSON(String response){
        S_GoalsList json = new S_GoalsList();
        try {
            JSONObject object = new JSONObject(response);
            JSONObject items = object.getJSONObject("data").getJSONObject("items");
            json.setListing(items.optString("listing", ""));
            json.setMore(items.optBoolean("more", false));
            json.setType(items.optString("type", ""));

            ArrayList<S_GoalListItem> list = new ArrayList<>();
            JSONArray pages_arr = items.getJSONArray("data");
            for (int i = 0; i < pages_arr.length(); i++) {
                // S_GoalListItem.fromJSON returns null when an entry lacks its user, and that null
                // is added as it is. The list length therefore always equals the array length.
                S_GoalListItem item = S_GoalListItem.fromJSON(pages_arr.getJSONObject(i));
                list.add(item);
            }
            json.setData(list);
            return json;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    public ArrayList<S_GoalListItem> getData() {
        return data;
    }

    public String getListing() {
        return this.listing;
    }

    public String getType() {
        return this.type;
    }

    public boolean isMore() {
        return this.more;
    }

    public void setData(ArrayList<S_GoalListItem> data) {
        this.data = data;
    }

    public void setListing(String listing) {
        this.listing = listing;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public void setType(String type) {
        this.type = type;
    }
}
