package core.schoox.dashboard.employees.tools.course.steps;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Poll step with id, status and title. Missing keys leave 0, 0 and null.
 */
public class S_StepPoll {
	

	private int id, status;
	private String title;
	
	
	/**
	 * Returns a S_StepPoll object with the information included in the JSONObject
	 * 
	 * @param toParse
	 *            a JSON
	 * @return a S_StepPoll or null
	 */
	public static S_StepPoll fromJSON(String toParse) {
		S_StepPoll s = new S_StepPoll();
		if(toParse == null)
			return null;
		
		try {
			// Text that is not a JSON object throws here, and the catch returns null.
			JSONObject jObj = new JSONObject(toParse);
			if (jObj.has("id")) {
				s.setId(jObj.optInt("id"));
			}
			if (jObj.has("title")) {
				if(jObj.optString("title") != null)
					s.setTitle(jObj.optString("title"));
			}
			if (jObj.has("status")) {
				// optInt gives 0 for a non-numeric status, the same value as when the key is
				// absent.
				s.setStatus(jObj.optInt("status"));
				
			}  
			
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			
			return null;
		}
		
		return s;
	}
	
	/**
	 * Returns a List<S_StepPoll> with all the info of the steps included in the String
	 * @param jsonString a valid JSON
	 * @return List<S_StepPoll>
	 */
	public static List<S_StepPoll> listFromJson(String jsonString) {
		List<S_StepPoll> parsed = new ArrayList<S_StepPoll>();
		try {
			// A malformed array returns an empty list. Bad elements inside a valid array are only
			// skipped.
			JSONArray mainArray = new JSONArray(jsonString);
			for (int i = 0; i < mainArray.length(); i++) {
				S_StepPoll step = S_StepPoll.fromJSON(mainArray.get(i).toString());
				
				if (step != null) {
					parsed.add(step);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return new ArrayList<S_StepPoll>();
		}
		return parsed;
	}

	
	
	
	public int getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	

	public void setId(int id) {
		this.id = id;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}


	
	
	

}
