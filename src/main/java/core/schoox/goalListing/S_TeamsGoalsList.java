/*
 * Parses a raw response string into one page of team member entries, each built by
 * S_UserTeamsGoal.fromJSON, together with the paging fields listing, more and type. It requires
 * data.items.data to be an array and also reads a flag that sits on data itself into
 * isHugeAcademy. Any failure is logged and returns null, so callers get either a fully built list
 * or nothing.
 */
package core.schoox.goalListing;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_TeamsGoalsList implements Serializable {

    private ArrayList<S_UserTeamsGoal> data;
    private boolean more;
    /**
     * Filled from data.showMessage, not from a key of the same name.
     */
    private boolean isHugeAcademy;
    private String listing, type;


    public static S_TeamsGoalsList fromJSON(String response){
        S_TeamsGoalsList json = new S_TeamsGoalsList();
        try {
            JSONObject object = new JSONObject(response);
            JSONObject data = object.getJSONObject("data");
            JSONObject items = data.getJSONObject("items");
            json.setListing(items.optString("listing", ""));
            json.setMore(items.optBoolean("more", false));
            json.setType(items.optString("type", ""));
            ArrayList<S_UserTeamsGoal> list = new ArrayList<>();
            JSONArray pages_arr = items.getJSONArray("data");
            for (int i = 0; i < pages_arr.length(); i++) {
                S_UserTeamsGoal item = S_UserTeamsGoal.fromJSON(pages_arr.getJSONObject(i));
                list.add(item);
            }

            // showMessage is read from data, not from items. With no default given, optBoolean
            // yields false when the key is absent or not a boolean.
            json.setHugeAcademy(data.optBoolean("showMessage"));

            json.setData(list);
            return json;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    public ArrayList<S_UserTeamsGoal> getData() {
        return data;
    }

    public String getListing() {
        return this.listing;
    }

    public String getType() {
        return this.type;
    }

    public boolean isHugeAcademy() {
        return isHugeAcademy;
    }

    public boolean isMore() {
        return this.more;
    }

    public void setData(ArrayList<S_UserTeamsGoal> data) {
        this.data = data;
    }

    public void setHugeAcademy(boolean hugeAcademy) {
        isHugeAcademy = hugeAcademy;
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
