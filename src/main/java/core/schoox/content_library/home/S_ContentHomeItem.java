/*
 * Holds one content card parsed from a JSON object. fromJSON reads each known key with a fallback,
 * so a missing key never throws: it leaves an empty string, zero or false, and for the file sprite
 * it leaves null. The getters and setters only expose those values. Serializable lets an item
 * travel wherever Java serialization is used.
 */
package core.schoox.content_library.home;

import java.io.Serializable;

import org.json.JSONObject;

public class S_ContentHomeItem implements Serializable {

    private String title;
    private String image;
    private String url;
    /**
     * Unlike the other strings, this stays null when the JSON has no "file_sprite" key, so callers
     * must check for null rather than for an empty string.
     */
    private String fileSprite;
    private int id;
    /**
     * Kept as an int rather than a boolean because fromJSON copies the raw "public" number; a
     * missing key gives 0.
     */
    private int isPublic;
    private boolean isFavorite;
    private boolean isPlayable;
    private boolean canFavorite;
    private boolean canShare;
    private boolean canDownload;
    private int viewCount;

    public String getFileSprite() {
        return fileSprite;
    }

    public void setFileSprite(String fileSprite) {
        this.fileSprite = fileSprite;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public boolean isPlayable() {
        return isPlayable;
    }

    public void setIsPlayable(boolean playable) {
        isPlayable = playable;
    }

    public boolean isCanFavorite() {
        return canFavorite;
    }

    public void setCanFavorite(boolean canFavorite) {
        this.canFavorite = canFavorite;
    }

    public boolean isCanShare() {
        return canShare;
    }

    public void setCanShare(boolean canShare) {
        this.canShare = canShare;
    }

    public boolean isCanDownload() {
        return canDownload;
    }

    public void setCanDownload(boolean canDownload) {
        this.canDownload = canDownload;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    /**
     * Builds an item from one JSON object. Example: {"id":7,"title":"Intro","public":1} gives id
     * 7, title "Intro" and isPublic 1. Image and url become "", fileSprite stays null, every flag
     * is false and viewCount is 0.
     */
    public static S_ContentHomeItem fromJSON(JSONObject object) {
        S_ContentHomeItem item = new S_ContentHomeItem();

        item.setId(object.optInt("id", 0));
        item.setTitle(object.optString("title", ""));
        item.setImage(object.optString("image", ""));
        item.setUrl(object.optString("url", ""));
        item.setIsPublic(object.optInt("public", 0));
        // The key here is "isFavorite", while the other flags use snake_case keys such as
        // "can_favorite". A mismatch on either side goes unnoticed, because the default false is
        // used instead.
        item.setFavorite(object.optBoolean("isFavorite", false));
        item.setFileSprite(object.optString("file_sprite", null));
        item.setIsPlayable(object.optBoolean("playable", false));
        item.setCanFavorite(object.optBoolean("can_favorite", false));
        item.setCanShare(object.optBoolean("can_share", false));
        item.setCanDownload(object.optBoolean("can_download", false));
        item.setViewCount(object.optInt("view_count", 0));

        return item;
    }
}
