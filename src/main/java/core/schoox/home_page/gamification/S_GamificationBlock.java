/*
 * Parses the gamification block JSON into a serializable model that Fragment_Gamification keeps in
 * its State. The fragment reads it for the header, the view-more button, the game list, the
 * selected game and the level cards. fromJSON is the entry point. The setters are also used after
 * creation, since the fragment overwrites needsText when another game is chosen.
 */
package core.schoox.home_page.gamification;

import core.schoox.home_page.S_Block;
import core.schoox.home_page.leaderboards.S_LeaderboardItem;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_GamificationBlock extends S_Block implements Serializable {
    private boolean hasShowMore;
    private String showMoreTitle, showMoreUrl, needsText;
    private S_LevelGamification current, next;
    /**
     * Choices offered by the fragment's game picker.
     */
    private ArrayList<S_LeaderboardItem> games;
    private long selectedGameID;
    private String selectedGameTitle;

    /**
     * Returns null for null input or on any parse failure, so callers get either a filled block or
     * nothing. Fields whose JSON section is absent keep Java defaults: hasShowMore is false,
     * strings and levels are null, and selectedGameID is 0.
     */
    public static S_GamificationBlock fromJSON(String json) {
        if (json == null)
            return null;

        final S_GamificationBlock block = new S_GamificationBlock();
        try {
            final JSONObject rootDoc = new JSONObject(json);

            // The presence of a showMore object alone turns the button on; a missing title or url
            // becomes an empty string through optString.
            final JSONObject showMore = rootDoc.optJSONObject("showMore");
            if (showMore != null) {
                block.setHasShowMore(true);
                block.setShowMoreTitle(rootDoc.optJSONObject("showMore").optString("title"));
                block.setShowMoreUrl(rootDoc.optJSONObject("showMore").optString("url"));
            }

            final JSONObject data = rootDoc.optJSONObject("data");
            if (data != null) {

                ArrayList<S_LeaderboardItem> games = new ArrayList<>();
                // getJSONArray throws when data has no games array, which makes the whole parse
                // return null.
                JSONArray jsonGames = data.getJSONArray("games");
                if (jsonGames != null)
                    for (int i = 0; i < jsonGames.length(); i++) {
                        games.add(S_LeaderboardItem.fromJSON(jsonGames.getJSONObject(i)));
                    }
                block.setGames(games);

                final JSONObject selectedGame = data.optJSONObject("selectedGame");
                if (selectedGame != null) {
                    // A missing id or title falls back to 0 or an empty string.
                    block.setSelectedGameID(selectedGame.optLong("id", 0));
                    block.setSelectedGameTitle(selectedGame.optString("title", ""));
                }

                final JSONObject userLevels = data.optJSONObject("levels");
                if (userLevels != null) {
                    // When levels is present it must contain a needs object; otherwise the
                    // NullPointerException reaches the catch and the method returns null.
                    block.setNeedsText(userLevels.optJSONObject("needs").optString("needsText", ""));
                    block.setCurrent(S_LevelGamification.fromJSON(userLevels.optJSONObject("current")));
                    block.setNext(S_LevelGamification.fromJSON(userLevels.optJSONObject("next")));
                }

            }

        } catch (Exception e) {
            Utils.log(e);
            return null;
        }

        return block;
    }

    public boolean isShowMore() {
        return hasShowMore;
    }

    public String getShowMoreTitle() {
        return showMoreTitle;
    }

    public String getShowMoreUrl() {
        return showMoreUrl;
    }

    public S_LevelGamification getCurrent() {
        return current;
    }

    public S_LevelGamification getNext() {
        return next;
    }

    public long getSelectedGameID() {
        return selectedGameID;
    }

    public String getSelectedGameTitle() {
        return selectedGameTitle;
    }

    public ArrayList<S_LeaderboardItem> getGames() {
        return games;
    }

    public String getNeedsText() {
        return needsText;
    }

    public void setHasShowMore(boolean hasShowMore) {
        this.hasShowMore = hasShowMore;
    }

    public void setShowMoreTitle(String showMoreTitle) {
        this.showMoreTitle = showMoreTitle;
    }

    public void setShowMoreUrl(String showMoreUrl) {
        this.showMoreUrl = showMoreUrl;
    }

    public void setCurrent(S_LevelGamification current) {
        this.current = current;
    }

    public void setNext(S_LevelGamification next) {
        this.next = next;
    }

    public void setSelectedGameID(long selectedGameID) {
        this.selectedGameID = selectedGameID;
    }

    public void setSelectedGameTitle(String selectedGameTitle) {
        this.selectedGameTitle = selectedGameTitle;
    }

    public void setGames(ArrayList<S_LeaderboardItem> games) {
        this.games = games;
    }

    public void setNeedsText(String needsText) {
        this.needsText = needsText;
    }
}
