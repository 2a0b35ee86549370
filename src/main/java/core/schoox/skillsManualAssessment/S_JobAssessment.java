/*
 * Holds the assessment data of one job: its skills, its past assessments, the rating type, the
 * job's total value and the custom rating levels. fromJSON reads the job fields, parses the
 * "skills" and "assesments" arrays element by element, and passes the rating type on to each
 * S_Assessment. The rating type and the custom levels come from the caller, not from the JSON
 * object.
 */
package core.schoox.skillsManualAssessment;

import core.schoox.skillsManualAssessment.metricsAssessments.S_CustomLevelRating;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_JobAssessment implements Serializable {

    private List<S_Skill> skills = new ArrayList<>();
    private List<S_Assessment> assessments = new ArrayList<>();
    private int ratingType;
    private int jobId;
    private int value;
    private String name;
    /**
     * The caller's list is stored by reference, so later changes to it by the caller show up here.
     */
    private ArrayList<S_CustomLevelRating> customLevelValues;
    private boolean newAssessment;

    public static S_JobAssessment fromJSON(JSONObject jsonObject, int ratingType, ArrayList<S_CustomLevelRating> levelList) {
        S_JobAssessment assessment = new S_JobAssessment();

        assessment.jobId = jsonObject.optInt("jobId", 0);
        assessment.name = jsonObject.optString("name", "");
        assessment.value = jsonObject.optInt("value", 0);
        assessment.ratingType = ratingType;
        assessment.customLevelValues = levelList;

        // Missing "skills" or "assesments" arrays leave the matching lists empty instead of null.
        JSONArray skillArray = jsonObject.optJSONArray("skills");

        if (skillArray != null) {
            for (int i = 0; i < skillArray.length(); i++) {
                assessment.skills.add(S_Skill.fromJSON(skillArray.optJSONObject(i)));
            }
        }

        JSONArray assessmentArray = jsonObject.optJSONArray("assesments");

        if (assessmentArray != null) {
            for (int i = 0; i < assessmentArray.length(); i++) {
                assessment.assessments.add(S_Assessment.fromJSON(assessmentArray.optJSONObject(i), ratingType));
            }
        }

        // Defaults to false when the key is missing.
        assessment.newAssessment = jsonObject.optBoolean("newAssessment", false);

        return assessment;
    }

    public List<S_Assessment> getAssessments() {
        return assessments;
    }

    public ArrayList<S_CustomLevelRating> getCustomLevelValues() {
        return customLevelValues;
    }

    public int getJobId() {
        return jobId;
    }

    public String getName() {
        return name;
    }

    public int getRatingType() {
        return ratingType;
    }

    public List<S_Skill> getSkills() {
        return skills;
    }

    public int getValue() {
        return value;
    }

    public boolean newAssessment() {
        return newAssessment;
    }

    public void setAssessments(List<S_Assessment> assessments) {
        this.assessments = assessments;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRatingType(int ratingType) {
        this.ratingType = ratingType;
    }

    public void setSkills(List<S_Skill> skills) {
        this.skills = skills;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
