/*
 * Holds one finished or partial exam attempt queued for upload. SubmitExamBatch sends every field
 * except userId and isLocked. The field names change on the wire, for example endDate becomes
 * date_end and userAttemptScore becomes score.
 */
package core.schoox.db.offline;

public class R_ExamSubmissionsSync {

    /**
     * lastQuestionId and maxQuestionId are sent as "last" and "max".
     */
    private long userId, lastQuestionId, maxQuestionId, timeSpent;
    private long examId = 0, attemptId = 0;

    /**
     * Both are sent exactly as stored, so their format is whatever the writer of the record used.
     */
    private String endDate, progress;
    private float userAttemptScore;
    /**
     * Exposed as an int through isLocked(); the upload task does not read it.
     */
    private int isLocked = 0;

    public long getAttemptId() {
        return attemptId;
    }

    public String getEndDate() {
        return endDate;
    }

    public long getExamId() {
        return examId;
    }

    public long getLastQuestionId() {
        return lastQuestionId;
    }

    public long getMaxQuestionId() {
        return maxQuestionId;
    }

    public String getProgress() {
        return progress;
    }

    public long getTimeSpent() {
        return timeSpent;
    }

    public float getUserAttemptScore() {
        return userAttemptScore;
    }

    public long getUserId() {
        return userId;
    }

    public int isLocked() {
        return isLocked;
    }

    public void setAttemptId(long attemptId) {
        this.attemptId = attemptId;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setExamId(long examId) {
        this.examId = examId;
    }

    public void setIsLocked(int isLocked) {
        this.isLocked = isLocked;
    }

    public void setLastQuestionId(long lastQuestionId) {
        this.lastQuestionId = lastQuestionId;
    }

    public void setMaxQuestionId(long maxQuestionId) {
        this.maxQuestionId = maxQuestionId;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setTimeSpent(long timeSpent) {
        this.timeSpent = timeSpent;
    }

    public void setUserAttemptScore(float userAttemptScore) {
        this.userAttemptScore = userAttemptScore;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
