package core.schoox.curricula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import core.schoox.R;
import core.schoox.host.Screen;
import core.schoox.host.AppHost;

/** The academy's learning paths (curricula), a learning path's card, and enrolling in it. */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so that the side menu shows all its rows.
@Config(qualifiers = "w411dp-h1600dp")
public class CurriculaTest {

    @Test
    public void listingOpensTheCardAndEnrollSendsTheRequest() {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "Courses in Progress");
        Screen.menu(home, "Training", "Learning paths");
        Activity list = home;
        Screen.waitForTexts(list, "New Hire Onboarding", "Shift Leader Path", "60%");
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /course/ajax/v2/get_tp_elements.php")
                && r.contains("type=curricula")));

        Screen.tap(list, "New Hire Onboarding");
        Intent next = Screen.lastStarted(list);
        assertEquals(Activity_CurriculumCardNew.class.getName(), next.getComponent().getClassName());
        assertEquals(301L, next.getLongExtra("id", 0));

        Activity card = AppHost.start(next);
        Screen.waitForTexts(card, "New Hire Onboarding", "Everything a new team member needs in the first month.", "Enroll");
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /mobile/curriculum.php")
                && r.contains("action=get_details") && r.contains("curriculumId=301")));

        long inits = AppHost.requests().stream().filter(r -> r.contains("action=init")).count();
        AppHost.click(card, R.id.enroll_button);
        AppHost.waitFor(() -> AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /academies/tp/index.php") && r.contains("tpId=301")), 10000);
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /academies/tp/index.php")
                && r.contains("action=1") && r.contains("tpId=301")));
        // A successful enrollment reloads the card.
        AppHost.waitFor(() -> AppHost.requests().stream().filter(r -> r.contains("action=init")).count() > inits, 10000);
        assertTrue(AppHost.requests().stream().filter(r -> r.contains("action=init")).count() > inits);
    }

    /** An enrolled learning path: its Courses tab lists the courses and opens one; Drop out sends its request. */
    @Test
    public void coursesTabOpensACourseAndDropOutSendsTheRequest() {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "Courses in Progress");
        Screen.menu(home, "Training", "Learning paths");
        Screen.waitForTexts(home, "Shift Leader Path");
        Screen.markRequests();
        Screen.tap(home, "Shift Leader Path");
        Activity card = AppHost.start(Screen.lastStarted(home));
        Screen.waitForTexts(card, "Lead a shift with confidence.", "Courses", "Manage");

        Screen.tap(card, "Courses");
        assertTrue(AppHost.waitFor(() -> Screen.requested("POST /mobile/curriculum.php", "action=get_steps", "curriculumId=302", " 200"), 10000));
        Screen.waitForTexts(card, "Workplace Safety 101", "Running a Shift");
        Screen.tap(card, "Running a Shift");
        Intent course = Screen.lastStarted(card);
        assertEquals(core.schoox.course_card.Activity_CourseCard.class.getName(), course.getComponent().getClassName());
        assertEquals(1302, course.getIntExtra("courseId", 0));
        Screen.tap(card, "Manage");
        assertTrue(AppHost.waitFor(() -> Screen.requested("action=get_manage", "curriculumId=302", " 200"), 20000));
        Screen.waitForTexts(card, "Assign Learning path", "Pending Enrollment Requests");

        AppHost.click(card, R.id.dropout_button);
        AppHost.waitFor(() -> Screen.requested("POST /academies/tp/index.php", "action=2"), 20000);
        assertTrue(Screen.requestsSinceMark().toString(), Screen.requested("POST /academies/tp/index.php", "action=2", "tpId=302", " 200"));
        // A dropout that went through reloads the card.
        assertTrue(AppHost.waitFor(() -> Screen.requested("action=init", "curriculumId=302"), 20000));
    }

    /** Signs in and opens the learning path with that title from the learning paths listing. */
    private static Activity openLearningPath(String title) {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "Courses in Progress");
        Screen.menu(home, "Training", "Learning paths");
        Screen.waitForTexts(home, title);
        Screen.tap(home, title);
        return AppHost.start(Screen.lastStarted(home));
    }

    /** Signs in and opens "New Hire Onboarding" from its invitation among the notifications. */
    private static Activity openFromTheInvitation() {
        Activity home = AppHost.signIn();
        Screen.openMenu(home);
        Screen.tap(home.findViewById(R.id.notifications_relative));
        Activity notifications = AppHost.follow(home, 5000);
        Screen.waitForTexts(notifications, "Anna Lopez invited you to the learning path New Hire Onboarding");
        android.view.View row = Screen.row(notifications, "Anna Lopez invited you to the learning path New Hire Onboarding");
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        return AppHost.follow(AppHost.follow(notifications, 5000), 10000);
    }

    /** Signs in and opens the course "Running a Shift" from the Courses tab of the learning path "Shift Leader Path". */
    public static Activity openShiftCourse() {
        Activity card = openLearningPath("Shift Leader Path");
        Screen.waitForTexts(card, "Courses");
        Screen.tap(card, "Courses");
        Screen.waitForTexts(card, "Running a Shift");
        Screen.tap(card, "Running a Shift");
        return AppHost.start(Screen.lastStarted(card));
    }

    /** Steps that come in two pages: when the second page fails, the Courses tab still shows the first page's courses. */
    @Test
    public void coursesTabShowsTheFirstPageWhenTheNextPageFails() {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "Courses in Progress");
        Screen.menu(home, "Training", "Learning paths");
        Screen.waitForTexts(home, "New Hire Onboarding");
        Screen.markRequests();
        Screen.tap(home, "New Hire Onboarding");
        Activity card = AppHost.start(Screen.lastStarted(home));
        Screen.waitForTexts(card, "Everything a new team member needs in the first month.", "Courses");

        Screen.tap(card, "Courses");
        assertTrue(AppHost.waitFor(() -> Screen.requested("action=get_steps", "curriculumId=301", "offset=2"), 10000));
        // A path that came in more than one page shows its sections closed: open the section.
        Screen.waitForTexts(card, "Getting Started");
        Screen.tap(card, "Getting Started");
        Screen.waitForTexts(card, "Welcome to the Team", "Workplace Safety 101");
    }

    /** An enrolled learning path whose due date has not passed shows that date in its plain colour, not in the overdue red. */
    @Test
    public void dueDateNotPassedIsNotShownAsOverdue() {
        Activity card = openLearningPath("Shift Leader Path");
        Screen.waitForTexts(card, "Lead a shift with confidence.", "Due Date:");

        android.widget.TextView dueDate = card.findViewById(R.id.tv_due_date);
        assertTrue(AppHost.hasRoom(dueDate));
        int red = androidx.core.content.ContextCompat.getColor(card, R.color.red_text);
        assertTrue(red != dueDate.getCurrentTextColor());
        assertTrue(red != ((android.widget.TextView) card.findViewById(R.id.tv_due_date_label)).getCurrentTextColor());
    }

    /** A learning path opened from its invitation: Enroll sends the invitation with the request, under the key the other requests use. */
    @Test
    public void enrollFromAnInvitationSendsTheInvitation() {
        Activity card = openFromTheInvitation();
        assertEquals(Activity_CurriculumCardNew.class, card.getClass());
        Screen.waitForTexts(card, "Everything a new team member needs in the first month.", "Enroll");

        enrollSendsTheInvitation(card);
    }

    /** A learning path opened from its invitation, after the phone turns: Enroll still sends the invitation. */
    @Test
    public void enrollFromAnInvitationAfterATurnSendsTheInvitation() {
        Activity card = openFromTheInvitation();
        Screen.waitForTexts(card, "Everything a new team member needs in the first month.", "Enroll");
        Activity turned = Screen.turn(card);
        Screen.waitForTexts(turned, "Everything a new team member needs in the first month.", "Enroll");

        enrollSendsTheInvitation(turned);
    }

    /** Taps Enroll: the request carries the invitation, and a successful enrollment reloads the card. */
    private static void enrollSendsTheInvitation(Activity card) {
        Screen.markRequests();
        AppHost.click(card, R.id.enroll_button);
        assertTrue(AppHost.waitFor(() -> Screen.requested("POST /academies/tp/index.php", "action=1", "tpId=301"), 10000));
        assertTrue(Screen.requestsSinceMark().toString(), Screen.requested("POST /academies/tp/index.php", "action=1", "tpId=301", "invId=77"));
        // A successful enrollment reloads the card.
        assertTrue(AppHost.waitFor(() -> Screen.requested("action=get_details", "curriculumId=301"), 10000));
        Screen.waitForTexts(card, "Everything a new team member needs in the first month.");
    }

    /** Prerequisites of a learning path, after the phone turns, paged to a page that reports all completed: the card reloads. */
    @Test
    public void prerequisitesAllCompletedAfterTheScreenTurnsReloadTheCard() {
        Activity card = openLearningPath("Shift Leader Path");
        Screen.waitForTexts(card, "Prerequisites");
        Screen.tap(card, "Prerequisites");
        Screen.waitForTexts(card, "Prerequisite course 1");
        Activity turned = Screen.turn(card);
        Screen.waitForTexts(turned, "Prerequisites");
        Screen.tap(turned, "Prerequisites");
        Screen.waitForTexts(turned, "Prerequisite course 1");
        Screen.markRequests();
        ((RecyclerView) Screen.row(turned, "Prerequisite course 1").getParent()).scrollToPosition(29);
        Screen.settle();
        assertTrue(AppHost.waitFor(() -> Screen.requested("action=getPrerequisites", "offset=30", " 200"), 10000));
        assertTrue(AppHost.waitFor(() -> Screen.requested("action=init", "curriculumId=302"), 10000));
        Screen.waitForTexts(turned, "Lead a shift with confidence.");
        Screen.pause(500);
    }

    /** A learning path whose first page of steps ends with a poll: the next page is still requested and shown. */
    @Test
    public void stepsPageEndingWithAPollLoadsTheNextPage() {
        Activity card = openFromTheInvitation();
        Screen.waitForTexts(card, "Everything a new team member needs in the first month.", "Courses");

        Screen.markRequests();
        Screen.tap(card, "Courses");
        assertTrue(AppHost.waitFor(() -> Screen.requested("action=get_steps", "offset=2", "invId=77", "lastProgress=100", " 200"), 10000));
        Screen.waitForTexts(card, "Getting Started", "On the Floor");
    }

    /** A learning path whose card lists a tab of a kind the app has no page for: the card opens, and that tab shows the details. */
    @Test
    public void aTabOfAnUnknownKindShowsTheDetails() {
        Activity card = openLearningPath("Barista Basics");
        Screen.waitForTexts(card, "Coffee drinks the way the store makes them.", "Discussion");
        Screen.tap(card, "Discussion");
        Screen.settle();
        Screen.waitForTexts(card, "Coffee drinks the way the store makes them.");
    }
}
