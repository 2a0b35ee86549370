/*
 * Models one career course with id, name, time, progress and attempts, parsed from JSON. fromJSON
 * reads a single course object, and listFromJson parses an array by calling fromJSON for each
 * element.
 */
package core.schoox.dashboard.employees.member.career_path;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Course implements Serializable {

    private int id;
    private String name;
    private String time;
    private Integer progress;
    private Integer attempts;

    public S_Course() {
    }

    /**
     * Each key is optional, and a missing key leaves its field at the default: 0 for id, null for
     * the others. Null input or text that is not a JSON object returns null.
     */
    public static S_Course fromJSON(String json) {
        S_Course c = new S_Course();
        if (json == null) return null;

        try {

            JSONObject jo = new JSONObject(json);
            if (jo.has("id")) c.setId(jo.optInt("id"));
            // The literal string "null" counts as absent, so name and time stay null instead of
            // holding that text.
            if (jo.has("name") && jo.optString("name") != null && !jo.optString("name").equals("null")) c.setName(jo.optString("name"));
            if (jo.has("time") && jo.optString("time") != null && !jo.optString("time").equals("null")) c.setTime(jo.optString("time"));
            // optInt gives 0 when the value is not numeric, so a present but unreadable progress
            // or attempts becomes 0 rather than null.
            if (jo.has("progress")) c.setProgress(jo.optInt("progress"));
            if (jo.has("attempts")) c.setAttempts(jo.optInt("attempts"));

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return c;
    }

    /**
     * Elements that fail to parse are skipped, so three elements with one bad one give two
     * courses. If the text is not a JSON array at all, the result is an empty list.
     */
    public static List<S_Course> listFromJson(String jsonArray) {

        List<S_Course> careerCourses = new ArrayList<>();
        try {
            JSONArray jsonarray = new JSONArray(jsonArray);

            for (int i = 0; i < jsonarray.length(); i++) {
                S_Course ps = fromJSON(jsonarray.get(i).toString());
                if (ps != null)
                    careerCourses.add(ps);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        return careerCourses;
    }

    public Integer getAttempts() {
        return attempts;
    }

    public void setAttempts(Integer attempts) {
        this.attempts = attempts;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
