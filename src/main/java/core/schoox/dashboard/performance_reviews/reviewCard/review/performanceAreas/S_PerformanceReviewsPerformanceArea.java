package core.schoox.dashboard.performance_reviews.reviewCard.review.performanceAreas;

import core.schoox.utils.Utils;

import org.json.JSONObject;

/**
 * One performance area of a review with its rating and review text. A rating of -1 means no
 * rating has been given, and the activity relies on that value before enabling save.
 */
public class S_PerformanceReviewsPerformanceArea {

    private int id;
    private String name;
    private int rating;
    private String review;
    private boolean canRate;

    public S_PerformanceReviewsPerformanceArea() {
    }

    /**
     * Missing text fields become "", a missing id 0, a missing rating -1 and a missing canRate
     * false. Returns null, after logging, on any other error.
     */
    public static S_PerformanceReviewsPerformanceArea fromJSON(JSONObject object) {
        S_PerformanceReviewsPerformanceArea area = new S_PerformanceReviewsPerformanceArea();
        try {
            area.setId(object.optInt("id"));
            area.setName(object.optString("name", ""));
            area.setRating(object.optInt("rating", -1));
            area.setReview(object.optString("review", ""));
            area.setCanRate(object.optBoolean("canRate", false));
            return area;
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

    public int getRating() {
        return rating;
    }

    public String getReview() {
        return review;
    }

    public boolean isCanRate() {
        return canRate;
    }

    public void setCanRate(boolean canRate) {
        this.canRate = canRate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setReview(String review) {
        this.review = review;
    }
}
