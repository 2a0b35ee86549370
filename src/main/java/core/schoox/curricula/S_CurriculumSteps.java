/*
 * Parses one curriculum-steps response into progress totals, permission flags and a mixed list of
 * steps. fromJSON reads the status and message held by S_NetworkResponse, then the "data" object,
 * then builds each entry of "steps" with the step class picked by its section id. An id of -1
 * gives S_CurriculumStepEvent, -2 gives S_CurriculumStepPoll, and any other id gives
 * S_CurriculumStepCourse. The list is typed as S_Step, so callers must check the runtime type to
 * reach step-specific fields.
 */
package core.schoox.curricula;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_CurriculumSteps extends S_NetworkResponse implements Serializable {

    private boolean canManage, showProgress, hasMore, isMandatory, reloadCurriculum, hasScheduler, completeByAdmin;
    private long totalCompletions, progress;
    private double totalTime;
    private String totalTimeString;
    /**
     * Starts at 0; on a freshly built object it ends equal to the number of entries in the "steps"
     * array.
     */
    private int stepsSize = 0;
    private List<S_Step> steps;


    /* Public Methods ---------------------------------------------------------------------------------------------------------- */


    public static S_CurriculumSteps fromJSON(JSONObject json) {
        if (json == null)
            return null;

        S_CurriculumSteps temp = new S_CurriculumSteps();
        // Marks the response as finished loading before parsing, so even a response with no "data"
        // reports that it is not loading.
        temp.setLoading(false);

        try {
            temp.setStatus(json.optInt("status", 0));
            temp.setStatusMessage(json.optString("message", ""));

            if (json.has("data")) {
                JSONObject jsonData = json.getJSONObject("data");

                temp.setCanManage(jsonData.optBoolean("canManage", false));
                temp.setShowProgress(jsonData.optBoolean("showProgress", false));
                temp.setHasMore(jsonData.optBoolean("hasMore", false));
                temp.setMandatory(jsonData.optBoolean("isMandatory", false));
                temp.setHasScheduler(jsonData.optBoolean("hasScheduler", false));
                temp.setReloadCurriculum(jsonData.optBoolean("reloadCurriculum", false));
                // Top-level "tpProgress" is only a fallback. When "progressInfo" is present, its
                // "progress" (default 0) overwrites it, even if that key is absent there.
                temp.setProgress(jsonData.optLong("tpProgress", 0));

                if (jsonData.has("progressInfo")) {
                    JSONObject jsonProgressInfo = jsonData.getJSONObject("progressInfo");
                    temp.setProgress(jsonProgressInfo.optLong("progress", 0));
                    temp.setTotalTime(jsonProgressInfo.optDouble("totalTime", 0));
                    temp.setTotalTimeString(jsonProgressInfo.optString("totalTimeString", ""));
                    // The JSON key is "completedByAdmin" while the field is named completeByAdmin.
                    temp.setCompleteByAdmin(jsonProgressInfo.optBoolean("completedByAdmin", false));
                    temp.setTotalCompletions(jsonProgressInfo.optLong("totalCompletions", 0));
                }

                JSONArray jsonArray = jsonData.getJSONArray("steps");

                List<S_Step> tempStepArrayList = new ArrayList<>();
                // Adds to the current count rather than setting it. Since temp is new and
                // stepsSize starts at 0, a three-entry array gives 0 + 3 = 3.
                temp.setStepsSize(temp.getStepsSize() + jsonArray.length());

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonSection = jsonArray.getJSONObject(i).getJSONObject("section");

                    // The section id is read with getInt, which throws when it is missing, so one
                    // malformed step makes the whole response parse return null. For example,
                    // section id -2 routes to the poll parser and section id 57 to the course
                    // parser.
                    if (jsonSection.getInt("id") == -1) {
                        S_CurriculumStepEvent stepEvent = S_CurriculumStepEvent.fromJSON(jsonArray.getJSONObject(i));
                        tempStepArrayList.add(stepEvent);
                    } else if (jsonSection.getInt("id") == -2) {
                        // S_CurriculumStepPoll.fromJSON returns null when its own parse fails, and
                        // that null is added to the list unchanged.
                        S_CurriculumStepPoll stepPoll = S_CurriculumStepPoll.fromJSON(jsonArray.getJSONObject(i));
                        tempStepArrayList.add(stepPoll);
                    } else {
                        S_CurriculumStepCourse stepCourse = S_CurriculumStepCourse.fromJSON(jsonArray.getJSONObject(i));
                        tempStepArrayList.add(stepCourse);
                    }
                }

                temp.setSteps(tempStepArrayList);
            }

        } catch (Exception ignored) {
            Utils.log(ignored);
            return null;
        }

        return temp;
    }

    public long getProgress() {
        return progress;
    }

    public List<S_Step> getSteps() {
        return steps;
    }

    public int getStepsSize() {
        return stepsSize;
    }

    public long getTotalCompletions() {
        return totalCompletions;
    }

    public double getTotalTime() {
        return totalTime;
    }

    public String getTotalTimeString() {
        return totalTimeString;
    }

    public boolean isCanManage() {
        return canManage;
    }

    public boolean isCompleteByAdmin() {
        return completeByAdmin;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isHasScheduler() {
        return hasScheduler;
    }

    public boolean isMandatory() {
        return isMandatory;
    }

    public boolean isReloadCurriculum() {
        return reloadCurriculum;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setCanManage(boolean canManage) {
        this.canManage = canManage;
    }

    public void setCompleteByAdmin(boolean completeByAdmin) {
        this.completeByAdmin = completeByAdmin;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setHasScheduler(boolean hasScheduler) {
        this.hasScheduler = hasScheduler;
    }

    public void setMandatory(boolean mandatory) {
        isMandatory = mandatory;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setReloadCurriculum(boolean reloadCurriculum) {
        this.reloadCurriculum = reloadCurriculum;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setSteps(List<S_Step> steps) {
        this.steps = steps;
    }

    public void setStepsSize(int stepsSize) {
        this.stepsSize = stepsSize;
    }

    public void setTotalCompletions(long totalCompletions) {
        this.totalCompletions = totalCompletions;
    }

    public void setTotalTime(double totalTime) {
        this.totalTime = totalTime;
    }

    public void setTotalTimeString(String totalTimeString) {
        this.totalTimeString = totalTimeString;
    }
}
