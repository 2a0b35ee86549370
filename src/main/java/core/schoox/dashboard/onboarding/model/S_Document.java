/*
 * Parses a JSON array of documents into S_Document instances that carry no data, so only the
 * number of valid object elements matters.
 */
package core.schoox.dashboard.onboarding.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Document implements Serializable {

    /**
     * Returns a new empty instance when the text parses as a JSON object, and null for null or
     * invalid text.
     */
    public static S_Document fromJSON(String json) {
        if (json == null)
            return null;

        S_Document values = new S_Document();
        try {
            // Only validates the JSON; no fields are read
            new JSONObject(json);

            return values;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Non-object elements are skipped; a malformed array gives an empty list.
     */
    public static List<S_Document> listFromJSON(String jobs) {
        List<S_Document> list = new ArrayList<>();
        try {
            JSONArray jarr = new JSONArray(jobs);
            for (int i = 0; i < jarr.length(); i++) {
                S_Document currentModel = fromJSON(jarr.get(i).toString());
                if (currentModel != null)
                    list.add(currentModel);
            }
            return list;
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }
}
