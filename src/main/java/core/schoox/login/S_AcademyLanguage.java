/*
 * Holds one language offered by an academy and builds lists of them from a JSON array. Each array
 * element is read field by field with opt getters, so missing keys become 0 or empty strings.
 */
package core.schoox.login;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_AcademyLanguage implements Serializable {

    private int id;
    private String name;
    private String abbr;
    private String flag;


    /**
     * Missing id gives 0; missing name, abbr or flag gives an empty string.
     */
    private static S_AcademyLanguage parseLanguage(JSONObject jo) {
        S_AcademyLanguage al = new S_AcademyLanguage();

        al.setId(jo.optInt("id"));
        al.setName(jo.optString("name"));
        al.setAbbr(jo.optString("abbr"));
        al.setFlag(jo.optString("flag"));

        return al;
    }

    static ArrayList<S_AcademyLanguage> parseLanguages(JSONArray ja) {
        ArrayList<S_AcademyLanguage> languages = new ArrayList<>();
        try {
            // Elements are parsed in order. At the first element that is not an object, parsing
            // stops and only the languages read before it are returned. A null array is not
            // handled here.
            for (int i = 0; i < ja.length(); i++) {
                S_AcademyLanguage al = parseLanguage(ja.getJSONObject(i));
                languages.add(al);
            }
        } catch (JSONException ignored) { }

        return languages;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getAbbr() {
        return abbr;
    }

    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }
}
