/*
 * Serializable holder for one task of a training: ids, name, order, creation and trainer/trainee
 * dates, performance entry and list, trainer, comment, user, assignment file details, role and
 * permission flags, completion, pass and fail flags, score and type. Each setter stores its value
 * as given, with no validation and no effect on other fields. toString prints only part of the
 * state.
 */
package core.schoox.job_training;

import core.schoox.login.S_User;

import java.io.Serializable;
import java.util.ArrayList;

public class S_Task implements Serializable {

    /**
     * Four int codes 0 to 3; setType accepts any int without checking it against them.
     */
    public static final int NO_PERFORMANCE = 0;
    public static final int PERFORMANCE_BASED = 1;
    public static final int SCORE_BASED = 2;
    public static final int PASS_FAIL = 3;
    private int id, trainingId;
    private String name;
    private int orderId;
    /**
     * creationDate is a long while the trainer and trainee dates are doubles; all three start at
     * 0.
     */
    private long creationDate = 0;
    private double trainerDate = 0;
    private double traineeDate = 0;
    /**
     * A single performance entry kept separately from performanceList; the class does not keep the
     * two in step.
     */
    private S_TaskPerformance performance;
    private ArrayList<S_TaskPerformance> performanceList;
    private int trainerId;
    private String trainerName;
    private String comment;
    /**
     * S_User comes from the login package.
     */
    private S_User user;
    private boolean traineeRole;
    private String assignmentS3Path;
    private String assignmentFilename;
    private boolean hasAssignment;
    private boolean completed;
    private boolean pass;
    private boolean fail;
    private float averageScore;
    private boolean isAdmin;
    private boolean canSignOff;
    private int type;
    private int score;

    public void setCreationDate(double cDate) {
    }

    public void setCreationDate(long cDate) {
        creationDate = cDate;
    }

    public String getAssignmentFilename() {
        return assignmentFilename;
    }

    public String getAssignmentS3Path() {
        return assignmentS3Path;
    }

    public float getAverageScore() {
        return averageScore;
    }

    public String getComment() {
        return comment;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrderId() {
        return orderId;
    }

    public S_TaskPerformance getPerformance() {
        return performance;
    }

    /**
     * Returns the stored list itself, so a caller's changes show in this task; it is null until
     * setPerformanceList runs.
     */
    public ArrayList<S_TaskPerformance> getPerformanceList() {
        return performanceList;
    }

    public int getScore() {
        return score;
    }

    public double getTraineeDate() {
        return traineeDate;
    }

    public double getTrainerDate() {
        return trainerDate;
    }

    public int getTrainerId() {
        return trainerId;
    }

    public String getTrainerName() {
        return trainerName;
    }

    public int getTrainingId() {
        return trainingId;
    }

    public int getType() {
        return type;
    }

    public S_User getUser() {
        return user;
    }

    /**
     * Stored independently of assignmentS3Path and assignmentFilename; no setter keeps them
     * consistent.
     */
    public boolean hasAssignment() {
        return hasAssignment;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public boolean isCanSignOff() {
        return canSignOff;
    }

    public boolean isCompleted() {
        // completed, pass and fail are separate flags that can each be set to any value.
        return completed;
    }

    public boolean isFail() {
        return fail;
    }

    public boolean isPass() {
        return pass;
    }

    public boolean isTraineeRole() {
        return traineeRole;
    }

    public void setAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public void setAssignmentFilename(String assignmentFilename) {
        this.assignmentFilename = assignmentFilename;
    }

    public void setAssignmentS3Path(String assignmentS3Path) {
        this.assignmentS3Path = assignmentS3Path;
    }

    public void setAverageScore(float averageScore) {
        this.averageScore = averageScore;
    }

    public void setCanSignOff(boolean canSignOff) {
        this.canSignOff = canSignOff;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setFail(boolean fail) {
        this.fail = fail;
    }

    public void setHasAssignment(boolean hasAssignment) {
        this.hasAssignment = hasAssignment;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    public void setPerformance(S_TaskPerformance performance) {
        this.performance = performance;
    }

    public void setPerformanceList(ArrayList<S_TaskPerformance> performanceList) {
        this.performanceList = performanceList;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTraineeDate(double traineeDate) {
        this.traineeDate = traineeDate;
    }

    public void setTraineeRole(boolean traineeRole) {
        this.traineeRole = traineeRole;
    }

    public void setTrainerDate(double trainerDate) {
        this.trainerDate = trainerDate;
    }

    public void setTrainerId(int trainerId) {
        this.trainerId = trainerId;
    }

    public void setTrainerName(String trainerName) {
        this.trainerName = trainerName;
    }

    public void setTrainingId(int trainingId) {
        this.trainingId = trainingId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser(S_User user) {
        this.user = user;
    }

    @Override
    public String toString() {
        // Prints only the ids, name, order, dates, performance, trainer, comment and user, under
        // the prefix "STask"; flags, scores, type, assignment fields and performanceList are left
        // out. The nested objects are printed through their own toString.
        return "STask [id=" + id + ", trainingId=" + trainingId + ", name="
                + name + ", orderId=" + orderId + ", creationDate="
                + creationDate + ", trainerDate=" + trainerDate + ", traineeDate="
                + traineeDate + ", performance=" + performance + ", trainerId="
                + trainerId + ", trainerName=" + trainerName + ", comment="
                + comment + ", user=" + user + "]";
    }

}
