package core.schoox.course_card;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import core.schoox.R;
import core.schoox.courseListing.CourseListingTest;
import core.schoox.home_page.Screen;
import core.schoox.host.AppHost;

/** The course card of a course not yet enrolled in, and enrolling from it. */
@RunWith(RobolectricTestRunner.class)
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
        Screen.waitForTexts(card, "Workplace Safety 101");

        enroll.performClick();
        // The stand-in answers that the enrollment waits for an approval.
        Screen.waitForTexts(card, "Your enrollment request has been sent");
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("GET /course/ajax/actions.php")
                && r.contains("action=enroll&courseId=1301")));
    }
}
