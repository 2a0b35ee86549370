/*
 * Represents one badge as shown for a group member: its title, description, image URL, award
 * counts and whether the UI should offer award or revoke actions. Two static factories fill it
 * from two different server response shapes. fromJSON reads a flat badge object, while
 * fromJSONGetBadgeMiniPopup unwraps data.badge and fills only the few fields that response
 * carries. Fields a factory does not set keep their Java defaults: null strings, zero counts and
 * false flags.
 */
package core.schoox.groups;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class S_MemberBadge implements Serializable {

    private int awardable;
    private String title;
    private String description;
    private String thumb;
    private boolean hasEarnedThisBadge;
    private int numOfAwards;
    private int numOfAwardsByUser;
    private boolean alreadyAwarded;
    private String ownerType;
    private boolean showAwardButton;
    private boolean showRevokeButton;
    private boolean canAwarded;
    private String awardedBy;

    public int getAwardable() {
        return awardable;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumb() {
        return thumb;
    }

    public boolean isHasEarnedThisBadge() {
        return hasEarnedThisBadge;
    }

    public int getNumOfAwards() {
        return numOfAwards;
    }

    public int getNumOfAwardsByUser() {
        return numOfAwardsByUser;
    }

    public boolean isAlreadyAwarded() {
        return alreadyAwarded;
    }

    public String getOwnerType() {
        return ownerType;
    }

    public boolean isShowAwardButton() {
        return showAwardButton;
    }

    public boolean isShowRevokeButton() {
        return showRevokeButton;
    }

    /**
     * This returns the boolean through a get prefix, unlike the other boolean accessors here,
     * which use is.
     */
    public boolean getCanAwarded() {
        return canAwarded;
    }

    public String getAwardedBy() {
        return awardedBy;
    }

    /**
     * Every key is optional except awardable. getInt throws JSONException when that key is missing
     * or cannot be converted to an int, and a null jsonObject throws NullPointerException. Missing
     * string keys become "" and missing counts become 0.
     */
    public static S_MemberBadge fromJSON(JSONObject jsonObject) throws JSONException {
        S_MemberBadge badge=new S_MemberBadge();
        // These two keys begin with a capital letter, unlike the rest, and must match the server's
        // spelling exactly.
        badge.setNumOfAwards(jsonObject.optInt("NumOfAwards",0));
        badge.setNumOfAwardsByUser(jsonObject.optInt("NumOfAwardsByUser",0));
        // This is true only when the key holds a JSON object. A value such as true, 1 or an array
        // leaves the flag false, because optJSONObject returns null for anything but an object.
        // The same applies to hasEarnedThisBadge below.
        badge.setAlreadyAwarded(jsonObject.optJSONObject("alreadyAwarded")!=null);
        badge.setDescription(jsonObject.optString("description",""));
        badge.setOwnerType(jsonObject.optString("ownerType",""));
        badge.setThumb(jsonObject.optString("thumb",""));
        badge.setTitle(jsonObject.optString("title",""));
        badge.setHasEarnedThisBadge(jsonObject.optJSONObject("hasEarnedThisBadge")!=null);
        badge.setAwardable(jsonObject.getInt("awardable"));
        badge.setCanAwarded(jsonObject.optBoolean("canAwarded",false));
        badge.setShowAwardButton(jsonObject.optBoolean("showAwardButton",false));
        badge.setShowRevokeButton(jsonObject.optBoolean("showRevokeButton",false));
        return badge;
    }

    /**
     * Expects the badge nested as {"data":{"badge":{...}}}; getJSONObject throws JSONException if
     * either level is missing. The parameter is reassigned to the inner object, so the reads below
     * are relative to it. The keys differ from fromJSON: showRevoke, by and image fill
     * showRevokeButton, awardedBy and thumb. awardable, the counts and the other flags stay at
     * their defaults.
     */
    public static S_MemberBadge fromJSONGetBadgeMiniPopup(JSONObject jsonObject) throws JSONException {
        S_MemberBadge badge= new S_MemberBadge();
        jsonObject=jsonObject.getJSONObject("data").getJSONObject("badge");
        badge.setDescription(jsonObject.optString("description",""));
        badge.setTitle(jsonObject.optString("title",""));
        badge.setShowRevokeButton(jsonObject.optBoolean("showRevoke",false));
        badge.setAwardedBy(jsonObject.optString("by",""));
        badge.setThumb(jsonObject.optString("image",""));
        return badge;
    }

    public void setAwardable(int awardable) {
        this.awardable = awardable;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setHasEarnedThisBadge(boolean hasEarnedThisBadge) {
        this.hasEarnedThisBadge = hasEarnedThisBadge;
    }

    public void setNumOfAwards(int numOfAwards) {
        this.numOfAwards = numOfAwards;
    }

    public void setNumOfAwardsByUser(int numOfAwardsByUser) {
        this.numOfAwardsByUser = numOfAwardsByUser;
    }

    public void setAlreadyAwarded(boolean alreadyAwarded) {
        this.alreadyAwarded = alreadyAwarded;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public void setShowAwardButton(boolean showAwardButton) {
        this.showAwardButton = showAwardButton;
    }

    public void setShowRevokeButton(boolean showRevokeButton) {
        this.showRevokeButton = showRevokeButton;
    }

    public void setCanAwarded(boolean canAwarded) {
        this.canAwarded = canAwarded;
    }

    public void setAwardedBy(String awardedBy) {
        this.awardedBy = awardedBy;
    }
}
