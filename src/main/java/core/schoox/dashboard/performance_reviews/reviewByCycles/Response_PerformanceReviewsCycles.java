/*
 * Parses one page of review cycles from a server JSON string into a list of rows, a more-pages
 * flag and optional profile filter options for the fragment's dialog. The constructor starts both
 * lists empty, so a response without profiles carries an empty list rather than null.
 */
package core.schoox.dashboard.performance_reviews.reviewByCycles;

import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Response_PerformanceReviewsCycles {
    /**
     * The server's more flag; false when the key is absent.
     */
    private boolean hasMore;
    private ArrayList<S_PerformanceReviewsCycleListItem> performanceReviewsProfileListItems;
    private ArrayList<S_FiltersOptions> performanceReviewsProfileListFilterItems;

    public Response_PerformanceReviewsCycles() {
        performanceReviewsProfileListItems = new ArrayList<>();
        performanceReviewsProfileListFilterItems = new ArrayList<>();
    }

    /**
     * The page sits under data.instances when that key exists, and under data.cycles otherwise;
     * both hold a list array and a more flag that defaults to false. A missing required key or any
     * other exception is logged and yields null, which the fragment treats as a failed load.
     */
    public static Response_PerformanceReviewsCycles fromJSON(String json) {
        Response_PerformanceReviewsCycles response = new Response_PerformanceReviewsCycles();
        try {
            JSONObject result = new JSONObject(json);
            JSONObject data = result.getJSONObject("data");
            JSONArray list;
            if (data.has("instances")) {
                JSONObject instances = data.getJSONObject("instances");
                list = instances.getJSONArray("list");
                response.setHasMore(instances.optBoolean("more", false));
            } else {
                JSONObject cycles = data.getJSONObject("cycles");
                list = cycles.getJSONArray("list");
                response.setHasMore(cycles.optBoolean("more", false));
            }

            ArrayList<S_PerformanceReviewsCycleListItem> reviewsProfileListItems = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                // Each row comes from the item parser, which returns null for an object it cannot
                // read, and that value is added as it is.
                reviewsProfileListItems.add(S_PerformanceReviewsCycleListItem.fromJSON(list.getJSONObject(i)));
            }
            response.setPerformanceReviewsProfleListItems(reviewsProfileListItems);

            // Profiles are read only when present, and each entry goes through the filter-option
            // parser.
            if (data.has("profiles")) {
                JSONArray profilesList = data.getJSONArray("profiles");
                ArrayList<S_FiltersOptions> items = new ArrayList<>();
                for (int i = 0; i < profilesList.length(); i++) {
                    items.add(S_FiltersOptions.fromJSON(profilesList.getJSONObject(i)));
                }
                response.setPerformanceReviewsProfileListFilterItems(items);
            }

            return response;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    public ArrayList<S_PerformanceReviewsCycleListItem> getPerformanceReviewsProfleListItems() {
        return performanceReviewsProfileListItems;
    }

    public void setPerformanceReviewsProfleListItems(ArrayList<S_PerformanceReviewsCycleListItem> performanceReviewsProfileListItems) {
        this.performanceReviewsProfileListItems = performanceReviewsProfileListItems;
    }

    public ArrayList<S_FiltersOptions> getPerformanceReviewsProfileListFilterItems() {
        return performanceReviewsProfileListFilterItems;
    }

    public void setPerformanceReviewsProfileListFilterItems(ArrayList<S_FiltersOptions> performanceReviewsProfileListFilterItems) {
        this.performanceReviewsProfileListFilterItems = performanceReviewsProfileListFilterItems;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
