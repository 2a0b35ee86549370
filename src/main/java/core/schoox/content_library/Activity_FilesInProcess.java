/*
 * Shows the uploads and server-side files still being processed for a group, an academy or the
 * personal library. Local uploads from the uploads database come first, and GetPendingFiles
 * appends the entries fetched from the server. Every rebuild (onCreate, statusChanged, onStart
 * after a save, reloadPendingFiles) first calls fillPendingFilesWithUploading, which replaces
 * pendingFiles, and then starts a fetch. That fetch applies its result only if pendingFiles is
 * still the list that existed when the task was created. Upload callbacks refresh the adapter or
 * trigger a rebuild, and so does a broadcast receiver that is registered between onResume and
 * onPause. Deletions go through a confirmation dialog whose id picks either local removal or a
 * server-side delete.
 */
package core.schoox.content_library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

import core.schoox.R;
import core.schoox.content_library.save.Activity_Save;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.DBSchema_Uploads;
import core.schoox.utils.DBUtils_Uploads;
import core.schoox.utils.JsonParser;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;
import core.schoox.utils.Utils_Upload;

import java.io.Serializable;

import java.io.File;

import kotlin.io.FilesKt;
import java.util.ArrayList;

import org.json.JSONObject;

public class Activity_FilesInProcess extends SchooxActivity implements Utils_Upload.UploadListener, Adapter_FilesInProcess.OnSavePressedListener, SchooxAlertDialogFragment.DialogActionListener {

    /**
     * These are compared, ignoring case, with the string that deleteFailedElement receives in
     * onFail. A "1" reloads the list, a "0" shows an error, and any other value does nothing.
     */
    public static final String SUCCESSFUL_DELETE = "1";
    public static final String FAILED_DELETE = "0";
    /**
     * Each constant is used both as the dialog id and as its fragment tag, and
     * onDialogActionClicked branches on it to pick the delete path.
     */
    public static final String DELETE_ELEMENT = "delete_element";
    public static final String DELETE_FAILED_ELEMENT = "delete_failed_element";
    private Activity_FilesInProcess thisContext;
    private RecyclerView recycler;
    private TextView emptyState;
    private ProgressBar progressBar;
    private int acadId;
    private int groupId;
    private String url;
    /**
     * This list is replaced rather than cleared on each rebuild, so its identity tells
     * GetPendingFiles whether a fetch result is stale.
     */
    private ArrayList<S_PendingFile> pendingFiles = new ArrayList<>();
    /**
     * Each successful fetch overwrites this, and onSavePressed hands it to Activity_Save.
     */
    private ArrayList<S_LibraryCategory> writableCategories = new ArrayList<>();
    private Application_Schoox application;
    /**
     * onSavePressed sets this so that returning from Activity_Save rebuilds the list in onStart,
     * which then clears it.
     */
    private boolean shouldReload = false;
    /**
     * These hold the target between the delete request and the dialog answer, because the dialog
     * callback only receives the dialog id.
     */
    private S_PendingFile fileToDelete;
    private String pendingFilesIdToDelete;

    /**
     * Rebuilds the list when a refresh broadcast concerns this screen: the same academy with a
     * source name containing "acad", the signed-in user's id, or the same group with the source
     * "group".
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.log("REFRESH");
            Bundle extras = intent.getExtras();
            // A missing "source_id" reads as 0.
            long sourceId = extras.getInt("source_id");
            String sourceName = extras.getString("source");
            if (sourceId == acadId && sourceName.trim().toLowerCase().contains("acad")) {
                statusChanged();
                return;
            }

            // This check ignores the source name, so any broadcast carrying the signed-in user's
            // id refreshes the list whatever the scope.
            if (sourceId == Integer.parseInt(Utils.getAuthSettings(context).getString("userid", ""))) {
                statusChanged();
                return;
            }

            if (sourceId == groupId && "group".equalsIgnoreCase(sourceName)) {
                statusChanged();
            }
        }
    }

    private MyReceiver myReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once here and only registered while the activity is resumed.
        myReceiver = new MyReceiver();

        if (!Utils.isTablet()) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_pending_files);
        thisContext = this;
        initializeActionBar(Utils.getMobileText("Files in process"));

        application = (Application_Schoox) getApplicationContext();

        if (savedInstanceState != null) {
            acadId = savedInstanceState.getInt("acadId");
            groupId = savedInstanceState.getInt("groupId");
        } else {
            // An academy id of 0 in the extras falls back to the current academy. The personal URL
            // is therefore reached only when that academy id is also 0.
            acadId = getIntent().getExtras().getInt("acadId");
            if(acadId == 0){
                acadId = application.getCurrentAcademy().getAcademyID();
            }
            groupId = getIntent().getExtras().getInt("groupId");
        }

        recycler = (RecyclerView) findViewById(R.id.recycler);
        emptyState = (TextView) findViewById(R.id.empty);
        emptyState.setText(Utils.getMobileText("No files are being processed right now"));
        progressBar = (ProgressBar) findViewById(R.id.loading_bar);

        // A group takes priority over an academy: groupId 5 gives getPendingFilesGroup&groupId=5
        // whatever acadId holds.
        if (groupId > 0) {
            url = Utils.proxyDomain + "mobile/library.php?action=getPendingFilesGroup&groupId=" + groupId;
        } else {
            if (acadId == 0) {
                url = Utils.proxyDomain + "mobile/library.php?action=getPendingFilesPersonal";
            } else {
                url = Utils.proxyDomain + "mobile/library.php?action=getPendingFilesAcademy&acadId=" + acadId;
            }
        }

        // Loading local uploads first lets the list show right away and gives uploadPendingFiles
        // the entries to resume.
        fillPendingFilesWithUploading();
        //resume uploads before rendering the UI
        uploadPendingFiles();

        recycler.setLayoutManager(new LinearLayoutManager(thisContext));
        recycler.addItemDecoration(new VerticalSpaceItemDecoration(Utils.dp(thisContext, 12)));
        // With local uploads the list is shown at once. Otherwise the spinner stays until
        // GetPendingFiles finishes, and no adapter is set until then.
        if (pendingFiles.size() > 0) {
            progressBar.setVisibility(View.GONE);
            emptyState.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
            Adapter_FilesInProcess adapter = new Adapter_FilesInProcess(thisContext, pendingFiles, thisContext);
            recycler.setAdapter(adapter);
        } else {
            recycler.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            emptyState.setVisibility(View.GONE);
        }

        // The task records the pendingFiles instance built just above as its target.
        new GetPendingFiles().execute(url);
    }

    /**
     * Builds a fresh list instead of clearing the old one, so any fetch still running for the old
     * list drops its result.
     */
    private void fillPendingFilesWithUploading() {
        pendingFiles = new ArrayList<>();
        ArrayList<DBSchema_Uploads.S_Upload> pendingUploads = DBUtils_Uploads.getUploads(thisContext);
        for (int i = 0; i < pendingUploads.size(); i++) {
            // Without a group (groupId <= 0), every upload passes this test. In group mode, an
            // upload passes if its label is "group" in any case or if its stored acad id equals
            // groupId.
            if (groupId <= 0 || "group".equalsIgnoreCase(pendingUploads.get(i).getLabel()) || pendingUploads.get(i).getAcadId() == groupId) {
                // An upload without a label is kept only when its stored acad id equals acadId.
                // Labelled uploads skip this test.
                if (pendingUploads.get(i).getLabel() == null && pendingUploads.get(i).getAcadId() != acadId) {
                    continue;
                }
                S_PendingFile file = new S_PendingFile();
                String filePath = pendingUploads.get(i).getPath();
                // For "/x/report.pdf" this gives type "pdf" and filename "report.pdf".
                file.setType(FilesKt.getExtension(new File(filePath)));
                file.setFilePath(filePath);
                file.setFilename(new File(filePath).getName());
                file.setFilepickerFilename(pendingUploads.get(i).getFilename());
                file.setTransferId(pendingUploads.get(i).getTranferId());
                int status = Utils_Upload.getInstance().getState(file.getTransferId());
                // Only transfers whose state from Utils_Upload is non-negative are listed.
                // Negative states drop the row.
                if (status >= 0) {
                    file.setStatus(status);
                    pendingFiles.add(file);
                }
            }
        }
    }

    /**
     * This runs after statusChanged has rebuilt the list, so it swaps the callback's object into
     * the new list for every entry with the same transfer id. The listener is re-attached only if
     * that file is still uploading.
     */
    private void reAttachUploadListener(S_PendingFile file) {
        int size = pendingFiles.size();
        for (int i = 0; i < size; i++) {
            if (pendingFiles.get(i).getTransferId() == file.getTransferId()) {
                pendingFiles.set(i, file);
            }
        }

        if (file.getStatus() == S_PendingFile.UPLOAD_STATUS_UPLOADING) {
            Utils_Upload.getInstance().attachNewUploadListener(file, this);
        }
    }

    /**
     * Unlike reloadPendingFiles, this leaves the views as they are until the fetch installs a new
     * adapter.
     */
    private void statusChanged() {
        fillPendingFilesWithUploading();
        new GetPendingFiles().execute(url);
    }

    /**
     * Both active and paused uploads are resumed, with this activity as the listener.
     */
    private void uploadPendingFiles() {
        for (S_PendingFile pendingFile : pendingFiles) {
            if (pendingFile.getStatus() == S_PendingFile.UPLOAD_STATUS_UPLOADING || pendingFile.getStatus() == S_PendingFile.UPLOAD_STATUS_UPLOADING_PAUSED) {
                Utils_Upload.getInstance().resumeUpload(pendingFile, this);
            }
        }
    }

    /**
     * The first item also gets a top gap so it is not flush with the top. Each item gets a bottom
     * gap and 7dp side insets, so with 12dp two neighbours sit 12dp apart.
     */
    public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int mVerticalSpaceHeight;

        public VerticalSpaceItemDecoration(int mVerticalSpaceHeight) {
            this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = mVerticalSpaceHeight;
            }
            outRect.bottom = mVerticalSpaceHeight;
            outRect.right = Utils.dp(thisContext, 7);
            outRect.left = Utils.dp(thisContext, 7);
        }
    }

    @Override
    public void onStatusChanged(S_PendingFile file, TransferState state) {
        // IN_PROGRESS changes are left to onProgressUpdate. Every other state rebuilds the list
        // and rebinds the file.
        if (state != TransferState.IN_PROGRESS) {
            statusChanged();
            reAttachUploadListener(file);
        }
    }

    @Override
    public void onProgressUpdate(S_PendingFile file) {
        Log.e("onProgressUpdate", "For " + file.getTransferId() + ": " + file.getProgress());
        // The adapter can be null while the first fetch is still running and there were no local
        // uploads.
        if (recycler.getAdapter() != null) {
            recycler.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onCompleted(S_PendingFile pendingFile) {
    }

    @Override
    public void onCanceled(S_PendingFile pendingFile) {
    }

    @Override
    public void onRemove(S_PendingFile file) {
        fileToDelete = file;
        showDeleteElementAlertDialog(DELETE_ELEMENT);
    }

    @Override
    public void onDeletePendingFile(String pendingFilesIdToDelete) {
        this.pendingFilesIdToDelete = pendingFilesIdToDelete;
        showDeleteElementAlertDialog(DELETE_FAILED_ELEMENT);
    }

    /**
     * The server's answer arrives through onFail as a plain string, and onSuccess does nothing.
     */
    private void deleteFailedElement(String pendingFilesId) {
        Utils_Network.NetworkResponse listener = new Utils_Network.NetworkResponse() {

            @Override
            public void onWaiting() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onWaitingFinished() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onFail(String response) {
                if (response.equalsIgnoreCase(SUCCESSFUL_DELETE)) {
                    reloadPendingFiles();
                } else {
                    if (response.equalsIgnoreCase(FAILED_DELETE)) {
                        Utils.showErrorCrouton(thisContext);
                    }
                }
            }
        };

        new Network_ContentLibrary.DeletePendingFile(pendingFilesId, listener).execute();
    }

    private void showDeleteElementAlertDialog(String id) {
        DialogFragment dialog = new SchooxAlertDialogFragment
                .Builder()
                .setId(id)
                .setTheme(R.style.AppCompatAlertDialogStyleNoTitleBackground)
                .setTitle(Utils.getMobileText("Delete"))
                .setMessage(Utils.getMobileText("This action cannot be undone. Continue?"))
                .setOk(Utils.getMobileText("OK"))
                .setCancel(Utils.getMobileText("Cancel"))
                .build();
        // The id serves as both the dialog id and the fragment tag. Cancelable is turned off only
        // after show.
        dialog.show(getSupportFragmentManager(), id);
        //We shall not support dismissing the dialog when touching outside it
        dialog.setCancelable(false);
    }

    @Override
    public void onDialogActionClicked(String id, boolean isPositiveButton, Serializable extra) {
        // Local removal deletes the database row, then the transfer, then the list entry, and then
        // refreshes the adapter. A negative answer does nothing on either path.
        if (id.equals(DELETE_ELEMENT) && isPositiveButton) {
            DBUtils_Uploads.removeUpload(thisContext, fileToDelete.getTransferId());
            Utils_Upload.getInstance().remove(fileToDelete.getTransferId());
            pendingFiles.remove(fileToDelete);
            if (recycler.getAdapter() != null) {
                recycler.getAdapter().notifyDataSetChanged();
            }
        } else {
            if (id.equals(DELETE_FAILED_ELEMENT) && isPositiveButton) {
                deleteFailedElement(pendingFilesIdToDelete);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button finishes the activity, and every other item is also reported as handled.
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the receiver is not exported
        registerReceiver(myReceiver, new IntentFilter("send_push_refresh"), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPause() {
        // Unregistering a receiver that is not registered throws, so any failure is ignored.
        try {
            unregisterReceiver(myReceiver);
        } catch (Exception ignore) {
        }

        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved acadId is already resolved, so restoring it skips the current-academy
        // fallback.
        outState.putInt("acadId", acadId);
        outState.putInt("groupId", groupId);

    }

    @Override
    public void onSavePressed(S_PendingFile file) {
        // Flagging a reload makes onStart rebuild the list when the user returns from
        // Activity_Save.
        shouldReload = true;
        Intent intent = new Intent(thisContext, Activity_Save.class);
        Bundle bundle = new Bundle();
        String name = file.getFilename();
        // The title is the name up to the first period: "report.final.pdf" gives "report", a name
        // without a period is used whole, and ".hidden" gives "".
        int perdiodPos = name.contains(".") ? name.indexOf(".") : -1;
        String title = (perdiodPos >= 0 ? name.substring(0, name.indexOf(".")) : name);

        bundle.putString("title", title);
        bundle.putString("description", "");
        bundle.putSerializable("categories", writableCategories);
        bundle.putBoolean("isFile", true);
        ArrayList<String> images = new ArrayList<String>();
        images.add(file.getThumbnailUrl());
        bundle.putSerializable("images", images);
        bundle.putInt("groupId", groupId);
        // The ids are passed as strings.
        bundle.putString("pendingId", String.valueOf(file.getPendingId()));
        bundle.putString("fileElementId", String.valueOf(file.getFileElementId()));
        bundle.putString("elementId", String.valueOf(file.getElementId()));
        bundle.putString("filename", file.getFilename());
        intent.putExtras(bundle);

        thisContext.startActivity(intent);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // shouldReload starts false, so on the first start only onCreate loads the list.
        if (shouldReload) {
            recycler.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            emptyState.setVisibility(View.GONE);
            // As in statusChanged, local uploads are refilled first and server entries appended.
            fillPendingFilesWithUploading();
            new GetPendingFiles().execute(url);
            shouldReload = false;
        }
    }

    /**
     * Called after a successful server delete. It hides the list behind the spinner while it
     * rebuilds.
     */
    private void reloadPendingFiles() {
        progressBar.setVisibility(View.VISIBLE);
        recycler.setVisibility(View.GONE);
        emptyState.setVisibility(View.GONE);
        fillPendingFilesWithUploading();
        new GetPendingFiles().execute(url);
    }

    /**
     * Fetches the pending-files JSON from the URL chosen in onCreate and appends it to the list it
     * was created for.
     */
    private class GetPendingFiles extends AsyncTask<String, Void, String> {

        // The list this task was started for. A newer rebuild replaces pendingFiles, and this
        // task then leaves the list to the newer one.
        private final ArrayList<S_PendingFile> targetList = pendingFiles;

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String response;
            response = Utils_Network.INSTANCE.doGetRequest(url, true);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // If a newer rebuild has replaced pendingFiles, this result is dropped so it does not
            // duplicate entries in the newer list.
            if (targetList != pendingFiles) {
                return;
            }
            try {
                if (result != null) {
                    // Server entries are added after the local uploads. Parse errors fall to the
                    // catch below and show an error.
                    pendingFiles.addAll(JsonParser.parsePendingFiles(result));
                    writableCategories = JsonParser.parseLibraryCategorySave(result);
                    // A new adapter is bound on each fetch.
                    Adapter_FilesInProcess adapter = new Adapter_FilesInProcess(thisContext, pendingFiles, thisContext);
                    recycler.setAdapter(adapter);
                    progressBar.setVisibility(View.GONE);
                    if (pendingFiles.size() > 0) {
                        emptyState.setVisibility(View.GONE);
                        recycler.setVisibility(View.VISIBLE);
                    } else {
                        emptyState.setVisibility(View.VISIBLE);
                        recycler.setVisibility(View.GONE);
                    }
                } else {
                    Utils.showErrorCrouton(thisContext);
                }
            } catch (Exception e) {
                Utils.log(e);
                Utils.showErrorCrouton(thisContext);
            }
        }
    }

}
