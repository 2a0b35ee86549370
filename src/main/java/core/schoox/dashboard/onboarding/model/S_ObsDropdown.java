/*
 * Holds one onboarding profile entry parsed from JSON: identifiers, a profile name, duration and
 * time unit, an active flag, rules, and new-hire count and date. fromJSON maps snake_case keys
 * onto the fields with org.json opt* reads, so missing keys become 0, false or "" instead of
 * failing. listFromJSON applies fromJSON to each array element and keeps only the entries that
 * parse. toString prints every field, including the new-hire date, which is set directly and has
 * no setter.
 */
package core.schoox.dashboard.onboarding.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_ObsDropdown implements Serializable {

    private long    academyId;
    private boolean active;
    private long    creatorId;
    private int     duration;
    private String  id;
    private int     newHires;
    private String  newHiresDate;
    private String  profileName;
    private String  rules;
    private int     timeUnit;

    /**
     * A null body gives null. A body that is not a JSON object makes the constructor throw, and
     * the catch turns that into null rather than a half-filled object.
     */
    public static S_ObsDropdown fromJSON(String body) {
        if (body == null) return null;
        S_ObsDropdown object = new S_ObsDropdown();
        try {
            JSONObject data = new JSONObject(body);
            // The id is kept as a string, so a numeric id such as 42 reads as "42".
            object.setId(data.optString("id"));
            object.setAcademyId(data.optLong("academy_id"));
            object.setProfileName(data.optString("profile_name"));
            object.setTimeUnit(data.optInt("time_unit"));
            object.setDuration(data.optInt("duration"));
            object.setActive(data.optBoolean("active"));
            object.setRules(data.optString("rules"));
            // The key is "creator", not "creator_id".
            object.setCreatorId(data.optLong("creator"));
            object.setNewHires(data.optInt("new_hires"));
            object.newHiresDate = data.optString("new_hires_date");
        } catch (Exception e) {
            return null;
        }
        return object;
    }

    /**
     * Always returns a new list; a body that is not a valid JSON array gives an empty list instead
     * of an exception.
     */
    public static List<S_ObsDropdown> listFromJSON(String body) {
        List<S_ObsDropdown> data = new ArrayList<>();
        try {
            JSONArray dataArray = new JSONArray(body);
            S_ObsDropdown object;
            for (int i = 0; i < dataArray.length(); i++) {
                // Each element is turned back into text and parsed again. An element that is not
                // an object, such as 7, makes fromJSON return null and is skipped, so the result
                // can be shorter than the array.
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

    public int getNewHires() {
        return newHires;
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

    public void setNewHires(int newHires) {
        this.newHires = newHires;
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

    @Override
    public String toString() {
        // Debug text listing every field, with the string fields in single quotes.
        return "S_ObsDropdown{" +
                "id='" + id + '\'' +
                ", academyId=" + academyId +
                ", profileName='" + profileName + '\'' +
                ", timeUnit=" + timeUnit +
                ", duration=" + duration +
                ", active=" + active +
                ", rules='" + rules + '\'' +
                ", creatorId=" + creatorId +
                ", newHires=" + newHires +
                ", newHiresDate='" + newHiresDate + '\'' +
                '}';
    }
}
