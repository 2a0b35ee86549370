package core.schoox.settings.my_settings.password_recovery_questions;

import java.io.Serializable;

/**
 * The user's answer to one password recovery question, sent with the question's id.
 */
public class S_PasswordRecoveryAnswer implements Serializable {

    private int question;
    private String answer;

    public String getAnswer() {
        return answer;
    }

    public int getQuestion() {
        return question;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setQuestion(int question) {
        this.question = question;
    }
}
