/*
 * Opens one library item's card from a link or a saved bundle, after selecting the academy named
 * in it. The item id and academy come from parseIntentUri or parseBundle and are kept by
 * onSaveInstanceState and assembleNextBundle. checkUserIsAuthorized moves on to openActualActivity
 * only once setSelectedAcademy returns true.
 */
package core.schoox.emails;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import core.schoox.content_library.content_card.Activity_ElementCard;
import core.schoox.utils.Utils;

/**
 * Opens one library item (content) from an email or push link, or a quick link. The item card
 * loads the item itself, so only the academy is checked first.
 */
public class Activity_EmailSingleContent extends Activity_EmailBase {

    public static final String CONTENT_ID = "id";
    public static final String ACAD_ID = "acadId";
    /**
     * Marks an academy id that was not found; reading this value as a long makes parseBundle try
     * the int form.
     */
    private static final int NO_ACADEMY = -1;

    private int contentId;
    private long acadId;

    @Override
    protected Bundle assembleNextBundle() {
        Bundle bundle = super.assembleNextBundle();
        bundle.putInt(CONTENT_ID, contentId);
        bundle.putLong(ACAD_ID, acadId);
        return bundle;
    }

    @Override
    protected void assignBundleForNextUsage(Bundle bundle) {
        Utils.setSingleContentBundle(bundle);
    }

    @Override
    protected void checkUserIsAuthorized() {
        // On false nothing further happens here, and the card is not opened.
        if (setSelectedAcademy(acadId)) {
            openActualActivity();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CONTENT_ID, contentId);
        outState.putLong(ACAD_ID, acadId);
    }

    @Override
    protected void openActualActivity() {
        super.openActualActivity();

        Intent intent = new Intent(this, Activity_ElementCard.class);
        intent.putExtra(Activity_ElementCard.CONTENT_ID, contentId);
        // For a retried open the card becomes the root of a new task, and earlier activities of
        // the task are cleared.
        if (super.assembleNextBundle().getBoolean("retry")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void parseBundle(Bundle bundle) {
        super.parseBundle(bundle);
        contentId = bundle.getInt(CONTENT_ID);
        // Callers store the academy id either as long or as int.
        acadId = bundle.getLong(ACAD_ID, NO_ACADEMY);
        // Bundle.getLong returns the default when the key holds an int. An academy stored as int 5
        // therefore reads as -1 here and then as 5 from getInt.
        if (acadId == NO_ACADEMY) {
            acadId = bundle.getInt(ACAD_ID, NO_ACADEMY);
        }
    }

    @Override
    protected void parseIntentUri(Uri uri) {
        super.parseIntentUri(uri);
        contentId = parseQueryParam(uri, CONTENT_ID, 0);
        acadId = parseQueryParam(uri, ACAD_ID, NO_ACADEMY);
    }
}
