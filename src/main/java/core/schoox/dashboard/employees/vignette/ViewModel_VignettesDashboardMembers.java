/*
 * Runs the members dashboard request and its drop-down request, and publishes responses, loading
 * updates, failures and a loading flag as LiveData. Both kinds of task are tracked in pendingTasks
 * from start until their callback reports success, failure or cancellation. onCleared cancels any
 * task still tracked. Starting a members request does not raise the loading flag, but every
 * completion recomputes it from the pending list.
 */
package core.schoox.dashboard.employees.vignette;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import core.schoox.job_training_new.Network_JobTraining;
import core.schoox.job_training_new.S_DropDownResult;

import java.util.ArrayList;
import java.util.List;

public class ViewModel_VignettesDashboardMembers extends AndroidViewModel {
    public MutableLiveData<S_VignetteDashBoardMembersUpdateObj> responseLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> errorCode = new MutableLiveData<>();
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();
    /**
     * Receives the wrapper that GetMembers sends before each request, with an empty response, so
     * observers can mark that fragment and offset as loading.
     */
    public MutableLiveData<S_VignetteDashBoardMembersUpdateObj> loadingObjs = new MutableLiveData<>();
    /**
     * Static, so every instance of this view model and every observer share the same last
     * drop-down result.
     */
    public static final MutableLiveData<S_DropDownResult> dropDownResultLiveData = new MutableLiveData<>();
    private List<AsyncTask> pendingTasks = new ArrayList<>();

    private Network_VignettesDashboard.CallbackVignettesDashBoardMembers<S_VignetteDashBoardMembersUpdateObj, Object> dashboardCallback = new Network_VignettesDashboard.CallbackVignettesDashBoardMembers<S_VignetteDashBoardMembersUpdateObj, Object>() {
        @Override
        public void onSuccess(AsyncTask task, S_VignetteDashBoardMembersUpdateObj response) {
            // Every outcome recomputes loading, so the flag turns false once the last tracked task
            // finishes.
            finishPendingTask(task, true);
            responseLiveData.postValue(response);
        }

        @Override
        public void onLoading(S_VignetteDashBoardMembersUpdateObj vignetteDashBoardMembersUpdateObj) {
            loadingObjs.postValue(vignetteDashBoardMembersUpdateObj);
        }

        @Override
        public void onCancel(AsyncTask task) {
            finishPendingTask(task, true);
        }

        @Override
        public void onFail(AsyncTask task, Object error) {
            finishPendingTask(task, true);
            // Failures post only code 0, the same code the drop-down callback uses.
            errorCode.postValue(0);
        }
    };

    private Network_JobTraining.CallbackJobTrainingUserTask<S_DropDownResult, Object> dropDownCallback = new Network_JobTraining.CallbackJobTrainingUserTask<S_DropDownResult, Object>() {


        @Override
        public void onLoading() {

        }

        @Override
        public void onCancel(AsyncTask task) {
            finishPendingTask(task, true);
        }

        @Override
        public void onSuccess(AsyncTask task, S_DropDownResult result) {
            finishPendingTask(task, true);
            dropDownResultLiveData.postValue(result);
        }

        @Override
        public void onFail(AsyncTask task, Object error) {
            finishPendingTask(task, true);
            errorCode.postValue(0);
        }
    };

    public ViewModel_VignettesDashboardMembers(Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        // Iterates over a copy so that cancel callbacks removing tasks from pendingTasks cannot
        // disturb the loop.
        for (AsyncTask task : new ArrayList<AsyncTask>(pendingTasks))
            task.cancel(true);
        pendingTasks.clear();
        super.onCleared();
    }

    private void addPendingTask(AsyncTask pendingTask, Boolean refresh) {
        pendingTasks.add(pendingTask);
        if (refresh) refreshLoading();
    }

    private void finishPendingTask(AsyncTask pendingTask, Boolean refresh) {
        removePendingTask(pendingTask, refresh);
    }


    /**
     * Posts only when the value is first set or when it changes. With two tasks pending and one
     * finishing, loading stays true and nothing is posted.
     */
    private void refreshLoading() {
        final boolean isLoading = !pendingTasks.isEmpty();
        if (loading.getValue() == null) {
            loading.postValue(isLoading);
        } else if (loading.getValue() != isLoading) {
            loading.postValue(isLoading);
        }
    }


    private void removePendingTask(AsyncTask pendingTask, Boolean refresh) {
        pendingTasks.remove(pendingTask);
        if (refresh) refreshLoading();
    }


    public void fetchDashboardData(Fragment_VignettesDashboardMembers fragment, int academyId, String sType, String sAboveUnit,
                                   String unit, String job, int offset, String query, String sorting, String sortingType, int vignetteId, int membersType, String actions, boolean updateUnitsAndJobs) {
        // Passes false, so starting a members request leaves the loading flag as it is; the
        // request's completion still recomputes it.
        addPendingTask(new Network_VignettesDashboard.GetMembers(fragment, academyId, sType, sAboveUnit, unit,
                job, offset, query, sorting, sortingType, vignetteId, membersType, actions, updateUnitsAndJobs, dashboardCallback).execute(), false);
    }

    public void fetchDropDowns(int academyId, String actionName, int contentType, boolean refresh){
        // Passes true, so the loading flag turns on as the drop-down request starts.
        addPendingTask(new Network_JobTraining.GetDropDowns(academyId, actionName, contentType, refresh, dropDownCallback).execute(), true);
    }
}
