/*
 * Parses the reply to a mark-as action on a training task into one flat result object. fromJSON
 * walks two optional branches, data.task.completed (byStudent and byTrainer) and data.completed.
 * It copies each key only when it is present, so the fields of absent keys keep their Java
 * defaults of false, 0 or null. The pos argument is stored unchanged next to the parsed values.
 * memberId, score and type are not filled by fromJSON and stay at their defaults until their
 * setters are called.
 */
package core.schoox.job_training_new;

import core.schoox.utils.S_NetworkResponse;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public class S_MarkAsActionsResult extends S_NetworkResponse implements Serializable {

    /**
     * Source-retained marker with no members that tags type and setType's parameter. It is dropped
     * from class files, so nothing checks it at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MarkType {

    }

    public static final int PASS_FAIL = 2;
    public static final int SIMPLE = 1;

    private long memberId;
    private int position;
    private boolean taskCompletedByStudentValue;
    private long taskCompletedByStudentTimestamp;
    private boolean taskCompletedByTrainerByOther;
    private boolean taskCompletedByTrainerValue;
    private long taskCompletedByTrainerTimestamp;
    private String message;
    private String completedStudent;
    private String completedTrainer;
    private long completedStudentTimestamp;
    private long completedTrainerTimestamp;
    private int score;
    private String trainerName;
    private int status;
    /**
     * Not read from JSON, so this stays 0 until setType is called.
     */
    @MarkType
    private int type;

    /**
     * Returns null for a null response or when parsing throws, for example on invalid JSON text.
     * Otherwise it returns an object with loading set to false and position set to pos, even when
     * the JSON has none of the expected keys.
     */
    public static S_MarkAsActionsResult fromJSON(String response, int pos) {
       if(response == null) {
           return null;
       }
        S_MarkAsActionsResult networkResponse = new S_MarkAsActionsResult();
        networkResponse.setLoading(false);
        networkResponse.setPosition(pos);

        try {
            JSONObject jSon = new JSONObject(response);
            // status is read only when the key exists, and optInt falls back to 0 for a
            // non-numeric value, so {"status":"x"} gives 0.
            if(jSon.has("status")) {
                networkResponse.setStatus(jSon.optInt("status", 0));
            }
            // optString returns a string rather than null, so this test reduces to the has check,
            // and a present message always overwrites the field.
            if(jSon.has("message") && jSon.optString("message") != null) {
                networkResponse.setMessage(jSon.optString("message", ""));
            }
            if(jSon.has("data") && jSon.optJSONObject("data") != null) {
                JSONObject data = jSon.optJSONObject("data");
                // The two branches are independent. data.task.completed feeds the taskCompletedBy*
                // fields and trainerName, while data.completed feeds the completed* fields, and a
                // reply may carry either, both or neither.
                if(data.has("task") && data.optJSONObject("task") != null) {
                    JSONObject task = data.optJSONObject("task");
                    if(task.has("completed") && task.optJSONObject("completed") != null) {
                        JSONObject completed = task.optJSONObject("completed");
                        if(completed.has("byStudent") && completed.optJSONObject("byStudent") != null) {
                            JSONObject byStudent = completed.optJSONObject("byStudent");
                            // Each leaf is guarded by has, so a missing value leaves the default
                            // in place. optBoolean turns a non-boolean value such as 1 into false.
                            if(byStudent.has("value")) {
                                networkResponse.setTaskCompletedByStudentValue(byStudent.optBoolean("value"));
                            }
                            if(byStudent.has("timestamp")) {
                                networkResponse.setTaskCompletedByStudentTimestamp(byStudent.optLong("timestamp"));
                            }
                        }
                        if(completed.has("byTrainer") && completed.optJSONObject("byTrainer") != null) {
                            JSONObject byTrainer = completed.optJSONObject("byTrainer");
                            if(byTrainer.has("value")) {
                                networkResponse.setTaskCompletedByTrainerValue(byTrainer.optBoolean("value"));
                            }
                            // byOther is read only inside byTrainer and is kept apart from the
                            // trainer's value flag.
                            if(byTrainer.has("byOther")) {
                                networkResponse.setTaskCompletedByTrainerByOther(byTrainer.optBoolean("byOther"));
                            }
                            if(byTrainer.has("timestamp")) {
                                networkResponse.setTaskCompletedByTrainerTimestamp(byTrainer.optLong("timestamp"));
                            }
                            // trainerName comes only from data.task.completed.byTrainer.name and
                            // never from data.completed.
                            if(byTrainer.has("name")) {
                                networkResponse.setTrainerName(byTrainer.optString("name"));
                            }
                        }
                    }
                }
                if(data.has("completed") && data.optJSONObject("completed") != null) {
                    JSONObject completed = data.optJSONObject("completed");
                    // student and trainer are kept as strings here, unlike the booleans of the
                    // task branch; optString converts other types, so {"student":true} stores
                    // "true".
                    if(completed.has("student") && completed.optString("student") != null) {
                        networkResponse.setCompletedStudent(completed.optString("student"));
                    }
                    if(completed.has("trainer") && completed.optString("trainer") != null) {
                        networkResponse.setCompletedTrainer(completed.optString("trainer"));
                    }
                    // optLong yields 0 for a present but non-numeric timestamp.
                    if(completed.has("studentTimestamp")) {
                        networkResponse.setCompletedStudentTimestamp(completed.optLong("studentTimestamp"));
                    }
                    if(completed.has("trainerTimestamp")) {
                        networkResponse.setCompletedTrainerTimestamp(completed.optLong("trainerTimestamp"));
                    }
                }
            }
            return networkResponse;
        } catch (Exception e) {
            return null;
        }
    }

    public String getCompletedStudent() {
        return completedStudent;
    }

    public long getCompletedStudentTimestamp() {
        return completedStudentTimestamp;
    }

    public String getCompletedTrainer() {
        return completedTrainer;
    }

    public long getCompletedTrainerTimestamp() {
        return completedTrainerTimestamp;
    }

    public long getMemberId() {
        return memberId;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the pos given to fromJSON, unless setPosition has stored another value since.
     */
    public int getPosition() {
        return position;
    }

    public int getScore() {
        return score;
    }

    /**
     * Overrides the superclass status accessors so that the status lives in this class's own
     * field, which fromJSON writes through setStatus.
     */
    @Override
    public int getStatus() {
        return status;
    }

    public long getTaskCompletedByStudentTimestamp() {
        return taskCompletedByStudentTimestamp;
    }

    public long getTaskCompletedByTrainerTimestamp() {
        return taskCompletedByTrainerTimestamp;
    }

    public String getTrainerName() {
        return trainerName;
    }

    public int getType() {
        return type;
    }

    public boolean isTaskCompletedByStudentValue() {
        return taskCompletedByStudentValue;
    }

    public boolean isTaskCompletedByTrainerByOther() {
        return taskCompletedByTrainerByOther;
    }

    public boolean isTaskCompletedByTrainerValue() {
        return taskCompletedByTrainerValue;
    }

    public void setCompletedStudent(String completedStudent) {
        this.completedStudent = completedStudent;
    }

    public void setCompletedStudentTimestamp(long completedStudentTimestamp) {
        this.completedStudentTimestamp = completedStudentTimestamp;
    }

    public void setCompletedTrainer(String completedTrainer) {
        this.completedTrainer = completedTrainer;
    }

    public void setCompletedTrainerTimestamp(long completedTrainerTimestamp) {
        this.completedTrainerTimestamp = completedTrainerTimestamp;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskCompletedByStudentTimestamp(long taskCompletedByStudentTimestamp) {
        this.taskCompletedByStudentTimestamp = taskCompletedByStudentTimestamp;
    }

    public void setTaskCompletedByStudentValue(boolean taskCompletedByStudentValue) {
        this.taskCompletedByStudentValue = taskCompletedByStudentValue;
    }

    public void setTaskCompletedByTrainerByOther(boolean taskCompletedByTrainerByOther) {
        this.taskCompletedByTrainerByOther = taskCompletedByTrainerByOther;
    }

    public void setTaskCompletedByTrainerTimestamp(long taskCompletedByTrainerTimestamp) {
        this.taskCompletedByTrainerTimestamp = taskCompletedByTrainerTimestamp;
    }

    public void setTaskCompletedByTrainerValue(boolean taskCompletedByTrainerValue) {
        this.taskCompletedByTrainerValue = taskCompletedByTrainerValue;
    }

    public void setTrainerName(String trainerName) {
        this.trainerName = trainerName;
    }

    public void setType(@MarkType int type) {
        this.type = type;
    }
}
