/*
 * Turns a JSON array string into attached-file entries, each with an id, a name and a file value.
 * Parse failures never reach the caller: listFromJSON returns an empty list instead.
 */
package core.schoox.announcements;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_AttachFile implements Serializable {
    private long id;
    private String name, file;

    /**
     * A null input gives null. Otherwise missing keys default to "" for file and name and to 0 for
     * id.
     */
    public static S_AttachFile fromJSON(JSONObject jso) {
        if (jso == null)
            return null;
        else {
            S_AttachFile aFile = new S_AttachFile();

            try {
                aFile.setFile(jso.optString("file", ""));
                aFile.setId(jso.optLong("id", 0));
                aFile.setName(jso.optString("name", ""));
                return aFile;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * The body must be a top-level JSON array. When Utils.sanitizeString yields null for it, or
     * when any element is not an object, the result is an empty list rather than a partial one.
     * For example, [{"id":3},5] gives an empty list because the second element throws.
     */
    public static ArrayList<S_AttachFile> listFromJSON(String body) {
        if (Utils.sanitizeString(body) == null)
            return new ArrayList<>();

        ArrayList<S_AttachFile> aFiles = new ArrayList<>();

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

    public String getFile() {
        return file;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
