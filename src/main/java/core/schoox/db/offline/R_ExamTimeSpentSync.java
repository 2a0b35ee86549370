/*
 * Holds extra time spent on one exam attempt, queued for upload. AddTimeBatch sends attemptId and
 * sends timeSpent under the name timeAdded.
 */
package core.schoox.db.offline;

public class R_ExamTimeSpentSync {

    /**
     * userId is kept with the record but is not part of the upload body.
     */
    private long userId, timeSpent;
    private long attemptId = 0;

    private int isLocked = 0;

    public long getAttemptId() {
        return attemptId;
    }

    public long getTimeSpent() {
        return timeSpent;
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

    public void setIsLocked(int isLocked) {
        this.isLocked = isLocked;
    }

    public void setTimeSpent(long timeSpent) {
        this.timeSpent = timeSpent;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
