/*
 * Opens a goal card from an email link. parseIntentUri or parseBundle supplies the goal and
 * academy ids, and checkUserIsAuthorized selects the academy and then, without any server call,
 * starts Activity_GoalCard and finishes.
 */
package core.schoox.emails;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import core.schoox.goalCard.Activity_GoalCard;
import core.schoox.utils.Utils;

public class Activity_EmailGoalCard extends Activity_EmailBase {
    public static final String GOAL_ID = "goalId";
    public static final String ACAD_ID = "acadId";
    private static final int NO_ACADEMY = -1;

    private long goalId;
    /**
     * Holds NO_ACADEMY (-1) when the link's acadId did not parse.
     */
    private int acadId;

    @Override
    protected void checkUserIsAuthorized() {
        // Returns without navigating when the academy cannot be selected; otherwise the goal opens
        // with no access check in this class.
        if ( !setSelectedAcademy(acadId)) {
            return;
        }
        openActualActivity();
    }

    @Override
    protected void openActualActivity() {
        super.openActualActivity();
        Intent intent = new Intent(this, Activity_GoalCard.class);
        Bundle bundle = new Bundle();
        // The card reads the id under "goal_id", a different key from the GOAL_ID that this class
        // uses in its own bundles.
        bundle.putLong("goal_id", goalId);
        intent.putExtras(bundle);

        Bundle finalBundle = super.assembleNextBundle();
        if (finalBundle.getBoolean("retry", false)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void assignBundleForNextUsage(Bundle bundle) {
        Utils.setGoalCardBundle(bundle);
    }

    // read provided fields from uri
    @Override
    protected void parseIntentUri(Uri uri) {
        super.parseIntentUri(uri);
        try {
            // Each value is parsed on its own; a value that fails to parse resets only itself.
            // For example, acadId=x&goalId=42 ends with goal 42 and academy -1.
            acadId = Integer.parseInt(uri.getQueryParameter(ACAD_ID));
        } catch (Exception x) {
            acadId = NO_ACADEMY;
        }
        try {
            goalId = Long.parseLong(uri.getQueryParameter(GOAL_ID));
        } catch (Exception x) {
            goalId = 0;
        }
    }

    // read provided fields from bundle
    @Override
    protected void parseBundle(Bundle bundle) {
        super.parseBundle(bundle);
        // Missing keys read as 0 here, not as NO_ACADEMY.
        acadId = bundle.getInt(ACAD_ID);
        goalId = bundle.getLong(GOAL_ID);
    }

    @Override
    protected Bundle assembleNextBundle() {
        Bundle bundle = super.assembleNextBundle();
        bundle.putInt(ACAD_ID, acadId);
        bundle.putLong(GOAL_ID, goalId);
        return bundle;
    }

    // save provided fields
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same keys that parseBundle and assembleNextBundle use.
        outState.putInt(ACAD_ID, acadId);
        outState.putLong(GOAL_ID, goalId);
    }

}
