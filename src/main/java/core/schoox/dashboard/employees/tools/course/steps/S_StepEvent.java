/*
 * Holds one course event step parsed from server JSON: id, title, date and status, plus a nested
 * timeData object with start and end times, same-date and show-hour flags, and a display text.
 * fromJSON reads one object, and listFromJson turns a JSON array into a list by running each
 * element through fromJSON on its own.
 */
package core.schoox.dashboard.employees.tools.course.steps;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_StepEvent{

    private int id;
    private String status;
    private String title;
    private String date;
    /**
     * Copied from timeData; both stay 0 when timeData or these keys are missing.
     */
    private long endTime;
    private long startTime;
    private boolean sameDate;
    private boolean showHour;
    private String timeDataText;

    public S_StepEvent() {
    }

    /**
     * Returns null for null or malformed input. Each field is set only when its key is present, so
     * missing keys leave the defaults 0, null and false. For example, {"id":7,"title":"Intro"}
     * gives id 7 and title Intro, with date, status and time text left null.
     */
    public static S_StepEvent fromJSON(String responseJson) {
        S_StepEvent stepEvent = new S_StepEvent();
        if (null == responseJson)
            return null;

        try {
            JSONObject eventJson = new JSONObject(responseJson);
            if (eventJson.has("id"))
                stepEvent.setId(eventJson.optInt("id"));
            if (eventJson.has("title") && eventJson.optString("title") != null)
                stepEvent.setTitle(eventJson.optString("title"));
            if (eventJson.has("date") && eventJson.optString("date") != null)
                stepEvent.setDate(eventJson.optString("date"));
            // optJSONObject returns null when timeData is not an object, and then every time field
            // keeps its default.
            if (eventJson.has("timeData") && eventJson.optJSONObject("timeData") != null){
                JSONObject timeJson = eventJson.optJSONObject("timeData");
                if (timeJson.has("startTime"))
                    stepEvent.setStartTime(timeJson.optLong("startTime"));
                if (timeJson.has("endTime"))
                    stepEvent.setEndTime(timeJson.optLong("endTime"));
                if (timeJson.has("sameDate"))
                    stepEvent.setSameDate(timeJson.optBoolean("sameDate"));
                if (timeJson.has("showHour"))
                    stepEvent.setShowHour(timeJson.optBoolean("showHour"));
                if (timeJson.has("text") && timeJson.optString("text") != null)
                    stepEvent.setTimeDataText(timeJson.optString("text"));
            }
            if (eventJson.has("status") && eventJson.optString("status") != null)
                stepEvent.setStatus(eventJson.optString("status"));

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return stepEvent;
    }

    /**
     * Each array element is turned back into text and parsed by fromJSON, and elements it rejects
     * are dropped; a number in the array, for example, fails as an object and is skipped. Text
     * that is not a JSON array gives an empty list, not null.
     */
    public static List<S_StepEvent> listFromJson(final String responseJson) {
        List<S_StepEvent> stepEventList = new ArrayList<>();
        try {
            JSONArray eventJson = new JSONArray(responseJson);
            for (int i = 0; i < eventJson.length(); i++) {
                S_StepEvent stepEvent = S_StepEvent.fromJSON(eventJson.get(i).toString());
                if (null != stepEvent) {
                    stepEventList.add(stepEvent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }

        return stepEventList;
    }

    public String getDate() {
        return date;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public String getTimeDataText() {
        return timeDataText;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSameDate() {
        return sameDate;
    }

    public boolean isShowHour() {
        return showHour;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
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

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimeDataText(String timeDataText) {
        this.timeDataText = timeDataText;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
