/*
 * Maps the server's recurrence measurement codes to repeat intervals with their display text, and
 * falls back to DAILY for codes it does not know.
 */
package core.schoox.coaching.coachingListing;

import core.schoox.utils.Utils;

public enum S_Recurrence {
    /**
     * The display text is looked up once, when the enum class is first initialized.
     */
    DAILY(2, Utils.getMobileText("Daily")),
    WEEKLY(3, Utils.getMobileText("Weekly")),
    MONTHLY(4, Utils.getMobileText("Monthly"));

    private final int type;
    private final String text;

    S_Recurrence(int type, String text) {
        this.type = type;
        this.text = text;
    }

    /**
     * This is a linear scan over the three values. An unmatched type, such as 1 or 5, returns
     * DAILY rather than null.
     */
    public static S_Recurrence findBy(int type) {
        for (S_Recurrence s : S_Recurrence.values()) {
            if (s.getType() == type) {
                return s;
            }
        }
        return DAILY;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }
}
