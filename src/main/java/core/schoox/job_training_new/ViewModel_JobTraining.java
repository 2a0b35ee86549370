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
     * Holds every started task, not only those that drive loading. refreshLoading looks at the
     * whole list, so a save still in flight keeps loading true after a fetch ends.
     */
    private List<AsyncTask> pendingTasks = new ArrayList();
    /**
     * Static, so every instance of this ViewModel shares it and onCleared leaves it untouched.
     * Every failure below writes the same 0, so an observer cannot tell which operation failed.
     */
    public static final MutableLiveData errorCode = new MutableLiveData();
    /**
     * Written only by refreshLoading. It stays null until a fetch starts with isRefresh true or a
     * fetch callback finishes.
     */
    public final MutableLiveData loading = new MutableLiveData();
    public final MutableLiveData<S_UserTask> jobTrainingUserTasksLiveData = new MutableLiveData<>();

    public final MutableLiveData<String> saveCommentLiveData = new MutableLiveData<>();

    public final MutableLiveData<String> savePerformanceLiveData = new MutableLiveData<>();

    public final MutableLiveData<String> saveScoreLiveData = new MutableLiveData<>();

    public final MutableLiveData<String> saveTaskTimeLiveData = new MutableLiveData<>();

    public final MutableLiveData<S_DeleteFileResult> deleteRevisedLiveData = new MutableLiveData<>();

    public final MutableLiveData<S_DeleteFileResult> deleteEvaluationLiveData = new MutableLiveData<>();

    public final MutableLiveData<S_DeleteFileResult> deleteSupportingDocLiveData = new MutableLiveData<>();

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
            // The failure payload is ignored; only the fixed code 0 reaches observers.
            ViewModel_JobTraining.errorCode.postValue(0);
        }

        @Override
        public void onLoading() {
        }

        @Override
        public void onSuccess(AsyncTask task, S_UserTask userTask) {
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
     * Its result type is shared with deleteEvaluationCallback, deleteSupportingDocCallback and
     * deleteAssignmentCallback. Each still feeds its own LiveData.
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

    /**
     * Used by both saveSupportingDocument and changeSupportingDocument. Results of either
     * operation arrive in saveSupportingDocumentLiveData, so observers cannot tell which call
     * produced them.
     */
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
            // The result is published before removal. With FALSE the order does not affect
            // loading.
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
            markAsStudentLiveData.postValue(result);
            removePendingTask(task, Boolean.FALSE);
        }

        @Override
        public void onLoading() {

        }
    };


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

    public ViewModel_JobTraining(Application application) {
        super(application);
    }

    /**
     * execute returns the task itself, so the list holds the instance that was started. Removal
     * only succeeds if the callback is handed that same instance.
     */
    private void addPendingTask(AsyncTask task, Boolean isLoading) {
        this.pendingTasks.add(task);
        if (isLoading.booleanValue()) {
            refreshLoading();
        }
    }

    /**
     * Derives loading from whether any task of any kind is pending. Example: a fetch and a
     * saveComment are both pending and the fetch completes. The list still has one entry, so
     * loading remains true.
     */
    private void refreshLoading() {
        boolean isLoading = !this.pendingTasks.isEmpty();
        // Checked first because unboxing a null value in the next branch would throw
        // NullPointerException. When unset, loading is written whatever the pending state is.
        if (this.loading.getValue() == null) {
            this.loading.postValue(isLoading);
        } else if (((Boolean) this.loading.getValue()).booleanValue() != isLoading) {
            this.loading.postValue(isLoading);
        }
    }

    /**
     * List.remove drops the first equal entry and does nothing when the task is absent. A repeated
     * or unknown callback therefore leaves the list unchanged.
     */
    private void removePendingTask(AsyncTask task, Boolean isLoading) {
        this.pendingTasks.remove(task);
        if (isLoading.booleanValue() || Boolean.TRUE.equals(this.loading.getValue())) {
            refreshLoading();
        }
    }

    /**
     * The task receives commentid before position, the reverse of this method's parameter order.
     * Its result lands in saveSupportingDocumentLiveData, not in a separate LiveData.
     */
    public void changeSupportingDocument(S_UploadFileResult s_uploadFileResult, int position, long commentid) {

        // Passing an empty array means every input reaches the task through its constructor. The
        // same holds for every execute call below.
        addPendingTask(new Network_JobTraining.ChangeSupportingDocument(s_uploadFileResult, commentid, position,saveSupportingDocumentCallback).execute(new String[0]),
                false);
    }

    public void deleteAssignment(long assignmentId, long assignment_lesson_id,int lmid,int position,int resultposition, int subtype) {

        addPendingTask(new Network_JobTraining.DeleteAssignment(assignmentId, assignment_lesson_id, lmid,position,resultposition, subtype, deleteAssignmentCallback).execute(new String[0]),
                false);
    }

    public void deleteEvalution(long usertaskId,int uttype,long courseid, int courseType, int position, int subType) {
        addPendingTask(new Network_JobTraining.DeleteEvaluation(usertaskId, uttype, courseid,courseType,position, subType,deleteEvaluationCallback).execute(new String[0]),
                false);
    }

    public void deleteRevised(long usertaskId,int uttype,long courseid,int courseType, int position, int subType) {

        addPendingTask(new Network_JobTraining.DeleteRevised(usertaskId, uttype, courseid,courseType,position, subType,deleteRevisedCallback).execute(new String[0]),
                false);
    }

    public void deleteSupportingDoc(long userid,int taskType,long taskId,int courseType,int subType,long commentId,int position) {

        addPendingTask(new Network_JobTraining.DeleteSupportingDoc(userid, taskType, taskId,courseType,subType,commentId,position, deleteSupportingDocCallback).execute(new String[0]),
                false);
    }

    /**
     * isRefresh only decides whether starting the fetch recomputes loading; its completion always
     * does. Example: called with false and nothing else pending, loading is not touched at start
     * and becomes false when the fetch ends.
     */
    public void fetchData(long courseId, long userId, int subType, boolean isRefresh, int key) {
        addPendingTask(new Network_JobTraining.GetJTUserTasks(courseId, userId, subType, key, this.jobTrainingUserTask).execute(new String[0]), isRefresh);
    }

    public void markAsStudent(long usertaskId, int uttype, long courseid, int courseType, boolean isEvaluation, int subType, int key, int position) {
        addPendingTask(new Network_JobTraining.MarkAsStudent(usertaskId, uttype, courseid,courseType,isEvaluation, subType, key,position, markAsStudentCallback).execute(new String[0]),
                false);
    }

    public void markAsTrainer(long usertaskId,int uttype,long courseid,int courseType,boolean isEvaluation, int subType, int key, int position) {
        addPendingTask(new Network_JobTraining.MarkAsTrainer(usertaskId, uttype, courseid,courseType,isEvaluation, subType, key, position,markAsTrainerCallback).execute(new String[0]),
                false);
    }

    /**
     * Writes null to every result LiveData. loading, errorCode and the pendingTasks list are left
     * as they are.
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

    public void saveComment(long userid,long taskId,int taskType,int courseType,String comment,int position) {
        // Arguments go in a different order than this method's parameters: taskType, courseType
        // and comment come before taskId.
        addPendingTask(new Network_JobTraining.SaveComment(userid, taskType,courseType, comment,taskId,position, commentCallback).execute(new String[0]), false);
    }

    public void saveEvaluation(S_UploadFileResult uri,int position) {
        // The name is passed through as uri and is an S_UploadFileResult, not a Uri.
        addPendingTask(new Network_JobTraining.SaveEvaluation(uri,position,saveEvaluationCallback).execute(new String[0]), false);
    }

    public void saveFile(long courseid,int courseType,long assignmentId, int assignmentLessonId, String comments, String path,int subType, String comment, String fileUri, String filename) {
        // Arguments go in a different order than this method's parameters: filename is passed
        // before fileUri, and comments before path.
        addPendingTask(new Network_JobTraining.UploadFile(courseid, courseType,assignmentId, assignmentLessonId, comments,path, subType, comment, filename,fileUri, uploadFileCallback).execute(new String[0]), false);
    }

    public void saveHomeAssignment(S_UploadFileResult s_uploadFileResult,int position) {
        addPendingTask(new Network_JobTraining.SaveHomeAssignment(s_uploadFileResult,position, saveHomeAssignmentCallback).execute(new String[0]), false);
    }

    public void saveOpenQuestion(long userid,long taskId,int taskType,int courseType,String answer,int position) {
        // Same argument order as saveComment: taskType, courseType and answer come before taskId.
        addPendingTask(new Network_JobTraining.SaveOpenQuestion(userid, taskType,courseType, answer,taskId,position, answerCallback).execute(new String[0]), false);
    }

    public void savePerformance(long usertaskId,int uttype,long courseid,int coursetype,int subType,int position ) {
        // Unlike the other saves, this one has no free-text value; only identifiers and position
        // are sent.
        addPendingTask(new Network_JobTraining.SavePerformance(usertaskId, uttype,courseid, coursetype, subType,position, performanceCallback).execute(new String[0]), false);
    }

    public void saveRevisedHomeAssignment(S_UploadFileResult s_uploadFileResult,int position) {
        addPendingTask(new Network_JobTraining.SaveRevisedHomeAssignment(s_uploadFileResult,position, saveRevisedCallback).execute(new String[0]), false);
    }

    public void saveScore(long usertaskId,int uttype,long courseid,int courseType, String score,int position) {
        addPendingTask(new Network_JobTraining.SaveScore(usertaskId, uttype,courseid,courseType, score,position,scoreCallback).execute(new String[0]), false);
    }

    public void saveSupportingDocument(S_UploadFileResult s_uploadFileResult,int position) {
        addPendingTask(new Network_JobTraining.SaveSupportingDocument(s_uploadFileResult,position, saveSupportingDocumentCallback).execute(new String[0]), false);
    }

    public void saveTaskTime(long usertaskId, int uttype,int subtype,long courseid, String taskTime,int position) {
        // This task takes its callback as the first argument, and taskTime comes before courseid.
        // That differs from both this method's parameter order and the other task constructors.
        addPendingTask(new Network_JobTraining.SaveTaskTime(this.callbackSaveTaskTime,usertaskId, uttype,subtype,taskTime,courseid,position).execute(new String[0]), false);
    }

}
