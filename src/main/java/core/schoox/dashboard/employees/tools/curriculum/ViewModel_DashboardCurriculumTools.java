/*
 * Holds the requests and results behind a curriculum tools screen for one user in one curriculum.
 * Each public method builds a request, either a JSON body wrapped under "param", an id map or an
 * argument object. It writes that request to a private MutableLiveData, and a switchMap turns each
 * value into a call on Repo_DashboardCurriculumTools whose result is cast and exposed as a public
 * LiveData. A repository call runs when an input is set while its output is observed, or when an
 * observer attaches after an input was set. Course, event and poll step lists are fetched
 * separately and merged in curriculaStepsSection, with the course list as the base.
 */
package core.schoox.dashboard.employees.tools.curriculum;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import core.schoox.dashboard.employees.member.S_CheckCompletionDateResult;
import core.schoox.dashboard.employees.tools.S_UnassignResult;
import core.schoox.dashboard.employees.tools.curriculum.steps.Response_CourseSection;
import core.schoox.dashboard.employees.tools.curriculum.steps.Response_CurriculaAllSections;
import core.schoox.dashboard.employees.tools.curriculum.steps.Response_EventSection;
import core.schoox.dashboard.employees.tools.curriculum.steps.Response_PollSection;
import core.schoox.dashboard.employees.tools.curriculum.steps.S_Section;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewModel_DashboardCurriculumTools extends AndroidViewModel {

    // Inputs
    private final MutableLiveData<HashMap<String, String>> dashboardCurriculumToolsInput;
    /**
     * Each input holds the latest request; writing it again, even with equal content, makes its
     * switchMap call the repository again.
     */
    private final MutableLiveData<JSONObject> curriculumSettingsInput;
    private final MutableLiveData<JSONObject> saveCurriculumSettingsInput;
    private final MutableLiveData<JSONObject> checkCurriculumCompletionDateInput;
    private final MutableLiveData<JSONObject> unassignFromCurriculumInput;

    // Outputs
    public final LiveData<S_InitDashboardCurriculumTools> dashboardCurriculumToolsLiveData;
    /**
     * Outputs are read-only; each is derived in the constructor and emits the repository result
     * cast to the declared type.
     */
    public final LiveData<S_CurriculumSettings> curriculumSettingsLiveData;
    public final LiveData<S_NetworkResponse> saveCurriculumSettingsLiveData;
    public final LiveData<S_CheckCompletionDateResult> checkCurriculumCompletionDateLiveData;
    public final LiveData<S_UnassignResult> unassignFromCurriculumLiveData;

    // Steps section
    private final MutableLiveData<CourseSectionArguments> inputCourseSection;
    private final MutableLiveData<EventSectionArguments> inputEventSection;
    private final MutableLiveData<PollSectionArguments> inputPollSection;
    /**
     * The three section results stay private; callers see them only merged through
     * curriculaStepsSection.
     */
    private final LiveData<Response_CourseSection> courseSectionListLiveData;
    private final LiveData<Response_EventSection> eventSectionLiveData;
    private final LiveData<Response_PollSection> pollSectionLiveData;
    private final MediatorLiveData<Response_CurriculaAllSections> curriculaStepsSection;

    public ViewModel_DashboardCurriculumTools(Application application) {

        super(application);

        // Every input is created before the lines that wrap it, since switchMap registers its
        // input as a source at construction.
        this.inputCourseSection = new MutableLiveData<>();
        this.inputEventSection = new MutableLiveData<>();
        this.inputPollSection = new MutableLiveData<>();
        this.curriculaStepsSection = new MediatorLiveData<>();
        this.dashboardCurriculumToolsInput = new MutableLiveData<>();
        this.curriculumSettingsInput = new MutableLiveData<>();
        this.saveCurriculumSettingsInput = new MutableLiveData<>();
        this.checkCurriculumCompletionDateInput = new MutableLiveData<>();
        this.unassignFromCurriculumInput = new MutableLiveData<>();

        // switchMap drops the previous repository LiveData whenever a new input arrives, so a late
        // result of an earlier request is not delivered after a newer one. map only casts, and
        // relies on the repository emitting this concrete type.
        this.dashboardCurriculumToolsLiveData = Transformations.switchMap(dashboardCurriculumToolsInput, x -> Transformations.map(Repo_DashboardCurriculumTools.initDashboardCurriculumTools(x), y -> (S_InitDashboardCurriculumTools) y));
        this.curriculumSettingsLiveData = Transformations.switchMap(curriculumSettingsInput, x -> Transformations.map(Repo_DashboardCurriculumTools.getCurriculumSettings(x), y -> (S_CurriculumSettings) y));
        this.saveCurriculumSettingsLiveData = Transformations.switchMap(saveCurriculumSettingsInput, x -> Transformations.map(Repo_DashboardCurriculumTools.saveCurriculumSettings(x), y -> (S_NetworkResponse) y));
        this.checkCurriculumCompletionDateLiveData = Transformations.switchMap(checkCurriculumCompletionDateInput, x -> Transformations.map(Repo_DashboardCurriculumTools.checkCompletionDate(x), y -> (S_CheckCompletionDateResult) y));
        this.unassignFromCurriculumLiveData = Transformations.switchMap(unassignFromCurriculumInput, x -> Transformations.map(Repo_DashboardCurriculumTools.unassignFromCurriculum(x), y -> (S_UnassignResult) y));
        // The step fetches take their ids from the argument objects posted by
        // getCurriculumToolsSteps.
        this.courseSectionListLiveData = Transformations.switchMap(inputCourseSection, x -> Transformations.map(Repo_DashboardCurriculumTools.getCurriculaSectionsCourses(x.userId, x.curriculumId), y -> (Response_CourseSection) y));
        this.eventSectionLiveData = Transformations.switchMap(inputEventSection, x -> Transformations.map(Repo_DashboardCurriculumTools.getCurriculaSectionsEvents(x.userId, x.curriculumId), y -> (Response_EventSection) y));
        this.pollSectionLiveData = Transformations.switchMap(inputPollSection, x -> Transformations.map(Repo_DashboardCurriculumTools.getCurriculaSectionsPolls(x.userId, x.curriculumId), y -> (Response_PollSection) y));

        // A course update rebuilds the merged list from the current values of all three section
        // sources.
        this.curriculaStepsSection.addSource(courseSectionListLiveData, response -> {
            final Response_CurriculaAllSections s = combineResults(courseSectionListLiveData, pollSectionLiveData, eventSectionLiveData);
            curriculaStepsSection.setValue(s);
        });

        this.curriculaStepsSection.addSource(pollSectionLiveData, response -> {
            final Response_CurriculaAllSections s = combineResults(courseSectionListLiveData, pollSectionLiveData, null);
            curriculaStepsSection.setValue(s);
        });

        this.curriculaStepsSection.addSource(eventSectionLiveData, response -> {
            final Response_CurriculaAllSections s = combineResults(courseSectionListLiveData, null, eventSectionLiveData);
            curriculaStepsSection.setValue(s);
        });

    }

    /**
     * Uses the course response as the base, then appends an events section and after it a polls
     * section, so the order is course sections, Events, Polls. Returns null while no course
     * response has arrived, and the mediator emits that null if polls or events land first. A null
     * argument, a missing value or an empty list skips that section.
     */
    private Response_CurriculaAllSections combineResults(LiveData<Response_CourseSection> courseSectionRes, LiveData<Response_PollSection> pollSectionRes, LiveData<Response_EventSection> eventSectionRes) {

        if (courseSectionRes.getValue() == null) {
            return null;
        }

        Response_CurriculaAllSections results = new Response_CurriculaAllSections(courseSectionRes.getValue().getSectionList(),
                courseSectionRes.getValue().isMultiLanguage(), courseSectionRes.getValue().isLanguage(),
                courseSectionRes.getValue().getGroupProgress());

        if (eventSectionRes != null && eventSectionRes.getValue() != null && !eventSectionRes.getValue().getEvents().isEmpty()) {

            S_Section eventSection = new S_Section();
            eventSection.setCourseSection(false);
            eventSection.setId(S_Section.EVENT_SECTION_ID);
            eventSection.setName(Utils.getMobileText("Events"));
            eventSection.setEvents(eventSectionRes.getValue().getEvents());

            results.addSectionToEnd(eventSection);

        }

        if (pollSectionRes != null && pollSectionRes.getValue() != null && !pollSectionRes.getValue().getPolls().isEmpty()) {

            S_Section pollSection = new S_Section();
            pollSection.setCourseSection(false);
            // Only the poll section sets the poll flag; both added sections clear the course flag
            // so they are not treated as course sections.
            pollSection.setPollSection(true);
            pollSection.setId(S_Section.POLL_SECTION_ID);
            pollSection.setName(Utils.getMobileText("Polls"));
            pollSection.setPolls(pollSectionRes.getValue().getPolls());

            results.addSectionToEnd(pollSection);

        }

        return results;

    }

    /**
     * Sends the full current settings state for a completion-date check, with the result arriving
     * on checkCurriculumCompletionDateLiveData. It writes the input with setValue, so it must be
     * called on the main thread.
     */
    public void checkCurriculumCompletionDate(S_CurriculumSettings setting, long academyId, long userId) {

        JSONObject jsonParam = new JSONObject();
        JSONObject jsonParam2 = new JSONObject();
        JSONObject jsonTag = new JSONObject();
        JSONObject json = new JSONObject();

        try {

            // Build comment object
            jsonTag.put("canEdit", setting.isCanEditCurriculumComment());
            // JSONObject.put with a null value removes the key, so an empty comment sends a
            // comment object with canEdit and no text field.
            jsonTag.put("text", setting.getCurriculumComment().isEmpty() ? null : setting.getCurriculumComment());

            // Build parameters
            jsonParam.put("comment", jsonTag);
            jsonParam.put("complete_by_admin", setting.isCompleteByAdmin());
            // The timestamp is reduced to a date-only yyyy-MM-dd string; the time of day is not
            // sent.
            jsonParam.put("completed_date", Utils_DateTime.getDateFormatted(setting.getCompletedDateTimestamp(), "yyyy-MM-dd"));
            jsonParam.put("isArchived", setting.isArchived());
            jsonParam.put("isCompleted", setting.isCompleted());
            jsonParam.put("isSelf", setting.isSelf());
            jsonParam.put("progress", setting.getProgress());
            jsonParam.put("saving", true);
            jsonParam.put("tpId", setting.getTpId());
            jsonParam.put("tpStatus", setting.getTpStatus());

            // Build final param
            jsonParam2.put("academyId", Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
            jsonParam2.put("tpId", academyId);
            jsonParam2.put("settings", jsonParam);
            jsonParam2.put("userId", userId);

            // Build final json body
            json.put("param", jsonParam2);

        } catch (JSONException e) {
            // A JSONException is only logged; the request still goes out with whatever keys were
            // added before it.
            Utils.log(e);
        }

        checkCurriculumCompletionDateInput.setValue(json);

    }

    public MediatorLiveData getCurriculaStepsSection() {
        return this.curriculaStepsSection;
    }

    /**
     * Shares the outer param fields and fixed flag values with saveCurriculumSettings; the result
     * arrives on curriculumSettingsLiveData. Uses setValue, so it must be called on the main
     * thread.
     */
    public void getCurriculumSettings(long curriculumId, long userId) {

        JSONObject json = new JSONObject();
        JSONObject jsonParam = new JSONObject();

        try {

            jsonParam.put("userId", userId);
            jsonParam.put("academyId", Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
            jsonParam.put("membersType", 3);
            jsonParam.put("curriculumId", curriculumId);
            jsonParam.put("myDashboard", false);
            jsonParam.put("holisticDashboard", false);

            json.put("param", jsonParam);

        } catch (JSONException e) {
            Utils.log(e);
        }

        curriculumSettingsInput.setValue(json);

    }

    /**
     * Uses postValue, so it may be called from any thread; the values are delivered later on the
     * main thread, posted in the order course, poll, event. Each argument starts its own fetch,
     * and the merged steps show up on getCurriculaStepsSection once a course result exists.
     */
    public void getCurriculumToolsSteps(long userId, long curriculumId) {

        inputCourseSection.postValue(new CourseSectionArguments(userId, curriculumId));
        inputPollSection.postValue(new PollSectionArguments(userId, curriculumId));
        inputEventSection.postValue(new EventSectionArguments(userId, curriculumId));

    }

    /**
     * The ids travel as decimal strings in a map, unlike the JSON bodies of the other requests.
     */
    public void initDashboardCurriculumTools(long curriculumId, long userId) {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("curriculumId", String.valueOf(curriculumId));
        hashMap.put("userId", String.valueOf(userId));

        dashboardCurriculumToolsInput.setValue(hashMap);

    }

    /**
     * actionType selects which settings keys go into the body and is also sent as type. A value
     * matched by none of the branches below sends an empty settings object.
     */
    public void saveCurriculumSettings(S_CurriculumSettings setting, long curriculumId, long userId, int actionType) {

        JSONObject jsonParam = new JSONObject();
        JSONObject jsonParam2 = new JSONObject();
        JSONObject json = new JSONObject();

        try {

            // Build parameters
            jsonParam2.put("academyId", Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
            jsonParam2.put("membersType", 3);
            jsonParam2.put("userId", userId);
            jsonParam2.put("curriculumId", curriculumId);
            jsonParam2.put("myDashboard", false);
            jsonParam2.put("holisticDashboard", false);

            // For example, 2 sends settings {complete_by_admin: true, progress: 0, tpId} with
            // completeCourses true on the outer param, while 1 sends the same with completeCourses
            // false.
            if (actionType == 1 || actionType == 2) {

                jsonParam.put("complete_by_admin", true);
                jsonParam.put("progress", 0);
                jsonParam.put("tpId", setting.getTpId());
                // completeCourses goes on the outer param, not inside settings.
                jsonParam2.put("completeCourses", actionType == 2);

            }

            // For 3 and 8, the due date is sent as an empty string when Utils.sanitizeString
            // returns null for it, and otherwise as the stored value unchanged. force_retake is
            // true for 3 and false for 8.
            if (actionType == 3 || actionType == 8) {
                jsonParam.put("oblige_to_retake_dueDate", Utils.sanitizeString(setting.getObligeToRetakeDueDate()) == null ? "" : setting.getObligeToRetakeDueDate());
                jsonParam.put("force_retake", actionType == 3);
            }

            // Only 5 sends the completion date, formatted yyyy-MM-dd, and the comment text.
            if (actionType == 5) {
                jsonParam.put("completed_date", Utils_DateTime.getDateFormatted(setting.getCompletedDateTimestamp(), "yyyy-MM-dd"));
                jsonParam.put("comment", setting.getCurriculumComment());
            }

            jsonParam2.put("settings", jsonParam);
            jsonParam2.put("type", actionType);

            // Build final json body
            json.put("param", jsonParam2);

        } catch (JSONException e) {
            Utils.log(e);
        }

        saveCurriculumSettingsInput.setValue(json);

    }

    /**
     * The curriculum goes out as sourceId with type "curriculum". A captionAction of 7 adds
     * force_unassign_exclude, and any other value omits that key. The result arrives on
     * unassignFromCurriculumLiveData.
     */
    public void unassignFromCurriculum(long curriculumId, long userId, int captionAction) {

        JSONObject jsonParam2 = new JSONObject();
        JSONObject json = new JSONObject();

        try {

            jsonParam2.put("academyId", Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
            if (captionAction == 7) {
                jsonParam2.put("force_unassign_exclude", true);
            }
            jsonParam2.put("holisticDashboard", false);
            jsonParam2.put("myDashboard", false);
            jsonParam2.put("sourceId", curriculumId);
            jsonParam2.put("type", "curriculum");
            jsonParam2.put("userId", userId);

            json.put("param", jsonParam2);

        } catch (JSONException e) {
            Utils.log(e);
        }

        unassignFromCurriculumInput.setValue(json);

    }

    /**
     * One of three identically shaped holders, each typing a different input. The fields are final
     * and are read directly by the constructor's lambdas.
     */
    private static class CourseSectionArguments {

        private final long userId;
        private final long curriculumId;

        public CourseSectionArguments(long userId, long curriculumId) {
            this.userId = userId;
            this.curriculumId = curriculumId;
        }

    }

    /**
     * Same shape as CourseSectionArguments, used for the events fetch.
     */
    private static class EventSectionArguments {

        private final long userId;
        private final long curriculumId;

        public EventSectionArguments(long userId, long curriculumId) {
            this.userId = userId;
            this.curriculumId = curriculumId;
        }

    }

    /**
     * Same shape as CourseSectionArguments, used for the polls fetch.
     */
    private static class PollSectionArguments {

        private final long userId;
        private final long curriculumId;

        public PollSectionArguments(long userId, long curriculumId) {
            this.userId = userId;
            this.curriculumId = curriculumId;
        }

    }

}
