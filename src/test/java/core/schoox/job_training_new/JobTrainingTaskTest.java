/*
 * Robolectric tests of opening a training task and marking it, first as the trainee and then as a
 * trainer. Each test goes from the menu to the listing, then to the card or the members screen,
 * then to the task screen, each new screen caught with AppHost.follow. The request mark is set
 * just before the action under test, so the mark or upload request is picked out of
 * requestsSinceMark. The upload test stands in for the file picker: it takes the intent started
 * for a result and sends it back a temporary file.
 */
package core.schoox.job_training_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import core.schoox.R;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class JobTrainingTaskTest {

    /** A task of the card's "Tasks" tab opens the task screen; its check box marks the task done for the trainee. */
    @Test
    public void taskOpensAndTraineeMarksItDone() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Training");
        Screen.openMenuRow(home, "On-the-Job Training");
        Screen.waitForTexts(home, "Opening the register");
        Screen.tapRow(home, "Opening the register", R.id.root);
        Activity card = AppHost.follow(home, 5000);
        Screen.waitForTexts(card, "Tasks");
        Screen.tap(card, "Tasks");
        RecyclerView list = card.findViewById(R.id.recycler);
        // The Tasks tab is loaded once its adapter holds both of the training's tasks.
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10000);
        Screen.waitForTexts(card, "Open the first transaction");
        // In this list the tap goes to the row's R.id.header view.
        Screen.tapRow(card, "Open the first transaction", R.id.header);

        Activity task = AppHost.follow(card, 5000);
        assertEquals(Activity_JobTrainingTaskTrainee.class, task.getClass());
        Screen.waitForTexts(task, "Open the first transaction");
        Screen.markRequests();
        Screen.tap(task.findViewById(R.id.fm_task_status));
        // The trainee's mark is the postMarkTaskAsStudent POST.
        assertTrue(AppHost.waitFor(() -> Screen.requestsSinceMark().stream().anyMatch(r -> r.startsWith("POST /ajax/ojt/actions.php ?action=postMarkTaskAsStudent")), 10000));
        String mark = Screen.requestsSinceMark().stream().filter(r -> r.contains("postMarkTaskAsStudent")).findFirst().get();
        // The request must carry task 4102, value=true and training 41, and no score, since the
        // trainee sends none.
        assertTrue(mark, mark.contains("tid=4102") && mark.contains("value=true") && mark.contains("jid=41") && !mark.contains("score="));
        TextView subtitle = task.findViewById(R.id.tv_subtitle);
        // The subtitle changes to "Signed off ..." once the mark has been accepted.
        assertTrue(AppHost.waitFor(() -> String.valueOf(subtitle.getText()).startsWith("Signed off "), 5000));
    }

    /** A task sent with null supporting documents is listed; the home assignment that the trainee picks is saved with its stored status. */
    @Test
    public void traineeUploadsAHomeAssignment() throws java.io.IOException {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Training");
        Screen.openMenuRow(home, "On-the-Job Training");
        Screen.waitForTexts(home, "Safe food handling");
        Screen.tapRow(home, "Safe food handling", R.id.root);
        Activity card = AppHost.follow(home, 5000);
        Screen.waitForTexts(card, "Tasks");
        Screen.tap(card, "Tasks");
        Screen.waitForTexts(card, "Hand in the hygiene checklist");
        Screen.tapRow(card, "Hand in the hygiene checklist", R.id.header);
        Activity task = AppHost.follow(card, 5000);
        Screen.waitForTexts(task, "Upload");
        Screen.markRequests();
        Screen.tap(task, "Upload");
        // getNextStartedActivityForResult returns the intent the Upload tap started for a result,
        // which is needed to send the result back to the same request.
        ShadowActivity.IntentForResult picker = shadowOf(task).getNextStartedActivityForResult();
        File file = new File(Files.createTempDirectory("pick").toFile(), "checklist.pdf");
        // The file only has to exist and begin like a PDF; its bytes are the PDF header line.
        Files.write(file.toPath(), "%PDF-1.4".getBytes());
        // receiveResult delivers RESULT_OK with the file's Uri, as a file picker would return it.
        shadowOf(task).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // files%5B0%5D%5Bstatus%5D is files[0][status]; the [& ] on both sides make Stored the
        // whole value.
        assertTrue(Screen.requestsSinceMark().toString(), AppHost.waitFor(() -> Screen.requestsSinceMark().stream().anyMatch(r -> r.startsWith("POST /common/upload/savefiles.php ")
                && r.matches(".*[ &]files%5B0%5D%5Bstatus%5D=Stored[& ].*")), 15000));
    }

    /** A trainer's training opens its members; a member's task opens for the trainer, whose check box signs it off. */
    @Test
    public void trainerSignsOffAMembersTask() {
        Activity home = AppHost.signIn();
        // The mark is set before the menu is opened, so the members request counts as well.
        Screen.markRequests();
        Screen.openMenuRow(home, "Training");
        Screen.openMenuRow(home, "On-the-Job Training");
        Screen.waitForTexts(home, "Greeting guests");
        Screen.tapRow(home, "Greeting guests", R.id.root);
        // This training opens its members screen instead of a card, because the signed-in user
        // trains it.
        Activity members = AppHost.follow(home, 5000);
        assertEquals(Activity_JobTrainingMembers.class, members.getClass());
        Screen.waitForTexts(members, "Ben Carter");
        assertTrue(Screen.requested("POST /ajax/ojt/actions.php ?action=getJobTrainingUsers", "jid=43", " 200"));
        // The members' filters offer the academy's structure.
        AppHost.click(members, R.id.filter_toggle);
        // The filter screen is started by hand from the intent that the members screen started
        // last.
        Activity filters = AppHost.start(Screen.lastStarted(members));
        Screen.waitForTexts(filters, "Choose Type", "Choose Above Unit", "North Region", "Downtown Store", "Shift Supervisor");
        // The apply button is already enabled before any filter is picked.
        assertTrue(filters.findViewById(R.id.apply_button).isEnabled());
        // The filter screen is closed without applying anything, which leads back to the members
        // list.
        filters.finish();
        Screen.tap(members, "Ben Carter");
        Activity card = AppHost.follow(members, 5000);
        Screen.waitForTexts(card, "Tasks");
        Screen.tap(card, "Tasks");
        RecyclerView list = card.findViewById(R.id.recycler);
        // This member has one task.
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 10000);
        // The task list is asked for the chosen member, user 1002.
        assertTrue(Screen.requested("action=getJobTrainingUserTasks", "userId=1002", " 200"));
        Screen.waitForTexts(card, "Welcome a guest at the door");
        // In the trainer's list the tap goes to the row's R.id.main view, not to header as in the
        // trainee's list.
        Screen.tapRow(card, "Welcome a guest at the door", R.id.main);

        Activity task = AppHost.follow(card, 5000);
        assertEquals(Activity_JobTrainingTaskTrainer.class, task.getClass());
        Screen.waitForTexts(task, "Welcome a guest at the door", "Check this to sign off");
        Screen.markRequests();
        Screen.tap(task.findViewById(R.id.fm_task_status));
        assertTrue(AppHost.waitFor(() -> Screen.requested("POST /ajax/ojt/actions.php ?action=postMarkTaskAsTrainer"), 10000));
        String mark = Screen.requestsSinceMark().stream().filter(r -> r.contains("postMarkTaskAsTrainer")).findFirst().get();
        // The trainer's mark names the member (userId=1002) along with task 4301 and training 43,
        // and it must have ended with status 200.
        assertTrue(mark, mark.contains("tid=4301") && mark.contains("value=true") && mark.contains("jid=43") && mark.contains("userId=1002") && mark.endsWith(" 200"));
        // The status line must begin with the signer's name and end with Completed once the
        // sign-off has been stored.
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(task).stream().anyMatch(t -> t.startsWith("Signed by Maria Lopez") && t.endsWith("Completed") && !t.contains("1970")), 10000));
    }
}
