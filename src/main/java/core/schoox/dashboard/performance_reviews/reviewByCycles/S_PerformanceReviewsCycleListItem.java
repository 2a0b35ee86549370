/*
 * Holds one review cycle row read from a JSON object; the private constructor means rows are
 * created only through fromJSON. It implements Serializable, so a row can be stored in an Intent
 * or Bundle.
 */
package core.schoox.dashboard.performance_reviews.reviewByCycles;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_PerformanceReviewsCycleListItem implements Serializable {
    private int id;
    private int status;
    private String name;
    private String category;
    private String reviewDate;
    private String cycle;
    /**
     * The whole review period as the server sends it; the fragment passes it on as the cycle date
     * extra.
     */
    private String reviewPeriod;
    /**
     * Set only from a period object; null when the JSON has none.
     */
    private String reviewPeriodStart;
    private String reviewPeriodEnd;
    private String dueTime;
    private boolean disabled;
    private boolean canView;
    private boolean canReview;
    private String statusText;

    private S_PerformanceReviewsCycleListItem() {
    }

    /**
     * Missing keys fall back to 0 from optInt and to the empty string from optString, except where
     * a default is given. The period object is read only when it is present and not null. Any
     * exception is logged and null is returned.
     */
    public static S_PerformanceReviewsCycleListItem fromJSON(JSONObject json) {
        S_PerformanceReviewsCycleListItem item = new S_PerformanceReviewsCycleListItem();
        try {
            // Becomes 0 when the id is absent or not numeric.
            item.setId(json.optInt("id"));
            item.setName(json.optString("name"));
            item.setCategory(json.optString("category"));
            item.setReviewDate(json.optString("review_date"));
            item.setCycle(json.optString("cycle"));
            item.setReviewPeriod(json.optString("review_period"));
            item.setDueTime(json.optString("dueTime"));

            if (json.has("period") && !json.isNull("period")) {
                JSONObject obj = json.getJSONObject("period");
                item.setReviewPeriodStart(obj.optString("start", ""));
                item.setReviewPeriodEnd(obj.optString("end", ""));
            }
            // disabled is true only when button is explicitly 0, and a missing button counts as 1.
            // Example: button 2 gives disabled false.
            item.setDisabled(json.optInt("button", 1) == 0);
            item.setCanView(json.optBoolean("canView", false));
            item.setCanReview(json.optBoolean("canReview", false));
            item.setStatus(json.optInt("status"));
            // The status label is read from reviewStatus and defaults to the empty string.
            item.setStatusText(json.optString("reviewStatus", ""));

            return item;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    public String getReviewPeriodStart() {
        return reviewPeriodStart;
    }

    public void setReviewPeriodStart(String reviewPeriodStart) {
        this.reviewPeriodStart = reviewPeriodStart;
    }

    public String getReviewPeriodEnd() {
        return reviewPeriodEnd;
    }

    public void setReviewPeriodEnd(String reviewPeriodEnd) {
        this.reviewPeriodEnd = reviewPeriodEnd;
    }

    public String getDueTime() {
        return dueTime;
    }

    public void setDueTime(String dueTime) {
        this.dueTime = dueTime;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReviewDate() {
        return reviewDate;
    }

    public void setReviewDate(String reviewDate) {
        this.reviewDate = reviewDate;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getReviewPeriod() {
        return reviewPeriod;
    }

    public void setReviewPeriod(String reviewPeriod) {
        this.reviewPeriod = reviewPeriod;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isCanView() {
        return canView;
    }

    public void setCanView(boolean canView) {
        this.canView = canView;
    }

    public boolean isCanReview() {
        return canReview;
    }

    public void setCanReview(boolean canReview) {
        this.canReview = canReview;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
}
