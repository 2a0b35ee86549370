package core.schoox.award_badges;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A badge that can be awarded: its id, name and image.
 */
public class S_Badge implements Serializable {
	private long id;
	private String name;
	private String photo;

	/**
	 * A missing id becomes 0 and missing texts "", so the list shows the placeholder image.
	 * Returns null only for a null object.
	 */
	public static S_Badge fromJSON(JSONObject json){
		if (json == null)
			return null;
		S_Badge badge = new S_Badge();
		try {
			badge.setId(json.optLong("id", 0));
			badge.setName(json.optString("name", ""));
			badge.setPhoto(json.optString("photo", ""));
		}catch (Exception e){
			Utils.log(e);
		}
		return badge;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
