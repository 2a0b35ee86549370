/*
 * Opens a goal card through the e-mail link activity, then drives its cascaded-goals screen, its
 * status dialog and its Tasks tab, checking each action by the request it logs. openGoalCard is
 * the shared starting point: it signs in, starts the link with an academy id and a goal id,
 * follows to the card and waits for the goal's description. The task tests depend on the card's
 * delayed delete, which is sent only after the main looper's clock moves past the undo window.
 */
package core.schoox.goalListing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import core.schoox.R;
import core.schoox.emails.Activity_EmailGoalCard;
import core.schoox.goalCard.Activity_CascadedGoals;
import core.schoox.goalCard.Activity_CreateTask;
import core.schoox.goalCard.Activity_GoalCard;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

/**
 * The goal card. Variant 5 shows no Goals section in the home menu, so the card is opened as a
 * goal link (a notification or an e-mail) opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyGoalsTest {

    private static Activity openGoalCard() {
        AppHost.signIn();
        // The link carries the academy id as an int and the goal id as a long; the card's request
        // is later matched on goalId 902.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), Activity_EmailGoalCard.class);
        link.putExtra("acadId", 501);
        link.putExtra("goalId", 902L);
        // follow waits up to ten seconds for the activity the link starts, which must be the goal
        // card.
        Activity card = AppHost.follow(AppHost.start(link), 10000);
        assertEquals(Activity_GoalCard.class, card.getClass());
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(card).contains("Complete every course of the path."), 10000));
        return card;
    }

    /** A goal link opens the goal card; its cascaded goals list shows both goals. */
    @Test
    public void goalLinkOpensCardAndItsCascadedGoals() {
        Activity card = openGoalCard();
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /mobile/goals.php ?action=getGoalCard")
                && r.contains("\"goalId\":902")));
        Screen.tap(card, "Cascaded Goals");
        Activity cascaded = AppHost.follow(card, 5000);
        assertEquals(Activity_CascadedGoals.class, cascaded.getClass());
        Screen.waitForTexts(cascaded, "Coach two shift leads", "Run the quarterly team review");
    }

    /** A percent goal's status is snapped to tens before it is sent ("47" is saved as 50). */
    @Test
    public void updateProgressRoundsPercentToTens() {
        Activity card = openGoalCard();
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(card).contains("Update Goal Status"), 10000));
        Screen.tap(card, "Update Goal Status");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText status = dialog.findViewById(R.id.status);
        status.setText("47");
        // The field rewrites 47 to 50 as soon as the text is set, before anything is saved.
        assertEquals("50", status.getText().toString());
        Screen.tap(dialog.findViewById(R.id.save));
        assertTrue(AppHost.waitFor(() -> AppHost.requests().stream().anyMatch(r -> r.contains("action=saveGoalCurrentValue")), 10000));
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.contains("action=saveGoalCurrentValue")
                && r.contains("\"progress\":\"50\"") && r.contains("\"goalId\":902")));
    }

    /** The Tasks tab lists the goal's tasks; a new task is saved and listed, a task is completed and deleted. */
    @Test
    public void goalTaskIsAddedAndCompleted() {
        Activity card = openGoalCard();
        Screen.markRequests();
        Screen.tap(card, "Tasks");
        Screen.waitForTexts(card, "Book the leadership workshop");
        RecyclerView tasks = card.findViewById(R.id.recycler);
        assertTrue(Screen.listShows(tasks, "Read the coaching handbook"));
        assertTrue(Screen.requested("POST /ajax/goals/actions.php ?action=getUserGoalTasks&page=goalTask", "goalId=902", " 200"));

        AppHost.click(card, R.id.btn_add_task);
        // The add button starts the form for a result, so its intent is read from the card's
        // for-result queue. The result is handed back by hand later.
        Intent create = shadowOf(card).getNextStartedActivityForResult().intent;
        Activity form = AppHost.start(create);
        assertEquals(Activity_CreateTask.class, form.getClass());
        AppHost.type(form, R.id.task_name, "Shadow a store manager");
        AppHost.click(form, R.id.save_button);
        assertTrue(AppHost.waitFor(form::isFinishing, 10000));
        assertTrue(Screen.requested("?action=saveTask&page=goalTask", "\"title\":\"Shadow a store manager\"", "\"goalId\":902", " 200"));
        // Robolectric does not deliver the form's result to the card by itself. receiveResult
        // passes back the form's result code and intent, which makes the card list the new task.
        shadowOf(card).receiveResult(create, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue(AppHost.waitFor(() -> Screen.listShows(tasks, "Shadow a store manager"), 10000));
        // Scrolling brings the lower rows into the laid-out list so the next row lookup can find
        // them.
        tasks.scrollToPosition(1);
        Screen.settle();

        Screen.tapRow(card, "Book the leadership workshop", R.id.checked_image);
        assertTrue(AppHost.waitFor(() -> Screen.requested("?action=completeTask&page=goalTask", "\"id\":\"t61\"", " 200"), 10000));
        assertTrue(AppHost.waitFor(() -> Screen.listShows(tasks, "Completed:"), 10000));

        // a deleted task is sent once its undo time has passed
        Screen.tapRow(card, "Book the leadership workshop", R.id.delete_button);
        // Advances the main looper's clock by four seconds; real waiting does not move that clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(AppHost.waitFor(() -> Screen.requested("?action=deleteTask&page=goalTask", "\"id\":\"t61\"", " 200"), 10000));
    }

    /** After an Undo, a later delete of another task is still sent to the server. */
    @Test
    public void deleteAfterAnUndoIsSent() {
        Activity card = openGoalCard();
        Screen.markRequests();
        Screen.tap(card, "Tasks");
        Screen.waitForTexts(card, "Book the leadership workshop");
        Screen.tapRow(card, "Book the leadership workshop", R.id.delete_button);
        // Undo cancels the pending delete of task t61 before its window ends.
        Screen.tap(card, "Undo");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        RecyclerView tasks = card.findViewById(R.id.recycler);
        tasks.scrollToPosition(1);
        Screen.settle();

        Screen.tapRow(card, "Read the coaching handbook", R.id.delete_button);
        // If the undone delete were still queued, this idle would send it as well, so the last
        // check confirms that only t62 was deleted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(AppHost.waitFor(() -> Screen.requested("?action=deleteTask&page=goalTask", "\"id\":\"t62\"", " 200"), 10000));
        assertFalse(Screen.requested("?action=deleteTask&page=goalTask", "\"id\":\"t61\""));
    }
}
