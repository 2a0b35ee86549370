/*
 * Holds a combined section list with its language flags and group progress, all set through the
 * constructor, and lets further sections be inserted into that list.
 */
package core.schoox.dashboard.employees.tools.curriculum.steps;

import core.schoox.utils.S_NetworkResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_CurriculaAllSections extends S_NetworkResponse implements Serializable {
    private ArrayList<S_Section> sectionList;
    private boolean isMultiLanguage;
    private boolean language;
    private int groupProgress;

    public Response_CurriculaAllSections(ArrayList<S_Section> sectionList, boolean isMultiLanguage, boolean language, int groupProgress) {
        // Keeps the caller's list itself, so sections added through addSectionToEnd also appear in
        // the caller's list.
        this.sectionList = sectionList;
        this.isMultiLanguage = isMultiLanguage;
        this.language = language;
        this.groupProgress = groupProgress;
    }

    public void addSectionToEnd(S_Section section) {
        if(sectionList != null)
            sectionList.add(sectionList.isEmpty() ? sectionList.size() : sectionList.size()-1, section);
    }


    public ArrayList<S_Section> getSectionList() {
        return sectionList;
    }

    public boolean isLanguage() {
        return language;
    }

    public void setLanguage(boolean language) {
        this.language = language;
    }

    public void setSectionList(ArrayList<S_Section> sectionList) {
        this.sectionList = sectionList;
    }

    @Override
    public String toString() {
        return "Response_CurriculaAllSections{" +
                "sectionList=" + sectionList +
                ", isMultiLanguage=" + isMultiLanguage +
                ", language=" + language +
                ", groupProgress=" + groupProgress +
                '}';
    }
}
