/*
 * Receives Firebase Cloud Messaging data pushes and turns each one into either an in-app popup
 * broadcast or a system notification that opens the screen matching the payload's "type".
 * onMessageReceived logs only the payload keys. When the app is in the foreground with a logged-in
 * user, it first offers the push to openPopupNotification; every other push, and any popup that
 * fails to build, goes to sendNotification. sendNotification relays "file_converted" pushes as a
 * plain broadcast. For all other types it asks getIntent for a tap target, getSmallIcon for an
 * icon and getChannelTitle for a channel, and drops the push when either of the first two yields
 * nothing. The static counter nId is shared by sendNotification, onDeletedMessages and getIntent,
 * giving each notification its id and each PendingIntent its request code. onNewToken re-registers
 * with the backend only when the token or the app version differs from the stored values.
 */
package core.schoox.push_notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import core.schoox.R;
import core.schoox.Utils_Home;
import core.schoox.coaching.coaching_card.Activity_CoachingCard;
import core.schoox.emails.Activity_EmailAcademyBadges;
import core.schoox.emails.Activity_EmailAnnouncements;
import core.schoox.emails.Activity_EmailCourseCard;
import core.schoox.emails.Activity_EmailCurriculum;
import core.schoox.emails.Activity_EmailDiscussion;
import core.schoox.emails.Activity_EmailEvent;
import core.schoox.emails.Activity_EmailGroupCard;
import core.schoox.emails.Activity_EmailHomeMenuOptions;
import core.schoox.emails.Activity_EmailJobTraining;
import core.schoox.emails.Activity_EmailJoinAcademy;
import core.schoox.emails.Activity_EmailLeaderboardDashboard;
import core.schoox.emails.Activity_EmailPoll;
import core.schoox.emails.Activity_EmailSingleContent;
import core.schoox.emails.Activity_EmailSingleThread;
import core.schoox.emails.Activity_EmailWallPost;
import core.schoox.emails.Activity_EmailWebAuth;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import org.apache.commons.lang3.ArrayUtils;

import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as the app's FirebaseMessagingService, so the Firebase library invokes its callbacks rather
 * than app code. All routing keys on the payload's "type" string, compared case-insensitively
 * everywhere except where the EVENTS array is consulted.
 */
public class MyFcmListenerService extends FirebaseMessagingService {

    /**
     * Rebuilt from the base context each time a notification is posted, so nothing in it carries
     * over from one push to the next.
     */
    private NotificationManagerCompat mNotificationManager;

    /**
     * Membership is checked with ArrayUtils.contains, which compares with equals. A push type
     * therefore matches only when it is character-for-character equal to an entry, unlike the
     * equalsIgnoreCase tests used for every other type.
     */
    private static final String[] EVENTS = {"event_invite", "event_edit", "event_cancel", "event_remider", "event_user_yes", "event_unregister_message", "event_register_message", "event_notify", "event_user_no"};
    private static final String[] GROUPS = {"group_invite", "wall_comment", "group_new_discussion", "group_discussion_comment", "group_discussion_reply", "group_new_member", "group_wall_post"};
    /**
     * Tested in two branches each of getChannelTitle, getSmallIcon and getLargeIcon; because each
     * chain stops at its first match, only the earlier branch ever applies to this type.
     */
    private static final String WALL_COMMENT = "wall_comment";
    /**
     * The two job-training types declared here read the task id from the "ojtId" key in getIntent,
     * while OJT_REASSIGNMENT reads it from "jtId"; all three share one channel and one icon.
     */
    private static final String OJT_COMPLETION = "jt_user_completed_tasks_notify_managers";
    private static final String OJT_HOME_ASSIGNMENT_UPLOAD = "jt_home_assignment_upload";
    //events
    private static final String EVENT_INVITE = "event_invite";
    private static final String EVENT_EDIT = "event_edit";
    private static final String EVENT_CANCEL = "event_cancel";
    private static final String EVENT_REMIND = "event_remider";
    private static final String EVENT_APPROVED = "event_user_yes";
    private static final String EVENT_UNREGISTER = "event_unregister_message";
    private static final String EVENT_REGISTER = "event_register_message";
    private static final String EVENT_NOTIFY = "event_notify";
    private static final String EVENT_NOT_APPROVED_USER = "event_user_no";
    //groups
    private static final String GROUP_INVITE = "group_invite";
    private static final String GROUP_NEW_DISCUSSION = "group_new_discussion";
    private static final String GROUP_DISCUSSION_COMMENT = "group_discussion_comment";
    private static final String GROUP_DISCUSSION_REPLY = "group_discussion_reply";
    private static final String GROUP_WALL_COMMENT = "group_wall_comment";
    private static final String GROUP_NEW_WALL_POST = "group_wall_post";
    private static final String GROUP_ADD_CONTENT = "group_add_content";
    private static final String GROUP_NEW_MEMBER = "group_new_member";
    private static final String COURSE_NEW_DISCUSSION = "course_new_discussion";
    private static final String COURSE_DISCUSSION_COMMENT = "course_discussion_comment";
    private static final String COURSE_DISCUSSION_REPLY = "course_discussion_reply";
    /**
     * In getIntent the VC variants map to event_type 1 and the ILT variants to 0, the same coding
     * that the EVENTS branch derives from the payload's "event_type" value.
     */
    private static final String POLL_EVENT_VC = "polls_event_notification_vc";
    private static final String POLL_EVENT_ILT = "polls_event_notification";
    private static final String POLL_EVENT_INVITATION = "poll_event_invitation";
    private static final String CURRICULUM_ANNOUNCEMENT = "tp_announcement";
    private static final String CURRICULUM_OBLIGE_TO_RETAKE = "curriculum_oblige_to_retake";
    /**
     * All ten gamification types become in-app popups when the app is foregrounded with a
     * logged-in user. Otherwise the level-unlock types open the badges screen, the leader types
     * open the leaderboard dashboard, and GAMIFICATION_EARNED_POINTS picks between the two by
     * points_type.
     */
    public static final String GAMIFICATION_TOP_LEADER = "gamification_top_leader";
    public static final String GAMIFICATION_EARNED_POINTS = "gamification_earned_points";
    public static final String GAMIFICATION_ENTER_LEADER = "gamification_enter_leader";
    public static final String GAMIFICATION_MOTIVATION_ENTER_LEADER = "gamification_motivation_enter_leader";
    public static final String GAMIFICATION_MOTIVATION_TOP_LEADER = "gamification_motivation_top_leader";
    public static final String GAMIFICATION_MOTIVATION_BACK_TO_TOP = "gamification_motivation_back_to_top";
    public static final String GAMIFICATION_BACK_TO_LEADERBOARD = "gamification_back_to_leaderboard";
    public static final String GAMIFICATION_GAME_LEVEL_UNLOCKED = "gamification_game_level_unlocked";
    public static final String GAMIFICATION_GAME_LEVEL_UNLOCKED_END = "gamification_game_level_unlocked_end";
    public static final String GAMIFICATION_GAME_MOTIV_TO_UNLOCK_NEXT = "gamification_game_motivation_to_unlock_next";

    /**
     * All nine coaching types share the "Coaching" channel and one pair of icons. In getIntent
     * every one of them opens Activity_CoachingCard, except COACHING_SESSION_CANCELLATION, which
     * has its own branch.
     */
    public static final String COACHING_SESSION_EVALUATION = "coaching_session_evaluation";
    public static final String COACHING_SESSION_ACCEPTED = "coaching_coachee_accepted_session";
    public static final String COACHING_SESSION_REATTEND = "coaching_session_reattend";
    public static final String COACHING_NEW_RECURRING_SESSION_COACH = "new_recurring_coaching_session_coach_notification";
    public static final String COACHING_NEW_RECURRING_SESSION_COACHEE = "new_recurring_coaching_session_coachee_notification";
    public static final String COACHING_SESSION_MOD_COACHEE = "coaching_session_modification_coachee";
    public static final String COACHING_NEW_SESSION_COACH = "new_coaching_session_coach_notification";
    public static final String COACHING_NEW_SESSION_COACHEE = "new_coaching_session_coachee_notification";
    public static final String COACHING_SESSION_CANCELLATION = "coaching_session_cancellation_notification";

    private static final String RETAKE_COURSE = "retake_course";
    private static final String WALL_COMMENT_LIKE = "wall_comment_like";
    private static final String ACADEMY_ANNOUNCEMENT = "academy_announcement_new";
    private static final String COURSE_ANNOUNCEMENT = "course_announcement";
    private static final String SHARE_CONTENT = "share_single_content";
    /**
     * Routed like the poll event types rather than through EVENTS: these types carry the event id
     * under "event_id", and the event kind is taken from the type name.
     */
    private static final String EVENT_SELF_REGISTERED_AUTO_APPROVED_ILT = "event_user_self_register";
    private static final String EVENT_SELF_REGISTERED_AUTO_APPROVED_VC = "event_user_self_register_vc";
    /**
     * Has a small icon and a getIntent branch but no getChannelTitle branch, so it is posted on
     * the channel with id "Default-Channel".
     */
    public static final String TWO_FACTOR_AUTHENTICATION = "two_factor_authentication";
    private static final String ILT_TYPE = "ilt_type";
    private static final String OJT_REASSIGNMENT = "ojt_reassignment";

    /**
     * Static, so it is shared by every instance for the life of the loaded class. It is
     * pre-incremented before each notify, so the first notification gets id 1, while getIntent
     * reads it before the increment as its request code.
     */
    private static int nId = 0;

    private static Random randomGenerator;

    /**
     * Creates the shared Random on the first call and reuses it afterwards; the result spans the
     * full int range, negative values included.
     */
    static int getRandomNumber() {
        if (randomGenerator == null) {
            randomGenerator = new Random();
        }

        return randomGenerator.nextInt();
    }

    /**
     * Create and show a notification for the received push message.
     *
     * @param map push message data
     */
    private void sendNotification(Map<String, String> map) {
        // Everything runs inside this try, including the lookups of required payload keys. A null
        // "type" throws on the next call, and a missing or non-numeric id throws in getIntent;
        // either way the method ends after logging and nothing is shown.
        try {
            // A "file_converted" push is never shown to the user. Its "source_id" and "source" are
            // sent as a context-wide broadcast with action "send_push_refresh", and a missing or
            // non-numeric "source_id" throws here and is caught below.
            if (map.get("type").equals("file_converted")) {
                Intent mIntent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putInt("source_id", Integer.parseInt(map.get("source_id")));
                mBundle.putString("source", map.get("source"));
                mIntent.putExtras(mBundle);
                mIntent.setAction("send_push_refresh");
                sendBroadcast(mIntent);
            } else {
                Application_Schoox app = Application_Schoox.getInstance();
                // Without a logged-in user the push is dropped silently, with no notification and
                // no refresh.
                if (Utils.hasLoggedInUser(app)) {
                    // Runs before the intent and icon checks, so the inbox refresh is started even
                    // for pushes that turn out to have no screen or icon and are then dropped.
                    new Utils_Home.RefreshUnreadInbox().execute();

                    // getIntent returns null for any type it has no branch for, and such pushes
                    // end here; it reads nId before the increment below.
                    PendingIntent contentIntent = getIntent(map);
                    if (contentIntent == null)
                        return;

                    int icon = getSmallIcon(map.get("type"));

                    // getSmallIcon returns 0 for unrecognised types, and a 0 here means no
                    // notification is posted.
                    if (icon == 0) return;

                    // Pre-incremented so ids start at 1 and each posted notification gets a fresh
                    // id instead of replacing the previous one.
                    int currentId = ++nId;

                    mNotificationManager = NotificationManagerCompat.from(this.getBaseContext());
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    String text = map.get("alert");
                    // The channel id is the channel title with spaces turned into hyphens. For
                    // example, "course_announcement" gives the title "Announcement" and id
                    // "Announcement", and "wall_comment" gives "Wall and Discussions" and id
                    // "Wall-and-Discussions".
                    String channelId = getChannelTitle(map.get("type")).replace(" ", "-");
                    // The title is always the application name; the payload's "alert" text is used
                    // both as the collapsed text and as the expanded BigTextStyle text.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext(), channelId)
                            .setSmallIcon(icon)
                            .setContentTitle(Utils.getApplicationName(this.getApplicationContext()))
                            .setContentText(text)
                            .setSound(notification)
                            .setColor(Color.parseColor("#5BAF16"))
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(text));

                    builder.setContentIntent(contentIntent);

                    Notification notif = builder.build();

                    NotificationManager nm = (NotificationManager) this.getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);

                    // A notification posted to a channel id the platform does not know is not
                    // shown on Android 8 and later, so the channel is created before notify on
                    // every push. Calling createNotificationChannel again with an existing id
                    // reuses that channel instead of adding a second one.
                    NotificationChannel channel = new NotificationChannel(channelId, getChannelTitle(map.get("type")), NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setDescription(getChannelTitle(map.get("type")));
                    channel.setShowBadge(true);
                    nm.createNotificationChannel(channel);

                    // Assigned rather than OR-ed, so FLAG_AUTO_CANCEL replaces any flag bits the
                    // builder set; the notification is removed once the user taps it.
                    notif.flags = Notification.FLAG_AUTO_CANCEL;

                    // Posted through NotificationManagerCompat under currentId, while the channel
                    // above was registered through the framework NotificationManager; both refer
                    // to the same channel id.
                    mNotificationManager.notify(currentId, notif);
                }
            }
        } catch (Exception e) {
            // Failures are only logged; the push is not retried and no fallback notification is
            // shown.
            Utils.log(e);
        }
    }


    /**
     * Firebase calls this when messages still pending for the device were discarded before
     * delivery. Their content is unavailable, so one generic notice is posted instead.
     */
    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();

        // Uses the comment icon for this notice whatever types were lost.
        int icon = R.drawable.ic_status_bar_comment;

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Draws from the same counter as sendNotification, so within one process it never reuses
        // the id of a notification posted there, and vice versa.
        int currentId = ++nId;

        mNotificationManager = NotificationManagerCompat.from(this.getBaseContext());

        // Posted on the "Deleted Messages" channel id with no content intent, so tapping it does
        // not open a screen. The collapsed view shows the localised getMobileText sentence, and
        // the expanded view shows "Missed Notifications".
        Notification notif = new NotificationCompat.Builder(this.getApplicationContext(), "Deleted Messages")
                .setSmallIcon(icon)
                .setContentTitle(Utils.getApplicationName(this.getApplicationContext()))
                .setContentText(Utils.getMobileText("While you were offline, some notifications were missed. Kindly review the notifications within the app"))
                .setSound(notification)
                .setColor(Color.parseColor("#5BAF16"))
                .setStyle(new NotificationCompat.BigTextStyle().bigText("Missed Notifications"))
                .build();

        mNotificationManager.notify(currentId, notif);
    }

    /**
     * Entry point for every data push delivered to the running service.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Utils.log("message received");
        Utils.log("from:" + message.getFrom());
        // getData holds the payload's string pairs; every routing method below reads values from
        // this map by key.
        Map<String, String> data = message.getData();
        // Values are not logged since they can carry verification codes
        for (String key : data.keySet()) {
            Utils.log(key);
        }

        // The chain short-circuits, so openPopupNotification is tried only when the app is
        // foregrounded and a user is logged in. A false from it, whether for a non-gamification
        // type or a bad field, still leads to a system notification. In the background every push,
        // gamification included, goes straight to sendNotification.
        if (!Application_Schoox.getInstance().isForegroundApp() || !Utils.hasLoggedInUser(Application_Schoox.getInstance())
                || !openPopupNotification(data)) {
            sendNotification(data);
        }
    }

    /**
     * Returns true only after broadcasting an "openPopupNotification" intent on
     * LocalBroadcastManager, which reaches receivers in this process only; the caller then skips
     * the system notification. It returns false for any other type, or when building the bundle
     * throws.
     */
    private boolean openPopupNotification(Map<String, String> data) {
        try {
            String type = data.get("type");
            boolean gamificationTop = GAMIFICATION_TOP_LEADER.equalsIgnoreCase(type);
            boolean gamificationEnterLeader = GAMIFICATION_ENTER_LEADER.equalsIgnoreCase(type);
            boolean gamificationMotivatinEnter = GAMIFICATION_MOTIVATION_ENTER_LEADER.equalsIgnoreCase(type);
            boolean gamificationMotivationTop = GAMIFICATION_MOTIVATION_TOP_LEADER.equalsIgnoreCase(type);
            boolean gamificationBackToTop = GAMIFICATION_MOTIVATION_BACK_TO_TOP.equalsIgnoreCase(type);
            boolean gamificationBackToLB = GAMIFICATION_BACK_TO_LEADERBOARD.equalsIgnoreCase(type);
            boolean gameLevelUnlocked = GAMIFICATION_GAME_LEVEL_UNLOCKED.equalsIgnoreCase(type);
            boolean gameLevelUnlockedEnd = GAMIFICATION_GAME_LEVEL_UNLOCKED_END.equalsIgnoreCase(type);
            boolean motivToUnlockFull = GAMIFICATION_GAME_MOTIV_TO_UNLOCK_NEXT.equalsIgnoreCase(type);

            if (gamificationTop || gamificationEnterLeader || gamificationMotivatinEnter || gamificationMotivationTop
                    || gamificationBackToTop || gamificationBackToLB || gameLevelUnlocked || gameLevelUnlockedEnd || motivToUnlockFull) {
                // The bundle carries the type, the alert text as "message", and the academy and
                // game ids as longs. A missing or non-numeric "acadId" or "gameId" makes
                // Long.parseLong throw before anything is sent, and the push falls back to
                // sendNotification.
                Intent openPopupNotification = new Intent("openPopupNotification");
                Bundle args = new Bundle();
                args.putString("type", type);
                args.putString("message", data.get("alert"));
                args.putLong("academy_id", Long.parseLong(data.get("acadId")));
                args.putLong("gameId", Long.parseLong(data.get("gameId")));

                openPopupNotification.putExtras(args);
                LocalBroadcastManager.getInstance(this).sendBroadcast(openPopupNotification);
                return true;
            }
            // Same broadcast as above with "points_type" added; getIntent uses the same payload
            // value to choose between the leaderboard and badges screens.
            if (GAMIFICATION_EARNED_POINTS.equalsIgnoreCase(type)) {
                Intent openPopupNotification = new Intent("openPopupNotification");
                Bundle args = new Bundle();
                args.putString("type", type);
                args.putString("message", data.get("alert"));
                args.putLong("academy_id", Long.parseLong(data.get("acadId")));
                args.putLong("gameId", Long.parseLong(data.get("gameId")));
                args.putString("points_type", data.get("points_type"));
                openPopupNotification.putExtras(args);
                LocalBroadcastManager.getInstance(this).sendBroadcast(openPopupNotification);
                return true;
            }
        } catch (Exception e) {
            Utils.log(e);
        }

        return false;
    }

    /**
     * Maps a push type to a user-visible channel name, from which sendNotification also derives
     * the channel id. Branches are tested top to bottom and the first match wins; a null type or
     * an unknown one yields "Default Channel".
     */
    private String getChannelTitle(String type) {
        String category = null;

        if (type != null) {
            if (type.equalsIgnoreCase("assigned_course")
                    || type.equalsIgnoreCase("assigned_course_enroll")
                    || type.equalsIgnoreCase("enroll_course")
                    || type.equalsIgnoreCase(RETAKE_COURSE)
                    || "invite_to_enroll_course".equalsIgnoreCase(type)) {
                category = "Course enrollments";
            } else if (type.equalsIgnoreCase(WALL_COMMENT_LIKE)
                    || type.equalsIgnoreCase(WALL_COMMENT)
                    || GROUP_NEW_DISCUSSION.equalsIgnoreCase(type)
                    || GROUP_DISCUSSION_COMMENT.equalsIgnoreCase(type)
                    || GROUP_DISCUSSION_REPLY.equalsIgnoreCase(type)
                    || COURSE_NEW_DISCUSSION.equalsIgnoreCase(type)
                    || COURSE_DISCUSSION_COMMENT.equalsIgnoreCase(type)
                    || COURSE_DISCUSSION_REPLY.equalsIgnoreCase(type)) {
                category = "Wall and Discussions";
            } else if (WALL_COMMENT.equalsIgnoreCase(type)
                    || GROUP_WALL_COMMENT.equalsIgnoreCase(type)
                    || GROUP_NEW_WALL_POST.equalsIgnoreCase(type)) {
                category = "Wall and Discussions";
            } else if (type.equalsIgnoreCase("join_academy")) {
                category = "Academy";
            } else if (type.equalsIgnoreCase("send_message")) {
                category = "Announcement";
            } else if (type.equalsIgnoreCase(COURSE_ANNOUNCEMENT)
                    || type.equalsIgnoreCase(ACADEMY_ANNOUNCEMENT)
                    || type.equalsIgnoreCase(CURRICULUM_ANNOUNCEMENT)) {
                category = "Announcement";

            } else if (type.equalsIgnoreCase(SHARE_CONTENT)
                    || GROUP_ADD_CONTENT.equalsIgnoreCase(type)) {
                category = "Library";
            } else if (ArrayUtils.contains(EVENTS, type)) {
                category = "Events";
            } else if (GROUP_INVITE.equalsIgnoreCase(type)
                    || GROUP_NEW_MEMBER.equalsIgnoreCase(type)) {
                category = "Groups";
            } else if (POLL_EVENT_INVITATION.equalsIgnoreCase(type)
                    || POLL_EVENT_ILT.equalsIgnoreCase(type)
                    || POLL_EVENT_VC.equalsIgnoreCase(type)
                    || EVENT_SELF_REGISTERED_AUTO_APPROVED_ILT.equalsIgnoreCase(type)
                    || EVENT_SELF_REGISTERED_AUTO_APPROVED_VC.equalsIgnoreCase(type)
            ) {
                category = "Events";
            } else if ("tp_assignment".equalsIgnoreCase(type)
                    || "tp_enroll_invite".equalsIgnoreCase(type)
                    || "curriculum_scheduled".equalsIgnoreCase(type)
                    || CURRICULUM_OBLIGE_TO_RETAKE.equalsIgnoreCase(type)
            )
                category = "Curricula";
            else if (GAMIFICATION_TOP_LEADER.equalsIgnoreCase(type)
                    || GAMIFICATION_ENTER_LEADER.equalsIgnoreCase(type)
                    || GAMIFICATION_MOTIVATION_ENTER_LEADER.equalsIgnoreCase(type)
                    || GAMIFICATION_MOTIVATION_TOP_LEADER.equalsIgnoreCase(type)
                    || GAMIFICATION_MOTIVATION_BACK_TO_TOP.equalsIgnoreCase(type)
                    || GAMIFICATION_BACK_TO_LEADERBOARD.equalsIgnoreCase(type)
                    || GAMIFICATION_GAME_LEVEL_UNLOCKED.equalsIgnoreCase(type)
                    || GAMIFICATION_GAME_LEVEL_UNLOCKED_END.equalsIgnoreCase(type)
                    || GAMIFICATION_GAME_MOTIV_TO_UNLOCK_NEXT.equalsIgnoreCase(type)
                    || GAMIFICATION_EARNED_POINTS.equalsIgnoreCase(type)) {
                category = "Leaderboard and Games";
            } else if (OJT_COMPLETION.equalsIgnoreCase(type)
                    || OJT_HOME_ASSIGNMENT_UPLOAD.equalsIgnoreCase(type)
                    || OJT_REASSIGNMENT.equalsIgnoreCase(type)) {
                category = "On The Job Training";
            } else if (COACHING_NEW_SESSION_COACH.equalsIgnoreCase(type)
                    || COACHING_NEW_SESSION_COACHEE.equalsIgnoreCase(type)
                    || COACHING_SESSION_MOD_COACHEE.equalsIgnoreCase(type)
                    || COACHING_SESSION_EVALUATION.equalsIgnoreCase(type)
                    || COACHING_SESSION_REATTEND.equalsIgnoreCase(type)
                    || COACHING_SESSION_ACCEPTED.equalsIgnoreCase(type)
                    || COACHING_SESSION_CANCELLATION.equalsIgnoreCase(type)
                    || COACHING_NEW_RECURRING_SESSION_COACH.equalsIgnoreCase(type)
                    || COACHING_NEW_RECURRING_SESSION_COACHEE.equalsIgnoreCase(type)) {
                category = "Coaching";
            } else {
                // Reached by "two_factor_authentication", which has an icon and an intent but no
                // category of its own here, and by any type this chain does not list.
                category = "Default Channel";
            }
        } else {
            category = "Default Channel";
        }

        return category;
    }

    /**
     * Returns a drawable id for the status-bar icon, or 0 when the type is unknown, which
     * sendNotification treats as a reason to drop the push. The type must be non-null, because the
     * first test calls equalsIgnoreCase on it.
     */
    private int getSmallIcon(String type) {
        if (type.equalsIgnoreCase("assigned_course")
                || type.equalsIgnoreCase("assigned_course_enroll")) {
            return R.drawable.ic_status_bar_assign_course;
        } else if (type.equalsIgnoreCase("enroll_course")
                || type.equalsIgnoreCase(RETAKE_COURSE)
                || "invite_to_enroll_course".equalsIgnoreCase(type)) {
            return R.drawable.ic_status_bar_enroll_courses;
        } else if (type.equalsIgnoreCase(WALL_COMMENT_LIKE)) {
            return R.drawable.ic_status_bar_like;
        } else if (type.equalsIgnoreCase(WALL_COMMENT)
                || GROUP_NEW_DISCUSSION.equalsIgnoreCase(type)
                || GROUP_DISCUSSION_COMMENT.equalsIgnoreCase(type)
                || GROUP_DISCUSSION_REPLY.equalsIgnoreCase(type)
                || COURSE_NEW_DISCUSSION.equalsIgnoreCase(type)
                || COURSE_DISCUSSION_COMMENT.equalsIgnoreCase(type)
                || COURSE_DISCUSSION_REPLY.equalsIgnoreCase(type)) {
            return R.drawable.ic_status_bar_comment;
        } else if (WALL_COMMENT.equalsIgnoreCase(type)
                || GROUP_WALL_COMMENT.equalsIgnoreCase(type)
                || GROUP_NEW_WALL_POST.equalsIgnoreCase(type)) {
            return R.drawable.ic_status_bar_comment;
        } else if (type.equalsIgnoreCase("join_academy")) {
            return R.drawable.ic_status_bar_invite_to_join_academy;
        } else if (type.equalsIgnoreCase("send_message")) {
            return R.drawable.ic_status_bar_new_message;
        } else if (type.equalsIgnoreCase(ACADEMY_ANNOUNCEMENT)
                || type.equalsIgnoreCase("tp_announcement")
                || type.equalsIgnoreCase(COURSE_ANNOUNCEMENT)) {
            return R.drawable.menu_announcements;
        } else if (type.equalsIgnoreCase(SHARE_CONTENT) || GROUP_ADD_CONTENT.equalsIgnoreCase(type)) {
            return R.drawable.ic_status_bar_share_content;
        } else if (ArrayUtils.contains(EVENTS, type)) {
            return R.drawable.ic_status_bar_assign_course;
        } else if (GROUP_INVITE.equalsIgnoreCase(type)
                || GROUP_NEW_MEMBER.equalsIgnoreCase(type)) {
            return R.drawable.ic_status_invite_to_join_group_phone;
        } else if (POLL_EVENT_INVITATION.equalsIgnoreCase(type)
                || POLL_EVENT_ILT.equalsIgnoreCase(type)
                || POLL_EVENT_VC.equalsIgnoreCase(type)
                || EVENT_SELF_REGISTERED_AUTO_APPROVED_ILT.equalsIgnoreCase(type)
                || EVENT_SELF_REGISTERED_AUTO_APPROVED_VC.equalsIgnoreCase(type)) {
            return R.drawable.ic_status_bar_assign_course;
        } else if ("tp_assignment".equalsIgnoreCase(type)
                || "tp_enroll_invite".equalsIgnoreCase(type)
                || "curriculum_scheduled".equalsIgnoreCase(type)
                || CURRICULUM_OBLIGE_TO_RETAKE.equalsIgnoreCase(type)) {
            return R.drawable.curricula_small;
        } else if (GAMIFICATION_TOP_LEADER.equalsIgnoreCase(type)
                || GAMIFICATION_ENTER_LEADER.equalsIgnoreCase(type)
                || GAMIFICATION_MOTIVATION_ENTER_LEADER.equalsIgnoreCase(type)
                || GAMIFICATION_MOTIVATION_TOP_LEADER.equalsIgnoreCase(type)
                || GAMIFICATION_MOTIVATION_BACK_TO_TOP.equalsIgnoreCase(type)
                || GAMIFICATION_BACK_TO_LEADERBOARD.equalsIgnoreCase(type)
                || GAMIFICATION_GAME_LEVEL_UNLOCKED.equalsIgnoreCase(type)
                || GAMIFICATION_GAME_LEVEL_UNLOCKED_END.equalsIgnoreCase(type)
                || GAMIFICATION_GAME_MOTIV_TO_UNLOCK_NEXT.equalsIgnoreCase(type)
                || GAMIFICATION_EARNED_POINTS.equalsIgnoreCase(type)) {
            return R.drawable.ic_status_bar_leaderboard;
        } else if (OJT_COMPLETION.equalsIgnoreCase(type)
                || OJT_HOME_ASSIGNMENT_UPLOAD.equalsIgnoreCase(type)
                || OJT_REASSIGNMENT.equalsIgnoreCase(type)) {
            return R.drawable.ic_status_bar_assign_course;
        } else if (COACHING_NEW_SESSION_COACH.equalsIgnoreCase(type)
                || COACHING_NEW_SESSION_COACHEE.equalsIgnoreCase(type)
                || COACHING_SESSION_MOD_COACHEE.equalsIgnoreCase(type)
                || COACHING_SESSION_EVALUATION.equalsIgnoreCase(type)
                || COACHING_SESSION_REATTEND.equalsIgnoreCase(type)
                || COACHING_SESSION_ACCEPTED.equalsIgnoreCase(type)
                || COACHING_SESSION_CANCELLATION.equalsIgnoreCase(type)
                || COACHING_NEW_RECURRING_SESSION_COACH.equalsIgnoreCase(type)
                || COACHING_NEW_RECURRING_SESSION_COACHEE.equalsIgnoreCase(type)) {
            return R.drawable.small_24;
        } else if (TWO_FACTOR_AUTHENTICATION.equalsIgnoreCase(type)) {
            return R.drawable.ic_status_invite_to_join_group_phone;
        } else {
            return 0;
        }
    }

    /**
     * Parallel mapping to larger drawables, tested in the same order as getSmallIcon. It has no
     * two-factor branch, so that type yields 0 here, and like getSmallIcon it needs a non-null
     * type.
     */
    private int getLargeIcon(String type) {
        if (type.equalsIgnoreCase("assigned_course")
                || type.equalsIgnoreCase("assigned_course_enroll")) {
            return R.drawable.ic_notification_assign_course_phone;
        } else if (type.equalsIgnoreCase("enroll_course")
                || type.equalsIgnoreCase(RETAKE_COURSE)
                || "invite_to_enroll_course".equalsIgnoreCase(type)) {
            return R.drawable.ic_notification_enroll_courses_phone;
        } else if (type.equalsIgnoreCase(WALL_COMMENT_LIKE)) {
            return R.drawable.ic_notification_like_phone;
        } else if (type.equalsIgnoreCase(WALL_COMMENT)
                || GROUP_NEW_DISCUSSION.equalsIgnoreCase(type)
                || GROUP_DISCUSSION_COMMENT.equalsIgnoreCase(type)
                || GROUP_DISCUSSION_REPLY.equalsIgnoreCase(type)
                || COURSE_NEW_DISCUSSION.equalsIgnoreCase(type)
                || COURSE_DISCUSSION_COMMENT.equalsIgnoreCase(type)
                || COURSE_DISCUSSION_REPLY.equalsIgnoreCase(type)) {
            return R.drawable.ic_notification_comment_phone;
        } else if (WALL_COMMENT.equalsIgnoreCase(type)
                || GROUP_ADD_CONTENT.equalsIgnoreCase(type)
                || GROUP_WALL_COMMENT.equalsIgnoreCase(type)
                || GROUP_NEW_WALL_POST.equalsIgnoreCase(type)) {
            return R.drawable.ic_notification_comment_phone;
        } else if (type.equalsIgnoreCase("join_academy")) {
            return R.drawable.ic_notification_invite_to_join_academy_phone;
        } else if (type.equalsIgnoreCase("send_message")) {
            return R.drawable.ic_notification_new_message_phone;
        } else if (type.equalsIgnoreCase(ACADEMY_ANNOUNCEMENT) || type.equalsIgnoreCase("tp_announcement") || type.equalsIgnoreCase(COURSE_ANNOUNCEMENT)) {
            return R.drawable.menu_announcements;
        } else if (type.equalsIgnoreCase(SHARE_CONTENT)) {
            return R.drawable.ic_notification_share_content_phone;
        } else if (ArrayUtils.contains(EVENTS, type)) {
            return R.drawable.ic_notification_assign_course_phone;
        } else if (GROUP_INVITE.equalsIgnoreCase(type)
                || GROUP_NEW_MEMBER.equalsIgnoreCase(type)) {
            return R.drawable.ic_notification_invite_to_join_group_phone;
        } else if (POLL_EVENT_INVITATION.equalsIgnoreCase(type)
                || POLL_EVENT_ILT.equalsIgnoreCase(type)
                || POLL_EVENT_VC.equalsIgnoreCase(type)
                || EVENT_SELF_REGISTERED_AUTO_APPROVED_ILT.equalsIgnoreCase(type)
                || EVENT_SELF_REGISTERED_AUTO_APPROVED_VC.equalsIgnoreCase(type)) {
            return R.drawable.ic_notification_assign_course_phone;
        } else if ("tp_assignment".equalsIgnoreCase(type)
                || "tp_enroll_invite".equalsIgnoreCase(type)
                || "curriculum_scheduled".equalsIgnoreCase(type)
                || CURRICULUM_OBLIGE_TO_RETAKE.equalsIgnoreCase(type)) {
            return R.drawable.curiccula;
        } else if (GAMIFICATION_TOP_LEADER.equalsIgnoreCase(type)
                || GAMIFICATION_ENTER_LEADER.equalsIgnoreCase(type)
                || GAMIFICATION_MOTIVATION_ENTER_LEADER.equalsIgnoreCase(type)
                || GAMIFICATION_MOTIVATION_TOP_LEADER.equalsIgnoreCase(type)
                || GAMIFICATION_MOTIVATION_BACK_TO_TOP.equalsIgnoreCase(type)
                || GAMIFICATION_BACK_TO_LEADERBOARD.equalsIgnoreCase(type)
                || GAMIFICATION_GAME_LEVEL_UNLOCKED.equalsIgnoreCase(type)
                || GAMIFICATION_GAME_LEVEL_UNLOCKED_END.equalsIgnoreCase(type)
                || GAMIFICATION_GAME_MOTIV_TO_UNLOCK_NEXT.equalsIgnoreCase(type)
                || GAMIFICATION_EARNED_POINTS.equalsIgnoreCase(type)) {
            return R.drawable.ic_notification_leaderboard;
        } else if (OJT_COMPLETION.equalsIgnoreCase(type)
                || OJT_HOME_ASSIGNMENT_UPLOAD.equalsIgnoreCase(type)
                || OJT_REASSIGNMENT.equalsIgnoreCase(type)) {
            return R.drawable.ic_notification_assign_course_phone;
        } else if (COACHING_NEW_SESSION_COACH.equalsIgnoreCase(type)
                || COACHING_NEW_SESSION_COACHEE.equalsIgnoreCase(type)
                || COACHING_SESSION_MOD_COACHEE.equalsIgnoreCase(type)
                || COACHING_SESSION_EVALUATION.equalsIgnoreCase(type)
                || COACHING_SESSION_REATTEND.equalsIgnoreCase(type)
                || COACHING_SESSION_ACCEPTED.equalsIgnoreCase(type)
                || COACHING_SESSION_CANCELLATION.equalsIgnoreCase(type)
                || COACHING_NEW_RECURRING_SESSION_COACH.equalsIgnoreCase(type)
                || COACHING_NEW_RECURRING_SESSION_COACHEE.equalsIgnoreCase(type)) {
            return R.drawable.large_64;
        } else {
            return 0;
        }
    }

    /**
     * Builds the PendingIntent that opens the screen for a push, choosing the activity by type and
     * filling a Bundle from the payload. Required ids are parsed without guards, so a missing or
     * non-numeric value throws out to sendNotification's catch and nothing is posted. Only the
     * comment, lecture and invitation ids are wrapped in their own try, and unknown types return
     * null.
     */
    private PendingIntent getIntent(Map<String, String> data) {
        PendingIntent contentIntent = null;
        Intent intent;

        String type = data.get("type");

        Bundle args = new Bundle();
        // Every branch starts from this bundle, so each activity receives "notificationId", which
        // is null when the payload lacks it.
        args.putString("notificationId", data.get("notificationId"));


        if (type.equalsIgnoreCase(WALL_COMMENT_LIKE)
                || type.equalsIgnoreCase(WALL_COMMENT)
                || type.equalsIgnoreCase(GROUP_WALL_COMMENT)) {
            intent = new Intent(this, Activity_EmailWallPost.class);
            // Prefers "stream_id" and falls back to "streamId"; if both are absent, the fallback
            // parse throws.
            args.putInt("stream", data.get("stream_id") != null ? Integer.parseInt(data.get("stream_id")) : Integer.parseInt((data.get("streamId"))));
            args.putBoolean("showProgress", false);
            intent.putExtras(args);
        } else if (type.equalsIgnoreCase("enroll_course") || type.equalsIgnoreCase("assigned_course") || type.equalsIgnoreCase("assigned_course_enroll")
                || (type.equalsIgnoreCase(RETAKE_COURSE)) || "invite_to_enroll_course".equalsIgnoreCase(type)) {
            intent = new Intent(this, Activity_EmailCourseCard.class);
            args.putInt("courseid", Integer.parseInt(data.get("course_id")));
            args.putBoolean("fromPush", true);
            intent.putExtras(args);
        } else if (type.equalsIgnoreCase(ACADEMY_ANNOUNCEMENT) || type.equalsIgnoreCase("tp_announcement") || type.equalsIgnoreCase(COURSE_ANNOUNCEMENT)) {
            intent = new Intent(this, Activity_EmailAnnouncements.class);
            args.putInt("acadId", Integer.parseInt(data.get("acadId")));
            // Parsed as an int and widened to long, so the accepted range is that of int; for
            // example, "42" is stored as 42L.
            args.putLong("announcementId", Integer.parseInt(data.get("announcementId")));
            args.putBoolean("fromPush", true);
            intent.putExtras(args);
        } else if (type.equalsIgnoreCase("join_academy")) {
            intent = new Intent(this, Activity_EmailJoinAcademy.class);
            args.putString("linker", data.get("linker"));
            // The academy id is passed here as the raw string from "academy_id", unlike the
            // numeric "acadId" the other branches store.
            args.putString("acadId", data.get("academy_id"));
            // "yammer" must parse as an int; only 1 turns the flag on, and any other number gives
            // false.
            args.putBoolean("yammer", Integer.parseInt(data.get("yammer")) == 1);
            args.putString("email", data.get("email"));
            args.putBoolean("fromPush", true);
            intent.putExtras(args);
        } else if (type.equalsIgnoreCase("send_message")) {
            intent = new Intent(this, Activity_EmailSingleThread.class);
            args.putInt("messageId", Integer.parseInt(data.get("messageId")));
            intent.putExtras(args);
        } else if (type.equalsIgnoreCase(SHARE_CONTENT)) {
            intent = new Intent(this, Activity_EmailSingleContent.class);
            args.putInt("id", Integer.parseInt(data.get("id")));
            args.putString("from", "push");
            intent.putExtras(args);
        } else if (ArrayUtils.contains(EVENTS, type)) {
            intent = new Intent(this, Activity_EmailEvent.class);
            args.putLong("id", Long.parseLong(data.get("id")));
            // The event kind comes from the payload text: a value containing "ilt" gives 0 and
            // anything else gives 1, so "ilt_type" → 0 and "vc" → 1. The test is case-sensitive,
            // and a missing "event_type" throws.
            args.putInt("event_type", data.get("event_type").contains("ilt") ? 0 : 1);
            args.putString("alert", data.get("alert"));
            // Boolean.parseBoolean gives true only for "true" in any letter case; a missing key
            // gives false.
            args.putBoolean("is_bundle", Boolean.parseBoolean(data.get("is_bundle")));
            args.putString("from", "push");
            intent.putExtras(args);
        } else if (POLL_EVENT_ILT.equalsIgnoreCase(type)
                || POLL_EVENT_VC.equalsIgnoreCase(type)
                || EVENT_SELF_REGISTERED_AUTO_APPROVED_ILT.equalsIgnoreCase(type)
                || EVENT_SELF_REGISTERED_AUTO_APPROVED_VC.equalsIgnoreCase(type)) {
            intent = new Intent(this, Activity_EmailEvent.class);
            // These types carry the event id under "event_id". The kind is taken from the type
            // name rather than the payload: the two VC types give 1 and the two ILT types give 0.
            args.putLong("id", Long.parseLong(data.get("event_id")));
            args.putInt("event_type", POLL_EVENT_VC.equalsIgnoreCase(type) || EVENT_SELF_REGISTERED_AUTO_APPROVED_VC.equalsIgnoreCase(type) ? 1 : 0);
            args.putString("alert", data.get("alert"));
            args.putString("from", "push");
            intent.putExtras(args);
        } else if (type.equalsIgnoreCase(GROUP_INVITE)) {
            intent = new Intent(this, Activity_EmailGroupCard.class);
            args.putInt("group_id", Integer.parseInt(data.get("groupId")));
            args.putString("from", "push");
            intent.putExtras(args);
        } else if (type.equalsIgnoreCase(GROUP_NEW_DISCUSSION)
                || type.equalsIgnoreCase(GROUP_DISCUSSION_COMMENT)
                || type.equalsIgnoreCase(GROUP_DISCUSSION_REPLY)) {
            intent = new Intent(this, Activity_EmailGroupCard.class);
            args.putInt("group_id", Integer.parseInt(data.get("groupId")));
            args.putInt("discussionId", Integer.parseInt(data.get("discussionId")));
            try {
                // The comment id is optional; if it is missing or not a number, the group card
                // opens at the discussion without it.
                args.putInt("commentId", Integer.parseInt(data.get("commentId")));
            } catch (Exception ignored) {
            }
            args.putString("from", "push");
            intent.putExtras(args);
        } else if (GROUP_ADD_CONTENT.equalsIgnoreCase(type) || type.equalsIgnoreCase(GROUP_NEW_WALL_POST)) {
            // Both types open the group card at a stream item, read only from "streamId", with no
            // "stream_id" fallback as in the wall branch.
            intent = new Intent(this, Activity_EmailGroupCard.class);
            args.putInt("group_id", Integer.parseInt(data.get("groupId")));
            args.putInt("stream", Integer.parseInt(data.get("streamId")));
            args.putString("from", "push");
            intent.putExtras(args);
        } else if (type.equalsIgnoreCase(GROUP_NEW_MEMBER)) {
            intent = new Intent(this, Activity_EmailGroupCard.class);
            args.putInt("group_id", Integer.parseInt(data.get("groupId")));
            args.putString("from", "push");
            intent.putExtras(args);
        } else if (COURSE_NEW_DISCUSSION.equalsIgnoreCase(type)
                || COURSE_DISCUSSION_COMMENT.equalsIgnoreCase(type)
                || COURSE_DISCUSSION_REPLY.equalsIgnoreCase(type)) {
            intent = new Intent(this, Activity_EmailDiscussion.class);
            args.putInt("course_id", Integer.parseInt(data.get("courseId")));
            args.putInt("discussion_id", Integer.parseInt(data.get("discussionId")));
            try {
                // The lecture id is optional and taken from "sourceId"; a failure is swallowed
                // without logging, unlike the invitation id below.
                args.putInt("lecture_id", Integer.parseInt(data.get("sourceId")));
            } catch (Exception ignored) {
            }
            args.putString("from", "push");
            intent.putExtras(args);
        } else if (POLL_EVENT_INVITATION.equalsIgnoreCase(type)) {
            intent = new Intent(this, Activity_EmailPoll.class);
            args.putInt("pollId", Integer.parseInt(data.get("poll_id")));
            args.putString("from", "push");
            intent.putExtras(args);
        } else if ("tp_assignment".equalsIgnoreCase(type)
                || "tp_enroll_invite".equalsIgnoreCase(type)
                || "curriculum_scheduled".equalsIgnoreCase(type)
                || CURRICULUM_OBLIGE_TO_RETAKE.equalsIgnoreCase(type)
        ) {
            intent = new Intent(this, Activity_EmailCurriculum.class);
            args.putLong("acadId", Long.parseLong(data.get("acadId")));
            args.putLong("tpId", Long.parseLong(data.get("tpId")));
            try {
                // The invitation id is optional; a parse failure is logged and the curriculum
                // screen opens without "invId".
                args.putLong("invId", Long.parseLong(data.get("invitationId")));
            } catch (Exception e) {
                Utils.log(e);
            }
            args.putString("from", "push");
            intent.putExtras(args);
        } else if (GAMIFICATION_GAME_LEVEL_UNLOCKED.equalsIgnoreCase(type)
                || GAMIFICATION_GAME_LEVEL_UNLOCKED_END.equalsIgnoreCase(type)
                || GAMIFICATION_GAME_MOTIV_TO_UNLOCK_NEXT.equalsIgnoreCase(type)) {
            intent = new Intent(this, Activity_EmailAcademyBadges.class);
            args.putInt("acadId", Integer.parseInt(data.get("acadId")));
            intent.putExtras(args);
        } else if (GAMIFICATION_TOP_LEADER.equalsIgnoreCase(type)
                || GAMIFICATION_ENTER_LEADER.equalsIgnoreCase(type)
                || GAMIFICATION_MOTIVATION_ENTER_LEADER.equalsIgnoreCase(type)
                || GAMIFICATION_MOTIVATION_TOP_LEADER.equalsIgnoreCase(type)
                || GAMIFICATION_MOTIVATION_BACK_TO_TOP.equalsIgnoreCase(type)
                || GAMIFICATION_BACK_TO_LEADERBOARD.equalsIgnoreCase(type)) {
            intent = new Intent(this, Activity_EmailLeaderboardDashboard.class);
            args.putString("type", "learner");
            // requireNonNull turns a missing "acadId" into a NullPointerException instead of the
            // NumberFormatException that parseInt would throw; sendNotification's catch handles
            // both.
            args.putInt("academyId", Integer.parseInt(Objects.requireNonNull(data.get("acadId"))));
            // The user id comes from the stored session, not from the payload.
            args.putLong("userId", Application_Schoox.getInstance().getStoredUserId());
            args.putLong("leaderboardId", Long.parseLong(data.get("gameId")));
            intent.putExtras(args);
        } else if (GAMIFICATION_EARNED_POINTS.equalsIgnoreCase(type)) {
            String pointsType = data.get("points_type");
            // Only a points_type of "leaderboard" in any letter case opens the dashboard; any
            // other value, or none, opens the academy badges screen.
            if ("leaderboard".equalsIgnoreCase(pointsType)) {
                intent = new Intent(this, Activity_EmailLeaderboardDashboard.class);
                args.putString("type", "learner");
                args.putInt("academyId", Integer.parseInt(Objects.requireNonNull(data.get("acadId"))));
                args.putLong("userId", Application_Schoox.getInstance().getStoredUserId());
                args.putLong("leaderboardId", Long.parseLong(data.get("gameId")));
                intent.putExtras(args);
            } else {
                intent = new Intent(this, Activity_EmailAcademyBadges.class);
                args.putInt("acadId", Integer.parseInt(data.get("acadId")));
                intent.putExtras(args);
            }
        } else if (OJT_REASSIGNMENT.equalsIgnoreCase(type)) {
            intent = new Intent(this, Activity_EmailJobTraining.class);
            args.putInt("acadId", Integer.parseInt(data.get("acadId")));
            // Reassignment pushes carry the task id as "jtId"; the completion and upload types
            // below fill the same "jid" extra from "ojtId".
            args.putInt("jid", Integer.parseInt(data.get("jtId")));
            args.putInt("jtType", Integer.parseInt(data.get("jtType")));
            intent.putExtras(args);
        } else if (OJT_COMPLETION.equalsIgnoreCase(type)
                || OJT_HOME_ASSIGNMENT_UPLOAD.equalsIgnoreCase(type)) {
            intent = new Intent(this, Activity_EmailJobTraining.class);
            args.putInt("acadId", Integer.parseInt(data.get("acadId")));
            args.putInt("jid", Integer.parseInt(data.get("ojtId")));
            args.putInt("jtType", Integer.parseInt(data.get("jtType")));
            intent.putExtras(args);
        } else if (COACHING_NEW_SESSION_COACH.equalsIgnoreCase(type)
                || COACHING_NEW_SESSION_COACHEE.equalsIgnoreCase(type)
                || COACHING_SESSION_MOD_COACHEE.equalsIgnoreCase(type)
                || COACHING_SESSION_EVALUATION.equalsIgnoreCase(type)
                || COACHING_SESSION_REATTEND.equalsIgnoreCase(type)
                || COACHING_SESSION_ACCEPTED.equalsIgnoreCase(type)
                || COACHING_NEW_RECURRING_SESSION_COACH.equalsIgnoreCase(type)
                || COACHING_NEW_RECURRING_SESSION_COACHEE.equalsIgnoreCase(type)
        ) {
            intent = new Intent(this, Activity_CoachingCard.class);
            args.putInt("acadId", Integer.parseInt(data.get("acadId")));
            args.putLong("sessionId", Long.parseLong(data.get("sessionId")));
            intent.putExtras(args);
        } else if (COACHING_SESSION_CANCELLATION.equalsIgnoreCase(type)) {
            // "type" holds this push's type name, so the session is opened when the push names one.
            if (data.get("sessionId") != null) {
                intent = new Intent(this, Activity_CoachingCard.class);
                args.putInt("acadId", Integer.parseInt(data.get("acadId")));
                args.putLong("sessionId", Long.parseLong(data.get("sessionId")));
            } else {
                intent = new Intent(this, Activity_EmailHomeMenuOptions.class);
                args.putInt("acadId", Integer.parseInt(data.get("acadId")));
                args.putString("initialScreen", "coaching");
            }
            intent.putExtras(args);
        } else if (TWO_FACTOR_AUTHENTICATION.equalsIgnoreCase(type)) {
            String store = data.get("store");
            String url = "";
            try {
                // The target URL is read from the JSON held in "store"; when that text is not
                // valid JSON or has no "url" entry, the screen receives an empty string.
                url = new JSONObject(store).optString("url", "");
            } catch (JSONException e) {
                Utils.log(e);
            }
            intent = new Intent(this, Activity_EmailWebAuth.class);
            args.putString("code", data.get("code"));
            args.putString("url", url);
            args.putString("from", "push");
            intent.putExtras(args);
        } else {
            return null;
        }

        // From Android 12 (VERSION_CODES.S) a PendingIntent must declare its mutability, so
        // FLAG_MUTABLE is added there; older versions accept FLAG_UPDATE_CURRENT alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            int t = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
            // The request code is nId as read before sendNotification increments it, so
            // consecutive pushes get distinct codes, such as 4 and then 5. Because PendingIntent
            // matching ignores extras, a repeated code with FLAG_UPDATE_CURRENT would overwrite
            // the extras of an earlier notification that opens the same activity.
            contentIntent = PendingIntent.getActivity(this, nId, intent, t);
        } else {
            contentIntent = PendingIntent.getActivity(this, nId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return contentIntent;
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // "0" remains the version only when the package lookup fails.
        String version = "0";
        try {
            PackageInfo packageInfo = Application_Schoox.getInstance().getPackageManager().getPackageInfo(Application_Schoox.getInstance().getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        // The token and app version last recorded in the auth settings; both read as "" when
        // nothing has been stored.
        String fToken = Utils.getAuthSettings(Application_Schoox.getInstance()).getString("push_ftoken", "");
        String oldVersion = Utils.getAuthSettings(Application_Schoox.getInstance()).getString("push_version", "");

        // Registration is skipped only when the version is unchanged and the token is null or
        // equal to the stored one, so a new token or a new app version alone is enough to
        // re-register. With stored token A and version X: A with X skips, A with Y registers, and
        // B with X registers.
        if ((s == null || s.equals(fToken)) && version.equals(oldVersion)) {
            Utils.log("I've skipped register:" +
                    " /n OLD VERSION:" + oldVersion +
                    "/nNEW VERSION:" + version);
        } else {
            Utils.log("TOKEN ON REGISTERED");
            // The skip test above compares against the stored "push_ftoken" and "push_version", so
            // this branch runs again on every call until those settings hold the current token and
            // version.
            Utils_Push utils = new Utils_Push(Application_Schoox.getInstance());
            utils.sendRegistrationIdToBackend(s);
        }
    }
}
