/*
 * Holds one job training row parsed from a JSON object and read by Adapter_JobTraining and
 * Fragment_JobTraining. fromJSON gives each field a default when its key is missing and turns the
 * progress text into a whole percentage; the other members are plain accessors. The class is
 * Serializable because it is stored inside S_TrainingBlock and travels through a Bundle.
 */
package core.schoox.home_page.job_training;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_Training implements Serializable {
    private String id;
    private String name;
    private String photo;
    private String courseTitle;
    private String dateCreation;
    private String link;
    private boolean hideProgress;
    private int progress;
    private String trainingId;
    private int jtType;

    /**
     * Expects a non-null object. Keys are snake_case except hideProgress and jtType, which are
     * read in camelCase.
     */
    public static S_Training fromJSON(JSONObject object) {
        S_Training training = new S_Training();
        try {
            training.setId(object.optString("id", ""));
            training.setName(object.optString("name", ""));
            training.setCourseTitle(object.optString("course_title", ""));
            training.setPhoto(object.optString("photo", ""));
            training.setDateCreation(object.optString("date_creation", ""));
            training.setLink(object.optString("link", ""));
            training.setHideProgress(object.optBoolean("hideProgress", false));
            // Defaults to "0" rather than an empty string, so the numeric parsing in
            // Fragment_JobTraining gets a number when the key is absent.
            training.setTrainingId(object.optString("training_id", "0"));
            training.setJtType(object.optInt("jtType", 0));
            // Progress may arrive as a decimal string; it is parsed as a double and truncated
            // toward zero, so "72.9" becomes 72. When Utils.sanitizeString returns null for the
            // text, progress is 0.
            String progressString = Utils.sanitizeString(object.optString("progress", ""));
            if (progressString != null) {
                double progressDouble = Double.parseDouble(progressString);
                training.setProgress((int) progressDouble);
            } else {
                training.setProgress(0);
            }
            return training;
        } catch (Exception e) {
            Utils.log(e);
        }

        return null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getDateCreation() {
        return dateCreation;
    }

    public void setDateCreation(String dateCreation) {
        this.dateCreation = dateCreation;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean isHideProgress() {
        return hideProgress;
    }

    public void setHideProgress(boolean hideProgress) {
        this.hideProgress = hideProgress;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getTrainingId() {
        return trainingId;
    }

    public void setTrainingId(String trainingId) {
        this.trainingId = trainingId;
    }

    public int getJtType() {
        return jtType;
    }

    public void setJtType(int jtType) {
        this.jtType = jtType;
    }
}
