/*
 * Lists the fixed session lengths a user can pick, each pairing a number of minutes with a
 * localized label. findBy maps a stored minute value back to its constant.
 */
package core.schoox.coaching.coaching_new_session;

import core.schoox.utils.Utils;

public enum S_CoachingSessionDurationValues {

    /**
     * Each label is built once, when the enum class is first loaded, by passing the localized "%d
     * minutes" pattern to String.format with the constant's minutes.
     */
    SESSION_MINUTES_15(15, String.format(Utils.getMobileText("%d minutes"), 15)),
    SESSION_MINUTES_30(30, String.format(Utils.getMobileText("%d minutes"), 30)),
    SESSION_MINUTES_45(45, String.format(Utils.getMobileText("%d minutes"), 45)),
    SESSION_MINUTES_60(60, String.format(Utils.getMobileText("%d minutes"), 60)),
    SESSION_MINUTES_90(90, String.format(Utils.getMobileText("%d minutes"), 90)),
    SESSION_MINUTES_120(120, String.format(Utils.getMobileText("%d minutes"), 120));

    private int minutes;

    private String text;

    S_CoachingSessionDurationValues(int minutes, String text) {

        this.minutes = minutes;
        this.text = text;
    }

    /**
     * Looks for an exact minute match and returns 60 minutes otherwise. For example, 45 gives
     * SESSION_MINUTES_45, while 50 gives SESSION_MINUTES_60.
     */
    public static S_CoachingSessionDurationValues findBy(int minutes) {

        for (S_CoachingSessionDurationValues values : S_CoachingSessionDurationValues.values()) {

            if (values.getMinutes() == minutes) {

                return values;
            }
        }

        return SESSION_MINUTES_60;
    }

    public int getMinutes() {
        return minutes;
    }

    public String getText() {
        return text;
    }
}
