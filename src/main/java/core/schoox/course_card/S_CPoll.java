/*
 * Poll step of a course, built by fromJSON, which maps server keys onto base and poll fields with
 * defaults for anything missing.
 */
package core.schoox.course_card;

import org.json.JSONObject;

public class S_CPoll extends S_LectureAbstract {

    private String image;

    private String description;

    /**
     * Not read by fromJSON, so it stays null unless setCategory is called.
     */
    private String category;

    private boolean showStats;

    private boolean openEnded;

    private boolean canTakePoll;

    public S_CPoll() {

    }

    public static S_CPoll fromJSON(JSONObject jsonObject) {
        // A null object yields null rather than an empty poll, and no exception is caught here.
        if (jsonObject == null) return null;

        S_CPoll cPoll = new S_CPoll();
        // Defaults: id -1 and question count -1 when absent, empty strings for title, description
        // and disabled reason, and false for every flag.
        cPoll.setId(jsonObject.optInt("id", -1));
        cPoll.setTitle(jsonObject.optString("title", ""));
        cPoll.setDescription(jsonObject.optString("description", ""));
        cPoll.setCompleted(jsonObject.optBoolean("completed", false));
        cPoll.setQuestionsNum(jsonObject.optInt("numOfQuestions", -1));
        // JSON key names differ from field names: canViewStats sets showStats and isOpenEnded sets
        // openEnded.
        cPoll.setShowStats(jsonObject.optBoolean("canViewStats", false));
        cPoll.setOpenEnded(jsonObject.optBoolean("isOpenEnded", false));
        cPoll.setCanTakePoll(jsonObject.optBoolean("canTakePoll", false));
        cPoll.setDisabledReason(jsonObject.optString("disabledReason", ""));
        // optString without a fallback gives an empty string for a missing key.
        cPoll.setImage(jsonObject.optString("image"));
        return cPoll;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isShowStats() {
        return this.showStats;
    }

    public void setShowStats(boolean showStats) {
        this.showStats = showStats;
    }

    public boolean isOpenEnded() {
        return this.openEnded;
    }

    public void setOpenEnded(boolean openEnded) {
        this.openEnded = openEnded;
    }

    public boolean isCanTakePoll() {
        return canTakePoll;
    }

    public void setCanTakePoll(boolean canTakePoll) {
        this.canTakePoll = canTakePoll;
    }
}
