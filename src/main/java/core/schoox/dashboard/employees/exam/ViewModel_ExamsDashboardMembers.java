/*
 * Starts member-listing fetches for an exam dashboard and relays their outcome through static
 * LiveData fields shared by every instance. fetchDashboardData starts a GetMembers task and
 * records it in pendingTasks. The callback removes it again on success, cancel or failure. Interim
 * objects passed to onLoading go to loadingObjs, final results go to responseLiveData, and every
 * failure posts 0 to errorCode.
 */
package core.schoox.dashboard.employees.exam;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

public class ViewModel_ExamsDashboardMembers extends AndroidViewModel {

    /**
     * These fields are static and untyped, so all instances share them and observers must cast
     * what they receive.
     */
    public static final MutableLiveData responseLiveData = new MutableLiveData();
    public static final MutableLiveData errorCode = new MutableLiveData();
    public static final MutableLiveData loading = new MutableLiveData();
    public static final MutableLiveData loadingObjs = new MutableLiveData();

    /**
     * Holds tasks started by fetchDashboardData until the callback reports them finished.
     */
    private List<AsyncTask> pendingTasks = new ArrayList<>();

    public ViewModel_ExamsDashboardMembers(Application application) {
        super(application);
    }

    private void addPendingTask(AsyncTask task) {
        pendingTasks.add(task);
    }

    private void removePendingTask(AsyncTask task) {
        pendingTasks.remove(task);
    }

    private Network_ExamsDashboard.CallbackExamsDashBoardMembers<S_ExamsDashBoardMembersUpdateObj, Object> dashboardCallback = new Network_ExamsDashboard.CallbackExamsDashBoardMembers<S_ExamsDashBoardMembersUpdateObj, Object>() {

        @Override
        public void onLoading(S_ExamsDashBoardMembersUpdateObj result) {
            // Publishes an interim object while the task is still running; the task stays in
            // pendingTasks.
            loadingObjs.postValue(result);
        }

        @Override
        public void onSuccess(AsyncTask task, S_ExamsDashBoardMembersUpdateObj result) {
            // AsyncTask does not override equals, so removal matches the exact task object that
            // was recorded.
            removePendingTask(task);
            responseLiveData.postValue(result);

        }

        @Override
        public void onCancel(AsyncTask task) {

            removePendingTask(task);
        }

        @Override
        public void onFail(AsyncTask task, Object result) {
            removePendingTask(task);
            // The failure payload is discarded and 0 is posted for every failure.
            errorCode.postValue(0);
        }
    };


    /**
     * execute returns the task itself, which is what gets recorded, and all other arguments are
     * passed to GetMembers in the same order.
     */
    public void fetchDashboardData(Fragment_ExamsDashboardMembers fragment, int academyId, String sType, String sAboveUnit, String unitId, String jobId, int offset, String query, int order, String sorting, int sortingType, int examId, int memberType, int dueDate, boolean updateUnitsAndJobs) {
        // The fragment and updateUnitsAndJobs go to the task only. This class keeps neither.
        addPendingTask(new Network_ExamsDashboard.GetMembers(fragment, academyId, sType, sAboveUnit, unitId, jobId, offset, query, order, sorting, sortingType, examId, memberType, dueDate, updateUnitsAndJobs, dashboardCallback).execute());
    }


}
