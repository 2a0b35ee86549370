package core.schoox.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import core.schoox.events.eventCard.Activity_EventCard;
import core.schoox.events.eventCard.Activity_Scanner;
import core.schoox.events.eventCard.Activity_WaitingList;
import core.schoox.host.Screen;
import core.schoox.host.AppHost;

/** The academy's events, an event's card, and registering for the event. */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so that the side menu shows all its rows.
@Config(qualifiers = "w411dp-h1600dp")
public class EventsTest {

    /** Signs in and opens the listed event or bundle with that title from the events listing. */
    private static Activity openFromTheEvents(String title) {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "Courses in Progress");
        Screen.menu(home, "Training", "Events");
        Screen.waitForTexts(home, title);
        Screen.tap(home, title);
        return AppHost.start(Screen.lastStarted(home));
    }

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

        // A bundle opens its landing page with the offered sessions.
        Screen.tap(list, "Customer Service Bundle");
        Activity bundle = AppHost.start(Screen.lastStarted(list));
        Screen.waitForTexts(bundle, "Customer Service - Morning", "Customer Service - Evening");
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("GET /mobile/events.php ?action=get_bundle_landing_page")
                && r.contains("masterId=802") && r.endsWith(" 200")));
    }

    /**
     * The instructor's event card: its agenda and polls tabs; Manage's waiting list; marking a member
     * as attended by scanning the member's QR code sends the check-in and shows its result.
     */
    @Test
    public void qrCheckInMarksTheMemberAsAttended() {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "Courses in Progress");
        Screen.menu(home, "Training", "Events");
        Screen.waitForTexts(home, "Store Opening Workshop", "Customer Service Bundle");
        Screen.tap(home, "Store Opening Workshop");
        Screen.markRequests();
        Activity card = AppHost.start(Screen.lastStarted(home));
        Screen.waitForTexts(card, "Hands-on workshop for the new store team.", "Agenda", "Polls", "Manage");

        Screen.tap(card, "Agenda");
        Screen.waitForTexts(card, "Opening day walkthrough");
        assertTrue(Screen.requested("GET /mobile/events.php ?action=getAgenda&eventId=801", " 200"));
        Screen.tap(card, "Polls");
        Screen.waitForTexts(card, "Workshop feedback");
        assertTrue(Screen.requested("GET /mobile/polls.php ?action=getEventPolls&eventId=801", " 200"));

        Screen.tap(card, "Manage");
        Screen.waitForTexts(card, "Waiting List", "Mark Users as Attended via QR");
        Screen.tap(card, "Waiting List");
        ActivityController<Activity_WaitingList> waitingScreen = Robolectric.buildActivity(Activity_WaitingList.class, Screen.lastStarted(card)).setup();
        Activity waiting = waitingScreen.get();
        Screen.waitForTexts(waiting, "Ben Carter");
        assertTrue(Screen.requested("/academies/panel/event/live/actions.php", "getWaitListUsers", " 200"));
        // Back to the card, as a user goes to reach its other actions: the waiting list closes, so
        // none of its paging runs on after this test.
        waiting.onBackPressed();
        waitingScreen.pause().stop().destroy();

        // The member allows the camera; the scanner's result carries the code that the member's card shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Screen.markRequests();
        Screen.tap(card, "Mark Users as Attended via QR");
        Intent scan = Screen.lastStarted(card);
        assertEquals(Activity_Scanner.class.getName(), scan.getComponent().getClassName());
        shadowOf(card).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://example.com/qr?eventId=801&userId=1002"));
        AppHost.waitFor(() -> Screen.requested("qr_code_attend_user"), 10000);
        String checkIn = Screen.requestsSinceMark().stream().filter(r -> r.contains("qr_code_attend_user")).findFirst().get();
        assertTrue(checkIn, checkIn.startsWith("POST /mobile/events.php") && checkIn.contains("\"userId\":1002") && checkIn.contains("\"eventId\":801") && checkIn.endsWith(" 200"));
        FragmentManager fm = ((FragmentActivity) card).getSupportFragmentManager();
        assertTrue(AppHost.waitFor(() -> fm.findFragmentByTag("qrCodeSuccess") != null, 10000));
        Dialog dialog = ((DialogFragment) fm.findFragmentByTag("qrCodeSuccess")).getDialog();
        assertNotNull(Screen.findText(dialog.getWindow().getDecorView(), "Marked as attended for 2 hours and 15 minutes and got the passing score: 80%"));
    }

    /**
     * A session of a bundle for which the member has registered: the card offers Unregister and
     * the Yes/No/Maybe answer (and no Register or waiting list); Unregister sends the cancel.
     */
    @Test
    public void offeredUnregisterSendsTheCancel() {
        Activity bundle = openFromTheEvents("Customer Service Bundle");
        Screen.waitForTexts(bundle, "Customer Service - Morning");
        Screen.tap(bundle, "Customer Service - Morning");
        Activity card = AppHost.start(Screen.lastStarted(bundle));
        Screen.waitForTexts(card, "Morning session of the customer service bundle.", "Unregister", "Yes", "No", "Maybe");
        assertFalse(Screen.shows(card, "Register"));
        assertFalse(Screen.shows(card, "Add to waiting list"));

        Screen.markRequests();
        Screen.tap(card, "Unregister");
        AppHost.waitFor(() -> Screen.requested("action=cancel"), 10000);
        assertTrue(Screen.requested("GET /mobile/events.php ?eventId=811&type=ilt_event&action=cancel", " 200"));
    }

    /** A scanned code whose event or member is not a number is an invalid code, not a crash. */
    @Test
    public void qrCodeWithoutNumbersIsInvalid() {
        Activity card = openFromTheEvents("Store Opening Workshop");
        Screen.waitForTexts(card, "Manage");
        Screen.tap(card, "Manage");
        Screen.waitForTexts(card, "Mark Users as Attended via QR");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FragmentManager fm = ((FragmentActivity) card).getSupportFragmentManager();
        Screen.markRequests();
        for (String code : new String[]{"https://example.com/qr?eventId=E801&userId=1002", "https://example.com/qr?eventId=801&userId=maria"}) {
            Screen.tap(card, "Mark Users as Attended via QR");
            shadowOf(card).receiveResult(Screen.lastStarted(card), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
            assertTrue(code, AppHost.waitFor(() -> fm.findFragmentByTag("qrCodeInvalid") != null, 10000));
            Screen.tap(Screen.findText(((DialogFragment) fm.findFragmentByTag("qrCodeInvalid")).getDialog().getWindow().getDecorView(), "Next"));
            assertTrue(AppHost.waitFor(() -> fm.findFragmentByTag("qrCodeInvalid") == null, 10000));
        }
        assertFalse(Screen.requested("qr_code_attend_user"));
    }

    /** The bundle's connected course: once the course's card has loaded, the bundle shows its progress. */
    @Test
    public void bundleShowsTheConnectedCourseProgressFromItsCard() {
        Activity bundle = openFromTheEvents("Customer Service Bundle");
        Screen.waitForTexts(bundle, "Food Safety Basics", "10%", "Go to Course");
        Screen.tap(bundle, "Go to Course");
        Activity link = AppHost.start(Screen.lastStarted(bundle));
        Activity course = AppHost.follow(link, 10000);
        Screen.waitForTexts(course, "Food Safety Basics");
        Screen.waitForTexts(bundle, "40%");
    }

    /** A bundle's equivalents, loaded again after the phone turns, list each equivalent event once. */
    @Test
    public void equivalentsLoadedAgainAfterATurnShowEachEventOnce() {
        Activity bundle = openFromTheEvents("Leadership Bundle");
        Screen.waitForTexts(bundle, "Equivalencies");
        Screen.tap(bundle, "Equivalencies");
        Screen.waitForTexts(bundle, "Team Leadership Workshop", "Leading a Store Team");

        Screen.markRequests();
        Activity turned = Screen.turn(bundle);
        Screen.waitForTexts(turned, "Equivalencies");
        Screen.tap(turned, "Equivalencies");
        assertTrue(AppHost.waitFor(() -> Screen.requested("action=getEventEquivalentsForEventCard", " 200"), 10000));
        Screen.waitForTexts(turned, "Team Leadership Workshop", "Leading a Store Team");
        AppHost.waitFor(() -> Collections.frequency(AppHost.visibleTexts(turned), "Team Leadership Workshop") > 1, 2000);
        assertEquals(AppHost.visibleTexts(turned).toString(), 1, Collections.frequency(AppHost.visibleTexts(turned), "Team Leadership Workshop"));
        assertEquals(1, Collections.frequency(AppHost.visibleTexts(turned), "Leading a Store Team"));
    }
}
