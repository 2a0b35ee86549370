/*
 * Starts academy vignette requests and publishes their results, failures and a loading flag as
 * LiveData. Each started task stays in pendingTasks until its callback reports success, failure or
 * cancellation. The loading flag is recomputed from whether that list is empty.
 */
package core.schoox.dashboard.employees.vignette;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

public class ViewModel_VignettesDashboard extends AndroidViewModel {
    private List<AsyncTask> pendingTasks = new ArrayList<>();
    private boolean refresh;
    private int offset;
    public MutableLiveData<Integer> errorCode = new MutableLiveData<>();
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public MutableLiveData<S_VignetteDashboard> vignetteDashboardLiveData = new MutableLiveData<>();
    public MutableLiveData<List<S_Vignette>> vignetteDashboardLoadMoreLiveData = new MutableLiveData<>();

    /**
     * Every request this view model starts shares this callback, and each handler first drops the
     * finished task from the pending list.
     */
    private Network_VignettesDashboard.Callback<S_VignetteDashboard, Object> examsDashboardCallback = new Network_VignettesDashboard.Callback<S_VignetteDashboard, Object>() {


        @Override
        public void onLoading() {
        }

        @Override
        public void onCancel(AsyncTask task) {
            finishPendingTask(task);
        }

        @Override
        public void onSuccess(AsyncTask task, S_VignetteDashboard result, int counter) {
            finishPendingTask(task);
            // The offset echoed back by the task is stored, so getOffset returns the offset of the
            // last successful request.
            setOffset(counter);
            vignetteDashboardLiveData.postValue(result);
        }

        @Override
        public void onFail(AsyncTask task, Object error) {
            finishPendingTask(task);
            // Failures carry no detail; observers only get code 0.
            errorCode.postValue(0);
        }
    };

    public ViewModel_VignettesDashboard(Application application) {
        super(application);
    }

    private void addPendingTask(AsyncTask pendingTask) {
        pendingTasks.add(pendingTask);
        // The loading flag is recomputed here only when the latest fetchData call asked for a
        // refresh.
        if (refresh) refreshLoading();
    }

    private void finishPendingTask(AsyncTask pendingTask) {
        removePendingTask(pendingTask);
    }


    private void refreshLoading() {
        // Posts only when the value is first set or when it changes, so observers see no repeated
        // values.
        final boolean isLoading = !pendingTasks.isEmpty();
        if (loading.getValue() == null) {
            loading.postValue(isLoading);
        } else if (loading.getValue() != isLoading) {
            loading.postValue(isLoading);
        }
    }

    private void removePendingTask(AsyncTask pendingTask) {
        pendingTasks.remove(pendingTask);
        // Also recomputes while loading is true, so a non-refresh fetch that finishes last can
        // still turn the flag off.
        if (refresh || Boolean.TRUE.equals(loading.getValue())) refreshLoading();
    }

    public void fetchData(int academyId, int membersType, String sorting, String filter, int size, String search, String action, int first_call, boolean refresh) {
        this.refresh = refresh;
        addPendingTask(new Network_VignettesDashboard.GetAcademyVignettes(academyId, membersType, sorting, filter, size, search, action, first_call, examsDashboardCallback).execute());
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
