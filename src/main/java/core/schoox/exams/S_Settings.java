/*
 * Holds exam permission flags, pass and full score strings, score label and pass/fail wording
 * taken from a server JSON object. fromJSON fills a new instance through the setters, and the
 * getters then expose the values unchanged.
 */
package core.schoox.exams;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * To host the settings for an application based on the server side information.
 */
public class S_Settings implements Serializable {

    /** Whether the score is editable */
    private boolean canEditScore;
    /** Whether the settings are shown */
    private boolean showSettings;
    /** Whether the user can delete */
    private boolean canDelete;
    /** Whether the user can add */
    private boolean canAdd;
    /** The passing score */
    private String passScore;
    /** The full score */
    private String fullScore;
    /**
     * Result texts for a passed or failed outcome, read from the nested examsWordings object.
     */
    private String wordingPassed, wordingFailed;
    /** Whether the settings are from a SCORM exam */
    private boolean scormExam;
    /** The label of the score type */
    private String scoreTypeLabel;

    /**
     * Keys are read in order, and the first required key that is missing or has the wrong type
     * stops parsing. Fields set before it keep their values, later ones stay at false or null, and
     * the partly filled object is still returned after logging. For example, with no canDelete
     * key, isScormExam, canEditScore and showSettings are set, but canAdd, both scores, the
     * wordings and the label are not.
     */
    public static S_Settings fromJSON(JSONObject json) {
        S_Settings settings = new S_Settings();
        try {
            // isScormExam is read first, so if it is absent no field gets set at all.
            settings.setScormExam(json.getBoolean("isScormExam"));
            settings.setCanEditScore(json.getBoolean("canEditScore"));
            settings.setShowSettings( json.getBoolean("showSettings"));
            settings.setCanDelete( json.getBoolean("canDelete"));
            settings.setCanAdd(json.getBoolean("canAdd"));
            // optString returns an empty string instead of throwing when the key is absent, so a
            // missing score never stops parsing.
            settings.setPassScore(json.optString("pass_score"));
            settings.setFullScore(json.optString("full_score"));
            // examsWordings must be an object holding both passed and failed. If any of these is
            // absent, the exception also skips scoreTypeLabel.
            JSONObject words = json.getJSONObject("examsWordings");
            settings.setWordingPassed(words.getString("passed"));
            settings.setWordingFailed(words.getString("failed"));
            settings.setScoreTypeLabel(json.optString("scoreTypeLabel"));
        } catch (JSONException e) {
            Utils.log(e);
        }
        return settings;
    }

    public String getFullScore() {
        return fullScore;
    }

    public String getPassScore() {
        return passScore;
    }

    public String getScoreTypeLabel() {
        return scoreTypeLabel;
    }

    public String getWordingFailed() {
        return wordingFailed;
    }

    public String getWordingPassed() {
        return wordingPassed;
    }

    public boolean isCanAdd() {
        return canAdd;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public boolean isCanEditScore() {
        return canEditScore;
    }

    public boolean isScormExam() {
        return scormExam;
    }

    public boolean isShowSettings() {
        return showSettings;
    }

    public void setCanAdd(boolean flag) {
        canAdd = flag;
    }

    public void setCanDelete(boolean flag) {
        canDelete = flag;
    }

    public void setCanEditScore(boolean canEditScore) {
        this.canEditScore = canEditScore;
    }

    public void setFullScore(String fullScore) {
        this.fullScore = fullScore;
    }

    public void setPassScore(String passScore) {
        this.passScore = passScore;
    }

    public void setScoreTypeLabel(String scoreTypeLabel) {
        this.scoreTypeLabel = scoreTypeLabel;
    }

    public void setScormExam(boolean scormExam) {
        this.scormExam = scormExam;
    }

    public void setShowSettings(boolean showSettings) {
        this.showSettings = showSettings;
    }

    public void setWordingFailed(String wordingFailed) {
        this.wordingFailed = wordingFailed;
    }

    public void setWordingPassed(String wordingPassed) {
        this.wordingPassed = wordingPassed;
    }

}
