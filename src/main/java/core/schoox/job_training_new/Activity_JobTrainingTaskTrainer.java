/*
 * Shows one job-training task to the trainer and lets them act on it unless the screen is in
 * preview mode or another trainer has already signed it. The task sections are the header status,
 * notes, description, instructions, supporting documents, training time, the learner's answer, the
 * home assignment and its revised file, the score or performance level, the evaluation document,
 * the comment, the signature and pass/fail. All of these views render from one mutable `task`
 * object. Each user action calls a ViewModel_JobTraining method, and a LiveData observer then
 * patches `task`, re-runs the matching setup method and sends an "update-ojt" local broadcast.
 * File uploads go through the picker, a background parse, Utils_Upload and then onCompleted.
 * onCompleted calls viewModel.saveFile, whose result is routed by the recorded action to the right
 * save call. onCreate must load state before building views, and must build views before any setup
 * method runs.
 */
package core.schoox.job_training_new;

import java.net.URLConnection;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

import core.schoox.Dialog_Intro;
import core.schoox.R;
import core.schoox.content_library.S_PendingFile;
import core.schoox.course_card.image_viewer.S_Image;
import core.schoox.image_viewer.Activity_ImageViewer;
import core.schoox.profile.Adapter_Spinner;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.InputFilterMinMax;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;
import core.schoox.utils.Utils_File;
import core.schoox.utils.Utils_Network;
import core.schoox.utils.Utils_String;
import core.schoox.utils.Utils_Upload;


import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The four listener interfaces bring in confirmation-dialog results, upload transfer callbacks,
 * the signature dialog's sign callback, and the change, delete and download actions from
 * supporting-document rows.
 */
public class Activity_JobTrainingTaskTrainer extends SchooxActivity implements SchooxAlertDialogFragment.DialogActionListener, Utils_Upload.UploadListener, Dialog_Intro.ActionListener, Adapter_SupportingDocument.JobTrainingSupportingDocumentListener {

    /**
     * The upload tags below are stored as `action` when a file is picked and kept with each
     * pending upload. They are matched again in onCompleted and in the uploadFileLiveData observer
     * to decide which save call receives the file.
     */
    public static final String TAG_UPLOAD_SUPPORTING_DOCUMENT = "saveSupportingDocument";
    public static final String TAG_CHANGE_SUPPORTING_DOCUMENT = "changeSupportingDocument";
    public static final String TAG_UPLOAD_EVALUATION = "saveEvaluationDocument";
    /**
     * The delete tags serve as dialog ids. onDialogActionClicked matches the tag handed back by
     * the dialog against them to pick the delete request.
     */
    public static final String TAG_DELETE_EVALUATION = "deleteEvaluationDocument";
    public static final String TAG_UPLOAD_REVISED = "saveRevisedHomeAssignment";
    public static final String TAG_DELETE_REVISED = "deleteRevised";
    public static final String TAG_DELETE_SUPPORTING_DOCUMENT = "deleteSupportingDocument";
    /**
     * Read from both the Intent and the saved state. jtType is then passed as the last argument to
     * every ViewModel and network call.
     */
    public static final String ARG_JT_TYPE = "jtType";

    /**
     * Static labels and status texts for every section, all looked up in initViews before any
     * setup method writes to them.
     */
    private TextView taskTitle,
            taskSubTitleTrainee,
            taskSubTitleTrainer,
            instructionsTitle,
            instructionsFileTitle,
            assignmentTitle,
            assignmentFileTitle,
            assignmentFileDetails,
            revisedTitle,
            revisedFileTitle,
            revisedFileDetails,
            openQuestionTitle,
            openQuestionAnswer,
            evaluationTitle,
            evaluationRequired,
            evaluationFileTitle,
            evaluationFileDetails,
            commentTitle,
            commentValueLabel,
            signTitle,
            signTitleMain,
            scoreTitle,
            previousScoreTitle,
            previousScoreValue,
            previousPerformanceTitle,
            previousPerformanceValue,
            performanceSpinnerTitle,
            taskTimeTitle,
            taskTimeRequired,
            estimatedTimeRequired,
            taskTimeTextView,
            pass,
            fail,
            passFailTitle,
            completionNoteTrainer,
            completionNoteTrainee,
            description,
            descriptionTitle,
            requiredEvaluationText,
            timeAlertInfoMessageText;

    /**
     * Supporting-document upload widgets. The progress text is rewritten in onProgressUpdate, but
     * only for transfers recorded with TAG_UPLOAD_SUPPORTING_DOCUMENT.
     */
    private TextView supportindDocUploadLabel;
    private TextView supportindDocsMainTitle;
    private TextView supportingDocUploadProgress;
    private Button buttonUploadSupportingDoc;
    /**
     * Its tag holds the S_PendingFile of the supporting document being uploaded, set in the picker
     * callback. The cancel click reads that tag back to find the transfer.
     */
    private Button buttonCancelUploadSupportingDoc;

    private EditText scoreEditText;
    private EditText taskTimeEditText;
    private EditText commentValue;

    private Button instructionsButton;
    private Button downloadAssignment;
    private Button uploadRevised;
    private Button downloadRevised;
    private Button uploadEvaluation;
    private Button downloadEvaluation;
    private Button commentButton;
    private Button signButton;
    private Button resetButton;
    private Button changeRevisedButton;
    private Button downloadRevisedButton;
    private Button deleteRevisedButton;
    private Button changeEvaluationButton;
    private Button downloadEvaluationButton;
    private Button deleteEvaluationButton;
    private Button buttonSavePerformance;
    private Button buttonSaveTimeSpent;

    /**
     * Kept in step with scoreEditText in both directions by onSeekBarChangeListener and
     * scoreTextWatcher, each of which detaches the other while it writes.
     */
    private SeekBar scoreBar;
    private RelativeLayout assignmentParent;
    private RelativeLayout openQuestionParent;
    private RelativeLayout evaluation;
    private RelativeLayout instructionsParent;
    private LinearLayout signRelative;
    private RelativeLayout passFailRelative;
    private RelativeLayout revised;
    private RelativeLayout supportingDocProgressContainer;
    private RelativeLayout supportingDocUploadContainer;

    private LinearLayout performanceContainer;
    private LinearLayout scoreContainer;
    private LinearLayout scoreParent;
    private LinearLayout descriptionParent;
    private LinearLayout timeSpentParent;
    private LinearLayout previousPerformanceContainer;
    private LinearLayout previousScoreContainer;
    private LinearLayout performanceMainContainer;
    private LinearLayout commentParent;
    private LinearLayout completionNoteParent;
    private LinearLayout revisedFileControls;
    private LinearLayout evaluationFileControls;
    private LinearLayout supportingDocsParent;

    /**
     * Status icons whose drawables are swapped by setupHeader and setupPassFail according to the
     * trainer and learner sign-off state.
     */
    private ImageView completeStatus;
    private ImageView taskStatus;
    private FrameLayout frameTaskStatus;
    private ImageView subtitleStatus;
    private ImageView passFailStatus;

    private TextView performanceInfo;
    private TextView assessPerformanceTitle;

    private Spinner performanceSpinner;

    private RelativeLayout taskSubTitleTrainerContainer;
    /**
     * Created once in initViews with the task at that moment. setupSupportingDocs later pushes the
     * current document list into it through setData.
     */
    private Adapter_SupportingDocument adapterSupportingDocument;
    private ProgressBar revisedProgressBar;
    private ProgressBar evaluationProgressBar;

    private String jobTrainingTitle;
    /**
     * fileName and fileUrl are written by requestPermissionForDownloadFile immediately before
     * downloadFile reads them. They only hold the most recent download request.
     */
    private String fileName;
    private String fileUrl;
    /**
     * Performance levels shown in the spinner. setupPerformance finds the task's current level in
     * this list with indexOf, and the save button indexes it by the spinner position.
     */
    private ArrayList<S_Performance> allPerformances;
    /**
     * The selected spinner position, used as an index into allPerformances.
     */
    private int selectedPerformancePosition;
    /**
     * Score the trainer last saved, taken from setupScore and refreshed when a score save
     * succeeds. After a sign-off result it is written back into the task so the score field shows
     * the stored value again.
     */
    private int previousPerformanceScore;
    /**
     * When true, or when the task was signed by another trainer, every section renders read-only.
     * It defaults to true if the launching Intent omits the extra.
     */
    private boolean previewMode;
    private int jtId;
    private long memberId;
    /**
     * The single task model that every setup method reads and every observer mutates. It is saved
     * whole in onSaveInstanceState and replaced when fresh task data arrives after a refetch.
     */
    private S_Task task;
    private ViewModel_JobTraining viewModel;
    private long acadId;
    private boolean hasReportingPermissions;
    /**
     * Pairs each started transfer with the action that was current when its file was picked.
     * Completion and progress callbacks then recover the right action even if `action` has since
     * changed.
     */
    private ArrayList<S_PendingUpload> pendingUploads = new ArrayList<>();
    /**
     * The operation the next picked file is meant for. Every button that opens the picker sets it
     * first, and the picker callback copies it into pendingUploads.
     */
    private String action;
    private static final String DIALOG_COMMENT_SAVED = "commentSavedDialog";
    /**
     * The ARG_ keys serve both as Intent extra names and as keys in the saved-instance bundle.
     */
    public static final String ARG_TASK_TIME_SHOWN = "taskTimeRequiredShown";
    public static final String ARG_HAS_REPORTING_PERMISSIONS = "hasReportingPermissions";
    public static final String ARG_PREVIEW_MODE = "previewMode";
    public static final String ARG_JT_ID = "jtId";
    public static final String ARG_MEMBER_ID = "memberId";
    public static final String ARG_TASK = "task";
    public static final String ARG_JOB_TRAINING_TITLE = "jobTrainingTitle";
    public static final String ARG_ALL_PERFORMANCES = "allPerformances";
    public static final String ARG_REQUIRED_TRAINEE_SIGN_OFF = "requiredTraineeSignOff";
    public static final String ARG_REQUIRED_SHOWN = "requiredShown";

    /**
     * Set when the last time entry was rejected or cleared, and restored across recreation. While
     * it is true, the sign-off, pass and fail clicks skip their markAsTrainer calls.
     */
    private boolean showTaskTimeAlert = false;
    /**
     * Job-training type forwarded unchanged to every server request.
     */
    private int jtType;


    /**
     * Moves the typed score in step with the seek bar. Because setupScore sets the bar's max to
     * 100, the reported progress runs from 0 to 100.
     */
    final SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean changed) {
            task.setScoreValue(i);
            // detach the watcher so updating the text does not move the seek bar again
            scoreEditText.removeTextChangedListener(scoreTextWatcher);
            scoreEditText.setText(String.valueOf(i));
            // Reattached right away so later typing still drives the bar.
            scoreEditText.addTextChangedListener(scoreTextWatcher);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Reverse direction: typed text becomes the task score and the bar position. The score field's
     * InputFilterMinMax keeps entries within 0 to 100.
     */
    final TextWatcher scoreTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String value = s.toString();
            // Empty text means no score and is stored as -1, while the bar shows 0. For example,
            // "" gives score -1 with the bar at 0, and "75" gives score 75 with the bar at 75.
            int progress = Integer.valueOf(TextUtils.isEmpty(value) ? "-1" : value);
            task.setScoreValue(progress);

            // The bar listener is removed while the bar moves. Otherwise onProgressChanged would
            // write "0" back into a field the user just emptied.
            scoreBar.setOnSeekBarChangeListener(null);
            scoreBar.setProgress(progress == -1 ? 0 : progress);
            scoreBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        }
    };
    /**
     * When true, a learner who has not signed yet gets a waiting line in the header; when false,
     * that line is hidden.
     */
    private boolean requiredTraineeSignOff;
    /**
     * Allows the "upload an evaluation document first" message to show. It turns true when
     * sign-off is attempted, or a required evaluation is deleted, while no evaluation file exists.
     */
    private boolean showRequiredEvaluation;



    /**
     * The order of steps matters. State is loaded first because initViews builds the
     * supporting-document adapter from `task`. Observers are registered before views are filled,
     * and views are looked up before initSections runs every setup method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_training_task_trainer);
        // The academy id always comes from the current academy in the application, never from the
        // Intent or saved state, so it is not saved below.
        acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

        // A fresh launch reads everything from the Intent. A recreated activity reads the same
        // keys from the bundle written in onSaveInstanceState.
        if(savedInstanceState==null){
            jobTrainingTitle = getIntent().getStringExtra(ARG_JOB_TRAINING_TITLE);
            task = (S_Task) getIntent().getSerializableExtra(ARG_TASK);
            allPerformances = (ArrayList<S_Performance>)getIntent().getSerializableExtra(ARG_ALL_PERFORMANCES);
            // Missing this extra means preview, so callers must pass false explicitly to allow
            // editing.
            previewMode = getIntent().getBooleanExtra(ARG_PREVIEW_MODE, true);
            jtId = getIntent().getIntExtra(ARG_JT_ID,0);
            memberId = getIntent().getLongExtra(ARG_MEMBER_ID,0);
            hasReportingPermissions = getIntent().getBooleanExtra(ARG_HAS_REPORTING_PERMISSIONS,false);
            jtType = getIntent().getIntExtra(ARG_JT_TYPE,0);
            requiredTraineeSignOff = getIntent().getBooleanExtra(ARG_REQUIRED_TRAINEE_SIGN_OFF,false);
            showRequiredEvaluation = getIntent().getBooleanExtra(ARG_REQUIRED_SHOWN,false);
            showTaskTimeAlert = getIntent().getBooleanExtra(ARG_TASK_TIME_SHOWN,false);
        }else{
            jobTrainingTitle = savedInstanceState.getString(ARG_JOB_TRAINING_TITLE);
            task = (S_Task) savedInstanceState.getSerializable(ARG_TASK);
            previewMode = savedInstanceState.getBoolean(ARG_PREVIEW_MODE);
            jtId = savedInstanceState.getInt(ARG_JT_ID);
            memberId = savedInstanceState.getLong(ARG_MEMBER_ID);
            allPerformances = (ArrayList<S_Performance>)savedInstanceState.getSerializable(ARG_ALL_PERFORMANCES);
            hasReportingPermissions = savedInstanceState.getBoolean(ARG_HAS_REPORTING_PERMISSIONS);
            jtType = savedInstanceState.getInt(ARG_JT_TYPE,0);
            requiredTraineeSignOff  = savedInstanceState.getBoolean(ARG_REQUIRED_TRAINEE_SIGN_OFF,false);
            showRequiredEvaluation = savedInstanceState.getBoolean(ARG_REQUIRED_SHOWN,false);
            showTaskTimeAlert = savedInstanceState.getBoolean(ARG_TASK_TIME_SHOWN,false);
        }

        // The title in the action bar is the job-training title; the task name goes into the
        // header instead.
        initializeActionBar(jobTrainingTitle);
        initViewModel();
        initViews();
        initSections();
    }

    /**
     * Runs last in initSections. For pass/fail tasks it hides the performance section and replaces
     * the header's trainer line with the Pass and Fail controls; otherwise it makes sure those
     * controls are gone.
     */
    private void checkPassFail(){
        if(task.isPassFail()){
            hidePerformanceSection();
            setupPassFail();
        }else{
            passFailRelative.setVisibility(View.GONE);
            taskSubTitleTrainerContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the hours:minutes form is accepted: one to four digits of hours, a colon, then minutes
     * from 00 to 59. For example "2:30" and "1234:05" pass, while "1:75" and "12345:00" are
     * rejected. A valid value turns the text black, is stored and saved, and clears the alert.
     */
    private void checkTaskTimeFormat(){
        Pattern regex = Pattern.compile("^[0-9]{1,4}:[0-5][0-9]$");
        String hours = taskTimeEditText.getText().toString();

        if(regex.matcher(hours).matches()){
            taskTimeEditText.setTextColor(getResources().getColor(R.color.black_text));
            task.getTaskTime().setTrackingTrainingHours(hours);
            viewModel.saveTaskTime(acadId, jtId, task.getId(), memberId, hours, jtType);
            showTaskTimeAlert = false;
        }else {
            // An empty field is still saved so the stored time is cleared, but the alert stays
            // set, which keeps sign-off blocked until a valid time is entered.
            if (hours.isEmpty()) {
                task.getTaskTime().setTrackingTrainingHours(hours);
                viewModel.saveTaskTime(acadId, jtId, task.getId(), memberId, hours, jtType);
            } else {
                // A malformed value is only shown in red. Neither the task nor the server is
                // updated.
                taskTimeEditText.setTextColor(getResources().getColor(R.color.red_text));
            }
            showTaskTimeAlert = true;
        }

        // The hint under the field follows the flag just computed, so it appears for both the
        // empty case and the malformed case.
        timeAlertInfoMessageText.setVisibility(showTaskTimeAlert ? View.VISIBLE:View.GONE);
    }

    /**
     * Hands the stored URL and name to Utils.downloadExternal. The "Check your downloads" notice
     * is shown as soon as the request is handed off.
     */
    private void downloadFile() {
        Utils.downloadExternal(this, fileUrl, fileName, null, false);
        Utils.showCrouton(this, Utils.getMobileText("Check your downloads"));
    }

    private void hidePerformanceSection() {
        performanceMainContainer.setVisibility(View.GONE);
    }

    /**
     * hidePerformanceSection runs first so that the section reappears only through setupScore or
     * setupPerformance. When both are enabled, the score wins. checkPassFail comes last and can
     * hide the section again for pass/fail tasks.
     */
    private void initSections(){
        setupHeader();
        setupCompletionNote();
        setupDescription();
        setupInstructions();
        setupSupportingDocs();
        setupTrainingTime();
        setupOpenQuestion();
        setupAssignment();
        hidePerformanceSection();
        if(task.isScoreEnabled()){
            setupScore();
        }else if(task.isPerformanceEnabled()){
            setupPerformance();
        }
        setupEvaluation();
        setupComment();
        setupSign();
        checkPassFail();
    }

    /**
     * Each observer ignores null values. Most wrap their UI updates in try/catch and show a
     * generic error notice on any exception.
     */
    private void initViewModel() {
        viewModel = new ViewModelProvider(this).get(ViewModel_JobTraining.class);
        // A SIMPLE result updates the plain sign-off header; any other type is treated as a
        // pass/fail result. For non pass/fail tasks the performance or score section is then
        // redrawn, so its editable state follows the new sign-off.
        viewModel.markAsTrainerLiveData.observe(this,s_markAsActionsResult -> {
            if(s_markAsActionsResult != null){
                try{
                    if(s_markAsActionsResult.getType() == S_MarkAsActionsResult.SIMPLE) {
                        updateTaskStatus(s_markAsActionsResult);
                        setupHeader();
                    }else{
                        updatePassFailStatus(s_markAsActionsResult);
                        setupPassFail();
                    }

                    if(!task.isPassFail()){
                        if(task.isPerformanceEnabled() && !task.isScoreEnabled()){
                            setupPerformance();
                        }else if(task.isScoreEnabled()){
                            // Clearing the field fires scoreTextWatcher, which sets the score to
                            // -1. The next line puts back the last saved score before setupScore
                            // redraws the bar and text from it.
                            scoreEditText.setText("");
                            task.setScoreValue(previousPerformanceScore);
                            setupScore();
                        }
                    }
                    sendUpdateBroadcast();
                }catch (Exception exception){
                    Utils.showErrorCrouton(this);
                }
            }
        });

        // After a score save succeeds, the current task score becomes the new saved baseline used
        // by the sign-off observer above.
        viewModel.saveScoreLiveData.observe(this, aVoid -> {
            if(aVoid != null){
                try{
                    previousPerformanceScore = task.getScoreValue();
                    sendUpdateBroadcast();
                }catch (Exception exception){
                    Utils.showErrorCrouton(this);
                }
            }
        });

        viewModel.savePerformanceLiveData.observe(this, aVoid -> {
            if(aVoid != null){
                try{
                    sendUpdateBroadcast();

                }catch (Exception exception){
                    Utils.showErrorCrouton(this);
                }
            }
        });

        // Only broadcasts. The task's time value was already updated in checkTaskTimeFormat before
        // the request went out.
        viewModel.saveTaskTimeLiveData.observe(this, aVoid -> {
            if(aVoid != null){
                try{
                    sendUpdateBroadcast();
                }catch (Exception exception){
                    Utils.showErrorCrouton(this);
                }
            }
        });

        // Second step of every upload. onCompleted calls viewModel.saveFile with the recorded
        // action, and this result is routed by that action to the request that attaches the file
        // to the task. A document change uses supportingDocumentId, stored in
        // onChangeSupportingDocument. Actions not listed here are ignored.
        viewModel.uploadFileLiveData.observe(this, s_uploadFileResult -> {
            if(s_uploadFileResult!=null){
                switch (s_uploadFileResult.getAction()){
                    case TAG_UPLOAD_SUPPORTING_DOCUMENT:
                        viewModel.saveSupportingDocument(s_uploadFileResult,jtType);
                        break;
                    case TAG_CHANGE_SUPPORTING_DOCUMENT:
                        viewModel.changeSupportingDocument(s_uploadFileResult,jtType, supportingDocumentId);
                        break;
                    case TAG_UPLOAD_EVALUATION:
                        viewModel.saveEvaluation(s_uploadFileResult,jtType);
                        break;
                    case TAG_UPLOAD_REVISED:
                        viewModel.saveRevisedHomeAssignment(s_uploadFileResult,jtType);
                        break;
                }
            }
        });

        // Copies the new revised file into the task and redraws that section, which also hides its
        // progress bar.
        viewModel.saveRevisedFileLiveData.observe(this, s_uploadFileResult -> {
            if(s_uploadFileResult!=null){
                Utils.log(s_uploadFileResult.toString());
                updateUploadRevised(s_uploadFileResult);
                setupRevised();
                sendUpdateBroadcast();
            }
        });

        // Clears the revised file locally, so setupRevised falls back to its "no file" branch.
        viewModel.deleteRevisedLiveData.observe(this,s_deleteFileResult -> {
            if(s_deleteFileResult!=null){
                try{
                    updateDeleteRevised();
                    setupRevised();
                    sendUpdateBroadcast();
                }catch (Exception exception){
                    Utils.showErrorCrouton(this);
                }
            }
        });

        // Stores the new evaluation file in the task. setupEvaluation then switches from the
        // Upload button to the change, download and delete controls.
        viewModel.saveEvaluationFileLiveData.observe(this, s_uploadFileResult -> {
            if(s_uploadFileResult!= null){
                Utils.log(s_uploadFileResult.toString());
                updateUploadEvaluation(s_uploadFileResult);
                setupEvaluation();
                sendUpdateBroadcast();
            }
        });

        // When the evaluation is required, deleting it also withdraws the trainer's sign-off on
        // screen, as the delete dialog warns. The sign-off is undone through the same update path
        // used by real mark-as results.
        viewModel.deleteEvaluationLiveData.observe(this,s_deleteFileResult -> {
            if(s_deleteFileResult!=null){
                try{
                    updateDeleteEvaluation();
                    if(task.getEvaluation().isRequiredEvaluation()){
                        showRequiredEvaluation = true;
                        // This result is built locally, with only the completion value set to
                        // false and the timestamp set to -1. updateTaskStatus and
                        // updatePassFailStatus still copy its trainer name, and
                        // updatePassFailStatus resets the score to -1 because the value is false.
                        S_MarkAsActionsResult _completed_result = new S_MarkAsActionsResult();
                        _completed_result.setTaskCompletedByTrainerValue(false);
                        _completed_result.setTaskCompletedByTrainerTimestamp(-1L);
                        task.getCompleted().setByTrainerValue(false);
                        if(task.isPassFail()){
                            updatePassFailStatus(_completed_result);
                            setupPassFail();
                        }else{
                            updateTaskStatus(_completed_result);
                            setupHeader();
                        }
                    }
                    setupEvaluation();
                    sendUpdateBroadcast();
                }catch (Exception exception){
                    Utils.showErrorCrouton(this);
                }
            }
        });

        // A null message means the document was saved: the task list is updated and redrawn.
        // Otherwise the server message is shown and the Upload button is restored in place of the
        // progress row.
        viewModel.saveSupportingDocumentLiveData.observe(this, s_supportingDocument -> {
            if(s_supportingDocument!=null){
                Utils.log(s_supportingDocument.toString());
                if(s_supportingDocument.getMessage()==null){
                    updateSupportingDocs(s_supportingDocument);
                    setupSupportingDocs();
                    sendUpdateBroadcast();
                }else{
                    Utils.showCrouton(this,s_supportingDocument.getMessage());
                    supportingDocProgressContainer.setVisibility(View.GONE);
                    supportingDocUploadContainer.setVisibility(View.VISIBLE);

                }
            }
        });

        // Removes the deleted entry at the position carried by the result, then redraws the list
        // and its empty label.
        viewModel.deleteSupportingDocLiveData.observe(this,s_deleteFileResult -> {
            if(s_deleteFileResult!=null){
                try{
                    updateDeleteSupportingDoc(s_deleteFileResult);
                    setupSupportingDocs();
                    sendUpdateBroadcast();
                }catch (Exception exception){
                    Utils.showErrorCrouton(this);
                }
            }
        });

        // Prompts the trainer to sign only while they have not signed yet. After sign-off the save
        // just broadcasts.
        viewModel.saveCommentLiveData.observe(this, aVoid -> {
            if(aVoid!=null){
                try{
                    sendUpdateBroadcast();
                    if(!task.getCompleted().isByTrainerValue()){
                        showCommentSavedDialog();
                    }
                }catch (Exception exception){
                    Utils.showErrorCrouton(this);
                }
            }
        });

        // Arrives after fetchData, which runs after a signature reset or a sign in the dialog. The
        // task with the same id replaces `task`, and only the header and signature sections are
        // redrawn from it.
        viewModel.jobTrainingUserTasksLiveData.observe(this, s_userTasks -> {
           if(s_userTasks!=null){
               for(S_Task _task:s_userTasks.getTasks()){
                   if(_task.getId() == task.getId()){
                       task = _task;
                       setupHeader();
                       setupSign();
                   }
               }
           }
        });
    }

    /**
     * Looks up every view and sets the fixed texts of the two alert messages. It also builds the
     * supporting-document list with the task loaded in onCreate, so it must run after state is
     * restored.
     */
    private void initViews() {
        taskTitle = (TextView) findViewById(R.id.tv_title);
        taskSubTitleTrainerContainer = (RelativeLayout) findViewById(R.id.trainer_status_container);
        taskSubTitleTrainer = (TextView) findViewById(R.id.tv_subtitle_trainer);
        taskSubTitleTrainee = (TextView) findViewById(R.id.tv_subtitle_trainee);
        taskStatus = (ImageView) findViewById(R.id.iv_task_status);
        frameTaskStatus = (FrameLayout) findViewById(R.id.fm_task_status);
        completeStatus = (ImageView) findViewById(R.id.iv_complete_status);
        subtitleStatus = (ImageView) findViewById(R.id.iv_subtitle_status);
        passFailStatus = (ImageView) findViewById(R.id.iv_passfail_status);
        pass = (TextView) findViewById(R.id.ribbon_pass);
        fail = (TextView) findViewById(R.id.ribbon_fail);


        passFailTitle = (TextView) findViewById(R.id.tv_pass_fail_label);
        passFailRelative = (RelativeLayout) findViewById(R.id.pass_fail);
        requiredEvaluationText = (TextView) findViewById(R.id.required_evaluation_info_message_text);
        // The required-evaluation and time alerts start with the visibility restored from state,
        // so a recreated screen keeps showing a warning it showed before.
        requiredEvaluationText.setText(Utils.getMobileText("You need to upload an evaluation document first before you can sign-off this task"));
        requiredEvaluationText.setVisibility(showRequiredEvaluation ? View.VISIBLE : View.GONE);
        timeAlertInfoMessageText = (TextView) findViewById(R.id.time_alert_info_message_text);
        timeAlertInfoMessageText.setText(Utils.getMobileText("Please provide the actual time the employee needed to complete the task"));
        timeAlertInfoMessageText.setVisibility(showTaskTimeAlert ? View.VISIBLE : View.GONE);

        completionNoteParent = (LinearLayout) findViewById(R.id.completion_note_parent);
        completionNoteTrainer = (TextView) findViewById(R.id.completion_note_trainer);
        completionNoteTrainee = (TextView) findViewById(R.id.completion_note_trainee);

        descriptionParent = (LinearLayout) findViewById(R.id.description_parent);
        descriptionTitle = (TextView) findViewById(R.id.description_main_title);
        description = (TextView) findViewById(R.id.description);

        timeSpentParent = (LinearLayout) findViewById(R.id.time_spent_container);
        taskTimeTitle = (TextView) findViewById(R.id.task_time_spent_title);
        taskTimeRequired = (TextView) findViewById(R.id.task_time_spent_title_required);
        estimatedTimeRequired = (TextView) findViewById(R.id.training_hours);
        taskTimeEditText = (EditText) findViewById(R.id.edit_text_task_time);
        taskTimeTextView = (TextView) findViewById(R.id.text_view_task_time);
        buttonSaveTimeSpent = (Button) findViewById(R.id.button_save_time_spent);

        assignmentParent = (RelativeLayout) findViewById(R.id.rlv_assignment_parent);
        assignmentTitle = (TextView) findViewById(R.id.tv_assignment_title);
        assignmentFileTitle = (TextView) findViewById(R.id.tv_assignment_file_title);
        assignmentFileDetails = (TextView) findViewById(R.id.tv_assignment_file_subtitle);
        downloadAssignment = (Button) findViewById(R.id.button_download_home_assignment);


        revised = (RelativeLayout) findViewById(R.id.revised_parent);
        revisedProgressBar = (ProgressBar) findViewById(R.id.revised_progress_bar);
        revisedTitle = (TextView) findViewById(R.id.revised_main_title);
        revisedFileTitle = (TextView) findViewById(R.id.tv_revised_file_title);
        revisedFileDetails = (TextView) findViewById(R.id.tv_revised_file_subtitle);
        uploadRevised = (Button) findViewById(R.id.button_upload_revised);
        downloadRevised = (Button) findViewById(R.id.button_download_revised);
        revisedFileControls = (LinearLayout)findViewById(R.id.revised_file_controls);
        changeRevisedButton = (Button) findViewById(R.id.button_change_revised_transparent);
        downloadRevisedButton = (Button)findViewById(R.id.button_download_revised_transparent);
        deleteRevisedButton = (Button)findViewById(R.id.button_delete_revised_transparent);

        openQuestionParent = (RelativeLayout) findViewById(R.id.open_question_parent);
        openQuestionTitle = (TextView) findViewById(R.id.open_question_main_title);
        openQuestionAnswer = (TextView) findViewById(R.id.open_question_answer);

        supportingDocsParent = (LinearLayout) findViewById(R.id.supporting_docs_main_container);
        supportindDocsMainTitle = (TextView) findViewById(R.id.supporting_docs_main_title);
        supportingDocProgressContainer = (RelativeLayout) findViewById(R.id.upload_supporting_doc_container_progress);
        supportingDocUploadContainer = (RelativeLayout) findViewById(R.id.upload_supporting_doc_container);
        supportindDocUploadLabel = (TextView) findViewById(R.id.supporting_doc_file_title);
        buttonUploadSupportingDoc = (Button) findViewById(R.id.button_upload_supporting_doc);
        supportingDocUploadProgress = (TextView) findViewById(R.id.support_document_upload_progress);
        buttonCancelUploadSupportingDoc = (Button) findViewById(R.id.button_cancel_upload_supporting_doc);
        // The adapter gets the task, a true flag, the reporting permission and the preview flag.
        // Row actions come back through this activity's listener methods.
        adapterSupportingDocument = new Adapter_SupportingDocument(task,true,hasReportingPermissions,previewMode);
        adapterSupportingDocument.setListener(this);
        RecyclerView.LayoutManager _layoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.supporting_docs_recycler_view);
        recyclerView.setAdapter(adapterSupportingDocument);
        recyclerView.setLayoutManager(_layoutManager);

        instructionsParent = (RelativeLayout) findViewById(R.id.instructions_parent);
        instructionsTitle = (TextView) findViewById(R.id.instructions_main_title);
        instructionsFileTitle = (TextView) findViewById(R.id.instructions_file_title);
        instructionsButton = (Button) findViewById(R.id.instructions_download_button);

        performanceMainContainer = (LinearLayout) findViewById(R.id.performance_main_container);
        assessPerformanceTitle = (TextView) findViewById(R.id.assess_performance_title);
        scoreParent = (LinearLayout) findViewById(R.id.rlv_parent_performance_score);
        scoreContainer = (LinearLayout) findViewById(R.id.score_container);
        scoreTitle = (TextView) findViewById(R.id.score_title);
        scoreBar = (SeekBar) findViewById(R.id.score_bar);
        scoreEditText = (EditText) findViewById(R.id.et_score_performance);
        previousScoreContainer = (LinearLayout)findViewById(R.id.previous_score_container);
        previousScoreTitle = (TextView) findViewById(R.id.previous_score_title);
        previousScoreValue = (TextView) findViewById(R.id.previous_score_value);
        buttonSavePerformance = (Button) findViewById(R.id.button_save_performance);

        performanceContainer = (LinearLayout) findViewById(R.id.performance_container);
        performanceInfo = (TextView) findViewById(R.id.perf_info);
        previousPerformanceContainer = (LinearLayout)findViewById(R.id.previous_performance_container);
        previousPerformanceTitle = (TextView) findViewById(R.id.previous_performance_title);
        previousPerformanceValue = (TextView) findViewById(R.id.previous_performance_value);
        performanceSpinnerTitle = (TextView) findViewById(R.id.performance_spinner_title);
        performanceSpinner = (Spinner) findViewById(R.id.sp_performance);

        evaluation = (RelativeLayout) findViewById(R.id.evaluation_parent);
        evaluationProgressBar = (ProgressBar) findViewById(R.id.evaluation_progress_bar);
        evaluationTitle = (TextView) findViewById(R.id.evaluation_main_title);
        evaluationRequired = (TextView) findViewById(R.id.task_evaluation_document_title_required);
        evaluationRequired.setText(Utils.getMobileText("Required"));
        evaluationFileTitle = (TextView) findViewById(R.id.evaluation_file_title);
        evaluationFileDetails = (TextView) findViewById(R.id.evaluation_file_details);
        uploadEvaluation = (Button) findViewById(R.id.button_upload_evaluation);
        downloadEvaluation = (Button) findViewById(R.id.button_download_evaluation);
        evaluationFileControls = (LinearLayout)findViewById(R.id.evaluation_file_controls);
        changeEvaluationButton = (Button) findViewById(R.id.button_change_evaluation_transparent);
        downloadEvaluationButton = (Button)findViewById(R.id.button_download_evaluation_transparent);
        deleteEvaluationButton = (Button)findViewById(R.id.button_delete_evaluation_transparent);

        commentParent = (LinearLayout) findViewById(R.id.comment_parent);
        commentTitle = (TextView) findViewById(R.id.comment_main_title);
        commentValueLabel = (TextView) findViewById(R.id.comment_value_label);
        commentValue = (EditText) findViewById(R.id.comment_edit_text);
        commentButton = (Button) findViewById(R.id.button_save_comment);

        signRelative = (LinearLayout) findViewById(R.id.signature_parent);
        signTitleMain = (TextView) findViewById(R.id.signature_main_title);
        signTitle = (TextView) findViewById(R.id.signature_title);
        signButton = (Button) findViewById(R.id.button_save_signature);
        resetButton = (Button) findViewById(R.id.button_reset_signature);
    }

    /**
     * Stores the target in fields and calls downloadFile, which reads them.
     */
    private void requestPermissionForDownloadFile(String url, String fileName) {
        this.fileUrl = url;
        this.fileName = fileName;
        downloadFile();
    }

    /**
     * Every successful change ends here. The extra is always false, and any receiver registered
     * for "update-ojt" in this process can refresh.
     */
    private void sendUpdateBroadcast() {
        Intent intent = new Intent("update-ojt");
        intent.putExtra("adapterTrainerInitialized", false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    /**
     * Only an enabled assignment shows. The file branch also draws the revised-assignment section,
     * so that section is set up here only when an assignment file exists.
     */
    private void setupAssignment() {
        if (task.getAssignment().isEnabled()) {
            assignmentParent.setVisibility(View.VISIBLE);
            assignmentTitle.setText(Utils.getMobileText("Home Assignment"));
            // The "no file" branch needs both the URL and the filename to be empty. If either one
            // is set, the file branch is used.
            if (task.getAssignment().getUrl().equalsIgnoreCase("") && task.getAssignment().getFilename().equalsIgnoreCase("")) {

                downloadAssignment.setVisibility(View.GONE);
                assignmentFileTitle.setVisibility(View.VISIBLE);
                assignmentFileTitle.setText(Utils.getMobileText("No file uploaded yet"));
                assignmentFileDetails.setVisibility(View.GONE);

            } else {
                assignmentFileTitle.setVisibility(View.VISIBLE);
                assignmentFileTitle.setText(task.getAssignment().getFilename());
                assignmentFileDetails.setVisibility(View.VISIBLE);
                String details = String.format(Utils.getMobileText("Uploaded at %s"), Utils_DateTime.getDateFormatted(task.getAssignment().getTimestamp()));
                assignmentFileDetails.setText(details);
                downloadAssignment.setVisibility(View.VISIBLE);
                downloadAssignment.setText(Utils.getMobileText("Download"));
                downloadAssignment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestPermissionForDownloadFile(task.getAssignment().getUrl(), task.getAssignment().getFilename());
                    }
                });
                setupRevised();
            }
        } else {
            assignmentParent.setVisibility(View.GONE);
        }
    }

    /**
     * Editable only when the task is not signed by another trainer and not in preview. Otherwise
     * the saved text is shown as a label, and the whole section is hidden when that text is null
     * or empty.
     */
    private void setupComment() {
        if (task.getComment().isEnabled()) {
            commentParent.setVisibility(View.VISIBLE);
            commentTitle.setText(Utils.getMobileText("Comment"));

            if (!task.getCompleted().isByTrainerByOther() && !previewMode) {

                commentButton.setVisibility(View.VISIBLE);
                commentValue.setVisibility(View.VISIBLE);
                commentValueLabel.setVisibility(View.GONE);

                commentButton.setText(Utils.getMobileText("Save"));
                // Save starts disabled and is enabled by the first focus change on the field,
                // whether gained or lost.
                commentButton.setEnabled(false);
                commentValue.setHint(Utils.getMobileText("Type your comment here"));
                commentValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        commentButton.setEnabled(true);
                    }
                });
                if (task.getComment().getData() != null)
                    commentValue.setText(task.getComment().getData());

                // Every keystroke is copied into the task, so the typed text survives recreation
                // through the saved task even before Save is pressed.
                commentValue.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        task.getComment().setData(charSequence.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            } else {
                commentButton.setVisibility(View.GONE);
                commentValue.setVisibility(View.GONE);
                commentValueLabel.setVisibility(View.VISIBLE);
                if (task.getComment().getData() == null || task.getComment().getData().equals("")) {
                    commentParent.setVisibility(View.GONE);
                } else {
                    commentValueLabel.setText(task.getComment().getData());
                }
            }
            // Attached in both branches, but the button is hidden in read-only mode. A click
            // closes the keyboard, copies the field into the task and sends it to the server.
            commentButton.setOnClickListener(view -> {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                task.getComment().setData(commentValue.getText().toString());
                viewModel.saveComment(acadId, memberId, jtId, task.getId(), task.getComment().getData(), jtType);
            });


        } else {
            commentParent.setVisibility(View.GONE);
        }
    }

    /**
     * The section shows when either side was completed automatically, with one line per side that
     * was. Each line is prefixed with "Trainer:" or "Learner:" followed by the completion message.
     */
    private void setupCompletionNote(){
        if(task.getCompleted().isTaskCompletedByTrainerAutomatically() || task.getCompleted().isTaskCompletedByStudentAutomatically()){
            completionNoteParent.setVisibility(View.VISIBLE);

            if(task.getCompleted().isTaskCompletedByTrainerAutomatically()){
                completionNoteTrainer.setVisibility(View.VISIBLE);
                String trainer = String.format(Utils.getMobileText("Trainer: %s"),task.getCompleted().getTaskCompletedByTrainerAutomaticallyMessage());
                completionNoteTrainer.setText(trainer);
            }else{
                completionNoteTrainer.setVisibility(View.GONE);
            }

            if(task.getCompleted().isTaskCompletedByStudentAutomatically()){
                completionNoteTrainee.setVisibility(View.VISIBLE);
                String trainee = String.format(Utils.getMobileText("Learner: %s"),task.getCompleted().getTaskCompletedByStudentAutomaticallyMessage());
                completionNoteTrainee.setText(trainee);
            }else{
                completionNoteTrainee.setVisibility(View.GONE);
            }
        }else{
            completionNoteParent.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty description hides the section. Otherwise the text is shown with link
     * handling from Utils.addUrlEnabledMessage.
     */
    private void setupDescription(){
        if(task.getDescription()==null || task.getDescription().equals("")){
            descriptionParent.setVisibility(View.GONE);
        }else{
            descriptionParent.setVisibility(View.VISIBLE);
            descriptionTitle.setText(Utils.getMobileText("Description"));
            Utils.addUrlEnabledMessage(description,task.getDescription(),true);
        }
    }

    /**
     * The section is made visible first and can be hidden again at the end in read-only mode when
     * there is no file. The required-evaluation message is recalculated here only after
     * showRequiredEvaluation has been set by a sign-off attempt or a deletion.
     */
    private void setupEvaluation() {
        evaluation.setVisibility(View.VISIBLE);
        evaluationProgressBar.setVisibility(View.GONE);
        evaluationTitle.setText(Utils.getMobileText("Evaluation Document"));
        if(showRequiredEvaluation){
            requiredEvaluationText.setVisibility(Utils.sanitizeString(task.getEvaluation().getUrl()) == null ? View.VISIBLE : View.GONE);
        }
        evaluationRequired.setVisibility(task.getEvaluation().isRequiredEvaluation() ? View.VISIBLE : View.GONE);
        if (!task.getCompleted().isByTrainerByOther() && !previewMode) {
            // A null URL is the "no evaluation" state, which is why updateDeleteEvaluation sets
            // the URL to null rather than an empty string.
            if (task.getEvaluation().getUrl() == null) {
                evaluationFileTitle.setText(Utils.getMobileText("No file uploaded yet"));
                evaluationFileDetails.setVisibility(View.GONE);

                uploadEvaluation.setVisibility(View.VISIBLE);
                uploadEvaluation.setText(Utils.getMobileText("Upload"));

                uploadEvaluation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        action = TAG_UPLOAD_EVALUATION;
                        selectFile();
                        // The spinner is shown as soon as the picker opens. hideLoaders removes it
                        // if the pick is cancelled or the file type is refused, and the save
                        // observer redraws the section on success.
                        evaluationProgressBar.setVisibility(View.VISIBLE);
                    }
                });

                downloadEvaluation.setVisibility(View.GONE);

                evaluationFileControls.setVisibility(View.GONE);
            } else {
                uploadEvaluation.setVisibility(View.GONE);
                downloadEvaluation.setVisibility(View.GONE);
                evaluationFileTitle.setText(task.getEvaluation().getFilename());
                // A timestamp of 0 is treated as an unknown upload time, so the date line is
                // hidden rather than showing a formatted zero.
                if (task.getEvaluation().getTimestamp() == 0) {
                    evaluationFileDetails.setVisibility(View.GONE);
                } else {
                    evaluationFileDetails.setVisibility(View.VISIBLE);
                    String uploadedAt = String.format(Utils.getMobileText("Uploaded at %s"), Utils_DateTime.getDateFormatted(task.getEvaluation().getTimestamp()));
                    evaluationFileDetails.setText(uploadedAt);
                }

                evaluationFileControls.setVisibility(View.VISIBLE);

                deleteEvaluationButton.setVisibility(View.VISIBLE);
                deleteEvaluationButton.setText(Utils.getMobileText("Delete"));
                deleteEvaluationButton.setOnClickListener(view1 ->{
                    String message = Utils.getMobileText("This cannot be undone. Continue?");
                    // The stronger warning is used when the trainer has signed, the evaluation is
                    // required and a file exists. That is exactly when the delete observer also
                    // withdraws the sign-off.
                    if(task.getCompleted().isByTrainerValue() && task.getEvaluation().isRequiredEvaluation() && Utils.sanitizeString(task.getEvaluation().getUrl()) != null){
                        message = Utils.getMobileText("Delete this evaluation document? Your sign-off for this task will also be deleted");
                    }
                    DialogFragment dialogFragment = new SchooxAlertDialogFragment.Builder()
                            .setId(TAG_DELETE_EVALUATION)
                            .setMessage(message)
                            .setOk(Utils.getMobileText("OK"))
                            .setCancel(Utils.getMobileText("Cancel"))
                            .setData(task)
                            .build();
                    dialogFragment.show(getSupportFragmentManager(), TAG_DELETE_EVALUATION);
                });

                changeEvaluationButton.setVisibility(View.VISIBLE);
                changeEvaluationButton.setText(Utils.getMobileText("Change"));
                changeEvaluationButton.setOnClickListener(view -> {
                    action = TAG_UPLOAD_EVALUATION;
                    selectFile();
                    evaluationProgressBar.setVisibility(View.VISIBLE);
                });

                downloadEvaluationButton.setVisibility(View.VISIBLE);
                downloadEvaluationButton.setText(Utils.getMobileText("Download"));
                downloadEvaluationButton.setOnClickListener(view -> {
                    // Backslashes are stripped from the URL, and backslashes and single quotes
                    // from the filename, before the download. For example a URL "a\/b" becomes
                    // "a/b".
                    requestPermissionForDownloadFile(task.getEvaluation().getUrl().replace("\\",""), task.getEvaluation().getFilename().replace("'", "").replace("\\",""));
                });

            }
        } else {
            uploadEvaluation.setVisibility(View.GONE);
            downloadEvaluation.setVisibility(View.GONE);
            evaluationFileControls.setVisibility(View.GONE);

            if (task.getEvaluation().getUrl() != null) {
                evaluationFileTitle.setText(task.getEvaluation().getFilename());
                // In read-only mode the date line follows the same zero-timestamp rule, although
                // its text is always set.
                evaluationFileDetails.setVisibility(task.getEvaluation().getTimestamp() != 0 ? View.VISIBLE : View.GONE);
                String uploadedAt = String.format(Utils.getMobileText("Uploaded at %s"), Utils_DateTime.getDateFormatted(task.getEvaluation().getTimestamp()));
                evaluationFileDetails.setText(uploadedAt);
                downloadEvaluation.setVisibility(View.VISIBLE);
                downloadEvaluation.setText(Utils.getMobileText("Download"));
                downloadEvaluation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestPermissionForDownloadFile(task.getEvaluation().getUrl().replace("\\",""), task.getEvaluation().getFilename().replace("'", "").replace("\\",""));
                    }
                });
            } else {
                evaluation.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The learner line has three cases: automatic completion (marked "by Admin"), a real learner
     * sign-off with a nonzero time, or not signed. The trainer part is a tappable sign-off box
     * when editable, and a status text chosen from four cases when read-only.
     */
    private void setupHeader() {
        taskTitle.setText(task.getName());

        if(task.getCompleted().isTaskCompletedByStudentAutomatically()){
            taskSubTitleTrainee.setVisibility(View.VISIBLE);
            subtitleStatus.setVisibility(View.VISIBLE);
            StringBuilder automatically = new StringBuilder(String.format(Utils.getMobileText("Learner signed off %s"),Utils_DateTime.getDateFormatted(task.getCompleted().getByStudentTimestamp()))).append(" ").append("\u2022").append(" ").append(Utils.getMobileText("by Admin"));
            taskSubTitleTrainee.setText(automatically.toString());
            subtitleStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.check_gray));
        } else if (task.getCompleted().isByStudentValue()) {
            // A learner sign-off with timestamp 0 shows no line at all.
            if (task.getCompleted().getByStudentTimestamp() != 0) {
                taskSubTitleTrainee.setVisibility(View.VISIBLE);
                subtitleStatus.setVisibility(View.VISIBLE);
                String completed = String.format(Utils.getMobileText("Learner signed off %s"), Utils_DateTime.getDateFormatted(task.getCompleted().getByStudentTimestamp()));
                taskSubTitleTrainee.setText(completed);
                subtitleStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.check_gray));
            } else {
                taskSubTitleTrainee.setVisibility(View.GONE);
                subtitleStatus.setVisibility(View.GONE);
            }
        } else {
            // Whether a learner who has not signed gets a waiting line depends only on whether the
            // job training requires the learner's sign-off.
            if(!requiredTraineeSignOff){
                taskSubTitleTrainee.setVisibility(View.GONE);
                subtitleStatus.setVisibility(View.GONE);
            } else {
                taskSubTitleTrainee.setVisibility(View.VISIBLE);
                subtitleStatus.setVisibility(View.VISIBLE);
                taskSubTitleTrainee.setText(Utils.getMobileText("Learner hasn't signed off yet"));
                subtitleStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.hour_glass_small_gray));
            }
        }

        completeStatus.setVisibility(View.VISIBLE);
        // Editable mode: the status box toggles the trainer's sign-off. Its icon and subtitle show
        // the signed or unsigned state.
        if (!task.getCompleted().isByTrainerByOther() && !previewMode) {
            frameTaskStatus.setVisibility(View.VISIBLE);
            if (task.getCompleted().isByTrainerValue()) {
                taskStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_checked_ipad));
                StringBuilder completed = new StringBuilder("");
                if(task.getCompleted().isTaskCompletedByTrainerAutomatically()){
                    completed.append(String.format(Utils.getMobileText("Trainer signed off %s"),Utils_DateTime.getDateFormatted(task.getCompleted().getByTrainerTimestamp()))).append(" ").append("\u2022").append(" ").append(Utils.getMobileText("by Admin"));
                }else{
                    if(task.getCompleted().getByTrainerName() != null && !task.getCompleted().getByTrainerName().trim().isEmpty()){
                        completed.append(String.format(Utils.getMobileText("Signed by %s"),task.getCompleted().getByTrainerName())).append(",\n");
                    }
                    // A signed line reads the optional "Signed by <name>," line, then "<date> •
                    // Completed". The name is skipped when it is missing or blank.
                    completed.append(Utils_DateTime.getDateFormatted(task.getCompleted().getByTrainerTimestamp())+" \u2022 "+Utils.getMobileText("Completed"));
                }
                // The subtitle container is hidden while the sign-off timestamp is 0, even though
                // its text has been set.
                taskSubTitleTrainerContainer.setVisibility(task.getCompleted().getByTrainerTimestamp() == 0 ? View.GONE : View.VISIBLE);
                taskSubTitleTrainer.setTextColor(getResources().getColor(R.color.green_text));
                taskSubTitleTrainer.setText(completed.toString());
                completeStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.check));
            } else {
                taskStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_checked_big));
                taskSubTitleTrainer.setText(Utils.getMobileText("Check this to sign off"));
                taskSubTitleTrainer.setTextColor(getResources().getColor(R.color.grey_text));
                completeStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.hour_glass_small_gray));
            }
            // Checked in order: the time hint is updated first, then a missing required evaluation
            // blocks the call and shows its message. Only if showTaskTimeAlert is false is the
            // toggle sent. The call itself depends on the flag, not on what is in the time field.
            frameTaskStatus.setOnClickListener(view -> {
                if(task.isTaskTimeRequired()){
                    // The hint is hidden when a time was accepted and the field is not empty, or
                    // when the task is already signed so that unsigning is allowed.
                    if((!showTaskTimeAlert && !taskTimeEditText.getText().toString().isEmpty() ) || task.getCompleted().isByTrainerValue()){
                        timeAlertInfoMessageText.setVisibility(View.GONE);
                    }else{
                        timeAlertInfoMessageText.setVisibility(View.VISIBLE);
                    }
                }

                if(Utils.sanitizeString(task.getEvaluation().getUrl()) == null && task.getEvaluation().isRequiredEvaluation()){
                    requiredEvaluationText.setVisibility(View.VISIBLE);
                    showRequiredEvaluation = true;
                }else {
                    if(!showTaskTimeAlert) {
                        // Sends the opposite of the current sign-off value with score -1. The
                        // response comes back through markAsTrainerLiveData.
                        viewModel.markAsTrainer(acadId, jtId, memberId, task.getId(), !task.getCompleted().isByTrainerValue(), -1, 0, jtType);
                    }
                }
            });
        } else {
            // Read-only mode has no tap target. The four branches are: automatic completion, not
            // signed, signed but not by another trainer (reached in preview), and signed by
            // another trainer.
            frameTaskStatus.setVisibility(View.GONE);
            if(task.getCompleted().isTaskCompletedByTrainerAutomatically()){
                StringBuilder automatically = new StringBuilder(String.format(Utils.getMobileText("Trainer signed off %s"),Utils_DateTime.getDateFormatted(task.getCompleted().getByTrainerTimestamp()))).append(" ").append("\u2022").append(" ").append(Utils.getMobileText("by Admin"));
                taskSubTitleTrainer.setText(automatically.toString());
                taskSubTitleTrainerContainer.setVisibility(View.VISIBLE);
                taskSubTitleTrainer.setTextColor(getResources().getColor(R.color.green_text));
                completeStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.check));
            }else if (!task.getCompleted().isByTrainerValue()) {
                String completed = (task.getCompleted().getByTrainerName() != null && !task.getCompleted().getByTrainerName().trim().isEmpty()) ? String.format(Utils.getMobileText("%s hasn't signed off yet"),task.getCompleted().getByTrainerName()) : Utils.getMobileText("Trainer hasn't signed off yet");
                taskSubTitleTrainer.setText(completed);
                taskSubTitleTrainerContainer.setVisibility(View.VISIBLE);
                taskSubTitleTrainer.setTextColor(getResources().getColor(R.color.dark_blue_fonts));
                completeStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.hour_glass_small_blue));
            } else if(!task.getCompleted().isByTrainerByOther()) {
                String completed = (task.getCompleted().getByTrainerName() != null && !task.getCompleted().getByTrainerName().trim().isEmpty()) ? String.format(Utils.getMobileText("%s hasn't signed off yet"),task.getCompleted().getByTrainerName()) : Utils.getMobileText("Trainer hasn't signed off yet");
                taskSubTitleTrainer.setText(completed);
                taskSubTitleTrainerContainer.setVisibility(View.VISIBLE);
                taskSubTitleTrainer.setTextColor(getResources().getColor(R.color.dark_blue_fonts));
                completeStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.hour_glass_small_blue));
            }else{
                // The signer's name is put before the date when known. Without it the line becomes
                // "Signed <date> • Completed".
                StringBuilder completed = new StringBuilder("");
                if (task.getCompleted().getByTrainerName() != null && !task.getCompleted().getByTrainerName().trim().isEmpty()) {
                    completed.append(String.format(Utils.getMobileText("Signed by %s"), task.getCompleted().getByTrainerName()));
                    completed.append(",\n"+Utils_DateTime.getDateFormatted(task.getCompleted().getByTrainerTimestamp())+" \u2022 "+Utils.getMobileText("Completed"));
                }else{
                    completed.append(String.format(Utils.getMobileText("Signed %s"), Utils_DateTime.getDateFormatted(task.getCompleted().getByTrainerTimestamp())));
                    completed.append(" \u2022 "+Utils.getMobileText("Completed"));
                }
                taskSubTitleTrainer.setText(completed.toString());
                taskSubTitleTrainerContainer.setVisibility(task.getCompleted().getByTrainerTimestamp() == 0 ? View.GONE : View.VISIBLE);
                taskSubTitleTrainer.setTextColor(getResources().getColor(R.color.green_text));
                completeStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.check));
            }
        }
    }

    /**
     * Shows the guidelines file name with a Download button when guidelines are enabled, and hides
     * the section otherwise.
     */
    private void setupInstructions() {
        if (task.getGuidelines().isEnabled()) {
            instructionsParent.setVisibility(View.VISIBLE);
            instructionsTitle.setText(Utils.getMobileText("Instructions"));
            instructionsFileTitle.setText(task.getGuidelines().getFilename());
            instructionsButton.setText(Utils.getMobileText("Download"));
            instructionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestPermissionForDownloadFile(task.getGuidelines().getUrl(), task.getGuidelines().getFilename());
                }
            });
        } else {
            instructionsParent.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the learner's answer, or a placeholder when the answer is null or empty. The section
     * is hidden when the question is disabled.
     */
    private void setupOpenQuestion() {
        if (task.getOpenQuestion().isEnabled()) {
            openQuestionParent.setVisibility(View.VISIBLE);
            String answer = "Learner's Answer";
            openQuestionTitle.setText(Utils.getMobileText(answer));
            if (task.getOpenQuestion().getText() == null || task.getOpenQuestion().getText().equals("")) {
                openQuestionAnswer.setText(Utils.getMobileText("No answer submitted yet"));
            } else {
                openQuestionAnswer.setText(task.getOpenQuestion().getText());
            }
        } else {
            openQuestionParent.setVisibility(View.GONE);
        }
    }

    /**
     * The score encodes the result: 100 means passed, 0 means failed, and anything else (normally
     * -1) means undecided. In editable mode the Pass and Fail buttons replace the sign-off box.
     * Read-only mode writes the outcome into the header's trainer subtitle instead.
     */
    private void setupPassFail() {
        StringBuilder performanceText = new StringBuilder("");
        if (!(task.getCompleted().isByTrainerByOther() || previewMode)) {
            taskSubTitleTrainerContainer.setVisibility(View.GONE);
            frameTaskStatus.setVisibility(View.GONE);
            passFailRelative.setVisibility(View.VISIBLE);
            pass.setText(Utils.getMobileText("Pass"));
            fail.setText(Utils.getMobileText("Fail"));
            int pass_ = 0;
            int fail_ = 0;
            if (task.getScoreValue() == 100) {
                pass_ = R.drawable.rounded_green_button_background;
                fail_ = R.drawable.rounded_dark_grey_button_background;
                this.passFailTitle.setTextColor(ContextCompat.getColor(this, R.color.green_text));
                if(task.getCompleted().isTaskCompletedByTrainerAutomatically()){
                    performanceText.append(String.format(Utils.getMobileText("Passed %s"),Utils_DateTime.getDateFormatted(task.getCompleted().getByTrainerTimestamp()))).append(" ").append("\u2022").append(" ").append(Utils.getMobileText("by Admin"));
                }else{
                    if(task.getCompleted().getByTrainerName() != null && !task.getCompleted().getByTrainerName().trim().isEmpty()){
                        performanceText.append(String.format(Utils.getMobileText("Passed by %s"),task.getCompleted().getByTrainerName()));
                        performanceText.append("\n"+Utils_DateTime.getDateFormatted(task.getCompleted().getByTrainerTimestamp()));
                    }else{
                        performanceText.append(String.format(Utils.getMobileText("Passed %s"), Utils_DateTime.getDateFormatted(task.getCompleted().getByTrainerTimestamp())));
                    }
                }

                passFailStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pass));
                // With no sign-off time, the title and icon are made INVISIBLE rather than GONE,
                // so they still take up their space in the layout.
                if (task.getCompleted().getByTrainerTimestamp() == 0) {
                    this.passFailTitle.setVisibility(View.INVISIBLE);
                    passFailStatus.setVisibility(View.INVISIBLE);
                } else {
                    this.passFailTitle.setVisibility(View.VISIBLE);
                    passFailStatus.setVisibility(View.VISIBLE);
                }
            } else if (task.getScoreValue() == 0) {
                pass_ = R.drawable.rounded_dark_grey_button_background;
                fail_ = R.drawable.rounded_red_button_background;
                this.passFailTitle.setTextColor(ContextCompat.getColor(this, R.color.exam_red));
                if(task.getCompleted().getByTrainerName() != null && !task.getCompleted().getByTrainerName().trim().isEmpty()){
                    performanceText.append(String.format(Utils.getMobileText("Failed by %s"),task.getCompleted().getByTrainerName()));
                    performanceText.append("\n"+Utils_DateTime.getDateFormatted(task.getCompleted().getByTrainerTimestamp()));
                }else{
                    performanceText.append(String.format(Utils.getMobileText("Failed %s"), Utils_DateTime.getDateFormatted(task.getCompleted().getByTrainerTimestamp())));
                }

                passFailStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.fail_red_1));
                if (task.getCompleted().getByTrainerTimestamp() == 0) {
                    this.passFailTitle.setVisibility(View.INVISIBLE);
                    passFailStatus.setVisibility(View.INVISIBLE);
                } else {
                    this.passFailTitle.setVisibility(View.VISIBLE);
                    passFailStatus.setVisibility(View.VISIBLE);
                }

            } else {
                // Undecided: both buttons get the same grey background and the title asks the
                // trainer to choose.
                pass_ = R.drawable.rounded_dark_grey_button_background;
                performanceText.append(Utils.getMobileText("Choose to complete"));
                this.passFailTitle.setTextColor(ContextCompat.getColor(this, R.color.dark_blue));
                passFailStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.hour_glass_small_blue));
                fail_ = pass_;
            }

            // Score 100 or -1 toggles the sign-off with score 100, so it passes an undecided task
            // or withdraws a pass. Score 0 keeps the current sign-off value and sends 100, turning
            // a fail into a pass. The same time and evaluation checks as the header box run first.
            pass.setOnClickListener(view -> {
                if(task.isTaskTimeRequired()){
                    if((!showTaskTimeAlert && !taskTimeEditText.getText().toString().isEmpty() ) || task.getCompleted().isByTrainerValue()){
                        timeAlertInfoMessageText.setVisibility(View.GONE);
                    }else{
                        timeAlertInfoMessageText.setVisibility(View.VISIBLE);
                    }
                }

                if(Utils.sanitizeString(task.getEvaluation().getUrl()) == null && task.getEvaluation().isRequiredEvaluation()){
                    requiredEvaluationText.setVisibility(View.VISIBLE);
                    showRequiredEvaluation = true;
                }else {
                    if(!showTaskTimeAlert) {
                        if (task.getScoreValue() == 100 || task.getScoreValue() == -1) {
                            viewModel.markAsTrainer(acadId, jtId, memberId, task.getId(), !task.getCompleted().isByTrainerValue(), 100, 0, jtType);
                        } else if (task.getScoreValue() == 0) {
                            viewModel.markAsTrainer(acadId, jtId, memberId, task.getId(), task.getCompleted().isByTrainerValue(), 100, 0, jtType);
                        }
                    }
                }
            });

            // Mirror of Pass. Score 0 or -1 toggles the sign-off with score 0. Score 100 keeps the
            // sign-off and sends 0, turning a pass into a fail.
            fail.setOnClickListener(view -> {
                if(task.isTaskTimeRequired()){
                    if((!showTaskTimeAlert && !taskTimeEditText.getText().toString().isEmpty() ) || task.getCompleted().isByTrainerValue()){
                        timeAlertInfoMessageText.setVisibility(View.GONE);
                    }else{
                        timeAlertInfoMessageText.setVisibility(View.VISIBLE);
                    }
                }

                if(Utils.sanitizeString(task.getEvaluation().getUrl()) == null && task.getEvaluation().isRequiredEvaluation()){
                    requiredEvaluationText.setVisibility(View.VISIBLE);
                    showRequiredEvaluation = true;
                }else {
                    if(!showTaskTimeAlert) {
                        if (task.getScoreValue() == 0 || task.getScoreValue() == -1) {
                            viewModel.markAsTrainer(acadId, jtId, memberId, task.getId(), !task.getCompleted().isByTrainerValue(), 0, 0, jtType);
                        } else if (task.getScoreValue() == 100) {
                            viewModel.markAsTrainer(acadId, jtId, memberId, task.getId(), task.getCompleted().isByTrainerValue(), 0, 0, jtType);
                        }
                    }
                }
            });


            // Backgrounds are applied after both listeners are set, using the two drawables chosen
            // above for the current score.
            pass.setBackground(ContextCompat.getDrawable(this, pass_));
            fail.setBackground(ContextCompat.getDrawable(this, fail_));
            this.passFailTitle.setText(performanceText.toString());
        } else {
            completeStatus.setVisibility(View.VISIBLE);
            passFailRelative.setVisibility(View.GONE);
            if(task.getCompleted().isTaskCompletedByTrainerAutomatically()){
                performanceText.append(String.format(Utils.getMobileText("Passed %s"),Utils_DateTime.getDateFormatted(task.getCompleted().getByTrainerTimestamp()))).append(" ").append("\u2022").append(" ").append(Utils.getMobileText("by Admin"));
                taskSubTitleTrainer.setTextColor(getResources().getColor(R.color.green_text));
                completeStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pass));
            }else if (task.getScoreValue() == 100) {
                if(task.getCompleted().getByTrainerName() != null && !task.getCompleted().getByTrainerName().trim().isEmpty()){
                    performanceText.append(String.format(Utils.getMobileText("Passed by %s"),task.getCompleted().getByTrainerName()));
                    performanceText.append("\n"+Utils_DateTime.getDateFormatted(task.getCompleted().getByTrainerTimestamp()));
                }else{
                    performanceText.append(String.format(Utils.getMobileText("Passed %s"), Utils_DateTime.getDateFormatted(task.getCompleted().getByTrainerTimestamp())));
                }
                taskSubTitleTrainer.setTextColor(getResources().getColor(R.color.green_text));
                // Both the subtitle container and the icon are hidden while the sign-off timestamp
                // is 0.
                taskSubTitleTrainerContainer.setVisibility(task.getCompleted().getByTrainerTimestamp() == 0 ? View.GONE : View.VISIBLE);
                completeStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pass));
                completeStatus.setVisibility(task.getCompleted().getByTrainerTimestamp() == 0 ? View.GONE : View.VISIBLE);
            } else if (task.getScoreValue() == 0) {
                this.passFailTitle.setTextColor(getResources().getColor(R.color.red_text));
                if(task.getCompleted().getByTrainerName() != null && !task.getCompleted().getByTrainerName().trim().isEmpty()){
                    performanceText.append(String.format(Utils.getMobileText("Failed by %s"),task.getCompleted().getByTrainerName()));
                    performanceText.append("\n"+Utils_DateTime.getDateFormatted(task.getCompleted().getByTrainerTimestamp()));
                }else{
                    performanceText.append(String.format(Utils.getMobileText("Failed %s"), Utils_DateTime.getDateFormatted(task.getCompleted().getByTrainerTimestamp())));
                }
                taskSubTitleTrainer.setText(performanceText);
                taskSubTitleTrainerContainer.setVisibility(task.getCompleted().getByTrainerTimestamp() == 0 ? View.GONE : View.VISIBLE);
                taskSubTitleTrainer.setTextColor(getResources().getColor(R.color.red_text));
                completeStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.fail_red_1));
                completeStatus.setVisibility(task.getCompleted().getByTrainerTimestamp() == 0 ? View.GONE : View.VISIBLE);
            } else {
                if(task.getCompleted().getByTrainerName() != null && !task.getCompleted().getByTrainerName().trim().isEmpty()){
                    performanceText.append(String.format(Utils.getMobileText("%s hasn't signed off yet"),task.getCompleted().getByTrainerName()));
                }else{
                    performanceText.append(Utils.getMobileText("Trainer hasn't signed off yet"));
                }
                taskSubTitleTrainer.setTextColor(getResources().getColor(R.color.dark_blue_fonts));
                passFailStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.hour_glass_small_blue));
                completeStatus.setVisibility(View.GONE);
            }
            // Overwrites the subtitle in every read-only case with the text built above.
            taskSubTitleTrainer.setText(performanceText.toString());
        }
    }

    /**
     * Editable mode offers a spinner of levels, preselected to the task's current level, plus
     * Save. Read-only mode shows the level name, or "--" when the id is 0. Either way, a task with
     * no level but a score also shows that score.
     */
    private void setupPerformance() {
        performanceMainContainer.setVisibility(View.VISIBLE);
        scoreParent.setVisibility(View.GONE);
        assessPerformanceTitle.setText(Utils.getMobileText("Assess Performance"));
        if (!task.getCompleted().isByTrainerByOther() && !previewMode) {
            performanceContainer.setVisibility(View.VISIBLE);
            previousPerformanceContainer.setVisibility(View.GONE);
            String performanceTitleString = "Performance:";
            performanceInfo.setText(Utils.getMobileText("Info"));
            performanceInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent infoActivity = new Intent(Activity_JobTrainingTaskTrainer.this, Activity_PerformanceLevelsDescriptions.class);
                    Bundle b = new Bundle();
                    b.putSerializable("performances", allPerformances);
                    infoActivity.putExtras(b);
                    startActivity(infoActivity);
                }
            });
            performanceSpinnerTitle.setText(Utils.getMobileText(performanceTitleString));

            Adapter_Spinner adapter = new Adapter_Spinner(allPerformances, this);
            performanceSpinner.setAdapter(adapter);
            // Found with indexOf on a new S_Performance built from the task's id and name, so the
            // match depends on S_Performance equality.
            int selection = allPerformances.indexOf(new S_Performance(task.getPerformanceId(), task.getPerformanceName()));
            performanceSpinner.setSelection(selection);
            performanceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The save button below uses the position as an index into allPerformances.
                    selectedPerformancePosition = i;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            buttonSavePerformance.setVisibility(View.VISIBLE);
            buttonSavePerformance.setText(Utils.getMobileText("Save"));
            buttonSavePerformance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The chosen level is written into the task before the request, so the screen
                    // and the saved state already hold it while the save is in flight.
                    S_Performance newPerformance = allPerformances.get(selectedPerformancePosition);
                    task.setPerformanceName(newPerformance.getName());
                    task.setPerformanceId(newPerformance.getId());
                    viewModel.savePerformance(acadId, jtId, memberId, task.getId(), task.getPerformanceId(),jtType);
                }
            });

        } else {
            performanceContainer.setVisibility(View.GONE);
            previousPerformanceContainer.setVisibility(View.VISIBLE);
            String previousPerformance = "Performance:";
            previousPerformanceTitle.setText(Utils.getMobileText(previousPerformance));
            String previousPerformanceName = task.getPerformanceId() != 0 ? task.getPerformanceName() : "--";
            previousPerformanceValue.setText(previousPerformanceName);
            buttonSavePerformance.setVisibility(View.GONE);
        }
        // A score with no level is shown as a percentage, so a score of 80 appears as "80%".
        if (task.getPerformanceId() == 0 && task.getScoreValue() != -1) {
            previousScoreContainer.setVisibility(View.VISIBLE);
            String previousScore = Utils.getMobileText("Performance Score:");
            previousScoreTitle.setText(previousScore);
            String prevValue = task.getScoreValue() + "%";
            previousScoreValue.setText(prevValue);
        }
    }

    /**
     * In editable mode, a missing file offers Upload only when the revised file is enabled, and
     * hides the section otherwise. An existing file gets Delete, Download, and Change only when
     * the original assignment file exists. In read-only mode a missing file shows "No file
     * uploaded yet" only on a signed task.
     */
    private void setupRevised() {
        revised.setVisibility(View.VISIBLE);
        revisedProgressBar.setVisibility(View.GONE);
        revisedTitle.setText(Utils.getMobileText("Revised Assignment"));
        if (!task.getCompleted().isByTrainerByOther() && !previewMode) {

            // Editable mode counts the file as missing only when both the URL and the name are
            // empty. Read-only mode below counts it as missing when either one is empty.
            if (task.getRevised().getUrl().equalsIgnoreCase("") && task.getRevised().getFilename().equalsIgnoreCase("")) {
                revisedFileTitle.setText(Utils.getMobileText("No file uploaded yet"));
                revisedFileDetails.setVisibility(View.GONE);

                if (task.getRevised().isEnabled()) {
                    uploadRevised.setVisibility(View.VISIBLE);
                    uploadRevised.setText(Utils.getMobileText("Upload"));

                    uploadRevised.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            action = TAG_UPLOAD_REVISED;
                            selectFile();
                            revisedProgressBar.setVisibility(View.VISIBLE);
                        }
                    });

                    revisedFileControls.setVisibility(View.GONE);
                    downloadRevised.setVisibility(View.GONE);
                } else {
                    revised.setVisibility(View.GONE);
                }
            } else {
                uploadRevised.setVisibility(View.GONE);
                downloadRevised.setVisibility(View.GONE);
                revisedFileTitle.setText(task.getRevised().getFilename());
                String uploadedAt = String.format(Utils.getMobileText("Uploaded at %s"), Utils_DateTime.getDateFormatted(task.getRevised().getTimestamp()));
                revisedFileDetails.setText(uploadedAt);
                revisedFileDetails.setVisibility(View.VISIBLE);

                revisedFileControls.setVisibility(View.VISIBLE);

                deleteRevisedButton.setVisibility(View.VISIBLE);
                deleteRevisedButton.setText(Utils.getMobileText("Delete"));
                deleteRevisedButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogFragment dialogFragment = new SchooxAlertDialogFragment.Builder()
                                .setId(TAG_DELETE_REVISED)
                                .setMessage(Utils.getMobileText("This cannot be undone. Continue?"))
                                .setOk(Utils.getMobileText("OK"))
                                .setCancel(Utils.getMobileText("Cancel"))
                                .setData(task)
                                .build();
                        dialogFragment.show(getSupportFragmentManager(), TAG_DELETE_REVISED);
                    }
                });

                // Change is offered only when the assignment's URL and filename both pass
                // Utils.sanitizeString with a non-null result.
                if(Utils.sanitizeString(task.getAssignment().getUrl()) != null && Utils.sanitizeString(task.getAssignment().getFilename()) != null){
                    changeRevisedButton.setVisibility(View.VISIBLE);
                    changeRevisedButton.setText(Utils.getMobileText("Change"));
                    changeRevisedButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            action = TAG_UPLOAD_REVISED;
                            selectFile();
                            revisedProgressBar.setVisibility(View.VISIBLE);
                        }
                    });
                }else{
                    changeRevisedButton.setVisibility(View.GONE);
                }

                downloadRevisedButton.setVisibility(View.VISIBLE);
                downloadRevisedButton.setText(Utils.getMobileText("Download"));
                downloadRevisedButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The editable download strips backslashes and quotes as for the
                        // evaluation file. The read-only download below passes the stored values
                        // unchanged.
                        requestPermissionForDownloadFile(task.getRevised().getUrl().replace("\\",""), task.getRevised().getFilename().replace("'", "").replace("\\",""));
                    }
                });
            }
        } else {
            if (task.getRevised().getUrl().equalsIgnoreCase("") || task.getRevised().getFilename().equalsIgnoreCase("")) {
                if(task.getCompleted().isByTrainerValue()){
                    revisedFileTitle.setText(Utils.getMobileText("No file uploaded yet"));
                    revisedFileControls.setVisibility(View.GONE);
                    uploadRevised.setVisibility(View.GONE);
                    downloadRevised.setVisibility(View.GONE);
                    revisedFileDetails.setVisibility(View.GONE);
                }else{
                    revised.setVisibility(View.GONE);
                }

            } else {
                uploadRevised.setVisibility(View.GONE);
                revisedFileControls.setVisibility(View.GONE);
                revisedFileTitle.setText(task.getRevised().getFilename());
                revisedFileDetails.setVisibility(task.getRevised().getTimestamp() != 0 ? View.VISIBLE : View.GONE);
                String uploadedAt = String.format(Utils.getMobileText("Uploaded at %s"), Utils_DateTime.getDateFormatted(task.getRevised().getTimestamp()));
                revisedFileDetails.setText(uploadedAt);
                downloadRevised.setVisibility(View.VISIBLE);
                downloadRevised.setText(Utils.getMobileText("Download"));
                downloadRevised.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestPermissionForDownloadFile(task.getRevised().getUrl(), task.getRevised().getFilename());
                    }
                });
            }
        }
    }

    /**
     * Editable mode binds the 0–100 bar and the field to the task score. The listeners are
     * attached only after the initial values are written, so filling the field does not fire the
     * watcher. Read-only mode shows "N%", "--", or hands over to setupPerformance.
     */
    private void setupScore() {
        performanceMainContainer.setVisibility(View.VISIBLE);
        performanceContainer.setVisibility(View.GONE);
        scoreParent.setVisibility(View.VISIBLE);
        assessPerformanceTitle.setText(Utils.getMobileText("Assess Performance"));
        if (!task.getCompleted().isByTrainerByOther() && !previewMode) {
            scoreContainer.setVisibility(View.VISIBLE);
            previousScoreContainer.setVisibility(View.GONE);
            String score = Utils.getMobileText("Performance Score:");
            scoreTitle.setText(score);
            scoreBar.setMax(100);
            if (task.getScoreValue() != -1) {
                scoreBar.setProgress(task.getScoreValue());
                scoreEditText.setText(String.valueOf(task.getScoreValue()));
            } else {
                // With no score but an existing level, the previous level is shown above an
                // untouched score bar.
                if (task.getPerformanceId() != 0) {
                    previousPerformanceContainer.setVisibility(View.VISIBLE);
                    String performanceTitleString = "Performance:";
                    previousPerformanceTitle.setText(Utils.getMobileText(performanceTitleString));
                    previousPerformanceValue.setText(task.getPerformanceName());

                } else {
                    scoreBar.setProgress(0);
                    scoreEditText.setText("");
                }
            }
            // Stored as the saved baseline; this may be -1 when the task has no score.
            previousPerformanceScore = task.getScoreValue();
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilterMinMax("0", "100");
            scoreEditText.setFilters(filters);

            scoreEditText.addTextChangedListener(scoreTextWatcher);
            scoreBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

            buttonSavePerformance.setVisibility(View.VISIBLE);
            buttonSavePerformance.setText(Utils.getMobileText("Save"));
            buttonSavePerformance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the current task score as text, so a cleared field is sent as "-1".
                    viewModel.saveScore(acadId, jtId, memberId, task.getId(), String.valueOf(task.getScoreValue()), jtType);
                }
            });
        } else {
            scoreContainer.setVisibility(View.GONE);
            previousScoreContainer.setVisibility(View.VISIBLE);
            if (task.getScoreValue() != -1) {

                String score = Utils.getMobileText("Performance Score:");
                previousScoreTitle.setText(score);
                String prevValue = task.getScoreValue() + "%";
                previousScoreValue.setText(prevValue);
            } else {
                // With no score but an existing level, the score panel is hidden and
                // setupPerformance draws the level in read-only form instead.
                if (task.getPerformanceId() != 0) {
                    scoreParent.setVisibility(View.GONE);
                    setupPerformance();
                } else {
                    String score = Utils.getMobileText("Performance Score:");
                    previousScoreTitle.setText(score);
                    previousScoreValue.setText("--");
                }
            }
            buttonSavePerformance.setVisibility(View.GONE);
        }
    }

    /**
     * Hidden when there is no signature or it is disabled. An unsigned group-training task offers
     * Sign, which opens Dialog_Intro on the signature page, and the dialog calls back
     * onSignClicked. An unsigned task that is not group training hides the section. A signed one
     * offers View, and also Reset when editable.
     */
    private void setupSign() {
        if (task.getSignature() == null || !task.getSignature().isEnabled()) {
            signRelative.setVisibility(View.GONE);
        } else {
            signRelative.setVisibility(View.VISIBLE);
            signTitleMain.setText(Utils.getMobileText( "Signature"));

            if (task.getSignature().getFile().isEmpty() && task.getSignature().isGroupTraining()) {
                String signedSign = Utils.getMobileText("Learner has not signed yet");
                resetButton.setVisibility(View.GONE);
                signTitle.setText(signedSign);
                signButton.setText(Utils.getMobileText("Sign"));
                signButton.setOnClickListener(view -> {
                   show(Dialog_Intro.newInstance(task.getSignature().getSignatureViewUrl(),Utils.getMobileText("Sign"),true,this));
                });
            } else if(task.getSignature().getFile().isEmpty() && !task.getSignature().isGroupTraining()){
                signRelative.setVisibility(View.GONE);
            } else {

                signButton.setText(Utils.getMobileText("View"));
                if (!task.getCompleted().isByTrainerByOther() && !previewMode) {
                    String signedSign = Utils.getMobileText("Check learner's signature. If you reset signature the task will remain unsigned by learner");
                    signTitle.setText(signedSign);
                    resetButton.setVisibility(View.VISIBLE);
                    resetButton.setText((Utils.getMobileText("Reset")));
                    // The reset request disables the Reset button while it waits. On success the
                    // task data is fetched again, and jobTrainingUserTasksLiveData then redraws
                    // the header and this section.
                    resetButton.setOnClickListener(view -> new Network_JobTraining.ResetSignature(acadId, jtId, task.getId(), memberId, jtType, "", new Utils_Network.NetworkResponse() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            viewModel.fetchData(acadId,memberId,jtId,false,jtType);
                            sendUpdateBroadcast();
                        }

                        @Override
                        public void onFail(String errorMessage) {
                            Utils.showErrorCrouton(Activity_JobTrainingTaskTrainer.this);
                        }

                        @Override
                        public void onWaiting() {
                            resetButton.setEnabled(false);
                        }

                        @Override
                        public void onWaitingFinished() {
                            resetButton.setEnabled(true);
                        }
                    }).execute());
                } else {
                    resetButton.setVisibility(View.GONE);
                    String signedSign = Utils.getMobileText( "Learner has signed");
                    signTitle.setText(signedSign);
                }
                signButton.setText(Utils.getMobileText("View"));
                // Opens the signature image in the image viewer with a background. When the file
                // value gives null from Utils.sanitizeString, an error notice is shown instead.
                signButton.setOnClickListener(view -> {
                    if (Utils.sanitizeString(task.getSignature().getFile()) != null) {
                        Intent i = new Intent(this, Activity_ImageViewer.class);
                        Bundle b = new Bundle();
                        b.putSerializable("image", new S_Image(task.getSignature().getFile()));
                        b.putBoolean("show_background", true);
                        i.putExtras(b);
                        startActivity(i);
                    } else {
                        Utils.showErrorCrouton(this);
                    }
                });
            }
        }
    }

    /**
     * In editable mode the upload row and Upload button show, with "No file uploaded yet" only
     * while the list is empty. Read-only mode hides the whole section when there are no documents.
     * The adapter always receives the current list at the end.
     */
    private void setupSupportingDocs() {
        supportingDocsParent.setVisibility(View.VISIBLE);
        supportingDocProgressContainer.setVisibility(View.GONE);
        String supportingDocTitle = "Supporting Documents";
        supportindDocsMainTitle.setText(Utils.getMobileText(supportingDocTitle));
        if (!(task.getCompleted().isByTrainerByOther() || previewMode)) {
            supportingDocUploadContainer.setVisibility(View.VISIBLE);
            String noFileUploadYet = "No file uploaded yet";
            supportindDocUploadLabel.setText(Utils.getMobileText(noFileUploadYet));
            supportindDocUploadLabel.setVisibility(task.getSupportingDocuments().isEmpty() ? View.VISIBLE : View.GONE);
            buttonCancelUploadSupportingDoc.setText(Utils.getMobileText("Cancel"));

            buttonCancelUploadSupportingDoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is the pending file stored when this kind of upload started. The
                    // matching transfer is cancelled in Utils_Upload and dropped from
                    // pendingUploads, and the loop stops at the first match.
                    S_PendingFile file = (S_PendingFile) buttonCancelUploadSupportingDoc.getTag();
                    for (int i = 0; i < pendingUploads.size(); i++) {
                        if (file.getTransferId() == pendingUploads.get(i).getPendingFile().getTransferId()) {
                            Utils_Upload.getInstance().remove(file.getTransferId());
                            pendingUploads.remove(i);
                            break;
                        }
                    }

                }
            });
            buttonUploadSupportingDoc.setText(Utils.getMobileText("Upload"));
            buttonUploadSupportingDoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    action = TAG_UPLOAD_SUPPORTING_DOCUMENT;
                    selectFile();
                    // The Upload row is swapped for the progress row. hideLoaders, onCanceled or
                    // the save observer swap them back.
                    supportingDocProgressContainer.setVisibility(View.VISIBLE);
                    supportingDocUploadContainer.setVisibility(View.GONE);
                }
            });
        } else {
            supportingDocUploadContainer.setVisibility(View.GONE);
            if (task.getSupportingDocuments().isEmpty()) {
                supportingDocsParent.setVisibility(View.GONE);
            } else {
                supportingDocsParent.setVisibility(View.VISIBLE);
            }
        }
        adapterSupportingDocument.setData(task.getSupportingDocuments());
    }

    /**
     * The estimated time shows unless it is null or "00:00". Actual time is either plain text
     * (read-only) or an editable field whose Save goes through checkTaskTimeFormat. The outer
     * container is hidden when both parts end up hidden.
     */
    private void setupTrainingTime(){
        String trainingTimeTitle = "Training Time";
        taskTimeTitle.setText(Utils.getMobileText(trainingTimeTitle));
        //Update training time (estimated)
        if(task.getTrainingHours() != null && !task.getTrainingHours().equalsIgnoreCase("00:00")){
            estimatedTimeRequired.setVisibility(View.VISIBLE);
            String timerequired = String.format(Utils.getMobileText("Estimated Time Required: %s Hours:Minutes"), task.getTrainingHours());
            estimatedTimeRequired.setText(timerequired);
        }else{
            estimatedTimeRequired.setVisibility(View.GONE);
        }

        if(task.getTaskTime().isEnabled()){
            timeSpentParent.setVisibility(View.VISIBLE);
            // Read-only mode prints the tracked time, or "-" when none is stored, and hides the
            // field, the Save button and the Required label.
            if(previewMode || task.getCompleted().isByTrainerByOther()){
                String actualTimeValue;
                if(task.getTaskTime().getTrackingTrainingHours() != null){
                    actualTimeValue = String.format(Utils.getMobileText("Actual Time Spent: %s Hours:Minutes"), task.getTaskTime().getTrackingTrainingHours());
                }else{
                    actualTimeValue = Utils.getMobileText("Actual Time Spent: -");
                }
                taskTimeTextView.setText(actualTimeValue);
                taskTimeRequired.setVisibility(View.GONE);
                taskTimeEditText.setVisibility(View.GONE);
                buttonSaveTimeSpent.setVisibility(View.GONE);

            }else{
                String timetspent = Utils.getMobileText("Required");
                taskTimeRequired.setText(timetspent);
                String placeHolder = Utils.getMobileText("Actual Time Spent");
                taskTimeTextView.setText(placeHolder);
                // A null tracked time is shown as an empty field.
                String time = task.getTaskTime().getTrackingTrainingHours() != null ? task.getTaskTime().getTrackingTrainingHours() : "";
                taskTimeEditText.setText(time);
                taskTimeEditText.setEnabled(true);
                buttonSaveTimeSpent.setVisibility(View.VISIBLE);
                buttonSaveTimeSpent.setText(Utils.getMobileText("Save"));
                buttonSaveTimeSpent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkTaskTimeFormat();
                    }
                });
            }
        }else{
            timeSpentParent.setVisibility(View.GONE);
        }

        // Checks the visibilities set just above, so it must stay after both blocks.
        if(timeSpentParent.getVisibility() == View.GONE && estimatedTimeRequired.getVisibility() == View.GONE){
            findViewById(R.id.training_time_parent).setVisibility(View.GONE);
        }
    }

    /**
     * Tells the trainer the comment is stored and that sign-off is next. Only the OK button is
     * offered.
     */
    private void showCommentSavedDialog() {
        DialogFragment dialogFragment = new SchooxAlertDialogFragment.Builder()
                .setId(DIALOG_COMMENT_SAVED)
                .setMessage(Utils.getMobileText("Comment saved. Next, sign the task"))
                .setOk("OK")
                .build();
        dialogFragment.show(getSupportFragmentManager(), DIALOG_COMMENT_SAVED);
        dialogFragment.setCancelable(true);
    }

    /**
     * Id of the supporting document being replaced. The uploadFileLiveData observer passes it to
     * changeSupportingDocument.
     */
    private long supportingDocumentId = 0;
    /**
     * Row index of the document being replaced, or -1 when the next saved document is a new one to
     * append.
     */
    private int supportingDocumentPosition = -1;
    /**
     * A change replaces the row in place and resets the index. For example, changing row 2 calls
     * set(2, doc) and sets the index back to -1, so the next upload is appended.
     */
    private void updateSupportingDocs(S_SupportingDocument s_supportingDocument) {
        if (supportingDocumentPosition != -1) {
            task.getSupportingDocuments().set(supportingDocumentPosition,s_supportingDocument);
            supportingDocumentPosition = -1;
        } else {
            task.getSupportingDocuments().add(s_supportingDocument);
        }
    }

    /**
     * The upload's file path becomes the evaluation URL, and its original name becomes the
     * displayed filename.
     */
    private void updateUploadEvaluation(S_UploadFileResult s_uploadFileResult) {
        task.getEvaluation().setUrl(s_uploadFileResult.getFilepath());
        task.getEvaluation().setFilename(s_uploadFileResult.getOriginal());
        task.getEvaluation().setTimestamp(s_uploadFileResult.getTimestamp());
    }

    /**
     * Also marks the revised file as enabled, so a later delete still leaves the Upload button
     * available.
     */
    private void updateUploadRevised(S_UploadFileResult s_uploadFileResult) {
        task.getRevised().setEnabled(true);
        task.getRevised().setUrl(s_uploadFileResult.getFilepath());
        task.getRevised().setFilename(s_uploadFileResult.getOriginal());
        task.getRevised().setTimestamp(s_uploadFileResult.getTimestamp());
    }

    /**
     * Resets every upload indicator at once, whichever upload was in progress, and refreshes the
     * document list.
     */
    public void hideLoaders() {
        revisedProgressBar.setVisibility(View.GONE);
        evaluationProgressBar.setVisibility(View.GONE);
        supportingDocProgressContainer.setVisibility(View.GONE);
        supportingDocUploadContainer.setVisibility(View.VISIBLE);
        adapterSupportingDocument.notifyDataSetChanged();
    }

    /**
     * Restores the Upload button in place of the supporting-document progress row.
     */
    @Override
    public void onCanceled(S_PendingFile s_pendingFile) {
        Utils.log(s_pendingFile.toString());
        supportingDocProgressContainer.setVisibility(View.GONE);
        supportingDocUploadContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Stores which document is being replaced before the picker opens. A cancelled pick resets the
     * position in the picker callback.
     */
    @Override
    public void onChangeSupportingDocument(long id, int position) {
        supportingDocumentId = id;
        supportingDocumentPosition = position;
        action = TAG_CHANGE_SUPPORTING_DOCUMENT;
        selectFile();
    }

    /**
     * Looks up the action recorded for this transfer id; when several entries match, the last one
     * wins, and with no match the action stays empty. The action is mapped to an event name for
     * saveFile, which passes both values on, and the file size is sent as an int.
     */
    @Override
    public void onCompleted(S_PendingFile s_pendingFile) {
        Utils.log(s_pendingFile.toString());
        String eventName = "";
        String action = "";
        for (S_PendingUpload uploadFile : pendingUploads) {
            if (uploadFile.getPendingFile().getTransferId() == s_pendingFile.getTransferId()) {
                action = uploadFile.getAction();
            }
        }

        switch (action){
            case TAG_UPLOAD_SUPPORTING_DOCUMENT:
            case TAG_CHANGE_SUPPORTING_DOCUMENT:
                eventName = "onTheJobTrainingSupportDocument";
                break;
            case TAG_UPLOAD_REVISED:
                eventName = "onTheJobTrainingHomeAssignment";
                break;
            case TAG_UPLOAD_EVALUATION:
                eventName = "onTheJobTrainingEvaluationDocument";
                break;
        }

        viewModel.saveFile(acadId,jtId,memberId, task.getId(), s_pendingFile.getFilepickerFilename(), s_pendingFile.getFilename(), s_pendingFile.getSize().intValue(), s_pendingFile.getMimeType(), eventName, action);
    }

    /**
     * The row position travels as the dialog's data, and onDialogActionClicked uses it to find the
     * document.
     */
    @Override
    public void onDeleteSupportingDocument(String url, String name, int position) {
        DialogFragment dialogFragment = new SchooxAlertDialogFragment.Builder()
                .setId(TAG_DELETE_SUPPORTING_DOCUMENT)
                .setMessage(Utils.getMobileText("This cannot be undone. Continue?"))
                .setOk(Utils.getMobileText("OK"))
                .setCancel(Utils.getMobileText("Cancel"))
                .setData(position)
                .build();
        dialogFragment.show(getSupportFragmentManager(), TAG_DELETE_SUPPORTING_DOCUMENT);

    }

    /**
     * Runs only on the positive button. The tag picks the request: revised and evaluation deletes
     * use the task's position, and a supporting-document delete looks up the document id from the
     * position stored in the dialog data.
     */
    @Override
    public void onDialogActionClicked(String tag, boolean positiveAction,Serializable data) {

        if (tag.equals(TAG_DELETE_REVISED) && positiveAction) {
            viewModel.deleteRevised(acadId, jtId, memberId, task.getId(), task.getPosition(), jtType);
        }
        if (tag.equals(TAG_DELETE_EVALUATION) && positiveAction) {
            viewModel.deleteEvalution(acadId, jtId, memberId, task.getId(), task.getPosition(), jtType);
        }
        if (tag.equals(TAG_DELETE_SUPPORTING_DOCUMENT) && positiveAction) {
            ArrayList<S_SupportingDocument> supportingDocuments = task.getSupportingDocuments();
            Integer position = (Integer) data;
            S_SupportingDocument object = supportingDocuments.get(position);
            viewModel.deleteSupportingDoc(acadId, jtId, memberId, task.getId(),position,object.getId(), jtType);
        }
    }

    /**
     * The URL and name are taken from the task's document list at the given position, then
     * downloaded like any other file.
     */
    @Override
    public void onDownloadSupportingDocument(String url, String name, int position) {
        requestPermissionForDownloadFile(task.getSupportingDocuments().get(position).getUrl(), task.getSupportingDocuments().get(position).getName());
    }

    /**
     * Only supporting-document uploads report progress on screen, for example "Uploading…45%".
     * Progress for other transfers is only logged.
     */
    @Override
    public void onProgressUpdate(S_PendingFile s_pendingFile) {
        Utils.log(s_pendingFile.toString());
        for (S_PendingUpload pendingUpload : pendingUploads) {
            if (pendingUpload.getPendingFile().getTransferId() == s_pendingFile.getTransferId()) {
                if (pendingUpload.getAction().equals(TAG_UPLOAD_SUPPORTING_DOCUMENT)) {
                    String uploading = Utils.getMobileText("Uploading");
                    StringBuilder progress = new StringBuilder(uploading).append("\u2026" + s_pendingFile.getProgress() + "%");
                    supportingDocUploadProgress.setText(progress.toString());
                }
            }
        }
    }

    /**
     * Writes every key that onCreate's restore branch reads, so a field added there must also be
     * added here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_JOB_TRAINING_TITLE,jobTrainingTitle);
        outState.putSerializable(ARG_TASK,task);
        outState.putBoolean(ARG_PREVIEW_MODE,previewMode);
        outState.putSerializable(ARG_ALL_PERFORMANCES,allPerformances);
        outState.putInt(ARG_JT_ID,jtId);
        outState.putLong(ARG_MEMBER_ID,memberId);
        outState.putBoolean(ARG_HAS_REPORTING_PERMISSIONS,hasReportingPermissions);
        outState.putInt(ARG_JT_TYPE,jtType);
        outState.putBoolean(ARG_REQUIRED_TRAINEE_SIGN_OFF,requiredTraineeSignOff);
        outState.putBoolean(ARG_REQUIRED_SHOWN,showRequiredEvaluation);
        outState.putBoolean(ARG_TASK_TIME_SHOWN,showTaskTimeAlert);
    }

    /**
     * After signing in the dialog, the task data is fetched again so the signature section can
     * switch to View.
     */
    @Override
    public void onSignClicked() {
        viewModel.fetchData(acadId,memberId,jtId,false,jtType);
        sendUpdateBroadcast();
    }

    @Override
    public void onStatusChanged(S_PendingFile s_pendingFile, TransferState transferState) {
        Utils.log(transferState.name());
    }

    /**
     * Registered as a field initializer so it exists before the activity starts, as
     * registerForActivityResult requires. A null uri means the pick was cancelled. The pending
     * document change is then reset and all loaders are cleared.
     */
    ActivityResultLauncher<String> requestPickFile = registerForActivityResult(new ActivityResultContracts.GetContent(),uri -> {
        if(uri == null){
            if(TAG_CHANGE_SUPPORTING_DOCUMENT.equals(action)){
                supportingDocumentPosition = -1;
            }
            hideLoaders();
            return;
        }

        // The picked content is turned into a File by a background task. A null file restores the
        // loaders on the UI thread and stops.
        new Utils_File.ParseFileAsyncTask(Activity_JobTrainingTaskTrainer.this, uri, new Utils_File.ParseFileTaskListener() {
            @Override
            public void onCompletedBackground(File file) {

                if (file == null) {
                    runOnUiThread(() -> hideLoaders());
                    return;
                }
                // The file type is guessed from the escaped name, not from the content's MIME
                // type, which is only logged. Types outside the allowed list are refused with a
                // notice.
                String fileNAme= Utils_String.escapeFilename(file.getName());
                Utils.log("mime:"+Utils_File.getMIMEType(Activity_JobTrainingTaskTrainer.this,uri));
                if(Utils_File.isAllowedFileTypeForUpload(URLConnection.guessContentTypeFromName(fileNAme))){
                    // The transfer starts with this activity as its listener. The returned pending
                    // file is recorded together with the current action, so the upload callbacks
                    // can route it later.
                    S_PendingFile _file = Utils_Upload.getInstance().upload(file,fileNAme, 9,false,false,Activity_JobTrainingTaskTrainer.this,null,"");
                    S_PendingUpload _upload = new S_PendingUpload();
                    _upload.setPendingFile(_file);
                    _upload.setAction(action);
                    pendingUploads.add(_upload);
                    // Only supporting-document uploads can be cancelled, so only they store the
                    // pending file on the Cancel button.
                    if(action.equals(TAG_UPLOAD_SUPPORTING_DOCUMENT)){
                        buttonCancelUploadSupportingDoc.setTag(_file);
                    }
                }else{
                    Utils.showCrouton(Activity_JobTrainingTaskTrainer.this,Utils.getMobileText("File type not supported"));

                    hideLoaders();
                }
            }
        }).execute();
    });
    /**
     * Launches the content picker through the launcher registered above; the result is handled in
     * requestPickFile.
     */
    public void selectFile() {
        Utils_File.pickFile(requestPickFile);
    }

    /**
     * A null URL is what setupEvaluation tests for "no file", and the empty name clears the
     * displayed filename.
     */
    public void updateDeleteEvaluation() {
        task.getEvaluation().setUrl(null);
        task.getEvaluation().setFilename("");
    }

    /**
     * Empty strings match setupRevised's "no file" tests. Keeping the revised file enabled brings
     * the Upload button back.
     */
    public void updateDeleteRevised() {
        task.getRevised().setEnabled(true);
        task.getRevised().setUrl("");
        task.getRevised().setFilename("");
    }

    /**
     * Removes the entry at the position reported by the delete result, keeping the list aligned
     * with the adapter rows.
     */
    public void updateDeleteSupportingDoc(S_DeleteFileResult s_deleteFileResult) {
        task.getSupportingDocuments().remove(s_deleteFileResult.getPosition());
    }

    /**
     * Copies the trainer's sign-off value, time and name, and clears the automatic flag. The score
     * comes from the result when the task is signed, or becomes -1 when unsigned. For example,
     * withdrawing a pass sets -1, and setupPassFail then shows "Choose to complete".
     */
    public void updatePassFailStatus(S_MarkAsActionsResult s_markAsActionsResult) {
        task.getCompleted().setByTrainerValue(s_markAsActionsResult.isTaskCompletedByTrainerValue());
        task.getCompleted().setByTrainerTimestamp(s_markAsActionsResult.getTaskCompletedByTrainerTimestamp());
        task.getCompleted().setByTrainerName(s_markAsActionsResult.getTrainerName());
        task.getCompleted().setTaskCompletedByTrainerAutomatically(false);
        if(s_markAsActionsResult.isTaskCompletedByTrainerValue()){
            task.setScoreValue(s_markAsActionsResult.getScore());
        }else{
            task.setScoreValue(-1);
        }
    }

    /**
     * Same as updatePassFailStatus but leaves the score alone, since plain sign-off tasks do not
     * use it to encode the outcome.
     */
    public void updateTaskStatus(S_MarkAsActionsResult s_markAsActionsResult) {
        task.getCompleted().setByTrainerValue(s_markAsActionsResult.isTaskCompletedByTrainerValue());
        task.getCompleted().setByTrainerTimestamp(s_markAsActionsResult.getTaskCompletedByTrainerTimestamp());
        task.getCompleted().setByTrainerName(s_markAsActionsResult.getTrainerName());
        task.getCompleted().setTaskCompletedByTrainerAutomatically(false);
    }
}
