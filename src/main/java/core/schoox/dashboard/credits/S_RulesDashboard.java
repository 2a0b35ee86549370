/*
 * Parses one page of the rules response: a rules array and a more flag, both under data.
 */
package core.schoox.dashboard.credits;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class S_RulesDashboard implements Serializable {

    private boolean more;
    private ArrayList<S_Rule> rules;

    public static S_RulesDashboard fromJSON(String str) {
        S_RulesDashboard rulesDashboard = new S_RulesDashboard();

        try {
            // Invalid JSON throws here, and the method returns null.
            JSONObject json = new JSONObject(str);

            // Without data, an object is still returned, with more false and rules null. If data
            // is present but has no rules array, getJSONArray throws and the result is null.
            if (json.has("data")) {
                rulesDashboard.setMore(json.getJSONObject("data").optBoolean("more", false));
                rulesDashboard.setRules(S_Rule.fromJSONArray(json.getJSONObject("data").getJSONArray("rules")));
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

    public ArrayList<S_Rule> getRules() {
        return rules;
    }

    public void setRules(ArrayList<S_Rule> rules) {
        this.rules = rules;
    }
}
