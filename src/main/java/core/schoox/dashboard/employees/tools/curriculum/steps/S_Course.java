/*
 * Models one course in a section and parses courses from JSON text. listFromJSON parses the array
 * and passes each element's text to the private fromJSON, keeping only the elements that parse.
 * fromJSON copies each known key it finds onto a new instance. The completion flag is read from
 * the key complete_by_admin_as_maintain_progress.
 */
package core.schoox.dashboard.employees.tools.curriculum.steps;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Course implements Serializable{
    private long id;
    private String name;
    private String time;
    private int progress;
    private boolean byAdmin;
    private boolean asEquivalent;
    private boolean completedBasedOnSetting;

    /**
     * Each field is set only when its key is present, so absent keys leave id and progress at 0,
     * the strings null, and the flags false.
     */
    private static S_Course fromJSON(String str) {
        S_Course result = new S_Course();
        if(str == null)
            return null;

        try {
            JSONObject object = new JSONObject(str);
            if(object.has("id"))
                result.setId(object.optLong("id"));
            if(object.has("name"))
                result.setName(object.optString("name"));
            if(object.has("progress"))
                result.setProgress(object.optInt("progress"));
            if(object.has("time"))
                result.setTime(object.optString("time"));
            if(object.has("byAdmin"))
                result.setByAdmin(object.optBoolean("byAdmin"));
            if(object.has("asEquivalent"))
                result.setAsEquivalent(object.optBoolean("asEquivalent"));
            if(object.has("complete_by_admin_as_maintain_progress"))
                result.setCompletedBasedOnSetting(object.optBoolean("complete_by_admin_as_maintain_progress"));

        }catch (Exception e) {
            // Any failure, such as text that is not a JSON object, yields null, and listFromJSON
            // drops that element.
            return null;
        }
        return result;
    }

    public static ArrayList<S_Course> listFromJSON(String str) {
        ArrayList<S_Course> result = new ArrayList<>();

        try {
            JSONArray array = new JSONArray(str);
            for(int i = 0; i < array.length(); ++i) {
                // Each element is passed on as text. A number element such as 5 becomes "5", which
                // fails to parse as an object in fromJSON, so an array of three items with one
                // such element gives a list of two.
                S_Course obj = S_Course.fromJSON(array.get(i).toString());
                if(obj != null)
                    result.add(obj);
            }

        }catch (JSONException e) {
            // Only a string that is not a JSON array reaches here, and the partly filled list is
            // replaced by an empty one.
            Utils.log(e);
            return new ArrayList<>();
        }

        return result;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getProgress() {
        return progress;
    }

    public String getTime() {
        return time;
    }

    public boolean isAsEquivalent() {
        return asEquivalent;
    }

    public boolean isByAdmin() {
        return byAdmin;
    }

    public boolean isCompletedBasedOnSetting() {
        return completedBasedOnSetting;
    }

    public void setAsEquivalent(boolean asEquivalent) {
        this.asEquivalent = asEquivalent;
    }

    public void setByAdmin(boolean byAdmin) {
        this.byAdmin = byAdmin;
    }

    public void setCompletedBasedOnSetting(boolean completedBasedOnSetting) {
        this.completedBasedOnSetting = completedBasedOnSetting;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Labels the completion flag with its JSON key name rather than the field name.
        return "S_Course{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", time='" + time + '\'' +
                ", progress=" + progress +
                ", byAdmin=" + byAdmin +
                ", asEquivalent=" + asEquivalent +
                ", complete_by_admin_as_maintain_progress=" + completedBasedOnSetting +
                '}';
    }
}
