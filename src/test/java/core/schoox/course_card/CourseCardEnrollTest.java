package core.schoox.course_card;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import core.schoox.R;
import core.schoox.courseListing.CourseListingTest;
import core.schoox.home_page.Screen;
import core.schoox.host.AppHost;

/** The course card of a course not yet enrolled in, and enrolling from it. */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so that the side menu shows all its rows.
@Config(qualifiers = "w411dp-h1600dp")
public class CourseCardEnrollTest {

    @Test
    public void cardLoadsAndEnrollSendsTheRequest() {
        Activity courses = CourseListingTest.openCourses();
        Screen.click(courses, "Workplace Safety 101");
        Activity card = AppHost.start(Screen.lastStarted(courses));
        View enroll = card.findViewById(R.id.enroll_button);
        AppHost.waitFor(() -> enroll.getVisibility() == View.VISIBLE, 10000);
        assertTrue("Enroll not shown: " + AppHost.visibleTexts(card), enroll.getVisibility() == View.VISIBLE);
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("GET /mobile/course_card.php")
                && r.contains("action=get_course_card") && r.contains("courseId=1301") && r.contains("acadId=501")));
        Screen.waitForTexts(card, "Workplace Safety 101", "Learn how to keep yourself and your team safe at work.", "Hazards at Work", "Anna Lopez");

        long cardLoads = AppHost.requests().stream().filter(r -> r.contains("action=get_course_card")).count();
        enroll.performClick();
        // The stand-in answers that the enrollment waits for an approval; the card is loaded again.
        AppHost.waitFor(() -> AppHost.requests().stream().filter(r -> r.contains("action=get_course_card")).count() > cardLoads, 10000);
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("GET /course/ajax/actions.php")
                && r.contains("action=enroll&courseId=1301")));
        assertTrue(AppHost.requests().stream().filter(r -> r.contains("action=get_course_card")).count() > cardLoads);
    }
}
