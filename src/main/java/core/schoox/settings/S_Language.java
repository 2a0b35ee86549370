/*
 * Holds a language entry: its display name, its code and a selected flag, all read and written
 * through plain accessors with no checks.
 */
package core.schoox.settings;

public class S_Language {
    private String language;
    private String language_code;
    private boolean selected;


    public String getLanguage() {
        return language;
    }
    public void setLanguage(String language) {
        this.language = language;
    }
    public String getLanguage_code() {
        return language_code;
    }
    public void setLanguage_code(String language_code) {
        this.language_code = language_code;
    }
    public boolean isSelected() {
        return selected;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
