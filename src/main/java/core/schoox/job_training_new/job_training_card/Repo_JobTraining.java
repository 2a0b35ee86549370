/*
 * Wraps each Network_JobTraining request in a fresh MutableLiveData that the caller observes. Each
 * method starts the task and returns at once. The listener then pushes a loading placeholder from
 * onWaiting, the parsed model from onSuccess, or, from onFail, a non-loading placeholder with
 * status -1000 and a fixed failure message. The two mark actions also pass the row position to the
 * parser and set the score and result type, which the fragment uses to pick the adapter update.
 * Every call returns a new LiveData, so an observer of an earlier one gets nothing from later
 * requests.
 */
package core.schoox.job_training_new.job_training_card;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.job_training_new.S_MarkAsActionsResult;
import core.schoox.job_training_new.S_UserTask;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

import org.json.JSONObject;

public class Repo_JobTraining {

    /**
     * Returns a raw LiveData holding S_MarkAsActionsResult. A pass of -1 marks a simple check-off;
     * any other value is kept as the score of a pass/fail mark.
     */
    public static LiveData markAsTrainer(HashMap<String, String> params, final int position, final int pass) {
        final MutableLiveData<S_MarkAsActionsResult> liveData = new MutableLiveData<>();

        new Network_JobTraining.MarkAsTrainer(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                // setValue is only allowed on the main thread, so these callbacks must be
                // delivered there.
                S_MarkAsActionsResult result = new S_MarkAsActionsResult();
                result.setLoading(true);
                liveData.setValue(result);
            }

            // Nothing is pushed here; the loading placeholder is replaced by the success or
            // failure value instead.
            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                // Example: pass 1 gives type PASS_FAIL and score 1, while pass -1 gives SIMPLE and
                // score -1.
                S_MarkAsActionsResult result = S_MarkAsActionsResult.fromJSON(response.toString(), position);
                if (pass == -1) {
                    result.setType(S_MarkAsActionsResult.SIMPLE);
                }else {
                    result.setType(S_MarkAsActionsResult.PASS_FAIL);
                }
                result.setScore(pass);
                liveData.setValue(result);
            }

            @Override
            public void onFail(String e) {
                S_MarkAsActionsResult result = new S_MarkAsActionsResult();
                result.setLoading(false);
                // A status of -1000 with a non-empty message is what the fragment shows word for
                // word instead of its generic error crouton.
                result.setStatus(-1000);
                result.setStatusMessage("Communication with server failed");
                liveData.setValue(result);
            }
        }).execute();

        return liveData;
    }

    public static LiveData getJobTrainingUserTasks(HashMap<String, String> params) {
        final MutableLiveData<S_UserTask> liveData = new MutableLiveData<>();

        new Network_JobTraining.GetJobTrainingUserTasks(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_UserTask response = new S_UserTask();
                response.setLoading(true);
                liveData.setValue(response);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                S_UserTask userTasks = S_UserTask.fromJSON(response.toString());
                liveData.setValue(userTasks);
            }

            @Override
            public void onFail(String e) {
                S_UserTask response = new S_UserTask();
                response.setLoading(false);
                response.setStatus(-1000);
                response.setStatusMessage("Communication with server failed");
                liveData.setValue(response);
            }
        }).execute();

        return liveData;
    }

    /**
     * Same flow as markAsTrainer, with score in place of pass: -1 selects SIMPLE, anything else
     * PASS_FAIL, and the score is copied either way.
     */
    public static LiveData markAsStudent(HashMap<String, String> params, final int position, final int score) {
        final MutableLiveData<S_MarkAsActionsResult> liveData = new MutableLiveData<>();

        new Network_JobTraining.MarkAsStudent(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_MarkAsActionsResult result = new S_MarkAsActionsResult();
                result.setLoading(true);
                liveData.setValue(result);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                S_MarkAsActionsResult result = S_MarkAsActionsResult.fromJSON(response.toString(), position);
                if (score == -1) {
                    result.setType(S_MarkAsActionsResult.SIMPLE);
                }else {
                    result.setType(S_MarkAsActionsResult.PASS_FAIL);
                }
                result.setScore(score);
                liveData.setValue(result);
            }

            @Override
            public void onFail(String e) {
                S_MarkAsActionsResult result = new S_MarkAsActionsResult();
                result.setLoading(false);
                result.setStatus(-1000);
                result.setStatusMessage("Communication with server failed");
                liveData.setValue(result);
            }
        }).execute();
        return liveData;
    }

    public static LiveData getJobTrainingHeader(HashMap<String, String> params) {
        final MutableLiveData<S_JobTrainingCard> liveData = new MutableLiveData<>();

        new Network_JobTraining.GetJobTrainingHeader(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_JobTrainingCard response = new S_JobTrainingCard();
                response.setLoading(true);
                liveData.setValue(response);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                // The header and details models are parsed straight from the JSONObject, while the
                // user-task and mark results are parsed from its string form.
                S_JobTrainingCard trainingHeader = S_JobTrainingCard.fromJSON(response);
                liveData.setValue(trainingHeader);
            }

            @Override
            public void onFail(String e) {
                S_JobTrainingCard response = new S_JobTrainingCard();
                response.setLoading(false);
                response.setStatus(-1000);
                response.setStatusMessage("Communication with server failed");
                liveData.setValue(response);
            }
        }).execute();

        return liveData;
    }

    /**
     * Requests the job training details.
     * @param params request params
     * @return LiveData with the job training details
     */
    public static LiveData getJobTrainingDetails(HashMap<String, String> params) {

        final MutableLiveData<S_JobTrainingDetails> liveData = new MutableLiveData<>();

        new Network_JobTraining.GetJobTrainingDetails(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_JobTrainingDetails response = new S_JobTrainingDetails();
                response.setLoading(true);
                liveData.setValue(response);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                S_JobTrainingDetails details = S_JobTrainingDetails.fromJSON(response);
                liveData.setValue(details);
            }

            @Override
            public void onFail(String e) {
                S_JobTrainingDetails response = new S_JobTrainingDetails();
                response.setLoading(false);
                response.setStatus(-1000);
                response.setStatusMessage("Communication with server failed");
                liveData.setValue(response);
            }
        }).execute();

        return liveData;
    }
}
