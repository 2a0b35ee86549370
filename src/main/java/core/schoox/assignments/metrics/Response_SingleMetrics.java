/*
 * Turns a JSON reply into a page of S_Metric objects read from data.skills.data, together with
 * skills.more as hasMore. It mirrors Response_Groups. A failure while reading any element leaves
 * the empty default list, because setMetrics is called only after the loop ends.
 */
package core.schoox.assignments.metrics;

import core.schoox.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Response_SingleMetrics
 * <p>
 * Single metrics Response
 */

public class Response_SingleMetrics {

    private ArrayList<S_Metric> metrics = new ArrayList<>();

    private boolean hasMore;

    public static Response_SingleMetrics fromJSON(JSONObject jsonObject) {

        Response_SingleMetrics response = new Response_SingleMetrics();

        try {
            JSONObject data = jsonObject.getJSONObject("data");
            JSONObject skills = data.getJSONObject("skills");
            JSONArray jsonArray = skills.getJSONArray("data");
            ArrayList<S_Metric> metrics = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                metrics.add(S_Metric.fromJSON(jsonArray.getJSONObject(i)));
            }
            response.setMetrics(metrics);
            // optBoolean returns false when "more" is absent or cannot be read as a boolean, so
            // paging stops.
            response.setHasMore(skills.optBoolean("more", false));
        } catch (Exception e) {
            Utils.log(e);
        }

        return response;
    }

    public ArrayList<S_Metric> getMetrics() {
        return metrics;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setMetrics(ArrayList<S_Metric> metrics) {
        this.metrics = metrics;
    }
}
