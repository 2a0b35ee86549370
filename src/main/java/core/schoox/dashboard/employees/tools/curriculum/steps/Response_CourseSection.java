/*
 * Builds a course-section response from a JSON object: flags for multi-language and language, a
 * group progress value, and the list of sections, which S_Section.listFromJSON parses from the
 * array's text. fromJSON is the entry point, and the getters and setters only hold what it reads.
 * Missing keys leave fields at their defaults: false, zero, and an empty list.
 */
package core.schoox.dashboard.employees.tools.curriculum.steps;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class Response_CourseSection extends S_NetworkResponse implements Serializable {
    private boolean language;
    private boolean isMultiLanguage;
    private int groupProgress;
    private ArrayList<S_Section> sectionList;

    public Response_CourseSection() {
        // Starts non-null so callers can iterate over sections even when the object is built
        // without parsing.
        sectionList = new ArrayList<>();
    }

    public static Response_CourseSection fromJSON(JSONObject object) {
        Response_CourseSection result = new Response_CourseSection();

        // A null object gives null rather than an empty response, so callers must check for null.
        if(object == null)
            return null;

        try {
            if(object.has("isMultilanguage"))
                result.setMultiLanguage(object.optBoolean("isMultilanguage"));

            if(object.has("language"))
                result.setLanguage(object.optBoolean("language"));

            if(object.has("groupProgress"))
                result.setGroupProgress(object.optInt("groupProgress"));

            if(object.has("sections"))
                result.setSectionList(S_Section.listFromJSON(object.optJSONArray("sections").toString()));
            else
                result.setSectionList(new ArrayList<>());
        }catch (Exception e) {
            Utils.log(e);
            return null;
        }
        return result;
    }

    public int getGroupProgress() {
        return groupProgress;
    }

    public ArrayList<S_Section> getSectionList() {
        return sectionList;
    }

    public boolean isLanguage() {
        return language;
    }

    public boolean isMultiLanguage() {
        return isMultiLanguage;
    }

    public void setGroupProgress(int groupProgress) {
        this.groupProgress = groupProgress;
    }

    public void setLanguage(boolean language) {
        this.language = language;
    }

    public void setMultiLanguage(boolean multiLanguage) {
        isMultiLanguage = multiLanguage;
    }

    public void setSectionList(ArrayList<S_Section> sectionList) {
        this.sectionList = sectionList;
    }
}
