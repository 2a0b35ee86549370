/*
 * Loads the academy's career list for the dashboard and exposes the result, errors and a loading
 * flag as LiveData. fetchData starts a network task and records it as pending; the callback
 * removes it on success, failure or cancel. Each change to the pending list recomputes the loading
 * flag. Values are sent with postValue, so callbacks may arrive on a background thread.
 */
package core.schoox.dashboard.employees.career_path;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import core.schoox.dashboard.employees.S_Career;

import java.util.ArrayList;
import java.util.List;

public class ViewModel_CareerPathsDashboard extends AndroidViewModel {
    /**
     * Tasks that have started and not yet reported back; the loading flag is true exactly while
     * this list is non-empty.
     */
    private List<AsyncTask> pendingTasks = new ArrayList<>();

    public MutableLiveData errorCode = new MutableLiveData();
    public MutableLiveData loading = new MutableLiveData();
    public MutableLiveData careerDashboardLiveData = new MutableLiveData();

    public ViewModel_CareerPathsDashboard(Application application) {
        super(application);
    }


    /**
     * One callback shared by every fetch; onLoading is left empty, so no intermediate results are
     * published.
     */
    private Network_CareerPathsDashboard.Callback<List<S_Career>, Object> coursesDashboardCallback = new Network_CareerPathsDashboard.Callback<List<S_Career>, Object>() {

        @Override
        public void onCancel(AsyncTask task) {
            ViewModel_CareerPathsDashboard.this.removePendingTask(task, true);

        }

        @Override
        public void onFail(AsyncTask task, Object retrofitError) {
            ViewModel_CareerPathsDashboard.this.removePendingTask(task, true);
            // Observers get 0 whatever error object was passed in.
            errorCode.postValue(0);
        }

        @Override
        public void onLoading() {

        }

        @Override
        public void onSuccess(AsyncTask task, List<S_Career> S_Career) {
            ViewModel_CareerPathsDashboard.this.removePendingTask(task, true);
            careerDashboardLiveData.postValue(S_Career);
        }
    };

    /**
     * Earlier fetches are not cancelled, so overlapping calls post results in completion order,
     * and loading stays true until all of them finish.
     */
    public void fetchData(int academyId, int memberType, String ordering, int status, int size, String query) {

        AsyncTask task = new Network_CareerPathsDashboard.GetAcademyCareers(
                academyId,
                memberType,
                ordering,
                status,
                size,
                query,
                coursesDashboardCallback).execute();
        addPendingTask(task, true);
    }

    private void addPendingTask(AsyncTask task, boolean hideLoading) {
        pendingTasks.add(task);
        if (hideLoading)
            refreshLoading();
    }

    private void removePendingTask(AsyncTask task, boolean hideLoading) {
        pendingTasks.remove(task);
        if (hideLoading)
            refreshLoading();
    }

    /**
     * Posts only when the value changes, so observers are not re-notified needlessly. The first
     * call always posts, because the LiveData starts as null. Example: adding one task posts true;
     * removing it posts false.
     */
    private void refreshLoading() {
        boolean loadingValue = !pendingTasks.isEmpty();

        if (loading.getValue() == null) {
            loading.postValue(loadingValue);
        } else {
            if (((boolean) loading.getValue()) != loadingValue) {
                loading.postValue(loadingValue);
            }
        }
    }
}
