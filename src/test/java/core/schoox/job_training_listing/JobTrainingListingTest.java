/*
 * Robolectric tests of the on-the-job training listing: it is opened from the menu, a card opens
 * from a row, and a skill is picked from the side panel. The listing draws inside the home
 * activity itself, while the card is a new activity reached with AppHost.follow. Requests are
 * matched by substrings of their recorded lines. One test calls the listing parser directly to
 * check its defaults. The screen qualifier makes the device 1400dp tall.
 */
package core.schoox.job_training_listing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import core.schoox.R;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;
import core.schoox.job_training_new.job_training_card.Activity_JobTraining;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class JobTrainingListingTest {

    /** Menu "Training" > "On-the-Job Training" lists the trainings; a row opens its card. */
    @Test
    public void menuOpensListingAndCard() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Training");
        Screen.openMenuRow(home, "On-the-Job Training");
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(home).contains("Opening the register"), 10000));
        assertTrue(AppHost.visibleTexts(home).contains("Kitchen basics"));
        assertTrue(AppHost.visibleTexts(home).contains("3 tasks"));
        // The listing request must be the getElements POST for academy 501 with type=ojt.
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /ajax/ojt/actions.php ?action=getElements")
                && r.contains("acadId=501") && r.contains("type=ojt")));

        // The tap goes to the row's R.id.root view, the part that opens the card.
        Screen.tapRow(home, "Opening the register", R.id.root);
        Activity card = AppHost.follow(home, 5000);
        assertEquals(Activity_JobTraining.class, card.getClass());
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(card).contains("Opening the register"), 10000));
        assertTrue(AppHost.visibleTexts(card).toString(), AppHost.visibleTexts(card).contains("Tasks"));
        // The card's header is requested for training 41 and trainee 1001.
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.contains("action=getJobTrainingHeader")
                && r.contains("jid=41") && r.contains("traineeId=1001")));

        // The card's "Tasks" tab lists the trainee's tasks.
        Screen.tap(card, "Tasks");
        // The wait's result is ignored; the assertEquals below then shows the actual count if the
        // wait timed out.
        AppHost.waitFor(() -> tasks(card) == 2, 10000);
        assertEquals(2, tasks(card));
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.contains("action=getJobTrainingUserTasks") && r.contains("jid=41")));
    }

    /** A skill of the side panel's skills block lists the trainings without a package. */
    @Test
    public void aSkillSendsNoPackage() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Training");
        Screen.openMenuRow(home, "On-the-Job Training");
        Screen.waitForTexts(home, "Opening the register");
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.END, false);
        // The search starts from side_content_frame so that it finds the side panel's recycler,
        // not some other view with the same id.
        RecyclerView categories = home.findViewById(R.id.side_content_frame).findViewById(R.id.recycler);
        assertTrue(AppHost.waitFor(() -> Screen.listShows(categories, "Cash handling"), 10000));
        Screen.markRequests();
        // Screen.tapInList returns false when the category cannot be tapped.
        assertTrue(Screen.tapInList(categories, home, "Cash handling"));
        assertTrue(AppHost.waitFor(() -> Screen.requested("action=getElements", "categoriesType=skill"), 10000));
        String r = Screen.requestsSinceMark().stream().filter(l -> l.contains("action=getElements")).findFirst().get();
        // The regex asks for package= followed directly by & or a space, so the package value must
        // be empty, as in ...&package=&categoriesType=skill....
        assertTrue(r, r.matches(".*[ &]package=[& ].*"));
    }

    /** Missing fields take their defaults: progress -1 (hidden), no course (standalone). */
    @Test
    public void parsingDefaults() throws Exception {
        Response_JobTrainingListing r = Response_JobTrainingListing.fromJSON(new JSONObject(
                "{\"items\":[{\"id\":7,\"title\":\"T\",\"course\":\"x\"}]}"));
        // The JSON has no count field, so the count is 0.
        assertEquals(0, r.getCount());
        S_JobTraining jt = r.getJobTrainingList().get(0);
        // progress is missing, so it takes -1, the value the comment above calls hidden.
        assertEquals(-1, jt.getProgress());
        // course is the string "x", not an object, and it still parses to no course.
        assertEquals(null, jt.getCourse());
        assertEquals(7, jt.getId());
    }

    /**
     * Returns -1 while the recycler or its adapter is missing, so a waitFor poll can call it
     * before the tab has loaded.
     */
    private static int tasks(Activity card) {
        RecyclerView list = card.findViewById(R.id.recycler);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}
