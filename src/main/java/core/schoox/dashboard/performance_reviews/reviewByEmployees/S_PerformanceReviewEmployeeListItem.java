/*
 * Holds one employee row parsed from a JSON object: id, name, photo, a hasReviews flag derived
 * from "disable", and the job roles parsed by S_PerformanceReviewsEmployeeJob.fromJSON. It is
 * Serializable, so it and its job list can travel in Intent extras.
 */
package core.schoox.dashboard.performance_reviews.reviewByEmployees;

import core.schoox.dashboard.performance_reviews.S_PerformanceReviewsEmployeeJob;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_PerformanceReviewEmployeeListItem implements Serializable {

    private long id;
    private String name;
    private String photo;
    private ArrayList<S_PerformanceReviewsEmployeeJob> employeeJobs = new ArrayList<>();
    private boolean hasReviews;

    /**
     * Instances are created only through fromJSON.
     */
    private S_PerformanceReviewEmployeeListItem() {
    }

    /**
     * Every key is read with a get method that throws when the key is missing or has the wrong
     * type, so any missing field makes this return null instead of a partial item.
     */
    public static S_PerformanceReviewEmployeeListItem fromJSON(JSONObject object) {
        S_PerformanceReviewEmployeeListItem item = new S_PerformanceReviewEmployeeListItem();
        try {
            item.setId(object.getLong("id"));
            item.setName(object.getString("name"));
            item.setPhoto(object.getString("photo"));
            // hasReviews is false only when "disable" equals 2; any other value, such as 0 or 1,
            // gives true.
            int disable = object.getInt("disable");
            item.setHasReviews(disable != 2);

            // "roles" must be present, even as an empty array; each role is parsed in order.
            final JSONArray jobItems = object.getJSONArray("roles");
            ArrayList<S_PerformanceReviewsEmployeeJob> tempJobs = new ArrayList<>();
            for (int i = 0; i < jobItems.length(); i++) {
                tempJobs.add(S_PerformanceReviewsEmployeeJob.fromJSON(jobItems.getJSONObject(i)));
            }
            item.setEmployeeJobs(tempJobs);

            return item;
        } catch (Exception e) {
            Utils.log(e);
        }
        return null;
    }

    public ArrayList<S_PerformanceReviewsEmployeeJob> getEmployeeJobs() {
        return employeeJobs;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public boolean hasReviews() {
        return hasReviews;
    }

    public void setEmployeeJobs(ArrayList<S_PerformanceReviewsEmployeeJob> employeeJobs) {
        this.employeeJobs = employeeJobs;
    }

    public void setHasReviews(boolean hasReviews) {
        this.hasReviews = hasReviews;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

}
