/*
 * Parses the course dashboard response into a counter, a loadMore flag and the "courses" array,
 * which is delegated to S_Course.listFromJSON. A null or malformed response yields null. A bad
 * "courses" value only gives an empty list, because listFromJSON absorbs its own errors.
 */
package core.schoox.dashboard.employees.course;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class S_CourseDashboard {

    private int counter;
    /**
     * Starts as an empty list, so getCourses is not null when the response has no "courses" key.
     */
    private List<S_Course> courses = new ArrayList<>();
    private boolean loadMore;

    public static S_CourseDashboard fromJSON(String response) {
        S_CourseDashboard cd = new S_CourseDashboard();
        if (response == null) {
            return null;
        }
        try {
            JSONObject JO = new JSONObject(response);
            if (JO.has("counter")) {
                // An absent counter or loadMore leaves the defaults 0 and false.
                cd.setCounter(JO.optInt("counter"));
            }
            if (JO.has("loadMore")) {
                cd.setLoadMore(JO.optBoolean("loadMore"));
            }
            if (JO.has("courses")) {
                cd.setCourses(S_Course.listFromJSON(JO.get("courses").toString()));
            }
            return cd;

        } catch (Exception e) {
            return null;
        }
    }

    public int getCounter() {
        return counter;
    }

    public List<S_Course> getCourses() {
        return courses;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setCourses(List<S_Course> courses) {
        this.courses = courses;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }
}
