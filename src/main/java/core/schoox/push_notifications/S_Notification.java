/*
 * Holds one push notification as a plain mutable record: sender and recipient ids, sender name and
 * image, message, URL, creation time, an extra Bundle and an int type. The public int constants
 * give names to type values, but setType accepts any int and nothing here checks it against them.
 * Every field except acadId is package-private, so code in this package can read or write them
 * directly as well as through the getters and setters. A new object starts with null strings and
 * Bundle, zero ids, time and type, and notified false.
 */
package core.schoox.push_notifications;

import android.os.Bundle;

public class S_Notification {


    /**
     * WELCOME is the only negative code; every other constant here is positive, and all values in
     * this class are distinct, though they are neither contiguous nor declared in numeric order.
     */
    public static final int WELCOME = -1;
    public static final int FRIEND_REQUEST = 1;
    public static final int COURSE_ENROLLMENT = 2;
    public static final int WALL_POST_COMMENT = 3;
    public static final int JOIN_GROUP_INVITE = 4;
    public static final int FILE_CONVERSION = 5;
    public static final int COURSE_ASSIGNMENT = 6;
    public static final int JOIN_ACADEMY_INVITE = 7;
    public static final int SHARE_CONTENT = 8;
    public static final int SHARE_GROUP_CONTENT = 9;
    public static final int COURSE_COUPON = 10;
    public static final int CORPORATE_COURSE_COUPON = 11;
    public static final int COURSE_NEW_DISCUSSION = 12;
    public static final int COURSE_DISCUSSION_COMMENT = 13;
    public static final int GROUP_ADD_CONTENT = 14;
    public static final int GROUP_WALL_POST = 15;
    public static final int GROUP_WALL_COMMENT = 16;
    public static final int GROUP_NEW_DISCUSSION = 17;
    public static final int GROUP_DISCUSSION_COMMENT = 18;
    public static final int GROUP_DISCUSSION_REPLY = 19;
    public static final int INBOX_MESSAGE = 20;
    public static final int GROUP_NEW_MEMBER = 21;
    public static final int ACADEMY_WALL_POST = 22;
    public static final int ACADEMY_ADD_CONTENT = 23;
    public static final int ACADEMY_NEW_MEMBER = 24;
    public static final int WALL_POST_LIKE = 25;
    public static final int LECTURE_UPLOAD = 26;
    public static final int COURSE_ENROLL_INVITE = 27;
    public static final int CURRICULUM_ASSIGNMENT = 28;
    public static final int COURSE_ASSIGNMENT_ENROLL = 29;

    /**
     * Codes 1 to 29 above run without gaps, while the event codes resume at 31 and no constant
     * here uses 30; declaration order is not numeric order either, since EVENT_EDIT_MESSAGE 32
     * comes before EVENT_INVITE_MESSAGE 31.
     */
    public static final int EVENT_EDIT_MESSAGE = 32;
    public static final int EVENT_INVITE_MESSAGE = 31;
    public static final int EVENT_CANCEL_MESSAGE = 33;
    public static final int EVENT_REMIND_MESSAGE = 34;
    public static final int EVENT_APPROVED_USER_YES = 35;
    /**
     * The video-call form of the approved-user code is 40, after the other _VC codes 36 to 39, not
     * next to its plain form 35.
     */
    public static final int EVENT_APPROVED_USER_YES_VC = 40;


    /**
     * Each _VC constant is a separate code from its plain counterpart, for example
     * EVENT_INVITE_MESSAGE 31 and EVENT_INVITE_MESSAGE_VC 36, so a switch over type has to list
     * both values to handle them alike.
     */
    public static final int EVENT_EDIT_MESSAGE_VC = 37;
    public static final int EVENT_INVITE_MESSAGE_VC = 36;
    public static final int EVENT_CANCEL_MESSAGE_VC = 38;
    public static final int EVENT_REMIND_MESSAGE_VC = 39;


    public static final int EVENT_BUNDLE_MESSAGE = 41;
    public static final int EVENT_BUNDLE_REQUEST_MESSAGE = 42;

    public static final int EVENT_BUNDLE_MESSAGE_VC = 47;
    public static final int EVENT_BUNDLE_REQUEST_MESSAGE_VC = 50;

    public static final int EVENT_UNREGISTER_MESSAGE_VC = 49;
    public static final int EVENT_UNREGISTER_MESSAGE = 48;

    public static final int EVENT_REGISTER_MESSAGE = 45;
    public static final int EVENT_REGISTER_MESSAGE_VC = 46;

    public static final int REPORT_READY_MESSAGE = 43;

    public static final int COURSE_RETAKE = 44;

    public static final int JOIN_ACADEMY_INVITE_NO_SENDER = 51;

    public static final int KPI_IMPORTED = 52;
    public static final int KPI_IMPORTFAILED = 53;
    public static final int USERS_IMPORT = 54;

    public static final int COURSE_ANNOUNCEMENT = 55;

    public static final int JT_HOME_ASSIGNMENT_UPLOAD = 60;

    public static final int GTT_EXPIRATION = 61;

    /**
     * OJT_REASSIGNMENT is 133 while its neighbours are in the 50s and 60s, so numeric ranges
     * cannot be used to group notification kinds.
     */
    public static final int OJT_REASSIGNMENT = 133;

    public static final int EVENT_SELF_REGISTER_MESSAGE = 56;
    public static final int EVENT_SELF_REGISTER_MESSAGE_VC = 57;
    public static final int EVENT_NOT_APPROVED_USER = 58;
    public static final int EVENT_NOT_APPROVED_USER_VC = 59;

    public static final int EVENT_USER_REGISTER = 62;
    public static final int EVENT_USER_REGISTER_VC = 63;
    /**
     * EVENT_POLL 117 and EVENT_POLL_VC 122 are distinct from EVENT_POLL_NOTIFICATION 66 further
     * down.
     */
    public static final int EVENT_POLL = 117;
    public static final int EVENT_POLL_VC = 122;


    public static final int EVENT_USER_INVITE_RESPONSE = 64;
    public static final int EVENT_USER_INVITE_RESPONSE_VC = 65;
    public static final int EVENT_POLL_NOTIFICATION = 66;


    public static final int COPY_ACADEMY_NOTIFICATION = 67;

    public static final int ON_BOARDINGS_DASHBOARD_UPDATE = 68;

    public static final int EVENT_USER_SELF_REGISTER = 69;
    public static final int EVENT_USER_SELF_REGISTER_VC = 70;

    public static final int JT_COMPLETION = 71;

    /**
     * Coaching codes spread from 134 to 166, and each NO_TOPIC form is its own value rather than a
     * flag on the base code.
     */
    public static final int COACHING_NEW_SESSION_COACH = 134;

    public static final int NEW_COACHING_SESSION_COACH_NO_TOPIC =156;
    public static final int NEW_COACHING_SESSION_COACHEE_NO_TOPIC = 157;

    public static final int COACHING_RECURRING_SESSION_COACH = 163;
    public static final int COACHING_RECURRING_SESSION_COACH_NO_TOPIC = 165;

    public static final int COACHING_RECURRING_SESSION_COACHEE = 164;
    public static final int COACHING_RECURRING_SESSION_COACHEE_NO_TOPIC = 166;

    public static final int COACHING_SESSION_MOD_COACHEE = 139;
    public static final int COACHING_SESSION_CANCELLATION = 137;

    public static final int INVITE_ENROLL_CURRICULUM = 96;
    public static final int CURRICULUM_ANNOUNCEMENT = 99;

    /**
     * Gamification codes occupy 102 to 110, declared out of order: ENTER_LEADER 103 comes before
     * TOP_LEADER 102.
     */
    public static final int GAMIFICATION_ENTER_LEADER = 103;
    public static final int GAMIFICATION_TOP_LEADER = 102;

    public static final int COACHING_NEW_SESSION_COACHEE = 140;
    public static final int COACHING_REATTEND_SESSION_NO_TOPIC = 152;
    public static final int COACHING_REATTEND_SESSION = 151;

    public static final int COACHING_COACHEE_WILL_ATTEND_SESSION = 154;
    public static final int COACHING_COACHEE_WILL_ATTEND_SESSION_NO_TOPIC = 155;

    public static final int COACHING_EVALUATE_SESSION = 159;
    public static final int COACHING_EVALUATE_SESSION_NO_TOPIC = 160;

    public static final int GAMIFICATION_MOTIVATION_ENTER_LEADER = 104;
    public static final int GAMIFICATION_MOTIVATION_TOP_LEADER = 105;
    public static final int GAMIFICATION_BACK_TO_LEADERBOARD = 107;
    public static final int GAMIFICATION_GAME_LEVEL_UNLOCKED = 108;
    public static final int GAMIFICATION_GAME_LEVEL_UNLOCKED_END = 109;
    public static final int GAMIFICATION_GAME_MOTIV_TO_UNLOCK_NEXT = 110;
    public static final int GAMIFICATION_MOTIVATION_BACK_TO_TOP = 106;

    public static final int EARNED_POINTS = 112;
    public static final int WALL_POST_COMMENT_INVOLVED = 113;
    public static final int GROUP_WALL_POST_COMMENT = 114;
    public static final int GROUP_WALL_POST_COMMENT_INVOLVED = 115;

    public static final int ACADEMY_ANNOUNCEMENT = 158;

    /**
     * 183 is the largest code declared here.
     */
    public static final int CURRICULUM_OBLIGE_TO_RETAKE = 183;

    /**
     * Package-private, so other classes in this package can fill these fields without going
     * through the setters.
     */
    String id;
    String parentKey;
    String senderProfileImage;
    String message;
    String senderName;
    /**
     * The only private field, so code outside this class reaches it only through getAcadId and
     * setAcadId.
     */
    private int acadId;

    long createdTime;
    /**
     * Stays false until setNotified or same-package code changes it.
     */
    boolean notified;
    String url;
    /**
     * Held by reference: setData and getData neither copy the Bundle, so a change made through the
     * caller's reference shows up here too.
     */
    Bundle data;
    int senderId;
    int recipientId;
    /**
     * Plain int with no range check; it may hold a value that matches none of the constants above.
     */
    int type;


    public int getAcadId() {
        return acadId;
    }


    public long getCreatedTime() {
        return createdTime;
    }

    public Bundle getData() {
        return data;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getParentKey() {
        return parentKey;
    }

    public int getRecipientId() {
        return recipientId;
    }

    public int getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderProfileImage() {
        return senderProfileImage;
    }

    /**
     * Returns the raw stored int, which may match no declared constant, so callers comparing it
     * should expect unknown values.
     */
    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isNotified() {
        return notified;
    }

    public void setAcadId(int acadId) {
        this.acadId = acadId;
    }


    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * Stores the caller's Bundle itself; passing null leaves getData returning null.
     */
    public void setData(Bundle data) {
        this.data = data;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    public void setParentKey(String parentKey) {
        this.parentKey = parentKey;
    }

    public void setRecipientId(int recipientId) {
        this.recipientId = recipientId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSenderProfileImage(String senderProfileImage) {
        this.senderProfileImage = senderProfileImage;
    }

    /**
     * Any int is accepted, including values with no named constant.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Stored as given with no parsing or format check, and may be null.
     */
    public void setUrl(String url) {
        this.url = url;
    }


}
