/*
 * Parses a JSON response into one holder with the rating settings and an ordered list of
 * performance areas. The response's "data" object must contain a "settings" object and an "areas"
 * object with a "list" array. fromJSON builds a new instance, sets the settings first, then adds
 * one area per array entry in order. If anything fails, it logs the error and returns null, so
 * callers must check for null before using the getters.
 */
package core.schoox.dashboard.performance_reviews.reviewCard.review.performanceAreas;

import core.schoox.dashboard.performance_reviews.reviewCard.review.S_PerformanceReviewsRatingSettings;
import core.schoox.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Response_PerformanceReviewsRatingPerformanceAreas {
    private ArrayList<S_PerformanceReviewsPerformanceArea> performanceReviewsPerformanceAreas;


    private S_PerformanceReviewsRatingSettings performanceReviewsRatingSettings;

    public Response_PerformanceReviewsRatingPerformanceAreas() {
    }

    //Parsing

    public static Response_PerformanceReviewsRatingPerformanceAreas fromJSON(String response) {

        // Filled step by step, and returned only after both settings and areas are set; a failure
        // part way through discards it.
        Response_PerformanceReviewsRatingPerformanceAreas response_performanceAreas = new Response_PerformanceReviewsRatingPerformanceAreas();
        try {
            JSONObject object = new JSONObject(response);
            JSONObject data = object.getJSONObject("data");

            JSONObject settings = data.getJSONObject("settings");

            response_performanceAreas.setPerformanceReviewsRatingSettings(S_PerformanceReviewsRatingSettings.fromJSON(settings));

            // A new list is always set on success, so the getter is non-null after a successful
            // parse even when the JSON array is empty.
            ArrayList<S_PerformanceReviewsPerformanceArea> list = new ArrayList<S_PerformanceReviewsPerformanceArea>();

            JSONObject areas = data.getJSONObject("areas");

            JSONArray areasList = areas.getJSONArray("list");

            // Areas keep the JSON array's order; for example, a list of three objects gives areas
            // at indexes 0, 1 and 2 in the same order.
            for (int i = 0; i < areasList.length(); i++) {
                list.add(S_PerformanceReviewsPerformanceArea.fromJSON(areasList.getJSONObject(i)));
            }
            response_performanceAreas.setPerformanceReviewsPerformanceAreas(list);
            return response_performanceAreas;

        } catch (Exception e) {
            // A missing "data", "settings", "areas" or "list" key, or a wrong value type, makes
            // the org.json getters throw JSONException; it is caught here along with any exception
            // from the nested parsers.
            Utils.log(e);
        }
        return null;
    }

    public ArrayList<S_PerformanceReviewsPerformanceArea> getPerformanceReviewsPerformanceAreas() {
        return performanceReviewsPerformanceAreas;
    }

    public S_PerformanceReviewsRatingSettings getPerformanceReviewsRatingSettings() {
        return performanceReviewsRatingSettings;
    }

    public void setPerformanceReviewsPerformanceAreas(ArrayList<S_PerformanceReviewsPerformanceArea> performanceReviewsPerformanceAreas) {
        this.performanceReviewsPerformanceAreas = performanceReviewsPerformanceAreas;
    }

    public void setPerformanceReviewsRatingSettings(S_PerformanceReviewsRatingSettings performanceReviewsRatingSettings) {
        this.performanceReviewsRatingSettings = performanceReviewsRatingSettings;
    }
}
