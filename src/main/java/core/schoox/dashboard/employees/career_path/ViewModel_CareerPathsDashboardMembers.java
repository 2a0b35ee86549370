/*
 * Fetches the member listing of a career-path dashboard with filter, paging and sort parameters.
 * Progress, the final response and errors are published through LiveData. The callback posts
 * intermediate objects to loadingObjs, the completed object to responseLiveData, and 0 to
 * errorCode on failure. Started tasks are tracked only so that onCleared can cancel any still
 * running when the ViewModel is destroyed.
 */
package core.schoox.dashboard.employees.career_path;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

public class ViewModel_CareerPathsDashboardMembers extends AndroidViewModel {
    public MutableLiveData responseLiveData = new MutableLiveData();
    public MutableLiveData errorCode = new MutableLiveData();
    public MutableLiveData loading = new MutableLiveData();
    /**
     * Used only for cancellation in onCleared; no loading flag is derived from it here.
     */
    private List<AsyncTask> pendingTasks = new ArrayList<>();
    public MutableLiveData loadingObjs = new MutableLiveData();

    public ViewModel_CareerPathsDashboardMembers(Application application) {
        super(application);
    }

    private Network_CareerPathsDashboard.CallbackCareerPathsDashBoardMembers<S_CareerPathsDashBoardMembersUpdateObj, Object> dashboardCallback =
            new Network_CareerPathsDashboard.CallbackCareerPathsDashBoardMembers<S_CareerPathsDashBoardMembersUpdateObj, Object>() {


                @Override
                public void onLoading(S_CareerPathsDashBoardMembersUpdateObj obj) {
                    // Receives an object from the task before it completes, so observers can react
                    // ahead of onSuccess.
                    loadingObjs.postValue(obj);
                }

                @Override
                public void onCancel(AsyncTask task) {
                    ViewModel_CareerPathsDashboardMembers.this.removePendingTask(task);

                }

                @Override
                public void onFail(AsyncTask task, Object retrofitError) {
                    ViewModel_CareerPathsDashboardMembers.this.removePendingTask(task);
                    // Always 0, whatever error object arrives.
                    errorCode.postValue(0);
                }

                @Override
                public void onSuccess(AsyncTask task, S_CareerPathsDashBoardMembersUpdateObj S_Career) {
                    ViewModel_CareerPathsDashboardMembers.this.removePendingTask(task);
                    responseLiveData.postValue(S_Career);

                }
            };

    /**
     * Every argument, including the fragment reference, is passed unchanged to GetMembers. Each
     * call starts a new task without cancelling earlier ones; offset selects the page.
     */
    public void fetchDashboardData(Fragment_CareerPathsDashboardMembers fragment,
                                   int academyId,
                                   String sType,
                                   String sAboveUnit,
                                   String unitId,
                                   String jobId,
                                   int offset,
                                   String query,
                                   int order,
                                   String sorting,
                                   int sortingType,
                                   int careerId,
                                   int memberType,
                                   int dueDate,
                                   boolean updateUnitsAndJobs,
                                   String language,
                                   int tpGroupId) {
        AsyncTask task = new Network_CareerPathsDashboard.GetMembers(
                fragment,
                academyId,
                sType,
                sAboveUnit,
                unitId,
                jobId,
                offset,
                query,
                order,
                sorting,
                sortingType,
                careerId,
                memberType,
                dueDate,
                updateUnitsAndJobs,
                language,
                tpGroupId,
                dashboardCallback).execute();
        addPendingTask(task);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Loops over a copy, so removals made through the callback cannot change the list being
        // iterated.
        for (AsyncTask task : new ArrayList<>(pendingTasks)) {
            task.cancel(true);
        }
        // Cleared outright, because a cancelled task may never report back to remove itself.
        pendingTasks.clear();
    }

    private void removePendingTask(AsyncTask task) {
        pendingTasks.remove(task);

    }

    private void addPendingTask(AsyncTask task) {
        pendingTasks.add(task);
    }
}
