/*
 * Holds one answered exam question queued for upload. SendAttemptBatch reads points, status,
 * realStatus, questionId, questionType, examId, attemptId and one of the three answer fields.
 * sectionId, spendTime, userId and isLocked are carried but not sent by that task.
 */
package core.schoox.db.offline;

public class R_ExamAnswerSync {

    /**
     * All int fields default to 0, so an unset answerAsNumber is sent as 0 when no string or array
     * answer is present.
     */
    private int questionType, points, status, realStatus, sectionId, spendTime,
            answerAsNumber;
    private long userId, examId, questionId, attemptId = 0;

    /**
     * Only one answer form is expected. The sender uses answerAsString if it is non-null, else
     * answerAsArray, else answerAsNumber.
     */
    private String answerAsString = null, answerAsArray = null;
    /**
     * Returned as an int by isLocked(), not as a boolean.
     */
    private int isLocked = 0;

    public String getAnswerAsArray() {
        return answerAsArray;
    }

    public int getAnswerAsNumber() {
        return answerAsNumber;
    }

    public String getAnswerAsString() {
        return answerAsString;
    }

    public long getAttemptId() {
        return attemptId;
    }

    public long getExamId() {
        return examId;
    }

    public int getPoints() {
        return points;
    }

    public long getQuestionId() {
        return questionId;
    }

    public int getQuestionType() {
        return questionType;
    }

    public int getRealStatus() {
        return realStatus;
    }

    public int getSectionId() {
        return sectionId;
    }

    public int getSpendTime() {
        return spendTime;
    }

    public int getStatus() {
        return status;
    }

    public long getUserId() {
        return userId;
    }

    public int isLocked() {
        return isLocked;
    }

    /**
     * The text is parsed as a JSON array when sent, so it must be written in that form, for
     * example "[1,2]".
     */
    public void setAnswerAsArray(String answerAsArray) {
        this.answerAsArray = answerAsArray;
    }

    public void setAnswerAsNumber(int answerAsNumber) {
        this.answerAsNumber = answerAsNumber;
    }

    public void setAnswerAsString(String answerAsString) {
        this.answerAsString = answerAsString;
    }

    public void setAttemptId(long attemptId) {
        this.attemptId = attemptId;
    }

    public void setExamId(long examId) {
        this.examId = examId;
    }

    public void setIsLocked(int isLocked) {
        this.isLocked = isLocked;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public void setRealStatus(int realStatus) {
        this.realStatus = realStatus;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public void setSpendTime(int spendTime) {
        this.spendTime = spendTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }


}
