/*
 * Starts job-training dashboard and Excel-export network tasks, tracks them in a pending list, and
 * publishes their results, errors and a loading flag through static LiveData fields shared by
 * every instance. Each callback removes its task from the list before posting. Depending on the
 * last refresh flag, adding or removing a task may recompute loading. downloadExcelData instead
 * passes a built export URL to Utils.downloadExternal and touches neither the pending list nor
 * loading.
 */
package core.schoox.dashboard.employees.job_training;

import android.app.Application;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ViewModel_JobTrainingDashboard extends AndroidViewModel {


	/**
	 * Holds the AsyncTask instances returned by execute(), which returns the task itself; removal
	 * matches by that instance.
	 */
	private List<AsyncTask> pendingTasks = new ArrayList<AsyncTask>();
	private int offset;
	/**
	 * Set by each fetchData or handleExcelBackground call and read whenever a task is added or
	 * removed. The most recent call therefore decides whether finishing an earlier task updates
	 * loading, except that loading is always recomputed once no task is pending.
	 */
	private boolean refresh;

	/**
	 * Static, so values posted by one instance reach observers of any instance and outlive it.
	 */
	public static final MutableLiveData<S_JobTrainingDashboard> jobTrainingDashboardLiveData = new MutableLiveData<>();
	public static final MutableLiveData jobTrainingDashboardLoadMoreLiveData = new MutableLiveData();
	public static final MutableLiveData<String> jobTrainingDownloadExcelLiveData = new MutableLiveData<>();
	/**
	 * Both failure callbacks post 0 whatever the failure object holds, so observers get the same
	 * code for a failure of either request.
	 */
	public static final MutableLiveData<Integer> errorCode = new MutableLiveData<>();
	public static final MutableLiveData<Boolean> loading = new MutableLiveData<>();

	private Network_JobTrainingDashboard.Callback<S_JobTrainingDashboard, Object> jobTrainingDashboardCallback = new Network_JobTrainingDashboard.Callback<S_JobTrainingDashboard, Object>() {
		
		@Override
		public void onSuccess(AsyncTask asyncTask, S_JobTrainingDashboard s_jobTrainingDashboard, int offset) {
			finishPendingTask(asyncTask);
			// The offset reported by the network task replaces the stored one, so getOffset
			// reflects the most recent successful load.
			setOffset(offset);
			jobTrainingDashboardLiveData.postValue(s_jobTrainingDashboard);
		}

		@Override
		public void onCancel(AsyncTask asyncTask) {
			finishPendingTask(asyncTask);
		}

		@Override
		public void onFail(AsyncTask asyncTask, Object o) {
			finishPendingTask(asyncTask);
			errorCode.postValue(0);
		}

		@Override
		public void onLoading() {

		}
	};


	private Network_JobTrainingDashboard.CallbackHandleExcel<String, Object> callbackHandleExcelCallback = new Network_JobTrainingDashboard.CallbackHandleExcel<String, Object>() {
		@Override
		public void onSuccess(AsyncTask asyncTask, String s) {
			finishPendingTask(asyncTask);
			jobTrainingDownloadExcelLiveData.postValue(s);
		}

		@Override
		public void onCancel(AsyncTask asyncTask) {
			finishPendingTask(asyncTask);
		}

		@Override
		public void onFail(AsyncTask asyncTask, Object o) {
			finishPendingTask(asyncTask);
			errorCode.postValue(0);
		}

		@Override
		public void onLoading() {

		}
	};



	public ViewModel_JobTrainingDashboard(Application application) {
		super(application);
	}

	/*
	 * Downloads Excel document
	 */
	public void downloadExcelData(int membersType, int academyId, String sortTabPrefix, String conditionSorting,
                                  String conditionSearch) {

		// For example, a sortTabPrefix of "Members" is saved as "Members_Trainings" with an xlsx
		// extension.
		String fileName = sortTabPrefix + "_Trainings";

		// Only conditionSearch is percent-encoded with Uri.encode; the other values are appended
		// as given.
		String url = Utils.proxyDomain + "common/exports/exportsHandler.php?" +
				"membersType=" + membersType +
				"&action=getAcademyTrainings" +
				"&page=dashboard" +
				"&sorting=" + conditionSorting +
				"&search=" + Uri.encode(conditionSearch) +
				"&academyId="+ academyId;

		Utils.downloadExternal(Application_Schoox.getInstance(), url, fileName, "xlsx", true);


	}



	public  void fetchData(int academyId, int categoryId, String sorting, String filter,
                                     int size, String search, boolean refresh){
		this.refresh = refresh;
		addPendingTask(new Network_JobTrainingDashboard.GetAcademyJobTrainings(academyId, categoryId, sorting, filter, size,
				search, jobTrainingDashboardCallback ).execute());
	}

	public void handleExcelBackground(int academyId, String search, String sorting, boolean refresh){
		this.refresh = refresh;
		addPendingTask(new Network_JobTrainingDashboard.HandleExcelBackground(academyId, search, sorting, callbackHandleExcelCallback).execute());
	}



	private void finishPendingTask(AsyncTask task) {
		removePendingTask(task);
	}


	private void addPendingTask(AsyncTask task) {
		pendingTasks.add(task);
		if (refresh)
			refreshLoading();
	}


	private void removePendingTask(AsyncTask task) {
		pendingTasks.remove(task);
		if (refresh || pendingTasks.isEmpty())
			refreshLoading();
	}

	/**
	 * Posts only when the flag would change or has no value yet; since postValue applies later on
	 * the main thread, getValue may still show an earlier value when tasks finish in quick
	 * succession.
	 */
	private void refreshLoading()
	{
		boolean value = !pendingTasks.isEmpty();
		if (ViewModel_JobTrainingDashboard.loading.getValue() == null)
			ViewModel_JobTrainingDashboard.loading.postValue(value);
		else if (ViewModel_JobTrainingDashboard.loading.getValue().booleanValue() != value)
			ViewModel_JobTrainingDashboard.loading.postValue(value);
	}


	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
