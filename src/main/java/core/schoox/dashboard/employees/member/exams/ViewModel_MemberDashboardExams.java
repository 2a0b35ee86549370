/*
 * Runs exam-list requests for a member dashboard and exposes their outcome through LiveData: the
 * parsed page, a loading flag and an error code. Each request's AsyncTask stays in pendingTasks
 * until one of its callbacks removes it, and the loading flag follows whether that list is
 * non-empty. The page offset reported on success is stored and can be read back through getOffset.
 */
package core.schoox.dashboard.employees.member.exams;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import core.schoox.dashboard.employees.member.Network_MembersDashboard;

import java.util.ArrayList;
import java.util.List;

public class ViewModel_MemberDashboardExams extends AndroidViewModel {

    /**
     * Loading is true while this list holds any task; fetchData adds each task and every callback
     * path removes it.
     */
    private List<AsyncTask> pendingTasks = new ArrayList<>();
    /**
     * Set by the latest fetchData and read by the callbacks, so a callback sees the flag of the
     * most recent request, not necessarily that of its own task.
     */
    private boolean refresh;
    public MutableLiveData<Integer> errorCode = new MutableLiveData<>();
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public MutableLiveData<Response_MemberDashboardExams> dashboardExamLiveData = new MutableLiveData<>();
    private int offset;


    public ViewModel_MemberDashboardExams(Application application) {
        super(application);
    }


    private void addPendingTask(AsyncTask task) {
        pendingTasks.add(task);
        // Without refresh the loading flag is not raised when the task starts.
        if (refresh)
            refreshLoading();
    }

    private void removePendingTask(AsyncTask task) {
        pendingTasks.remove(task);
        refreshLoading();
    }

    /**
     * Posts only when the flag has never been set or would change: with two tasks pending and one
     * finishing, loading stays true and nothing is posted.
     */
    private void refreshLoading() {
        boolean isLoading = !pendingTasks.isEmpty();
        if (loading.getValue() == null) {
            loading.postValue(isLoading);
            return;
        }
        if (((boolean) loading.getValue() != isLoading)) {
            loading.postValue(isLoading);
        }
    }

    public void fetchData(int academyId,
                          int categoryId,
                          long userId,
                          int status,
                          String sort,
                          String sortBy,
                          String searchKey,
                          int offset,
                          int membersType,
                          boolean past,
                          boolean myDashboard,
                          boolean refresh)
    {
        this.refresh = refresh;
        Network_MembersDashboard.GetUserExams task = new Network_MembersDashboard.GetUserExams(academyId, categoryId, membersType, userId,
                status, past, callbackGetUserExam, myDashboard, offset, searchKey,sort,sortBy);
        addPendingTask(task.execute());
    }

    private Network_MembersDashboard.CallbackGetUserExams<Response_MemberDashboardExams, Object> callbackGetUserExam = new Network_MembersDashboard.CallbackGetUserExams<Response_MemberDashboardExams, Object>() {
        @Override
        public void onSuccess(AsyncTask task, Response_MemberDashboardExams response, int offset) {
            // Success updates loading when refresh is set or loading is currently shown, while
            // cancel and failure always update it.
            pendingTasks.remove(task);
            if (refresh || Boolean.TRUE.equals(loading.getValue()))
                refreshLoading();
            // Stores the offset that came with this page so it can be read back through getOffset.
            setOffset(offset);
            dashboardExamLiveData.postValue(response);

        }

        @Override
        public void onCancel(AsyncTask task) {
            removePendingTask(task);
        }

        @Override
        public void onFail(AsyncTask task, Object result) {
            removePendingTask(task);
            // Failure always posts 0; the failure result itself is not passed on.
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
