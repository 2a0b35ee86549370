/*
 * Holds one selectable contact subject, an id and a title, parsed from a JSON object and read back
 * through getters.
 */
package core.schoox.support;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_ContactFormSubject implements Serializable {

    private String subjectId;
    private String subjectTitle;

    /**
     * Returns null for null input. A missing id or title becomes an empty string, so
     * {"title":"Other"} gives an empty id and the title "Other".
     */
    public static S_ContactFormSubject fromJSON(JSONObject json) {

        if (json == null) {
            return null;
        }

        S_ContactFormSubject model = new S_ContactFormSubject();

        try {

            model.setSubjectId(json.optString("id", ""));

            model.setSubjectTitle(json.optString("title", ""));

        } catch (Exception e) {

            Utils.log(e);
            return null;
        }

        return model;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectTitle() {
        return subjectTitle;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectTitle(String subjectTitle) {
        this.subjectTitle = subjectTitle;
    }
}
