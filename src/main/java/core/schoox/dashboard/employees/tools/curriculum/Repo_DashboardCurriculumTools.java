/*
 * Runs the curriculum tools screen's server calls, covering settings, completion-date check,
 * unassign, section lists for courses, events and polls, init and save. Each method returns its
 * LiveData at once and reports results through it later. Each public method creates an empty
 * MutableLiveData and builds a request object from Network_DashboardCurriculumTools with an
 * anonymous Utils_Network.NetworkResponse callback. It calls execute() and returns the LiveData
 * before any result exists. The callback is the only writer. onWaiting pushes an empty object of
 * the expected response type with loading set to true. onSuccess pushes the parsed response.
 * onFail pushes a failure object with status -1000 and a fixed message. LiveData.setValue must run
 * on the main thread, so these callbacks have to be delivered there.
 */
package core.schoox.dashboard.employees.tools.curriculum;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.dashboard.employees.member.S_CheckCompletionDateResult;
import core.schoox.dashboard.employees.tools.S_UnassignResult;
import core.schoox.dashboard.employees.tools.curriculum.steps.Response_CourseSection;
import core.schoox.dashboard.employees.tools.curriculum.steps.Response_EventSection;
import core.schoox.dashboard.employees.tools.curriculum.steps.Response_PollSection;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

import org.json.JSONObject;

public class Repo_DashboardCurriculumTools {

    /**
     * Sends the given JSON params and feeds S_CurriculumSettings values to observers. onSuccess
     * can push null, because S_CurriculumSettings.fromJSON returns null on null input or a
     * JSONException, so observers must handle null.
     */
    public static LiveData getCurriculumSettings(JSONObject params) {
        // Raw-typed and created before the request, so every callback below captures and writes to
        // this same instance.
        MutableLiveData ld = new MutableLiveData();
        new Network_DashboardCurriculumTools.GetCurriculumSettings(params,
                new Utils_Network.NetworkResponse() {
                    @Override
                    public void onFail(String error) {
                        S_CurriculumSettings response = new S_CurriculumSettings();
                        response.setLoading(false);
                        response.setStatus(-1000);
                        response.setStatusMessage("Communication with server failed");
                        ld.setValue(response);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        S_CurriculumSettings response = S_CurriculumSettings.fromJSON(result);
                        ld.setValue(response);
                    }

                    @Override
                    public void onWaiting() {
                        // Declared as S_NetworkResponse but built as S_CurriculumSettings, so an
                        // observer that casts every value to the settings type also works for this
                        // loading marker.
                        S_NetworkResponse response = new S_CurriculumSettings();
                        response.setLoading(true);
                        ld.setValue(response);

                    }

                    // Nothing is emitted here, so the loading marker stays current until onSuccess
                    // or onFail pushes the next value.
                    @Override
                    public void onWaitingFinished() {

                    }
                }).execute();

        return ld;
    }

    /**
     * Same flow as getCurriculumSettings, but the JSON params go to CheckCurriculumCompletionDate
     * and the values are S_CheckCompletionDateResult. The loading marker and the -1000 failure
     * object use that type too.
     */
    public static LiveData checkCompletionDate(JSONObject params) {
        MutableLiveData ld = new MutableLiveData();
        new Network_DashboardCurriculumTools.CheckCurriculumCompletionDate(params,
                new Utils_Network.NetworkResponse() {
                    @Override
                    public void onFail(String error) {
                        S_CheckCompletionDateResult response = new S_CheckCompletionDateResult();
                        response.setLoading(false);
                        response.setStatus(-1000);
                        response.setStatusMessage("Communication with server failed");
                        ld.setValue(response);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        S_CheckCompletionDateResult response = S_CheckCompletionDateResult.fromJSON(result);
                        ld.setValue(response);
                    }

                    @Override
                    public void onWaiting() {
                        S_NetworkResponse response = new S_CheckCompletionDateResult();
                        response.setLoading(true);
                        ld.setValue(response);

                    }

                    @Override
                    public void onWaitingFinished() {

                    }
                }).execute();

        return ld;
    }

    /**
     * Same flow again for UnassignFromCurriculum. Success, failure and loading values are all
     * S_UnassignResult.
     */
    public static LiveData unassignFromCurriculum(JSONObject params) {
        MutableLiveData ld = new MutableLiveData();
        new Network_DashboardCurriculumTools.UnassignFromCurriculum(params,
                new Utils_Network.NetworkResponse() {
                    @Override
                    public void onFail(String error) {
                        S_UnassignResult response = new S_UnassignResult();
                        response.setLoading(false);
                        response.setStatus(-1000);
                        response.setStatusMessage("Communication with server failed");
                        ld.setValue(response);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        S_UnassignResult response = S_UnassignResult.fromJSON(result);
                        ld.setValue(response);
                    }

                    @Override
                    public void onWaiting() {
                        S_NetworkResponse response = new S_UnassignResult();
                        response.setLoading(true);
                        ld.setValue(response);

                    }

                    @Override
                    public void onWaitingFinished() {

                    }
                }).execute();

        return ld;
    }

    /**
     * Builds the request parameters itself instead of taking JSON. The parameter names differ from
     * the wire keys: curriculaId goes under "curriculumId" and profileId under "userId". For
     * example, profileId 42 and curriculaId 7 give {"curriculumId":"7","userId":"42"}. The values
     * are Response_CourseSection objects.
     */
    public static LiveData getCurriculaSectionsCourses(long profileId, long curriculaId) {
        MutableLiveData ld = new MutableLiveData();
        // Both ids are sent as decimal strings from String.valueOf. A zero or negative id is
        // passed through unchanged.
        HashMap<String, String> params = new HashMap<>();
        params.put("curriculumId", String.valueOf(curriculaId));
        params.put("userId", String.valueOf(profileId));
        new Network_DashboardCurriculumTools.GetCurriculaSectionsCourses(params,
                new Utils_Network.NetworkResponse() {
                    @Override
                    public void onFail(String error) {
                        S_NetworkResponse response = new Response_CourseSection();
                        response.setLoading(false);
                        response.setStatus(-1000);
                        response.setStatusMessage("Communication with server failed");
                        ld.setValue(response);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        // Response_CourseSection.fromJSON is typed here only as S_NetworkResponse,
                        // so observers cast to the section type themselves.
                        S_NetworkResponse response = Response_CourseSection.fromJSON(result);
                        ld.setValue(response);
                    }

                    @Override
                    public void onWaiting() {
                        S_NetworkResponse response = new Response_CourseSection();
                        response.setLoading(true);
                        ld.setValue(response);

                    }

                    @Override
                    public void onWaitingFinished() {

                    }
                }).execute();

        return ld;
    }

    /**
     * Identical to getCurriculaSectionsCourses, with the same two keys, but it calls
     * GetCurriculaSectionsEvents and emits Response_EventSection values.
     */
    public static LiveData getCurriculaSectionsEvents(long profileId, long curriculaId) {
        MutableLiveData ld = new MutableLiveData();
        HashMap<String, String> params = new HashMap<>();
        params.put("curriculumId", String.valueOf(curriculaId));
        params.put("userId", String.valueOf(profileId));
        new Network_DashboardCurriculumTools.GetCurriculaSectionsEvents(params,
                new Utils_Network.NetworkResponse() {
                    @Override
                    public void onFail(String error) {
                        S_NetworkResponse response = new Response_EventSection();
                        response.setLoading(false);
                        response.setStatus(-1000);
                        response.setStatusMessage("Communication with server failed");
                        ld.setValue(response);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        S_NetworkResponse response = Response_EventSection.fromJSON(result);
                        ld.setValue(response);
                    }

                    @Override
                    public void onWaiting() {
                        S_NetworkResponse response = new Response_EventSection();
                        response.setLoading(true);
                        ld.setValue(response);

                    }

                    @Override
                    public void onWaitingFinished() {

                    }
                }).execute();

        return ld;
    }

    /**
     * Identical to getCurriculaSectionsCourses, with the same two keys, but it calls
     * GetCurriculaSectionsPolls and emits Response_PollSection values.
     */
    public static LiveData getCurriculaSectionsPolls(long profileId, long curriculaId) {
        MutableLiveData ld = new MutableLiveData();
        HashMap<String, String> params = new HashMap<>();
        params.put("curriculumId", String.valueOf(curriculaId));
        params.put("userId", String.valueOf(profileId));
        new Network_DashboardCurriculumTools.GetCurriculaSectionsPolls(params,
                new Utils_Network.NetworkResponse() {
                    @Override
                    public void onFail(String error) {
                        S_NetworkResponse response = new Response_PollSection();
                        response.setLoading(false);
                        response.setStatus(-1000);
                        response.setStatusMessage("Communication with server failed");
                        ld.setValue(response);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        S_NetworkResponse response = Response_PollSection.fromJSON(result);
                        ld.setValue(response);
                    }

                    @Override
                    public void onWaiting() {
                        S_NetworkResponse response = new Response_PollSection();
                        response.setLoading(true);
                        ld.setValue(response);

                    }

                    @Override
                    public void onWaitingFinished() {

                    }
                }).execute();

        return ld;

    }


    /**
     * Takes a ready-made string map and forwards it unchanged to InitDashboardCurriculumTools.
     * Values are S_InitDashboardCurriculumTools objects.
     */
    public static LiveData initDashboardCurriculumTools(HashMap<String, String> params) {
        MutableLiveData ld = new MutableLiveData();
        new Network_DashboardCurriculumTools.InitDashboardCurriculumTools(params,
                new Utils_Network.NetworkResponse() {
                    @Override
                    public void onFail(String error) {
                        S_NetworkResponse response = new S_InitDashboardCurriculumTools();
                        response.setLoading(false);
                        response.setStatus(-1000);
                        response.setStatusMessage("Communication with server failed");
                        ld.setValue(response);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        S_NetworkResponse response = S_InitDashboardCurriculumTools.fromJSON(result);
                        ld.setValue(response);
                    }

                    @Override
                    public void onWaiting() {
                        S_NetworkResponse response = new S_InitDashboardCurriculumTools();
                        response.setLoading(true);
                        ld.setValue(response);

                    }

                    @Override
                    public void onWaitingFinished() {

                    }
                }).execute();

        return ld;
    }

    /**
     * Saves settings from the given JSON params. Unlike the other methods, every value here is a
     * plain S_NetworkResponse, because the server reply is not parsed into a dedicated type.
     */
    public static LiveData saveCurriculumSettings(JSONObject params) {
        MutableLiveData ld = new MutableLiveData();
        new Network_DashboardCurriculumTools.SaveCurriculumSettings(params,
                new Utils_Network.NetworkResponse() {
                    @Override
                    public void onFail(String error) {
                        S_NetworkResponse response = new S_NetworkResponse();
                        response.setLoading(false);
                        response.setStatus(-1000);
                        response.setStatusMessage("Communication with server failed");
                        ld.setValue(response);
                    }

                    // The result JSON is ignored. Success is signalled only by a new object with
                    // loading false, and its status and message are left unset.
                    @Override
                    public void onSuccess(JSONObject result) {
                        S_NetworkResponse response = new S_NetworkResponse();
                        response.setLoading(false);
                        ld.setValue(response);
                    }

                    @Override
                    public void onWaiting() {
                        S_NetworkResponse response = new S_NetworkResponse();
                        response.setLoading(true);
                        ld.setValue(response);

                    }

                    @Override
                    public void onWaitingFinished() {

                    }
                }).execute();

        return ld;
    }
}
