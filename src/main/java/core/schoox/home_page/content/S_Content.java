package core.schoox.home_page.content;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable model of one content item, filled from a JSON object and read by the adapter and
 * fragment for title, image, counters, favourite state and how the item opens. listFromJSON turns
 * a JSON array into items through the private fromJSON, dropping entries that fail to parse. After
 * parsing, the fragment changes an item only through setFavorite, to update the heart locally.
 */
public class S_Content implements Serializable{
    /**
     * An int here, while onToggleFavorite receives a long id and compares it with ==, which widens
     * this value.
     */
    private int id;
    private String title;
    private String image;
    private String url;
    private String save;
    private String shareUrl;
    private boolean canFavorite;
    private String downLoadUrl;
    private String saveUrl;
    /**
     * Parsed from the camelCase key "isFavorite", unlike the snake_case keys used for the other
     * fields.
     */
    private boolean isFavorite;
    private boolean viewsCountHidden;
    private boolean playable;
    private int viewCount;
    private String fileSize;
    private int fileHeight;
    private String fileExtension;
    private boolean shareAdvanced;
    private S_ContentType contentType;
    private S_ContentUser contentUser;
    private String permaLink;
    private String viewClass;
    private String viewTarget;
    private String provider;
    /**
     * Set only when the JSON "provider" value is an object; otherwise it stays null, which the
     * fragment checks before reading it.
     */
    private String providerName;
    private boolean canShare;
    private boolean showPrivateShare;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getSave() {
        return save;
    }

    public void setSave(String save) {
        this.save = save;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public boolean isCanFavorite() {
        return canFavorite;
    }

    public void setCanFavorite(boolean canFavorite) {
        this.canFavorite = canFavorite;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public String getSaveUrl() {
        return saveUrl;
    }

    public void setSaveUrl(String saveUrl) {
        this.saveUrl = saveUrl;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public boolean isViewsCountHidden() {
        return viewsCountHidden;
    }

    public void setViewsCountHidden(boolean viewsCountHidden) {
        this.viewsCountHidden = viewsCountHidden;
    }

    public boolean isPlayable() {
        return playable;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileHeight() {
        return fileHeight;
    }

    public void setFileHeight(int fileHeight) {
        this.fileHeight = fileHeight;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public boolean isShareAdvanced() {
        return shareAdvanced;
    }

    public void setShareAdvanced(boolean shareAdvanced) {
        this.shareAdvanced = shareAdvanced;
    }

    public S_ContentType getContentType() {
        return contentType;
    }

    public void setContentType(S_ContentType contentType) {
        this.contentType = contentType;
    }

    public S_ContentUser getContentUser() {
        return contentUser;
    }

    public void setContentUser(S_ContentUser contentUser) {
        this.contentUser = contentUser;
    }

    public String getPermaLink() {
        return permaLink;
    }

    public void setPermaLink(String permaLink) {
        this.permaLink = permaLink;
    }

    public String getViewClass() {
        return viewClass;
    }

    public void setViewClass(String viewClass) {
        this.viewClass = viewClass;
    }

    public String getViewTarget() {
        return viewTarget;
    }

    public void setViewTarget(String viewTarget) {
        this.viewTarget = viewTarget;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public boolean isCanShare() {
        return canShare;
    }

    public void setCanShare(boolean canShare) {
        this.canShare = canShare;
    }

    public boolean isShowPrivateShare() {
        return showPrivateShare;
    }

    public void setShowPrivateShare(boolean showPrivateShare) {
        this.showPrivateShare = showPrivateShare;
    }

    /**
     * Returns null for null input or for any exception while parsing. Missing scalar keys take the
     * org.json fallbacks: 0 for ints, false for booleans, empty text for strings.
     */
    private static S_Content fromJSON(String JSON){
        if (JSON == null) return null;
        S_Content o = new S_Content();
        try {
            JSONObject json = new JSONObject(JSON);
            o.setId(json.optInt("id"));
            o.setTitle(json.optString("title"));
            o.setImage(json.optString("image"));
            o.setUrl(json.optString("url"));
            o.setSave(json.optString("save"));
            o.setShareUrl(json.optString("share_url"));
            o.setCanFavorite(json.optBoolean("can_favorite"));
            o.setViewCount(json.optInt("view_count"));
            // A value equal to the text "null" leaves the field at its default null instead of
            // storing that text.
            if (json.has("download_url") && !json.optString("download_url").equals("null")){
                o.setDownLoadUrl(json.optString("download_url"));
            }
            // Same check as for the download URL, but the else branch sets null explicitly; either
            // way save_url ends up null unless another value is present.
            if (json.has("save_url") && !json.optString("save_url").equals("null")){
                o.setSaveUrl(json.optString("save_url", null));
            }else{
                o.setSaveUrl(null);
            }

            o.setShareAdvanced(json.optBoolean("share_advanced"));
            o.setPermaLink(json.optString("perma_link"));
            o.setFileExtension(json.optString("file_extension"));
            o.setViewsCountHidden(json.optBoolean("views_count_hidden"));
            o.setPlayable(json.optBoolean("playable"));
            o.setFavorite(json.optBoolean("isFavorite"));
            o.setFileSize(json.optString("file_size"));
            o.setFileHeight(json.optInt("file_height"));
            // optJSONObject returns null when "type" or "user" is absent or not an object, and
            // toString on that throws; the catch below then discards the whole item, so only
            // entries carrying both objects are listed.
            o.setContentType(S_ContentType.fromJSON(json.optJSONObject("type").toString()));
            o.setContentUser(S_ContentUser.fromJSON(json.optJSONObject("user").toString()));

            // Empty-string fallbacks keep these three fields non-null whenever parsing succeeds.
            o.setViewClass(json.optString("view_class", ""));
            o.setViewTarget(json.optString("view_target", ""));
            o.setProvider(json.optString("provider", ""));
            // Both checks pass only when "provider" holds a JSON object; its "name" field becomes
            // providerName.
            if (json.has("provider") && json.optJSONObject("provider") != null){
                o.setProviderName(json.optJSONObject("provider").optString("name"));
            }

            o.setCanShare(json.optBoolean("can_share"));
            o.setShowPrivateShare(json.optBoolean("show_private_share"));


        } catch (Exception e) {
            // Any failure, including one from a nested parser, yields null instead of a
            // half-filled object.
            o = null;
        }
        return o;
    }

    /**
     * Never returns null: bad items are skipped, and text that is not a JSON array gives an empty
     * list. Example: an array of three objects where the second lacks "user" gives a list of two.
     */
    public static List<S_Content> listFromJSON(String JSON) {
        List<S_Content> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(JSON);
            for (int i = 0; i < array.length(); i++) {
                S_Content aux = S_Content.fromJSON(array.get(i).toString());
                if (aux != null) list.add(aux);
            }
        } catch (JSONException e) {
            Utils.log(e);
            // Items collected before the exception are discarded, so errors at the array level
            // give all or nothing.
            list = new ArrayList<>();
        }
        return list;
    }
}
