/*
 * Holds one gamification level: an id plus image URL, title, level and points total, all kept as
 * text. It is parsed from a JSON object, and the fragment renders the current and next levels from
 * it.
 */
package core.schoox.home_page.gamification;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_LevelGamification implements Serializable {
    private String imageUrl, level, title, total;
    private long id;

    /**
     * Null input gives null. The keys img, lvl and total fill imageUrl, level and total, and
     * absent keys become 0 or empty strings.
     */
    public static S_LevelGamification fromJSON(JSONObject file) {
        if (file == null)
            return null;

        final S_LevelGamification game = new S_LevelGamification();
        try {
            game.setId(file.optLong("id", 0));
            game.setImageUrl(file.optString("img", ""));
            game.setTitle(file.optString("title", ""));
            game.setLevel(file.optString("lvl", ""));
            game.setTotal(file.optString("total", ""));
            return game;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLevel() {
        return level;
    }

    public String getTitle() {
        return title;
    }

    public String getTotal() {
        return total;
    }

    public long getId() {
        return id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setId(long id) {
        this.id = id;
    }
}
