/*
 * Runs the curriculum dashboard members request in the background and republishes its callbacks
 * through static LiveData fields. fetchDashboardData starts a
 * Network_CurriculumDashboard.GetMembers task wired to the shared dashboardCallback and records it
 * in pendingTasks. Success, cancel and failure each remove that task again. Success posts the
 * result to responseLiveData, failure posts 0 to errorCode, and progress updates go to
 * loadingObjs. Because these fields are static, every instance of this view model and every
 * observer shares the same streams.
 */
package core.schoox.dashboard.employees.curricula;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

public class ViewModel_CurriculumsDashboardMembers extends AndroidViewModel {



    /*--------------------------------------------------------------------------------------------------------------------------
     *                                                      NETWORK
     ---------------------------------------------------------------------------------------------------------------------------*/

    private List<AsyncTask> pendingTasks = new ArrayList<>();
    /**
     * Tasks stay here from launch until one of the callback's terminal methods removes them.
     */
    private void addPendingTask(AsyncTask task) {
        pendingTasks.add(task);
    }

    private void removePendingTask(AsyncTask task) {
        pendingTasks.remove(task);
    }

    public ViewModel_CurriculumsDashboardMembers(Application application) {
        super(application);
    }


    /**
     * One callback object serves every request, so its removals match tasks by reference.
     */
    private  Network_CurriculumDashboard.CallbackCurriculumDashBoardMembers<S_CurriculumDashBoardMembersUpdateObj, Object> dashboardCallback = new Network_CurriculumDashboard.CallbackCurriculumDashBoardMembers<S_CurriculumDashBoardMembersUpdateObj, Object>() {
        @Override
        public void onSuccess(AsyncTask task, S_CurriculumDashBoardMembersUpdateObj map) {
            removePendingTask(task);
            // postValue hands the value to observers on the main thread whatever thread the
            // callback runs on.
            responseLiveData.postValue(map);
        }

        @Override
        public void onCancel(AsyncTask task) {
            removePendingTask(task);
        }

        @Override
        public void onFail(AsyncTask task, Object object) {
            removePendingTask(task);
            // Every failure is reported as code 0; the failure object itself is not forwarded.
            errorCode.postValue(0);
        }

        @Override
        public void onLoading(S_CurriculumDashBoardMembersUpdateObj object) {        loadingObjs.postValue(object);}
    };

    public void fetchDashboardData(Fragment_CurriculumDashboardMembers fragment, int academyId, String sType,String sAboveUnit, String unitId, String jobId, final int offset, final String query, final int order, String sorting, final int sortingType, final int curriculumId, int memberType, String dueDate, boolean updateUnitsAndJobs, String language,String tpGroupId,int reload) {
        // AsyncTask.execute returns the task itself, so the stored reference is the same one later
        // passed back to the callback and removed.
        addPendingTask(new Network_CurriculumDashboard.GetMembers(fragment, academyId, sType, sAboveUnit, unitId, jobId, offset, query, order, sorting, sortingType, curriculumId, memberType, dueDate, updateUnitsAndJobs,language,tpGroupId,reload, dashboardCallback).execute());
    }


    /**
     * Static, so a new view model instance still exposes the last posted response to newly
     * attached observers.
     */
    public static final MutableLiveData responseLiveData = new MutableLiveData();
    public static final MutableLiveData loadingObjs = new MutableLiveData();
    public static final MutableLiveData errorCode = new MutableLiveData();
    public static final MutableLiveData loading = new MutableLiveData();
}
