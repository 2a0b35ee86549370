package core.schoox.dashboard;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import core.schoox.R;
import core.schoox.host.Screen;
import core.schoox.dashboard.performance_reviews.reviewByCycles.Activity_PerformanceReviewsByCycles;
import core.schoox.host.AppHost;
import core.schoox.utils.Application_Schoox;

/** Performance reviews by cycle, opened from the admin menu: the cycles and what the user may do with each. */
@RunWith(RobolectricTestRunner.class)
public class ReviewsByCyclesTest {

    @Test
    public void listsTheReviewCycles() {
        Activity home = AppHost.signIn();
        int before = AppHost.requests().size();
        Activity screen = Screen.openAdminEntry(home, "Review by: Cycles");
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
}
