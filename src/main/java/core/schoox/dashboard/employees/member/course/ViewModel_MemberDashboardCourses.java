/*
 * Keeps the state for a member's course dashboard. It starts network requests for the course list
 * and for saving user settings, and exposes their results, a loading flag and an error code as
 * LiveData. Each request's AsyncTask goes into pendingTasks when it starts, and its callback takes
 * it out on success, cancel or failure; the loading flag is recomputed from whether that list is
 * empty. The course callback also stores the offset the server returns, and callers read it back
 * through getOffset.
 */
package core.schoox.dashboard.employees.member.course;

import android.app.Application;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import core.schoox.dashboard.employees.member.Network_MembersDashboard;
import core.schoox.dashboard.employees.member.S_UserSettingsResult;

import java.util.ArrayList;
import java.util.List;

public class ViewModel_MemberDashboardCourses extends AndroidViewModel {

    /**
     * Tasks that have started and not yet finished. Whether this list is empty is the only input
     * to the loading flag.
     */
    private List<AsyncTask> pendingTasks = new ArrayList<>();

    /**
     * Every failed request sets this to 0, so observers learn that a request failed but not which
     * one.
     */
    public MutableLiveData<Integer> errorCode = new MutableLiveData<>();
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public MutableLiveData<Response_MemberDashboardCourses> dashboardCourseLiveData = new MutableLiveData<>();
    public MutableLiveData<S_CourseSettingsResult> courseSettingsResultLiveData = new MutableLiveData<>();
    public MutableLiveData<S_UserSettingsResult> userSettingsLiveData = new MutableLiveData<>();

    /**
     * Written only from the course-list callback's newOffset. The offset argument of
     * fetchDashboardData never touches it.
     */
    private int offset;

    public ViewModel_MemberDashboardCourses(@NonNull Application application) {
        super(application);
    }

    /**
     * When withLoading is false the task is still tracked, but the flag is not recomputed now. It
     * only counts once a later add or removal recomputes it.
     */
    private void addPendingTask(AsyncTask task, boolean withLoading) {
        pendingTasks.add(task);
        if (withLoading) refreshLoading();
    }


    /**
     * Posts only when the value is unset or changes, so observers are not woken for an unchanged
     * state. LiveData.setValue must be called on the main thread.
     */
    private void refreshLoading() {

        boolean isLoading = !pendingTasks.isEmpty();
        // A null value has nothing to compare with, and the comparison below would unbox null.
        if (loading.getValue() == null) {
            loading.setValue(isLoading);
        } else if (loading.getValue() != isLoading) {
            loading.setValue(isLoading);
        }
    }

    private void removePendingTask(AsyncTask task) {
        // Removing a task that is not in the list leaves the list unchanged, but the flag is still
        // recomputed.
        pendingTasks.remove(task);
        refreshLoading();
    }

    /**
     * Only the refresh flag decides whether starting this request turns the loading flag on. With
     * refresh false the request runs without showing loading at start.
     */
    public void fetchDashboardData(int academyId, int categoryId, long userId, int status, int dueDate, int required, int onlyUserRegisteredEvents, String sort, String sortBy, String searchKey, int offset, int membersType, boolean past, boolean myDashboard, boolean refresh) {

        Network_MembersDashboard.GetUserCourses getUserCoursesRequest = new Network_MembersDashboard.GetUserCourses(academyId, categoryId, membersType, userId,
                status, past, callbackGetUserCourses, myDashboard, offset, refresh, searchKey, dueDate, required, onlyUserRegisteredEvents, sort, sortBy);
        // The request gets all its parameters through the constructor, so execute is given an
        // empty argument array.
        AsyncTask task = getUserCoursesRequest.execute(new String[0]);
        addPendingTask(task, refresh);
    }


    private Network_MembersDashboard.CallbackGetUserCourses callbackGetUserCourses = new Network_MembersDashboard.CallbackGetUserCourses<Response_MemberDashboardCourses, Object>() {
        @Override
        public void onSuccess(AsyncTask task, Response_MemberDashboardCourses dashboardCourses, int newOffset, boolean refresh) {
            // This callback removes the task and recalculates loading for every result.
            removePendingTask(task);

            // Stored before the result is posted, so an observer that reads getOffset while
            // handling the new courses sees the updated value.
            setOffset(newOffset);

            dashboardCourseLiveData.setValue(dashboardCourses);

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

    public void saveUserSettings(int academyId, int memberType, long userId, String tab, int compliance, boolean markAll, boolean markRequired, boolean showLoading) {
        Network_MembersDashboard.SaveUserSettings saveUserSettings = new Network_MembersDashboard.SaveUserSettings(academyId, memberType, userId, tab, compliance, markAll, markRequired, callbackSaveUserSettings);
        AsyncTask task = saveUserSettings.execute(new String[0]);
        addPendingTask(task, showLoading);
    }

    private Network_MembersDashboard.CallbackSaveUserSettings callbackSaveUserSettings = new Network_MembersDashboard.CallbackSaveUserSettings<S_UserSettingsResult, Object>() {
        @Override
        public void onSuccess(AsyncTask task, S_UserSettingsResult result) {
            removePendingTask(task);
            // The task is removed first, so the loading flag is already current when the settings
            // result reaches observers.
            userSettingsLiveData.setValue(result);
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

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
