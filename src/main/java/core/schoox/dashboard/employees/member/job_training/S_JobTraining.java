/*
 * Models one job training entry and builds it from JSON. listFromJson walks the "list" array under
 * "data" and passes each element, turned back into a string, to fromJSON, keeping only the entries
 * that parse. fromJSON copies most keys only when present, so absent keys leave Java defaults. It
 * uses -1 for the average score when no usable value exists.
 */
package core.schoox.dashboard.employees.member.job_training;

import core.schoox.utils.S_NetworkResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_JobTraining extends S_NetworkResponse implements Serializable {

    private int id;
    private String jobTrainingName;
    private boolean archived;
    private String jobTrainingImage;
    /**
     * Kept as the raw text of the "completed" key, with no conversion.
     */
    private String completed;
    private int jtType;
    private int progress;
    private String courseName;
    private String courseId;

    /**
     * -1 means no score, and the adapter hides the score block for it.
     */
    private int avgScore;

    private boolean showAverageScore;

    public static S_JobTraining fromJSON(String data) {
        S_JobTraining jobTraining = new S_JobTraining();
        JSONObject jo;
        if (data == null) {
            return null;
        }
        try {
            jo = new JSONObject(data);
            if (jo.has("id")) {
                jobTraining.setId(jo.optInt("id"));
            }
            if (jo.has("name")) {
                jobTraining.setJobTrainingName(jo.optString("name"));
            }
            if (jo.has("archived")) {
                jobTraining.setArchived(jo.optBoolean("archived"));
            }
            if (jo.has("photo")) {
                jobTraining.setJobTrainingImage(jo.optString("photo"));
            }
            if (jo.has("completed")) {
                jobTraining.setCompleted(jo.optString("completed"));
            }
            if (jo.has("jtType")) {
                jobTraining.setJtType(jo.optInt("jtType"));
            }

            if (jo.has("showAverageScore")) {
                jobTraining.setShowAverageScore(jo.optBoolean("showAverageScore"));
            }

            // Read unconditionally; optInt yields 0 when the key is missing or not numeric.
            jobTraining.setProgress(jo.optInt("progress"));

            if (jo.has("averageScore")) {
                // Even when the key is present, a non-numeric value falls back to -1 through the
                // optInt default.
                jobTraining.setAvgScore(jo.optInt("averageScore", -1));
            } else {
                jobTraining.setAvgScore(-1);
            }

            // getJSONObject throws when "course" is absent or not an object, so such an entry
            // returns null and listFromJson drops it.
            JSONObject courseJson = jo.getJSONObject("course");
            // courseId and courseName stay null when the course object lacks those keys.
            if (courseJson.has("id") && courseJson.optString("id") != null) {
                jobTraining.setCourseId(courseJson.optString("id"));
            }
            if (courseJson.has("title") && courseJson.optString("title") != null) {
                jobTraining.setCourseName(courseJson.optString("title"));
            }

            return jobTraining;
        } catch (Exception e) {
            // Any parse error makes the whole entry null rather than partly filled.
            return null;
        }
    }

    public static List<S_JobTraining> listFromJson(String data) {
        // Null or empty input gives an empty list without parsing.
        if (data == null || "".equalsIgnoreCase(data)) {
            return new ArrayList<>();
        }
        List<S_JobTraining> jobTrainings = new ArrayList<>();
        JSONObject jo;
        JSONArray arr;
        try {
            jo = new JSONObject(data);
            // getJSONObject throws when "data" is missing, which lands in the catch below; a
            // missing or non-array "list" is tolerated and gives an empty list.
            arr = jo.getJSONObject("data").optJSONArray("list");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    // Each element is serialized back to text because fromJSON takes a string. An
                    // element that is not an object fails inside fromJSON and is skipped.
                    S_JobTraining c = fromJSON(arr.get(i).toString());
                    if (c != null) {
                        jobTrainings.add(c);
                    }
                }
            }

            return jobTrainings;
        } catch (JSONException e) {
            // Malformed JSON or a missing "data" object yields an empty list rather than null, so
            // callers can iterate the result without a null check.
            return new ArrayList<>();
        }
    }

    public int getAvgScore() {
        return avgScore;
    }

    public String getCompleted() {
        return completed;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getId() {
        return id;
    }

    public String getJobTrainingImage() {
        return jobTrainingImage;
    }

    public String getJobTrainingName() {
        return jobTrainingName;
    }

    public int getJtType() {
        return jtType;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isArchived() {
        return archived;
    }

    public boolean isShowAverageScore() {
        return showAverageScore;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setAvgScore(int avgScore) {
        this.avgScore = avgScore;
    }

    public void setCompleted(String completed) {
        this.completed = completed;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJobTrainingImage(String jobTrainingImage) {
        this.jobTrainingImage = jobTrainingImage;
    }

    public void setJobTrainingName(String jobTrainingName) {
        this.jobTrainingName = jobTrainingName;
    }

    public void setJtType(int jtType) {
        this.jtType = jtType;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setShowAverageScore(boolean showAverageScore) {
        this.showAverageScore = showAverageScore;
    }
}
