/*
 * Wraps the reply to the custom-fields request. fromJSON marks the response as not loading and
 * fills the list of S_CoachingCustomField from "_embedded.customFields".
 */
package core.schoox.coaching.coaching_new_session;

import core.schoox.coaching.S_CoachingCustomField;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class S_CoachingNewSessionCustomFieldsResponse extends S_NetworkResponse {

    private ArrayList<S_CoachingCustomField> customFields;

    public static S_CoachingNewSessionCustomFieldsResponse fromJSON(JSONObject json) {

        if (json == null) return null;

        S_CoachingNewSessionCustomFieldsResponse response = new S_CoachingNewSessionCustomFieldsResponse();
        response.setLoading(false);

        // When "_embedded" is absent, the response is still returned but customFields stays null.
        // When "_embedded" is present without "customFields", the whole result is null.
        JSONObject embedded = json.optJSONObject("_embedded");
        if (embedded != null) {
            try {

                response.setCustomFields(S_CoachingCustomField.listFromJSON(embedded.getString("customFields")));
            } catch (Exception e) {
                Utils.log(e);
                return null;
            }
        }

        return response;
    }

    public ArrayList<S_CoachingCustomField> getCustomFields() {
        return customFields;
    }

    public void setCustomFields(ArrayList<S_CoachingCustomField> customFields) {
        this.customFields = customFields;
    }
}
