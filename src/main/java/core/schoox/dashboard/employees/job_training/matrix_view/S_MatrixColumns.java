/*
 * Holds one matrix column, an id with a label and an optional color, and parses it from the
 * server's JSON. fromJSON reads only id and label, leaving color null; S_MatrixUsers fills color
 * on its own per-user copies.
 */
package core.schoox.dashboard.employees.job_training.matrix_view;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_MatrixColumns implements Serializable {
    private long id;
    private String label, color;

    public static S_MatrixColumns fromJSON(JSONObject jsonObject) {
        S_MatrixColumns data = new S_MatrixColumns();

        try {
            // A missing id defaults to 0 and a missing label to an empty string.
            data.setId(jsonObject.optLong("id", 0));
            data.setLabel(jsonObject.optString("label", ""));

            return data;
        } catch (Exception e) {
            Utils.log(e);
        }
        return null;
    }

    public static ArrayList<S_MatrixColumns> fromJSONArray(JSONArray jsonArray) {
        ArrayList<S_MatrixColumns> data = new ArrayList<>();
        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); i++)
                    data.add(S_MatrixColumns.fromJSON(jsonArray.getJSONObject(i)));
            } catch (Exception e) {
                // A failure while reading any element drops the whole list and returns null rather
                // than a partial list; a null array instead yields an empty list.
                Utils.log(e);
                return null;
            }

        }
        return data;
    }

    public String getColor() {
        return color;
    }

    public long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
