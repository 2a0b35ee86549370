/*
 * Parses the load response for the general comment: the comment text and whether it may be edited,
 * both read from the "data" object.
 */
package core.schoox.dashboard.performance_reviews.reviewCard.review.general_comment;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class Response_PerformanceGlobalReviewArea implements Serializable {
    private String globalReview;
    private boolean readOnly;

    public Response_PerformanceGlobalReviewArea() {
    }

    /**
     * Logs and returns null if the string is not JSON or lacks a "data" object or a
     * "data.settings" object.
     */
    public static Response_PerformanceGlobalReviewArea fromJSON(String response) {
        Response_PerformanceGlobalReviewArea target = new Response_PerformanceGlobalReviewArea();
        try {
            JSONObject main = new JSONObject(response);
            JSONObject data = main.getJSONObject("data");
            // A missing "globalReview" becomes the empty string.
            target.setGlobalReview(data.optString("globalReview", ""));
            JSONObject settings = data.getJSONObject("settings");
            if (settings != null) {
                // A missing "readOnly" defaults to true, so the screen locks the comment unless
                // the response allows editing.
                target.setReadOnly(settings.optBoolean("readOnly", true));
            }
            return target;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    public String getGlobalReview() {
        return globalReview;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setGlobalReview(String globalReview) {
        this.globalReview = globalReview;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
