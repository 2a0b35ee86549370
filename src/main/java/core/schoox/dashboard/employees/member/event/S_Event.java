/*
 * Turns event JSON into mutable event objects and orders them by title. listFromJson walks the
 * data.events array of a response and hands each element, as a string, to fromJSON, keeping only
 * the events that parse. fromJSON copies each present top-level key through its setter and
 * flattens the nested timeData object into start, end, flag and text fields. The two comparators
 * compare titles without regard to case, one of them reversed, for use in list sorting.
 */
package core.schoox.dashboard.employees.member.event;

import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Event {

    /** SORTING BY NAME */
    public static final Comparator<S_Event> NameAscComparator = new Comparator<S_Event>() {

        @Override
        public int compare(S_Event uEvent1,
                           S_Event uEvent2) {
            return uEvent1.getTitle().compareToIgnoreCase(uEvent2.getTitle());
        }
    };
    public static final Comparator<S_Event> NameDescComparator = new Comparator<S_Event>() {

        @Override
        public int compare(S_Event uEvent1,
                           S_Event uEvent2) {
            // Same comparison with the arguments swapped, giving descending order.
            return uEvent2.getTitle().compareToIgnoreCase(uEvent1.getTitle());
        }
    };
    private int id;
    private String title;
    private String photo;
    private String url;
    private String connected;
    private String date;
    private String timeDataText;
    /**
     * Start and end come from timeData and stay 0 when timeData or its key is absent, since
     * optLong defaults to 0.
     */
    private long startTime;
    private boolean showHour;
    private boolean sameDate;
    private long endTime;
    private boolean openAssesment;
    private String assessment;


    /**
     * Returns null for null input and whenever any step throws, such as on invalid JSON.
     */
    public static S_Event fromJSON(String json) {
        try {
            S_Event uEvent = new S_Event();
            if (json == null) {
                return null;
            }
            JSONObject obj = new JSONObject(json);
            // Missing keys leave fields at their defaults: null strings, 0 and false.
            if (obj.has("id")) {
                uEvent.setId(obj.optInt("id"));
            }
            if (obj.has("title") && obj.optString("title") != null) {
                uEvent.setTitle(obj.optString("title"));
            }
            if (obj.has("photo") && obj.optString("photo") != null) {
                uEvent.setPhoto(obj.optString("photo"));
            }
            if (obj.has("url") && obj.optString("url") != null) {
                uEvent.setUrl(obj.optString("url"));
            }
            if (obj.has("connected") && obj.optString("connected") != null) {
                uEvent.setConnected(obj.optString("connected"));
            }
            if (obj.has("date") && obj.optString("date") != null) {
                uEvent.setDate(obj.optString("date"));
            }
            // The key read is spelled "assesment"; a payload keyed "assessment" leaves the field
            // null.
            if (obj.has("assesment") && obj.optString("assesment") != null) {
                uEvent.setAssessment(obj.optString("assesment"));
            }
            if (obj.has("openAssesment")) {
                uEvent.setOpenAssesment(obj.optBoolean("openAssesment"));
            }

            if (obj.has("timeData")) {
                // getJSONObject throws when timeData is not an object, and the catch below then
                // drops the whole event.
                JSONObject timeDataObj = obj.getJSONObject("timeData");
                // Inner keys fall back to 0 and false when absent, so an empty timeData gives
                // start 0, end 0 and both flags false.
                uEvent.setStartTime(timeDataObj.optLong("startTime"));
                uEvent.setEndTime(timeDataObj.optLong("endTime"));
                uEvent.setSameDate(timeDataObj.optBoolean("sameDate"));
                uEvent.setShowHour(timeDataObj.optBoolean("showHour"));

                if (timeDataObj.has("text") && timeDataObj.optString("text") != null) {
                    uEvent.setTimeDataText(timeDataObj.optString("text"));
                }
            }
            return uEvent;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Expects the shape {"data":{"events":[...]}}; a missing or non-object data, or a missing
     * events array, returns an empty list.
     */
    public static List<S_Event> listFromJson(String response) {
        List<S_Event> events = new ArrayList<S_Event>();
        try {
            JSONObject mainData = new JSONObject(response);
            if (mainData.has("data") && mainData.optJSONObject("data") != null) {
                JSONObject dataJson = mainData.optJSONObject("data");
                JSONArray eventsArray = dataJson.optJSONArray("events");

                if (eventsArray != null) {

                    for (int i = 0; i < eventsArray.length(); i++) {
                        // Each element is serialised again and reparsed by fromJSON; elements that
                        // fail come back null and are skipped, so an array of three where one is a
                        // plain number yields two events.
                        S_Event event_UM = S_Event.fromJSON(eventsArray.get(i).toString());
                        if (event_UM != null) {
                            events.add(event_UM);
                        }
                    }
                }
            }

            return events;
        } catch (JSONException e) {
            // A JSONException is logged and a new empty list returned, so this path gives callers
            // an empty list rather than null.
            Utils.log(e);
            return new ArrayList<S_Event>();
        }
    }

    public String getAssessment() {
        return assessment;
    }

    public void setAssessment(String assessment) {
        this.assessment = assessment;
    }

    public String getConnected() {
        return connected;
    }

    public void setConnected(String connected) {
        this.connected = connected;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getTimeDataText() {
        return timeDataText;
    }

    public void setTimeDataText(String timeDataText) {
        this.timeDataText = timeDataText;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isOpenAssesment() {
        return openAssesment;
    }

    public void setOpenAssesment(boolean openAssesment) {
        this.openAssesment = openAssesment;
    }

    public boolean isSameDate() {
        return sameDate;
    }

    public void setSameDate(boolean sameDate) {
        this.sameDate = sameDate;
    }

    public boolean isShowHour() {
        return showHour;
    }

    public void setShowHour(boolean showHour) {
        this.showHour = showHour;
    }


}
