/*
 * Hosts the group library in Fragment_ContentController, passing it the group id and the
 * openUpload flag. A search button opens global search limited to the library tab for this
 * academy, user and group. A local broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, takes the file URIs sent with three pick or capture actions. It parses each URI with
 * an async task and then, on the main thread, starts an upload and records it in the uploads
 * database. Each record is labelled "group" with groupId, which is what Activity_FilesInProcess
 * matches in group mode.
 */
package core.schoox.content_library;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.globalSearch.Activity_GlobalSearch;
import core.schoox.globalSearch.Fragment_GlobalSearch;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.DBUtils_Uploads;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_File;
import core.schoox.utils.Utils_String;
import core.schoox.utils.Utils_Upload;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Activity_GroupContent extends SchooxActivity {

    private int groupId;
    private int acadId;
    private boolean openUpload;
    private Fragment_ContentController contentFragment;
    private ImageButton searchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_content_group);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("content-pick-file");
        intentFilter.addAction("content-pick-video");
        intentFilter.addAction("content-video-capture");
        // The receiver stays registered until onDestroy, so results also arrive while the activity
        // is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(activityResultReceiver, intentFilter);

        initializeActionBar(Utils.getMobileText("Group Library"));

        if (savedInstanceState == null) {
            groupId = getIntent().getIntExtra("groupId", 0);
            openUpload = getIntent().getBooleanExtra("openUpload", false);
            // A fresh start takes the academy from the application. A restore reuses the saved
            // value.
            acadId = ((Application_Schoox) getApplication()).getCurrentAcademy().getAcademyID();
        } else {
            groupId = savedInstanceState.getInt("groupId", 0);
            openUpload = savedInstanceState.getBoolean("openUpload", false);
            acadId = savedInstanceState.getInt("acadId");
        }
        searchButton = (ImageButton) findViewById(R.id.search_button);
        searchButton.setImageDrawable(Utils.colorDrawable(this, R.drawable.global_search_phone, Utils.getToolbarTitleColor()));
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search state combines the stored user id with this screen's academy and
                // group and opens on the "library" tab.
                long userId = Application_Schoox.getInstance().getStoredUserId();
                List<String> tabs = new ArrayList<>();
                tabs.add("library");
                Intent myIntent = new Intent(Activity_GroupContent.this, Activity_GlobalSearch.class);
                Fragment_GlobalSearch.State state = new Fragment_GlobalSearch.State(acadId, userId, groupId, tabs, "library");
                myIntent.putExtra("state", state);
                startActivity(myIntent);
            }
        });


        // A new fragment replaces the content frame on every onCreate, including recreation after
        // a configuration change.
        contentFragment = new Fragment_ContentController();
        Bundle args = new Bundle();
        args.putInt("groupId", groupId);
        args.putBoolean("openUpload", openUpload);
        contentFragment.setArguments(args);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, contentFragment);
        transaction.commit();
    }

    private BroadcastReceiver activityResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getExtras() != null) {
                // All three actions carry the file under the same "uri" extra.
                final Uri uri = intent.getExtras().getParcelable("uri");
                Utils_File.ParseFileAsyncTask task = new Utils_File.ParseFileAsyncTask(Activity_GroupContent.this, uri, output -> {
                    // The parse callback posts to the main looper before starting the upload.
                    Handler handler = new Handler(getMainLooper());
                    handler.post(
                            () -> {
                                // The escaped filename becomes the upload name, while the MIME
                                // type is read from the original URI.
                                String cleanFilename = Utils_String.escapeFilename(output.getName());
                                String mimetype = Utils_File.getMIMEType(Activity_GroupContent.this, uri);
                                S_PendingFile toUpload = Utils_Upload.getInstance().upload(output, cleanFilename, 0, true, true, null);
                                // The groupId is stored in the acad id column with the label
                                // "group", so the group's files-in-process list accepts the row.
                                DBUtils_Uploads.putNewRow(Activity_GroupContent.this, toUpload.getTransferId(), mimetype, toUpload.getFilePath(), toUpload.getFilename(), groupId, "group");
                            }

                    );
                });
                task.execute();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This mirrors the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(activityResultReceiver);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // acadId is saved so a restore does not re-read the current academy.
        outState.putInt("groupId", groupId);
        outState.putBoolean("openUpload", openUpload);
        outState.putInt("acadId", acadId);
    }

}
