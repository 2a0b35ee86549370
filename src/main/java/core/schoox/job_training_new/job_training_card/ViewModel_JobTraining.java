/*
 * Keeps the job training id, type and trainee id, and turns them into request parameter maps for
 * the header, details, user tasks and the two mark actions. Each request method posts its map into
 * its own input LiveData. A switchMap then passes the map to Repo_JobTraining and exposes the
 * result through the matching protected LiveData, which the screen observes. The id setters must
 * run before any request method, because each map is built from the fields at call time. switchMap
 * runs the repository call only while the output LiveData has an active observer.
 */
package core.schoox.job_training_new.job_training_card;

import kotlin.jvm.functions.Function1;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.MutableLiveData;

import core.schoox.job_training_new.S_MarkAsActionsResult;
import core.schoox.job_training_new.S_UserTask;

import java.util.HashMap;

public class ViewModel_JobTraining extends AndroidViewModel {

    /**
     * Sent only when greater than 0, so the default 0 means no trainee parameter is added.
     */
    private long traineeId;
    private long jtId;
    private long jtType;
    private String jtTitle;
    private int pastCompletionsCount;

    public ViewModel_JobTraining(Application application) {
        super(application);
    }

    /**
     * Raw inputs that only ever receive HashMap<String, String> from the request methods below.
     * The switchMap functions rely on that type when the value is handed over.
     */
    private final MutableLiveData headerJobTrainingCardInput = new MutableLiveData();
    private final MutableLiveData jobTrainingDetailsInput = new MutableLiveData();
    private final MutableLiveData jobTrainingUserTasksInput = new MutableLiveData();
    private final MutableLiveData markAsTrainerInput = new MutableLiveData();
    private final MutableLiveData markAsStudentInput = new MutableLiveData();

    /**
     * Each new parameter map starts a new repository call. switchMap drops the previous source, so
     * only the latest request's result reaches observers. The inner map passes each value through
     * unchanged.
     */
    protected final LiveData<S_JobTrainingCard> headerJobTrainingCardLiveData = Transformations.switchMap(headerJobTrainingCardInput, new Function1<HashMap<String, String>, LiveData<S_JobTrainingCard>>() {
        public LiveData<S_JobTrainingCard> invoke(HashMap<String, String> input) {
            return Transformations.map(Repo_JobTraining.getJobTrainingHeader(input), new Function1<S_JobTrainingCard, S_JobTrainingCard>() {
                public S_JobTrainingCard invoke(S_JobTrainingCard input) {
                    return input;
                }
            });
        }
    });
    protected final LiveData<S_JobTrainingDetails> jobTrainingDetailsLiveData = Transformations.switchMap(jobTrainingDetailsInput, new Function1<HashMap<String, String>, LiveData<S_JobTrainingDetails>>() {
        public LiveData<S_JobTrainingDetails> invoke(HashMap<String, String> input) {
            return Transformations.map(Repo_JobTraining.getJobTrainingDetails(input), new Function1<S_JobTrainingDetails, S_JobTrainingDetails>() {
                public S_JobTrainingDetails invoke(S_JobTrainingDetails input) {
                    return input;
                }
            });
        }
    });
    protected final LiveData<S_UserTask> jobTrainingUserTasksLiveData = Transformations.switchMap(jobTrainingUserTasksInput, new Function1<HashMap<String, String>, LiveData<S_UserTask>>() {
        public LiveData<S_UserTask> invoke(HashMap<String, String> input) {
            return Transformations.map(Repo_JobTraining.getJobTrainingUserTasks(input), new Function1<S_UserTask, S_UserTask>() {
                public S_UserTask invoke(S_UserTask input) {
                    return input;
                }
            });
        }
    });

    /**
     * Starts at -1 and is read inside the switchMap function, which runs after postValue is
     * delivered on the main thread. It therefore reflects the most recent markAsTrainer call, not
     * necessarily the one that posted the map.
     */
    private int markAsTrainerPosition = -1;
    private int markAsTrainerScore = -1;
    protected final LiveData<S_MarkAsActionsResult> markAsTrainerLiveData = Transformations.switchMap(markAsTrainerInput, new Function1<HashMap<String, String>, LiveData<S_MarkAsActionsResult>>() {
        public LiveData<S_MarkAsActionsResult> invoke(HashMap<String, String> input) {
            return Transformations.map(Repo_JobTraining.markAsTrainer(input, markAsTrainerPosition, markAsTrainerScore), new Function1<S_MarkAsActionsResult, S_MarkAsActionsResult>() {
                public S_MarkAsActionsResult invoke(S_MarkAsActionsResult input) {
                    return input;
                }
            });
        }
    });

    /**
     * These are kept apart from the trainer position and score, so student and trainer marks in
     * flight cannot overwrite each other's position or score.
     */
    private int markAsStudentPosition = -1;
    private int markAsStudentScore = -1;
    protected final LiveData<S_MarkAsActionsResult> markAsStudentLiveData = Transformations.switchMap(markAsStudentInput, new Function1<HashMap<String, String>, LiveData<S_MarkAsActionsResult>>() {
        public LiveData<S_MarkAsActionsResult> invoke(HashMap<String, String> input) {
            return Transformations.map(Repo_JobTraining.markAsStudent(input, markAsStudentPosition, markAsStudentScore), new Function1<S_MarkAsActionsResult, S_MarkAsActionsResult>() {
                public S_MarkAsActionsResult invoke(S_MarkAsActionsResult input) {
                    return input;
                }
            });
        }
    });

    /**
     * For jtId 12, jtType 1 and traineeId 0, this posts {jid: "12", jtType: "1", panel: "true"},
     * with no traineeId entry.
     */
    public void getJobTrainingHeader() {
        HashMap<String, String> params = new HashMap<>();
        params.put("jid", String.valueOf(jtId));
        params.put("jtType", String.valueOf(jtType));
        params.put("panel", "true");
        if(traineeId > 0)
            params.put("traineeId", String.valueOf(traineeId));
        headerJobTrainingCardInput.postValue(params);
    }

    public long getJtId() {
        return jtId;
    }

    public String getJtTitle() {
        return jtTitle;
    }

    public long getJtType() {
        return jtType;
    }

    public int getPastCompletionsCount() {
        return pastCompletionsCount;
    }

    public long getTraineeId() {
        return traineeId;
    }

    public void jobTrainingDetails() {
        HashMap<String, String> params = new HashMap<>();
        params.put("jid", String.valueOf(jtId));
        params.put("jtType", String.valueOf(jtType));
        params.put("panel", "true");
        if(traineeId > 0)
            params.put("traineeId", String.valueOf(traineeId));
        jobTrainingDetailsInput.postValue(params);
    }

    /**
     * Unlike the header and details requests, this sends no panel flag and passes the trainee
     * under the key userId.
     */
    public void jobTrainingUserTasks() {
        HashMap<String, String> params = new HashMap<>();
        params.put("jid", String.valueOf(jtId));
        params.put("jtType", String.valueOf(jtType));
        if(traineeId > 0)
            params.put("userId", String.valueOf(traineeId));
        jobTrainingUserTasksInput.postValue(params);
    }

    /**
     * The position is stored before posting so the repository call made from the switchMap sees
     * it. A score of -1 means no score is sent, and value is sent as "true" or "false".
     */
    public void markAsTrainer(int id, boolean value, int score, int position) {

        this.markAsTrainerPosition = position;

        HashMap<String, String> params = new HashMap<>();
        params.put("jid", String.valueOf(jtId));
        params.put("jtType", String.valueOf(jtType));
        params.put("tid", String.valueOf(id));
        params.put("value", String.valueOf(value));
        if(score != -1) {
            markAsTrainerScore = score;
            params.put("score", String.valueOf(score));
        }
        if(traineeId > 0)
            params.put("userId", String.valueOf(traineeId));
        markAsTrainerInput.postValue(params);
    }

    /**
     * Same parameter shape as markAsTrainer, but it uses the student fields and input, so the
     * result arrives on markAsStudentLiveData.
     */
    public void markAsStudent(int id, boolean value, int score, int position) {

        this.markAsStudentPosition = position;

        HashMap<String, String> params = new HashMap<>();
        params.put("jid", String.valueOf(jtId));
        params.put("jtType", String.valueOf(jtType));
        params.put("tid", String.valueOf(id));
        params.put("value", String.valueOf(value));
        if(score != -1) {
            markAsStudentScore = score;
            params.put("score", String.valueOf(score));
        }
        if(traineeId > 0)
            params.put("userId", String.valueOf(traineeId));
        markAsStudentInput.postValue(params);
    }

    /**
     * Set this before calling any request method, because the parameter maps read the field at
     * call time.
     */
    public void setJtId(long jtId) {
        this.jtId = jtId;
    }

    public void setJtTitle(String jtTitle) {
        this.jtTitle = jtTitle;
    }

    public void setJtType(long jtType) {
        this.jtType = jtType;
    }

    public void setPastCompletionsCount(int pastCompletionsCount) {
        this.pastCompletionsCount = pastCompletionsCount;
    }

    public void setTraineeId(long traineeId) {
        this.traineeId = traineeId;
    }
}
