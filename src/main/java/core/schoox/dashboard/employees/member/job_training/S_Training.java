/*
 * Holds one job training record built from server JSON, with fromJSON filling a single instance
 * and listFromJson applying it to each element of a JSON array. Each field is set only when its
 * key is present, so a missing key leaves the Java default of 0, false or null. It implements
 * Serializable, so an instance can be written through Java serialization as a whole.
 */
package core.schoox.dashboard.employees.member.job_training;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Training implements Serializable {

	/**
	 * Fixed so that serialized instances keep matching this class; changing it makes previously
	 * serialized forms fail to read back.
	 */
	private static final long serialVersionUID = 1856779856665829260L;

    private int id;

    private String name;

    private int evaluation;

    private int orderId;

    private long trainerId;

    private int courseId;

    private long dateAttendance;

    private int visible;

    private long dateCreation;

    private int neededInCourseCompletion;

    private String thumb;

    private String filename;

    private boolean completed;

    private boolean canSignOff;

    /**
     * Returns null for a null string or for any exception while parsing, never a half-filled
     * object. The instance is created before the null check, but it is only returned on the
     * success path.
     */
    public static S_Training fromJSON(String jsonString) {
        S_Training training = new S_Training();
        if (jsonString == null)
            return null;
        try {
            JSONObject object = new JSONObject(jsonString);

            if (object.has("id"))
                training.setId(object.optInt("id"));

            if (object.has("name") && object.optString("name") != null)
                training.setName(object.optString("name"));

            if (object.has("evaluation"))
                training.setEvaluation(object.optInt("evaluation"));

            // The date keys, like the other numeric keys except trainer_id, are read with optInt
            // and widened to long by the setter; trainer_id is the only key read with optLong.
            if (object.has("date_attendance"))
                training.setDateAttendance(object.optInt("date_attendance"));

            if (object.has("visible"))
                training.setVisible(object.optInt("visible"));

            if (object.has("date_creation"))
                training.setDateCreation(object.optInt("date_creation"));

            if (object.has("order_id"))
                training.setOrderId(object.optInt("order_id"));

            if (object.has("course_id"))
                training.setCourseId(object.optInt("course_id"));

            if (object.has("trainer_id"))
                training.setTrainerId(object.optLong("trainer_id"));

            if (object.has("thumb") && object.optString("thumb") != null)
                training.setThumb(object.optString("thumb"));

            if (object.has("filename") && object.optString("filename") != null)
                training.setFilename(object.optString("filename"));

            if (object.has("needed_in_course_completion"))
                training.setNeededInCourseCompletion(object.optInt("needed_in_course_completion"));

            // optBoolean yields false when the value is neither a boolean nor a string that reads
            // as true or false.
            if (object.has("completed"))
                training.setCompleted(object.optBoolean("completed"));

            if (object.has("canSignOff"))
                training.setCanSignOff(object.optBoolean("canSignOff"));
        } catch (Exception e) {
            return null;
        }
        return training;
    }

    /**
     * Elements that fail to convert are dropped, and a malformed array gives an empty list. For
     * example, the input [{"id":1}, 5] gives one training with id 1, because "5" cannot be parsed
     * as an object and fromJSON returns null for it.
     */
    public static List<S_Training> listFromJson(String json){
        List<S_Training> resultList = new ArrayList<>();
        try {
            JSONArray list = new JSONArray(json);
            for(int i = 0; i < list.length(); i++){
                // Each element is turned back into text with toString so it can go through the
                // same string parser as a single record.
                S_Training training = S_Training.fromJSON(list.get(i).toString());
                if(training != null)
                    resultList.add(training);
            }
        }catch (JSONException e){
            return new ArrayList<>();
        }
        return resultList;
    }

    /**
     * Reads the same field as getDateAttendance.
     */
    public long getAttendanceDate() {
        return this.dateAttendance;
    }

    public int getCourseId() {
        return courseId;
    }

    public long getDateAttendance() {
        return dateAttendance;
    }

    public long getDateCreation() {
        return dateCreation;
    }

    public int getEvaluation() {
        return evaluation;
    }

    public String getFilename() {
        return filename;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNeededInCourseCompletion() {
        return neededInCourseCompletion;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getThumb() {
        return thumb;
    }

    public long getTrainerId() {
        return trainerId;
    }

    /**
     * getVisible and isVisible both return the same int field.
     */
    public int getVisible() {
        return visible;
    }

    public boolean isCanSignOff() {
        return canSignOff;
    }

    public boolean isCompleted() {
        return completed;
    }

    public int isVisible() {
        return visible;
    }

    /**
     * Writes the same field as setDateAttendance.
     */
    public void setAttendanceDate(long dateAttendance) {
        this.dateAttendance = dateAttendance;
    }

    public void setCanSignOff(boolean canSignOff) {
        this.canSignOff = canSignOff;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setDateAttendance(long dateAttendance) {
        this.dateAttendance = dateAttendance;
    }

    public void setDateCreation(long dateCreation) {
        this.dateCreation = dateCreation;
    }

    public void setEvaluation(int evaluation) {
        this.evaluation = evaluation;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeededInCourseCompletion(int neededInCourseCompletion) {
        this.neededInCourseCompletion = neededInCourseCompletion;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTrainerId(long trainerId) {
        this.trainerId = trainerId;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }
}
