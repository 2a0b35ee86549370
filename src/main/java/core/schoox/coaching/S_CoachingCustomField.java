/*
 * Parses coaching custom field definitions from JSON. listFromJSON turns a JSON array string into
 * a list by calling fromJSON on each element. fromJSON reads id, name, field type and the editable
 * flag, with defaults for missing keys. When an "_embedded" object is present, fromJSON also
 * parses its "dropdowns" string into option values. customFieldValue starts as an empty value
 * object, while dropdowns stays null unless embedded options were parsed.
 */
package core.schoox.coaching;

import core.schoox.coaching.coaching_new_session.S_CoachingNewSessionCustomFieldValue;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_CoachingCustomField implements Serializable {
    private long id;
    private String name;
    private int fieldType;
    private boolean editable;
    /**
     * Created up front so getCustomFieldValue returns a non-null object on a freshly parsed field;
     * only setCustomFieldValue can replace it.
     */
    private S_CoachingNewSessionCustomFieldValue customFieldValue = new S_CoachingNewSessionCustomFieldValue();
    private ArrayList<S_CoachingNewSessionCustomFieldValue> dropdowns;

    public static S_CoachingCustomField fromJSON(JSONObject object) {
        if (object == null) return null;

        S_CoachingCustomField field = new S_CoachingCustomField();
        try {
            field.setId(object.optLong("id", 0));
            field.setName(object.optString("name", ""));
            field.setFieldType(object.optInt("fieldType", 0));
            field.setEditable(object.optBoolean("editable", false));

            JSONObject embedded = object.optJSONObject("_embedded");
            if (embedded != null) {
                try {
                    // getString throws when "dropdowns" is absent from "_embedded", and the catch
                    // then drops the whole field by returning null, not just its options.
                    String dropdownsString = embedded.getString("dropdowns");
                    ArrayList<S_CoachingNewSessionCustomFieldValue> dropdowns = S_CoachingNewSessionCustomFieldValue.listFromJSON(dropdownsString);
                    field.setDropdowns(dropdowns);
                } catch (Exception e) {
                    Utils.log(e);
                    return null;
                }
            }
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }

        return field;
    }

    public static ArrayList<S_CoachingCustomField> listFromJSON(String jsonString) {
        // An input that Utils.sanitizeString maps to null gives an empty list without any parsing.
        if (Utils.sanitizeString(jsonString) == null) return new ArrayList<S_CoachingCustomField>();

        ArrayList<S_CoachingCustomField> fields = new ArrayList<S_CoachingCustomField>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);

            for (int i = 0; i < jsonArray.length(); i++) {
                // fromJSON may return null, so the list can contain null entries. A non-object
                // element makes getJSONObject throw, and the catch returns an empty list,
                // discarding fields already parsed.
                fields.add(fromJSON(jsonArray.getJSONObject(i)));
            }
        } catch (Exception e) {
            Utils.log(e);
            return new ArrayList<S_CoachingCustomField>();
        }

        return fields;
    }

    public S_CoachingNewSessionCustomFieldValue getCustomFieldValue() {
        return customFieldValue;
    }

    /**
     * Null unless fromJSON found embedded dropdowns or setDropdowns was called.
     */
    public ArrayList<S_CoachingNewSessionCustomFieldValue> getDropdowns() {
        return dropdowns;
    }

    public int getFieldType() {
        return fieldType;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setCustomFieldValue(S_CoachingNewSessionCustomFieldValue customFieldValue) {
        this.customFieldValue = customFieldValue;
    }

    public void setDropdowns(ArrayList<S_CoachingNewSessionCustomFieldValue> dropdowns) {
        this.dropdowns = dropdowns;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setFieldType(int fieldType) {
        this.fieldType = fieldType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
