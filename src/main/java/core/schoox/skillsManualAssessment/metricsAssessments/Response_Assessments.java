/*
 * Parses a performance response into three parts read from its "data" object: chart series values,
 * chart category labels, and a list of S_Assessment entries. fromJSON fills these in that order
 * and stops at the first JSONException, which it logs. A malformed response therefore yields a
 * partly filled object whose later fields stay null.
 */
package core.schoox.skillsManualAssessment.metricsAssessments;

import core.schoox.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Response_Assessments {
    private ArrayList<S_Assessment> assessments;
    private ArrayList<String> chartCategories;
    private ArrayList<Double> chartData;

    public ArrayList<S_Assessment> getAssessments() {
        return assessments;
    }

    public ArrayList<String> getChartCategories() {
        return chartCategories;
    }

    public ArrayList<Double> getChartData() {
        return chartData;
    }

    public static Response_Assessments fromJSON(JSONObject data) {
        Response_Assessments result = new Response_Assessments();
        try {
           JSONObject d= data.getJSONObject("data");
            JSONObject chartJSON;
            // The chart comes from "skills_performance" when that key is present, and otherwise
            // from "job_performance". If neither exists, getJSONObject throws and every field
            // stays null.
            if ( d.has("skills_performance")) {
                chartJSON = d.getJSONObject("skills_performance")
                        .getJSONObject("chart");
            } else  {
                chartJSON = d.getJSONObject("job_performance")
                        .getJSONObject("chart");
            }

            // Only the first series is read, and each of its values must be numeric for getDouble.
            // An empty chartSeries throws here, which leaves all three lists null.
            JSONArray chartDataJSON = chartJSON.getJSONArray("chartSeries");
            JSONObject chartObjUnuseds = chartDataJSON.getJSONObject(0);
            JSONArray chartDataJSONArray = chartObjUnuseds.getJSONArray("data");
            ArrayList<Double> chartData = new ArrayList<>();
            for (int i = 0; i < chartDataJSONArray.length(); i++) {
                chartData.add(chartDataJSONArray.getDouble(i));
            }
            result.setChartData(chartData);

            JSONArray chartCatJSONArray = chartJSON.getJSONArray("categories");
            ArrayList<String> chartCategories = new ArrayList<>();
            for (int i = 0; i < chartCatJSONArray.length(); i++) {
                chartCategories.add(chartCatJSONArray.getString(i));
            }
            result.setChartCategories(chartCategories);


            // Assessments are optional: a missing array gives an empty list, not null. A
            // non-object entry makes optJSONObject return null, and S_Assessment.fromJSON then
            // returns null, so the list can hold null elements.
            JSONArray assessmentsJSONArr = d.optJSONArray("assessments");

            ArrayList<S_Assessment> assessmentArrayList = new ArrayList<>();
            if (assessmentsJSONArr != null) {
                for (int i = 0; i < assessmentsJSONArr.length(); i++) {
                    S_Assessment s_assessment = S_Assessment.fromJSON(assessmentsJSONArr.optJSONObject(i));
                    assessmentArrayList.add(s_assessment);
                }
            }
            result.setAssessments(assessmentArrayList);

        } catch (JSONException e) {
            Utils.log(e);
        }
        return result;
    }

    public void setAssessments(ArrayList<S_Assessment> assessments) {
        this.assessments = assessments;
    }

    public void setChartCategories(ArrayList<String> chartCategories) {
        this.chartCategories = chartCategories;
    }

    public void setChartData(ArrayList<Double> chartData) {
        this.chartData = chartData;
    }
}
