/*
 * Runs job-training member-list and dropdown network tasks, keeping each running AsyncTask in a
 * pending list. Results, errors and a loading flag are published through static LiveData fields.
 * Every add and remove passes refresh as true, so loading is recomputed after each change and
 * follows whether any task is pending. onCleared cancels whatever is still pending when the
 * ViewModel is discarded.
 */
package core.schoox.dashboard.employees.job_training;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import core.schoox.job_training_new.Network_JobTraining;
import core.schoox.job_training_new.S_DropDownResult;

import java.util.ArrayList;
import java.util.List;

public class ViewModel_JobTrainingDashboardMembers extends AndroidViewModel {



	private List<AsyncTask> pendingTasks = new ArrayList<AsyncTask>();

	/**
	 * Static, so these values are shared by all instances of this ViewModel and their observers.
	 */
	public static final MutableLiveData<S_JobTrainingDashBoardMembersUpdateObj> responseLiveData = new MutableLiveData<>();
	public static final MutableLiveData<S_DropDownResult> dropDownResultLiveData = new MutableLiveData<>();
	public static final MutableLiveData<Integer> errorCode = new MutableLiveData<>();
	public static final MutableLiveData<Boolean> loading=new MutableLiveData<>();
	public static final MutableLiveData<S_JobTrainingDashBoardMembersUpdateObj> loadingObjs=new MutableLiveData<>();



	private Network_JobTrainingDashboard.CallbackJobTrainingDashBoardMembers<S_JobTrainingDashBoardMembersUpdateObj,Object> dashboardCallback = new Network_JobTrainingDashboard.CallbackJobTrainingDashBoardMembers<S_JobTrainingDashBoardMembersUpdateObj,Object>() {


		@Override
		public void onSuccess(AsyncTask asyncTask, S_JobTrainingDashBoardMembersUpdateObj s) {
			finishPendingTask(asyncTask,true);
			responseLiveData.postValue(s);
		}

		@Override
		public void onCancel(AsyncTask asyncTask) {
			finishPendingTask(asyncTask,true);
		}

		@Override
		public void onFail(AsyncTask asyncTask, Object o) {
			finishPendingTask(asyncTask,true);
			// Posts 0 whatever the failure object holds; the dropdown callback does the same.
			errorCode.postValue(0);
		}


	};


	private Network_JobTraining.CallbackJobTrainingUserTask<S_DropDownResult,Object> dropDownCallback = new Network_JobTraining.CallbackJobTrainingUserTask<S_DropDownResult,Object>() {

		@Override
		public void onSuccess(AsyncTask asyncTask, S_DropDownResult s_dropDownResult) {
			finishPendingTask(asyncTask,true);
			dropDownResultLiveData.postValue(s_dropDownResult);
		}

		@Override
		public void onCancel(AsyncTask asyncTask) {
			finishPendingTask(asyncTask,true);
		}

		@Override
		public void onFail(AsyncTask asyncTask, Object o) {
			finishPendingTask(asyncTask,true);
			errorCode.postValue(0);
		}

		@Override
		public void onLoading() {

		}
	};



	private void addPendingTask(AsyncTask task,Boolean refresh) {
		pendingTasks.add(task);
		if (refresh)
			refreshLoading();
	}


	private void removePendingTask(AsyncTask task,Boolean refresh) {
		pendingTasks.remove(task);
		if (refresh)
			refreshLoading();
	}

	private void finishPendingTask(AsyncTask task,Boolean refresh) {
		removePendingTask(task,refresh);
	}

	private void refreshLoading()
	{
		// Posts only when the value changes or none is set yet, avoiding repeated identical
		// loading events; postValue delivers later on the main thread.
		boolean value = !pendingTasks.isEmpty();
		if (ViewModel_JobTrainingDashboardMembers.loading.getValue() == null)
			ViewModel_JobTrainingDashboardMembers.loading.postValue(value);
		else if (ViewModel_JobTrainingDashboardMembers.loading.getValue().booleanValue() != value)
			ViewModel_JobTrainingDashboardMembers.loading.postValue(value);
	}



	public ViewModel_JobTrainingDashboardMembers(Application application) {
		super(application);
	}

	@Override
	protected void onCleared() {
		// Cancels tasks from a copy so the loop is unaffected by any change to pendingTasks;
		// clear() then empties the list without recomputing loading, which keeps its last posted
		// value in the shared LiveData.
		for (AsyncTask task : new ArrayList<AsyncTask>(pendingTasks))
			task.cancel(true);
		pendingTasks.clear();
		super.onCleared();
	}

	/**
	 * All filter, sort and paging values, plus the fragment reference, are passed unchanged to
	 * GetMembers; the task counts toward loading until its callback finishes it.
	 */
	public void fetchDashboardData(Fragment_JobTrainingDashboardMembers fragment, long academyId, int trainingId,
                                   String sType, String sAboveUnit,String sUnit, String sJob,
                                   int offset, String query, String sortBy,String sort,String filterBy,
                                   String dueDate, boolean updateUnitsAndJobs, int tasks, int jtType){
		addPendingTask( new Network_JobTrainingDashboard.GetMembers(fragment,
				academyId, trainingId, sType, sAboveUnit,
				sUnit, sJob, offset, query,
				sortBy, sort, filterBy, dueDate,updateUnitsAndJobs,
				dashboardCallback,tasks,jtType).execute(),true);
	}

	/**
	 * The loading parameter hides the static loading field inside this method and is passed only
	 * to GetDropDowns; the ViewModel flag is still recomputed through addPendingTask.
	 */
	public void fetchDropDowns(int dropdownType, String scope, int askEndpoint, boolean loading){
		addPendingTask(new Network_JobTraining.GetDropDowns(dropdownType,
				scope, askEndpoint, loading,dropDownCallback).execute(),true);
	}


}
