/*
 * Holds the set of group feature and action flags for the current user. fromJSON builds an
 * instance once from a server JSON object by copying each key into its field through the setter,
 * and callers then read the flags through the boolean accessors. The setters stay public, so a
 * caller can change a flag afterwards. The class is Serializable, so an instance can be passed
 * whole wherever Java serialization is used.
 */
package core.schoox.groups;

import java.io.Serializable;

import org.json.JSONObject;

public class S_GroupPermissions implements Serializable {

    private boolean hasContent;
    private boolean hasDiscussions;
    private boolean hasWall;
    /**
     * Its accessor pair is isTrainer() and setTrainer(), not the isHas pattern used by the other
     * flags, so bean-style tools see the property as trainer.
     */
    private boolean isTrainer;
    private boolean hasGroupMembers;
    private boolean hasPolls;
    private boolean hasPendingRequests;
    /**
     * Unlike every other flag, this one is set to true when the server omits its key (see
     * fromJSON).
     */
    private boolean canPostWall;
    private boolean hasLeave;
    private boolean hasDelete;
    private boolean hasSendInvitations;
    private boolean hasEditGroup;
    private boolean hasEditImage;
    private boolean hasEditCover;
    private boolean hasAddMembers;
    private boolean canCreateDiscussion;

    /**
     * For a null input this returns null, not an all-false permission set, so callers must
     * null-check the result. Each key is read with optBoolean, which never throws. It returns the
     * given default when the key is missing or its value is neither a boolean nor the string
     * "true" or "false" (case-insensitive).
     */
    public static S_GroupPermissions fromJSON(JSONObject jsonObject){
        if(jsonObject==null)return null;

        S_GroupPermissions permissions=new S_GroupPermissions();
        // Each setter writes its own independent field, so reordering these calls does not change
        // the result.
        permissions.setHasWall(jsonObject.optBoolean("hasWall",false));
        permissions.setTrainer(jsonObject.optBoolean("isTrainer",false));
        permissions.setHasDiscussions(jsonObject.optBoolean("hasDiscussions",false));
        permissions.setHasContent(jsonObject.optBoolean("hasContent",false));
        permissions.setHasGroupMembers(jsonObject.optBoolean("hasGroupMembers",false));
        permissions.setHasPolls(jsonObject.optBoolean("hasPolls",false));
        permissions.setHasPendingRequests(jsonObject.optBoolean("hasPendingRequests",false));
        permissions.setHasLeave(jsonObject.optBoolean("hasLeave",false));
        permissions.setHasDelete(jsonObject.optBoolean("hasDelete",false));
        permissions.setHasSendInvitations(jsonObject.optBoolean("hasSendInvitations",false));
        permissions.setHasEditGroup(jsonObject.optBoolean("hasEditGroup",false));
        permissions.setHasEditImage(jsonObject.optBoolean("hasEditImage",false));
        permissions.setHasEditCover(jsonObject.optBoolean("hasEditCover",false));
        permissions.setHasAddMembers(jsonObject.optBoolean("hasAddMembers",false));
        // This is the one permission granted when absent. For example, {} gives canPostWall true
        // and every other flag false, while {"canPostWall":false} turns it off.
        permissions.setCanPostWall(jsonObject.optBoolean("canPostWall",true));
        permissions.setCanCreateDiscussion(jsonObject.optBoolean("canCreateDiscussion",false));

        return permissions;
    }

    public boolean isHasContent() {
        return hasContent;
    }

    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
    }

    public boolean isHasDiscussions() {
        return hasDiscussions;
    }

    public void setHasDiscussions(boolean hasDiscussions) {
        this.hasDiscussions = hasDiscussions;
    }

    public boolean isHasWall() {
        return hasWall;
    }

    public void setHasWall(boolean hasWall) {
        this.hasWall = hasWall;
    }

    /**
     * The getter and setter drop the Has prefix used by the other flags, so callers and bean tools
     * must use the trainer name.
     */
    public boolean isTrainer() {
        return isTrainer;
    }

    public void setTrainer(boolean trainer) {
        isTrainer = trainer;
    }

    public boolean isHasGroupMembers() {
        return hasGroupMembers;
    }

    public void setHasGroupMembers(boolean hasGroupMembers) {
        this.hasGroupMembers = hasGroupMembers;
    }

    public boolean isHasPolls() {
        return hasPolls;
    }

    public void setHasPolls(boolean hasPolls) {
        this.hasPolls = hasPolls;
    }

    public boolean isHasPendingRequests() {
        return hasPendingRequests;
    }

    public void setHasPendingRequests(boolean hasPendingRequests) {
        this.hasPendingRequests = hasPendingRequests;
    }

    /**
     * This has no is or get prefix, so bean-style lookups for isCanPostWall or getCanPostWall will
     * not find this property.
     */
    public boolean canPostWall() {
        return canPostWall;
    }

    public void setCanPostWall(boolean canPostWall) {
        this.canPostWall = canPostWall;
    }

    public boolean isHasLeave() {
        return hasLeave;
    }

    public void setHasLeave(boolean hasLeave) {
        this.hasLeave = hasLeave;
    }

    public boolean isHasDelete() {
        return hasDelete;
    }

    public void setHasDelete(boolean hasDelete) {
        this.hasDelete = hasDelete;
    }

    public boolean isHasSendInvitations() {
        return hasSendInvitations;
    }

    public void setHasSendInvitations(boolean hasSendInvitations) {
        this.hasSendInvitations = hasSendInvitations;
    }

    public boolean isHasEditGroup() {
        return hasEditGroup;
    }

    public void setHasEditGroup(boolean hasEditGroup) {
        this.hasEditGroup = hasEditGroup;
    }

    public boolean isHasEditImage() {
        return hasEditImage;
    }

    public void setHasEditImage(boolean hasEditImage) {
        this.hasEditImage = hasEditImage;
    }

    public boolean isHasEditCover() {
        return hasEditCover;
    }

    public void setHasEditCover(boolean hasEditCover) {
        this.hasEditCover = hasEditCover;
    }

    public boolean isHasAddMembers() {
        return hasAddMembers;
    }

    public void setHasAddMembers(boolean hasAddMembers) {
        this.hasAddMembers = hasAddMembers;
    }

    public boolean isCanCreateDiscussion() {
        return canCreateDiscussion;
    }

    public void setCanCreateDiscussion(boolean canCreateDiscussion) {
        this.canCreateDiscussion = canCreateDiscussion;
    }
}
