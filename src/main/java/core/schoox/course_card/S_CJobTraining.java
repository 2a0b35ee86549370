/*
 * On-the-job training step of a course: plain fields with getters and setters for trainer, order,
 * attendance date, visibility and role flags, adding no logic to the base lecture type.
 */
package core.schoox.course_card;

public class S_CJobTraining extends S_LectureAbstract {

    private long trainerId;

    private int orderId;

    /**
     * A long value with no unit or range enforced by this class; it stays 0 until set.
     */
    private long attendanceDate;

    private long creationDate;

    private boolean visible;

    private boolean traineeRole;

    private boolean seeEvaluation;

    private String imageUrl;

    public long getAttendanceDate() {
        return this.attendanceDate;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public int getOrderId() {
        return this.orderId;
    }

    public long getTrainerId() {
        return this.trainerId;
    }

    /**
     * Flags default to false until set, so a freshly built object is neither visible nor in
     * trainee role.
     */
    public boolean isTraineeRole() {
        return this.traineeRole;
    }

    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Reads the flag written by setSeeEvaluation.
     */
    public boolean canSeeEvaluation() {
        return this.seeEvaluation;
    }

    public void setAttendanceDate(long attendanceDate) {
        this.attendanceDate = attendanceDate;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setSeeEvaluation(boolean seeEvaluation) {
        this.seeEvaluation = seeEvaluation;
    }

    public void setTraineeRole(boolean traineeRole) {
        this.traineeRole = traineeRole;
    }

    public void setTrainerId(long trainerId) {
        this.trainerId = trainerId;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

}
