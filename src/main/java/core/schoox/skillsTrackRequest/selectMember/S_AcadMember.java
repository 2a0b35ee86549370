package core.schoox.skillsTrackRequest.selectMember;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One person of a tracked assessment request: name, photo, whether the assessment is complete
 * (status 1) and how it stands with its due date (0 on time, -1 out of time, other over due).
 */
public class S_AcadMember implements Serializable {
    private long id;
    private String name;
    private String surname;
    private String photo;
    private int status;
    private int due;

    /**
     * Never returns null: a null array gives an empty list, and entries that are not objects are
     * skipped.
     */
    public static ArrayList<S_AcadMember> fromJSON(JSONArray array) {
        ArrayList<S_AcadMember> members = new ArrayList<>();
        if (array == null)
            return members;

        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null)
                continue;

            S_AcadMember member = new S_AcadMember();
            member.setId(obj.optLong("id", 0));
            member.setName(obj.optString("name", ""));
            member.setSurname(obj.optString("surname", ""));
            member.setPhoto(obj.optString("photo", ""));
            member.setStatus(obj.optInt("status", 0));
            member.setDue(obj.optInt("due", 0));
            members.add(member);
        }
        return members;
    }

    public int getDue() {
        return due;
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

    public int getStatus() {
        return status;
    }

    public String getSurname() {
        return surname;
    }

    public void setDue(int due) {
        this.due = due;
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

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }
}
