/*
 * Holds a group owner's user id and full name, filled either from a name alone or from JSON.
 */
package core.schoox.groups;

import java.io.Serializable;

import org.json.JSONObject;

public class S_GroupOwner implements Serializable {

	private long userId;
	private String fullName;
	
	public S_GroupOwner(String name){
		this.fullName = name;
	}
	
	public S_GroupOwner(){}
	
	public String getFullName() {
		return fullName;
	}
	public long getUserId() {
		return userId;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	
	/**
	 * obj must be non-null; a missing userId gives 0 and a missing fullname gives an empty string.
	 */
	static S_GroupOwner fromJSON(JSONObject obj) {
		S_GroupOwner owner = new S_GroupOwner();
		owner.setUserId(obj.optLong("userId", 0));
		owner.setFullName(obj.optString("fullname", ""));

		return owner;
	}
}
