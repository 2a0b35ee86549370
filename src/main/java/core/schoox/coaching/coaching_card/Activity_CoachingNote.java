/*
 * Lets the user create or edit a coaching note and attach up to ten images to it. onCreate reads
 * the session id, note id and save URL, then initializeUI wires the views and observes the view
 * model's LiveData streams. A non-zero note id means edit mode, and the note is fetched. Server
 * responses pass through updateData, which sets the update, delete and attachment URLs used by
 * later actions. An image comes from the camera or the gallery, is parsed into a File and uploaded
 * through Utils_Upload with this activity as listener. onCompleted then posts the image's metadata
 * to the attachment URL, and the response adds it to files.
 */
package core.schoox.coaching.coaching_card;

import kotlin.io.FilesKt;
import androidx.activity.result.contract.ActivityResultContracts;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

import core.schoox.R;
import core.schoox.content_library.S_PendingFile;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.CameraCropFlow;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_File;
import core.schoox.utils.Utils_Permissions;
import core.schoox.utils.Utils_String;
import core.schoox.utils.Utils_Upload;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the upload, file-row, confirm-dialog and bottom-sheet listener, so all of those
 * callbacks arrive on this activity.
 */
public class Activity_CoachingNote extends SchooxActivity implements Utils_Upload.UploadListener, Adapter_CoachingFile.ActionListener, SchooxAlertDialogFragment.DialogActionListener, Fragment_BottomSheetActions.BottomSheetListener {
    /**
     * These keys name both the intent extras and the saved-state entries, so onCreate can read
     * either source the same way.
     */
    public static final String ARG_SESSION_ID = "sessionId";
    public static final String ARG_NOTE_ID = "noteId";
    public static final String ARG_SAVE_NOTE_SERVICE_URL = "saveNoteServiceURL";

    /**
     * Each of these is both the dialog id and the fragment tag; onDialogActionClicked switches on
     * the id that comes back.
     */
    private static final String TAG_DELETE_COACHING_NOTE = "deleteCoachingNote";
    private static final String TAG_DELETE_COACHING_NOTE_FILE = "deleteCoachingNoteFile";

    /**
     * Bottom-sheet action ids; uploadFile creates the actions and onBottomSheetActionSelected
     * matches them.
     */
    private static final String TAG_TAKE_PICTURE = "takePicture";
    private static final String TAG_UPLOAD_FILE = "uploadFile";

    /**
     * Every place that re-enables the upload button first compares files.size() with this cap, so
     * reaching 10 attachments keeps it disabled.
     */
    private static final int MAX_FILES_NUMBER = 10;

    private long sessionId;
    /**
     * 0 means a note not yet saved; updateData replaces it with the server's id after the first
     * save, so later saves go through update.
     */
    private long noteId;

    private EditText note;

    private String saveNoteServiceURL;

    private boolean editMode;
    /**
     * These three URLs come only from a server note response in updateData and stay null until a
     * note has been fetched or saved.
     */
    private String updateNoteServiceURL;
    private String deleteNoteServiceURL;
    private String addAttachmentServiceURL;

    private RelativeLayout loadingBar;
    private Button saveButton;

    private LinearLayout deleteNoteSection;

    private LinearLayout containerFiles;
    private LinearLayout containerFilesHeader;

    private Button uploadFilesButton;

    private TextView uploadProgress;
    private RelativeLayout uploadProgressContainer;

    private Adapter_CoachingFile adapterFile;

    /**
     * Holds the attachments shown by adapterFile. updateData replaces it with the server list, the
     * attachment-save observer appends to it, and a confirmed delete removes from it.
     */
    private ArrayList<S_CoachingFile> files = new ArrayList<>();
    /**
     * Holds only the single file being registered during the saveNoteFiles call in onCompleted.
     */
    private ArrayList<S_CoachingFile> pendingUploadFiles = new ArrayList<>();

    /**
     * Built in the constructor because activity-result launchers must be registered before the
     * activity is created.
     */
    private final CameraCropFlow cameraFlow;

    private String fileURL;
    private String fileName;


    ActivityResultLauncher cameraLauncher;

    public Activity_CoachingNote() {
        cameraFlow = new CameraCropFlow(this);


        // The upload button was disabled when the action was chosen, so it is re-enabled here
        // under the cap even when no photo came back. A null result means nothing was captured,
        // and nothing is uploaded.
        cameraLauncher = cameraFlow.registerCameraLauncher(result -> {
            if (files.size() < MAX_FILES_NUMBER) {
                uploadFilesButton.setEnabled(true);
            }

            if (result != null) {
                executeUpload(result);
            }
        });
    }

    /**
     * This is the path when the camera permission was not yet held: once the grant result is true,
     * the camera opens from here.
     */
    private ActivityResultLauncher forTakePicturePermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> {
        if (result) {
            takePicture();
        }
    });

    private ViewModel_CoachingCard viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coaching_note);

        viewModel = new ViewModelProvider(this).get(ViewModel_CoachingCard.class);

        // A first launch reads the intent; a recreated activity reads the bundle written by
        // onSaveInstanceState. That bundle holds noteId as updated after a save. For example, a
        // new note saved as id 42 reopens after recreation as note 42 in edit mode.
        if (savedInstanceState == null) {
            sessionId = getIntent().getLongExtra(ARG_SESSION_ID, 0);
            noteId = getIntent().getLongExtra(ARG_NOTE_ID, 0);
            saveNoteServiceURL = getIntent().getStringExtra(ARG_SAVE_NOTE_SERVICE_URL);
        } else {
            sessionId = savedInstanceState.getLong(ARG_SESSION_ID, 0);
            noteId = savedInstanceState.getLong(ARG_NOTE_ID, 0);
            saveNoteServiceURL = savedInstanceState.getString(ARG_SAVE_NOTE_SERVICE_URL);
        }

        initializeUI();
    }

    private void initializeUI() {
        // For example, noteId 0 gives the "New Note" title and the save path; any other id gives
        // "Note", the update path and a fetch.
        editMode = noteId != 0;

        if (editMode) {
            initializeActionBar(Utils.getMobileText("Note"));
        } else {
            initializeActionBar(Utils.getMobileText("New Note"));
        }

        addXButton();

        loadingBar = findViewById(R.id.loading_bar);

        saveButton = findViewById(R.id.btn_save);
        saveButton.setText(Utils.getMobileText("Save"));
        // Disabling the button blocks repeat taps until a save or update observer re-enables it.
        // The text is URL-encoded as UTF-8 before the view model sends it. Every Java platform
        // supports UTF-8, so the catch only logs.
        saveButton.setOnClickListener(v -> {
            saveButton.setEnabled(false);
            if (editMode) {
                try {
                    viewModel.updateNote(updateNoteServiceURL, URLEncoder.encode(note.getText().toString(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    Utils.log(e);
                }

            } else {
                try {
                    viewModel.saveNote(saveNoteServiceURL, URLEncoder.encode(note.getText().toString(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    Utils.log(e);
                }
            }
        });

        TextView header = findViewById(R.id.tv_note_header);
        header.setText(Utils.getMobileText("Your Note"));

        note = findViewById(R.id.et_note);
        note.setHint(Utils.getMobileText("Notes are not available to learners"));
        // While the finger is down, the parent scroll view stops intercepting, so the multi-line
        // field can scroll its own text. ACTION_UP hands scrolling back. Returning false lets the
        // EditText still handle the event as usual.
        note.setOnTouchListener((v, event) -> {
            // Disallow the touch request for parent scroll on touch of child view
            note.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    note.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            return false;
        });
        note.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Save is enabled only when the text has a non-whitespace character. For example,
                // "   " trims to "", which matches "", so the button turns off.
                saveButton.setEnabled(!s.toString().isEmpty() && !s.toString().trim().matches(""));
            }
        });

        deleteNoteSection = findViewById(R.id.ln_delete_note_section);

        header = findViewById(R.id.tv_delete_note_header);
        header.setText(Utils.getMobileText("Delete note"));

        header = findViewById(R.id.tv_delete_note_message);
        header.setText(Utils.getMobileText("Permanently remove this note and its contents"));

        TextView deleteNote = findViewById(R.id.tv_delete_note);
        deleteNote.setText(Utils.getMobileText("Delete"));
        deleteNote.setOnClickListener(v -> {
            showDeleteNoteDialog();
        });

        containerFiles = findViewById(R.id.container_note_files);

        containerFilesHeader = findViewById(R.id.header_container);

        header = findViewById(R.id.tv_add_file_header);
        header.setText(Utils.getMobileText("Add Images"));

        header = findViewById(R.id.tv_add_file_sub_title);
        // This sub-title states the same limit that MAX_FILES_NUMBER enforces.
        header.setText(Utils.getMobileText("up to 10"));

        header = findViewById(R.id.tv_add_file_message);
        header.setText(Utils.getMobileText("You can add related images to this improvement item"));

        RecyclerView recyclerFiles = findViewById(R.id.recycler_view_uploaded_files);
        adapterFile = new Adapter_CoachingFile();
        adapterFile.setListener(this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerFiles.setAdapter(adapterFile);
        recyclerFiles.setLayoutManager(layoutManager);

        uploadFilesButton = findViewById(R.id.btn_upload_file);
        uploadFilesButton.setText(Utils.getMobileText("Upload"));
        uploadFilesButton.setOnClickListener(v -> {
            uploadFile();
        });

        uploadProgressContainer = findViewById(R.id.rl_upload_file_progress_container);

        uploadProgress = findViewById(R.id.tv_file_upload_progress);

        TextView cancelUpload = findViewById(R.id.tv_cancel_file_upload);
        cancelUpload.setText(Utils.getMobileText("Cancel"));
        // Asks the shared upload singleton to remove its uploads; any progress display is handled
        // by the listener callbacks.
        cancelUpload.setOnClickListener(v -> {
            Utils_Upload.getInstance().removeAll();
        });

        // Handles the note fetched by getNote. Status -1000 or null data is treated as a failure.
        // setData runs only once loading has finished.
        viewModel.coachingNoteLiveData.observe(this, data -> {
            if (data == null || data.getStatus() == -1000) {
                loadingBar.setVisibility(View.VISIBLE);
                Utils.showErrorCrouton(this);
            } else {
                loadingBar.setVisibility(data.isLoading() ? View.VISIBLE : View.GONE);

                if (!data.isLoading()) {
                    if (data.getStatus() != -1000) {
                        setData(data);
                    } else {
                        loadingBar.setVisibility(View.VISIBLE);
                        Utils.showErrorCrouton(this);
                    }
                }
            }
        });

        // After a first save, updateData reads the response, which supplies the note id, the URLs
        // and the permissions. From then on the same button updates instead of creating. RESULT_OK
        // tells the caller the note list changed.
        viewModel.coachingSaveNoteLiveData.observe(this, data -> {
            loadingBar.setVisibility(View.VISIBLE);


            if (data == null || data.getStatus() == -1000) {
                loadingBar.setVisibility(View.GONE);
                saveButton.setEnabled(true);
                Utils.showErrorCrouton(this);
            } else {
                if (!data.isLoading()) {
                    setResult(Activity.RESULT_OK);
                    hideKeyboard();
                    loadingBar.setVisibility(View.GONE);
                    saveButton.setEnabled(true);
                    updateData(data);
                }
            }
        });

        // The update response does not go through updateData, so the screen keeps the text as the
        // user typed it.
        viewModel.coachingUpdateNoteLiveData.observe(this, data -> {
            loadingBar.setVisibility(View.VISIBLE);

            if (data == null || data.getStatus() == -1000) {
                loadingBar.setVisibility(View.GONE);
                saveButton.setEnabled(true);
                Utils.showErrorCrouton(this);
            } else {
                if (!data.isLoading()) {
                    setResult(Activity.RESULT_OK);
                    hideKeyboard();
                    loadingBar.setVisibility(View.GONE);
                    saveButton.setEnabled(true);
                }
            }
        });

        // A finished delete closes the screen with RESULT_OK so the caller can refresh.
        viewModel.coachingDeleteNoteLiveData.observe(this, data -> {
            loadingBar.setVisibility(View.VISIBLE);

            if (data == null || data.getStatus() == -1000) {
                loadingBar.setVisibility(View.GONE);
                saveButton.setEnabled(true);
                Utils.showErrorCrouton(this);
            } else {
                if (!data.isLoading()) {
                    setResult(Activity.RESULT_OK);
                    hideKeyboard();
                    finish();
                }
            }
        });

        // The attachment-save response carries the new file as its first entry. It is appended,
        // the list is redrawn, and the upload button is re-checked against the cap.
        viewModel.coachingSaveNoteFilesLiveData.observe(this, data -> {
            if (data == null || data.getStatus() == -1000) {
                loadingBar.setVisibility(View.GONE);
                saveButton.setEnabled(true);
                Utils.showErrorCrouton(this);
            } else {
                if (!data.isLoading()) {
                    uploadProgressContainer.setVisibility(View.GONE);
                    files.add(data.getFiles().get(0));
                    adapterFile.setData(files);
                    uploadFilesButton.setEnabled(files.size() < MAX_FILES_NUMBER);
                }
            }
        });

        // The file was already removed from the list in onDialogActionClicked, so this observer
        // only restores the button states.
        viewModel.coachingDeleteNoteFileLiveData.observe(this, data -> {
            if (data == null || data.getStatus() == -1000) {
                uploadFilesButton.setEnabled(files.size() < MAX_FILES_NUMBER);
                saveButton.setEnabled(true);
                Utils.showErrorCrouton(this);
            } else {
                if (!data.isLoading()) {
                    uploadFilesButton.setEnabled(files.size() < MAX_FILES_NUMBER);
                    saveButton.setEnabled(true);
                }
            }
        });

        // A new note skips the fetch; its file section stays as the layout defines it until the
        // first save response reaches updateData.
        if (editMode) {
            viewModel.getNote(sessionId, noteId);
        }
    }

    /**
     * Shows the note text through Utils.addUrlEnabledMessage, then applies the rest of the
     * response through updateData.
     */
    private void setData(S_CoachingNote coachingNote) {
        if (coachingNote != null) {
            Utils.addUrlEnabledMessage(note, coachingNote.getText(), true);
            updateData(coachingNote);
        } else {
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by the fetch path (through setData) and the save path, so permissions, URLs and files
     * are set the same way after either.
     */
    private void updateData(S_CoachingNote coachingNote) {
        // Handle if the note can't be edited
        if (coachingNote.isCanEdit()) {
            note.setEnabled(true);
            saveButton.setVisibility(View.VISIBLE);
            // Unlike the text watcher, this check only tests for emptiness, so whitespace-only
            // text leaves Save enabled until the next edit.
            saveButton.setEnabled(!note.getText().toString().isEmpty());
        } else {
            note.setEnabled(false);
            saveButton.setVisibility(View.GONE);
        }

        updateNoteServiceURL = coachingNote.getUpdateNoteServiceURL();

        noteId = coachingNote.getId();
        // editMode is re-derived here, so the first successful save switches the save button over
        // to update.
        editMode = noteId != 0;

        deleteNoteServiceURL = coachingNote.getDeleteNoteServiceURL();

        if (coachingNote.isCanDelete()) {
            deleteNoteSection.setVisibility(View.VISIBLE);
        } else {
            deleteNoteSection.setVisibility(View.GONE);
        }

        addAttachmentServiceURL = coachingNote.getAddAttachmentServiceURL();

        // With no files, the whole section shows only if uploads are allowed. With files, the
        // section always shows so existing images stay visible, and only the header and the button
        // follow the upload permission.
        if (coachingNote.getFiles().isEmpty()){
            containerFiles.setVisibility(coachingNote.isCanUploadFiles() ? View.VISIBLE : View.GONE);
        } else {
            containerFiles.setVisibility(View.VISIBLE);
            if (coachingNote.isCanUploadFiles()){
                containerFilesHeader.setVisibility(View.VISIBLE);
                uploadFilesButton.setVisibility(View.VISIBLE);
            } else {
                containerFilesHeader.setVisibility(View.GONE);
                uploadFilesButton.setVisibility(View.GONE);

            }
        }

        // For example, a response with 10 files disables the upload button, and one with 9 enables
        // it.
        files = coachingNote.getFiles();
        adapterFile.setData(coachingNote.getFiles());
        uploadFilesButton.setEnabled(files.size() < MAX_FILES_NUMBER);
    }

    /**
     * The dialog id comes back through onDialogActionClicked, which calls deleteNote only when OK
     * is pressed.
     */
    private void showDeleteNoteDialog() {
        new SchooxAlertDialogFragment.Builder()
                .setId(TAG_DELETE_COACHING_NOTE)
                .setMessage(Utils.getMobileText("This cannot be undone. Continue?"))
                .setOk(Utils.getMobileText("OK"))
                .setCancel(Utils.getMobileText("Cancel"))
                .build()
                .show(getSupportFragmentManager(), TAG_DELETE_COACHING_NOTE);
    }

    @Override
    public void onBottomSheetActionSelected(String id, String title, Serializable object) {
        // The upload button is disabled while the camera or the picker is open; their result
        // callbacks re-enable it under the cap. If requestPermission returns false, the camera is
        // not opened here; forTakePicturePermissionLauncher opens it when the grant arrives.
        switch (id) {
            case TAG_TAKE_PICTURE:
            if (Utils_Permissions.requestPermission(this, forTakePicturePermissionLauncher, Utils_Permissions.PERMISSION_REQUEST_CAMERA)) {
                uploadFilesButton.setEnabled(false);
                takePicture();
            }

            break;
            case TAG_UPLOAD_FILE:
                uploadFilesButton.setEnabled(false);
                selectFile();
                break;
        }
    }

    @Override
    public void onCanceled(S_PendingFile pendingFile) {
        // Hides the progress row and re-enables the upload button under the cap.
        uploadProgressContainer.setVisibility(View.GONE);
        if (files.size() < MAX_FILES_NUMBER) {
            uploadFilesButton.setEnabled(true);
        }
    }

    @Override
    public void onCompleted(S_PendingFile pendingFile) {
        // Builds the attachment record from the finished upload. The uploaded filename becomes the
        // scratch path, and the Long size is narrowed to an int.
        S_CoachingFile file = new S_CoachingFile();
        file.setOriginalFilename(pendingFile.getFilepickerFilename());
        file.setMimeType(pendingFile.getMimeType());
        file.setScratchFilepath(pendingFile.getFilename());
        file.setSize(pendingFile.getSize().intValue());

        // The file is added, sent and removed, so each saveNoteFiles call carries only this
        // upload.
        pendingUploadFiles.add(file);

        viewModel.saveNoteFiles(addAttachmentServiceURL, pendingUploadFiles);

        pendingUploadFiles.remove(file);
    }

    @Override
    public void onDialogActionClicked(String id, boolean ok, Serializable data) {
        // Results are routed by dialog id; Cancel (ok false) does nothing for either dialog.
        switch (id) {
            case TAG_DELETE_COACHING_NOTE:
                if (ok) {
                    saveButton.setEnabled(false);
                    viewModel.deleteNote(deleteNoteServiceURL);
                }
                break;
            case TAG_DELETE_COACHING_NOTE_FILE:
                if (ok) {
                    // The file arrives as the dialog data set in onDeleteClicked. It is removed
                    // from the list and the list redrawn right after the delete request is sent;
                    // the delete-file observer then restores the buttons.
                    S_CoachingFile file = ((S_CoachingFile) data);

                    saveButton.setEnabled(false);
                    uploadFilesButton.setEnabled(false);
                    viewModel.deleteNoteFile(file.getDeleteFileServiceURL());
                    files.remove(file);
                    adapterFile.setData(files);
                    if (files.size() < MAX_FILES_NUMBER) {
                        uploadFilesButton.setEnabled(true);
                    }
                }
                break;
        }
    }

    @Override
    public void onDeleteClicked(S_CoachingFile file) {
        new SchooxAlertDialogFragment.Builder()
                .setId(TAG_DELETE_COACHING_NOTE_FILE)
                .setMessage(Utils.getMobileText("This cannot be undone. Continue?"))
                .setOk(Utils.getMobileText("OK"))
                .setCancel(Utils.getMobileText("Cancel"))
                .setData(file)
                .build()
                .show(getSupportFragmentManager(), TAG_DELETE_COACHING_NOTE_FILE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing the store calls onCleared on this activity's view models, so they are released
        // along with the activity.
        if (getViewModelStore() != null) {
            getViewModelStore().clear();
        }
    }

    @Override
    public void onDownloadClicked(String uri, String fileName) {
        tryDownloadFile(uri, fileName);
    }

    @Override
    public void onProgressUpdate(S_PendingFile pendingFile) {
        // For example, progress 45 shows "Uploading…45%"; each update also makes the progress row
        // visible.
        uploadProgressContainer.setVisibility(View.VISIBLE);
        StringBuilder msg = new StringBuilder(Utils.getMobileText("Uploading"))
                .append("…" + pendingFile.getProgress() + "%");
        uploadProgress.setText(msg.toString());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the ids and the save URL are kept. The server-supplied URLs are fetched again by
        // getNote, because a saved note reopens in edit mode.
        outState.putLong(ARG_SESSION_ID, sessionId);
        outState.putLong(ARG_NOTE_ID, noteId);
        outState.putString(ARG_SAVE_NOTE_SERVICE_URL, saveNoteServiceURL);
    }

    @Override
    public void onStatusChanged(S_PendingFile pendingFile, TransferState state) {
        // Transfer state changes are only logged; progress, completion and cancel have their own
        // callbacks.
        Utils.log(state.name());
    }

    public void selectFile() {
        // Pick image from gallery
        Utils_File.pickImage(requestPickImage);
    }

    /**
     * The button is re-enabled before the null check, because choosing the action disabled it. A
     * null Uri means the user backed out of the picker.
     */
    ActivityResultLauncher requestPickImage =
            registerForActivityResult(new ActivityResultContracts.OpenDocument(),
                    result -> {
                        Uri uri = result;

                        if (files.size() < MAX_FILES_NUMBER) {
                            uploadFilesButton.setEnabled(true);
                        }

                        if (uri == null) {
                            return;
                        }

                        executeUpload(uri);
                    });

    private void executeUpload(Uri uri) {
        // The Uri is parsed into a File by a background task; the callback does nothing when the
        // file is null. The escaped filename's extension decides whether upload is allowed; for
        // example, "photo.jpg" is checked as "jpg". An allowed file is uploaded with this activity
        // as the listener, so onProgressUpdate, onCompleted and onCanceled fire here.
        Utils_File.ParseFileAsyncTask parseTask = new Utils_File.ParseFileAsyncTask(this, uri, file -> {
            if (file != null) {
                String fileName = Utils_String.escapeFilename(file.getName());

                // The MIME type is only logged; it does not affect the upload decision.
                String mimeTypeString = Utils_File.getMIMEType(Activity_CoachingNote.this, uri);
                Utils.log("mime:" + mimeTypeString);

                if (!Utils_File.isAllowedFileTypeForUpload(FilesKt.getExtension(new File(fileName)))) {
                    // On rejection the upload button comes back under the cap, since it was
                    // disabled when the source was chosen.
                    Utils.showCrouton(this, Utils.getMobileText("File type not supported"));
                    if (files.size() < MAX_FILES_NUMBER) {
                        uploadFilesButton.setEnabled(true);
                    }
                } else {
                    Utils_Upload.getInstance().upload(
                            file,
                            fileName,
                            0,
                            false,
                            false,
                            Activity_CoachingNote.this,
                            null,
                            ""
                    );
                }
            }
        });
        parseTask.execute();
    }

    private void takePicture() {
        cameraFlow.openCamera(cameraLauncher);
    }

    private void downloadFile(String uri, String fileName) {
        // The download is handed to Utils.downloadExternal, and a message then points the user to
        // their downloads.
        Utils.downloadExternal(this, uri, fileName, null, false);
        // informs users
        Utils.showCrouton(this, Utils.getMobileText("Check your downloads"));
    }

    private void tryDownloadFile(String uri, String fileName) {
        // Keeps the last requested URL and name in fields before starting the download.
        this.fileURL = uri;
        this.fileName = fileName;
        downloadFile(fileURL, fileName);
    }

    private void uploadFile() {
        // Both actions' ids come back through onBottomSheetActionSelected, which starts the camera
        // or the gallery picker.
        List<BottomSheetAction> actions = Arrays.asList(
                new BottomSheetAction(Utils.getMobileText("Take Picture"), TAG_TAKE_PICTURE),
                new BottomSheetAction(Utils.getMobileText("Choose Image"), TAG_UPLOAD_FILE)
        );

        show(Fragment_BottomSheetActions.newInstance(new ArrayList<>(actions)));
    }
}
