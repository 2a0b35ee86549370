/*
 * Turns the JSON reply to adding courses into a response object holding a status, a message and
 * the list of attached courses. Status and message fall back to 0 and an empty string. The courses
 * must be under "data" and then "courses", and each entry is built by S_GoalCourse.fromJSON. Any
 * parsing failure is logged and returns null instead of a partial object.
 */
package core.schoox.goalCard;

import core.schoox.goalListing.S_GoalCourse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_AddAttachedCoursesResponse implements Serializable {
    private int status;
    private String message;
    private ArrayList<S_GoalCourse> courses;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static S_AddAttachedCoursesResponse fromJSON(String result) {
        S_AddAttachedCoursesResponse response = new S_AddAttachedCoursesResponse();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Defaults apply only to missing or mismatched keys: for input like
            // {"data":{"courses":[]}}, the result has status 0, an empty message and an empty
            // course list.
            response.setStatus(jsonObject.optInt("status", 0));
            response.setMessage(jsonObject.optString("message", ""));

            ArrayList<S_GoalCourse> courses = new ArrayList<>();
            // getJSONObject and getJSONArray throw when a key is missing, so a reply without
            // "data" or "courses" ends in the catch block and returns null.
            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("courses");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    courses.add(S_GoalCourse.fromJSON(jsonArray.getJSONObject(i)));
                }
            }
            response.setCourses(courses);

            return response;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    public ArrayList<S_GoalCourse> getCourses() {
        return courses;
    }

    public void setCourses(ArrayList<S_GoalCourse> courses) {
        this.courses = courses;
    }
}
