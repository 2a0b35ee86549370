/*
 * Takes a file shared in from another app and queues it for upload to the current academy.
 * onCreate starts in a loading state. It then either shows a message and stops, when no user is
 * logged in or the current academy lacks upload access, or it hosts the academy picker fragment.
 * The fragment asks onFirstCall for its list, which holds at most the current academy, then
 * reports the list size to onNewAcademySize. With exactly one academy, upload parses the shared
 * stream in the background, checks the file type, starts the transfer, records it in the uploads
 * table and closes the dialog after two seconds.
 */
package core.schoox.content_library;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.DBUtils_Uploads;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_File;
import core.schoox.utils.Utils_String;
import core.schoox.utils.Utils_Upload;
import kotlin.io.FilesKt;

import java.io.File;
import java.util.ArrayList;

public class Activity_ExternalShareFile extends SchooxActivity implements Fragment_ShareToAcademies.OnAcademyListInteractionListener {

    private TextView message;
    private FrameLayout frameLayout;
    private ProgressBar loadingBar;
    private ImageView emptyState;
    /**
     * Set in onNewAcademySize before upload runs; its academy ID is stored with the upload row,
     * and it is the value written to the saved state.
     */
    private S_Academy currentAcademy;

    private Activity_ExternalShareFile thisActivity;
    private Application_Schoox application;
    /**
     * Launching intent, kept so that upload can read EXTRA_STREAM later, after the picker has
     * responded.
     */
    private Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Below API 26 the dialog is locked to portrait; from 26 on the orientation is left
        // unchanged.
        if (Utils.getAndroidVersion() < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Window features must be requested before content is added, so this comes before
        // super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Overridden later by setBackgroundDrawableResource, so the final background is the dialog
        // drawable.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.share_external_dialog);

        intent = getIntent();
        String type = intent.getType();
        String action = intent.getAction();
        Utils.log(type);
        Utils.log(action);

        application = ((Application_Schoox) getApplication());


        thisActivity = this;
        setTitle(getString(R.string.select_academy));
        getWindow().setBackgroundDrawableResource(R.drawable.dialog_title_background);

        //POPULATE OBJECTS
        frameLayout = (FrameLayout) findViewById(R.id.frame);
        // Starts in the loading state, with the picker and message hidden and the progress bar
        // shown until one of the branches below decides the view.
        frameLayout.setVisibility(View.GONE);
        message = (TextView) findViewById(R.id.message);
        message.setVisibility(View.GONE);
        loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
        loadingBar.setVisibility(View.VISIBLE);
        emptyState = (ImageView) findViewById(R.id.empty_state);


        // A user ID below 1 counts as not logged in. No picker is added, so upload can never start
        // from this screen.
        if (Utils.getUserId() < 1) {
            message.setText(getString(R.string.login_first));
            emptyState.setImageResource(R.drawable.no_employees_image);

            setTitle("");
            message.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            return;
        }


        S_Academy academy = application.getCurrentAcademy();
        // Without upload access in the current academy, the picker is skipped and an explanation
        // is shown instead.
        if (!academy.hasUploadAccess()) {
            setTitle("");
            message.setText(getString(R.string.cannot_upload_content_in_academy));
            message.setVisibility(View.VISIBLE);
            emptyState.setImageResource(R.drawable.no_content_available_phone);

            frameLayout.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            return;
        }

        // The picker is added under the tag "academies" and later calls back into onFirstCall and
        // onNewAcademySize.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, Fragment_ShareToAcademies.newInstance(false), "academies").commit();
        message.setVisibility(View.GONE);
        frameLayout.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onFirstCall(Fragment_ShareToAcademies f) {
        // Gives the picker zero or one academies, holding the current academy only if it allows
        // uploads, plus an empty second list.
        ArrayList<S_Academy> list = new ArrayList<>();

        S_Academy academy = application.getCurrentAcademy();
        if (academy.hasUploadAccess()) {
            list.add(academy);
        }

        f.setResults(list, new ArrayList<>());
    }

    @Override
    public void onNewAcademySize(int size, ArrayList<S_Academy> academies) {
        // Only a one-entry list starts the upload automatically; for any other size the dialog
        // stays as it is. With the list [A], currentAcademy becomes A and the progress bar shows
        // while the file is parsed.
        if (size == 1) {
            currentAcademy = academies.get(0);

            frameLayout.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            message.setVisibility(View.GONE);

            upload();
        }
    }
    private void upload() {

        // With no launching intent there is no stream to read, so nothing is uploaded and the
        // progress bar stays visible.
        if(intent==null){
            return;
        }
        // The shared content URI comes from EXTRA_STREAM; ParseFileAsyncTask turns it into a local
        // File off the main thread.
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        final Activity activity = this;
        new Utils_File.ParseFileAsyncTask(this, uri, new Utils_File.ParseFileTaskListener() {
            @Override
            public void onCompletedBackground(File file) {
                // The callback runs on the background side, so every view update is posted to the
                // main looper.
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                            setTitle(getString(R.string.select_academy) + " (" + Utils_File.getReadableFileSize(file.length()) + ")");

                            // The escaped name feeds both the extension lookup and the upload
                            // filename.
                            String filename = Utils_String.escapeFilename(file.getName());

                            String mimeType = "";
                            String extension = FilesKt.getExtension(new File(filename));
                            try {
                                // Any exception while resolving the type from the URI is
                                // swallowed, leaving mimeType empty.
                                mimeType = Utils_File.getMimeType((SchooxActivity) activity, uri);
                                Utils.log("mime:" + mimeType);
                            } catch (Exception exc) {
                            }
                            // fall back to the extension when the content type could not be resolved
                            if (mimeType == null || mimeType.isEmpty() || mimeType.equals("")) {
                                // For a name ending in .pdf this yields application/pdf; an
                                // unknown extension yields null, which then goes to the
                                // allowed-type check.
                                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                            }


                            // A disallowed type only shows a crouton and queues nothing, but the
                            // dialog still closes on the same timer below.
                            if (!Utils_File.isAllowedMimeTypeForUpload(mimeType,extension)) {
                                Utils.showCrouton((SchooxActivity) activity, Utils.getMobileText("File type not supported"));
                            } else {

                                // The returned pending file supplies the transfer ID, path and
                                // filename used for the database row.
                                S_PendingFile pendingFile = Utils_Upload.getInstance().upload(file, filename, 0, true, true, null);

                                DBUtils_Uploads.putNewRow((SchooxActivity) activity, pendingFile.getTransferId(), mimeType, pendingFile.getFilePath(), pendingFile.getFilename(), currentAcademy.getAcademyID(), null);

                                setTitle("");
                                frameLayout.setVisibility(View.GONE);
                                loadingBar.setVisibility(View.GONE);
                                emptyState.setImageResource(R.drawable.upload_icon);
                                message.setVisibility(View.VISIBLE);
                                message.setText(getString(R.string.file_will_be_uploaded));
                            }
                            // Runs on both outcomes, closing the dialog 2000 ms after the result
                            // is shown; this Handler binds to the main looper because the
                            // enclosing Runnable runs there.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    thisActivity.finish();

                                }
                            }, 2000);

                    }
                });
            }
        }).execute();

    }


    /**
     * Saves the selected academy in the given bundle.
     *
     * @param outState the <code>Bundle</code> to save the object states in
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key "currentAcademy"; it is null if no academy has been picked yet.
        outState.putSerializable("currentAcademy", currentAcademy);
    }



}
