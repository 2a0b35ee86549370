/*
 * Holds one job parsed from JSON, with its identity, ownership flag, skill numbers, skills list
 * and scores. A missing field falls back to the default of the matching opt call, and the skills
 * list and scores start non-null.
 */
package core.schoox.career_path.preview_path;

import core.schoox.career_path.my_career_path.S_Scores;
import core.schoox.career_path.my_career_path.S_Skill;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * It travels inside Fragment_PreviewPath.State through a Bundle. Java serialization then also
 * needs the S_Skill and S_Scores it holds to be serializable.
 */
public class S_Job implements Serializable {

	private long id;
	private String name;
	private boolean myJob;
	private String url;
	private int yourSkill;
	private int target;
	/**
	 * This list holds the S_Skill from my_career_path, imported above, not the S_Skill class in
	 * this package.
	 */
	private List<S_Skill> skills = new ArrayList<>();
	private S_Scores scores = new S_Scores();

	public static S_Job fromJSON(JSONObject jsonObject) {
		S_Job job = new S_Job();
		// A missing id gives 0, a missing string gives "", a missing flag gives false and a
		// missing number gives 0.
		job.id = jsonObject.optLong("id", 0);
		job.name = jsonObject.optString("name");
		job.myJob = jsonObject.optBoolean("myJob");
		job.url = jsonObject.optString("url");
		job.yourSkill = jsonObject.optInt("yourSkill");
		job.target = jsonObject.optInt("target");
		JSONArray jsonArray = jsonObject.optJSONArray("skills");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				S_Skill skill = S_Skill.fromJSON(jsonArray.optJSONObject(i));
				job.skills.add(skill);
			}
		}
		JSONObject scoresJsonObject = jsonObject.optJSONObject("scores");
		// Without a "scores" object, the default empty S_Scores set at the field stays in place.
		if (scoresJsonObject != null) {
			job.scores = S_Scores.fromJSON(scoresJsonObject);
		}
		return job;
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

	public boolean isMyJob() {
		return myJob;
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
