/*
 * Turns a server reply into one person's vignette summary: name and photo, an admin flag, a
 * default status filter, and totals for vignettes, hours and success rate. fromJSON is the only
 * place that fills the fields. It reads three optional nested objects under "data", and the
 * getters hand the values back unchanged.
 */
package core.schoox.dashboard.employees.member.vignette;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Extends the shared network response type and is Serializable, so any field added here must
 * itself be serializable.
 */
public class S_PersonVignettesDetails extends S_NetworkResponse implements Serializable {

    private String photo;
    private String name;
    private String surname;
    private boolean isAdmin;
    private int defaultStatusFilter;
    private int totalVignettes, successRate;
    private String totalHours;

    /**
     * A null reply gives null. A reply without "data" gives an item with every field at its
     * default. Any exception while reading is logged and also gives null, rather than a
     * half-filled item.
     */
    public static S_PersonVignettesDetails fromJSON(JSONObject json) {
        if (json == null)
            return null;
        S_PersonVignettesDetails item = new S_PersonVignettesDetails();
        // Called with false before any parsing, so an item returned without "data" has it set as
        // well.
        item.setLoading(false);
        JSONObject tmpObj;
        try {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                item.setPhoto(data.optString("photo"));
                item.setName(data.optString("name"));
                item.setSurname(data.optString("surname"));
                // Each nested object is optional and read on its own; a missing "extras",
                // "defaults" or "stats" leaves its fields at false, 0 or null.
                tmpObj = data.optJSONObject("extras");
                if (tmpObj != null)
                    item.setAdmin(tmpObj.optBoolean("isAdmin", false));
                tmpObj = data.optJSONObject("defaults");
                if (tmpObj != null) {
                    item.setDefaultStatusFilter(tmpObj.optInt("status", 0));
                }
                tmpObj = data.optJSONObject("stats");
                if (tmpObj != null) {
                    item.setTotalVignettes(tmpObj.optInt("total_vignettes", 0));
                    // Total hours stays a string exactly as sent, while the two counts beside it
                    // fall back to 0 when absent.
                    item.setTotalHours(tmpObj.optString("total_hours_vignettes"));
                    item.setSuccessRate(tmpObj.optInt("success_rate_vignette", 0));
                }
            }
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
        return item;
    }

    public int getDefaultStatusFilter() {
        return defaultStatusFilter;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public int getSuccessRate() {
        return successRate;
    }

    public String getSurname() {
        return surname;
    }

    public String getTotalHours() {
        return totalHours;
    }

    public int getTotalVignettes() {
        return totalVignettes;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public void setDefaultStatusFilter(int defaultStatusFilter) {
        this.defaultStatusFilter = defaultStatusFilter;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setSuccessRate(int successRate) {
        this.successRate = successRate;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setTotalHours(String totalHours) {
        this.totalHours = totalHours;
    }

    public void setTotalVignettes(int totalVignettes) {
        this.totalVignettes = totalVignettes;
    }
}
