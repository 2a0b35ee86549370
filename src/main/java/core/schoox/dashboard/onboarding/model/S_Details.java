/*
 * Bundles the onboarding details payload: stats, a last-updated value, and two lists that
 * S_OnBoardingProfileDashboard and S_ObsDropdown parse from their JSON arrays. fromJSON sets each
 * part only when its key is present, so absent lists stay empty and absent stats stay null.
 */
package core.schoox.dashboard.onboarding.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class S_Details implements Serializable {

    private S_DetailsStats stats;
    private long lastUpdated;
    private List<S_OnBoardingProfileDashboard> obsList = new ArrayList<>();
    private List<S_ObsDropdown> obsDropdownList = new ArrayList<>();

    /**
     * It converts a JSON string into a S_Details object.
     *
     * @param json JSON string
     * @return a S_Details object.
     */
    public static S_Details fromJSON(String json) {
        if (json == null)
            return null;

        S_Details values = new S_Details();
        try {
            JSONObject job = new JSONObject(json);

            // If a key is present but its value has the wrong JSON type, optJSONObject or
            // optJSONArray returns null, toString throws, and the whole object comes back null
            // rather than partly filled.
            if (job.has("stats"))
                values.setStats(S_DetailsStats.fromJSON(job.optJSONObject("stats").toString()));

            if (job.has("obs"))
                values.setObsList(S_OnBoardingProfileDashboard.listFromJSON(job.optJSONArray("obs").toString()));

            // optLong yields 0 when lastUpdated is missing.
            values.setLastUpdated(job.optLong("lastUpdated"));

            if (job.has("obsDropdown"))
                values.setObsDropdownList(S_ObsDropdown.listFromJSON(job.optJSONArray("obsDropdown").toString()));

            return values;
        } catch (Exception e) {
            // Any exception raised while parsing returns null.
            return null;
        }
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public List<S_ObsDropdown> getObsDropdownList() {
        return obsDropdownList;
    }

    public List<S_OnBoardingProfileDashboard> getObsList() {
        return obsList;
    }

    public S_DetailsStats getStats() {
        return stats;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setObsDropdownList(List<S_ObsDropdown> obsDropdownList) {
        this.obsDropdownList = obsDropdownList;
    }

    public void setObsList(List<S_OnBoardingProfileDashboard> obsList) {
        this.obsList = obsList;
    }

    public void setStats(S_DetailsStats stats) {
        this.stats = stats;
    }
}
