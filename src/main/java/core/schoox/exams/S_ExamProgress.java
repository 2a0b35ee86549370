/*
 * Parses the server's exam-update JSON into progress snapshots that carry a course's and an exam's
 * new progress, which course steps unlock, and whether the course card or step list should be
 * reloaded. fromJSONArray reads the updateExams array and hands each element to fromJSON, which
 * fills a new instance through its setters. Parse failures are logged and turned into null or a
 * shorter list instead of being thrown to the caller.
 */
package core.schoox.exams;

import core.schoox.course_card.S_UnlockStep;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_ExamProgress implements Serializable {

	private int courseId;
	private int courseProgress;
	private List<S_UnlockStep> unlockSteps;
	private int examId;
	private String examProgress;
	private boolean retakeCourse;
	private boolean hasCertifications;
	private String courseTotalTime;
	private boolean reloadCourseSteps;
	private boolean reloadCourseCard;
	private long bestAttemptDate;
	
	public static S_ExamProgress fromJSON(JSONObject jso)
	{
		// A null object yields null without logging anything.
		if (jso==null)
			return null;
		
		S_ExamProgress examProgress = new S_ExamProgress();
		
		try 
		{
			// courseId and courseProgress are read as doubles and cast, which truncates toward
			// zero, so a courseProgress of 57.9 becomes 57.
			examProgress.setCourseId((int) jso.getDouble("courseId"));
			examProgress.setCourseProgress((int)jso.getDouble("courseProgress"));
			
			examProgress.setExamId(jso.getInt("examId"));
			examProgress.setExamProgress(jso.getString("examProgress"));
			
			// The JSON key retake feeds retakeCourse; this and the other getX calls above are
			// required, and a missing or mistyped key throws into the catch below, which discards
			// the partly filled object and returns null.
			examProgress.setRetakeCourse(jso.getBoolean("retake"));
			examProgress.setHasCertifications(jso.getBoolean("hasCertifications"));
			examProgress.setCourseTotalTime(jso.getString("courseTotalTime"));
			
			// These three keys are optional: absent reload flags become false and an absent
			// bestAttemptDate becomes 0.
			examProgress.setReloadCourseSteps(jso.optBoolean("reloadCourseSteps", false));
			examProgress.setReloadCourseCard(jso.optBoolean("reloadCourseCard", false));
			examProgress.setBestAttemptDate(jso.optLong("bestAttemptDate", 0));
			
			// When unlockSteps is absent the field stays null rather than an empty list; each
			// entry needs an int stepId and a string type, or the whole parse fails.
			JSONArray jsa = jso.optJSONArray("unlockSteps");
			if (jsa!=null)
			{
				ArrayList<S_UnlockStep> usteps = new ArrayList<S_UnlockStep>();
				for (int i = 0; i < jsa.length(); i++) {
					JSONObject jj = jsa.getJSONObject(i);
					usteps.add(new S_UnlockStep(jj.getInt("stepId"),jj.getString("type")));
				}
				examProgress.setUnlockSteps(usteps);
			}
		} 
		catch (Exception e) 
		{
			Utils.log(e);
			return null;
		}
		
		return examProgress;
	}
	
	public static ArrayList<S_ExamProgress> fromJSONArray(JSONObject jso)
	{
		if (jso==null)
			return null;
		
		ArrayList<S_ExamProgress> examProgresses = new ArrayList<S_ExamProgress>();
		try 
		{
			// A missing updateExams key is logged and an empty list is returned; an element that
			// is not an object stops the loop, keeping the entries parsed so far.
			JSONArray jsa = jso.getJSONArray("updateExams");
			for (int i = 0; i < jsa.length(); i++) 
			{
				// fromJSON returns null for an element it cannot parse and that null is still
				// added, so callers have to expect null entries in the list.
				examProgresses.add(S_ExamProgress.fromJSON(jsa.getJSONObject(i)));
			}
		} 
		catch (Exception e) 
		{
			Utils.log(e);
		}
		return examProgresses;
	}

	public long getBestAttemptDate() {
		return bestAttemptDate;
	}

	public int getCourseId() {
		return courseId;
	}

	public int getCourseProgress() {
		return courseProgress;
	}

	public String getCourseTotalTime() {
		return courseTotalTime;
	}

	public int getExamId() {
		return examId;
	}

	public String getExamProgress() {
		return examProgress;
	}

	public List<S_UnlockStep> getUnlockSteps() {
		return unlockSteps;
	}

	public boolean hasCertifications() {
		return hasCertifications;
	}

	public boolean isRetakeCourse() {
		return retakeCourse;
	}

	public boolean reloadCourseCard() {
		return reloadCourseCard;
	}

	public boolean reloadCourseSteps() {
		return reloadCourseSteps;
	}

	public void setBestAttemptDate(long bestAttemptDate) {
		this.bestAttemptDate = bestAttemptDate;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public void setCourseProgress(int courseProgress) {
		this.courseProgress = courseProgress;
	}

	public void setCourseTotalTime(String courseTotalTime) {
		this.courseTotalTime = courseTotalTime;
	}

	public void setExamId(int examId) {
		this.examId = examId;
	}

	public void setExamProgress(String examProgress) {
		this.examProgress = examProgress;
	}

	public void setHasCertifications(boolean hasCertifications) {
		this.hasCertifications = hasCertifications;
	}

	public void setReloadCourseCard(boolean reloadCourseCard) {
		this.reloadCourseCard = reloadCourseCard;
	}

	public void setReloadCourseSteps(boolean reloadCourseSteps) {
		this.reloadCourseSteps = reloadCourseSteps;
	}

	public void setRetakeCourse(boolean retakeCourse) {
		this.retakeCourse = retakeCourse;
	}

	public void setUnlockSteps(List<S_UnlockStep> unlockSteps) {
		this.unlockSteps = unlockSteps;
	}
	
}
