/*
 * Builds S_MemberEvent objects, a member from S_Member plus per-event fields for registration,
 * attendance, hours, score and step progress, from the members array of a JSON response.
 * listFromJSON walks that array and hands each element to fromJSON as text, which fills inherited
 * profile and role fields through S_Member setters and then the event fields. Each field is set
 * only when its key is present, and any exception inside fromJSON gives null for that member.
 */
package core.schoox.dashboard.employees.event;

import core.schoox.dashboard.employees.S_Member;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_MemberEvent extends S_Member implements Serializable {

	private String assessment, attendance, hours, score;
	private boolean attended, already;
	/**
	 * found and completed start at -1, so -1 means the steps object lacked that key or was absent;
	 * scoreVal, size and progress default to 0.
	 */
	private int scoreVal, found = -1, size, completed = -1, progress;
	/**
	 * Starts empty and fromJSON appends to it, so the list holds only the strings from
	 * multipleRegistrations.
	 */
	private List<String> multipleRegistrations = new ArrayList<>();

	private static S_MemberEvent fromJSON(String response) {
		S_MemberEvent obj = new S_MemberEvent();
		if (response == null) {
			return null;
		}
		try {
			JSONObject res = new JSONObject(response);

			if (res.has("id") && res.optString("id") != null) {
				obj.setId(res.optLong("id"));
			}
			if (res.has("hsuserid")) {
				obj.setHsuserId(res.optString("hsuserid"));
			}
			if (res.has("hsuserids")) {
				JSONArray hsuserids = res.getJSONArray("hsuserids");

				// Entries are appended to the list returned by getHsuserIds; getInt throws for a
				// non-numeric entry, which makes the whole member null.
				for (int i = 0; i < hsuserids.length(); i++) {
					obj.getHsuserIds().add(hsuserids.getInt(i));
				}
			}
			if (res.has("profile_url")) {
				obj.setProfileUrl(res.optString("profile_url"));
			}
			if (res.has("photo")) {
				obj.setPhoto(res.optString("photo"));
			}
			if (res.has("me")) {
				obj.setMe(res.optBoolean("me"));
			}
			if (res.has("superadmin")) {
				obj.setSuperAdmin(res.optBoolean("superadmin"));
			}
			if (res.has("name")) {
				obj.setName(res.optString("name"));
			}
			if (res.has("surname")) {
				obj.setSurname(res.optString("surname"));
			}
			// The middle name is appended to name after a space, so name A with middlename B
			// stores "A B", and the literal text "null" is skipped. This must run after the name
			// key is read or the middle name would be overwritten.
			if (res.has("middlename") && res.optString("middlename") != null && !res.optString("middlename").equals("null")) {
				obj.setName(obj.getName() + " " + res.optString("middlename"));
			}
			if (res.has("username")) {
				obj.setUsername(res.optString("username"));
			}
			if (res.has("email")) {
				obj.setEmail(res.optString("email"));
			}
			if (res.has("role")) {
				obj.setRole(res.optString("role"));
			}
			if (res.has("settings")) {
				// optJSONObject returns null when settings is not an object, so settings.has then
				// throws, which the catch turns into a null member.
				JSONObject settings = res.optJSONObject("settings");
				if (settings.has("admin")) {
					obj.setAdmin(settings.optBoolean("admin"));
				}
				if (settings.has("training_manager")) {
					obj.setTrainingManager(settings.optBoolean("training_manager"));
				}
				if (settings.has("content_manager")) {
					obj.setContentManager(settings.optBoolean("content_manager"));
				}
				if (settings.has("professional_instructor")) {
					obj.setProfessionalInstructor(settings.optBoolean("professional_instructor"));
				}
				if (settings.has("hourly_worker")) {
					obj.setHourlyWorker(settings.optBoolean("hourly_worker"));
				}
			}
			if (res.has("total_hours")) {
				obj.setTotalHours(Utils_DateTime.keepTimeStampPart(res.optString("total_hours"),0));
			}
			if (res.has("total_courses")) {
				obj.setTotalCourses(res.optString("total_courses"));
			}
			if (res.has("total_exams")) {
				obj.setTotalExams(res.optString("total_exams"));
			}
			if (res.has("completion_rate")) {
				obj.setCompletionRate(res.optInt("completion_rate"));
			}
			if (res.has("total_completions")) {
				obj.setTotalCompletions(res.optString("total_completions"));
			}
			if (res.has("already")) {
				obj.setAlready(res.optBoolean("already"));
			}
			if (res.has("multipleRegistrations")) {
				JSONArray registrations = res.getJSONArray("multipleRegistrations");
				for (int i = 0; i < registrations.length(); i++) {
					obj.getMultipleRegistrations().add(registrations.getString(i));
				}
			}
			if (res.has("assessment")) {
				obj.setAssessment(res.optString("assessment"));
			}
			if (res.has("attendance")) {
				obj.setAttendance(res.optString("attendance"));
			}
			if (res.has("attended")) {
				obj.setAttended(res.optBoolean("attended"));
			}
			if (res.has("hours")) {
				obj.setHours(res.optString("hours"));
			}
			if (res.has("score")) {
				obj.setScore(res.optString("score"));
			}
			if (res.has("scoreVal")) {
				obj.setScoreVal(res.optInt("scoreVal"));
			}
			if (res.has("steps")) {
				// As with settings, a non-object steps value throws at has and discards the
				// member.
				JSONObject steps = res.optJSONObject("steps");
				if (steps.has("size")) {
					obj.setSize(steps.optInt("size"));
				}
				if (steps.has("found")) {
					obj.setFound(steps.optInt("found"));
				}
				if (steps.has("completed")) {
					obj.setCompleted(steps.optInt("completed"));
				}
				if (steps.has("progress")) {
					obj.setProgress(steps.optInt("progress"));
				}
			}


		} catch (Exception e) {
			obj = null;
		}

		return obj;
	}

	/**
	 * Reads only the members key; a response without it gives an empty list. On JSONException the
	 * error is logged and members added before it are kept, so with three elements where the
	 * second is a string the list holds one member. Entries are added without a null check, so a
	 * member whose fromJSON failed appears as null.
	 */
	public static List<S_MemberEvent> listFromJSON(String response) {
		List<S_MemberEvent> list = new ArrayList<>();
		try {
			JSONObject obj = new JSONObject(response);

			if (obj.has("members")) {
				JSONArray membersArr = new JSONObject(response).getJSONArray("members");
				int size = membersArr.length();
				for (int i = 0; i < size; i++) {
					JSONObject memberJson = membersArr.getJSONObject(i);

					// Each member object is turned back into text and parsed again by fromJSON.
					S_MemberEvent member = fromJSON(memberJson.toString());
					list.add(member);
				}

			}
		} catch (JSONException e) {
			Utils.log(e);
		}

		return list;
	}

	public String getAssessment() {
		return assessment;
	}

	public String getAttendance() {
		return attendance;
	}

	public int getCompleted() {
		return completed;
	}

	public int getFound() {
		return found;
	}

	public String getHours() {
		return hours;
	}

	public List<String> getMultipleRegistrations() {
		return multipleRegistrations;
	}

	public int getProgress() {
		return progress;
	}

	public String getScore() {
		return score;
	}

	public int getScoreVal() {
		return scoreVal;
	}

	public int getSize() {
		return size;
	}

	public boolean isAlready() {
		return already;
	}

	public boolean isAttended() {
		return attended;
	}

	public void setAlready(boolean already) {
		this.already = already;
	}

	public void setAssessment(String assessment) {
		this.assessment = assessment;
	}

	public void setAttendance(String attendance) {
		this.attendance = attendance;
	}

	public void setAttended(boolean attended) {
		this.attended = attended;
	}

	public void setCompleted(int completed) {
		this.completed = completed;
	}

	public void setFound(int found) {
		this.found = found;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public void setMultipleRegistrations(List<String> multipleRegistrations) {
		this.multipleRegistrations = multipleRegistrations;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setScoreVal(int scoreVal) {
		this.scoreVal = scoreVal;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
