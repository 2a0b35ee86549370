/*
 * Holds one coaching form item answer queued for upload. SendCoachingFormAnswersBatch groups these
 * records by academyId and sends sessionId, formItemId, formItemState, formItemOpenEnded and
 * formItemClosedEnded. userId and isLocked are not read by that task.
 */
package core.schoox.db.offline;

public class R_CoachingFormAnswerSync {

    /**
     * A formItemClosedEnded of 0 counts as absent and is left out of the request.
     */
    private long academyId, sessionId, userId, formItemClosedEnded, formItemId;


    private int formItemState;

    private String formItemOpenEnded;
    /**
     * Public and defaulting to 0; it is also reachable through getIsLocked and setIsLocked.
     */
    public int isLocked = 0;

    public long getAcademyId() {
        return academyId;
    }

    public long getFormItemClosedEnded() {
        return formItemClosedEnded;
    }

    public long getFormItemId() {
        return formItemId;
    }

    public String getFormItemOpenEnded() {
        return formItemOpenEnded;
    }

    public int getFormItemState() {
        return formItemState;
    }

    public int getIsLocked() {
        return isLocked;
    }

    public long getSessionId() {
        return sessionId;
    }

    public long getUserId() {
        return userId;
    }

    public void setAcademyId(long academyId) {
        this.academyId = academyId;
    }

    public void setFormItemClosedEnded(long formItemClosedEnded) {
        this.formItemClosedEnded = formItemClosedEnded;
    }

    public void setFormItemId(long formItemId) {
        this.formItemId = formItemId;
    }

    public void setFormItemOpenEnded(String formItemOpenEnded) {
        this.formItemOpenEnded = formItemOpenEnded;
    }

    public void setFormItemState(int formItemState) {
        this.formItemState = formItemState;
    }

    public void setIsLocked(int isLocked) {
        this.isLocked = isLocked;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
