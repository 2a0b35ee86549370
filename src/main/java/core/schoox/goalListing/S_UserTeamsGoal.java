/*
 * Holds one team member row for the teams goals listing: id, name fields, image, the hasJob and
 * createGoal flags, and progress. fromJSON reads only optional keys, so a row with missing keys
 * still parses into defaults instead of failing.
 */
package core.schoox.goalListing;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_UserTeamsGoal implements Serializable {

    private long id;
    private String username, firstName, lastName, imageURL;
    private boolean hasJob, createGoal;

    /**
     * Boxed Long. fromJSON never leaves it null and stores -1 when progress is absent or not
     * convertible to a long. setProgress can still store null, so callers that unbox it should
     * allow for both -1 and null.
     */
    private Long progress;


    public static S_UserTeamsGoal fromJSON(JSONObject json) {
        S_UserTeamsGoal obj = new S_UserTeamsGoal();
        try {
            obj.setId(json.optLong("id", 0));
            // JSON keys differ from the field names: username comes from name, firstName and
            // lastName come from the lower-case firstname and lastname, and imageURL comes from
            // image.
            obj.setUsername(json.optString("name", ""));
            obj.setFirstName(json.optString("firstname", ""));
            obj.setLastName(json.optString("lastname", ""));
            obj.setImageURL(json.optString("image", ""));
            obj.setHasJob(json.optBoolean("hasJob", false));
            // A default of -1 keeps a missing progress distinct from a reported 0; {"progress":0}
            // gives 0, while {} gives -1.
            obj.setProgress(json.optLong("progress", -1));
            obj.setCreateGoal(json.optBoolean("createGoal", false));

            return obj;
        } catch (Exception ex) {
            Utils.log(ex);
            return null;
        }
    }

    public String getFirstName() {
        return this.firstName;
    }

    public long getId() {
        return id;
    }

    public String getImageURL() {
        return this.imageURL;
    }

    public String getLastName() {
        return this.lastName;
    }

    public Long getProgress() {
        return progress;
    }

    public String getUsername() {
        return this.username;
    }

    public boolean isCreateGoal() {
        return createGoal;
    }

    public boolean isHasJob() {
        return this.hasJob;
    }

    public void setCreateGoal(boolean createGoal) {
        this.createGoal = createGoal;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setHasJob(boolean hasJob) {
        this.hasJob = hasJob;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setProgress(Long progress) {
        this.progress = progress;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
