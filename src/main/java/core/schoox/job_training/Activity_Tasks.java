/*
 * Shows the tasks of one job training, either for a chosen member or for the signed-in user.
 * Adapter_Tasks calls back into this activity to upload, download or delete an assignment file on
 * a task. An upload runs from the file picker to a local file copy, then an S3 transfer through
 * Utils_Upload; UploadAssignment then posts the file record, and CheckTask attaches it to the
 * task. Deletion sends CheckTask with no file names. Each successful CheckTask reloads the list
 * through GetJSONTasks, and each load refreshes the completion status in the member header.
 */
package core.schoox.job_training;

import kotlin.io.FilesKt;
import androidx.activity.result.contract.ActivityResultContracts;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

import core.schoox.R;
import core.schoox.content_library.S_PendingFile;
import core.schoox.utils.ImageLoader;
import core.schoox.utils.JsonParser;
import core.schoox.utils.ScaledImageView;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_File;
import core.schoox.utils.Utils_Network;
import core.schoox.utils.Utils_String;
import core.schoox.utils.Utils_Upload;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class Activity_Tasks extends SchooxActivity
        implements SchooxAlertDialogFragment.DialogActionListener, Adapter_Tasks.ActionListener,
        Utils_Upload.UploadListener {
    /**
     * The task chosen for upload is set just before the picker opens and read when the picked file
     * is ready, so only one pending pick is tracked at a time.
     */
    private S_Task taskToUpload;
    private S_Task taskToDownload;
    /**
     * traineeRole is forced to true when the shown member is the signed-in user; canSeeEvaluation
     * is read only in that role and otherwise stays false.
     */
    private boolean traineeRole, canSeeEvaluation;
    private String trainingTitle, actionBarTitle;
    private int trainingId;
    private long courseId;
    private ImageLoader imageLoader;
    /**
     * Maps an upload transfer id to its task; entries are added when a transfer starts, removed on
     * completion, and any that remain are cancelled on back.
     */
    private SparseArray<S_Task> selectedTasks;
    private ArrayList<S_Task> tasks;
    private SharedPreferences settings;
    private Adapter_Tasks adapter;
    private ExpandableListView list;
    public ArrayList<Boolean> isIndexExpanded;
    private RelativeLayout memberRow;
    private ScaledImageView memberProfileImage;
    private TextView memberName, memberStatus, memberDate;
    private ProgressBar progressBar;
    public S_AcadMember member;
    /**
     * The same key holds the course id in the launch extras and in saved state.
     */
    public static final String COURSE_ID = "courseId";
    private static final String DELETE_DIALOG_TAG = "deleteDialogTag";
    /**
     * The launcher is registered in a field initializer so registration happens before the
     * activity starts, as the Activity Result API requires; a null uri reaches onFilePicked when
     * the picker is dismissed.
     */
    ActivityResultLauncher requestPickFile =
            registerForActivityResult(
                    new ActivityResultContracts.OpenDocument(),
                    uri -> onFilePicked(uri)
            );

    /**
     * The callback cancels every upload still in selectedTasks, then disables itself before
     * dispatching back again, so the dispatcher falls through to the default behaviour instead of
     * looping into this callback.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            for (int i = 0; i < selectedTasks.size(); i++) {
                Utils_Upload.getInstance().remove(selectedTasks.keyAt(i));
            }
            setEnabled(false);
            getOnBackPressedDispatcher().onBackPressed();
        }
    };

    @Override
    /** * Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new ImageLoader(this, true);
        settings = getSharedPreferences("schooxAuth", MODE_PRIVATE);
        selectedTasks = new SparseArray<S_Task>();
        if (savedInstanceState != null) {
            traineeRole = savedInstanceState.getBoolean("traineeRole");
            trainingId = savedInstanceState.getInt("trainingId");
            trainingTitle = savedInstanceState.getString("trainingTitle");
            member = (S_AcadMember) savedInstanceState.getSerializable("member");
            // When the restored member is the signed-in user, the screen is treated as the
            // trainee's own view whatever the saved flag said.
            if (member != null && member.getUserId() == Long.parseLong(settings.getString("userid", ""))) traineeRole = true;
            if (traineeRole) canSeeEvaluation = savedInstanceState.getBoolean("canseeevaluation");
            actionBarTitle = savedInstanceState.getString("action_bar_title");
            courseId = savedInstanceState.getLong(COURSE_ID);
        } else {
            traineeRole = getIntent().getExtras().getBoolean("traineeRole");
            trainingId = getIntent().getExtras().getInt("trainingId");
            trainingTitle = getIntent().getExtras().getString("trainingTitle");
            // A missing member extra, or one that fails the cast, is treated as no member, which
            // later means loading the signed-in user's own tasks.
            try {
                member = (S_AcadMember) getIntent().getExtras().getSerializable("member");
            } catch (Exception e) {
                member = null;
            }
            if (member != null && member.getUserId() == Long.parseLong(settings.getString("userid", ""))) traineeRole = true;
            if (traineeRole) canSeeEvaluation = getIntent().getExtras().getBoolean("canseeevaluation");
            actionBarTitle = getIntent().getExtras().getString("action_bar_title");
            courseId = getIntent().getExtras().getLong(COURSE_ID);
        }
        if (!Utils.isTablet())
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.jt_task_list);
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        initializeActionBar(actionBarTitle);
        list = (ExpandableListView) findViewById(R.id.expandable_list);
        list.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        isIndexExpanded = new ArrayList<Boolean>();
        tasks = new ArrayList<S_Task>();

        memberRow = (RelativeLayout) findViewById(R.id.member_row);
        // The header views are bound only when a member exists; status and date appear only for a
        // non-zero completion date.
        if (member != null) {
            memberRow.setVisibility(View.VISIBLE);
            memberProfileImage = (ScaledImageView) memberRow.findViewById(R.id.profile_image);
            memberName = (TextView) memberRow.findViewById(R.id.name);
            memberStatus = (TextView) memberRow.findViewById(R.id.status);
            memberDate = (TextView) memberRow.findViewById(R.id.date);

            imageLoader.DisplayImage(member.getProfilePhoto(), memberProfileImage);
            memberName.setText(member.getName());
            if (member.getCompletionDate() != 0) {
                memberStatus.setVisibility(View.VISIBLE);
                memberStatus.setText(Utils.getMobileText("Completed"));
                memberDate.setVisibility(View.VISIBLE);

                Calendar cal = Calendar.getInstance();
                // The completion date is in seconds and is scaled to milliseconds, so for example
                // 1500 becomes 1500000.
                cal.setTimeInMillis((long) (member.getCompletionDate() * 1000));

                // The date is formatted as the short month name, the day of the month and the
                // year, separated by spaces, in the device locale.
                String date = cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())
                        + " " + cal.get(Calendar.DATE);
                date += " " + cal.get(Calendar.YEAR);
                memberDate.setText(date);
            } else {
                memberStatus.setVisibility(View.GONE);
                memberDate.setVisibility(View.GONE);
            }
        } else {
            memberRow.setVisibility(View.GONE);
        }

        progressBar = (ProgressBar) findViewById(R.id.progress_bar_new);
        // The role overrides the member-based visibility set above: a trainee never sees the
        // header, and any other role always does.
        if (traineeRole) {
            memberRow.setVisibility(View.GONE);
        } else {
            memberRow.setVisibility(View.VISIBLE);
        }
        // The list stays hidden behind the progress bar until a non-empty task list arrives.
        loading(true);
        getTasks(member);
    }

    @Override
    public void onDialogActionClicked(String tag, boolean isOk, Serializable data) {
        // Only the delete confirmation is handled here, with the task returned as the dialog's
        // data; every other tag belongs to the adapter's own dialogs and is forwarded.
        if (DELETE_DIALOG_TAG.equals(tag)) {
            if (isOk) deleteHomeAssignment(((S_Task) data).getId());
        } else {
            adapter.onDialogActionClicked(tag, isOk, data);
        }
    }

    private void downloadExternal(S_Task task) {
        // The stored filename is split into a base name and an extension, so report.pdf becomes
        // report and pdf.
        Utils.downloadExternal(this, task.getAssignmentS3Path(),
                FilesKt.getNameWithoutExtension(new File(task.getAssignmentFilename())),
                FilesKt.getExtension(new File(task.getAssignmentFilename())), true);
        taskToDownload = null;
    }

    private void onFilePicked(final Uri result) {
        if (result != null) {
            // Copying the picked content into a File runs in the background, and the result is
            // posted to the main looper because the checks below show UI and write selectedTasks.
            new Utils_File.ParseFileAsyncTask(this, result, new Utils_File.ParseFileTaskListener() {
                @Override
                public void onCompletedBackground(final File file) {
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            String fileName = Utils_String.escapeFilename(file.getName());
                            String mimeType = Utils_File.getMIMEType(Activity_Tasks.this, result);
                            // Both the resolved MIME type and the filename extension are checked;
                            // a rejected file shows a message and starts no transfer.
                            if (!Utils_File.isAllowedMimeTypeForUpload(mimeType,
                                    FilesKt.getExtension(new File(fileName)))) {
                                Utils.showCrouton(Activity_Tasks.this, Utils.getMobileText("File type not supported"));
                                return;
                            }
                            S_PendingFile pendingFile = Utils_Upload.getInstance().upload(file, fileName,
                                    4, false, false, Activity_Tasks.this);
                            // The transfer id links later progress and completion callbacks to the
                            // task that was current when the file was picked.
                            selectedTasks.put(pendingFile.getTransferId(), taskToUpload);
                        }
                    });
                }
            }).execute();
        }
    }

    private void requestPermissionsForDownloadExternal(S_Task task) {
        // The task is stored and then downloaded at once, and downloadExternal clears the field
        // again.
        taskToDownload = task;
        downloadExternal(task);
    }

    private void checkTaskAfterUpload(int taskId, String filenameS3, String filename) {
        // With both names set, CheckTask sends check=1 for this call.
        new CheckTask(Long.parseLong(settings.getString("userid", "")), courseId, taskId, filename, filenameS3).execute();
    }

    private void deleteHomeAssignment(int taskId) {
        // Null names make CheckTask send check=0, which is how the deletion path differs from the
        // attach path.
        new CheckTask(Long.parseLong(settings.getString("userid", "")), courseId, taskId, null, null).execute();
    }

    public void loading(boolean b) {
        // The progress bar and the list are shown one at a time, never together.
        progressBar.setVisibility(b ? View.VISIBLE : View.GONE);
        list.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getOnBackPressedDispatcher().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These keys must match the ones onCreate reads when restoring from the bundle.
        savedInstanceState.putBoolean("traineeRole", traineeRole);
        savedInstanceState.putInt("trainingId", trainingId);
        savedInstanceState.putString("trainingTitle", trainingTitle);
        savedInstanceState.putSerializable("member", member);
        savedInstanceState.putString("action_bar_title", actionBarTitle);
        savedInstanceState.putLong(COURSE_ID, courseId);
        savedInstanceState.putBoolean("canseeevaluation", canSeeEvaluation);
    }

    private class GetJSONTasks extends AsyncTask<String, Void, ArrayList<S_Task>> {

        public GetJSONTasks() {
        }

        @Override
        protected ArrayList<S_Task> doInBackground(String... params) {
            // Any network or JSON failure is logged and turned into null, which onPostExecute
            // treats the same as an empty result.
            try {
                JSONObject jObj = new JSONObject(
                        Utils_Network.INSTANCE.doGetRequest(params[0], true));
                ArrayList<S_Task> tasks = JsonParser.parseTasks(jObj);
                return tasks;
            } catch (Exception e) {
                Utils.log(e);
                return null;
            }

        }

        protected void onPostExecute(ArrayList<S_Task> taskList) {
            try {
                // On a null or empty result the error is shown but loading is never switched off,
                // so the list stays hidden.
                if (taskList == null || taskList.isEmpty()) {
                    Utils.showErrorCrouton(Activity_Tasks.this);
                } else {
                    loading(false);
                    tasks = taskList;
                    // The adapter is built once, with a constructor chosen by role; later loads,
                    // such as the one after CheckTask, only swap its data.
                    if (adapter == null) {
                        if (traineeRole) {
                            adapter = new Adapter_Tasks(Activity_Tasks.this, taskList, member,
                                    canSeeEvaluation, list, false);
                        } else {
                            adapter = new Adapter_Tasks(Activity_Tasks.this, taskList, member, list, true);
                        }
                        list.setAdapter(adapter);
                    } else {
                        adapter.updateTasks(taskList);
                    }
                    updateMember(hasAllTasksCompleted());
                }
            } catch (Exception e) {
                Utils.log(e);
            }
        }

    }

    /**
     * The count goes up for each completed task and down for each other task, so it equals the
     * size only when every task is complete. For 3 tasks with 2 done it ends at 2 - 1 = 1, not 3.
     * An empty list would give 0 == 0, but onPostExecute never calls this with an empty list.
     */
    private boolean hasAllTasksCompleted() {
        int tasksCompleted = 0;
        for (S_Task task : tasks) {
            if (task.isCompleted()) {
                tasksCompleted++;
            } else {
                tasksCompleted--;
            }
        }
        return tasksCompleted == tasks.size();
    }

    @Override
    public void uploadTaskAssignment(S_Task task) {
        // The task is remembered before the picker launches because the picker result carries only
        // a uri.
        taskToUpload = task;
        Utils_File.pickFile(requestPickFile);
    }

    @Override
    public void onProgressUpdate(S_PendingFile pendingFile) {
        // The task saved at pick time is matched by id against the current list, which a reload
        // may have replaced, before the adapter gets the progress.
        S_Task task = selectedTasks.get(pendingFile.getTransferId());
        for (S_Task t : tasks) {
            if (t.getId() == task.getId()) {
                task = t;
                break;
            }
        }
        adapter.setTaskProgress(task.getId(), pendingFile.getProgress());
    }

    @Override
    public void onCompleted(S_PendingFile pendingFile) {
        // The task is read before its mapping is removed. The picked name, the S3 name and the
        // size, narrowed to int, are then posted to record the file.
        S_Task task = selectedTasks.get(pendingFile.getTransferId());
        selectedTasks.remove(pendingFile.getTransferId());
        new UploadAssignment(task.getId(), task.getTrainingId(), pendingFile.getFilepickerFilename(),
                pendingFile.getFilename(), pendingFile.getSize().intValue()).execute();
    }

    @Override
    public void onStatusChanged(S_PendingFile pendingFile, TransferState state) {
    }

    @Override
    public void onCanceled(S_PendingFile pendingFile) {

    }

    @Override
    public void deleteTaskAssignment(S_Task task) {
        // The task travels as the dialog's data and comes back in onDialogActionClicked, where
        // only an OK answer deletes.
        new SchooxAlertDialogFragment.Builder()
                .setData(task).setId(DELETE_DIALOG_TAG).setMessage(
                        Utils.getMobileText("This action cannot be undone. Continue?"))
                .setOk(Utils.getMobileText("Yes")).setCancel(Utils.getMobileText("Cancel")).build()
                .show(getSupportFragmentManager(),
                        DELETE_DIALOG_TAG);
    }

    /**
     * The date shown here is the current device time, not the member's stored completion date.
     * Without a member nothing happens, because the header views are bound only then.
     */
    public void updateMember(boolean completed) {
        if (member != null) {
            if (completed) {
                memberStatus.setVisibility(View.VISIBLE);
                memberStatus.setText(Utils.getMobileText("Completed"));
                memberDate.setVisibility(View.VISIBLE);

                Calendar cal = Calendar.getInstance();

                String date = cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())
                        + " " + cal.get(Calendar.DATE);
                date += " " + cal.get(Calendar.YEAR);
                memberDate.setText(date);
            } else {
                memberStatus.setVisibility(View.GONE);
                memberDate.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void downloadTaskAssignment(S_Task task) {
        requestPermissionsForDownloadExternal(task);
    }

    /**
     * Loads the tasks of the given member, or of the current user when no member is given.
     *
     * @param member
     */
    public void getTasks(S_AcadMember member) {
        // No member means the signed-in user's id from preferences is sent; otherwise the member's
        // id is used.
        if (member == null) {
            new GetJSONTasks().execute(Utils.proxyDomain
                    + "course/training/actions.php?action=list_tasks&page=course_card&training_id=" + trainingId
                    + "&user_id=" + settings.getString("userid", ""));
        } else {
            new GetJSONTasks().execute(Utils.proxyDomain
                    + "course/training/actions.php?action=list_tasks&page=course_card&training_id=" + trainingId
                    + "&user_id=" + member.getUserId());
        }
    }

    private class CheckTask extends AsyncTask<String, Void, String> {
        private static final String ACTION = "check_task", PAGE = "course_card";
        private String SERVICE_URL = Utils.proxyDomain + "/course/training/actions.php";
        private final String url;

        public CheckTask(long userId, long courseId, int taskId, String filename, String filenameS3) {
            // The URL is fixed at construction. Null names are concatenated as the text null, and
            // check is 0 when either name is null or empty, otherwise 1.
            url = SERVICE_URL + "?action=" + ACTION + "&page=" + PAGE + "&user_id=" + userId
                    + "&course_id=" + courseId + "&task_id=" + taskId + "&filename=" + filename + "&filenameS3=" + filenameS3 + "&type=1"
                    + "&check=" + (TextUtils.isEmpty(filename) || TextUtils.isEmpty(filenameS3) ? 0 : 1);
        }

        @Override
        protected String doInBackground(String... params) {
            String response = Utils_Network.INSTANCE.doGetRequest(url, true);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // An empty body, any body containing error, or the literal text null counts as
                // failure and is sent to the catch block.
                if (TextUtils.isEmpty(result) || result.contains("error") || result.equals("null")) {
                    throw new RuntimeException();
                } else {
                    // On success the list is reloaded for the signed-in user's id from
                    // preferences, whatever member is shown.
                    new GetJSONTasks().execute(Utils.proxyDomain
                            + "course/training/actions.php?action=list_tasks&page=course_card&training_id=" + trainingId
                            + "&user_id=" + settings.getString("userid", ""));
                }
            } catch (Exception e) {
                Utils.log(e);
                showError();
            }
        }
    }

    private void showError() {
        // Only the progress bar is hidden here, so the list keeps whatever visibility it had.
        progressBar.setVisibility(View.GONE);
        Utils.showErrorCrouton(Activity_Tasks.this);
    }

    private class UploadAssignment extends AsyncTask<String, Void, String> {
        private static final String SOURCE = "homeassignments";
        private String SERVICE_URL = Utils.proxyDomain + "common/upload/savefiles.php";
        private final int taskId;
        private final HashMap<String, Object> postParams;

        /**
         * Builds a form body that describes one file at index 0, with its S3 key, picked filename
         * and size, tied to the task and training ids.
         */
        public UploadAssignment(int taskId, int trainingId, String filename, String s3uri, int size) {
            this.taskId = taskId;
            postParams = new HashMap<String, Object>();
            postParams.put("sourceId", String.valueOf(taskId));
            postParams.put("sourceId2", String.valueOf(trainingId));
            postParams.put("source", SOURCE);
            postParams.put("files[0][key]", s3uri);
            postParams.put("files[0][filename]", filename);
            postParams.put("files[0][size]", String.valueOf(size));
        }

        @Override
        protected String doInBackground(String... params) {
            String response = Utils_Network.INSTANCE.doPostRequest(SERVICE_URL, Utils_Network.TYPE_FORM, postParams,
                    null, true);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The failure test is the same as in CheckTask, and a failure also goes to
                // showError.
                if (TextUtils.isEmpty(result) || result.contains("error") || result.equals("null")) {
                    throw new RuntimeException();
                } else {
                    JSONObject obj = new JSONObject(result);
                    // The first src entry supplies the stored name, passed as the S3 name, and the
                    // original name, passed as the display filename, to attach the file to the
                    // task.
                    JSONObject src = obj.getJSONArray("src").getJSONObject(0);
                    checkTaskAfterUpload(taskId, src.getString("filename"), src.getString("original"));
                }
            } catch (Exception e) {
                Utils.log(e);
                showError();
            }
        }
    }
}
