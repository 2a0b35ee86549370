/*
 * Holds a logged-in user's profile, enrolled courses and job titles as a Serializable value.
 * fromJSON fills it from the server's user object. It sets id, names, landing page, image URLs and
 * jobs, and leaves username, password and enrolledCourses for setters. findEnrolledCourse searches
 * whatever list was set through setEnrolledCourses.
 */
package core.schoox.login;

import core.schoox.S_Course;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is a simple S_User Class
 */

public class S_User implements Serializable {

    /**
     * Fixed so that previously serialized users still deserialize; changing it makes those stored
     * instances unreadable.
     */
    private static final long serialVersionUID = 8895894414517257538L;
    private long id;
    private String firstName = null;
    private String lastName = null;
    private String username = null;
    private String password = null;
    private String imageURL = null;
    private String imageThumbURL = null;
    private int landingPage;

    private ArrayList<S_Course> enrolledCourses;
    /**
     * Starts as an empty list so fromJSON can append to it directly.
     */
    private List<String> jobs = new ArrayList<>();


    /**
     * Returns the first course whose id matches, or null if none does. setEnrolledCourses must
     * have been called first, since iterating a null list throws NullPointerException.
     */
    public S_Course findEnrolledCourse(int courseID) {
        for (S_Course myCourse : getEnrolledCourses()) {
            if (myCourse.getID() == courseID) {
                return myCourse;
            }
        }
        return null;
    }

    public ArrayList<S_Course> getEnrolledCourses() {
        return enrolledCourses;
    }

    public String getFirstName() {
        return firstName;
    }

    public long getId() {
        return id;
    }

    public String getImageThumbURL() {
        return imageThumbURL;
    }

    public String getImageURL() {
        return imageURL;
    }

    public List<String> getJobs() {
        return jobs;
    }

    public int getLandingPage() {
        return landingPage;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public void setEnrolledCourses(ArrayList<S_Course> enrolledCourses) {
        this.enrolledCourses = enrolledCourses;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageThumbURL(String imageThumbURL) {
        this.imageThumbURL = imageThumbURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setJobs(List<String> jobs) {
        this.jobs = jobs;
    }

    public void setLandingPage(int landingPage) {
        this.landingPage = landingPage;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        return "SUser [id=" + id + ", firstName=" + firstName + ", lastName="
                + lastName + ", username=" + username + ", password="
                + password + ", imageURL=" + imageURL + ", imageThumbURL="
                + imageThumbURL + ", enrolledCourses=" + enrolledCourses + "]";
    }


    public static S_User fromJSON(JSONObject userJson) {
        S_User user = new S_User();

        user.setId(userJson.optLong("id"));
        user.setFirstName(userJson.optString("firstname"));
        user.setLastName(userJson.optString("lastname"));
        // Missing id gives 0, missing names give empty strings, and a missing landingpage gives 0.
        user.setLandingPage(userJson.optInt("landingpage", 0));

        // Image URLs are only set when the image key exists; otherwise they stay null. Missing
        // profile or thumbnail sub-keys become empty strings.
        if (userJson.has("image")) {
            user.setImageURL(userJson.optJSONObject("image").optString("profile", ""));
            user.setImageThumbURL(userJson.optJSONObject("image").optString("thumbnail", ""));
        }

        JSONArray rasJobs = userJson.optJSONArray("jobs");
        // A missing or non-array jobs value skips the loop. Each entry is appended as a string to
        // the existing list.
        for (int i = 0; rasJobs != null && i < rasJobs.length(); i++) {
            user.jobs.add(rasJobs.optString(i));
        }

        return user;
    }
}
