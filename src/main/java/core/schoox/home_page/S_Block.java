/*
 * Abstract base for every home page block, holding the display fields that all block types share.
 * S_HomePageBlocks.parseBlocks builds a subclass from each JSON entry and then fills these fields
 * through the setters. The type code is the value that parseBlocks switches on, and
 * Network_HomePage checks it to find the team dashboard block.
 */
package core.schoox.home_page;

import androidx.annotation.IntDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class S_Block implements Serializable {

    /**
     * SOURCE retention keeps BlockType out of compiled classes, so it only lets lint check code
     * that uses the int values of getType; setType takes a plain int and accepts any value.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef ({
            ANNOUNCEMENTS,
            PROMOTED_COURSES,
            SUGGESTED_COURSES,
            LATEST_CONTENT,
            SUGGESTED_GROUPS,
            CALENDAR,
            POLLS,
            TRAINING_DASHBOARD,
            CERTIFICATES,
            IN_PROGRESS_CURRICULUM,
            IN_PROGRESS_COURSES,
            NEW_MESSAGES,
            NEW_NEWS_FEED,
            POPULAR_CONTENT,
            FAVORITES,
            RECENTLY_SEEN,
            TEAMS_DASHBOARD,
            QUICK_LINKS,
            ZAXBYS,
            HIGH_PRIORITY_MESSAGES,
            HTML_BOX,
            ON_JOB_TRAINING,
            PROMOTED_CONTENT,
            ONBOARDING,
            PROMOTED_CURRICULA,
            LEADERBOARD,
            GAMIFICATION,
            MY_GROUPS,
            OVERDUE_COURSES,
            TRAINEE_PENDING_ON_JOB_TRAINING
    })
    public @interface BlockType{}

    /**
     * These codes are the "type" values in the server's block entries and are not contiguous:
     * numbers such as 7, 19, 21, 22 and 34 to 36 have no constant. In parseBlocks, an entry with a
     * code that has no matching case is dropped.
     */
    public static final int ANNOUNCEMENTS = 1;
    public static final int PROMOTED_COURSES = 2;
    public static final int SUGGESTED_COURSES = 3;
    public static final int LATEST_CONTENT = 4;
    public static final int SUGGESTED_GROUPS = 5;
    public static final int CALENDAR = 6;
    public static final int POLLS = 8;
    public static final int TRAINING_DASHBOARD = 9;
    public static final int CERTIFICATES = 10;
    public static final int IN_PROGRESS_CURRICULUM = 11;
    public static final int IN_PROGRESS_COURSES = 12;
    public static final int NEW_MESSAGES = 13;
    public static final int NEW_NEWS_FEED = 14;
    public static final int POPULAR_CONTENT = 15;
    public static final int FAVORITES = 16;
    public static final int RECENTLY_SEEN = 17;
    public static final int TEAMS_DASHBOARD = 18;
    public static final int QUICK_LINKS = 20;
    public static final int ZAXBYS = 23;
    public static final int HIGH_PRIORITY_MESSAGES = 24;
    public static final int HTML_BOX = 25;
    public static final int ON_JOB_TRAINING = 26;
    public static final int PROMOTED_CONTENT = 27;
    public static final int ONBOARDING = 28;
    public static final int PROMOTED_CURRICULA = 29;
    public static final int LEADERBOARD = 30;
    public static final int GAMIFICATION = 31;
    public static final int MY_GROUPS = 32;
    public static final int OVERDUE_COURSES = 33;
    public static final int TRAINEE_PENDING_ON_JOB_TRAINING = 37;


    /**
     * icon, title and template are filled with optString by parseBlocks, so a missing key gives ""
     * rather than null.
     */
    private String icon;
    private boolean mobile;
    /**
     * position is copied as given from the entry; parseBlocks keeps array order and does not sort
     * by it.
     */
    private int position;
    /**
     * expanded starts from the entry's "expanded" flag and can be changed afterwards through
     * setExpanded.
     */
    private boolean expanded;
    private String title;
    /**
     * type is set after the subclass has parsed, so block classes shared by several codes still
     * report the code they came from.
     */
    private int type;
    private String template;
    /**
     * size is not filled by the shared parsing in parseBlocks and stays 0 unless something calls
     * setSize.
     */
    private int size;

    /**
     * Until the setters run, strings are null, numbers 0 and flags false.
     */
    public S_Block () { }

    public String getIcon() {
        return icon;
    }

    public int getPosition() {
        return position;
    }

    public int getSize() {
        return size;
    }

    public String getTemplate() {
        return template;
    }

    public String getTitle() {
        return title;
    }

    @BlockType
    public int getType() {
        return type;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isMobile() {
        return mobile;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMobile(boolean mobile) {
        this.mobile = mobile;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
