package core.schoox.profile;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Maps a JSON object to a logo record of an active flag, a URL and an image flag. Missing keys
 * give false or an empty string.
 */
public class S_CompanyLogo implements Serializable{
	private boolean active;
	private boolean hasImage;
	private String url;

	public static S_CompanyLogo fromJSON(JSONObject jObject) {
		// A null jObject throws NullPointerException inside the try; it is logged and the method
		// returns null, so callers must handle a null logo.
		try {
			S_CompanyLogo logo = new S_CompanyLogo();
			logo.setActive(jObject.optBoolean("active"));
			logo.setUrl(jObject.optString("url"));
			logo.setHasImage(jObject.optBoolean("hasImage"));

			return logo;
		}
		catch (Exception e) {
			Utils.log(e);
			return null;
		}
	}

	public String getUrl() {
		return url;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isHasImage() {
		return hasImage;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setHasImage(boolean hasImage) {
		this.hasImage = hasImage;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
