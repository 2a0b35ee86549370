/*
 * Holds the parsed career path reply: the job plus its ordered steps, each step given a 1-based
 * position.
 */
package core.schoox.career_path.preview_path;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Response_GetCareerPath {

	private S_Job job;
	/**
	 * Starts empty, so a reply without "steps" still gives a non-null, empty list.
	 */
	private List<S_Step> steps = new ArrayList<>();

	public static Response_GetCareerPath fromJSON(JSONObject jsonObject) {
		Response_GetCareerPath group = new Response_GetCareerPath();
		JSONObject jobJsonObject = jsonObject.optJSONObject("job");
		// job stays null when the reply has no "job" object.
		if (jobJsonObject != null) {
			group.job = S_Job.fromJSON(jobJsonObject);
		}
		JSONArray stepsJsonArray = jsonObject.optJSONArray("steps");
		if (stepsJsonArray != null && stepsJsonArray.length() > 0) {
			for (int i = 0; i < stepsJsonArray.length(); i++) {
				S_Step step = S_Step.fromJSON(stepsJsonArray.optJSONObject(i));
				// Step numbers follow array order and start at one: the third element gets index
				// 3.
				step.setIndex(i + 1);
				group.steps.add(step);
			}
		}
		return group;
	}

	public S_Job getJob() {
		return job;
	}

	public List<S_Step> getSteps() {
		return steps;
	}

	public void setJob(S_Job job) {
		this.job = job;
	}

	public void setSteps(List<S_Step> steps) {
		this.steps = steps;
	}
}
