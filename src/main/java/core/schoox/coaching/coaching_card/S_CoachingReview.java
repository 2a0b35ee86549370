/*
 * Parses a review on a coaching card and builds review lists from a JSON array text. A review
 * holds its id, the actor's id, a rate, creation time and comment strings, and the URLs to update
 * or delete it. listFromJSON parses the array and passes each element to fromJSON. A single review
 * that fails to parse becomes null, while a failed list becomes empty.
 */
package core.schoox.coaching.coaching_card;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_CoachingReview extends S_NetworkResponse implements Serializable {

    private long id, actorId;
    private int rate;
    /**
     * updateURL and deleteURL stay null when the matching action is absent; no permission flags
     * are derived from them here.
     */
    private String creationTime, comment, updateURL, deleteURL;

    public static S_CoachingReview fromJSON(JSONObject coachingReviewJSON) {

        if (coachingReviewJSON == null) {
            return null;
        }

        S_CoachingReview coachingReview = new S_CoachingReview();
        coachingReview.setLoading(false);
        try {

            // Missing id and actorId become 0; missing creationTime and comment become empty
            // strings.
            coachingReview.setId(coachingReviewJSON.optLong("id", 0));
            coachingReview.setActorId(coachingReviewJSON.optLong("actorId", 0));
            // rate falls back to 1, not 0, when absent or not numeric.
            coachingReview.setRate(coachingReviewJSON.optInt("rate", 1));
            coachingReview.setCreationTime(coachingReviewJSON.optString("creationTime", ""));
            coachingReview.setComment(coachingReviewJSON.optString("comment", ""));
            // actions
            JSONObject actionsJSON = coachingReviewJSON.optJSONObject("_actions");
            if (actionsJSON != null) {

                JSONObject upsertJSONObject = actionsJSON.optJSONObject("upsert");
                if (upsertJSONObject != null) {
                    // The update URL comes from the upsert action. An upsert or delete action
                    // without url throws and nulls the review.
                    coachingReview.setUpdateURL(upsertJSONObject.getString("url"));
                }

                JSONObject deleteJSONObject = actionsJSON.optJSONObject("delete");
                if (deleteJSONObject != null) {
                    coachingReview.setDeleteURL(deleteJSONObject.getString("url"));
                }

            }

            return coachingReview;

        } catch (Exception ex) {
            Utils.log(ex);
        }

        return null;
    }

    public static ArrayList<S_CoachingReview> listFromJSON(String json) {
        // Input that sanitizeString rejects, null included, yields an empty list.
        if (Utils.sanitizeString(json) == null) {
            return new ArrayList<>();
        }

        ArrayList<S_CoachingReview> coachingReviewArrayList = new ArrayList<>();
        try {
            JSONArray coachingReviewsJSONArray = new JSONArray(json);
            for (int i = 0; i < coachingReviewsJSONArray.length(); i++) {
                coachingReviewArrayList.add(S_CoachingReview.fromJSON(coachingReviewsJSONArray.getJSONObject(i)));
            }
        } catch (Exception ex) {
            Utils.log(ex);
            // A failure partway through discards the reviews already parsed. A review that failed
            // inside fromJSON is added as a null entry instead.
            return new ArrayList<>();
        }

        return coachingReviewArrayList;

    }

    public long getActorId() {
        return actorId;
    }

    public String getComment() {
        return comment;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public String getDeleteURL() {
        return deleteURL;
    }

    public long getId() {
        return id;
    }

    public int getRate() {
        return rate;
    }

    public String getUpdateURL() {
        return updateURL;
    }

    public void setActorId(long actorId) {
        this.actorId = actorId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public void setDeleteURL(String deleteURL) {
        this.deleteURL = deleteURL;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setUpdateURL(String updateURL) {
        this.updateURL = updateURL;
    }
    
}
