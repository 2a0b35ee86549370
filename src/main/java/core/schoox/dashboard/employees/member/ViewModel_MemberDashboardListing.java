/*
 * Holds LiveData for the members dashboard listing and starts its network fetch.
 * fetchDashboardData builds and executes a GetMembers task and records it as pending. The shared
 * callback removes that task again and posts the final result, an error code, or intermediate
 * results while the fetch runs.
 */
package core.schoox.dashboard.employees.member;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import core.schoox.dashboard.employees.S_MembersDashBoardUpdateObj;

import java.util.ArrayList;
import java.util.List;

public class ViewModel_MemberDashboardListing extends AndroidViewModel {
    /**
     * Tasks started here and not yet finished; each callback removes its own task, so the list
     * holds only running ones.
     */
    private List<AsyncTask> pendingTasks = new ArrayList<>();

    public MutableLiveData<S_MembersDashBoardUpdateObj> responseLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> errorCode = new MutableLiveData<>();
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public MutableLiveData<S_MembersDashBoardUpdateObj> loadingObjs = new MutableLiveData<>();

    public ViewModel_MemberDashboardListing(Application application) {
        super(application);
    }

    /**
     * Every callback uses postValue, so it may run off the main thread; observers then receive the
     * values later on the main thread.
     */
    private Network_MembersDashboard.Callback<S_MembersDashBoardUpdateObj, Object> dashboardCallback = new Network_MembersDashboard.Callback<S_MembersDashBoardUpdateObj, Object>() {
        @Override
        public void onSuccess(AsyncTask task, S_MembersDashBoardUpdateObj result) {
            removePendingTask(task);
            responseLiveData.postValue(result);
        }

        @Override
        public void onCancel(AsyncTask task) {
            removePendingTask(task);
        }

        @Override
        public void onFail(AsyncTask task, Object obj) {
            removePendingTask(task);
            // Failures always post 0, so observers learn that a failure happened but get nothing
            // from obj.
            errorCode.postValue(0);
        }

        @Override
        public void onLoading(S_MembersDashBoardUpdateObj result) {
            // Partial results arrive here before completion and go to loadingObjs, kept apart from
            // the final responseLiveData.
            loadingObjs.postValue(result);
        }
    };

    private void addPendingTask(AsyncTask task) {
        pendingTasks.add(task);
    }

    private void removePendingTask(AsyncTask task) {
        pendingTasks.remove(task);
    }

    public void fetchDashboardData(Fragment_MembersDashboard fragment, int academyId, String unitId, String jobId, int offset, String query, boolean updateUnits, int order, int sortingType, String sorting, int acadMembersStatus, String typeId, String aboveUnitId, int complianceType) {
        addPendingTask(new Network_MembersDashboard.GetMembers(fragment, academyId, unitId, jobId, offset, query, updateUnits, order, sortingType, sorting, acadMembersStatus, typeId, aboveUnitId, complianceType, dashboardCallback).execute());
    }
}
