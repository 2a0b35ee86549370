/*
 * Builds one matrix row per user: the user's name plus one cell for each known column, looked up
 * by column id in the row's "columns" object. The column list, passed in from S_MatrixViewUsers,
 * fixes the order and count of cells. Every row therefore has as many cells as there are columns,
 * whatever keys the row itself holds. A cell may be a plain label or a JSON object carrying name
 * and color.
 */
package core.schoox.dashboard.employees.job_training.matrix_view;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_MatrixUsers implements Serializable {

    private String name;
    private ArrayList<S_MatrixColumns> columns;

    public static S_MatrixUsers fromJSON(JSONObject jsonObject, ArrayList<S_MatrixColumns>columns) {
        S_MatrixUsers data = new S_MatrixUsers();

        try {
            data.setName(jsonObject.optString("name", ""));

            ArrayList<S_MatrixColumns> columnsArrayList = new ArrayList<>();

            // Fresh column objects are created per row so that per-user labels and colors don't
            // overwrite the shared header list passed in.
            for (S_MatrixColumns column: columns) {

                S_MatrixColumns oneColumn = new S_MatrixColumns();
                oneColumn.setId(column.getId());

                // A value in braces mentioning "name" or "color" is a JSON object, otherwise a plain label
                boolean isJsonObject = true;
                // optString turns a missing key into an empty string, so a row lacking a column
                // gets a cell with an empty label and an empty color.
                String check = jsonObject.getJSONObject("columns").optString(String.valueOf(column.getId()));
                if (check == null){
                    isJsonObject = false;
                }else{
                    String trimmed = check.trim();
                    if (!trimmed.startsWith("{") || !trimmed.endsWith("}")
                            || (!check.contains("name") && !check.contains("color")))
                        isJsonObject = false;
                }

                // For example, {"name":"Done","color":"green"} gives label Done and color green,
                // while Pending, or {x}, which names neither key, is kept whole as the label with
                // an empty color.
                if (isJsonObject){
                    JSONObject innerData = new JSONObject(check);
                    oneColumn.setLabel(innerData.optString("name", ""));
                    oneColumn.setColor(innerData.optString("color", ""));
                }else {
                    oneColumn.setLabel(jsonObject.getJSONObject("columns").optString(String.valueOf(column.getId()), ""));
                    oneColumn.setColor("");

                }
                columnsArrayList.add(oneColumn);

            }

            data.setColumns(columnsArrayList);
            return data;
        } catch (Exception e) {
            // A row without a "columns" object, or a brace-wrapped cell that fails to parse,
            // throws here, and this row comes back null.
            Utils.log(e);
        }
        return null;
    }

    public static ArrayList<S_MatrixUsers> fromJSONArray(JSONArray jsonArray, ArrayList<S_MatrixColumns>column) {
        ArrayList<S_MatrixUsers> data = new ArrayList<>();
        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); i++)
                    data.add(S_MatrixUsers.fromJSON(jsonArray.getJSONObject(i),column));
            } catch (Exception e) {
                Utils.log(e);
                return null;
            }

        }
        return data;
    }

    public ArrayList<S_MatrixColumns> getColumns() {
        return columns;
    }

    public String getName() {
        return name;
    }

    public void setColumns(ArrayList<S_MatrixColumns> columns) {
        this.columns = columns;
    }

    public void setName(String name) {
        this.name = name;
    }


}
