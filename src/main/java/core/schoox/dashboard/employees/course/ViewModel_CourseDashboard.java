/*
 * Loads academy course statistics for the dashboard and tracks whether any request is in flight.
 * fetchData starts a Network_CourseDashboard.GetAcademyCourses task and records it in
 * pendingTasks. The shared callback removes the task on success, failure or cancel, posting the
 * dashboard and storing its offset, or posting an error code. The loading flag follows whether
 * pendingTasks is empty.
 */
package core.schoox.dashboard.employees.course;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ViewModel_CourseDashboard extends AndroidViewModel {
    /**
     * These are static, so every instance of this view model and every observer share them, and
     * the last posted value outlives any single instance.
     */
    public static final MutableLiveData<Integer> errorCode = new MutableLiveData<>();
    public static final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public static final MutableLiveData<S_CourseDashboard> courseDashboardLiveData = new MutableLiveData<>();
    public static final MutableLiveData courseDashboardLoadMoreLiveData = new MutableLiveData();
    private boolean refresh;
    private int offset;
    private List<AsyncTask> pendingTasks = new ArrayList<>();
    private Network_CourseDashboard.Callback<S_CourseDashboard, Object> coursesDashboardCallback = new Network_CourseDashboard.Callback<S_CourseDashboard, Object>() {
        private void onFinished(AsyncTask task) {
            removePendingTask(task);
        }

        @Override
        public void onLoading() {
        }

        @Override
        public void onSuccess(AsyncTask task, S_CourseDashboard response, int offset) {
            onFinished(task);
            // Stores the offset reported with this result; fetchData does not send it.
            ViewModel_CourseDashboard.this.setOffset(offset);
            courseDashboardLiveData.postValue(response);
        }

        @Override
        public void onCancel(AsyncTask task) {
            onFinished(task);
        }

        @Override
        public void onFail(AsyncTask task, Object response) {
            onFinished(task);
            // A failure only posts 0; the failure response is not inspected.
            errorCode.postValue(0);
        }
    };

    public ViewModel_CourseDashboard(Application app) {
        super(app);
    }

    private void addPendingTask(AsyncTask task) {
        pendingTasks.add(task);
        // Only a refreshing fetch turns loading on when its task is added.
        if (refresh) refreshLoading();
    }

    // Publishes the loading state only when it changes.
    private void refreshLoading() {
        boolean LoadingValue = !pendingTasks.isEmpty();
        // When nothing has been posted yet, the first evaluation always posts.
        if (loading.getValue() == null) {
            loading.postValue(LoadingValue);
        } else if ((boolean) loading.getValue() != LoadingValue) {
            loading.postValue(LoadingValue);
        }
    }

    private void removePendingTask(AsyncTask task) {
        pendingTasks.remove(task);
        // This also re-evaluates while loading is true, so the flag can clear after a later
        // non-refreshing fetch has reset refresh. Example: a refresh fetch, then a plain fetch:
        // loading becomes true, stays true while one task remains, and becomes false when both are
        // done.
        if (refresh || Boolean.TRUE.equals(loading.getValue())) refreshLoading();
    }

    public void downloadExcelData(int userType, int courseId, String title) {
        String filename = title + "_Courses";
        // The courseId argument is sent as academyId, and compliance is left empty. title only
        // shapes the file name, so "Sales" gives "Sales_Courses".
        String url = Utils.proxyDomain + "common/exports/exportsHandler.php?membersType=" + userType + "&action=getAcademyCourses&page=dashboard&academyId=" + courseId + "&compliance=";
        Utils.downloadExternal(Application_Schoox.getInstance(), url, filename, "xlsx", true);
    }

    public void fetchData(int academyId, int categoryId, int memberType, String sorting, String filter, int size, String search, int complianceDashboard, boolean refresh) {
        // Set before addPendingTask, which reads it to decide whether to publish loading.
        this.refresh = refresh;
        addPendingTask((new Network_CourseDashboard.GetAcademyCourses(academyId, categoryId, memberType, sorting, filter, size, search, complianceDashboard, coursesDashboardCallback)).execute());
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
