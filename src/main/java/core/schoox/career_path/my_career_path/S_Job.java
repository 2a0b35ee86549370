/*
 * Models one job on a career path, parsed from a JSON object by fromJSON, with its skill list and
 * score summary built through S_Skill and S_Scores. Besides the parsed fields it carries
 * choose-path data, a flag saying whether that data is present, and a selection flag. None of
 * these three come from the JSON; callers set them later through the setters.
 */
package core.schoox.career_path.my_career_path;

import core.schoox.career_path.choose.S_ResponseChoosePath;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_Job implements Serializable {
    private long id;
    private String name, url;
    private boolean myJob;
    private int yourSkill, target;
    private List<S_Skill> skills;
    private S_Scores scores;
    /**
     * Filled only through setChoosePathData; fromJSON leaves it null.
     */
    private S_ResponseChoosePath choosePathData;
    private boolean hasChoosePathData;
    /**
     * Not read from JSON, so a freshly parsed job starts unselected.
     */
    private boolean selected;

    public S_Job() {
        skills = new ArrayList<>();
        scores = new S_Scores();
    }

    public static S_Job fromJSON(JSONObject jsonObject) {
        S_Job s_job = new S_Job();
        // Absent keys fall back to defaults: id 0, empty strings for name and url, false for myJob
        // and 0 for the two integers.
        s_job.id = jsonObject.optLong("id", 0);
        s_job.name = jsonObject.optString("name");
        s_job.myJob = jsonObject.optBoolean("myJob");
        s_job.url = jsonObject.optString("url");
        s_job.yourSkill = jsonObject.optInt("yourSkill");
        s_job.target = jsonObject.optInt("target");
        // Skills keep the order of the JSON array; a missing array leaves the empty list from the
        // constructor.
        JSONArray jsonArray = jsonObject.optJSONArray("skills");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                s_job.skills.add(S_Skill.fromJSON(object));
            }
        }
        // Without a scores object the job keeps the constructor's S_Scores, whose three values are
        // all 0.
        JSONObject object = jsonObject.optJSONObject("scores");
        if (object != null) {
            s_job.scores = S_Scores.fromJSON(object);
        }
        // Set to false here, so parsed jobs report no choose-path data until setHasChoosePathData
        // is called.
        s_job.hasChoosePathData = false;
        return s_job;
    }

    public S_ResponseChoosePath getChoosePathData() {
        return choosePathData;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public S_Scores getScores() {
        return scores;
    }

    public List<S_Skill> getSkills() {
        return skills;
    }

    public int getTarget() {
        return target;
    }

    public String getUrl() {
        return url;
    }

    public int getYourSkill() {
        return yourSkill;
    }

    public boolean isHasChoosePathData() {
        return hasChoosePathData;
    }

    public boolean isMyJob() {
        return myJob;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setChoosePathData(S_ResponseChoosePath choosePathData) {
        this.choosePathData = choosePathData;
    }

    public void setHasChoosePathData(boolean hasChoosePathData) {
        this.hasChoosePathData = hasChoosePathData;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMyJob(boolean myJob) {
        this.myJob = myJob;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScores(S_Scores scores) {
        this.scores = scores;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSkills(List<S_Skill> skills) {
        this.skills = skills;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setYourSkill(int yourSkill) {
        this.yourSkill = yourSkill;
    }
}
