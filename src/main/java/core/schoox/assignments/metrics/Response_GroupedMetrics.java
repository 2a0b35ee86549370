/*
 * Turns a JSON reply into a list of S_Metric objects read from data.skills. The parse never
 * throws. On any failure it logs the error and keeps the empty default list, because setMetrics
 * runs only after the whole array has been read.
 */
package core.schoox.assignments.metrics;

import core.schoox.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Response_GroupedMetrics
 * <p>
 * Grouped Metrics response
 */

public class Response_GroupedMetrics {

    private ArrayList<S_Metric> metrics = new ArrayList<>();

    /**
     * The skills array is read directly under data, not wrapped in its own object with a "more"
     * flag, so this response has no paging state.
     */
    public static Response_GroupedMetrics fromJSON(JSONObject jsonObject) {

        Response_GroupedMetrics response = new Response_GroupedMetrics();

        try {
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray jsonArray = data.getJSONArray("skills");
            ArrayList<S_Metric> metricsList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                metricsList.add(S_Metric.fromJSON(jsonArray.getJSONObject(i)));
            }
            response.setMetrics(metricsList);
        } catch (Exception e) {
            Utils.log(e);
        }

        return response;
    }

    public ArrayList<S_Metric> getMetrics() {
        return metrics;
    }

    public void setMetrics(ArrayList<S_Metric> metrics) {
        this.metrics = metrics;
    }
}
