/*
 * Starts leaderboard network requests and publishes their results through LiveData. Each fetch
 * registers the AsyncTask it started in pendingTasks. Its callback then removes that task and
 * either posts the parsed S_Leaderboard or posts 0 to errorCode on failure. The loading flag
 * follows whether any task is pending. Full loads and leader-only reloads both post to
 * leaderboardLiveData, and category requests post to categoriesLiveData.
 */
package core.schoox.leaderboard;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

public class ViewModel_Leaderboard extends AndroidViewModel {
    public static final int BY_EXPERTISE = Integer.MIN_VALUE;
    /**
     * The -1 sentinels choose the request shape: NO_CATEGORY_ID selects the "general" context, and
     * NO_UNIT_ID selects the "academy" unit type instead of "perUnit".
     */
    public static final int NO_CATEGORY_ID = -1;
    public static final int NO_UNIT_ID = -1;
    /**
     * Holds the tasks in flight. Each callback receives its own task back and removes it here,
     * which is how loading can drop to false.
     */
    private List<AsyncTask> pendingTasks = new ArrayList<>();
    public MutableLiveData leaderboardLiveData = new MutableLiveData();
    public MutableLiveData categoriesLiveData = new MutableLiveData();
    public MutableLiveData loading = new MutableLiveData();
    public MutableLiveData loadingLeaders = new MutableLiveData();

    public MutableLiveData errorCode = new MutableLiveData();
    private Network.Callback<S_Leaderboard, Object> leaderboardCallback = new Network.Callback<S_Leaderboard, Object>() {

        @Override
        public void onSuccess(AsyncTask task, S_Leaderboard leaderboard) {
            removePendingTask(task);
            leaderboardLiveData.postValue(leaderboard);
        }

        @Override
        public void onCancel(AsyncTask task) {
            removePendingTask(task);
        }

        @Override
        public void onFail(AsyncTask task, Object result) {
            removePendingTask(task);
            // The failure result is ignored and errorCode always receives 0, so observers can only
            // tell that a failure happened.
            errorCode.postValue(0);
        }
    };

    /**
     * Leader-only reloads do not raise the general loading flag, but their removal refreshes it
     * so it can drop once nothing is pending. loadingLeaders is cleared on every outcome.
     */
    private Network.Callback<S_Leaderboard, Object> leaderboardLeadersCallback = new Network.Callback<S_Leaderboard, Object>() {

        @Override
        public void onSuccess(AsyncTask task, S_Leaderboard leaderboard) {
            removePendingTask(task);
            loadingLeaders.postValue(false);
            leaderboardLiveData.postValue(leaderboard);
        }

        @Override
        public void onCancel(AsyncTask task) {
            removePendingTask(task);
            loadingLeaders.postValue(false);
        }

        @Override
        public void onFail(AsyncTask task, Object result) {
            removePendingTask(task);
            loadingLeaders.postValue(false);
            errorCode.postValue(0);
        }
    };


    private Network.Callback<S_Leaderboard, Object> categoriesCallback = new Network.Callback<S_Leaderboard, Object>() {

        @Override
        public void onSuccess(AsyncTask task, S_Leaderboard leaderboard) {
            removePendingTask(task);
            categoriesLiveData.postValue(leaderboard);
        }

        @Override
        public void onCancel(AsyncTask task) {
            removePendingTask(task);
        }

        @Override
        public void onFail(AsyncTask task, Object result) {
            removePendingTask(task);
            errorCode.postValue(0);
        }
    };

    public ViewModel_Leaderboard(Application application) {
        super(application);
    }

    private void addPendingTask(AsyncTask task) {
        pendingTasks.add(task);
        refreshLoading();
    }

    private void removePendingTask(AsyncTask task) {
        pendingTasks.remove(task);
        refreshLoading();
    }

    private void refreshLoading() {
        boolean state = false;
        // loading is true while at least one task is pending. For example, two fetches in flight
        // keep it true until both callbacks have run.
        if (pendingTasks.size() > 0) state = true;

        // only publish when the loading flag actually changes
        if (loading.getValue() == null) loading.postValue(state);
        else if (((Boolean) loading.getValue()).booleanValue() != state) {
            loading.postValue(state);
        }
    }

    public void fetchLeaderboardCateoriesData(long academyId, long aboveId, long userId, long unitId) {
        // Apart from the unit type, this request is fixed: role "learner", context "categories",
        // period "all", no category and group 0.
        String type = unitId == NO_UNIT_ID ? "academy" : "perUnit";

        addPendingTask(new Network.GetLeaderboard(academyId, aboveId, userId, "learner", "categories", "all", NO_CATEGORY_ID, type, 0, unitId, categoriesCallback).execute());
    }

    public void fetchLeaderboardData(long academyId, long aboveId, long userId, long categoryId, long groupId, long unitId, String role, String type) {
        // For example, categoryId -1 with unitId 5 gives context "general" and unitType "perUnit",
        // while categoryId 8 with unitId -1 gives "categories" and "academy".
        String context = categoryId == NO_CATEGORY_ID ? "general" : "categories";
        String unitType = unitId == NO_UNIT_ID ? "academy" : "perUnit";

        addPendingTask(new Network.GetLeaderboard(academyId, aboveId, userId, role, context, type, categoryId, unitType, groupId, unitId, leaderboardCallback).execute());
    }

    public void fetchLeaderboardLeadersData(long academyId, long aboveId, long userId, long categoryId, long groupId, long unitId, String role, String type) {
        String context = categoryId == NO_CATEGORY_ID ? "general" : "categories";
        String unitType = unitId == NO_UNIT_ID ? "academy" : "perUnit";

        // This uses the same parameter mapping as fetchLeaderboardData. Only the callback and the
        // flag it drives differ, and loadingLeaders is set to true right after the task starts.
        pendingTasks.add(new Network.GetLeaderboard(academyId, aboveId, userId, role, context, type, categoryId, unitType, groupId, unitId, leaderboardLeadersCallback).execute());
        loadingLeaders.postValue(true);
    }
}
