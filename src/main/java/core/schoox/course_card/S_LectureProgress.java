/*
 * Parses a lecture progress update from JSON into a serializable snapshot holding lecture and
 * course progress, optional SCORM exam results, reload flags and steps to unlock. The String
 * overload only turns text into a JSONObject and hands off to the JSONObject overload, which does
 * all the field mapping. Neither overload throws: on failure each logs the cause through Utils.log
 * and returns null. Callers read the snapshot through getters, and hasExam tells whether the exam
 * fields carry data.
 */
package core.schoox.course_card;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_LectureProgress implements Serializable {

    private int lectureId;
    private int courseId;
    /**
     * Lecture time is a whole number, while courseTotalTime is kept as the string received.
     */
    private int lectureTime;
    private double lectureProgress;
    private int courseProgress;
    private String courseTotalTime;

    private boolean retake;

    private boolean hasExam;
    private int examScore;
    private int examFullScore;
    private int examPercent;
    private boolean examFinished;
    private String examStatus;

    private boolean hasCertifications;
    private boolean reloadCourseSteps;
    private boolean reloadCourseCard;
    /**
     * Stays null when the response has no unlockSteps array, so callers must tell an absent array
     * from an empty list.
     */
    private List<S_UnlockStep> unlockSteps;

    /**
     * Null text returns null without logging; malformed text makes the JSONObject constructor
     * throw, and that exception is caught and logged before null is returned.
     */
    public static S_LectureProgress parseFromJSON(String json) {
        if (json == null) return null;

        try {
            return parseFromJSON(new JSONObject(json));
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    public static S_LectureProgress parseFromJSON(JSONObject jsonObject) {
        if (jsonObject == null) return null;

        try {
            S_LectureProgress progress = new S_LectureProgress();
            // Keys read with get are required. If any of lectureProgress, lectureId, lectureTime,
            // courseId, courseProgress, courseTotalTime, retake or hasCertifications is missing or
            // of the wrong type, the exception aborts the parse and the method returns null
            // instead of a partly filled object.
            progress.setLectureProgress(jsonObject.getDouble("lectureProgress"));
            progress.setLectureId(jsonObject.getInt("lectureId"));
            progress.setLectureTime(jsonObject.getInt("lectureTime"));
            progress.setCourseId(jsonObject.getInt("courseId"));
            progress.setCourseProgress(jsonObject.getInt("courseProgress"));
            progress.setCourseTotalTime(jsonObject.getString("courseTotalTime"));
            progress.setRetake(jsonObject.getBoolean("retake"));

            // hasExam must be set before it is tested below. A missing key defaults to false and
            // skips the exam block, which leaves score, full score and percent at 0, finished at
            // false and status at null.
            progress.setHasExam(jsonObject.optBoolean("hasExam"));
            if (progress.hasExam()) {
                // Once hasExam is true, scormExamInfo becomes required; for example,
                // {"hasExam":true} with no scormExamInfo makes the whole parse return null. Inside
                // it, each field is optional and defaults to 0, false or "".
                JSONObject exam = jsonObject.getJSONObject("scormExamInfo");
                progress.setExamScore(exam.optInt("score"));
                progress.setExamFullScore(exam.optInt("fullScore"));
                progress.setExamPercent(exam.optInt("percent"));
                progress.setExamFinished(exam.optBoolean("finished"));
                // The exam status is taken from the "progress" key of scormExamInfo; no key named
                // status is read.
                progress.setExamStatus(exam.optString("progress"));
            }

            progress.setHasCertifications(jsonObject.getBoolean("hasCertifications"));
            progress.setReloadCourseSteps(jsonObject.optBoolean("reloadCourseSteps", false));
            progress.setReloadCourseCard(jsonObject.optBoolean("reloadCourseCard", false));

            JSONArray unlockStepsArray = jsonObject.optJSONArray("unlockSteps");
            if (unlockStepsArray != null) {
                List<S_UnlockStep> unlockSteps = new ArrayList<>();
                // Each entry needs both stepId and type, so one malformed entry fails the whole
                // parse and no partial unlock list is returned.
                for (int i = 0; i < unlockStepsArray.length(); ++i) {
                    JSONObject next = unlockStepsArray.getJSONObject(i);
                    unlockSteps.add(new S_UnlockStep(next.getInt("stepId"), next.getString("type")));
                }
                progress.setUnlockSteps(unlockSteps);
            }

            return progress;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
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

    public int getExamFullScore() {
        return examFullScore;
    }

    public int getExamPercent() {
        return examPercent;
    }

    public int getExamScore() {
        return examScore;
    }

    public String getExamStatus() {
        return examStatus;
    }

    public int getLectureId() {
        return lectureId;
    }

    public double getLectureProgress() {
        return lectureProgress;
    }

    public int getLectureTime() {
        return lectureTime;
    }

    public List<S_UnlockStep> getUnlockSteps() {
        return unlockSteps;
    }

    public boolean hasCertifications() {
        return hasCertifications;
    }

    public boolean hasExam() {
        return hasExam;
    }

    public boolean isExamFinished() {
        return examFinished;
    }

    public boolean isRetake() {
        return retake;
    }

    public boolean reloadCourseCard() {
        return reloadCourseCard;
    }

    public boolean reloadCourseSteps() {
        return reloadCourseSteps;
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

    public void setExamFinished(boolean examFinished) {
        this.examFinished = examFinished;
    }

    public void setExamFullScore(int examFullScore) {
        this.examFullScore = examFullScore;
    }

    public void setExamPercent(int examPercent) {
        this.examPercent = examPercent;
    }

    public void setExamScore(int examScore) {
        this.examScore = examScore;
    }

    public void setExamStatus(String examStatus) {
        this.examStatus = examStatus;
    }

    public void setHasCertifications(boolean hasCertifications) {
        this.hasCertifications = hasCertifications;
    }

    public void setHasExam(boolean hasExam) {
        this.hasExam = hasExam;
    }

    public void setLectureId(int lectureId) {
        this.lectureId = lectureId;
    }

    public void setLectureProgress(double lectureProgress) {
        this.lectureProgress = lectureProgress;
    }

    public void setLectureTime(int lectureTime) {
        this.lectureTime = lectureTime;
    }

    public void setReloadCourseCard(boolean reloadCourseCard) {
        this.reloadCourseCard = reloadCourseCard;
    }

    public void setReloadCourseSteps(boolean reloadCourseSteps) {
        this.reloadCourseSteps = reloadCourseSteps;
    }

    public void setRetake(boolean retake) {
        this.retake = retake;
    }

    public void setUnlockSteps(List<S_UnlockStep> unlockSteps) {
        this.unlockSteps = unlockSteps;
    }

    @Override
    public String toString() {
        return "lecture:" + lectureId + ", course:" + courseId + ", time:" + lectureTime
                + ", progress:" + lectureProgress + ", course progress:" + courseProgress + ", should retake:" + retake;
    }
}
