/*
 * Holds a title, ranking and average score, all as strings set by the constructor. Title and
 * ranking can be changed later; avgScore has no setter, so it keeps its constructor value.
 */
package core.schoox.job_training;

import java.io.Serializable;

public class S_BestOn implements Serializable {

	private String title, ranking;
	private String avgScore;

	public S_BestOn(String title, String ranking, String avgScore) {
		this.title = title;
		this.ranking = ranking;
		this.avgScore = avgScore;
	}

	public String getAvgScore() {
		return avgScore;
	}

	public String getRanking() {
		return ranking;
	}

	public String getTitle() {
		return title;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
