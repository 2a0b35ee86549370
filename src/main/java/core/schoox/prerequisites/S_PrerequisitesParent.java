/*
 * Wraps a prerequisites response: the inherited status and message, two completion flags, a
 * has-more flag and the list of S_Prerequisite items. Four static parsers each read one response
 * layout and delegate item parsing to the list methods of S_Prerequisite. The two parseFromJSON
 * overloads read the same fields from differently nested objects. Each parser returns null for
 * null input or a JSONException; otherwise absent sections keep their defaults, which are false
 * flags and an empty list.
 */
package core.schoox.prerequisites;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class S_PrerequisitesParent extends S_NetworkResponse implements Serializable {

	private static final long serialVersionUID = 1;


	private boolean allCompleted;
	private boolean allPrerequisitesCompleted;
	private boolean more;

	/**
	 * Starts empty so that parsers appending with addAll, and callers reading getList, get a list
	 * even when no items were parsed; setList replaces it.
	 */
	private List<S_Prerequisite> list = new ArrayList<>();


	/**
	 * Expects items under data.list.prerequisites and the paging flag under data.list.more, e.g.
	 * {"status":1,"data":{"list":{"prerequisites":[...],"more":true}}}.
	 */
	public static S_PrerequisitesParent parseFromJSON(String jsonString){

		try {

			if(jsonString == null){
				return null;
			}


			S_PrerequisitesParent prerequisiteParent = new S_PrerequisitesParent();
			JSONObject jsonObject;


			jsonObject = new JSONObject(jsonString);

			if(jsonObject.has("status")){
				prerequisiteParent.setStatus(jsonObject.optInt("status",0));
			}

			if (jsonObject.has("data") && jsonObject.optJSONObject("data") != null){
				JSONObject prerequisites = jsonObject.optJSONObject("data");

				if (prerequisites.has("allCompleted")) {
					// getBoolean throws JSONException for a non-boolean value. That makes the
					// whole parse return null rather than skip the flag.
					prerequisiteParent.setAllCompleted(prerequisites.getBoolean("allCompleted"));
				}

				if (prerequisites.has("allPrerequisitesCompleted")) {
					prerequisiteParent.setAllPrerequisitesCompleted(prerequisites.getBoolean("allPrerequisitesCompleted"));
				}



				if (prerequisites.has("list") && prerequisites.optJSONObject("list") != null){

					JSONObject prerequisiteList = prerequisites.optJSONObject("list");

					if (prerequisiteList.has("prerequisites") && prerequisiteList.optJSONArray("prerequisites") != null) {
						// The array is serialized and handed to listFromJSON as text, which
						// reparses it and drops any items that fail.
						prerequisiteParent.setList(S_Prerequisite.listFromJSON(prerequisiteList.optJSONArray("prerequisites").toString()));
					}

					if (prerequisiteList.has("more")) {
						prerequisiteParent.setMore(prerequisiteList.optBoolean("more", false));
					}
				}


			}

			if (jsonObject.has("message") && jsonObject.optString("message") != null) {
				prerequisiteParent.setStatusMessage(jsonObject.optString("message"));
			}


			return prerequisiteParent;
		}
		catch (JSONException e) {
			Utils.log(e);
			return null;
		}

	}

	/**
	 * Reads the same fields as the String overload, but nested as prerequisites.data instead of
	 * data.list, from an object that is already parsed.
	 */
	public static S_PrerequisitesParent parseFromJSON(JSONObject prerequisiteResponse){

		try {

			if(prerequisiteResponse == null){
				return null;
			}


			S_PrerequisitesParent prerequisiteParent = new S_PrerequisitesParent();
			JSONObject jsonObject = prerequisiteResponse;

			if(jsonObject.has("status")){
				prerequisiteParent.setStatus(jsonObject.optInt("status",0));
			}

			// Without a prerequisites object, only status and message are filled; the flags stay
			// false and the list stays empty.
			if (jsonObject.has("prerequisites") && jsonObject.optJSONObject("prerequisites") != null){
				JSONObject prerequisites = jsonObject.optJSONObject("prerequisites");

				if (prerequisites.has("allCompleted")) {
					prerequisiteParent.setAllCompleted(prerequisites.getBoolean("allCompleted"));
				}

				if (prerequisites.has("allPrerequisitesCompleted")) {
					prerequisiteParent.setAllPrerequisitesCompleted(prerequisites.getBoolean("allPrerequisitesCompleted"));
				}



				if (prerequisites.has("data") && prerequisites.optJSONObject("data") != null){

					JSONObject prerequisiteList = prerequisites.optJSONObject("data");

					if (prerequisiteList.has("prerequisites") && prerequisiteList.optJSONArray("prerequisites") != null) {
						prerequisiteParent.setList(S_Prerequisite.listFromJSON(prerequisiteList.optJSONArray("prerequisites").toString()));
					}

					if (prerequisiteList.has("more")) {
						prerequisiteParent.setMore(prerequisiteList.optBoolean("more", false));
					}
				}


			}

			if (jsonObject.has("message") && jsonObject.optString("message") != null) {
				prerequisiteParent.setStatusMessage(jsonObject.optString("message"));
			}


			return prerequisiteParent;
		}
		catch (JSONException e) {
			Utils.log(e);
			return null;
		}

	}

	/**
	 * Reads a flat layout: status, message and hasMore at the top level, and items under courses
	 * parsed by the equivalent-course converter. Missing keys default to 0, empty text and false.
	 */
	public static S_PrerequisitesParent parseFromJSONForEquivalent(String jsonString){

		try {

			if(jsonString == null){
				return null;
			}

			S_PrerequisitesParent prerequisiteParent = new S_PrerequisitesParent();
			JSONObject jsonObject;

			jsonObject = new JSONObject(jsonString);

			prerequisiteParent.setStatus(jsonObject.optInt("status",0));
			prerequisiteParent.setStatusMessage(jsonObject.optString("message",""));
			prerequisiteParent.setMore(jsonObject.optBoolean("hasMore",false));

			if(jsonObject.has("courses")){
				// Appends to the initial empty list rather than replacing it, keeping any null
				// entries the converter list holds.
				prerequisiteParent.list.addAll(S_Prerequisite.listFromJSONForEquivalent(jsonObject.optJSONArray("courses")));
			}

			return prerequisiteParent;
		}
		catch (JSONException e) {
			Utils.log(e);
			return null;
		}

	}

	/**
	 * Same flat layout as the course variant, except that the message comes from errorMsg and the
	 * items from events.
	 */
	public static S_PrerequisitesParent parseFromJSONForEquivalentEvent(String prerequisiteResponse){

		try {

			if(prerequisiteResponse == null){
				return null;
			}


			S_PrerequisitesParent prerequisiteEventParent = new S_PrerequisitesParent();
			JSONObject jsonObject = new JSONObject(prerequisiteResponse);

			prerequisiteEventParent.setStatus(jsonObject.optInt("status",0));
			prerequisiteEventParent.setStatusMessage(jsonObject.optString("errorMsg",""));
			prerequisiteEventParent.setMore(jsonObject.optBoolean("hasMore",false));

			if(jsonObject.has("events")){
				prerequisiteEventParent.list.addAll(S_Prerequisite.listFromJSONForEquivalentEvents(jsonObject.optJSONArray("events")));
			}

			return prerequisiteEventParent;
		}
		catch (JSONException e) {
			Utils.log(e);
			return null;
		}

	}

	public List<S_Prerequisite> getList() {
		return list;
	}

	public boolean isAllCompleted() {
		return allCompleted;
	}

	public boolean isAllPrerequisitesCompleted() {
		return allPrerequisitesCompleted;
	}

	public boolean isMore() {
		return more;
	}

	public void setAllCompleted(boolean allCompleted) {
		this.allCompleted = allCompleted;
	}

	public void setAllPrerequisitesCompleted(boolean allPrerequisitesCompleted) {
		this.allPrerequisitesCompleted = allPrerequisitesCompleted;
	}

	public void setList(List<S_Prerequisite> list) {
		this.list = list;
	}

	public void setMore(boolean more) {
		this.more = more;
	}
}
