/*
 * Parses a JSON status reply into a numeric status and a message. fromJSON returns null for a null
 * string or for text that is not a JSON object, so callers must check the result before using the
 * getters.
 */
package core.schoox.dashboard.performance_reviews;

import core.schoox.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Response_PerformanceReviewsStatus {

	private int status;
	private String message;

	public static Response_PerformanceReviewsStatus fromJSON(String jsonString) {

		Response_PerformanceReviewsStatus performanceReviewsStatus = new Response_PerformanceReviewsStatus();

		try {
			if (jsonString == null)
				return null;

			JSONObject object = new JSONObject(jsonString);

			// optInt gives 0 when "status" is missing or not numeric, so a missing field reads the
			// same as a status of 0.
			performanceReviewsStatus.setStatus(object.optInt("status"));
			performanceReviewsStatus.setMessage(object.optString("message", ""));

			return performanceReviewsStatus;
		} catch (JSONException e) {
			Utils.log(e);
			return null;
		}
	}

	public String getMessage() {
		return message;
	}

	public int getStatus() {
		return status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
