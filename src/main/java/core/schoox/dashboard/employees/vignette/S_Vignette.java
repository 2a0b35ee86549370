/*
 * Models one vignette row in the academy dashboard list and parses a JSON array of these rows.
 * listFromJSON turns each array element into text and passes it to fromJSON, keeping only the
 * elements that parse.
 */
package core.schoox.dashboard.employees.vignette;

import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Vignette {
     private String name, user, courseName, image;
     private int vignetteId;
     /**
      * UI selection state; it is not part of the JSON.
      */
     private boolean selected;

    /**
     * Fields are copied only when their keys exist, and the JSON key users fills the user field. A
     * null string or a parse failure returns null.
     */
    private static S_Vignette fromJSON(String jsonString) {
        S_Vignette vignette = new S_Vignette();
        try {
            if (jsonString == null) return null;
            JSONObject jObject = new JSONObject(jsonString);

            // optInt gives 0 when id is present but is not a number.
            if (jObject.has("id")) vignette.setVignetteId(jObject.optInt("id"));
            if (jObject.has("name")) {
                if (jObject.optString("name") != null)
                    vignette.setName(jObject.optString("name"));
            }
            if (jObject.has("image")) {
                if (jObject.optString("image") != null)
                    vignette.setImage(jObject.optString("image"));
            }
            if (jObject.has("course_name")) {
                if (jObject.optString("course_name") != null)
                    vignette.setCourseName(jObject.optString("course_name"));
            }
            if (jObject.has("users")) {
                if (jObject.optString("users") != null) vignette.setUser(jObject.optString("users"));
            }
            // Each parsed vignette starts unselected; only setSelected changes that.
            vignette.setSelected(false);

            return vignette;

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Text that is not a JSON array is logged and gives an empty list. Elements that fromJSON
     * rejects are dropped, so an array of three where one fails to parse yields two vignettes.
     */
    public static List<S_Vignette> listFromJSON(String jsonString) {
        List<S_Vignette> allUnits = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                S_Vignette unit = fromJSON(jsonArray.get(i).toString());
                if (unit != null) allUnits.add(unit);
            }
            return allUnits;
        } catch (JSONException e) {
            Utils.log(e);
        }
        return new ArrayList<>();
    }

    public String getCourseName() {
        return courseName;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getUser() {
        return user;
    }

    public int getVignetteId() {
        return vignetteId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setVignetteId(int vignetteId) {
        this.vignetteId = vignetteId;
    }
}
