/*
 * Holds one announcement read from a JSON object. Flat keys are copied with defaults, and the
 * optional nested "parent" and "sender" objects are flattened into id, name and url fields.
 * fromJSON is the only place that fills an instance from data; the accessors just read and write
 * fields. The class is Serializable, so any field added later must also be a serializable type.
 */
package core.schoox.announcements;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_Announcement implements Serializable {
    private long id, parentId, senderId, date;
    private int type;
    private boolean priority, canDelete, canAttachments, canRecipients, deleteAll;
    private String parentName, parentUrl, senderName, senderUrl, message;

    /**
     * Reads one element of an announcements array. A missing flat key does not throw: numbers fall
     * back to 0, flags to false and message to "". The failure cases are a null argument or a
     * "parent"/"sender" value that is not an object; either way the error is logged and null is
     * returned, and S_Announcements then skips that element.
     */
    public static S_Announcement fromJSON(JSONObject jso) {
        S_Announcement a = new S_Announcement();
        try {

            a.setId(jso.optLong("id", 0));
            a.setType(jso.optInt("type", 0));
            a.setPriority(jso.optBoolean("priority", false));
            a.setMessage(jso.optString("message", ""));
            a.setDate(jso.optLong("date", 0));
            a.setCanDelete(jso.optBoolean("canDelete", false));
            a.setCanAttachments(jso.optBoolean("canAttachments", false));
            a.setCanRecipients(jso.optBoolean("canRecipients", false));
            a.setDeleteAll(jso.optBoolean("deleteAll", false));
            // Without a "parent" key, parentId stays 0 and parentName/parentUrl stay null rather
            // than "", so callers must handle null names here even though message is never null.
            if (jso.has("parent")) {
                a.setParentId(jso.getJSONObject("parent").optLong("id", 0));
                a.setParentName(jso.getJSONObject("parent").optString("name", ""));
                a.setParentUrl(jso.getJSONObject("parent").optString("url", ""));
            }
            // The same rule holds for the sender: an absent "sender" leaves senderId at 0 and
            // senderName/senderUrl null.
            if (jso.has("sender")) {
                a.setSenderId(jso.getJSONObject("sender").optLong("id", 0));
                a.setSenderName(jso.getJSONObject("sender").optString("name", ""));
                a.setSenderUrl(jso.getJSONObject("sender").optString("url", ""));
            }

        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
        return a;
    }

    /**
     * The can* flags and deleteAll are copied as-is from the JSON, and this class applies no logic
     * to them.
     */
    public boolean canAttachments() {
        return canAttachments;
    }

    public boolean canDelete() {
        return canDelete;
    }

    public boolean canRecipients() {
        return canRecipients;
    }

    public long getDate() {
        return date;
    }

    public long getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public long getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public String getParentUrl() {
        return parentUrl;
    }

    public long getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderUrl() {
        return senderUrl;
    }

    public int getType() {
        return type;
    }

    public boolean isDeleteAll() {
        return deleteAll;
    }

    public boolean isPriority() {
        return priority;
    }

    public void setCanAttachments(boolean canAttachments) {
        this.canAttachments = canAttachments;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public void setCanRecipients(boolean canRecipients) {
        this.canRecipients = canRecipients;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDeleteAll(boolean deleteAll) {
        this.deleteAll = deleteAll;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setParentUrl(String parentUrl) {
        this.parentUrl = parentUrl;
    }

    public void setPriority(boolean priority) {
        this.priority = priority;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSenderUrl(String senderUrl) {
        this.senderUrl = senderUrl;
    }

    public void setType(int type) {
        this.type = type;
    }
}
