/*
 * Parses one page of the rule-users response: a users array and a more flag, both under data.
 */
package core.schoox.dashboard.credits;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class S_RuleUsers implements Serializable {

    private boolean more;
    private ArrayList<S_RuleUser> users;

    public static S_RuleUsers fromJSON(String str) {
        S_RuleUsers rulesDashboard = new S_RuleUsers();

        try {
            // Invalid JSON throws here, and the method returns null.
            JSONObject json = new JSONObject(str);

            // Without data, an object is still returned, with more false and users null. If data
            // is present but has no users array, getJSONArray throws and the result is null.
            if (json.has("data")) {
                rulesDashboard.setMore(json.getJSONObject("data").optBoolean("more", false));
                rulesDashboard.setUsers(S_RuleUser.fromJSONArray(json.getJSONObject("data").getJSONArray("users")));
            }

            return rulesDashboard;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public ArrayList<S_RuleUser> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<S_RuleUser> users) {
        this.users = users;
    }
}
