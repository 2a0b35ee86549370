/*
 * Shows one coaching-form question (open-ended, close-ended or statement) and lets a coach answer
 * it and attach image files. Setup reads the question and its current response from the launching
 * intent or from saved state. It builds only the views for that question type, derives the edit
 * and visibility flags from the role and form state, then fills in the answer. Each answer change
 * is written to the offline database as a sync record, while file uploads and deletions go through
 * Utils_Upload and the view model, whose live data drive the file list and the upload button. On
 * back, the local answer is folded into the response and broadcast together with the selected
 * section before the screen closes.
 */
package core.schoox.coaching.coaching_card;

import kotlin.io.FilesKt;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.content_library.S_PendingFile;
import core.schoox.course_card.image_viewer.S_Image;
import core.schoox.db.offline.Database_Offline;
import core.schoox.db.offline.R_CoachingFormAnswerSync;
import core.schoox.db.offline.Repository_Offline;
import core.schoox.db.offline.SyncService;
import core.schoox.image_viewer.Activity_ImageViewer;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.CameraCropFlow;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_File;
import core.schoox.utils.Utils_Permissions;
import core.schoox.utils.Utils_String;
import core.schoox.utils.Utils_Upload;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements the upload, file-row, dialog, bottom-sheet and choice-tap listener interfaces, so
 * each of those callbacks below runs on this activity and can read its fields directly.
 */
public class Activity_CoachingQuestion extends SchooxActivity implements Utils_Upload.UploadListener, Adapter_CoachingFile.ActionListener, SchooxAlertDialogFragment.DialogActionListener, Fragment_BottomSheetActions.BottomSheetListener, Adapter_CoachingCloseEndedAnswerItem.ActionListenerCloseEndedAnswerItem {

    /**
     * Keys shared by the launching intent extras and the saved instance state bundle, so both
     * restore paths in onCreate read the same names.
     */
    public static final String ARG_SESSION_ID = "sessionId";
    public static final String ARG_INDEX = "questionIndex";
    public static final String ARG_FORM_ID = "formId";
    public static final String ARG_FORM_ITEM = "form";
    public static final String ARG_IS_COACHEE = "isCoachee";
    public static final String ARG_IS_COACH_OR_ADMIN = "isCoachOrAdmin";
    public static final String ARG_IS_CANCELED = "isCanceled";
    public static final String ARG_IS_COMPLETED = "isCompleted";
    public static final String ARG_SELECTED_SECTION = "selectedSection";
    public static final String ARG_ALLOW_COMPLETED_FORM_EDIT_FROM_COACH = "allowCompletedFormEditFromCoach";
    public static final String ARG_FORM_ITEM_RESPONSE = "formItemResponse";


    /**
     * Tags that let the dialog and bottom-sheet callbacks tell which prompt or action the user
     * answered.
     */
    private static final String TAG_DELETE_COACHING_FILE = "deleteCoachingFile";
    private static final String TAG_NO_NET_DIALOG = "noNetDialog";
    private static final String TAG_UPLOAD_FILE = "uploadFile";
    private static final String TAG_TAKE_PICTURE = "takePicture";

    /**
     * Milliseconds between an edit of the open-ended answer and the offline save that the edit
     * schedules through the handler.
     */
    private static final int SAVE_OPEN_ENDED_ANSWER_DELAY = 3000;
    /**
     * Upload cap: the button is enabled only while the file count is below this, so with 9 files
     * it stays enabled and adding the 10th disables it.
     */
    private static final int MAX_FILES_NUMBER = 10;

    private long sessionId;
    private long formId;
    private S_CoachingFormItem formItem;
    private S_CoachingFormItemResponse formItemResponse;
    private int index;
    private boolean isCoachee;
    private boolean isCoachOrAdmin;
    private boolean isCanceled;
    private boolean isCompleted;
    private boolean allowCompletedFormEditFromCoach;
    /**
     * Starts at -1, but onCreate always overwrites it, from the intent (1 when the extra is
     * absent) or from saved state.
     */
    private int selectedSection = -1;
    /**
     * Both URLs come from the response in setupFormItem; the save URL also gates editing in
     * checkPermissions, and both are copied into a newly built outcome on back.
     */
    private String addAttachmentServiceURL;
    private String saveFormServiceURL;

    /**
     * Set by checkPermissions and read by the set*Data methods. showOnlyQuestion is assigned only
     * for forms not completed and showOnlyOneAnswer only for completed ones, so the other flag
     * keeps its default of false.
     */
    private boolean editable;
    private boolean showOnlyQuestion;
    private boolean showOnlyOneAnswer;

    private TextView openEndedAnswerHeader;
    private EditText openEndedAnswer;
    private RecyclerView recyclerViewCoachingChoices;
    private Adapter_CoachingCloseEndedAnswerItem adapterChoices;
    private RelativeLayout loadingBar;
    /**
     * Created in onCreate, so delayed saves run on the thread that created the activity.
     */
    private Handler handler;
    /**
     * Choice id from the latest tap on this screen, or 0 if there was none; generateFormItemObject
     * then falls back to existingSelectedChoice, the id loaded from the response.
     */
    private int selectedCloseEndedAnswer;
    private int existingSelectedChoice;

    /**
     * Holds the last sync record built; every save replaces it with a new object before writing
     * it.
     */
    private R_CoachingFormAnswerSync coachingFormAnswerSync;
    /**
     * Used only when the response arrives without an outcome, to build one on back.
     */
    private S_CoachingFormItemOutcome coachingFormItemOutcome = new S_CoachingFormItemOutcome();
    private S_CoachingFormOutcome coachingFormOutcome = new S_CoachingFormOutcome();

    private ImageView openEndedQuestionImage;
    private ImageView statementQuestionImage;
    private ImageView closeEndedQuestionImage;

    private LinearLayout statementAnswerContainer;
    private CheckBox statementCheckbox;

    private ViewModel_CoachingCard viewModel;


    // FILES
    private LinearLayout containerFiles;
    private Button uploadFilesButton;
    private TextView uploadProgress;
    private RelativeLayout uploadProgressContainer;
    /**
     * Replaced by the response's list in setupFormItem; the save observer appends to it and a
     * confirmed delete removes from it, and its size drives the cap.
     */
    private ArrayList<S_CoachingFile> files = new ArrayList<>();
    private Adapter_CoachingFile adapterFile;
    private String fileURL;
    private String fileName;
    /**
     * Guards the one-time loading of the response's files into the adapter.
     */
    private boolean adapterInitialized;
    /**
     * Holds a finished upload only for the duration of the saveFormItemFiles call in onCompleted.
     */
    private ArrayList<S_CoachingFile> pendingUploadFiles = new ArrayList<>();
    // End Files

    private final CameraCropFlow cameraFlow = new CameraCropFlow(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Routes back presses to onBackPressedCallback, so the answer is broadcast before the
        // screen finishes.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        setContentView(R.layout.activity_coaching_question);

        handler = new Handler();

        viewModel = new ViewModelProvider(this).get(ViewModel_CoachingCard.class);

        // A fresh launch reads everything from the intent; a recreation reads the same keys from
        // the bundle written in onSaveInstanceState, which is why formItemResponse is saved there
        // as well.
        if (savedInstanceState == null) {
            Intent intent = getIntent();

            sessionId = intent.getLongExtra(ARG_SESSION_ID, 0);
            formId = intent.getLongExtra(ARG_FORM_ID, 0);
            formItem = (S_CoachingFormItem) intent.getSerializableExtra(ARG_FORM_ITEM);
            // Question number shown in the title; 1 when the extra is absent.
            index = intent.getIntExtra(ARG_INDEX, 1);
            isCoachee = intent.getBooleanExtra(ARG_IS_COACHEE, false);
            isCoachOrAdmin = intent.getBooleanExtra(ARG_IS_COACH_OR_ADMIN, false);
            isCanceled = intent.getBooleanExtra(ARG_IS_CANCELED, false);
            isCompleted = intent.getBooleanExtra(ARG_IS_COMPLETED, false);
            selectedSection = intent.getIntExtra(ARG_SELECTED_SECTION, 1);
            allowCompletedFormEditFromCoach = intent.getBooleanExtra(ARG_ALLOW_COMPLETED_FORM_EDIT_FROM_COACH, false);
            formItemResponse = (S_CoachingFormItemResponse) intent.getSerializableExtra(ARG_FORM_ITEM_RESPONSE);

        } else {
            sessionId = savedInstanceState.getLong(ARG_SESSION_ID);
            formId = savedInstanceState.getLong(ARG_FORM_ID);
            formItem = (S_CoachingFormItem) savedInstanceState.getSerializable(ARG_FORM_ITEM);
            index = savedInstanceState.getInt(ARG_INDEX);
            isCoachee = savedInstanceState.getBoolean(ARG_IS_COACHEE);
            isCoachOrAdmin = savedInstanceState.getBoolean(ARG_IS_COACH_OR_ADMIN);
            isCanceled = savedInstanceState.getBoolean(ARG_IS_CANCELED);
            isCompleted = savedInstanceState.getBoolean(ARG_IS_COMPLETED);
            selectedSection = savedInstanceState.getInt(ARG_SELECTED_SECTION);
            allowCompletedFormEditFromCoach = savedInstanceState.getBoolean(ARG_ALLOW_COMPLETED_FORM_EDIT_FROM_COACH);
            formItemResponse = (S_CoachingFormItemResponse) savedInstanceState.getSerializable(ARG_FORM_ITEM_RESPONSE);
        }

        // Views are built only after formItem and formItemResponse are set, because setup reads
        // both.
        initializeUI();
    }

    private void initializeUI() {
        // The localized format gets the index, so index 3 produces the title for Question 3.
        initializeActionBar(String.format(Utils.getMobileText("Question %d"), index));

        loadingBar = findViewById(R.id.loading_bar);

        // Only the container for the item's type becomes visible and gets its view fields
        // assigned; the other types' view fields stay null, which is why later setup and save code
        // switches on the same type.
        switch (formItem.getType()) {
            case S_CoachingFormItem.QUESTION_TYPE_OPEN_ENDED:
                initOpenEndedUI();
                break;
            case S_CoachingFormItem.QUESTION_TYPE_CLOSE_ENDED:
                initCloseEndedUI();
                break;
            case S_CoachingFormItem.QUESTION_TYPE_STATEMENT:
                initStatementUI();
                break;
        }

        containerFiles = findViewById(R.id.container_form_item_files);

        (( TextView ) findViewById( R.id.tv_add_file_header )).setText( Utils.getMobileText( "Files" ) );
        (( TextView ) findViewById( R.id.tv_add_file_sub_title )).setText( Utils.getMobileText( "up to 10" ) );
        (( TextView ) findViewById( R.id.tv_add_file_message )).setText( Utils.getMobileText("Coach can add images") );
        RecyclerView recyclerViewUploadedFiles = findViewById(R.id.recycler_view_uploaded_files);
        adapterFile = new Adapter_CoachingFile();
        adapterFile.setListener(this);
        LinearLayoutManager layoutManagerFiles = new LinearLayoutManager(this);
        recyclerViewUploadedFiles.setAdapter(adapterFile);
        recyclerViewUploadedFiles.setLayoutManager(layoutManagerFiles);

        uploadFilesButton = findViewById(R.id.btn_upload_file);
        uploadFilesButton.setText(Utils.getMobileText("Upload"));
        // The upload choices open only with a network connection; otherwise a dialog says one is
        // required.
        uploadFilesButton.setOnClickListener(v -> {
            if (Utils.isNetworkAvailable()) {
                uploadFile();
            } else {
                showInternetRequiredDialog();
            }
        });

        uploadProgressContainer = findViewById(R.id.rl_upload_file_progress_container);
        uploadProgress = findViewById(R.id.tv_file_upload_progress);
        TextView uploadFileCancel = findViewById(R.id.tv_cancel_file_upload);
        uploadFileCancel.setText(Utils.getMobileText("Cancel"));
        // Cancel asks Utils_Upload to remove every pending upload.
        uploadFileCancel.setOnClickListener(v -> Utils_Upload.getInstance().removeAll());


        // Fills the service URLs, edit flags, answer views and file list from the response the
        // screen was opened with.
        setupFormItem(formItemResponse);

        // After an attachment save: a null response or status -1000 shows an error, a loading
        // state waits, and a finished response hides the progress row, appends the first returned
        // file to the list and re-applies the cap.
        viewModel.coachingSaveFormItemFilesLiveData.observe(this, coachingFormItemFileResponse -> {
            if (coachingFormItemFileResponse == null || coachingFormItemFileResponse.getStatus() == -1000) {
                Utils.showErrorCrouton(Activity_CoachingQuestion.this);
                return;
            }

            if (coachingFormItemFileResponse.isLoading()) {
                return;
            }

            uploadProgressContainer.setVisibility(View.GONE);

            files.add(coachingFormItemFileResponse.getFiles().get(0));
            adapterFile.setData(files);

            uploadFilesButton.setEnabled(files.size() < MAX_FILES_NUMBER);
        });

        // After a delete, the button is checked against the cap on failure and on completion; the
        // file itself was already removed from the list when the user confirmed.
        viewModel.coachingDeleteFormItemFileLiveData.observe(this, coachingNetworkResponse -> {
            if (coachingNetworkResponse == null || coachingNetworkResponse.getStatus() == -1000) {
                uploadFilesButton.setEnabled(files.size() < MAX_FILES_NUMBER);
                Utils.showErrorCrouton(Activity_CoachingQuestion.this);
                return;
            }

            if (coachingNetworkResponse.isLoading()) {
                return;
            }

            uploadFilesButton.setEnabled(files.size() < MAX_FILES_NUMBER);

        });

        // Requests the question for this form, session and item through the view model.
        viewModel.getFormQuestion(formId, sessionId, formItem.getId() );
    }

    private void initOpenEndedUI() {
        findViewById( R.id.ln_open_ended_question_container ).setVisibility( View.VISIBLE );
        (( TextView ) findViewById( R.id.tv_open_ended_question_header )).setText( Utils.getMobileText( "Open-ended question" ) );
        Utils.addUrlEnabledMessage(( TextView ) findViewById( R.id.tv_open_ended_question ), formItem.getQuestion(), true );
        openEndedAnswerHeader = findViewById(R.id.tv_open_ended_answer_header);
        openEndedAnswerHeader.setText( Utils.getMobileText( "Your Answer" ) );
        openEndedAnswer = findViewById(R.id.et_open_ended_answer);
        openEndedAnswer.setHint( Utils.getMobileText( "This will be included in the report. Reports aren't available to the learners" ) );

        // inside scrollViews
        openEndedAnswer.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // While a finger is on the answer field, its parent may not intercept touches, so
                // the field can scroll its own text; lifting the finger hands scrolling back to
                // the parent. Returning false leaves normal editing to the field.
                openEndedAnswer.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) { openEndedAnswer.getParent().requestDisallowInterceptTouchEvent(false); }
                return false;
            }
        });

        openEndedQuestionImage = findViewById(R.id.iv_open_ended_image);
    }

    private void initCloseEndedUI() {
        findViewById( R.id.ln_question_container ).setVisibility( View.VISIBLE );
        (( TextView ) findViewById( R.id.tv_question_header )).setText( Utils.getMobileText( "Question" ) );
        Utils.addUrlEnabledMessage(( TextView ) findViewById( R.id.tv_question ), formItem.getQuestion(), true );

        recyclerViewCoachingChoices = findViewById(R.id.recycler_view_close_ended_choices);
        recyclerViewCoachingChoices.setVisibility(View.VISIBLE);
        // Gets the form's choices and this activity as tap listener, so taps reach
        // onAnswerItemClicked.
        adapterChoices = new Adapter_CoachingCloseEndedAnswerItem(formItem.getFormChoices(),  this);
        LinearLayoutManager layoutManagerChoices = new LinearLayoutManager(this);
        recyclerViewCoachingChoices.setAdapter(adapterChoices);
        recyclerViewCoachingChoices.setLayoutManager(layoutManagerChoices);

        closeEndedQuestionImage = findViewById(R.id.iv_close_ended_image);
    }

    private void initStatementUI() {
        findViewById( R.id.ln_statement_container ).setVisibility( View.VISIBLE );
        (( TextView ) findViewById( R.id.tv_statement_header )).setText( Utils.getMobileText( "Statement" ) );
        Utils.addUrlEnabledMessage(( TextView ) findViewById( R.id.tv_statement ), formItem.getQuestion(), true );
        (( TextView ) findViewById( R.id.tv_statement_message )).setText( Utils.getMobileText( "I have read the statement" ) );
        statementAnswerContainer = findViewById(R.id.ln_statement_answer_container);
        statementCheckbox = findViewById(R.id.check_box);
        statementQuestionImage = findViewById(R.id.iv_statement_image);
    }

    /**
     * With status -1 the URLs are read from the response itself; with any other status they are
     * read from its coaching form outcome.
     */
    private void setupFormItem(S_CoachingFormItemResponse formItemResponse) {
        if (formItemResponse.getStatus() != -1) {
            addAttachmentServiceURL = formItemResponse.getCoachingFormOutcome().getAddAttachmentServiceURL();
            saveFormServiceURL = formItemResponse.getCoachingFormOutcome().getUpdateServiceURL();
        } else {
            addAttachmentServiceURL = formItemResponse.getAddAttachmentServiceURL();
            saveFormServiceURL = formItemResponse.getPutOutcomeServiceURL();
        }

        // Runs after the URLs are known because the save URL decides the flags, and before the
        // set*Data calls because they read those flags.
        checkPermissions();

        switch (formItem.getType()) {
            case S_CoachingFormItem.QUESTION_TYPE_OPEN_ENDED:
                setOpenEndedData(formItemResponse);
                break;
            case S_CoachingFormItem.QUESTION_TYPE_CLOSE_ENDED:
                setCloseEndedData(formItemResponse);
                break;
            case S_CoachingFormItem.QUESTION_TYPE_STATEMENT:
                setStatementData(formItemResponse);
                break;
        }

        // From here on, files is the list the response returns; its size sets the upload button
        // state below.
        files = formItemResponse.getFiles();

        containerFiles.setVisibility(View.VISIBLE);
        if ( formItemResponse.isCanUploadFiles() )
            uploadFilesButton.setVisibility(View.VISIBLE);
        else
            uploadFilesButton.setVisibility(View.GONE);


        // The adapter receives the response's files only the first time this runs.
        if ( !adapterInitialized )
        {
            adapterInitialized = true;
            adapterFile.setData( formItemResponse.getFiles() );
        }

        // With 10 files the button is disabled; any fewer leaves it enabled.
        uploadFilesButton.setEnabled(files.size() < MAX_FILES_NUMBER);
    }

    private void setOpenEndedData(S_CoachingFormItemResponse formItemResponse) {
        // Only a response whose status is not -1 has a stored answer to prefill.
        if (formItemResponse != null && formItemResponse.getStatus() != -1) {
            openEndedAnswer.setText(formItemResponse.getCoachingFormOutcome().getFormItemOutcome().getOpenEnded());
        }

        if (showOnlyQuestion) {
            openEndedAnswerHeader.setVisibility(View.GONE);
            openEndedAnswer.setVisibility(View.GONE);
        } else {
            openEndedAnswerHeader.setVisibility(View.VISIBLE);
            openEndedAnswer.setVisibility(View.VISIBLE);
            // The watcher is added after the prefill above, so setting the stored text schedules
            // no save. Read-only forms instead lose touch focus, so the prefilled text cannot be
            // edited.
            if (editable) {
                openEndedAnswer.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each non-empty edit schedules its own save three seconds later, so a
                        // burst of typing queues several saves, each reading the field as it is
                        // when it runs; clearing the field schedules none.
                        if (!openEndedAnswer.getText().toString().isEmpty()) {
                            handler.postDelayed(() -> saveOpenEndedAnswer(), SAVE_OPEN_ENDED_ANSWER_DELAY);
                        }
                    }
                });
            } else {
                openEndedAnswer.setFocusableInTouchMode(false);
                openEndedAnswer.clearFocus();
            }
        }

        // The question's first attached file, if any, shows as a thumbnail that opens the full
        // image by its URL; with no files, the image is hidden.
        if (formItem.getFiles() == null || formItem.getFiles().isEmpty()) {
            openEndedQuestionImage.setVisibility(View.GONE);
        } else {
            openEndedQuestionImage.setVisibility(View.VISIBLE);
            Picasso.get().load(formItem.getFiles().get(0).getThumbnailURL()).placeholder(R.drawable.ic_image_thumb_small).error(R.drawable.ic_image_thumb_small).into(openEndedQuestionImage);
            openEndedQuestionImage.setOnClickListener(v -> showQuestionImage(formItem.getFiles().get(0).getUrl()));
        }
    }

    private void setCloseEndedData(S_CoachingFormItemResponse formItemResponse) {
        if (showOnlyQuestion) {
            recyclerViewCoachingChoices.setVisibility(View.GONE);
        } else {
            if (adapterChoices != null) {
                if (formItemResponse != null && formItemResponse.getStatus() != -1) {
                    // Remembers the stored choice, so a back press without a new tap keeps it.
                    existingSelectedChoice = formItemResponse.getCoachingFormOutcome().getFormItemOutcome().getCloseEndedId();

                    // When showOnlyOneAnswer holds for a completed form, the adapter's choices are
                    // reset from the form item before the stored one is marked.
                    if (showOnlyOneAnswer) {
                        adapterChoices.setCloseEndedChoices(formItem.getFormChoices());
                    }
                    adapterChoices.setChoiceSelectedId(existingSelectedChoice);
                }

                // The new editability and selection appear only once notifyDataSetChanged redraws
                // the rows.
                adapterChoices.setIsEditable(editable);
                adapterChoices.notifyDataSetChanged();
            }
        }
        if (formItem.getFiles() == null || formItem.getFiles().isEmpty()) {
            closeEndedQuestionImage.setVisibility(View.GONE);
        } else {
            closeEndedQuestionImage.setVisibility(View.VISIBLE);
            Picasso.get().load(formItem.getFiles().get(0).getThumbnailURL()).placeholder(R.drawable.ic_image_thumb_small).error(R.drawable.ic_image_thumb_small).into(closeEndedQuestionImage);
            closeEndedQuestionImage.setOnClickListener(v -> showQuestionImage(formItem.getFiles().get(0).getUrl()));
        }
    }

    private void setStatementData(S_CoachingFormItemResponse formItemResponse) {
        if (formItemResponse != null && formItemResponse.getStatus() != -1) {
            // The box starts checked only when the stored outcome's state equals STATE_ANSWERED.
            statementCheckbox.setChecked(formItemResponse.getCoachingFormOutcome().getFormItemOutcome().getState() == S_CoachingFormItemOutcome.STATE_ANSWERED);
        }

        if (showOnlyQuestion) {
            statementAnswerContainer.setVisibility(View.GONE);
        }
        else {
            statementAnswerContainer.setVisibility(View.VISIBLE);

            if (editable) {
                // Attached after the prefill, so setting the stored state triggers no save; every
                // later toggle saves state 1 when checked and 0 when not.
                statementCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> saveStatementAnswer());
            }
            else {
                statementCheckbox.setEnabled(false);
            }
        }

        if (formItem.getFiles() == null || formItem.getFiles().isEmpty()) {
            statementQuestionImage.setVisibility(View.GONE);
        }
        else {
            statementQuestionImage.setVisibility(View.VISIBLE);
            Picasso.get().load(formItem.getFiles().get(0).getThumbnailURL()).placeholder(R.drawable.ic_image_thumb_small).error(R.drawable.ic_image_thumb_small).into(statementQuestionImage);
            statementQuestionImage.setOnClickListener(view -> showQuestionImage(formItem.getFiles().get(0).getUrl()));
        }
    }

    @Override
    public void onAnswerItemClicked(int selectedanswer) {
        // Redraws the rows for the new selection, keeps the id for the back-press outcome and
        // stores it offline at once.
        adapterChoices.notifyDataSetChanged();
        this.selectedCloseEndedAnswer = selectedanswer;
        saveCloseEndedAnswer();
    }

    /**
     * Writes the current sync record through the offline repository and raises SyncService's
     * unsubmitted count by one, so every save adds one, even repeated saves for the same question.
     */
    private void saveAnswerOffline() {
        new Repository_Offline(Database_Offline.getDatabase(Application_Schoox.getInstance()).DaoOffline())
                .saveCoachingFormAnswerSync(coachingFormAnswerSync);
        SyncService.getInstance().setUnsubmittedDataCount(SyncService.getInstance().getUnsubmittedDataCount() + 1);
    }

    /**
     * Records the tapped choice id with state 1 and locked 0.
     */
    private void saveCloseEndedAnswer() {
        coachingFormAnswerSync = new R_CoachingFormAnswerSync();

        coachingFormAnswerSync.setUserId(Utils.getUserId());
        coachingFormAnswerSync.setSessionId(sessionId);
        coachingFormAnswerSync.setAcademyId(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
        coachingFormAnswerSync.setFormItemId(formItem.getId());
        coachingFormAnswerSync.setFormItemClosedEnded(selectedCloseEndedAnswer);
        coachingFormAnswerSync.setFormItemState(1);
        coachingFormAnswerSync.setIsLocked(0);

        saveAnswerOffline();
    }

    private void saveStatementAnswer() {
        coachingFormAnswerSync = new R_CoachingFormAnswerSync();

        coachingFormAnswerSync.setUserId(Utils.getUserId());
        coachingFormAnswerSync.setSessionId(sessionId);
        coachingFormAnswerSync.setAcademyId(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
        coachingFormAnswerSync.setFormItemId(formItem.getId());
        // The state follows the checkbox: 1 when checked, 0 when unchecked.
        coachingFormAnswerSync.setFormItemState(statementCheckbox.isChecked() ? 1 : 0);
        coachingFormAnswerSync.setIsLocked(0);

        saveAnswerOffline();
    }

    private void saveOpenEndedAnswer() {
        coachingFormAnswerSync = new R_CoachingFormAnswerSync();

        coachingFormAnswerSync.setUserId(Utils.getUserId());
        coachingFormAnswerSync.setSessionId(sessionId);
        coachingFormAnswerSync.setAcademyId(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
        coachingFormAnswerSync.setFormItemId(formItem.getId());
        // Stores the field's text as it is when the delayed save runs, not as it was at the edit
        // that scheduled it.
        coachingFormAnswerSync.setFormItemOpenEnded(openEndedAnswer.getText().toString());
        coachingFormAnswerSync.setFormItemState(1);
        coachingFormAnswerSync.setIsLocked(0);

        saveAnswerOffline();
    }

    private void checkPermissions() {
        // Editing needs a non-coachee who is coach or admin, a session not canceled, a form that
        // is either not completed or allows coach edits after completion, and a save URL that
        // Utils.sanitizeString does not turn into null. Example: a coach on a completed form with
        // allowCompletedFormEditFromCoach false gets false; with it true and a save URL present,
        // true.
        editable = !isCoachee && (isCoachOrAdmin && !isCanceled && (!isCompleted || allowCompletedFormEditFromCoach) && Utils.sanitizeString(saveFormServiceURL) != null);
        // On completed forms a coachee, or anyone without a save URL, sees only the chosen answer;
        // on open forms the same cases see only the question.
        if (isCompleted) {
            showOnlyOneAnswer = isCoachee || Utils.sanitizeString(saveFormServiceURL) == null;
        } else {
            showOnlyQuestion = isCoachee || Utils.sanitizeString(saveFormServiceURL) == null;
        }
    }

    private void showQuestionImage(String url) {
        Intent intent = new Intent(this, Activity_ImageViewer.class);

        Bundle bundle = new Bundle();
        // Opens the image viewer with the URL wrapped in an S_Image and the background shown.
        bundle.putSerializable("image", new S_Image(url));
        bundle.putBoolean("show_background", true);

        intent.putExtras(bundle);

        startActivity(intent);
    }

    /**
     * Builds the outcome handed back on back. An existing outcome is updated in place; otherwise
     * the field outcomes are filled, given the service URLs and attached to the response.
     */
    private void generateFormItemObject() {
        if (formItemResponse.getCoachingFormOutcome() != null) {
            switch (formItem.getType()) {
                case S_CoachingFormItem.QUESTION_TYPE_OPEN_ENDED:
                    // An empty open-ended answer leaves the outcome untouched, so clearing the
                    // text does not mark the item answered.
                    if (!openEndedAnswer.getText().toString().isEmpty()) {
                        formItemResponse.getCoachingFormOutcome().getFormItemOutcome().setOpenEnded(openEndedAnswer.getText().toString());
                        formItemResponse.getCoachingFormOutcome().getFormItemOutcome().setState(S_CoachingFormItemOutcome.STATE_ANSWERED);
                    }
                    break;
                case S_CoachingFormItem.QUESTION_TYPE_CLOSE_ENDED:
                    // Example: a stored choice of 42 and no tap gives 42, while a tap on choice 57
                    // gives 57.
                    int selectedChoice = selectedCloseEndedAnswer == 0 ? existingSelectedChoice : selectedCloseEndedAnswer;
                    formItemResponse.getCoachingFormOutcome().getFormItemOutcome().setCloseEnded(selectedChoice);
                    formItemResponse.getCoachingFormOutcome().getFormItemOutcome().setCloseEndedId(selectedChoice);
                    formItemResponse.getCoachingFormOutcome().getFormItemOutcome().setState(S_CoachingFormItemOutcome.STATE_ANSWERED);
                    break;
                case S_CoachingFormItem.QUESTION_TYPE_STATEMENT:
                    // Statements are marked answered here whatever the checkbox shows.
                    formItemResponse.getCoachingFormOutcome().getFormItemOutcome().setState(S_CoachingFormItemOutcome.STATE_ANSWERED);
                    break;
            }
        } else {

            switch (formItem.getType()) {
                case S_CoachingFormItem.QUESTION_TYPE_OPEN_ENDED:
                    if (!openEndedAnswer.getText().toString().isEmpty()) {
                        coachingFormItemOutcome.setOpenEnded(openEndedAnswer.getText().toString());
                        coachingFormItemOutcome.setState(S_CoachingFormItemOutcome.STATE_ANSWERED);
                    }
                    break;
                case S_CoachingFormItem.QUESTION_TYPE_CLOSE_ENDED:
                    int selectedChoice = selectedCloseEndedAnswer == 0 ? existingSelectedChoice : selectedCloseEndedAnswer;
                    coachingFormItemOutcome.setCloseEnded(selectedChoice);
                    coachingFormItemOutcome.setCloseEndedId(selectedChoice);
                    coachingFormItemOutcome.setState(S_CoachingFormItemOutcome.STATE_ANSWERED);
                    break;
                case S_CoachingFormItem.QUESTION_TYPE_STATEMENT:
                    coachingFormItemOutcome.setState(S_CoachingFormItemOutcome.STATE_ANSWERED);
                    break;
            }


            coachingFormOutcome.setFormItemOutcome(coachingFormItemOutcome);
            coachingFormOutcome.setAddAttachmentServiceURL(addAttachmentServiceURL);
            coachingFormOutcome.setUpdateServiceURL(saveFormServiceURL);
            formItemResponse.setCoachingFormOutcome(coachingFormOutcome);

        }
        // Status 1 is set in both branches, and files carries the uploads and deletions made on
        // this screen.
        formItemResponse.setStatus(1);
        formItemResponse.setFiles(files);

        // Two local broadcasts: the updated response under the key form, then the section to
        // reselect; only receivers in this app process get them.
        Intent intent = new Intent( "update-coaching-form-item" );
        Bundle args = new Bundle();
        args.putSerializable("form", formItemResponse);
        intent.putExtras(args);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        Intent intent1 = new Intent("update-coaching-form-selected-section");
        intent1.putExtra("selectedSection", selectedSection);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves every value onCreate reads back on recreation; values derived later, such as the
        // URLs and edit flags, are rebuilt by setupFormItem.
        super.onSaveInstanceState(outState);
        outState.putLong(ARG_SESSION_ID, sessionId);
        outState.putLong(ARG_FORM_ID, formId);
        outState.putSerializable(ARG_FORM_ITEM, formItem);
        outState.putBoolean(ARG_ALLOW_COMPLETED_FORM_EDIT_FROM_COACH, allowCompletedFormEditFromCoach);
        outState.putInt(ARG_INDEX, index);
        outState.putBoolean(ARG_IS_COACHEE, isCoachee);
        outState.putBoolean(ARG_IS_COACH_OR_ADMIN, isCoachOrAdmin);
        outState.putBoolean(ARG_IS_CANCELED, isCanceled);
        outState.putBoolean(ARG_IS_COMPLETED, isCompleted);
        outState.putInt(ARG_SELECTED_SECTION, selectedSection);
        outState.putSerializable(ARG_FORM_ITEM_RESPONSE, formItemResponse);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the view models held in this activity's store once it is destroyed.
        if (getViewModelStore() != null)
            getViewModelStore().clear();
    }

    @Override
    public void onProgressUpdate(S_PendingFile pendingFile) {
        // Shows text such as Uploading…37% for a file at 37 percent.
        uploadProgressContainer.setVisibility(View.VISIBLE);
        String s = "\u2026" + pendingFile.getProgress() + "%";
        String txtUploading = "Uploading";

        uploadProgress.setText(txtUploading+s);
    }

    @Override
    public void onCompleted(S_PendingFile pendingFile) {

        // Turns the finished upload into a coaching file record with the picked name, MIME type,
        // scratch path and size cast to int.
        S_CoachingFile file = new S_CoachingFile();

        file.setOriginalFilename(pendingFile.getFilepickerFilename());
        file.setMimeType(pendingFile.getMimeType());
        file.setScratchFilepath(pendingFile.getFilename());
        file.setSize(pendingFile.getSize().intValue());

        // Added for the saveFormItemFiles call and removed right after it returns; the file
        // reaches the on-screen list only through the save response observer.
        pendingUploadFiles.add(file);

        viewModel.saveFormItemFiles( addAttachmentServiceURL, pendingUploadFiles );

        pendingUploadFiles.remove(file);
    }

    @Override
    public void onCanceled(S_PendingFile pendingFile) {
        // Hides the progress row and re-enables the button if the list is below the cap.
        uploadProgressContainer.setVisibility(View.GONE);
        if (files.size() < MAX_FILES_NUMBER)
            uploadFilesButton.setEnabled(true);
    }

    @Override
    public void onStatusChanged(S_PendingFile pendingFile, TransferState newStatus) {
        // Only logs the name of the new transfer state.
        Utils.log(newStatus.name());
    }

    private void uploadFile() {
        // Offers two actions whose tags onBottomSheetActionSelected matches.
        List<BottomSheetAction> list = Arrays.asList(
                new BottomSheetAction(Utils.getMobileText("Take Picture"),TAG_TAKE_PICTURE),
                new BottomSheetAction(Utils.getMobileText("Choose Image"),TAG_UPLOAD_FILE));

        this.show(Fragment_BottomSheetActions.newInstance(new ArrayList<>(list)));
    }

    /**
     * Camera permission result: a denial re-enables the button if under the cap; a grant disables
     * it while the camera opens.
     */
    private ActivityResultLauncher<String> forTakePicturePermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                if (!isGranted) {
                    if (files.size() < MAX_FILES_NUMBER)
                        uploadFilesButton.setEnabled(true);
                } else {
                    uploadFilesButton.setEnabled(false);
                    takePicture();
                }
            });

    private void takePicture() {
        cameraFlow.openCamera(cameraLauncher);
    }

    /**
     * OpenDocument yields null when nothing is picked; the button is re-enabled either way, and
     * only a picked document is uploaded.
     */
    ActivityResultLauncher requestPickImage = registerForActivityResult( new ActivityResultContracts.OpenDocument(), arg -> {
        if (files.size() < MAX_FILES_NUMBER)
            uploadFilesButton.setEnabled(true);
        if ( arg != null )
            executeUpload( arg );
    } );

    /**
     * Same handling for the camera: the button comes back under the cap, and only a captured URI
     * is uploaded.
     */
    ActivityResultLauncher<Uri> cameraLauncher = cameraFlow.registerCameraLauncher(capturedUri -> {
        if (files.size() < MAX_FILES_NUMBER)
            uploadFilesButton.setEnabled(true);
        if (capturedUri != null)
            executeUpload(capturedUri);
    });

    public void selectFile() {
        Utils_File.pickImage(requestPickImage);
    }

    private void executeUpload(Uri file) {
        // Parses the URI into a file, escapes its name and checks the extension before
        // Utils_Upload starts, with this activity receiving progress, completion and cancel
        // callbacks. A null parse result ends the flow without a message.
        new Utils_File.ParseFileAsyncTask(this, file, fileParsed -> {
            if (fileParsed != null) {
                String fileName = Utils_String.escapeFilename(fileParsed.getName());
                Utils.log("mime:" + Utils_File.getMIMEType(Activity_CoachingQuestion.this, file));
                if (Utils_File.isAllowedFileTypeForUpload(FilesKt.getExtension(new File(fileName)))) {
                    Utils_Upload.getInstance().upload(fileParsed, fileName, 0, false, false, Activity_CoachingQuestion.this, null, "");
                } else {
                    Utils.showCrouton(Activity_CoachingQuestion.this, Utils.getMobileText("File type not supported"));
                    if (files.size() < MAX_FILES_NUMBER)
                        uploadFilesButton.setEnabled(true);
                }
            }
        }).execute();
    }

    @Override
    public void onDeleteClicked(S_CoachingFile file) {
        // Deleting needs a network connection; the confirmation dialog carries the file as its
        // data, so onDialogActionClicked knows which one to delete.
        if (Utils.isNetworkAvailable()) {
            final SchooxAlertDialogFragment alert = new SchooxAlertDialogFragment.Builder()
                    .setId(TAG_DELETE_COACHING_FILE)
                    .setMessage(Utils.getMobileText("This cannot be undone. Continue?"))
                    .setOk(Utils.getMobileText("OK"))
                    .setCancel(Utils.getMobileText("Cancel"))
                    .setData(file)
                    .build();

            alert.show(getSupportFragmentManager(), TAG_DELETE_COACHING_FILE);
        } else {
            showInternetRequiredDialog();
        }
    }


    @Override
    public void onDownloadClicked(String fileURL, String fileName) {
        // Downloads also need a connection; without one, the same dialog appears.
        if (Utils.isNetworkAvailable()) {
            tryDownloadFile(fileURL, fileName);
        } else {
            showInternetRequiredDialog();
        }
    }

    private void showInternetRequiredDialog() {
        final SchooxAlertDialogFragment alert = new SchooxAlertDialogFragment.Builder()
                .setId(TAG_NO_NET_DIALOG)
                .setMessage(Utils.getMobileText("An internet connection is required"))
                .setOk(Utils.getMobileText("OK"))
                .setData(null)
                .build();

        alert.show(getSupportFragmentManager(), TAG_NO_NET_DIALOG);
    }

    private void tryDownloadFile(String fileURL, String fileName) {
        // Keeps the URL and name in fields before starting the download.
        this.fileURL = fileURL;
        this.fileName = fileName;

        downloadFile(fileURL, fileName);
    }

    private void downloadFile(String fileURL, String fileName) {
        // Hands the download to Utils.downloadExternal and tells the user to check their
        // downloads.
        Utils.downloadExternal(this, fileURL, fileName, null, false);
        Utils.showCrouton(this, Utils.getMobileText("Check your downloads"));
    }

    @Override
    public void onDialogActionClicked(String tag, boolean isOk, Serializable data) {
        // Only a confirmed delete dialog acts; the no-network dialog's OK does nothing here. The
        // file leaves the list and the view right after the request is sent, without waiting for
        // its result.
        if (tag.equals(TAG_DELETE_COACHING_FILE)) {
            if (isOk) {
                S_CoachingFile fileModel = (S_CoachingFile) data;
                viewModel.deleteFormItemFile(fileModel.getDeleteFileServiceURL());

                files.remove(fileModel);
                adapterFile.setData(files);

                if (files.size() < MAX_FILES_NUMBER)
                    uploadFilesButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onBottomSheetActionSelected(String tag, String btnTag, Serializable data) {

        // Matches tag against the two action tags offered in uploadFile.
        switch ( tag )
        {
            case TAG_UPLOAD_FILE:
                // Disabled while the picker is open; the requestPickImage callback re-enables it.
                uploadFilesButton.setEnabled( false );
                selectFile();
                break;

            case TAG_TAKE_PICTURE:
                // When requestPermission returns true, the camera opens at once; otherwise the
                // flow continues only in forTakePicturePermissionLauncher's callback.
                if ( Utils_Permissions.requestPermission( this, forTakePicturePermissionLauncher, 2 ) )
                {
                    uploadFilesButton.setEnabled( false );
                    takePicture();
                }
                break;
        }
    }


    /**
     * Created enabled, so every back press builds and broadcasts the outcome before finishing.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback( true )
    {
        @Override
        public void handleOnBackPressed()
        {
            generateFormItemObject();
            finish();
        }
    };
}
