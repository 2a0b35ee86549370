/*
 * Models a vignette step of a course card. fromJSON copies each known key of a JSON object into
 * the fields, falling back to 0, false or the empty string for absent keys, and fixes the step
 * type to "vignette". Progress and vignette type are plain strings whose expected values are the
 * PROGRESS_ and TYPE_ constants, and the two nested annotations tag the getters and setters that
 * carry them.
 */
package core.schoox.course_card;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public class S_CVignette extends S_LectureAbstract {

    /**
     * SOURCE retention drops this marker before run time, so nothing checks that a stored progress
     * string is one of the three constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Progress {}
    public static final String PROGRESS_PASSED = "passed";
    public static final String PROGRESS_FAILED = "failed";
    public static final String PROGRESS_PENDING = "pending";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}
    public static final String TYPE_PRACTICE = "practice";
    public static final String TYPE_FINAL_EXAM = "final_exam";

    private boolean completed;
    private String image;
    private String description;
    private boolean seeScore;
    private boolean finished;
    private boolean pass;
    private String progress;
    private String vignetteType;
    private long bestAttemptDate;
    private int typeAA;

    /**
     * Expects a non-null json. Every read uses an opt call with an explicit default, so missing
     * keys never throw; for example, {"id":5} yields id 5, an empty title, every flag false and
     * bestAttemptDate 0.
     */
    public static S_CVignette fromJSON(JSONObject json) {
        S_CVignette vignette = new S_CVignette();
        vignette.setId(json.optInt("id", 0));
        vignette.setTitle(json.optString("title", ""));
        vignette.setCompleted(json.optBoolean("completed", false));
        vignette.setImage(json.optString("image", ""));
        vignette.setDescription(json.optString("description", ""));
        // The JSON key "seeScore" fills the field that canSeeScore returns.
        vignette.setCanSeeScore(json.optBoolean("seeScore", false));
        vignette.setPass(json.optBoolean("pass", false));
        vignette.setFinished(json.optBoolean("finished", false));
        // An absent "progress" key gives the empty string, which matches none of the PROGRESS_
        // constants; the same holds for vignetteType and the TYPE_ constants.
        vignette.setProgress(json.optString("progress", ""));
        vignette.setVignetteType(json.optString("vignetteType", ""));
        vignette.setTypeAA(json.optInt("typeAA", 0));
        vignette.setDisabled(json.optBoolean("disabled", false));
        vignette.setDaysLocked(json.optInt("daysLocked", 0));
        vignette.setDisabledReason(json.optString("disabledReason", ""));
        vignette.setBestAttemptDate(json.optLong("bestAttemptDate", 0));
        // The step type is set here and not read from the JSON, whatever the object contains.
        vignette.setStepType("vignette");
        return vignette;
    }

    //region GETTERS & SETTERS
    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public boolean canSeeScore() {
        return seeScore;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isPass() {
        return pass;
    }

    @Progress
    public String getProgress() {
        return progress;
    }

    @Type
    public String getVignetteType() {
        return vignetteType;
    }

    public int getTypeAA() {
        return typeAA;
    }

    /**
     * completed lives in this class's own field, so isCompleted returns exactly what this setter
     * stored.
     */
    @Override
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCanSeeScore(boolean seeScore) {
        this.seeScore = seeScore;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    public void setProgress(@Progress String progress) {
        this.progress = progress;
    }

    public void setVignetteType(@Type String vignetteType) {
        this.vignetteType = vignetteType;
    }

    public void setTypeAA(int typeAA) {
        this.typeAA = typeAA;
    }

    public long getBestAttemptDate() {
        return bestAttemptDate;
    }

    public void setBestAttemptDate(long bestAttemptDate) {
        this.bestAttemptDate = bestAttemptDate;
    }
    //endregion
}
