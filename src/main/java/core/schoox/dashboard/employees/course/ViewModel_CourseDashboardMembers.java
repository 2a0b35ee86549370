/*
 * Starts network tasks that load a course dashboard's member list and relays their outcomes
 * through four static LiveData channels. fetchDashboardData builds a GetMembers task around the
 * shared dashboardCallback, starts it and records it in pendingTasks. Each terminal callback
 * (success, cancel, fail) removes its task from that list before posting anything. Because the
 * LiveData fields are static, every instance of this view model and every observer share the same
 * last posted values.
 */
package core.schoox.dashboard.employees.course;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

public class ViewModel_CourseDashboardMembers extends AndroidViewModel {
    /**
     * Static, so a value posted through one view model instance stays visible to observers
     * registered on any later instance.
     */
    public static final MutableLiveData<S_CourseDashBoardMembersUpdateObj> responseLiveData = new MutableLiveData<>();
    public static final MutableLiveData<Integer> errorCode 					 = new MutableLiveData<>();
    public static final MutableLiveData<Boolean> loading 						 = new MutableLiveData<>();
    public static final MutableLiveData<S_CourseDashBoardMembersUpdateObj> loadingObjs    = new MutableLiveData<>();

    /**
     * Holds tasks that have started but not yet reached onSuccess, onCancel or onFail; onLoading
     * gets no task, so it leaves this list as it is.
     */
    private List<AsyncTask> pendingTasks = new ArrayList<>();

    public ViewModel_CourseDashboardMembers(Application application) {
        super(application);
    }

    private void addPendingTask(AsyncTask task) {
        pendingTasks.add(task);
    }

    private void removePendingTask(AsyncTask task) {
        pendingTasks.remove(task);
    }

    public void fetchDashboardData(Fragment_CourseDashboardMembers fragment, int academyId, String unitId, String jobId, int offset
            , String searchString, int order, String sorting, int sortingType, int courseId, int memberType, int dueDate, boolean updateUnitsAndJobs,
                                   String typeId, String aboveUnitId) {
        // execute() returns the task itself, so this reference is the one the callback later
        // passes back and removePendingTask matches.
        AsyncTask task = new Network_CourseDashboard.GetMembers(fragment, academyId, unitId, jobId, offset
                , searchString, order, sorting, sortingType, courseId, memberType, dueDate, updateUnitsAndJobs, typeId, aboveUnitId, dashboardCallback).execute();
        addPendingTask(task);
    }


    private Network_CourseDashboard.CallbackCourseDashBoardMembers<S_CourseDashBoardMembersUpdateObj, Object> dashboardCallback =
            new Network_CourseDashboard.CallbackCourseDashBoardMembers<S_CourseDashBoardMembersUpdateObj, Object>() {
                @Override
                public void onSuccess(AsyncTask task, S_CourseDashBoardMembersUpdateObj result) {
                    removePendingTask(task);
                    // postValue may be called from any thread; if several results arrive before
                    // the main thread runs, observers see only the latest.
                    responseLiveData.postValue(result);
                }

                @Override
                public void onCancel(AsyncTask task) {
                    removePendingTask(task);
                }

                @Override
                public void onFail(AsyncTask task, Object result) {
                    removePendingTask(task);
                    // Every failure posts the same code 0, whatever the result object holds.
                    errorCode.postValue(0);
                }

                @Override
                public void onLoading(S_CourseDashBoardMembersUpdateObj result) {
                    // Partial results go to a separate channel from the final response, so
                    // observers can tell progress from completion.
                    loadingObjs.postValue(result);
                }
            };
}
