/*
 * Maps one metric from JSON (a name, a description and a nested type with id, order and name) onto
 * a serializable object. It also maps JSON array text onto a list of metrics in array order.
 * S_Metrics uses the list parser for its items.
 */
package core.schoox.curricula;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_Metric implements Serializable {

    private String name, description, typeName;
    private long typeId;
    private int typeOrder;


    /* Public Methods ---------------------------------------------------------------------------------------------------------- */


    public static S_Metric fromJSON(JSONObject json) {
        if (json == null)
            return null;

        S_Metric temp = new S_Metric();

        try {
            temp.setName(json.optString("name", ""));
            temp.setDescription(json.optString("description", ""));

            if (json.has("type")) {
                JSONObject jsonType = json.getJSONObject("type");

                temp.setTypeId(jsonType.optLong("id", 0));
                temp.setTypeOrder(jsonType.optInt("order", 0));
                temp.setTypeName(jsonType.optString("name", ""));
            }
        } catch (Exception ignored) {
            Utils.log(ignored);
            return null;
        }

        return temp;
    }

    /**
     * Returns an empty list when Utils.sanitizeString gives null. It returns a fresh empty list if
     * parsing fails at any element, so a failure drops the entries already read instead of
     * returning part of the list.
     */
    public static ArrayList<S_Metric> listFromJSON(String jsonArray) {
        if (Utils.sanitizeString(jsonArray) == null) {
            return new ArrayList<>();
        }

        ArrayList<S_Metric> temp = new ArrayList<>();

        try {
            JSONArray json = new JSONArray(jsonArray);

            for (int i = 0; i < json.length(); i++) {
                temp.add(S_Metric.fromJSON(json.getJSONObject(i)));
            }
        } catch (Exception ignored) {
            Utils.log(ignored);

            return new ArrayList<>();
        }

        return temp;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public long getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getTypeOrder() {
        return typeOrder;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setTypeOrder(int typeOrder) {
        this.typeOrder = typeOrder;
    }
}
