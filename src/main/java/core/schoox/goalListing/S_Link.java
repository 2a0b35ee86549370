/*
 * Holds one link attached to a goal, with its attachment id, the link text and a per-link edit
 * flag, built by fromJSON and read through getters.
 */
package core.schoox.goalListing;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_Link implements Serializable {

    private String attachedId, link;
    private boolean canEdit;

    /**
     * All three keys are optional, so an empty JSON object gives an empty attachedId and link and
     * canEdit false. attachedId is kept as a string even if the JSON holds a number.
     */
    public static S_Link fromJSON(JSONObject json){
        S_Link obj = new S_Link();
        try {
            obj.setAttachedId(json.optString("attachedId", ""));
            obj.setLink(json.optString("link", ""));
            obj.setCanEdit(json.optBoolean("canEdit", false));
            return obj;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    public String getAttachedId() {
        return this.attachedId;
    }

    public String getLink() {
        return this.link;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setAttachedId(String attachedId) {
        this.attachedId = attachedId;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
