/*
 * Holds one custom-field value made of its id, the id of its field and its text, parsed from JSON.
 * listFromJSON turns a JSON array string into a list by calling fromJSON on each element.
 */
package core.schoox.coaching.coaching_new_session;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_CoachingNewSessionCustomFieldValue implements Serializable {

    private long id;

    private long fieldId;

    private String value;

    public static S_CoachingNewSessionCustomFieldValue fromJSON(JSONObject json) {

        // A null input gives a null result, so callers can pass optJSONObject output straight
        // through.
        if (json == null) return null;

        S_CoachingNewSessionCustomFieldValue customFieldOption = new S_CoachingNewSessionCustomFieldValue();

        try {

            // Missing keys default to 0 for both ids and to an empty string for the value. Note
            // that the value is read from the "title" key.
            customFieldOption.setId(json.optLong("id", 0));
            customFieldOption.setFieldId(json.optLong("fieldId", 0));
            customFieldOption.setValue(json.optString("title", ""));

            return customFieldOption;

        } catch (Exception e) {
            Utils.log(e);

            return null;
        }
    }

    public static ArrayList<S_CoachingNewSessionCustomFieldValue> listFromJSON(String json) {

        // Input that Utils.sanitizeString maps to null gives an empty list, so callers never get
        // null back from this method.
        if (Utils.sanitizeString(json) == null)
            return new ArrayList<>();

        ArrayList<S_CoachingNewSessionCustomFieldValue> result = new ArrayList<>();

        try {
            // A parse failure anywhere drops every element parsed so far. For example, an array
            // whose third element is not an object gives an empty list rather than two items.
            JSONArray customFieldValues = new JSONArray(json);

            for (int i = 0; i < customFieldValues.length(); i++) {
                result.add(fromJSON(customFieldValues.getJSONObject(i)));
            }

        } catch (Exception e) {
            Utils.log(e);

            return new ArrayList<>();
        }

        return result;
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
