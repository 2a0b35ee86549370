/*
 * Holds one star's drawable value and selected flag. It has no logic, and the fields stay at 0 and
 * false until their setters run.
 */
package core.schoox.skillsManualAssessment;

import java.io.Serializable;

public class S_StarRating implements Serializable {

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
