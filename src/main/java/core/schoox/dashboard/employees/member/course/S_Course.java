/*
 * Models one course as listed on a member's dashboard, built from JSON and sortable by a set of
 * ready-made comparators. listFromJson finds the array under data.courses.list, turns each element
 * back into text and hands it to fromJSON, which copies the known keys into fields and leaves the
 * others at their Java defaults. Courses that fail to parse are dropped, so callers get a list
 * that may be shorter than the array but is never null. The static comparators order courses by
 * name, completion date, progress or total time in seconds.
 */
package core.schoox.dashboard.employees.member.course;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Course implements Serializable {

	/**
	 * A fixed serial version keeps previously serialized courses readable as long as field changes
	 * stay compatible; the static comparators are not part of the serialized state.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Returns null for null input or text that is not a JSON object; otherwise a course whose
	 * fields hold only the keys present, with strings null, numbers 0 and flags false for absent
	 * ones.
	 */
	public static S_Course fromJSON(String jsonString) {

		S_Course course = new S_Course();

		if (jsonString == null)
			return null;

		JSONObject jsCourse;

		try {
			jsCourse = new JSONObject(jsonString);

			// Every optional key is gated by has(), so a missing key leaves its field untouched
			// rather than overwriting it with an empty or zero value.
			if (jsCourse.has("id"))
				if (jsCourse.optString("id") != null)
					course.setId(jsCourse.optString("id"));

			if (jsCourse.has("name"))
				if (jsCourse.optString("name") != null)
					course.setName(jsCourse.optString("name"));

			if (jsCourse.has("photo"))
				if (jsCourse.optString("photo") != null)
					course.setPhoto(jsCourse.optString("photo"));

			if (jsCourse.has("progress"))
				course.setProgress(jsCourse.optInt("progress"));

			if (jsCourse.has("time_progress"))
				if (jsCourse.optString("time_progress") != null)
					course.setTimeProgress(jsCourse.optString("time_progress"));

			if (jsCourse.has("completions_count"))
				course.setCompletionsCount(jsCourse.optInt("completions_count"));

			// The expiration, enrollment and last-retake timestamps are written even when their
			// keys are missing, defaulting to 0, so 0 is how callers see an absent timestamp.
			course.setExpirationDateTimestamp(jsCourse.optLong("expiration_date_timestamp", 0));

			if (jsCourse.has("isReassigned"))
				course.setIsReassigned(jsCourse.optBoolean("isReassigned"));

			if (jsCourse.has("past_time"))
				if (jsCourse.optString("past_time") != null)
					course.setPastTimeProgress(jsCourse.optString("past_time"));

			if (jsCourse.has("past_progress"))
				course.setPastProgress(jsCourse.optInt("past_progress"));

			if (jsCourse.has("total_course_time"))
				if (jsCourse.optString("total_course_time") != null)
					course.setTotalCourseTime(jsCourse.optString("total_course_time"));

			if (jsCourse.has("total_course_time_sec"))
				course.setTotalCourseTimeSec(jsCourse.optInt("total_course_time_sec"));


			course.setDateEnrollmentTimestamp(jsCourse.optLong("date_enrollment_timestamp", 0));

			// The due timestamp goes into dateDueTimestampValue; the boolean dateDueTimestamp is
			// never set here and stays false unless setDateDueTimestamp is called.
			if (jsCourse.has("date_due_timestamp"))
				course.setDateDueTimestampValue(jsCourse.optLong("date_due_timestamp"));

			if (jsCourse.has("isDue"))
				course.setDue(jsCourse.optBoolean("isDue"));

			if (jsCourse.has("isRequired"))
				course.setRequired(jsCourse.optBoolean("isRequired"));

			if (jsCourse.has("archived"))
				course.setArchived(jsCourse.optBoolean("archived"));

			if (jsCourse.has("complete_by_admin"))
				course.setCompleteByAdmin(jsCourse.optBoolean("complete_by_admin"));

			if (jsCourse.has("complete_as_equivalent"))
				course.setCompleteAsEquivalent(jsCourse.optBoolean("complete_as_equivalent"));

			// The key complete_by_admin_as_maintain_progress is stored under the field
			// completedBasedOnSetting.
			if (jsCourse.has("complete_by_admin_as_maintain_progress"))
				course.setCompletedBasedOnSetting(jsCourse.optBoolean("complete_by_admin_as_maintain_progress"));

			if (jsCourse.has("original_progress"))
				course.setOriginalProgress(jsCourse.optInt("original_progress"));

			if (jsCourse.has("canSeeSettings"))
				course.setCanSeeSettings(jsCourse.optBoolean("canSeeSettings"));

			if (jsCourse.has("last_progress"))
				if (jsCourse.optString("last_progress") != null)
					course.setLastProgress(jsCourse.optString("last_progress"));

			// completed is kept as display text; CompletionDateAscComparator later parses it with
			// the pattern MMMM d, yyyy, and text in another shape compares as equal there.
			if (jsCourse.has("completed"))
				if (jsCourse.optString("completed") != null)
					course.setCompleted(jsCourse.optString("completed"));

			if (jsCourse.has("completed_timestamp"))
				course.setCompletedTimestamp(jsCourse.optLong("completed_timestamp"));

			course.setLastRetakeDateTimestamp(jsCourse.optLong("last_retake_date_timestamp", 0));

			if (jsCourse.has("isLocked"))
				course.setLocked(jsCourse.optBoolean("isLocked"));

			if (jsCourse.has("belongs"))
				if (jsCourse.optString("belongs") != null)
					course.setBelongs(jsCourse.optString("belongs"));

			if (jsCourse.has("academyId"))
				course.setAcademyId(jsCourse.optInt("academyId"));

			if (jsCourse.has("academyTitle"))
				if (jsCourse.optString("academyTitle") != null)
					course.setAcademyTitle(jsCourse.optString("academyTitle"));

			if (jsCourse.has("assigneeFirstName"))
				if (jsCourse.optString("assigneeFirstName") != null)
					course.setAssigneeFirstName(jsCourse.optString("assigneeFirstName"));
			if (jsCourse.has("assigneeLastName"))
				if (jsCourse.optString("assigneeLastName") != null)
					course.setAssigneeLastName(jsCourse.optString("assigneeLastName"));
			if (jsCourse.has("assigneeEmail"))
				if (jsCourse.optString("assigneeEmail") != null)
					course.setAssigneeEmail(jsCourse.optString("assigneeEmail"));


			if (jsCourse.has("completed_by"))
				if (jsCourse.optString("completed_by") != null)
					course.setCompletedBy(jsCourse.optString("completed_by"));


			// For url and external_id the non-null test runs on Utils.sanitizeString of the value,
			// but the field receives the unaltered optString result.
			if (jsCourse.has("url"))
				if (Utils.sanitizeString(jsCourse.optString("url")) != null)
					course.setUrl(jsCourse.optString("url"));


			if (jsCourse.has("external_id"))
				if (Utils.sanitizeString(jsCourse.optString("external_id")) != null)
					course.setExternalId(jsCourse.optString("external_id"));

		} catch (JSONException e) {
			// A malformed course logs the error and yields null, which listFromJson skips.
			Utils.log(e);
			return null;
		}

		return course;
	}

	/**
	 * Expects the full response text with a data object holding a courses object; a missing data
	 * or courses key, or unparseable text, is logged and returns an empty list. A missing list
	 * array also yields an empty list, without logging. For example, an array of three elements
	 * whose second is the number 5 gives two courses: new JSONObject("5") throws inside fromJSON,
	 * which returns null, and the null is not added.
	 */
	public static List<S_Course> listFromJson(String jsonString) {
		List<S_Course> list = new ArrayList<S_Course>();

		JSONObject mainObject = null;
		try {
			mainObject = new JSONObject(jsonString);
			JSONObject data=mainObject.getJSONObject("data");
			JSONObject jsCourses = data.getJSONObject("courses");

			JSONArray jsonArray = jsCourses.optJSONArray("list");

			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each element is turned back into text because fromJSON accepts only a
					// string.
					S_Course user = S_Course.fromJSON(jsonArray.get(i).toString());
					if (user != null)
						list.add(user);
				}
			}
		} catch (JSONException e) {
			Utils.log(e);
			return new ArrayList<S_Course>();
		}
		return list;
	}

	/**
	 * Orders A to Z ignoring case, so "algebra" and "Algebra" compare equal; both courses need a
	 * non-null name.
	 */
	public static final Comparator<S_Course> NameAscComparator = new Comparator<S_Course>() {
		public int compare(S_Course one, S_Course two) {
			String course1 = one.getName();
			String course2 = two.getName();
			return course1.compareToIgnoreCase(course2);
		}
	};

	/**
	 * Same comparison with the arguments swapped, giving Z to A.
	 */
	public static final Comparator<S_Course> NameDescComparator = new Comparator<S_Course>() {
		public int compare(S_Course one, S_Course two) {
			String course1 = one.getName();
			String course2 = two.getName();
			return course2.compareToIgnoreCase(course1);
		}
	};


	/**
	 * Places courses without completion text before completed ones, and orders completed ones by
	 * their parsed completion date, oldest first. Both empty gives 0; if either text fails to
	 * parse the error is logged and the pair counts as equal.
	 */
	public static final Comparator<S_Course> CompletionDateAscComparator = new Comparator<S_Course>() {
		public int compare(S_Course one, S_Course two) {

			// Built per comparison because SimpleDateFormat keeps mutable state and is not
			// thread-safe; Locale.US makes English month names parse whatever the device locale.
			DateFormat df = new SimpleDateFormat("MMMM d, yyyy", Locale.US);

			// Entered when at least one of the two has non-empty completion text.
			if ((one.getCompleted() != null && !one.getCompleted().isEmpty()) ||
					(two.getCompleted() != null && !two.getCompleted().isEmpty())) {

				if (one.getCompleted() != null && !one.getCompleted().isEmpty()) {
					if (two.getCompleted() != null && !two.getCompleted().isEmpty()) {
						String c1 = one.getCompleted();
						String c2 = two.getCompleted();
						try {
							return df.parse(c1).compareTo(df.parse(c2));
						} catch (ParseException e) {
							Utils.log(e);
						}
					} else {
						// one is completed and two is not, so one sorts after two.
						return 1;
					}
				} else {
					// one has no completion text but two does, so one goes first.
					return -1;
				}

			} else {
				return 0;
			}

			// Reached only after a ParseException in the branch above.
			return 0;
		}
	};

	/**
	 * Ascending by progress via subtraction: progress 30 against 75 returns -45, so the 30 course
	 * comes first.
	 */
	public static final Comparator<S_Course> ProgressAscComparator = new Comparator<S_Course>() {
		public int compare(S_Course one, S_Course two) {
			int c1 = one.getProgress();
			int c2 = two.getProgress();
			return (c1 - c2);
		}
	};

	/**
	 * Descending: the same pair returns 45, placing the 75 course first.
	 */
	public static final Comparator<S_Course> ProgressDescComparator = new Comparator<S_Course>() {
		public int compare(S_Course one, S_Course two) {
			int c1 = one.getProgress();
			int c2 = two.getProgress();
			return (c2 - c1);
		}
	};

	/**
	 * Ascending by total time in seconds: 600 against 1800 returns -1200, so the shorter course
	 * comes first.
	 */
	public static final Comparator<S_Course> TimeAscComparator = new Comparator<S_Course>() {
		public int compare(S_Course one, S_Course two) {
			int c1 = one.getTotalCourseTimeSec();
			int c2 = two.getTotalCourseTimeSec();
			return (c1 - c2);
		}
	};

	/**
	 * Descending by total seconds, longest first.
	 */
	public static final Comparator<S_Course> TimeDescComparator = new Comparator<S_Course>() {
		public int compare(S_Course one, S_Course two) {
			int c1 = one.getTotalCourseTimeSec();
			int c2 = two.getTotalCourseTimeSec();
			return (c2 - c1);
		}
	};

	private String id;
	private String name;
	private String photo;
	private int progress;
	private String timeProgress;
	private long expirationDateTimestamp;
	private int completionsCount;
	/**
	 * Not filled by fromJSON; it only gets a value through setPosition.
	 */
	private int position;
	private boolean isReassigned;
	private int pastProgress;
	private String pastTimeProgress;
	/**
	 * totalCourseTime holds the text from total_course_time while totalCourseTimeSec holds the
	 * integer from total_course_time_sec; only the integer is used by the time comparators.
	 */
	private String totalCourseTime;
	private int totalCourseTimeSec;
	private long dateEnrollmentTimestamp;
	/**
	 * A flag only, set solely through setDateDueTimestamp; the due time itself lives in
	 * dateDueTimestampValue.
	 */
	private boolean dateDueTimestamp;
	private long dateDueTimestampValue;
	private String dateEnrollment;
	private boolean isDue;
	private boolean isRequired;

	private boolean archived;

	private boolean completeByAdmin;
	private boolean completeAsEquivalent;
	private boolean completedBasedOnSetting;
	private int originalProgress;
	private String expirationDate;
	private boolean canSeeSettings;
	private String lastProgress;
	/**
	 * Completion text read by CompletionDateAscComparator; the numeric form from
	 * completed_timestamp is kept beside it in completedTimestamp.
	 */
	private String completed;
	private long completedTimestamp;
	private long lastRetakeDateTimestamp;
	private String lastRetakeDate;
	private boolean isLocked;
	private String assigneeEmail;
	private String assigneeFirstName;
	private String assigneeLastName;

	private String completedBy;

	private String belongs;
	private int academyId;
	private String academyTitle;

	private String url;
	private String externalId;

	public int getAcademyId() {
		return academyId;
	}

	public String getAcademyTitle() {
		return academyTitle;
	}

	public String getAssigneeEmail() {
		return assigneeEmail;
	}

	public String getAssigneeFirstName() {
		return assigneeFirstName;
	}

	public String getAssigneeLastName() {
		return assigneeLastName;
	}

	public String getBelongs() {
		return belongs;
	}

	/**
	 * Null when the key was absent; CompletionDateAscComparator treats null and empty text alike.
	 */
	public String getCompleted() {
		return completed;
	}

	public String getCompletedBy() {
		return completedBy;
	}

	public long getCompletedTimestamp() {
		return completedTimestamp;
	}

	public int getCompletionsCount() {
		return completionsCount;
	}

	/**
	 * 0 when date_due_timestamp was absent or not numeric.
	 */
	public long getDateDueTimestampValue() {
		return dateDueTimestampValue;
	}

	public long getDateEnrollmentTimestamp() {
		return dateEnrollmentTimestamp;
	}

	public long getExpirationDateTimestamp() {
		return expirationDateTimestamp;
	}

	public String getExternalId() {
		return externalId;
	}

	public String getId() {
		return id;
	}

	public boolean getIsReassigned() {
		return isReassigned;
	}

	public String getLastProgress() {
		return lastProgress;
	}

	public long getLastRetakeDateTimestamp() {
		return lastRetakeDateTimestamp;
	}

	/**
	 * Null when the JSON had no name key.
	 */
	public String getName() {
		return name;
	}

	public int getOriginalProgress() {
		return originalProgress;
	}

	public int getPastProgress() {
		return pastProgress;
	}

	public String getPastTimeProgress() {
		return pastTimeProgress;
	}

	public String getPhoto() {
		return photo;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * 0 when progress was absent or not numeric, which puts such courses alongside zero-progress
	 * ones under the progress comparators.
	 */
	public int getProgress() {
		return progress;
	}

	public String getTimeProgress() {
		return timeProgress;
	}

	public String getTotalCourseTime() {
		return totalCourseTime;
	}

	/**
	 * Drives TimeAscComparator and TimeDescComparator; 0 when total_course_time_sec was absent.
	 */
	public int getTotalCourseTimeSec() {
		return totalCourseTimeSec;
	}

	public String getUrl() {
		return url;
	}

	public boolean isArchived() {
		return archived;
	}

	public boolean isCanSeeSettings() {
		return canSeeSettings;
	}

	public boolean isCompleteAsEquivalent() {
		return completeAsEquivalent;
	}

	public boolean isCompleteByAdmin() {
		return completeByAdmin;
	}

	public boolean isCompletedBasedOnSetting() {
		return completedBasedOnSetting;
	}

	public boolean isDateDueTimestamp() {
		return dateDueTimestamp;
	}

	public boolean isDue() {
		return isDue;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public boolean isRequired() {
		return isRequired;
	}

	public void setAcademyId(int academyId) {
		this.academyId = academyId;
	}

	public void setAcademyTitle(String academyTitle) {
		this.academyTitle = academyTitle;
	}

	public void setArchived(boolean archived) {
		this.archived = archived;
	}

	public void setAssigneeEmail(String assigneeEmail) {
		this.assigneeEmail = assigneeEmail;
	}

	public void setAssigneeFirstName(String assigneeFirstName) {
		this.assigneeFirstName = assigneeFirstName;
	}

	public void setAssigneeLastName(String assigneeLastName) {
		this.assigneeLastName = assigneeLastName;
	}

	public void setBelongs(String belongs) {
		this.belongs = belongs;
	}

	public void setCanSeeSettings(boolean canSeeSettings) {
		this.canSeeSettings = canSeeSettings;
	}

	public void setCompleteAsEquivalent(boolean completeAsEquivalent) {
		this.completeAsEquivalent = completeAsEquivalent;
	}

	public void setCompleteByAdmin(boolean completeByAdmin) {
		this.completeByAdmin = completeByAdmin;
	}

	public void setCompleted(String completed) {
		this.completed = completed;
	}

	public void setCompletedBasedOnSetting(boolean completedBasedOnSetting) {
		this.completedBasedOnSetting = completedBasedOnSetting;
	}

	public void setCompletedBy(String completedBy) {
		this.completedBy = completedBy;
	}

	public void setCompletedTimestamp(long completedTimestamp) {
		this.completedTimestamp = completedTimestamp;
	}

	public void setCompletionsCount(int completionsCount) {
		this.completionsCount = completionsCount;
	}

	public void setDateDueTimestamp(boolean dateDueTimestamp) {
		this.dateDueTimestamp = dateDueTimestamp;
	}

	public void setDateDueTimestampValue(long dateDueTimestampValue) {
		this.dateDueTimestampValue = dateDueTimestampValue;
	}

	public void setDateEnrollmentTimestamp(long dateEnrollmentTimestamp) {
		this.dateEnrollmentTimestamp = dateEnrollmentTimestamp;
	}

	public void setDue(boolean isDue) {
		this.isDue = isDue;
	}

	public void setExpirationDateTimestamp(long expirationDateTimestamp) {
		this.expirationDateTimestamp = expirationDateTimestamp;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsReassigned(boolean isReassigned) {
		this.isReassigned = isReassigned;
	}

	public void setLastProgress(String lastProgress) {
		this.lastProgress = lastProgress;
	}

	public void setLastRetakeDateTimestamp(long lastRetakeDateTimestamp) {
		this.lastRetakeDateTimestamp = lastRetakeDateTimestamp;
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOriginalProgress(int originalProgress) {
		this.originalProgress = originalProgress;
	}

	public void setPastProgress(int pastProgress) {
		this.pastProgress = pastProgress;
	}

	public void setPastTimeProgress(String pastTimeProgress) {
		this.pastTimeProgress = pastTimeProgress;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}

	public void setTimeProgress(String timeProgress) {
		this.timeProgress = timeProgress;
	}

	public void setTotalCourseTime(String totalCourseTime) {
		this.totalCourseTime = totalCourseTime;
	}

	public void setTotalCourseTimeSec(int totalCourseTimeSec) {
		this.totalCourseTimeSec = totalCourseTimeSec;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
