/*
 * Holds the result of saving an uploaded file. The fields are read from the first entry of the
 * "src" array in a JSON body, and the object is tagged with the transfer id passed in by the
 * caller.
 */
package core.schoox.assignments;

import org.json.JSONObject;

public class S_SaveFileResult {


    /**
     * Each field stays null when its key is missing from the first src entry. size is kept as a
     * string.
     */
    private String filepath, filename, original, size, thumb;
    private long transferId;

    public static S_SaveFileResult fromJSON(String jsonBody, long transferId) {
        if (jsonBody == null) return null;
        S_SaveFileResult s_saveFileResult = new S_SaveFileResult();
        // The transfer id is set before parsing. On a parse failure the whole object is discarded,
        // so the id survives only on success.
        s_saveFileResult.setTransferId(transferId);
        try {

            JSONObject obj = new JSONObject(jsonBody);
            // A missing src array, an empty one, or a first entry that is not an object still
            // returns a result, with only the transfer id set.
            if (obj.has("src") && obj.optJSONArray("src") != null) {
                // Entries after index 0 are ignored.
                JSONObject src = obj.optJSONArray("src").optJSONObject(0);

                if (src != null) {
                    if (src.has("filepath"))
                        s_saveFileResult.setFilepath(src.optString("filepath", ""));
                    if (src.has("filename"))
                        s_saveFileResult.setFilename(src.optString("filename", ""));
                    if (src.has("original"))
                        s_saveFileResult.setOriginal(src.optString("original", ""));
                    if (src.has("size"))
                        s_saveFileResult.setSize(src.optString("size", "0"));
                    if (src.has("thumb"))
                        s_saveFileResult.setThumb(src.optString("thumb", ""));
                }

            }
            return s_saveFileResult;

        } catch (Exception e) {
            // Unlike S_ExtraData and S_ObligeToRetakeResponse, this parser drops the exception
            // without logging it.
            return null;
        }

    }

    public String getFilename() {
        return filename;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getOriginal() {
        return original;
    }

    public String getSize() {
        return size;
    }

    public String getThumb() {
        return thumb;
    }

    public long getTransferId() {
        return transferId;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTransferId(long transferId) {
        this.transferId = transferId;
    }
}
