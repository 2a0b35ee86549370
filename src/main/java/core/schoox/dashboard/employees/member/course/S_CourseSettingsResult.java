/*
 * Parses the JSON reply to a course settings action into status, message, the two permission flags
 * and a progress string. The caller's type and position are not read from JSON; fromJSON stores
 * them as given so the result carries them alongside the parsed fields. Null input or text that is
 * not a JSON object gives null, and the parse error is printed to standard error rather than
 * logged.
 */
package core.schoox.dashboard.employees.member.course;

import org.json.JSONException;
import org.json.JSONObject;

public class S_CourseSettingsResult {

	/**
	 * Keys absent from the reply leave their fields at 0, false or null; type and position are set
	 * whatever keys are present.
	 */
	public static S_CourseSettingsResult fromJSON(String jsonString, int type, int position) {

		S_CourseSettingsResult result = new S_CourseSettingsResult();

		if (jsonString == null)
			return null;

		JSONObject jsResult;

		try {
			jsResult = new JSONObject(jsonString);

			if (jsResult.has("status"))
				result.setStatus(jsResult.optInt("status"));

			if (jsResult.has("message"))
				if (jsResult.optString("message") != null)
					result.setMessage(jsResult.optString("message"));

			if (jsResult.has("can_set_score_to_certify"))
				result.setCanSetScoreToCertify(jsResult.optBoolean("can_set_score_to_certify"));

			if (jsResult.has("can_retake"))
				result.setCanRetake(jsResult.optBoolean("can_retake"));

			// Unlike the course model, progress is kept as a string here.
			if (jsResult.has("progress"))
				if (jsResult.optString("progress") != null)
					result.setProgress(jsResult.optString("progress"));

			result.setType(type);
			result.setPosition(position);

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return result;
	}

	private int status;
	private String message;
	private boolean canSetScoreToCertify;
	private boolean canRetake;
	private String progress;
	private int type;
	private int position;

	
	public String getMessage() {
		return message;
	}

	public int getPosition() {
		return position;
	}
	
	public String getProgress() {
		return progress;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public boolean isCanRetake() {
		return canRetake;
	}
	
	public boolean isCanSetScoreToCertify() {
		return canSetScoreToCertify;
	}
 
 
	public void setCanRetake(boolean canRetake) {
		this.canRetake = canRetake;
	}

	public void setCanSetScoreToCertify(boolean canSetScoreToCertify) {
		this.canSetScoreToCertify = canSetScoreToCertify;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	public void setProgress(String progress) {
		this.progress = progress;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}
}
