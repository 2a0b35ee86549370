/*
 * Holds three integer scores, manual, automated and average, read from a JSON object.
 */
package core.schoox.career_path.my_career_path;

import java.io.Serializable;

import org.json.JSONObject;

public class S_Scores implements Serializable {
    /**
     * These are 0 when built by the constructor, which is what S_Job keeps if its JSON has no
     * scores.
     */
    private int manual, automated, average;

    /**
     * optInt gives 0 for a missing or non-numeric value, and converts a numeric string such as "7"
     * to 7.
     */
    public static S_Scores fromJSON(JSONObject jsonObject) {
        S_Scores s_scores = new S_Scores();
        s_scores.manual = jsonObject.optInt("manual");
        s_scores.automated = jsonObject.optInt("automated");
        s_scores.average = jsonObject.optInt("average");
        return s_scores;
    }

    public int getAutomated() {
        return automated;
    }

    public int getAverage() {
        return average;
    }

    public int getManual() {
        return manual;
    }

    public void setAutomated(int automated) {
        this.automated = automated;
    }

    public void setAverage(int average) {
        this.average = average;
    }

    public void setManual(int manual) {
        this.manual = manual;
    }
}
