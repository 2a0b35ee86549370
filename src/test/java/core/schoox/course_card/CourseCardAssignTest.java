/*
 * Tests Assign Course on a course's card, opened from the course listing that
 * CourseListingTest.openCourses shows. The test opens the card's actions sheet, taps Assign Course
 * and launches the Activity_Assignments intent the card starts. It then checks the getExtraData
 * request, picks a member, steps twice with next, confirms in the dialog and checks the postAssign
 * request. Every request check uses requestsSinceMark, so the mark is set before sign-in.
 */
package core.schoox.course_card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import core.schoox.R;
import core.schoox.assignments.Activity_Assignments;
import core.schoox.courseListing.CourseListingTest;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

/** A course that the member manages: "Assign Course" from the card's actions assigns it to a member. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class CourseCardAssignTest {

    @Test
    public void assignTheCourseToAMember() {
        Screen.markRequests();
        Activity courses = CourseListingTest.openCourses();
        Screen.tap(courses, "Food Safety Basics");
        Activity card = AppHost.start(Screen.lastStarted(courses));
        View actions = card.findViewById(R.id.actions_button);
        // The actions button may not be visible yet, so the tap waits until it is; the wait is not
        // asserted.
        AppHost.waitFor(() -> actions.getVisibility() == View.VISIBLE, 10000);
        Screen.tap(actions);
        // The sheet is found by Fragment_CourseActions.TAG, and its rows are searched in the
        // dialog's own window.
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) card).getSupportFragmentManager().findFragmentByTag(Fragment_CourseActions.TAG);
        TextView assignRow = Screen.findText(sheet.getDialog().getWindow().getDecorView(), "Assign Course");
        assertNotNull(assignRow);
        Screen.tap(assignRow);

        Intent next = Screen.lastStarted(card);
        assertEquals(Activity_Assignments.class.getName(), next.getComponent().getClassName());
        Activity assign = AppHost.start(next);
        Screen.waitForTexts(assign, "Leo Martins");
        // The assignment screen asks for its member data with only_assigned=0, for course id 1201.
        assertTrue(Screen.requestsSinceMark().stream().anyMatch(r -> r.contains("action=getExtraData") && r.contains("type=course")
                && r.contains("id=1201") && r.contains("only_assigned=0")));

        Screen.tap(assign, "Leo Martins");
        // the members, then the assignment's options, then the confirmation
        AppHost.click(assign, R.id.next_button);
        // settle lets each step's screen come up before the next click.
        Screen.settle();
        AppHost.click(assign, R.id.next_button);
        Screen.settle();
        DialogFragment confirm = dialog(assign);
        // The confirmation's positive button sends the assignment.
        Screen.tap(((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        AppHost.waitFor(() -> Screen.requestsSinceMark().stream().anyMatch(r -> r.contains("action=postAssign")), 10000);
        // The request must name the course, contain 2101 and end with status 200; the failure
        // message lists the requests since the mark.
        assertTrue(Screen.requestsSinceMark().toString(), Screen.requestsSinceMark().stream().anyMatch(r -> r.contains("action=postAssign")
                && r.contains("type=course") && r.contains("id=1201") && r.contains("2101") && r.endsWith(" 200")));
    }

    /**
     * Looks the confirmation up by the tag SchooxAlertDialogFragment; findFragmentByTag gives null
     * when no such fragment is shown.
     */
    private static DialogFragment dialog(Activity a) {
        return (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("SchooxAlertDialogFragment");
    }
}
