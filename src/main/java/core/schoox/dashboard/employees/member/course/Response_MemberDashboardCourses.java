/*
 * Turns the JSON text of a member's dashboard course page into a course list, a flag telling
 * whether more pages exist, and the retired/external filter flag from the optional data.filters.
 * fromJSON reads data.courses itself but leaves list building to S_Course.listFromJson, which
 * parses the same string again. A missing data, courses or more key, or any other failure, is
 * logged and gives null rather than a half-filled response.
 */
package core.schoox.dashboard.employees.member.course;

import core.schoox.utils.Utils;

import java.util.List;

import org.json.JSONObject;

public class Response_MemberDashboardCourses {
    private List<S_Course> courseList;
    private boolean hasMore;
    private boolean retiredExternalEnabled;



    public static Response_MemberDashboardCourses fromJSON(String jsonString) {
        Response_MemberDashboardCourses response_memberDashboardCourses = new Response_MemberDashboardCourses();
        try {
            JSONObject response = new JSONObject(jsonString);
            JSONObject data=response.getJSONObject("data");
            JSONObject jsCourses = data.getJSONObject("courses");
            // listFromJson walks from the root to data.courses.list on its own, so it gets the
            // whole string; it returns an empty list on error instead of throwing.
            response_memberDashboardCourses.setCourseList(S_Course.listFromJson(jsonString));
            response_memberDashboardCourses.setHasMore(jsCourses.getBoolean("more"));

            if (data.has("filters")){
                response_memberDashboardCourses.setRetiredExternalEnabled(data.getJSONObject("filters").optBoolean("enableRetired"));
            }
        }catch (Exception e){
            Utils.log(e);
            return null;
        }
        return response_memberDashboardCourses;
    }


    public List<S_Course> getCourseList() {
        return courseList;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setCourseList(List<S_Course> courseList) {
        this.courseList = courseList;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isRetiredExternalEnabled() {
        return retiredExternalEnabled;
    }

    public void setRetiredExternalEnabled(boolean retiredExternalEnabled) {
        this.retiredExternalEnabled = retiredExternalEnabled;
    }
}
