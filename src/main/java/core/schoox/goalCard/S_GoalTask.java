/*
 * Holds one task that belongs to a goal, filled by fromJSON from a single JSON object and then
 * read through getters. Dates stay as the raw text of the UTC fields, and the canEdit and
 * canSignOff flags are copied exactly as sent.
 */
package core.schoox.goalCard;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_GoalTask implements Serializable {

    private String id;
    /**
     * goalId is a number while id and academyId are strings, matching how fromJSON reads them with
     * optLong and optString.
     */
    private long goalId;
    private String title;
    private String description;
    /**
     * Raw text of "dueDateUTC"; nothing is parsed here, so any format check falls to whoever reads
     * it.
     */
    private String dueDate;
    /**
     * Raw text of "completedUTC"; an empty string means the key was absent in the JSON.
     */
    private String completed;
    private String academyId;
    private boolean canEdit;
    private boolean canSignOff;

    public S_GoalTask() {
    }

    /**
     * Each key falls back to a default ("" for text, 0 for goalId, false for flags), so an object
     * such as {"title":"Read"} yields a task with only the title set. The catch is reached only on
     * failures such as a null argument, and the task is then null.
     */
    public static S_GoalTask fromJSON(JSONObject jsonObject){
        S_GoalTask item = new S_GoalTask();
        try{
            item.setId(jsonObject.optString("id", ""));
            item.setGoalId(jsonObject.optLong("goalId", 0));
            item.setTitle(jsonObject.optString("title", ""));
            item.setDescription(jsonObject.optString("description", ""));
            item.setDueDate(jsonObject.optString("dueDateUTC", ""));
            item.setCompleted(jsonObject.optString("completedUTC", ""));
            item.setAcademyId(jsonObject.optString("academyId", ""));
            item.setCanEdit(jsonObject.optBoolean("canEdit", false));
            item.setCanSignOff(jsonObject.optBoolean("canSignOff", false));
        }catch (Exception e){
            Utils.log(e);
            item = null;
        }

        return item;
    }


    //Getters


    public String getAcademyId() {
        return academyId;
    }

    public String getCompleted() {
        return completed;
    }

    public String getDescription() {
        return description;
    }

    public String getDueDate() {
        return dueDate;
    }

    public long getGoalId() {
        return goalId;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public boolean isCanSignOff() {
        return canSignOff;
    }

    //Setters


    public void setAcademyId(String academyId) {
        this.academyId = academyId;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setCanSignOff(boolean canSignOff) {
        this.canSignOff = canSignOff;
    }

    public void setCompleted(String completed) {
        this.completed = completed;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setGoalId(long goalId) {
        this.goalId = goalId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
