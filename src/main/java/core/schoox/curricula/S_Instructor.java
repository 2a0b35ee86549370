/*
 * Maps one instructor record from JSON onto a serializable object holding id, names, photo, url,
 * the added and timestamp strings, and the delete and primary flags. It also maps JSON array text
 * onto a list of such objects. The parser reads the snake_case keys "can_delete" and "is_primary",
 * while the accessors use camel case.
 */
package core.schoox.curricula;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_Instructor implements Serializable {

    private long id;
    private boolean canDelete, isPrimary;
    private String firstname, lastname, added, photo, url, timestamp;


    /* Public Methods ---------------------------------------------------------------------------------------------------------- */


    public static S_Instructor fromJSON(JSONObject json) {
        if (json == null)
            return null;

        S_Instructor temp = new S_Instructor();

        try {
            temp.setId(json.optLong("id", 0));
            temp.setFirstname(json.optString("firstname", ""));
            temp.setLastname(json.optString("lastname", ""));
            temp.setAdded(json.optString("added", ""));
            temp.setPhoto(json.optString("photo", ""));
            temp.setUrl(json.optString("url", ""));
            temp.setCanDelete(json.optBoolean("can_delete", false));
            temp.setTimestamp(json.optString("timestamp", ""));
            temp.setPrimary(json.optBoolean("is_primary", false));

        } catch (Exception ignored) {
            Utils.log(ignored);
            return null;
        }

        return temp;
    }

    /**
     * Returns an empty list when Utils.sanitizeString gives null for the text. It returns a new
     * empty list if the text is not a JSON array or an element is not an object, so a partial
     * parse is never returned. Elements keep their array order, so an array of three instructor
     * objects gives three entries in the same sequence.
     */
    public static ArrayList<S_Instructor> listFromJSON(String jsonArray) {
        if (Utils.sanitizeString(jsonArray) == null) {
            return new ArrayList<>();
        }

        ArrayList<S_Instructor> temp = new ArrayList<>();

        try {
            JSONArray json = new JSONArray(jsonArray);

            for (int i = 0; i < json.length(); i++) {
                temp.add(S_Instructor.fromJSON(json.getJSONObject(i)));
            }
        } catch (Exception ignored) {
            Utils.log(ignored);

            return new ArrayList<>();
        }

        return temp;
    }

    public String getAdded() {
        return added;
    }

    public String getFirstname() {
        return firstname;
    }

    public long getId() {
        return id;
    }

    public String getLastname() {
        return lastname;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public void setAdded(String added) {
        this.added = added;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPrimary(boolean primary) {
        isPrimary = primary;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
