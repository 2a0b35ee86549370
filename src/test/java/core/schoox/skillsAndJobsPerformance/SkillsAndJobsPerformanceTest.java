package core.schoox.skillsAndJobsPerformance;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import core.schoox.R;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

@RunWith(RobolectricTestRunner.class)
public class SkillsAndJobsPerformanceTest {

    /**
     * The skills performance screen, opened as the home screen opens it, lists the skills; the
     * search keeps the names that start with the text.
     */
    @Test
    public void listsSkillsAndFiltersByPrefix() {
        Activity home = AppHost.signIn();
        Intent intent = new Intent(home, Activity_SkillsAndJobsPerformance.class).putExtra("academyId", 501L);
        Activity screen = AppHost.start(intent);
        AppHost.waitFor(() -> AppHost.visibleTexts(screen).contains("Basic Sales"), 10000);
        assertTrue(AppHost.visibleTexts(screen) + " " + AppHost.requests(), AppHost.visibleTexts(screen).contains("Basic Sales"));
        assertTrue(AppHost.visibleTexts(screen).contains("Sales Lead"));
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.contains("/talentManagement/ajax/reports.php ?action=getItems&acadId=501")));

        ((EditText) screen.findViewById(R.id.search)).setText("sa");
        AppHost.waitFor(() -> !AppHost.visibleTexts(screen).contains("Basic Sales"), 3000);
        List<String> texts = AppHost.visibleTexts(screen);
        assertTrue(texts.contains("Sales Lead"));
        assertFalse(texts.contains("Basic Sales"));
        assertFalse(texts.contains("Cash handling"));
    }

    /** Turned (made again from its saved state), the screen still lists the skills it had loaded. */
    @Test
    public void keepsTheListWhenTurned() {
        Activity home = AppHost.signIn();
        Activity screen = AppHost.start(new Intent(home, Activity_SkillsAndJobsPerformance.class).putExtra("academyId", 501L));
        Screen.waitForTexts(screen, "Basic Sales");
        Activity turned = Screen.turn(screen);
        Screen.waitForTexts(turned, "Basic Sales", "Sales Lead");
    }

    /**
     * A skill's member list, turned, still searches: the text, with its spaces sent as '+' and its
     * edges trimmed, reloads the members.
     */
    @Test
    public void membersSearchAfterTurning() {
        Activity home = AppHost.signIn();
        Activity screen = AppHost.start(new Intent(home, Activity_SkillsAndJobsPerformance.class).putExtra("academyId", 501L));
        Screen.waitForTexts(screen, "Sales Lead");
        Screen.tap(screen, "Sales Lead");
        Activity members = AppHost.follow(screen, 5000);
        Screen.waitForTexts(members, "Leo Martins");
        Activity turned = Screen.turn(members);
        Screen.markRequests();
        AppHost.type(turned, R.id.search, "Leo Martins ");
        Screen.pause(2100);
        assertTrue(Screen.requestsSinceMark().toString(), AppHost.waitFor(() -> Screen.requested("action=getMain&page=members", "search=Leo%2BMartins&"), 5000));
    }
}
