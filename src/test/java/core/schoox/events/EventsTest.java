package core.schoox.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import core.schoox.events.eventCard.Activity_EventCard;
import core.schoox.host.Screen;
import core.schoox.host.AppHost;

/** The academy's events, an event's card, and registering for the event. */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so that the side menu shows all its rows.
@Config(qualifiers = "w411dp-h1600dp")
public class EventsTest {

    @Test
    public void listingOpensTheEventCardAndRegisterSendsTheRequest() {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "Courses in Progress");
        Screen.menu(home, "Training", "Events");
        Activity list = home;
        Screen.waitForTexts(list, "Store Opening Workshop");
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /academies/panel/event/live/get_event_elements.php")
                && r.contains("type=events")));

        Screen.tap(list, "Store Opening Workshop");
        Intent next = Screen.lastStarted(list);
        assertEquals(Activity_EventCard.class.getName(), next.getComponent().getClassName());
        assertEquals(801L, next.getLongExtra("eventId", 0));

        Activity card = AppHost.start(next);
        Screen.waitForTexts(card, "Store Opening Workshop", "Hands-on workshop for the new store team.", "Register");
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.contains("action=getDetailedInfo&eventId=801")));

        Screen.tap(card, "Register");
        AppHost.waitFor(() -> AppHost.requests().stream().anyMatch(r -> r.contains("action=register")), 10000);
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("GET /mobile/events.php")
                && r.contains("eventId=801&type=ilt_event&action=register")));
        // A registration that went through reopens the card, to show the new state.
        AppHost.waitFor(() -> card.isFinishing(), 10000);
        Intent reopened = Screen.lastStarted(card);
        assertEquals(Activity_EventCard.class.getName(), reopened.getComponent().getClassName());
        assertEquals(801L, reopened.getLongExtra("eventId", 0));
    }
}
