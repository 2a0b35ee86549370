/*
 * Drives the curriculum dashboard screen. fetchData starts a GetAcademyCurriculums task, and the
 * shared callback publishes the parsed page, an error code or the loading state through static
 * LiveData. Started tasks stay in pendingTasks until the callback removes them on success, failure
 * or cancellation. refreshLoading derives the loading flag from whether that list is empty. On
 * success, the offset echoed back by the request is stored for reading through getOffset.
 */
package core.schoox.dashboard.employees.curricula;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The four MutableLiveData fields are static, so every instance of this view model shares them.
 */
public class ViewModel_CurriculumsDashboard extends AndroidViewModel {

    public static final MutableLiveData<Integer> errorCode = new MutableLiveData<>();
    public static final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public static final MutableLiveData<S_CurriculumDashboard> curriculumDashboardLiveData = new MutableLiveData<>();
    public static final MutableLiveData curriculumDashboardLoadMoreLiveData = new MutableLiveData();
    private int offset;

    /**
     * Holds each task started by fetchData that has not yet reached the callback. Its emptiness is
     * the loading state.
     */
    private List<AsyncTask> pendingTasks = new ArrayList<>();
    /**
     * Set by each fetchData call. When true, adding a task also turns loading on; when false,
     * loading can only be turned off, on removal while it is true.
     */
    private boolean refresh;

    public ViewModel_CurriculumsDashboard(Application application) {
        super(application);
    }

    private Network_CurriculumDashboard.Callback<S_CurriculumDashboard, Object> coursesDashboardCallback = new Network_CurriculumDashboard.Callback<S_CurriculumDashboard, Object>() {
        @Override
        public void onLoading() {
        }

        @Override
        public void onSuccess(AsyncTask task, S_CurriculumDashboard data, int offset) {
            removePendingTask(task);
            // Stores the start index the request was sent with, which GetAcademyCurriculums passes
            // back as offset.
            setOffset(offset);
            curriculumDashboardLiveData.postValue(data);
        }

        @Override
        public void onFail(AsyncTask task, Object error) {
            removePendingTask(task);
            // Every failure posts 0, and no error detail is passed on.
            errorCode.postValue(0);
        }

        @Override
        public void onCancel(AsyncTask task) {
            removePendingTask(task);
        }
    };

    private void addPendingTask(AsyncTask task) {
        pendingTasks.add(task);
        if (refresh) refreshLoading();
    }

    private void removePendingTask(AsyncTask task) {
        pendingTasks.remove(task);
        // Removal refreshes whenever loading is currently true, so loading turned on by an earlier
        // refresh fetch is cleared even if the latest fetch had refresh false.
        if (refresh || Boolean.TRUE.equals(loading.getValue())) refreshLoading();
    }

    /**
     * loading is posted only when it has no value yet, or when its value differs from whether tasks
     * are still pending. An unchanged state is not set again.
     */
    private void refreshLoading() {
        boolean hasCurrentPendingTasks = !pendingTasks.isEmpty();
        if (loading.getValue() == null) {
            loading.postValue(hasCurrentPendingTasks);
        } else if ((boolean) loading.getValue() != hasCurrentPendingTasks) {
            loading.postValue(hasCurrentPendingTasks);
        }
    }

    public void downloadExcelData(int membersType, int academyId, String courseName, String status) {
        String name = courseName + "_Curriculum";
        // Query values are joined in as given. The file name is built from courseName, e.g.
        // "Sales" becomes "Sales_Curriculum", with extension xlsx.
        String source = Utils.proxyDomain + "common/exports/exportsHandler.php?membersType=" + membersType + "&action=getCurricula&page=dashboard&status=" + status + "&academyId=" + academyId;
        Utils.downloadExternal(Application_Schoox.getInstance(), source, name, "xlsx", true);
    }

    public void fetchData(int academyId, int categoryId, int memberType, String sorting, String filter, int size, String search, int complianceDashboard, boolean refresh) {
        this.refresh = refresh;
        Network_CurriculumDashboard.GetAcademyCurriculums f = new Network_CurriculumDashboard.GetAcademyCurriculums(academyId, categoryId, memberType, sorting, filter, size, search, complianceDashboard, coursesDashboardCallback);
        // execute runs onPreExecute before it returns, and the task is registered after that. For
        // one fetch with refresh true, pendingTasks goes from 0 to 1 and loading is posted true;
        // on completion it goes back to 0 and loading is posted false.
        AsyncTask at = f.execute();
        addPendingTask(at);
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

}
