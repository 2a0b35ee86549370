package core.schoox.emails;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import core.schoox.inbox.Activity_SingleThread;
import core.schoox.utils.Utils;

/**
 * Opens one inbox message from an email or push link. The thread screen loads the message itself,
 * so only the academy is checked first.
 */
public class Activity_EmailSingleThread extends Activity_EmailBase {

    public static final String MESSAGE_ID = "messageId";
    public static final String ACAD_ID = "acadId";
    private static final int NO_ACADEMY = -1;

    private int messageId;
    private long acadId;

    @Override
    protected Bundle assembleNextBundle() {
        Bundle bundle = super.assembleNextBundle();
        bundle.putInt(MESSAGE_ID, messageId);
        bundle.putLong(ACAD_ID, acadId);
        return bundle;
    }

    @Override
    protected void assignBundleForNextUsage(Bundle bundle) {
        Utils.setSingleThreadBundle(bundle);
    }

    @Override
    protected void checkUserIsAuthorized() {
        if (setSelectedAcademy(acadId)) {
            openActualActivity();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(MESSAGE_ID, messageId);
        outState.putLong(ACAD_ID, acadId);
    }

    @Override
    protected void openActualActivity() {
        super.openActualActivity();

        Bundle nextBundle = super.assembleNextBundle();
        Intent intent = new Intent(this, Activity_SingleThread.class);
        intent.putExtra(Activity_SingleThread.ARG_MESSAGE_ID, messageId);
        intent.putExtra(Activity_SingleThread.ARG_READ, false);
        // Up from a thread opened by an email link goes to the home screen.
        intent.putExtra(Activity_SingleThread.ARG_FROM_EMAIL, FROM_EMAIL.equals(nextBundle.getString(FROM)));
        if (nextBundle.getBoolean("retry")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void parseBundle(Bundle bundle) {
        super.parseBundle(bundle);
        messageId = bundle.getInt(MESSAGE_ID);
        // Callers store the academy id either as long or as int.
        acadId = bundle.getLong(ACAD_ID, NO_ACADEMY);
        if (acadId == NO_ACADEMY) {
            acadId = bundle.getInt(ACAD_ID, NO_ACADEMY);
        }
    }

    @Override
    protected void parseIntentUri(Uri uri) {
        super.parseIntentUri(uri);
        messageId = parseQueryParam(uri, MESSAGE_ID, 0);
        acadId = parseQueryParam(uri, ACAD_ID, NO_ACADEMY);
    }
}
