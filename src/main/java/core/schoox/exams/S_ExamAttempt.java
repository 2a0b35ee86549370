/*
 * Records one user's attempt at an exam: its id, start and end dates, scores, progress text,
 * remaining time and pass outcome, with a getter and setter per field. Nothing is computed here;
 * passResult and resultText are stored as given rather than derived from score and passScore.
 */
package core.schoox.exams;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class S_ExamAttempt implements Serializable{


	private static final long serialVersionUID = -8083550502844255579L;

	private int attemptId;
	private int currentlyEditingQuestion;
	/**
	 * Stored as a GregorianCalendar but returned by getDateStart as a Calendar, so callers that
	 * need GregorianCalendar methods have to cast.
	 */
	private GregorianCalendar dateStart;

	private int fullScore;
	private int lastQuestionId;
	private int passScore;
	/**
	 * These two counters are set by callers; nothing here keeps them in step with score or
	 * fullScore.
	 */
	private int previousCorrectPoints;
	private int previousCorrectQuestionsNum;

	private String progress;
	/**
	 * Remaining time is a long millisecond count that is not recomputed from dateStart; it changes
	 * only through setRemainingMillis.
	 */
	private long remainingMillis;
	private int score;
	private int dateInfoTimestamp;
	private GregorianCalendar dateEnd;
	private String resultText;
	private boolean passResult;

	public int getAttemptId() {
		return attemptId;
	}

	public int getCurrentlyEditingQuestion() {
		return currentlyEditingQuestion;
	}

	public int getDateInfoTimestamp() {
		return dateInfoTimestamp;
	}

	/**
	 * Returns the stored calendar object, so mutating it alters this attempt's start date.
	 */
	public Calendar getDateStart() {
		return dateStart;
	}

	public int getFullScore() {
		return fullScore;
	}

	public int getLastQuestionId() {
		return lastQuestionId;
	}

	public int getPassScore() {
		return passScore;
	}

	public int getPreviousCorrectPoints() {
		return previousCorrectPoints;
	}

	public int getPreviousCorrectQuestionsNum() {
		return previousCorrectQuestionsNum;
	}

	public String getProgress() {
		return progress;
	}

	public long getRemainingMillis() {
		return remainingMillis;
	}

	public String getResultText() {
		return resultText;
	}

	public int getScore() {
		return score;
	}

	public boolean isPassResult() {
		return passResult;
	}

	public void setAttemptId(int attemptId) {
		this.attemptId = attemptId;
	}

	public void setCurrentlyEditingQuestion(int currentlyEditingQuestion) {
		this.currentlyEditingQuestion = currentlyEditingQuestion;
	}

	public void setDateEnd(GregorianCalendar dateEnd) {
		this.dateEnd = dateEnd;
	}

	public void setDateInfoTimestamp(int dateInfoTimestamp) {
		this.dateInfoTimestamp = dateInfoTimestamp;
	}

	public void setDateStart(GregorianCalendar dateStart) {
		this.dateStart = dateStart;
	}

	public void setFullScore(int fullScore) {
		this.fullScore = fullScore;
	}

	public void setLastQuestionId(int lastQuestionId) {
		this.lastQuestionId = lastQuestionId;
	}

	public void setPassResult(boolean passResult) {
		this.passResult = passResult;
	}

	public void setPassScore(int passScore) {
		this.passScore = passScore;
	}

	public void setPreviousCorrectPoints(int previousCorrectPoints) {
		this.previousCorrectPoints = previousCorrectPoints;
	}

	public void setPreviousCorrectQuestionsNum(int previousCorrectQuestionsNum) {
		this.previousCorrectQuestionsNum = previousCorrectQuestionsNum;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public void setRemainingMillis(long remainingMillis) {
		this.remainingMillis = remainingMillis;
	}

	public void setResultText(String resultText) {
		this.resultText = resultText;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
