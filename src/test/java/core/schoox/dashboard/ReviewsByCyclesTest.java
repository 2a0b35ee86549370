package core.schoox.dashboard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import core.schoox.R;
import core.schoox.host.Screen;
import core.schoox.dashboard.performance_reviews.reviewByCycles.Activity_PerformanceReviewsByCycles;
import core.schoox.host.AppHost;
import core.schoox.utils.Application_Schoox;

/**
 * Performance reviews by cycle, the landing page of the member's Harbor Kitchen academy (the admin
 * menu of this variant leaves the reviews out): the cycles and what the user may do with each.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewsByCyclesTest {

    /** Signs in, switches (home menu, Change) to the named academy, and returns the screen its landing page opens. */
    static Activity landingPageOf(String academy) {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Change");
        Activity change = AppHost.follow(home, 10000);
        Screen.waitForTexts(change, "Demo Academy");
        assertTrue(Screen.tapInList(change.findViewById(R.id.recycler_view), change, academy));
        Activity loggingIn = AppHost.follow(change, 10000);
        Activity academyHome = AppHost.follow(loggingIn, 20000);
        assertTrue(String.valueOf(academyHome), academyHome != null);
        Activity landing = AppHost.follow(academyHome, 10000);
        assertTrue("the landing page opened no screen: " + AppHost.requests(), landing != null);
        return landing;
    }

    @Test
    public void listsTheReviewCycles() {
        int before = AppHost.requests().size();
        Activity screen = landingPageOf("Harbor Kitchen Academy");
        assertTrue(screen instanceof Activity_PerformanceReviewsByCycles);
        assertTrue(AppHost.visibleTexts(screen).toString(), Screen.waitForText(screen, "Annual Review 2026"));

        List<String> sent = Screen.requestsSince(before);
        String post = sent.stream().filter(r -> r.startsWith("POST /mobile/performanceReview.php ?action=getInstances&page=performance ")).findFirst().orElse("");
        assertTrue(sent.toString(), post.contains("\"acadId\":" + Application_Schoox.getInstance().getCurrentAcademy().getAcademyID()));
        assertTrue(post, post.contains("\"current\":\"all\"") && post.contains("\"offset\":0"));

        List<String> shown = AppHost.visibleTexts(screen);
        assertTrue(shown.toString(), shown.contains("Jan 1, 2026 - Dec 31, 2026"));
        assertTrue(shown.contains("In progress"));
        assertTrue(shown.contains("Review Now"));
        RecyclerView list = screen.findViewById(R.id.list);
        assertTrue(Screen.listShows(list, "Mid-Year Check-in"));
        assertTrue(Screen.listShows(list, "Overdue"));
        assertTrue(Screen.listShows(list, "View"));
    }

    @Test
    public void aSearchThatFailsStopsTheLoadingBar() {
        Activity screen = landingPageOf("Harbor Kitchen Academy");
        assertTrue(AppHost.visibleTexts(screen).toString(), Screen.waitForText(screen, "Annual Review 2026"));
        Screen.markRequests();
        AppHost.type(screen, R.id.search, "Zeta");
        // The search starts once typing has paused for a second (of the device's clock).
        Screen.pause(1100);
        assertTrue(AppHost.waitFor(() -> Screen.requested("action=getInstances", "\"search\":\"Zeta\""), 10000));
        // the server's error reply ends the loading: the cycles shown before stay
        boolean ended = AppHost.waitFor(() -> !screen.findViewById(R.id.loading_bar).isShown(), 10000);
        // (its error notice goes after its time, so that it holds up no later notice)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertTrue(ended);
        assertTrue(AppHost.visibleTexts(screen).toString(), Screen.listShows(screen.findViewById(R.id.list), "Annual Review 2026"));
    }
}
