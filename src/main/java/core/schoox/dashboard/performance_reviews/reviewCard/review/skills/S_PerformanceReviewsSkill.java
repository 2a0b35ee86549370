package core.schoox.dashboard.performance_reviews.reviewCard.review.skills;

import core.schoox.utils.Utils;

import org.json.JSONObject;

/**
 * One skill to be rated in a review. A value of -1 means the skill has not been rated yet, and
 * the activity relies on that value before enabling save.
 */
public class S_PerformanceReviewsSkill {

    private String id;
    private String name;
    private int value;

    public S_PerformanceReviewsSkill() {
    }

    /**
     * A missing id or name becomes "" and a missing value becomes -1. Returns null, after logging,
     * on any other error.
     */
    public static S_PerformanceReviewsSkill fromJSON(JSONObject object) {
        S_PerformanceReviewsSkill skill = new S_PerformanceReviewsSkill();
        try {
            skill.setId(object.optString("id", ""));
            skill.setName(object.optString("name", ""));
            skill.setValue(object.optInt("value", -1));
            return skill;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
