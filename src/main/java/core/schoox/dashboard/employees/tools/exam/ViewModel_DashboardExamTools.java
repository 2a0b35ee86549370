/*
 * Holds the request parameters and result streams for exam tools on an employee dashboard: loading
 * a user's exam summary, listing attempts, fetching one attempt's details, and unlocking,
 * restoring or deleting attempts. Each public request method builds a JSON object with a single
 * "param" object and posts it to its own input MutableLiveData. A switchMap on that input passes
 * the JSON to the matching Repo_DashboardExamTools call, casts each emitted response to the
 * expected type and exposes it as a public LiveData. The only other state is the id of the last
 * attempt sent for deletion.
 */
package core.schoox.dashboard.employees.tools.exam;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import core.schoox.dashboard.employees.tools.exam.actions.Response_UnlockUserAttempts;
import core.schoox.dashboard.employees.tools.exam.attempts.Response_ExamAttempts;
import core.schoox.dashboard.employees.tools.exam.attempts.Response_ExamDetails;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewModel_DashboardExamTools extends AndroidViewModel {
	/**
	 * Id of the most recent delete request; a later deleteExamAttempt call overwrites it, so only
	 * one pending delete is tracked.
	 */
	private long deleteExamAttemptId;

	/**
	 * The inputs are raw-typed and hold the request JSON; the lambdas below cast each value back
	 * to JSONObject.
	 */
	private final MutableLiveData dashboardExamToolsInput = new MutableLiveData();
	private final MutableLiveData dashboardGetExamDetailsInput = new MutableLiveData();
	private final MutableLiveData dashboardExamAttemptsInput = new MutableLiveData();
	private final MutableLiveData dashboardRestoreExamAttemptInput = new MutableLiveData();
	private final MutableLiveData dashboardDeleteExamAttemptInput = new MutableLiveData(); 
	private final MutableLiveData dashboardUnlockUserAttemptsInput = new MutableLiveData();

	// Each live data value matching an input will have the received live data
	// updated every time
	// the viewmodel's live data input value is updated
	public final LiveData<S_InitDashboardExamTools> dashboardExamToolsLiveData = Transformations.switchMap(dashboardExamToolsInput,
			json -> Transformations.map(Repo_DashboardExamTools.initDashboardExamTools(
					(JSONObject) json),
					response -> (S_InitDashboardExamTools) response)
	);

	/**
	 * Because of switchMap, posting a new request drops the LiveData from the previous repository
	 * call, so later emissions for an older request are not delivered here. The mapping only runs
	 * while this LiveData has an active observer, and an input posted earlier is picked up once
	 * one subscribes.
	 */
	public final LiveData<Response_UnlockUserAttempts> dashboardExamUnlockUserAttemptsLiveData = Transformations.switchMap(dashboardUnlockUserAttemptsInput,
			json -> Transformations.map(Repo_DashboardExamTools.unlockUserAttempts(
					(JSONObject) json),
					response -> (Response_UnlockUserAttempts) response)
	);

	public final LiveData<Response_ExamAttempts> dashboardExamAttemptsLiveData = Transformations.switchMap(dashboardExamAttemptsInput,
			json -> Transformations.map(Repo_DashboardExamTools.getExamAttempts(
					(JSONObject) json),
					response -> (Response_ExamAttempts) response)
	);

	public final LiveData<S_NetworkResponse> dashboardRestoreExamAttemptLiveData = Transformations.switchMap(dashboardRestoreExamAttemptInput,
			json -> Transformations.map(Repo_DashboardExamTools.restoreExamAttempt(
					(JSONObject) json),
					response -> (S_NetworkResponse) response)
	);

	public final LiveData<S_NetworkResponse> dashboardDeleteExamAttemptLiveData = Transformations.switchMap(dashboardDeleteExamAttemptInput,
			json -> Transformations.map(Repo_DashboardExamTools.deleteExamAttempt(
					(JSONObject) json),
					response -> (S_NetworkResponse) response)
	);

	public final LiveData<Response_ExamDetails> dashboardGetExamDetailsLiveData = Transformations.switchMap(dashboardGetExamDetailsInput,
			json -> Transformations.map(Repo_DashboardExamTools.getExamDetails(
					(JSONObject) json),
					response -> (Response_ExamDetails) response)
	);


	public ViewModel_DashboardExamTools(Application app) {
		super(app);
	}

	// param: examId, userId
	public void initDashboardExamTools(long examId, long userId) {
		JSONObject json = new JSONObject();
		JSONObject param = new JSONObject();
		try {
			// Fixed filter and sort values are sent with every summary request; only examId,
			// userId and the current academy vary.
			param.put("required", 1);
			param.put("dueDate", "");
			param.put("membersType", 3);
			param.put("key", "");
			param.put("sortBy", "name");
			param.put("sort", "ASC");
			param.put("examId", examId);
			param.put("academyId", Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
			param.put("past", false);
			param.put("myDashboard", false);
			param.put("holisticDashboard", false);
			param.put("onlyUserRegisteredEvents", 1);
			param.put("status", 0);
			param.put("offset", 0);
			param.put("category_id", 0);
			param.put("userId", userId);
			json.put("param", param);
		} catch (JSONException e) {
            // A failed put is only logged, and the JSON is still posted with whatever keys were
            // added so far.
            Utils.log(e);
		}

		// postValue hands the JSON to the main thread asynchronously, so several calls before it
		// runs deliver only the last request.
		dashboardExamToolsInput.postValue(json);
	}

	// param: academyId, examId, userId, number
	public void unlockUserAttempts(long examId, long userId) {
		JSONObject json = new JSONObject();
		JSONObject param = new JSONObject();
		try {
			// The academy id is read at call time, so switching academy later does not change a
			// request that was already posted.
			param.put("academyId", Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
			param.put("examId", examId);
			param.put("userId", userId);
			// Always asks to unlock one attempt, and the count is sent as a string.
			param.put("number", "1");
			json.put("param", param);
		} catch (JSONException e) {
            Utils.log(e);
		}

		dashboardUnlockUserAttemptsInput.postValue(json);
	}

	// param: academyId, examId, holisticDashboard, membersType, myDashboard, userId
	public void getExamAttempts(long examId, long userId, boolean myDashboard) {
		JSONObject json = new JSONObject();
		JSONObject param = new JSONObject();
		try {
			param.put("academyId", Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
			param.put("examId", examId);
			param.put("holisticDashboard", false);
			param.put("membersType", 3);
			param.put("myDashboard", myDashboard);

            // On the caller's own dashboard no userId is sent; otherwise the attempts of the given
            // user are requested.
            if (!myDashboard) {
                param.put("userId", userId);
            }
			json.put("param", param);
		} catch (JSONException e) {
            Utils.log(e);
		}

		dashboardExamAttemptsInput.postValue(json);
	}

	/**
	 * Called by deleteExamAttempt and also public, so the stored id can be set from outside.
	 */
	public void setDeleteExamAttemptId(long deleteExamAttemptId) {
		this.deleteExamAttemptId = deleteExamAttemptId;
	}
	
	public long getDeleteExamAttemptId() {
		return this.deleteExamAttemptId;
	}

	// param: attemptId, examId, myDashboard, holisticDashboard, userId
	public void restoreExamAttempt(long examId, long attemptId, long userId, boolean myDashboard) {
		JSONObject json = new JSONObject();
		JSONObject param = new JSONObject();
		try {
			param.put("academyId", Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
			param.put("attemptId", attemptId);
			param.put("examId", examId);
			param.put("holisticDashboard", false);
			param.put("myDashboard", myDashboard);
			param.put("userId", userId);
			json.put("param", param);
		} catch (JSONException e) {
            Utils.log(e);
		}

		dashboardRestoreExamAttemptInput.postValue(json);
	}

	// param: attemptId, examId, myDashboard, holisticDashboard, userId
	public void deleteExamAttempt(long examId, long attemptId, long userId, boolean myDashboard) {
		JSONObject json = new JSONObject();
		JSONObject param = new JSONObject();
		try {
			param.put("academyId", Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
			param.put("attemptId", attemptId);
			param.put("examId", examId);
			param.put("holisticDashboard", false);
			param.put("myDashboard", myDashboard);
			param.put("userId", userId);
			json.put("param", param);
		} catch (JSONException e) {
            Utils.log(e);
		}

		// The id is recorded before posting, so it is already in place when the delete response
		// reaches observers.
		setDeleteExamAttemptId(attemptId);
		dashboardDeleteExamAttemptInput.postValue(json);
	}

	// param: exam_id, user_id, attemptId
	public void getExamDetails(long examId, long attemptId, long userId ) {
		// Uses snake_case keys for the exam and the user and sends no academyId, unlike the other
		// requests.
		JSONObject json = new JSONObject();
		JSONObject param = new JSONObject();
		try {
			param.put("exam_id", examId);
			param.put("user_id", userId);
			param.put("attemptId", attemptId);
			json.put("param", param);
		} catch (JSONException e) {
            Utils.log(e);
		}

		dashboardGetExamDetailsInput.postValue(json);
	}
}
