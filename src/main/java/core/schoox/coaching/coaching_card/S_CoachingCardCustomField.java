/*
 * Pairs a coaching custom field definition with the value a coaching card holds for it, both read
 * from one JSON object with the keys customField and customFieldValue. listFromJSON parses a JSON
 * array string of such objects and keeps only pairs that carry a value, so fields without one drop
 * out of the result.
 */
package core.schoox.coaching.coaching_card;

import core.schoox.coaching.S_CoachingCustomField;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_CoachingCardCustomField implements Serializable {

    private S_CoachingCardCustomFieldValue coachingCardCustomFieldValue;
    private S_CoachingCustomField coachingCustomField;

    /**
     * Either part may be null when its key is missing, since optJSONObject then yields null. Any
     * exception while parsing is logged and gives null for the whole pair.
     */
    public static S_CoachingCardCustomField fromJSON(JSONObject object) {
        if (object == null) return null;

        S_CoachingCardCustomField answer = new S_CoachingCardCustomField();
        try {
            answer.setCoachingCustomField(S_CoachingCustomField.fromJSON(object.optJSONObject("customField")));
            answer.setCoachingCardCustomFieldValue(S_CoachingCardCustomFieldValue.fromJSON(object.optJSONObject("customFieldValue")));
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
        return answer;
    }

    public static ArrayList<S_CoachingCardCustomField> listFromJSON(String values) {
        // Null or blank input, as judged by Utils.sanitizeString, gives an empty list. Any parse
        // error also gives an empty list, discarding items already gathered, so callers never
        // receive null.
        if (Utils.sanitizeString(values) == null) return new ArrayList<>();

        ArrayList<S_CoachingCardCustomField> answer = new ArrayList<>();
        try {
            JSONArray objects = new JSONArray(values);
            for (int i = 0; i < objects.length(); i++) {
                S_CoachingCardCustomField value = fromJSON(objects.getJSONObject(i));
                // Skips entries whose customFieldValue was absent.
                if (value.getCoachingCardCustomFieldValue() != null) answer.add(value);
            }
        } catch (Exception e) {
            Utils.log(e);
            return new ArrayList<>();
        }
        return answer;
    }

    public S_CoachingCardCustomFieldValue getCoachingCardCustomFieldValue() {
        return coachingCardCustomFieldValue;
    }

    public S_CoachingCustomField getCoachingCustomField() {
        return coachingCustomField;
    }

    public void setCoachingCardCustomFieldValue(S_CoachingCardCustomFieldValue coachingCardCustomFieldValue) {
        this.coachingCardCustomFieldValue = coachingCardCustomFieldValue;
    }

    public void setCoachingCustomField(S_CoachingCustomField coachingCustomField) {
        this.coachingCustomField = coachingCustomField;
    }
}
