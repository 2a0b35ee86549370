package core.schoox.dashboard.performance_reviews.reviewByEmployees;

import core.schoox.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parsed page of employees for the by-employees screen.
 */
public class Response_PerformanceReviewsEmployees {

    private ArrayList<S_PerformanceReviewEmployeeListItem> performanceReviewEmployeeListItems = new ArrayList<>();
    private boolean hasMore;

    /**
     * Expects data.users with a "list" array. If a key is missing or the JSON is malformed, null
     * is returned instead of a partial result.
     */
    public static Response_PerformanceReviewsEmployees fromJSON(String response) {
        Response_PerformanceReviewsEmployees hp = new Response_PerformanceReviewsEmployees();
        try {
            JSONObject users = new JSONObject(response).getJSONObject("data").getJSONObject("users");
            // A missing "more" flag means this is the last page.
            hp.setHasMore(users.optBoolean("more", false));
            final JSONArray items = users.getJSONArray("list");
            ArrayList<S_PerformanceReviewEmployeeListItem> temp = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                // An item that fails its own parse is added as null and does not abort the page.
                temp.add(S_PerformanceReviewEmployeeListItem.fromJSON(items.getJSONObject(i)));
            }
            hp.setPerformanceReviewEmployeeListItems(temp);
            return hp;
        } catch (Exception e) {
            Utils.log(e);
        }
        return null;
    }

    /**
     * Getter method for the response of the list of the employee items
     * @return an ArrayList of {@link S_PerformanceReviewEmployeeListItem} the base class {@link Response_PerformanceReviewsEmployees} received from
     * the server
     */
    public ArrayList<S_PerformanceReviewEmployeeListItem> getPerformanceReviewEmployeeListItems() {
        return performanceReviewEmployeeListItems;
    }

    /**
     * Getter method for the variable holding the value of weather or not we have more items to load
     * @return true/false
     */
    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * Setter method holding the variable weather or not we have more items to load
     * @param hasMore appeared in the response as a boolean to check if we have more items to load
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Setter method holding the list items of the response
     * @param items the list response values
     */
    public void setPerformanceReviewEmployeeListItems(ArrayList<S_PerformanceReviewEmployeeListItem> items) {
        performanceReviewEmployeeListItems = items;
    }
}
