/*
 * Models one poll in a section and parses polls from JSON text. listFromJSON reads the array and
 * keeps each element that the private fromJSON parses. Status is held as a number. The
 * admin-completion flag comes from the key complete_by_admin_as_maintain_progress, the same key
 * S_Course reads.
 */
package core.schoox.dashboard.employees.tools.curriculum.steps;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Poll implements Serializable {
    private int id;
    private String title;
    private int status;
    private boolean completedByAdmin;

    private static S_Poll fromJSON(String str) {
        // Id and status stay 0 and title stays null when their keys are missing.
        S_Poll result = new S_Poll();
        if(str == null)
            return null;

        try {
            JSONObject object = new JSONObject(str);
            if(object.has("id"))
                result.setId(object.optInt("id"));
            if(object.has("title"))
                result.setTitle(object.optString("title"));
            if(object.has("status"))
                result.setStatus(object.optInt("status"));
            // The explicit false default applies when the key holds a value that cannot be read as
            // a boolean.
            if(object.has("complete_by_admin_as_maintain_progress"))
                result.setCompletedByAdmin(object.optBoolean("complete_by_admin_as_maintain_progress", false));
        }catch (Exception e) {
            // Any parsing error returns null, and listFromJSON leaves that element out.
            return null;
        }

        return result;
    }

    public static ArrayList<S_Poll> listFromJSON(String str) {
        ArrayList<S_Poll> result = new ArrayList<>();

        try {
            JSONArray array = new JSONArray(str);
            for(int i = 0; i < array.length(); ++i) {
                S_Poll obj = S_Poll.fromJSON(array.get(i).toString());
                if(obj != null)
                    result.add(obj);
            }
        }catch (JSONException e) {
            // A string that is not a JSON array is logged and yields an empty list.
            Utils.log(e);
            return new ArrayList<>();
        }

        return result;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCompletedByAdmin() {
        return completedByAdmin;
    }

    public void setCompletedByAdmin(boolean completedByAdmin) {
        this.completedByAdmin = completedByAdmin;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
