/*
 * Models an automated out-of-office reply: an enabled flag, a subject, a message, and first and
 * last days in epoch seconds, where 0 means no date. fromJSON shifts the server dates by the
 * Schoox time zone offset. The setters then snap them to the start or end of a day in the device's
 * default time zone. Network_Inbox.SetOutOfOfficeSettings applies the opposite shift before
 * posting.
 */
package core.schoox.inbox;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class S_OutOfOfficeSettings {
    /**
     * Stored as an int so that both the numeric value from fromJSON and the boolean setter fit;
     * any nonzero value reads as enabled.
     */
    private int enabled;
    private long firstDay, lastDay;
    private String subject, message;

    public S_OutOfOfficeSettings() {

    }

    /**
     * Returns null for malformed JSON or a missing data object. Missing fields read as 0 or an
     * empty string.
     */
    public static S_OutOfOfficeSettings fromJSON(String string) {
        try {
            S_OutOfOfficeSettings s = new S_OutOfOfficeSettings();
            JSONObject jO = new JSONObject(string).getJSONObject("data");

            s.setEnabled(jO.optInt("enabled"));
            s.setMessage(jO.optString("message"));
            s.setSubject(jO.optString("subject"));

            // Fix timezone
            if (jO.optLong("firstDay") == 0) {
                s.setFirstDay(0);
            } else {
                long fd = jO.optLong("firstDay");
                Calendar firstDayCal = Calendar.getInstance(Utils_DateTime.getSchooxTimeZone());
                firstDayCal.setTimeInMillis(fd * 1000L);
                int timeZoneOffsetDate = firstDayCal.get(Calendar.ZONE_OFFSET) + firstDayCal.get(Calendar.DST_OFFSET);
                // Subtracts the zone offset in seconds. At UTC+2 the offset is 7200000 ms, so a
                // server value X becomes X - 7200 before setFirstDay snaps it to local midnight.
                s.setFirstDay(fd + (-timeZoneOffsetDate / 1000));
            }
            if (jO.optLong("lastDay") == 0) {
                s.setLastDay(0);
            } else {
                long ld = jO.optLong("lastDay");
                Calendar lastDayCal = Calendar.getInstance(Utils_DateTime.getSchooxTimeZone());
                lastDayCal.setTimeInMillis(ld * 1000L);
                int timeZoneOffsetDate = lastDayCal.get(Calendar.ZONE_OFFSET) + lastDayCal.get(Calendar.DST_OFFSET);
                s.setLastDay(ld + (-timeZoneOffsetDate / 1000));
            }

            return s;
        } catch (Exception e) {
            return null;
        }
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled ? 1 : 0;
    }

    public boolean getEnabled() {
        return enabled != 0;
    }

    public long getFirstDay() {
        return firstDay;
    }

    /**
     * Writes the same keys that fromJSON reads, using the snapped values and no time zone shift. A
     * JSONException is logged and whatever was added so far is returned.
     */
    public String getJsonString() {
        JSONObject data = new JSONObject();
        try {
            data.put("enabled", enabled);
            data.put("firstDay", firstDay);
            data.put("lastDay", lastDay);
            data.put("message", message);
            data.put("subject", subject);
        } catch (JSONException e) {
            Utils.log(e);
        }
        return data.toString();
    }

    public long getLastDay() {
        return lastDay;
    }

    public String getMessage() {
        return message;
    }

    public String getSubject() {
        return subject;
    }

    public void setFirstDay(long firstDay) {
        Calendar cal;
        // Snaps to 00:00:00 in the device's default time zone; 0 is kept as the no-date marker.
        if (firstDay != 0) {
            cal = Calendar.getInstance();
            cal.setTimeInMillis(firstDay * 1000L);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            firstDay = cal.getTimeInMillis() / 1000L;
        }

        this.firstDay = firstDay;
    }

    public void setLastDay(long lastDay) {
        Calendar cal;
        if (lastDay != 0) {
            // Snaps any time on a day to 23:59:59 of that same day in the device's default time
            // zone; 0 stays 0.
            cal = Calendar.getInstance();
            cal.setTimeInMillis(lastDay * 1000L);
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            lastDay = cal.getTimeInMillis() / 1000L;
        }

        this.lastDay = lastDay;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
