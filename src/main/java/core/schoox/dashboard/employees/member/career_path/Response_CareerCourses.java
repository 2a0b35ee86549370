/*
 * Holds one page of career courses parsed from a JSON object: the course list, whether more pages
 * exist, and an offset.
 */
package core.schoox.dashboard.employees.member.career_path;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Response_CareerCourses implements Serializable {

    List<S_Course> courseList = new ArrayList<>();
    private boolean more;
    private int offset;

    /**
     * Returns null for null or malformed JSON. An object without "courses" yields an empty list
     * with more false, and a missing "hasMore" also reads as false. fromJSON never sets offset, so
     * it stays 0 unless setOffset is called.
     */
    public static Response_CareerCourses fromJSON(String json) {
        Response_CareerCourses response = new Response_CareerCourses();

        if (json == null) return null;

        try {
            JSONObject jo = new JSONObject(json);

            if (jo.has("courses")) {

                response.setMore(jo.optBoolean("hasMore"));
                response.setCourseList(S_Course.listFromJson(jo.getJSONArray("courses").toString()));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return response;

    }

    public List<S_Course> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<S_Course> s_careerCourseList) {
        this.courseList = s_careerCourseList;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

}
