/*
 * Holds the state and the observable results of one goal card screen: the goal id, user id and
 * view type that come through setters, and one LiveData per server action. Most public methods
 * start a Network_GoalCard request and hand it the matching LiveData, which the screen reads back
 * through a getter. Archive and restore work differently: they post a parameter map into an input
 * LiveData, and a switchMap on that input starts the request. Three loader flags drive the
 * spinners for the whole card, the chat and the task list. setGoalId, setUserId and setViewType
 * must run before the methods that read those fields, or those methods send 0 and null.
 */
package core.schoox.goalCard;

import kotlin.jvm.functions.Function1;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import core.schoox.goalListing.S_Goal;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

import org.json.JSONObject;

public class ViewModel_GoalCard extends AndroidViewModel {

	/**
	 * The archive, restore, delete, load, chat, task and current-value calls read this field;
	 * methods that take their own goalId parameter use that parameter instead.
	 */
	private long goalId;
	/**
	 * Only archive and restore send this, as user_id, and only for the teams-goals-member view
	 * type.
	 */
	private long userId;
	/**
	 * Compared case-insensitively with teams-goals-member and forwarded to the archive, restore,
	 * delete, current-value and verify requests.
	 */
	private String viewType;
	/**
	 * Input of archiveGoalLiveData; each posted map is one archive request. postValue hands the
	 * value to the main thread, so archiveGoal() may be called from any thread.
	 */
	private final MutableLiveData goalArchiveInput = new MutableLiveData();
	// Every new archive request starts a fresh network call
	protected final LiveData<S_ArchiveGoalResponse> archiveGoalLiveData = Transformations.switchMap(goalArchiveInput, new Function1<HashMap<String, String>, LiveData<S_ArchiveGoalResponse>>() {
		@Override
		public LiveData<S_ArchiveGoalResponse> invoke(HashMap<String, String> param) {
			// switchMap drops the LiveData of the earlier request when a new map arrives, so only
			// the latest archive's states reach observers. It follows its input only while
			// archiveGoalLiveData has an active observer, so a request posted with no observer
			// starts once one attaches.
			return Transformations.map(archiveGoal(param), new Function1<S_ArchiveGoalResponse, S_ArchiveGoalResponse>() {
				@Override
				public  S_ArchiveGoalResponse invoke(S_ArchiveGoalResponse param) {
					// Identity mapping: each response passes through unchanged.
					return param;
				}
			});
		}
	});

	/**
	 * Input of restoreGoalLiveData, fed by restoreGoal(); it works the same way as
	 * goalArchiveInput.
	 */
	private final MutableLiveData goalRestoreInput = new MutableLiveData();
	// Every new restore request starts a fresh network call
	protected final LiveData<S_RestoreGoalResponse> restoreGoalLiveData = Transformations.switchMap(goalRestoreInput, new Function1<HashMap<String, String>, LiveData<S_RestoreGoalResponse>>() {
		@Override
		public LiveData<S_RestoreGoalResponse> invoke(HashMap<String, String> param) {
			return Transformations.map(restoreGoal(param), new Function1<S_RestoreGoalResponse, S_RestoreGoalResponse>() {
				@Override
				public  S_RestoreGoalResponse invoke(S_RestoreGoalResponse param) {
					return param;
				}
			});
		}
	});

	/**
	 * These LiveData are handed to Network_GoalCard tasks and exposed through the getters below,
	 * so the screen can observe the result of each action.
	 */
	private MutableLiveData getGoalItemLiveData  = new MutableLiveData();
	private MutableLiveData getChatByGoalIdLiveData  = new MutableLiveData();
	private MutableLiveData getUserGoalTasksLiveData = new MutableLiveData();
	private MutableLiveData setGoalCurrentValueLiveData = new MutableLiveData();
	private MutableLiveData sendMessageLiveData = new MutableLiveData();
	/**
	 * Spinner flag for the whole card. loadGoal, deleteGoal and the archive/restore onWaiting
	 * callbacks set it true; the archive/restore onFail and onSuccess callbacks set it false.
	 */
	private final MutableLiveData loadersVisibleLiveData = new MutableLiveData();
	/**
	 * Chat spinner flag. loadChat shows it, and loadMoreChat posts false so that paging does not
	 * show the full chat loader.
	 */
	private final MutableLiveData loadersVisibleChatLiveData = new MutableLiveData();
	/**
	 * Task-list spinner flag, set true by loadTask and false by loadMoreTask.
	 */
	private final MutableLiveData loadersVisibleTaskLiveData = new MutableLiveData();
	private MutableLiveData saveTaskLiveData = new MutableLiveData();
	private MutableLiveData completeTaskLiveData = new MutableLiveData();
	private MutableLiveData deleteTaskLiveData = new MutableLiveData();
	private MutableLiveData saveImageLiveData = new MutableLiveData();
	private MutableLiveData deleteGoalLiveData = new MutableLiveData();
	private MutableLiveData attachedLinkLiveData = new MutableLiveData();
	private MutableLiveData attachedFileLiveData = new MutableLiveData();
	private MutableLiveData deleteAttachedItemLiveData = new MutableLiveData();
	private MutableLiveData verifyGoalProgressLiveData = new MutableLiveData();

	/**
	 * Builds the archive request with status 2; restoreGoal sends 1. For viewType
	 * teams-goals-member with userId 42, the map gets user_id=42; other view types omit it. The
	 * result arrives on archiveGoalLiveData.
	 */
	public void archiveGoal() {
		HashMap<String, String> params = new HashMap<>();
		params.put("viewType", viewType);
		params.put("status", "2");
		if ("teams-goals-member".equalsIgnoreCase(viewType)) {
			params.put("user_id", String.valueOf(userId));
		}
		params.put("goalId", String.valueOf(goalId));

		this.goalArchiveInput.postValue(params);
	}

	/**
	 * Starts one archive request and returns a fresh LiveData. That LiveData first gets a loading
	 * response from onWaiting, then either the parsed server response or a local failure with
	 * status -1000. onWaitingFinished does nothing, so only onFail and onSuccess clear the spinner
	 * flag.
	 */
	private LiveData<S_ArchiveGoalResponse> archiveGoal (HashMap<String, String> params) {
		final MutableLiveData liveData = new MutableLiveData();
		new Network_GoalCard.ArchiveGoal(params,new Utils_Network.NetworkResponse() {
			@Override
			public void onFail(String msg) {
				loadersVisibleLiveData.postValue(false);
				S_ArchiveGoalResponse response = new S_ArchiveGoalResponse();
				response.setLoading(false);
				// -1000 with a fixed message lets observers tell a failed call apart from a parsed
				// server status.
				response.setStatus(-1000);
				response.setStatusMessage("Communication with server failed");

				liveData.setValue(response);
			}

			@Override
			public void onSuccess(JSONObject json) {
				loadersVisibleLiveData.postValue(false);
				S_ArchiveGoalResponse response = S_ArchiveGoalResponse.fromJSON(json);
				liveData.setValue(response);
			}

			@Override
			public void onWaiting() {
				loadersVisibleLiveData.postValue(true);
				S_ArchiveGoalResponse response = new S_ArchiveGoalResponse();
				response.setLoading(true);
				liveData.setValue(response);
			}

			@Override
			public void onWaitingFinished() {

			}
		}).execute();

		return liveData;
	}

	/**
	 * Same as archiveGoal() but with status 1; the result arrives on restoreGoalLiveData.
	 */
	public void restoreGoal() {
		HashMap<String, String> params = new HashMap<>();
		params.put("viewType", viewType);
		params.put("status", "1");
		if ("teams-goals-member".equalsIgnoreCase(viewType)) {
			params.put("user_id", String.valueOf(userId));
		}
		params.put("goalId", String.valueOf(goalId));

		this.goalRestoreInput.postValue(params);
	}

	/**
	 * Mirrors the archive call for Network_GoalCard.RestoreGoal, with the same loading, success
	 * and -1000 failure states.
	 */
	private LiveData<S_RestoreGoalResponse> restoreGoal (HashMap<String, String> params) {
		final MutableLiveData liveData = new MutableLiveData();
		new Network_GoalCard.RestoreGoal(params,new Utils_Network.NetworkResponse() {
			@Override
			public void onFail(String msg) {
				loadersVisibleLiveData.postValue(false);
				S_RestoreGoalResponse response = new S_RestoreGoalResponse();
				response.setLoading(false);
				response.setStatus(-1000);
				response.setStatusMessage("Communication with server failed");

				liveData.setValue(response);
			}

			@Override
			public void onSuccess(JSONObject json) {
				loadersVisibleLiveData.postValue(false);
				S_RestoreGoalResponse response = S_RestoreGoalResponse.fromJSON(json);
				liveData.setValue(response);
			}

			@Override
			public void onWaiting() {
				loadersVisibleLiveData.postValue(true);
				S_RestoreGoalResponse response = new S_RestoreGoalResponse();
				response.setLoading(true);
				liveData.setValue(response);
			}

			@Override
			public void onWaitingFinished() {

			}
		}).execute();

		return liveData;
	}


	public ViewModel_GoalCard(@NonNull Application application) {
		super(application);
	}

	public void addAttachedFile(long goalId,String filename, String mimetype, String originalPath, String size, String urlFile, String key) {
		new Network_GoalCard.AddAttachedFile(attachedFileLiveData,goalId, filename, mimetype, originalPath, size, urlFile, key).execute();
	}

	public void addAttachedLink(String url,long goalId) {
		new Network_GoalCard.AddAttachedLink(attachedLinkLiveData, url, goalId).execute();
	}

	public void completeTask(long goalId, String taskId) {
		new Network_GoalCard.CompleteTask(goalId, taskId, completeTaskLiveData).execute();
	}

	public void deleteAttachedItem(String editViewType, long goalId, String attachedId) {
		new Network_GoalCard.DeleteAttachedItem(deleteAttachedItemLiveData, editViewType, goalId, attachedId).execute();
	}

	/**
	 * Shows the card spinner before the request starts; the result arrives on deleteGoalLiveData.
	 */
	public void deleteGoal() {
		loadersVisibleLiveData.postValue(true);
		new Network_GoalCard.DeleteGoal(deleteGoalLiveData, viewType, goalId).execute();
	}

	public void deleteTask(long goalId, String taskId) {
		new Network_GoalCard.DeleteTask(goalId, taskId, deleteTaskLiveData).execute();
	}

	public MutableLiveData getAttachedFileLiveData() {
		return attachedFileLiveData;
	}

	public MutableLiveData getAttachedLinkLiveData() {
		return attachedLinkLiveData;
	}

	public LiveData getChatByGoalIdLiveData() {
		return getChatByGoalIdLiveData;
	}

	public LiveData getCompleteTaskLiveData() {
		return completeTaskLiveData;
	}

	public MutableLiveData getDeleteAttachedItemLiveData() {
		return deleteAttachedItemLiveData;
	}

	public MutableLiveData<S_DeleteGoalResponse> getDeleteGoalLiveData() {
		return deleteGoalLiveData;
	}

	public MutableLiveData getDeleteTaskLiveData() {
		return deleteTaskLiveData;
	}

	public LiveData<S_SaveGoalCurrentValueResponse> getGoalCurrentValueLiveData() {
		return setGoalCurrentValueLiveData;
	}

	public long getGoalId() {
		return goalId;
	}

	public LiveData<S_Goal> getGoalItemLiveData() {
		return getGoalItemLiveData;
	}

	public MutableLiveData<Boolean> getLoadersVisibleChatLiveData() {
		return loadersVisibleChatLiveData;
	}

	public MutableLiveData getLoadersVisibleLiveData() {
		return loadersVisibleLiveData;
	}

	public MutableLiveData<Boolean> getLoadersVisibleTaskLiveData() {
		return loadersVisibleTaskLiveData;
	}

	public LiveData getMessageLiveData() {
		return sendMessageLiveData;
	}

	public MutableLiveData<S_GoalSaveImageResponse> getSaveImageLiveData() {
		return saveImageLiveData;
	}

	public LiveData getSaveTaskLiveData() {
		return saveTaskLiveData;
	}

	public LiveData getUserGoalTasksLiveData() {
		return getUserGoalTasksLiveData;
	}

	public long getUserId() {
		return userId;
	}

	public MutableLiveData getVerifyGoalProgressLiveData() {
		return verifyGoalProgressLiveData;
	}

	public String getViewType() {
		return viewType;
	}

	/**
	 * Loads the first chat page and shows the chat spinner; offset and includeSystem are passed
	 * through to the request.
	 */
	public void loadChat(int offset, boolean includeSystem) {
		getLoadersVisibleChatLiveData().postValue(true);
		new Network_GoalCard.GetChatByGoalId(goalId,offset,includeSystem,getChatByGoalIdLiveData).execute();
	}

	public void loadGoal() {
		loadersVisibleLiveData.postValue(true);
		new Network_GoalCard.GetGoalCard(goalId, getGoalItemLiveData).execute();
	}

	/**
	 * Paging variant. It posts false to the chat spinner and writes into the same LiveData as
	 * loadChat, so observers get each page in turn.
	 */
	public void loadMoreChat(int offset, boolean includeSystem) {
		loadersVisibleChatLiveData.postValue(false);
		new Network_GoalCard.GetChatByGoalId(goalId,offset,includeSystem,getChatByGoalIdLiveData).execute();
	}

	/**
	 * Paging variant of loadTask. It hides the task spinner and shares getUserGoalTasksLiveData
	 * with loadTask.
	 */
	public void loadMoreTask(int start,HashMap<String, String> params) {
		loadersVisibleTaskLiveData.postValue(false);
		new Network_GoalCard.GetUserGoalTasks(goalId,start,getUserGoalTasksLiveData, params).execute();
	}

	/**
	 * Loads the first task page from start, with params passed through, and shows the task
	 * spinner.
	 */
	public void loadTask(int start, HashMap<String, String> params) {
		getLoadersVisibleTaskLiveData().postValue(true);
		new Network_GoalCard.GetUserGoalTasks(goalId,start,getUserGoalTasksLiveData, params).execute();
	}

	public void saveImage(String filename, long goalId) {
		new Network_GoalCard.UploadPhoto(saveImageLiveData, filename, goalId).execute();
	}

	public void saveTask(long goalId, String title, String description, String dueDate,  String taskId, String completed) {
		new Network_GoalCard.SaveTask(goalId, title, description, dueDate, taskId, completed, saveTaskLiveData).execute();
	}

	public void sendMessage(long goalId, String message, long userId) {
		new Network_GoalCard.SendMessage(goalId, message, userId, sendMessageLiveData).execute();
	}

	/**
	 * value and numeric are passed through together with the stored goalId and viewType; the
	 * result arrives on setGoalCurrentValueLiveData.
	 */
	public void setCurrentValue(String value, boolean numeric) {
		new Network_GoalCard.SaveGoalCurrentValue(numeric, goalId, value, viewType, setGoalCurrentValueLiveData).execute();
	}

	public void setGoalId(long goalId) {
		this.goalId = goalId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	/**
	 * Uses the goalId argument rather than the field, but the stored viewType.
	 */
	public void verifyGoalProgress(long goalId) {
		new Network_GoalCard.VerifyGoalProgress(verifyGoalProgressLiveData, goalId, viewType).execute();
	}
}
