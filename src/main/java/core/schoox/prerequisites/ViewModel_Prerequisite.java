/*
 * Holds prerequisite loading state for screens and runs the network requests that fill it.
 * fetchData starts a main request and fetchMoreData a paging request. Each registers its AsyncTask
 * in pendingTasks and gives it one of two callbacks, which remove the task again and post the
 * result or an error to LiveData. Since the LiveData fields are static, every instance and
 * observer shares the same values. onCleared cancels outstanding tasks and clears both result
 * streams.
 */
package core.schoox.prerequisites;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

public class ViewModel_Prerequisite extends AndroidViewModel {
    public static final MutableLiveData loading = new MutableLiveData();
    public static final MutableLiveData errorCode = new MutableLiveData();
    public static final MutableLiveData prerequisites = new MutableLiveData();
    public static final MutableLiveData morePrerequisites = new MutableLiveData();
    /**
     * Tasks started by both fetch methods; fetchData starts nothing while this list is non-empty.
     */
    private List<AsyncTask> pendingTasks = new ArrayList<>();

    /**
     * Callback for main requests: results go to prerequisites, and each removal refreshes loading.
     */
    private Network_Prerequisite.Callback<S_PrerequisitesParent, Object> prerequisiteCallback = new Network_Prerequisite.Callback<S_PrerequisitesParent, Object>() {
        @Override
        public void onLoading() {
        }

        @Override
        public void onSuccess(AsyncTask task, S_PrerequisitesParent data) {
            removePendingTask(task, true);
            prerequisites.postValue(data);
        }

        @Override
        public void onCancel(AsyncTask task) {
            removePendingTask(task, true);
        }

        @Override
        public void onFail(AsyncTask task, Object error) {
            removePendingTask(task, true);
            // Failures carry no detail out: both callbacks post 0, whatever the error object is.
            errorCode.postValue(0);
        }
    };

    /**
     * Callback for paging requests: results go to morePrerequisites, and loading is not refreshed.
     */
    private Network_Prerequisite.Callback<S_PrerequisitesParent, Object> prerequisiteMoreCallback = new Network_Prerequisite.Callback<S_PrerequisitesParent, Object>() {
        @Override
        public void onLoading() {
        }

        @Override
        public void onSuccess(AsyncTask task, S_PrerequisitesParent data) {
            removePendingTask(task, false);
            morePrerequisites.postValue(data);
        }

        @Override
        public void onCancel(AsyncTask task) {
            removePendingTask(task, false);
        }

        @Override
        public void onFail(AsyncTask task, Object error) {
            removePendingTask(task, false);
            errorCode.postValue(0);
        }
    };

    public ViewModel_Prerequisite(Application app) {
        super(app);
    }

    private void addPendingTask(AsyncTask task, Boolean isMain) {
        pendingTasks.add(task);
        if (isMain) {
            refreshLoading();
        }
    }

    // Publishes the loading state only when it actually changes
    private void refreshLoading() {
        // Loading counts every pending task, paging ones included, but it is only recomputed when
        // a main task is added or removed.
        boolean isLoading = !pendingTasks.isEmpty();
        if (loading.getValue() == null) {
            // postValue applies later on the main thread, so getValue can still show the old value
            // right after a post.
            loading.postValue(isLoading);
        } else if (((Boolean) loading.getValue()).booleanValue() != isLoading) {
            loading.postValue(isLoading);
        }
    }

    private void removePendingTask(AsyncTask task, Boolean isMain) {
        pendingTasks.remove(task);
        if (isMain) {
            refreshLoading();
        }
    }

    /**
     * Does nothing while any task is pending, including a fetchMoreData task. In the equivalent
     * branch, mode only picks the request: MODE_COURSE means GetEquivalent, anything else
     * GetEquivalentEvent.
     */
    public void fetchData(int academyId, int courseId, int tpId, int eventId, String eventType, int mode, int offset, boolean isEquivalent) {
        if (pendingTasks.isEmpty()) {
            if (!isEquivalent) {
                addPendingTask(new Network_Prerequisite.GetPrerequisite(academyId, courseId, tpId, mode, offset, prerequisiteCallback).execute(), true);
            } else if (mode == Activity_Prerequisites.MODE_COURSE) {
                addPendingTask(new Network_Prerequisite.GetEquivalent(academyId, courseId, offset, prerequisiteCallback).execute(), true);
            } else {
                addPendingTask(new Network_Prerequisite.GetEquivalentEvent(academyId, eventId, eventType, prerequisiteCallback).execute(), true);
            }
        }
    }

    /**
     * Starts regardless of pending tasks, so several pages can be in flight at once. In equivalent
     * mode it always uses GetEquivalent and has no event variant.
     */
    public void fetchMoreData(int academyId, int courseId, int tpId, int mode, int offset, boolean isEquivalent) {
        if (!isEquivalent) {
            addPendingTask(new Network_Prerequisite.GetPrerequisite(academyId, courseId, tpId, mode, offset, prerequisiteMoreCallback).execute(), false);
        } else {
            addPendingTask(new Network_Prerequisite.GetEquivalent(academyId, courseId, offset, prerequisiteMoreCallback).execute(), false);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Iterates over a copy so that tasks removed from pendingTasks during cancellation cannot
        // change the list under the loop.
        for (AsyncTask task : new ArrayList<>(pendingTasks)) {
            task.cancel(true);
        }
        // Cleared because the static LiveData outlives this instance and would otherwise deliver
        // stale results to the next observer.
        prerequisites.postValue(null);
        morePrerequisites.postValue(null);
    }
}
