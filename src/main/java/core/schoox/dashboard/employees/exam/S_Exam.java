/*
 * Serializable model of one exam row on the dashboard. listFromJSON parses a JSON array and feeds
 * each element to the private fromJSON. Top-level keys supply identity, name, photo and course,
 * and the nested "general" object supplies enrolment and score statistics. Elements that fail to
 * parse are dropped, and a malformed array yields an empty list.
 */
package core.schoox.dashboard.employees.exam;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Exam implements Serializable{
	
	private int examId;
	private String photo;
	private String name;
	private boolean privateFlg;
	private String courseTitle;
	private String course;
	private int enrolled;
	private int taken;
	private int successRate;
	private int averageScore;
	private String key;
	private String action;
	private String lastUpdate;
	private boolean selected;
	
	/**
	 * Returns null for null input or any exception during parsing. A key absent from the JSON
	 * leaves its field at the Java default: 0, false or null.
	 */
	private static S_Exam fromJSON(String json) {
		S_Exam exam = new S_Exam();
		
		if(json == null) {
			return null;
		}
		
		try {
			JSONObject jsonObj = new JSONObject(json);
			
			if(jsonObj.has("id")) {
				exam.setExamId(jsonObj.optInt("id"));
			}
			
			if(jsonObj.has("name") && jsonObj.optString("name")!=null) {
				exam.setName(jsonObj.optString("name"));
			}
			
			if(jsonObj.has("photo") && jsonObj.optString("photo")!=null) {
				exam.setPhoto(jsonObj.optString("photo"));
			}
			
			if(jsonObj.has("course_title") && jsonObj.optString("course_title")!=null) {
				exam.setCourseTitle(jsonObj.optString("course_title"));
			}
			
			if(jsonObj.has("private")) {
				exam.setPrivateFlg(jsonObj.optBoolean("private"));
			}
			
			// course is filled from the same "course_title" key as courseTitle, so the two always
			// hold the same text when that key exists.
			if(jsonObj.has("course_title")) {
				exam.setCourse(jsonObj.optString("course_title"));
			}
			
			if(jsonObj.has("general")) {
				// "general" is turned back into text and parsed again. A value that is not a JSON
				// object throws here, and the whole exam then becomes null.
				JSONObject jsonObj2 = new JSONObject(jsonObj.get("general").toString());
				
				if(jsonObj2.has("enrolled")) {
					exam.setEnrolled(jsonObj2.optInt("enrolled"));
				}
				
				if(jsonObj2.has("taken")) {
					exam.setTaken(jsonObj2.optInt("taken"));
				}
				
				if(jsonObj2.has("success_rates")){
					exam.setSuccessRate(jsonObj2.optInt("success_rates"));
				}
				
				if(jsonObj2.has("average_score"))
					exam.setAverageScore(jsonObj2.optInt("average_score"));
				
				// A JSON null comes back from optString as the text "null". That value is skipped,
				// leaving key as Java null; action and lastUpdate below follow the same rule.
				if(jsonObj2.has("key") && jsonObj2.optString("key")!=null && !jsonObj2.optString("key").equals("null")) {
					exam.setKey(jsonObj2.optString("key"));
				}
				
				if(jsonObj2.has("action") && jsonObj2.optString("action")!=null && !jsonObj2.optString("action").equals("null")){
					exam.setAction(jsonObj2.optString("action"));
				}
				
				if(jsonObj2.has("lastUpdate") && jsonObj2.optString("lastUpdate") != null && !jsonObj2.optString("lastUpdate").equals("null")) {
					exam.setLastUpdate(jsonObj2.optString("lastUpdate"));
				}
			}
			
			// Selection is client-side state, so every freshly parsed exam starts unselected.
			exam.setSelected(false);
			
		} catch(Exception e){
			return null;
		}
		
		return exam;
	}
	
	public static List<S_Exam> listFromJSON(String json) {
		List<S_Exam> list = new ArrayList<>();
		
		try {
			JSONArray jArr = new JSONArray(json);
			
			for(int i = 0;i<jArr.length();i++) {
				// Each element is turned back into text so it can be run through the string-based
				// fromJSON. A null from fromJSON is skipped, so one bad entry does not fail the
				// list.
				S_Exam exam = S_Exam.fromJSON(jArr.get(i).toString());
				
				if(exam!= null) {
					list.add(exam);
				}
			}
		} catch(JSONException e) {
			// Only a failure to parse the outer array lands here. The error is logged, and an
			// empty list replaces any partial results.
			Utils.log(e);
			return new ArrayList<>();
		}
		
		return list;
	}
	
	public String getAction() {
		return action;
	}
	
	public int getAverageScore() {
		return averageScore;
	}
	
	public String getCourse() {
		return course;
	}
	
	public String getCourseTitle() {
		return courseTitle;
	}

	public int getEnrolled() {
		return enrolled;
	}

	public int getExamId() {
		return examId;
	}

	public String getKey() {
		return key;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public String getName() {
		return name;
	}

	public String getPhoto() {
		return photo;
	}

	public int getSuccessRate() {
		return successRate;
	}

	public int getTaken() {
		return taken;
	}

	public boolean isPrivateFlg() {
		return privateFlg;
	}

	public boolean isSelected() {
		return selected;
	}
	
	public void setAction(String action) {
		this.action = action;
	}
	
	public void setAverageScore(int averageScore) {
		this.averageScore = averageScore;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}

	public void setEnrolled(int enrolled) {
		this.enrolled = enrolled;
	}

	public void setExamId(int examId) {
		this.examId = examId;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
	
	public void setPrivateFlg(boolean privateFlg) {
		this.privateFlg = privateFlg;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setSuccessRate(int successRate) {
		this.successRate = successRate;
	}

	public void setTaken(int taken) {
		this.taken = taken;
	}
	
}
