/*
 * Parses a server response into a list of universities, each with an id, a plain-text name and a
 * country id.
 */
package core.schoox.profile;

import android.text.Html;

import core.schoox.utils.S_NetworkResponse;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_Universities extends S_NetworkResponse implements Serializable {

    private ArrayList<S_University> universitiesList;

    /**
     * jsonObject must be non-null; the result always has a list, which stays empty when "data" or
     * its "universities" array is missing.
     */
    public static S_Universities fromJSON(JSONObject jsonObject) {

        S_Universities res = new S_Universities();
        res.universitiesList = new ArrayList<>();
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            if (data.has("universities")) {
                JSONArray universities = data.optJSONArray("universities");
                if (universities != null) {
                    for (int i = 0; i < universities.length(); i++) {
                        S_University university = new S_University();
                        JSONObject universitiesObj = universities.optJSONObject(i);
                        // A missing "id" or "countryId" becomes -1.
                        university.setId(universitiesObj.optInt("id", -1));
                        // Names arrive as HTML, and fromHtml converts entities and tags into plain
                        // text.
                        university.setName(Html.fromHtml(universitiesObj.optString("name", ""), Html.FROM_HTML_MODE_LEGACY).toString());
                        university.setCountryId(universitiesObj.optInt("countryId", -1));
                        res.universitiesList.add(university);
                    }
                }
            }
        }

        return res;
    }

    public ArrayList<S_University> getUniversitiesList() {
        return universitiesList;
    }
}
