/*
 * Holds one member's id, names and photo, and builds a list of them from a JSON object's "members"
 * array.
 */
package core.schoox.course_card.enrollRequests;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_AcadMember implements Serializable {
    public final long userId;
    /**
     * Set once in the constructor and never changed.
     */
    public final String fistName, lastName, fullName, photo;
    public S_AcadMember(long userId, String fistName, String lastName, String fullName, String photo){
        this.userId=userId;
        this.fistName=fistName;
        this.lastName=lastName;
        this.fullName=fullName;
        this.photo=photo;
    }
    /**
     * Reads the fields with opt getters, so a missing field becomes 0 or an empty string instead
     * of an error.
     */
    public static ArrayList<S_AcadMember> from(JSONObject jo) {
        JSONArray ja=jo.optJSONArray("members");
        ArrayList<S_AcadMember> members=new ArrayList<>();
        for(int i=0, size=ja.length(); i< size; i++){
            JSONObject member=ja.optJSONObject(i);
            members.add(new S_AcadMember(member.optLong("id"), member.optString("firstname"), member.optString("lastname"), member.optString("fullname"), member.optString("photo")));
        }
        return members;
    }



}
