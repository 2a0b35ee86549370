/*
 * Keeps the state for the past completions of one course for a member. It loads the completion
 * list and saves an external id for one completion, exposing each result, a loading flag and an
 * error code as LiveData. Each request's AsyncTask is added to pendingTasks as it starts, which
 * always recomputes the loading flag, and its callback removes it on success, cancel or failure. A
 * failure from either request sets errorCode to 0, so observers cannot tell the two apart.
 */
package core.schoox.dashboard.employees.member.course;

import android.app.Application;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import core.schoox.dashboard.employees.member.Network_MembersDashboard;
import core.schoox.dashboard.employees.member.S_Completion;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ViewModel_MemberDashboardPastCompletion extends AndroidViewModel {

    /**
     * Unfinished tasks. The loading flag is true exactly while this list is not empty.
     */
    private List<AsyncTask> pendingTasks = new ArrayList<>();

    public MutableLiveData<List<S_Completion>> dashboardPastCompletionLiveData = new MutableLiveData<>();
    /**
     * Holds the Integer the save request reports back, which the callback receives as isUnique.
     */
    public MutableLiveData<Integer> savePastCompletionLiveData = new MutableLiveData<>();

    public MutableLiveData<Integer> errorCode = new MutableLiveData<>();
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();


    public ViewModel_MemberDashboardPastCompletion(@NonNull Application application) {
        super(application);
    }

    /**
     * Every request here turns the loading flag on as soon as it starts; there is no quiet mode.
     */
    private void addPendingTask(AsyncTask task) {
        pendingTasks.add(task);
        refreshLoading();
    }


    /**
     * Sets the flag only when it is unset or differs from its current value, so observers see each
     * change once. setValue must run on the main thread.
     */
    private void refreshLoading() {

        boolean isLoading = !pendingTasks.isEmpty();
        if (loading.getValue() == null) {
            loading.setValue(isLoading);
        } else if (loading.getValue() != isLoading) {
            loading.setValue(isLoading);
        }
    }

    private void removePendingTask(AsyncTask task) {
        pendingTasks.remove(task);
        refreshLoading();
    }

    public void fetchDashboardData(int academyId, long userId, long courseId, int memberType) {
        Network_MembersDashboard.GetCoursePastCompletions genericRequest = new Network_MembersDashboard.GetCoursePastCompletions(academyId, memberType, userId, courseId, dashboardPastCompletionCallback);
        // This request is given one URL string, built from Utils.proxyDomain, as its task
        // argument. saveExternalId passes none.
        AsyncTask task = genericRequest.execute(new String[]{Utils.proxyDomain + "mobile/dashboard.php?action=get_member_general_dashboard&acadId="});
        addPendingTask(task);
    }


    private Network_MembersDashboard.CallbackPastCompletion<List<S_Completion>, Object> dashboardPastCompletionCallback = new Network_MembersDashboard.CallbackPastCompletion<List<S_Completion>, Object>() {
        @Override
        public void onSuccess(AsyncTask task, List<S_Completion> completionList) {
            // The task leaves the list before the data is posted, so the loading flag has already
            // been updated when observers receive the list.
            removePendingTask(task);
            dashboardPastCompletionLiveData.setValue(completionList);
        }

        @Override
        public void onCancel(AsyncTask task) {
            removePendingTask(task);
        }

        @Override
        public void onFail(AsyncTask task, Object result) {
            removePendingTask(task);
            errorCode.setValue(0);
        }
    };

    public void saveExternalId(int academyId, long userId, int memberType, long courseId, int completionId, String externalId) {

        Network_MembersDashboard.SavePastCompletionExternalId request = new Network_MembersDashboard.SavePastCompletionExternalId(academyId, userId, memberType, courseId, completionId, externalId, saveExternalCallback);
        // All values travel through the constructor, so execute gets an empty argument array.
        AsyncTask task = request.execute(new String[0]);
        addPendingTask(task);
    }

    private Network_MembersDashboard.CallbackSavePastCompletionExternalId<Integer, Object> saveExternalCallback = new Network_MembersDashboard.CallbackSavePastCompletionExternalId<Integer, Object>() {
        @Override
        public void onSuccess(AsyncTask task, Integer isUnique) {
            removePendingTask(task);
            // The raw Integer is passed on unchanged; interpreting it is left to the observer.
            savePastCompletionLiveData.setValue(isUnique);
        }

        @Override
        public void onCancel(AsyncTask task) {
            removePendingTask(task);
        }

        @Override
        public void onFail(AsyncTask task, Object result) {
            removePendingTask(task);
            errorCode.setValue(0);
        }
    };
}
