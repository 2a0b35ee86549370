/*
 * Holds a numbered time unit with a selected flag and an int type, and is serializable along with
 * the other onboarding models.
 */
package core.schoox.dashboard.onboarding.model;

import androidx.annotation.IntDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class S_TimeUnit implements Serializable
{
    public static final int WEEK = 2;
    public static final int DAY = 3;

    private int index;
    private boolean selected;
    private int type;

    public S_TimeUnit(int index, boolean selected, int type)
    {
        this.index = index;
        this.selected = selected;
        this.type = type;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    /**
     * Repeats the segment type codes from S_TimeSegment. Because it is source-retained, it only
     * guides lint and adds nothing at run time.
     */
    @IntDef(value = {S_TimeSegment.COURSE, S_TimeSegment.CURRICULA, S_TimeSegment.SKILL, S_TimeSegment.ANNOUNCEMENT,
            S_TimeSegment.COURSE_INVITE_TO_ENROLL, S_TimeSegment.CURRICULA_INVITE_TO_ENROLL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TimeSegmentType
    {
    }
}
