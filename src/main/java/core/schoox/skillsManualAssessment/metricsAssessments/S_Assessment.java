/*
 * Holds one assessment entry from a performance response. It is built by fromJSON and is
 * Serializable. Keys outside the nested "from" object are read with fallbacks, so a missing key
 * gives 0 (1 for ratingType), false, or an empty string.
 */
package core.schoox.skillsManualAssessment.metricsAssessments;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class S_Assessment implements Serializable {
    private long id;
    private String name;
    private String byName;
    private long date;
    private int ratingType;
    private String label;
    private int score;
    private String detailsTitle;
    private String detailsValue;
    private boolean showDelete;
    private String comment;

    public String getByName() {
        return byName;
    }

    public String getComment() {
        return comment;
    }

    public long getDate() {
        return date;
    }

    public String getDetailsTitle() {
        return detailsTitle;
    }

    public String getDetailsValue() {
        return detailsValue;
    }

    public long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public int getRatingType() {
        return ratingType;
    }

    public int getScore() {
        return score;
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    public void setByName(String byName) {
        this.byName = byName;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDetailsTitle(String detailsTitle) {
        this.detailsTitle = detailsTitle;
    }

    public void setDetailsValue(String detailsValue) {
        this.detailsValue = detailsValue;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRatingType(int ratingType) {
        this.ratingType = ratingType;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    public static S_Assessment fromJSON(JSONObject json) {
        // A null input, as produced by optJSONObject for a non-object array element, yields null
        // rather than an empty assessment.
        if (json == null)
            return null;
        S_Assessment result = new S_Assessment();
        try {
            // Reads the key spelled "assesmentId"; if it is missing, id stays 0.
            result.setId(json.optLong("assesmentId",0));
            result.setName(json.optString("name",""));
            result.setByName(json.optString("by_name",""));
            result.setDate(json.optLong("date",0));
            result.setRatingType(json.optInt("ratingType",1));
            result.setLabel(json.optString("label",""));
            result.setScore(json.optInt("score",0));
            // The "from" object and its "label" and "item" strings are required. On the first
            // missing one, the JSONException is logged and the steps after it never run. comment
            // then stays null and showDelete stays false. detailsValue stays null as well, and so
            // does detailsTitle unless only "item" was missing. Fields parsed earlier keep their
            // values.
            JSONObject from= json.getJSONObject("from");
            result.setDetailsTitle(from.getString("label"));
            result.setDetailsValue(from.getString("item"));
            result.setShowDelete(json.optBoolean("showDelete",false));
            result.setComment(json.optString("comment",""));
        } catch (JSONException e) {
            Utils.log(e);
        }
        return result;
    }
}
