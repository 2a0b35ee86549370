/*
 * Holds the optional time summary nested in an event: start and end times, flags for same date and
 * for showing the hour, and a text label. S_Event.fromJSON passes the text of its timeData object
 * here. Missing keys become 0, false or an empty string. Only text that is not a JSON object makes
 * fromJSON return null.
 */
package core.schoox.home_page.calendar;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class S_TimeData implements Serializable {

    private long endTime;
    private boolean sameDate;
    private boolean showHour;
    private long startTime;
    private String text;

    public static S_TimeData fromJSON(String json) {

        if (json == null) {
            return null;
        }

        S_TimeData timeData = new S_TimeData();

        try {
            JSONObject jsonObject = new JSONObject(json);
            // startTime and endTime are stored exactly as given, with no unit or timezone
            // conversion.
            timeData.setStartTime(jsonObject.optLong("startTime"));
            timeData.setEndTime(jsonObject.optLong("endTime"));
            timeData.setSameDate(jsonObject.optBoolean("sameDate"));
            timeData.setShowHour(jsonObject.optBoolean("showHour"));
            timeData.setText(jsonObject.optString("text"));
            return timeData;

        } catch (JSONException e) {
            return null;
        }
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getText() {
        return text;
    }

    public boolean isSameDate() {
        return sameDate;
    }

    public boolean isShowHour() {
        return showHour;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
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

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        // S_Event.toString embeds this output when printing an event.
        return "S_TimeData{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", sameDate=" + sameDate +
                ", showHour=" + showHour +
                ", text='" + text + '\'' +
                '}';
    }
}
