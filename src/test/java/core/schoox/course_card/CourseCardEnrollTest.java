/*
 * Drives the card of "Workplace Safety 101", a course not yet enrolled in, from the course
 * listing. Each test opens it through openCard, waits on the card's views or texts, then matches
 * the recorded request strings by their method-and-path prefix and their query parts.
 */
package core.schoox.course_card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import core.schoox.R;
import core.schoox.courseListing.CourseListingTest;
import core.schoox.host.Screen;
import core.schoox.host.AppHost;
import core.schoox.supplemental_materials.Activity_Supplemental;

/** The course card of a course not yet enrolled in: enrolling from it, and a step's supplemental materials. */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so that the side menu shows all its rows.
@Config(qualifiers = "w411dp-h1600dp")
public class CourseCardEnrollTest {

    /**
     * Opens the listing, taps the course's title and starts the activity from the intent that the
     * tap left as the last one started.
     */
    private static Activity openCard() {
        Activity courses = CourseListingTest.openCourses();
        Screen.tap(courses, "Workplace Safety 101");
        return AppHost.start(Screen.lastStarted(courses));
    }

    /** The supplemental-materials link that the steps list has bound to a step. */
    private static View findLink(View v) {
        // Depth-first, and the first match wins: a view counts only if it has the material id, is
        // visible and has a click listener, so rows whose link is hidden or not yet bound are
        // passed over; null when no view in the tree matches.
        if (v.getId() == R.id.rel_material && v.getVisibility() == View.VISIBLE && v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findLink(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aStepsSupplementalMaterialsOpenFromTheCard() {
        Activity card = openCard();
        // Waiting for the step title and the heading lets the steps list be bound before its links
        // are searched.
        Screen.waitForTexts(card, "Hazards at Work", "Supplemental Materials");
        // The link in the first step's row of the steps list.
        View link = findLink(card.getWindow().getDecorView());
        Screen.tap(link);
        Intent next = Screen.lastStarted(card);
        assertEquals(Activity_Supplemental.class.getName(), next.getComponent().getClassName());
        Activity materials = AppHost.start(next);
        Screen.waitForTexts(materials, "Hazard Symbols Poster");
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /course/card/actions/actions.php")
                && r.contains("action=getMaterials") && r.contains("cid=1301")));
    }

    @Test
    public void cardLoadsAndEnrollSendsTheRequest() {
        Activity card = openCard();
        View enroll = card.findViewById(R.id.enroll_button);
        // The button's visibility is the sign that the card's data has arrived; the failure
        // message lists the texts on screen.
        AppHost.waitFor(() -> enroll.getVisibility() == View.VISIBLE, 10000);
        assertTrue("Enroll not shown: " + AppHost.visibleTexts(card), enroll.getVisibility() == View.VISIBLE);
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("GET /mobile/course_card.php")
                && r.contains("action=get_course_card") && r.contains("courseId=1301") && r.contains("acadId=501")));
        Screen.waitForTexts(card, "Workplace Safety 101", "Learn how to keep yourself and your team safe at work.", "Hazards at Work", "Anna Lopez");

        // Card loads before the tap; a count above this afterwards shows the card was fetched
        // again, where a plain contains check would also match the first load.
        long cardLoads = AppHost.requests().stream().filter(r -> r.contains("action=get_course_card")).count();
        Screen.tap(enroll);
        // The stand-in answers that the enrollment waits for an approval; the card is loaded again.
        AppHost.waitFor(() -> AppHost.requests().stream().filter(r -> r.contains("action=get_course_card")).count() > cardLoads, 10000);
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("GET /course/ajax/actions.php")
                && r.contains("action=enroll&courseId=1301")));
        assertTrue(AppHost.requests().stream().filter(r -> r.contains("action=get_course_card")).count() > cardLoads);
    }
}
