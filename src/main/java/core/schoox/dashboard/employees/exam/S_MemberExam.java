/*
 * Member row for a single exam, extending S_Member with attempt, points, score and status fields.
 * fromJSON fills both the inherited profile, role and totals fields and these exam fields from one
 * member object. listFromJSON reads the "members" array of a reply. Unlike S_Exam, an entry whose
 * parse fails is kept in the list as a null element.
 */
package core.schoox.dashboard.employees.exam;

import core.schoox.dashboard.employees.S_Member;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_MemberExam extends S_Member implements Serializable {
	
	/**
	 * Fixed serialization version, so serialized instances stay readable as long as this value is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private int attempts;
	private String bestAttempt;
	private String lastAttempt;
	private String pointsGet;
	private String pointsAll;
	private String status;
	private String statusText;
	private int score;
	private String examTime;
	private String attemptsStatus;
	private long bestAttemptTimestamp;
	private long lastAttemptTimestamp;
	
	/**
	 * Returns null for null input or any exception while parsing. A key absent from the JSON
	 * leaves its field at the default.
	 */
	public static S_MemberExam fromJSON(String json) {
		S_MemberExam sMemberExam = new S_MemberExam();
		
		if(json == null) {
			return null;
		}
		
		try {
			JSONObject jsonObj = new JSONObject(json);
			
			// Id
			if(jsonObj.has("id") && jsonObj.optString("id")!= null) {
				sMemberExam.setId(jsonObj.optLong("id"));
			}
			// Hsuserid
			if(jsonObj.has("hsuserid")) {
				sMemberExam.setHsuserId(jsonObj.optString("hsuserid"));
			}
			//Hsuserids
			if(jsonObj.has("hsuserids")) {
				// getJSONArray and getInt throw when "hsuserids" is not an array of integers, and
				// the whole member then becomes null. Values are appended to the list that
				// getHsuserIds returns.
				JSONArray jArray = jsonObj.getJSONArray("hsuserids");
				for(int i=0;i<jArray.length();i++){
					sMemberExam.getHsuserIds().add(Integer.valueOf(jArray.getInt(i)));
				}
			}
			//Profile url
			if(jsonObj.has("profile_url")) {
				sMemberExam.setProfileUrl(jsonObj.optString("profile_url"));
			}
			//Photo
			if(jsonObj.has("photo")) {
				sMemberExam.setPhoto(jsonObj.optString("photo"));
			}
			//Me
			if(jsonObj.has("me")) {
				sMemberExam.setMe(jsonObj.optBoolean("me"));
			}
			//Superadmin
			if(jsonObj.has("superadmin")) {
				sMemberExam.setSuperAdmin(jsonObj.optBoolean("superadmin"));
			}
			//Name
			if(jsonObj.has("name")) {
				sMemberExam.setName(jsonObj.optString("name"));
			}
			//Surname
			if(jsonObj.has("surname")) {
				sMemberExam.setSurname(jsonObj.optString("surname"));
			}
			//Middle name
			if(jsonObj.has("middlename") && jsonObj.optString("middlename")!= null && !jsonObj.optString("middlename").equals("null")) {
				sMemberExam.setName(sMemberExam.getName()+" "+jsonObj.optString("middlename"));
			}
			//Username
			if(jsonObj.has("username")) {
				sMemberExam.setUsername(jsonObj.optString("username"));
			}
			//Email
			if(jsonObj.has("email")) {
				sMemberExam.setEmail(jsonObj.optString("email"));
			}
			//Role
			if(jsonObj.has("role")) {
				sMemberExam.setRole(jsonObj.optString("role"));
			}
			//Settings
			if(jsonObj.has("settings")) {
				// optJSONObject returns null when "settings" is not an object. The has call below
				// then throws, and the catch turns the whole member into null.
				JSONObject jsonObj2 = jsonObj.optJSONObject("settings");
				//Admin
				if(jsonObj2.has("admin")) {
					sMemberExam.setAdmin(jsonObj2.optBoolean("admin"));
				}
				//Training manager
				if(jsonObj2.has("training_manager")) {
					sMemberExam.setTrainingManager(jsonObj2.optBoolean("training_manager"));
				}
				//Content manager
				if(jsonObj2.has("content_manager")) {
					sMemberExam.setContentManager(jsonObj2.optBoolean("content_manager"));
				}
				//Professional instructor
				if(jsonObj2.has("professional_instructor")) {
					sMemberExam.setProfessionalInstructor(jsonObj2.optBoolean("professional_instructor"));
				}
				//Hourly worker
				if(jsonObj2.has("hourly_worker")) {
					sMemberExam.setHourlyWorker(jsonObj2.optBoolean("hourly_worker"));
				}
			}
			//Total hours
			if(jsonObj.has("total_hours")) {
				sMemberExam.setTotalHours(Utils_DateTime.keepTimeStampPart(jsonObj.optString("total_hours"), 0));
			}
			//Total courses
			if(jsonObj.has("total_courses")) {
				sMemberExam.setTotalCourses(jsonObj.optString("total_courses"));
			}
			//Total exams
			if(jsonObj.has("total_exams")) {
				sMemberExam.setTotalExams(jsonObj.optString("total_exams"));
			}
			//Completion rate
			if(jsonObj.has("completion_rate")) {
				sMemberExam.setCompletionRate(jsonObj.optInt("completion_rate"));
			}
			//Total completions
			if(jsonObj.has("total_completions")) {
				sMemberExam.setTotalCompletions(jsonObj.optString("total_completions"));
			}
			//Attempts
			if(jsonObj.has("attempts")) {
				sMemberExam.setAttempts(jsonObj.optInt("attempts"));
			}
			//Attempts status
			if(jsonObj.has("noAttemptsStatus")) {
				sMemberExam.setAttemptsStatus(jsonObj.optString("noAttemptsStatus"));
			}
			//Best attempt
			if(jsonObj.has("bestAttempt")) {
				sMemberExam.setBestAttempt(jsonObj.optString("bestAttempt"));
			}
			// Set without a has check. optLong yields 0 when the key is missing or not numeric.
			sMemberExam.setBestAttemptTimestamp(jsonObj.optLong("lastAttemptTimestamp"));
			//Last attempt
			if(jsonObj.has("realLastAttempt")) {
				sMemberExam.setLastAttempt(jsonObj.optString("realLastAttempt"));
			}
			// Same approach with an explicit default of 0, so a member with no attempts reads 0.
			sMemberExam.setLastAttemptTimestamp(jsonObj.optLong("realLastAttemptTimestamp",0));
			//Points get
			if(jsonObj.has("points_get")) {
				sMemberExam.setPointsGet(jsonObj.optString("points_get"));
			}
			//Points_all
			if(jsonObj.has("points_all")) {
				sMemberExam.setPointsAll(jsonObj.optString("points_all"));
			}
			//Status
			if(jsonObj.has("status")) {
				sMemberExam.setStatus(jsonObj.optString("status"));
			}
			//Status text
			if(jsonObj.has("statusText")) {
				sMemberExam.setStatusText(jsonObj.optString("statusText"));
			}
			//Score
			if(jsonObj.has("score")) {
				sMemberExam.setScore(jsonObj.optInt("score"));
			}
			//Exam time
			if(jsonObj.has("total_exam_hours")) {
				sMemberExam.setExamTime(jsonObj.optString("total_exam_hours"));
			}
			
		} catch(Exception e) {
			return null;
		}
		
		return sMemberExam;
	}
	
	/**
	 * Returns an empty list when "members" is absent or the reply is not a JSON object.
	 */
	public static List<S_MemberExam> listFromJSON(String json) {
		List<S_MemberExam> list = new ArrayList<>();
		
		try {
			JSONObject jsonObj = new JSONObject(json);
			
			if(jsonObj.has("members")) {
				// The input text is parsed a second time to reach the array.
				JSONArray jArr = new JSONObject(json).getJSONArray("members");
							
				int listSize = jArr.length();
				
				for(int i=0;i<listSize;i++) {
					// A null from fromJSON is still added, so callers must expect null elements.
					// If getJSONObject throws on a non-object element, the loop stops and the rows
					// parsed so far are returned after logging.
					list.add(S_MemberExam.fromJSON(jArr.getJSONObject(i).toString()));
				}
			}
		} catch (JSONException e) {
			Utils.log(e);
		}
		
		return list;
	}
	
	public int getAttempts() {
		return attempts;
	}
	
	public String getAttemptsStatus() {
		return attemptsStatus;
	}
	
	public String getBestAttempt() {
		return bestAttempt;
	}
	
	public long getBestAttemptTimestamp() {
		return bestAttemptTimestamp;
	}
	
	public String getExamTime() {
		return examTime;
	}
	
	public String getLastAttempt() {
		return lastAttempt;
	}
	
	public long getLastAttemptTimestamp() {
		return lastAttemptTimestamp;
	}
	
	public String getPointsAll() {
		return pointsAll;
	}
	
	public String getPointsGet() {
		return pointsGet;
	}
	
	public int getScore() {
		return score;
	}
	
	public String getStatus() {
		return status;
	}
	
	public String getStatusText() {
		return statusText;
	}

	public void setAttempts(int attempts) {
		this.attempts = attempts;
	}
	
	public void setAttemptsStatus(String attemptsStatus) {
		this.attemptsStatus = attemptsStatus;
	}
	
	public void setBestAttempt(String bestAttempt) {
		this.bestAttempt = bestAttempt;
	}

	public void setBestAttemptTimestamp(long bestAttemptTimestamp) {
		this.bestAttemptTimestamp = bestAttemptTimestamp;
	}

	public void setExamTime(String examTime) {
		this.examTime = examTime;
	}

	public void setLastAttempt(String lastAttempt) {
		this.lastAttempt = lastAttempt;
	}

	public void setLastAttemptTimestamp(long lastAttemptTimestamp) {
		this.lastAttemptTimestamp = lastAttemptTimestamp;
	}

	public void setPointsAll(String pointsAll) {
		this.pointsAll = pointsAll;
	}

	public void setPointsGet(String pointsGet) {
		this.pointsGet = pointsGet;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}
}
