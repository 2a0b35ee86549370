/*
 * Opens the leaderboard dashboard from an email link. A leaderboard id, user id, academy id and
 * leaderboard type are carried through the bundle, the academy is selected, and
 * Activity_LeaderboardDashboard is started at once with no further permission check.
 */
package core.schoox.emails;

import android.content.Intent;
import android.os.Bundle;

import core.schoox.leaderboard.Activity_LeaderboardDashboard;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

public class Activity_EmailLeaderboardDashboard extends Activity_EmailBase {

    public static final int NO_ACADEMY = -1;
    public static final String USER_ID = "userId";
    public static final String LEADERBOARD_ID = "leaderboardId";
    public static final String ACADEMY_ID = "academyId";
    public static final String TYPE="type";
    private long leaderboardId;
    private long userId;
    private int academyId;
    private String type;

    @Override
    protected Bundle assembleNextBundle() {
        Bundle bundle = super.assembleNextBundle();
        bundle.putLong(LEADERBOARD_ID, leaderboardId);
        bundle.putLong(USER_ID, userId);
        bundle.putInt(ACADEMY_ID, academyId);
        bundle.putString(TYPE,type);
        return bundle;
    }

    @Override
    protected void assignBundleForNextUsage(Bundle bundle) {
        Utils.setLeaderboardDashboardBundle(bundle);
    }

    @Override
    protected void checkUserIsAuthorized() {
        if (!setSelectedAcademy(academyId)) {
            // If the academy cannot be selected, nothing is opened.
            return;
        }
        openActualActivity();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(LEADERBOARD_ID, leaderboardId);
        outState.putLong(USER_ID, userId);
        outState.putInt(ACADEMY_ID, academyId);
        outState.putString(TYPE,type);
    }

    @Override
    protected void openActualActivity() {
        super.openActualActivity();
        Bundle bundle = new Bundle();
        Intent intent = new Intent(this, Activity_LeaderboardDashboard.class);

        bundle.putLong(LEADERBOARD_ID, leaderboardId);
        // Only the leaderboard id travels as its own extra; the academy, user and type go inside
        // the serialized State object.
        Activity_LeaderboardDashboard.State state = new Activity_LeaderboardDashboard.State();
        state.academyId = academyId;
        state.userId = userId;
        state.type=type;
        bundle.putSerializable("state", state);

        intent.putExtras(bundle);

        // When the base bundle marks a retry, the dashboard starts in a new task with the back
        // stack cleared.
        if (super.assembleNextBundle().getBoolean("retry")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        finish();

    }

    @Override
    protected void parseBundle(Bundle bundle) {
        super.parseBundle(bundle);
        leaderboardId = bundle.getLong(LEADERBOARD_ID);
        userId = bundle.getLong(USER_ID);
        // getInt returns 0 for a missing key, so the fallback below runs only when NO_ACADEMY was
        // stored explicitly.
        academyId = bundle.getInt(ACADEMY_ID);
        type=bundle.getString(TYPE);
        if (academyId == NO_ACADEMY) {
            Application_Schoox application = (Application_Schoox) getApplicationContext();
            academyId = application.getCurrentAcademy().getAcademyID();
        }
    }

}
