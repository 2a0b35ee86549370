/*
 * Parses the JSON for one member of a job training view: id, name, photo, completion flags, two
 * sets of all/open/done counts, progress and an optional average score. fromJSON fills one object
 * from a JSON string, and listFromJSON maps each element of a JSON array through it. The class is
 * Serializable with a fixed serialVersionUID, so changes to its fields affect instances that have
 * already been serialized.
 */
package core.schoox.job_training_new;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Member implements Serializable{

	private static final long	serialVersionUID	= 1L;

	private long id;
	private String name;
	private String photo;
	private boolean completion;
	private String date;
	private boolean openTasks;
	private int completedByTraineeAll;
	private int completedByTraineeOpen;
	private int completedByTraineeDone;
	private int completedByTrainerAll;
	private int completedByTrainerOpen;
	private int completedByTrainerDone;
	private int progress;
	/**
	 * Boxed so that null can mean "no score", which is distinct from a score of 0.
	 */
	private Integer averageScore;
	private boolean showAverageScore;
	
	/**
	 * Returns null for null input or on any exception. Keys absent from the JSON leave the
	 * defaults 0, false or null, except the three fields that are always set at the end.
	 */
	public static S_Member fromJSON(String jsonString) {
		if(jsonString == null) {
			return null;
		}
		S_Member task = new S_Member();
		
		try {
			JSONObject jt = new JSONObject(jsonString);
			if (jt.has("id") && jt.optString("id") != null) {
				// optLong also parses a numeric string, so {"id":"42"} sets 42, while a
				// non-numeric id gives 0.
				task.setId(jt.optLong("id"));
			}
			if (jt.has("name") && jt.optString("name") != null) {
				task.setName(jt.optString("name"));
			}
			if (jt.has("photo") && jt.optString("photo") != null) {
				task.setPhoto(jt.optString("photo"));
			}
			if (jt.has("completion")) {
				task.setCompletion(jt.optBoolean("completion", false));
			}
			if (jt.has("date") && jt.optString("date") != null) {
				task.setDate(jt.optString("date"));
			}
			if (jt.has("openTasks")) {
				task.setOpenTasks(jt.optBoolean("openTasks", false));
			}
			// If completedByTrainee is present but is not an object, optJSONObject returns null
			// and the next optInt call throws. The whole parse then falls to the catch and returns
			// null. Counts missing inside a valid object default to 0.
			if (jt.has("completedByTrainee")) {
				JSONObject byTrainee = jt.optJSONObject("completedByTrainee");
				task.setCompletedByTraineeAll(byTrainee.optInt("all"));
				task.setCompletedByTraineeOpen(byTrainee.optInt("open"));
				task.setCompletedByTraineeDone(byTrainee.optInt("done"));
			}
			if (jt.has("completedByTrainer")) {
				JSONObject byTrainer = jt.optJSONObject("completedByTrainer");
				task.setCompletedByTrainerAll(byTrainer.optInt("all"));
				task.setCompletedByTrainerOpen(byTrainer.optInt("open"));
				task.setCompletedByTrainerDone(byTrainer.optInt("done"));
			}
			// These are set even when their keys are missing, defaulting to false and 0.
			task.setShowAverageScore(jt.optBoolean("showAverageScore", false));
			task.setProgress(jt.optInt("progress", 0));
			// An explicit JSON null or a missing key gives averageScore null.
			// {"averageScore":"abc"} is present and not null, so optInt turns it into 0.
			if(jt.has("averageScore") && !jt.isNull("averageScore")) {
				task.setAverageScore(jt.optInt("averageScore", 0));
			} else {
				task.setAverageScore(null);
			}
		} catch (Exception e) {
			return null;
		}
		return task;
	}


	/**
	 * Malformed text or a non-object element raises JSONException, which is logged, and the
	 * entries added so far are returned. An element that fromJSON rejects is still added, as a
	 * null entry, so callers can meet nulls in the list.
	 */
	public static List<S_Member> listFromJSON(String response) {
		List<S_Member> list = new ArrayList<S_Member>();

		try {
			JSONArray concept = new JSONArray(response);
			int n = concept.length();
			for (int i = 0; i < n; i++) {
				JSONObject object = concept.getJSONObject(i);
				list.add( S_Member.fromJSON(object.toString()) );
			}

		} catch (JSONException e) {
			Utils.log(e);
		}
		return list;
	}

	public Integer getAverageScore() {
		return averageScore;
	}

	public int getCompletedByTraineeAll() {
		return completedByTraineeAll;
	}

	public int getCompletedByTraineeDone() {
		return completedByTraineeDone;
	}
	public int getCompletedByTraineeOpen() {
		return completedByTraineeOpen;
	}

	public int getCompletedByTrainerAll() {
		return completedByTrainerAll;
	}

	public int getCompletedByTrainerDone() {
		return completedByTrainerDone;
	}

	public int getCompletedByTrainerOpen() {
		return completedByTrainerOpen;
	}

	public String getDate() {
		return date;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhoto() {
		return photo;
	}

	public int getProgress() {
		return progress;
	}

	public boolean isCompletion() {
		return completion;
	}

	public boolean isOpenTasks() {
		return openTasks;
	}

	public boolean isShowAverageScore() {
		return showAverageScore;
	}

	public void setAverageScore(Integer averageScore) {
		this.averageScore = averageScore;
	}

	public void setCompletedByTraineeAll(int completedByTraineeAll) {
		this.completedByTraineeAll = completedByTraineeAll;
	}

	public void setCompletedByTraineeDone(int completedByTraineeDone) {
		this.completedByTraineeDone = completedByTraineeDone;
	}

	public void setCompletedByTraineeOpen(int completedByTraineeOpen) {
		this.completedByTraineeOpen = completedByTraineeOpen;
	}

	public void setCompletedByTrainerAll(int completedByTrainerAll) {
		this.completedByTrainerAll = completedByTrainerAll;
	}

	public void setCompletedByTrainerDone(int completedByTrainerDone) {
		this.completedByTrainerDone = completedByTrainerDone;
	}

	public void setCompletedByTrainerOpen(int completedByTrainerOpen) {
		this.completedByTrainerOpen = completedByTrainerOpen;
	}

	public void setCompletion(boolean completion) {
		this.completion = completion;
	}

	public void setDate(String date) {
		this.date = date;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}

	public void setOpenTasks(boolean openTasks) {
		this.openTasks = openTasks;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setShowAverageScore(boolean showAverageScore) {
		this.showAverageScore = showAverageScore;
	}

}
