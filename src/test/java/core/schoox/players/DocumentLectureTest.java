package core.schoox.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import core.schoox.R;
import core.schoox.courseListing.CourseListingTest;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class DocumentLectureTest {

    /**
     * A document lecture opened from its course card shows the lecture in the web player; leaving
     * it reports the lecture's progress and ends the step's attempt.
     */
    @Test
    public void documentLectureLoadsAndReportsProgressOnLeaving() {
        Screen.markRequests();
        Activity courses = CourseListingTest.openCourses();
        Screen.tap(courses, "Food Safety Basics");
        Activity card = AppHost.start(Screen.lastStarted(courses));
        tapStepAtTheEnd(card, "Allergen Chart");
        Intent next = Screen.lastStarted(card);
        assertEquals(WebsiteViewLollipop.class.getName(), next.getComponent().getClassName());

        ActivityController<WebsiteViewLollipop> c = Robolectric.buildActivity(WebsiteViewLollipop.class, next).setup();
        AppCompatActivity player = c.get();
        WebView web = player.findViewById(R.id.web);
        assertEquals("https://lectures.example/courses/1201/allergens.pdf", shadowOf(web).getLastLoadedUrl());
        assertEquals("Allergen Chart", String.valueOf(player.getSupportActionBar().getTitle()));

        c.pause().stop();
        AppHost.waitFor(() -> Screen.requestsSinceMark().stream().anyMatch(r -> r.contains("action=end_step_attempt&courseId=1201&lectureId=12014")), 10000);
        assertTrue(Screen.requestsSinceMark().stream().anyMatch(r -> r.startsWith("GET /mobile/course_card.php ?action=set_lecture_progress&lectureId=12014&courseId=1201") && r.endsWith(" 200")));
        assertTrue(Screen.requestsSinceMark().stream().anyMatch(r -> r.startsWith("GET /mobile/course_card.php ?action=end_step_attempt&courseId=1201&lectureId=12014") && r.endsWith(" 200")));
    }

    /** Taps a step of the course card that shows once the list of steps is scrolled to its end. */
    public static void tapStepAtTheEnd(Activity card, String step) {
        Screen.waitForTexts(card, "Handwashing");
        // the last step of the list is brought into view
        ListView steps = (ListView) Screen.row(card, "Handwashing").getParent();
        steps.setSelection(steps.getCount() - 1);
        Screen.waitForTexts(card, step);
        View row = Screen.row(card, step);
        steps.performItemClick(row, steps.getPositionForView(row), 0);
    }

    /** In a lecture's web page, back first returns to the page the member came from. */
    @Test
    public void backInALecturePageReturnsToThePageBefore() {
        Activity courses = CourseListingTest.openCourses();
        Screen.tap(courses, "Food Safety Basics");
        Activity card = AppHost.start(Screen.lastStarted(courses));
        Screen.waitForTexts(card, "Handwashing");
        View row = Screen.row(card, "Handwashing");
        ListView steps = (ListView) row.getParent();
        steps.performItemClick(row, steps.getPositionForView(row), 0);
        Activity player = AppHost.start(Screen.lastStarted(card));
        WebView web = player.findViewById(R.id.web);
        // the host's history: the lecture's page, then a link of it that the member follows
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory("https://lectures.example/courses/1201/handwashing-steps.html");

        player.onBackPressed();
        Screen.settle();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(player.isFinishing());
    }
}
