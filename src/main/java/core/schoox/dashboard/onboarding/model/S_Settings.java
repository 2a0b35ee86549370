/*
 * Holds profile settings parsed from JSON: a duration, a time-unit code and a "left" string.
 * Missing keys give 0, 0 and "". Malformed JSON gives null. The dashboard uses duration and time
 * unit to size its slot lists and treats time unit 3 as days.
 */
package core.schoox.dashboard.onboarding.model;

import java.io.Serializable;

import org.json.JSONObject;

public class S_Settings implements Serializable {

    /**
     * Count of time units; 0 gives empty slot lists in the dashboard.
     */
    private int     duration;
    private int     timeUnit;
    private String  left;

    public static S_Settings fromJSON(String body) {
        if (body == null) return null;
        S_Settings settings = new S_Settings();
        try {
            JSONObject data = new JSONObject(body);
            settings.setDuration(data.optInt("duration"));
            settings.setTimeUnit(data.optInt("time_unit"));
            settings.setLeft(data.optString("left"));
        } catch (Exception e) {
            return null;
        }
        return settings;
    }

    public int getDuration() {
        return duration;
    }

    public String getLeft() {
        return left;
    }

    public int getTimeUnit() {
        return timeUnit;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setTimeUnit(int timeUnit) {
        this.timeUnit = timeUnit;
    }

    @Override
    public String toString() {
        return "S_Settings{" +
                "duration=" + duration +
                ", timeUnit=" + timeUnit +
                ", left='" + left + '\'' +
                '}';
    }
}
