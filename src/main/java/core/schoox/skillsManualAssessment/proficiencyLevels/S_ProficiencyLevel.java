/*
 * Holds one level's name and description, with missing JSON keys defaulting to "". The description
 * setter passes text through Utils.sanitizeString, so both fromJSON and direct calls store the
 * sanitized form, while the name is stored unchanged.
 */
package core.schoox.skillsManualAssessment.proficiencyLevels;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_ProficiencyLevel implements Serializable {

    private String name;
    private String description;

    public static S_ProficiencyLevel fromJSON(JSONObject jsonObjectProficiencyLevel) {
        S_ProficiencyLevel result = new S_ProficiencyLevel();
        result.setName(jsonObjectProficiencyLevel.optString("name", ""));
        result.setDescription(jsonObjectProficiencyLevel.optString("description",""));
        return result;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = Utils.sanitizeString(description);
    }

    public void setName(String name) {
        this.name = name;
    }
}
