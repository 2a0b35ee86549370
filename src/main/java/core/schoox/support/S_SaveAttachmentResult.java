/*
 * Parses the JSON text returned for a saved attachment into a result holding the file, src,
 * source, type and crop flag, tagged with the caller's transfer id. fromJSON builds it from the
 * response text; the setters hold the values.
 */
package core.schoox.support;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_SaveAttachmentResult implements Serializable {

    private String file;
    private String src;
    private int type;
    private boolean crop;
    private String source;
    private long transferId;


    public S_SaveAttachmentResult() {

    }

    /**
     * Returns null for null content, or when the text is not valid JSON or parsing throws. In that
     * case the transferId passed in is lost along with the object.
     */
    public static S_SaveAttachmentResult fromJSON(String content, long transferId) {
        S_SaveAttachmentResult result;

        if (content == null) {
            return null;
        }

        result = new S_SaveAttachmentResult();
        result.setTransferId(transferId);

        try {
            JSONObject root = new JSONObject(content);

            // A string field is copied only when its key exists and Utils.sanitizeString gives a
            // non-null value for it; otherwise the field stays null.
            if (root.has("file") && Utils.sanitizeString(root.optString("file")) != null)
                result.setFile(root.optString("file"));

            if (root.has("src") && Utils.sanitizeString(root.optString("src")) != null)
                result.setSrc(root.optString("src"));

            if (root.has("source") && Utils.sanitizeString(root.getString("source")) != null)
                result.setSource(root.optString("source"));

            // type and crop keep their defaults of 0 and false when their keys are absent.
            if (root.has("type"))
                result.setType(root.optInt("type", 0));

            if (root.has("crop"))
                result.setCrop(root.optBoolean("crop", false));

        } catch (Exception e) {
            Utils.log(e);
            result = null;
        }

        return result;
    }

    public String getFile() {
        return file;
    }

    public String getSrc() {
        return src;
    }

    public int getType() {
        return type;
    }

    public boolean isCrop() {
        return crop;
    }

    public String getSource() {
        return source;
    }

    public long getTransferId() {
        return transferId;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTransferId(long transferId) {
        this.transferId = transferId;
    }
}
