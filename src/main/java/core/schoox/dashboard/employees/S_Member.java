/*
 * Represents one member's profile and learning totals, built from a JSON string by parseFromJSON
 * and serializable as a whole. Parsing sets each field only when its key is present, so absent
 * keys keep Java defaults. Any exception during parsing discards the whole member and yields null.
 * Role flags come from a nested settings object, and the middle name is folded into name rather
 * than stored apart.
 */
package core.schoox.dashboard.employees;

import core.schoox.utils.Utils_DateTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_Member implements Serializable {

	private static final String SUR_NAME = "surname";
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Returns null for null input; the member is built on a fresh instance and returned only if
	 * every step finishes.
	 */
	public static S_Member parseFromJSON(String json) {

		if (json == null)
			return null;

		S_Member data = new S_Member();

		try {
			JSONObject o = new JSONObject(json);

			if (o.has("id"))
				data.setId(o.optLong("id"));
			if (o.has("hsuserid"))
				data.setHsuserId(o.optString("hsuserid"));
			if (o.has("hsuserids")) {
				// Uses the throwing getters, so a non-array value or an element that cannot be
				// read as an int throws and the whole parse returns null.
				JSONArray array = o.getJSONArray("hsuserids");
				for (int i = 0; i < array.length(); i++) {
					// Adds to the list created with the instance, so ids accumulate in array order
					// and duplicates are kept.
					data.getHsuserIds().add(array.getInt(i));
				}
			}
			if (o.has("profile_url"))
				data.setProfileUrl(o.optString("profile_url"));
			if (o.has("photo"))
				data.setPhoto(o.optString("photo"));
			if (o.has("me"))
				data.setMe(o.optBoolean("me"));
			if (o.has("superadmin"))
				data.setSuperAdmin(o.optBoolean("superadmin"));
			if (o.has("name"))
				data.setName(o.optString("name"));
			if (o.has(SUR_NAME))
				data.setSurname(o.optString(SUR_NAME));
			// Runs after name is set so the middle name can be appended: name "Anna" and
			// middlename "Maria" give "Anna Maria"; with no name the result is just "Maria". Empty
			// values and the literal string "null" are skipped.
			if (o.has("middlename") && o.optString("middlename") != null && o.optString("middlename").length() > 0 && !o.optString("middlename").equals("null"))
				data.setName(data.getName() == null ? o.optString("middlename") : data.getName() + " " + o.optString("middlename"));
			if (o.has("username"))
				data.setUsername(o.optString("username"));
			if (o.has("email"))
				data.setEmail(o.optString("email"));
			if (o.has("role"))
				data.setRole(o.optString("role"));
			// If settings is absent or not an object, all five role flags stay false.
			if (o.optJSONObject("settings") != null) {
				JSONObject settings = o.optJSONObject("settings");
				if (settings.has("admin"))
					data.setAdmin(settings.optBoolean("admin"));
				if (settings.has("training_manager"))
					data.setTrainingManager(settings.optBoolean("training_manager"));
				if (settings.has("content_manager"))
					data.setContentManager(settings.optBoolean("content_manager"));
				if (settings.has("professional_instructor"))
					data.setProfessionalInstructor(settings.optBoolean("professional_instructor"));
				if (settings.has("hourly_worker"))
					data.setHourlyWorker(settings.optBoolean("hourly_worker"));
			}
			if (o.has("total_hours")) {
				// totalHours holds the value returned by Utils_DateTime.keepTimeStampPart with 0
				// as its second argument, while the next line keeps the unprocessed string in
				// totalHoursTimestamp.
				data.setTotalHours(Utils_DateTime.keepTimeStampPart(o.optString("total_hours"), 0));
				data.setTotalHoursTimestamp(o.optString("total_hours", ""));
			}
			// Counts such as courses, exams and completions are kept as strings exactly as
			// received, not parsed to numbers.
			if (o.has("total_courses"))
				data.setTotalCourses(o.optString("total_courses"));
			if (o.has("total_exams"))
				data.setTotalExams(o.optString("total_exams"));
			// The two rates are read as ints, so a non-numeric value gives 0.
			if (o.has("completion_rate"))
				data.setCompletionRate(o.optInt("completion_rate"));
			if (o.has("total_completions"))
				data.setTotalCompletions(o.optString("total_completions"));
			if (o.has("time_deleted"))
				data.setTimeDeleted(o.optString("time_deleted"));
			if (o.has("compliant_rate"))
				data.setCompliantRate(o.optInt("compliant_rate"));

			return data;
		} catch (Exception ex) {
			return null;
		}
	}

	private boolean admin;
	private int completionRate;
	private int compliantRate;
	private boolean contentManager;
	private String email;
	private boolean hourlyWorker;
	private String hsuserId;
	/**
	 * Starts empty and is appended to by parseFromJSON through getHsuserIds.
	 */
	private List<Integer> hsuserIds = new ArrayList<Integer>();
	private long id;
	private boolean me;
	/**
	 * Not filled by parseFromJSON; the middle name ends up inside name instead.
	 */
	private String middleName;
	private String name;
	/** a url of the photo */
	private String photo;
	private boolean professionalInstructor;
	/** the url to use for the internal where the user should go */
	private String profileUrl;
	private String role;

	private boolean superAdmin;

	private String surname;

	/**
	 * Kept as the raw string from "time_deleted".
	 */
	private String timeDeleted;

	private String totalCompletions;

	private String totalCourses;

	private String totalExams;

	private String totalHours;

	/**
	 * Unprocessed "total_hours" string, set together with totalHours.
	 */
	private String totalHoursTimestamp;

	private boolean trainingManager;

	private String username;

	public int getCompletionRate() {
		return completionRate;
	}

	public int getCompliantRate() {
		return compliantRate;
	}

	public String getEmail() {
		return email;
	}

	public String getHsuserId() {
		return hsuserId;
	}

	/**
	 * Returns the live list, which parseFromJSON mutates directly.
	 */
	public List<Integer> getHsuserIds() {
		return hsuserIds;
	}

	public long getId() {
		return id;
	}

	public String getMiddleName() {
		return middleName;
	}

	/**
	 * Given name plus any middle name appended during parsing.
	 */
	public String getName() {
		return name;
	}

	public String getPhoto() {
		return photo;
	}

	public String getProfileUrl() {
		return profileUrl;
	}

	public String getRole() {
		return role;
	}

	public String getSurname() {
		return surname;
	}

	public String getTimeDeleted() {
		return timeDeleted;
	}

	public String getTotalCompletions() {
		return totalCompletions;
	}

	public String getTotalCourses() {
		return totalCourses;
	}

	public String getTotalExams() {
		return totalExams;
	}

	public String getTotalHours() {
		return totalHours;
	}

	public String getTotalHoursTimestamp() {
		return totalHoursTimestamp;
	}

	public String getUsername() {
		return username;
	}

	public boolean isAdmin() {
		return admin;
	}

	public boolean isContentManager() {
		return contentManager;
	}

	public boolean isHourlyWorker() {
		return hourlyWorker;
	}

	public boolean isMe() {
		return me;
	}

	public boolean isProfessionalInstructor() {
		return professionalInstructor;
	}

	public boolean isSuperAdmin() {
		return superAdmin;
	}

	public boolean isTrainingManager() {
		return trainingManager;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public void setCompletionRate(int completionRate) {
		this.completionRate = completionRate;
	}

	public void setCompliantRate(int compliantRate) {
		this.compliantRate = compliantRate;
	}

	public void setContentManager(boolean contentManager) {
		this.contentManager = contentManager;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setHourlyWorker(boolean hourlyWorker) {
		this.hourlyWorker = hourlyWorker;
	}

	public void setHsuserId(String hsuserId) {
		this.hsuserId = hsuserId;
	}

	public void setHsuserIds(List<Integer> hsuserIds) {
		this.hsuserIds = hsuserIds;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setMe(boolean me) {
		this.me = me;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setProfessionalInstructor(boolean professionalInstructor) {
		this.professionalInstructor = professionalInstructor;
	}

	public void setProfileUrl(String profileUrl) {
		this.profileUrl = profileUrl;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setSuperAdmin(boolean superAdmin) {
		this.superAdmin = superAdmin;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public void setTimeDeleted(String timeDeleted) {
		this.timeDeleted = timeDeleted;
	}

	public void setTotalCompletions(String totalCompletions) {
		this.totalCompletions = totalCompletions;
	}

	public void setTotalCourses(String totalCourses) {
		this.totalCourses = totalCourses;
	}

	public void setTotalExams(String totalExams) {
		this.totalExams = totalExams;
	}

	public void setTotalHours(String totalHours) {
		this.totalHours = totalHours;
	}

	public void setTotalHoursTimestamp(String totalHoursTimestamp) {
		this.totalHoursTimestamp = totalHoursTimestamp;
	}

	public void setTrainingManager(boolean trainingManager) {
		this.trainingManager = trainingManager;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
