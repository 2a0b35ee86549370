package core.schoox.job_training_new;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

public class ViewModel_JobTrainingMembers extends AndroidViewModel {

    /**
     * Static, so every instance of this view model and all of their observers share these four
     * holders. A value set from one screen reaches all of them.
     */
    public static final MutableLiveData errorCode = new MutableLiveData();
    public static final MutableLiveData loading = new MutableLiveData();
    public static final MutableLiveData dropDownResultLiveData = new MutableLiveData();
    public static final MutableLiveData jobTrainingMembersResultLiveData = new MutableLiveData();
    /**
     * Requests in flight. The loader shows while this list is non-empty, so every task added here
     * has to be removed when its request ends.
     */
    private List<AsyncTask> pendingTasks = new ArrayList<AsyncTask>();

    public ViewModel_JobTrainingMembers(Application application) {
        super(application);
    }

    /**
     * This callback manages the result returned by the
     * {@link Network_JobTraining.GetDropDowns} AsyncTask request.
     */
    private Network_JobTraining.CallbackJobTrainingUserTask<S_DropDownResult, Object> dropDownCallback =
            new Network_JobTraining.CallbackJobTrainingUserTask<S_DropDownResult, Object>() {
        @Override
        public void onLoading() {

        }

        @Override
        public void onSuccess(AsyncTask task, S_DropDownResult result) {
            // The task is removed on success, failure and cancel alike, so the loader clears
            // however the request ends.
            removePendingTask(task, true);
            dropDownResultLiveData.postValue(result);
        }

        @Override
        public void onFail(AsyncTask task, Object error) {
            removePendingTask(task, true);
            // The error object is dropped, so observers of errorCode only ever get 0 from this
            // callback.
            errorCode.postValue(0);
        }

        @Override
        public void onCancel(AsyncTask task) {
            removePendingTask(task, true);
        }

    };

    /**
     * This callback manages the result returned by the
     * {@link Network_JobTraining.GetJobTrainingUsers} AsyncTask request.
     */
    private Network_JobTraining.CallbackJobTrainingUserTask<S_JobTrainingMembersResult, Object> jobTrainingMembersCallback =
            new Network_JobTraining.CallbackJobTrainingUserTask<S_JobTrainingMembersResult, Object>() {
                @Override
                public void onLoading() {

                }

                @Override
                public void onSuccess(AsyncTask task, S_JobTrainingMembersResult result) {
                    removePendingTask(task, true);
                    jobTrainingMembersResultLiveData.postValue(result);
                }

                @Override
                public void onFail(AsyncTask task, Object error) {
                    removePendingTask(task, true);
                    errorCode.postValue(0);
                }

                @Override
                public void onCancel(AsyncTask task) {
                    removePendingTask(task, true);
                }
    };

    /**
     * Adds an AsyncTask in the {@link #pendingTasks} list. If showLoader is true we request for
     * loading indicator update
     *
     * @param task       the AsyncTask we want to add
     * @param showLoader flag deciding whether should show or not request to change loader
     */
    private void addPendingTask(AsyncTask task, Boolean showLoader) {
        pendingTasks.add(task);
        if (showLoader) {
            refreshLoading();
        }
    }

    /**
     * Request the loading indicator to change its state. Based on the existence of pending request
     * the loader will be visible.
     */
    private void refreshLoading() {
        boolean should_show_loader = !pendingTasks.isEmpty();

        // The comparison below unboxes the current value, which would throw on null, so the first
        // call sets the value directly.
        if (loading.getValue() == null) {
            loading.postValue(should_show_loader);
            return;
        }
        // The value only changes when it differs, so observers are not notified again for an
        // unchanged state.
        if (((Boolean) loading.getValue()) != should_show_loader) {
            loading.postValue(should_show_loader);
        }
    }

    /**
     * Removes an AsyncTask from the {@link #pendingTasks} list. If showLoader is true we request
     * for loading indicator update
     *
     * @param task       the AsyncTask we want to remove
     * @param showLoader flag deciding whether should show or not request to change loader
     */
    private void removePendingTask(AsyncTask task, Boolean showLoader) {
        pendingTasks.remove(task);

        if (showLoader) {
            refreshLoading();
        }
    }

    public void fetchDropDowns(int academyId, String page, int memberType, boolean init) {
        AsyncTask myTask = new Network_JobTraining.GetDropDowns(academyId, page, memberType, init, dropDownCallback).execute();
        addPendingTask(myTask, true);
    }

    /**
     * Every filter argument goes to the request unchanged, and results arrive in
     * jobTrainingMembersResultLiveData.
     */
    public void fetchMemberData(Fragment_MembersJobTraining fragment, int academyId, int jobTrainingId, String unitId, String jobId, String sTypeId, String sAboveUnitId, int offset, String query, boolean updateUnitsAndJobs, int jtType) {
        AsyncTask myTask = new Network_JobTraining.GetJobTrainingUsers(fragment, academyId, jobTrainingId, unitId, jobId, sTypeId, sAboveUnitId, offset, query, updateUnitsAndJobs, jtType, jobTrainingMembersCallback).execute();
        addPendingTask(myTask, true);
    }

}
