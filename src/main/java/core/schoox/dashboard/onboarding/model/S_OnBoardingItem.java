/*
 * Parses an onboarding item, with the same fields as the dropdown entry, from a JSON object
 * string, and parses lists of them from a JSON array string. fromJSON reads each key with an
 * org.json opt* call and a default. It gives rules special treatment so that an absent or
 * null-valued rules entry leaves the field null. listFromJSON parses element by element and drops
 * those that fail.
 */
package core.schoox.dashboard.onboarding.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_OnBoardingItem implements Serializable {

    private long    academyId;
    private boolean active;
    private long    creatorId;
    private int     duration;
    private String  id;
    private String  profileName;
    private String  rules;
    private int     timeUnit;
    private int     newHire;
    private String  newHireDate;

    /**
     * Returns null for a null body or for text that is not a JSON object; otherwise missing
     * numeric keys become 0 and missing strings become "".
     */
    public static S_OnBoardingItem fromJSON(String body) {
        if (body == null) return null;
        S_OnBoardingItem object = new S_OnBoardingItem();
        try {
            JSONObject data = new JSONObject(body);
            object.setId(data.optString("id"));
            object.setAcademyId(data.optLong("academy_id"));
            object.setProfileName(data.optString("profile_name"));
            object.setTimeUnit(data.optInt("time_unit"));
            object.setDuration(data.optInt("duration"));
            object.setActive(data.optBoolean("active"));
            // optString can render a JSON null as the text "null", so both a missing key and a
            // value whose string form is "null" leave rules as null rather than storing that text.
            if (data.has("rules") && !data.optString("rules").equals("null")) {
                object.setRules(data.optString("rules"));
            }
            object.setCreatorId(data.optLong("creator"));
            // The JSON key is plural ("new_hires", "new_hires_date") while the field is singular.
            object.setNewHire(data.optInt("new_hires"));
            object.setNewHireDate(data.optString("new_hires_date"));
        } catch (Exception e) {
            return null;
        }
        return object;
    }

    /**
     * A body that is not a valid JSON array gives an empty list. Elements that are not objects
     * come back null from fromJSON and are skipped, so one bad element does not discard the rest.
     */
    public static List<S_OnBoardingItem> listFromJSON(String body) {
        List<S_OnBoardingItem> data = new ArrayList<>();
        try {
            JSONArray dataArray = new JSONArray(body);
            S_OnBoardingItem object;
            for (int i = 0; i < dataArray.length(); i++) {
                object = fromJSON(dataArray.get(i).toString());
                if (object != null) data.add(object);
            }
            return data;
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }

    public long getAcademyId() {
        return academyId;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public int getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public int getNewHire() {
        return newHire;
    }

    public String getNewHireDate() {
        return newHireDate;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getRules() {
        return rules;
    }

    public int getTimeUnit() {
        return timeUnit;
    }

    public boolean isActive() {
        return active;
    }

    public void setAcademyId(long academyId) {
        this.academyId = academyId;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNewHire(int newHire) {
        this.newHire = newHire;
    }

    public void setNewHireDate(String newHireDate) {
        this.newHireDate = newHireDate;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public void setTimeUnit(int timeUnit) {
        this.timeUnit = timeUnit;
    }
}
