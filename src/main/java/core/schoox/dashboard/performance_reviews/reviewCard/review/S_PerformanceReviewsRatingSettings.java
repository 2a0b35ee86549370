/*
 * Pairs a read-only flag with the rating scale it applies to, both read from a JSON object by
 * fromJSON.
 */
package core.schoox.dashboard.performance_reviews.reviewCard.review;

import core.schoox.utils.Utils;

import org.json.JSONObject;

public class S_PerformanceReviewsRatingSettings {

    private boolean readOnly;
    private S_PerformanceReviewsRating performanceReviewsRating;

    public S_PerformanceReviewsRatingSettings() {
    }

    /**
     * A null resp, a missing or non-boolean "readOnly", or a missing "rating" object makes this
     * log and return null.
     */
    public static S_PerformanceReviewsRatingSettings fromJSON(JSONObject resp) {
        S_PerformanceReviewsRatingSettings targetPerfromanceReviewsRatingSettings = new S_PerformanceReviewsRatingSettings();
        try {
            targetPerfromanceReviewsRatingSettings.setReadOnly(resp.getBoolean("readOnly"));
            // S_PerformanceReviewsRating.fromJSON catches its own errors and returns null, so a
            // malformed rating body still yields a settings object, but one whose rating is null.
            targetPerfromanceReviewsRatingSettings.setPerformanceReviewsRating(S_PerformanceReviewsRating.fromJSON(resp.getJSONObject("rating")));
            return targetPerfromanceReviewsRatingSettings;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    public S_PerformanceReviewsRating getPerformanceReviewsRating() {
        return performanceReviewsRating;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setPerformanceReviewsRating(S_PerformanceReviewsRating performanceReviewsRating) {
        this.performanceReviewsRating = performanceReviewsRating;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
