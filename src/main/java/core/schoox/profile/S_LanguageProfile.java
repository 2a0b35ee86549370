package core.schoox.profile;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A language of a profile: id, name, proficiency level (-1 when none is chosen), flag, code, level label, whether it is the preferred (primary) one, and whether it is picked in the add-language list.
 */
public class S_LanguageProfile implements Serializable {

    private int id;
    private String name;
    private int level;
    private String flag;
    private boolean primary;
    private String code;
    private String label;
    private boolean selected;

    /**
     * Reads every language the app offers from the raw languages file (entries with "id", "name"
     * and "code") and leaves out those the user already has, matched by id. An unreadable file
     * gives an empty list. The new entries have no level (-1) and are not primary.
     */
    public static ArrayList<S_LanguageProfile> parseAllLanguages(ArrayList<S_LanguageProfile> userLanguages) {
        ArrayList<S_LanguageProfile> languages = new ArrayList<>();
        JSONArray data = Utils.readJsonFromFile(Application_Schoox.getInstance(), R.raw.languages);
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonLanguage = data.optJSONObject(i);
                if (jsonLanguage == null) continue;
                S_LanguageProfile language = new S_LanguageProfile();
                language.setId(jsonLanguage.optInt("id", -1));
                language.setName(jsonLanguage.optString("name", ""));
                language.setCode(jsonLanguage.optString("code", ""));
                language.setLevel(-1);
                boolean owned = false;
                if (userLanguages != null) {
                    for (S_LanguageProfile userLanguage : userLanguages) {
                        if (userLanguage.getId() == language.getId()) {
                            owned = true;
                            break;
                        }
                    }
                }
                if (!owned) languages.add(language);
            }
        }
        return languages;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public boolean isPrimary() {
        return primary;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
