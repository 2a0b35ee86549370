/*
 * Holds a learner's progress on a poll step: the poll id, whether the poll can be taken, a
 * completion flag and the list of unlock steps, each read and written through plain getters and
 * setters.
 */
package core.schoox.course_card;

import java.util.List;

public class S_CPollProgress extends S_LectureProgress {
    private int pollId;
    private boolean canTakePoll;
    private boolean completed;
    private List<S_UnlockStep> unlockSteps;

    public boolean getCanTakePoll() {
        return canTakePoll;
    }

    public int getPollId() {
        return pollId;
    }

    /**
     * This override reads this class's own unlockSteps field, so callers using the base type get
     * the list stored by the matching setter below.
     */
    @Override
    public List<S_UnlockStep> getUnlockSteps() {
        return unlockSteps;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCanTakePoll(boolean canTakePoll) {
        this.canTakePoll = canTakePoll;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setPollId(int pollId) {
        this.pollId = pollId;
    }

    @Override
    public void setUnlockSteps(List<S_UnlockStep> unlockSteps) {
        this.unlockSteps = unlockSteps;
    }
}
