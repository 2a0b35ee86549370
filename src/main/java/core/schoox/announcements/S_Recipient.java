package core.schoox.announcements;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One recipient of an announcement: a job, unit, above unit or person, with its id, name and (for
 * a person) photo. Ids -1 and -2 stand for "All Jobs" and "Without a job"; -1000 marks a group
 * header in a flattened list.
 */
public class S_Recipient implements Serializable {

    private long id;
    private String name;
    private String photo;

    /**
     * A missing id reads 0; a missing name or photo becomes "".
     */
    public static S_Recipient fromJSON(JSONObject json) {
        S_Recipient recipient = new S_Recipient();
        recipient.setId(json.optLong("id", 0));
        recipient.setName(json.optString("name", ""));
        recipient.setPhoto(json.optString("photo", ""));
        return recipient;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
