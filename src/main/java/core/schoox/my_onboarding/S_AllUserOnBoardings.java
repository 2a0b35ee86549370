/*
 * Turns a JSON response whose top-level "data" object holds a paged list of onboarding summaries
 * and aggregate statistics into one serializable model. fromJSON first reads the showAssessments
 * flag, then the optional "onBoarding" block with its "more" flag and "list" array, and turns each
 * array element into an S_OnBoardingItem. Last it reads the optional "totalStats" block into six
 * numeric totals. When an optional block is absent, its fields keep their defaults: false, zero or
 * an empty list. Any exception during parsing is passed to Utils.log and the method returns null
 * rather than a partly filled model.
 */
package core.schoox.my_onboarding;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_AllUserOnBoardings implements Serializable {
    private long averageDaysDuration;
    private long totalOnBoardings;
    private double totalRequestAssessmentCompleted;
    private double totalRequestAssessmentOnTimeCompleted;
    private double totalTrainingCompleted;
    private double totalTrainingOnTimeCompleted;
    private boolean more, showAssessments;
    private ArrayList<S_OnBoardingItem> onBoardings;

    /**
     * Requires s_json to be a JSON object with a "data" object; getJSONObject throws when "data"
     * is missing or not an object, and that lands in the catch below, so the caller gets null.
     */
    public static S_AllUserOnBoardings fromJSON(String s_json) {
        S_AllUserOnBoardings model = new S_AllUserOnBoardings();
        try {
            JSONObject jsonObject = new JSONObject(s_json).getJSONObject("data");
            model.setShowAssessments(jsonObject.optBoolean("showAssessments", false));
            // The list is created before the "onBoarding" block is checked and is always stored at
            // the setter below, so after a successful parse onBoardings is never null, only empty
            // when the block or its array is absent.
            ArrayList<S_OnBoardingItem> list = new ArrayList<>();
            JSONObject object = jsonObject.optJSONObject("onBoarding");
            if (object != null) {
                model.setMore(object.optBoolean("more", false));
                JSONArray array = object.optJSONArray("list");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        // getJSONObject throws if an element is not an object, which aborts the
                        // whole parse and returns null. S_OnBoardingItem.fromJSON returns null on
                        // its own failure, and that null is added to the list as is.
                        list.add(S_OnBoardingItem.fromJSON(array.getJSONObject(i)));
                    }
                }
            }
            model.setOnBoardings(list);
            // Without a "totalStats" block all six totals stay at zero. optLong truncates a
            // fractional value, so an averageDaysDuration of 3.7 is stored as 3.
            JSONObject totalStats = jsonObject.optJSONObject("totalStats");
            if (totalStats != null) {
                model.setAverageDaysDuration(totalStats.optLong("averageDaysDuration", 0));
                model.setTotalOnBoardings(totalStats.optLong("totalOnBoardings", 0));
                model.setTotalRequestAssessmentCompleted(totalStats.optDouble("totalRequestAssessmentCompleted", 0));
                model.setTotalRequestAssessmentOnTimeCompleted(totalStats.optDouble("totalRequestAssessmentOnTimeCompleted", 0));
                model.setTotalTrainingCompleted(totalStats.optDouble("totalTrainingCompleted", 0));
                model.setTotalTrainingOnTimeCompleted(totalStats.optDouble("totalTrainingOnTimeCompleted", 0));
            }
            return model;
        } catch (Exception ea) {
            Utils.log(ea);
            return null;
        }
    }

    public long getAverageDaysDuration() {
        return averageDaysDuration;
    }

    /**
     * Returns the stored list itself, so changes made by the caller are visible through this
     * model.
     */
    public ArrayList<S_OnBoardingItem> getOnBoardings() {
        return onBoardings;
    }

    public long getTotalOnBoardings() {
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

    /**
     * Holds onBoarding.more from the response; false when the key or the whole block is absent.
     */
    public boolean isMore() {
        return more;
    }

    public boolean isShowAssessments() {
        return showAssessments;
    }

    public void setAverageDaysDuration(long averageDaysDuration) {
        this.averageDaysDuration = averageDaysDuration;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public void setOnBoardings(ArrayList<S_OnBoardingItem> onBoardings) {
        this.onBoardings = onBoardings;
    }

    public void setShowAssessments(boolean showAssessments) {
        this.showAssessments = showAssessments;
    }

    public void setTotalOnBoardings(long totalOnBoardings) {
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
