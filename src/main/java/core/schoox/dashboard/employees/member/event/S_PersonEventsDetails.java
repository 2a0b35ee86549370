/*
 * Parses the header data of a person's events page (photo, names, an admin flag, event statistics
 * and a default status filter) from a response object whose fields sit under "data" with nested
 * "extras", "stats" and "defaults" objects. Each nested object is optional, and a missing one
 * skips only its own fields. The result is a network response with its loading flag cleared; null
 * input or any exception during parsing gives null.
 */
package core.schoox.dashboard.employees.member.event;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_PersonEventsDetails extends S_NetworkResponse implements Serializable {


    private String photo;
    private String name;
    private String surname;
    private boolean isAdmin;
    /**
     * From defaults.status, 0 when absent.
     */
    private int defaultStatusFilter;
    private int totalEvents;
    /**
     * Kept as the string found under total_hours_events, not converted to a number.
     */
    private String totalHours;
    private int completionRate;


    public static S_PersonEventsDetails fromJSON(JSONObject jSon) {
        if (jSon == null) {
            return null;
        }
        S_PersonEventsDetails result = new S_PersonEventsDetails();
        // Cleared before parsing, so even a response without data comes back marked as not
        // loading.
        result.setLoading(false);
        try {
            JSONObject data = jSon.optJSONObject("data");
            if (data != null) {
                // optString gives an empty string for an absent key, so missing names become ""
                // rather than null.
                result.setPhoto(data.optString("photo"));
                result.setName(data.optString("name"));
                result.setSurname(data.optString("surname"));

                JSONObject extras = data.optJSONObject("extras");
                if (extras != null) {
                    result.setAdmin(extras.optBoolean("isAdmin", false));
                }
                JSONObject stats = data.optJSONObject("stats");
                if (stats != null) {
                    // Counts default to 0 when stats lacks them; a missing total_hours_events
                    // becomes an empty string.
                    result.setTotalEvents(stats.optInt("total_events", 0));
                    result.setTotalHours(stats.optString("total_hours_events"));
                    result.setCompletionRate(stats.optInt("completion_rate_events", 0));
                }
                JSONObject def = data.optJSONObject("defaults");
                if(def!=null){
                    result.setDefaultStatusFilter(def.optInt("status",0));
                }
            }
        } catch (Exception e) {
            // Logs the failure and returns null rather than a half-filled object.
            Utils.log(e);
            return null;
        }
        return result;
    }

    public int getCompletionRate() {
        return completionRate;
    }

    public void setCompletionRate(int completionRate) {
        this.completionRate = completionRate;
    }

    public int getDefaultStatusFilter() {
        return defaultStatusFilter;
    }

    public void setDefaultStatusFilter(int defaultStatusFilter) {
        this.defaultStatusFilter = defaultStatusFilter;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public int getTotalEvents() {
        return totalEvents;
    }

    public void setTotalEvents(int totalEvents) {
        this.totalEvents = totalEvents;
    }

    public String getTotalHours() {
        return totalHours;
    }

    public void setTotalHours(String totalHours) {
        this.totalHours = totalHours;
    }

}
