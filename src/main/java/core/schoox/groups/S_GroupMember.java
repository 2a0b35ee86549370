/*
 * Holds one group member from a group's member list, with per-member flags for deleting, making
 * admin and awarding a badge, and builds it from one JSON object. Parser_Groups.parseGroupMembers
 * calls fromJSON once per array entry.
 */
package core.schoox.groups;

import java.io.Serializable;

import org.json.JSONObject;

public class S_GroupMember implements Serializable {

    /**
     * Set to -1 by fromJSON when the JSON has no id.
     */
    private long id;
    private boolean canDeletePerson;
    private boolean canBeAddedAsAdmin;
    private String url;
    private String name;
    private boolean isAdmin;
    private String photo;
    /**
     * awardBadgeUrl is read independently of this flag; fromJSON stores an empty string when that
     * key is missing, whatever the flag says.
     */
    private boolean canAwardBadge;
    private String awardBadgeUrl;
    private boolean me;

    public String getAwardBadgeUrl() {
        return awardBadgeUrl;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public boolean isCanAwardBadge() {
        return canAwardBadge;
    }

    public boolean isCanBeAddedAsAdmin() {
        return canBeAddedAsAdmin;
    }

    public boolean isCanDeletePerson() {
        return canDeletePerson;
    }

    public boolean isMe() {
        return me;
    }

    public void setAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public void setAwardBadgeUrl(String awardBadgeUrl) {
        this.awardBadgeUrl = awardBadgeUrl;
    }

    public void setCanAwardBadge(boolean canAwardBadge) {
        this.canAwardBadge = canAwardBadge;
    }

    public void setCanBeAddedAsAdmin(boolean canBeAddedAsAdmin) {
        this.canBeAddedAsAdmin = canBeAddedAsAdmin;
    }

    public void setCanDeletePerson(boolean canDeletePerson) {
        this.canDeletePerson = canDeletePerson;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMe(boolean me) {
        this.me = me;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * obj must be non-null, since the first opt call dereferences it. Every key is optional: a
     * missing one gives -1 for id, an empty string for text fields and false for flags, so a
     * member built from {} has id -1 and an empty name.
     */
    public static S_GroupMember fromJSON(JSONObject obj) {

        S_GroupMember newMember = new S_GroupMember();

        newMember.setId(obj.optLong("id", -1));
        newMember.setName(obj.optString("name", ""));
        newMember.setPhoto(obj.optString("photo", ""));
        newMember.setUrl(obj.optString("url", ""));
        newMember.setCanDeletePerson(obj.optBoolean("canDeletePerson", false));
        newMember.setCanBeAddedAsAdmin(obj.optBoolean("canBeAddedAsAdmin", false));
        newMember.setAdmin(obj.optBoolean("isAdmin", false));
        newMember.setCanAwardBadge(obj.optBoolean("canAwardBadge", false));
        newMember.setAwardBadgeUrl(obj.optString("awardBadgeUrl", ""));
        newMember.setMe(obj.optBoolean("me", false));
        return newMember;
    }

}
