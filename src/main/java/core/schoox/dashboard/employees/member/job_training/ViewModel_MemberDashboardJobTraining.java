/*
 * Runs job training fetches as AsyncTasks and keeps each started task in a list, so the loading
 * LiveData reflects whether any fetch is still outstanding. fetchData stores the refresh flag and
 * starts a task. The shared callback removes that task, then on success stores the offset the
 * response reports and posts the response; on failure it posts an error code.
 */
package core.schoox.dashboard.employees.member.job_training;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import core.schoox.dashboard.employees.member.Network_MembersDashboard;

import java.util.ArrayList;
import java.util.List;

public class ViewModel_MemberDashboardJobTraining extends AndroidViewModel {

    /**
     * Tasks that have been started and not yet finished; an empty list means not loading.
     */
    private List<AsyncTask> pendingTasks = new ArrayList<>();
    /**
     * Taken from the latest fetchData call; only refresh fetches raise loading when they start.
     */
    private boolean refresh;
    private int offset;
    public MutableLiveData<Integer> errorCode = new MutableLiveData<>();
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public ViewModel_MemberDashboardJobTraining(Application application) {
        super(application);
    }

    /**
     * When refresh is false, the task is tracked but loading is not raised at start.
     */
    private void addPendingTask(AsyncTask asyncTask){
        pendingTasks.add(asyncTask);
        if(refresh)
            refreshLoading();
    }

    /**
     * Posts only when there is no value yet or the value would change, so observers get no
     * repeated identical states.
     */
    private void refreshLoading(){
        boolean isLoadingNow = !pendingTasks.isEmpty();
        if(loading.getValue() == null) loading.postValue(isLoadingNow);
        else if(loading.getValue() != isLoadingNow)
            loading.postValue(isLoadingNow);
    }

    private void removePendingTask(AsyncTask asyncTask){
        pendingTasks.remove(asyncTask);
        refreshLoading();
    }

    public void fetchData(int academyId, int categoryId, long userId, int status, String sort, String sortBy, String searchKey, int offset, int membersType, boolean past, boolean myDashboard, boolean refresh) {
        this.refresh = refresh;
        // execute() returns the task itself, so the list holds the same instance the callbacks
        // later remove.
        addPendingTask(new Network_MembersDashboard.GetUserJobTraining(academyId, categoryId, membersType, userId, status, past, callbackGetUserJobTraining, myDashboard, offset, searchKey, sort, sortBy)
                .execute());
    }

    private Network_MembersDashboard.CallbackGetUserJobTraining<Response_MemberDashboardJobTrainings, Object> callbackGetUserJobTraining =
        new Network_MembersDashboard.CallbackGetUserJobTraining<Response_MemberDashboardJobTrainings, Object>() {
            @Override
            public void onSuccess(AsyncTask task, Response_MemberDashboardJobTrainings obj, int offset) {
                pendingTasks.remove(task);

                // the loading state is updated for refresh requests, or while loading is shown
                if(refresh || Boolean.TRUE.equals(loading.getValue()))
                    refreshLoading();
                // Replaces the stored offset with the one sent by the response, which getOffset
                // then returns to the caller.
                setOffset(offset);
                dashboardJobTrainingLiveData.postValue(obj);
            }

            @Override
            public void onCancel(AsyncTask task) {
                removePendingTask(task);
            }

            @Override
            public void onFail(AsyncTask task, Object errorCode) {
                removePendingTask(task);
                // Always posts 0, whatever error object the failure reports.
                ViewModel_MemberDashboardJobTraining.this.errorCode.postValue(0);
            }
        };

    public MutableLiveData<Response_MemberDashboardJobTrainings> dashboardJobTrainingLiveData = new MutableLiveData<>();

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
