package core.schoox.credits.accept_decline_pending_requests;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One external credits request of a member, as an admin reviews it: where the credits come from,
 * how many of which type, when, the uploaded file (if any) and the admin's comment.
 */
public class S_PendingRequest implements Serializable {

    private String id;
    private String source;
    private String type;
    private String date;
    private int points;
    private String download;
    private String key;
    private String comment;

    /**
     * Missing texts become "" and missing points 0, as in the member's own credits requests.
     */
    public static S_PendingRequest fromJSON(JSONObject jsonObject) {
        S_PendingRequest request = new S_PendingRequest();
        request.setId(jsonObject.optString("id", ""));
        request.setSource(jsonObject.optString("source", ""));
        request.setType(jsonObject.optString("type", ""));
        request.setDate(jsonObject.optString("dateUTC", ""));
        request.setPoints(jsonObject.optInt("points", 0));
        request.setDownload(jsonObject.optString("download", ""));
        request.setKey(jsonObject.optString("key", ""));
        request.setComment(jsonObject.optString("comment", ""));
        return request;
    }

    /**
     * Never returns null: a null array gives an empty list, and entries that are not objects are
     * skipped.
     */
    public static List<S_PendingRequest> listFromJSON(JSONArray array) {
        List<S_PendingRequest> requests = new ArrayList<>();
        if (array == null) {
            return requests;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                requests.add(fromJSON(object));
            }
        }
        return requests;
    }

    /**
     * Requests are equal when their ids are, so a reply that comes after the screen was made
     * again finds the request in the lists that the new screen restored.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof S_PendingRequest && id.equals(((S_PendingRequest) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public String getComment() {
        return comment;
    }

    public String getDate() {
        return date;
    }

    public String getDownload() {
        return download;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public int getPoints() {
        return points;
    }

    public String getSource() {
        return source;
    }

    public String getType() {
        return type;
    }

    /**
     * True unless the download is empty or "false" in any casing.
     */
    public boolean hasDownload() {
        return download != null && !download.isEmpty() && !"false".equalsIgnoreCase(download);
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(String type) {
        this.type = type;
    }
}
