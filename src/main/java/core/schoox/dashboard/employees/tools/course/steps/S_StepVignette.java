/*
 * Maps one vignette step from JSON into a bean, and a JSON array of such steps into a list.
 * Identity and attempt data come from top-level keys, while the outcome (score, completed, pass)
 * comes from a nested general object. If general is missing or is not an object, those three
 * fields keep null, false and false. Parse failures print a stack trace and yield null for a
 * single step or an empty list for the array.
 */
package core.schoox.dashboard.employees.tools.course.steps;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_StepVignette {

	private int id, attempts;
	private boolean showScore, completed;
	/**
	 * Kept as text read from general.score; it stays null when general or its score key is absent.
	 */
	private String score;
	private String name;
	private boolean pass;
	private String bestAttempt;

	
	/**
	 * Returns a S_StepVignette object with the information included in the JSONObject
	 * 
	 * @param toParse
	 *            a JSON
	 * @return a S_StepVignette or null
	 */
	public static S_StepVignette fromJSON(String toParse) {
		S_StepVignette s = new S_StepVignette();
		if(toParse == null)
			return null;
		
		try {
			JSONObject jObj = new JSONObject(toParse);
			if (jObj.has("id")) {
				s.setId(jObj.optInt("id"));
			}
			if (jObj.has("name")) {
				if(jObj.optString("name") != null)
					s.setName(jObj.optString("name"));
			}
			if (jObj.has("attempts")) {
				s.setAttempts(jObj.optInt("attempts"));
			}
			if (jObj.has("showScore")) {
				s.setShowScore(jObj.optBoolean("showScore"));
			}
			if (jObj.has("best_attempt")) {
				// A numeric best_attempt such as 2 is stored as the string "2".
				s.setBestAttempt(jObj.optString("best_attempt", ""));
			}
			// Example: {"id":7,"general":{"score":"80","pass":true}} gives score "80" and pass
			// true, and completed stays false because general has no completed key.
			if (jObj.has("general")) {
				
				// optJSONObject returns null when general is a string, an array or another
				// non-object, so the outcome fields keep their defaults instead of causing an
				// exception.
				if(jObj.optJSONObject("general") != null){
					JSONObject general = jObj.optJSONObject("general");
					if(general.has("score")){					
						if(general.optString("score") != null)
							s.setScore(general.optString("score"));
					}
					if(general.has("completed")){
						s.setCompleted(general.optBoolean("completed"));
					}
					if(general.has("pass")){
						s.setPass(general.optBoolean("pass"));
					}
				}
			}  
			
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			
			return null;
		}
		
		return s;
	}
	
	/**
	 * Returns a List<S_StepVignette> with all the info of the steps included in the String
	 * @param jsonString a valid JSON
	 * @return List<S_StepVignette>
	 */
	public static List<S_StepVignette> listFromJson(String jsonString) {
		List<S_StepVignette> parsed = new ArrayList<S_StepVignette>();
		try {
			JSONArray mainArray = new JSONArray(jsonString);
			for (int i = 0; i < mainArray.length(); i++) {
				// Each element is parsed on its own; a non-object element comes back null and is
				// skipped.
				S_StepVignette step = S_StepVignette.fromJSON(mainArray.get(i).toString());
				
				if (step != null) {
					parsed.add(step);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// An unreadable array string gives an empty list, never null.
			return new ArrayList<S_StepVignette>();
		}
		return parsed;
	}

	
	
	
	public int getAttempts() {
		return attempts;
	}
	
	public String getBestAttempt() {
		return bestAttempt;
	}
	
	public int getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	public String getScore() {
		return score;
	}

	public boolean isCompleted() {
		return completed;
	}
	
	public boolean isPass() {
		return pass;
	}

	public boolean isShowScore() {
		return showScore;
	}

	public void setAttempts(int attempts) {
		this.attempts = attempts;
	}

	public void setBestAttempt(String bestAttempt) {
		this.bestAttempt = bestAttempt;
	}
	public void setCompleted(boolean completed) {
		this.completed = completed;
	}
	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPass(boolean pass) {
		this.pass = pass;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public void setShowScore(boolean showScore) {
		this.showScore = showScore;
	}
	
	

}
