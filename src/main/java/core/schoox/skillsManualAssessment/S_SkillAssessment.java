/*
 * Holds one skill's assessment record: its id, texts, counters, flags and its list of individual
 * assessments. fromJSON reads these from a JSON object, but it takes the rating type and the
 * custom level list from its caller rather than from the JSON. The level list is kept by
 * reference, and the rating type is also passed to each S_Assessment it builds.
 */
package core.schoox.skillsManualAssessment;

import core.schoox.skillsManualAssessment.metricsAssessments.S_CustomLevelRating;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_SkillAssessment implements Serializable {

    private int skillId, maxAssessments, ratingType;
    private String name, score, description;
    String rate;
    private List<S_Assessment> assessments;
    private boolean newSelf, newAssessment;
    /**
     * The same list instance the caller passes in, shared with the other skill and job records
     * built from one rating.
     */
    private ArrayList<S_CustomLevelRating> customLevelValues;

    public S_SkillAssessment() {
        assessments = new ArrayList<>();
    }

    public static S_SkillAssessment fromJSON(JSONObject o, int ratingType, ArrayList<S_CustomLevelRating> customLevelValues) {
        S_SkillAssessment skillAssessment = new S_SkillAssessment();

        skillAssessment.skillId = o.optInt("skillId", 0);
        skillAssessment.name = o.optString("name", "");
        skillAssessment.description = o.optString("description", "");
        skillAssessment.score = o.optString("score", "");
        skillAssessment.rate = o.optString("rate", "");
        skillAssessment.ratingType = ratingType;
        skillAssessment.customLevelValues = customLevelValues;
        // maxAssessments is read as text: 3 gives "3" and then 3, and a missing key gives 0. The
        // text "null" is also mapped to 0. Any other non-integer text, an empty string included,
        // makes Integer.valueOf throw NumberFormatException.
        String maxAssess = o.optString("maxAssessments", "0");
        if (maxAssess.equals("null")) maxAssess = "0";
        skillAssessment.maxAssessments = Integer.valueOf(maxAssess);

        skillAssessment.newSelf = o.optBoolean("newSelf", false);
        skillAssessment.newAssessment = o.optBoolean("newAssessment", false);

        // Assessments come from the "assesments" key; when it is absent the list stays empty.
        JSONArray array = o.optJSONArray("assesments");

        if (array != null) {

            for (int index = 0; index < array.length(); index++) {
                skillAssessment.assessments.add(S_Assessment.fromJSON(array.optJSONObject(index), ratingType));
            }
        }

        return skillAssessment;
    }

    /**
     * Returns the first assessment with the given id, or null when none matches.
     */
    public S_Assessment getAssessment(int assessmentId) {
        for (S_Assessment a : assessments) {
            if (a.getAssessmentId() == assessmentId) {
                return a;
            }
        }
        return null;
    }

    public List<S_Assessment> getAssessments() {
        return assessments;
    }

    public ArrayList<S_CustomLevelRating> getCustomLevelValues() {
        return customLevelValues;
    }

    public String getDescription() {
        return description;
    }

    public int getMaxAssessments() {
        return maxAssessments;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns rate after passing it through Utils.sanitizeString, not the stored text itself.
     */
    public String getRate() {
        return Utils.sanitizeString(rate);
    }

    public int getRatingType() {
        return ratingType;
    }

    public String getScore() {
        return score;
    }

    public int getSkillId() {
        return skillId;
    }

    public boolean newAssessment() {
        return newAssessment;
    }

    public boolean newSelf() {
        return newSelf;
    }

    /**
     * Stores the given list reference, so getAssessment and getAssessments then work on that list
     * instead of the one fromJSON filled.
     */
    public void setAssessments(List<S_Assessment> assessments) {
        this.assessments = assessments;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMaxAssessments(int maxAssessments) {
        this.maxAssessments = maxAssessments;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewSelf(boolean newSelf) {
        this.newSelf = newSelf;
    }

    public void setRatingType(int ratingType) {
        this.ratingType = ratingType;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSkillId(int skillId) {
        this.skillId = skillId;
    }
}
