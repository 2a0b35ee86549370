/*
 * Holds one terms and conditions entry for an academy rule and builds lists of them from a JSON
 * array. Each element is read with opt getters, so missing keys become 0 or empty strings.
 */
package core.schoox.login;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class S_AcademyTerm implements Serializable {

    private int acadId;
    private int ruleId;

    private String text;

    private String title;

    /**
     * Missing acadId or ruleId gives 0; missing text or title gives an empty string.
     */
    private static S_AcademyTerm parseTerm(JSONObject jo) {
        S_AcademyTerm at = new S_AcademyTerm();

        at.setAcadId(jo.optInt("acadId"));
        at.setRuleId(jo.optInt("ruleId"));
        at.setText(jo.optString("text"));
        at.setTitle(jo.optString("title"));

        return at;
    }

    static ArrayList<S_AcademyTerm> parseTerms(JSONArray ja) {
        ArrayList<S_AcademyTerm> terms = new ArrayList<>();
        try {
            // Elements are parsed in order; the first element that is not an object ends the loop,
            // and the terms gathered so far are returned.
            for (int i = 0; i < ja.length(); i++) {
                S_AcademyTerm at = parseTerm(ja.getJSONObject(i));
                terms.add(at);
            }
        } catch (JSONException ignored) { }

        return terms;
    }

    void setAcadId(int acadId) {
        this.acadId = acadId;
    }

    void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    void setText(String text) {
        this.text = text;
    }

    int getAcadId() {
        return acadId;
    }

    int getRuleId() {
        return ruleId;
    }

    String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
