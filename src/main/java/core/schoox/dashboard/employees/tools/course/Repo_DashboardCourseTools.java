/*
 * Wraps each course-tools server request in a static method that starts a
 * Network_DashboardCourseTools task and returns a LiveData at once, before any response arrives.
 * The task's callback then pushes a series of state objects into that LiveData. onWaiting pushes
 * an object with loading set to true. onSuccess pushes the parsed response, and onFail pushes an
 * object with loading false, status -1000 and a fixed message. Each call creates its own
 * MutableLiveData, so no state is shared between requests. Observers tell the stages apart by the
 * loading flag and the status.
 */
package core.schoox.dashboard.employees.tools.course;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.dashboard.employees.course_steps.S_CourseSteps;
import core.schoox.dashboard.employees.course_steps.S_SaveByAdminResult;
import core.schoox.dashboard.employees.member.S_CheckCompletionDateResult;
import core.schoox.dashboard.employees.tools.S_UnassignResult;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

import org.json.JSONObject;

public class Repo_DashboardCourseTools {
    /**
     * The LiveData is raw, so observers must cast each value to S_CheckCompletionDateResult
     * themselves. This covers the loading placeholder, the parsed result and the failure object
     * alike.
     */
    public static LiveData checkCompletionDate(final JSONObject params) {
        // Declared final so the anonymous callback below can capture it. Every setValue call in
        // this class writes to this one instance per request.
        final MutableLiveData liveData = new MutableLiveData();

        new Network_DashboardCourseTools.CheckCourseCompletionDate(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String error) {
                S_CheckCompletionDateResult checkCompletionDateResult = new S_CheckCompletionDateResult();
                checkCompletionDateResult.setLoading(false);
                // Every onFail handler in this class uses -1000 with the same message, so
                // observers can check one status to detect a request that never produced a server
                // response.
                checkCompletionDateResult.setStatus(-1000);
                checkCompletionDateResult.setStatusMessage("Communication with server failed");
                liveData.setValue(checkCompletionDateResult);
            }

            @Override
            public void onSuccess(JSONObject result) {
                // Whatever the parser returns is published unchanged, including its loading flag.
                // This method does not reset that flag after parsing.
                S_CheckCompletionDateResult checkCompletionDateResult = S_CheckCompletionDateResult.fromJSON(result);
                liveData.setValue(checkCompletionDateResult);
            }

            @Override
            public void onWaiting() {
                S_CheckCompletionDateResult checkCompletionDateResult = new S_CheckCompletionDateResult();
                // LiveData.setValue must run on the main thread, so these callbacks are required
                // to be delivered there. It also replaces the previous value, so a late observer
                // sees only the newest stage.
                checkCompletionDateResult.setLoading(true);
                liveData.setValue(checkCompletionDateResult);
            }

            // Left empty in every method here. The loading state therefore ends only when the
            // success or failure value replaces the placeholder.
            @Override
            public void onWaitingFinished() {

            }
        }).execute();

        // Returned while the request is still running. Because LiveData keeps its last value, an
        // observer attached later still receives the current stage.
        return liveData;
    }

    /**
     * Same flow as checkCompletionDate, but the values it publishes are S_CourseSettings
     * instances.
     */
    public static LiveData getCourseSettings(final JSONObject params) {
        final MutableLiveData liveData = new MutableLiveData();

        new Network_DashboardCourseTools.GetCourseSettings(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String error) {
                S_CourseSettings courseSettings = new S_CourseSettings();
                courseSettings.setLoading(false);
                courseSettings.setStatus(-1000);
                courseSettings.setStatusMessage("Communication with server failed");
                liveData.setValue(courseSettings);
            }

            @Override
            public void onSuccess(JSONObject result) {
                // S_CourseSettings.fromJSON returns null when result is null or its nested comment
                // cannot be parsed. In those cases observers receive a null value, not an object
                // with a status.
                S_CourseSettings courseSettings = S_CourseSettings.fromJSON(result);
                liveData.setValue(courseSettings);
            }

            @Override
            public void onWaiting() {
                S_CourseSettings courseSettings = new S_CourseSettings();
                courseSettings.setLoading(true);
                liveData.setValue(courseSettings);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();

        return liveData;
    }

    /**
     * Takes form-style string parameters rather than a JSONObject. The response is parsed with
     * S_CourseSteps.parseFromJSON.
     */
    public static LiveData getCourseSteps(final HashMap<String,String> params) {
        final MutableLiveData liveData = new MutableLiveData();

        new Network_DashboardCourseTools.GetCourseSteps(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String error) {
                S_CourseSteps courseSteps = new S_CourseSteps();
                courseSteps.setLoading(false);
                courseSteps.setStatus(-1000);
                courseSteps.setStatusMessage("Communication with server failed");
                liveData.setValue(courseSteps);
            }

            @Override
            public void onSuccess(JSONObject result) {
                S_CourseSteps courseSteps = S_CourseSteps.parseFromJSON(result);
                liveData.setValue(courseSteps);
            }

            @Override
            public void onWaiting() {
                S_CourseSteps courseSteps = new S_CourseSteps();
                courseSteps.setLoading(true);
                liveData.setValue(courseSteps);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();

        return liveData;
    }

    /**
     * Loads the initial data for the course tools screen. The parsed S_InitDashboardCourseTools is
     * published as it comes back.
     */
    public static LiveData initDashboardCourseTools(final JSONObject params) {
        final MutableLiveData liveData = new MutableLiveData();

        new Network_DashboardCourseTools.InitCourseTools(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String error) {
                S_InitDashboardCourseTools initDashboardCourseTools = new S_InitDashboardCourseTools();
                initDashboardCourseTools.setLoading(false);
                initDashboardCourseTools.setStatus(-1000);
                initDashboardCourseTools.setStatusMessage("Communication with server failed");
                liveData.setValue(initDashboardCourseTools);
            }

            @Override
            public void onSuccess(JSONObject result) {
                S_InitDashboardCourseTools initDashboardCourseTools = S_InitDashboardCourseTools.fromJSON(result);
                liveData.setValue(initDashboardCourseTools);
            }

            @Override
            public void onWaiting() {
                S_InitDashboardCourseTools initDashboardCourseTools = new S_InitDashboardCourseTools();
                initDashboardCourseTools.setLoading(true);
                liveData.setValue(initDashboardCourseTools);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();

        return liveData;
    }

    /**
     * params must hold a "position" entry written as a decimal integer, which is passed with the
     * response to S_SaveByAdminResult.parseFromJSON. A missing key makes Integer.parseInt(null)
     * throw NumberFormatException inside onSuccess.
     */
    public static LiveData saveByAdmin(final HashMap<String,String> params) {
        final MutableLiveData liveData = new MutableLiveData();

        new Network_DashboardCourseTools.SaveByAdmin(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onSuccess(JSONObject result) {
                // For example, position "3" yields 3. Values such as "3.0" or "" throw
                // NumberFormatException instead of reaching the parser.
                S_NetworkResponse saveByAdminResult = S_SaveByAdminResult.parseFromJSON(result, Integer.parseInt(params.get("position")));
                // Unlike the other success handlers, this one clears loading explicitly after
                // parsing. An observer therefore never keeps showing progress once a save result
                // arrives.
                saveByAdminResult.setLoading(false);
                liveData.setValue(saveByAdminResult);
            }

            @Override
            public void onFail(String error) {
                S_SaveByAdminResult saveByAdminResult = new S_SaveByAdminResult();
                saveByAdminResult.setLoading(false);
                saveByAdminResult.setStatus(-1000);
                saveByAdminResult.setStatusMessage("Communication with server failed");
                liveData.setValue(saveByAdminResult);
            }

            @Override
            public void onWaiting() {
                S_SaveByAdminResult saveByAdminResult = new S_SaveByAdminResult();
                saveByAdminResult.setLoading(true);
                liveData.setValue(saveByAdminResult);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();

        return liveData;
    }

    /**
     * The success value carries no data from the response body. Observers learn only that loading
     * has ended and no failure status was set.
     */
    public static LiveData saveCourseSettings(final JSONObject params) {
        final MutableLiveData liveData = new MutableLiveData();

        new Network_DashboardCourseTools.SaveCourseSettings(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String error) {
                S_NetworkResponse networkResponse = new S_NetworkResponse();
                networkResponse.setLoading(false);
                networkResponse.setStatus(-1000);
                networkResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(networkResponse);
            }

            @Override
            public void onSuccess(JSONObject result) {
                // result is ignored. A fresh S_NetworkResponse with loading false is the only
                // signal that the save went through.
                S_NetworkResponse networkResponse = new S_NetworkResponse();
                networkResponse.setLoading(false);
                liveData.setValue(networkResponse);
            }

            @Override
            public void onWaiting() {
                S_NetworkResponse networkResponse = new S_NetworkResponse();
                networkResponse.setLoading(true);
                liveData.setValue(networkResponse);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();

        return liveData;
    }

    /**
     * Posts S_UnassignResult stages. The parsed result comes from S_UnassignResult.fromJSON.
     */
    public static LiveData unassignFromCourse(final HashMap<String,String> params) {
        final MutableLiveData liveData = new MutableLiveData();

        new Network_DashboardCourseTools.UnassignFromCourse(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String error) {
                S_UnassignResult unassignResult = new S_UnassignResult();
                unassignResult.setLoading(false);
                unassignResult.setStatus(-1000);
                unassignResult.setStatusMessage("Communication with server failed");
                liveData.setValue(unassignResult);
            }

            @Override
            public void onSuccess(JSONObject result) {
                S_UnassignResult unassignResult = S_UnassignResult.fromJSON(result);
                liveData.setValue(unassignResult);
            }

            @Override
            public void onWaiting() {
                S_UnassignResult unassignResult = new S_UnassignResult();
                unassignResult.setLoading(true);
                liveData.setValue(unassignResult);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();

        return liveData;
    }

    /**
     * Mirrors saveCourseSettings. The server body is discarded on success, and observers only see
     * loading change from true to false.
     */
    public static LiveData unlockCourse(final JSONObject params) {
        final MutableLiveData liveData = new MutableLiveData();

        new Network_DashboardCourseTools.UnlockCourse(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String error) {
                S_NetworkResponse networkResponse = new S_NetworkResponse();
                networkResponse.setLoading(false);
                networkResponse.setStatus(-1000);
                networkResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(networkResponse);
            }

            @Override
            public void onSuccess(JSONObject result) {
                S_NetworkResponse networkResponse = new S_NetworkResponse();
                networkResponse.setLoading(false);
                liveData.setValue(networkResponse);
            }

            @Override
            public void onWaiting() {
                S_NetworkResponse networkResponse = new S_NetworkResponse();
                networkResponse.setLoading(true);
                liveData.setValue(networkResponse);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();

        return liveData;
    }
}
