/*
 * Parses the onboarding overview response, whose fields sit under a "data" object: aggregates, a
 * list of onboarding items, details, and performance and skill-permission flags. A body without
 * "data" still gives a non-null object with empty or default fields. Malformed JSON or a nested
 * value of the wrong type makes fromJSON return null.
 */
package core.schoox.dashboard.onboarding.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class S_OnboardingInfo implements Serializable {

    private S_Aggregates          aggregates;
    private S_Details             details;
    private boolean               hasSkillPermission;
    /**
     * Starts empty, so the item list is non-null when "onBoardings" is missing.
     */
    private List<S_OnBoardingItem> onBoardingItemList = new ArrayList<>();
    private boolean               showPerformance;

    public static S_OnboardingInfo fromJSON(String body) {
        if (body == null) return null;
        S_OnboardingInfo object = new S_OnboardingInfo();
        try {
            JSONObject data = new JSONObject(body);
            if (data.has("data")) {
                // A "data" key whose value is not an object makes data1 null; the next call then
                // throws and the catch returns null.
                JSONObject data1 = data.optJSONObject("data");
                // Aggregates are checked for a non-null object rather than just key presence, so a
                // null or non-object value is skipped instead of failing the parse.
                if (data1.optJSONObject("aggregates") != null)
                    object.setAggregates(S_Aggregates.fromJSON(data1.optJSONObject("aggregates").toString()));
                if (data1.has("onBoardings")) object.setOnBoardingItemList(S_OnBoardingItem
                        .listFromJSON(data1.optJSONArray("onBoardings").toString()));
                if (data1.has("details")) object.setDetails(S_Details.fromJSON(data1.optJSONObject
                        ("details").toString()));
                // Both flags default to false when absent.
                object.setShowPerformance(data1.optBoolean("showPerformance"));
                object.setHasSkillPermission(data1.optBoolean("hasSkillPermission"));
            }
        } catch (Exception e) {
            return null;
        }
        return object;
    }

    public S_Aggregates getAggregates() {
        return aggregates;
    }

    public S_Details getDetails() {
        return details;
    }

    public List<S_OnBoardingItem> getOnBoardingItemList() {
        return onBoardingItemList;
    }

    public boolean isHasSkillPermission() {
        return hasSkillPermission;
    }

    public boolean isShowPerformance() {
        return showPerformance;
    }

    public void setAggregates(S_Aggregates aggregates) {
        this.aggregates = aggregates;
    }

    public void setDetails(S_Details details) {
        this.details = details;
    }

    public void setHasSkillPermission(boolean hasSkillPermission) {
        this.hasSkillPermission = hasSkillPermission;
    }

    public void setOnBoardingItemList(List<S_OnBoardingItem> onBoardingItemList) {
        this.onBoardingItemList = onBoardingItemList;
    }

    public void setShowPerformance(boolean showPerformance) {
        this.showPerformance = showPerformance;
    }
}
