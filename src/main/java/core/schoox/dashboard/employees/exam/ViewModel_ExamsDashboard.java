/*
 * Tracks the exam dashboard fetches started by fetchData and publishes their outcome through
 * static LiveData that every instance shares. fetchData records the refresh flag, starts a
 * GetAcademyExams task and adds it to pendingTasks. The shared callback removes the task on
 * success, cancel or failure, then stores the returned offset and posts the dashboard, or posts
 * error code 0. The loading flag is derived from whether pendingTasks is empty. downloadExcelData
 * is separate: it builds an export URL and passes it to a download helper without touching the
 * task list.
 */
package core.schoox.dashboard.employees.exam;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ViewModel_ExamsDashboard extends AndroidViewModel {

    /**
     * These are static, so every instance of this view model and every observer read and write the
     * same values.
     */
    public static final MutableLiveData<Integer> errorCode = new MutableLiveData<>();
    public static final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public static final MutableLiveData<S_ExamDashboard> examDashboardLiveData = new MutableLiveData<>();
    public static final MutableLiveData examDashboardLoadMoreLiveData = new MutableLiveData();

    /**
     * Holds tasks started by fetchData until the callback reports them finished; loading is true
     * exactly when this is non-empty at the time it is recomputed.
     */
    private List<AsyncTask> pendingTasks = new ArrayList<>();
    private int offset;
    /**
     * Holds the refresh argument of the most recent fetchData call and decides whether adding a
     * task recomputes loading.
     */
    private boolean refresh;

    public ViewModel_ExamsDashboard(Application application) {
        super(application);
    }

    private void addPendingTask(AsyncTask task) {
        pendingTasks.add(task);
        // A fetch with refresh false adds its task without raising the loading state.
        if (refresh) {
            refreshLoading();
        }
    }

    /**
     * Reads refresh as it stands now, which is the flag of the newest fetchData call, not the one
     * that started this task. While loading is shown it is recomputed whatever that flag is.
     */
    private void removePendingTask(AsyncTask task) {
        pendingTasks.remove(task);
        if (refresh || Boolean.TRUE.equals(loading.getValue())) {
            refreshLoading();
        }
    }

    // Publishes the loading state only when it changes
    private void refreshLoading() {
        // Example: one task pending gives true; after the callback removes it the list is empty,
        // giving false.
        boolean newState = !pendingTasks.isEmpty();
        // The first call always posts, because there is no earlier value to compare against.
        if (loading.getValue() == null) {
            loading.postValue(newState);
        } else if ((boolean) loading.getValue() != newState) {
            loading.postValue(newState);
        }
    }

    /**
     * One callback serves every task this instance starts, and onLoading does nothing here.
     */
    private Network_ExamsDashboard.Callback<S_ExamDashboard, Object> examsDashboardCallback = new Network_ExamsDashboard.Callback<S_ExamDashboard, Object>() {

        @Override
        public void onLoading() {
        }

        @Override
        public void onSuccess(AsyncTask task, S_ExamDashboard result, int offset) {
            // The task is removed before the result is posted, so loading drops once the last
            // pending task reports back.
            removePendingTask(task);
            // Stores the offset the task reports, so a later getOffset call returns it.
            setOffset(offset);
            examDashboardLiveData.postValue(result);

        }

        @Override
        public void onCancel(AsyncTask task) {
            removePendingTask(task);
        }

        @Override
        public void onFail(AsyncTask task, Object result) {
            removePendingTask(task);
            // The failure payload is discarded and every failure is reported as code 0.
            errorCode.postValue(0);
        }
    };

    public void downloadExcelData(int membersType, int keyObjID, String keyObjTitle) {
        String title = keyObjTitle + "_Exams";
        // Example: membersType 1 and keyObjID 5 give the proxy domain followed by
        // exportsHandler.php?membersType=1&action=getExams&page=dashboard&academyId=5, saved as an
        // xlsx named with the title suffix _Exams.
        String domain = Utils.proxyDomain + "common/exports/exportsHandler.php?membersType=" + membersType + "&action=getExams" + "&page=dashboard&academyId=" + keyObjID;
        Utils.downloadExternal(Application_Schoox.getInstance(), domain, title, "xlsx", true);
    }

    public void fetchData(int academyId, int categoryId, int memberType, String sorting, String filter, int size, String search, boolean refresh) {
        // The flag is stored before the task is added, so addPendingTask reads this call's value.
        this.refresh = refresh;
        // AsyncTask.execute returns the task itself, and that object is what gets recorded.
        addPendingTask(new Network_ExamsDashboard.GetAcademyExams(academyId, categoryId, memberType, sorting, filter, size, search, examsDashboardCallback).execute());
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

}
