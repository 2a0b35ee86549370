/*
 * Parses the metrics listing response into several parts. These are the filter type and tab, the
 * "data" and optional "current" metric lists under "obj", and the rating setup under "score"
 * (rating type, star count and custom levels). Type and tab are read outside the try, so they
 * survive a malformed body; each defaults to an empty string when absent. Inside the try, a
 * JSONException stops parsing and is logged. Fields not yet set keep Java defaults, meaning null
 * lists and zero ints.
 */
package core.schoox.skillsManualAssessment.metricsAssessments;

import core.schoox.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Response_MetricsAssessments {
 private   ArrayList<S_Metric> metrics;
 private   ArrayList<S_Metric> currentJobs;
 private   int ratingType;
 private   int nrOfStars;
 private String filterType;
 private String filterTab;
 private ArrayList<S_CustomLevelRating> customLevelRatings;

    public ArrayList<S_Metric> getCurrentJobs() {
        return currentJobs;
    }

    public ArrayList<S_CustomLevelRating> getCustomLevelRatings() {
        return customLevelRatings;
    }

    public String getFilterTab() {
        return filterTab;
    }

    public String getFilterType() {
        return filterType;
    }
    public ArrayList<S_Metric> getMetrics() {
        return metrics;
    }

    public int getNrOfStars() {
        return nrOfStars;
    }

    public int getRatingType() {
        return ratingType;
    }

    public void setCurrentJobs(ArrayList<S_Metric> currentJobs) {
        this.currentJobs = currentJobs;
    }

    public void setCustomLevelRatings(ArrayList<S_CustomLevelRating> customLevelRatings) {
        this.customLevelRatings = customLevelRatings;
    }

    public void setFilterTab(String filterTab) {
        this.filterTab = filterTab;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }
    public void setMetrics(ArrayList<S_Metric> metrics) {
        this.metrics = metrics;
    }

    public void setNrOfStars(int nrOfStars) {
        this.nrOfStars = nrOfStars;
    }

    public void setRatingType(int ratingType) {
        this.ratingType = ratingType;
    }

    public static Response_MetricsAssessments fromJSON(JSONObject data) {
        Response_MetricsAssessments result = new Response_MetricsAssessments();
        result.setFilterType(data.optString("type"));
        result.setFilterTab(data.optString("tab"));
        try {
            // "obj" is required. If the "data" array inside it is missing, the metrics list is
            // empty.
            JSONArray metricsJSONArr = data.getJSONObject("obj").optJSONArray("data");
            ArrayList<S_Metric> metricArrayList = new ArrayList<>();
            if (metricsJSONArr != null) {
                for (int i = 0; i < metricsJSONArr.length(); i++) {
                    S_Metric s_metric = S_Metric.fromJSON(metricsJSONArr.optJSONObject(i));
                    metricArrayList.add(s_metric);
                }
            }
            result.setMetrics(metricArrayList);

           //the "current" list is optional
            if(data.getJSONObject("obj").has("current")){
                metricsJSONArr = data.getJSONObject("obj").optJSONArray("current");
                metricArrayList = new ArrayList<>();
                if (metricsJSONArr != null) {
                    for (int i = 0; i < metricsJSONArr.length(); i++) {
                        S_Metric s_metric = S_Metric.fromJSON(metricsJSONArr.optJSONObject(i));
                        metricArrayList.add(s_metric);
                    }
                }
                result.setCurrentJobs(metricArrayList);
            }

            // "score" is required. Without it, ratingType and nrOfStars stay 0 instead of taking
            // the fallbacks of 1 and 0 below, and customLevelRatings stays null.
            JSONObject score = data.getJSONObject("score");
            result.setRatingType(score.optInt("ratingType", 1));
            result.setNrOfStars(score.optInt("nrOfStars", 0));
            JSONArray levelsJSONArr = score.optJSONArray("levels");
            ArrayList<S_CustomLevelRating> ratingArrayList = new ArrayList<>();
            if (levelsJSONArr != null) {
                for (int i = 0; i < levelsJSONArr.length(); i++) {
                    // S_CustomLevelRating.fromJSON returns null for a non-object entry, so this
                    // list may contain nulls.
                    ratingArrayList.add(S_CustomLevelRating.fromJSON(levelsJSONArr.optJSONObject(i)));
                }
            }
            result.setCustomLevelRatings(ratingArrayList);

        } catch (JSONException e) {
            Utils.log(e);
        }
        return result;
    }
}
