/*
 * Maps one lecture step of a course from JSON into a Serializable bean, and a JSON array of such
 * steps into a list. fromJSON copies each known key only when it is present and leaves Java
 * defaults otherwise. Time, progress and attempts are kept as text, not as numbers. listFromJson
 * runs every array element through fromJSON, keeps only the elements that parse, and returns an
 * empty list when the array itself cannot be read.
 */
package core.schoox.dashboard.employees.tools.course.steps;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_StepLecture implements Serializable {

	/**
	 * Fixed version id for Java serialization; keeping it at 1L lets instances serialized earlier
	 * still load after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	/**
	 * Stored as raw strings: optString turns a numeric JSON value such as 3 into "3", and nothing
	 * here parses them into numbers.
	 */
	private String time, progress, attempts;
	/**
	 * fromJSON fills neither field; both stay 0 until setPosition or setCompleted is called.
	 */
	private int position, completed;
	private boolean scorm;
	private boolean go1;
	private boolean completeByAdmin;
	private boolean isLinkedIn;
	private boolean showSettings;
	private boolean isSelf;



	/**
	 * Returns a S_StepLecture object with the information included in the JSONObject
	 * 
	 * @param toParse
	 *            a JSON
	 * @return a S_StepLecture or null
	 */
	public static S_StepLecture fromJSON(String toParse) {
		S_StepLecture s = new S_StepLecture();
		if(toParse == null)
			return null;
		
		try {
			// Malformed text, or an array element that is not an object, throws here and ends in
			// the null return below.
			JSONObject jObj = new JSONObject(toParse);
			if (jObj.has("id")) {
				s.setId(jObj.optInt("id"));
			}
			if (jObj.has("name")) {
				if(jObj.optString("name") != null)
					s.setName(jObj.optString("name"));
				
			}
			if (jObj.has("time")) {
				if(jObj.optString("time") != null)
					s.setTime(jObj.optString("time"));
			}
			if (jObj.has("progress")) {
				if(jObj.optString("progress") != null)
					s.setProgress(jObj.optString("progress"));
			}
			if (jObj.has("attempts")) {
				if(jObj.optString("attempts") != null)
					s.setAttempts(jObj.optString("attempts"));
			}
			if (jObj.has("scorm")) {
				// optBoolean yields true only for a JSON true or the string "true" in any letter
				// case; anything else, including the number 1, gives false.
				s.setScorm(jObj.optBoolean("scorm"));
			}
			
			if (jObj.has("go1")) {
				s.setGo1(jObj.optBoolean("go1"));
			}
			
			// The lowercase key linkedin fills the isLinkedIn field through setLinkedIn.
			if (jObj.has("linkedin")) {
				s.setLinkedIn(jObj.optBoolean("linkedin"));
			}
			if (jObj.has("complete_by_admin")) {
				s.setCompleteByAdmin(jObj.optBoolean("complete_by_admin"));
			}
			if (jObj.has("showSettings")) {
				s.setShowSettings(jObj.optBoolean("showSettings"));
			}
			if (jObj.has("isSelf")) {
				s.setIsSelf(jObj.optBoolean("isSelf"));
			}
			
			
		} catch (JSONException e) {
			// Failures are only printed, so a caller sees nothing but the null return.
			e.printStackTrace();
			
			return null;
		}
		
		return s;
	}
	
	/**
	 * Returns a List<S_StepLecture> with all the info of the steps included in the String
	 * @param jsonString a valid JSON
	 * @return List<S_StepLecture>
	 */
	public static List<S_StepLecture> listFromJson(String jsonString) {
		List<S_StepLecture> parsed = new ArrayList<S_StepLecture>();
		try {
			JSONArray mainArray = new JSONArray(jsonString);
			for (int i = 0; i < mainArray.length(); i++) {
				// Elements are parsed one at a time, so a single bad element such as null is
				// dropped while the others survive.
				S_StepLecture step = S_StepLecture.fromJSON(mainArray.get(i).toString());
				
				if (step != null) {
					parsed.add(step);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A string that is not a JSON array discards any partial results and returns an empty
			// list.
			return new ArrayList<S_StepLecture>();
		}
		return parsed;
	}
	
	public String getAttempts() {
		return attempts;
	}
	
	public int getCompleted() {
		return completed;
	}
	
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	
	public int getPosition() {
		return position;
	}
	public String getProgress() {
		return progress;
	}
	public String getTime() {
		return time;
	}
	
	public boolean isCompleteByAdmin() {
		return completeByAdmin;
	}

	public boolean isGo1() {
		return go1;
	}
	public boolean isLinkedIn() {
		return isLinkedIn;
	}
	

	public boolean isScorm() {
		return scorm;
	}

	public boolean isSelf() {
		return isSelf;
	}
	public boolean isShowSettings() {
		return showSettings;
	}
	public void setAttempts(String attempts) {
		this.attempts = attempts;
	}

	public void setCompleteByAdmin(boolean completeByAdmin) {
		this.completeByAdmin = completeByAdmin;
	}


	public void setCompleted(int completed) {
		this.completed = completed;
	}

	public void setGo1(boolean go1) {
		this.go1 = go1;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public void setIsSelf(boolean self) {
		this.isSelf = self;
	}
	
	public void setLinkedIn(boolean linkedin) {
		this.isLinkedIn = linkedin;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	public void setProgress(String progress) {
		this.progress = progress;
	}
	public void setScorm(boolean scorm) {
		this.scorm = scorm;
	}
	
	public void setShowSettings(boolean showSettings) {
		this.showSettings = showSettings;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	

}
