package core.schoox.settings.my_settings.password_recovery_questions;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One question a user can pick to recover a password: its id and the text shown.
 */
public class S_PasswordRecoveryQuestion implements Serializable {

    private int id;
    private String title;

    /**
     * Missing keys give id 0 and an empty title.
     */
    public static S_PasswordRecoveryQuestion fromJSON(JSONObject obj) {
        S_PasswordRecoveryQuestion question = new S_PasswordRecoveryQuestion();
        question.setId(obj.optInt("id"));
        question.setTitle(obj.optString("title"));
        return question;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
