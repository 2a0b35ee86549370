/*
 * Captures the progress update after a vignette attempt: the vignette's status and id, the course
 * id, progress and total time, the best attempt date, the reload and retake flags, and the steps
 * to unlock. Each step becomes an S_UnlockStep built from its stepId and type. Missing keys take
 * the org.json defaults of 0, "" or false. A logged exception leaves the object partly filled.
 */
package core.schoox.vignettes;

import core.schoox.course_card.S_UnlockStep;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_VignetteProgress extends Data {

    private String vignetteStatus;
    private int vignetteId;
    private int courseId;
    private int courseProgress;
    private String courseTotalTime;
    private List<S_UnlockStep> unlockSteps;
    private long bestAttemptDate;
    private boolean hasCertifications;
    private boolean retakeCourse;
    private boolean reloadCourseSteps;
    private boolean reloadCourseCard;

    public static S_VignetteProgress fromJSON(JSONObject json) {
        if (json == null) return null;

        S_VignetteProgress object = new S_VignetteProgress();
        try {
            // The one-argument optString defaults to "" when the key is absent.
            object.setVignetteStatus(json.optString("vignetteStatus"));
            object.setVignetteId(json.optInt("vignetteId"));
            // optDouble yields NaN for a missing or non-numeric value, and casting NaN to int
            // gives 0. A value such as 42.9 or "42.9" is truncated to 42. The same conversion
            // applies to courseProgress below.
            object.setCourseId((int) json.optDouble("courseId"));
            object.setCourseProgress((int) json.optDouble("courseProgress"));
            object.setCourseTotalTime(json.optString("courseTotalTime"));
            // Defaults to 0 when absent. The number is stored as sent, with no conversion.
            object.setBestAttemptDate(json.optLong("bestAttemptDate", 0));
            object.setHasCertifications(json.optBoolean("hasCertifications"));
            // The JSON key is "retake", stored as retakeCourse.
            object.setRetakeCourse(json.optBoolean("retake"));
            object.setReloadCourseSteps(json.optBoolean("reloadCourseSteps", false));
            object.setReloadCourseCard(json.optBoolean("reloadCourseCard", false));

            // unlockSteps stays null, not empty, when the key is absent or is not an array. An
            // empty array gives an empty list.
            if (json.has("unlockSteps")) {
                JSONArray array = json.optJSONArray("unlockSteps");
                if (array != null) {
                    List<S_UnlockStep> steps = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject step = array.optJSONObject(i);
                        // stepId defaults to 0 and type to "" when an element lacks them.
                        steps.add(new S_UnlockStep(step.optInt("stepId"), step.optString("type")));
                    }
                    object.setUnlockSteps(steps);
                }
            }
        } catch (Exception e) {
            Utils.log(e);
        }
        return object;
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

    public List<S_UnlockStep> getUnlockSteps() {
        return unlockSteps;
    }

    public int getVignetteId() {
        return vignetteId;
    }

    public String getVignetteStatus() {
        return vignetteStatus;
    }

    public boolean hasCertifications() {
        return hasCertifications;
    }

    public boolean isRetakeCourse() {
        return retakeCourse;
    }

    /**
     * Despite the action-like name, this only returns the "reloadCourseCard" flag read during
     * parsing.
     */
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

    public void setVignetteId(int vignetteId) {
        this.vignetteId = vignetteId;
    }

    public void setVignetteStatus(String vignetteStatus) {
        this.vignetteStatus = vignetteStatus;
    }
}
