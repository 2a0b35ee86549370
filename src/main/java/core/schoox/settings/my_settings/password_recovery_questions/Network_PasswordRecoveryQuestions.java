/*
 * Two AsyncTask classes send JSON POST requests about password recovery questions: one fetches the
 * questions and one saves the user's answers. Each keeps its constructor arguments in fields and
 * builds the request body in settingsJSON on the background thread. onPostExecute then passes the
 * result to a caller-supplied callback on the main thread: onSuccess for a non-null result and
 * onFail otherwise. Cancellation is reported through onCancel.
 */
package core.schoox.settings.my_settings.password_recovery_questions;

import android.os.AsyncTask;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Network_PasswordRecoveryQuestions {

	/**
	 * Obtains security questions for user configurable answer <p>
	 */
	public static class GetPasswordRecoveryQuestions extends AsyncTask<String, String, Response_PasswordRecoveryQuestions> {
		private final CallbackGetPasswordRecoveryQuestions<Response_PasswordRecoveryQuestions, Object> callback;

		// Callback required methods
		@Override
		protected void onPostExecute(Response_PasswordRecoveryQuestions questions) {
			super.onPostExecute(questions);
			// A null result goes to onFail with a null error. Any exception thrown by the
			// callback's onSuccess is also caught and reported through onFail, so one request can
			// reach both methods.
			try {
				if (questions != null)
					callback.onSuccess(this, questions);
				else
					callback.onFail(this, null);
			} catch (Exception e) {
				callback.onFail(this, null);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			// The callback is told before the superclass handling runs; onPostExecute is not
			// invoked for a cancelled task.
			callback.onCancel(this);
			super.onCancelled();
		}

		@Override
		protected Response_PasswordRecoveryQuestions doInBackground(String... params) {
			// The action query parameter picks the server operation, and the body goes out as JSON
			// built from the constructor values.
			String URL = Utils.proxyDomain + "ajax/questions/actions.php?action=getPasswordRecoveryQuestions";
			// A null return from fromJSON ends in onFail.
			return Response_PasswordRecoveryQuestions.fromJSON(Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true));
		}

		/**
		 * @param callback receives the request result
		 */
		public GetPasswordRecoveryQuestions(CallbackGetPasswordRecoveryQuestions<Response_PasswordRecoveryQuestions, Object> callback, String profileId, String user) {
			this.callback = callback;
			this.acadId = profileId;
			this.userId = user;
		}


		// Settings JSON
		private String acadId, userId;

		/**
		 * If a put throws, the error is only logged and the partly filled object is still sent.
		 */
		private JSONObject settingsJSON() {
			JSONObject json = new JSONObject();
			try {
				json.put("acadId", acadId);
				// Sent here as the boolean true, while the save request sends the number 0 under
				// the same key.
				json.put("answering", true);
				json.put("userId", userId);
			} catch (JSONException e) {
				Utils.log(e);
			}
			return json;
		}
	}

	public interface CallbackGetPasswordRecoveryQuestions<Data, Error> {

		void onSuccess(AsyncTask task, Data tag);

		void onCancel(AsyncTask task);

		void onFail(AsyncTask task, Error error);
	}

	/**
	 * Saves user's password recovery questions <p>
	 */
	public static class SavePasswordRecoveryQuestions extends AsyncTask<String, String, String> {
		private final CallbackSavePasswordRecoveryQuestions<String, Object> callback;

		@Override
		protected String doInBackground(String... params) {
			String URL = Utils.proxyDomain + "ajax/questions/actions.php?action=saveUserPasswordRecoveryAnswers";
			// Unlike the fetch task, the raw response string is returned unparsed, and the
			// callback must parse it.
			return Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			try {
				if (s != null)
					callback.onSuccess(this, s);
				else
					callback.onFail(this, null);
			} catch (Exception e) {
				callback.onFail(this, null);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			callback.onCancel(this);
			super.onCancelled();
		}

		/**
		 * @param callback receives the request result
		 */
		public SavePasswordRecoveryQuestions(CallbackSavePasswordRecoveryQuestions<String, Object> callback, String profileId, String user, String currentPassword, ArrayList<S_PasswordRecoveryAnswer> newAnswers, boolean openFromLogin) {
			this.callback = callback;
			this.acadId = profileId;
			this.userId = user;
			this.password = currentPassword;
			// The list is stored by reference, so edits made to it before doInBackground
			// serializes it appear in the request.
			this.answers = newAnswers;
			this.openFromLogin = openFromLogin;
		}


		// Settings JSON
		private String acadId, userId, password;
		private boolean openFromLogin;
		private ArrayList<S_PasswordRecoveryAnswer> answers;

		private JSONObject settingsJSON() {
			JSONObject json = new JSONObject();
			try {
				json.put("acadId", acadId);
				json.put("userId", userId);
				json.put("answering", 0);

				JSONArray jsonArray = new JSONArray();
				// Answers are serialized in list order as question and answer pairs; an empty list
				// sends an empty array.
				for (int i = 0; i < answers.size(); i++) {
					JSONObject model = new JSONObject();
					model.put("question", answers.get(i).getQuestion());
					model.put("answer", answers.get(i).getAnswer());
					jsonArray.put(model);
				}
				json.put("questions", jsonArray);

				// The current password is added only when the flow was not started from login;
				// otherwise the key is absent.
				if (!openFromLogin) {
					json.put("password", password);
				}
			} catch (JSONException e) {
				Utils.log(e);
			}
			return json;
		}
	}

	public interface CallbackSavePasswordRecoveryQuestions<Data, Error> {

		void onSuccess(AsyncTask task, Data tag);

		void onCancel(AsyncTask task);

		void onFail(AsyncTask task, Error error);
	}
}
