/*
 * Gathers one group's data, the caller's permissions, its member list and the newest wall post,
 * poll, discussion comment and topic, and library item. fromJSON builds the full object from a
 * response holding groupData, permissions, latestWall, latestPoll, latestDiscussion and
 * latestContent. groupDataFromJSON and groupDataFromJSONNew build a bare group from two different
 * key layouts, read by S_GroupData.fromJSON and fromJSONNew. Every latest item that is absent in
 * the JSON is set to null, so readers must null-check them.
 */
package core.schoox.groups;

import core.schoox.content_library.S_LibraryElement;
import core.schoox.course_card.S_CPoll;
import core.schoox.discussion.Parser_Discussion;
import core.schoox.discussion.S_Comment;
import core.schoox.discussion.S_Topic;
import core.schoox.utils.JsonParser;
import core.schoox.wall.S_Stream;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_Group implements Serializable {

	private S_GroupData groupData;
	private S_GroupPermissions groupPermissions;

	/**
	 * Starts empty and is filled only through setMembers; none of the JSON factories here touch
	 * it.
	 */
	private ArrayList<S_GroupMember> members = new ArrayList<S_GroupMember>();

	private S_CPoll latestPoll;
	private S_Comment latestComment;
	private S_Topic latestTopic;
	private S_Stream latestWall;
	private S_LibraryElement latestLibraryItem;

	/**
	 * Never set by the parsing code here; stays false until a caller uses setHasReceivedData.
	 */
	private boolean hasReceivedData;

	public S_Group() {

	}

	public S_Group(int groupId, String groupName) {
		// The name goes to the owner's full name through the S_GroupData constructor, not to the
		// title, which stays null.
		this.groupData = new S_GroupData(groupId, groupName);
	}

	public static S_Group fromJSON(JSONObject obj) {

		if (obj == null) {
			return null;
		}
		// Returns null when obj is null or has no groupData object, so callers of fromJSON must
		// handle null.
		S_Group newGroup = S_Group.groupDataFromJSON(obj.optJSONObject("groupData"));
		if (newGroup == null)
			return null;
		newGroup.setGroupPermissions(obj.has("permissions") ? S_GroupPermissions.fromJSON(obj.optJSONObject("permissions")) : null);
		JSONArray wallJsonArray = obj.optJSONArray("latestWall");
		ArrayList<S_Stream> latestWalls;
		// The array is serialized again and handed to JsonParser.parseFeeds, and only the first
		// parsed feed is kept. A missing array, a null result or an empty list all leave
		// latestWall null.
		if (wallJsonArray == null || (latestWalls = JsonParser.parseFeeds(wallJsonArray.toString())) == null || latestWalls.size() <= 0) {
			newGroup.setLatestWall(null);
		}
		else
			newGroup.setLatestWall(latestWalls.get(0));
		newGroup.setLatestPoll(obj.has("latestPoll") ? S_CPoll.fromJSON(obj.optJSONObject("latestPoll")) : null);
		// The comment and the topic both come from the same latestDiscussion object; if it is
		// absent, both stay null.
		newGroup.setLatestComment(
				obj.has("latestDiscussion") && obj.optJSONObject("latestDiscussion") != null ? (Parser_Discussion.parseComment(obj.optJSONObject("latestDiscussion").optJSONObject("comment"))) : null);
		newGroup.setLatestTopic(obj.has("latestDiscussion") && obj.optJSONObject("latestDiscussion") != null ? (Parser_Discussion.parseTopic(obj.optJSONObject("latestDiscussion").optJSONObject("topic"))) : null);
		newGroup.setGroupPermissions(obj.has("permissions") ? S_GroupPermissions.fromJSON(obj.optJSONObject("permissions")) : null);
		if (obj.has("latestContent") && obj.optJSONObject("latestContent") != null)
			newGroup.setLatestLibraryItem(JsonParser.parseSingleElement(obj.optJSONObject("latestContent")));
		else
			newGroup.setLatestLibraryItem(null);
		return newGroup;

	}

	static S_Group groupDataFromJSON(JSONObject obj) {

		if (obj == null) {
			return null;
		}

		S_Group newGroup = new S_Group();
		newGroup.setGroupData(S_GroupData.fromJSON(obj));
		return newGroup;
	}

	static S_Group groupDataFromJSONNew(JSONObject obj) {

		if (obj == null) {
			return null;
		}

		S_Group newGroup = new S_Group();
		newGroup.setGroupData(S_GroupData.fromJSONNew(obj));
		return newGroup;
	}

	private void setLatestLibraryItem(S_LibraryElement latestLibraryItem) {
		this.latestLibraryItem = latestLibraryItem;
	}

	public S_GroupData getGroupData() {
		return groupData;
	}

	public S_GroupPermissions getGroupPermissions() {
		return groupPermissions;
	}

	public S_Comment getLatestComment() {
		return latestComment;
	}

	public S_LibraryElement getLatestLibraryItem() {
		return latestLibraryItem;
	}

	public S_CPoll getLatestPoll() {
		return latestPoll;
	}

	public S_Topic getLatestTopic() {
		return latestTopic;
	}

	public S_Stream getLatestWall() {
		return latestWall;
	}

	public ArrayList<S_GroupMember> getMembers() {
		return members;
	}

	public boolean isHasReceivedData() {
		return hasReceivedData;
	}


	public void setGroupData(S_GroupData groupData) {
		this.groupData = groupData;
	}

	public void setGroupPermissions(S_GroupPermissions groupPermissions) {
		this.groupPermissions = groupPermissions;
	}

	public void setHasReceivedData(boolean hasReceivedData) {
		this.hasReceivedData = hasReceivedData;
	}

	public void setLatestComment(S_Comment latestComment) {
		this.latestComment = latestComment;
	}

	public void setLatestPoll(S_CPoll latestPoll) {
		this.latestPoll = latestPoll;
	}

	public void setLatestTopic(S_Topic latestTopic) {
		this.latestTopic = latestTopic;
	}

	public void setLatestWall(S_Stream latestWall) {
		this.latestWall = latestWall;
	}

	public void setMembers(ArrayList<S_GroupMember> members) {
		this.members = members;
	}

}
