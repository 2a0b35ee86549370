/*
 * Loads pages of a user's curricula and saves their user settings, reporting results, failures and
 * a busy flag through LiveData. Each public call first stores its refresh argument in a field
 * shared by all requests, then starts a network task and records it in pendingTasks. Callbacks
 * remove the task by identity, using the instance that execute returned. Because refresh holds
 * only the latest call's flag, a callback judges loading by the most recent request, not by its
 * own. A successful page also stores the server's next offset, which callers read through
 * getOffset for the following fetchData.
 */
package core.schoox.dashboard.employees.member.curriculum;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import core.schoox.dashboard.employees.member.Network_MembersDashboard;
import core.schoox.dashboard.employees.member.S_UserSettingsResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through a user's curricula and saves their settings. Adding a task updates loading only
 * when refresh is set; loading a curricula page also when loading is shown.
 */
public class ViewModel_MemberDashboardCurriculum extends AndroidViewModel {
	private List<AsyncTask> pendingTasks = new ArrayList<>();
	public MutableLiveData<Integer> errorCode = new MutableLiveData<>();
	public MutableLiveData<Boolean> loading = new MutableLiveData<>();
	public MutableLiveData<Response_MemberDashboardCurriculum> dashboardCurriculumLiveData = new MutableLiveData<>();
	public MutableLiveData<S_UserSettingsResult> userSettingsLiveData = new MutableLiveData<>();
	public MutableLiveData<S_CurriculumSettingsResult> curriculumSettingsLiveData = new MutableLiveData<>();

	/**
	 * Offset returned by the last successful curricula page. fetchData does not read it and uses
	 * its own offset argument.
	 */
	private int offset;
	private boolean refresh;

	private Network_MembersDashboard.CallbackGetUserCurriculum<Response_MemberDashboardCurriculum, Object> callbackGetUserCurriculum = new Network_MembersDashboard.CallbackGetUserCurriculum<Response_MemberDashboardCurriculum, Object>() {
		@Override
		public void onSuccess(AsyncTask task, Response_MemberDashboardCurriculum result, int newOffset) {
			// Removed directly so that a non-refresh page load never raises loading; one that finds
			// it shown recomputes it. Cancel and fail always recompute it.
			pendingTasks.remove(task);
			// For example, a refresh fetch shows loading as true, and its success empties
			// pendingTasks and sets loading to false. A later page load with refresh false adds
			// and removes its task while loading stays false, publishing nothing.
			if (refresh || Boolean.TRUE.equals(loading.getValue())) {
				refreshLoading();
			}

			setOffset(newOffset);
			dashboardCurriculumLiveData.setValue(result);
		}

		@Override
		public void onCancel(AsyncTask task) {
			removePendingTask(task);
		}

		@Override
		public void onFail(AsyncTask task, Object result) {
			removePendingTask(task);
			// Both kinds of failure publish the same code 0, so an observer of errorCode cannot
			// tell a failed page from a failed save.
			errorCode.setValue(0);
		}
	};

	private Network_MembersDashboard.CallbackSaveUserSettings<S_UserSettingsResult, Object> callbackSaveUserSettings = new Network_MembersDashboard.CallbackSaveUserSettings<S_UserSettingsResult, Object>() {
		@Override
		public void onSuccess(AsyncTask task, S_UserSettingsResult result) {
			removePendingTask(task);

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

	public ViewModel_MemberDashboardCurriculum(Application application) {
		super(application);
	}

	private void addPendingTask(AsyncTask task) {
		pendingTasks.add(task);
		// Without refresh the new task is counted but loading is not raised, so a page or save
		// started this way runs with no busy indicator unless one is already shown.
		if (refresh) {
			refreshLoading();
		}
	}

	private void refreshLoading() {
		boolean newValue = !pendingTasks.isEmpty();
		if (loading.getValue() == null) {
			loading.setValue(newValue);
		} else if ((boolean) loading.getValue() != newValue) {
			loading.setValue(newValue);
		}
	}

	private void removePendingTask(AsyncTask task) {
		pendingTasks.remove(task);
		refreshLoading();
	}

	public void fetchData(int academyId, int acadCategoryId, long userId, int status, int onlyUserRegisteredEvents, String sort, String sortBy, String searchKey, int offset, int membersType, boolean past, boolean myDashboard, boolean refresh) {
		this.refresh = refresh;

		addPendingTask(new Network_MembersDashboard.GetUserCurriculums(
				academyId,
				acadCategoryId,
				membersType,
				userId,
				status,
				past,
				callbackGetUserCurriculum,
				myDashboard,
				offset,
				searchKey,
				onlyUserRegisteredEvents,
				sort,
				sortBy).execute());
	}

	public int getOffset() {
		return offset;
	}

	public void saveUserSettings(int academyId, int memberType, long userId, String tab, int compliance, boolean markAll, boolean markRequired, boolean refresh) {
		this.refresh = refresh;

		addPendingTask(new Network_MembersDashboard.SaveUserSettings(
				academyId,
				memberType,
				userId,
				tab,
				compliance,
				markAll,
				markRequired,
				callbackSaveUserSettings)
				.execute());
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
