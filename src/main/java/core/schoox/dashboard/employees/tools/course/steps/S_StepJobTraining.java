/*
 * Maps one job-training step of a course from JSON into a mutable bean, and turns a JSON array of
 * such steps into a list. fromJSON copies each known key only when it is present, so absent keys
 * leave Java defaults (0, false, null); averageScore is the exception and falls back to -1.
 * listFromJson passes each array element back through fromJSON as text and drops any element that
 * comes back null. Parse failures never escape either method: they print a stack trace and yield
 * null for a single step or an empty list for the array.
 */
package core.schoox.dashboard.employees.tools.course.steps;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_StepJobTraining {
	
	
	private int id;
	private String name;
	private int evaluation;
	private boolean dateAttendance;
	private boolean visible;
	private long dateCreation;
	private int orderId;
	/**
	 * Holds -1 when the JSON gave no usable score, so callers can tell a missing score apart from
	 * a real score of 0.
	 */
	private int averageScore;
	private int progress;
	private long trainerId;
	private String thump;
	private String filename;
	private int neededInCourseCompletion;
	private boolean completed;
	private int courseId;
	private boolean canSignOff;
	private boolean showAverageScore;
	
	/**
	 * Not read from JSON; fromJSON leaves it 0, and only setPosition writes it.
	 */
	private int position;

	/**
	 * Returns a S_StepJobTraining object with the information included in the JSONObject
	 * 
	 * @param toParse
	 *            a JSON
	 * @return a S_StepJobTraining or null
	 */
	public static S_StepJobTraining fromJSON(String toParse) {
		S_StepJobTraining s = new S_StepJobTraining();
		// A null input returns null before any parsing, and the object allocated above is dropped.
		if(toParse == null)
			return null;
		
		try {
			// Throws JSONException when the text is not a JSON object, for example malformed text
			// or the literal null; the catch below turns that into a null result.
			JSONObject jObj = new JSONObject(toParse);
			if (jObj.has("id")) {
				// optInt narrows numbers to int, so 3.9 becomes 3, and a value it cannot convert
				// gives 0.
				s.setId(jObj.optInt("id"));
			}
			if (jObj.has("name")) {
				if(jObj.optString("name") != null)
				
				s.setName(jObj.optString("name"));
				
			}
			if (jObj.has("evaluation")) {
				s.setEvaluation(jObj.optInt("evaluation"));
			}
			if (jObj.has("date_attendance")) {
				s.setDateAttendance(jObj.optBoolean("date_attendance"));
			}
			if (jObj.has("visible")) {
				s.setVisible(jObj.optBoolean("visible"));
			}
			if (jObj.has("date_creation")) {
				s.setDateCreation(jObj.optLong("date_creation"));
			}
			if (jObj.has("order_id")) {
				s.setOrderId(jObj.optInt("order_id"));
			}
			if (jObj.has("course_id")) {
				s.setCourseId(jObj.optInt("course_id"));
			}
			if (jObj.has("trainer_id")) {
				s.setTrainerId(jObj.optLong("trainer_id"));
			}
			// The JSON key is thumb, but the value is stored through setThump.
			if (jObj.has("thumb")) {
				if(jObj.optString("thumb") != null)
				s.setThump(jObj.optString("thumb"));
			}
			if (jObj.has("filename")) {
				if(jObj.optString("filename") != null)
				s.setFilename(jObj.optString("filename"));
			}
			if (jObj.has("needed_in_course_completion")) {
				s.setNeededInCourseCompletion(jObj.optInt("needed_in_course_completion"));
			}
			if (jObj.has("completed")) {
				s.setCompleted(jObj.optBoolean("completed"));
			}
			
			// From here on the keys are camelCase rather than snake_case, so each key must match
			// the JSON's spelling exactly or the field silently keeps its default.
			if (jObj.has("canSignOff")) {
				s.setCanSignOff(jObj.optBoolean("canSignOff"));
			}
			
			if (jObj.has("progress")) {
				s.setProgress(jObj.optInt("progress"));
			}
			
			// Traces: {"averageScore":85} gives 85, {"averageScore":"n/a"} gives the -1 default,
			// and a missing key reaches the else branch and also gives -1; without the else branch
			// the field would stay 0.
			if (jObj.has("averageScore")) {
				s.setAverageScore(jObj.optInt("averageScore", -1));
			}else{
				s.setAverageScore(-1);
			}
			
			if (jObj.has("showAverageScore")) {
				s.setShowAverageScore(jObj.optBoolean("showAverageScore"));
			}
			
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			
			// The null result is what listFromJson relies on to skip this element.
			return null;
		}
		
		return s;
	}
	
	/**
	 * Returns a List<S_StepJobTraining> with all the info of the steps included in the String
	 * @param jsonString a valid JSON
	 * @return List<S_StepJobTraining>
	 */
	public static List<S_StepJobTraining> listFromJson(String jsonString) {
		List<S_StepJobTraining> parsed = new ArrayList<S_StepJobTraining>();
		try {
			JSONArray mainArray = new JSONArray(jsonString);
			for (int i = 0; i < mainArray.length(); i++) {
				// Each element is turned back into text and parsed again; a non-object element
				// such as 5 or null fails inside fromJSON, comes back null and is skipped, so the
				// list can be shorter than the array.
				S_StepJobTraining step = S_StepJobTraining.fromJSON(mainArray.get(i).toString());
				
				if (step != null) {
					parsed.add(step);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// If the whole string is not a JSON array, callers get an empty list rather than null,
			// and any steps already parsed are discarded.
			return new ArrayList<S_StepJobTraining>();
		}
		return parsed;
	}
	
	public int getAverageScore() {
		return averageScore;
	}
	public int getCourseId() {
		return courseId;
	}
	public long getDateCreation() {
		return dateCreation;
	}
	public int getEvaluation() {
		return evaluation;
	}
	public String getFilename() {
		return filename;
	}
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}

	public int getNeededInCourseCompletion() {
		return neededInCourseCompletion;
	}

	public int getOrderId() {
		return orderId;
	}

	public int getPosition() {
		return position;
	}

	public int getProgress() {
		return progress;
	}

	public String getThump() {
		return thump;
	}

	public long getTrainerId() {
		return trainerId;
	}

	public boolean isCanSignOff() {
		return canSignOff;
	}

	public boolean isCompleted() {
		return completed;
	}

	
	public boolean isDateAttendance() {
		return dateAttendance;
	}
	
	public boolean isShowAverageScore() {
		return showAverageScore;
	}


	public boolean isVisible() {
		return visible;
	}

	public void setAverageScore(int averageScore) {
		this.averageScore = averageScore;
	}
	
	public void setCanSignOff(boolean canSignOff) {
		this.canSignOff = canSignOff;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}
	
	public void setDateAttendance(boolean dateAttendance) {
		this.dateAttendance = dateAttendance;
	}

	public void setDateCreation(long dateCreation) {
		this.dateCreation = dateCreation;
	}

	public void setEvaluation(int evaluation) {
		this.evaluation = evaluation;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNeededInCourseCompletion(int neededInCourseCompletion) {
		this.neededInCourseCompletion = neededInCourseCompletion;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	
	public void setProgress(int progress) {
		this.progress = progress;
	}
	
	public void setShowAverageScore(boolean showAverageScore) {
		this.showAverageScore = showAverageScore;
	}

	public void setThump(String thump) {
		this.thump = thump;
	}

	public void setTrainerId(long trainerId) {
		this.trainerId = trainerId;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	

}
