/*
 * Wraps a single coaching session in a tab object. fromJSON copies message and code into the
 * inherited status fields. It then passes the same whole JSON object to S_CoachingSession.fromJSON
 * and stores the result as the only entry of a one-element list.
 */
package core.schoox.coaching.coaching_card;

import core.schoox.coaching.coachingListing.S_CoachingSession;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class S_CoachingPreviousSessionTab extends S_NetworkResponse implements Serializable {

    private ArrayList<S_CoachingSession> sessions;

    public static S_CoachingPreviousSessionTab fromJSON(JSONObject coachingPreviousSessionTabJSON) {

        // An empty JSON object is treated like null and yields no tab.
        if (coachingPreviousSessionTabJSON == null || coachingPreviousSessionTabJSON.length() == 0) {
            return null;
        }

        S_CoachingPreviousSessionTab coachingPreviousSessionTab = new S_CoachingPreviousSessionTab();
        coachingPreviousSessionTab.setLoading(false);
        try {

            coachingPreviousSessionTab.setStatusMessage(coachingPreviousSessionTabJSON.optString("message", ""));
            coachingPreviousSessionTab.setStatus(coachingPreviousSessionTabJSON.optInt("code", 0));

            ArrayList<S_CoachingSession> coachingSessions = new ArrayList<S_CoachingSession>();

            coachingSessions.add(S_CoachingSession.fromJSON(coachingPreviousSessionTabJSON));
            coachingPreviousSessionTab.setSessions(coachingSessions);

            return coachingPreviousSessionTab;

        } catch (Exception ex) {
            Utils.log(ex);
        }

        // Unlike the other parsers in this package, a failure still returns the tab; sessions
        // stays null if the exception came before setSessions.
        return coachingPreviousSessionTab;
    }

    public ArrayList<S_CoachingSession> getSessions() {
        return sessions;
    }

    public void setSessions(ArrayList<S_CoachingSession> sessions) {
        this.sessions = sessions;
    }
}
