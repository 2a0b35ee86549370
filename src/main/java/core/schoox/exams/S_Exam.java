/*
 * Holds the client-side state of one exam as a serializable bean: its descriptive text, scoring
 * rules, retake and wait limits, which action buttons are enabled, and the attempts and questions
 * attached to it. Nearly every member is a plain getter or setter over a private field, so values
 * change only when a caller sets them, and no setter validates or cross-checks another field. The
 * one computed value is getUnansweredQuestions, which walks the question list and inspects each
 * question's attempt status. Lists and attempt objects are stored and returned by reference, so
 * whoever fills the exam shares those objects with every reader.
 */
package core.schoox.exams;

import core.schoox.S_Course;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public class S_Exam implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize with
	 * an InvalidClassException, so keep it unless previously stored exams are meant to be dropped.
	 */
	private static final long serialVersionUID = 4737626092421143940L;

	private boolean canSubmitUnfinished;
	private boolean hasUnansweredQuestios;
	private boolean isPublished;
	private boolean isScorm;

	private int afterLectureWithId;
	private String afterLectureWithName;
	private int attempts;
	/**
	 * Best and last attempts are held in separate fields set by separate setters; nothing here
	 * derives one from the other or from the attempts count.
	 */
	private S_ExamAttempt bestAttempt;
	private boolean canViewResults;
	private boolean canViewResultsOnce;
	private boolean canViewScore;
	/**
	 * The course object and the courseId and courseName fields are stored independently, so a
	 * caller that replaces the course has to update the id and name itself to keep them
	 * consistent.
	 */
	private S_Course course;
	private int courseId;
	private String courseName;

	private Calendar dateAdd;
	private String description;
	private ArrayList<S_DropDownOption> dropDownOptions;
	private String dropdownTitle;

	private boolean enrollButtonEnabled;
	private boolean printButtonEnabled;
	private boolean restartButtonEnabled;
	private boolean resumeButtonEnabled;
	private boolean retakeButtonEnabled;
	private boolean startButtonEnabled;
	/**
	 * Sections and the flat questions list are independent of each other; getUnansweredQuestions
	 * counts only over questions and never looks at sections.
	 */
	private ArrayList<S_ExamSection> examSections;
	private String failMessage;
	private int fullScore;
	/**
	 * hasTimeLimit and the timeLimit string are set separately, and timeLimit is kept as text with
	 * no parsing in this class.
	 */
	private boolean hasTimeLimit;
	private int id;
	private String imageUrl;
	private String instructions;
	private String instructorAbout;
	private int instructorId;
	private String instructorName;
	private S_ExamAttempt lastAttempt;
	private int maxQuestions;

	private boolean passwordRequired;
	private boolean pending;
	private String timeLimit;
	private String title;
	private int userAttemptsOutOfLimit;
	private String videoThumbnail;
	private String videoUrl;
	/**
	 * waitSeconds and remainingWaitSeconds are separate ints that callers set; no code here counts
	 * one down from the other.
	 */
	private int waitSeconds;
	private boolean skipToEndEnabled;
	private boolean skipMode;
	private int passScore;
	private String passMessage;
	private int retakeLimit;
	private int remainingWaitSeconds;
	private boolean retakeMode;
	/**
	 * seeScore backs getCanSeeScore and setCanSeeScore; it is a different field from canViewScore
	 * and seeScoreSetting, so setting one leaves the other two unchanged.
	 */
	private boolean seeScore;
	private int outStatus;
	private String orderTypeName;
	private int typeId;
	private String typeName;

	private ArrayList<S_Question> questions;
	private boolean seeScoreSetting;

	/**
	 * viewScoreOnce is distinct from canViewResultsOnce; each has its own accessor pair and
	 * neither affects the other.
	 */
	private boolean viewScoreOnce;
	private String printUrl;

	public S_ExamAttempt getBestAttempt() {
		return bestAttempt;
	}

	/**
	 * Returns seeScore, not canViewScore, despite the similar wording; isCanViewScore is the
	 * accessor that reads canViewScore.
	 */
	public boolean getCanSeeScore() {
		return seeScore;
	}

	public boolean getCanViewResults() {
		return canViewResults;
	}

	public S_Course getCourse() {
		return course;
	}

	public String getDescription() {
		return description;
	}

	public String getFailMessage() {
		return failMessage;
	}

	public boolean getHasTimeLimit() {
		return hasTimeLimit;
	}

	public int getId() {
		return id;
	}

	public String getPassMessage() {
		return passMessage;
	}

	public int getPassScore() {
		return passScore;
	}

	public boolean getPrintButtonEnabled() {
		return printButtonEnabled;
	}

	public String getPrintUrl() {
		return printUrl;
	}

	/**
	 * Returns the stored list itself, so adding or removing questions through it changes what
	 * getUnansweredQuestions counts; the result stays null until setQuestions is called.
	 */
	public ArrayList<S_Question> getQuestions() {
		return questions;
	}

	public int getRetakeLimit() {
		return retakeLimit;
	}

	public boolean getSeeScoreSetting() {
		return seeScoreSetting;
	}

	public boolean getSkipToEndEnabled() {
		return skipToEndEnabled;
	}

	public String getTimeLimit() {
		return timeLimit;
	}

	public String getTitle() {
		return title;
	}

	public boolean isCanViewScore() {
		return canViewScore;
	}

	public boolean isViewScoreOnce() {
		return viewScoreOnce;
	}

	/**
	 * Stores the given attempt object itself, so later changes made through the caller's reference
	 * are visible through getBestAttempt.
	 */
	public void setBestAttempt(S_ExamAttempt bestAttempt) {
		this.bestAttempt = bestAttempt;
	}

	public void setCanSeeScore(boolean seeScore) {
		this.seeScore = seeScore;
	}

	public void setCanViewResults(boolean canViewResults) {
		this.canViewResults = canViewResults;
	}

	public void setCourse(S_Course course) {
		this.course = course;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFailMessage(String failMessage) {
		this.failMessage = failMessage;
	}

	public void setHasTimeLimit(boolean hasTimeLimit) {
		this.hasTimeLimit = hasTimeLimit;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPassMessage(String passMessage) {
		this.passMessage = passMessage;
	}

	public void setPassScore(int passScore) {
		this.passScore = passScore;
	}

	public void setPrintButtonEnabled(boolean printButtonEnabled) {
		this.printButtonEnabled = printButtonEnabled;
	}

	public void setPrintUrl(String printUrl) {
		this.printUrl = printUrl;
	}

	public void setQuestions(ArrayList<S_Question> questions) {
		this.questions = questions;
	}

	public void setRetakeLimit(int retakeLimit) {
		this.retakeLimit = retakeLimit;
	}

	public void setSeeScoreSetting(boolean seeScoreSetting) {
		this.seeScoreSetting = seeScoreSetting;
	}

	public void setSkipToEndEnabled(boolean skipToEndEnabled) {
		this.skipToEndEnabled = skipToEndEnabled;
	}

	public void setTimeLimit(String timeLimit) {
		this.timeLimit = timeLimit;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setViewScoreOnce(boolean viewScoreOnce) {
		this.viewScoreOnce = viewScoreOnce;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public boolean isStartButtonEnabled() {
		return startButtonEnabled;
	}

	public void setStartButtonEnabled(boolean startButtonEnabled) {
		this.startButtonEnabled = startButtonEnabled;
	}

	public String getOrderTypeName() {
		return orderTypeName;
	}

	public void setOrderTypeName(String orderTypeName) {
		this.orderTypeName = orderTypeName;
	}

	public boolean getCanViewResultsOnce() {
		return canViewResultsOnce;
	}

	public void setCanViewResultsOnce(boolean canViewResultsOnce) {
		this.canViewResultsOnce = canViewResultsOnce;
	}

	// questions without an attempt, or whose attempt has status 3 or 4, count as unanswered
	public int getUnansweredQuestions()
    {
        // getQuestions() is called again on each pass and must not return null, or the loop throws
        // a NullPointerException; an empty list gives 0.
        int count = 0;
        // For example, five questions where one has no attempt, one is skipped and three carry
        // other statuses yield 2; the null check comes first in the short-circuit so getRealstatus
        // is never called on a missing attempt.
        for (int i=0; i< getQuestions().size(); i++)
            if (getQuestions().get(i).getAttempt()==null
                    || getQuestions().get(i).getAttempt().getRealstatus()==Activity_ExamView.REAL_STATUS_SKIPPED
                    || getQuestions().get(i).getAttempt().getRealstatus()==Activity_ExamView.REAL_STATUS_NOT_YET)
                count++;

        return count;
    }

	public ArrayList<S_ExamSection> getExamSections() {
		return examSections;
	}

	public void setExamSections(ArrayList<S_ExamSection> examSections) {
		this.examSections = examSections;
	}

	/**
	 * outStatus is a raw int stored unchecked, so any value the caller passes is kept as is.
	 */
	public int getOutStatus() {
		return outStatus;
	}

	public void setOutStatus(int outStatus) {
		this.outStatus = outStatus;
	}

	public S_ExamAttempt getLastAttempt() {
		return lastAttempt;
	}

	public void setLastAttempt(S_ExamAttempt lastAttempt) {
		this.lastAttempt = lastAttempt;
	}

	public ArrayList<S_DropDownOption> getDropDownOptions() {
		return dropDownOptions;
	}

	public void setDropDownOptions(ArrayList<S_DropDownOption> dropDownOptions) {
		this.dropDownOptions = dropDownOptions;
	}

	public boolean isPasswordRequired() {
		return passwordRequired;
	}

	public void setPasswordRequired(boolean passwordRequired) {
		this.passwordRequired = passwordRequired;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public int getUserAttemptsOutOfLimit() {
		return userAttemptsOutOfLimit;
	}

	public void setUserAttemptsOutOfLimit(int userAttemptsOutOfLimit) {
		this.userAttemptsOutOfLimit = userAttemptsOutOfLimit;
	}

	public String getInstructions() {
		return instructions;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public int getMaxQuestions() {
		return maxQuestions;
	}

	public void setMaxQuestions(int maxQuestions) {
		this.maxQuestions = maxQuestions;
	}

	public boolean isRetakeMode() {
		return retakeMode;
	}

	public void setRetakeMode(boolean retakeMode) {
		this.retakeMode = retakeMode;
	}

	public boolean isRetakeButtonEnabled() {
		return retakeButtonEnabled;
	}

	public void setRetakeButtonEnabled(boolean retakeButtonEnabled) {
		this.retakeButtonEnabled = retakeButtonEnabled;
	}

	public boolean isRestartButtonEnabled() {
		return restartButtonEnabled;
	}

	public void setRestartButtonEnabled(boolean restartButtonEnabled) {
		this.restartButtonEnabled = restartButtonEnabled;
	}

	public boolean isSkipMode() {
		return skipMode;
	}

	public void setSkipMode(boolean skipMode) {
		this.skipMode = skipMode;
	}

	public String getDropdownTitle() {
		return dropdownTitle;
	}

	public void setDropdownTitle(String dropdownTitle) {
		this.dropdownTitle = dropdownTitle;
	}

	public int getRemainingWaitSeconds() {
		return remainingWaitSeconds;
	}

	public void setRemainingWaitSeconds(int remainingWaitSeconds) {
		this.remainingWaitSeconds = remainingWaitSeconds;
	}

	public boolean isResumeButtonEnabled() {
		return resumeButtonEnabled;
	}

	public void setResumeButtonEnabled(boolean resumeButtonEnabled) {
		this.resumeButtonEnabled = resumeButtonEnabled;
	}

	public boolean isPending() {
		return pending;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}

	public int getAttempts() {
		return attempts;
	}

	public void setAttempts(int attempts) {
		this.attempts = attempts;
	}

	public void setCanViewScore(boolean canViewScore) {
		this.canViewScore = canViewScore;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoThumbnail() {
		return videoThumbnail;
	}

	public void setVideoThumbnail(String videoThumbnail) {
		this.videoThumbnail = videoThumbnail;
	}

	public int getWaitSeconds() {
		return waitSeconds;
	}

	public void setWaitSeconds(int waitSeconds) {
		this.waitSeconds = waitSeconds;
	}

	public boolean getCanSubmitUnfinished() {
		return canSubmitUnfinished;
	}

	public void setCanSubmitUnfinished(boolean canSubmitUnfinished) {
		this.canSubmitUnfinished = canSubmitUnfinished;
	}

	public int getAfterLectureWithId() {
		return afterLectureWithId;
	}

	public void setAfterLectureWithId(int afterLectureWithId) {
		this.afterLectureWithId = afterLectureWithId;
	}

	public String getAfterLectureWithName() {
		return afterLectureWithName;
	}

	public void setAfterLectureWithName(String afterLectureWithName) {
		this.afterLectureWithName = afterLectureWithName;
	}
}
