/*
 * Parses one element of a coaching form answers response into a session id and a list of item ids.
 * S_SubmittedCoachingFormAnswersResponse.fromJSONArray calls fromJSON for each element of its
 * answer arrays.
 */
package core.schoox.db.offline;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_SubmittedCoachingFormAnswer implements Serializable {

    private long sessionId;
    private ArrayList<Long> itemIds;

    /**
     * Returns null only for null input; otherwise an object is always returned. A missing
     * sessionId or itemIds key throws, is logged, and leaves the object partly filled: with no
     * sessionId, sessionId stays 0 and itemIds stays null.
     */
    public static S_SubmittedCoachingFormAnswer fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }

        S_SubmittedCoachingFormAnswer s_scfa = new S_SubmittedCoachingFormAnswer();

        try {
            s_scfa.setSessionId(json.getLong("sessionId"));
            JSONArray itemIdsArray = json.getJSONArray("itemIds");
            ArrayList<Long> itemIds = new ArrayList<Long>();

            // An item that can't be read as a long throws before setItemIds runs, so the ids
            // gathered so far are dropped and itemIds stays null.
            for (int i = 0; i < itemIdsArray.length(); i++) {
                itemIds.add(itemIdsArray.getLong(i));
            }

            s_scfa.setItemIds(itemIds);

        } catch (Exception e) {
            Utils.log(e);
        }
        return s_scfa;
    }

    //GETTERS
    public ArrayList<Long> getItemIds() {
        return itemIds;
    }

    public long getSessionId() {
        return sessionId;
    }

    //SETTERS
    public void setItemIds(ArrayList<Long> itemIds) {
        this.itemIds = itemIds;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }
}
