package core.schoox.skillsManualAssessment.metricsAssessments;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One row of the metrics assessments list: a metric (or a dated entry, when date is not 0) with
 * the user's rank and average score, and whether it can be assessed from the list.
 */
public class S_Metric implements Serializable {
    private long id;
    private String name;
    private String rank;
    private long date;
    private String score;
    private boolean showAssessButton;

    public long getDate() {
        return date;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRank() {
        return rank;
    }

    public String getScore() {
        return score;
    }

    public boolean showAssessButton() {
        return showAssessButton;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setShowAssessButton(boolean showAssessButton) {
        this.showAssessButton = showAssessButton;
    }

    /**
     * Returns null for null input. Every field falls back to a default: date 0 (no date) and ""
     * for rank and score, which the list shows as "-".
     */
    public static S_Metric fromJSON(JSONObject json) {
        if (json == null)
            return null;
        S_Metric result = new S_Metric();
        try {
            result.setId(json.optLong("id", 0));
            result.setName(json.optString("name", ""));
            result.setRank(json.optString("rank", ""));
            result.setDate(json.optLong("date", 0));
            result.setScore(json.optString("score", ""));
            result.setShowAssessButton(json.optBoolean("showAssessButton", false));
        } catch (Exception e) {
            Utils.log(e);
        }
        return result;
    }
}
