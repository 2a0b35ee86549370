/*
 * Loads the dashboard's academy-wide general leaderboard and, for managers, the dropdown data. It
 * tracks in-flight tasks to drive the loading flag and posts either the results or error code 0.
 * openLeaderboard fills an Activity_Leaderboard.State and posts it on openLeaderBoardDetail so an
 * observer can open the detail screen.
 */
package core.schoox.leaderboard;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

public class ViewModel_LeaderboardDashboard extends AndroidViewModel {
    private List<AsyncTask> pendingTasks = new ArrayList<>();
    public MutableLiveData leaderboardLiveData = new MutableLiveData();
    public MutableLiveData dropDownsLiveData = new MutableLiveData();
    public MutableLiveData loading = new MutableLiveData();

    public MutableLiveData errorCode = new MutableLiveData();
    public MutableLiveData openLeaderBoardDetail = new MutableLiveData();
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
            errorCode.postValue(0);
        }
    };

    private Network.Callback<S_DropDowns, Object> dropDownsCallback = new Network.Callback<S_DropDowns, Object>() {

        @Override
        public void onSuccess(AsyncTask task, S_DropDowns dropDowns) {
            removePendingTask(task);
            dropDownsLiveData.postValue(dropDowns);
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

    public ViewModel_LeaderboardDashboard(Application application) {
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
        // setValue publishes right away instead of deferring like postValue, and LiveData requires
        // it to be called on the main thread.
        if (pendingTasks.size() > 0) loading.setValue(true);
        else loading.setValue(false);
    }

    public void fetchLeaderboardData(long academyId, long aboveId, long userId, String role) {
        // An aboveId of 0 is treated as a learner and asks for the "month" period. For example,
        // aboveId 12 asks for "all" and also starts a dropdown request.
        boolean isLearner = aboveId == 0;
        String type = isLearner ? "month" : "all";

        addPendingTask(new Network.GetLeaderboard(academyId, aboveId, userId, role, "general", type, 0, "academy", 0, 0, leaderboardCallback).execute());

        // A negative aboveId still requests period "all" but skips the dropdown fetch, since only
        // positive values pass this check.
        if (aboveId > 0) addPendingTask(new Network.GetDropDowns(aboveId, dropDownsCallback).execute());
    }

    public void openLeaderboard(long academyId, long userId, String role) {
        // Uses -1 for aboveId and unitId and "" for unitName, so no manager scope or unit is set.
        openLeaderboard(academyId, userId, role, -1,-1, "");
    }

    public void openLeaderboard(long academyId, long userId, String role, long aboveId, long unitId, String unitName) {
        Activity_Leaderboard.State state = new Activity_Leaderboard.State();
        state.academyId = academyId;
        state.userId = userId;
        state.aboveId = aboveId;
        state.unitId = unitId;
        state.unitName = unitName;
        // The role is stored in state.type, and the period always starts at "all" whatever period
        // the dashboard loaded.
        state.type = role;
        state.period = "all";

        openLeaderBoardDetail.postValue(state);
    }
}
