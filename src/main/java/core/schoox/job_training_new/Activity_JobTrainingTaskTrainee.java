/*
 * Renders one on-the-job-training task for the trainee and lets them act on it: toggle their own
 * sign-off, upload, change or delete a home assignment, answer an open question, sign, and
 * download the instruction, evaluation and revised files. The task arrives as a serialized S_Task
 * in the launching intent or the saved state, and every setup method reads the shared `task` field
 * to decide which sections to show. Each user action calls ViewModel_JobTraining. The matching
 * LiveData observer patches `task` locally, re-renders the affected sections and sends a local
 * broadcast so other screens can refresh. An upload is a chain: the picker result is parsed and
 * checked, Utils_Upload reports completion to onCompleted, the file is registered with saveFile,
 * and saveHomeAssignment finally attaches it to the task.
 */
package core.schoox.job_training_new;

import java.io.File;
import kotlin.io.FilesKt;
import androidx.activity.result.contract.ActivityResultContracts;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

import core.schoox.Dialog_Intro;
import core.schoox.R;
import core.schoox.content_library.S_PendingFile;
import core.schoox.course_card.image_viewer.S_Image;
import core.schoox.image_viewer.Activity_ImageViewer;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;
import core.schoox.utils.Utils_File;
import core.schoox.utils.Utils_String;
import core.schoox.utils.Utils_Upload;

import java.io.Serializable;

/**
 * Implements three callbacks: SchooxAlertDialogFragment.DialogActionListener confirms the delete
 * dialog, Utils_Upload.UploadListener receives transfer events for the picked file, and
 * Dialog_Intro.ActionListener reports when the signature dialog finishes.
 */
public class Activity_JobTrainingTaskTrainee extends SchooxActivity implements SchooxAlertDialogFragment.DialogActionListener, Utils_Upload.UploadListener, Dialog_Intro.ActionListener {
    /**
     * These keys serve both the launching intent and the saved instance state. onCreate and
     * onSaveInstanceState spell several of them as literal strings with the same values, so
     * changing a constant's value also means changing those literals.
     */
    public static final String ARG_HAS_REPORTING_PERMISSIONS = "hasReportingPermissions";
    public static final String ARG_JOB_TRAINING_TITLE = "jobTrainingTitle";
    public static final String ARG_JT_ID = "jtId";
    public static final String ARG_JT_TYPE = "jtType";
    public static final String ARG_MEMBER_ID = "memberId";
    public static final String ARG_SIGNOFF_REQUIRED = "signOffRequired";
    public static final String ARG_SIGNOFF_TRAINER_ONLY_REQUIRED = "signOffTrainerOnlyRequired";
    public static final String ARG_TASK = "task";
    /**
     * Used both as the confirm dialog's id and as its fragment tag. onDialogActionClicked compares
     * the tag it receives with this value before deleting.
     */
    public static final String TAG_DELETE_HOME_ASSIGNMENT = "deleteHomeAssignment";
    /**
     * Stored in `action` when the picker opens. It travels through saveFile and comes back on the
     * upload result, where the uploadFileLiveData observer compares it before saving the home
     * assignment.
     */
    public static final String TAG_UPLOAD_HOME_ASSIGNMENT = "uploadHomeAssignment";
    /**
     * Read from the current academy on every onCreate rather than from the bundle, so it is never
     * part of the saved state.
     */
    private long acadId;
    /**
     * The purpose of the upload in progress. It is set just before the picker opens, and
     * onCompleted passes it to saveFile so that the result can be routed to the right follow-up
     * call.
     */
    private String action;
    private Button buttonSaveOpenQuestion;
    private Button changeHomeAssignmentButton;
    private TextView commentMainTitle;
    private LinearLayout commentParent;
    private TextView commentValue;
    private ImageView completeStatus;
    private LinearLayout completionNoteParent;
    private TextView completionNoteTrainee;
    private TextView completionNoteTrainer;
    private Button deleteHomeAssignmentButton;
    private TextView description;
    private LinearLayout descriptionParent;
    private TextView descriptionTitle;
    private Button downloadEvaluation;
    private Button downloadHomeAssignment;
    private Button downloadHomeAssignmentButton;
    private Button downloadRevised;
    private TextView estimatedTimeRequired;
    private TextView evaluationFileDetails;
    private TextView evaluationFileTitle;
    private RelativeLayout evaluationParent;
    private TextView evaluationTitle;
    /**
     * Target of the next download. requestPermissionForDownloadFile sets these two fields, and
     * downloadFile reads them right after.
     */
    private String fileName;
    private String fileUrl;
    private FrameLayout frameTaskStatus;
    /**
     * Read from the intent or the bundle and written back in onSaveInstanceState, so it survives
     * recreation.
     */
    private boolean hasReportingPermissions;
    private LinearLayout homeAssignmentFileControls;
    private TextView homeAssignmentFileDetails;
    private TextView homeAssignmentFileTitle;
    private RelativeLayout homeAssignmentParent;
    private ProgressBar homeAssignmentProgressBar;
    private TextView homeAssignmentTitle;
    private Button instructionsButton;
    private TextView instructionsFileTitle;
    private RelativeLayout instructionsParent;
    private TextView instructionsTitle;
    private String jobTrainingTitle;
    /**
     * jtId, jtType and memberId identify the training and the trainee, and they are passed
     * unchanged to every view-model request.
     */
    private int jtId;
    private int jtType;
    private long memberId;
    private EditText openQuestion;
    private LinearLayout openQuestionParent;
    private TextView openQuestionTitle;
    private LinearLayout performanceMainContainer;
    private TextView performanceMainTitle;
    private LinearLayout performanceParent;
    private LinearLayout performanceScoreParent;
    private TextView performanceScoreTitle;
    private TextView performanceScoreValue;
    private TextView performanceTitle;
    private TextView performanceValue;
    private TextView revisedFileDetails;
    private TextView revisedFileTitle;
    private RelativeLayout revisedParent;
    private TextView revisedTitle;
    private Button signButton;
    /**
     * When true, the "hasn't signed off yet" line and its hourglass stay visible while the trainer
     * has not completed the task. When false, both are hidden.
     */
    private boolean signOffRequired;
    /**
     * Defaults to true when the key is absent. When it is true and the trainer has completed the
     * task, the assignment and open-question sections switch to read-only. It also suppresses the
     * course status broadcast after a trainee toggle.
     */
    private boolean signOffTrainerOnlyRequired;
    /**
     * Set by onSignClicked and cleared by the next user-task list emission, so that refresh sends
     * exactly one update broadcast.
     */
    private boolean signatureUpdated;
    private ImageView subtitleStatus;
    /**
     * The single model every section renders from. Server results patch it in place, and a
     * refreshed task list replaces it with the entry that has the same id.
     */
    private S_Task task;
    private ImageView taskStatus;
    private TextView taskStatusTitle;
    private TextView taskSubTitle;
    private TextView taskTitle;
    private TextView timeSpent;
    private LinearLayout timeSpentContainer;
    private LinearLayout trainingTimeParent;
    private TextView trainingTimeTitle;
    private Button uploadHomeAssignment;
    private ViewModel_JobTraining viewModel;
    /**
     * OpenDocument hands back a content Uri, or null when the user backs out of the picker. In
     * that case the spinner shown by the upload button is hidden again.
     */
    ActivityResultLauncher requestPickFile = registerForActivityResult(new ActivityResultContracts.OpenDocument(), uri -> {
        if (uri == null) {
            hideLoaders();
        } else {
            // The Uri is resolved to a File in an async task. The callback touches views only
            // through runOnUiThread, so it makes no assumption that it runs on the main thread.
            new Utils_File.ParseFileAsyncTask(this, uri, file -> {
                if (file == null) {
                    runOnUiThread(this::hideLoaders);
                    return;
                }
                // The escaped name is used twice: for the extension check and as the uploaded
                // file's name. Both therefore see the same string.
                String escapeFilename = Utils_String.escapeFilename(file.getName());
                Utils.log("mime:" + Utils_File.getMIMEType(Activity_JobTrainingTaskTrainee.this, uri));
                // getExtension returns the text after the last dot, or an empty string when there
                // is none. For example, "report.final.pdf" gives "pdf".
                String extension = FilesKt.getExtension(new File(escapeFilename));
                if (Utils_File.isAllowedFileTypeForUpload(extension)) {
                    // Passing this activity as the listener routes the finished transfer to
                    // onCompleted. The spinner stays visible until a later setupAssignment hides
                    // it.
                    Utils_Upload.getInstance().upload(file, escapeFilename, 0, false, false, Activity_JobTrainingTaskTrainee.this, null, "");
                } else {
                    // A rejected extension never reaches Utils_Upload. The user sees a crouton and
                    // the spinner is removed.
                    Utils.showCrouton(Activity_JobTrainingTaskTrainee.this, Utils.getMobileText("File type not supported"));
                    runOnUiThread(this::hideLoaders);
                }
            }).execute();
        }
    });

    /**
     * Hands the stored URL and name to Utils.downloadExternal, then shows the "Check your
     * downloads" notice right away without waiting for the download to finish.
     */
    private void downloadFile() {
        Utils.downloadExternal(this, this.fileUrl, this.fileName, null, false);
        Utils.showCrouton(this, Utils.getMobileText("Check your downloads"));
    }

    /**
     * initSections calls this before it checks whether the assignment is enabled, so the block
     * stays hidden unless setupAssignment makes it visible.
     */
    private void hideAssignments() {
        this.homeAssignmentParent.setVisibility(View.GONE);
    }

    /**
     * Starts all three performance containers as GONE. setupScore and setupPerformance only turn
     * on the parts they fill and then hide the outer container if both parts are still GONE, which
     * depends on this starting state.
     */
    private void hidePerformances() {
        this.performanceMainContainer.setVisibility(View.GONE);
        this.performanceScoreParent.setVisibility(View.GONE);
        this.performanceParent.setVisibility(View.GONE);
    }

    /**
     * The order matters. Each hide runs before the matching setup, and a score takes precedence
     * over a plain performance rating, with each able to hand off to the other. The sections are
     * built only once here; later results re-render only the sections they affect.
     */
    private void initSections() {
        setupHeader();
        setupCompletionNote();
        setupDescription();
        setupTaskTime();
        hideAssignments();
        // The revised-file section is configured only together with an enabled assignment, because
        // setupRevised dereferences the assignment's url and filename.
        if (this.task.getAssignment().isEnabled()) {
            setupAssignment();
            setupRevised();
        }
        setupOpenQuestion();
        setupInstructions();
        hidePerformances();
        // Only one of the two setups runs from here. If the chosen one has nothing to show, it can
        // call the other one itself.
        if (this.task.isScoreEnabled()) {
            setupScore();
        } else if (this.task.isPerformanceEnabled()) {
            setupPerformance();
        }
        if (this.task.isShowEvaluation()) {
            setupEvaluation();
        } else {
            this.evaluationParent.setVisibility(View.GONE);
        }
        setupComment();
    }

    /**
     * Observers are registered before initViews runs. LiveData delivers values only once the
     * activity is at least STARTED, so the view fields are assigned by the time any observer body
     * runs.
     */
    private void initViewModel() {
        this.viewModel = new ViewModelProvider(this).get(ViewModel_JobTraining.class);
        this.viewModel.jobTrainingUserTasksLiveData.observe(this, userTasks -> {
            if (userTasks != null) {
                // Matches the task by id in the refreshed list. Only the header is redrawn, which
                // is where the signature state and the sign button live.
                for (S_Task next : userTasks.getTasks()) {
                    if (next.getId() == this.task.getId()) {
                        this.task = next;
                        setupHeader();
                    }
                }
                // Only a refresh triggered by onSignClicked sends the update broadcast. The flag
                // is cleared first, so a later emission with the same data does not broadcast
                // again.
                if (this.signatureUpdated) {
                    this.signatureUpdated = false;
                    sendUpdateBroadcast();
                }
            }
        });
        this.viewModel.markAsStudentLiveData.observe(this, result -> {
            try {
                // Results of any other type are ignored. An exception while applying the result
                // shows the generic error crouton instead of crashing.
                if (result != null && result.getType() == S_MarkAsActionsResult.SIMPLE) {
                    updateTaskStatus(result);
                    setupHeader();
                    sendUpdateBroadcast();
                    // The course-level status broadcast goes out only when trainer-only sign-off
                    // is not required. The task-level broadcast is always sent.
                    if (!this.signOffTrainerOnlyRequired) {
                        sendCourseBroadcastUpdate();
                    }
                }
            } catch (Exception e) {
                Utils.showErrorCrouton(this);
            }
        });
        this.viewModel.uploadFileLiveData.observe(this, result -> {
            // The action echoed back from saveFile decides the follow-up. Only a home-assignment
            // upload continues to saveHomeAssignment.
            if (result != null && result.getAction().equals(TAG_UPLOAD_HOME_ASSIGNMENT)) {
                this.viewModel.saveHomeAssignment(result, this.jtType);
            }
        });
        this.viewModel.saveHomeAssignmentFileLiveData.observe(this, result -> {
            if (result != null) {
                Utils.log(result.toString());
                // The local task is patched before the sections re-render, because
                // setupAssignment, setupRevised and setupHeader all read the patched url, filename
                // and timestamps. setupAssignment also hides the upload spinner.
                updateUploadHomeAssignment(result);
                setupAssignment();
                setupRevised();
                setupHeader();
                sendUpdateBroadcast();
            }
        });
        this.viewModel.deleteAssignmentLiveData.observe(this, result -> {
            if (result != null) {
                try {
                    // Clears the assignment locally first, so the re-render shows the "No file
                    // uploaded yet" state and the header shows "Pending Upload".
                    updateDeleteHomeAssignment();
                    setupAssignment();
                    setupRevised();
                    setupHeader();
                    sendUpdateBroadcast();
                } catch (Exception e) {
                    Utils.showErrorCrouton(this);
                }
            }
        });
        this.viewModel.saveAnswerLiveData.observe(this, result -> {
            // A result without a status is treated as no answer and nothing is refreshed.
            if (result != null && result.getStatus() != null) {
                try {
                    // By this point the save button has already copied the typed text into the
                    // task, so updateOpenQuestion only needs to clear the trainee completion when
                    // that text is empty.
                    updateOpenQuestion();
                    setupHeader();
                    sendUpdateBroadcast();
                } catch (Exception e) {
                    Utils.showErrorCrouton(this);
                }
            }
        });
    }

    /**
     * Binds every view field from the layout. It must run before initSections, since each setup
     * method writes to these fields unconditionally.
     */
    private void initViews() {
        this.taskTitle = (TextView) findViewById(R.id.tv_title);
        this.taskSubTitle = (TextView) findViewById(R.id.tv_subtitle);
        this.frameTaskStatus = (FrameLayout) findViewById(R.id.fm_task_status);
        this.taskStatus = (ImageView) findViewById(R.id.iv_task_status);
        this.completeStatus = (ImageView) findViewById(R.id.iv_complete_status);
        this.taskStatusTitle = (TextView) findViewById(R.id.tv_complete_status);
        this.subtitleStatus = (ImageView) findViewById(R.id.iv_subtitle_status);
        this.signButton = (Button) findViewById(R.id.sign_button);
        this.completionNoteParent = (LinearLayout) findViewById(R.id.completion_note_parent);
        this.completionNoteTrainer = (TextView) findViewById(R.id.completion_note_trainer);
        this.completionNoteTrainee = (TextView) findViewById(R.id.completion_note_trainee);
        this.descriptionParent = (LinearLayout) findViewById(R.id.description_parent);
        this.descriptionTitle = (TextView) findViewById(R.id.description_main_title);
        this.description = (TextView) findViewById(R.id.description);
        this.trainingTimeParent = (LinearLayout) findViewById(R.id.training_time_parent);
        this.trainingTimeTitle = (TextView) findViewById(R.id.training_time_title);
        this.estimatedTimeRequired = (TextView) findViewById(R.id.required_training_time);
        this.timeSpentContainer = (LinearLayout) findViewById(R.id.time_spent_container);
        this.timeSpent = (TextView) findViewById(R.id.time_spent);
        this.homeAssignmentParent = (RelativeLayout) findViewById(R.id.rlv_assignment_parent);
        this.homeAssignmentProgressBar = (ProgressBar) findViewById(R.id.home_assignment_progress_bar);
        this.homeAssignmentTitle = (TextView) findViewById(R.id.home_assignment_title);
        this.homeAssignmentFileTitle = (TextView) findViewById(R.id.home_assignment_file_title);
        this.homeAssignmentFileDetails = (TextView) findViewById(R.id.home_assignment_file_details);
        this.uploadHomeAssignment = (Button) findViewById(R.id.button_upload_home_assignment);
        this.homeAssignmentFileControls = (LinearLayout) findViewById(R.id.home_assignment_file_controls);
        this.downloadHomeAssignmentButton = (Button) findViewById(R.id.button_download_assignment);
        this.changeHomeAssignmentButton = (Button) findViewById(R.id.button_change_assignment);
        this.deleteHomeAssignmentButton = (Button) findViewById(R.id.button_delete_assignment);
        this.downloadHomeAssignment = (Button) findViewById(R.id.button_download_home_assignment);
        this.revisedParent = (RelativeLayout) findViewById(R.id.revised_parent);
        this.revisedTitle = (TextView) findViewById(R.id.revised_main_title);
        this.revisedFileTitle = (TextView) findViewById(R.id.revised_file_title);
        this.revisedFileDetails = (TextView) findViewById(R.id.revised_file_details);
        this.downloadRevised = (Button) findViewById(R.id.button_download_revised);
        this.openQuestionParent = (LinearLayout) findViewById(R.id.open_question_parent);
        this.openQuestionTitle = (TextView) findViewById(R.id.open_question_main_title);
        this.openQuestion = (EditText) findViewById(R.id.open_question_edit_text);
        this.buttonSaveOpenQuestion = (Button) findViewById(R.id.button_save_open_question);
        this.instructionsParent = (RelativeLayout) findViewById(R.id.instructions_parent);
        this.instructionsTitle = (TextView) findViewById(R.id.instructions_main_title);
        this.instructionsFileTitle = (TextView) findViewById(R.id.instructions_file_title);
        this.instructionsButton = (Button) findViewById(R.id.instructions_download_button);
        this.performanceMainContainer = (LinearLayout) findViewById(R.id.performance_main_container);
        this.performanceMainTitle = (TextView) findViewById(R.id.performance_main_title);
        this.performanceScoreParent = (LinearLayout) findViewById(R.id.parent_performance_score);
        this.performanceScoreTitle = (TextView) findViewById(R.id.performance_score_title);
        this.performanceScoreValue = (TextView) findViewById(R.id.performance_score_value);
        this.performanceParent = (LinearLayout) findViewById(R.id.parent_performance);
        this.performanceTitle = (TextView) findViewById(R.id.performance_title);
        this.performanceValue = (TextView) findViewById(R.id.performance_value);
        this.evaluationParent = (RelativeLayout) findViewById(R.id.evaluation_parent);
        this.evaluationTitle = (TextView) findViewById(R.id.evaluation_main_title);
        this.evaluationFileTitle = (TextView) findViewById(R.id.evaluation_file_title);
        this.evaluationFileDetails = (TextView) findViewById(R.id.evaluation_file_details);
        this.downloadEvaluation = (Button) findViewById(R.id.button_download_evaluation);
        this.commentParent = (LinearLayout) findViewById(R.id.comment_parent);
        this.commentMainTitle = (TextView) findViewById(R.id.comment_main_title);
        this.commentValue = (TextView) findViewById(R.id.comment_value_label);
    }

    /**
     * Records the target in fields and starts the download straight away.
     */
    private void requestPermissionForDownloadFile(String fileUrl, String fileName) {
        this.fileUrl = fileUrl;
        this.fileName = fileName;
        downloadFile();
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this app process for
     * this action string receive it.
     */
    private void sendCourseBroadcastUpdate() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("update-ojt-course-status"));
    }

    private void sendUpdateBroadcast() {
        // The extra is always false here. Receivers of this action decide what it means.
        Intent intent = new Intent("update-ojt");
        intent.putExtra("adapterTraineeInitialized", false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Renders one of three states. With no file, it shows either an Upload button or, after a
     * trainer-only sign-off, a "no upload needed" notice. With a file after a trainer-only
     * sign-off, it shows only Download. Otherwise it shows Delete, Change and Download. url and
     * filename must both be non-null.
     */
    private void setupAssignment() {
        this.homeAssignmentParent.setVisibility(View.VISIBLE);
        // Every render hides the spinner, which is how a finished upload or delete ends the
        // loading state.
        this.homeAssignmentProgressBar.setVisibility(View.GONE);
        this.homeAssignmentTitle.setText(Utils.getMobileText("Home Assignment"));
        // "No file" requires both fields to be empty. For example, url "" with filename "a.pdf"
        // still counts as a file present and shows the file controls.
        if (this.task.getAssignment().getUrl().equalsIgnoreCase("") && this.task.getAssignment().getFilename().equalsIgnoreCase("")) {
            this.homeAssignmentFileTitle.setText(Utils.getMobileText("No file uploaded yet"));
            this.homeAssignmentFileDetails.setVisibility(View.GONE);
            this.homeAssignmentFileControls.setVisibility(View.GONE);
            this.downloadHomeAssignment.setVisibility(View.GONE);
            // Once the trainer has completed the task under trainer-only sign-off, the trainee can
            // no longer upload and sees the notice in black text instead.
            if (this.task.getCompleted().isByTrainerValue() && this.signOffTrainerOnlyRequired) {
                this.uploadHomeAssignment.setVisibility(View.GONE);
                this.homeAssignmentFileTitle.setText(Utils.getMobileText("No file upload needed. Trainer has signed off"));
                this.homeAssignmentFileTitle.setTextColor(ContextCompat.getColor(this, R.color.black_text));
                return;
            } else {
                this.uploadHomeAssignment.setVisibility(View.VISIBLE);
                this.uploadHomeAssignment.setText(Utils.getMobileText("Upload"));
                this.uploadHomeAssignment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // action is set before the picker opens so that onCompleted forwards it to
                        // saveFile. The spinner then stays up until the picker callback or the
                        // save result clears it.
                        Activity_JobTrainingTaskTrainee.this.action = Activity_JobTrainingTaskTrainee.TAG_UPLOAD_HOME_ASSIGNMENT;
                        Activity_JobTrainingTaskTrainee.this.selectFile();
                        Activity_JobTrainingTaskTrainee.this.homeAssignmentProgressBar.setVisibility(View.VISIBLE);
                    }
                });
                return;
            }
        }
        // Reached only when a file exists. The upload button is hidden and the file name and
        // upload date are shown.
        this.uploadHomeAssignment.setVisibility(View.GONE);
        this.homeAssignmentFileTitle.setText(this.task.getAssignment().getFilename());
        this.homeAssignmentFileDetails.setVisibility(View.VISIBLE);
        String dateFormatted = Utils_DateTime.getDateFormatted(this.task.getAssignment().getTimestamp());
        this.homeAssignmentFileDetails.setText(String.format(Utils.getMobileText("Uploaded at %s"), dateFormatted));
        // With a trainer-only sign-off in place, the file can still be downloaded, but the change
        // and delete controls are hidden.
        if (this.task.getCompleted().isByTrainerValue() && this.signOffTrainerOnlyRequired) {
            this.homeAssignmentFileControls.setVisibility(View.GONE);
            this.downloadHomeAssignment.setVisibility(View.VISIBLE);
            this.downloadHomeAssignment.setText(Utils.getMobileText("Download"));
            this.downloadHomeAssignment.setOnClickListener(view -> {
                requestPermissionForDownloadFile(this.task.getAssignment().getUrl(), this.task.getAssignment().getFilename());
            });
            return;
        }
        this.downloadHomeAssignment.setVisibility(View.GONE);
        this.homeAssignmentFileControls.setVisibility(View.VISIBLE);
        this.deleteHomeAssignmentButton.setVisibility(View.VISIBLE);
        this.deleteHomeAssignmentButton.setText(Utils.getMobileText("Delete"));
        this.deleteHomeAssignmentButton.setOnClickListener(view -> {
            // The task is attached as dialog data and comes back in onDialogActionClicked, which
            // reads its id and position for the delete call.
            new SchooxAlertDialogFragment.Builder().setId(TAG_DELETE_HOME_ASSIGNMENT).setMessage(Utils.getMobileText("This cannot be undone. Continue?")).setOk(Utils.getMobileText("OK")).setCancel(Utils.getMobileText("Cancel")).setData(this.task).build().show(getSupportFragmentManager(), TAG_DELETE_HOME_ASSIGNMENT);
        });
        this.changeHomeAssignmentButton.setVisibility(View.VISIBLE);
        this.changeHomeAssignmentButton.setText(Utils.getMobileText("Change"));
        // Change reuses the upload path. The new file goes through saveFile and saveHomeAssignment
        // just like a first upload.
        this.changeHomeAssignmentButton.setOnClickListener(view -> {
            this.action = TAG_UPLOAD_HOME_ASSIGNMENT;
            selectFile();
            this.homeAssignmentProgressBar.setVisibility(View.VISIBLE);
        });
        this.downloadHomeAssignmentButton.setVisibility(View.VISIBLE);
        this.downloadHomeAssignmentButton.setText(Utils.getMobileText("Download"));
        this.downloadHomeAssignmentButton.setOnClickListener(view -> {
            requestPermissionForDownloadFile(this.task.getAssignment().getUrl(), this.task.getAssignment().getFilename());
        });
    }

    /**
     * The block shows only when comments are enabled and the data is non-null and non-empty. In
     * every other case it ends up GONE.
     */
    private void setupComment() {
        if (this.task.getComment().isEnabled()) {
            this.commentParent.setVisibility(View.VISIBLE);
            this.commentMainTitle.setText(Utils.getMobileText("Comment"));
            if (this.task.getComment().getData() == null || this.task.getComment().getData().equals("")) {
                this.commentParent.setVisibility(View.GONE);
                return;
            } else {
                this.commentValue.setText(this.task.getComment().getData());
                return;
            }
        }
        this.commentParent.setVisibility(View.GONE);
    }

    /**
     * Shown when either automatic-completion flag is set. The trainer and learner lines are
     * toggled independently, so either or both can appear.
     */
    private void setupCompletionNote() {
        if (this.task.getCompleted().isTaskCompletedByTrainerAutomatically() || this.task.getCompleted().isTaskCompletedByStudentAutomatically()) {
            this.completionNoteParent.setVisibility(View.VISIBLE);
            if (this.task.getCompleted().isTaskCompletedByTrainerAutomatically()) {
                this.completionNoteTrainer.setVisibility(View.VISIBLE);
                this.completionNoteTrainer.setText(String.format(Utils.getMobileText("Trainer: %s"), this.task.getCompleted().getTaskCompletedByTrainerAutomaticallyMessage()));
            } else {
                this.completionNoteTrainer.setVisibility(View.GONE);
            }
            if (this.task.getCompleted().isTaskCompletedByStudentAutomatically()) {
                this.completionNoteTrainee.setVisibility(View.VISIBLE);
                this.completionNoteTrainee.setText(String.format(Utils.getMobileText("Learner: %s"), this.task.getCompleted().getTaskCompletedByStudentAutomaticallyMessage()));
                return;
            } else {
                this.completionNoteTrainee.setVisibility(View.GONE);
                return;
            }
        }
        this.completionNoteParent.setVisibility(View.GONE);
    }

    private void setupDescription() {
        // A null or empty description hides the whole block. Otherwise addUrlEnabledMessage fills
        // the text view with the description.
        if (this.task.getDescription() == null || this.task.getDescription().equals("")) {
            this.descriptionParent.setVisibility(View.GONE);
            return;
        }
        this.descriptionParent.setVisibility(View.VISIBLE);
        this.descriptionTitle.setText(Utils.getMobileText("Description"));
        Utils.addUrlEnabledMessage(this.description, this.task.getDescription(), true);
    }

    /**
     * The block is hidden only when the evaluation url is null. A zero timestamp hides just the
     * "Uploaded at" line while the download button stays.
     */
    private void setupEvaluation() {
        this.evaluationParent.setVisibility(View.VISIBLE);
        this.evaluationTitle.setText(Utils.getMobileText("Evaluation Document"));
        if (this.task.getEvaluation().getUrl() == null) {
            this.evaluationParent.setVisibility(View.GONE);
            return;
        }
        this.evaluationFileTitle.setText(this.task.getEvaluation().getFilename());
        this.evaluationFileDetails.setVisibility(this.task.getEvaluation().getTimestamp() != 0 ? View.VISIBLE : View.GONE);
        String dateFormatted = Utils_DateTime.getDateFormatted(this.task.getEvaluation().getTimestamp());
        this.evaluationFileDetails.setText(String.format(Utils.getMobileText("Uploaded at %s"), dateFormatted));
        this.downloadEvaluation.setVisibility(View.VISIBLE);
        this.downloadEvaluation.setText(Utils.getMobileText("Download"));
        this.downloadEvaluation.setOnClickListener(view -> {
            requestPermissionForDownloadFile(this.task.getEvaluation().getUrl(), this.task.getEvaluation().getFilename());
        });
    }

    /**
     * Fills the title, the trainer status (through setupTaskIsPassFail) and the trainee subtitle
     * and checkbox icon. It then swaps the checkbox for a Sign or View button when a signature is
     * enabled, and wires the checkbox tap that toggles the trainee's own completion.
     */
    private void setupHeader() {
        this.taskTitle.setText(this.task.getName());
        setupTaskIsPassFail();
        // An automatic learner completion takes precedence over the manual flag, and its subtitle
        // adds the " • by Admin" suffix.
        if (this.task.getCompleted().isTaskCompletedByStudentAutomatically()) {
            StringBuilder sb = new StringBuilder(String.format(Utils.getMobileText("Learner signed off %s"), Utils_DateTime.getDateFormatted(this.task.getCompleted().getByStudentTimestamp())));
            sb.append(" • ");
            sb.append(Utils.getMobileText("by Admin"));
            this.taskSubTitle.setText(sb.toString());
            this.taskStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_checked_ipad));
        } else if (this.task.getCompleted().isByStudentValue()) {
            if (this.task.getAssignment().isEnabled()) {
                String dateFormatted = Utils_DateTime.getDateFormatted(this.task.getAssignment().getTimestamp());
                this.taskSubTitle.setText(String.format(Utils.getMobileText("Uploaded at %s"), dateFormatted));
                this.taskSubTitle.setTextColor(getResources().getColor(R.color.grey_text));
                this.subtitleStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.check_gray));
                // A zero upload timestamp hides both the subtitle and its icon rather than showing
                // a formatted zero date.
                if (this.task.getAssignment().getTimestamp() == 0) {
                    this.taskSubTitle.setVisibility(View.GONE);
                    this.subtitleStatus.setVisibility(View.GONE);
                } else {
                    this.taskSubTitle.setVisibility(View.VISIBLE);
                    this.subtitleStatus.setVisibility(View.VISIBLE);
                }
            } else if (this.task.getOpenQuestion().isEnabled()) {
                this.taskSubTitle.setText(Utils.getMobileText("Submitted answer"));
                this.taskSubTitle.setTextColor(getResources().getColor(R.color.grey_text));
                this.subtitleStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.check_gray));
            } else if (this.task.isSimpleTask()) {
                this.taskSubTitle.setText(String.format(Utils.getMobileText("Signed off %s"), Utils_DateTime.getDateFormatted(this.task.getCompleted().getByStudentTimestamp())));
                this.subtitleStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.check_gray));
            }
            // Every completed branch shows the checked icon. The not-completed branch below shows
            // the unchecked big icon.
            this.taskStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_checked_ipad));
        } else {
            if (this.task.getAssignment().isEnabled()) {
                // The same both-empty rule as in setupAssignment decides between "Pending Upload"
                // in red and the upload date in grey.
                if (this.task.getAssignment().getUrl().equalsIgnoreCase("") && this.task.getAssignment().getFilename().equalsIgnoreCase("")) {
                    this.taskSubTitle.setText(Utils.getMobileText("Pending Upload"));
                    this.taskSubTitle.setTextColor(getResources().getColor(R.color.red_text));
                    this.subtitleStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.glass_red));
                } else {
                    String dateFormatted = Utils_DateTime.getDateFormatted(this.task.getAssignment().getTimestamp());
                    this.taskSubTitle.setText(String.format(Utils.getMobileText("Uploaded at %s"), dateFormatted));
                    this.taskSubTitle.setTextColor(getResources().getColor(R.color.grey_text));
                    this.subtitleStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.check_gray));
                    if (this.task.getAssignment().getTimestamp() == 0) {
                        this.taskSubTitle.setVisibility(View.GONE);
                        this.subtitleStatus.setVisibility(View.GONE);
                    } else {
                        this.taskSubTitle.setVisibility(View.VISIBLE);
                        this.subtitleStatus.setVisibility(View.VISIBLE);
                    }
                }
            } else if (this.task.getOpenQuestion().isEnabled()) {
                // A non-empty answer counts as submitted even though the trainee has not checked
                // the task off yet.
                if (this.task.getOpenQuestion().getText() != null && !this.task.getOpenQuestion().getText().equals("")) {
                    this.taskSubTitle.setText(Utils.getMobileText("Submitted answer"));
                    this.taskSubTitle.setTextColor(getResources().getColor(R.color.grey_text));
                    this.subtitleStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.check_gray));
                } else {
                    this.taskSubTitle.setText(Utils.getMobileText("Pending Answer"));
                    this.taskSubTitle.setTextColor(getResources().getColor(R.color.red_text));
                    this.subtitleStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.glass_red));
                }
            } else if (this.task.isSimpleTask()) {
                this.taskSubTitle.setText(Utils.getMobileText("Check this to sign off"));
                this.subtitleStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.hour_glass_small_gray));
            }
            this.taskStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_checked_big));
        }
        // With no signature, or a disabled one, the checkbox frame is shown. Otherwise the sign
        // button replaces it, and the frame's click handler below stays attached but hidden.
        if (this.task.getSignature() == null || !this.task.getSignature().isEnabled()) {
            this.signButton.setVisibility(View.GONE);
            this.frameTaskStatus.setVisibility(View.VISIBLE);
        } else {
            this.signButton.setVisibility(View.VISIBLE);
            this.frameTaskStatus.setVisibility(View.GONE);
            // An empty signature file means not yet signed, so the button opens the signing
            // dialog. A non-empty file switches it to View.
            if (this.task.getSignature().getFile().isEmpty()) {
                this.signButton.setText(Utils.getMobileText("Sign"));
                this.signButton.setOnClickListener(view -> {
                    show(Dialog_Intro.newInstance(this.task.getSignature().getSignatureViewUrl(), Utils.getMobileText("Sign"), true, this));
                });
            } else {
                this.signButton.setText(Utils.getMobileText("View"));
                this.signButton.setOnClickListener(view -> {
                    // The file reference is checked through sanitizeString before the image viewer
                    // opens. A null result shows the error crouton instead.
                    if (Utils.sanitizeString(this.task.getSignature().getFile()) != null) {
                        Intent intent = new Intent(this, Activity_ImageViewer.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("image", new S_Image(this.task.getSignature().getFile()));
                        bundle.putBoolean("show_background", true);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Utils.showErrorCrouton(this);
                    }
                });
            }
        }
        // The first matching rule wins. If both trainer and trainee have completed the task, the
        // tap is refused. An unanswered open question blocks only while the trainee is not yet
        // complete. An assignment with no url blocks in either direction. Otherwise the request
        // flips the current trainee value.
        this.frameTaskStatus.setOnClickListener(view -> {
            if (this.task.getCompleted().isByTrainerValue() && this.task.getCompleted().isByStudentValue()) {
                showDialogPreventStudentAction("preventStudentAction");
            } else if (!this.task.getCompleted().isByStudentValue() && this.task.getOpenQuestion().isEnabled() && (this.task.getOpenQuestion().getText() == null || this.task.getOpenQuestion().getText().equals(""))) {
                showDialogPreventStudentAction("preventStudentActionOpenQuestion");
            } else if (this.task.getAssignment().isEnabled() && (this.task.getAssignment().getUrl() == null || this.task.getAssignment().getUrl().equals(""))) {
                showDialogPreventStudentAction("preventStudentActionAssignment");
            } else {
                // Sends the negation of the current trainee flag, so a tap checks an unchecked
                // task and unchecks a checked one. The -1 and 0 arguments are passed through
                // unchanged.
                this.viewModel.markAsStudent(this.acadId, this.jtId, this.memberId, this.task.getId(), !this.task.getCompleted().isByStudentValue(), -1, 0, this.jtType);
            }
        });
    }

    private void setupInstructions() {
        // When guidelines are enabled, the file name is shown and the button downloads it.
        // Otherwise the block is hidden.
        if (this.task.getGuidelines().isEnabled()) {
            this.instructionsParent.setVisibility(View.VISIBLE);
            this.instructionsTitle.setText(Utils.getMobileText("Instructions"));
            this.instructionsFileTitle.setText(this.task.getGuidelines().getFilename());
            this.instructionsButton.setOnClickListener(view -> {
                requestPermissionForDownloadFile(this.task.getGuidelines().getUrl(), this.task.getGuidelines().getFilename());
            });
            return;
        }
        this.instructionsParent.setVisibility(View.GONE);
    }

    private void setupOpenQuestion() {
        // Shows an editable answer box prefilled with the saved text, with a Save button. After a
        // trainer-only sign-off, the box becomes a read-only label instead.
        if (this.task.getOpenQuestion().isEnabled()) {
            this.openQuestionParent.setVisibility(View.VISIBLE);
            this.openQuestionTitle.setText(Utils.getMobileText("Your Answer"));
            this.openQuestion.setHint(Utils.getMobileText("Type your answer here"));
            // Keep the parent from stealing touches while the answer field scrolls
            this.openQuestion.setOnTouchListener((view, motionEvent) -> {
                this.openQuestion.getParent().requestDisallowInterceptTouchEvent(true);
                // Masking removes the pointer index, so on ACTION_UP the parent may intercept
                // touches again after release. Both paths return false so the EditText still
                // handles the event itself.
                if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    this.openQuestion.getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                return false;
            });
            this.openQuestion.setText(this.task.getOpenQuestion().getText());
            this.buttonSaveOpenQuestion.setText(Utils.getMobileText("Save"));
            // The typed text is written into the task before the request, so the task already
            // holds the new answer when the saveAnswer result arrives.
            this.buttonSaveOpenQuestion.setOnClickListener(view -> {
                this.task.getOpenQuestion().setText(this.openQuestion.getText().toString());
                this.viewModel.saveOpenQuestion(this.acadId, this.memberId, this.jtId, this.task.getId(), this.task.getOpenQuestion().getText(), this.jtType);
            });
            // After a trainer-only sign-off, the field becomes a read-only label. The answer text
            // must be non-null for isEmpty below.
            if (this.task.getCompleted().isByTrainerValue() && this.signOffTrainerOnlyRequired) {
                this.openQuestion.setEnabled(false);
                this.openQuestion.setBackground(ContextCompat.getDrawable(this, R.drawable.transparent_background));
                this.openQuestion.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                this.openQuestion.setPadding(0, 0, 0, 0);
                this.openQuestion.setText(this.task.getOpenQuestion().getText().isEmpty() ? Utils.getMobileText("No answer needed. Trainer has signed off") : this.task.getOpenQuestion().getText());
                this.openQuestion.setTextColor(ContextCompat.getColor(this, R.color.black_text));
                this.buttonSaveOpenQuestion.setVisibility(View.GONE);
                return;
            }
            return;
        }
        this.openQuestionParent.setVisibility(View.GONE);
    }

    /**
     * Shows the performance name when an id is set. Otherwise it defers to setupScore if a score
     * exists, or shows "--". For example, performanceId 0 with score 80 makes setupScore show
     * "80%" under its own title.
     */
    private void setupPerformance() {
        this.performanceMainContainer.setVisibility(View.VISIBLE);
        this.performanceMainTitle.setText(Utils.getMobileText("Your performance"));
        if (!this.task.isShowEvaluation()) {
            this.performanceParent.setVisibility(View.GONE);
        } else {
            this.performanceTitle.setText(Utils.getMobileText("Performance:"));
            if (this.task.getPerformanceId() != 0) {
                this.performanceParent.setVisibility(View.VISIBLE);
                this.performanceValue.setText(this.task.getPerformanceName());
            } else if (this.task.getScoreValue() != -1) {
                setupScore();
            } else {
                this.performanceParent.setVisibility(View.VISIBLE);
                this.performanceValue.setText("--");
            }
        }
        // If neither part ended up visible, for instance because evaluation is hidden, the empty
        // outer container is removed as well.
        if (this.performanceScoreParent.getVisibility() == View.GONE && this.performanceParent.getVisibility() == View.GONE) {
            this.performanceMainContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Three outcomes: a revised file with a download button, no block at all when the assignment
     * has no file, or a "No file uploaded yet" placeholder.
     */
    private void setupRevised() {
        this.revisedParent.setVisibility(View.VISIBLE);
        this.revisedTitle.setText(Utils.getMobileText("Revised Assignment"));
        if (this.task.getRevised().getUrl() != null && !this.task.getRevised().getUrl().equals("")) {
            this.revisedFileTitle.setText(this.task.getRevised().getFilename());
            this.revisedFileDetails.setVisibility(this.task.getRevised().getTimestamp() != 0 ? View.VISIBLE : View.GONE);
            String dateFormatted = Utils_DateTime.getDateFormatted(this.task.getRevised().getTimestamp());
            this.revisedFileDetails.setText(String.format(Utils.getMobileText("Uploaded at %s"), dateFormatted));
            this.downloadRevised.setVisibility(View.VISIBLE);
            this.downloadRevised.setText(Utils.getMobileText("Download"));
            this.downloadRevised.setOnClickListener(view -> {
                requestPermissionForDownloadFile(this.task.getRevised().getUrl(), this.task.getRevised().getFilename());
            });
            return;
        }
        // This uses "either empty" while setupAssignment uses "both empty". With url "" and
        // filename "a.pdf", the assignment shows a file while this block is hidden.
        if (this.task.getAssignment().getUrl().equalsIgnoreCase("") || this.task.getAssignment().getFilename().equalsIgnoreCase("")) {
            this.revisedParent.setVisibility(View.GONE);
            return;
        }
        this.revisedFileTitle.setText(Utils.getMobileText("No file uploaded yet"));
        this.revisedFileDetails.setVisibility(View.GONE);
        this.downloadRevised.setVisibility(View.GONE);
    }

    /**
     * A score of -1 means no score. Pass/fail tasks, and tasks whose evaluation is hidden, never
     * show the percentage. For example, score 75 renders "75%", and score -1 with a performance id
     * set hands off to setupPerformance.
     */
    private void setupScore() {
        this.performanceMainContainer.setVisibility(View.VISIBLE);
        this.performanceMainTitle.setText(Utils.getMobileText("Your performance score"));
        if (this.task.isPassFail() || !this.task.isShowEvaluation()) {
            this.performanceScoreParent.setVisibility(View.GONE);
        } else {
            this.performanceScoreTitle.setText(Utils.getMobileText("Performance Score:"));
            if (this.task.getScoreValue() != -1) {
                this.performanceScoreParent.setVisibility(View.VISIBLE);
                this.performanceScoreValue.setText(this.task.getScoreValue() + "%");
            } else if (this.task.getPerformanceId() != 0) {
                setupPerformance();
            } else {
                this.performanceScoreParent.setVisibility(View.VISIBLE);
                this.performanceScoreValue.setText("--");
            }
        }
        if (this.performanceScoreParent.getVisibility() == View.GONE && this.performanceParent.getVisibility() == View.GONE) {
            this.performanceMainContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Pass/fail tasks map a trainer-completed score of 0 to Failed and 100 to Passed, with
     * automatic completion reported as passed by Admin. Other tasks show Completed. When the
     * trainer has not completed the task, the pending line appears only if signOffRequired is set.
     */
    private void setupTaskIsPassFail() {
        if (this.task.isPassFail()) {
            this.completeStatus.setVisibility(View.VISIBLE);
            if (this.task.getCompleted().isTaskCompletedByTrainerAutomatically()) {
                StringBuilder sb = new StringBuilder(String.format(Utils.getMobileText("Passed %s"), Utils_DateTime.getDateFormatted(this.task.getCompleted().getByTrainerTimestamp())));
                sb.append(" • ");
                sb.append(Utils.getMobileText("by Admin"));
                this.taskStatusTitle.setText(sb.toString());
                this.taskStatusTitle.setTextColor(getResources().getColor(R.color.green_text));
                this.completeStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pass));
                return;
            }
            // Only the exact scores 0 and 100 are treated as outcomes. A trainer-completed
            // pass/fail task with score 50 falls through to the "hasn't signed off yet" text.
            if (this.task.getCompleted().isByTrainerValue() && this.task.getScoreValue() == 0) {
                StringBuilder sb = new StringBuilder("");
                // Without a trainer name, the date goes on the same line. With a name, the date
                // moves to a second line under "Failed by".
                if (this.task.getCompleted().getByTrainerName() == null || this.task.getCompleted().getByTrainerName().trim().isEmpty()) {
                    sb.append(String.format(Utils.getMobileText("Failed %s"), Utils_DateTime.getDateFormatted(this.task.getCompleted().getByTrainerTimestamp())));
                } else {
                    sb.append(String.format(Utils.getMobileText("Failed by %s"), this.task.getCompleted().getByTrainerName()));
                    sb.append("\n" + Utils_DateTime.getDateFormatted(this.task.getCompleted().getByTrainerTimestamp()));
                }
                // A zero trainer timestamp hides both the text and the icon, so no formatted zero
                // date is shown.
                this.taskStatusTitle.setVisibility(this.task.getCompleted().getByTrainerTimestamp() == 0 ? View.GONE : View.VISIBLE);
                this.taskStatusTitle.setText(sb.toString());
                this.taskStatusTitle.setTextColor(getResources().getColor(R.color.red_text));
                this.completeStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.fail_red_1));
                this.completeStatus.setVisibility(this.task.getCompleted().getByTrainerTimestamp() == 0 ? View.GONE : View.VISIBLE);
                return;
            }
            if (this.task.getCompleted().isByTrainerValue() && this.task.getScoreValue() == 100) {
                StringBuilder sb = new StringBuilder("");
                if (this.task.getCompleted().getByTrainerName() == null || this.task.getCompleted().getByTrainerName().trim().isEmpty()) {
                    sb.append(String.format(Utils.getMobileText("Passed %s"), Utils_DateTime.getDateFormatted(this.task.getCompleted().getByTrainerTimestamp())));
                } else {
                    sb.append(String.format(Utils.getMobileText("Passed by %s"), this.task.getCompleted().getByTrainerName()));
                    sb.append("\n" + Utils_DateTime.getDateFormatted(this.task.getCompleted().getByTrainerTimestamp()));
                }
                this.taskStatusTitle.setVisibility(this.task.getCompleted().getByTrainerTimestamp() == 0 ? View.GONE : View.VISIBLE);
                this.taskStatusTitle.setText(sb.toString());
                this.taskStatusTitle.setTextColor(getResources().getColor(R.color.green_text));
                this.completeStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pass));
                this.completeStatus.setVisibility(this.task.getCompleted().getByTrainerTimestamp() == 0 ? View.GONE : View.VISIBLE);
                return;
            }
            // The pending text names the trainer when a non-blank name exists, and otherwise uses
            // the generic "Trainer hasn't signed off yet".
            this.taskStatusTitle.setText((this.task.getCompleted().getByTrainerName() == null || this.task.getCompleted().getByTrainerName().trim().isEmpty()) ? Utils.getMobileText("Trainer hasn't signed off yet") : String.format(Utils.getMobileText("%s hasn't signed off yet"), this.task.getCompleted().getByTrainerName()));
            this.taskStatusTitle.setTextColor(getResources().getColor(R.color.dark_blue_fonts));
            this.completeStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.hour_glass_small_blue));
            this.completeStatus.setVisibility(View.GONE);
            if (this.signOffRequired) {
                this.taskStatusTitle.setVisibility(View.VISIBLE);
                this.completeStatus.setVisibility(View.VISIBLE);
                return;
            } else {
                this.taskStatusTitle.setVisibility(View.GONE);
                this.completeStatus.setVisibility(View.GONE);
                return;
            }
        }
        // For tasks that are not pass/fail, the icon starts hidden. The later branches decide
        // whether to show it.
        this.completeStatus.setVisibility(View.GONE);
        // Automatic trainer completion shows green text with the " • by Admin" suffix.
        if (this.task.getCompleted().isTaskCompletedByTrainerAutomatically()) {
            StringBuilder sb = new StringBuilder(String.format(Utils.getMobileText("Trainer signed off %s"), Utils_DateTime.getDateFormatted(this.task.getCompleted().getByTrainerTimestamp())));
            sb.append(" • ");
            sb.append(Utils.getMobileText("by Admin"));
            this.taskStatusTitle.setText(sb.toString());
            this.taskStatusTitle.setTextColor(getResources().getColor(R.color.green_text));
            this.completeStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.check));
            return;
        }
        // A named trainer gives "Completed by <name>," followed by the date on a new line. Without
        // a name, the date follows "Completed" on the same line.
        if (this.task.getCompleted().isByTrainerValue()) {
            StringBuilder sb = new StringBuilder("");
            if (this.task.getCompleted().getByTrainerName() == null || this.task.getCompleted().getByTrainerName().trim().isEmpty()) {
                sb.append(String.format(Utils.getMobileText("Completed %s"), Utils_DateTime.getDateFormatted(this.task.getCompleted().getByTrainerTimestamp())));
            } else {
                sb.append(String.format(Utils.getMobileText("Completed by %s"), this.task.getCompleted().getByTrainerName()));
                sb.append(",\n" + Utils_DateTime.getDateFormatted(this.task.getCompleted().getByTrainerTimestamp()));
            }
            this.taskStatusTitle.setText(sb.toString());
            this.taskStatusTitle.setTextColor(getResources().getColor(R.color.green_text));
            this.completeStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.check));
            if (this.task.getCompleted().getByTrainerTimestamp() == 0) {
                this.taskStatusTitle.setVisibility(View.GONE);
                this.completeStatus.setVisibility(View.GONE);
                return;
            } else {
                this.taskStatusTitle.setVisibility(View.VISIBLE);
                this.completeStatus.setVisibility(View.VISIBLE);
                return;
            }
        }
        // The same pending-state logic as the pass/fail branch: the text names the trainer if
        // known, and visibility follows signOffRequired.
        this.taskStatusTitle.setText((this.task.getCompleted().getByTrainerName() == null || this.task.getCompleted().getByTrainerName().trim().isEmpty()) ? Utils.getMobileText("Trainer hasn't signed off yet") : String.format(Utils.getMobileText("%s hasn't signed off yet"), this.task.getCompleted().getByTrainerName()));
        this.taskStatusTitle.setTextColor(getResources().getColor(R.color.dark_blue_fonts));
        this.completeStatus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.hour_glass_small_blue));
        if (this.signOffRequired) {
            this.taskStatusTitle.setVisibility(View.VISIBLE);
            this.completeStatus.setVisibility(View.VISIBLE);
        } else {
            this.taskStatusTitle.setVisibility(View.GONE);
            this.completeStatus.setVisibility(View.GONE);
        }
    }

    /**
     * An estimate of "00:00" or null hides the estimate line. With tracking enabled but no tracked
     * hours, the actual-time line shows "-". The whole section is removed only when both lines are
     * hidden.
     */
    private void setupTaskTime() {
        this.trainingTimeTitle.setText(Utils.getMobileText("Training Time"));
        if (this.task.getTrainingHours() == null || this.task.getTrainingHours().equalsIgnoreCase("00:00")) {
            this.estimatedTimeRequired.setVisibility(View.GONE);
        } else {
            this.estimatedTimeRequired.setVisibility(View.VISIBLE);
            this.estimatedTimeRequired.setText(String.format(Utils.getMobileText("Estimated Time Required: %s Hours:Minutes"), this.task.getTrainingHours()));
        }
        if (this.task.getTaskTime().isEnabled()) {
            this.timeSpent.setText(this.task.getTaskTime().getTrackingTrainingHours() != null ? String.format(Utils.getMobileText("Actual Time Spent: %s Hours:Minutes"), this.task.getTaskTime().getTrackingTrainingHours()) : Utils.getMobileText("Actual Time Spent: -"));
        } else {
            this.timeSpentContainer.setVisibility(View.GONE);
        }
        // The parent is hidden only when neither line survives. For example, estimate "00:00" with
        // tracking disabled hides the entire training-time block.
        if (this.timeSpentContainer.getVisibility() == View.GONE && this.estimatedTimeRequired.getVisibility() == View.GONE) {
            this.trainingTimeParent.setVisibility(View.GONE);
        }
    }

    /**
     * Called when the picker returns no usable file, undoing the spinner shown when the picker was
     * opened.
     */
    public void hideLoaders() {
        this.homeAssignmentProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCanceled(@NonNull S_PendingFile file) {
        Utils.log(file.toString());
    }

    @Override
    public void onCompleted(@NonNull S_PendingFile file) {
        Utils.log(file.toString());
        this.viewModel.saveFile(this.acadId, this.jtId, this.memberId, this.task.getId(), file.getFilepickerFilename(), file.getFilename(), file.getSize().intValue(), file.getMimeType(), "onTheJobTrainingHomeAssignment", this.action);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_job_training_task_trainee);
        // This lookup runs on every creation and expects a current academy to exist.
        this.acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
        if (bundle == null) {
            this.jobTrainingTitle = getIntent().getStringExtra(ARG_JOB_TRAINING_TITLE);
            this.task = (S_Task) getIntent().getSerializableExtra(ARG_TASK);
            this.jtId = getIntent().getIntExtra("jtId", 0);
            this.memberId = getIntent().getLongExtra("memberId", 0L);
            this.signOffRequired = getIntent().getBooleanExtra("signOffRequired", false);
            this.signOffTrainerOnlyRequired = getIntent().getBooleanExtra("signOffTrainerOnlyRequired", true);
            this.hasReportingPermissions = getIntent().getBooleanExtra(ARG_HAS_REPORTING_PERMISSIONS, false);
            this.jtType = getIntent().getIntExtra("jtType", 0);
        } else {
            this.jobTrainingTitle = bundle.getString(ARG_JOB_TRAINING_TITLE);
            this.task = (S_Task) bundle.getSerializable(ARG_TASK);
            this.jtId = bundle.getInt("jtId");
            this.memberId = bundle.getLong("memberId");
            this.signOffRequired = bundle.getBoolean("signOffRequired");
            this.signOffTrainerOnlyRequired = bundle.getBoolean("signOffTrainerOnlyRequired", true);
            this.hasReportingPermissions = bundle.getBoolean(ARG_HAS_REPORTING_PERMISSIONS);
            this.jtType = bundle.getInt("jtType", 0);
        }
        // The order matters: the action bar, then the observers, then the view binding, then the
        // first render.
        initializeActionBar(this.jobTrainingTitle);
        initViewModel();
        initViews();
        initSections();
    }

    @Override
    public void onDialogActionClicked(String tag, boolean confirmed, @Nullable Serializable serializable) {
        S_Task selectedTask = (S_Task) serializable;
        if (tag.equals(TAG_DELETE_HOME_ASSIGNMENT) && confirmed) {
            this.viewModel.deleteAssignment(this.acadId, this.memberId, this.jtId, selectedTask.getId(), selectedTask.getPosition(), this.jtType);
        }
    }

    @Override
    public void onProgressUpdate(@NonNull S_PendingFile file) {
        Utils.log(file.toString());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString(ARG_JOB_TRAINING_TITLE, this.jobTrainingTitle);
        bundle.putSerializable(ARG_TASK, this.task);
        bundle.putInt("jtId", this.jtId);
        bundle.putLong("memberId", this.memberId);
        bundle.putBoolean("signOffRequired", this.signOffRequired);
        bundle.putBoolean("signOffTrainerOnlyRequired", this.signOffTrainerOnlyRequired);
        bundle.putBoolean(ARG_HAS_REPORTING_PERMISSIONS, this.hasReportingPermissions);
        bundle.putInt("jtType", this.jtType);
    }

    @Override
    public void onSignClicked() {
        this.signatureUpdated = true;
        this.viewModel.fetchData(this.acadId, this.memberId, this.jtId, true, this.jtType);
    }

    @Override
    public void onStatusChanged(@NonNull S_PendingFile file, @NonNull TransferState transferState) {
        Utils.log(transferState.name());
    }

    /**
     * Launches the document picker. Its result comes back in the requestPickFile callback.
     */
    public void selectFile() {
        Utils_File.pickFile(this.requestPickFile);
    }

    /**
     * The tag picks the message, and any tag other than the two known ones gets the
     * trainer-checked-off text. The same tag is used as the fragment tag, and the dialog has only
     * an OK button.
     */
    public void showDialogPreventStudentAction(String tag) {
        String mobileText = tag.equals("preventStudentActionOpenQuestion") ? Utils.getMobileText("Submit an answer to check off this task") : tag.equals("preventStudentActionAssignment") ? Utils.getMobileText("Upload a home assignment to check off this task") : Utils.getMobileText("Changes are not accepted after trainer has checked off the task");
        new SchooxAlertDialogFragment.Builder().setMessage(mobileText).setOk(Utils.getMobileText("OK")).build().show(getSupportFragmentManager(), tag);
    }

    /**
     * Sets the fields to "" rather than null because setupAssignment and setupHeader call
     * equalsIgnoreCase on them. It also resets the trainee completion, since the required file is
     * gone.
     */
    public void updateDeleteHomeAssignment() {
        this.task.getAssignment().setEnabled(true);
        this.task.getAssignment().setUrl("");
        this.task.getAssignment().setFilename("");
        this.task.getCompleted().setByStudentValue(false);
    }

    /**
     * Only an empty answer changes state, by clearing the trainee completion. A non-empty answer
     * leaves the existing flag untouched.
     */
    public void updateOpenQuestion() {
        if (this.task.getOpenQuestion().getText() == null || this.task.getOpenQuestion().getText().equals("")) {
            this.task.getCompleted().setByStudentValue(false);
        }
    }

    /**
     * Copies both completion flags and timestamps from the server result. Clearing the automatic
     * learner flag makes setupHeader use the manual branch from then on.
     */
    public void updateTaskStatus(S_MarkAsActionsResult result) {
        this.task.getCompleted().setByStudentValue(result.isTaskCompletedByStudentValue());
        this.task.getCompleted().setByStudentTimestamp(result.getTaskCompletedByStudentTimestamp());
        this.task.getCompleted().setByTrainerValue(result.isTaskCompletedByTrainerValue());
        this.task.getCompleted().setByTrainerTimestamp(result.getTaskCompletedByTrainerTimestamp());
        this.task.getCompleted().setTaskCompletedByStudentAutomatically(false);
    }

    /**
     * A saved upload marks the trainee complete, using the upload time as the completion
     * timestamp. The header then shows the "Uploaded at" date.
     */
    public void updateUploadHomeAssignment(S_UploadFileResult result) {
        this.task.getAssignment().setEnabled(true);
        this.task.getAssignment().setUrl(result.getFilepath());
        this.task.getAssignment().setFilename(result.getOriginal());
        this.task.getAssignment().setTimestamp(result.getTimestamp());
        this.task.getCompleted().setByStudentValue(true);
        this.task.getCompleted().setByStudentTimestamp(result.getTimestamp());
    }
}
