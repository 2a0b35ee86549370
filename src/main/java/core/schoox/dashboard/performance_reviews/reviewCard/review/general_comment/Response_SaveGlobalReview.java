/*
 * Parses the save response into its integer status, which the comment screen treats as success
 * only when it is 1.
 */
package core.schoox.dashboard.performance_reviews.reviewCard.review.general_comment;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class Response_SaveGlobalReview implements Serializable {
    private int status;

    public Response_SaveGlobalReview() {
    }

    public static Response_SaveGlobalReview fromJSON(String response) {
        Response_SaveGlobalReview target = new Response_SaveGlobalReview();
        try {
            JSONObject main = new JSONObject(response);
            // A missing or non-numeric "status" gives 0, while input that is not a JSON object
            // makes fromJSON log and return null.
            target.setStatus(main.optInt("status", 0));
            return target;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
