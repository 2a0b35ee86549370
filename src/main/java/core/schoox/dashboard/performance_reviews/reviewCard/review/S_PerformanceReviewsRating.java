/*
 * Holds the rating scale of a performance review, built from a JSON object by fromJSON. The text
 * field "type" becomes three boolean flags, an optional star count is copied, and each entry of
 * the "list" array becomes one S_PerformanceReviewsRatingValue, stored in array order. Getters and
 * setters expose the result, and nothing here checks that the flags agree with the values.
 */
package core.schoox.dashboard.performance_reviews.reviewCard.review;

import core.schoox.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_PerformanceReviewsRating {

    private boolean isPercent;
    private boolean isCustom;
    private boolean isStars;
    private int maxStars;
    private ArrayList<S_PerformanceReviewsRatingValue> perfromanceReviewsRatingValues;

    public S_PerformanceReviewsRating() {
    }

    /**
     * Logs and returns null if resp is null or lacks a string "type" or an array "list"; the
     * partly filled object is dropped in that case.
     */
    public static S_PerformanceReviewsRating fromJSON(JSONObject resp) {
        S_PerformanceReviewsRating targetPerformanceReviewsRating = new S_PerformanceReviewsRating();
        try {
            String type = resp.getString("type");
            // maxStars is optional: without the key it stays 0, the int default.
            if(resp.has("maxStars")) {
                targetPerformanceReviewsRating.setMaxStars(resp.getInt("maxStars"));
            }
            // The comparisons ignore case and at most one of them can match, so "Stars" sets only
            // isStars, while an unknown type such as "scale" leaves all three flags false.
            targetPerformanceReviewsRating.setIsPercent(type.equalsIgnoreCase("percent"));
            targetPerformanceReviewsRating.setIstStars(type.equalsIgnoreCase("stars"));
            targetPerformanceReviewsRating.setIsCustom(type.equalsIgnoreCase("custom"));

            ArrayList<S_PerformanceReviewsRatingValue> ratingValueList = new ArrayList<>();
            JSONArray list = resp.getJSONArray("list");
            // An empty "list" array still gives an empty, non-null value list.
            for (int i = 0; i < list.length(); i++) {
                ratingValueList.add(S_PerformanceReviewsRatingValue.fromJSON(list.getJSONObject(i)));
            }
            targetPerformanceReviewsRating.setPerfromanceReviewsRatingValues(ratingValueList);
            return targetPerformanceReviewsRating;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    public int getMaxStars() {
        return maxStars;
    }

    public ArrayList<S_PerformanceReviewsRatingValue> getPerfromanceReviewsRatingValues() {
        return perfromanceReviewsRatingValues;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public boolean isPercent() {
        return isPercent;
    }

    public boolean isStars() {
        return isStars;
    }

    public void setIsCustom(boolean isCustom) {
        this.isCustom = isCustom;
    }

    public void setIsPercent(boolean isPercent) {
        this.isPercent = isPercent;
    }

    public void setIstStars(boolean istStars) {
        this.isStars = istStars;
    }

    public void setMaxStars(int maxStars) {
        this.maxStars = maxStars;
    }

    public void setPerfromanceReviewsRatingValues(ArrayList<S_PerformanceReviewsRatingValue> perfromanceReviewsRatingValues) {
        this.perfromanceReviewsRatingValues = perfromanceReviewsRatingValues;
    }
}
