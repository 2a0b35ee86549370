package core.schoox.polls;

import java.io.Serializable;

/**
 * The user's answer to one poll question: the chosen answer id, or the typed text of an open-ended question.
 */
public class S_PollQuestionAttempt implements Serializable {

    private int questionId;
    private int answerId;
    private boolean openEnded;
    private String answer;

    public int getQuestionId() {
        return questionId;
    }

    public int getAnswerId() {
        return answerId;
    }

    public boolean isOpenEnded() {
        return openEnded;
    }

    public String getAnswer() {
        return answer;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public void setOpenEnded(boolean openEnded) {
        this.openEnded = openEnded;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

}
