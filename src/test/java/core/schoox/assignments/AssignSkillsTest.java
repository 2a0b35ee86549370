package core.schoox.assignments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import core.schoox.R;
import core.schoox.assignments.metrics.Activity_ReviewAssignment;
import core.schoox.assignments.metrics.Activity_SelectMetrics;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class AssignSkillsTest {

    /** Admin menu "Skills" > "Assign Skills": a member, then a skill, reviewed and assigned; the reply's alert closes the review. */
    @Test
    public void assignASkillToAMember() {
        Activity home = AppHost.signIn();
        Activity assign = Screen.openAdminEntry(home, "Assign Skills");
        assertEquals(Activity_Assignments.class, assign.getClass());
        Screen.waitForTexts(assign, "Leo Martins");
        Screen.tap(assign, "Leo Martins");
        AppHost.click(assign, R.id.next_button);

        Activity select = AppHost.follow(assign, 5000);
        assertEquals(Activity_SelectMetrics.class, select.getClass());
        Screen.waitForTexts(select, "Cash handling");
        Screen.markRequests();
        Screen.tap(select, "Cash handling");
        AppHost.click(select, R.id.next_button);

        Activity review = AppHost.follow(select, 5000);
        assertEquals(Activity_ReviewAssignment.class, review.getClass());
        Screen.waitForTexts(review, "Leo Martins", "Cash handling");
        AppHost.click(review, R.id.assign_button);
        assertTrue(AppHost.waitFor(() -> Screen.requested("POST /academies/panel/organize/actions.php ?action=postAssign&page=individual",
                "type=skills", "items%5B%5D=601", "members%5B%5D=2101", " 200"), 10000));
        AppHost.waitFor(() -> dialog(review) != null, 5000);
        AlertDialog done = (AlertDialog) dialog(review).getDialog();
        Screen.tap(done.getButton(DialogInterface.BUTTON_POSITIVE));
        AppHost.waitFor(review::isFinishing, 5000);
        assertTrue(review.isFinishing());
    }

    private static DialogFragment dialog(Activity a) {
        return (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().orElse(null);
    }
}
