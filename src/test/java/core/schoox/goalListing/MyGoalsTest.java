package core.schoox.goalListing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import core.schoox.R;
import core.schoox.goalCard.Activity_GoalCard;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

@RunWith(RobolectricTestRunner.class)
public class MyGoalsTest {

    /** Menu "Goals" > "My Goals" lists the goals; a goal opens its card. */
    @Test
    public void menuOpensMyGoalsAndGoalCard() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Goals");
        Screen.openMenuRow(home, "My Goals");
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(home).contains("Finish the leadership path"), 10000));
        assertTrue(AppHost.visibleTexts(home).contains("Raise customer satisfaction to 90%"));
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /mobile/goals.php ?action=initView")
                && r.contains("\"viewType\":\"my-goals\"") && r.contains("\"acadId\":\"501\"")));
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /ajax/goals/actions.php ?action=getGoalItems")
                && r.contains("\"offset\":\"0\"")));

        Screen.tap(home, "Finish the leadership path");
        Activity card = AppHost.follow(home, 5000);
        assertEquals(Activity_GoalCard.class, card.getClass());
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(card).contains("Complete every course of the path."), 10000));
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /mobile/goals.php ?action=getGoalCard")
                && r.contains("\"goalId\":902")));
    }

    /** A percent goal's status is snapped to tens before it is sent ("47" is saved as 50). */
    @Test
    public void updateProgressRoundsPercentToTens() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Goals");
        Screen.openMenuRow(home, "My Goals");
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(home).contains("Finish the leadership path"), 10000));
        Screen.tap(home, "Finish the leadership path");
        Activity card = AppHost.follow(home, 5000);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(card).contains("Update Goal Status"), 10000));
        Screen.tap(card, "Update Goal Status");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText status = dialog.findViewById(R.id.status);
        status.setText("47");
        assertEquals("50", status.getText().toString());
        dialog.findViewById(R.id.save).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.requests().stream().anyMatch(r -> r.contains("action=saveGoalCurrentValue")), 10000));
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.contains("action=saveGoalCurrentValue")
                && r.contains("\"progress\":\"50\"") && r.contains("\"goalId\":902")));
    }
}
