/*
 * Parses the list of courses that can be attached, keeping the top-level "count" and the "courses"
 * array, with each element converted by S_GoalCourse.fromJSONForAttach.
 */
package core.schoox.goalCard;

import core.schoox.goalListing.S_GoalCourse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_CoursesForAttachResponse implements Serializable {

    private int count;
    private ArrayList<S_GoalCourse> items;

    public S_CoursesForAttachResponse() {
    }

    public static S_CoursesForAttachResponse fromJSON(String jsonString){
        S_CoursesForAttachResponse item = new S_CoursesForAttachResponse();
        try{

            JSONObject data = new JSONObject(jsonString);
            // count is taken as sent, not from the array length, so it can differ from
            // items.size(), and it is 0 when the key is absent.
            item.setCount(data.optInt("count", 0));

            // A missing "courses" key throws and the method returns null, while an empty array
            // gives an empty, non-null items list.
            JSONArray jarCourses = data.getJSONArray("courses");
            ArrayList<S_GoalCourse> courses = new ArrayList<>();

            if(jarCourses != null && jarCourses.length() > 0){
                for (int i = 0; i < jarCourses.length(); i++) {
                    S_GoalCourse course = S_GoalCourse.fromJSONForAttach(jarCourses.getJSONObject(i));
                    courses.add(course);
                }
            }

            item.setItems(courses);
        }catch (Exception e){
            Utils.log(e);
            // Any exception, including an array element that is not an object, is logged and the
            // caller gets null.
            item = null;
        }

        return item;
    }


    //Getters


    public int getCount() {
        return count;
    }

    public ArrayList<S_GoalCourse> getItems() {
        return items;
    }

    //Setters


    public void setCount(int count) {
        this.count = count;
    }

    public void setItems(ArrayList<S_GoalCourse> items) {
        this.items = items;
    }
}
