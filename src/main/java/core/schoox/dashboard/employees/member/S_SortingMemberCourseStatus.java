package core.schoox.dashboard.employees.member;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class S_SortingMemberCourseStatus implements Serializable {
    private int id;
    private String name;
    private boolean isDefault;

    /**
     * Never returns null. A missing or mistyped key is logged and stops parsing, so later fields
     * keep their defaults, and an id that fails to parse stays 0.
     */
    public static S_SortingMemberCourseStatus fromJSON(JSONObject j) {
        S_SortingMemberCourseStatus obj = new S_SortingMemberCourseStatus();

        try {
            obj.setId(j.getInt("id"));
            obj.setName(j.getString("name"));
            obj.setDefault(j.getBoolean("default"));
        } catch (JSONException e) {
            Utils.log(e);
        }

        return obj;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
