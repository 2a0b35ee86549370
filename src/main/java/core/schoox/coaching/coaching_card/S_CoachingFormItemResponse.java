/*
 * Parses one form item entry of a coaching form into an object holding its id, its attachment
 * list, an optional outcome, and the service URLs for posting an outcome or adding an attachment.
 * fromJSON reads the top-level id first. It then reads the _embedded block, handing attachments to
 * S_CoachingFile.listFromJSON and outcome to S_CoachingFormOutcome.fromJSON. Last, it reads the
 * _actions block for the URLs. Any exception during parsing is logged and the whole item becomes
 * null, so a list built from these can hold null entries.
 */
package core.schoox.coaching.coaching_card;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class S_CoachingFormItemResponse extends S_NetworkResponse implements Serializable {

    /**
     * Only STATUS_NOT_ANSWERED is assigned in this class, and only when no outcome object is
     * present.
     */
    public final static int STATUS_ANSWERED = 1, STATUS_NOT_ANSWERED = -1;

    /**
     * Starts as an empty list so getFiles is non-null for items without an _embedded block;
     * setFiles replaces it with whatever listFromJSON returns.
     */
    private ArrayList<S_CoachingFile> files = new ArrayList<>();
    private S_CoachingFormOutcome coachingFormOutcome;
    private long id;
    private String addAttachmentServiceURL, putOutcomeServiceURL;
    private boolean canUploadFiles;

    public static S_CoachingFormItemResponse fromJSON(JSONObject coachingFormItemResponseJSON) {

        if (coachingFormItemResponseJSON == null) {
            return null;
        }

        S_CoachingFormItemResponse coachingFormItemResponse = new S_CoachingFormItemResponse();
        try {

            // A missing or non-numeric id becomes 0.
            coachingFormItemResponse.setId(coachingFormItemResponseJSON.optLong("id", 0));
            // embedded
            JSONObject embeddedJSON = coachingFormItemResponseJSON.optJSONObject("_embedded");
            if (embeddedJSON != null) {

                // optString turns the attachments array back into JSON text, or an empty string
                // when the key is absent, which S_CoachingFile.listFromJSON then parses.
                coachingFormItemResponse.setFiles(S_CoachingFile.listFromJSON(embeddedJSON.optString("attachments")));
                // outcome
                JSONObject coachingFormItemResponseOutcomeJSON = embeddedJSON.optJSONObject("outcome");
                if (coachingFormItemResponseOutcomeJSON != null) {

                    coachingFormItemResponse.setCoachingFormOutcome(S_CoachingFormOutcome.fromJSON(coachingFormItemResponseOutcomeJSON));

                } else {
                    // Status is set only on the missing-outcome paths; when an outcome exists, the
                    // inherited status is left untouched.
                    coachingFormItemResponse.setStatus(STATUS_NOT_ANSWERED);
                }

            } else {
                coachingFormItemResponse.setStatus(STATUS_NOT_ANSWERED);
            }

            // url
            JSONObject actionsJSON = coachingFormItemResponseJSON.optJSONObject("_actions");
            if (actionsJSON != null) {

                JSONObject putOutcomeJSON = actionsJSON.optJSONObject("putOutcome");
                if (putOutcomeJSON != null) {
                    // getString throws when url is missing, which turns the whole item into null
                    // through the catch below.
                    coachingFormItemResponse.setPutOutcomeServiceURL(putOutcomeJSON.getString("url"));
                }
                JSONObject addAttachmentJSON = actionsJSON.optJSONObject("addAttachment");
                if (addAttachmentJSON != null) {
                    coachingFormItemResponse.setAddAttachmentServiceURL(addAttachmentJSON.getString("url"));
                    // canUploadFiles is true only when sanitizeString returns non-null for the
                    // same url, so an addAttachment action alone is not enough.
                    coachingFormItemResponse.setCanUploadFiles((Utils.sanitizeString(addAttachmentJSON.getString("url")) != null));
                }

            }

            return coachingFormItemResponse;

        } catch (Exception ex) {
            Utils.log(ex);
        }

        return null;

    }

    public String getAddAttachmentServiceURL() {
        return addAttachmentServiceURL;
    }

    public S_CoachingFormOutcome getCoachingFormOutcome() {
        return coachingFormOutcome;
    }

    public ArrayList<S_CoachingFile> getFiles() {
        return files;
    }

    public long getId() {
        return id;
    }

    public String getPutOutcomeServiceURL() {
        return putOutcomeServiceURL;
    }

    public boolean isCanUploadFiles() {
        return canUploadFiles;
    }

    public void setAddAttachmentServiceURL(String addAttachmentServiceURL) {
        this.addAttachmentServiceURL = addAttachmentServiceURL;
    }

    public void setCanUploadFiles(boolean canUploadFiles) {
        this.canUploadFiles = canUploadFiles;
    }

    public void setCoachingFormOutcome(S_CoachingFormOutcome coachingFormOutcome) {
        this.coachingFormOutcome = coachingFormOutcome;
    }

    public void setFiles(ArrayList<S_CoachingFile> files) {
        this.files = files;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPutOutcomeServiceURL(String putOutcomeServiceURL) {
        this.putOutcomeServiceURL = putOutcomeServiceURL;
    }

}
