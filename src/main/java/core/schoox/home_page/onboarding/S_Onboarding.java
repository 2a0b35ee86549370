/*
 * Holds onboarding totals parsed from a JSON object. The counts and percentages sit inside a
 * nested totalStats object, while showAssessments sits on the outer object. Fragment_Onboarding
 * reads these values through the getters to fill the summary card.
 */
package core.schoox.home_page.onboarding;

import java.io.Serializable;

import org.json.JSONObject;

public class S_Onboarding implements Serializable {
    private int averageDaysDuration;
    private boolean showAssessments;
    private int totalOnBoardings;
    /**
     * The four totals are doubles. Fragment_Onboarding prints each one with no decimals when it is
     * whole and with two decimals otherwise.
     */
    private double totalRequestAssessmentCompleted;
    private double totalRequestAssessmentOnTimeCompleted;
    private double totalTrainingCompleted;
    private double totalTrainingOnTimeCompleted;

    /**
     * Returns null for null input, or when totalStats is missing or not an object, because
     * getJSONObject throws and the catch returns null. Inside totalStats, a missing number becomes
     * NaN for the doubles and 0 for the ints. So {"totalStats":{}} yields an object whose
     * percentages are all NaN and whose counts are 0.
     */
    public static S_Onboarding fromJSON(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        S_Onboarding onboarding = new S_Onboarding();
        try {
            JSONObject totalStatsJsonObject = jsonObject.getJSONObject("totalStats");
            onboarding.setTotalTrainingCompleted(totalStatsJsonObject.optDouble("totalTrainingCompleted"));
            onboarding.setTotalTrainingOnTimeCompleted(totalStatsJsonObject.optDouble("totalTrainingOnTimeCompleted"));
            onboarding.setTotalRequestAssessmentCompleted(totalStatsJsonObject.optDouble("totalRequestAssessmentCompleted"));
            onboarding.setTotalRequestAssessmentOnTimeCompleted(totalStatsJsonObject.optDouble("totalRequestAssessmentOnTimeCompleted"));
            onboarding.setTotalOnBoardings(totalStatsJsonObject.optInt("totalOnBoardings"));
            onboarding.setAverageDaysDuration(totalStatsJsonObject.optInt("averageDaysDuration"));
            // Read from the outer object, not from totalStats; a missing key gives false.
            onboarding.setShowAssessments(jsonObject.optBoolean("showAssessments"));
        } catch (Exception ignored) {
            return null;
        }
        return onboarding;
    }

    public int getAverageDaysDuration() {
        return averageDaysDuration;
    }

    public int getTotalOnBoardings() {
        return totalOnBoardings;
    }

    public double getTotalRequestAssessmentCompleted() {
        return totalRequestAssessmentCompleted;
    }

    public double getTotalRequestAssessmentOnTimeCompleted() {
        return totalRequestAssessmentOnTimeCompleted;
    }

    public double getTotalTrainingCompleted() {
        return totalTrainingCompleted;
    }

    public double getTotalTrainingOnTimeCompleted() {
        return totalTrainingOnTimeCompleted;
    }

    public boolean isShowAssessments() {
        return showAssessments;
    }

    public void setAverageDaysDuration(int averageDaysDuration) {
        this.averageDaysDuration = averageDaysDuration;
    }

    public void setShowAssessments(boolean showAssessments) {
        this.showAssessments = showAssessments;
    }

    public void setTotalOnBoardings(int totalOnBoardings) {
        this.totalOnBoardings = totalOnBoardings;
    }

    public void setTotalRequestAssessmentCompleted(double totalRequestAssessmentCompleted) {
        this.totalRequestAssessmentCompleted = totalRequestAssessmentCompleted;
    }

    public void setTotalRequestAssessmentOnTimeCompleted(double totalRequestAssessmentOnTimeCompleted) {
        this.totalRequestAssessmentOnTimeCompleted = totalRequestAssessmentOnTimeCompleted;
    }

    public void setTotalTrainingCompleted(double totalTrainingCompleted) {
        this.totalTrainingCompleted = totalTrainingCompleted;
    }

    public void setTotalTrainingOnTimeCompleted(double totalTrainingOnTimeCompleted) {
        this.totalTrainingOnTimeCompleted = totalTrainingOnTimeCompleted;
    }
}
