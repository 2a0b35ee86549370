/*
 * Exam step of a course, adding exam display fields to the shared lecture base type. Completion is
 * derived from the status text rather than stored as a flag.
 */
package core.schoox.course_card;

public class S_CExam extends S_LectureAbstract {

    private boolean videoExam;

    private boolean seeScore;

    private String status;

    private long bestAttemptDate;

    private String wordingPassed;

    private String wordingFailed;

    private int totalQuestions;

    private String imageUrl;

    public S_CExam() {
    }

    /**
     * Reads the seeScore flag, which defaults to false until setSeeScore is called.
     */
    public boolean canSeeScore() {
        return this.seeScore;
    }

    public long getBestAttemptDate() {
        return this.bestAttemptDate;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getStatus() {
        return this.status;
    }

    public int getTotalQuestions() {
        return this.totalQuestions;
    }

    public String getWordingFailed() {
        return this.wordingFailed;
    }

    public String getWordingPassed() {
        return this.wordingPassed;
    }

    /**
     * Completed only when status equals "pass" ignoring case, e.g. "PASS" counts but "passed" does
     * not; calling equalsIgnoreCase on the literal makes a null status simply count as not
     * completed.
     */
    @Override
    public boolean isCompleted() {
        // No separate completed field exists, so setting status is the only way to change
        // completion.
        return "pass".equalsIgnoreCase(this.status);
    }

    public boolean isVideoExam() {
        return this.videoExam;
    }

    public void setBestAttemptDate(long bestAttemptDate) {
        this.bestAttemptDate = bestAttemptDate;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSeeScore(boolean seeScore) {
        this.seeScore = seeScore;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotalQuestions(int totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    public void setVideoExam(boolean videoExam) {
        this.videoExam = videoExam;
    }

    public void setWordingFailed(String wordingFailed) {
        this.wordingFailed = wordingFailed;
    }

    public void setWordingPassed(String wordingPassed) {
        this.wordingPassed = wordingPassed;
    }
}
