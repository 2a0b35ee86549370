/*
 * Holds a short goal record (id, title, org node title and label, photo, progress and a cascaded
 * flag) filled from one JSON object by fromJSON and read through getters.
 */
package core.schoox.goalListing;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_GoalCascaded  implements Serializable {
	
	private long id;
	private String title;
	private String orgNodeTitle;
	private String photo;
	/**
	 * Parsed with optLong, so a missing or non-numeric progress value becomes 0.
	 */
	private long progress;
	private boolean cascaded;
	private String orgNodeLabel;
	
	/**
	 * Missing keys become empty strings, 0 or false. The photo is read from the photo key, whereas
	 * S_Goal reads its photo from image. A null jsonObject throws inside the try, so the method
	 * logs it and returns null.
	 */
	public static S_GoalCascaded fromJSON(JSONObject jsonObject) {
		S_GoalCascaded cascaded = new S_GoalCascaded();
		try {
			cascaded.setId(jsonObject.optLong("id", 0));
			cascaded.setTitle(jsonObject.optString("title", ""));
			cascaded.setOrgNodeTitle(jsonObject.optString("orgNodeTitle", ""));
			cascaded.setPhoto(jsonObject.optString("photo", ""));
			cascaded.setCascaded(jsonObject.optBoolean("cascaded", false));
			cascaded.setProgress(jsonObject.optLong("progress", 0));
			cascaded.setOrgNodeLabel(jsonObject.optString("orgNodeLabel", ""));
			return cascaded;
		} catch (Exception ex) {
			Utils.log(ex);
		}
		return null;
	}

	public long getId() {
		return id;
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

	public long getProgress() {
		return progress;
	}

	public String getTitle() {
		return title;
	}

	public boolean isCascaded() {
		return cascaded;
	}

	public void setCascaded(boolean cascaded) {
		this.cascaded = cascaded;
	}

	public void setId(long id) {
		this.id = id;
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

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	

}
