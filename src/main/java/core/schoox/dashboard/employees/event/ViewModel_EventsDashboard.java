/*
 * Runs the event dashboard requests on AsyncTasks and publishes results through static LiveData
 * fields, so every instance and observer shares the same dashboard, settings, error and loading
 * values. fetchData and fetchSorting each start a task and record it in pendingTasks; the
 * callbacks remove it and post the result or error code 0. The loading value is recomputed from
 * whether any task is still pending, but only around new requests, as the refresh and
 * loadingActive flags decide.
 */
package core.schoox.dashboard.employees.event;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

public class ViewModel_EventsDashboard extends AndroidViewModel {

	public final static MutableLiveData<S_EventDashboard> eventDashboardLiveData = new MutableLiveData<>();
	public final static MutableLiveData eventDashboardLoadMoreLiveData = new MutableLiveData();
	public final static MutableLiveData<String> settingsLiveData = new MutableLiveData<>();
	public final static MutableLiveData<Integer> errorCode = new MutableLiveData<>();
	public final static MutableLiveData<Boolean> loading = new MutableLiveData<>();
	/**
	 * Tasks started by this instance that have not yet reported success, failure or cancel.
	 */
	private List<AsyncTask> pendingTasks = new ArrayList<>();
	/**
	 * refresh holds the newRequest flag of the latest fetch and is forced false by fetchSorting;
	 * loadingActive records the last value refreshLoading computed.
	 */
	private boolean refresh;
	private boolean loadingActive;
	private int offset;

	public ViewModel_EventsDashboard(Application application) {
		super(application);
	}

	private void addPendingTask(AsyncTask task) {
		pendingTasks.add(task);
		if (refresh) {
			refreshLoading();
		}
	}

	/**
	 * Posts loading only on first use or when it changes: starting a new request with nothing
	 * pending moves it from false to true, and its completion moves it back to false. postValue
	 * delivers on the main thread later, so getValue can lag a recent post.
	 */
	private void refreshLoading() {
		boolean currentLoading = !pendingTasks.isEmpty();
		loadingActive = currentLoading;
		if (loading.getValue() == null) {
			loading.postValue(currentLoading);
			return;
		}

		if (loading.getValue() != currentLoading) {
			loading.postValue(currentLoading);
		}
	}

	private void removePendingTask(AsyncTask task) {
		pendingTasks.remove(task);

		// loading is recalculated when the most recent fetch was a new request, or while this
		// instance last set loading to true, so it is cleared once every pending task finishes.
		if (refresh || loadingActive) {
			refreshLoading();
		}
	}

	public void fetchData(int academyId, int categoryId, int memberType, String sorting, String status, int size, String search, String masterId, String masterTitle,
						  int from, int to, boolean newRequest) {
		// The size argument goes to the request only. The stored offset changes only when a
		// request succeeds.
		refresh = newRequest;
		addPendingTask(new Network_EventsDashboard.GetAcademyEvents(academyId, categoryId, memberType, sorting, status, size, search, masterId, masterTitle, from, to,
				examsDashboardCallback).execute());
	}

	public void fetchSorting(int typeFragment) {
		refresh = false;
		addPendingTask(new Network_EventsDashboard.getAcademyMasterEvents(typeFragment, settingsCalBack).execute());

	}

	private Network_EventsDashboard.Callback<S_EventDashboard, Object> examsDashboardCallback = new Network_EventsDashboard.Callback<S_EventDashboard, Object>() {
		@Override
		public void onCancel(AsyncTask task) {
			removePendingTask(task);
		}

		@Override
		public void onFail(AsyncTask task, Object o) {
			removePendingTask(task);
			// Failures post 0 whatever the cause, so observers cannot tell errors apart by code.
			errorCode.postValue(0);

		}

		@Override
		public void onLoading() {
		}

		@Override
		public void onSuccess(AsyncTask task, S_EventDashboard eventDashboard, int offset) {
			removePendingTask(task);
			setOffset(offset);
			eventDashboardLiveData.postValue(eventDashboard);
		}
	};

	private Network_EventsDashboard.CallbackMasterEvent<String, Object> settingsCalBack = new Network_EventsDashboard.CallbackMasterEvent<String, Object>() {
		@Override
		public void onCancel(AsyncTask task) {
			removePendingTask(task);
		}

		@Override
		public void onFail(AsyncTask task, Object o) {
			removePendingTask(task);
			errorCode.postValue(0);
		}

		@Override
		public void onLoading() {

		}

		@Override
		public void onSuccess(AsyncTask task, String response) {
			removePendingTask(task);
			settingsLiveData.postValue(response);

		}
	};



	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
