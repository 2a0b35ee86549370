package core.schoox.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import core.schoox.R;
import core.schoox.host.Screen;
import core.schoox.dashboard.performance_reviews.reviewByEmployees.Activity_PerformanceReviewsByEmployees;
import core.schoox.dashboard.performance_reviews.reviewByEmployees.Activity_PerformanceReviewsSelectJob;
import core.schoox.host.AppHost;
import core.schoox.utils.Application_Schoox;

/**
 * Performance reviews by employee, opened from the admin menu: the team members, of whom only
 * those with reviews lead on to the choice of their job.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewsByEmployeesTest {

    @Test
    public void listsTheEmployeesAndOpensOnlyThoseWithReviews() {
        Activity home = AppHost.signIn();
        int before = AppHost.requests().size();
        Activity screen = Screen.openAdminEntry(home, "Review by: Employees");
        assertTrue(screen instanceof Activity_PerformanceReviewsByEmployees);
        assertTrue(AppHost.visibleTexts(screen).toString(), Screen.waitForText(screen, "Daniel Kim"));

        List<String> sent = Screen.requestsSince(before);
        String post = sent.stream().filter(r -> r.startsWith("POST /ajax/performanceReview/actions.php ?action=getUserProfiles&page=performance ")).findFirst().orElse("");
        assertTrue(sent.toString(), post.contains("\"acadId\":" + Application_Schoox.getInstance().getCurrentAcademy().getAcademyID()));

        RecyclerView list = findList(screen.getWindow().getDecorView());
        assertTrue(Screen.listShows(list, "Priya Shah"));
        // Priya has no reviews: she is marked so, and tapping her opens nothing
        assertTrue(Screen.listShows(list, "No Reviews"));
        Screen.tapInList(list, screen, "Priya Shah");
        assertNull(shadowOf(screen).getNextStartedActivity());

        assertTrue(Screen.tapInList(list, screen, "Daniel Kim"));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_PerformanceReviewsSelectJob.class.getName(), next.getComponent().getClassName());
        assertEquals("Daniel Kim", next.getStringExtra("employeeName"));
        assertEquals(2041L, next.getLongExtra("employeeId", 0));
    }

    private static RecyclerView findList(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null && ((RecyclerView) v).getAdapter().getItemCount() > 0) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = findList(g.getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
