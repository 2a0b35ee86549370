/*
 * Turns a JSON array string into file entries with filepath, filename and original strings. It
 * follows the same pattern as S_AttachFile, but with different keys and no numeric id.
 */
package core.schoox.announcements;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_AttachmentFile implements Serializable {
    private String filepath, filename, original;

    /**
     * A null input gives null. The one-argument optString returns "" for a missing key, so none of
     * the three fields ends up null after this call.
     */
    public static S_AttachmentFile fromJSON(JSONObject jso) {
        if (jso == null)
            return null;
        else {
            S_AttachmentFile aFile = new S_AttachmentFile();

            try {
                aFile.setFilepath(jso.optString("filepath"));
                aFile.setFilename(jso.optString("filename"));
                aFile.setOriginal(jso.optString("original"));
                return aFile;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Returns an empty list, not null, in every failure case: when Utils.sanitizeString yields
     * null for the body, when the body is not a JSON array, or when any element is not an object.
     * A single bad element therefore discards the whole list.
     */
    public static ArrayList<S_AttachmentFile> listFromJSON(String body) {
        if (Utils.sanitizeString(body) == null)
            return new ArrayList<>();

        ArrayList<S_AttachmentFile> aFiles = new ArrayList<>();

        try {
            JSONArray jsa = new JSONArray(body);
            for (int i = 0; i < jsa.length(); i++) {
                aFiles.add(fromJSON(jsa.getJSONObject(i)));
            }
            return aFiles;
        } catch (Exception e) {
            Utils.log(e);
            return new ArrayList<>();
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

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setOriginal(String original) {
        this.original = original;
    }
}
