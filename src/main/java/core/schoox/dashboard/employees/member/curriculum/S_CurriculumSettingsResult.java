package core.schoox.dashboard.employees.member.curriculum;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of changing a curriculum setting. Position comes from the caller and is never read from
 * the response.
 */
public class S_CurriculumSettingsResult {
	private String settingType, message;
	private int position, progress, status;

	public String getMessage() {
		return message;
	}

	public int getPosition() {
		return position;
	}

	public int getProgress() {
		return progress;
	}

	public String getSettingType() {
		return settingType;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Parses the JSON response of a settings call.
	 *
	 * @param fullResponse the JSON response as a string
	 * @param position the position stored in the result
	 * @param type setting type; types 3, 8 and 9 read the message from "alert" instead of "message"
	 * @return the parsed result, or null if the response is null or not valid JSON
	 */
	public static S_CurriculumSettingsResult fromJSON(String fullResponse, int position, int type) {
		S_CurriculumSettingsResult res = new S_CurriculumSettingsResult();

		if (fullResponse == null)
			return null;

		// Types 3, 8 and 9 take the message from "alert" and set progress to 0 when it is absent.
		// All other types take the message from "message".
		switch (type) {
			case 3:
			case 8:
			case 9: {
				try {
					JSONObject o = new JSONObject(fullResponse);
					if (o.has("status"))
						res.setStatus(o.optInt("status"));
					if (o.has("alert") && o.optString("alert") != null)
						res.setMessage(o.optString("alert"));
					if (o.has("progress"))
						res.setProgress(o.optInt("progress"));
					else
						res.setProgress(0);

					res.setPosition(position);

					return res;
				} catch (JSONException e) {
					// Only the JSONObject constructor can throw here, so malformed JSON returns
					// null, never a partial result.
					e.printStackTrace();
					return null;
				}
			}
			default: {
				try {
					JSONObject o = new JSONObject(fullResponse);
					if (o.has("status"))
						res.setStatus(o.optInt("status"));
					if (o.has("message") && o.optString("message") != null)
						res.setMessage(o.optString("message"));
					// optInt yields 0 when "progress" is not a number, so a missing value and a
					// malformed one both end up as 0.
					if (o.has("progress") && o.optString("progress") != null)
						res.setProgress(o.optInt("progress"));

					res.setPosition(position);

					return res;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;

				}
			}

		}
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setSettingType(String settingType) {
		this.settingType = settingType;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
