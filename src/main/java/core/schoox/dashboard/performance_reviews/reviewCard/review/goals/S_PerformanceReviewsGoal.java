/*
 * Holds one review goal as read from the server, along with the rating and review text the goals
 * activity edits before saving. fromJSON fills each field with an optX default when the key is
 * missing: "" for text, 0 for numbers, false for is_numeric and -1 for rating. Only the nested
 * "user" object is required. If it is missing, getJSONObject throws and the method logs the error
 * and returns null instead of a partly filled goal.
 */
package core.schoox.dashboard.performance_reviews.reviewCard.review.goals;

import core.schoox.utils.Utils;

import org.json.JSONObject;

public class S_PerformanceReviewsGoal {
    private int id;
    private String title;
    private String photo;
    private String description;
    private long progress;
    /**
     * -1 means not rated; the activity disables saving for -1, and also for 0 when the rating
     * scale is custom.
     */
    private int rating;
    /**
     * Never null after fromJSON, which defaults it to "", and updateSaveButton calls isEmpty on
     * it.
     */
    private String review;
    private String type;
    private String created;
    private long userId;
    private String userName;
    private boolean isNumeric;
    private String startingValue;
    private String currentValue;
    private String targetValue;
    private String targetDate;

    public String getCreated() {
        return created;
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getPhoto() {
        return photo;
    }

    public long getProgress() {
        return progress;
    }

    public int getRating() {
        return rating;
    }

    public String getReview() {
        return review;
    }

    public String getStartingValue() {
        return startingValue;
    }

    public String getTargetValue() {
        return targetValue;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isNumeric() {
        return isNumeric;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNumeric(boolean numeric) {
        isNumeric = numeric;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public void setStartingValue(String startingValue) {
        this.startingValue = startingValue;
    }

    public void setTargetValue(String targetValue) {
        this.targetValue = targetValue;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public static S_PerformanceReviewsGoal fromJSON(JSONObject object){
        S_PerformanceReviewsGoal goal = new S_PerformanceReviewsGoal();

        try {
            // A missing id becomes 0. The activity matches goals by id, so two goals both lacking
            // an id would both match 0.
            goal.setId(object.optInt("id"));
            goal.setTitle(object.optString("title", ""));
            goal.setPhoto(object.optString("photo", ""));
            goal.setDescription(object.optString("description", ""));
            goal.setProgress(object.optLong("progress"));
            goal.setNumeric(object.optBoolean("is_numeric", false));
            goal.setReview(object.optString("review", ""));
            // The -1 default keeps an unrated goal apart from a goal rated 0.
            goal.setRating(object.optInt("rating", -1));
            goal.setType(object.optString("type", ""));
            goal.setCreated(object.optString("created_at", ""));
            goal.setCurrentValue(object.optString("current_value", ""));
            goal.setTargetValue(object.optString("target_value", ""));
            goal.setStartingValue(object.optString("starting_value", ""));
            // This is the only required key; every other lookup above falls back to a default.
            JSONObject user = object.getJSONObject("user");
            goal.setUserId(user.optLong("id"));
            goal.setUserName(user.optString("name", ""));

            return goal;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }


}
