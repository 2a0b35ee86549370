/*
 * Parses the detail response for a single onboarding into one serializable model. The top-level
 * "data" object has four optional blocks: the profile (title, duration, time unit), the process
 * details (assignment date and current-day labels), total stats, and a paged activities list built
 * with S_OnBoardingActivity.fromJSON. A missing block leaves its fields at their defaults: null
 * strings, zero numbers or false. Unlike S_AllUserOnBoardings, the activities list is assigned
 * only when the "activities" block exists. hasSkillActivity and hasTrainingActivity scan that list
 * to decide which kinds of activity this onboarding contains.
 */
package core.schoox.my_onboarding;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_OneUserOnBoarding implements Serializable {
    private ArrayList<S_OnBoardingActivity> activities;
    private double requestAssessmentCompleted, trainingCompleted, trainingDelayed, trainingOnTimeCompleted, totalDuration;
    /**
     * duration and timeUnit are stored as raw numbers read with optLong, so fractions are dropped.
     * No code here converts one using the other.
     */
    private long duration, timeUnit;
    private String assignmentDate, assignmentDateLabel, currentDayLabel, currentDayProcessStatus, currentDayValue, title;
    private boolean more, showAssessments;

    /**
     * Requires a "data" object inside s_json; if it is missing, getJSONObject throws, the
     * exception is logged and the method returns null.
     */
    public static S_OneUserOnBoarding fromJSON(String s_json) {
        S_OneUserOnBoarding model = new S_OneUserOnBoarding();
        try {
            JSONObject jsonObject = new JSONObject(s_json).getJSONObject("data");
            model.setShowAssessments(jsonObject.optBoolean("showAssessments", false));
            // A field's value depends on whether its block exists. If the profile is present but
            // lacks "title", optString gives "". If the whole profile block is absent, title stays
            // null.
            JSONObject onBoardingProfile = jsonObject.optJSONObject("onBoardingProfile");
            if (onBoardingProfile != null) {
                model.setTitle(onBoardingProfile.optString("title"));
                model.setDuration(onBoardingProfile.optLong("duration", 0));
                model.setTimeUnit(onBoardingProfile.optLong("timeUnit", 0));
            }
            JSONObject processDetails = jsonObject.optJSONObject("processDetails");
            if (processDetails != null) {
                // The date is kept as the raw string from the assigmentDateUTC key and is not
                // parsed into a date object. A missing key gives "".
                model.setAssignmentDate(processDetails.optString("assigmentDateUTC"));
                model.setAssignmentDateLabel(processDetails.optString("assignmentDateLabel"));
                model.setCurrentDayLabel(processDetails.optString("currentDayLabel"));
                model.setCurrentDayProcessStatus(processDetails.optString("currentDayProcessStatus"));
                model.setCurrentDayValue(processDetails.optString("currentDayValue"));
            }
            // Without "totalStats" all five totals stay at 0.0. trainingDelayed is a double here,
            // unlike the long used in S_OnBoardingItem.
            JSONObject totalStats = jsonObject.optJSONObject("totalStats");
            if (totalStats != null) {
                model.setRequestAssessmentCompleted(totalStats.optDouble("requestAssessmentCompleted", 0));
                model.setTotalDuration(totalStats.optDouble("totalDuration", 0));
                model.setTrainingCompleted(totalStats.optDouble("trainingCompleted", 0));
                model.setTrainingDelayed(totalStats.optDouble("trainingDelayed", 0));
                model.setTrainingOnTimeCompleted(totalStats.optDouble("trainingOnTimeCompleted", 0));
            }
            JSONObject activitiesObject = jsonObject.optJSONObject("activities");
            if (activitiesObject != null) {
                model.setMore(activitiesObject.optBoolean("more", false));
                // The list is created only inside this branch. When the response has no
                // "activities" block, activities stays null rather than empty.
                ArrayList<S_OnBoardingActivity> list = new ArrayList<>();
                JSONArray array = activitiesObject.optJSONArray("list");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        // S_OnBoardingActivity.fromJSON returns null on failure, and that null is
                        // stored as a list element. A non-object element makes getJSONObject
                        // throw, which fails the whole parse.
                        list.add(S_OnBoardingActivity.fromJSON(array.getJSONObject(i)));
                    }
                }
                model.setActivities(list);
            }
            return model;
        } catch (Exception ea) {
            Utils.log(ea);
            return null;
        }
    }

    public ArrayList<S_OnBoardingActivity> getActivities() {
        return activities;
    }

    public String getAssignmentDate() {
        return assignmentDate;
    }

    public String getAssignmentDateLabel() {
        return assignmentDateLabel;
    }

    public String getCurrentDayLabel() {
        return currentDayLabel;
    }

    public String getCurrentDayProcessStatus() {
        return currentDayProcessStatus;
    }

    public String getCurrentDayValue() {
        return currentDayValue;
    }

    public long getDuration() {
        return duration;
    }

    public double getRequestAssessmentCompleted() {
        return requestAssessmentCompleted;
    }

    public long getTimeUnit() {
        return timeUnit;
    }

    public String getTitle() {
        return title;
    }

    public double getTotalDuration() {
        return totalDuration;
    }

    public double getTrainingCompleted() {
        return trainingCompleted;
    }

    public double getTrainingDelayed() {
        return trainingDelayed;
    }

    public double getTrainingOnTimeCompleted() {
        return trainingOnTimeCompleted;
    }

    /**
     * Requires activities to be non-null, which fromJSON ensures only when the response had an
     * "activities" block. The scan stops at the first SKILL (4): for types [1, 4] it returns true
     * on the second element. An empty list returns false.
     */
    public boolean hasSkillActivity() {
        for (S_OnBoardingActivity s_onBoardingActivity : activities) {
            if (s_onBoardingActivity.getType() == S_OnBoardingActivity.SKILL) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only COURSE (1) and CURRICULA (2) count as training. For types [3, 4], an announcement and a
     * skill, it returns false. It has the same non-null precondition on activities as
     * hasSkillActivity.
     */
    public boolean hasTrainingActivity() {
        for (S_OnBoardingActivity s_onBoardingActivity : activities) {
            if (s_onBoardingActivity.getType() == S_OnBoardingActivity.COURSE || s_onBoardingActivity.getType() == S_OnBoardingActivity.CURRICULA) {
                return true;
            }
        }
        return false;
    }

    public boolean isMore() {
        return more;
    }

    public boolean isShowAssessments() {
        return showAssessments;
    }

    public void setActivities(ArrayList<S_OnBoardingActivity> activities) {
        this.activities = activities;
    }

    public void setAssignmentDate(String assignmentDate) {
        this.assignmentDate = assignmentDate;
    }

    public void setAssignmentDateLabel(String assignmentDateLabel) {
        this.assignmentDateLabel = assignmentDateLabel;
    }

    public void setCurrentDayLabel(String currentDayLabel) {
        this.currentDayLabel = currentDayLabel;
    }

    public void setCurrentDayProcessStatus(String currentDayProcessStatus) {
        this.currentDayProcessStatus = currentDayProcessStatus;
    }

    public void setCurrentDayValue(String currentDayValue) {
        this.currentDayValue = currentDayValue;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public void setRequestAssessmentCompleted(double requestAssessmentCompleted) {
        this.requestAssessmentCompleted = requestAssessmentCompleted;
    }

    public void setShowAssessments(boolean showAssessments) {
        this.showAssessments = showAssessments;
    }

    public void setTimeUnit(long timeUnit) {
        this.timeUnit = timeUnit;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalDuration(double totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void setTrainingCompleted(double trainingCompleted) {
        this.trainingCompleted = trainingCompleted;
    }

    public void setTrainingDelayed(double trainingDelayed) {
        this.trainingDelayed = trainingDelayed;
    }

    public void setTrainingOnTimeCompleted(double trainingOnTimeCompleted) {
        this.trainingOnTimeCompleted = trainingOnTimeCompleted;
    }
}
