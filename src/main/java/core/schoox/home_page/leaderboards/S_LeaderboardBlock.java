/*
 * Model for the home-page leaderboard block, built by fromJSON from the server's JSON text. It
 * holds the show-more link, the current and next users' entries, the leaderboards to choose from
 * and which of them is selected. getSelectedLeaderboardImage combines the last two to pick the
 * card's icon. It is Serializable so it can travel inside the fragment's State.
 */
package core.schoox.home_page.leaderboards;

import core.schoox.home_page.S_Block;
import core.schoox.profile.S_GameBadge;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_LeaderboardBlock extends S_Block implements Serializable {
    private String showMoreUrl;
    private String showMoreTitle;
    private S_UserLeaderboard me;
    private S_UserLeaderboard next;
    private boolean hasShowMore;
    private ArrayList<S_LeaderboardItem> leaderboards;
    /**
     * Zero when the reply has no selectedLeaderboard object or that object has no id.
     */
    private long selectedLeaderboardID;
    private String selectedLeaderboardTitle;

    /**
     * Returns null for null input or on any exception, such as invalid JSON or a data object
     * without a leaderboards array. Otherwise it returns a block whose fields stay at their
     * defaults for any missing parts.
     */
    public static S_LeaderboardBlock fromJSON(final String source) {

        if (source == null) return null;

        S_LeaderboardBlock leaderboard = new S_LeaderboardBlock();

        try {

            JSONObject jsonMain = new JSONObject(source);

            // The show-more flag depends only on whether the showMore object is present; its title
            // and url become empty strings when those keys are absent.
            if (jsonMain.optJSONObject("showMore") != null) {
                leaderboard.setHasShowMore(true);
                leaderboard.setShowMoreTitle(jsonMain.optJSONObject("showMore").optString("title"));
                leaderboard.setShowMoreUrl(jsonMain.optJSONObject("showMore").optString("url"));
            }

            JSONObject jsonData = jsonMain.optJSONObject("data");

            // Without a data object, me, next, leaderboards and the selection all stay null or
            // zero.
            if (jsonData != null) {

                leaderboard.setMe(S_UserLeaderboard.fromJSON(jsonData.optJSONObject("me")));
                leaderboard.setNext(S_UserLeaderboard.fromJSON(jsonData.optJSONObject("next")));

                ArrayList<S_LeaderboardItem> leaderboards = new ArrayList<>();
                // getJSONArray throws when the key is missing or is not an array, which sends
                // parsing to the catch and returns null.
                JSONArray leaderboardsArray = jsonData.getJSONArray("leaderboards");
                if (leaderboardsArray != null) {
                    for (int i = 0; i < leaderboardsArray.length(); i++) {
                        // Each element is parsed as an object, giving one entry per element in the
                        // order the server sent them.
                        leaderboards.add(S_LeaderboardItem.fromJSON(leaderboardsArray.getJSONObject(i)));
                    }
                }

                leaderboard.setLeaderboards(leaderboards);

                if (jsonData.optJSONObject("selectedLeaderboard") != null) {
                    leaderboard.setSelectedLeaderboardID(jsonData.optJSONObject("selectedLeaderboard").optLong("id", 0));
                    leaderboard.setSelectedLeaderboardTitle(jsonData.optJSONObject("selectedLeaderboard").optString("title", ""));
                }
            }

            return leaderboard;

        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    public ArrayList<S_LeaderboardItem> getLeaderboards() {
        return leaderboards;
    }

    public S_UserLeaderboard getMe() {
        return me;
    }

    public S_UserLeaderboard getNext() {
        return next;
    }

    public long getSelectedLeaderboardID() {
        return selectedLeaderboardID;
    }

    /**
     * Searches the list in order for the selected id and returns that item's large icon. With no
     * match, including an id of 0 that no item has, it falls back to the large icon matched for
     * "schoox-learner".
     */
    public int getSelectedLeaderboardImage() {
        for (S_LeaderboardItem item : this.leaderboards) {
            if (item.getId() == selectedLeaderboardID) {
                return item.getIconDrawable(true);
            }
        }
        return S_GameBadge.matchIcon("schoox-learner", true);
    }

    public String getSelectedLeaderboardTitle() {
        return selectedLeaderboardTitle;
    }

    public String getShowMoreTitle() {
        return showMoreTitle;
    }

    public String getShowMoreUrl() {
        return showMoreUrl;
    }

    /**
     * False unless fromJSON saw a showMore object.
     */
    public boolean isShowMore() {
        return hasShowMore;
    }

    public void setHasShowMore(boolean hasShowMore) {
        this.hasShowMore = hasShowMore;
    }

    public void setLeaderboards(ArrayList<S_LeaderboardItem> leaderboards) {
        this.leaderboards = leaderboards;
    }

    public void setMe(S_UserLeaderboard me) {
        this.me = me;
    }

    public void setNext(S_UserLeaderboard next) {
        this.next = next;
    }

    public void setSelectedLeaderboardID(long selectedLeaderboardID) {
        this.selectedLeaderboardID = selectedLeaderboardID;
    }

    public void setSelectedLeaderboardTitle(String selectedLeaderboardTitle) {
        this.selectedLeaderboardTitle = selectedLeaderboardTitle;
    }

    public void setShowMoreTitle(String showMoreTitle) {
        this.showMoreTitle = showMoreTitle;
    }

    public void setShowMoreUrl(String showMoreUrl) {
        this.showMoreUrl = showMoreUrl;
    }
}
