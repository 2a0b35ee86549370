/*
 * Turns each network task into a LiveData. Each static method creates a new MutableLiveData,
 * starts the matching Network_DashboardExamTools task with the caller's JSON, and returns the
 * LiveData at once so the caller can observe it. The callbacks publish a new response object each
 * time: loading true when the request starts, the parsed reply on success, and on failure loading
 * false with status -1000 and a fixed message, which is the status the activity's observer checks.
 * Values are published with setValue, which LiveData allows only on the main thread, so the
 * callbacks rely on being delivered there.
 */
package core.schoox.dashboard.employees.tools.exam;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.dashboard.employees.tools.exam.actions.Response_UnlockUserAttempts;
import core.schoox.dashboard.employees.tools.exam.attempts.Response_ExamAttempts;
import core.schoox.dashboard.employees.tools.exam.attempts.Response_ExamDetails;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils_Network;

import org.json.JSONObject;

public class Repo_DashboardExamTools {

    /**
     * Success and failure are reported only through loading and status. The server's reply is not
     * parsed.
     */
    public static LiveData deleteExamAttempt(JSONObject jsonObject) {
        MutableLiveData liveData = new MutableLiveData();

        Network_DashboardExamTools.DeleteExamAttempt request = new Network_DashboardExamTools.DeleteExamAttempt(jsonObject, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_NetworkResponse nwResponse = new S_NetworkResponse();
                nwResponse.setLoading(true);
                liveData.setValue(nwResponse);
            }

            @Override
            public void onSuccess(JSONObject response) {
                // The reply body is discarded; a response with loading false and no error status
                // signals success.
                S_NetworkResponse nwResponse = new S_NetworkResponse();
                nwResponse.setLoading(false);
                liveData.setValue(nwResponse);
            }

            @Override
            public void onFail(String errorMessage) {
                // Marks the failure with status -1000, which observers use to tell a failed
                // request from a finished one.
                S_NetworkResponse nwResponse = new S_NetworkResponse();
                nwResponse.setLoading(false);
                nwResponse.setStatus(-1000);
                nwResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(nwResponse);
            }

            @Override
            public void onWaitingFinished() {
            }
        });
        // The task is started before the LiveData is returned. Observers attached afterwards still
        // get the latest value, because LiveData delivers its current value to new active
        // observers.
        request.execute();

        return liveData;
    }

    /**
     * Publishes a loading Response_ExamAttempts, then either the parsed attempt list or a -1000
     * failure.
     */
    public static LiveData getExamAttempts(JSONObject jsonObject) {
        MutableLiveData liveData = new MutableLiveData();

        Network_DashboardExamTools.GetExamAttempts request = new Network_DashboardExamTools.GetExamAttempts(jsonObject, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                Response_ExamAttempts nwResponse = new Response_ExamAttempts();
                nwResponse.setLoading(true);        // Show loading animation on UI
                liveData.setValue(nwResponse);
            }

            @Override
            public void onSuccess(JSONObject response) {
                // fromJSON builds the whole response, so any loading or status fields come from
                // that method rather than from this callback.
                Response_ExamAttempts nwResponse = Response_ExamAttempts.fromJSON(response);
                liveData.setValue(nwResponse);
            }

            @Override
            public void onFail(String errorMessage) {
                Response_ExamAttempts nwResponse = new Response_ExamAttempts();
                nwResponse.setLoading(false);
                nwResponse.setStatus(-1000);
                nwResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(nwResponse);
            }

            @Override
            public void onWaitingFinished() {
            }
        });
        request.execute();

        return liveData;
    }

    /**
     * Same pattern for the details of one attempt, using Response_ExamDetails.
     */
    public static LiveData getExamDetails(JSONObject jsonObject) {
        MutableLiveData liveData = new MutableLiveData();

        Network_DashboardExamTools.GetExamDetails request = new Network_DashboardExamTools.GetExamDetails(jsonObject, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                Response_ExamDetails nwResponse = new Response_ExamDetails();
                nwResponse.setLoading(true);        // Show loading animation on UI
                liveData.setValue(nwResponse);
            }

            @Override
            public void onSuccess(JSONObject response) {
                Response_ExamDetails nwResponse = Response_ExamDetails.fromJSON(response);
                liveData.setValue(nwResponse);
            }

            @Override
            public void onFail(String errorMessage) {
                Response_ExamDetails nwResponse = new Response_ExamDetails();
                nwResponse.setLoading(false);
                nwResponse.setStatus(-1000);
                nwResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(nwResponse);
            }

            @Override
            public void onWaitingFinished() {
            }
        });
        request.execute();

        return liveData;
    }

    /**
     * Feeds the activity's screen data. The activity skips the loading value and calls setData
     * once the parsed or failed value arrives.
     */
    public static LiveData initDashboardExamTools(JSONObject jsonObject) {
        MutableLiveData liveData = new MutableLiveData();

        Network_DashboardExamTools.InitExamTools request = new Network_DashboardExamTools.InitExamTools(jsonObject, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_InitDashboardExamTools nwResponse = new S_InitDashboardExamTools();
                nwResponse.setLoading(true);        // Show loading animation on UI
                liveData.setValue(nwResponse);
            }

            @Override
            public void onSuccess(JSONObject response) {
                // The parsed object carries the user, exam and grant permission the activity uses
                // to build the header and tabs.
                S_InitDashboardExamTools nwResponse = S_InitDashboardExamTools.fromJSON(response);
                liveData.setValue(nwResponse);
            }

            @Override
            public void onFail(String errorMessage) {
                S_InitDashboardExamTools nwResponse = new S_InitDashboardExamTools();
                nwResponse.setLoading(false);
                nwResponse.setStatus(-1000);
                nwResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(nwResponse);
            }

            @Override
            public void onWaitingFinished() {
            }
        });
        request.execute();

        return liveData;
    }

    /**
     * Same loading-only reporting as deleteExamAttempt; the restore reply is not parsed.
     */
    public static LiveData restoreExamAttempt(JSONObject jsonObject) {
        MutableLiveData liveData = new MutableLiveData();

        Network_DashboardExamTools.RestoreExamAttempt request = new Network_DashboardExamTools.RestoreExamAttempt(jsonObject, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_NetworkResponse nwResponse = new S_NetworkResponse();
                nwResponse.setLoading(true);
                liveData.setValue(nwResponse);
            }

            @Override
            public void onSuccess(JSONObject response) {
                S_NetworkResponse nwResponse = new S_NetworkResponse();
                nwResponse.setLoading(false);
                liveData.setValue(nwResponse);
            }

            @Override
            public void onFail(String errorMessage) {
                S_NetworkResponse nwResponse = new S_NetworkResponse();
                nwResponse.setLoading(false);
                nwResponse.setStatus(-1000);
                nwResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(nwResponse);
            }

            @Override
            public void onWaitingFinished() {
            }
        });
        request.execute();

        return liveData;
    }

    /**
     * Publishes a loading Response_UnlockUserAttempts, then the parsed grant reply or a -1000
     * failure.
     */
    public static LiveData unlockUserAttempts(JSONObject jsonObject) {
        MutableLiveData liveData = new MutableLiveData();

        Network_DashboardExamTools.UnlockUserAttempts request = new Network_DashboardExamTools.UnlockUserAttempts(jsonObject, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                Response_UnlockUserAttempts nwResponse = new Response_UnlockUserAttempts();
                nwResponse.setLoading(true);        // Show loading animation on UI
                liveData.setValue(nwResponse);
            }

            @Override
            public void onSuccess(JSONObject response) {
                // Whether the grant took effect is read from the parsed reply by whoever observes
                // it; this callback does not inspect it.
                Response_UnlockUserAttempts nwResponse = Response_UnlockUserAttempts.fromJSON(response);
                liveData.setValue(nwResponse);
            }

            @Override
            public void onFail(String errorMessage) {
                Response_UnlockUserAttempts nwResponse = new Response_UnlockUserAttempts();
                nwResponse.setLoading(false);
                nwResponse.setStatus(-1000);
                nwResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(nwResponse);
            }

            @Override
            public void onWaitingFinished() {
            }
        });
        request.execute();

        return liveData;
    }
}
