package core.schoox.goalListing;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A user as the goal screens show one: the owner of a goal, or a recipient of a goal chat message.
 */
public class S_UserGoal implements Serializable {

    private long id;
    private String username, imageURL;


    /**
     * Every key has a default. A null argument is logged and gives null.
     */
    public static S_UserGoal fromJSON(JSONObject json) {
        S_UserGoal obj = new S_UserGoal();
        try {
            obj.setId(json.optLong("id", 0));
            obj.setUsername(json.optString("name", ""));
            obj.setImageURL(json.optString("image", ""));

            return obj;
        } catch (Exception ex) {
            Utils.log(ex);
            return null;
        }
    }

    public long getId() {
        return id;
    }

    public String getImageURL() {
        return this.imageURL;
    }

    public String getUsername() {
        return this.username;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
