/*
 * Parses the goals response: it reads the "data" object, builds the rating settings from
 * "data.settings" and one goal for each entry of "data.goals.list". Any exception, such as a
 * missing key or malformed JSON, is logged and the whole response becomes null, so callers get
 * either a complete response or nothing.
 */
package core.schoox.dashboard.performance_reviews.reviewCard.review.goals;

import core.schoox.dashboard.performance_reviews.reviewCard.review.S_PerformanceReviewsRatingSettings;
import core.schoox.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Response_PerformanceReviewsGoals {

    private S_PerformanceReviewsRatingSettings performanceReviewsRatingSettings;
    private ArrayList<S_PerformanceReviewsGoal> performanceReviewsGoals;

    public static Response_PerformanceReviewsGoals fromJSON(String rawResponse){
        Response_PerformanceReviewsGoals response = new Response_PerformanceReviewsGoals();
        try {
            JSONObject data = new JSONObject(rawResponse).getJSONObject("data");
            response.setPerformanceReviewsRatingSettings(S_PerformanceReviewsRatingSettings.fromJSON(data.getJSONObject("settings")));
            ArrayList<S_PerformanceReviewsGoal> goals = new ArrayList<>();
            // A goal whose own parse fails is added as a null entry and does not stop the loop.
            JSONArray list = data.getJSONObject("goals").getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                goals.add(S_PerformanceReviewsGoal.fromJSON(list.getJSONObject(i)));
            }
            response.setPerformanceReviewsGoals(goals);
            return response;
        } catch (Exception e) {
            Utils.log(e);
            // Returning null drops the settings as well, even if they parsed before the error.
            return null;
        }
    }

    public ArrayList<S_PerformanceReviewsGoal> getPerformanceReviewsGoals() {
        return performanceReviewsGoals;
    }

    public S_PerformanceReviewsRatingSettings getPerformanceReviewsRatingSettings() {
        return performanceReviewsRatingSettings;
    }

    public void setPerformanceReviewsGoals(ArrayList<S_PerformanceReviewsGoal> performanceReviewsGoals) {
        this.performanceReviewsGoals = performanceReviewsGoals;
    }

    public void setPerformanceReviewsRatingSettings(S_PerformanceReviewsRatingSettings performanceReviewsRatingSettings) {
        this.performanceReviewsRatingSettings = performanceReviewsRatingSettings;
    }
}
