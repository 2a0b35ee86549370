/*
 * Serializable pair of a step id and a step type string, set by the constructor and changeable
 * afterwards through setters.
 */
package core.schoox.course_card;

import java.io.Serializable;

public class S_UnlockStep implements Serializable {
    private int stepId;
    private String stepType;

    public S_UnlockStep(int stepId, String stepType) {
        this.stepId = stepId;
        this.stepType = stepType;
    }

    public int getStepId() {
        return stepId;
    }

    public String getStepType() {
        return stepType;
    }

    public void setStepId(int stepId) {
        this.stepId = stepId;
    }

    public void setStepType(String stepType) {
        this.stepType = stepType;
    }
}
