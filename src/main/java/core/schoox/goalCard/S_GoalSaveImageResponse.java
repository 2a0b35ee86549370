/*
 * Turns an image save response string into a flat object of five values read from the top-level
 * JSON: src, sourceId, file, source and crop.
 */
package core.schoox.goalCard;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_GoalSaveImageResponse implements Serializable {

    private String src;
    private long sourceId;
    private String file;
    private String source;
    private boolean crop;

    public S_GoalSaveImageResponse() {
    }

    public static S_GoalSaveImageResponse fromJSON(String jsonString){
        S_GoalSaveImageResponse item = new S_GoalSaveImageResponse();
        try{

            // Each key is read with an opt call and a default, so absent keys give empty strings,
            // 0 or false, and the catch below is reached when the string itself cannot be parsed
            // as a JSON object.
            JSONObject data = new JSONObject(jsonString);
            item.setSrc(data.optString("src", ""));
            item.setSourceId(data.optLong("sourceId", 0));
            item.setFile(data.optString("file", ""));
            item.setSource(data.optString("source", ""));
            item.setCrop(data.optBoolean("crop", false));

        }catch (Exception e){
            // In that case the error is logged and null is returned, so callers need a null check
            // before reading any getter.
            Utils.log(e);
            item = null;
        }

        return item;
    }


    //Getters


    public String getFile() {
        return file;
    }

    public String getSource() {
        return source;
    }

    public long getSourceId() {
        return sourceId;
    }

    public String getSrc() {
        return src;
    }

    public boolean isCrop() {
        return crop;
    }

    //Setters


    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
