package core.schoox.dashboard.performance_reviews.reviewCard.review;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One selectable value of a custom rating scale: its id and the name shown for it. It is
 * Serializable because it travels as the extra data of a bottom sheet option.
 */
public class S_PerformanceReviewsRatingValue implements Serializable {

    private int id;
    private String name;

    public S_PerformanceReviewsRatingValue() {
    }

    /**
     * A missing id gives 0 and a missing name gives "". Returns null, after logging, on any other
     * error.
     */
    public static S_PerformanceReviewsRatingValue fromJSON(JSONObject object) {
        S_PerformanceReviewsRatingValue value = new S_PerformanceReviewsRatingValue();
        try {
            value.setId(object.optInt("id"));
            value.setName(object.optString("name", ""));
            return value;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
