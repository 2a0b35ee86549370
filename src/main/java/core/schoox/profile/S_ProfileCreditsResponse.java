/*
 * Parses a credits listing. It reads status and message from the top level, then from "data" a
 * more-pages flag, a request count, an add-credits flag, and three arrays of credit types, rules
 * and requests. Each array element goes through the matching S_Credits nested fromJSON and is
 * appended to a list created with the object, so the lists are empty, not null, when the arrays
 * are absent. Missing flags default to false and the count to 0.
 */
package core.schoox.profile;

import core.schoox.utils.S_NetworkResponse;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_ProfileCreditsResponse extends S_NetworkResponse implements Serializable {
    private ArrayList<S_Credits.Type> types = new ArrayList<>();
    private ArrayList<S_Credits.Rule> rules = new ArrayList<>();
    private ArrayList<S_Credits.Request> requests = new ArrayList<>();
    private boolean hasMore;
    private int requestsCount;
    private boolean showAddCredits;

    public static S_ProfileCreditsResponse fromJSON(JSONObject json) {
        // A null input gives null; a missing status becomes 0.
        if (json == null)
            return null;

        S_ProfileCreditsResponse certificateTypeResponse = new S_ProfileCreditsResponse();
        certificateTypeResponse.setStatus(json.optInt("status", 0));
        certificateTypeResponse.setStatusMessage(json.optString("message", ""));
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            certificateTypeResponse.setHasMore(data.optBoolean("hasMore", false));
            // Taken as sent; it is not checked against the size of the requests list.
            certificateTypeResponse.setRequestsCount(data.optInt("requestsCount", 0));
            certificateTypeResponse.setShowAddCredits(data.optBoolean("showAddCredits", false));
            JSONArray types = data.optJSONArray("types");
            // Appends through the getters, which return the field lists themselves, so the new
            // elements land in this response.
            if (types != null)
                for (int i = 0; i < types.length(); i++)
                    certificateTypeResponse.getTypes().add(S_Credits.Type.fromJSON(types.optJSONObject(i)));

            // The types variable is reused to hold the rules array here, and the requests array
            // below.
            types = data.optJSONArray("rules");
            if (types != null)
                for (int i = 0; i < types.length(); i++)
                    certificateTypeResponse.getRules().add(S_Credits.Rule.fromJSON(types.optJSONObject(i)));

            types = data.optJSONArray("requests");
            if (types != null)
                for (int i = 0; i < types.length(); i++)
                    certificateTypeResponse.getRequests().add(S_Credits.Request.fromJSON(types.optJSONObject(i)));
        }
        return certificateTypeResponse;
    }

    public ArrayList<S_Credits.Request> getRequests() {
        return requests;
    }

    public int getRequestsCount() {
        return requestsCount;
    }

    public ArrayList<S_Credits.Rule> getRules() {
        return rules;
    }

    public ArrayList<S_Credits.Type> getTypes() {
        return types;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isShowAddCredits() {
        return showAddCredits;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * The setters replace the list reference rather than copying into the existing list.
     */
    public void setRequests(ArrayList<S_Credits.Request> requests) {
        this.requests = requests;
    }

    public void setRequestsCount(int requestsCount) {
        this.requestsCount = requestsCount;
    }

    public void setRules(ArrayList<S_Credits.Rule> rules) {
        this.rules = rules;
    }

    public void setShowAddCredits(boolean showAddCredits) {
        this.showAddCredits = showAddCredits;
    }

    public void setTypes(ArrayList<S_Credits.Type> types) {
        this.types = types;
    }
}
