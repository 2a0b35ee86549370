/*
 * Parses completion records from JSON text: id, name, external id, total time and integer
 * progress. listFromJson reads the "completions" array of a wrapping object and passes each
 * element to fromJSON as text. Elements that fail to parse are left out.
 */
package core.schoox.dashboard.employees.member;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Completion {

	private static final String EXTERNAL_ID = "external_id";
	private static final String TOTAL_TIME = "total_time";
	private static final String PROGRESS_JSON = "progress";
	private String externalId, totalTime;
	private int id, progress;
	private String name;

	/**
	 * Null input, malformed JSON or a non-numeric progress all give null.
	 */
	public static S_Completion fromJSON(String original) {

		S_Completion result = new S_Completion();

		if (original == null)
			return null;

		try {
			JSONObject root = new JSONObject(original);


			// An absent id leaves 0.
			if (root.has("id")) {
				result.setId(root.optInt("id"));
			}

			// The name is read from the "nameUTC" key and becomes "" when that key is absent.
			result.setName(root.optString("nameUTC",""));

			// External id and total time stay null when their keys are absent.
			if(root.has(EXTERNAL_ID)&& root.optString(EXTERNAL_ID)!=null){
				result.setExternalId(root.optString(EXTERNAL_ID));
			}
			if(root.has(TOTAL_TIME)&& root.optString(TOTAL_TIME)!=null){
				result.setTotalTime(root.optString(TOTAL_TIME));
			}
			if(root.has(PROGRESS_JSON)&& root.optString(PROGRESS_JSON)!=null){
				// Progress may arrive as a decimal string and is truncated, so "42.7" becomes 42.
				// A non-numeric value throws NumberFormatException, which is caught below and
				// makes this method return null.
				result.setProgress( (int) Double.parseDouble(root.optString(PROGRESS_JSON)));
			}
			return result;
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Never returns null: malformed text gives an empty list, and so does a missing or non-array
	 * "completions" value.
	 */
	public static List<S_Completion> listFromJson(String original){
		List<S_Completion> result=new ArrayList<S_Completion>();
		try{
			JSONObject root = new JSONObject(original);
			JSONArray completions = root.optJSONArray("completions");
			if(completions!=null) {
				for (int i = 0; i < completions.length(); i++) {
					// Each element is turned back into text and reparsed, and null results are
					// skipped.
					S_Completion completion = S_Completion.fromJSON(completions.get(i).toString());
					if (completion != null) {
						result.add(completion);
					}
				}
			}
		}catch (JSONException e){
			e.printStackTrace();
			return new ArrayList<S_Completion>();
		}
		return result;
	}

	public String getExternalId() {
		return externalId;
	}

	public int getId() {
		return id;
	}

	public String getName(){
		return name;
	}

	public int getProgress(){
		return progress;
	}

	public String getTotalTime(){
		return totalTime;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name){
		this.name=name;
	}

	public void setProgress(int progress){
		this.progress = progress;
	}

	public void setTotalTime(String totalTime){
		this.totalTime = totalTime;
	}
}
