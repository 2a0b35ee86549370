/*
 * Lists the three scopes a recurring session edit or delete can apply to. Each scope pairs a
 * localized label, fetched once when the enum is first loaded, with a numeric tag from 1 to 3.
 */
package core.schoox.coaching.coaching_card;

import core.schoox.utils.Utils;

public enum S_RecurringEditDeleteSessionOptions {

    SPECIFIC       (Utils.getMobileText("This session"), 1),
    THIS_AND_FUTURE(Utils.getMobileText("This and future sessions"), 2),
    ALL            (Utils.getMobileText("All sessions"), 3);

    private final int    tag;
    private final String text;

    S_RecurringEditDeleteSessionOptions(String text, int tag) {
        this.text = text;
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public String getText() {
        return text;
    }
}
