/*
 * Builds a person's curricula summary from a network response: fromJSON reads the "data" object
 * and its optional "extras", "defaults" and "stats" sub-objects into the fields below, which the
 * getters then expose. A missing section is skipped rather than treated as an error, so its fields
 * keep their Java defaults of null, zero or false. Only a null response or an exception thrown
 * during parsing gives null.
 */
package core.schoox.dashboard.employees.member.curriculum;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_PersonCurriculaDetails extends S_NetworkResponse implements Serializable {
	private String name, surname, photo;
	private boolean isAdmin;
	private int totalCurricula, completionRate, compliantRate, defaultStatusFilter;
	private String totalHours;

	/**
	 * Parses the response JSON with the person's curricula details.
	 *
	 * @param fullResponse the response JSON
	 * @return the parsed details, or null if the response is null or parsing fails
	 */
	public static S_PersonCurriculaDetails fromJSON(JSONObject fullResponse) {
		if (fullResponse == null)
			return null;

		// setLoading(false) is applied before anything is read, so a response without a "data"
		// object still returns this item, with every other field at its default.
		S_PersonCurriculaDetails item = new S_PersonCurriculaDetails();
		item.setLoading(false);
		try {
			JSONObject data = fullResponse.optJSONObject("data");
			if (data != null) {
				// optString gives an empty string, not null, when a key is absent, so once "data"
				// exists these three fields are never null.
				item.setPhoto(data.optString("photo"));
				item.setName(data.optString("name"));
				item.setSurname(data.optString("surname"));

				JSONObject extras = data.optJSONObject("extras");
				if (extras != null) {
					item.setAdmin(extras.optBoolean("isAdmin", false));
				}

				JSONObject defaults = data.optJSONObject("defaults");
				if (defaults != null) {
					item.setDefaultStatusFilter(defaults.optInt("status", 0));
				}

				JSONObject stats = data.optJSONObject("stats");
				if (stats != null) {
					// For stats {"total_tps": 4, "completion_rate_tps": 75}, totalCurricula
					// becomes 4, completionRate 75, compliantRate 0 and totalHours the empty
					// string.
					item.setTotalCurricula(stats.optInt("total_tps", 0));
					item.setTotalHours(stats.optString("total_hours_tps"));
					item.setCompletionRate(stats.optInt("completion_rate_tps", 0));
					item.setCompliantRate(stats.optInt("compliant_rate", 0));
				}
			}

			return item;
		} catch (Exception e) {
			// Any exception is logged and turns the whole result into null, discarding the fields
			// already set on item.
			Utils.log(e);
			return null;
		}
	}

	public int getCompletionRate() {
		return completionRate;
	}

	public int getCompliantRate() {
		return compliantRate;
	}

	public int getDefaultStatusFilter() {
		return defaultStatusFilter;
	}

	public String getName() {
		return name;
	}

	public String getPhoto() {
		return photo;
	}

	public String getSurname() {
		return surname;
	}

	public int getTotalCurricula() {
		return totalCurricula;
	}

	public String getTotalHours() {
		return totalHours;
	}

	public boolean isAdmin() {
		return isAdmin;
	}

	public void setAdmin(boolean admin) {
		isAdmin = admin;
	}

	public void setCompletionRate(int completionRate) {
		this.completionRate = completionRate;
	}

	public void setCompliantRate(int compliantRate) {
		this.compliantRate = compliantRate;
	}

	public void setDefaultStatusFilter(int defaultStatusFilter) {
		this.defaultStatusFilter = defaultStatusFilter;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public void setTotalCurricula(int totalCurricula) {
		this.totalCurricula = totalCurricula;
	}

	public void setTotalHours(String totalHours) {
		this.totalHours = totalHours;
	}
}
