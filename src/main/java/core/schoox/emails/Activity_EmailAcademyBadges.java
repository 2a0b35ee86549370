/*
 * Opens the system badges screen for one academy from an email link or a saved bundle. The base
 * class reads the academy id through parseIntentUri or parseBundle, then calls
 * checkUserIsAuthorized once the user is signed in. That method checks the academy and launches
 * the badges screen, and assignBundleForNextUsage parks the bundle for after login.
 */
package core.schoox.emails;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import core.schoox.profile.Activity_SystemBadges;
import core.schoox.utils.Utils;

public class Activity_EmailAcademyBadges extends Activity_EmailBase {
    public static final String ACAD_ID = "acadId";
    /**
     * Stored when the link's acadId is missing or not a number; setSelectedAcademy accepts any id
     * of zero or below without a dialog.
     */
    private static final int NO_ACADEMY = -1;

    private int acadId;

    @Override
    protected Bundle assembleNextBundle() {
        Bundle bundle = super.assembleNextBundle();

        bundle.putInt(ACAD_ID, acadId);

        return bundle;
    }

    @Override
    protected void assignBundleForNextUsage(Bundle bundle) {
        Utils.setAcademyBadgesBundle(bundle);
    }

    @Override
    protected void checkUserIsAuthorized() {
        // A false result means the wrong-academy dialog is showing and will redirect, so the
        // badges screen must not open.
        if (!setSelectedAcademy(acadId)) {
            return;
        }

        openActualActivity();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(ACAD_ID, acadId);
    }

    @Override
    protected void openActualActivity() {
        super.openActualActivity();

        Intent i = new Intent(this, Activity_SystemBadges.class);
        Bundle b = new Bundle();
        b.putLong("userId", Utils.getUserId());
        b.putLong("acadId", acadId);
        b.putBoolean("games", true);
        i.putExtras(b);

        // The base assembleNextBundle copies the retry flag read from the launch extras, so this
        // is true only for a retry launch.
        if (super.assembleNextBundle().getBoolean(Activity_EmailBase.FROM_RETRY)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        startActivity(i);
        finish();
    }

    @Override
    protected void parseBundle(Bundle bundle) {
        super.parseBundle(bundle);

        acadId = bundle.getInt(ACAD_ID);
    }

    @Override
    protected void parseIntentUri(Uri data) {
        super.parseIntentUri(data);
        try {
            acadId = Integer.parseInt(data.getQueryParameter("acadId"));
        } catch (Exception e) {
            acadId = NO_ACADEMY;
        }
    }
}
