package core.schoox.job_training_listing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import core.schoox.R;
import core.schoox.host.AppHost;
import core.schoox.job_training_new.job_training_card.Activity_JobTraining;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class JobTrainingListingTest {

    /** Menu "Training" > "On-the-Job Training" lists the trainings; a row opens its card. */
    @Test
    public void menuOpensListingAndCard() {
        Activity home = AppHost.signIn();
        clickMenu(home, "Training");
        clickMenu(home, "On-the-Job Training");
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(home).contains("Opening the register"), 10000));
        assertTrue(AppHost.visibleTexts(home).contains("Kitchen basics"));
        assertTrue(AppHost.visibleTexts(home).contains("3 tasks"));
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /ajax/ojt/actions.php ?action=getElements")
                && r.contains("acadId=501") && r.contains("type=ojt")));

        clickRow(home, "Opening the register", R.id.root);
        Activity card = AppHost.follow(home, 5000);
        assertEquals(Activity_JobTraining.class, card.getClass());
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(card).contains("Opening the register"), 10000));
        assertTrue(AppHost.visibleTexts(card).toString(), AppHost.visibleTexts(card).contains("Tasks"));
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.contains("action=getJobTrainingHeader")
                && r.contains("jid=41") && r.contains("traineeId=1001")));

        // The card's "Tasks" tab lists the trainee's tasks.
        clickText(card, "Tasks");
        AppHost.waitFor(() -> tasks(card) == 2, 10000);
        assertEquals(2, tasks(card));
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.contains("action=getJobTrainingUserTasks") && r.contains("jid=41")));
    }

    /** Missing fields take their defaults: progress -1 (hidden), no course (standalone). */
    @Test
    public void parsingDefaults() throws Exception {
        Response_JobTrainingListing r = Response_JobTrainingListing.fromJSON(new JSONObject(
                "{\"items\":[{\"id\":7,\"title\":\"T\",\"course\":\"x\"}]}"));
        assertEquals(0, r.getCount());
        S_JobTraining jt = r.getJobTrainingList().get(0);
        assertEquals(-1, jt.getProgress());
        assertEquals(null, jt.getCourse());
        assertEquals(7, jt.getId());
    }

    private static int tasks(Activity card) {
        RecyclerView list = card.findViewById(R.id.recycler);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Clicks the home drawer's row that shows the text, as the user does. */
    public static void clickMenu(Activity home, String text) {
        RecyclerView menu = home.findViewById(core.schoox.R.id.menu_recycler_view);
        for (int i = 0; find(menu, text) == null && i < menu.getAdapter().getItemCount(); i++) {
            menu.scrollToPosition(i);
            AppHost.waitFor(() -> true, 0);
        }
        clickIn(home, menu, text);
    }

    /** Clicks, in the list row that shows the text, the row's view that takes the row's clicks. */
    public static void clickRow(Activity a, String text, int clickableId) {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no view shows " + text + ": " + AppHost.visibleTexts(a));
        while (!(v.getParent() instanceof RecyclerView) && !(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
        v.findViewById(clickableId).performClick();
        AppHost.waitFor(() -> true, 0);
    }

    public static void clickText(Activity a, String text) {
        clickIn(a, a.getWindow().getDecorView(), text);
    }

    private static void clickIn(Activity a, View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view shows " + text + ": " + AppHost.visibleTexts(a));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        AppHost.waitFor(() -> true, 0);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
