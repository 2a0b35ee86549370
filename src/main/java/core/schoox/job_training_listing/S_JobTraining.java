/*
 * Holds one job-training entry built from a JSON object by fromJSON, which reads every field with
 * a fallback so that missing keys give zero, empty, false or -1 values instead of errors. The
 * image passes through Utils.sanitizeString on each set, and the course name is taken from a
 * nested course object when one is present.
 */
package core.schoox.job_training_listing;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class S_JobTraining  implements Serializable {

	private long id;
	private String title;
	private String image;
	private String course;
	private String date;
	private int tasks;
	private boolean isTrainer;
	private int jtType;
	/**
	 * fromJSON stores -1 here when the progress key is absent, so 0 and "not given" stay distinct.
	 */
	private int progress;
	
	public S_JobTraining() {
		
	}
	
	public String getCourse() {
		return course;
	}

	public String getDate() {
		return date;
	}

	public long getId() {
		return id;
	}

	public String getImage() {
		return image;
	}
	
	public int getJtType() {
		return jtType;
	}

	public int getProgress() {
		return progress;
	}

	public int getTasks() {
		return tasks;
	}

	public String getTitle() {
		return title;
	}

	public boolean isTrainer() {
		return isTrainer;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setImage(String image) {
		// getImage returns the sanitized form, never the raw value passed in.
		this.image = Utils.sanitizeString(image);
	}
	
	public void setJtType(int jtType) {
		this.jtType = jtType;
	}
	
	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setTasks(int tasks) {
		this.tasks = tasks;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTrainer(boolean isTrainer) {
		this.isTrainer = isTrainer;
	}
	
	public static S_JobTraining fromJSON(JSONObject jobTrainingObject) {
		S_JobTraining jobTraining = new S_JobTraining();
		
		jobTraining.setId(jobTrainingObject.optLong("id", 0));
		jobTraining.setTitle(jobTrainingObject.optString("title", ""));
		// The date comes from the display_date key, not a key named date.
		jobTraining.setDate(jobTrainingObject.optString("display_date", ""));
		jobTraining.setTasks(jobTrainingObject.optInt("tasks", 0));
		jobTraining.setImage(jobTrainingObject.optString("image", ""));
		jobTraining.setTrainer(jobTrainingObject.optBoolean("isTrainer", false));
		jobTraining.setJtType(jobTrainingObject.optInt("jtType", 0));
		jobTraining.setProgress(jobTrainingObject.optInt("progress", -1));

		try {
			// Course is set only when the key holds a JSON object; if it is missing, null or a
			// plain string, course stays null rather than becoming an empty string.
			if ((jobTrainingObject.has("course")) && (jobTrainingObject.optJSONObject("course") != null)) {
				JSONObject course = jobTrainingObject.getJSONObject("course");
				jobTraining.setCourse(course.optString("name", ""));
			}
		} catch (JSONException e) {
			Utils.log(e);
		}
		
		return jobTraining;
	}
	
}
