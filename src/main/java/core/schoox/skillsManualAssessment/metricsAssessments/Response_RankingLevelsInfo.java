/*
 * Turns a ranking-levels response into a list of S_CustomLevelRating read from its "data" array.
 * There is no exception handling here. A missing array gives an empty list, and a non-object entry
 * becomes a null element because S_CustomLevelRating.fromJSON returns null for it.
 */
package core.schoox.skillsManualAssessment.metricsAssessments;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Response_RankingLevelsInfo {
 private   ArrayList<S_CustomLevelRating> customLevelRatings;



    public ArrayList<S_CustomLevelRating> getCustomLevelRatings() {
        return customLevelRatings;
    }

    public void setCustomLevelRatings(ArrayList<S_CustomLevelRating> customLevelRatings) {
        this.customLevelRatings = customLevelRatings;
    }



    public static Response_RankingLevelsInfo fromJSON(JSONObject data) {
        Response_RankingLevelsInfo result = new Response_RankingLevelsInfo();

            JSONArray levelsJSONArr =  data.optJSONArray("data");
            ArrayList<S_CustomLevelRating> ratingArrayList = new ArrayList<>();
            if (levelsJSONArr != null) {
                for (int i = 0; i < levelsJSONArr.length(); i++) {
                    ratingArrayList.add(S_CustomLevelRating.fromJSON(levelsJSONArr.optJSONObject(i)));
                }
            }
            result.setCustomLevelRatings(ratingArrayList);


        return result;
    }
}
