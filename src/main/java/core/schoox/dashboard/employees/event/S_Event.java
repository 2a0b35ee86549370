/*
 * Parses one event, or a JSON array of events, from a server response string into mutable S_Event
 * objects; listFromJSON hands each array element to fromJSON as text and keeps only the events
 * that parsed. Each field is set only when its key is present, so absent keys leave Java defaults:
 * 0 for numbers, false for flags and null for strings. Every parsed event starts with selected
 * false, and the rest of the class is plain accessors.
 */
package core.schoox.dashboard.employees.event;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Serializable, and every field is a primitive or a String, so the whole event
 * serializes without extra handling.
 */
public class S_Event implements Serializable {

	/**
	 * timestamp is an int read with optInt, while startTime and endTime are longs read with
	 * optLong from the nested timeData object.
	 */
	private int eventId, type, attendees, attendeesUnique, attendance, timestamp;
	private long startTime, endTime;
	private String title, text, photo, url, date, course, slavesNr, bundleStart, bundleEnd, connectedWith;
	private boolean bundle, sameDate, showHour, selected;


	/**
	 * Returns null for a null response or when any step throws, for example when the text is not a
	 * JSON object; otherwise returns the event with whatever keys were found. Private, so events
	 * are built only through listFromJSON.
	 */
	private static S_Event fromJSON(String response) {
		S_Event obj = new S_Event();
		if (response == null) {
			return null;
		}
		try {
			JSONObject res = new JSONObject(response);

			if (res.has("id")) {
				obj.setEventId(res.optInt("id"));
			}

			if (res.has("title") && res.optString("title") != null) {
				obj.setTitle(res.optString("title"));
			}
			if (res.has("timeData")) {
				// getJSONObject throws when timeData is present but not an object, which lands in
				// the catch and discards the whole event rather than just its times.
				JSONObject timeData = res.getJSONObject("timeData");

				if (timeData.has("startTime")) {
					obj.setStartTime(timeData.optLong("startTime"));
				}
				if (timeData.has("endTime")) {
					obj.setEndTime(timeData.optLong("endTime"));
				}
				if (timeData.has("sameDate")) {
					obj.setSameDate(timeData.optBoolean("sameDate"));
				}
				if (timeData.has("showHour")) {
					obj.setShowHour(timeData.optBoolean("showHour"));
				}
				if (timeData.has("text") && timeData.optString("text") != null) {
					obj.setText(timeData.optString("text"));
				}
			}

			if (res.has("photo") && res.optString("photo") != null) {
				obj.setPhoto(res.optString("photo"));
			}
			if (res.has("url") && res.optString("url") != null) {
				obj.setUrl(res.optString("url"));
			}
			if (res.has("type")) {
				obj.setType(res.optInt("type"));
			}
			if (res.has("bundle")) {
				obj.setBundle(res.optBoolean("bundle"));
			}
			if (res.has("date") && res.optString("date") != null) {
				obj.setDate(res.optString("date"));
			}
			if (res.has("timestamp")) {
				obj.setTimestamp(res.optInt("timestamp"));
			}
			if (res.has("attendees")) {
				obj.setAttendees(res.optInt("attendees"));
			}
			if (res.has("attendance")) {
				obj.setAttendance(res.optInt("attendance"));
			}
			if (res.has("attendeesUnique")) {
				obj.setAttendeesUnique(res.optInt("attendeesUnique"));
			}
			if (res.has("slavesNr") && res.optString("slavesNr") != null) {
				obj.setSlavesNr(res.optString("slavesNr"));
			}
			if (res.has("bundleStart") && res.optString("bundleStart") != null) {
				obj.setBundleStart(res.optString("bundleStartUTC"));
			}
			if (res.has("bundleEnd") && res.optString("bundleEnd") != null) {
				obj.setBundleEnd(res.optString("bundleEndUTC"));
			}
			if (res.has("connectedWith") && res.optString("connectedWith") != null) {
				obj.setConnectedWith(res.optString("connectedWith"));
			}
			if (res.has("course_title")) {
				obj.setCourse(res.optString("course_title"));
			}

			// Set explicitly so a freshly parsed event is not shown as selected.
			obj.setSelected(false);

		} catch (Exception e) {
			// Any failure, not only JSONException, yields null, which listFromJSON drops.
			obj = null;
		}

		return obj;
	}

	/**
	 * Returns an empty list when the response cannot be parsed as a JSON array, after logging the
	 * JSONException. Elements that fail in fromJSON are skipped, so an array of three where the
	 * second is not an object gives a list of two.
	 */
	public static List<S_Event> listFromJSON(String response) {
		List<S_Event> list = new ArrayList<>();
		try {
			JSONArray all = new JSONArray(response);
			for (int i = 0; i < all.length(); i++) {
				// Each element is turned back into text and parsed again by fromJSON, so a
				// non-object element such as a number fails there and is skipped.
				String item = all.get(i).toString();
				S_Event obj = fromJSON(item);
				if (obj != null) {
					list.add(obj);
				}
			}

		} catch (JSONException e) {
			Utils.log(e);
			list = new ArrayList<>();
		}

		return list;
	}


	public int getAttendance() {
		return attendance;
	}

	public int getAttendees() {
		return attendees;
	}

	public int getAttendeesUnique() {
		return attendeesUnique;
	}

	public String getBundleEnd() {
		return bundleEnd;
	}

	public String getBundleStart() {
		return bundleStart;
	}

	public String getConnectedWith() {
		return connectedWith;
	}

	public String getCourse() {
		return course;
	}

	public String getDate() {
		return date;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getEventId() {
		return eventId;
	}

	public String getPhoto() {
		return photo;
	}

	public String getSlavesNr() {
		return slavesNr;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getText() {
		return text;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public boolean isBundle() {
		return bundle;
	}

	public boolean isSameDate() {
		return sameDate;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isShowHour() {
		return showHour;
	}

	public void setAttendance(int attendance) {
		this.attendance = attendance;
	}

	public void setAttendees(int attendees) {
		this.attendees = attendees;
	}

	public void setAttendeesUnique(int attendeesUnique) {
		this.attendeesUnique = attendeesUnique;
	}

	public void setBundle(boolean bundle) {
		this.bundle = bundle;
	}

	public void setBundleEnd(String bundleEnd) {
		this.bundleEnd = bundleEnd;
	}

	public void setBundleStart(String bundleStart) {
		this.bundleStart = bundleStart;
	}

	public void setConnectedWith(String connectedWith) {
		this.connectedWith = connectedWith;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setSameDate(boolean sameDate) {
		this.sameDate = sameDate;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setShowHour(boolean showHour) {
		this.showHour = showHour;
	}

	public void setSlavesNr(String slavesNr) {
		this.slavesNr = slavesNr;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
