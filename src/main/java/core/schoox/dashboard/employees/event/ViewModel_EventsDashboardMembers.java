/*
 * Starts members-dashboard requests for one event and publishes their outcomes through static,
 * untyped LiveData fields shared by every instance. Each request's task is tracked in pendingTasks
 * until its callback removes it; progress updates go to loadingObjs, results to responseLiveData
 * and failures to errorCode as 0.
 */
package core.schoox.dashboard.employees.event;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

public class ViewModel_EventsDashboardMembers extends AndroidViewModel {
	/**
	 * Raw MutableLiveData: responseLiveData and loadingObjs carry
	 * S_EventsDashBoardMembersUpdateObj, errorCode an Integer, and loading is not set anywhere in
	 * this class.
	 */
	public static final MutableLiveData responseLiveData = new MutableLiveData();
	public static final MutableLiveData loading = new MutableLiveData();
	public static final MutableLiveData errorCode = new MutableLiveData();
	public static final MutableLiveData loadingObjs = new MutableLiveData();
	/**
	 * Only added to and removed from here; nothing reads it to decide loading.
	 */
	private List<AsyncTask> pendingTasks = new ArrayList<>();

	public ViewModel_EventsDashboardMembers(Application application) {
		super(application);
	}

	private void addPendingTask(AsyncTask task) {
		pendingTasks.add(task);
	}

	private void removePendingTask(AsyncTask task) {
		pendingTasks.remove(task);
	}

	public void fetchDashboardData(Fragment_EventsDashboardMembers fragment, int academyId, String sType, String sAboveUnit, String unitId, String jobId, int offset, String query,
															   int order, String sorting, int sortingType, long eventId, int eventType, int memberType, boolean updateUnitsAndJobs) {
		// The fragment and updateUnitsAndJobs are passed into the request and come back inside the
		// S_EventsDashBoardMembersUpdateObj delivered to the callbacks.
		addPendingTask(new Network_EventsDashboard.GetMembers(fragment, academyId, sType, sAboveUnit, unitId, jobId, offset, query, order, sorting, sortingType, eventId, eventType, memberType,
				updateUnitsAndJobs, dashboardCallback).execute());
	}

	private Network_EventsDashboard.CallbackEventsDashBoardMembers<S_EventsDashBoardMembersUpdateObj, Object> dashboardCallback = new Network_EventsDashboard.CallbackEventsDashBoardMembers<S_EventsDashBoardMembersUpdateObj, Object>() {
		@Override
		public void onCancel(AsyncTask task) {
			// A cancelled task is only untracked; no LiveData is posted.
			removePendingTask(task);
		}

		@Override
		public void onFail(AsyncTask task, Object o) {
			removePendingTask(task);
			errorCode.postValue(0);

		}

		@Override
		public void onSuccess(AsyncTask task, S_EventsDashBoardMembersUpdateObj obj) {
			removePendingTask(task);
			responseLiveData.postValue(obj);
		}

		@Override
		public void onLoading(S_EventsDashBoardMembersUpdateObj object) {
			// The task stays tracked; only onSuccess, onFail and onCancel remove it.
			loadingObjs.postValue(object);
		}
	};

}
