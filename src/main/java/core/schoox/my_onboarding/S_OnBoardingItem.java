/*
 * Holds one summary row of the onboarding list that S_AllUserOnBoardings builds, parsed from a
 * single JSON object. fromJSON reads an id, a title, a duration, a delayed-training count and four
 * completion figures. Every read falls back to 0 or "" on a missing key, so an object with none of
 * these keys still gives a model whose fields are all zero or empty.
 */
package core.schoox.my_onboarding;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_OnBoardingItem implements Serializable {
    /**
     * These two values are longs, so optLong truncates any fraction sent for them. For example, an
     * onBoardingDuration of 12.9 is stored as 12.
     */
    private long onBoardingDuration, trainingDelayed;
    /**
     * These completion figures are kept as doubles and read with optDouble, so fractional values
     * pass through unchanged.
     */
    private double skillsCompleted, skillsOnTimeCompleted, trainingCompleted, trainingOnTimeCompleted;
    private String onBoardingId, onBoardingTitle;

    /**
     * The try block only fails when jsonObject is null; the NullPointerException is logged and
     * null is returned, and the list loop in S_AllUserOnBoardings stores that null as an element.
     */
    public static S_OnBoardingItem fromJSON(JSONObject jsonObject) {
        S_OnBoardingItem model = new S_OnBoardingItem();
        try {
            model.setOnBoardingDuration(jsonObject.optLong("onBoardingDuration", 0));
            // The explicit "" fallback means onBoardingId and onBoardingTitle are never null after
            // a successful parse, even if the key is missing.
            model.setOnBoardingId(jsonObject.optString("onBoardingId", ""));
            model.setOnBoardingTitle(jsonObject.optString("onBoardingTitle", ""));
            model.setSkillsCompleted(jsonObject.optDouble("skillsCompleted", 0));
            model.setSkillsOnTimeCompleted(jsonObject.optDouble("skillsOnTimeCompleted", 0));
            model.setTrainingCompleted(jsonObject.optDouble("trainingCompleted", 0));
            model.setTrainingDelayed(jsonObject.optLong("trainingDelayed", 0));
            model.setTrainingOnTimeCompleted(jsonObject.optDouble("trainingOnTimeCompleted", 0));
            return model;
        } catch (Exception ea) {
            Utils.log(ea);
            return null;
        }
    }

    public long getOnBoardingDuration() {
        return onBoardingDuration;
    }

    public String getOnBoardingId() {
        return onBoardingId;
    }

    public String getOnBoardingTitle() {
        return onBoardingTitle;
    }

    public double getSkillsCompleted() {
        return skillsCompleted;
    }

    public double getSkillsOnTimeCompleted() {
        return skillsOnTimeCompleted;
    }

    public double getTrainingCompleted() {
        return trainingCompleted;
    }

    public long getTrainingDelayed() {
        return trainingDelayed;
    }

    public double getTrainingOnTimeCompleted() {
        return trainingOnTimeCompleted;
    }

    public void setOnBoardingDuration(long onBoardingDuration) {
        this.onBoardingDuration = onBoardingDuration;
    }

    public void setOnBoardingId(String onBoardingId) {
        this.onBoardingId = onBoardingId;
    }

    public void setOnBoardingTitle(String onBoardingTitle) {
        this.onBoardingTitle = onBoardingTitle;
    }

    public void setSkillsCompleted(double skillsCompleted) {
        this.skillsCompleted = skillsCompleted;
    }

    public void setSkillsOnTimeCompleted(double skillsOnTimeCompleted) {
        this.skillsOnTimeCompleted = skillsOnTimeCompleted;
    }

    public void setTrainingCompleted(double trainingCompleted) {
        this.trainingCompleted = trainingCompleted;
    }

    public void setTrainingDelayed(long trainingDelayed) {
        this.trainingDelayed = trainingDelayed;
    }

    public void setTrainingOnTimeCompleted(double trainingOnTimeCompleted) {
        this.trainingOnTimeCompleted = trainingOnTimeCompleted;
    }
}
