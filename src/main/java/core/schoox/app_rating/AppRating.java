/*
 * Decides when to offer the rating dialog, using per-user counters kept in the "schooxAuth" shared
 * preferences. Callers add to counters named by a public prefix plus the stored user id;
 * validateAndShowDialog shows the dialog once both counters reach THRESHOLD and then turns off the
 * per-user flag, so it does not show again. reset() turns that flag back on and zeroes both
 * counters. While isEnabled() is false, counting, resetting counters and the check are all
 * skipped.
 */
package core.schoox.app_rating;

import android.content.Context;
import android.content.SharedPreferences;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class AppRating {

    /**
     * Prefixes only; callers append the user id, as reset() and validateAndShowDialog() do.
     */
    public static final String MY_TRAINING_COUNTER = "myTrainingCounter_";
    public static final String HOME_PAGE_COUNTER = "homePageCounter_";

    private static final String DISABLED = "ratingDisabled";
    private static final String INTERNAL_ENABLED = "internalEnabled_";
    private static final String SCHOOX_AUTH = "schooxAuth";

    private static final int THRESHOLD = 10;

    private SharedPreferences settings;


    public AppRating() {
        settings = Application_Schoox.getInstance().getSharedPreferences(SCHOOX_AUTH, Context.MODE_PRIVATE);
    }

    private int getCounter(String counterName) {
        return settings.getInt(counterName, 0);
    }

    /**
     * Requires all three: Utils.getApplication returning 5, no global DISABLED flag, and the
     * per-user flag, which defaults to true for a new user.
     */
    private boolean isEnabled() {
        boolean disabled = settings.getBoolean(DISABLED, false);
        boolean internalEnabled = settings.getBoolean(INTERNAL_ENABLED + Application_Schoox.getInstance().getStoredUserId(), true);

        return Utils.getApplication(Application_Schoox.getInstance()) == 5 && !disabled && internalEnabled;
    }

    private void resetCounter(String counterName) {
        if (!isEnabled()) {
            return;
        }

        settings.edit().putInt(counterName, 0).apply();
    }

    public void increaseCounter(String counterName, int value) {
        if (!isEnabled()) {
            return;
        }

        // Example: a stored 9 plus value 1 gives 10, which meets THRESHOLD.
        int counter = settings.getInt(counterName, 0) + value;
        settings.edit().putInt(counterName, counter).apply();
    }

    public void reset() {
        long userId = Application_Schoox.getInstance().getStoredUserId();

        // The flag must be set before the counters, because resetCounter checks isEnabled(), which
        // reads this flag; otherwise a user who already saw the dialog would keep their old
        // counts.
        settings.edit().putBoolean(INTERNAL_ENABLED + userId, true).apply();
        resetCounter(HOME_PAGE_COUNTER + userId);
        resetCounter(MY_TRAINING_COUNTER + userId);
    }

    public void validateAndShowDialog(SchooxActivity activity) {
        if (!isEnabled()) {
            return;
        }

        long userId = Application_Schoox.getInstance().getStoredUserId();

        int counterHomePage = getCounter(HOME_PAGE_COUNTER + userId);
        int counterMyTraining = getCounter(MY_TRAINING_COUNTER + userId);

        // Both counters must reach the threshold; 12 home-page visits with 9 training visits shows
        // nothing.
        if (counterHomePage >= THRESHOLD && counterMyTraining >= THRESHOLD) {
            // Cleared before showing, so later calls and counter increments do nothing until
            // reset().
            settings.edit().putBoolean(INTERNAL_ENABLED + userId, false).apply();
            activity.show(Fragment_AppRatingDialog.newInstance(), Fragment_AppRatingDialog.TAG);
        }
    }
}
