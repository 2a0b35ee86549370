/*
 * Represents one inbox message or recommendation item and builds it from server JSON in two ways.
 * fromJSON reads a single object leniently, with defaults. fromJSONArray reads every entry of a
 * data array strictly and also derives reply permission and three menu button states. Each button
 * state is one of the OPTION_ITEM constants, chosen from a pair of flags in menuOptions. The type
 * string maps to the Type enum ignoring case, and anything other than message or recommendation
 * falls to RECOMMENDATION_REPLY.
 */
package core.schoox.inbox;

import core.schoox.announcements.S_AttachmentFile;
import core.schoox.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Thread {

    private int id;
    private long senderId, receiverId, createdTime, readTime;
    private String subject, text, senderProfileImage, senderName;
    /**
     * These are boxed, so canReply can be null when the server sends no canReply flag.
     */
    private Boolean deleted, canReply;
    private Type type;
    private ArrayList<S_AttachmentFile> attachments;
    /**
     * Each button setting holds one of the OPTION_ITEM constants below. The int default 0 equals
     * OPTION_ITEM_NORMAL, and a thread built by fromJSON keeps that because fromJSON never sets
     * these fields.
     */
    private int deleteButtonSetting;
    private int markReadButtonSetting;
    private int archiveButtonSetting;

    /**
     * DISMISS means neither action in a pair is allowed. NORMAL is the forward action (delete,
     * archive, mark read) and REVERSE is its opposite (recover, unarchive, mark unread).
     */
    public static final int OPTION_ITEM_DISMISS = -1;
    public static final int OPTION_ITEM_NORMAL = 0;
    public static final int OPTION_ITEM_REVERSE = 1;

    public S_Thread() {

    }

    /**
     * Uses opt reads, so missing keys become 0 or an empty string; subject and canReply are left
     * null.
     */
    public static S_Thread fromJSON(JSONObject jThread) {
        S_Thread thread = new S_Thread();
        thread.setId(jThread.optInt("id"));
        thread.setSenderId(jThread.optLong("sender"));
        thread.setReceiverId(jThread.optLong("receiver"));
        thread.setText(jThread.optString("text"));
        thread.setCreatedTime(jThread.optLong("timecreated"));
        thread.setReadTime(jThread.optLong("timeread"));
        String att = jThread.optString("attachments");
        ArrayList<S_AttachmentFile> attachments = S_AttachmentFile.listFromJSON(att);
        thread.setAttachments(attachments);
        // A missing deleted key gives an empty string, which is not "0", so the thread counts as
        // deleted. Only the exact string 0 means not deleted.
        boolean deleted = !jThread.optString("deleted").equals("0") ? true : false;
        thread.setDeleted(deleted);
        thread.setSenderProfileImage(jThread.optString("senderProfileImage"));
        thread.setSenderName(jThread.optString("senderName"));

        // An absent type is an empty string and so maps to RECOMMENDATION_REPLY.
        String type = jThread.optString("type");
        if (type.equalsIgnoreCase("message"))
            thread.setType(Type.MESSAGE);
        else if (type.equalsIgnoreCase("recommendation"))
            thread.setType(Type.RECOMMENDATION);
        else
            thread.setType(Type.RECOMMENDATION_REPLY);

        return thread;
    }

    /**
     * Every key except attachments is read with get. One missing or mistyped field in any entry
     * makes the whole call log the JSONException and return null instead of a partial list. Only
     * JSONException is caught, so a sender or receiver that Long.parseLong rejects throws
     * NumberFormatException to the caller.
     */
    public static ArrayList<S_Thread> fromJSONArray(JSONObject jObjectRespond) {
        ArrayList<S_Thread> arrayThreads = new ArrayList<>();
        try {
            S_Thread aux;
            JSONObject jObject;
            boolean deleted;
            ArrayList<S_AttachmentFile> attachments;
            JSONArray jArray = jObjectRespond.getJSONArray("data");
            for (int i = 0; i < jArray.length(); i++) {
                aux = new S_Thread();
                jObject = (JSONObject) jArray.get(i);

                //set created time, read time, id, senderId, receiverId, text
                aux.setCreatedTime(jObject.getLong("timecreated"));
                aux.setReadTime(jObject.getLong("timeread"));
                aux.setId(jObject.getInt("id"));
                aux.setSenderId(Long.parseLong(jObject.getString("sender")));
                aux.setReceiverId(Long.parseLong(jObject.getString("receiver")));
                aux.setText(jObject.getString("text"));

                aux.setSubject(jObject.getString("subject"));
                aux.setSenderName(jObject.getString("senderName"));
                aux.setSenderProfileImage(jObject.getString("senderProfileImage"));

                //set deleted flag
                deleted = !jObject.getString("deleted").equals("0") ? true : false;
                aux.setDeleted(deleted);
                //set attachments
                String att = jObject.optString("attachments", "");
                attachments = S_AttachmentFile.listFromJSON(att);
                aux.setAttachments(attachments);

                String type = jObject.getString("type");
                if (type.equalsIgnoreCase("message"))
                    aux.setType(Type.MESSAGE);
                else if (type.equalsIgnoreCase("recommendation"))
                    aux.setType(Type.RECOMMENDATION);
                else
                    aux.setType(Type.RECOMMENDATION_REPLY);

                // Control Buttons Setting
                jObject = jObject.getJSONObject("menuOptions");

                // The forward flag wins over the reverse one. If delete is true the result is
                // NORMAL and recover is not read; if delete is false and recover is true the
                // result is REVERSE; if both are false it is DISMISS. The reverse key is only
                // required when the forward one is false.
                int deleteButtonSetting = S_Thread.OPTION_ITEM_DISMISS;
                if (jObject.getBoolean("delete"))
                    deleteButtonSetting = S_Thread.OPTION_ITEM_NORMAL;
                else if (jObject.getBoolean("recover"))
                    deleteButtonSetting = S_Thread.OPTION_ITEM_REVERSE;

                int archiveButtonSetting = S_Thread.OPTION_ITEM_DISMISS;
                if (jObject.getBoolean("archive"))
                    archiveButtonSetting = S_Thread.OPTION_ITEM_NORMAL;
                else if (jObject.getBoolean("unarchive"))
                    archiveButtonSetting = S_Thread.OPTION_ITEM_REVERSE;

                int markReadButtonSetting = S_Thread.OPTION_ITEM_DISMISS;
                if (jObject.getBoolean("markRead"))
                    markReadButtonSetting = S_Thread.OPTION_ITEM_NORMAL;
                else if (jObject.getBoolean("markUnread"))
                    markReadButtonSetting = S_Thread.OPTION_ITEM_REVERSE;

                // canReply is optional here; null means the menu options gave no value, which is
                // distinct from false.
                if (jObject.has("canReply"))
                    aux.setCanReply(jObject.getBoolean("canReply"));
                else
                    aux.setCanReply(null);

                aux.setDeleteButtonSetting(deleteButtonSetting);
                aux.setMarkReadButtonSetting(markReadButtonSetting);
                aux.setArchiveButtonSetting(archiveButtonSetting);

                arrayThreads.add(aux);
            }
            return arrayThreads;
        } catch (JSONException e) {
            Utils.log(e);
        }
        return null;
    }

    public int getArchiveButtonSetting() {
        return archiveButtonSetting;
    }

    public ArrayList<S_AttachmentFile> getAttachments() {
        return attachments;
    }

    public Boolean getCanReply() {
        return canReply;
    }

    public long getCreatedTime() {
        return this.createdTime;
    }

    public int getDeleteButtonSetting() {
        return deleteButtonSetting;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public int getId() {
        return this.id;
    }

    public int getMarkReadButtonSetting() {
        return markReadButtonSetting;
    }

    public long getReadTime() {
        return this.readTime;
    }

    public long getReceiverId() {
        return this.receiverId;
    }

    public long getSenderId() {
        return this.senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderProfileImage() {
        return senderProfileImage;
    }

    public String getSubject() {
        return subject;
    }

    public String getText() {
        return this.text;
    }

    public Type getType() {
        return this.type;
    }

    public void setArchiveButtonSetting(int archiveButtonSetting) {
        this.archiveButtonSetting = archiveButtonSetting;
    }

    public void setAttachments(ArrayList<S_AttachmentFile> attachments) {
        this.attachments = attachments;
    }

    public void setCanReply(Boolean canReply) {
        this.canReply = canReply;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setDeleteButtonSetting(int deleteButtonSetting) {
        this.deleteButtonSetting = deleteButtonSetting;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMarkReadButtonSetting(int markReadButtonSetting) {
        this.markReadButtonSetting = markReadButtonSetting;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public void setReceiverId(long receiverId) {
        this.receiverId = receiverId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSenderProfileImage(String senderProfileImage) {
        this.senderProfileImage = senderProfileImage;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * The kinds of inbox item; both parsers map the type string onto these values.
     */
    public enum Type {
        MESSAGE, RECOMMENDATION, RECOMMENDATION_REPLY
    }
}
