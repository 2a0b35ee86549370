/*
 * Holds one past completion of a training task, built from a JSON object by fromJSON. The nested
 * "assignment" and "revised" objects are turned back into text and handed to their own parsers,
 * then the title, performance, comment, score and two timestamps are read. Any exception during
 * these reads is logged and fromJSON returns null rather than a partly filled object. The
 * performance and score setters pass their input through Utils.sanitizeString, so the values read
 * back may differ from the raw JSON.
 */
package core.schoox.job_training_new;

import core.schoox.utils.Utils;

import org.json.JSONObject;

public class S_JobTrainingPastCompletion {
	
	private S_TaskAssignment taskAssignment;
	private S_TaskRevised taskRevised;
	private String taskTitle;
	private String performance;
	private String comment;
	private String score;
	private long dateTrainer;
	private long dateTrainee;
	
	/**
	 * getJSONObject throws when "assignment" or "revised" is missing or is not an object, and that
	 * lands in the catch. The other keys are optional: they fall back to empty strings, and to -1
	 * for the two dates, so -1 marks an absent date.
	 */
	public static S_JobTrainingPastCompletion fromJSON(JSONObject json) {
		S_JobTrainingPastCompletion completionMember = new S_JobTrainingPastCompletion();
		try {
			completionMember.setTaskAssignment(S_TaskAssignment.fromJSON(String.valueOf(json.getJSONObject("assignment"))));
			completionMember.setTaskRevised(S_TaskRevised.fromJSON(String.valueOf(json.getJSONObject("revised"))));
			completionMember.setTaskTitle(json.optString("taskTitle", ""));
			completionMember.setPerformance(json.optString("performance", ""));
			completionMember.setComment(json.optString("comment", ""));
			completionMember.setScore(json.optString("score", ""));
			completionMember.setDateTrainer(json.optLong("dateTrainer", -1));
			completionMember.setDateTrainee(json.optLong("dateTrainee", -1));
			return completionMember;
		} catch (Exception e) {
			Utils.log(e);
			return null;
		}
	}
	public String getComment() {
		return comment;
	}
	public long getDateTrainee() {
		return dateTrainee;
	}
	public long getDateTrainer() {
		return dateTrainer;
	}
	public String getPerformance() {
		return performance;
	}

	public String getScore() {
		return score;
	}
	public S_TaskAssignment getTaskAssignment() {
		return taskAssignment;
	}
	public S_TaskRevised getTaskRevised() {
		return taskRevised;
	}
	public String getTaskTitle() {
		return taskTitle;
	}
	
	public void setComment(String comment) {
		this.comment = comment;
	}
	public void setDateTrainee(long dateTrainee) {
		this.dateTrainee = dateTrainee;
	}
	public void setDateTrainer(long dateTrainer) {
		this.dateTrainer = dateTrainer;
	}
	public void setPerformance(String performance) {
		this.performance = Utils.sanitizeString(performance);
	}
	public void setScore(String score) {
		this.score = Utils.sanitizeString(score);
	}
	public void setTaskAssignment(S_TaskAssignment taskAssignment) {
		this.taskAssignment = taskAssignment;
	}
	public void setTaskRevised(S_TaskRevised taskRevised) {
		this.taskRevised = taskRevised;
	}
	public void setTaskTitle(String taskTitle) {
		this.taskTitle = taskTitle;
	}
	

}
