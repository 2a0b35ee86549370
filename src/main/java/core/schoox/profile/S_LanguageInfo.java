/*
 * Serializable holder for a profile's language data: a list of S_LanguageProfile entries, a list
 * of S_LanguageLevel entries and a maximum level count. Both lists start null, and the setters
 * store whatever list they are given.
 */
package core.schoox.profile;

import java.io.Serializable;
import java.util.ArrayList;

public class S_LanguageInfo implements Serializable {

    private ArrayList<S_LanguageProfile> languages;
    private ArrayList<S_LanguageLevel> levels;
    /**
     * This count is stored separately, so nothing here keeps it equal to the size of levels.
     */
    private int maxLevels;

    public ArrayList<S_LanguageProfile> getLanguages() {
        return languages;
    }

    public ArrayList<S_LanguageLevel> getLevels() {
        return levels;
    }

    public int getMaxLevels() {
        return maxLevels;
    }

    public void setLanguages(ArrayList<S_LanguageProfile> languages) {
        this.languages = languages;
    }

    public void setLevels(ArrayList<S_LanguageLevel> levels) {
        this.levels = levels;
    }

    public void setMaxLevels(int maxLevels) {
        this.maxLevels = maxLevels;
    }
}
