/*
 * Parses a credit badge from JSON, taking an image URL from "badge" and a long point count from
 * "points", and logs and returns a partial object if parsing throws.
 */
package core.schoox.profile;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_GameCreditBadge implements Serializable {

    private String badgeImageUrl;
    private long points;

    public static S_GameCreditBadge fromJSON(JSONObject jsonObject) {

        S_GameCreditBadge badge = new S_GameCreditBadge();
        try {

            badge.setBadgeImageUrl(jsonObject.optString("badge", ""));
            // A missing points key gives 0, and a missing badge gives "".
            badge.setPoints(jsonObject.optLong("points", 0L));
        } catch (Exception e) {
            Utils.log(e);
        }
        return badge;
    }

    public String getBadgeImageUrl() {
        return badgeImageUrl;
    }

    public long getPoints() {
        return points;
    }

    public void setBadgeImageUrl(String badgeImageUrl) {
        this.badgeImageUrl = badgeImageUrl;
    }

    public void setPoints(long points) {
        this.points = points;
    }
}
