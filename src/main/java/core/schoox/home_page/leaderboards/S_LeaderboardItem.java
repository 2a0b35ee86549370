/*
 * One selectable leaderboard: an id, a title and an icon class name read from JSON.
 * getIconDrawable turns that name into a drawable resource through S_GameBadge.matchIcon.
 */
package core.schoox.home_page.leaderboards;

import core.schoox.profile.S_GameBadge;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_LeaderboardItem implements Serializable {
    private long id;
    private String title;
    private String icon;

    /**
     * Returns null for null input; missing keys fall back to id 0 and an empty title and icon
     * instead of failing.
     */
    public static S_LeaderboardItem fromJSON(final JSONObject jsonLeaderboard) {

        if (jsonLeaderboard == null) return null;

        S_LeaderboardItem leaderboard = new S_LeaderboardItem();

        try {
            leaderboard.setId(jsonLeaderboard.optLong("id", 0));
            leaderboard.setTitle(jsonLeaderboard.optString("title", ""));
            // The icon name is read from the "icon-class" key.
            leaderboard.setIcon(jsonLeaderboard.optString("icon-class", ""));

            return leaderboard;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    public String getIcon() {
        return icon;
    }

    /**
     * bigIcon chooses the size: the selection list asks for the small icon and the card asks for
     * the large one.
     */
    public int getIconDrawable(boolean bigIcon) {
        return S_GameBadge.matchIcon(icon, bigIcon);
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
