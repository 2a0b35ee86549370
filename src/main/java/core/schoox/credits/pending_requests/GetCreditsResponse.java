/*
 * Turns a server JSON object into three lists of credit types, rules and pending requests, each
 * built with the matching S_Credits parser. A missing or non-array key leaves that list empty, and
 * elements are added in array order.
 */
package core.schoox.credits.pending_requests;

import core.schoox.profile.S_Credits;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCreditsResponse {
    private List<S_Credits.Request> requests = new ArrayList<>();
    private List<S_Credits.Rule> rules = new ArrayList<>();
    private List<S_Credits.Type> types = new ArrayList<>();

    /**
     * For example, {"rules":[{...},{...}]} gives two rules and empty types and requests lists.
     * Each element is read with optJSONObject and passed straight to the S_Credits parser.
     */
    public static GetCreditsResponse fromJSON(JSONObject object) {
        GetCreditsResponse response = new GetCreditsResponse();

        JSONArray types = object.optJSONArray("types");
        if (types != null) {
            for (int i = 0; i < types.length(); i++) {
                response.getTypes().add(S_Credits.Type.fromJSON(types.optJSONObject(i)));
            }
        }

        JSONArray rules = object.optJSONArray("rules");
        if (rules != null) {
            for (int i = 0; i < rules.length(); i++) {
                response.getRules().add(S_Credits.Rule.fromJSON(rules.optJSONObject(i)));
            }
        }

        JSONArray requests = object.optJSONArray("requests");
        if (requests != null) {
            for (int i = 0; i < requests.length(); i++) {
                response.getRequests().add(S_Credits.Request.fromJSON(requests.optJSONObject(i)));
            }
        }

        return response;
    }

    public List<S_Credits.Request> getRequests() {
        return requests;
    }

    public List<S_Credits.Rule> getRules() {
        return rules;
    }

    public List<S_Credits.Type> getTypes() {
        return types;
    }

    /**
     * Each setter replaces the whole list reference instead of copying the elements.
     */
    public void setRequests(List<S_Credits.Request> requests) {
        this.requests = requests;
    }

    public void setRules(List<S_Credits.Rule> rules) {
        this.rules = rules;
    }

    public void setTypes(List<S_Credits.Type> types) {
        this.types = types;
    }
}
