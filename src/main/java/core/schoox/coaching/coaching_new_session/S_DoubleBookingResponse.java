/*
 * Parses the reply to a double-booking check into one flag that says whether the chosen time
 * clashes with the learner's other sessions.
 */
package core.schoox.coaching.coaching_new_session;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_DoubleBookingResponse extends S_NetworkResponse implements Serializable {

    private boolean conflictedSession;


    public static S_DoubleBookingResponse fromJSON(JSONObject json) {

        if (json == null)
            return null;

        S_DoubleBookingResponse conflictingResponse = new S_DoubleBookingResponse();
        conflictingResponse.setLoading(false);

        try {
            // A reply without "conflicts" gives null rather than a non-conflicting response. A
            // "conflicts" value that is not an object also gives null, through the catch.
            if (json.has("conflicts")) {

                // A missing "coacheeSessions" key inside "conflicts" counts as no conflict.
                conflictingResponse.setConflictedSession(json.getJSONObject("conflicts").optBoolean("coacheeSessions", false));
            }else return null;

        } catch (Exception e) {
            Utils.log(e);
            return null;
        }

        return conflictingResponse;
    }

    public boolean isConflictedSession() {
        return conflictedSession;
    }

    public void setConflictedSession(boolean conflictedSession) {
        this.conflictedSession = conflictedSession;
    }
}
