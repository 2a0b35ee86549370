/*
 * Builds a serializable leaderboard entry for one user from a JSON object and exposes each value
 * through plain getters and setters. fromJSON fills every field, using an empty string, 0 or false
 * when a key is absent, so a parsed entry has no null fields. It returns null only when the input
 * is null or reading throws.
 */
package core.schoox.home_page.leaderboards;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_UserLeaderboard implements Serializable {


    private String photo;
    private String firstName;
    private String lastName;
    private String rank;
    private String rankLabel;
    private String direction;
    private String directionText;
    /**
     * Kept as text. org.json's optString turns a numeric JSON value into its string form, so rank
     * and total read as numbers still arrive here as strings.
     */
    private String total;
    private boolean needs;
    private String needsText;
    private long id;


    /**
     * The JSON keys "firstname" and "lastname" are lowercase, while the other keys match the field
     * names. For example, {"id":7,"rank":3} gives id 7, rank "3", needs false and "" for every
     * other string.
     */
    public static S_UserLeaderboard fromJSON(JSONObject json) {

        if (json == null) return null;

        S_UserLeaderboard block = new S_UserLeaderboard();

        try {

            block.setId(json.optLong("id",0));
            block.setPhoto(json.optString("photo",""));
            block.setFirstName(json.optString("firstname",""));
            block.setLastName(json.optString("lastname",""));
            block.setRank(json.optString("rank",""));
            block.setRankLabel(json.optString("rankLabel",""));
            block.setDirection(json.optString("direction",""));
            block.setDirectionText(json.optString("directionText",""));
            block.setTotal(json.optString("total",""));
            block.setNeeds(json.optBoolean("needs",false));
            block.setNeedsText(json.optString("needsText",""));


        } catch (Exception ex) {
            // Any exception is logged and the whole entry is dropped, so a half-filled object is
            // never returned.
            Utils.log(ex);
            return null;
        }


        return block;
    }


    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getRankLabel() {
        return rankLabel;
    }

    public void setRankLabel(String rankLabel) {
        this.rankLabel = rankLabel;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getDirectionText() {
        return directionText;
    }

    public void setDirectionText(String directionText) {
        this.directionText = directionText;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public boolean isNeeds() {
        return needs;
    }

    public void setNeeds(boolean needs) {
        this.needs = needs;
    }

    public String getNeedsText() {
        return needsText;
    }

    public void setNeedsText(String needsText) {
        this.needsText = needsText;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
