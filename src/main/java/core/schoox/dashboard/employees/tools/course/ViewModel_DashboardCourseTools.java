/*
 * Builds and sends the requests behind the course tools on an employee's dashboard: loading the
 * tool screen and course settings, saving settings, unlocking, checking completion dates,
 * unassigning, and loading or saving course steps. Each public method builds a parameter object
 * and posts it to its own private input MutableLiveData. Most methods wrap a JSONObject under the
 * key "param"; the steps, save-by-admin and unassign methods use a flat HashMap of strings. A
 * switchMap on each input calls the matching Repo_DashboardCourseTools method and exposes its
 * result as the public LiveData of the same action. A UI layer calls a method, then observes the
 * paired LiveData.
 */
package core.schoox.dashboard.employees.tools.course;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.MutableLiveData;

import core.schoox.dashboard.employees.course_steps.S_CourseSteps;
import core.schoox.dashboard.employees.course_steps.S_SaveByAdminResult;
import core.schoox.dashboard.employees.member.S_CheckCompletionDateResult;
import core.schoox.dashboard.employees.tools.S_UnassignResult;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewModel_DashboardCourseTools extends AndroidViewModel {

    /**
     * Inputs are raw MutableLiveData, so nothing checks what is posted. The switchMap lambdas cast
     * JSON flows to JSONObject and the steps, save-by-admin and unassign flows to HashMap. Posting
     * the wrong type would throw ClassCastException when the input is dispatched.
     */
    private final MutableLiveData dashboardCourseToolsInput;
    private final MutableLiveData courseSettingsInput;
    private final MutableLiveData saveCourseSettingsInput;
    private final MutableLiveData unlockCourseInput;
    private final MutableLiveData checkCourseCompletionDateInput;
    private final MutableLiveData unassignFromCourseInput;
    private final MutableLiveData dashboardCourseToolsStepsInput;
    private final MutableLiveData dashboardSaveByAdminStepsInput;

    /**
     * Outputs observed by the UI. Each one only changes after its matching public method posts a
     * new input.
     */
    public final LiveData<S_InitDashboardCourseTools> dashboardCourseToolsLiveData;
    public final LiveData<S_CourseSettings> courseSettingsLiveData;
    public final LiveData<S_NetworkResponse> saveCourseSettingsLiveData;
    public final LiveData<S_NetworkResponse> unlockCourseLiveData;
    public final LiveData<S_CheckCompletionDateResult> checkCourseCompletionDateLiveData;
    public final LiveData<S_UnassignResult> unassignFromCourseLiveData;
    public final LiveData<S_CourseSteps> dashboardCourseToolsStepsLiveData;
    public final LiveData<S_SaveByAdminResult> dashboardCourseToolsSaveByAdminStepsLiveData;

    public ViewModel_DashboardCourseTools(Application application) {
        super(application);
        dashboardCourseToolsInput = new MutableLiveData();
        courseSettingsInput = new MutableLiveData();
        saveCourseSettingsInput = new MutableLiveData();
        unlockCourseInput = new MutableLiveData();
        checkCourseCompletionDateInput = new MutableLiveData();
        unassignFromCourseInput = new MutableLiveData();
        dashboardCourseToolsStepsInput = new MutableLiveData();
        dashboardSaveByAdminStepsInput = new MutableLiveData();

        // switchMap calls the repository again for every new input and detaches from the previous
        // repository LiveData. A result still arriving for an older request is therefore dropped,
        // and only the latest request reaches observers. The inner map only casts the untyped
        // repository value.
        dashboardCourseToolsLiveData = Transformations
                .switchMap(dashboardCourseToolsInput,
                        input -> Transformations
                                .map(Repo_DashboardCourseTools.initDashboardCourseTools(
                                        (JSONObject) input),
                                        result -> (S_InitDashboardCourseTools) result));
        courseSettingsLiveData = Transformations
                .switchMap(courseSettingsInput,
                        input -> Transformations
                                .map(Repo_DashboardCourseTools.getCourseSettings((JSONObject) input),
                                        result -> (S_CourseSettings) result));
        saveCourseSettingsLiveData = Transformations
                .switchMap(saveCourseSettingsInput,
                        input -> Transformations
                                .map(Repo_DashboardCourseTools.saveCourseSettings(
                                        (JSONObject) input),
                                        result -> (S_NetworkResponse) result));
        unlockCourseLiveData = Transformations
                .switchMap(unlockCourseInput,
                        input -> Transformations
                                .map(Repo_DashboardCourseTools.unlockCourse((JSONObject) input),
                                        result -> (S_NetworkResponse) result));
        checkCourseCompletionDateLiveData = Transformations
                .switchMap(checkCourseCompletionDateInput,
                        input -> Transformations
                                .map(Repo_DashboardCourseTools.checkCompletionDate(
                                        (JSONObject) input),
                                        result -> (S_CheckCompletionDateResult) result));
        // These three flows pass HashMap inputs, unlike the JSONObject flows above.
        unassignFromCourseLiveData = Transformations
                .switchMap(unassignFromCourseInput,
                        input -> Transformations
                                .map(Repo_DashboardCourseTools.unassignFromCourse((HashMap) input),
                                        result -> (S_UnassignResult) result));
        dashboardCourseToolsStepsLiveData = Transformations
                .switchMap(dashboardCourseToolsStepsInput,
                        input -> Transformations
                                .map(Repo_DashboardCourseTools.getCourseSteps((HashMap) input),
                                        result -> (S_CourseSteps) result));
        dashboardCourseToolsSaveByAdminStepsLiveData = Transformations
                .switchMap(dashboardSaveByAdminStepsInput,
                        input -> Transformations
                                .map(Repo_DashboardCourseTools.saveByAdmin((HashMap) input),
                                        result -> (S_SaveByAdminResult) result));
    }

    /**
     * Sends a full snapshot of the given settings, marked saving, together with the course, user
     * and current academy. courseSettings must be non-null, and its getCourseComment and
     * getExternalId must return non-null strings, or the calls below throw NullPointerException.
     */
    public void checkCourseCompletionDate(S_CourseSettings courseSettings, long courseId,
                                          long userId) {
        JSONObject param = new JSONObject();
        JSONObject settings = new JSONObject();
        JSONObject comment = new JSONObject();
        JSONObject paramBody = new JSONObject();

        // If any put throws JSONException, the catch only logs it and the remaining keys are
        // skipped. param is still posted, possibly without its "param" entry.
        try {
            paramBody.put("academyId", Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
            paramBody.put("courseId", courseId);
            paramBody.put("membersType", 3);

            // settings is attached before it is filled. This works because JSONObject keeps a
            // reference to the nested object, so keys added later still appear in the posted body.
            // The same holds for comment inside settings.
            paramBody.put("settings", settings);

            settings.put("can_complete_course", courseSettings.isCanCompleteCourse());
            settings.put("can_force_unassign", courseSettings.isCanForceUnassign());
            settings.put("can_retake", courseSettings.isCanRetake());

            settings.put("comment", comment);

            comment.put("canEdit", courseSettings.isCanEditComment());
            // An empty comment becomes null, and JSONObject.put with a null value removes the key,
            // so "text" is left out instead of sent as "".
            comment.put("text", courseSettings.getCourseComment().isEmpty() ? null : courseSettings.getCourseComment());

            settings.put("complete_by_admin", courseSettings.isCompleteByAdmin());
            settings.put("completed", courseSettings.getCompleted());
            settings.put("completed_date", courseSettings.getCompletedDate());
            settings.put("completed_time", courseSettings.getCompletedTime());
            settings.put("course_code", courseSettings.getCourseCode());
            // An external id that reads "null" in any letter case, e.g. "NULL", is treated as
            // absent, so "external_id" is omitted from settings.
            settings.put("external_id", courseSettings.getExternalId().equalsIgnoreCase("null") ? null : courseSettings.getExternalId());
            settings.put("isArchived", courseSettings.isArchived());
            settings.put("isCompleted", courseSettings.isCourseCompleted());
            settings.put("isSelf", courseSettings.isSelf());
            settings.put("progress", courseSettings.getProgress());
            // saving is hard-coded true, whatever the snapshot holds.
            settings.put("saving", true);
            settings.put("showVignette", courseSettings.isShowVignette());
            settings.put("total_time", courseSettings.getTotalTime());
            settings.put("vignette_score", courseSettings.getVignetteScore());

            paramBody.put("userId", userId);

            param.put("param", paramBody);

        } catch (JSONException e) {
            Utils.log(e);
        }

        checkCourseCompletionDateInput.postValue(param);
    }


    /**
     * Requests the settings for one user's course. Only courseId, userId and archived vary; the
     * academy comes from the current academy, and the dashboard flags and membersType are fixed.
     * The result arrives on courseSettingsLiveData.
     */
    public void getCourseSettings(long courseId, long userId, boolean archived) {
        JSONObject param = new JSONObject();
        JSONObject paramBody = new JSONObject();

        try {
            paramBody.put("academyId", Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
            paramBody.put("courseId", courseId);
            paramBody.put("holisticDashboard", false);
            paramBody.put("membersType", 3);
            paramBody.put("myDashboard", false);
            paramBody.put("isArchived", archived);
            paramBody.put("userId", userId);

            param.put("param", paramBody);

        } catch (JSONException e) {
            Utils.log(e);
        }

        courseSettingsInput.postValue(param);
    }

    /**
     * Uses string map parameters instead of JSON. Both ids become decimal strings, e.g. courseId
     * 42 becomes "42"; the nested String.valueOf gives the same string as a single call.
     */
    public void getDashboardCourseToolsSteps(long courseId, long userId) {
        HashMap param = new HashMap<>();

        param.put("courseId", String.valueOf(String.valueOf(courseId)));
        param.put("userId", String.valueOf(String.valueOf(userId)));

        dashboardCourseToolsStepsInput.postValue(param);
    }

    /**
     * Loads the tool screen data for one course and user. Every other filter is fixed: sorted by
     * name ascending, offset 0, empty dueDate and key, and the listed flag values.
     */
    public void initDashboardCourseTools(long courseId, long userId) {

        JSONObject param = new JSONObject();
        JSONObject paramBody = new JSONObject();

        try {

            paramBody.put("required", 1);
            paramBody.put("dueDate", "");
            paramBody.put("membersType", 3);
            paramBody.put("key", "");
            paramBody.put("sortBy", "name");
            paramBody.put("sort", "ASC");
            paramBody.put("courseId", courseId);
            paramBody.put("academyId", Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
            paramBody.put("past", false);
            paramBody.put("myDashboard", false);
            paramBody.put("holisticDashboard", false);
            paramBody.put("onlyUserRegisteredEvents", 1);
            paramBody.put("status", 0);
            paramBody.put("offset", 0);
            paramBody.put("category_id", 0);
            paramBody.put("userId", userId);

            param.put("param", paramBody);

        } catch (JSONException e) {
            Utils.log(e);
        }

        dashboardCourseToolsInput.postValue(param);
    }

    /**
     * Each argument is turned into its decimal string, e.g. complete 1 becomes "1". Unlike the
     * JSON builders, academyId is taken from the caller and not from the current academy.
     */
    public void saveByAdmin(long academyId, int complete, long courseId, int lectureId, int lectureTime, long userId, int position) {
        HashMap param = new HashMap<>();

        param.put("academyId", String.valueOf(academyId));
        param.put("complete", String.valueOf(complete));
        param.put("courseId", String.valueOf(courseId));
        param.put("lectureId", String.valueOf(lectureId));
        param.put("lectureTime", String.valueOf(lectureTime));
        param.put("userId", String.valueOf(userId));
        param.put("position", String.valueOf(position));

        dashboardSaveByAdminStepsInput.postValue(param);
    }

    /**
     * type chooses which keys go into settings and is also sent as "type". Any type other than 1,
     * 2, 3 or 5 sends an empty settings object with the rest of the body unchanged.
     */
    public void saveCourseSettings(S_CourseSettings courseSettings, long courseId, long userId, int type) {
        JSONObject param = new JSONObject();
        JSONObject settings = new JSONObject();
        JSONObject paramBody = new JSONObject();

        try {
            paramBody.put("academyId", Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
            paramBody.put("courseId", courseId);
            paramBody.put("holisticDashboard", false);
            paramBody.put("membersType", 3);
            paramBody.put("userId", userId);
            paramBody.put("myDashboard", false);
            paramBody.put("type", type);
            paramBody.put("settings", settings);

            switch (type) {
                case 1: // complete by admin
                    settings.put("complete_by_admin", true);
                    break;
                case 2: // force a retake with a due date
                    settings.put("force_retake", true);
                    // A timestamp of 0 means no due date and is sent as an empty string. Any other
                    // value is formatted by Utils_DateTime as yyyy-MM-dd.
                    settings.put("oblige_to_retake_dueDate", courseSettings.getObligeToRetakeDueDateTimestamp() != 0 ?
                            Utils_DateTime.getDateFormatted(courseSettings.getObligeToRetakeDueDateTimestamp(), "yyyy-MM-dd") : "");
                    break;
                // Same due-date handling as case 2, with force_retake sent as false.
                case 3: // retake due date without forcing a retake
                    settings.put("force_retake", false);
                    settings.put("oblige_to_retake_dueDate", courseSettings.getObligeToRetakeDueDateTimestamp() != 0 ?
                            Utils_DateTime.getDateFormatted(courseSettings.getObligeToRetakeDueDateTimestamp(), "yyyy-MM-dd") : "");
                    break;
                case 5: // edit completion details
                    // Comment and external id are sent as stored, without the empty-to-null and
                    // "null"-string handling used in checkCourseCompletionDate and unlockCourse. A
                    // completed-date timestamp of 0 becomes "".
                    settings.put("comment", courseSettings.getCourseComment());
                    settings.put("completed_date", courseSettings.getCompletedDateTimestamp() != 0 ? Utils_DateTime
                            .getDateFormatted(courseSettings.getCompletedDateTimestamp(), "yyyy-MM-dd") : "");
                    settings.put("completed_time", courseSettings.getCompletedTime());
                    settings.put("external_id", courseSettings.getExternalId());
                    break;
                default:
                    break;
            }

            param.put("param", paramBody);

        } catch (JSONException e) {
            Utils.log(e);
        }

        saveCourseSettingsInput.postValue(param);
    }


    /**
     * Only type 7 adds force_unassign_exclude as the string "true". For every other type the map
     * holds just the two ids.
     */
    public void unassignFromCourse(long courseId, long userId, int type) {
        HashMap param = new HashMap<>();

        param.put("courseId", String.valueOf(courseId));
        param.put("userId", String.valueOf(userId));
        if (type == 7) {
            param.put("force_unassign_exclude", String.valueOf(true));
        }

        unassignFromCourseInput.postValue(param);
    }

    /**
     * Builds the same settings snapshot as checkCourseCompletionDate, plus can_unlock, and posts
     * it to the unlock flow. The same non-null preconditions on comment and external id apply.
     */
    public void unlockCourse(S_CourseSettings courseSettings, long courseId, long userId) {
        JSONObject param = new JSONObject();
        JSONObject settings = new JSONObject();
        JSONObject comment = new JSONObject();
        JSONObject paramBody = new JSONObject();

        try {
            paramBody.put("academyId", Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
            paramBody.put("courseId", courseId);
            paramBody.put("membersType", 3);

            paramBody.put("settings", settings);

            settings.put("can_complete_course", courseSettings.isCanCompleteCourse());
            settings.put("can_force_unassign", courseSettings.isCanForceUnassign());
            settings.put("can_retake", courseSettings.isCanRetake());
            settings.put("can_unlock", courseSettings.isCanUnlock());

            settings.put("comment", comment);

            comment.put("canEdit", courseSettings.isCanEditComment());
            // As above, an empty comment removes "text" from the comment object.
            comment.put("text", courseSettings.getCourseComment().isEmpty() ? null : courseSettings.getCourseComment());

            settings.put("complete_by_admin", courseSettings.isCompleteByAdmin());
            settings.put("completed", courseSettings.getCompleted());
            settings.put("completed_date", courseSettings.getCompletedDate());
            settings.put("completed_time", courseSettings.getCompletedTime());
            settings.put("course_code", courseSettings.getCourseCode());
            // An external id spelled "null" in any case is dropped from settings.
            settings.put("external_id", courseSettings.getExternalId().equalsIgnoreCase("null") ? null : courseSettings.getExternalId());
            settings.put("isArchived", courseSettings.isArchived());
            settings.put("isCompleted", courseSettings.isCourseCompleted());
            settings.put("isSelf", courseSettings.isSelf());
            settings.put("progress", courseSettings.getProgress());
            settings.put("saving", true);
            settings.put("showVignette", courseSettings.isShowVignette());
            settings.put("total_time", courseSettings.getTotalTime());
            settings.put("vignette_score", courseSettings.getVignetteScore());

            paramBody.put("userId", userId);

            param.put("param", paramBody);

        } catch (JSONException e) {
            Utils.log(e);
        }

        // postValue can be called from any thread and delivers on the main thread. If several
        // values are posted before delivery, only the last one triggers the repository call.
        unlockCourseInput.postValue(param);
    }


}
