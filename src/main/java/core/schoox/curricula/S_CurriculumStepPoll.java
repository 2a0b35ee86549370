/*
 * Builds a poll step of a curriculum from one JSON object and holds its flags for later reads.
 * fromJSON fills the inherited step fields (id, type, title, description, image and section data)
 * through the S_Step setters, and the poll-specific fields through this class's setters. Every key
 * is optional and falls back to false, 0 or "". S_CurriculumSteps.fromJSON calls it for entries
 * whose section id is -2.
 */
package core.schoox.curricula;

import core.schoox.utils.Utils;

import org.json.JSONObject;

public class S_CurriculumStepPoll extends S_Step{

    private boolean completed, canViewStats, isOpenEnded, canTakePoll, neededForCurriculumCompletion, disabled;
    private int numOfQuestions;
    private String category, disabledReason;


    /* Public Methods ---------------------------------------------------------------------------------------------------------- */


    public static S_CurriculumStepPoll fromJSON(JSONObject json) {
        if (json == null)
            return null;

        S_CurriculumStepPoll temp = new S_CurriculumStepPoll();

        try {
            // optLong without a default gives 0 when "id" is missing or not numeric.
            temp.setId(json.optLong("id"));
            temp.setType(json.optString("type", ""));
            temp.setCategory(json.optString("category", ""));
            temp.setTitle(json.optString("title", ""));
            temp.setDescription(json.optString("description", ""));
            temp.setCompleted(json.optBoolean("completed", false));
            temp.setNumOfQuestions(json.optInt("numOfQuestions", 0));
            temp.setCanViewStats(json.optBoolean("canViewStats", false));
            // The JSON key is "isOpenEnded" while the setter drops the "is"; isOpenEnded() reads
            // the same field.
            temp.setOpenEnded(json.optBoolean("isOpenEnded", false));
            temp.setCanTakePoll(json.optBoolean("canTakePoll", false));
            temp.setImage(json.optString("image", ""));
            temp.setNeededForCurriculumCompletion(json.optBoolean("neededForCurriculumCompletion", false));
            temp.setDisabled(json.optBoolean("disabled", false));
            temp.setDisabledReason(json.optString("disabledReason", ""));

            // When the key is absent, the section fields keep whatever S_Step starts them with.
            // Inside a present section, a missing id, name or progress defaults to 0, "" and 0.
            if (json.has("section")) {
                temp.setSectionId(json.getJSONObject("section").optInt("id", 0));
                temp.setSectionName(json.getJSONObject("section").optString("name", ""));
                temp.setSectionProgress(json.getJSONObject("section").optDouble("progress", 0));
            }
        } catch (Exception ignored) {
            Utils.log(ignored);
            return null;
        }

        return temp;

    }

    public boolean canTakePoll() {
        return canTakePoll;
    }

    public boolean canViewStats() {
        return canViewStats;
    }

    public String getCategory() {
        return category;
    }

    public String getDisabledReason() {
        return disabledReason;
    }

    public int getNumOfQuestions() {
        return numOfQuestions;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isNeededForCurriculumCompletion() {
        return neededForCurriculumCompletion;
    }

    public boolean isOpenEnded() {
        return isOpenEnded;
    }

    public void setCanTakePoll(boolean canTakePoll) {
        this.canTakePoll = canTakePoll;
    }

    public void setCanViewStats(boolean canViewStats) {
        this.canViewStats = canViewStats;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setDisabledReason(String disabledReason) {
        this.disabledReason = disabledReason;
    }

    public void setNeededForCurriculumCompletion(boolean neededForCurriculumCompletion) {
        this.neededForCurriculumCompletion = neededForCurriculumCompletion;
    }

    public void setNumOfQuestions(int numOfQuestions) {
        this.numOfQuestions = numOfQuestions;
    }

    public void setOpenEnded(boolean openEnded) {
        this.isOpenEnded = openEnded;
    }
}
