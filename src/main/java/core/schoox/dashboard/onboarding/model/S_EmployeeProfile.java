/*
 * Parses an employee row with profile figures. fromJSON reads the shared S_Employee fields and the
 * optional onBoardingStatus object the same way as S_EmployeeActivity, then five integer counts
 * from snake_case keys. listFromJSON maps each JSON array element through it and keeps only
 * successful results.
 */
package core.schoox.dashboard.onboarding.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_EmployeeProfile extends S_Employee {

    private int trainingCompletion;
    private int trainingDelayed;
    private int skillAssessment;
    private int skillAssessmentDelayed;
    private int signedDocuments;


    /**
     * Returns S_Employee, so the profile fields need a cast to S_EmployeeProfile.
     */
    public static S_Employee fromJSON(String json) {
        if (json == null)
            return null;

        S_EmployeeProfile values = new S_EmployeeProfile();
        try {
            JSONObject jObj = new JSONObject(json);

            values.setId(jObj.optLong("id"));
            values.setName(jObj.optString("name"));
            values.setPhoto(jObj.optString("photo"));
            values.setProfileUrl(jObj.optString("profile_url"));
            values.setUserDay(jObj.optString("userDay"));

            // A present onBoardingStatus whose value is not an object leaves statusObj null, the
            // next call throws, and the whole row is returned as null.
            if (jObj.has("onBoardingStatus")) {
                JSONObject statusObj = jObj.optJSONObject("onBoardingStatus");
                values.setOnBoardingStatusClassName(statusObj.optString("className"));
                values.setOnBoardingStatusText(statusObj.optString("text"));
            }

            // Every count reads 0 when its key is missing or not numeric, so absent data cannot be
            // told from a real 0; none uses the MIN_VALUE default that S_EmployeeActivity gives
            // averageScore.
            values.setTrainingCompletion(jObj.optInt("training_completion"));
            values.setTrainingDelayed(jObj.optInt("training_delayed"));
            values.setSkillAssessment(jObj.optInt("skill_assessment"));
            values.setSkillAssessmentDelayed(jObj.optInt("skill_assessment_delayed"));
            values.setSignedDocuments(jObj.optInt("signed_documents"));
            return values;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A malformed array gives an empty list; rows that fail are dropped, so the result may be
     * shorter than the array.
     */
    public static ArrayList<S_Employee> listFromJSON(String jobs) {
        ArrayList<S_Employee> list = new ArrayList<>();
        try {
            JSONArray jarr = new JSONArray(jobs);
            for (int i = 0; i < jarr.length(); i++) {
                S_Employee currentModel = fromJSON(jarr.get(i).toString());
                if (currentModel != null)
                    list.add(currentModel);
            }
            return list;
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }

    public int getSignedDocuments() {
        return signedDocuments;
    }

    public int getSkillAssessment() {
        return skillAssessment;
    }

    public int getSkillAssessmentDelayed() {
        return skillAssessmentDelayed;
    }

    public int getTrainingCompletion() {
        return trainingCompletion;
    }

    public int getTrainingDelayed() {
        return trainingDelayed;
    }

    public void setSignedDocuments(int signedDocuments) {
        this.signedDocuments = signedDocuments;
    }

    public void setSkillAssessment(int skillAssessment) {
        this.skillAssessment = skillAssessment;
    }

    public void setSkillAssessmentDelayed(int skillAssessmentDelayed) {
        this.skillAssessmentDelayed = skillAssessmentDelayed;
    }

    public void setTrainingCompletion(int trainingCompletion) {
        this.trainingCompletion = trainingCompletion;
    }

    public void setTrainingDelayed(int trainingDelayed) {
        this.trainingDelayed = trainingDelayed;
    }
}
