/*
 * Holds one job's name and its proficiency levels, parsed from a JSON object. A missing name
 * becomes "", and a missing or empty "levels" array becomes an empty list. So a job from fromJSON
 * always has a non-null level list, which Adapter_ProficiencyLevels.setData calls isEmpty on.
 */
package core.schoox.skillsManualAssessment.proficiencyLevels;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_Job implements Serializable {

    private String name;
    private ArrayList<S_ProficiencyLevel> proficiencyLevels;

    public static S_Job fromJSON(JSONObject jsonObjectJob) {
        S_Job result = new S_Job();
        result.setName(jsonObjectJob.optString("name", ""));

        ArrayList<S_ProficiencyLevel> proficiencyLevels = new ArrayList<>();
        JSONArray jsonArrayLevels = jsonObjectJob.optJSONArray("levels");
        if (jsonArrayLevels != null && jsonArrayLevels.length() > 0) {
            for (int i = 0; i < jsonArrayLevels.length(); i++) {
                // Array order is kept, and it sets the "Level N" numbers shown by the description
                // adapter.
                proficiencyLevels.add(S_ProficiencyLevel.fromJSON(jsonArrayLevels.optJSONObject(i)));
            }
        }
        result.setProficiencyLevels(proficiencyLevels);

        return result;
    }

    public String getName() {
        return name;
    }

    public ArrayList<S_ProficiencyLevel> getProficiencyLevels() {
        return proficiencyLevels;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProficiencyLevels(ArrayList<S_ProficiencyLevel> proficiencyLevels) {
        this.proficiencyLevels = proficiencyLevels;
    }
}
