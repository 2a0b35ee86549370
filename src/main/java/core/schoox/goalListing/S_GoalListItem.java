/*
 * Holds one goal entry of a goal listing, built from a JSON object by fromJSON and then read
 * through getters. fromJSON copies each field with an opt call and a default, so absent keys
 * become 0, false or empty strings, and nests the owner built by S_UserGoal.fromJSON. Several JSON
 * keys differ from the field they fill. Because the class is Serializable, every object held in
 * its fields, including the S_UserGoal, must also be serializable for default Java serialization
 * to succeed.
 */
package core.schoox.goalListing;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_GoalListItem implements Serializable {

    /**
     * progress is read as a long with default 0, and no range is applied here, so whatever number
     * the server sends is kept.
     */
    private long id, progress;
    private String title, photo, description;
    private boolean is_numeric, is_continuous, completed, archived, canManage, canEditValue, canCascade, cascaded;
    private String type, target_date, created_at;
    /**
     * These amounts stay as strings exactly as read, and optString turns a JSON number into its
     * text form, so callers must parse them before doing arithmetic.
     */
    private String metric, current_value, target_value, starting_value;
    private S_UserGoal user;

    /**
     * Task count from the tasks key, 0 when absent.
     */
    private int tasks;

    /**
     * Returns null rather than throwing when parsing fails. The only key whose absence causes that
     * is user, read with getJSONObject, which throws when the key is missing or not an object.
     * Every other key falls back to its default, so {"user":{}} gives an item with id 0, empty
     * strings and every flag false, provided S_UserGoal.fromJSON accepts the empty user.
     */
    public static S_GoalListItem fromJSON(JSONObject json){
        S_GoalListItem item = new S_GoalListItem();
        try {
            item.setId(json.optLong("id",0));
            item.setTitle(json.optString("title",""));
            item.setPhoto(json.optString("photo",""));
            item.setDescription(json.optString("description",""));
            item.setProgress(json.optLong("progress",0));
            item.setIsNumeric(json.optBoolean("is_numeric", false));
            item.setIsContinuous(json.optBoolean("is_continuous", false));
            item.setType(json.optString("type",""));
            // Both dates come from the UTC-suffixed keys targetDateUTC and createdAtUTC rather
            // than from keys matching the field names, and are stored as unparsed strings.
            item.setTarget_date(json.optString("targetDateUTC", ""));
            item.setCreated_at(json.optString("createdAtUTC", ""));
            item.setCanManage(json.optBoolean("canManage", false));
            item.setCanEditValue(json.optBoolean("canEditValue", false));
            item.setCanCascade(json.optBoolean("canCascade", false));
            item.setMetric(json.optString("metric", ""));
            item.setCurrent_value(json.optString("current_value", ""));
            item.setTarget_value(json.optString("target_value", ""));
            item.setStarting_value(json.optString("starting_value", ""));
            // archived and completed are read from isArchived and isCompleted, while the other
            // flags use keys matching their field names.
            item.setArchived(json.optBoolean("isArchived", false));
            item.setCompleted(json.optBoolean("isCompleted", false));
            item.setCascaded(json.optBoolean("cascaded", false));

            item.setTasks(json.optInt("tasks", 0));

            // The user is read last, so when it fails, the item already filled above is discarded
            // and null is returned instead.
            item.setUser(S_UserGoal.fromJSON(json.getJSONObject("user")));
            return item;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getCurrent_value() {
        return this.current_value;
    }

    public String getDescription() {
        return this.description;
    }

    public long getId() {
        return id;
    }

    public String getMetric() {
        return this.metric;
    }

    public String getPhoto() {
        return this.photo;
    }

    public long getProgress() {
        return this.progress;
    }

    public String getStarting_value() {
        return this.starting_value;
    }

    public String getTarget_date() {
        return this.target_date;
    }

    public String getTarget_value() {
        return this.target_value;
    }

    public int getTasks() {
        return tasks;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public S_UserGoal getUser() {
        return this.user;
    }

    public boolean isArchived() {
        return this.archived;
    }

    public boolean isCanCascade() {
        return this.canCascade;
    }

    public boolean isCanEditValue() {
        return this.canEditValue;
    }

    public boolean isCanManage() {
        return this.canManage;
    }

    public boolean isCascaded() {
        return this.cascaded;
    }

    public boolean isCompleted() {
        return this.completed;
    }

    public boolean isContinuous() {
        return this.is_continuous;
    }

    public boolean isNumeric() {
        return this.is_numeric;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setCanCascade(boolean canCascade) {
        this.canCascade = canCascade;
    }

    public void setCanEditValue(boolean canEditValue) {
        this.canEditValue = canEditValue;
    }

    public void setCanManage(boolean canManage) {
        this.canManage = canManage;
    }

    public void setCascaded(boolean cascaded) {
        this.cascaded = cascaded;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setCurrent_value(String current_value) {
        this.current_value = current_value;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsContinuous(boolean is_continuous) {
        this.is_continuous = is_continuous;
    }

    /**
     * setIsNumeric and setIs_numeric both write is_numeric; fromJSON uses this one.
     */
    public void setIsNumeric(boolean numeric) {
        is_numeric = numeric;
    }

    public void setIs_numeric(boolean is_numeric) {
        this.is_numeric = is_numeric;
    }

    public void setMetric(String metric) {
        this.metric = metric;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setStarting_value(String starting_value) {
        this.starting_value = starting_value;
    }

    public void setTarget_date(String target_date) {
        this.target_date = target_date;
    }

    public void setTarget_value(String target_value) {
        this.target_value = target_value;
    }

    public void setTasks(int tasks) {
        this.tasks = tasks;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser(S_UserGoal user) {
        this.user = user;
    }
}
