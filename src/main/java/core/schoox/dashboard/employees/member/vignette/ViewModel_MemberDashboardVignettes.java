/*
 * Holds the state for a member's vignette dashboard: fetchData starts a network task and records
 * it as pending. The shared callback removes the task when it succeeds, fails or is cancelled. The
 * pending list drives the loading LiveData, while results and errors go out through their own
 * LiveData fields.
 */
package core.schoox.dashboard.employees.member.vignette;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import core.schoox.dashboard.employees.member.Network_MembersDashboard;

import java.util.ArrayList;
import java.util.List;

public class ViewModel_MemberDashboardVignettes extends AndroidViewModel {

    /**
     * Tasks started and not yet finished; each time loading is recomputed it is set to whether
     * this list is non-empty.
     */
    private List<AsyncTask> pendingTasks = new ArrayList<>();
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public MutableLiveData<Integer> errorCode = new MutableLiveData<>();
    public MutableLiveData<Response_MemberDashboardVignettes> dashboardVignetteLiveData = new MutableLiveData<>();
    private int offset;
    private boolean refresh;

    public ViewModel_MemberDashboardVignettes(Application application) {
        super(application);
    }

    private void addPendingTask(AsyncTask task) {
        pendingTasks.add(task);
        // Only a refresh fetch switches loading on when it starts, so other fetches run without
        // the indicator. Removal always recomputes, so loading is cleared once the list empties.
        if (refresh) {
            refreshLoading();
        }
    }

    private void refreshLoading() {
        boolean result = pendingTasks.isEmpty() == false;
        // Posts only when there is no value yet or the value differs, so observers are not woken
        // for a repeat.
        if (loading.getValue() == null) {
            loading.postValue(result);
        } else if (loading.getValue().booleanValue() != result) {
            loading.postValue(result);
        }
    }

    private void removePendingTask(AsyncTask task) {
        pendingTasks.remove(task);
        refreshLoading();
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    private Network_MembersDashboard.CallbackGetVingettes<Response_MemberDashboardVignettes, Object> callbackGetUserVingettes = new Network_MembersDashboard.CallbackGetVingettes<Response_MemberDashboardVignettes, Object>() {

        @Override
        public void onSuccess(AsyncTask task, Response_MemberDashboardVignettes result, int mOffset) {
            // Like onFail and onCancel, success recomputes loading.
            removePendingTask(task);
            // The stored offset is the one this task was built with, handed back by the callback,
            // so a later fetchData call does not change it.
            setOffset(mOffset);
            dashboardVignetteLiveData.postValue(result);
        }

        @Override
        public void onFail(AsyncTask task, Object result) {
            removePendingTask(task);
            // Error code 0 is posted for every failure; the failure payload is not read.
            errorCode.postValue(0);
        }

        @Override
        public void onCancel(AsyncTask task) {
            removePendingTask(task);
        }
    };

    public void fetchData(int academyId, long userId, int status, String sort, String sortBy, String searchKey, int offset, int membersType, boolean past, boolean myDashboard, boolean isRefresh) {
        // Must be set before addPendingTask, which reads it to decide whether loading is shown at
        // start.
        refresh = isRefresh;
        // execute() returns the task itself, and that is what gets tracked. The constructor takes
        // the arguments in its own order, not fetchData's.
        addPendingTask(new Network_MembersDashboard.GetUserVignette(academyId, membersType, userId, status, past, callbackGetUserVingettes, myDashboard, offset, searchKey, sort, sortBy).execute());
    }
}
