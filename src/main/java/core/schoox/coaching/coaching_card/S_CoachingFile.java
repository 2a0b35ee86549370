/*
 * Parses one coaching attachment from a JSON object made of four optional parts. attachment gives
 * the id, and storedFile gives the names, size and mime type. _links gives the file and thumbnail
 * URLs, and _actions gives the delete endpoint. A missing part leaves its fields at Java defaults
 * (0, false or null). listFromJSON parses a JSON array string of such objects in order.
 */
package core.schoox.coaching.coaching_card;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_CoachingFile implements Serializable {

    private long attachmentId;
    /**
     * True only when the delete action carries a URL that Utils.sanitizeString accepts.
     */
    private boolean canDelete;
    private String deleteFileServiceURL;
    private String mimeType;
    private String originalFilename;
    /**
     * Filled from storedFile.filename and kept apart from originalFilename, the uploaded name.
     */
    private String scratchFilepath;
    /**
     * 0 when storedFile has no size.
     */
    private int size;
    private String thumbnailURL;
    private String url;

    public static S_CoachingFile fromJSON(JSONObject object) {
        if (object == null) return null;

        S_CoachingFile answer = new S_CoachingFile();
        try {
            JSONObject attachment = object.optJSONObject("attachment");
            if (attachment != null) {
                // optLong yields 0 when id is missing.
                answer.setAttachmentId(attachment.optLong("id"));
            }

            JSONObject storedFile = object.optJSONObject("storedFile");
            if (storedFile != null) {
                // optString without a fallback gives the empty string for a missing key, so these
                // fields become empty rather than null once storedFile exists.
                answer.setScratchFilepath(storedFile.optString("filename"));
                answer.setOriginalFilename(storedFile.optString("originalFilename"));
                answer.setSize(storedFile.optInt("size", 0));
                answer.setMimeType(storedFile.optString("mimeType"));
            }

            JSONObject links = object.optJSONObject("_links");
            if (links != null) {
                JSONObject original = links.optJSONObject("original");
                if (original != null) {
                    answer.setUrl(original.optString("href"));
                }
                JSONObject thumbnail = links.optJSONObject("thumbnail");
                if (thumbnail != null) {
                    String href = thumbnail.optString("href");
                    // A blank or missing href leaves thumbnailURL null.
                    if (Utils.sanitizeString(href) != null) {
                        // Fills the size placeholders, so a template ending in %width%x%height%
                        // ends in 140x79.
                        answer.setThumbnailURL(href.replace("%width%", "140").replace("%height%", "79"));
                    }
                }
            }

            JSONObject actions = object.optJSONObject("_actions");
            if (actions != null) {
                JSONObject delete = actions.optJSONObject("delete");
                if (delete != null) {
                    // getString throws when url is missing, and the catch then discards the whole
                    // file, not just the delete action.
                    answer.setDeleteFileServiceURL(delete.getString("url"));
                    answer.setCanDelete(Utils.sanitizeString(delete.getString("url")) != null);
                }
            }

        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
        return answer;
    }

    /**
     * Null or blank input gives an empty list. An array element that is not an object makes
     * getJSONObject throw, which also gives an empty list. An element whose own parsing fails is
     * added as null, because fromJSON catches its errors.
     */
    public static ArrayList<S_CoachingFile> listFromJSON(String values) {
        if (Utils.sanitizeString(values) == null) return new ArrayList<>();

        ArrayList<S_CoachingFile> answer = new ArrayList<>();
        try {
            JSONArray objects = new JSONArray(values);
            for (int i = 0; i < objects.length(); i++) {
                answer.add(fromJSON(objects.getJSONObject(i)));
            }
        } catch (Exception e) {
            Utils.log(e);
            return new ArrayList<>();
        }
        return answer;
    }

    public long getAttachmentId() {
        return attachmentId;
    }

    public String getDeleteFileServiceURL() {
        return deleteFileServiceURL;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getOriginalFilename() {
        return originalFilename;
    }

    public String getScratchFilepath() {
        return scratchFilepath;
    }

    public int getSize() {
        return size;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setAttachmentId(long attachmentId) {
        this.attachmentId = attachmentId;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public void setDeleteFileServiceURL(String deleteFileServiceURL) {
        this.deleteFileServiceURL = deleteFileServiceURL;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setOriginalFilename(String originalFilename) {
        this.originalFilename = originalFilename;
    }

    public void setScratchFilepath(String scratchFilepath) {
        this.scratchFilepath = scratchFilepath;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
