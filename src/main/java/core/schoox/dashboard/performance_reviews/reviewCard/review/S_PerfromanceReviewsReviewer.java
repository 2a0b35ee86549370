package core.schoox.dashboard.performance_reviews.reviewCard.review;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A participant of a review (manager, co-planner or the employee) with the score given in one
 * section. The id is kept as text; callers parse it as a number when they compare it.
 */
public class S_PerfromanceReviewsReviewer implements Serializable {

    private String id;
    private String name;
    private String photo;
    private String userType;
    private String reviewScore;

    public S_PerfromanceReviewsReviewer() {
    }

    /**
     * userType is one of the PerformanceReviewParticipantType labels. Missing text fields become
     * ""; the score is set later, per section. Returns null, after logging, on any error.
     */
    public static S_PerfromanceReviewsReviewer fromJSON(JSONObject object, String userType) {
        S_PerfromanceReviewsReviewer reviewer = new S_PerfromanceReviewsReviewer();
        try {
            reviewer.setId(object.optString("id", ""));
            reviewer.setName(object.optString("name", ""));
            reviewer.setPhoto(object.optString("photo", ""));
            reviewer.setUserType(userType);
            return reviewer;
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

    public String getPhoto() {
        return photo;
    }

    public String getReviewScore() {
        return reviewScore;
    }

    public String getUserType() {
        return userType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setReviewScore(String reviewScore) {
        this.reviewScore = reviewScore;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
