/*
 * Represents one goal parsed from a server reply: its values, dates, progress, owner, attached
 * materials, and the permission flags that decide which actions are offered. fromJSON takes the
 * whole reply text, reads the goal from its data object, and hands the nested materials and user
 * objects to S_GoalMaterials and S_UserGoal. The value, date and metric setters pass their input
 * through Utils.sanitizeString, while the other setters store input as given. created_at,
 * orgNodeTitle, orgNodeLabel, canCascade and cascaded are never filled by fromJSON and keep their
 * defaults unless a caller sets them.
 */
package core.schoox.goalListing;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_Goal implements Serializable {

	private long id;
	private String title;
	private String description;
	private String type;
	private boolean is_numeric;
	private boolean archived;
	private String pillar;
	private String area;
	private String metric;
	private String photo;
	private S_UserGoal user;
	private S_GoalMaterials materials;
	private String created_at;
	private String target_date;
	private String starting_date;
	private String current_value;
	private String target_value;
	private String starting_value;
	private long progress;
	private boolean verified;
	private boolean completed;
	private int tasks;
	private String orgNodeTitle;
	private String orgNodeLabel;

	/**
	 * Every flag defaults to false, so a reply without a settings object grants none of the five
	 * settings-based permissions. canCascade and cascaded are not parsed at all.
	 */
	private boolean canManage = false;
	private boolean canArchive = false;
	private boolean canVerify = false;
	private boolean chatEnabled = false;
	private boolean canEditValue = false;
	private boolean canComplete = false;
	private boolean canCascade = false;
	private boolean cascaded = false;

	/**
	 * Returns null, after logging, in three cases: the text is not JSON, it has no data object, or
	 * the data object has no materials object. A missing settings or user object is only logged;
	 * the goal is still returned with default flags or a null user.
	 */
	public static S_Goal fromJSON(String json) {
		S_Goal goal = new S_Goal();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject goalObj = jsonObject.getJSONObject("data");
			goal.setId(goalObj.optLong("id", 0));
			goal.setTitle(goalObj.optString("title", ""));
			// The photo comes from the image key, not a key named photo.
			goal.setPhoto(goalObj.optString("image", ""));
			goal.setDescription(goalObj.optString("description", ""));
			goal.setType(goalObj.optString("type", ""));
			goal.setIsNumeric(goalObj.optBoolean("is_numeric", false));
			goal.setPillar(goalObj.optString("pillar", ""));
			goal.setArea(goalObj.optString("area", ""));
			// Reads the UTC variants of the date keys. The setters sanitize both strings before
			// storing them.
			goal.setTargetDate(goalObj.optString("targetDateUTC", ""));
			goal.setStartingDate(goalObj.optString("startingDateUTC", ""));
			goal.setMetric(goalObj.optString("metric", ""));
			goal.setCurrentValue(goalObj.optString("current_value", ""));
			goal.setTargetValue(goalObj.optString("target_value", ""));
			goal.setStartingValue(goalObj.optString("starting_value", ""));

			goal.setProgress(goalObj.optLong("progress", 0));
			goal.setTasks(goalObj.optInt("taskNum", 0));
			goal.setVerified(goalObj.optBoolean("verified", false));
			// canVerify is read from the goal object itself, unlike the permission flags read from
			// settings below.
			goal.setCanVerify(goalObj.optBoolean("canVerify", false));
			goal.setArchived(goalObj.optBoolean("isArchived", false));
			goal.setCompleted(goalObj.optBoolean("isCompleted", false));

			// This has its own try so that a missing or malformed settings object keeps those five
			// flags false without discarding the whole goal.
			try {
				JSONObject settingsObj = goalObj.getJSONObject("settings");
				goal.setCanEditValue(settingsObj.optBoolean("canEditValue", false));
				goal.setCanManage(settingsObj.optBoolean("canManage", false));
				goal.setChatEnabled(settingsObj.optBoolean("chatEnabled", false));
				goal.setCanArchive(settingsObj.optBoolean("canArchive", false));
				goal.setCanComplete(settingsObj.optBoolean("canComplete", false));
			} catch (Exception ex) {
				Utils.log(ex);
			}

			// Not wrapped in an inner try: if materials is absent, getJSONObject throws and the
			// outer catch returns null for the whole goal.
			goal.setMaterials(S_GoalMaterials.fromJSON(goalObj.getJSONObject("materials")));
			try {
				// The user object is optional. If it is absent, the exception is logged and user
				// stays null, so callers of getUser must handle null.
				goal.setUser(S_UserGoal.fromJSON(goalObj.getJSONObject("user")));
			} catch (Exception ex) {
				Utils.log(ex);
			}

			return goal;
		} catch (Exception e) {
			Utils.log(e);
			return null;
		}
	}

	public boolean canVerify() {
		return canVerify;
	}

	public String getArea() {
		return area;
	}

	public String getCreatedAt() {
		return created_at;
	}

	public String getCurrentValue() {
		return current_value;
	}

	public String getDescription() {
		return description;
	}

	public long getId() {
		return id;
	}

	public S_GoalMaterials getMaterials() {
		return materials;
	}

	public String getMetric() {
		return metric;
	}

	public String getOrgNodeLabel() {
		return orgNodeLabel;
	}

	public String getOrgNodeTitle() {
		return orgNodeTitle;
	}

	public String getPhoto() {
		return photo;
	}

	public String getPillar() {
		return pillar;
	}

	public long getProgress() {
		return progress;
	}

	public String getStartingDate() {
		return starting_date;
	}

	public String getStartingValue() {
		return starting_value;
	}

	public String getTargetDate() {
		return target_date;
	}

	public String getTargetValue() {
		return target_value;
	}

	public int getTasks() {
		return tasks;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public S_UserGoal getUser() {
		return user;
	}

	public boolean isArchived() {
		return archived;
	}

	public boolean isCanArchive() {
		return canArchive;
	}

	public boolean isCanCascade() {
		return canCascade;
	}

	public boolean isCanComplete() {
		return canComplete;
	}

	public boolean isCanEditValue() {
		return canEditValue;
	}

	public boolean isCanManage() {
		return canManage;
	}

	public boolean isCascaded() {
		return cascaded;
	}

	public boolean isChatEnabled() {
		return chatEnabled;
	}

	public boolean isCompleted() {
		return completed;
	}

	public boolean isNumeric() {
		return is_numeric;
	}

	public boolean isVerified() {
		return verified;
	}

	public void setArchived(boolean archived) {
		this.archived = archived;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setCanArchive(boolean canArchive) {
		this.canArchive = canArchive;
	}

	public void setCanCascade(boolean canCascade) {
		this.canCascade = canCascade;
	}

	public void setCanComplete(boolean canComplete) {
		this.canComplete = canComplete;
	}

	public void setCanEditValue(boolean canEditValue) {
		this.canEditValue = canEditValue;
	}

	public void setCanManage(boolean canManage) {
		this.canManage = canManage;
	}

	public void setCanVerify(boolean canVerify) {
		this.canVerify = canVerify;
	}

	public void setCascaded(boolean cascaded) {
		this.cascaded = cascaded;
	}

	public void setChatEnabled(boolean chatEnabled) {
		this.chatEnabled = chatEnabled;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public void setCreatedAt(String created_at) {
		this.created_at = created_at;
	}

	/**
	 * current_value, starting_value, target_value, both dates and metric all go through
	 * Utils.sanitizeString. Values from fromJSON and from any caller are treated alike.
	 */
	public void setCurrentValue(String current_value) {
		this.current_value = Utils.sanitizeString(current_value);
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIsNumeric(boolean is_numeric) {
		this.is_numeric = is_numeric;
	}

	public void setMaterials(S_GoalMaterials materials) {
		this.materials = materials;
	}

	public void setMetric(String metric) {
		this.metric = Utils.sanitizeString(metric);
	}

	public void setOrgNodeLabel(String orgNodeLabel) {
		this.orgNodeLabel = orgNodeLabel;
	}

	public void setOrgNodeTitle(String orgNodeTitle) {
		this.orgNodeTitle = orgNodeTitle;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setPillar(String pillar) {
		this.pillar = pillar;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public void setStartingDate(String starting_date) {
		this.starting_date = Utils.sanitizeString(starting_date);
	}

	public void setStartingValue(String starting_value) {
		this.starting_value = Utils.sanitizeString(starting_value);
	}

	public void setTargetDate(String target_date) {
		this.target_date = Utils.sanitizeString(target_date);
	}

	public void setTargetValue(String target_value) {
		this.target_value = Utils.sanitizeString(target_value);
	}

	public void setTasks(int tasks) {
		this.tasks = tasks;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUser(S_UserGoal user) {
		this.user = user;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}
}
