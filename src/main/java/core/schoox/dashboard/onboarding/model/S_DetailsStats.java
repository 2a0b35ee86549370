/*
 * Holds the employee count and four training and assessment figures of the details stats block,
 * parsed by fromJSON; null or malformed input yields null.
 */
package core.schoox.dashboard.onboarding.model;

import java.io.Serializable;

import org.json.JSONObject;

public class S_DetailsStats implements Serializable {

    private int employees;
    private double training;
    private double trainingOnTime;
    private double assessments;
    private double assessmentsOnTime;

    /**
     * It converts a JSON string into a S_DetailsStats object.
     *
     * @param status JSON string
     * @return A S_DetailsStats with all the parsed data.
     */
    public static S_DetailsStats fromJSON(String status) {
        // Null input gives null.
        if (status == null)
            return null;

        S_DetailsStats s_status = new S_DetailsStats();
        try {
            JSONObject job = new JSONObject(status);
            s_status.setEmployees(job.optInt("employees"));
            // optDouble without a default gives NaN for a missing or non-numeric key, so a missing
            // training value reads NaN, unlike employees, which reads 0.
            s_status.setTraining(job.optDouble("training"));
            s_status.setTrainingOnTime(job.optDouble("trainingOnTime"));
            s_status.setAssessments(job.optDouble("assessments"));
            s_status.setAssessmentsOnTime(job.optDouble("assessmentsOnTime"));
            return s_status;
        } catch (Exception e) {
            // Any parse failure, such as text that is not a JSON object, returns null.
            return null;
        }
    }

    public double getAssessments() {
        return assessments;
    }

    public double getAssessmentsOnTime() {
        return assessmentsOnTime;
    }

    public int getEmployees() {
        return employees;
    }

    public double getTraining() {
        return training;
    }

    public double getTrainingOnTime() {
        return trainingOnTime;
    }

    public void setAssessments(double assessments) {
        this.assessments = assessments;
    }

    public void setAssessmentsOnTime(double assessmentsOnTime) {
        this.assessmentsOnTime = assessmentsOnTime;
    }

    public void setEmployees(int employees) {
        this.employees = employees;
    }

    public void setTraining(double training) {
        this.training = training;
    }

    public void setTrainingOnTime(double trainingOnTime) {
        this.trainingOnTime = trainingOnTime;
    }
}
