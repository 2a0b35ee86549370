/*
 * Holds one segment of an activity's timeline: a start and end, a type code from the constants
 * below, a selectedType value, and display flags for the icon, visibility and first or last
 * position. The constructor works out the announcement flag from the type once, and setType does
 * not update that flag. The class is Serializable, so every field added here must also be
 * serializable.
 */
package core.schoox.dashboard.onboarding.model;

import androidx.annotation.IntDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class S_TimeSegment  implements Serializable
{
    /**
     * Type codes shared by segments, activities and the TimeSegmentType annotation. The adapters
     * switch on these exact values, so changing one changes which label, icon and colour a row
     * gets.
     */
    public static final int COURSE = 1;
    public static final int CURRICULA = 2;
    public static final int ANNOUNCEMENT = 3;
    public static final int SKILL = 4;
    public static final int COURSE_INVITE_TO_ENROLL = 6;
    public static final int CURRICULA_INVITE_TO_ENROLL = 7;

    private int start;
    private int end;
    private int type;
    /**
     * The time-unit adapter reads this to pick the segment's background colour: 1 and 2 each map
     * to their own colour, and any other value maps to a third.
     */
    private int selectedType;
    private boolean showIcon;
    private boolean visible;
    private boolean first;
    private boolean last;
    /**
     * Boxed, so it could hold null, but the constructor always assigns it true or false.
     */
    private Boolean isAnnouncementType;

    public S_TimeSegment(int start, int end, int selectedType, boolean showIcon, boolean visible, int type)
    {
        this.start = start;
        this.end = end;
        this.selectedType = selectedType;
        this.showIcon = showIcon;
        this.visible = visible;
        this.type = type;

        // Set only here. A segment whose type is later changed through setType keeps its first
        // announcement flag unless setAnnouncementType is also called.
        setAnnouncementType(type == ANNOUNCEMENT);
    }

    public Boolean isAnnouncementType() {
        return isAnnouncementType;
    }

    public void setAnnouncementType(Boolean announcementType) {
        isAnnouncementType = announcementType;
    }

    public int getStart()
    {
        return start;
    }

    public int getEnd()
    {
        return end;
    }

    public void setStart(int start)
    {
        this.start = start;
    }

    public void setEnd(int end)
    {
        this.end = end;
    }

    public boolean isShowIcon()
    {
        return showIcon;
    }

    public void setShowIcon(boolean showIcon)
    {
        this.showIcon = showIcon;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public int getType()
    {
        return type;
    }

    public int getSelectedType()
    {
        return selectedType;
    }

    public void setSelectedType(int selectedType)
    {
        this.selectedType = selectedType;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    /**
     * Source-retained annotation that lets lint check that int parameters marked with it get one
     * of these type codes. It has no effect at run time.
     */
    @IntDef(value = {COURSE, CURRICULA, SKILL, ANNOUNCEMENT, COURSE_INVITE_TO_ENROLL, CURRICULA_INVITE_TO_ENROLL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TimeSegmentType
    {
    }
}
