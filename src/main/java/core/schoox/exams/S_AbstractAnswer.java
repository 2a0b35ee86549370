package core.schoox.exams;

import java.io.Serializable;

/**
 * What every answer of a question holds, whatever the question type: the feedback shown after it
 * is chosen and the points it gives. Serializable because answers travel inside the exam in
 * Bundles.
 */
public abstract class S_AbstractAnswer implements Serializable {

	private static final long serialVersionUID = 1L;

	private String feedback;
	private int score;

	public String getFeedback() {
		return feedback;
	}

	public int getScore() {
		return score;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
