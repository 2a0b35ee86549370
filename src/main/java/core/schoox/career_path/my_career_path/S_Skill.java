/*
 * Holds one skill with its id, name and three score values parsed from a JSON object.
 */
package core.schoox.career_path.my_career_path;

import java.io.Serializable;

import org.json.JSONObject;

public class S_Skill implements Serializable {
    private long id;
    /**
     * The three scores are kept as strings, unlike the integers in S_Scores, so each JSON value is
     * stored as text rather than converted to a number.
     */
    private String name, manual, automated, average;

    public static S_Skill fromJSON(JSONObject jsonObject) {
        S_Skill s_skill = new S_Skill();
        // A missing id gives 0 and each missing string field gives the empty string, so none of
        // these fields is null after parsing.
        s_skill.id = jsonObject.optLong("id");
        s_skill.name = jsonObject.optString("name");
        s_skill.manual = jsonObject.optString("manual");
        s_skill.automated = jsonObject.optString("automated");
        s_skill.average = jsonObject.optString("average");

        return s_skill;
    }

    public String getAutomated() {
        return automated;
    }

    public String getAverage() {
        return average;
    }

    public long getId() {
        return id;
    }

    public String getManual() {
        return manual;
    }

    public String getName() {
        return name;
    }

    public void setAutomated(String automated) {
        this.automated = automated;
    }

    public void setAverage(String average) {
        this.average = average;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setManual(String manual) {
        this.manual = manual;
    }

    public void setName(String name) {
        this.name = name;
    }
}
