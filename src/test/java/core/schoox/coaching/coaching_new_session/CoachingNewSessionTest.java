/*
 * Drives the new coaching session flow from the listing: the coachee picker, the new-session form
 * and the Check Schedule screen. The first test sets the form's private geocoder through
 * reflection and a Robolectric shadow, answers the place picker with a result intent, and then
 * checks the POST body for the picked coachee and address. The second test opens the coach's
 * schedule from the form and waits for sessions from more than one page to be listed together.
 */
package core.schoox.coaching.coaching_new_session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import core.schoox.R;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

/**
 * A screen 1400dp tall keeps the form's fields and the lists laid out without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class CoachingNewSessionTest {

    /** The listing's "new session" button: pick a coachee, pick a place, Done sends the new session and closes the form. */
    @Test
    public void newSessionIsSentForThePickedCoacheeAndPlace() throws Exception {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Training");
        Screen.openMenuRow(home, "Coaching Sessions");
        Screen.waitForTexts(home, "Daniel Okafor");
        Screen.tap(home.findViewById(R.id.btn_new_session));

        Activity users = AppHost.follow(home, 5000);
        assertEquals(Activity_CoachingSelectUsers.class, users.getClass());
        Screen.waitForTexts(users, "Ben Carter");
        // every coachee that the stand-in sends is listed
        assertTrue(Screen.listShows(users.findViewById(R.id.recycler_view_users), "Sofia Rossi"));
        // Picking Ben Carter leads to the form, and the body sent later must carry coacheeId 1002.
        Screen.tap(users, "Ben Carter");

        Activity form = AppHost.follow(users, 5000);
        assertEquals(Activity_CoachingNewSession.class, form.getClass());
        Screen.waitForTexts(form, "Where the session will take place", "Done");
        // The device's geocoder knows the picked place.
        Address address = new Address(Locale.US);
        address.setLocality("Chicago");
        address.setCountryName("United States");
        // The geocoder field is private, so reflection reads the form's own Geocoder; its shadow
        // then answers getFromLocation with the Chicago address.
        Field geocoder = Activity_CoachingNewSession.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        shadowOf((Geocoder) geocoder.get(form)).setFromLocation(Collections.singletonList(address));
        // Tapping the location field starts the place picker, and getNextStartedActivity hands
        // back that intent so the result can be delivered to it.
        Screen.tap(form.findViewById(R.id.auto_complete_location));
        Intent picker = shadowOf(form).getNextStartedActivity();
        // The result carries the place's name, address and coordinates as extras.
        Intent place = new Intent().putExtra("place_name", "Main Street Store").putExtra("place_address", "120 Main Street, Chicago")
                .putExtra("place_latitude", 41.88).putExtra("place_longitude", -87.63);
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, place);
        Screen.settle();
        // The field joins name and address with " - ": "Main Street Store" + " - " + "120 Main
        // Street, Chicago".
        assertEquals("Main Street Store - 120 Main Street, Chicago", String.valueOf(((android.widget.TextView) form.findViewById(R.id.auto_complete_location)).getText()));

        Screen.markRequests();
        Screen.tap(form.findViewById(R.id.done_button));
        assertTrue(AppHost.waitFor(form::isFinishing, 10000));
        // The logged request includes its JSON body, so the coachee id and address are matched as
        // text; if no POST matches, the error lists every request since the mark.
        String sent = Screen.requestsSinceMark().stream().filter(r -> r.startsWith("POST /api/v2/coaching/academies/501/sessions ?")).findFirst()
                .orElseThrow(() -> new AssertionError(Screen.requestsSinceMark().toString()));
        assertTrue(sent, sent.contains("\"coacheeId\":1002") && sent.contains("\"address\":\"120 Main Street, Chicago\""));
    }

    /** "Check Schedule" on the new-session form lists the coach's sessions of every page, the next page's too. */
    @Test
    public void checkScheduleListsTheNextPageToo() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Training");
        Screen.openMenuRow(home, "Coaching Sessions");
        Screen.waitForTexts(home, "Daniel Okafor");
        Screen.tap(home.findViewById(R.id.btn_new_session));
        Activity users = AppHost.follow(home, 5000);
        Screen.waitForTexts(users, "Ben Carter");
        Screen.tap(users, "Ben Carter");
        Activity form = AppHost.follow(users, 5000);
        Screen.waitForTexts(form, "Check Schedule");
        Screen.tap(form, "Check Schedule");
        Activity schedule = AppHost.follow(form, 5000);
        assertEquals(Activity_CoachingCheckSchedule.class, schedule.getClass());
        RecyclerView mine = schedule.findViewById(R.id.recycler_view_coach_schedule);
        // Both time ranges are polled together, so the wait holds only once the coach's list shows
        // the morning and the afternoon session at the same time.
        assertTrue(AppHost.waitFor(() -> Screen.listShows(mine, "09:00 AM-10:00 AM") && Screen.listShows(mine, "03:00 PM-04:00 PM"), 10000));
    }
}
