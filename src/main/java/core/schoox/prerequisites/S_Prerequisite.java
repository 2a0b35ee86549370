/*
 * Holds one prerequisite item, such as a course or an event, for display, and builds it from three
 * JSON shapes. The general shape is read by fromJSON from object text. The course-equivalent and
 * event-equivalent shapes are read by their own converters, which fix the type to "Course" or
 * "Event" and map differently named keys onto the same fields. The three public list methods walk
 * a JSON array and call the matching converter for each element. Every converter logs a parse
 * error and returns null instead of throwing, so callers see failures as null items or empty
 * lists.
 */
package core.schoox.prerequisites;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Prerequisite implements Serializable {

	private static final long serialVersionUID = 1;


	/**
	 * Set only by the event converter, from isBundle; false for the other shapes.
	 */
	private boolean bundle;
	private boolean completed;
	private boolean enrolled;
	private boolean excluded;
	private boolean sameDate;
	private boolean showHour;

	/**
	 * Percent value; the equivalent-course converter treats exactly 100 as completed.
	 */
	private int progress;
	/**
	 * Start and end are copied as raw longs from the event's timeData and stay 0 when it is
	 * absent.
	 */
	private long endTime;
	private long id;
	private long startTime;

	private String context;
	private String icon;
	private String image;
	private String name;
	private String type;
	private String url;

	

	/**
	 * Parses object text with optXxx defaults, so missing keys give 0, "" or false rather than an
	 * error; context, bundle and the schedule fields keep their defaults. Text that is not a JSON
	 * object throws inside the try and yields null after logging.
	 */
	private static S_Prerequisite fromJSON(String prereqN){
		try{

			if(prereqN == null){
				return null;
			}

			S_Prerequisite prerequisite = new S_Prerequisite();
			JSONObject prerequisiteObj = new JSONObject(prereqN);
			prerequisite.setId(prerequisiteObj.optLong("id",0));
			prerequisite.setName(prerequisiteObj.optString("name",""));
			prerequisite.setType(prerequisiteObj.optString("type",""));
			prerequisite.setIcon(prerequisiteObj.optString("icon",""));
			prerequisite.setUrl(prerequisiteObj.optString("url",""));
			prerequisite.setImage(prerequisiteObj.optString("image",""));
			prerequisite.setCompleted(prerequisiteObj.optBoolean("completed",false));
			prerequisite.setProgress(prerequisiteObj.optInt("progress",0));
			prerequisite.setEnrolled(prerequisiteObj.optBoolean("enrolled",false));
			prerequisite.setExcluded(prerequisiteObj.optBoolean("excluded",false));
			return prerequisite;
		}
		catch (Exception e){
			Utils.log(e);
			return null;
		}
	}

	/**
	 * Maps the equivalent-course keys: title to name, photo to image and intProgress to progress.
	 * Icon and excluded are not read.
	 */
	private static S_Prerequisite fromJSONForEquivalent(JSONObject prereqObj){
		try{
			if(prereqObj == null){
				return null;
			}

			S_Prerequisite prerequisite = new S_Prerequisite();
			prerequisite.setId(prereqObj.optLong("id",0));
			prerequisite.setName(prereqObj.optString("title",""));
			prerequisite.setImage(prereqObj.optString("photo"));
			prerequisite.setEnrolled(prereqObj.optBoolean("enrolled",false));
			prerequisite.setProgress(prereqObj.optInt("intProgress",0));
			// Completion is derived, not read: intProgress 100 gives true, while 99 or a missing
			// value (0) gives false.
			prerequisite.setCompleted(prerequisite.getProgress() == 100);
			// The url sits inside a nested steps object; without one, url stays null rather than
			// empty.
			if (prereqObj.has("steps") && prereqObj.optJSONObject("steps") != null){
				prerequisite.setUrl(prereqObj.getJSONObject("steps").optString("url",""));
			}

			prerequisite.setType("Course");


			return prerequisite;
		}
		catch (Exception e){
			Utils.log(e);
			return null;
		}
	}

	/**
	 * Maps the event keys picture, link and isBundle and fixes the type to Event; progress,
	 * completed and enrolled keep their defaults.
	 */
	private static S_Prerequisite fromJSONForEquivalentEvent(JSONObject eventN){
		try{
			if(eventN == null){
				return null;
			}

			S_Prerequisite prerequisite = new S_Prerequisite();
			prerequisite.setId(eventN.optLong("id",0));
			prerequisite.setName(eventN.optString("title",""));
			prerequisite.setImage(eventN.optString("picture",""));
			prerequisite.setType("Event");
			prerequisite.setUrl(eventN.optString("link",""));
			prerequisite.setContext(eventN.optString("context",""));
			prerequisite.setBundle(eventN.optBoolean("isBundle",false));

			// Schedule fields are optional as a group: if timeData is missing or not an object,
			// start and end stay 0 and both flags stay false.
			if (eventN.has("timeData") && eventN.optJSONObject("timeData") != null) {
				JSONObject timeData = eventN.getJSONObject("timeData");
				prerequisite.setStartTime(timeData.optLong("startTime", 0));
				prerequisite.setEndTime(timeData.optLong("endTime", 0));
				prerequisite.setSameDate(timeData.optBoolean("sameDate", false));
				prerequisite.setShowHour(timeData.optBoolean("showHour", false));

			}
			return prerequisite;
		}
		catch (Exception e){
			Utils.log(e);
			return null;
		}
	}

	/**
	 * Each element is turned back into text and reparsed by fromJSON. Elements that fail there
	 * return null and are dropped, so the result holds only parsed items. If the whole string is
	 * not a JSON array, an empty list is returned instead of a partial one.
	 */
	public static List<S_Prerequisite> listFromJSON(String jsonString){

		JSONArray prerequisitesArray;
		List<S_Prerequisite> list = new ArrayList<>();

		try {
			prerequisitesArray = new JSONArray(jsonString);
			for (int i = 0; i < prerequisitesArray.length(); i++) {
				S_Prerequisite prerequisite = S_Prerequisite.fromJSON(prerequisitesArray.get(i).toString());
				if (prerequisite != null) {
					list.add(prerequisite);
				}
			}
		}
		catch (JSONException e) {
			Utils.log(e);
			return new ArrayList<>();
		}

		return list;
	}

	/**
	 * Unlike listFromJSON, a null from the converter is added as is. The returned list therefore
	 * has one entry per array index and may contain nulls, for example where an index holds a
	 * non-object.
	 */
	public static List<S_Prerequisite> listFromJSONForEquivalent(JSONArray courses){


		List<S_Prerequisite> list = new ArrayList<>();

		for(int i = 0; i < courses.length(); i++){
			list.add(S_Prerequisite.fromJSONForEquivalent(courses.optJSONObject(i)));
		}

		return list;
	}

	/**
	 * Same per-index rule as listFromJSONForEquivalent: one entry per element, and null for
	 * elements that are not objects.
	 */
	public static List<S_Prerequisite> listFromJSONForEquivalentEvents(JSONArray eventsN){


		List<S_Prerequisite> list = new ArrayList<>();

		for(int i = 0; i < eventsN.length(); i++){
			list.add(S_Prerequisite.fromJSONForEquivalentEvent(eventsN.optJSONObject(i)));
		}

		return list;
	}

	public String getContext() {
		return context;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getIcon() {
		return icon;
	}

	public long getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public int getProgress() {
		return progress;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public boolean isBundle() {
		return bundle;
	}

	public boolean isCompleted() {
		return completed;
	}

	public boolean isEnrolled() {
		return enrolled;
	}

	public boolean isExcluded() {
		return excluded;
	}

	public boolean isSameDate() {
		return sameDate;
	}

	public boolean isShowHour() {
		return showHour;
	}

	public void setBundle(boolean bundle) {
		this.bundle = bundle;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setEnrolled(boolean enrolled) {
		this.enrolled = enrolled;
	}

	public void setExcluded(boolean excluded) {
		this.excluded = excluded;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setSameDate(boolean sameDate) {
		this.sameDate = sameDate;
	}

	public void setShowHour(boolean showHour) {
		this.showHour = showHour;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
