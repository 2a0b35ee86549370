/*
 * Opens one inbox message thread by passing its arguments to Fragment_SingleThread in
 * content_frame. The values come from the intent extras on first creation and from saved state
 * after recreation, and onSaveInstanceState writes the same keys back. The sender name becomes the
 * action bar title. fromEmail stays in the activity, where it decides whether Up also starts
 * Activity_Home.
 */
package core.schoox.inbox;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.Activity_Home;
import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_SingleThread extends SchooxActivity {

    public static final String ARG_MESSAGE_ID = "messageId";
    public static final String ARG_READ = "read";
    public static final String ARG_SUBJECT = "subject";
    public static final String ARG_SENDER_NAME = "senderName";
    public static final String ARG_FROM_EMAIL = "fromEmail";
    public static final String ARG_ACTION = "action";
    public static final String ARG_CAN_REPLY = "canReply";

    private int messageId;
    private boolean read;
    private String subject;
    private String title;
    private boolean fromEmail;
    /**
     * Null means the key was never supplied, so absent stays distinct from false; the value is
     * forwarded or saved only when set.
     */
    private Boolean canReply = null;
    private String action;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_exam);
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
            messageId = bundle.getInt(ARG_MESSAGE_ID);
            read = bundle.getBoolean(ARG_READ);
            subject = bundle.getString(ARG_SUBJECT);
            fromEmail = bundle.getBoolean(ARG_FROM_EMAIL);
            action = bundle.getString(ARG_ACTION);
            title = bundle.getString(ARG_SENDER_NAME);
            // containsKey keeps canReply null when the key is absent, because getBoolean would
            // turn a missing key into false.
            if (bundle.containsKey(ARG_CAN_REPLY)) {
                canReply = bundle.getBoolean(ARG_CAN_REPLY);
            }
        } else {
            messageId = savedInstanceState.getInt(ARG_MESSAGE_ID);
            read = savedInstanceState.getBoolean(ARG_READ);
            subject = savedInstanceState.getString(ARG_SUBJECT);
            fromEmail = savedInstanceState.getBoolean(ARG_FROM_EMAIL);
            action = savedInstanceState.getString(ARG_ACTION);
            title = savedInstanceState.getString(ARG_SENDER_NAME);
            if (savedInstanceState.containsKey(ARG_CAN_REPLY)) {
                canReply = savedInstanceState.getBoolean(ARG_CAN_REPLY);
            }
        }

        // The title is set only when sanitizeString returns non-null for the sender name.
        if (Utils.sanitizeString(title) != null) {
            updateTitle(title);
        }

        // Only values the fragment uses are forwarded: fromEmail is left out, canReply goes in
        // only when set, and strings go in only when sanitizeString returns non-null.
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE_ID, messageId);
        args.putBoolean(ARG_READ, read);
        if (canReply != null) {
            args.putBoolean(ARG_CAN_REPLY, canReply);
        }
        if (Utils.sanitizeString(action) != null) {
            args.putString(ARG_ACTION, action);
        }
        if (Utils.sanitizeString(subject) != null) {
            args.putString(ARG_SUBJECT, subject);
        }
        if (Utils.sanitizeString(title) != null) {
            args.putString(ARG_SENDER_NAME, title);
        }
        Fragment_SingleThread fragment = new Fragment_SingleThread();
        fragment.setArguments(args);
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.content_frame, fragment);
        fm.commit();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // When the thread was opened with fromEmail, Up starts Activity_Home with NEW_TASK
                // and CLEAR_TOP before this activity finishes.
                if (fromEmail) {
                    Intent intent = new Intent(Activity_SingleThread.this, Activity_Home.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_MESSAGE_ID, messageId);
        outState.putBoolean(ARG_READ, read);
        outState.putString(ARG_SUBJECT, subject);
        outState.putBoolean(ARG_FROM_EMAIL, fromEmail);
        outState.putString(ARG_ACTION, action);
        outState.putString(ARG_SENDER_NAME, title);
        // Skipping null keeps the key absent, so the containsKey check in onCreate restores
        // canReply as null again.
        if (canReply != null) {
            outState.putBoolean(ARG_CAN_REPLY, canReply);
        }

    }

    protected void updateTitle(String _title){
        initializeActionBar(_title);
    }

    private final OnBackPressedCallback onBackPressedCallback =
            new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    // Disabling first keeps the re-dispatch from reaching this callback again, so
                    // the dispatcher falls through to the default back handling.
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                }
            };
}
