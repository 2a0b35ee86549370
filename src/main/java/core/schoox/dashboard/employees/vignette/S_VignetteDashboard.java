/*
 * Parses the academy vignettes reply into the list of vignettes and a flag that tells whether more
 * pages exist.
 */
package core.schoox.dashboard.employees.vignette;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class S_VignetteDashboard {

    private List<S_Vignette> vignettes = new ArrayList<>();
    /**
     * fromJSON leaves this at 0; only setCounter changes it.
     */
    private int counter;
    private boolean loadMore;


    /**
     * Reads data.list.more into loadMore and data.list.data into vignettes through
     * S_Vignette.listFromJSON. A null input, a missing data or list object, or a list without a
     * data entry makes it return null, which GetAcademyVignettes reports as a failure.
     */
    public static S_VignetteDashboard fromJSON(String jsonString) {

        S_VignetteDashboard dashBoard = new S_VignetteDashboard();

        try {
            if (jsonString == null) return null;
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            dataObject = dataObject.getJSONObject("list");
            if (dataObject.has("more")) {
                dashBoard.setLoadMore(dataObject.optBoolean("more"));
            }

            if (jsonObject.has("data")) {
                Object jsonDataArray = dataObject.get("data");
                dashBoard.setVignettes(S_Vignette.listFromJSON(jsonDataArray.toString()));
            }

            return dashBoard;

        } catch (Exception ex) {
            return null;
        }
    }

    public int getCounter() {
        return counter;
    }

    public List<S_Vignette> getVignettes() {
        return vignettes;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setVignettes(List<S_Vignette> vignettes) {
        this.vignettes = vignettes;
    }
}
