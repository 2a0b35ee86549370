/*
 * Keeps a student's open-ended text answer on top of the shared attempt state inherited from
 * S_AbstractAttempt.
 */
package core.schoox.exams;

import core.schoox.utils.Utils;

import java.io.Serializable;

public class S_OpenEndedAttempt extends S_AbstractAttempt implements Serializable {

    /**
     * The open ended text answer for this attempt.
     */
    String answerText;

    /**
     * Returns the result of clone(), or logs the CloneNotSupportedException and returns null.
     */
    public S_OpenEndedAttempt copy() {
        S_OpenEndedAttempt answer = null;

        try {
            answer = (S_OpenEndedAttempt) this.clone();
        } catch (CloneNotSupportedException e) {
            Utils.log(e);
        }

        return answer;
    }

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

}
