/*
 * Collects a rating summary from JSON: the average rating, the counts of ratings and reviews, the
 * current user's own rating and the list of reviews. fromJSON builds each review through
 * S_Review.fromJSON. When the outer JSON is malformed, it prints the stack trace and returns null.
 */
package core.schoox.course_card;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_RatingData implements Serializable {

    private int myRating;

    private double ratingAVG;

    private int reviewCount;

    private int ratingCount;

    private boolean hasReviewed;

    private ArrayList<S_Review> allReviews = new ArrayList<>();

    public static S_RatingData fromJSON(String json){
        try {
            S_RatingData ratingData = new S_RatingData();
            JSONObject jsonObject = new JSONObject(json);

            S_Review review;
            JSONArray allReviews = jsonObject.optJSONArray("allReviews");
            if (allReviews != null){
                for (int i = 0; i < allReviews.length(); i++) {
                    // Each array entry is read as a string and parsed again by S_Review.fromJSON.
                    // That method returns null when its own parse fails, so the list can hold null
                    // entries; it keeps the array's order.
                    review = S_Review.fromJSON(allReviews.getString(i));
                    ratingData.getAllReviews().add(review);
                }
            }

            JSONObject myRating = jsonObject.optJSONObject("myRating");
            if (myRating != null) {
                // hasReviewed defaults to true when myRating is present without the flag. With no
                // myRating object at all, hasReviewed and myRating keep their field defaults,
                // false and 0.
                ratingData.setHasReviewed(myRating.optBoolean("hasReviewed", true));
                ratingData.setMyRating(myRating.optInt("rating"));
            }

            // optDouble yields NaN when ratingAVG is absent, while the two counts default to 0.
            ratingData.setRatingAVG(jsonObject.optDouble("ratingAVG"));
            ratingData.setReviewCount(jsonObject.optInt("reviewCount"));
            ratingData.setRatingCount(jsonObject.optInt("ratingCount"));
            return ratingData;
        } catch (JSONException e){
            e.printStackTrace();
        }
        return null;
    }

    public ArrayList<S_Review> getAllReviews() {
        return allReviews;
    }

    public int getMyRating() {
        return myRating;
    }

    public double getRatingAVG() {
        return ratingAVG;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public boolean isHasReviewed() {
        return hasReviewed;
    }

    public void setAllReviews(ArrayList<S_Review> allReviews) {
        this.allReviews = allReviews;
    }

    public void setHasReviewed(boolean hasReviewed) {
        this.hasReviewed = hasReviewed;
    }

    public void setMyRating(int myRating) {
        this.myRating = myRating;
    }

    public void setRatingAVG(double ratingAVG) {
        this.ratingAVG = ratingAVG;
    }

    public void setRatingCount(int ratingCount) {
        this.ratingCount = ratingCount;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }
}
