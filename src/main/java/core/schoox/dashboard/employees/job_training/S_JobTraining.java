/*
 * Holds one training row of the dashboard list, plus a selection flag that lives only in the UI.
 * listFromJSON parses a JSON array by passing each element through the private fromJSON and keeps
 * only the elements that parse. Keys missing from an element leave Java defaults: 0 for numbers
 * and null for strings. The task and enrolment counts come from a nested "general" object.
 */
package core.schoox.dashboard.employees.job_training;

import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_JobTraining {

    /**
     * Not read from JSON; every parsed entry starts unselected.
     */
    private boolean selected;
    private int jobTrainingId;
    private String name;
    private String thumb;
    private String course;
    private int courseId;
    /**
     * Filled from general.tasks_count, like Enrolled from general.enrolled; both stay 0 when
     * "general" is missing or not an object.
     */
    private int TasksCount;
    private int Enrolled;
    private int jtType;


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    /** Client Logic Functions  **/
    private static S_JobTraining fromJSON(String response) {
        // Created before the null check, but a null response still returns null, not an empty
        // object.
        S_JobTraining jobTraining = new S_JobTraining();
        if (response == null)
            return null;

        try {
            JSONObject JSON = new JSONObject(response);
            if (JSON.has("id")) {
                // optInt also converts numeric strings, so "12" gives 12, while a value that is
                // not a number gives 0.
                jobTraining.setJobTrainingId(JSON.optInt("id"));
            }
            // optString never returns null here, so the second test always passes; a JSON null
            // value is stored as the text "null".
            if (JSON.has("name") && JSON.optString("name") != null) {
                jobTraining.setName(JSON.optString("name"));
            }
            if (JSON.has("thumb") && JSON.optString("thumb") != null) {
                jobTraining.setThumb(JSON.optString("thumb"));
            }
            if (JSON.has("course") && JSON.optString("course") != null) {
                jobTraining.setCourse(JSON.optString("course"));
            }
            if (JSON.has("course_id")) {
                jobTraining.setCourseId(JSON.optInt("course_id"));
            }
            if (JSON.has("general") && JSON.optJSONObject("general") != null) {
                JSONObject general = JSON.optJSONObject("general");
                if (general.has("tasks_count")) {
                    jobTraining.setTasksCount(general.optInt("tasks_count"));
                }
                if (general.has("enrolled")) {
                    jobTraining.setEnrolled(general.optInt("enrolled"));
                }
            }
            if (JSON.has("jtType")) {
                jobTraining.setJtType(JSON.optInt("jtType"));
            }

            jobTraining.setSelected(false);
        } catch (Exception e) {
            return null;
        }

        return jobTraining;
    }

    /**
     * Never returns null. Null input or a malformed array gives an empty list, and the array case
     * is logged first.
     */
    public static List<S_JobTraining> listFromJSON(String array_response) {
        if (array_response == null)
            return new ArrayList<S_JobTraining>();
        List<S_JobTraining> list;
        try {
            JSONArray JSON_array = new JSONArray(array_response);
            list = new ArrayList<S_JobTraining>();
            S_JobTraining jobTraining;
            for (int i = 0; i < JSON_array.length(); i++) {
                // Each element is written back to text and parsed again. An element that is not an
                // object makes fromJSON return null, so [{"id":5},7] yields a list of one.
                jobTraining = S_JobTraining.fromJSON(JSON_array.get(i).toString());
                if (jobTraining != null) list.add(jobTraining);
            }
            return list;
        } catch (JSONException e) {
            Utils.log(e);
            return new ArrayList<S_JobTraining>();
        }
    }

    public int getJtType(){
        return jtType;
    }

    public void setJtType(int jtType){
        this.jtType = jtType;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getEnrolled() {
        return Enrolled;
    }

    public void setEnrolled(int enrolled) {
        Enrolled = enrolled;
    }

    public int getJobTrainingId() {
        return jobTrainingId;
    }

    public void setJobTrainingId(int jobTrainingId) {
        this.jobTrainingId = jobTrainingId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTasksCount() {
        return TasksCount;
    }

    public void setTasksCount(int tasksCount) {
        TasksCount = tasksCount;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
