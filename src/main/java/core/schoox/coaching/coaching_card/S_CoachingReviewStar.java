/*
 * Holds two plain values with no parsing, an int stored through setDrawable and a selected flag,
 * starting at 0 and false.
 */
package core.schoox.coaching.coaching_card;

import java.io.Serializable;

public class S_CoachingReviewStar implements Serializable {

    private int drawable;
    private boolean selected;

    public int getDrawable() {
        return drawable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
