/*
 * Holds one member read from JSON: an id, a display name, a photo and an "already" flag, all fixed
 * at construction; from builds a list of them from an object's "members" array.
 */
package core.schoox.skillsRequestAssessment.selectMember;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_AcadMember implements Serializable{

	public final  long userId;
	public final String name;
	public final String profilePhoto;
	public final boolean already;


	public S_AcadMember(long id, String name, String photo, boolean already){
		this.userId =id;
		this.name = name;
		this.profilePhoto = photo;
		this.already = already;
	}

	/**
	 * o must contain a "members" array. Missing fields give id 0, empty name parts, an empty photo
	 * and already false.
	 */
	public static ArrayList<S_AcadMember> from(JSONObject o){
		JSONArray array = o.optJSONArray("members");
		ArrayList<S_AcadMember> membersList = new ArrayList<>();
		int memebesrSize = array.length();
		for(int i=0; i<memebesrSize; i++){
			JSONObject member = array.optJSONObject(i);
			// The middle name is used unless it is absent or the text "null": "Ann", "B", "Lee"
			// gives "Ann B", a line break, then "Lee".
			S_AcadMember member1 = new S_AcadMember(member.optLong("id", 0), (member.has("middlename") && member.optString("middlename")!=null && !member.optString("middlename").equals("null")) ? (member.optString("name", "") + " " + member.optString("middlename") + "\n" + member.optString("surname", "")) : (member.optString("name", "") + "\n" + member.optString("surname", "")), member.optString("photo", ""), member.optBoolean("already", false));
			membersList.add(member1);
		}

		return membersList;
	}
}
