/*
 * Parses a full matrix-view response, the string the list task posts, into header columns, user
 * rows and two flags. The order of steps matters: columns are read first because every user row is
 * built against them.
 */
package core.schoox.dashboard.employees.job_training.matrix_view;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class S_MatrixViewUsers  implements Serializable {

    private boolean more, showMessage;
    private ArrayList<S_MatrixColumns> columns;
    private ArrayList<S_MatrixUsers> matrixUsers;

    public static S_MatrixViewUsers fromJSON(String result) {
        S_MatrixViewUsers data = new S_MatrixViewUsers();

        try {
            JSONObject statusJsonObject = new JSONObject(result).getJSONObject("status");

            data.setColumns(S_MatrixColumns.fromJSONArray(statusJsonObject.optJSONArray("columns")));

            // A missing status or users object throws, and the whole result is null; missing
            // columns or data arrays instead give empty lists.
            JSONObject users = statusJsonObject.getJSONObject("users");

            // more and showMessage each default to false when absent.
            data.setMore(users.optBoolean("more", false));
            data.setShowMessage(users.optBoolean("showMessage", false));
            // If the columns list came back null, each row's parse fails on it and the rows list
            // holds nulls.
            data.setMatrixUsers(S_MatrixUsers.fromJSONArray(users.optJSONArray("data"),data.getColumns()));

            return data;
        } catch (Exception e) {
            Utils.log(e);
        }
        return null;
    }

    public ArrayList<S_MatrixColumns> getColumns() {
        return columns;
    }

    public ArrayList<S_MatrixUsers> getMatrixUsers() {
        return matrixUsers;
    }

    public boolean isMore() {
        return more;
    }

    public boolean isShowMessage() {
        return showMessage;
    }

    public void setColumns(ArrayList<S_MatrixColumns> columns) {
        this.columns = columns;
    }

    public void setMatrixUsers(ArrayList<S_MatrixUsers> matrixUsers) {
        this.matrixUsers = matrixUsers;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public void setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
    }


}
