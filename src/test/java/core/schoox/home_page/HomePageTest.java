/*
 * Robolectric end-to-end tests of the home screen, each reached by AppHost.signIn, which drives
 * the login screens against the StubServer and returns Activity_Home. A test waits for texts from
 * the server's data, taps through Screen, then checks either the Intent the home screen queued or
 * the request lines AppHost.requests reads from the server's log. That log outlives a test, so
 * checks that must see only new requests call Screen.markRequests before the action and
 * Screen.requested after it. Every test signs in afresh and starts from its own home screen.
 */
package core.schoox.home_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.YearMonth;
import java.util.ArrayList;

import core.schoox.Activity_Home;
import core.schoox.R;
import core.schoox.course_card.Activity_CourseCard;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

/** The home page after sign-in: its cards come from the stand-in's getUserHomepage reply. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Test
    public void homePageShowsTheCardsTheServerSent() {
        Activity home = AppHost.signIn();
        assertTrue(home instanceof Activity_Home);
        Screen.waitForTexts(home, "Courses in Progress", "Food Safety Basics", "Customer Service Essentials",
                "New Messages", "Anna Lopez", "Calendar");
        // The prefix includes the space before "?", so this match depends on how the server writes
        // each log line.
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("GET /academies/panel/homepage/actions.php ?")
                && r.contains("action=getUserHomepage")));
        // The calendar card asks for the events of the month it shows.
        AppHost.waitFor(() -> AppHost.requests().stream().anyMatch(r -> r.contains("action=getCalEvents")), 10000);
        // The wait above comes first because the calendar loads in the background; this then
        // checks that the calendar data comes from its own GET script rather than from
        // actions.php.
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("GET /academies/getCalEvents.php")));
    }

    @Test
    public void viewAllOfTheCoursesCardOpensTheMembersCourses() {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "View all my courses");
        Screen.tap(home, "View all my courses");
        Screen.waitForTexts(home, "Workplace Safety 101", "Food Safety Basics");
        // The texts are waited for first, so the course list has loaded before the log is searched
        // for the POST that carries mine=1.
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /course/ajax/v2/get_elements.php")
                && r.contains("mine=1")));
    }

    @Test
    public void courseCardOfTheHomePageOpensTheCourse() {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "Food Safety Basics");
        Screen.tap(home, "Food Safety Basics");
        // lastStarted drains every queued start and keeps the last, so an Intent queued earlier on
        // this activity is skipped.
        Intent next = Screen.lastStarted(home);
        assertEquals(Activity_CourseCard.class.getName(), next.getComponent().getClassName());
        // The defaults 0 and -1 differ from the expected 1201 and 40, so a missing extra fails
        // rather than matching by chance.
        assertEquals(1201, next.getIntExtra("courseId", 0));
        assertEquals(40, next.getIntExtra("progress", -1));
        // An in-progress block opens the card in mode 1.
        assertEquals(1, next.getIntExtra("mode", 0));
    }

    @Test
    public void twoBlocksOfOneKindEachHaveTheirOwnPlace() {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "Courses in Progress", "Required Courses", "Cash Handling");
        // getLocationOnScreen fills [x, y]; comparing index 1 checks that the second heading is
        // drawn lower than the first, so the two blocks sit in separate places.
        int[] first = new int[2], second = new int[2];
        Screen.findText(home.getWindow().getDecorView(), "Courses in Progress").getLocationOnScreen(first);
        Screen.findText(home.getWindow().getDecorView(), "Required Courses").getLocationOnScreen(second);
        assertTrue(second[1] > first[1]);
    }

    @Test
    public void aCourseWithoutPhotoOrProgressShowsAndOpens() {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "Cash Handling");
        Screen.tap(home, "Cash Handling");
        Intent next = Screen.lastStarted(home);
        assertEquals(Activity_CourseCard.class.getName(), next.getComponent().getClassName());
        // A course lacking photo and progress must still open a course card with its id, 1207.
        assertEquals(1207, next.getIntExtra("courseId", 0));
    }

    @Test
    public void myEventsAsksForTheMonthTheCalendarShows() {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "Calendar", "My Events");
        AppHost.waitFor(() -> AppHost.requests().stream().anyMatch(r -> r.contains("action=getCalEvents")), 10000);
        ArrayList<View> next = new ArrayList<>();
        // The next-month arrow carries no text, so it is found by its content description.
        home.getWindow().getDecorView().findViewsWithText(next, "Go to next", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Marking just before the tap limits the following requested() wait to requests that the
        // tap caused.
        Screen.markRequests();
        Screen.tap(next.get(0));
        AppHost.waitFor(() -> Screen.requested("action=getCalEvents"), 10000);
        // Paging asks for the month now shown; My Events asks for that month too.
        String shown = Screen.requestsSinceMark().stream().filter(r -> r.contains("action=getCalEvents")).findFirst().get()
                .replaceAll(".*(currentMonth=\\d+&currentYear=\\d+).*", "$1");
        // The month fragment captured from the paging request (currentMonth=N&currentYear=Y) must
        // appear again in the My Events request, together with myEvents=true.
        Screen.markRequests();
        Screen.tap(home, "My Events");
        AppHost.waitFor(() -> Screen.requested("action=getCalEvents"), 10000);
        // The request list is the failure message, so a failed check prints what was actually
        // asked for.
        assertTrue(Screen.requestsSinceMark().toString(), Screen.requested("action=getCalEvents", shown, "myEvents=true"));
    }

    /** The events of a day, opened from the calendar card and still shown when the phone turns, are listed again. */
    @Test
    public void theEventsOfADayStayListedAfterThePhoneTurns() {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "Calendar");
        AppHost.waitFor(() -> AppHost.requests().stream().anyMatch(r -> r.contains("action=getCalEvents")), 10000);
        // The stand-in's event is on 19 December 2026: the calendar is paged to that month.
        View calendar = home.findViewById(R.id.calendarView1);
        // Months is signed: positive pages forward with Go to next, negative backward with Go to
        // previous, and Math.abs gives the number of taps; zero means no paging.
        long months = YearMonth.now().until(YearMonth.of(2026, 12), java.time.temporal.ChronoUnit.MONTHS);
        for (long i = 0; i < Math.abs(months); i++) {
            ArrayList<View> arrow = new ArrayList<>();
            calendar.findViewsWithText(arrow, months > 0 ? "Go to next" : "Go to previous", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            Screen.markRequests();
            Screen.tap(arrow.get(0));
            // Each tap waits until its getCalEvents request is logged with " 200", so the next tap
            // starts from a loaded month.
            AppHost.waitFor(() -> Screen.requested("action=getCalEvents", " 200"), 10000);
        }
        Screen.settle();
        // Settling first lets the last month draw before its day cell "19" is looked up.
        Screen.tap(Screen.findText(calendar, "19"));
        DialogFragment day = (DialogFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("dialog");
        // The day's dialog has its own window, so that window's decor view is searched rather than
        // the activity's.
        assertTrue(AppHost.waitFor(() -> { Screen.settle(); return Screen.findText(day.getDialog().getWindow().getDecorView(), "Store Opening Workshop") != null; }, 10000));
        Activity turned = Screen.turn(home);
        AppHost.waitFor(() -> ((FragmentActivity) turned).getSupportFragmentManager().findFragmentByTag("dialog") != null, 10000);
        // After turn, the fragment is looked up in the new activity's manager, because the one
        // held in day belonged to the old activity.
        DialogFragment again = (DialogFragment) ((FragmentActivity) turned).getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(AppHost.waitFor(() -> { Screen.settle(); return Screen.findText(again.getDialog().getWindow().getDecorView(), "Store Opening Workshop") != null; }, 10000));
    }

    /** A group of the My Groups card that came without its owner shows, and a tap opens its card. */
    @Test
    public void aGroupWithoutItsOwnerOpensItsCard() {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "My Groups", "Store Leads", "Night Shift");
        Screen.tap(home, "Night Shift");
        Intent next = Screen.lastStarted(home);
        assertEquals(core.schoox.groups.Activity_GroupCard.class.getName(), next.getComponent().getClassName());
        // The tapped group travels as a Serializable S_Group extra; its id of 62 shows that this
        // group, not another, was opened.
        assertEquals(62, ((core.schoox.groups.S_Group) next.getSerializableExtra("group")).getGroupData().getGroupId());
    }
}
