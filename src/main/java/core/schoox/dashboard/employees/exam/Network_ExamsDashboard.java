/*
 * Runs two background requests for the exams dashboard and hands their results to listener
 * interfaces. GetAcademyExams builds its form parameters in onPreExecute, posts them in
 * doInBackground and parses the reply into an S_ExamDashboard. GetMembers builds its parameters
 * inside doInBackground and returns the raw reply string, which it then wraps in an
 * S_ExamsDashBoardMembersUpdateObj for the listener. In both tasks a null result becomes onFail,
 * and cancellation is reported through onCancel before the framework's own handling.
 */
package core.schoox.dashboard.employees.exam;

import android.os.AsyncTask;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

public class Network_ExamsDashboard {
	
	/**
	 * Fetches one page of an academy's exam list. The listener gets the parsed page together with
	 * the start offset that was sent.
	 */
	public static class GetAcademyExams extends AsyncTask<String,String,S_ExamDashboard> {
		/**
		 * Filled only in onPreExecute. AsyncTask runs that on the calling thread before
		 * doInBackground starts, so the post always carries all seven entries.
		 */
		private HashMap<String,Object> params = new HashMap<String, Object>();
		public final Callback<S_ExamDashboard,Object> callback;
		private int academyId;
		private int categoryId;
		private int memberType;
		private String sorting;
		private String filter;
		/**
		 * Sent as the "start" paging offset and echoed back in onSuccess so the listener knows
		 * which page arrived.
		 */
		private int size;
		private String search;

		public GetAcademyExams(int academyId, int categoryId, int memberType, String sorting, String filter,
				int size, String search, Network_ExamsDashboard.Callback<S_ExamDashboard, Object> callback) {
			super();
			this.callback = callback;
			this.academyId = academyId;
			this.memberType = memberType;
			this.sorting = sorting;
			this.filter = filter;
			this.size = size;
			this.search = search;
			this.categoryId = categoryId;
		}

		@Override
		protected S_ExamDashboard doInBackground(String... params_) {
			
			String url = Utils.proxyDomain+"academies/panel/organize/actions.php?action=getExams&page=dashboard";
			
			// S_ExamDashboard.fromJSON returns null for a null or unparsable body, and
			// onPostExecute turns that null into onFail.
			return S_ExamDashboard.fromJSON(Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null,true));
		}

		@Override
		protected void onCancelled() {
			callback.onCancel(this);
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(S_ExamDashboard result) {
			super.onPostExecute(result);
			// An exception thrown inside the listener's onSuccess is also caught here, so that
			// listener then receives onFail after a partly run onSuccess.
			try {
				if(result!= null) {
					callback.onSuccess(this, result,size);
				} else {
					callback.onFail(this, null);
				}
			} catch(Exception e) {
				callback.onFail(this, null);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			params.put("academyId", Integer.toString(academyId));
			params.put("membersType", Integer.toString(memberType));
			// The offset is sent as a decimal string, so size 20 posts start=20.
			params.put("start", Integer.toString(size));
			params.put("sortBy",sorting);
			params.put("compliance",filter);
			params.put("search", search);
			params.put("category_id", Integer.toString(categoryId));
		}
		
	}
	
	/**
	 * Fetches the member rows of one exam. It returns the unparsed reply so the receiving fragment
	 * can do the parsing.
	 */
	public static class GetMembers extends AsyncTask<String,String,String> {
		/**
		 * Package-private and filled on the background thread in doInBackground, not in
		 * onPreExecute as in GetAcademyExams.
		 */
		HashMap<String,Object> postParams = new HashMap<String, Object>();
		private final CallbackExamsDashBoardMembers<S_ExamsDashBoardMembersUpdateObj,Object> callback;
		private final int academyId,offset,memberType,order,sortingType,dueDate;
		private final String sType,sAboveUnit,unitId,jobId,query,sorting;
		private final boolean updateUnitsAndJobs;
		private final int examId;
		private final Fragment_ExamsDashboardMembers fragment;
		
		public GetMembers(Fragment_ExamsDashboardMembers fragment,int academyId,String sType,String sAboveUnit,String unitId,String jobId,int offset,String query,int order,String sorting,int sortingType,int examId,int memberType,int dueDate,boolean updateUnitsAndJobs, final Network_ExamsDashboard.CallbackExamsDashBoardMembers<S_ExamsDashBoardMembersUpdateObj,Object> callback) {
			this.fragment = fragment;
			this.academyId = academyId;
			this.sType = sType;
			this.sAboveUnit = sAboveUnit;
			this.unitId = unitId;
			this.jobId = jobId;
			this.offset = offset;
			this.updateUnitsAndJobs = updateUnitsAndJobs;
			this.callback = callback;
			this.query = query;
			this.order = order;
			this.sorting = sorting;
			this.sortingType = sortingType;
			this.examId = examId;
			this.memberType = memberType;
			this.dueDate = dueDate;
		}

		@Override
		protected String doInBackground(String... params) {
			String url = Utils.proxyDomain+"academies/panel/organize/actions.php?action=getExam&page=dashboard";
			postParams.put("academyId", String.valueOf(academyId));
			postParams.put("membersType", String.valueOf(memberType));
			postParams.put("examId", String.valueOf(examId));
			postParams.put("sDropDowns[sType]", sType);
			postParams.put("sDropDowns[sAboveUnit]", sAboveUnit);
			postParams.put("sDropDowns[sUnit]", unitId);
			postParams.put("sDropDowns[sJob]", jobId);
			postParams.put("search", query);
			postParams.put("order", Integer.toString(order));
			postParams.put("dueDate", Integer.toString(dueDate));
			postParams.put("sorting_type", Integer.toString(sortingType));
			postParams.put("sorting",sorting);
			// These two flags are always sent as "true" whatever updateUnitsAndJobs holds. That
			// flag only travels back to the listener inside the update object.
			postParams.put("returnDropDowns",Boolean.toString(true));
			postParams.put("reload",Boolean.toString(true));
			// The paging offset goes out under the key "all".
			postParams.put("all", String.valueOf(offset));
			
			return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true);
		}

		@Override
		protected void onCancelled() {
			callback.onCancel(this);
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if(result!= null) {
					// Pairs the raw reply with the fragment, offset and flag captured at
					// construction so the listener can route it without shared state.
					callback.onSuccess(this, new S_ExamsDashBoardMembersUpdateObj(fragment, offset, updateUnitsAndJobs, result));
				} else {
					callback.onFail(this, null);
				}
			} catch(Exception e) {
				callback.onFail(this, null);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs before the request starts and passes an update object whose response is the
			// empty string.
			callback.onLoading(new S_ExamsDashBoardMembersUpdateObj(fragment, offset, updateUnitsAndJobs, ""));
		}
		
	}
	
	/**
	 * Listener for GetAcademyExams. The size passed to onSuccess is the start offset that the task
	 * sent.
	 */
	public interface Callback<Data,Error> {
		public void onLoading();
		public void onSuccess(AsyncTask task,Data data,int size);
		public void onFail(AsyncTask task,Error error);
		public void onCancel(AsyncTask task); 
	}
	
	/**
	 * Listener for GetMembers. Here onLoading receives the request context instead of nothing.
	 */
	public interface CallbackExamsDashBoardMembers<Data,Error> {
		public void onLoading(S_ExamsDashBoardMembersUpdateObj data);
		public void onSuccess(AsyncTask task,Data data);
		public void onFail(AsyncTask task,Error error);
		public void onCancel(AsyncTask task);  
	}
}
