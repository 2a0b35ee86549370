/*
 * Builds the header data of a person's courses page from an already parsed JSON object: name,
 * surname and photo, admin and retired-course flags, a default status filter, and course
 * statistics. Each block under data (extras, defaults, stats) is optional and read with fallbacks,
 * so missing pieces give 0, false or an empty string instead of an error. setLoading(false) is
 * called on the inherited S_NetworkResponse state before any parsing.
 */
package core.schoox.dashboard.employees.member.course;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_PersonCoursesDetails extends S_NetworkResponse implements Serializable {

	/**
	 * Null input gives null; an object without data gives a details object with every field at its
	 * default, not null. Any exception during reading is logged and yields null.
	 */
	public static S_PersonCoursesDetails fromJSON(JSONObject jsonObject){
		if (jsonObject == null){
			return null;
		}

		S_PersonCoursesDetails details = new S_PersonCoursesDetails();

		details.setLoading(false);

		JSONObject jsCoursesDetails;

		try {
			jsCoursesDetails= jsonObject.optJSONObject("data");

			if(jsCoursesDetails!=null){
				// optString without a fallback returns an empty string for a missing key, so these
				// three are never null once data exists.
				details.setPhoto(jsCoursesDetails.optString("photo"));
				details.setName(jsCoursesDetails.optString("name"));
				details.setSurname(jsCoursesDetails.optString("surname"));

				JSONObject jsExtras = jsCoursesDetails.optJSONObject("extras");
				if(jsExtras!=null){
					details.setAdmin(jsExtras.optBoolean("isAdmin", false));
					details.setEnableRetired(jsExtras.optBoolean("enableRetired", false));

				}

				JSONObject jsDefaults = jsCoursesDetails.optJSONObject("defaults");
				if(jsDefaults!=null){
					details.setDefaultStatusFilter(jsDefaults.optInt("status", 0));
				}

				JSONObject jsStats = jsCoursesDetails.optJSONObject("stats");
				if(jsStats!=null){
					details.setTotalCourses(jsStats.optInt("total_courses", 0));
					// total_hours stays text while the counts and rates are ints; a non-numeric
					// rate falls back to 0.
					details.setTotalHours(jsStats.optString(("total_hours")));
					details.setCompletionRate(jsStats.optInt("completion_rate", 0));
					details.setCompliantRate(jsStats.optInt("compliant_rate", 0));
				}
			}
		}catch (Exception e){
			Utils.log(e);
			return null;
		}

		return details;
	}

	private String photo;
	private String name;
	private String surname;
	private boolean enableRetired;
	private int totalCourses;
	private String totalHours;
	private int completionRate;
	private int compliantRate;
	private int defaultStatusFilter;
	private boolean isAdmin;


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

	public int getTotalCourses() {
		return totalCourses;
	}

	public String getTotalHours() {
		return totalHours;
	}

	public boolean isAdmin() {
		return isAdmin;
	}

	public boolean isEnableRetired() {
		return enableRetired;
	}

	/**
	 * The field is named isAdmin, so the parameter admin needs no this. qualifier.
	 */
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

	public void setEnableRetired(boolean enableRetired) {
		this.enableRetired = enableRetired;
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

	public void setTotalCourses(int totalCourses) {
		this.totalCourses = totalCourses;
	}

	public void setTotalHours(String totalHours) {
		this.totalHours = totalHours;
	}
}
