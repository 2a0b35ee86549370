package core.schoox.push_notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import core.schoox.R;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class NotificationsTest {

    /** The home drawer's "Notifications" row opens the notifications screen, which lists the server's notifications. */
    @Test
    public void drawerRowShowsNotifications() {
        Activity home = AppHost.signIn();
        Screen.markRequests();
        Screen.tap(home.findViewById(R.id.notifications_relative));
        Activity screen = AppHost.follow(home, 5000);
        assertEquals(Activity_Notifications.class, screen.getClass());
        Screen.waitForTexts(screen, "Daniel Okafor sent you a message", "Aiko Tanaka invited you to a poll");
        assertTrue(Screen.requestsSinceMark().stream().anyMatch(r -> r.startsWith("GET /mobile/notifications.php ?action=get_notifications&version=3")));
    }
}
