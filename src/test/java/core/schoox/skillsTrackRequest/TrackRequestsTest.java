package core.schoox.skillsTrackRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import core.schoox.host.AppHost;
import core.schoox.host.Screen;
import core.schoox.skillsManualAssessment.Activity_ManualAssessmentList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class TrackRequestsTest {

    /**
     * Track requests, opened as the admin menu opens it for a member who is no admin: each request
     * shows its start date, completion (only status 1 is complete) and timing (0 on time, other
     * than -1 and 0 over due).
     */
    @Test
    public void listsRequestsWithStatusAndTiming() {
        Activity home = AppHost.signIn();
        Activity screen = Screen.openAdminEntry(home, "Track Requests");
        AppHost.waitFor(() -> AppHost.visibleTexts(screen).contains("On time"), 10000);
        List<String> texts = AppHost.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("Request Dec 1, 2026"));
        assertTrue(texts.contains("Request Nov 15, 2026"));
        assertTrue(texts.contains("Complete"));
        assertTrue(texts.contains("Incomplete"));
        assertTrue(texts.contains("On time"));
        assertTrue(texts.contains("Over due"));
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("GET /mobile/skillManagement.php ?")
                && r.contains("action=get_requests") && r.contains("acadId=501")));
    }

    /**
     * A request's members, after the screen is turned: picking one opens that member's
     * assessments.
     */
    @Test
    public void picksAMemberAfterTheScreenTurns() {
        Activity home = AppHost.signIn();
        Activity screen = Screen.openAdminEntry(home, "Track Requests");
        AppHost.waitFor(() -> AppHost.visibleTexts(screen).contains("On time"), 10000);
        Screen.tap(screen, "Request Dec 1, 2026");
        Activity members = Screen.turn(AppHost.follow(screen, 5000));
        Screen.waitForTexts(members, "Leo Martins", "Sara Kim");
        Screen.tap(members, "Sara Kim");
        assertEquals(Activity_ManualAssessmentList.class, AppHost.follow(members, 5000).getClass());
    }
}
