/*
 * Builds a flat snapshot of dashboard figures from one JSON object whose sections (members,
 * courses, on-the-job training, curricula, exams, vignettes, events, careers) are each read only
 * if present. A missing section leaves its fields at Java defaults. A missing key inside a present
 * section falls back to the org.json opt defaults, mostly 0 or false. The member section also
 * turns its "filters" array into sort options and picks the default one, and the career section
 * keeps at most five entries. The rest of the class is getters and setters over these fields.
 */
package core.schoox.dashboard.employees;

import core.schoox.dashboard.employees.member.S_SortingMemberCourseStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_GeneralDashboard {
	/**
	 * Returns null only for a null argument; otherwise it returns an object, however few sections
	 * it finds.
	 */
	public static S_GeneralDashboard parseFromJSON(JSONObject jObject) {
		if (jObject == null)
			return null;

		S_GeneralDashboard data = new S_GeneralDashboard();

		JSONObject jGeneralData = jObject.optJSONObject("generalMembers");

		if (jGeneralData != null) {
			// The key read is "employeers"; changing that spelling here would leave employees at 0
			// for data that uses it.
			data.setEmployees(jGeneralData.optInt("employeers"));
			// Defaults to "" when the key is missing, whereas hours stays null if the whole
			// generalMembers section is absent.
			data.setHours(jGeneralData.optString("hours", ""));
			data.setCourses(jGeneralData.optInt("courses"));
			data.setCompletionRate(jGeneralData.optInt("completionRate"));
			data.setHideStats(jGeneralData.optBoolean("hideStats", false));
			data.setLastUpdate(jGeneralData.optLong("lastUpdate", 0));
			data.setKey(jGeneralData.optString("key"));

			ArrayList<S_SortingMemberCourseStatus> m = new ArrayList<S_SortingMemberCourseStatus>();
			JSONArray jSorting = jGeneralData.optJSONArray("filters");
			if (jSorting != null)
				for (int i = 0; i < jSorting.length(); i++)
					m.add(S_SortingMemberCourseStatus.fromJSON(jSorting.optJSONObject(i)));

			// If several filters report isDefault, the last one in array order wins; if none do,
			// defaultMemberCourseFilter stays 0.
			for (S_SortingMemberCourseStatus type : m) {
				if (type.isDefault())
					data.setDefaultMemberCourseFilter(type.getId());
			}

			// The parsed list replaces the initial empty list only when generalMembers exists.
			data.setSortingMemberCourses(m);
		}

		JSONObject jGeneralCourses = jObject.optJSONObject("generalCourses");

		if (jGeneralCourses != null) {
			data.setTotalCourses(jGeneralCourses.optInt("totalCourses"));
			data.setPrivateCourses(jGeneralCourses.optInt("privateCourses"));
			data.setPurchasedCourses(jGeneralCourses.optInt("purchasedCourses"));
			// Read from the "enableRetired" key, false when absent.
			data.setExternalRetiredEnabled(jGeneralCourses.optBoolean("enableRetired", false));

		}

		JSONObject jOTJ = jObject.optJSONObject("generalOTJ");

		if (jOTJ != null) {
			data.setTrainingsCount(jOTJ.optInt("trainingsCount"));
			data.setTaskCount(jOTJ.optInt("tasksCount"));
		}

		JSONObject jCurriculum = jObject.optJSONObject("generalCurriculum");

		if (jCurriculum != null) {
			data.setTotalCurricula(jCurriculum.optInt("totalCurricula"));
			data.setPrivateCurricula(jCurriculum.optInt("privateCurricula"));
			// This "totalCourses" belongs to the curriculum section and goes to
			// curriculaTotalCourses, separate from the course section's totalCourses above.
			data.setCurriculaTotalCourses(jCurriculum.optInt("totalCourses"));
		}

		JSONObject jExam = jObject.optJSONObject("generalExams");

		if (jExam != null) {
			data.setTotalExams(jExam.optInt("totalExams"));
		}

		JSONObject jVignettes = jObject.optJSONObject("generalVignette");
		if (jVignettes != null) {
			data.setTotalVingettes(jVignettes.optInt("totalVignettes"));
			// A missing "isEnabled" leaves canSeeVignettes false.
			data.setCanSeeVignettes(jVignettes.optBoolean("isEnabled"));
		}

		JSONObject jEvents = jObject.optJSONObject("generalEvents");
		if (jEvents != null) {
			data.setTotalEvent(jEvents.optInt("totalEvents"));
			data.setAverageIltAttendance(jEvents.optInt("averageIltAttendance"));
			data.setAverageVcAttendance(jEvents.optInt("averageVcAttendance"));
			// totalAttendees is read from the "totalAttendeesUnique" key.
			data.setTotalAttendees(jEvents.optInt("totalAttendeesUnique"));
		}

		JSONArray jCareerArray = jObject.optJSONArray("generalCareers");
		// An empty careers array is treated like a missing one, leaving careers as the initial
		// empty list.
		if (jCareerArray != null && jCareerArray.length() > 0) {

			// Caps how many careers are read: with 8 entries j stays 5 and only the first five are
			// kept; with 3 entries j becomes 3.
			int j = 5;

			if (jCareerArray.length() <= 5) {
				j = jCareerArray.length();
			}

			List<S_Career> careers = new ArrayList<S_Career>();
			for (int i = 0; i < j; i++) {

				JSONObject jGeneralCareer = jCareerArray.optJSONObject(i);

				// Careers are built field by field here instead of through S_Career.fromJSON, so a
				// missing name becomes "" and a missing id becomes 0.
				S_Career career = new S_Career();
				career.setName(jGeneralCareer.optString("name"));
				career.setId(jGeneralCareer.optInt("id"));

				careers.add(career);
			}
			data.setCareers(careers);
		}

		// Defaults to false when the key is missing.
		data.setCanSeeMembersDashboard(jObject.optBoolean("canSeeMembersDashboard"));
		// Unlike the flag above, defaults to true when the key is missing, so careers stay enabled
		// unless the data turns them off.
		data.setGeneralCareersEnabled(jObject.optBoolean("generalCareersEnabled", true));

		return data;
	}

	private int averageIltAttendance;

	private int averageVcAttendance;

	private boolean canSeeMembersDashboard;

	private boolean canSeeVignettes;

	/**
	 * Starts empty, so getCareers does not return null unless setCareers is given null; after
	 * parsing it holds at most five careers.
	 */
	private List<S_Career> careers = new ArrayList<S_Career>();

	private int completionRate;

	private int courses;

	private String completionrate;

	private int curriculaTotalCourses;

	/**
	 * Id of the filter marked default in generalMembers.filters, 0 when none is.
	 */
	private int defaultMemberCourseFilter;

	private int employees;

	private boolean externalRetiredEnabled;

	private boolean generalCareersEnabled;

	private boolean hideStats;

	private String hours;

	private String key;

	private long lastUpdate;

	private int privateCourses;

	private int privateCurricula;

	private int purchasedCourses;

	/**
	 * Starts empty and is replaced wholesale by parseFromJSON when the member section is present.
	 */
	private ArrayList<S_SortingMemberCourseStatus> sortingMemberCourses = new ArrayList<S_SortingMemberCourseStatus>();

	private int taskCount;

	private int totalAttendees;

	private int totalCourses;

	private int totalCurricula;

	private int totalEvent;

	private int totalExams;

	/**
	 * Backs both the Vignettes and the Vingettes accessor pairs.
	 */
	private int totalVignettes;

	private int trainingsCount;

	public int getAverageIltAttendance() {
		return averageIltAttendance;
	}

	public int getAverageVcAttendance() {
		return averageVcAttendance;
	}

	/**
	 * Returns the stored list itself, so changes made by callers show up in this object.
	 */
	public List getCareers() {
		return careers;
	}

	public int getCompletionRate() {
		return completionRate;
	}

	public int getCourses() {
		return courses;
	}

	public int getCurriculaTotalCourses() {
		return curriculaTotalCourses;
	}

	public int getDefaultMemberCourseFilter() {
		return defaultMemberCourseFilter;
	}

	public int getEmployees() {
		return employees;
	}

	public String getHours() {
		return hours;
	}

	public String getKey() {
		return key;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public int getPrivateCourses() {
		return privateCourses;
	}

	public int getPrivateCurricula() {
		return privateCurricula;
	}

	public int getPurchasedCourses() {
		return purchasedCourses;
	}

	public ArrayList<S_SortingMemberCourseStatus> getSortingMemberCourses() {
		return sortingMemberCourses;
	}

	public int getTaskCount() {
		return taskCount;
	}

	public int getTotalAttendees() {
		return totalAttendees;
	}

	public int getTotalCourses() {
		return totalCourses;
	}

	public int getTotalCurricula() {
		return totalCurricula;
	}

	public int getTotalEvent() {
		return totalEvent;
	}

	public int getTotalExams() {
		return totalExams;
	}

	public int getTotalVignettes() {
		return totalVignettes;
	}

	/**
	 * Reads the same totalVignettes field as getTotalVignettes.
	 */
	public int getTotalVingettes() {
		return totalVignettes;
	}

	public int getTrainingsCount() {
		return trainingsCount;
	}

	public boolean isCanSeeMembersDashboard() {
		return canSeeMembersDashboard;
	}

	public boolean isCanSeeVignettes() {
		return canSeeVignettes;
	}

	public boolean isExternalRetiredEnabled() {
		return externalRetiredEnabled;
	}

	public boolean isGeneralCareersEnabled() {
		return generalCareersEnabled;
	}

	public boolean isHideStats() {
		return hideStats;
	}

	public void setAverageIltAttendance(int averageIltAttendance) {
		this.averageIltAttendance = averageIltAttendance;
	}

	public void setAverageVcAttendance(int averageVcAttendance) {
		this.averageVcAttendance = averageVcAttendance;
	}

	public void setCanSeeMembersDashboard(boolean canSeeMembersDashboard) {
		this.canSeeMembersDashboard = canSeeMembersDashboard;
	}

	public void setCanSeeVignettes(boolean canSeeVignettes) {
		this.canSeeVignettes = canSeeVignettes;
	}

	public void setCareers(List<S_Career> careers) {
		this.careers = careers;
	}

	public void setCompletionRate(int completionRate) {
		this.completionRate = completionRate;
	}

	public void setCourses(int courses) {
		this.courses = courses;
	}

	public void setCurriculaTotalCourses(int curriculaTotalCourses) {
		this.curriculaTotalCourses = curriculaTotalCourses;
	}

	public void setDefaultMemberCourseFilter(int defaultMemberCourseFilter) {
		this.defaultMemberCourseFilter = defaultMemberCourseFilter;
	}

	public void setEmployees(int employees) {
		this.employees = employees;
	}

	public void setExternalRetiredEnabled(boolean externalRetiredEnabled) {
		this.externalRetiredEnabled = externalRetiredEnabled;
	}

	public void setGeneralCareersEnabled(boolean generalCareersEnabled) {
		this.generalCareersEnabled = generalCareersEnabled;
	}

	public void setHideStats(boolean hideStats) {
		this.hideStats = hideStats;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public void setPrivateCourses(int privateCourses) {
		this.privateCourses = privateCourses;
	}

	public void setPrivateCurricula(int privateCurricula) {
		this.privateCurricula = privateCurricula;
	}

	public void setPurchasedCourses(int purchasedCourses) {
		this.purchasedCourses = purchasedCourses;
	}

	public void setSortingMemberCourses(ArrayList<S_SortingMemberCourseStatus> sortingMemberCourses) {
		this.sortingMemberCourses = sortingMemberCourses;
	}

	public void setTaskCount(int taskCount) {
		this.taskCount = taskCount;
	}

	public void setTotalAttendees(int totalAttendees) {
		this.totalAttendees = totalAttendees;
	}

	public void setTotalCourses(int totalCourses) {
		this.totalCourses = totalCourses;
	}

	public void setTotalCurricula(int totalCurricula) {
		this.totalCurricula = totalCurricula;
	}

	public void setTotalEvent(int totalEvent) {
		this.totalEvent = totalEvent;
	}

	public void setTotalExams(int totalExams) {
		this.totalExams = totalExams;
	}

	public void setTotalVignettes(int totalVignettes) {
		this.totalVignettes = totalVignettes;
	}

	/**
	 * Writes the same field as setTotalVignettes; parseFromJSON uses this spelling.
	 */
	public void setTotalVingettes(int totalVignettes) {
		this.totalVignettes = totalVignettes;
	}

	public void setTrainingsCount(int trainingsCount) {
		this.trainingsCount = trainingsCount;
	}
}
