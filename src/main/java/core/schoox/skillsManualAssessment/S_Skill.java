/*
 * Holds one skill's id, name, numeric value, weight and level-info flag, which fromJSON reads from
 * a JSON object with defaults for missing keys.
 */
package core.schoox.skillsManualAssessment;

import java.io.Serializable;

import org.json.JSONObject;

public class S_Skill implements Serializable {

    private int skillId, weight;
    private double value;
    private String name;
    private boolean hasLevelInfo;

    public S_Skill() {

    }

    public static S_Skill fromJSON(JSONObject o) {
        S_Skill skill = new S_Skill();

        skill.skillId = o.optInt("skillId", 0);

        skill.name = o.optString("name", "");

        // value is read as text and then parsed. A number 3.5 gives "3.5" and then 3.5, a missing
        // key gives "0", and an empty string is changed to "0" first. Any other non-numeric text
        // makes parseDouble throw NumberFormatException, which is not caught here.
        String value = o.optString("value", "0");
        if (value.isEmpty()) value = "0";
        skill.value = Double.parseDouble(value);

        skill.weight = o.optInt("weight", 0);

        skill.hasLevelInfo = o.optBoolean("hasLevelInfo", false);

        return skill;
    }

    public String getName() {
        return name;
    }

    public int getSkillId() {
        return skillId;
    }

    public double getValue() {
        return value;
    }

    public int getWeight() {
        return weight;
    }

    public boolean hasLevelInfo() {
        return hasLevelInfo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSkillId(int skillId) {
        this.skillId = skillId;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
