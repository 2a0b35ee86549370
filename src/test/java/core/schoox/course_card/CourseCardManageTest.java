/*
 * Opens the card of "Food Safety Basics", a course the signed-in member manages, and checks that
 * each entry point reaches its screen and that screen's request. action opens the actions sheet,
 * taps one row and asserts the class of the activity it starts; answered then looks for a
 * successful request among those logged since openCard set the mark. The two Edit Course Info
 * tests go further, checking the save button's label across back presses and that a turned screen
 * holds its content once.
 */
package core.schoox.course_card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import core.schoox.R;
import core.schoox.courseListing.CourseListingTest;
import core.schoox.course_card.enrollRequests.Activity_SelectMember;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;
import core.schoox.prerequisites.Activity_Prerequisites;

/** The card of a course that the member manages: its actions and its prerequisites, each to its screen's data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class CourseCardManageTest {

    static Activity openCard() {
        // The mark is set before signing in, so answered sees every request sent from here on.
        Screen.markRequests();
        Activity courses = CourseListingTest.openCourses();
        Screen.tap(courses, "Food Safety Basics");
        return AppHost.start(Screen.lastStarted(courses));
    }

    /** Taps a row of the card's actions sheet and starts the screen that it asks for. */
    static Activity action(Activity card, String row, Class<?> expected) {
        View actions = card.findViewById(R.id.actions_button);
        // The button shows only after the card has loaded, so the wait keeps the tap off a hidden
        // view.
        AppHost.waitFor(() -> actions.getVisibility() == View.VISIBLE, 10000);
        Screen.tap(actions);
        // The sheet is a dialog fragment found by its tag; its rows live in the dialog's own
        // window, so they are searched from that window's decor view rather than the card's.
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) card).getSupportFragmentManager().findFragmentByTag(Fragment_CourseActions.TAG);
        View shown = Screen.findText(sheet.getDialog().getWindow().getDecorView(), row);
        assertNotNull(row + " not shown", shown);
        Screen.tap(shown);
        Intent next = Screen.lastStarted(card);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return AppHost.start(next);
    }

    /**
     * True when one request logged since the mark contains every part and ends with status 200;
     * for example answered("action=getConfigurator", "cid=1201") needs both strings in the same
     * request. With no parts, any 200 reply matches.
     */
    private static boolean answered(String... parts) {
        return Screen.requestsSinceMark().stream().anyMatch(r -> {
            for (String p : parts) if (!r.contains(p)) return false;
            return r.endsWith(" 200");
        });
    }

    @Test
    public void pendingEnrollmentRequestsAreListed() {
        Activity members = action(openCard(), "Pending Enrollment Requests", Activity_SelectMember.class);
        Screen.waitForTexts(members, "Leo Martins", "Sara Kim");
        assertTrue(answered("POST /mobile/course_card.php", "action=get_wait_enroll_list", "courseId=1201"));
    }

    @Test
    public void stepManagementShowsTheSteps() {
        Activity steps = action(openCard(), "Step Management", Activity_StepsConfigurator.class);
        Screen.waitForTexts(steps, "Handwashing", "Knife Skills");
        assertTrue(answered("action=getConfigurator", "cid=1201"));
    }

    @Test
    public void editCourseInfoLoadsTheCourse() {
        Activity edit = action(openCard(), "Edit Course Info", Activity_EditCourse.class);
        // Waits for the info request's reply first, since it may still be on its way when the
        // screen starts; the assertion then also checks method and path.
        AppHost.waitFor(() -> answered("action=get_course_editing_info", "courseId=1201"), 10000);
        assertTrue(answered("GET /mobile/course_edit.php", "action=get_course_editing_info", "courseId=1201"));
        assertTrue(Screen.waitForText(edit, "Food Safety Basics"));
    }

    @Test
    public void prerequisitesOpenFromTheBanner() {
        Activity card = openCard();
        View banner = card.findViewById(R.id.rltv_prerequirisites);
        // The wait lets the card's data arrive before the banner is tapped.
        AppHost.waitFor(() -> banner.getVisibility() == View.VISIBLE, 10000);
        Screen.tap(banner);
        Intent next = Screen.lastStarted(card);
        assertEquals(Activity_Prerequisites.class.getName(), next.getComponent().getClassName());
        Activity prerequisites = AppHost.start(next);
        Screen.waitForTexts(prerequisites, "Workplace Safety 101");
        assertTrue(answered("action=get_prerequisites", "courseId=1201"));
    }

    /** Edit Course Info on a phone: after a second trip to the categories and back, the button checks the info step again. */
    @Test
    public void editCourseChecksTheInfoAgainAfterASecondBack() {
        Activity edit = action(openCard(), "Edit Course Info", Activity_EditCourse.class);
        assertTrue(Screen.waitForText(edit, "Food Safety Basics"));
        // a Creative Commons course: its licence link is checked with the title
        AppHost.type(edit, R.id.et_add_change_licence_link, "https://creativecommons.org/licenses/by-sa/3.0/");
        android.widget.Button button = edit.findViewById(R.id.btn_save_course);
        // Each trip presses the button, which must then read "Save Course", and goes back, where
        // it must read "Add to Category" again; the second trip checks that the labels still
        // follow after one back.
        for (int trip = 1; trip <= 2; trip++) {
            AppHost.click(edit, R.id.btn_save_course);
            Screen.settle();
            assertEquals("Save Course", button.getText().toString());
            edit.onBackPressed();
            Screen.settle();
            assertEquals("trip " + trip, "Add to Category", button.getText().toString());
        }
    }

    /** Edit Course Info turned on its info step: the step shows once, not twice over itself. */
    @Test
    public void editCourseShowsItsInfoOnceAfterATurn() {
        Activity edit = action(openCard(), "Edit Course Info", Activity_EditCourse.class);
        assertTrue(Screen.waitForText(edit, "Food Safety Basics"));
        // The activity made again after the turn is returned, so the waits and checks below look
        // at it, not at the one before.
        Activity turned = Screen.turn(edit);
        AppHost.waitFor(() -> turned.findViewById(R.id.loading_bar).getVisibility() == View.GONE, 10000);
        assertTrue(Screen.waitForText(turned, "Food Safety Basics"));
        // A single child in the content frame means the info step was put in once, not a second
        // time over the one restored after the turn.
        assertEquals(1, ((ViewGroup) turned.findViewById(R.id.content_frame)).getChildCount());
    }
}
