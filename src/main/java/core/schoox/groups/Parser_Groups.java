/*
 * Turns group-related JSON responses into lists of academies, friends, library categories, members
 * and groups, and reads single values such as the uploaded ribbon image and the create and more
 * flags. Element parsing is handed to S_GroupMember.fromJSON, S_Group.groupDataFromJSONNew and
 * JsonParser.parseSingleCategory. Each list method keeps input order and returns an empty list for
 * an empty array.
 */
package core.schoox.groups;

import core.schoox.S_Academy;
import core.schoox.content_library.S_LibraryCategory;
import core.schoox.job_training.S_AcadMember;
import core.schoox.utils.JsonParser;
import core.schoox.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Parser_Groups {

	static ArrayList<S_Academy> parseAcademies(JSONArray academiesJson) {

		ArrayList<S_Academy> academies = new ArrayList<S_Academy>();

		for (int i = 0; i < academiesJson.length(); i++) {

			// Entries must be objects, or the next line throws NullPointerException; a missing id
			// gives 0.
			JSONObject obj = academiesJson.optJSONObject(i);
			S_Academy academy = new S_Academy();
			academy.setAcademyID(obj.optInt("id"));
			academy.setAcademyName(obj.optString("name", "default academy name"));
			academy.setLogo(obj.optString("photo", ""));
			academies.add(academy);

		}
		return academies;
	}

	static String parseBadgeUpload(JSONObject response) throws JSONException {

		// Throws JSONException when the key is absent.
		return response.getString("ribbonImage");

	}

	public static boolean parseCanCreate(JSONObject response) {

		return response.optBoolean("create", false);
	}

	static ArrayList<S_LibraryCategory> parseCategories(String response) {

		ArrayList<S_LibraryCategory> categories = new ArrayList<S_LibraryCategory>();
		JSONArray categoriesJson;
		try {
			categoriesJson = new JSONObject(response).getJSONArray("categories");
			for (int i = 0; i < categoriesJson.length(); i++) {
				// Any failure is caught below and logged, so the caller gets only the categories
				// parsed before it, possibly none.
				categories.add(JsonParser.parseSingleCategory((JSONObject) categoriesJson.get(i), "", -1));
			}
		} catch (Exception e) {
			Utils.log(e);
		}

		return categories;
	}

	static ArrayList<S_AcadMember> parseFriends(JSONArray friendsJson) {
		ArrayList<S_AcadMember> friends = new ArrayList<S_AcadMember>();
		for (int i = 0; i < friendsJson.length(); i++) {

			JSONObject jsonFriend = friendsJson.optJSONObject(i);
			S_AcadMember newFriend = new S_AcadMember();
			// The id is read as a string; a missing or non-numeric id makes Long.parseLong throw
			// NumberFormatException, which escapes this method.
			newFriend.setUserId(Long.parseLong(jsonFriend.optString("id")));
			newFriend.setProfilePhoto(jsonFriend.optString("photo", ""));
			newFriend.setName(jsonFriend.optString("name", ""));
			friends.add(newFriend);
		}
		return friends;
	}

	static ArrayList<S_GroupMember> parseGroupMembers(JSONArray jsonMembers) {
		ArrayList<S_GroupMember> members = new ArrayList<S_GroupMember>();
		S_GroupMember newMember;
		for (int i = 0; i < jsonMembers.length(); i++) {
			newMember = S_GroupMember.fromJSON(jsonMembers.optJSONObject(i));
			members.add(newMember);
		}

		return members;
	}

	static ArrayList<S_Group> parseGroups(JSONArray groupsJson) {
		ArrayList<S_Group> listOfGroups = new ArrayList<S_Group>();
		JSONObject obj;
		S_Group group;
		for (int i = 0; i < groupsJson.length(); i++) {
			obj = groupsJson.optJSONObject(i);
			// A non-object entry yields null here, and that null is still added, so the list can
			// hold nulls.
			group = S_Group.groupDataFromJSONNew(obj);
			listOfGroups.add(group);
		}
		return listOfGroups;
	}

	static boolean parseHasMoreGroupMembers(JSONObject response) {
		return response.optBoolean("more", false);

	}


}
