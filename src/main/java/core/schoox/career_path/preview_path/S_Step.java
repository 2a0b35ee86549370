/*
 * Serializable data holder for one step of a career path. fromJSON builds a step from a JSON
 * object and fills nine of its fields. It leaves index, opened and skills for callers to set
 * through their setters, so a freshly parsed step has index 0, opened false and skills null.
 */
package core.schoox.career_path.preview_path;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class S_Step implements Serializable {
    private long id;
    private String impactFactor;
    private long index;
    private String name;
    private boolean opened;
    private String photo;
    private int progress;
    /**
     * Null until setSkills is given a list; the list is stored as passed, so later changes the
     * caller makes to it show through here.
     */
    private List<S_Skill> skills;
    private int target;
    private String time;
    private String url;
    private int yourSkill;

    /**
     * A key missing from the object falls back instead of throwing: optLong and optInt give 0 and
     * optString gives an empty string. A step parsed from {} therefore has id 0, an empty name and
     * progress 0, and a non-numeric value under an int or long key also falls back to 0.
     */
    public static S_Step fromJSON(JSONObject object) {
        S_Step step = new S_Step();
        step.setId(object.optLong("id", 0));
        step.setName(object.optString("name"));
        step.setPhoto(object.optString("photo"));
        step.setUrl(object.optString("url"));
        step.setImpactFactor(object.optString("impactFactor"));
        step.setYourSkill(object.optInt("yourSkill"));
        step.setTarget(object.optInt("target"));
        step.setTime(object.optString("time"));
        step.setProgress(object.optInt("progress"));
        return step;
    }

    public long getId() {
        return this.id;
    }

    public String getImpactFactor() {
        return this.impactFactor;
    }

    public long getIndex() {
        return this.index;
    }

    public String getName() {
        return this.name;
    }

    public String getPhoto() {
        return this.photo;
    }

    public int getProgress() {
        return this.progress;
    }

    public List<S_Skill> getSkills() {
        return this.skills;
    }

    public int getTarget() {
        return this.target;
    }

    public String getTime() {
        return this.time;
    }

    public String getUrl() {
        return this.url;
    }

    public int getYourSkill() {
        return this.yourSkill;
    }

    public boolean isOpened() {
        return this.opened;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImpactFactor(String impactFactor) {
        this.impactFactor = impactFactor;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSkills(List<S_Skill> skills) {
        this.skills = skills;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setYourSkill(int yourSkill) {
        this.yourSkill = yourSkill;
    }
}
