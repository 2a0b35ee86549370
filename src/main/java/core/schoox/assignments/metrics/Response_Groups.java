/*
 * Turns a JSON reply into a page of S_Group objects read from data.groups.data, together with the
 * "more" flag that tells whether another page exists. Any parse error is logged, and the result
 * then keeps its empty list and a hasMore of false.
 */
package core.schoox.assignments.metrics;

import core.schoox.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Response_Groups
 * <p>
 * Groups response
 */

public class Response_Groups {

    private ArrayList<S_Group> groups = new ArrayList<>();
    private boolean hasMore;

    public static Response_Groups fromJSON(JSONObject jsonObject) {

        Response_Groups response = new Response_Groups();

        try {
            JSONObject data = jsonObject.getJSONObject("data");
            JSONObject groups = data.getJSONObject("groups");
            JSONArray jsonArray = groups.getJSONArray("data");
            ArrayList<S_Group> groupList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                groupList.add(S_Group.fromJSON(jsonArray.getJSONObject(i)));
            }
            response.setGroups(groupList);
            // A missing "more" key counts as no further page. This step runs only after the group
            // list has been set.
            response.setHasMore(groups.optBoolean("more", false));
        } catch (Exception e) {
            Utils.log(e);
        }

        return response;
    }

    public ArrayList<S_Group> getGroups() {
        return groups;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setGroups(ArrayList<S_Group> groups) {
        this.groups = groups;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
