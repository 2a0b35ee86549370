/*
 * Holds an assessment's rating scale: a maximum star count and a list of custom levels, both read
 * from one JSON object by fromJSON.
 */
package core.schoox.skillsManualAssessment;

import core.schoox.skillsManualAssessment.metricsAssessments.S_CustomLevelRating;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_Rating implements Serializable {
    private int maxStars;
    private ArrayList<S_CustomLevelRating> customLevelValues;

    public S_Rating() {

    }

    /**
     * Requires an int "stars" and a "levels" array of objects. Any exception, whether from a
     * missing key, a wrong type, a null json or a failing level parse, is logged and makes the
     * whole result null, so a partly filled rating is never returned.
     */
    public static S_Rating fromJSON(JSONObject json) {
        S_Rating rating = new S_Rating();
        try {
            rating.setMaxStars(json.getInt("stars"));
            ArrayList<S_CustomLevelRating> list = new ArrayList<>();
            JSONArray levels = json.getJSONArray("levels");
            for (int i = 0; i < levels.length(); i++) {
                list.add(S_CustomLevelRating.fromJSON(levels.getJSONObject(i)));
            }
            rating.setCustomLevelValues(list);
            return rating;
        } catch (Exception e) {
            Utils.log(e);
        }
        return null;
    }

    public ArrayList<S_CustomLevelRating> getCustomLevelValues() {
        return customLevelValues;
    }

    public int getMaxStars() {
        return maxStars;
    }

    public void setCustomLevelValues(ArrayList<S_CustomLevelRating> customLevelValues) {
        this.customLevelValues = customLevelValues;
    }

    public void setMaxStars(int maxStars) {
        this.maxStars = maxStars;
    }

}
