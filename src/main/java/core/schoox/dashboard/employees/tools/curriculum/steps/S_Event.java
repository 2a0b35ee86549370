/*
 * Models one calendar event in a section and parses events from JSON text the same way as the
 * course and poll types. listFromJSON splits the array and keeps only the elements that the
 * private fromJSON can read. Time details come from a nested timeData object, which
 * S_TimeData.fromJSON parses.
 */
package core.schoox.dashboard.employees.tools.curriculum.steps;

import core.schoox.home_page.calendar.S_TimeData;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Event implements Serializable {
    private int id;
    private String title;
    private String date;
    private String status;
    private S_TimeData timeData;

    /**
     * Absent keys leave id at 0 and title, date, status and timeData null.
     */
    private static S_Event fromJSON(String str) {
        S_Event result = new S_Event();
        if(str == null)
            return null;

        try {
            JSONObject object = new JSONObject(str);
            if(object.has("id"))
                result.setId(object.optInt("id"));
            if(object.has("title"))
                result.setTitle(object.optString("title"));
            if(object.has("date"))
                result.setDate(object.optString("date"));
            if(object.has("status"))
                result.setStatus(object.optString("status"));
            // If timeData is present but not an object, optJSONObject gives null and toString
            // throws, so the whole event is dropped, not just its time data.
            if(object.has("timeData"))
                result.setTimeData(S_TimeData.fromJSON(object.optJSONObject("timeData").toString()));
        }catch (Exception e) {
            return null;
        }

        return result;
    }

    public static ArrayList<S_Event> listFromJSON(String str) {
        ArrayList<S_Event> result = new ArrayList<>();

        try {
            JSONArray array = new JSONArray(str);
            for(int i = 0; i < array.length(); ++i) {
                // Elements that fail in fromJSON come back null and are skipped, so the result can
                // be shorter than the array.
                S_Event obj = S_Event.fromJSON(array.get(i).toString());
                if(obj != null)
                    result.add(obj);
            }
        }catch (JSONException e) {
            // Input that is not a JSON array is logged and gives an empty list rather than null.
            Utils.log(e);
            return new ArrayList<>();
        }

        return result;
    }

    public String getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public S_TimeData getTimeData() {
        return timeData;
    }

    public String getTitle() {
        return title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimeData(S_TimeData timeData) {
        this.timeData = timeData;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "S_Event{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", date='" + date + '\'' +
                ", status='" + status + '\'' +
                ", timeData=" + timeData +
                '}';
    }
}
