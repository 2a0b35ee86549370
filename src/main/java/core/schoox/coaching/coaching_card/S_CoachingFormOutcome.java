/*
 * Parses the outcome object nested in a form item response. It reads an id, a type, the item's own
 * outcome values through S_CoachingFormItemOutcome.fromJSON, and the URLs for adding an attachment
 * and for updating the outcome. Any exception is logged and null is returned instead of a partly
 * filled outcome.
 */
package core.schoox.coaching.coaching_card;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_CoachingFormOutcome extends S_NetworkResponse implements Serializable {

    private S_CoachingFormItemOutcome formItemOutcome;
    private long id;
    private String addAttachmentServiceURL, updateServiceURL;
    private int type;
    private boolean canUploadFiles;

    public static S_CoachingFormOutcome fromJSON(JSONObject coachingFormItemResponseOutcomeJSON) {

        if (coachingFormItemResponseOutcomeJSON == null) {
            return null;
        }

        S_CoachingFormOutcome coachingReport = new S_CoachingFormOutcome();
        try {

            // The id is read from the formItemId key, not from id; a missing or non-numeric value
            // gives 0.
            coachingReport.setId(coachingFormItemResponseOutcomeJSON.optLong("formItemId", 0));
            // type falls back to 1 when the key is absent or not numeric.
            coachingReport.setType(coachingFormItemResponseOutcomeJSON.optInt("type", 1));
            // Passes the full outcome object, so every key S_CoachingFormItemOutcome reads must
            // sit at this same level.
            coachingReport.setFormItemOutcome(S_CoachingFormItemOutcome.fromJSON(coachingFormItemResponseOutcomeJSON));
            // url
            JSONObject actionsJSON = coachingFormItemResponseOutcomeJSON.optJSONObject("_actions");
            if (actionsJSON != null) {

                // add attachment
                JSONObject addAttachmentJSON = actionsJSON.optJSONObject("addAttachment");
                if (addAttachmentJSON != null) {

                    coachingReport.setAddAttachmentServiceURL(addAttachmentJSON.getString("url"));
                    // canUploadFiles is true only when sanitizeString returns non-null for the
                    // url; without an addAttachment action it stays false.
                    coachingReport.setCanUploadFiles((Utils.sanitizeString(addAttachmentJSON.getString("url")) != null));

                }

                // update
                JSONObject updateJSON = actionsJSON.optJSONObject("update");
                if (updateJSON != null) {

                    // An update action without url throws, which discards the whole outcome
                    // through the catch.
                    coachingReport.setUpdateServiceURL(updateJSON.getString("url"));

                }

            }

            return coachingReport;

        } catch (Exception ex) {
            Utils.log(ex);
        }

        return null;
    }

    public String getAddAttachmentServiceURL() {
        return addAttachmentServiceURL;
    }

    public S_CoachingFormItemOutcome getFormItemOutcome() {
        return formItemOutcome;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getUpdateServiceURL() {
        return updateServiceURL;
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

    public void setFormItemOutcome(S_CoachingFormItemOutcome formItemOutcome) {
        this.formItemOutcome = formItemOutcome;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateServiceURL(String updateServiceURL) {
        this.updateServiceURL = updateServiceURL;
    }

}
