/*
 * Holds the status code and message read from a JSON response, and overrides the S_NetworkResponse
 * status accessors to use its own field.
 */
package core.schoox.dashboard.employees.member;

import core.schoox.utils.S_NetworkResponse;

import org.json.JSONObject;

public class S_CheckCompletionDateResult extends S_NetworkResponse {

	private String message;
	private int status;

	/**
	 * A null object gives null; an absent "status" leaves 0 and an absent "message" leaves null.
	 */
	public static S_CheckCompletionDateResult fromJSON(JSONObject json) {
		S_CheckCompletionDateResult result = new S_CheckCompletionDateResult();
		if (json == null)
			return null;

		if (json.has("status")) {
			result.setStatus(json.optInt("status"));
		}

		if (json.has("message")) {
			result.setMessage(json.optString("message"));
		}

		return result;
	}

	public String getMessage() {
		return this.message;
	}

	@Override
	public int getStatus() {
		return this.status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}

}
