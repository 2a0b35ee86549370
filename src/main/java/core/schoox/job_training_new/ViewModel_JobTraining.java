/*
 * Runs job-training network requests and republishes their outcomes through LiveData. Each request
 * method builds a Network_JobTraining task, starts it with an empty argument array and records it
 * in pendingTasks. The task's callback later removes it and posts the result to one LiveData, or
 * posts 0 to the static errorCode on failure. The loading LiveData reflects whether pendingTasks
 * is empty, but it is recomputed only when addPendingTask or removePendingTask decides to. Its
 * value therefore depends on which operations ran and in what order. onCleared resets the result
 * LiveData to null.
 */
package core.schoox.job_training_new;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one LiveData per job-training operation. Each public method starts a Network_JobTraining
 * task and keeps it in pendingTasks until that task's callback runs. The user-task fetch always
 * recomputes loading; other tasks recompute it on completion only while it is on.
 */
public class ViewModel_JobTraining extends AndroidViewModel {
    /**
     * Tasks that were started but have not yet reported back. Entries come from the value
     * AsyncTask.execute returns, which is the task itself. They are removed with List.remove,
     * which matches by equals and leaves the list unchanged when the task is absent.
     * refreshLoading reads the list only as empty or not empty.
     */
    private List<AsyncTask> pendingTasks = new ArrayList();
    /**
     * Static, so every instance of this ViewModel shares it and it outlives any one of them;
     * onCleared does not reset it. Each failure callback posts the same 0, so an observer learns
     * that some request failed but not which one.
     */
    public static final MutableLiveData errorCode = new MutableLiveData();
    /**
     * Untyped, and it stays null until refreshLoading first posts. refreshLoading casts whatever
     * it holds to Boolean, so only Boolean values may be put here.
     */
    public final MutableLiveData loading = new MutableLiveData();
    /**
     * Receives the S_UserTask that fetchData's task returns.
     */
    public final MutableLiveData<S_UserTask> jobTrainingUserTasksLiveData = new MutableLiveData<>();

    public final MutableLiveData<String> saveCommentLiveData = new MutableLiveData<>();

    public final MutableLiveData<String> savePerformanceLiveData = new MutableLiveData<>();

    public final MutableLiveData<String> saveScoreLiveData = new MutableLiveData<>();

    public final MutableLiveData<String> saveTaskTimeLiveData = new MutableLiveData<>();

    public final MutableLiveData<S_DeleteFileResult> deleteRevisedLiveData = new MutableLiveData<>();

    public final MutableLiveData<S_DeleteFileResult> deleteEvaluationLiveData = new MutableLiveData<>();

    public final MutableLiveData<S_DeleteFileResult> deleteSupportingDocLiveData = new MutableLiveData<>();

    /**
     * Receives the result of saveFile's UploadFile task.
     */
    public final MutableLiveData<S_UploadFileResult> uploadFileLiveData = new MutableLiveData<>();

    public final MutableLiveData<S_UploadFileResult> saveRevisedFileLiveData = new MutableLiveData<>();

    public final MutableLiveData<S_UploadFileResult> saveEvaluationFileLiveData = new MutableLiveData<>();

    public final MutableLiveData<S_SupportingDocument> saveSupportingDocumentLiveData = new MutableLiveData<>();

    public final MutableLiveData<S_MarkAsActionsResult> markAsTrainerLiveData = new MutableLiveData<>();

    public final MutableLiveData<S_MarkAsActionsResult> markAsStudentLiveData = new MutableLiveData<>();

    public final MutableLiveData<S_TaskOpenQuestionResult> saveAnswerLiveData = new MutableLiveData<>();

    public final MutableLiveData<S_DeleteFileResult> deleteAssignmentLiveData = new MutableLiveData<>();

    public final MutableLiveData<S_UploadFileResult> saveHomeAssignmentFileLiveData = new MutableLiveData<>();

    /**
     * The only callback that passes TRUE, so a fetch ending always recomputes loading.
     */
    private Network_JobTraining.CallbackJobTrainingUserTask<S_UserTask, Object> jobTrainingUserTask = new Network_JobTraining.CallbackJobTrainingUserTask<S_UserTask, Object>() {
        @Override
        public void onCancel(AsyncTask task) {
            ViewModel_JobTraining.this.removePendingTask(task, Boolean.TRUE);
        }

        @Override
        public void onFail(AsyncTask task, Object data) {
            ViewModel_JobTraining.this.removePendingTask(task, Boolean.TRUE);
            // jobTrainingUserTasksLiveData is not touched here, so observers keep the last fetched
            // S_UserTask after a failed fetch.
            ViewModel_JobTraining.errorCode.postValue(0);
        }

        @Override
        public void onLoading() {
        }

        @Override
        public void onSuccess(AsyncTask task, S_UserTask userTask) {
            // The task is removed first, so any loading post is issued before the result post.
            ViewModel_JobTraining.this.removePendingTask(task, Boolean.TRUE);
            ViewModel_JobTraining.this.jobTrainingUserTasksLiveData.postValue(userTask);
        }
    };
    /**
     * This and every later callback removes its task with FALSE. Their ending changes loading
     * only while it is on, and their tasks still count while they wait in the list.
     */
    private Network_JobTraining.CallbackJobTrainingUserTask<String, Object> commentCallback = new Network_JobTraining.CallbackJobTrainingUserTask<String, Object>() {
        @Override
        public void onCancel(AsyncTask task) {
            // A cancelled save posts neither a result nor an error; only the pending list and
            // possibly loading change.
            ViewModel_JobTraining.this.removePendingTask(task, Boolean.FALSE);
        }

        @Override
        public void onFail(AsyncTask task, Object data) {
            ViewModel_JobTraining.this.removePendingTask(task, Boolean.FALSE);
            ViewModel_JobTraining.errorCode.postValue(0);
        }

        @Override
        public void onLoading() {
        }

        @Override
        public void onSuccess(AsyncTask task, String result) {
            ViewModel_JobTraining.this.removePendingTask(task, Boolean.FALSE);
            ViewModel_JobTraining.this.saveCommentLiveData.postValue(result);
        }
    };
    /**
     * Serves savePerformance; its String result goes to savePerformanceLiveData.
     */
    private Network_JobTraining.CallbackJobTrainingUserTask<String, Object> performanceCallback = new Network_JobTraining.CallbackJobTrainingUserTask<String, Object>() {
        @Override
        public void onCancel(AsyncTask task) {
            ViewModel_JobTraining.this.removePendingTask(task, Boolean.FALSE);
        }

        @Override
        public void onFail(AsyncTask task, Object data) {
            ViewModel_JobTraining.this.removePendingTask(task, Boolean.FALSE);
            ViewModel_JobTraining.errorCode.postValue(0);
        }

        @Override
        public void onLoading() {
        }

        @Override
        public void onSuccess(AsyncTask task, String result) {
            ViewModel_JobTraining.this.removePendingTask(task, Boolean.FALSE);
            ViewModel_JobTraining.this.savePerformanceLiveData.postValue(result);
        }
    };
    private Network_JobTraining.CallbackJobTrainingUserTask<String, Object> scoreCallback = new Network_JobTraining.CallbackJobTrainingUserTask<String, Object>() {
        @Override
        public void onCancel(AsyncTask task) {
            ViewModel_JobTraining.this.removePendingTask(task, Boolean.FALSE);
        }

        @Override
        public void onFail(AsyncTask task, Object data) {
            ViewModel_JobTraining.this.removePendingTask(task, Boolean.FALSE);
            ViewModel_JobTraining.errorCode.postValue(0);
        }

        @Override
        public void onLoading() {
        }

        @Override
        public void onSuccess(AsyncTask task, String result) {
            ViewModel_JobTraining.this.removePendingTask(task, Boolean.FALSE);
            ViewModel_JobTraining.this.saveScoreLiveData.postValue(result);
        }
    };
    private Network_JobTraining.CallbackJobTrainingUserTask<String, Object> callbackSaveTaskTime = new Network_JobTraining.CallbackJobTrainingUserTask<String, Object>() {
        @Override
        public void onCancel(AsyncTask task) {
            ViewModel_JobTraining.this.removePendingTask(task, Boolean.FALSE);
        }

        @Override
        public void onFail(AsyncTask task, Object data) {
            ViewModel_JobTraining.this.removePendingTask(task, Boolean.FALSE);
            ViewModel_JobTraining.errorCode.postValue(0);
        }

        @Override
        public void onLoading() {
        }

        @Override
        public void onSuccess(AsyncTask task, String result) {
            ViewModel_JobTraining.this.removePendingTask(task, Boolean.FALSE);
            ViewModel_JobTraining.this.saveTaskTimeLiveData.postValue(result);
        }
    };

    /**
     * Calls here are unqualified. They still resolve to the enclosing ViewModel_JobTraining, the
     * same as the ViewModel_JobTraining.this form used in the callbacks above.
     */
    private Network_JobTraining.CallbackJobTrainingUserTask<S_DeleteFileResult, Object> deleteRevisedCallback = new Network_JobTraining.CallbackJobTrainingUserTask<S_DeleteFileResult, Object>() {
        @Override
        public void onCancel(AsyncTask task) {
            removePendingTask(task, Boolean.FALSE);
        }

        @Override
        public void onFail(AsyncTask task, Object data) {
            removePendingTask(task, Boolean.FALSE);
            errorCode.postValue(0);
        }

        @Override
        public void onSuccess(AsyncTask task, S_DeleteFileResult result) {
            removePendingTask(task, Boolean.FALSE);
            deleteRevisedLiveData.postValue(result);
        }

        @Override
        public void onLoading() {

        }
    };

    /**
     * Serves deleteEvalution.
     */
    private Network_JobTraining.CallbackJobTrainingUserTask<S_DeleteFileResult, Object> deleteEvaluationCallback = new Network_JobTraining.CallbackJobTrainingUserTask<S_DeleteFileResult, Object>() {
        @Override
        public void onCancel(AsyncTask task) {
            removePendingTask(task, Boolean.FALSE);
        }

        @Override
        public void onFail(AsyncTask task, Object data) {
            removePendingTask(task, Boolean.FALSE);
            errorCode.postValue(0);
        }

        @Override
        public void onSuccess(AsyncTask task, S_DeleteFileResult result) {
            removePendingTask(task, Boolean.FALSE);
            deleteEvaluationLiveData.postValue(result);
        }

        @Override
        public void onLoading() {

        }
    };

    /**
     * Serves deleteSupportingDoc.
     */
    private Network_JobTraining.CallbackJobTrainingUserTask<S_DeleteFileResult, Object> deleteSupportingDocCallback = new Network_JobTraining.CallbackJobTrainingUserTask<S_DeleteFileResult, Object>() {
        @Override
        public void onCancel(AsyncTask task) {
            removePendingTask(task, Boolean.FALSE);
        }

        @Override
        public void onFail(AsyncTask task, Object data) {
            removePendingTask(task, Boolean.FALSE);
            errorCode.postValue(0);
        }

        @Override
        public void onSuccess(AsyncTask task, S_DeleteFileResult result) {
            removePendingTask(task, Boolean.FALSE);
            deleteSupportingDocLiveData.postValue(result);
        }

        @Override
        public void onLoading() {

        }
    };

    /**
     * Serves saveFile.
     */
    private Network_JobTraining.CallbackJobTrainingUserTask<S_UploadFileResult, Object> uploadFileCallback = new Network_JobTraining.CallbackJobTrainingUserTask<S_UploadFileResult, Object>() {
        @Override
        public void onCancel(AsyncTask task) {
            removePendingTask(task, Boolean.FALSE);
        }

        @Override
        public void onFail(AsyncTask task, Object data) {
            // Here errorCode is written before the task is removed. errorCode does not feed
            // refreshLoading, so the order has no effect on loading.
            errorCode.postValue(0);
            removePendingTask(task, Boolean.FALSE);
        }

        @Override
        public void onSuccess(AsyncTask task, S_UploadFileResult result) {
            removePendingTask(task, Boolean.FALSE);
            uploadFileLiveData.postValue(result);
        }

        @Override
        public void onLoading() {

        }
    };

    private Network_JobTraining.CallbackJobTrainingUserTask<S_UploadFileResult, Object> saveRevisedCallback = new Network_JobTraining.CallbackJobTrainingUserTask<S_UploadFileResult, Object>() {
        @Override
        public void onCancel(AsyncTask task) {
            removePendingTask(task, Boolean.FALSE);
        }

        @Override
        public void onFail(AsyncTask task, Object data) {
            removePendingTask(task, Boolean.FALSE);
            errorCode.postValue(0);
        }

        @Override
        public void onSuccess(AsyncTask task, S_UploadFileResult result) {
            removePendingTask(task, Boolean.FALSE);
            saveRevisedFileLiveData.postValue(result);
        }

        @Override
        public void onLoading() {

        }
    };

    private Network_JobTraining.CallbackJobTrainingUserTask<S_UploadFileResult, Object> saveEvaluationCallback = new Network_JobTraining.CallbackJobTrainingUserTask<S_UploadFileResult, Object>() {
        @Override
        public void onCancel(AsyncTask task) {
            removePendingTask(task, Boolean.FALSE);
        }

        @Override
        public void onFail(AsyncTask task, Object data) {
            removePendingTask(task, Boolean.FALSE);
            errorCode.postValue(0);
        }

        @Override
        public void onSuccess(AsyncTask task, S_UploadFileResult result) {
            removePendingTask(task, Boolean.FALSE);
            saveEvaluationFileLiveData.postValue(result);
        }

        @Override
        public void onLoading() {

        }
    };

    private Network_JobTraining.CallbackJobTrainingUserTask<S_SupportingDocument, Object> saveSupportingDocumentCallback = new Network_JobTraining.CallbackJobTrainingUserTask<S_SupportingDocument, Object>() {
        @Override
        public void onCancel(AsyncTask task) {
            removePendingTask(task, Boolean.FALSE);
        }

        @Override
        public void onFail(AsyncTask task, Object data) {
            removePendingTask(task, Boolean.FALSE);
            errorCode.postValue(0);
        }

        @Override
        public void onSuccess(AsyncTask task, S_SupportingDocument result) {
            removePendingTask(task, Boolean.FALSE);
            saveSupportingDocumentLiveData.postValue(result);
        }

        @Override
        public void onLoading() {

        }
    };

    /**
     * Serves markAsTrainer.
     */
    private Network_JobTraining.CallbackJobTrainingUserTask<S_MarkAsActionsResult, Object> markAsTrainerCallback = new Network_JobTraining.CallbackJobTrainingUserTask<S_MarkAsActionsResult, Object>() {
        @Override
        public void onCancel(AsyncTask task) {
            removePendingTask(task, Boolean.FALSE);
        }

        @Override
        public void onFail(AsyncTask task, Object data) {
            removePendingTask(task, Boolean.FALSE);
            errorCode.postValue(0);
        }

        @Override
        public void onSuccess(AsyncTask task, S_MarkAsActionsResult result) {
            // The result is posted before the task is removed, the reverse of most callbacks here.
            // Removal passes FALSE, so loading changes only if it is currently TRUE.
            markAsTrainerLiveData.postValue(result);
            removePendingTask(task, Boolean.FALSE);
        }

        @Override
        public void onLoading() {

        }
    };

    private Network_JobTraining.CallbackJobTrainingUserTask<S_MarkAsActionsResult, Object> markAsStudentCallback = new Network_JobTraining.CallbackJobTrainingUserTask<S_MarkAsActionsResult, Object>() {
        @Override
        public void onCancel(AsyncTask task) {
            removePendingTask(task, Boolean.FALSE);
        }

        @Override
        public void onFail(AsyncTask task, Object data) {
            removePendingTask(task, Boolean.FALSE);
            errorCode.postValue(0);
        }

        @Override
        public void onSuccess(AsyncTask task, S_MarkAsActionsResult result) {
            // Same order as markAsTrainerCallback: result first, then removal.
            markAsStudentLiveData.postValue(result);
            removePendingTask(task, Boolean.FALSE);
        }

        @Override
        public void onLoading() {

        }
    };


    /**
     * Serves saveOpenQuestion; its result goes to saveAnswerLiveData.
     */
    private Network_JobTraining.CallbackJobTrainingUserTask<S_TaskOpenQuestionResult, Object> answerCallback = new Network_JobTraining.CallbackJobTrainingUserTask<S_TaskOpenQuestionResult, Object>() {
        @Override
        public void onCancel(AsyncTask task) {
            removePendingTask(task, Boolean.FALSE);
        }

        @Override
        public void onFail(AsyncTask task, Object data) {
            removePendingTask(task, Boolean.FALSE);
            errorCode.postValue(0);
        }

        @Override
        public void onSuccess(AsyncTask task, S_TaskOpenQuestionResult result) {
            removePendingTask(task, Boolean.FALSE);
            saveAnswerLiveData.postValue(result);
        }

        @Override
        public void onLoading() {

        }
    };

    /**
     * Serves deleteAssignment.
     */
    private Network_JobTraining.CallbackJobTrainingUserTask<S_DeleteFileResult, Object> deleteAssignmentCallback = new Network_JobTraining.CallbackJobTrainingUserTask<S_DeleteFileResult, Object>() {
        @Override
        public void onCancel(AsyncTask task) {
            removePendingTask(task, Boolean.FALSE);
        }

        @Override
        public void onFail(AsyncTask task, Object data) {
            removePendingTask(task, Boolean.FALSE);
            errorCode.postValue(0);
        }

        @Override
        public void onSuccess(AsyncTask task, S_DeleteFileResult result) {
            removePendingTask(task, Boolean.FALSE);
            deleteAssignmentLiveData.postValue(result);
        }

        @Override
        public void onLoading() {

        }
    };

    /**
     * Serves saveHomeAssignment; saveRevisedHomeAssignment uses saveRevisedCallback instead.
     */
    private Network_JobTraining.CallbackJobTrainingUserTask<S_UploadFileResult, Object> saveHomeAssignmentCallback = new Network_JobTraining.CallbackJobTrainingUserTask<S_UploadFileResult, Object>() {
        @Override
        public void onCancel(AsyncTask task) {
            removePendingTask(task, Boolean.FALSE);
        }

        @Override
        public void onFail(AsyncTask task, Object data) {
            removePendingTask(task, Boolean.FALSE);
            errorCode.postValue(0);
        }

        @Override
        public void onSuccess(AsyncTask task, S_UploadFileResult result) {
            removePendingTask(task, Boolean.FALSE);
            saveHomeAssignmentFileLiveData.postValue(result);
        }

        @Override
        public void onLoading() {

        }
    };

    /**
     * Only hands the Application to the superclass. The LiveData and callbacks are all set by
     * field initializers, which run before this body.
     */
    public ViewModel_JobTraining(Application application) {
        super(application);
    }

    /**
     * With isLoading false the list grows but loading is not recomputed, so a lone save leaves
     * loading as it was, whether off or null. The task still counts in any later recompute while
     * it waits. Example: loading is false and a save is added with false, giving one task and no
     * post. fetchData with isRefresh true then adds a second task; the recompute sees two tasks
     * and posts true.
     */
    private void addPendingTask(AsyncTask task, Boolean isLoading) {
        this.pendingTasks.add(task);
        if (isLoading.booleanValue()) {
            refreshLoading();
        }
    }

    /**
     * Posts the derived value only when nothing has been set yet or when it differs. getValue
     * returns only values already delivered on the main thread, so a post still in flight is not
     * seen and the same value can be posted twice. Example: two tasks are pending and loading is
     * TRUE. One ends, one is left, true equals true, and nothing is posted. The other ends, the
     * list is empty, false differs, and false is posted.
     */
    private void refreshLoading() {
        boolean isLoading = !this.pendingTasks.isEmpty();
        if (this.loading.getValue() == null) {
            this.loading.postValue(isLoading);
        } else if (((Boolean) this.loading.getValue()).booleanValue() != isLoading) {
            this.loading.postValue(isLoading);
        }
    }

    /**
     * Recomputes when the caller passes TRUE or when loading is currently TRUE. Passing TRUE can
     * also turn loading on: fetchData runs with isRefresh false while a save is pending, and the
     * fetch ends with one task left, so true is posted. When the save ends later, loading is TRUE,
     * so false is posted. If loading is FALSE or null and FALSE is passed, the list shrinks and
     * nothing is posted.
     */
    private void removePendingTask(AsyncTask task, Boolean isLoading) {
        this.pendingTasks.remove(task);
        if (isLoading.booleanValue() || Boolean.TRUE.equals(this.loading.getValue())) {
            refreshLoading();
        }
    }

    /**
     * The task receives supportingDocumentId before jtType, the reverse of this method's parameter order.
     * Its result lands in saveSupportingDocumentLiveData, not in a separate LiveData.
     */
    public void changeSupportingDocument(S_UploadFileResult s_uploadFileResult, int jtType, long supportingDocumentId) {

        // AsyncTask.execute runs tasks on its shared serial executor. This task and every other
        // one started here therefore run one at a time, in start order.
        addPendingTask(new Network_JobTraining.ChangeSupportingDocument(s_uploadFileResult, supportingDocumentId, jtType,saveSupportingDocumentCallback).execute(new String[0]),
                false);
    }

    /**
     * Takes userId before jid, unlike deleteEvalution, deleteRevised and deleteSupportingDoc,
     * which take jid before userId. Each one forwards its parameters to its task in its own order,
     * so callers must follow each signature.
     */
    public void deleteAssignment(long academyId, long userId,int jid,int taskId,int position, int jtType) {

        addPendingTask(new Network_JobTraining.DeleteAssignment(academyId, userId, jid,taskId,position, jtType, deleteAssignmentCallback).execute(new String[0]),
                false);
    }

    /**
     * Arguments reach DeleteEvaluation in the order they arrive, and the result lands in
     * deleteEvaluationLiveData.
     */
    public void deleteEvalution(long academyId,int jid,long userId, int taskId, int position, int jtType) {
        addPendingTask(new Network_JobTraining.DeleteEvaluation(academyId, jid, userId,taskId,position, jtType,deleteEvaluationCallback).execute(new String[0]),
                false);
    }

    public void deleteRevised(long academyId,int jid,long userId,int taskId, int position, int jtType) {

        addPendingTask(new Network_JobTraining.DeleteRevised(academyId, jid, userId,taskId,position, jtType,deleteRevisedCallback).execute(new String[0]),
                false);
    }

    /**
     * supportingDocumentId is passed between position and jtType, matching this method's order.
     * The result goes to deleteSupportingDocLiveData, not to the LiveData that saving a supporting
     * document fills.
     */
    public void deleteSupportingDoc(long academyId,int jid,long userId,int taskId,int position,long supportingDocumentId,int jtType) {

        addPendingTask(new Network_JobTraining.DeleteSupportingDoc(academyId, jid, userId,taskId,position,supportingDocumentId,jtType, deleteSupportingDocCallback).execute(new String[0]),
                false);
    }

    /**
     * isRefresh affects only the recompute at start. True turns loading on at once; false leaves
     * it alone until the fetch ends, when jobTrainingUserTask's TRUE recomputes it anyway.
     * Example: with isRefresh false and nothing else pending, loading is unchanged at start. At
     * the end it is false, posted only if it was null or TRUE.
     */
    public void fetchData(long academyId, long userId, int jid, boolean isRefresh, int jtType) {
        addPendingTask(new Network_JobTraining.GetJTUserTasks(academyId, userId, jid, jtType, this.jobTrainingUserTask).execute(new String[0]), isRefresh);
    }

    /**
     * Same parameters in the same order as markAsTrainer; only the task class and the target
     * LiveData differ.
     */
    public void markAsStudent(long academyId, int jtId, long userId, int taskId, boolean value, int score, int position, int jtType) {
        addPendingTask(new Network_JobTraining.MarkAsStudent(academyId, jtId, userId,taskId,value, score, position,jtType, markAsStudentCallback).execute(new String[0]),
                false);
    }

    public void markAsTrainer(long academyId,int jtId,long userId,int taskId,boolean value, int score, int position, int jtType) {
        addPendingTask(new Network_JobTraining.MarkAsTrainer(academyId, jtId, userId,taskId,value, score, position, jtType,markAsTrainerCallback).execute(new String[0]),
                false);
    }

    /**
     * Resets every result LiveData to null but leaves loading and the static errorCode as they
     * are. It neither cancels the tasks in pendingTasks nor empties the list. The nulls are
     * posted, so they reach the main thread only after this method returns.
     */
    @Override
    protected void onCleared() {
        super.onCleared();

        this.uploadFileLiveData.postValue(null);
        this.saveRevisedFileLiveData.postValue(null);
        this.saveEvaluationFileLiveData.postValue(null);
        this.jobTrainingUserTasksLiveData.postValue(null);
        this.saveCommentLiveData.postValue(null);
        this.savePerformanceLiveData.postValue(null);
        this.saveScoreLiveData.postValue(null);
        this.saveTaskTimeLiveData.postValue(null);
        this.deleteRevisedLiveData.postValue(null);
        this.deleteEvaluationLiveData.postValue(null);
        this.markAsTrainerLiveData.postValue(null);
        this.markAsStudentLiveData.postValue(null);
        this.saveAnswerLiveData.postValue(null);
        this.deleteAssignmentLiveData.postValue(null);
        this.saveHomeAssignmentFileLiveData.postValue(null);
        this.saveSupportingDocumentLiveData.postValue(null);
        this.deleteSupportingDocLiveData.postValue(null);
        Utils.log("onClear");
    }

    public void saveComment(long academyId,long userId,int jid,int taskId,String comment,int jtType) {
        // Arguments go in a different order than this method's parameters: jid, taskId
        // and comment come before userId.
        addPendingTask(new Network_JobTraining.SaveComment(academyId, jid,taskId, comment,userId,jtType, commentCallback).execute(new String[0]), false);
    }

    /**
     * Takes only an S_UploadFileResult and jtType. saveHomeAssignment, saveRevisedHomeAssignment
     * and saveSupportingDocument share this shape and differ only in task class, callback and
     * target LiveData.
     */
    public void saveEvaluation(S_UploadFileResult s_uploadFileResult,int jtType) {
        addPendingTask(new Network_JobTraining.SaveEvaluation(s_uploadFileResult,jtType,saveEvaluationCallback).execute(new String[0]), false);
    }

    public void saveFile(long academyId,int jtId,long userId, int taskId, String filename, String s3Key,int fileSize, String mimeType, String source, String action) {
        // Arguments go in a different order than this method's parameters: action is passed
        // before source.
        addPendingTask(new Network_JobTraining.UploadFile(academyId, jtId,userId, taskId, filename,s3Key, fileSize, mimeType, action,source, uploadFileCallback).execute(new String[0]), false);
    }

    /**
     * The result reaches saveHomeAssignmentFileLiveData through saveHomeAssignmentCallback.
     */
    public void saveHomeAssignment(S_UploadFileResult s_uploadFileResult,int jtType) {
        addPendingTask(new Network_JobTraining.SaveHomeAssignment(s_uploadFileResult,jtType, saveHomeAssignmentCallback).execute(new String[0]), false);
    }

    public void saveOpenQuestion(long academyId,long userId,int jid,int taskId,String answer,int jtType) {
        // Same argument order as saveComment: jid, taskId and answer come before userId.
        addPendingTask(new Network_JobTraining.SaveOpenQuestion(academyId, jid,taskId, answer,userId,jtType, answerCallback).execute(new String[0]), false);
    }

    public void savePerformance(long academyId,int jid,long userId,int taskId,int performanceId,int jtType ) {
        // Unlike the other saves, this one has no free-text value; only identifiers and jtType
        // are sent.
        addPendingTask(new Network_JobTraining.SavePerformance(academyId, jid,userId, taskId, performanceId,jtType, performanceCallback).execute(new String[0]), false);
    }

    /**
     * The result reaches saveRevisedFileLiveData through saveRevisedCallback.
     */
    public void saveRevisedHomeAssignment(S_UploadFileResult s_uploadFileResult,int jtType) {
        addPendingTask(new Network_JobTraining.SaveRevisedHomeAssignment(s_uploadFileResult,jtType, saveRevisedCallback).execute(new String[0]), false);
    }

    /**
     * score travels as a String, while markAsStudent and markAsTrainer take an int score; nothing
     * here parses or checks it.
     */
    public void saveScore(long academyId,int jid,long userId,int taskId, String score,int jtType) {
        addPendingTask(new Network_JobTraining.SaveScore(academyId, jid,userId,taskId, score,jtType,scoreCallback).execute(new String[0]), false);
    }

    /**
     * changeSupportingDocument uses the same saveSupportingDocumentCallback, so a value in
     * saveSupportingDocumentLiveData may come from either call.
     */
    public void saveSupportingDocument(S_UploadFileResult s_uploadFileResult,int jtType) {
        addPendingTask(new Network_JobTraining.SaveSupportingDocument(s_uploadFileResult,jtType, saveSupportingDocumentCallback).execute(new String[0]), false);
    }

    public void saveTaskTime(long acadId, int jobId,int taskId,long userId, String taskTime,int jtType) {
        // This task takes its callback as the first argument, and taskTime comes before userId.
        // That differs from both this method's parameter order and the other task constructors.
        addPendingTask(new Network_JobTraining.SaveTaskTime(this.callbackSaveTaskTime,acadId, jobId,taskId,taskTime,userId,jtType).execute(new String[0]), false);
    }

}
