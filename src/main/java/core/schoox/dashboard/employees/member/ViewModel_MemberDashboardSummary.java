/*
 * Loads one member's summary dashboard and starts spreadsheet exports of that member's data. Each
 * fetch runs as a task added to pendingTasks, and both adding and removing a task recompute
 * loading, so loading is true exactly while at least one fetch is outstanding. Results go to
 * dashboardLiveData, and failures post 0 to errorCode.
 */
package core.schoox.dashboard.employees.member;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import core.schoox.dashboard.employees.S_MemberSummary;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ViewModel_MemberDashboardSummary extends AndroidViewModel {
    private List<AsyncTask> pendingTasks = new ArrayList<>();

    public MutableLiveData<S_MemberSummary> dashboardLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> errorCode = new MutableLiveData<>();
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public ViewModel_MemberDashboardSummary(Application application) {
        super(application);
    }

    private Network_MembersDashboard.CallbackMembersSummary<S_MemberSummary, Object> membersDashboardSummaryCallback = new Network_MembersDashboard.CallbackMembersSummary<S_MemberSummary, Object>() {
        @Override
        public void onSuccess(AsyncTask task, S_MemberSummary result) {
            removePendingTask(task);
            dashboardLiveData.postValue(result);
        }

        @Override
        public void onFail(AsyncTask task, Object obj) {
            removePendingTask(task);
            errorCode.postValue(0);
        }

        @Override
        public void onCancel(AsyncTask task) {
            removePendingTask(task);
        }
    };

    private void addPendingTask(AsyncTask task) {
        pendingTasks.add(task);
        // Refresh loading state
        refreshLoading();
    }

    private void removePendingTask(AsyncTask task) {
        pendingTasks.remove(task);
        refreshLoading();
    }

    /**
     * Posts only when loading has no value yet or the value would change, so observers are not
     * told the same state twice; for example two overlapping fetches post true once, then false
     * once after the second finishes.
     */
    private void refreshLoading() {
        boolean isLoading = !pendingTasks.isEmpty();
        if (loading.getValue() == null) {
            loading.postValue(isLoading);
        } else if (loading.getValue().booleanValue() != isLoading) {
            loading.postValue(isLoading);
        }
    }

    public void downloadExcelData(int membersType, int academyId, long userId, String fileNamePrefix, boolean complianceUrl) {
        // A prefix of "report" yields the file name report_user_info, saved with the xlsx
        // extension.
        String fileName = fileNamePrefix + "_user_info";
        String url;

        // The compliance variant targets a different page and adds fixed itemStatus and past
        // parameters; the other variant sends only the member type, academy and user.
        if (complianceUrl) {
            url = Utils.proxyDomain + "common/exports/exportsHandler.php?membersType=" + membersType + "&action=getPerson&page=compliance_dashboard&academyId=" + academyId + "&userId=" + userId + "&itemStatus=5&past=false";
        } else {
            url = Utils.proxyDomain + "common/exports/exportsHandler.php?membersType=" + membersType + "&action=getPerson&page=dashboard&academyId=" + academyId + "&userId=" + userId;
        }

        Utils.downloadExternal(Application_Schoox.getInstance(), url, fileName, "xlsx", true);
    }

    public void fetchDashboardData(int academyId, long userId, String status, String past, int showInvisibleExams, int dashboardType) {
        // Only dashboardType 4 sets compliance=1; every other type sends 0, and the type itself is
        // also handed to the task.
        int compliance = dashboardType == 4 ? 1 : 0;
        String url = Utils.proxyDomain + "mobile/dashboard.php?action=get_member_general_dashboard&acadId=" + academyId + "&userId=" + userId + "&status=" + status + "&past=" + past + "&showInvisibleExams=" + showInvisibleExams + "&compliance=" + compliance;
        addPendingTask(new Network_MembersDashboard.GetMembersSummary(dashboardType, membersDashboardSummaryCallback).execute(url));
    }
}
