/*
 * Parses a JSON response string into a status code, a message and two permission flags. Null input
 * returns null, and malformed JSON prints the stack trace and also returns null, so callers must
 * check for null before reading any field.
 */
package core.schoox.dashboard.employees.member;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class S_UserSettingsResult implements Serializable
{

	private static final String SETTINGS_NEW = "settingsNew";
	private static final String MESSAGE_JSON = "message";
	private String message;
	private int status;
	private boolean canMark;
	private boolean canMarkRequired;

	public static S_UserSettingsResult fromJSON(String result)
	{
		S_UserSettingsResult obj = new S_UserSettingsResult();
		if(result == null)
			return null;
		try
		{
			JSONObject json = new JSONObject (result);
			// Keys that are absent leave the defaults in place: status 0, message null and both
			// flags false.
			if(json.has("status"))
				obj.setStatus(json.optInt("status"));
			if(json.has(MESSAGE_JSON) && json.optString(MESSAGE_JSON) != null)
				obj.setMessage(json.optString(MESSAGE_JSON));
			if(json.has(SETTINGS_NEW) && json.optJSONObject(SETTINGS_NEW) != null)
			{
				JSONObject settings = json.optJSONObject(SETTINGS_NEW);
				// A flag becomes true only when its key holds a JSON object; a missing key or any
				// value that is not an object, such as a plain boolean, leaves it false.
				if(settings.optJSONObject ("canMark") != null)
					obj.setCanMark(true);
                else obj.setCanMark(false);
				if(settings.optJSONObject ("canMarkRequired") != null)
					obj.setCanMarkRequired(true);
                else obj.setCanMarkRequired(false);

            }
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			obj = null;
		}
		return obj;
	}

	public String getMessage ()
	{
		return message;
	}

	public int getStatus ()
	{
		return status;
	}

	public boolean isCanMark() {
		return canMark;
	}

	public boolean isCanMarkRequired() {
		return canMarkRequired;
	}

	public void setCanMark(boolean canMark) {
		this.canMark = canMark;
	}

	public void setCanMarkRequired(boolean canMarkRequired) {
		this.canMarkRequired = canMarkRequired;
	}

	public void setMessage (String message)
	{
		this.message = message;
	}

	public void setStatus (int status)
	{
		this.status = status;
	}


}
