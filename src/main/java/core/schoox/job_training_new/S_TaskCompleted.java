/*
 * Holds the completion state of a task as recorded separately by the student and by the trainer,
 * parsed from the "byStudent" and "byTrainer" objects of a JSON object. Each side carries a done
 * flag, a timestamp, and an automatic-completion flag with its message; the trainer side also
 * records whether someone else completed it and a name. The two sides are parsed independently, so
 * one can be filled while the other keeps its defaults.
 */
package core.schoox.job_training_new;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_TaskCompleted implements Serializable{

    private static final long serialVersionUID = 1L;

    private boolean byStudentValue;
    /**
     * Neither date field is set by fromJSON; both appear only in toString.
     */
    private String byStudentDate;

    private boolean byTrainerValue;
    private String byTrainerDate;
    private boolean byTrainerByOther;
    private String byTrainerName;

    /**
     * Filled from the side's "show" key, with its companion message from the "info" key.
     */
    private boolean taskCompletedByStudentAutomatically;
    private String taskCompletedByStudentAutomaticallyMessage;
    private boolean taskCompletedByTrainerAutomatically;
    private String taskCompletedByTrainerAutomaticallyMessage;

    private long byStudentTimestamp;
    private long byTrainerTimestamp;


    /**
     * Package-private, so code outside this package gets instances only through fromJSON.
     */
    S_TaskCompleted() {
    }

    /**
     * Returns null for null input, or when parsing throws, without logging. A side whose key is
     * missing or not an object is skipped entirely. Example:
     * {"byStudent":{"value":true,"timestamp":5}} gives byStudentValue true and byStudentTimestamp
     * 5, while every trainer field stays false, 0 or null.
     */
    public static S_TaskCompleted fromJSON(final String json) {
        if (json == null) {
            return null;
        }
        final S_TaskCompleted taskCompleted = new S_TaskCompleted();
        try {
            final JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.has("byStudent") && jsonObj.optJSONObject("byStudent") != null) {
                final JSONObject byStudentJson = jsonObj.optJSONObject("byStudent");
                if (byStudentJson.has("value")) {
                    taskCompleted.setByStudentValue(byStudentJson.optBoolean("value", false));
                }
                if (byStudentJson.has("timestamp")) {
                    taskCompleted.setByStudentTimestamp(byStudentJson.optLong("timestamp"));
                }
                // "show" and "info" are read without a presence check: an absent "show" gives
                // false and an absent "info" gives an empty string from optString. The timestamp,
                // by contrast, stays 0 when missing.
                taskCompleted.setTaskCompletedByStudentAutomatically(byStudentJson.optBoolean("show", false));
                taskCompleted.setTaskCompletedByStudentAutomaticallyMessage(byStudentJson.optString("info"));
            }
            if (jsonObj.has("byTrainer") && jsonObj.optJSONObject("byTrainer") != null) {
                final JSONObject byTrainerJson = jsonObj.optJSONObject("byTrainer");
                if (byTrainerJson.has("value")) {
                    taskCompleted.setByTrainerValue(byTrainerJson.optBoolean("value", false));
                }
                if (byTrainerJson.has("timestamp")) {
                    taskCompleted.setByTrainerTimestamp(byTrainerJson.optLong("timestamp"));
                }
                // byOther stays false unless the key is present.
                if (byTrainerJson.has("byOther")) {
                    taskCompleted.setByTrainerByOther(byTrainerJson.optBoolean("byOther", false));
                }

                if (byTrainerJson.has("name") && byTrainerJson.optString("name") != null) {
                    // The trainer name is passed through Utils.sanitizeString before it is stored,
                    // unlike the info messages, which are stored as read.
                    taskCompleted.setByTrainerName(Utils.sanitizeString(byTrainerJson.optString("name")));
                }

                // As on the student side, this runs whenever the byTrainer object exists, even if
                // it has no "show" or "info" key.
                taskCompleted.setTaskCompletedByTrainerAutomatically(byTrainerJson.optBoolean("show", false));
                taskCompleted.setTaskCompletedByTrainerAutomaticallyMessage(byTrainerJson.optString("info"));
            }
            return taskCompleted;
        } catch (final Exception e) {
            return null;
        }
    }

    public long getByStudentTimestamp() {
        return byStudentTimestamp;
    }

    public String getByTrainerName() {
        return byTrainerName;
    }

    public long getByTrainerTimestamp() {
        return byTrainerTimestamp;
    }

    public String getTaskCompletedByStudentAutomaticallyMessage() {
        return taskCompletedByStudentAutomaticallyMessage;
    }

    public String getTaskCompletedByTrainerAutomaticallyMessage() {
        return taskCompletedByTrainerAutomaticallyMessage;
    }

    public boolean isByStudentValue() {
        return byStudentValue;
    }

    public boolean isByTrainerByOther() {
        return byTrainerByOther;
    }

    public boolean isByTrainerValue() {
        return byTrainerValue;
    }

    public boolean isTaskCompletedByStudentAutomatically() {
        return taskCompletedByStudentAutomatically;
    }

    public boolean isTaskCompletedByTrainerAutomatically() {
        return taskCompletedByTrainerAutomatically;
    }

    public void setByStudentTimestamp(final long byStudentTimestamp) {
        this.byStudentTimestamp = byStudentTimestamp;
    }

    public void setByStudentValue(final boolean byStudentValue) {
        this.byStudentValue = byStudentValue;
    }

    public void setByTrainerByOther(final boolean byTrainerByOther) {
        this.byTrainerByOther = byTrainerByOther;
    }

    public void setByTrainerName(final String byTrainerName) {
        this.byTrainerName = byTrainerName;
    }

    public void setByTrainerTimestamp(final long byTrainerTimestamp) {
        this.byTrainerTimestamp = byTrainerTimestamp;
    }

    public void setByTrainerValue(final boolean byTrainerValue) {
        this.byTrainerValue = byTrainerValue;
    }

    public void setTaskCompletedByStudentAutomatically(final boolean taskCompletedByStudentAutomatically) {
        this.taskCompletedByStudentAutomatically = taskCompletedByStudentAutomatically;
    }

    public void setTaskCompletedByStudentAutomaticallyMessage(final String taskCompletedByStudentAutomaticallyMessage) {
        this.taskCompletedByStudentAutomaticallyMessage = taskCompletedByStudentAutomaticallyMessage;
    }

    public void setTaskCompletedByTrainerAutomatically(final boolean taskCompletedByTrainerAutomatically) {
        this.taskCompletedByTrainerAutomatically = taskCompletedByTrainerAutomatically;
    }

    public void setTaskCompletedByTrainerAutomaticallyMessage(final String taskCompletedByTrainerAutomaticallyMessage) {
        this.taskCompletedByTrainerAutomaticallyMessage = taskCompletedByTrainerAutomaticallyMessage;
    }

    /**
     * Leaves out timestamps and the automatic-completion flags and messages.
     */
    @Override
    public String toString() {
        return "S_TaskCompleted{" +
                "byStudentValue=" + byStudentValue +
                ", byStudentDate='" + byStudentDate + '\'' +
                ", byTrainerValue=" + byTrainerValue +
                ", byTrainerDate='" + byTrainerDate + '\'' +
                ", byTrainerByOther=" + byTrainerByOther +
                ", byTrainerName='" + byTrainerName + '\'' +
                '}';
    }
}
