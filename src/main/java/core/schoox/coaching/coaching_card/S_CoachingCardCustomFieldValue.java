/*
 * Parses the stored value of one custom field on a coaching card: its own id, the id of the field
 * it answers and the text value. listFromJSON turns a JSON array string into these objects in
 * array order.
 */
package core.schoox.coaching.coaching_card;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_CoachingCardCustomFieldValue implements Serializable {

    private long fieldId;
    private long id;
    private String value;

    public static S_CoachingCardCustomFieldValue fromJSON(JSONObject object) {
        if (object == null) return null;

        S_CoachingCardCustomFieldValue answer = new S_CoachingCardCustomFieldValue();
        try {
            // Missing keys fall back to 0 for both ids and the empty string for value, so a
            // missing value never leaves the field null.
            answer.setId(object.optLong("id", 0));
            answer.setFieldId(object.optLong("fieldId", 0));
            answer.setValue(object.optString("value", ""));
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
        return answer;
    }

    /**
     * Null or blank input gives an empty list. A malformed array or item is logged and also gives
     * an empty list, dropping any items already parsed.
     */
    public static ArrayList<S_CoachingCardCustomFieldValue> listFromJSON(String values) {
        if (Utils.sanitizeString(values) == null) return new ArrayList<>();

        ArrayList<S_CoachingCardCustomFieldValue> answer = new ArrayList<>();
        try {
            JSONArray objects = new JSONArray(values);
            for (int i = 0; i < objects.length(); i++) {
                answer.add(fromJSON(objects.getJSONObject(i)));
            }
        } catch (Exception e) {
            Utils.log(e);
            return new ArrayList<>();
        }
        return answer;
    }

    public long getFieldId() {
        return fieldId;
    }

    public long getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public void setFieldId(long fieldId) {
        this.fieldId = fieldId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
