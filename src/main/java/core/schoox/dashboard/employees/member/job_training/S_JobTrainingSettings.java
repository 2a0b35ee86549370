/*
 * Holds one trainee's job training roles, permissions and status. They are built from the "data"
 * object of a response plus two values the caller supplies: the S_Training the settings belong to
 * and a list position. Each flag or number is copied only when its key exists, so absent keys keep
 * false or 0. A null input or any parse failure, such as a missing "data" object, returns null.
 */
package core.schoox.dashboard.employees.member.job_training;

import org.json.JSONObject;

public class S_JobTrainingSettings {

    private boolean trainer;
    private boolean trainee;
    private int assessmentType;
    private int averageScore;
    private boolean canSignOff;
    private boolean completed;
    private boolean isAdmin;

    /**
     * Supplied by the caller of fromJSON, not read from the JSON.
     */
    private S_Training training;

    /**
     * Passed through from the caller unchanged; nothing in this class interprets it.
     */
    private int position;

    public static S_JobTrainingSettings fromJSON(String data, S_Training training, int position) {
        S_JobTrainingSettings s_jobTrainingSettings = new S_JobTrainingSettings();
        JSONObject jo;
        if (data == null) {
            return null;
        }
        try {
            jo = new JSONObject(data);
            JSONObject dataObj = jo.getJSONObject("data");

            // Key names mix snake_case and camelCase, so keep each one exactly as written when
            // editing.
            if (dataObj.has("trainee")) {
                s_jobTrainingSettings.setTrainee(dataObj.optBoolean("trainee"));
            }

            if (dataObj.has("trainer")) {
                s_jobTrainingSettings.setTrainer(dataObj.optBoolean("trainer"));
            }

            if (dataObj.has("assessment_type")) {
                // optInt yields 0 for a non-numeric value, which cannot be told apart from an
                // explicit 0.
                s_jobTrainingSettings.setAssessmentType(dataObj.optInt("assessment_type"));
            }

            if (dataObj.has("average_score")) {
                s_jobTrainingSettings.setAverageScore(dataObj.optInt("average_score"));
            }

            if (dataObj.has("canSignOff")) {
                s_jobTrainingSettings.setCanSignOff(dataObj.optBoolean("canSignOff"));
            }

            if (dataObj.has("completed")) {
                s_jobTrainingSettings.setCompleted(dataObj.optBoolean("completed"));
            }

            if (dataObj.has("isAdmin")) {
                s_jobTrainingSettings.setAdmin(dataObj.optBoolean("isAdmin"));
            }

            // The caller's training and position are attached only after every JSON key is read,
            // so a parse failure returns null without them.
            s_jobTrainingSettings.setTraining(training);
            s_jobTrainingSettings.setPosition(position);
            return s_jobTrainingSettings;

        } catch (Exception e) {
            // The error is not logged, so callers see only null.
            return null;
        }
    }

    public int getAssessmentType() {
        return assessmentType;
    }

    public int getAverageScore() {
        return averageScore;
    }

    public int getPosition() {
        return position;
    }

    public S_Training getTraining() {
        return training;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public boolean isCanSignOff() {
        return canSignOff;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isTrainee() {
        return trainee;
    }

    public boolean isTrainer() {
        return trainer;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public void setAssessmentType(int assessmentType) {
        this.assessmentType = assessmentType;
    }

    public void setAverageScore(int averageScore) {
        this.averageScore = averageScore;
    }

    public void setCanSignOff(boolean canSignOff) {
        this.canSignOff = canSignOff;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTrainee(boolean trainee) {
        this.trainee = trainee;
    }

    public void setTrainer(boolean trainer) {
        this.trainer = trainer;
    }

    public void setTraining(S_Training training) {
        this.training = training;
    }
}
