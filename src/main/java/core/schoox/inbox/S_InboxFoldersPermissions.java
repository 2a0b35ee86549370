/*
 * Holds six yes/no flags saying which inbox folders and actions are available, filled by fromJSON
 * from the permissions object of a response string.
 */
package core.schoox.inbox;

import org.json.JSONObject;

public class S_InboxFoldersPermissions {
    private boolean inbox, sent, archived, trash, outOfOffice, newMessage;


    /**
     * All six keys are required. A missing permissions object, a missing key, a non-boolean value
     * or malformed JSON makes this return null rather than a partly filled object; org.json's
     * getBoolean also accepts the strings true and false.
     */
    public static S_InboxFoldersPermissions fromJSON(String string) {
        try {
            S_InboxFoldersPermissions p = new S_InboxFoldersPermissions();
            JSONObject jO = new JSONObject(string).getJSONObject("permissions");

            p.setInbox(jO.getBoolean("inbox"));
            p.setSent(jO.getBoolean("sent"));
            p.setArchived(jO.getBoolean("archived"));
            p.setTrash(jO.getBoolean("trash"));
            p.setOutOfOffice(jO.getBoolean("out_of_office"));
            p.setNewMessage(jO.getBoolean("new_message"));
            return p;
        } catch (Exception e) {
            return null;
        }
    }

    public boolean getArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public boolean getInbox() {
        return inbox;
    }

    public void setInbox(boolean inbox) {
        this.inbox = inbox;
    }

    public boolean getNewMessage() {
        return newMessage;
    }

    public void setNewMessage(boolean newMessage) {
        this.newMessage = newMessage;
    }

    public boolean getOutOfOffice() {
        return outOfOffice;
    }

    public void setOutOfOffice(boolean outOfOffice) {
        this.outOfOffice = outOfOffice;
    }

    public boolean getSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public boolean getTrash() {
        return trash;
    }

    public void setTrash(boolean trash) {
        this.trash = trash;
    }
}
