/*
 * Shows one kind of goal material (files, links or associated courses), picked by the edit-type
 * extra, and lets the user open, add or delete entries when editing is allowed. The three lists,
 * the mode, the edit flag, the goal id and any pending delete id are activity state. They come
 * from the launching intent on first start and from the saved bundle after recreation. Adapter
 * taps, the add button and dialog answers lead to the document picker, the upload helper or
 * view-model requests. Upload callbacks and three view-model LiveData streams then change the
 * matching list, refresh the empty state and adapter, and broadcast a goal reload.
 */
package core.schoox.goalCard;

import kotlin.io.FilesKt;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import core.schoox.R;
import core.schoox.content_library.S_PendingFile;
import core.schoox.course_card.Activity_CourseCard;
import core.schoox.goalListing.S_File;
import core.schoox.goalListing.S_GoalCourse;
import core.schoox.goalListing.S_Link;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_File;
import core.schoox.utils.Utils_String;
import core.schoox.utils.Utils_Upload;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens to the adapter rows, the URL dialog, the confirm and alert dialogs and the upload
 * helper, so all of their results land in this activity's lists.
 */
public class Activity_EditGoalMaterials extends SchooxActivity implements Adapter_EditGoalMaterials.ActionListener, Dialog_FetchUrl.OnUrlSelectedListener, SchooxAlertDialogFragment.DialogActionListener, Utils_Upload.UploadListener {
    public static final String NO_NET_DIALOG_TAG = "noNetDialog";
    public static final String DELETE_LINK = "deleteLink";
    public static final String DELETE_FILE = "deleteFile";
    /**
     * These three strings serve both as values of ARG_EDIT_TYPE and as the keys under which the
     * matching lists travel in the intent extras and the saved state.
     */
    public static final String EDIT_FILES = "edit_files";
    public static final String EDIT_LINKS = "edit_links";
    public static final String EDIT_COURSES = "edit_courses";
    public static final String ARG_EDIT_TYPE = "edit_type";
    public static final String ARG_CAN_EDIT = "can_edit";
    /**
     * Persisting the pending delete id lets a delete result that arrives after recreation still
     * find the row it refers to.
     */
    public static final String ARG_DELETE_ATTACHED_ID = "deleteAttachedId";
    /**
     * Holds server files and in-progress uploads together; an upload row is marked uploaded and
     * uses its transfer id as attached id until the server entry replaces it.
     */
    private ArrayList<S_File> files;
    private ArrayList<S_GoalCourse> courses;
    private ArrayList<S_Link> links;
    private String editViewType;
    private boolean canEdit;
    private long goalId;
    private LinearLayout emptyStateContainer;
    private ImageView emptyStateImage;
    private FloatingActionButton btnAdd;
    private TextView emptyStateText;
    private ProgressBar loadingBar;
    private RecyclerView recyclerView;
    private Adapter_EditGoalMaterials adapter;
    /**
     * Id of the item whose delete request was last sent; while it is empty, even a successful
     * delete response is reported as an error by the delete observer.
     */
    private String deleteAttachedId = "";
    /**
     * Must be set before downloadExternal runs, since that method reads its path and original
     * name.
     */
    private S_File fileToDownload;
    /**
     * Re-fetched by tag in onCreate so a dialog that survived recreation is still reachable; the
     * link observer treats null as "no add in progress".
     */
    private Dialog_FetchUrl dialogUrl;
    private ViewModel_GoalCard viewModel;

    /**
     * Registered as a field initializer because result launchers have to be registered before the
     * activity starts; the picker hands back a null Uri when the user backs out.
     */
    ActivityResultLauncher requestPickFile = registerForActivityResult(
            new ActivityResultContracts.OpenDocument(),
            fileUri -> handlePickedUri(fileUri)
    );

    /**
     * In files mode the upload helper's pending uploads are cleared before leaving; the callback
     * then disables itself so the re-dispatched back press reaches the default handling instead of
     * returning here.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (editViewType.equalsIgnoreCase(EDIT_FILES)) {
                Utils_Upload.getInstance().removeAll();
            }
            setEnabled(false);
            getOnBackPressedDispatcher().onBackPressed();
        }
    };

    private void downloadExternal() {
        Utils.downloadExternal(this, fileToDownload.getFilepath(), fileToDownload.getOriginal(), null, true);
    }

    /**
     * Called at the end of onCreate because it reads editViewType, canEdit and the lists, which
     * are restored there.
     */
    @SuppressLint("RestrictedApi")
    private void initializeUi() {
        btnAdd = findViewById(R.id.btn_add);
        emptyStateContainer = findViewById(R.id.empty_state_container);
        emptyStateImage = findViewById(R.id.empty_state_image_view);
        emptyStateText = findViewById(R.id.empty_state_text_view);
        loadingBar = findViewById(R.id.loading_bar);
        recyclerView = findViewById(R.id.recycler);
        // The add button appears only for files or links with canEdit set; courses can be viewed
        // and opened but never added here.
        btnAdd.setVisibility(canEdit && !editViewType.equalsIgnoreCase(EDIT_COURSES) ? View.VISIBLE : View.GONE);

        // Only sets the title and the empty-state visibility, so it does not depend on the adapter
        // created below.
        updateUi();

        adapter = new Adapter_EditGoalMaterials(editViewType, this);
        recyclerView.setAdapter(adapter);
        // A one-column grid lays out like a vertical list; its orientation also orients the
        // divider.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, ((GridLayoutManager) mLayoutManager).getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this,R.drawable.horizontal_divider_grey));
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter.setData(files, links, courses);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No course branch exists because the button is hidden in that mode.
                switch (editViewType) {
                    case (EDIT_FILES):
                        Utils.log("upload file called");
                        openUploadFilePicker();
                        break;
                    case (EDIT_LINKS):
                        // A new dialog is kept in dialogUrl so onUrlSelected and the link observer
                        // can dismiss it or re-enable its button; with setCancelable(false), back
                        // presses and outside taps cannot close it.
                        dialogUrl = Dialog_FetchUrl.newInstance();
                        dialogUrl.show(getSupportFragmentManager(), Dialog_FetchUrl.TAG);
                        dialogUrl.setCancelable(false);
                        break;
                }
            }
        });
    }

    private boolean isAlreadyLink(String newLink) {
        for (S_Link link : links) {
            if (newLink.equalsIgnoreCase(link.getLink())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The picked File supplies the upload bytes and name, while the MIME type is read from the
     * content Uri.
     */
    private void uploadPickedFile(File file, Uri fileUri) {
        String originalUploadFilename = Utils_String.escapeFilename(file.getName());
        Context ctx = Application_Schoox.getInstance().getApplicationContext();
        String mimeType = Utils_File.getMIMEType(ctx, fileUri);

        Utils.log("mime:" + mimeType);
        // The extension is taken from the escaped name after its last dot, e.g. "notes.tar.gz"
        // gives "gz" and a name without a dot gives "".
        String fileExtension = FilesKt.getExtension(new File(originalUploadFilename));
        // A rejected type shows a message and stops before anything is uploaded or listed.
        if (!Utils_File.isAllowedMimeTypeForUploadGoalFile(mimeType, fileExtension)) {
            Utils.showCrouton(this, Utils.getMobileText("File type not supported"));
            return;
        }
        // Passing this as the listener routes progress to onProgressUpdate and completion to
        // onCompleted.
        Utils_Upload.getInstance().upload(file, originalUploadFilename, Utils_Upload.TYPE_CONTENT, false, false, this, null, "");
    }

    /**
     * A null Uri, which is what a dismissed picker returns, ends here with nothing done.
     */
    private void handlePickedUri(Uri fileUri) {
        if (fileUri != null) {
            // Parse the picked Uri into a local File
            new Utils_File.ParseFileAsyncTask(this, fileUri, resultFile -> {
                // The parse result is posted to a main-looper handler rather than used on
                // whichever thread runs the callback.
                Handler mainHandler = new Handler(this.getMainLooper());
                mainHandler.post(() -> {
                    // Start the upload on the main thread
                    uploadPickedFile(resultFile, fileUri);
                });
            }).execute();
        }
    }

    private void openUploadFilePicker() {
        // The network is checked before the picker opens, so the user is told about the missing
        // connection before choosing a file.
        if (Utils.isNetworkAvailable()) {
            Utils_File.pickGoalFiles(requestPickFile);
        } else {
            // This alert carries null data, so onDialogActionClicked ignores its OK and no delete
            // is sent.
            new SchooxAlertDialogFragment.Builder()
                    .setId(Activity_EditGoalMaterials.NO_NET_DIALOG_TAG)
                    .setMessage(Utils.getMobileText("An internet connection is required"))
                    .setOk(Utils.getMobileText("OK"))
                    .setData(null)
                    .build()
                    .show(getSupportFragmentManager(), Activity_EditGoalMaterials.NO_NET_DIALOG_TAG);
        }
    }

    /**
     * Sent after each successful list change, so in-process receivers registered for "reloadGoal"
     * can refresh the goal.
     */
    private void reloadGoal() {
        Intent localIntent = new Intent("reloadGoal");
        Bundle b = new Bundle();
        b.putLong("goal_id", 0);
        localIntent.putExtras(b);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }

    /**
     * Stores the file, then starts the external download right away.
     */
    private void requestPermissionForDownloadExternal(S_File file) {
        fileToDownload = file;
        downloadExternal();
    }

    /**
     * The title depends on mode and canEdit; the list and the empty-state view are toggled so
     * exactly one shows, with a null list counted as empty. An unknown mode leaves everything
     * unchanged.
     */
    private void updateUi() {
        switch (editViewType) {
            case (EDIT_FILES):
                if (canEdit) {
                    initializeActionBar(Utils.getMobileText("Edit files"));
                } else {
                    initializeActionBar(Utils.getMobileText("Files"));
                }
                emptyStateContainer.setVisibility(files == null || files.isEmpty() ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(files == null || files.isEmpty() ? View.GONE : View.VISIBLE);
                emptyStateImage.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_folder_empty_state));
                emptyStateText.setText(Utils.getMobileText("No files available"));
                break;
            case (EDIT_LINKS):
                if (canEdit) {
                    initializeActionBar(Utils.getMobileText("Edit links"));
                } else {
                    initializeActionBar(Utils.getMobileText("Links"));
                }
                emptyStateContainer.setVisibility(links == null || links.isEmpty() ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(links == null || links.isEmpty() ? View.GONE : View.VISIBLE);
                emptyStateImage.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_link_empty_state));
                emptyStateText.setText(Utils.getMobileText("No links available"));
                break;
            case (EDIT_COURSES):
                if (canEdit) {
                    initializeActionBar(Utils.getMobileText("Edit associated courses"));
                } else {
                    initializeActionBar(Utils.getMobileText("Associated Courses"));
                }
                emptyStateContainer.setVisibility(courses == null || courses.isEmpty() ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(courses == null || courses.isEmpty() ? View.GONE : View.VISIBLE);
                emptyStateImage.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.no_course_image));
                emptyStateText.setText(Utils.getMobileText("No courses available"));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones stay portrait while tablets can rotate, which is one reason the saved-state
        // branch below is needed.
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_edit_goal_materials);

        viewModel = new ViewModelProvider(this).get(ViewModel_GoalCard.class);
        // After recreation the fragment manager restores a dialog that was showing, so the
        // reference is looked up again here.
        dialogUrl = (Dialog_FetchUrl) getSupportFragmentManager().findFragmentByTag(Dialog_FetchUrl.TAG);

        // Tied to this lifecycle, so the callback is removed when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        // Both branches below reassign all three lists.
        files = new ArrayList<>();
        links = new ArrayList<>();
        courses = new ArrayList<>();

        // First launch reads the intent; recreation reads the saved bundle, which also carries the
        // pending delete id that the intent never has.
        if (savedInstanceState == null) {
            files = (ArrayList<S_File>) getIntent().getSerializableExtra(EDIT_FILES);
            links = (ArrayList<S_Link>) getIntent().getSerializableExtra(EDIT_LINKS);
            courses = (ArrayList<S_GoalCourse>) getIntent().getSerializableExtra(EDIT_COURSES);
            editViewType = getIntent().getExtras().getString(ARG_EDIT_TYPE, "");
            canEdit = getIntent().getExtras().getBoolean(ARG_CAN_EDIT, false);
            goalId = getIntent().getExtras().getLong("goal_id", 0);
        } else {
            files = (ArrayList<S_File>) savedInstanceState.getSerializable(EDIT_FILES);
            links = (ArrayList<S_Link>) savedInstanceState.getSerializable(EDIT_LINKS);
            courses = (ArrayList<S_GoalCourse>) savedInstanceState.getSerializable(EDIT_COURSES);
            editViewType = savedInstanceState.getString(ARG_EDIT_TYPE, "");
            canEdit = savedInstanceState.getBoolean(ARG_CAN_EDIT, false);
            goalId = savedInstanceState.getLong("goal_id", 0);
            deleteAttachedId = savedInstanceState.getString(ARG_DELETE_ATTACHED_ID, "");
        }

        // LiveData hands its last value to a new observer, so after recreation an old add result
        // arrives again. With no open dialog, or when the link is already listed, it is dropped
        // here so it is not added twice.
        viewModel.getAttachedLinkLiveData().observe(this, new Observer<S_AddAttachedLinkResponse>() {
            @Override
            public void onChanged(S_AddAttachedLinkResponse response) {
                // A result replayed after recreation, with no open dialog or an already listed link, is ignored.
                if (dialogUrl == null || (response != null && response.getStatus() == 0 && isAlreadyLink(response.getLink().getLink()))) {
                    return;
                }
                // Status 0 means success: the link is appended, views and adapter refresh, a
                // reload is broadcast and the dialog closes. Any other result re-enables the
                // dialog's fetch button so the user can retry.
                if (response != null && response.getStatus() == 0) {
                    links.add(response.getLink());
                    updateUi();
                    adapter.setData(files, links, courses);
                    reloadGoal();
                    dialogUrl.dismiss();
                } else {
                    dialogUrl.fetchButton(true);
                    Utils.showErrorCrouton(Activity_EditGoalMaterials.this);
                }
            }
        });

        // The response is JSON with a "src" array of files. Each parsed file replaces the first
        // upload row whose original name matches case-insensitively, keeping its position. For
        // example, an upload row "Report.pdf" at index 2 is swapped for the server entry
        // "report.pdf" at index 2. A server file with no matching upload row is not added.
        viewModel.getAttachedFileLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String result) {
                if (result == null || "".equalsIgnoreCase(result)) {
                    Utils.showErrorCrouton(Activity_EditGoalMaterials.this);
                } else {
                    try {
                        JSONObject resultObj = new JSONObject(result);
                        JSONArray src = resultObj.getJSONArray("src");
                        if (src != null) {
                            for (int i=0 ;i<src.length();i++) {
                                S_File file = S_File.fromJSON(src.getJSONObject(i));
                                if (file != null) {
                                    for (int j = 0; j < files.size(); j++) {
                                        if (files.get(j).isUploaded() && files.get(j).getOriginal().equalsIgnoreCase(file.getOriginal())) {
                                            files.remove(j);
                                            files.add(j, file);
                                            updateUi();
                                            adapter.setData(files, links, courses);
                                            reloadGoal();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Utils.log(e);
                        Utils.showErrorCrouton(Activity_EditGoalMaterials.this);
                    }
                }
            }
        });

        viewModel.getDeleteAttachedItemLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String result) {
                if (result == null || "".equalsIgnoreCase(result)) {
                    Utils.showErrorCrouton(Activity_EditGoalMaterials.this);
                } else {
                    try {
                        JSONObject resultObj = new JSONObject(result);
                        // A missing status defaults to 1, so a response without one counts as a
                        // failure.
                        int status = resultObj.optInt("status", 1);
                        String errorMsg = resultObj.optString("message", "");
                        // Only the first row whose attached id matches is removed, e.g. id "42"
                        // drops the link whose attached id is "42". In courses mode nothing is
                        // removed, but views still refresh and a reload is broadcast.
                        if (status == 0 && !"".equalsIgnoreCase(deleteAttachedId)) {
                            switch (editViewType) {
                                case EDIT_FILES:
                                    for (int i = 0; i < files.size(); i++) {
                                        if (deleteAttachedId.equalsIgnoreCase(files.get(i).getAttachedId())) {
                                            files.remove(i);
                                            break;
                                        }
                                    }
                                    break;
                                case EDIT_LINKS:
                                    for (int i = 0; i < links.size(); i++) {
                                        if (deleteAttachedId.equalsIgnoreCase(links.get(i).getAttachedId())) {
                                            links.remove(i);
                                            break;
                                        }
                                    }
                                    break;
                            }
                            updateUi();
                            adapter.setData(files, links, courses);
                            reloadGoal();
                        } else {
                            Utils.log(errorMsg);
                            Utils.showErrorCrouton(Activity_EditGoalMaterials.this);
                        }
                    } catch (Exception e) {
                        Utils.log(e);
                        Utils.showErrorCrouton(Activity_EditGoalMaterials.this);
                    }
                }
            }
        });
        // Observers receive values only once the activity is started, after onCreate returns, so
        // the adapter built here exists before any observer touches it.
        initializeUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Acts only on a confirmed dialog with data; the id decides whether data is cast to a file or
     * a link. The id is stored before the request so the delete observer can match it, and
     * onSaveInstanceState keeps it across recreation.
     */
    @Override
    public void onDialogActionClicked(String id, boolean ok, Serializable data) {
        if (ok && data != null) {
            switch (id) {
                case DELETE_FILE:
                    deleteAttachedId = ((S_File) data).getAttachedId();
                    break;
                case DELETE_LINK:
                    deleteAttachedId = ((S_Link) data).getAttachedId();
                    break;
            }

            // The request is typed by the current mode, not by the dialog id.
            viewModel.deleteAttachedItem(editViewType, goalId, deleteAttachedId);
        }
    }

    /**
     * Nothing is deleted here; the file rides along as dialog data and is deleted only when OK
     * reaches onDialogActionClicked.
     */
    @Override
    public void onFileDelete(S_File file) {
        new SchooxAlertDialogFragment.Builder()
                .setId(DELETE_FILE)
                .setMessage(Utils.getMobileText("The file will be deleted. Continue?"))
                .setOk(Utils.getMobileText("OK"))
                .setCancel(Utils.getMobileText("Cancel"))
                .setData(file)
                .build()
                .show(getSupportFragmentManager(), DELETE_FILE);
    }

    @Override
    public void onFileSelected(S_File file) {
        // A null file or an empty path is ignored.
        if (file != null && !"".equalsIgnoreCase(file.getFilepath())) {
            fileToDownload = file;
        } else {
            return;
        }
        requestPermissionForDownloadExternal(file);
    }

    @Override
    public void onLinkDelete(S_Link link) {
        new SchooxAlertDialogFragment.Builder()
                .setId(DELETE_LINK)
                .setMessage(Utils.getMobileText("The link will be deleted. Continue?"))
                .setOk(Utils.getMobileText("OK"))
                .setCancel(Utils.getMobileText("Cancel"))
                .setData(link)
                .build()
                .show(getSupportFragmentManager(), DELETE_LINK);
    }

    @Override
    public void onLinkSelected(S_Link link) {
        // Links that fail URLUtil's validity check never reach an intent.
        if (link != null && !"".equalsIgnoreCase(link.getLink()) && URLUtil.isValidUrl(link.getLink())) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link.getLink()));
                // If no app handles the URL, startActivity throws, and the catch shows the same
                // invalid-URL message.
                startActivity(intent);
            } catch (Exception e) {
                Utils.showCrouton(this, Utils.getMobileText("Invalid URL"));
                Utils.log(e);
            }
        } else {
            Utils.showCrouton(this, Utils.getMobileText("Invalid URL"));
        }
    }

    /**
     * Each progress event builds a fresh upload row keyed by transfer id, then replaces the row
     * with the same attached id or appends one. For example, transfer 7 reporting 30% and then 60%
     * yields a single row with attached id "7", now at 60%.
     */
    @Override
    public void onProgressUpdate(S_PendingFile file) {
        S_File uploadFile = new S_File();
        uploadFile.setUploaded(true);
        uploadFile.setOriginal(file.getFilepickerFilename());
        uploadFile.setAttachedId(String.valueOf(file.getTransferId()));
        uploadFile.setProgress(file.getProgress());
        if (!files.isEmpty()) {
            boolean idExists = false;
            for (int i = 0; i < files.size(); i++) {
                if (files.get(i).getAttachedId().equalsIgnoreCase(uploadFile.getAttachedId())) {
                    files.remove(i);
                    files.add(i, uploadFile);
                    idExists = true;
                    break;
                }
            }
            if (!idExists) {
                files.add(uploadFile);
            }
        } else {
            files.add(uploadFile);
        }
        updateUi();
        adapter.setData(files, links, courses);
    }

    @Override
    public void onCourseSelected(S_GoalCourse course) {
        // Opens the course card with the course id parsed to an int, plus the title and image URL.
        if (course != null) {
            Intent activity = new Intent(this, Activity_CourseCard.class);
            Bundle b = new Bundle();
            b.putInt("courseId", Integer.parseInt(course.getCourse_id()));
            b.putString("courseTitle", course.getCourse_title());
            b.putString("imageUrl", course.getUrl());
            activity.putExtras(b);
            startActivity(activity);
        }
    }

    /**
     * Saves everything the savedInstanceState branch of onCreate restores, under the same keys.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EDIT_FILES, files);
        outState.putSerializable(EDIT_LINKS, links);
        outState.putSerializable(EDIT_COURSES, courses);
        outState.putString(ARG_EDIT_TYPE, editViewType);
        outState.putBoolean(ARG_CAN_EDIT, canEdit);
        outState.putLong("goal_id", goalId);
        outState.putString(ARG_DELETE_ATTACHED_ID, deleteAttachedId);
    }

    /**
     * Transfer state changes are not acted on; the list follows onProgressUpdate and onCompleted
     * only.
     */
    @Override
    public void onStatusChanged(S_PendingFile file, TransferState transferState) {
    }

    @Override
    public void onUrlSelected(String newUrl) {
        // Duplicates are caught locally before any request: the dialog closes with a message, and
        // the link observer never runs for them.
        if (isAlreadyLink(newUrl)) {
            dialogUrl.dismiss();
            Utils.showCrouton(this, Utils.getMobileText("Link already exists"));

        } else {
            // The result arrives in the attached-link observer, which closes the dialog on
            // success.
            viewModel.addAttachedLink(newUrl, goalId);
        }
    }

    /**
     * Nothing here removes a cancelled upload's row from files.
     */
    @Override
    public void onCanceled(S_PendingFile file) {
    }

    /**
     * Registers the finished upload with the goal. The response reaches the attached-file
     * observer, which matches the upload row by its original name, set from the same file-picker
     * filename in onProgressUpdate.
     */
    @Override
    public void onCompleted(S_PendingFile file) {
        viewModel.addAttachedFile(goalId, file.getFilepickerFilename(), file.getMimeType(),file.getFilepickerFilename(),String.valueOf(file.getSize()),file.getFilePath(),file.getFilename());
    }
}
