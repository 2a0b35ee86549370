/*
 * Turns the job training details response into one flat object. From data.embeds.completion it
 * reads progress, the average score and the open and total task counts for trainee and trainer.
 * From data.embeds.entity it reads the linked course, and from data.jt the sign-off label, the
 * evaluation flag, the completion requirement and whether the training is standalone. Missing
 * objects leave their fields at Java defaults: 0, false or null. The screen reads the values only
 * through the getters.
 */
package core.schoox.job_training_new.job_training_card;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_JobTrainingDetails extends S_NetworkResponse implements Serializable {

    /**
     * Holds -1 when completion has no averageScore key, and 0 when completion itself is missing.
     * Callers therefore see two different "no score" values.
     */
    private int averageScore;
    private boolean canTraineeSeeEvaluation;
    private int courseId;
    private String courseImage;
    private int courseProgress;
    private String courseTitle;
    private int progress;
    private boolean showAverageScore;
    private String signOffType;
    /**
     * Copies the trainee "all" count, so it stays 0 whenever completedByTrainee is absent, even if
     * trainer counts exist.
     */
    private int totalTasks;
    private int trainerTotalTasks;
    private int trainerOpenTasks;
    private int traineeTotalTasks;
    private int traineeOpenTasks;
    /**
     * Null both when the key is missing and when it is JSON null, which is why this field is a
     * Boolean and not a boolean.
     */
    private Boolean isRequiredForCompletion;
    private boolean standalone;

    /**
     * Returns null on null input or on any exception. When data, embeds or jt is missing, it still
     * returns an object whose fields keep their defaults.
     */
    public static S_JobTrainingDetails fromJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        S_JobTrainingDetails jobTrainingCard = new S_JobTrainingDetails();
        // Set before parsing, so every returned object, even one holding only a status, reports
        // loading false.
        jobTrainingCard.setLoading(false);
        try {
            // A missing status becomes 0 and a missing message becomes an empty string.
            jobTrainingCard.setStatus(jsonObject.optInt("status", 0));
            jobTrainingCard.setStatusMessage(jsonObject.optString("message", ""));
            if (jsonObject.has("data")) {
                JSONObject jsonData = jsonObject.optJSONObject("data");
                if (jsonData != null) {
                    //Embeds
                    JSONObject jsonObjectEmbeds = jsonData.optJSONObject("embeds");
                    if (jsonObjectEmbeds != null) {

                        //Embeds - Completion
                        JSONObject jsonObjectCompletion = jsonObjectEmbeds.optJSONObject("completion");
                        if (jsonObjectCompletion != null) {

                            // The has check keeps -1 for an absent key. A present key that is not
                            // numeric also gives -1 through the optInt default. For example,
                            // "averageScore": 85 gives 85.
                            if (jsonObjectCompletion.has("averageScore"))
                                jobTrainingCard.setAverageScore(jsonObjectCompletion.optInt("averageScore", -1));
                            else
                                jobTrainingCard.setAverageScore(-1);

                            jobTrainingCard.setShowAverageScore(jsonObjectCompletion.optBoolean("showAverageScore",  false));
                            jobTrainingCard.setProgress(jsonObjectCompletion.optInt("progress", 0));

                            JSONObject jsonObjectCompletedByTrainee = jsonObjectCompletion.optJSONObject("completedByTrainee");
                            if (jsonObjectCompletedByTrainee != null) {
                                // For {"open": 2, "all": 5}, traineeOpenTasks is 2, and both
                                // traineeTotalTasks and totalTasks are 5.
                                jobTrainingCard.setTraineeOpenTasks(jsonObjectCompletedByTrainee.optInt("open", 0));
                                jobTrainingCard.setTraineeTotalTasks(jsonObjectCompletedByTrainee.optInt("all", 0));
                                jobTrainingCard.setTotalTasks(jsonObjectCompletedByTrainee.optInt("all", 0));
                            }

                            JSONObject jsonObjectCompletedByTrainer = jsonObjectCompletion.optJSONObject("completedByTrainer");
                            if (jsonObjectCompletedByTrainer != null) {
                                // Trainer counts go only into the trainer fields and never touch
                                // totalTasks.
                                jobTrainingCard.setTrainerOpenTasks(jsonObjectCompletedByTrainer.optInt("open", 0));
                                jobTrainingCard.setTrainerTotalTasks(jsonObjectCompletedByTrainer.optInt("all", 0));
                            }

                        }

                        //Embeds - Entity
                        JSONObject jsonObjectEntity = jsonObjectEmbeds.optJSONObject("entity");
                        if (jsonObjectEntity != null) {
                            jobTrainingCard.setCourseImage(jsonObjectEntity.optString("image", ""));
                            jobTrainingCard.setCourseTitle(jsonObjectEntity.optString("title", ""));
                            jobTrainingCard.setCourseProgress(jsonObjectEntity.optInt("progress", 0));
                            // A missing id becomes 0, and a missing title or image becomes an
                            // empty string.
                            jobTrainingCard.setCourseId(jsonObjectEntity.optInt("id", 0));
                        }

                    }

                    //JT
                    JSONObject jsonObjectJT = jsonData.optJSONObject("jt");
                    if (jsonObjectJT != null) {
                        jobTrainingCard.setSignOffType(jsonObjectJT.optString("signOffTypeLabel", ""));
                        // Only the value 1 gives true. A missing key reads as 0, and 0, 2 or any
                        // other number gives false.
                        jobTrainingCard.setCanTraineeSeeEvaluation(jsonObjectJT.optInt("evaluation", 0) == 1);

                        // The isNull test is needed because optBoolean returns its default false
                        // for JSON null. That would turn "unknown" into "not required" and lose
                        // the null case.
                        if(jsonObjectJT.has("neededInCourseCompletion") && !jsonObjectJT.isNull("neededInCourseCompletion"))
                            jobTrainingCard.setRequiredForCompletion(jsonObjectJT.optBoolean("neededInCourseCompletion", false));
                        else
                            jobTrainingCard.setRequiredForCompletion(null);

                        // Only type 1 counts as standalone, and a missing type reads as 0, which
                        // is false.
                        jobTrainingCard.setStandalone(jsonObjectJT.optInt("type", 0) == 1);
                    }

                    //Authorization
                    JSONObject jsonObjectAuthorization = jsonData.optJSONObject("authorization");

                }
            }
        } catch (Exception e) {
            // Any failure drops the partially filled object and returns null.
            Utils.log(e);
            return null;
        }
        return jobTrainingCard;
    }

    public int getAverageScore() {
        return averageScore;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getCourseImage() {
        return courseImage;
    }

    public int getCourseProgress() {
        return courseProgress;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public int getProgress() {
        return progress;
    }

    public String getSignOffType() {
        return signOffType;
    }

    public int getTotalTasks() {
        return totalTasks;
    }

    public int getTraineeOpenTasks() {
        return traineeOpenTasks;
    }

    public int getTraineeTotalTasks() {
        return traineeTotalTasks;
    }

    public int getTrainerOpenTasks() {
        return trainerOpenTasks;
    }

    public int getTrainerTotalTasks() {
        return trainerTotalTasks;
    }

    public boolean isCanTraineeSeeEvaluation() {
        return canTraineeSeeEvaluation;
    }

    //Null when the response does not say whether it is needed for course completion
    public Boolean isRequiredForCompletion() {
        return isRequiredForCompletion;
    }

    public boolean isShowAverageScore() {
        return showAverageScore;
    }

    public boolean isStandalone() {
        return standalone;
    }

    public void setAverageScore(int averageScore) {
        this.averageScore = averageScore;
    }

    public void setCanTraineeSeeEvaluation(boolean canTraineeSeeEvaluation) {
        this.canTraineeSeeEvaluation = canTraineeSeeEvaluation;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCourseImage(String courseImage) {
        this.courseImage = courseImage;
    }

    public void setCourseProgress(int courseProgress) {
        this.courseProgress = courseProgress;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRequiredForCompletion(Boolean requiredForCompletion) {
        isRequiredForCompletion = requiredForCompletion;
    }

    public void setShowAverageScore(boolean showAverageScore) {
        this.showAverageScore = showAverageScore;
    }

    public void setSignOffType(String signOffType) {
        this.signOffType = signOffType;
    }

    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    public void setTotalTasks(int totalTasks) {
        this.totalTasks = totalTasks;
    }

    public void setTraineeOpenTasks(int traineeOpenTasks) {
        this.traineeOpenTasks = traineeOpenTasks;
    }

    public void setTraineeTotalTasks(int traineeTotalTasks) {
        this.traineeTotalTasks = traineeTotalTasks;
    }

    public void setTrainerOpenTasks(int trainerOpenTasks) {
        this.trainerOpenTasks = trainerOpenTasks;
    }

    public void setTrainerTotalTasks(int trainerTotalTasks) {
        this.trainerTotalTasks = trainerTotalTasks;
    }
}
