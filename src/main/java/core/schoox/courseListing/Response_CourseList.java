/*
 * Holds one page of course-list results: the parsed courses and whether the server reports more
 * pages. It is built only through fromJSON, and the list it exposes is mutable.
 */
package core.schoox.courseListing;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Response_CourseList {
    private final List<S_CourseListItem> courses = new ArrayList<>();

    private final boolean hasMoreCourses;

    public Response_CourseList(boolean hasMoreCourses) {
        this.hasMoreCourses = hasMoreCourses;
    }

    /**
     * A missing "courses" array gives an empty list, and a missing flag gives false. Each array
     * element goes to S_CourseListItem.fromJSON, and a non-object element is passed as null.
     */
    public static Response_CourseList fromJSON(JSONObject obj) {
        Response_CourseList response = new Response_CourseList(obj.optBoolean("hasMoreCourses", false));

        JSONArray array = obj.optJSONArray("courses");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                response.courses.add(S_CourseListItem.fromJSON(array.optJSONObject(i)));
            }
        }

        return response;
    }

    public List<S_CourseListItem> getCourses() {
        return courses;
    }

    public boolean hasMoreCourses() {
        return hasMoreCourses;
    }

}
