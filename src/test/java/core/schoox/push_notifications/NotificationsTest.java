/*
 * Tests notifications in three ways. The home drawer row opens the notifications screen, which
 * requests the list from the server and shows it. Tapping a message notification passes through an
 * entry activity to the message thread. That thread must request its older page only once, show
 * two messages and mark the notification as notified. Last, a coaching cancellation push handed to
 * the messaging service must post one system notification, and its content intent must open the
 * coaching card with the session and academy ids.
 */
package core.schoox.push_notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import com.google.firebase.messaging.RemoteMessage;

import core.schoox.R;
import core.schoox.coaching.coaching_card.Activity_CoachingCard;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;
import core.schoox.inbox.Activity_SingleThread;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class NotificationsTest {

    /** The home drawer's "Notifications" row opens the notifications screen, which lists the server's notifications. */
    @Test
    public void drawerRowShowsNotifications() {
        Activity home = AppHost.signIn();
        // Marked after sign-in, so sign-in traffic is not counted in the check below.
        Screen.markRequests();
        Screen.openMenu(home);
        Screen.tap(home.findViewById(R.id.notifications_relative));
        Activity screen = AppHost.follow(home, 5000);
        assertEquals(Activity_Notifications.class, screen.getClass());
        Screen.waitForTexts(screen, "Daniel Okafor sent you a message", "Aiko Tanaka invited you to a poll");
        // Only the prefix with the version parameter is matched; any parameters after it are not
        // pinned.
        assertTrue(Screen.requestsSinceMark().stream().anyMatch(r -> r.startsWith("GET /mobile/notifications.php ?action=get_notifications&version=3")));
    }

    /** A message notification opens the thread; its older page is the server's last, so the messages show once. */
    @Test
    public void aMessageNotificationOpensTheThreadOnce() {
        Activity home = AppHost.signIn();
        Screen.openMenu(home);
        Screen.tap(home.findViewById(R.id.notifications_relative));
        Activity screen = AppHost.follow(home, 5000);
        Screen.waitForTexts(screen, "Daniel Okafor sent you a message");
        // Marked only once the list shows, so the counts below cover just the tap and the thread's
        // loading.
        Screen.markRequests();
        View row = Screen.row(screen, "Daniel Okafor sent you a message");
        // The row's parent is the notifications list, so clicking through performItemClick runs
        // its item click listener with the row's own position.
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        // The tapped row first starts an entry activity, which in turn starts the thread, so each
        // hop is followed separately.
        Activity entry = AppHost.follow(screen, 5000);
        Activity thread = AppHost.follow(entry, 10000);
        assertTrue(String.valueOf(thread), thread instanceof Activity_SingleThread);
        Screen.waitForTexts(thread, "Please review the safety checklist before Friday.");
        // The trailing space after the created_time value matches the end of that parameter
        // exactly, so a longer value would not pass.
        assertTrue(AppHost.waitFor(() -> Screen.requested("GET /mobile/inbox.php ?action=get_messages", "&created_time=1765900000 "), 10000));
        // A condition that is always false makes waitFor a fixed half-second pause. Any further
        // page load can start in that time, and settle then runs the pending work before counting.
        AppHost.waitFor(() -> false, 500);
        Screen.settle();
        // Two items show that the older page's messages were not added a second time.
        assertEquals(2, ((RecyclerView) thread.findViewById(R.id.messages_list)).getAdapter().getItemCount());
        // Exactly one request for that page may have been sent since the mark.
        assertEquals(1, Screen.requestsSinceMark().stream().filter(r -> r.contains("&created_time=1765900000 ")).count());
        assertTrue(Screen.requested("GET /mobile/notifications.php ?action=mark_notified_new&version=3&notification_id=n-301&recipient_id=1001  200"));
    }

    /** A push that a coaching session was cancelled shows a notification that opens the session. */
    @Test
    public void aSessionCancellationPushShowsANotificationThatOpensTheSession() {
        Activity home = AppHost.signIn();
        Bundle push = new Bundle();
        push.putString("type", "coaching_session_cancellation_notification");
        push.putString("alert", "Your coaching session on Friday was cancelled");
        push.putString("acadId", "501");
        push.putString("sessionId", "8801");
        // setupService creates the messaging service through its lifecycle; the Bundle becomes the
        // message's data, in the same way a delivered push carries it.
        Robolectric.setupService(MyFcmListenerService.class).onMessageReceived(new RemoteMessage(push));

        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // The manager's shadow records posted notifications, so exactly one must result from this
        // push.
        assertEquals(1, Shadows.shadowOf(manager).getAllNotifications().size());
        Notification shown = Shadows.shadowOf(manager).getAllNotifications().get(0);
        // The pending intent's shadow keeps the intent it wraps, so the target can be checked
        // without sending it.
        Intent opens = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Activity_CoachingCard.class.getName(), opens.getComponent().getClassName());
        // The ids arrive in the push as strings but are read back as a long and an int, so the
        // service must convert them; the default of 0 would mean an extra is missing.
        assertEquals(8801L, opens.getLongExtra("sessionId", 0));
        assertEquals(501, opens.getIntExtra("acadId", 0));
    }
}
