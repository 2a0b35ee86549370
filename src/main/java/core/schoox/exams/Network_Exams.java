/*
 * Background network tasks for the exam screens. Each task builds a URL on Utils.proxyDomain, runs
 * a GET or POST through Utils_Network.INSTANCE in doInBackground, and passes the raw response
 * string to a callback on the UI thread. The tasks cover exam info, starting or resuming an exam,
 * fetching attempt details, editing or adding an attempt's points from the dashboard, and syncing
 * course progress. The three JSON tasks call onSuccess for a non-null result and onFail with a
 * null error otherwise. No response is parsed here; callers parse it.
 */
package core.schoox.exams;

import android.os.AsyncTask;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class Network_Exams {

	//Interface structure for the callback
	interface OnExamListener {
		void onExamReceived(String response);
	}
	
	/**
	 * AsyncTask able to make a network request in background and without blocking UI thread.
	 * The callback interface makes it possible to get access to in order to make updates on UI.
	 */
	protected static class GetExam extends AsyncTask<Void, Void, String> {
		
		private int					examId;
		private OnExamListener 		listener;
		
		@Override
        protected String doInBackground(Void... args) {
			String network_url = Utils.proxyDomain+"mobile/exams2.php?action=get_info&exam_id="+examId;
			return Utils_Network.INSTANCE.doGetRequest(network_url, true);
        }
		
		@Override
        protected void onPostExecute(String result) {
        	// With no listener, the response is dropped.
        	if (listener != null)
        		listener.onExamReceived(result);
        }
        
        GetExam(int examId, OnExamListener listener) {
        	this.examId = examId;
        	this.listener = listener;
        }
	}
	
	//Interface structure for the callback
	interface OnAnswerListener {
		/**
		 * resume echoes the task's resumeCall, so the receiver knows which request produced the
		 * response.
		 */
		void onAnswerReceived(String response, boolean resume);
	}

	/**
	 * AsyncTask able to make a network request in background and without blocking UI thread.
	 * The callback interface makes it possible to get access to in order to make updates on UI.
	 */
	protected static class SendData extends AsyncTask<String, Void, String> {
		
		private final int               examId;
		private final OnAnswerListener  listener;
		private final String            mode;
		private final boolean           resumeCall;					//final parameter for the question
		private final boolean           passwordRequired;
		private final String            password;
        private final String            dropdownOptionId;
		
		@Override
        protected String doInBackground(String... collectedData) {
			String Action = mode;

			// resumeCall overrides the mode: mode "start" with resume true sends
			// exam_action=resume.
			if (resumeCall)
				Action = "resume";
			
			String networkUrl = Utils.proxyDomain+"mobile/exams2.php?action=start_exam&exam_id="+examId+"&exam_action="+Action;
			
			try {
				HashMap<String, Object> params = new HashMap<>();
				// The password is sent only when required, and the dropdown option only when it is
				// non-empty.
				if(passwordRequired) {
					params.put("exam_password",password);
				}

				if(dropdownOptionId!=null && dropdownOptionId.length()>0) {
					params.put("dropdownOption",dropdownOptionId);
				}
				return Utils_Network.INSTANCE.doPostRequest(networkUrl, Utils_Network.TYPE_FORM, params, null, true);
			} catch (Exception e) {
				return null;
			}
        }
		
		@Override
        protected void onPostExecute(String result){
        	super.onPostExecute(result);
        	
        	// The listener is called without a null check, so one must be supplied.
        	listener.onAnswerReceived(result, resumeCall);
        }
        
        SendData(int examId, String mode, OnAnswerListener listener, boolean resume, boolean passwordRequired, String password, String dropdownOptionId) {
        	this.examId = examId;
        	this.listener = listener;
        	this.mode = mode;
        	this.resumeCall = resume;
        	this.passwordRequired = passwordRequired;
        	this.password = password;
            this.dropdownOptionId = dropdownOptionId;
        }
	}
	
	/**
	 * Fetches one user's exam attempt with a JSON POST built by settingsJSON.
	 */
	public static class GetExamDetails extends AsyncTask<String, String, String> {

		private long userId,attemptId;
		private int examId;
		private CallbackExamDetails<String, String> callback;

		GetExamDetails(CallbackExamDetails callback, int examId, long userId, long attemptId) {
			this.callback = callback;
			this.examId = examId;
			this.userId = userId;
			this.attemptId = attemptId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {

			String action = "dashboard_get_exam_attempt";
			String network_url = Utils.proxyDomain + "mobile/exams2.php?action="+action;
			return Utils_Network.INSTANCE.doPostRequest(network_url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
		}

		/**
		 * Settings list in JSON format
		 * @return JSONObject with settings
		 */
		private JSONObject settingsJSON() {
			JSONObject json = new JSONObject();

			try {
				json.put("exam_id",examId);
				json.put("user_id",userId);
				json.put("attemptId",attemptId);
			} catch (JSONException e) {
				Utils.log(e);
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			try {

				// An exception thrown inside onSuccess is caught and reported through onFail, so a
				// callback can receive both calls.
				if(result!=null) {

					callback.onSuccess(this,result);
				} else {
					callback.onFail(this,null);
				}
			} catch (Exception e) {
				callback.onFail(this,null);
			}
		}

		@Override
		protected void onCancelled() {
			// AsyncTask skips onPostExecute after cancellation, so onCancel is the only callback
			// in that case.
			callback.onCancel(this);
			super.onCancelled();
		}

	}

	/**
	 * Generic types name the success data and error; these tasks pass String data and a null
	 * error.
	 */
	public interface CallbackExamDetails<Data,Error> {
		void onSuccess(AsyncTask ref, Data dt);
		void onFail(AsyncTask ref, Error dt);
		void onCancel(AsyncTask ref);
	}



	/**
	 * Changes the points and comment of an existing attempt through the dashboard actions
	 * endpoint; the JSON body always sets holisticDashboard to false.
	 */
	public static class EditExamAttempt extends AsyncTask<String, String, String> {

		private int academyId;
		private long attemptId;
		private String comment;
		private long examId;
		private boolean myDashboard;
		private int newPoints;
		private long userId;
		private String date;
		private final CallbackEditExamAttempt<String, Object> callback;

		public EditExamAttempt(CallbackEditExamAttempt callback, int academyId, long attemptId, String comment, long examId, boolean myDashboard, int newPoints, long userId, String date) {
			this.callback = callback;
			this.academyId = academyId;
			this.attemptId = attemptId;
			this.comment = comment;
			this.examId = examId;
			this.myDashboard = myDashboard;
			this.newPoints = newPoints;
			this.userId = userId;
			this.date = date;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {

			String action = "editExamAttemptPoints";
			String network_url = Utils.proxyDomain + "exams/panel/actions/actions.php?action="+action+"&page=dashboard";
			return Utils_Network.INSTANCE.doPostRequest(network_url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
		}

		/**
		 * Settings list in JSON format
		 * @return JSONObject with settings
		 */
		private JSONObject settingsJSON() {
			JSONObject json = new JSONObject();

			try {
				json.put("academyId",academyId);
				json.put("attemptId",attemptId);
				json.put("comment",comment);
				json.put("examId",examId);
				json.put("holisticDashboard",false);
				json.put("myDashboard",myDashboard);
				json.put("newPoints",newPoints);
				json.put("userId",userId);
				json.put("date",date);
			} catch (JSONException e) {
				Utils.log(e);
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			try{

				if (result!=null) {

					callback.onSuccess(this,result);
				} else {
					callback.onFail(this,null);
				}
			} catch (Exception e) {
				callback.onFail(this,null);
			}
		}

		@Override
		protected void onCancelled() {
			callback.onCancel(this);
			super.onCancelled();
		}

	}

	public interface CallbackEditExamAttempt<Data,Error> {
		void onSuccess(AsyncTask ref, Data dt);
		void onFail(AsyncTask ref, Error dt);
		void onCancel(AsyncTask ref);
	}


	/**
	 * Creates an attempt on the user's behalf through the dashboard actions endpoint; its body
	 * matches EditExamAttempt's but has no attemptId.
	 */
	public static class NewExamAttempt extends AsyncTask<String, String, String> {

		private int academyId;
		private long examId;
		private String comment;
		private boolean myDashboard;
		private int newPoints;
		private long userId;
		private String date;
		private final CallbackNewExamAttempt<String, Object> callback;

		public NewExamAttempt(CallbackNewExamAttempt callback, int academyId,long examId, String comment,
							  boolean myDashboard, int newPoints, long userId, String date) {
			this.callback = callback;
			this.academyId = academyId;
			this.examId = examId;
			this.comment = comment;
			this.myDashboard = myDashboard;
			this.newPoints = newPoints;
			this.userId = userId;
			this.date = date;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {

			String action = "newExamAttemptByAdmin";
			String network_url = Utils.proxyDomain + "exams/panel/actions/actions.php?action="+action+"&page=dashboard";
			return Utils_Network.INSTANCE.doPostRequest(network_url, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
		}

		/**
		 * Settings list in JSON format
		 * @return JSONObject with settings
		 */
		private JSONObject settingsJSON() {
			JSONObject json = new JSONObject();
			try {
				json.put("academyId",academyId);
				json.put("examId",examId);
				json.put("comment",comment);
				json.put("holisticDashboard",false);
				json.put("myDashboard",myDashboard);
				json.put("newPoints",newPoints);
				json.put("userId",userId);
				json.put("date",date);
			} catch (JSONException e) {
				Utils.log(e);
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			try{

				if (result!=null) {

					callback.onSuccess(this,result);
				} else {
					callback.onFail(this,null);
				}
			} catch (Exception e) {
				callback.onFail(this,null);
			}
		}

		@Override
		protected void onCancelled() {
			callback.onCancel(this);
			super.onCancelled();
		}

	}

	public interface CallbackNewExamAttempt<Data,Error> {
		void onSuccess(AsyncTask ref, Data dt);
		void onFail(AsyncTask ref, Error dt);
		void onCancel(AsyncTask ref);
	}

	/**
	 * Fetches a course's exam progress with a GET. The ids are turned into strings once in the
	 * constructor, the raw result is logged, and it is returned to the SchooxAsyncTask base class,
	 * which holds networkResponse.
	 */
	public static class SyncExamProgress extends Utils_Network.SchooxAsyncTask {

		private String courseId;
		private String examId;

		public SyncExamProgress(int courseId, int examId, Utils_Network.NetworkResponse networkResponse) {
			super(networkResponse);
			this.courseId = Integer.toString(courseId);
			this.examId = Integer.toString(examId);
		}

		@Override
		protected String doInBackground(Void... params) {

			String network_url = Utils.proxyDomain + "mobile/course_card.php?action=get_progress_exam"+
					"&courseId=" + courseId + "&examId=" + examId;

			String result = Utils_Network.INSTANCE.doGetRequest(network_url, true);
			Utils.log("sync progress:" + result);
			return result;
		}
	}
}
