/*
 * Parses a member's on-the-job training summary: name, photo and admin flag, the default status
 * filter, and counts for trainings and tasks plus a completion rate. fromJSON reads each part from
 * its own optional sub-object under "data", so a missing part leaves its fields at defaults
 * instead of failing. It returns null only for a null input or an unexpected exception, which is
 * logged.
 */
package core.schoox.dashboard.employees.member.job_training;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_PersonOJTDetails extends S_NetworkResponse implements Serializable {

    private String photo;
    private String name;
    private String surname;
    private boolean isAdmin;
    private int defaultStatusFilter;

    private int totalOJT;
    private int totalTasks;
    private int completionRate;

    public static S_PersonOJTDetails fromJSON(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        S_PersonOJTDetails details = new S_PersonOJTDetails();
        // The loading state inherited from S_NetworkResponse is cleared before parsing, so even a
        // response without "data" comes back marked as not loading.
        details.setLoading(false);
        try {
            JSONObject jData = jo.optJSONObject("data");
            // Without "data" the result is still a non-null object, with null strings and zero
            // counts.
            if (jData != null) {
                // optString returns an empty string, not null, when the key is missing.
                details.setPhoto(jData.optString("photo"));
                details.setName(jData.optString("name"));
                details.setSurname(jData.optString("surname"));
                JSONObject jExtras = jData.optJSONObject("extras");
                if (jExtras != null) {
                    // Admin stays false when "extras" is absent or lacks the key.
                    details.setAdmin(jExtras.optBoolean("isAdmin", false));
                }

                JSONObject jDefaults = jData.optJSONObject("defaults");
                if (jDefaults != null) {
                    // 0 is the fallback when "defaults" or its "status" key is missing.
                    details.setDefaultStatusFilter(jDefaults.optInt("status", 0));
                }

                JSONObject jStats = jData.optJSONObject("stats");
                if (jStats != null) {
                    details.setTotalOJT(jStats.optInt("total_ojt", 0));
                    details.setTotalTasks(jStats.optInt("total_ojt_tasks", 0));
                    // Each count and the rate default to 0, so a missing "stats" block reads the
                    // same as a member with no trainings.
                    details.setCompletionRate(jStats.optInt("completion_rate_ojt", 0));
                }
            }
            return details;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    public int getCompletionRate() {
        return completionRate;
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

    public String getSurname() {
        return surname;
    }

    public int getTotalOJT() {
        return totalOJT;
    }

    public int getTotalTasks() {
        return totalTasks;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public void setCompletionRate(int completionRate) {
        this.completionRate = completionRate;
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

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setTotalOJT(int totalOJT) {
        this.totalOJT = totalOJT;
    }

    public void setTotalTasks(int totalTasks) {
        this.totalTasks = totalTasks;
    }
}
