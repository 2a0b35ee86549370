package core.schoox.content_library.content_card;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One comment of a library element. It is also the reply to posting a comment, so it carries the
 * response status of S_NetworkResponse.
 */
public class S_Comment extends S_NetworkResponse implements Serializable {

    private int id;
    private String user;
    private String photo;
    private String date;
    private String comment;
    private boolean delete;

    /**
     * Reads one comment, either an entry of a comments list or a post reply whose comment sits in
     * a "data" object next to "status". Null input or a parse failure gives null.
     */
    public static S_Comment fromJSON(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        S_Comment result = new S_Comment();
        result.setLoading(false);

        try {
            result.setStatus(jsonObject.optInt("status", 0));

            JSONObject commentObject = jsonObject.optJSONObject("data") != null ? jsonObject.getJSONObject("data") : jsonObject;
            result.setId(commentObject.optInt("id"));
            result.setUser(commentObject.optString("user"));
            result.setPhoto(commentObject.optString("photo"));
            result.setDate(commentObject.optString("date"));
            result.setComment(commentObject.optString("comment"));
            result.setDelete(commentObject.optBoolean("delete", false));

            return result;

        } catch (Exception ex) {
            Utils.log(ex);
        }

        return null;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
