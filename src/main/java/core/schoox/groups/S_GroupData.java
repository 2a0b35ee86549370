package core.schoox.groups;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class S_GroupData implements Serializable{
	
	private int groupId;
	private String title;
	private String description;
	private String introduction;
	private boolean isPublic;
	private int discussionsNum;
	private int membersNum;
	private String thumb;
    private boolean hasRequestedJoin;
    private boolean canRequestJoin;
	/**
	 * Indicates if the user can access to a group or not
	 * true - user can access to the group
	 * false - user can't access to the group 
	 */
	private boolean isEnabled;
	
	/**
	 * Indicates if user is admin or not
	 * true - user is admin to the given group
	 * false - user is not admin to the given group 
	 */
	private boolean isAdmin;
	
	/**
	 * Indicates if user is member or not
	 * true - user is member of the given group
	 * false - user is not member of the given group 
	 */
	private boolean isMember;
	
	/**
	 * Indicates if user is invited or not
	 * true - user is invited to the given group
	 * false - user is not invited to the given group 
	 */
	private boolean isInvited;

	private S_GroupOwner owner;
	private int postsNum;
	private int adminsNum;
	private int contentNum;
	private int pollsNum;
    private boolean postShouldBeApproved;
    private int postsPendingApproval;
	private int scheduledPosts;

	/**
	 * Indicates if can see discussion posts in the group's wall
	 */
	private boolean discussionVisibility;
	
	public S_GroupData(){}
	
	/**
	 * The name becomes the owner's full name, not the title. The title and all counts keep their
	 * Java defaults.
	 */
	public S_GroupData(int groupId, String groupName){
		this.groupId = groupId;
		this.owner = new S_GroupOwner(groupName);
	}
	
	public int getAdminsNum() {
		return adminsNum;
	}
	public int getContentNum() {
		return contentNum;
	}
	public String getDescription() {
		return description;
	}

    public boolean getDiscussionVisibility() {
        return discussionVisibility;
    }

	
	public int getDiscussionsNum() {
		return discussionsNum;
	}
	public int getGroupId() {
		return groupId;
	}
	public String getIntroduction() {
		return introduction;
	}

	
	public int getMembersNum() {
		return membersNum;
	}
	public S_GroupOwner getOwner() {
		return owner;
	}
	public int getPollsNum() {
		return pollsNum;
	}
	public int getPostsNum() {
		return postsNum;
	}
	public int getPostsPendingApproval() {
		return postsPendingApproval;
	}

	public int getScheduledPosts() {
		return scheduledPosts;
	}

	public String getThumb() {
		return thumb;
	}
	public String getTitle() {
		return title;
	}
	public boolean isAdmin() {
		return isAdmin;
	}

    public boolean isCanRequestJoin() {
        return canRequestJoin;
    }
	public boolean isEnabled() {
		return isEnabled;
	}
    public boolean isHasRequestedJoin() {
        return hasRequestedJoin;
    }



	public boolean isInvited() {
		return isInvited;
	}

	public boolean isMember() {
		return isMember;
	}
    public boolean isPostShouldBeApproved() {
        return postShouldBeApproved;
    }

	public boolean isPublic() {
		return isPublic;
	}
    public void setAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

	public void setAdminsNum(int adminsNum) {
		this.adminsNum = adminsNum;
	}

    public void setCanRequestJoin(boolean bCanRequestJoin)  {
        this.canRequestJoin = bCanRequestJoin;
    }

	public void setContentNum(int contentNum) {
		this.contentNum = contentNum;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param discussionVisibility Indicates if can see discussion posts in the group's wall
	 */
	public void setDiscussionVisibility(boolean discussionVisibility) {
		this.discussionVisibility = discussionVisibility;
	}

	public void setDiscussionsNum(int discussionsNum) {
		this.discussionsNum = discussionsNum;
	}

	/**
	 * @param isEnabled Indicates if the user can access to a group or not
	 * 					true - user can access to the group
	 * 					false - user can't access to the group 
	 */
	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

    public void setHasRequestedJoin(boolean bHasRequestedJoin) {
        this.hasRequestedJoin = bHasRequestedJoin;
    }
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	/**
	 * @param isInvited Indicates if user is invited or not
	 * 					true - user is invited to the given group
	 * 					false - user is not invited to the given group 
	 */
	public void setInvited(boolean isInvited) {
		this.isInvited = isInvited;
	}

	/**
	 * @param isMember Indicates if user is member or not
	 * 					true - user is member of the given group
	 * 					false - user is not member of the given group 
	 */
	public void setMember(boolean isMember) {
		this.isMember = isMember;
	}
	public void setMembersNum(int membersNum) {
		this.membersNum = membersNum;
	}

	public void setOwner(S_GroupOwner owner) {
		this.owner = owner;
	}
	public void setPollsNum(int pollsNum) {
		this.pollsNum = pollsNum;
	}
    public void setPostShouldBeApproved(boolean postShouldBeApproved) {
        this.postShouldBeApproved = postShouldBeApproved;
    }
	public void setPostsNum(int postsNum) {
		this.postsNum = postsNum;
	}

	public void setPostsPendingApproval(int postsPendingApproval) {
		this.postsPendingApproval = postsPendingApproval;
	}
	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}
	public void setScheduledPosts(int scheduledPosts) {
		this.scheduledPosts = scheduledPosts;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Reads the "groupData" key layout. Counts default to -1 when their key is absent, which keeps
	 * an absent count apart from a real zero.
	 */
	static S_GroupData fromJSON(JSONObject obj) {
		if (obj == null) {
			return null;
		}

		S_GroupData groupData = new S_GroupData();
		groupData.setGroupId(obj.optInt("groupId", -1));
		groupData.setTitle(obj.optString("title", ""));
		groupData.setDescription(obj.optString("description", ""));
		groupData.setIntroduction(obj.optString("introduction", ""));
		groupData.setPublic(obj.optBoolean("isPublic", false));
		groupData.setDiscussionsNum(obj.optInt("discussionsNum", -1));
		groupData.setMembersNum(obj.optInt("membersNum", -1));
		groupData.setThumb(obj.optString("thumb", ""));
		groupData.setEnabled(obj.optBoolean("isEnabled", false));
		groupData.setAdmin(obj.optBoolean("isAdmin", false));
		groupData.setMember(obj.optBoolean("isMember", false));
		groupData.setInvited(obj.optBoolean("isInvited", false));
        groupData.setCanRequestJoin(obj.optBoolean("canRequestJoin", false));
        groupData.setHasRequestedJoin(obj.optBoolean("hasRequestedJoin", false));

		// "owner" has to be an object here. Otherwise optJSONObject gives null, and
		// S_GroupOwner.fromJSON reads from its argument without checking it.
		groupData.setOwner(S_GroupOwner.fromJSON(obj.optJSONObject("owner")));
		groupData.setPostsNum(obj.optInt("postsNum", -1));
		groupData.setAdminsNum(obj.optInt("adminsNum", -1));
		groupData.setContentNum(obj.optInt("contentNum", -1));
		groupData.setPollsNum(obj.optInt("pollsNum", -1));
		// Unlike the counts above, these three use the library defaults of false and 0. A missing
		// pending or scheduled count therefore reads as zero, not -1.
		groupData.setPostShouldBeApproved(obj.optBoolean("postShouldBeApproved"));
		groupData.setPostsPendingApproval(obj.optInt("postsPendingApproval"));
		groupData.setScheduledPosts(obj.optInt("scheduledPosts"));


        // The JSON key is "hasDiscussionsVisibility", which differs from the field name.
        groupData.setDiscussionVisibility(obj.optBoolean("hasDiscussionsVisibility", false));

		return groupData;
	}

	/**
	 * Reads the alternative layout with keys "id", "public" and "image". Counts are nested as
	 * "count" under "discussions" and "people", and the owner name is built from "user". Fields
	 * this method never reads keep Java defaults (false, 0 or null), not the -1 used by fromJSON.
	 */
	static S_GroupData fromJSONNew(JSONObject obj) {
		if (obj == null) {
			return null;
		}

		S_GroupData groupData = new S_GroupData();
		// getJSONObject throws when "discussions", "people" or "user" is present but not an
		// object. The catch logs it and returns the fields already set.
		try {
			groupData.setGroupId(obj.optInt("id", -1));
			groupData.setTitle(obj.optString("title", ""));
			groupData.setDescription(obj.optString("description", ""));
			groupData.setPublic(obj.optBoolean("public", false));
			groupData.setThumb(obj.optString("image", ""));
			groupData.setDiscussionVisibility(obj.optBoolean("hasDiscussionsVisibility", false));
			// An absent "discussions" key leaves discussionsNum at 0, unlike fromJSON, which
			// stores -1.
			if (obj.has("discussions"))
				groupData.setDiscussionsNum(obj.getJSONObject("discussions").optInt("count", -1));
			if (obj.has("people"))
				groupData.setMembersNum(obj.getJSONObject("people").optInt("count", -1));
			if (obj.has("user")) {

				S_GroupOwner groupOwner = new S_GroupOwner();

				// Missing parts become "", so only a first name gives a trailing space, and
				// neither part gives a single space. The owner's userId stays 0.
				groupOwner.setFullName(obj.getJSONObject("user").optString("firstname", "") + " " + obj.getJSONObject("user").optString("lastname", ""));
				groupData.setOwner(groupOwner);
			}


		} catch (JSONException e) {
			Utils.log(e);
		}

		return groupData;
	}

}
