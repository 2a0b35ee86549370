/*
 * Holds a task's assignment details (enabled flag, URL, filename, date and timestamp) parsed from
 * a JSON object. After a successful parse, url and filename are never null: both fall back to an
 * empty string when missing or when they hold the word "null".
 */
package core.schoox.job_training_new;

import java.io.Serializable;

import org.json.JSONObject;

public class S_TaskAssignment implements Serializable{

    private static final long serialVersionUID = 1L;

    private boolean enabled;
    private String url;
    private String filename;
    private String date;
    private long timestamp;

    /**
     * Returns null for null input, or when parsing throws, without logging. Absent keys leave
     * enabled false, date null and timestamp 0.
     */
    public static S_TaskAssignment fromJSON(final String json) {
        if (json == null) {
            return null;
        }
        final S_TaskAssignment taskAssignment = new S_TaskAssignment();
        try {
            final JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.has("enabled")) {
                taskAssignment.setEnabled(jsonObj.optBoolean("enabled", false));
            }
            // The string "null" in any letter case counts as missing. Example: {"url":"NULL"}
            // gives an empty url rather than the text "NULL".
            if (jsonObj.has("url") && jsonObj.optString("url") != null && !jsonObj.optString("url").equalsIgnoreCase("null")) {
                taskAssignment.setUrl(jsonObj.optString("url"));
            } else {
                taskAssignment.setUrl("");
            }
            if (jsonObj.has("filename") && jsonObj.optString("filename") != null && !jsonObj.optString("filename").equalsIgnoreCase("null")) {
                taskAssignment.setFilename(jsonObj.optString("filename"));
            } else {
                taskAssignment.setFilename("");
            }
            // Unlike url and filename, date gets no "null" filtering and stays null when the key
            // is absent.
            if (jsonObj.has("date") && jsonObj.optString("date") != null) {
                taskAssignment.setDate(jsonObj.optString("date"));
            }
            if (jsonObj.has("timestamp")) {
                taskAssignment.setTimestamp(jsonObj.optLong("timestamp"));
            }
            return taskAssignment;
        } catch (final Exception e) {
            return null;
        }
    }

    public String getDate() {
        return date;
    }

    public String getFilename() {
        return filename;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDate(final String date) {
        this.date = date;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public void setFilename(final String filename) {
        this.filename = filename;
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    /**
     * Leaves out timestamp.
     */
    @Override
    public String toString() {
        return "S_TaskAssignment{" +
                "enabled=" + enabled +
                ", url='" + url + '\'' +
                ", filename='" + filename + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
