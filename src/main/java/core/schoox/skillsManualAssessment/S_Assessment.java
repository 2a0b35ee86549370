/*
 * Holds one recorded assessment as parsed from server JSON: its id, date, overall value, comments,
 * who gave it, where it came from, a lock flag and its per-skill entries. fromJSON falls back to
 * defaults for most missing keys, so the result carries zero or empty values instead of nulls for
 * those. Label and item stay null when the "from" object is absent. getSkill searches the parsed
 * skills by id.
 */
package core.schoox.skillsManualAssessment;

import android.text.TextUtils;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_Assessment implements Serializable {

    private List<S_Skill> skills = new ArrayList<>();
    private long date;
    private int assessmentId;
    private double value;
    private String comments;
    private String byName;
    private String label;
    private String item;
    private boolean jtTask;
    private String jtName;
    private boolean locked;

    public static S_Assessment fromJSON(JSONObject jsonObject, int ratingType) {
        S_Assessment assessment = new S_Assessment();

        assessment.assessmentId = jsonObject.optInt("assesmentId", 0);
        assessment.date = jsonObject.optLong("date", 0);
        // The value is read as a string and parsed, with an empty string treated as 0, e.g. "3.5"
        // becomes 3.5. Text that isn't a number makes parseDouble throw, and fromJSON doesn't
        // catch that.
        String value = jsonObject.optString("value", "0");
        assessment.value = Double.parseDouble(!value.isEmpty() ? value : "0");
        // "notes" is preferred and "comments" is the fallback when notes is empty. A JSON null
        // comes back from optString as the text "null", which is then turned into an empty string.
        assessment.comments = jsonObject.optString("notes", "");
        if (TextUtils.isEmpty(assessment.comments)) {
            assessment.comments = jsonObject.optString("comments", "");
        }
        if (assessment.comments.equals("null")) {
            assessment.comments = "";
        }
        assessment.byName = jsonObject.optString("by_name", "");
        try {
            // The "from" source is optional. If it is missing, label and item stay null; if it is
            // present but not an object, the exception is logged and parsing goes on.
            if (jsonObject.has("from") && jsonObject.getJSONObject("from") != null) {
                JSONObject sourceObject = jsonObject.getJSONObject("from");
                assessment.label = sourceObject.optString("label", "");
                assessment.item = sourceObject.optString("item", "");
            }
        } catch (Exception e) {
            Utils.log(e);
        }
        assessment.jtTask = jsonObject.optBoolean("jt_task", false);
        assessment.jtName = jsonObject.optString("jt_name", "");
        assessment.locked = jsonObject.optBoolean("locked", false);

        // Each element of "skills" goes through S_Skill.fromJSON in order; a missing array leaves
        // the list empty.
        JSONArray skillsArray = jsonObject.optJSONArray("skills");
        if (skillsArray != null) {
            for (int i = 0; i < skillsArray.length(); i++) {
                assessment.skills.add(S_Skill.fromJSON(skillsArray.optJSONObject(i)));
            }
        }
        return assessment;
    }

    public int getAssessmentId() {
        return assessmentId;
    }

    public String getByName() {
        return byName;
    }

    public String getComments() {
        return comments;
    }

    public long getDate() {
        return date;
    }

    public String getItem() {
        return item;
    }

    public String getJtName() {
        return jtName;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Linear search that returns the first skill with a matching id, or null when none matches.
     */
    public S_Skill getSkill(int skillId) {
        for (S_Skill skill : skills) {
            if (skill.getSkillId() == skillId) {
                return skill;
            }
        }

        return null;
    }

    public List<S_Skill> getSkills() {
        return skills;
    }

    public double getValue() {
        return value;
    }

    public boolean isJtTask() {
        return jtTask;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setAssessmentId(int assessmentId) {
        this.assessmentId = assessmentId;
    }

    public void setByName(String byName) {
        this.byName = byName;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setJtName(String jtName) {
        this.jtName = jtName;
    }

    public void setJtTask(boolean jtTask) {
        this.jtTask = jtTask;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setSkills(List<S_Skill> skills) {
        this.skills = skills;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
