/*
 * Wraps one page of metrics: status and message from S_NetworkResponse, the parsed metric list,
 * and a flag saying whether more can be loaded.
 */
package core.schoox.curricula;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class S_Metrics extends S_NetworkResponse implements Serializable {

    private boolean loadMore;
    private ArrayList<S_Metric> materials;

    /* Public Methods ---------------------------------------------------------------------------------------------------------- */

    public static S_Metrics fromJSON(JSONObject json) {
        if (json == null)
            return null;

        S_Metrics temp = new S_Metrics();
        temp.setLoading(false);

        try {
            temp.setStatus(json.optInt("status", 0));
            temp.setStatusMessage(json.optString("message", ""));

            if (json.has("data")) {
                JSONObject jsonData = json.getJSONObject("data");

                temp.setMaterials(S_Metric.listFromJSON(jsonData.getString("items")));
                temp.setLoadMore(jsonData.optBoolean("loadMore", false));
            }

        } catch (Exception ignored) {
            Utils.log(ignored);
            return null;
        }

        return temp;
    }

    public ArrayList<S_Metric> getMaterials() {
        return materials;
    }

    public boolean isLoadMore() {
        return loadMore;
    }


    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setMaterials(ArrayList<S_Metric> materials) {
        this.materials = materials;
    }
}
