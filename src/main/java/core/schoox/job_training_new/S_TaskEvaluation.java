/*
 * Holds the evaluation document attached to a task: URL, filename, date, timestamp and whether
 * evaluation is required, parsed from a JSON object. The URL is normalized to null when missing,
 * empty or set to the word "null", while the filename is normalized to an empty string, so callers
 * must check the two for emptiness in different ways.
 */
package core.schoox.job_training_new;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_TaskEvaluation implements Serializable{

    private static final long serialVersionUID = 1L;

    private String url;
    private String filename;
    private String date;
    private long timestamp;
    private boolean requiredEvaluation;

    /**
     * Returns null for null input, or when parsing throws, and in that case the exception is
     * logged through Utils.log. Every field is assigned unconditionally from optX calls, so absent
     * keys give null url, "" filename, false required, "" date and 0 timestamp.
     */
    public static S_TaskEvaluation fromJSON(final String json) {
        if (json == null) {
            return null;
        }
        final S_TaskEvaluation taskAssignment = new S_TaskEvaluation();
        try {
            final JSONObject jsonObj = new JSONObject(json);
            taskAssignment.setUrl(jsonObj.optString("url", null));
            // Example: a url of "", "null" or "NULL" all become null, so a non-null getUrl means a
            // real value was given.
            if (taskAssignment.getUrl() != null && (taskAssignment.getUrl().equalsIgnoreCase("null") || taskAssignment.getUrl().equalsIgnoreCase(""))) {
                taskAssignment.setUrl(null);
            }
            taskAssignment.setFilename(jsonObj.optString("filename", ""));
            // A default of "" is passed above, so filename is never null here and the comparison
            // cannot fail.
            if (taskAssignment.getFilename().equalsIgnoreCase("null")) {
                taskAssignment.setFilename("");
            }
            // The JSON key is "required", not "requiredEvaluation".
            taskAssignment.setRequiredEvaluation(jsonObj.optBoolean("required", false));
            taskAssignment.setDate(jsonObj.optString("date"));
            taskAssignment.setTimestamp(jsonObj.optLong("timestamp"));
            return taskAssignment;
        } catch (final Exception e) {
            Utils.log(e);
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


    public boolean isRequiredEvaluation() {
        return requiredEvaluation;
    }

    public void setDate(final String date) {
        this.date = date;
    }

    public void setFilename(final String filename) {
        this.filename = filename;
    }


    public void setRequiredEvaluation(final boolean requiredEvaluation) {
        this.requiredEvaluation = requiredEvaluation;
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    /**
     * Leaves out timestamp and the required flag.
     */
    @Override
    public String toString() {
        return "S_TaskEvaluation{" +
                "url='" + url + '\'' +
                ", filename='" + filename + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
