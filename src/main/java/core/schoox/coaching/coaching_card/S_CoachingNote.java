/*
 * Parses one session note of a coaching card: its id, text, creation time string, attachments, and
 * the URLs for updating, deleting and adding attachments. It also builds note lists from a JSON
 * array text. fromJSON derives each permission flag from the same url it stores, so a flag is true
 * only when its action is present and sanitizeString accepts the url. listFromJSON parses the
 * array and passes each element to fromJSON. Failures are logged; a single note becomes null,
 * while a failed list becomes empty.
 */
package core.schoox.coaching.coaching_card;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_CoachingNote extends S_NetworkResponse implements Serializable {

    /**
     * createDate holds the creationTime string as received, without parsing it into a date.
     */
    private String text, createDate, updateNoteServiceURL, deleteNoteServiceURL, addAttachmentServiceURL;
    /**
     * Empty by default and replaced only when an _embedded block exists, so getFiles is non-null
     * for notes without that block.
     */
    private ArrayList<S_CoachingFile> files = new ArrayList<>();
    private long id;
    /**
     * All three flags default to false and are set only when the matching action object appears
     * under _actions.
     */
    private boolean canEdit, canDelete, canUploadFiles;

    public static S_CoachingNote fromJSON(JSONObject coachingNoteJSON) {

        if (coachingNoteJSON == null) {
            return null;
        }

        S_CoachingNote coachingNote = new S_CoachingNote();
        coachingNote.setLoading(false);
        try {

            // A missing id becomes 0; missing text and creationTime become empty strings.
            coachingNote.setId(coachingNoteJSON.optLong("id", 0));
            coachingNote.setText(coachingNoteJSON.optString("text", ""));
            coachingNote.setCreateDate(coachingNoteJSON.optString("creationTime", ""));
            JSONObject coachingNoteEmbeddedJSON = coachingNoteJSON.optJSONObject("_embedded");
            if (coachingNoteEmbeddedJSON != null) {
                // optString hands the attachments array to S_CoachingFile.listFromJSON as JSON
                // text, or as an empty string when the key is absent.
                coachingNote.setFiles(S_CoachingFile.listFromJSON(coachingNoteEmbeddedJSON.optString("attachments")));
            }

            JSONObject coachingNoteActionsJSON = coachingNoteJSON.optJSONObject("_actions");
            if (coachingNoteActionsJSON != null) {

                JSONObject updateJSONObject = coachingNoteActionsJSON.optJSONObject("update");
                if (updateJSONObject != null) {
                    // getString throws when an action lacks url, so one malformed action turns the
                    // whole note into null.
                    coachingNote.setUpdateNoteServiceURL(updateJSONObject.getString("url"));
                    // For example, an update action with a url that sanitizeString accepts sets
                    // both updateNoteServiceURL and canEdit. A url it rejects is still stored, but
                    // canEdit stays false.
                    coachingNote.setCanEdit((Utils.sanitizeString(updateJSONObject.getString("url")) != null));
                }
                JSONObject deleteJSONObject = coachingNoteActionsJSON.optJSONObject("delete");
                if (deleteJSONObject != null) {
                    coachingNote.setDeleteNoteServiceURL(deleteJSONObject.getString("url"));
                    coachingNote.setCanDelete((Utils.sanitizeString(deleteJSONObject.getString("url")) != null));
                }
                JSONObject addAttachmentJSONObject = coachingNoteActionsJSON.optJSONObject("addAttachment");
                if (addAttachmentJSONObject != null) {
                    coachingNote.setAddAttachmentServiceURL(addAttachmentJSONObject.getString("url"));
                    coachingNote.setCanUploadFiles((Utils.sanitizeString(addAttachmentJSONObject.getString("url")) != null));
                }

            }

            return coachingNote;

        } catch (Exception ex) {
            Utils.log(ex);
        }

        return null;
    }

    public static ArrayList<S_CoachingNote> listFromJSON(String json) {
        // Input that sanitizeString rejects, null included, returns an empty list without parsing.
        if (Utils.sanitizeString(json) == null) {
            return new ArrayList<>();
        }

        ArrayList<S_CoachingNote> coachingNoteArrayList = new ArrayList<>();
        try {
            JSONArray coachingNotesJSONArray = new JSONArray(json);
            for (int i = 0; i < coachingNotesJSONArray.length(); i++) {
                coachingNoteArrayList.add(S_CoachingNote.fromJSON(coachingNotesJSONArray.getJSONObject(i)));
            }
        } catch (Exception ex) {
            Utils.log(ex);
            // A failure partway through the array drops the notes already parsed and returns an
            // empty list. A note that failed inside fromJSON is kept as a null entry instead.
            return new ArrayList<>();
        }

        return coachingNoteArrayList;

    }

    public String getAddAttachmentServiceURL() {
        return addAttachmentServiceURL;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDeleteNoteServiceURL() {
        return deleteNoteServiceURL;
    }

    public ArrayList<S_CoachingFile> getFiles() {
        return files;
    }

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getUpdateNoteServiceURL() {
        return updateNoteServiceURL;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public boolean isCanUploadFiles() {
        return canUploadFiles;
    }

    public void setAddAttachmentServiceURL(String addAttachmentServiceURL) {
        this.addAttachmentServiceURL = addAttachmentServiceURL;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setCanUploadFiles(boolean canUploadFiles) {
        this.canUploadFiles = canUploadFiles;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDeleteNoteServiceURL(String deleteNoteServiceURL) {
        this.deleteNoteServiceURL = deleteNoteServiceURL;
    }

    public void setFiles(ArrayList<S_CoachingFile> files) {
        this.files = files;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUpdateNoteServiceURL(String updateNoteServiceURL) {
        this.updateNoteServiceURL = updateNoteServiceURL;
    }

}
