/*
 * Converts a JSON object whose "items" array holds history entries into a response with a list of
 * S_History objects, built by S_History.fromJSON in array order. The response is marked as not
 * loading before parsing starts.
 */
package core.schoox.content_library.content_card;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_LibraryHistoryResponse extends S_NetworkResponse implements Serializable {
    private ArrayList<S_History> historyObjects;

    public ArrayList<S_History> getHistoryObjects() {
        return historyObjects;
    }

    public void setHistoryObjects(ArrayList<S_History> historyObjects) {
        this.historyObjects = historyObjects;
    }

    public static S_LibraryHistoryResponse fromJSON(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        S_LibraryHistoryResponse response = new S_LibraryHistoryResponse();
        response.setLoading(false);

        ArrayList<S_History> historyArrayList = new ArrayList<S_History>();

        try {
            // "items" is required: if it is absent or not an array, getJSONArray throws, the
            // exception is logged and fromJSON returns null. An empty array gives an empty,
            // non-null list.
            JSONArray historyObjects = obj.getJSONArray("items");
            for (int j = 0; j < historyObjects.length(); j++) {
                historyArrayList.add(S_History.fromJSON(historyObjects.getJSONObject(j)));
            }

            response.setHistoryObjects(historyArrayList);

            return response;
        } catch (Exception e) {
            Utils.log(e);
        }

        return null;
    }
}
