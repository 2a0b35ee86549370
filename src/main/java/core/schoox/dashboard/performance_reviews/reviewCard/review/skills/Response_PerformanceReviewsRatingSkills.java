/*
 * Turns a JSON response string into rating settings, review text and a list of skills. It reads a
 * "data" object that holds "settings", "review" and a "skills" object with a "list" array, and
 * parses each array entry with the skill's own fromJSON. Any missing key or malformed JSON is
 * logged and makes the whole parse return null, never a partial object.
 */
package core.schoox.dashboard.performance_reviews.reviewCard.review.skills;

import core.schoox.dashboard.performance_reviews.reviewCard.review.S_PerformanceReviewsRatingSettings;
import core.schoox.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Response_PerformanceReviewsRatingSkills {

    private S_PerformanceReviewsRatingSettings performanceReviewsRatingSettings;
    private ArrayList<S_PerformanceReviewsSkill> performanceReviewSkills;
    private String review;

    /**
     * Callers must check for null, because any failure below is logged and then null is returned.
     */
    public static Response_PerformanceReviewsRatingSkills fromJSON(String string) {
        Response_PerformanceReviewsRatingSkills response = new Response_PerformanceReviewsRatingSkills();
        try {
            JSONObject jsonObject = new JSONObject(string);
            // getJSONObject throws when "data" is absent, which ends the parse through the catch
            // below.
            JSONObject data = jsonObject.getJSONObject("data");

            response.setPerformanceReviewsRatingSettings(S_PerformanceReviewsRatingSettings.fromJSON(data.getJSONObject("settings")));
            response.setReview(data.getString("review"));

            ArrayList<S_PerformanceReviewsSkill> skillsList = new ArrayList<>();

            // Skills sit one level deeper, under skills.list, not directly in data.
            JSONObject skillsObject = data.getJSONObject("skills");

            JSONArray skillsArray = skillsObject.getJSONArray("list");
            // Keeps the array order, so the adapter shows skills in the order the server sent
            // them.
            for (int x = 0; x < skillsArray.length(); x++) {
                S_PerformanceReviewsSkill skill = S_PerformanceReviewsSkill.fromJSON(skillsArray.getJSONObject(x));
                skillsList.add(skill);
            }

            // Set only after every entry parses, so one bad skill discards the whole response.
            response.setPerformanceReviewSkills(skillsList);

        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
        return response;
    }

    public ArrayList<S_PerformanceReviewsSkill> getPerformanceReviewSkills() {
        return performanceReviewSkills;
    }

    public S_PerformanceReviewsRatingSettings getPerformanceReviewsRatingSettings() {
        return performanceReviewsRatingSettings;
    }

    public String getReview() {
        return review;
    }

    public void setPerformanceReviewSkills(ArrayList<S_PerformanceReviewsSkill> performanceReviewSkills) {
        this.performanceReviewSkills = performanceReviewSkills;
    }

    public void setPerformanceReviewsRatingSettings(S_PerformanceReviewsRatingSettings performanceReviewsRatingSettings) {
        this.performanceReviewsRatingSettings = performanceReviewsRatingSettings;
    }

    public void setReview(String review) {
        this.review = review;
    }
}
