/*
 * Holds one performance-review comment, built from a server JSON object by fromJSON and read by
 * the adapter to fill a row. It is Serializable so it can be saved along with the review's comment
 * list.
 */
package core.schoox.dashboard.performance_reviews.reviewCard.comments;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_PerformanceReviewCommentListItem implements Serializable {
	
	private int commentId;
	private long userId;
	private String userPhoto;
	private String userName;
	private String text;
	private String date;
	private boolean canDelete;

	/**
	 * Missing scalar fields fall back to defaults (0, empty string, false), but a missing or
	 * non-object "user" makes getJSONObject throw, and then the whole item is returned as null
	 * rather than half-filled.
	 */
	public static S_PerformanceReviewCommentListItem fromJSON(JSONObject o) {

		S_PerformanceReviewCommentListItem item = null;
		
		try {
			
			item = new S_PerformanceReviewCommentListItem();
			
			item.setCommentId(o.optInt("id"));
			
			JSONObject userObj = o.getJSONObject("user");
			item.setUserId(userObj.optLong("id"));
			item.setUserName(userObj.optString("name", ""));
			item.setUserPhoto(userObj.optString("photo", ""));

			item.setText(o.optString("text", ""));
			item.setDate(o.optString("date", ""));
			
			// Defaults to false, so a comment without the flag never shows a delete control in the
			// adapter.
			item.setCanDelete(o.optBoolean("canDelete", false));
			
		} catch (Exception ex) {
			
			item = null;
			Utils.log(ex);
			
		}
		
		return item;

	}
	
	public int getCommentId() {
		return commentId;
	}

	public String getDate() {
		return date;
	}
	
	public String getText() {
		return text;
	}
	
	public long getUserId() {
		return userId;
	}
	
	public String getUserName() {
		return this.userName;
	}

	public String getUserPhoto() {
		return this.userPhoto;
	}

	public boolean isCanDelete() {
		return canDelete;
	}

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public void setUserId(long userId) {
		this.userId = userId;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

}
