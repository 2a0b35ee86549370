/*
 * Parses one announcement, or a JSON array of them, into a serializable value object read by the
 * home-page adapter. fromJSON returns null on null or unparseable input, and listFromJSON drops
 * such entries.
 */
package core.schoox.home_page.announcement;

import core.schoox.announcements.S_AttachmentFile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Announcement implements Serializable {
    private int id;
    private String date;
    private String announcement;
    private String message;
    private String url;
    private boolean priority;
    private boolean isImportant;
    private ArrayList<S_AttachmentFile> attachments;

    public static S_Announcement fromJSON(String src) {
        if (src == null) {
            return null;
        }

        S_Announcement announcement = new S_Announcement();
        try {
            JSONObject jsonObj = new JSONObject(src);
            announcement.setId(jsonObj.optInt("id"));
            // The date is set only when dateUTC is present and its text is not "null". org.json's
            // optString renders a JSON null as "null", so this check leaves date null, which the
            // adapter uses to hide the date view.
            if (jsonObj.has("dateUTC") && !jsonObj.optString("dateUTC").equals("null"))
                announcement.setDate(jsonObj.optString("dateUTC"));
            // optString returns "" for a missing key, so announcement and url are never null after
            // parsing.
            announcement.setAnnouncement(jsonObj.optString("announcement"));
            if (jsonObj.has("message") && !jsonObj.optString("message").equals("null"))
                announcement.setMessage(jsonObj.optString("message"));

            announcement.setUrl(jsonObj.optString("url"));
            // Both flags default to false when absent or not boolean.
            announcement.setPriority(jsonObj.optBoolean("priority", false));
            announcement.setImportant(jsonObj.optBoolean("isImportant", false));
            // Attachments are passed as raw text to the S_AttachmentFile parser; a missing key
            // passes "".
            announcement.setAttachments(S_AttachmentFile.listFromJSON(jsonObj.optString("attachments")));

        } catch (Exception e) {
            return null;
        }
        return announcement;
    }

    public static List<S_Announcement> listFromJSON(String src) {
        List<S_Announcement> list = new ArrayList<>();

        try {
            JSONArray jsonArr = new JSONArray(src);
            for (int i = 0; i < jsonArr.length(); ++i) {
                // Each element is re-serialized and parsed on its own. A non-object element such
                // as 5 makes fromJSON return null and is skipped, so [{"id":1},5,{"id":2}] yields
                // two items.
                S_Announcement announcement = S_Announcement.fromJSON(jsonArr.get(i).toString());
                if (announcement != null) {
                    list.add(announcement);
                }
            }
        } catch (JSONException e) {
            // Text that is not a JSON array gives an empty list rather than null.
            return new ArrayList<>();
        }
        return list;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isPriority() {
        return priority;
    }

    public void setPriority(boolean priority) {
        this.priority = priority;
    }

    public boolean isImportant() {
        return isImportant;
    }

    public void setImportant(boolean important) {
        isImportant = important;
    }

    public ArrayList<S_AttachmentFile> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<S_AttachmentFile> attachments) {
        this.attachments = attachments;
    }
}
