/*
 * Backs the member events dashboard. fetchData starts a GetUserEvents task and records it in
 * pendingTasks, and the shared callback removes it again on success, cancel or failure. The
 * loading LiveData follows whether any task is still pending. Results go to dashboardEventLiveData
 * with the returned offset kept, and failures post an error code.
 */
package core.schoox.dashboard.employees.member.event;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import core.schoox.dashboard.employees.member.Network_MembersDashboard;

import java.util.ArrayList;
import java.util.List;

public class ViewModel_MemberDashboardEvents extends AndroidViewModel {


    /**
     * Tasks still running; whether this list is empty decides the loading value.
     */
    private List<AsyncTask> pendingTasks = new ArrayList<>();
    public MutableLiveData<Integer> errorCode = new MutableLiveData<>();
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private int offset;
    public MutableLiveData<Response_MemberDashboardEvents> dashboardEventLiveData = new MutableLiveData<>();

    public ViewModel_MemberDashboardEvents(Application application) {
        super(application);
    }


    private void addPendingTask(AsyncTask task, boolean showLoading) {
        pendingTasks.add(task);
        if (showLoading) {
            refreshLoading();

        }
    }


    /**
     * Posts only when loading has no value yet or the pending state differs, so observers do not
     * get repeated identical values.
     */
    private void refreshLoading() {
        boolean showLoader = !pendingTasks.isEmpty();
        if (loading.getValue() == null) {
            loading.postValue(showLoader);
        } else if (((boolean) loading.getValue()) != showLoader) {
            loading.postValue(showLoader);

        }
    }

    private void removePendingTask(AsyncTask task) {
        pendingTasks.remove(task);
        refreshLoading();
    }

    public void fetchData(int academyId, int categoryId, long userId, String sort, String sortBy, String searchKey, int offset, int membersType, boolean past, boolean myDashboard, boolean refresh) {


        Network_MembersDashboard.GetUserEvents getUserEvents = new Network_MembersDashboard.GetUserEvents(academyId, categoryId, membersType, userId, past, callbackGetUserEvents, myDashboard, offset, refresh, searchKey, sort, sortBy);
        // AsyncTask.execute returns the task itself, so the stored entry is the same instance the
        // callback later removes; refresh decides whether adding it switches the loader on.
        addPendingTask(getUserEvents.execute(), refresh);
    }

    private Network_MembersDashboard.CallbackGetUserEvents<Response_MemberDashboardEvents, Object> callbackGetUserEvents = new Network_MembersDashboard.CallbackGetUserEvents<Response_MemberDashboardEvents, Object>() {
        @Override
        public void onSuccess(AsyncTask task, Response_MemberDashboardEvents object, int offset, boolean isLoading) {
            // Success refreshes loading for requests that asked for a loader, and for any request
            // that leaves no pending task, so the indicator is cleared once all requests finish.
            pendingTasks.remove(task);
            if (isLoading || pendingTasks.isEmpty()) {
                refreshLoading();

            }
            // Replaced by the offset reported with this response; getOffset exposes it.
            setOffset(offset);
            dashboardEventLiveData.postValue(object);
        }

        @Override
        public void onCancel(AsyncTask task) {
            removePendingTask(task);
        }

        @Override
        public void onFail(AsyncTask task, Object object) {
            removePendingTask(task);
            // Every failure posts code 0; the failure object is not inspected.
            errorCode.postValue(0);

        }
    };

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
