/*
 * Abstract serializable base for lecture entries. It holds shared data such as id, title, lock
 * state, counts and completion, which subclasses inherit through the getters and setters. toString
 * reports the id, title and incremented index together with the runtime class, so a log line shows
 * which concrete subclass produced it.
 */
package core.schoox.course_card;

import java.io.Serializable;

public abstract class S_LectureAbstract implements Serializable {
	
	private int id;
	private String title;
	private double time;
	private boolean demo;
	/**
	 * disabled, disabledReason and daysLocked are independent fields; nothing here keeps them in
	 * step, so setting one leaves the others unchanged.
	 */
	private boolean disabled;
	private boolean allowFileDownload;
	private String disabledReason;
	private int daysLocked;
	private int materialNum;
	private int questionsNum;
	private boolean completed;
	private int number;
	/**
	 * number and incrementedIndex are separate values set by callers; this class never derives one
	 * from the other.
	 */
	private int incrementedIndex;
	private String url;
	private boolean scormEngine;
	private boolean mobileCompatible;
	private boolean seeScore;
	private String imageUrl;
	private String category;
	private String stepType;

	private double progress;
	
	public int getDaysLocked() {
		return daysLocked;
	}

	public String getDisabledReason() {
		return disabledReason;
	}
	public int getId() {
		return id;
	}
	public int getIncrementedIndex() {
		return incrementedIndex;
	}
	public int getMaterialNum() {
		return materialNum;
	}
	public int getNumber() {
		return number;
	}

	public int getQuestionsNum() {
		return questionsNum;
	}

	public String getStepType() {
		return stepType;
	}

	public String getTitle() {
		return title;
	}

	public boolean isAllowFileDownload() {return allowFileDownload;}

	public boolean isCompleted() {
		return completed;
	}
	
	public boolean isDemo() {
		return demo;
	}
	
	public boolean isDisabled() {
		return disabled;
	}

	public boolean isMobileCompatible() {
		return mobileCompatible;
	}

	public void setAllowFileDownload(boolean allowFileDownload) {
		this.allowFileDownload = allowFileDownload;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}
	
	public void setDaysLocked(int daysLocked) { this.daysLocked = daysLocked; }

	public void setDemo(boolean demo) {
		this.demo = demo;
	}
	
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public void setDisabledReason(String disabledReason) {
		this.disabledReason = disabledReason;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIncrementedIndex(int incrementedIndex) {
		this.incrementedIndex = incrementedIndex;
	}

	public void setMaterialNum(int materialNum) {
		this.materialNum = materialNum;
	}

	public void setMobileCompatible(boolean mobileCompatible) {
		this.mobileCompatible = mobileCompatible;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setQuestionsNum(int questionsNum) {
		this.questionsNum = questionsNum;
	}

	public void setStepType(String stepType) {
		this.stepType = stepType;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("id:");
		sb.append(id);
		sb.append(", title:");
		sb.append(title);
		sb.append(", incrementedIndex:");
		sb.append(incrementedIndex);
		sb.append(" type:");
		// getClass returns the concrete subclass, so the output reads like "id:5, title:Intro,
		// incrementedIndex:2 type:class" followed by the subclass's full name. The label before
		// type is preceded by a space rather than a comma.
		sb.append(getClass());

		return sb.toString();
	}
}
