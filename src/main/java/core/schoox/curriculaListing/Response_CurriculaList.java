/*
 * Builds one page of curricula from a JSON response: the top-level hasMoreCurricula flag, which
 * defaults to false, plus one S_Curriculum for each element of the items array.
 */
package core.schoox.curriculaListing;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Response_CurriculaList {
    private final List<S_Curriculum> curricula = new ArrayList<>();
    private final boolean hasMoreCurricula;

    public Response_CurriculaList(boolean hasMoreCurricula) {
        this.hasMoreCurricula = hasMoreCurricula;
    }

    public static Response_CurriculaList fromJSON(JSONObject json) {
        Response_CurriculaList response = new Response_CurriculaList(json.optBoolean("hasMoreCurricula", false));

        JSONArray curriculaArray = json.optJSONArray("items");
        if (curriculaArray != null) {
            for (int i = 0; i < curriculaArray.length(); i++) {
                // Items are parsed in array order, and a missing items array leaves the list empty
                // without failing.
                response.curricula.add(S_Curriculum.fromJSON(curriculaArray.optJSONObject(i)));
            }
        }
        return response;
    }

    public List<S_Curriculum> getCurricula() {
        return curricula;
    }

    public boolean hasMoreCurricula() {
        return hasMoreCurricula;
    }
}
