package core.schoox.courseListing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import core.schoox.course_card.Activity_CourseCard;
import core.schoox.host.Screen;
import core.schoox.host.AppHost;

/** The academy's course listing: filters first, then the courses of the stand-in. */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so that the side menu shows all its rows.
@Config(qualifiers = "w411dp-h1600dp")
public class CourseListingTest {

    /** Opens the member's course listing from the side menu: Training, then My Training. */
    public static Activity openCourses() {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "Courses in Progress");
        Screen.menu(home, "Training", "My Training");
        Screen.waitForTexts(home, "Workplace Safety 101", "Food Safety Basics");
        return home;
    }

    @Test
    public void listingShowsCoursesAndOpensTheCard() {
        Activity courses = openCourses();
        // Enrolled courses show their progress; others show that they are available.
        assertTrue(Screen.shows(courses, "40%"));
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /ajax/filters/actions.php")
                && r.contains("getFiltersSettings") && r.contains("courses")));
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /course/ajax/v2/get_elements.php")
                && r.contains("type=courses") && r.contains("mine=1")
                && r.contains("start=0") && r.contains("acad_id=501")));

        Screen.tap(courses, "Workplace Safety 101");
        Intent next = Screen.lastStarted(courses);
        assertEquals(Activity_CourseCard.class.getName(), next.getComponent().getClassName());
        assertEquals(1301, next.getIntExtra("courseId", 0));
        assertEquals(501L, next.getLongExtra("courseAcademyId", 0));
    }
}
