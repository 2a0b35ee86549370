/*
 * Parses a network response that lists coaching attachments under _embedded.attachments, handing
 * the array to S_CoachingFile.listFromJSON as a string.
 */
package core.schoox.coaching.coaching_card;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class S_CoachingFormItemFileResponse extends S_NetworkResponse implements Serializable {

    /**
     * Stays empty when _embedded is missing.
     */
    private ArrayList<S_CoachingFile> files = new ArrayList<>();

    public static S_CoachingFormItemFileResponse fromJSON(JSONObject object) {
        if (object == null) return null;

        S_CoachingFormItemFileResponse answer = new S_CoachingFormItemFileResponse();
        try {
            JSONObject embedded = object.optJSONObject("_embedded");
            if (embedded != null) {
                // A missing attachments key still ends in an empty list, either from the blank
                // check or from the failed array parse inside listFromJSON.
                ArrayList<S_CoachingFile> files = S_CoachingFile.listFromJSON(embedded.optString("attachments"));
                answer.setFiles(files);
            }
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
        return answer;
    }

    public ArrayList<S_CoachingFile> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<S_CoachingFile> files) {
        this.files = files;
    }
}
