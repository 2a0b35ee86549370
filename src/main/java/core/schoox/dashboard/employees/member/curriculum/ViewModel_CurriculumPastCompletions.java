/*
 * Loads a member's past completions for one curriculum and publishes the list, failures and a busy
 * flag through LiveData. fetchDashboardData starts a network task and records it as pending. The
 * shared callback removes that task on success, cancel or failure, so loading is true exactly
 * while at least one task is outstanding.
 */
package core.schoox.dashboard.employees.member.curriculum;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import core.schoox.dashboard.employees.member.Network_MembersDashboard;
import core.schoox.dashboard.employees.member.S_Completion;

import java.util.ArrayList;
import java.util.List;

public class ViewModel_CurriculumPastCompletions extends AndroidViewModel {
	private List<AsyncTask> pendingTasks = new ArrayList<>();
	public MutableLiveData dashboardPastCompletionLiveData = new MutableLiveData();
	public MutableLiveData errorCode = new MutableLiveData();
	public MutableLiveData loading = new MutableLiveData();

	private Network_MembersDashboard.CallbackPastCompletion<List<S_Completion>, Object> curriculumPastCompletionCallback = new Network_MembersDashboard.CallbackPastCompletion<List<S_Completion>, Object>() {
		@Override
		public void onSuccess(AsyncTask task, List<S_Completion> result) {
			removePendingTask(task);

			dashboardPastCompletionLiveData.setValue(result);
		}

		@Override
		public void onCancel(AsyncTask task) {
			removePendingTask(task);
		}

		@Override
		public void onFail(AsyncTask task, Object result) {
			removePendingTask(task);
			// Failure publishes 0 every time, and LiveData's setValue notifies observers again
			// even when the value repeats.
			errorCode.setValue(0);
		}
	};

	public ViewModel_CurriculumPastCompletions(Application application) {
		super(application);
	}

	private void addPendingTask(AsyncTask task) {
		pendingTasks.add(task);
		refreshLoading();
	}

	private void refreshLoading() {
		boolean newValue = !pendingTasks.isEmpty();
		// loading is only set when its value changes, so observers get one true when the first
		// task starts and one false when the last one ends. With two overlapping fetches, the
		// second start and the first finish publish nothing.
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

	public void fetchDashboardData(int academyId, long userId, long curriculumId, int memberType) {
		addPendingTask(new Network_MembersDashboard.GetCurriculumPastCompletions(
				academyId,
				memberType,
				userId,
				curriculumId,
				curriculumPastCompletionCallback)
				.execute());
	}
}
