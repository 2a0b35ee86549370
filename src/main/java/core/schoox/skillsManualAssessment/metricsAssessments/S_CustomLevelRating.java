/*
 * Represents one custom rating level with an id, title, description, percentage value and order.
 * fromJSON parses it, using 0 or an empty string for any missing key.
 */
package core.schoox.skillsManualAssessment.metricsAssessments;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_CustomLevelRating implements Serializable {
    private String description;
    private String title;

    private int id;
    private int percValue;
    private int levelOrder;

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public int getLevelOrder() {
        return levelOrder;
    }

    public int getPercValue() {
        return percValue;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevelOrder(int levelOrder) {
        this.levelOrder = levelOrder;
    }

    public void setPercValue(int percVale) {
        this.percValue = percVale;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static S_CustomLevelRating fromJSON(JSONObject json) {
        S_CustomLevelRating result = new S_CustomLevelRating();
        // Catches every Exception, not only JSONException. A null json therefore raises
        // NullPointerException on the first optInt, which is logged, and null is returned. This is
        // why lists built from these objects can hold null elements.
        try {
            result.setId(json.optInt("id", 0));
            result.setTitle(json.optString("title", ""));
            result.setDescription(json.optString("description", ""));
            result.setPercValue(json.optInt("perc_value", 0));
            result.setLevelOrder(json.optInt("levelOrder", 0));
        } catch (Exception je) {
            Utils.log(je);
            return null;
        }
        return result;
    }
}
