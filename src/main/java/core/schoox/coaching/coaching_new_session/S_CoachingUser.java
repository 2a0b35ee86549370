package core.schoox.coaching.coaching_new_session;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A user who can be picked as coachee of a new session, as the users listing sends one
 * ("fields=id,firstName,middleName,lastName,photoUrl&embed=sessionStatistics"): name, photo and
 * the number of coaching sessions already done.
 */
public class S_CoachingUser implements Serializable {

    private long id;
    private String firstName, middleName, lastName, imageUrl;
    private int sessionsNumber;

    /**
     * Returns null for null input or when parsing throws. Missing texts become "" and a missing
     * session count 0.
     */
    public static S_CoachingUser fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }

        try {
            S_CoachingUser user = new S_CoachingUser();
            user.setId(json.optLong("id", 0));
            user.setFirstName(json.optString("firstName", ""));
            user.setMiddleName(json.optString("middleName", ""));
            user.setLastName(json.optString("lastName", ""));
            user.setImageUrl(json.optString("photoUrl", ""));

            // The embedded statistics are optional; without them the count stays 0.
            JSONObject embedded = json.optJSONObject("_embedded");
            JSONObject statistics = embedded != null ? embedded.optJSONObject("sessionStatistics") : null;
            if (statistics != null) {
                user.setSessionsNumber(statistics.optInt("count", 0));
            }
            return user;
        } catch (Exception ex) {
            Utils.log(ex);
        }

        return null;
    }

    /**
     * Empty or rejected input returns an empty list, and so does malformed JSON.
     */
    public static ArrayList<S_CoachingUser> listFromJSON(String json) {
        if (Utils.sanitizeString(json) == null) {
            return new ArrayList<>();
        }

        ArrayList<S_CoachingUser> users = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                users.add(S_CoachingUser.fromJSON(jsonArray.getJSONObject(i)));
            }
        } catch (Exception ex) {
            Utils.log(ex);
            return new ArrayList<>();
        }

        return users;
    }

    public String getFirstName() {
        return firstName;
    }

    public long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public int getSessionsNumber() {
        return sessionsNumber;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setSessionsNumber(int sessionsNumber) {
        this.sessionsNumber = sessionsNumber;
    }
}
