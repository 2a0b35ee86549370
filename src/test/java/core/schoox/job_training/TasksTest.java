/*
 * Robolectric test of deleting a home assignment from an on-the-job training step's task, seen by
 * the trainee. The test goes from home to a course card, then to the step's task list, and expands
 * one task until its delete button can be reached. It then checks the confirmation dialog both
 * ways: the negative button must send no check_task request, and the positive one must send it
 * with check=0. The request mark is set just before the dialog is used, so only the delete traffic
 * is inspected.
 */
package core.schoox.job_training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import core.schoox.R;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

/** The tasks of a course's on-the-job training step, as its trainee sees them (home: a course, its training step). */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    /** Taps the home assignment's delete button and answers the confirmation with the given button. */
    private static void deleteAssignment(Activity tasks, int button) {
        // ShadowDialog.getLatestDialog returns the dialog shown most recently, which here is the
        // confirmation opened by this tap; button is a DialogInterface.BUTTON_* constant.
        View delete = tasks.findViewById(R.id.delete_button);
        Screen.tap(delete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Screen.tap(dialog.getButton(button));
    }

    @Test
    public void cancelInAHomeAssignmentsDeleteDialogDeletesNothing() {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "Customer Service Essentials");
        Screen.tap(home, "Customer Service Essentials");
        // The card is launched from the intent that the home screen started last.
        Activity card = AppHost.start(Screen.lastStarted(home));
        Screen.waitForTexts(card, "Greeting Customers");
        View step = Screen.row(card, "Greeting Customers");
        AdapterView<?> steps = (AdapterView<?>) step.getParent();
        // performItemClick calls the list's item-click listener with the row's position and id 0.
        steps.performItemClick(step, steps.getPositionForView(step), 0);
        Activity tasks = AppHost.follow(card, 5000);
        assertEquals(Activity_Tasks.class, tasks.getClass());

        // The task is opened: its home assignment can be deleted.
        Screen.waitForTexts(tasks, "Welcome a walk-in customer");
        View task = Screen.row(tasks, "Welcome a walk-in customer");
        ExpandableListView list = (ExpandableListView) task.getParent();
        // The task row's parent is an ExpandableListView; clicking the task expands it to show the
        // home assignment.
        list.performItemClick(task, list.getPositionForView(task), 0);
        // Each poll settles the UI and looks the delete button up again, because the button is
        // null until the task has expanded; the visible texts are the failure message.
        assertTrue(AppHost.visibleTexts(tasks).toString(), AppHost.waitFor(() -> {
            Screen.settle();
            View delete = tasks.findViewById(R.id.delete_button);
            return delete != null && AppHost.hasRoom(delete);
        }, 5000));

        // Cancel sends nothing; Yes asks the server to drop the assignment (check=0, no file).
        Screen.markRequests();
        deleteAssignment(tasks, DialogInterface.BUTTON_NEGATIVE);
        // The wait is for a request that should not come, so its result is ignored and only the
        // check below counts.
        AppHost.waitFor(() -> Screen.requested("action=check_task"), 2000);
        assertFalse(Screen.requestsSinceMark().toString(), Screen.requested("action=check_task"));

        deleteAssignment(tasks, DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.waitFor(() -> Screen.requested("action=check_task"), 10000));
        // The " 200" fragment requires the recorded line to carry that status; task 43011 is the
        // task expanded above.
        assertTrue(Screen.requestsSinceMark().toString(), Screen.requested("GET /course/training/actions.php ?action=check_task",
                "task_id=43011", "check=0", " 200"));
    }
}
