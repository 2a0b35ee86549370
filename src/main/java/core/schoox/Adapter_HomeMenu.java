/*
 * Builds and renders the items of a navigation drawer as a RecyclerView adapter over one flat item
 * list. The list holds a user header with profile rows, an academy logo row, top-level sections,
 * and child rows under the expandable Training and Goals sections. generateRowsForAcademy turns
 * the academy's feature flags, the user details and the set of expanded section ids into that
 * list; refresh rebuilds it, marks the item whose id equals selectedId, and lets DiffUtil dispatch
 * the changes. Four view holder types draw the items in academy colors; clicks either toggle a
 * header id in the shared expandedSections list and refresh, or report the id and name to the
 * ActionListener. setSelectedId opens the parent section of a chosen child through a static
 * child-to-section map.
 */
package core.schoox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;

import androidx.core.content.ContextCompat;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class Adapter_HomeMenu extends RecyclerView.Adapter<Adapter_HomeMenu.BaseViewHolder> {
    /**
     * Maps each child row id to the id of the header it sits under, so selecting a child can open
     * its parent; GOALS maps to itself. Ids absent here, such as WALL or HOME_PAGE, have no
     * parent, and setSelectedId opens nothing for them.
     */
    private static final Map<Integer, Integer> sectionIdsByItems = new HashMap<>();

    /**
     * Menu ids identify rows and sections, are what onRowClicked reports and are compared with
     * selectedId. The ids of the expandable headers (USER, TRAINING, GOALS) are also the values
     * kept in expandedSections. NONE means nothing is selected.
     */
    public static final int NONE = -1;
    public static final int USER = 1;
    //Profile section
    public static final int PROFILE = 2;
    public static final int LEADER_BOARD = 3;
    public static final int METRICS_ASSESSMENTS = 4;
    public static final int INBOX = 5;
    public static final int FRIEND_REQUESTS = 6;
    public static final int SELECT_LANGUAGE = 7;
    public static final int SIGN_OUT = 8;
    public static final int SELECT_DATE_FORMAT = 43;
    public static final int CHANGE_ACADEMY = 9;
    public static final int MY_DASHBOARD = 39;
    public static final int MY_ONBOARDING = 40;
    //Menu
    public static final int TRAINING = 10;
    public static final int MY_TRAINING = 11;
    public static final int ALL_COURSES = 12;
    public static final int NON_CORP_COURSES = 13;
    public static final int CURRICULA = 14;
    public static final int EVENTS = 15;
    public static final int DOWNLOADS = 16;
    public static final int CONTENT = 17;
    public static final int WALL = 18;
    public static final int PERSONAL_WALL = 19;
    public static final int GROUPS = 20;
    public static final int POLLS = 22;
    public static final int OPS_MANUAL = 24;
    public static final int CAREER_PATHS = 25;
    public static final int ANNOUNCEMENTS = 26;
    public static final int HOME_PAGE = 27;
    public static final int EMPLOYEES_DASHBOARD = 28;
    public static final int COMPLIANCE_DASHBOARD = 29;
    public static final int ONBOARDING_DASHBOARD = 30;
    public static final int MANAGE = 31;
    public static final int MY_SETTINGS = 32;
    public static final int GOALS = 34;
    public static final int MY_GOALS = 35;
    public static final int TEAMS_GOALS = 36;
    public static final int ORGANIZATIONAL_GOALS = 37;
    public static final int ON_THE_JOB_TRAINING = 41;
    public static final int COACHING = 42;

    /**
     * Ids of the headers that are open. The list is the caller's own instance: header clicks and
     * setSelectedId change it in place, and getExpandedSections returns it, so the caller shares
     * this state.
     */
    private ArrayList<Integer> expandedSections = new ArrayList<>();
    private final ActionListener listener;

    /**
     * Current adapter contents. refresh replaces this list as a whole; view holders never edit it
     * in place.
     */
    private List<BaseItem> items = new ArrayList<>();
    /**
     * Id of the highlighted item. Rows read this field directly when bound, while sections read
     * the selected flag that refresh copies into each item.
     */
    private int selectedId;
    private final S_Academy academy;
    private final String userImage;
    private final String userFullName;
    private final String unitAndJob;
    private final boolean hasDownloads;

    /**
     * View type codes returned by getItemViewType and mapped to layouts in onCreateViewHolder.
     * TYPE_USER_SECTION is the fallback for any item that is not a row, section or academy row.
     */
    private static final int TYPE_SECTION = 1;
    private static final int TYPE_ROW = 2;
    private static final int ACADEMY_ROW = 3;
    private static final int TYPE_USER_SECTION = 0;

    /**
     * Bubble levels. NO hides the marker, NORMAL shows it green on sections and PRIORITY shows it
     * red. On rows, any level other than NO shows the "new" label.
     */
    public static final int NO = 0;
    public static final int NORMAL = 1;
    public static final int PRIORITY = 2;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({NO, NORMAL, PRIORITY})
    public @interface HasBubble {}

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({NONE, USER, PROFILE, LEADER_BOARD, METRICS_ASSESSMENTS, INBOX, FRIEND_REQUESTS,
            SELECT_LANGUAGE, SIGN_OUT, CHANGE_ACADEMY, TRAINING, MY_TRAINING, ALL_COURSES,
            NON_CORP_COURSES, CURRICULA, EVENTS, DOWNLOADS, CONTENT,
             WALL, PERSONAL_WALL, GROUPS, POLLS, OPS_MANUAL, CAREER_PATHS, ANNOUNCEMENTS, HOME_PAGE, EMPLOYEES_DASHBOARD,
            COMPLIANCE_DASHBOARD, ONBOARDING_DASHBOARD, MANAGE, MY_SETTINGS, GOALS, MY_GOALS, TEAMS_GOALS, ORGANIZATIONAL_GOALS,
            MY_DASHBOARD, MY_ONBOARDING, ON_THE_JOB_TRAINING, SELECT_DATE_FORMAT, COACHING})
    public @interface MenuItemId {}

    static {
        // Children of the user header; selecting any of them opens USER.
        sectionIdsByItems.put(PROFILE, USER);
        sectionIdsByItems.put(LEADER_BOARD, USER);
        sectionIdsByItems.put(METRICS_ASSESSMENTS, USER);
        sectionIdsByItems.put(INBOX, USER);
        sectionIdsByItems.put(FRIEND_REQUESTS, USER);
        sectionIdsByItems.put(SELECT_LANGUAGE, USER);
        sectionIdsByItems.put(SELECT_DATE_FORMAT, USER);
        sectionIdsByItems.put(MY_SETTINGS, USER);
        sectionIdsByItems.put(SIGN_OUT, USER);
        sectionIdsByItems.put(MY_DASHBOARD, USER);
        sectionIdsByItems.put(MY_ONBOARDING, USER);

        // Children of the Training header.
        sectionIdsByItems.put(OPS_MANUAL, TRAINING);
        sectionIdsByItems.put(MY_TRAINING, TRAINING);
        sectionIdsByItems.put(ALL_COURSES, TRAINING);
        sectionIdsByItems.put(NON_CORP_COURSES, TRAINING);
        sectionIdsByItems.put(CURRICULA, TRAINING);
        sectionIdsByItems.put(EVENTS, TRAINING);
        sectionIdsByItems.put(ON_THE_JOB_TRAINING, TRAINING);
        sectionIdsByItems.put(DOWNLOADS, TRAINING);
        sectionIdsByItems.put(CAREER_PATHS, TRAINING);
        sectionIdsByItems.put(COACHING, TRAINING);

        // GOALS is listed as well, so selecting the Goals header itself keeps that section open.
        sectionIdsByItems.put(GOALS, GOALS);
        sectionIdsByItems.put(MY_GOALS, GOALS);
        sectionIdsByItems.put(TEAMS_GOALS, GOALS);
        sectionIdsByItems.put(ORGANIZATIONAL_GOALS, GOALS);
    }

    /**
     * Callbacks to the host. onRowClicked gets an item id and its realName, from rows and from
     * non-expandable sections. onAcademyChange fires from the academy row's Change label.
     */
    interface ActionListener {
        void onRowClicked(@MenuItemId int id, String name);

        void onAcademyChange();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Hands the item to the holder's render override. The holder's generic type matches the
        // item class because getItemViewType and onCreateViewHolder pair them.
        BaseItem item = items.get(position);
        holder.render(item);
    }

    @Override
    public int getItemViewType(int position) {
        BaseItem item = items.get(position);
        // The item classes do not extend one another, so each class maps to exactly one type.
        // ProfileSectionItem falls through to TYPE_USER_SECTION.
        if (item instanceof RowItem) {
            return TYPE_ROW;
        } else if (item instanceof SectionItem) {
            return TYPE_SECTION;
        } else if (item instanceof AcademyRowItem) {
            return ACADEMY_ROW;
        }
        return TYPE_USER_SECTION;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type inflates its own layout without attaching it to parent, as RecyclerView
        // expects; any other type gets the user header layout.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_ROW) {
            return new RowViewHolder(inflater.inflate(R.layout.row_home_menu_row, parent, false));
        } else if (viewType == TYPE_SECTION) {
            return new SectionViewHolder(inflater.inflate(R.layout.row_home_menu_section, parent, false));
        } else if (viewType == ACADEMY_ROW) {
            return new AcademyViewHolder(inflater.inflate(R.layout.row_home_menu_academy_section, parent, false));
        } else {
            return new ProfileSectionViewHolder(inflater.inflate(R.layout.row_home_menu_user_section, parent, false));
        }
    }

    /**
     * Stores the user and academy data for the adapter's lifetime and keeps a reference to the
     * caller's expandedSections list. setSelectedId runs before refresh, so the first list is
     * built with the initial selection's parent already open and its selected flags already set.
     * With NONE, nothing is opened. Because items is still empty, the first refresh reports every
     * item as an insert.
     */
    public Adapter_HomeMenu(String fullName, String image, String unitAndJob, S_Academy academy, boolean hasDownloads,
                            boolean hasExpiredLectures, @MenuItemId int initialSelectedId,
                            ActionListener listener, ArrayList<Integer> expandedSections) {
        userFullName = fullName;
        userImage = image;
        this.unitAndJob = unitAndJob;
        this.academy = academy;
        this.hasDownloads = hasDownloads;
        this.hasExpiredLectures = hasExpiredLectures;
        this.listener = listener;
        this.expandedSections = expandedSections;

        setSelectedId(initialSelectedId, true);
        refresh();
    }

    /**
     * Builds the full flat list from the academy flags, in display order: the user header and, if
     * USER is open, its rows; the academy row; Home and Announcements; either a single
     * Non-corporate courses section or the expandable Training section with its rows; Library;
     * Wall; Groups; Polls; Goals with its rows; and the administration section. Child rows are
     * generated only for open headers, so collapsing a header removes them from the list rather
     * than hiding them.
     */
    private List<BaseItem> generateRowsForAcademy(List<Integer> expandedSections) {
        List<BaseItem> items = new ArrayList<>();

        boolean expanded = expandedSections.contains(USER);
        // The user header is always added first, so the list is never empty and index 0 always
        // holds a ProfileSectionItem.
        items.add(new ProfileSectionItem(USER, userFullName, userImage, expanded, unitAndJob));
        if (expanded) {
            if (academy.isCanShowProfile()) {
                // PROFILE is the only user row built with isFirst true, a flag that is part of
                // RowItem's hash.
                items.add(new RowItem(PROFILE, Utils.getMobileText("My Profile"), true, NO));
            }
            if (academy.hasLeaderBoard() && !academy.isMeInSchoox()) {
                items.add(new RowItem(LEADER_BOARD, Utils.getMobileText("Leaderboard"), false, NO));
            }
            if (academy.hasMyDashboardMetricsAssessments()) {
                items.add(new RowItem(METRICS_ASSESSMENTS, Utils.getMobileText("My Skills Assessments"), false, NO));
            }
            if (academy.hasMyDashboard()){
                items.add(new RowItem(MY_DASHBOARD, Utils.getMobileText("My Dashboard"), false, NO));
            }
            if(academy.hasMyOnBoarding()){
                items.add(new RowItem(MY_ONBOARDING, Utils.getMobileText("My Onboarding"), false, NO));
            }
            if (academy.getHasInbox()) {
                // The inbox row gets a NORMAL bubble whenever the unread count is above zero. For
                // example, 3 unread shows the "new" label and 0 hides it.
                items.add(new RowItem(INBOX, Utils.getMobileText("Inbox"), false, academy.getUnreadInbox() > 0 ? NORMAL : NO));
            }
            if (academy.showFriendships()) {
                items.add(new RowItem(FRIEND_REQUESTS, Utils.getMobileText("Friend Requests"), false, academy.hasPendingFriendRequests() ? NORMAL : NO));
            }
            items.add(new RowItem(SELECT_LANGUAGE, Utils.getMobileText("Select Language"), false, NO));
            items.add(new RowItem(SELECT_DATE_FORMAT, Utils.getMobileText("Date Format"), false, NO));
            items.add(new RowItem(MY_SETTINGS, Utils.getMobileText("My Settings"), false, NO));
            // Sign out is built with isLast true, which shows the divider under the user group.
            items.add(new RowItem(SIGN_OUT, Utils.getMobileText("Sign out"), false, NO, true));
        }

        //academy row
        if(academy.showAcademyLogoCell()) {
            // Added only when the academy asks for the logo cell; canChangeAcademy decides whether
            // the Change label is visible.
            items.add(new AcademyRowItem(CHANGE_ACADEMY, academy.getAcademyName(), academy.getLogo(), academy.canChangeAcademy()));
        }

        //Sections
        int homeMenuSize = 0;
        if (academy.hasHomePage()) {
            items.add(new SectionItem(HOME_PAGE, Utils.getMobileText("Home"), R.drawable.home, false, false, NO));

        }
        if (academy.showAnnouncements()) {
            // Important announcements win over ordinary ones: important gives PRIORITY (red),
            // otherwise any announcements give NORMAL (green), otherwise there is no bubble.
            int hasBubble = academy.hasImportantAnnouncements() ? PRIORITY : academy.hasAnnouncements() ? NORMAL : NO;
            items.add(new SectionItem(ANNOUNCEMENTS, Utils.getMobileText("Announcements"), R.drawable.menu_announcements, false, false, hasBubble));
        }

        expanded = expandedSections.contains(TRAINING);
        // When the academy has non-corporate courses, one plain section replaces Training and no
        // training rows are built, even if TRAINING is in expandedSections.
        if (academy.hasNonCorpCourses()) {
            // homeMenuSize records the index the course section is about to take, so Library can
            // later be inserted in front of it. Example: a collapsed user header, the academy row,
            // Home and Announcements fill indices 0 to 3, so homeMenuSize is 4.
            homeMenuSize = items.size();
            items.add(new SectionItem(NON_CORP_COURSES, Utils.getMobileText("Non-corporate courses"), R.drawable.menu_courses, false, false, NO));
        } else {
            homeMenuSize = items.size();
            items.add(new SectionItem(TRAINING, Utils.getMobileText("Training"), R.drawable.menu_courses, true, expanded, NO));
            if (expanded) {
                // The ops-manual row appears only when the academy returns a non-empty label; that
                // label, not a translated string, becomes the row text.
                if (!TextUtils.isEmpty(academy.getZaxbysInfoLabel())) {
                    items.add(new RowItem(OPS_MANUAL, academy.getZaxbysInfoLabel(), true, NO));
                }
                if (academy.hasTraining()) {
                    items.add(new RowItem(MY_TRAINING, Utils.getMobileText("My Training"), true, NO));
                }
                // Each row below needs the academy to report training or non-corporate courses, in
                // addition to the row's own flag.
                if (academy.hasNonCorpCourses() || academy.hasTraining()) {
                    if (academy.hasAllCourses()) {
                        items.add(new RowItem(ALL_COURSES, Utils.getMobileText("Courses"), false, NO));
                    }
                    if (academy.hasCurriculaAccess()) {
                        items.add(new RowItem(CURRICULA, Utils.getMobileText("Learning paths"), false, NO));
                    }
                    if (academy.hasEvents()) {
                        items.add(new RowItem(EVENTS, Utils.getMobileText("Events"), false, NO));
                    }
                    if (academy.hasJobTrainingListing()) {
                        items.add(new RowItem(ON_THE_JOB_TRAINING, Utils.getMobileText("On-the-Job Training"), false, NO));
                    }
                    if (academy.getHasCareerPaths()) {
                        items.add(new RowItem(CAREER_PATHS, Utils.getMobileText("Career Paths"), false, NO));
                    }
                    if (academy.hasCoaching()) {
                        items.add(new RowItem(COACHING, Utils.getMobileText("Coaching Sessions"), false, NO));
                    }
                    // Available Offline depends on the constructor's hasDownloads flag, not on the
                    // academy.
                    if(hasDownloads) {
                        items.add(new RowItem(DOWNLOADS, Utils.getMobileText("Available Offline"), false, NO));
                    }
                }
            }
        }

        // At this point the last item is the course section or one of its rows. Only a row is
        // marked as the end of its group: with Training open and Coaching built last, the Coaching
        // row shows a divider. With Training collapsed, the last item is a SectionItem and nothing
        // changes. Rows added after this point, such as Goals rows, are not marked here.
        BaseItem lastItem = items.get(items.size() - 1);
        if (lastItem instanceof RowItem) {
            ((RowItem) lastItem).isLast = true;
        }

        if (academy.hasLibraryAccess()) {
            SectionItem libraryItem = new SectionItem(CONTENT, Utils.getMobileText("Library"), R.drawable.menu_content, false, false, NO);
            // Application 6 shows the Library right before the training section.
            if (Utils.getApplication(Application_Schoox.getInstance()) == 6 && homeMenuSize > 0) {
                items.add(homeMenuSize, libraryItem);
            } else {
                items.add(libraryItem);
            }
        }
        if (academy.hasWallAccess()) {
            items.add(new SectionItem(WALL, Utils.getMobileText("Wall"), R.drawable.menu_wall, false, false, NO));
        }
        if (academy.hasGroups()) {
            items.add(new SectionItem(GROUPS, Utils.getMobileText("Groups"), R.drawable.menu_groups, false, false, NO));
        }
        if (academy.hasPolls()) {
            items.add(new SectionItem(POLLS, Utils.getMobileText("Polls"), R.drawable.menu_polls, false, false, NO));
        }
        // expanded is reused here for the Goals header state.
        expanded = expandedSections.contains(GOALS);
        // Goals and its rows are left out whenever Utils.getApplication reports 5, even when the
        // academy has goals.
        if (academy.hasGoals() && Utils.getApplication(Application_Schoox.getInstance()) != 5) {
            items.add(new SectionItem(GOALS, Utils.getMobileText("Goals"), R.drawable.menu_goals, true, expanded, NO));
            if (expanded) {
                if (academy.hasMyGoals()) {
                    items.add(new RowItem(MY_GOALS, Utils.getMobileText("My Goals"), true, NO));
                }
                if (academy.hasTeamGoals()) {
                    items.add(new RowItem(TEAMS_GOALS, Utils.getMobileText("Teams Goals"), true, NO));
                }
                if (academy.hasOrganizationalGoals()) {
                    items.add(new RowItem(ORGANIZATIONAL_GOALS, Utils.getMobileText("Organizational Goals"), true, NO));
                }
            }
        }
        // The administration section takes its label from the academy, not from a translated
        // string.
        if (academy.hasAdministrationMenu()) {
            items.add(new SectionItem(MANAGE, academy.getAdministrationLabel(), R.drawable.menu_admin, false, false, NO));
        }
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Renders a child row as one button whose selected state follows selectedId and whose colors
     * come from the academy.
     */
    class RowViewHolder extends BaseViewHolder<RowItem> {
        Button button;
        TextView newTextView;
        View divider;

        @Override
        void render(RowItem item) {
            button.setText(item.name);
            // Compares with the live selectedId rather than item.selected.
            button.setSelected(selectedId == item.id);
            // A new listener is set on every bind, so a click reports the item this recycled
            // holder currently shows. The click sets selectedId but calls no refresh, so other
            // rows keep their highlight until they are bound again or refresh runs.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRowClicked(item.id, item.realName);
                    selectedId = item.id;
                }
            });
            // With expired lectures, the Available Offline row uses a text color list whose plain
            // enabled color is red_text. Every other row gets the normal list, which must be set
            // again here because holders are reused across ids.
            if (hasExpiredLectures && item.id == DOWNLOADS) {
                button.setTextColor(generateTextRowColorExpiredStateList(academy, itemView.getContext()));
            } else {
                button.setTextColor(generateTextRowColorStateList(academy));
            }

            // Any bubble level other than NO shows the "new" label; rows draw NORMAL and PRIORITY
            // the same way.
            newTextView.setVisibility(item.hasBubble == NO ? View.GONE : View.VISIBLE);
            // GONE removes the divider's space on rows that do not end a group.
            divider.setVisibility(item.isLast ? View.VISIBLE : View.GONE);
        }

        RowViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.button);
            newTextView = itemView.findViewById(R.id.new_text_view);
            divider = itemView.findViewById(R.id.divider);

            // Background and default text colors depend only on the academy, which is fixed for
            // the adapter's lifetime, so each holder builds them once. Color.parseColor throws
            // IllegalArgumentException if the academy's row colors are not valid color strings.
            button.setBackground(generateBgRowColorStateList(academy));
            button.setTextColor(generateTextRowColorStateList(academy));
            newTextView.setText(Utils.getMobileText("new"));
        }
    }

    /**
     * StateListDrawable uses the first state set that matches the view's states, so order matters.
     * A pressed button or a selected one gets the academy row background, and any other button
     * gets the section background. Example: an enabled, selected, unpressed section fails the
     * first two sets, which both need pressed, and matches the third, so it shows the row color.
     */
    private StateListDrawable generateBgSectionColorStateList(S_Academy academy) {
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
                 new int[] {android.R.attr.state_pressed, android.R.attr.state_selected },
                new int[] { android.R.attr.state_selected },   // selected
                new int[] { -android.R.attr.state_pressed, android.R.attr.state_enabled },   // normal
                new int[] {-android.R.attr.state_enabled}
        };

        int[] colors = new int[] {
                Color.parseColor(academy.getBgColorRow()),
                Color.parseColor(academy.getBgColorRow()),
                Color.parseColor(academy.getBgColorRow()),
                Utils.parseColor(academy.getBgColorSection()),
                Utils.parseColor(academy.getBgColorSection())
        };

        StateListDrawable stateListDrawable = new StateListDrawable();

        // The loop bound 5 must match the length of both arrays.
        for (int i = 0; i < 5; i++) {
            stateListDrawable.addState(states[i], new ColorDrawable(colors[i]));
        }
        return stateListDrawable;
    }

    /**
     * All five entries use the row background color, so a row's background looks the same in every
     * state; the state sets only decide which entry matches first.
     */
    private StateListDrawable generateBgRowColorStateList(S_Academy academy) {
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_enabled},
                new int[] { - android.R.attr.state_enabled},
                new int[] { - android.R.attr.state_checked},
                new int[] { android.R.attr.state_pressed },
                new int[] {android.R.attr.state_single}

        };

        int[] colors = new int[] {
                Color.parseColor(academy.getBgColorRow()),
                Color.parseColor(academy.getBgColorRow()),
                Color.parseColor(academy.getBgColorRow()),
                Color.parseColor(academy.getBgColorRow()),
                Color.parseColor(academy.getBgColorRow())
        };

        StateListDrawable stateListDrawable = new StateListDrawable();

        for (int i = 0; i < 5; i++) {
            stateListDrawable.addState(states[i], new ColorDrawable(colors[i]));
        }
        return stateListDrawable;
    }

    /**
     * Uses the same state sets as the normal row text list. The last entry, matched by an enabled
     * button that is not pressed, checked, focused or selected, is the red_text resource instead
     * of the academy row color.
     */
    private ColorStateList generateTextRowColorExpiredStateList(S_Academy academy, Context context) {
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed}, // pressed
                new int[] { android.R.attr.state_checked}, // checked
                new int[] { android.R.attr.state_focused}, // focused,
                new int[] { android.R.attr.state_selected }, //selected
                new int[] { android.R.attr.state_enabled}
        };
        int[] colors = new int[] {
                Color.parseColor(academy.getSelectedTextColorRow()),
                Color.parseColor(academy.getSelectedTextColorRow()),
                Color.parseColor(academy.getSelectedTextColorRow()),
                Color.parseColor(academy.getSelectedTextColorRow()),
                ContextCompat.getColor(context, R.color.red_text)
        };

        return new ColorStateList(states, colors);
    }

    /**
     * ColorStateList picks the first matching state set. A pressed, checked, focused or selected
     * row shows the selected row text color, and any other enabled row shows the row text color. A
     * disabled row matches none of these sets.
     */
    private ColorStateList generateTextRowColorStateList(S_Academy academy) {
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed}, // pressed
                new int[] { android.R.attr.state_checked}, // checked
                new int[] { android.R.attr.state_focused}, // focused,
                new int[] { android.R.attr.state_selected }, //selected
                new int[] { android.R.attr.state_enabled}
        };
        int[] colors = new int[] {
                Color.parseColor(academy.getSelectedTextColorRow()),
                Color.parseColor(academy.getSelectedTextColorRow()),
                Color.parseColor(academy.getSelectedTextColorRow()),
                Color.parseColor(academy.getSelectedTextColorRow()),
                Color.parseColor(academy.getTextColorRow())
        };

        return new ColorStateList(states, colors);
    }


    /**
     * Section text colors follow the same order, using the academy's section colors parsed with
     * Utils.parseColor. This list also tints the section icons, the profile header text and the
     * globe icon.
     */
    private ColorStateList generateTextSectionColorStateList(S_Academy academy) {
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed}, // pressed
                new int[] { android.R.attr.state_checked}, // checked
                new int[] { android.R.attr.state_focused}, // focused,
                new int[] { android.R.attr.state_selected }, //selected
                new int[] { android.R.attr.state_enabled}
        };
        int[] colors = new int[] {
                Utils.parseColor(academy.getSelectedTextColorSection()),
                Utils.parseColor(academy.getSelectedTextColorSection()),
                Utils.parseColor(academy.getSelectedTextColorSection()),
                Utils.parseColor(academy.getSelectedTextColorSection()),
                Utils.parseColor(academy.getTextColorSection())
        };

        return new ColorStateList(states, colors);
    }

    /**
     * Renders a top-level section: an icon tinted like its text, an arrow when the section is
     * expandable, its selected state and its bubble.
     */
    class SectionViewHolder extends BaseViewHolder<SectionItem> {
        Button button;
        View bubble;

        @Override
        void render(SectionItem item) {
            Context context = itemView.getContext();
            // The icon is tinted with the same state list as the text, so it switches to the
            // selected color together with the label.
            Drawable iconDrawable = Utils.colorDrawable(context,
                    item.drawableResourceId, generateTextSectionColorStateList(academy));
            Drawable bgDrawable = ContextCompat.getDrawable(context, item.drawableResourceId);

            // Only expandable sections get an end arrow, opened or closed per item.expanded and
            // tinted with the plain section text color. Other sections get null, so a recycled
            // holder drops an earlier arrow.
            Drawable arrowDrawable = item.expandable ?
                    Utils.colorDrawable(context, item.expanded ? R.drawable.arrow_opened_phone : R.drawable.arrow_closed_phone, Utils.parseColor(academy.getTextColorSection())) : null;
            // Clearing the left, top, right and bottom drawables first leaves only the start and
            // end pair set next, which Android places by layout direction.
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            button.setCompoundDrawablesRelativeWithIntrinsicBounds(iconDrawable, null, arrowDrawable, null);
            button.setText(item.name);
            button.setSelected(item.selected);
            // Expandable sections toggle their id in expandedSections without notifying the
            // listener or changing selectedId; other sections report the click and become
            // selected. Both paths call refresh, which adds or removes child rows and moves the
            // highlight.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.expandable) {
                        if (expandedSections.contains(item.id)) {
                            // The Integer cast selects ArrayList.remove(Object). remove(int) would
                            // treat the id as an index, so GOALS would remove position 34.
                            expandedSections.remove((Integer) item.id);
                        } else {
                            expandedSections.add(item.id);
                        }
                    } else {
                        listener.onRowClicked(item.id, item.realName);
                        selectedId = item.id;
                    }
                    refresh();
                }
            });
            // INVISIBLE keeps the bubble's space, so labels stay aligned whether or not a marker
            // is shown.
            if (item.hasBubble == NO) {
                bubble.setVisibility(View.INVISIBLE);
            } else {
                bubble.setVisibility(View.VISIBLE);
                // NORMAL tints the circle ribbon_green; any other level reaching this branch tints
                // it red.
                bubble.setBackground(Utils.colorDrawable(itemView.getContext(), R.drawable.green_solid_circle, ContextCompat.getColor(itemView.getContext(), item.hasBubble == NORMAL ? R.color.ribbon_green : R.color.red)));
            }
        }

        SectionViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.button);
            bubble = itemView.findViewById(R.id.bubble);
            // The background uses the section state list, so a selected or pressed section takes
            // the row background color.
            button.setBackground(generateBgSectionColorStateList(academy));
            button.setTextColor(generateTextSectionColorStateList(academy));
        }
    }

    /**
     * Shows the academy name and logo, with a Change label that calls onAcademyChange.
     */
    class AcademyViewHolder extends BaseViewHolder<AcademyRowItem> {

        ImageView logoImageView;
        TextView academyNameTextView;
        TextView changeTextView;

        RelativeLayout rootView;
        @Override
        void render(AcademyRowItem item) {
            Context context = itemView.getContext();
            academyNameTextView.setText(item.name);
            changeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAcademyChange();
                }
            });
            // INVISIBLE rather than GONE keeps the layout the same when the academy cannot be
            // changed.
            changeTextView.setVisibility(item.showChange ? View.VISIBLE : View.INVISIBLE);
            // The logo URL is read from the academy on each bind; default_academy is shown while
            // loading and when loading fails.
            Picasso.get().load(academy.getLogo()).placeholder(R.drawable.default_academy).error(R.drawable.default_academy).into(logoImageView);
        }

        AcademyViewHolder(View itemView) {
            super(itemView);
            logoImageView = itemView.findViewById(R.id.academy_image_view);
            rootView = itemView.findViewById(R.id.root_view);
            academyNameTextView = itemView.findViewById(R.id.academy_name_text_view);
            changeTextView = itemView.findViewById(R.id.change_text_view);
            // The root uses the section background list, so the academy row matches the sections.
            rootView.setBackground(generateBgSectionColorStateList(academy));
            academyNameTextView.setTextColor(Utils.parseColor(academy.getTextColorSection()));
            changeTextView.setTextColor(Utils.parseColor(academy.getTextColorSection()));
            changeTextView.setText(Utils.getMobileText("Change"));
        }
    }

    /**
     * Renders the user header: the name with an open or closed arrow, the unit and job, the device
     * time zone, a circular profile photo and an optional cover image. Tapping the header toggles
     * USER.
     */
    class ProfileSectionViewHolder extends BaseViewHolder<ProfileSectionItem> {
        ImageView coverImageView;
        RoundedImageView profileImageView;
        RelativeLayout background;
        TextView nameTextView;
        TextView jobTextView;
        TextView tvTimezone;
        ImageView tvTimezoneIcon;

        @Override
        void render(ProfileSectionItem item) {
            Context context = itemView.getContext();
            Drawable arrowDrawable = Utils.colorDrawable(itemView.getContext(), item.expanded ? R.drawable.arrow_opened_phone : R.drawable.arrow_closed_phone, Utils.parseColor(academy.getTextColorSection()));
            nameTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrowDrawable, null);
            nameTextView.setText(item.name);
            jobTextView.setText(item.unitAndJob);
            TimeZone tz = TimeZone.getDefault();
            // Shows the short standard-time name of the device's default zone followed by its ID,
            // such as "EST, America/New_York". The false argument means the name does not reflect
            // daylight saving time.
            tvTimezone.setText(TimeZone.getTimeZone(tz.getID()).getDisplayName(false, TimeZone.SHORT) + ", " + tz.getID());
            // On success the loaded bitmap is wrapped again as a circular drawable; on error the
            // placeholder image is set again.
            Picasso.get().load(item.url).placeholder(R.drawable.no_user_image).error(R.drawable.no_user_image).into(profileImageView, new Callback() {
                @Override
                public void onSuccess() {
                    // Reads back the bitmap that Picasso placed in the view.
                    Bitmap imageBitmap = ((BitmapDrawable) profileImageView.getDrawable()).getBitmap();
                    RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(itemView.getResources(), imageBitmap);
                    imageDrawable.setCircular(true);
                    // The corner radius is half the longer side; for example, a 200 by 120 pixel
                    // bitmap gives 100.
                    imageDrawable.setCornerRadius(Math.max(imageBitmap.getWidth(), imageBitmap.getHeight()) / 2.0f);
                    profileImageView.setImageDrawable(imageDrawable);
                }

                @Override
                public void onError(Exception e) {
                    profileImageView.setImageResource(R.drawable.no_user_image);
                }
            });
            // The toggle uses item.expanded, the state when this list was built, rather than
            // checking expandedSections; refresh then regenerates the header and its rows.
            background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.expanded) {
                        // The Integer cast selects remove(Object), as in the section click.
                        expandedSections.remove((Integer) item.id);
                    } else {
                        expandedSections.add(item.id);
                    }
                    refresh();
                }
            });
            // The cover is set only when the academy has a cover and isMeInSchoox is false. An
            // empty cover URL falls back to default_cover_image as a background resource.
            if (!academy.isMeInSchoox() && academy.hasCover()) {
                if (TextUtils.isEmpty(academy.getCover())) {
                    coverImageView.setBackgroundResource(R.drawable.default_cover_image);
                } else {
                    Picasso.get().load(academy.getCover()).into(coverImageView);
                }
            }
        }

        ProfileSectionViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.background);
            profileImageView = itemView.findViewById(R.id.profile_image_view);
            nameTextView = itemView.findViewById(R.id.name_text_view);
            jobTextView = itemView.findViewById(R.id.job_text_view);
            coverImageView = itemView.findViewById(R.id.cover_image_view);
            tvTimezone = itemView.findViewById(R.id.tv_timezone);
            tvTimezoneIcon = itemView.findViewById(R.id.tv_timezone_icon);
            // All text and the globe icon share the section text color list; they depend only on
            // the academy, so each holder sets them once.
            background.setBackground(generateBgSectionColorStateList(academy));
            nameTextView.setTextColor(generateTextSectionColorStateList(academy));
            jobTextView.setTextColor(generateTextSectionColorStateList(academy));
            tvTimezone.setTextColor(generateTextSectionColorStateList(academy));
            tvTimezoneIcon.setImageDrawable(Utils.colorDrawable(itemView.getContext(), R.drawable.website_globe, generateTextSectionColorStateList(academy)));
        }
    }

    /**
     * Value held for each list position. realName keeps the name passed at construction and is
     * what listeners receive, and refresh writes selected. DiffCallback uses hashCode to compare
     * contents, so any field that affects rendering must be part of it.
     */
    static class BaseItem {
        final int id;
        String name;
        String realName;
        int hasBubble;
        boolean selected;

        public BaseItem(int id, String name, int hasBubble) {
            this.id = id;
            this.name = name;
            realName = name;
            this.hasBubble = hasBubble;
        }

        /**
         * Leaves name and realName null; subclasses that call it set those fields themselves.
         */
        public BaseItem(@MenuItemId int id, int hasBubble) {
            this.id = id;
            this.hasBubble = hasBubble;
        }

        @Override
        public int hashCode() {
            // Arrays.hashCode boxes the fields and combines them in order; a change to any of them
            // normally yields a different hash and a rebind.
            return Arrays.hashCode(new Object[] {
                    id, name, selected, hasBubble
            });
        }
    }

    /**
     * expanded records whether USER was in expandedSections when the list was built. It is part of
     * the hash, so opening or closing the header rebinds it.
     */
    static class ProfileSectionItem extends BaseItem {
        final String url;
        final boolean expanded;
        final String unitAndJob;

        ProfileSectionItem(int id, String name, String url, boolean expanded, String unitAndJob) {
            super(id, NO);
            this.name = name;
            realName = name;
            hasBubble = NO;
            this.url = url;
            this.expanded = expanded;
            this.unitAndJob = unitAndJob;
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[] {
                    id, name, selected, hasBubble, url, expanded, unitAndJob
            });
        }
    }

    /**
     * showChange is not part of the hash, so a change to it alone does not trigger a rebind.
     */
    static class AcademyRowItem extends BaseItem {
        final String url;
        final boolean showChange;

        public AcademyRowItem(int id, String name, String url, boolean showChange) {
            super(id, name, NO);
            this.url = url;
           this.showChange = showChange;
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[] {
                    id, name, selected, hasBubble, url
            });
        }
    }

    /**
     * isLast is mutable so generateRowsForAcademy can set it after construction. It is not part of
     * the hash, so a change to it alone does not rebind the row.
     */
    static class RowItem extends BaseItem {
        final boolean isFirst;
        boolean isLast;

        public RowItem(int id, String name, boolean isFirst, int hasBubble) {
            super(id, name, hasBubble);
            this.isFirst = isFirst;
        }

        public RowItem(int id, String name, boolean isFirst, int hasBubble, boolean isLast) {
            super(id, name, hasBubble);
            this.isFirst = isFirst;
            this.isLast = isLast;
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[] {
                    id, name, selected, hasBubble, isFirst
            });
        }
    }

    static class SectionItem extends BaseItem {
        final int drawableResourceId;
        final boolean expandable;
        final boolean expanded;

        /**
         * expandable decides the click behavior and whether an arrow appears; expanded only picks
         * the arrow image. Both are hashed, so toggling a header rebinds it.
         */
        public SectionItem(int id, String name, int drawableResourceId, boolean expandable, boolean expanded, @HasBubble int hasBubble) {
            super(id, name, hasBubble);
            this.drawableResourceId = drawableResourceId;
            this.expandable = expandable;
            this.expanded = expanded;
            this.hasBubble = hasBubble;
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[] {
                    id, name, selected, hasBubble, drawableResourceId, expandable, expanded
            });
        }
    }

    /**
     * Base holder with an empty render. Each subclass overrides render for its item class, and
     * onBindViewHolder calls it.
     */
    class BaseViewHolder<D extends BaseItem> extends RecyclerView.ViewHolder {
        BaseViewHolder(View itemView) {
            super(itemView);
        }

        void render(D item) {
        }
    }

    /**
     * Returns the live list, not a copy, so the caller can keep the open headers.
     */
    public ArrayList<Integer> getExpandedSections() {
        return expandedSections;
    }

    /**
     * Replaces the list reference only; the displayed items stay the same until refresh runs.
     */
    public void setExpandedSections(ArrayList<Integer> expandedSections) {
        this.expandedSections = expandedSections;
    }

    /**
     * When true, the Available Offline row uses the red text color list.
     */
    private boolean hasExpiredLectures;

    /**
     * Compares the old and new item lists for DiffUtil. Items count as the same when they share a
     * class, and their contents count as the same when their hashCodes match, so an id change
     * within one class shows up as an update of that row. Example: opening Goals flips the Goals
     * SectionItem's expanded flag, so its hash changes and it rebinds, and the new RowItems
     * typically show up as inserts.
     */
    public class DiffCallback extends DiffUtil.Callback {
        private final List<BaseItem> oldItems;
        private final List<BaseItem> newItems;

        DiffCallback(List<BaseItem> oldItems, List<BaseItem> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition).getClass() == newItems.get(newItemPosition).getClass();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Equal hashes count as unchanged content, so DiffUtil does not rebind those
            // positions.
            return oldItems.get(oldItemPosition).hashCode() == newItems.get(newItemPosition).hashCode();
        }
    }

    /**
     * Rebuilds the list from expandedSections, marks the item whose id equals selectedId, diffs
     * the old list against the new one and dispatches the changes. items is swapped before
     * dispatchUpdatesTo, so RecyclerView sees the new count and items when it handles the
     * notifications. Call this after setSelectedId or setExpandedSections for the change to show.
     */
    public void refresh() {
        // subList over the whole list is a view of the current items list. That list is not
        // modified afterwards, because items is replaced rather than edited.
        final List<BaseItem> oldItems = items.subList(0, items.size());
        // Starts a RefreshUnreadInbox task on every refresh, including each header toggle and
        // section click.
        new Utils_Home.RefreshUnreadInbox().execute();
        final List<BaseItem> newItems = generateRowsForAcademy(expandedSections);
        for (BaseItem item : newItems) {
            // Only items whose id equals selectedId are marked selected; with NONE, no item
            // matches.
            item.selected = item.id == selectedId;
        }
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback(oldItems, newItems));
        items = newItems;
        diffResult.dispatchUpdatesTo(this);
    }

    public int getSelectedId() {
        return selectedId;
    }

    /**
     * Updates selectedId without rebuilding the list, so refresh must follow. It first removes the
     * previously selected id from expandedSections, which closes that header if the old selection
     * was USER, TRAINING or GOALS. Then, when expandSection is true, it opens the parent section
     * of the new id. Example: moving to MY_GOALS adds GOALS unless it is already there; moving to
     * WALL opens nothing, since WALL has no entry in sectionIdsByItems.
     */
    public void setSelectedId(@MenuItemId int newSelectedId, boolean expandSection) {
        int oldSelectedId = this.selectedId;
        this.selectedId = newSelectedId;
        expandedSections.remove((Integer) oldSelectedId);
        if (newSelectedId != NONE && expandSection) {
            Integer sectionId = sectionIdsByItems.get(newSelectedId);
            // The contains check keeps each section id in the list only once.
            if (sectionId != null && !expandedSections.contains(sectionId)) {
                expandedSections.add(sectionId);
            }
        }
    }
}
