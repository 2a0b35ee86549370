/*
 * Models an event agenda parsed from the server's JSON. It holds event-level calendar fields and a
 * list of days, and each day may hold a list of segments. fromJSON also works out whether each day
 * and segment is upcoming, ongoing or completed. It uses the server's three flags when all are
 * present, and otherwise compares the current time in seconds with the item's from and to
 * timestamps. The class extends S_NetworkResponse, so it also carries the loading, status and
 * message values that Repo_EventCard sets on placeholders.
 */
package core.schoox.events.eventCard;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_EventAgenda extends S_NetworkResponse implements Serializable {
    private String eventName, timeOffset, iCalUrl, fileExtension, location, calendarDescription;
    private long calendarStart, calendarEnd;
    private boolean showAddToCalendar;
    private ArrayList<S_EventDay> days;

    /**
     * Returns null for null input or for any exception during parsing. No partial agenda is
     * returned.
     */
    public static S_EventAgenda fromJSON(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        S_EventAgenda objectToReturn = new S_EventAgenda();
        // Loading false marks this as a finished response, which replaces the loading placeholder
        // that Repo_EventCard posted earlier.
        objectToReturn.setLoading(false);
        try {

            // getJSONObject throws if "event" is missing or is not an object, and that sends
            // control to the catch, which returns null.
            JSONObject eventJSON = jsonObject.getJSONObject("event");

            objectToReturn.setEventName(eventJSON.optString("eventName"));
            objectToReturn.setTimeOffset(eventJSON.optString("timeOffset"));
            objectToReturn.setiCalUrl(eventJSON.optString("iCalUrl"));
            objectToReturn.setFileExtension(eventJSON.optString("fileExtension"));
            // sanitizeString only decides whether the location is blanked. When its result is not
            // null, the stored value is the plain optString text, not the sanitized one.
            objectToReturn.setLocation((Utils.sanitizeString(eventJSON.optString("location")) == null ? "" : eventJSON.optString("location")));
            objectToReturn.setCalendarStart(eventJSON.optLong("calendarStart"));
            objectToReturn.setCalendarEnd(eventJSON.optLong("calendarEnd"));
            objectToReturn.setCalendarDescription(eventJSON.optString("calendarDescription"));
            objectToReturn.setShowAddToCalendar(eventJSON.optBoolean("showAddToCalendar"));

            ArrayList<S_EventDay> daysFinal = new ArrayList<>();
            // "days" is required: if it is missing, getJSONArray throws and the whole parse
            // returns null.
            JSONArray daysArr = eventJSON.getJSONArray("days");
            for (int i = 0; i < daysArr.length(); i++) {
                S_EventDay objectForDay = new S_EventDay();
                JSONObject jobj = daysArr.getJSONObject(i);
                objectForDay.setDate(jobj.optString("dateUTC"));
                objectForDay.setFrom(jobj.optString("from"));
                objectForDay.setTo(jobj.optString("to"));
                objectForDay.setTopic(jobj.optString("topic", ""));
                // optLong yields 0 for a missing timestamp. With no status flags, a day whose from
                // and to are both 0 falls through to completed.
                objectForDay.setFromTimestamp(jobj.optLong("from_timestamp"));
                objectForDay.setToTimestamp(jobj.optLong("to_timestamp"));
                // Server flags are used only when all three keys are present. Each is true exactly
                // when its value equals 1, and a non-numeric value throws, which ends the parse
                // with null.
                if (jobj.has("upcoming") && jobj.has("in_progress") && jobj.has("completed")) {
                    objectForDay.setUpcoming(jobj.getInt("upcoming") == 1);
                    objectForDay.setOngoing(jobj.getInt("in_progress") == 1);
                    objectForDay.setCompleted(jobj.getInt("completed") == 1);
                } else {
                    // Compares the current time in whole seconds, using strict less-than at each
                    // step. With now = 1000: from = 1200 gives upcoming; from = 900 and to = 1100
                    // give ongoing; to = 1000 gives completed.
                    if (((System.currentTimeMillis() / 1000) < objectForDay.getFromTimestamp())) {
                        objectForDay.setUpcoming(true);
                        objectForDay.setOngoing(false);
                        objectForDay.setCompleted(false);
                    } else if (((System.currentTimeMillis() / 1000) < objectForDay.getToTimestamp())) {
                        objectForDay.setUpcoming(false);
                        objectForDay.setOngoing(true);
                        objectForDay.setCompleted(false);
                    } else {
                        objectForDay.setUpcoming(false);
                        objectForDay.setOngoing(false);
                        objectForDay.setCompleted(true);
                    }
                }
                // Segments are optional. A day without them never has setSegments called.
                if (jobj.has("segments")) {
                    ArrayList<S_EventSegment> segmentsFinal = new ArrayList<>();
                    JSONArray segmentsArr = jobj.getJSONArray("segments");
                    for (int j = 0; j < segmentsArr.length(); j++) {
                        S_EventSegment objectForSegment = new S_EventSegment();
                        JSONObject jObjSeg = segmentsArr.getJSONObject(j);
                        objectForSegment.setTitle(jObjSeg.optString("title"));
                        objectForSegment.setFrom(jObjSeg.optString("from"));
                        objectForSegment.setTo(jObjSeg.optString("to"));
                        // Unlike day timestamps, segment timestamps use getLong. A segment missing
                        // either timestamp throws, and the entire agenda becomes null.
                        objectForSegment.setFromTimestamp(jObjSeg.getLong("from_timestamp"));
                        objectForSegment.setToTimestamp(jObjSeg.getLong("to_timestamp"));
                        if (jObjSeg.has("upcoming") && jObjSeg.has("in_progress") && jObjSeg.has("completed")) {
                            objectForSegment.setUpcoming(jObjSeg.getInt("upcoming") == 1);
                            objectForSegment.setOngoing(jObjSeg.getInt("in_progress") == 1);
                            objectForSegment.setCompleted(jObjSeg.getInt("completed") == 1);
                        } else {
                            // Same time rule as for days, applied to the segment's own timestamps.
                            if (((System.currentTimeMillis() / 1000) < objectForSegment.getFromTimestamp())) {
                                objectForSegment.setUpcoming(true);
                                objectForSegment.setOngoing(false);
                                objectForSegment.setCompleted(false);
                            } else if (((System.currentTimeMillis() / 1000) < objectForSegment.getToTimestamp())) {
                                objectForSegment.setUpcoming(false);
                                objectForSegment.setOngoing(true);
                                objectForSegment.setCompleted(false);
                            } else {
                                objectForSegment.setUpcoming(false);
                                objectForSegment.setOngoing(false);
                                objectForSegment.setCompleted(true);
                            }
                        }
                        segmentsFinal.add(objectForSegment);
                    }
                    objectForDay.setSegments(segmentsFinal);
                }
                daysFinal.add(objectForDay);
            }
            objectToReturn.setDays(daysFinal);

        } catch (Exception e) {
            // The exception is only logged; callers learn of the failure solely from the null
            // return.
            Utils.log(e);
            return null;
        }
        return objectToReturn;
    }

    public String getCalendarDescription() {
        return calendarDescription;
    }

    public long getCalendarEnd() {
        return calendarEnd;
    }

    public long getCalendarStart() {
        return calendarStart;
    }

    public ArrayList<S_EventDay> getDays() {
        return days;
    }

    public String getEventName() {
        return eventName;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public String getLocation() {
        return location;
    }

    public String getTimeOffset() {
        return timeOffset;
    }

    public String getiCalUrl() {
        return iCalUrl;
    }

    public boolean isShowAddToCalendar() {
        return showAddToCalendar;
    }

    public void setCalendarDescription(String calendarDescription) {
        this.calendarDescription = calendarDescription;
    }

    public void setCalendarEnd(long calendarEnd) {
        this.calendarEnd = calendarEnd;
    }

    public void setCalendarStart(long calendarStart) {
        this.calendarStart = calendarStart;
    }

    public void setDays(ArrayList<S_EventDay> days) {
        this.days = days;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setShowAddToCalendar(boolean showAddToCalendar) {
        this.showAddToCalendar = showAddToCalendar;
    }

    public void setTimeOffset(String timeOffset) {
        this.timeOffset = timeOffset;
    }

    public void setiCalUrl(String iCalUrl) {
        this.iCalUrl = iCalUrl;
    }
}
