/*
 * Holds one course linked to a goal, built by one of two factories that read different key names
 * for the same id, title, image and url. Only fromJSON fills the attachment id and the three
 * flags.
 */
package core.schoox.goalListing;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_GoalCourse implements Serializable {

	// Common Fields
	private String course_id;
	private String course_title;
	private String image;
	private String url;
	// Set only by fromJSON
	private boolean canEdit;
	private String attachedId;
	private boolean isAssignable;
	private boolean assign;

	/**
	 * Reads the course_id and course_title keys plus attachedId, canEdit, isAssignable and assign.
	 * Missing keys give empty strings or false, and a null object is logged and yields null.
	 */
	public static S_GoalCourse fromJSON(JSONObject jsonObject) {
		S_GoalCourse course = new S_GoalCourse();
		try {
			course.setAttachedId(jsonObject.optString("attachedId",""));
			course.setCourse_id(jsonObject.optString("course_id", ""));
			course.setCourse_title(jsonObject.optString("course_title", ""));
			course.setImage(jsonObject.optString("image", ""));
			course.setUrl(jsonObject.optString("url", ""));
			course.setCanEdit(jsonObject.optBoolean("canEdit", false));
			course.setAssignable(jsonObject.optBoolean("isAssignable", false));
			course.setAssign(jsonObject.optBoolean("assign", false));
			return course;
		} catch (Exception ex) {
			Utils.log(ex);
		}
		return null;
	}

	/**
	 * Reads id and title instead of course_id and course_title. attachedId stays null rather than
	 * empty, and canEdit, isAssignable and assign stay false, so code that inspects attachedId
	 * must expect null for courses built here.
	 */
	public static S_GoalCourse fromJSONForAttach(JSONObject jsonObject) {
		S_GoalCourse course = new S_GoalCourse();
		try {
			course.setCourse_id(jsonObject.optString("id", ""));
			course.setCourse_title(jsonObject.optString("title", ""));
			course.setImage(jsonObject.optString("image", ""));
			course.setUrl(jsonObject.optString("url", ""));
			return course;
		} catch (Exception ex) {
			Utils.log(ex);
		}
		return null;
	}

	public String getAttachedId() {
		return attachedId;
	}

	public String getCourse_id() {
		return course_id;
	}

	public String getCourse_title() {
		return course_title;
	}

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}

	public boolean isAssign() {
		return assign;
	}

	public boolean isAssignable() {
		return isAssignable;
	}

	public boolean isCanEdit() {
		return canEdit;
	}

	public void setAssign(boolean assign) {
		this.assign = assign;
	}

	public void setAssignable(boolean isAssignable) {
		this.isAssignable = isAssignable;
	}

	public void setAttachedId(String attachedId) {
		this.attachedId = attachedId;
	}

	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
	}

	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}

	public void setCourse_title(String course_title) {
		this.course_title = course_title;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
