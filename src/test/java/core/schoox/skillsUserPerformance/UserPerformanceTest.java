/*
 * Robolectric tests drive the team-members performance screen from the signed-in home screen and
 * check both what it shows and the requests it sends. Each test signs in, opens the admin entry
 * and waits for the member list. It then taps a member to open their scores, types a search, or
 * picks a sort and turns the screen. Request checks read the host's request log. Where a test
 * marks the log, only requests sent after the mark count, so each mark must come after the loading
 * it should exclude.
 */
package core.schoox.skillsUserPerformance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import core.schoox.R;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

/**
 * The 1400dp height qualifier makes Robolectric lay the screens out on a tall display, so more
 * rows of each list are laid out at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class UserPerformanceTest {

    /**
     * User performance, opened as the home screen opens it: members with their best job and skill
     * ("-" where there is none); a member opens their skill scores ("-" for an unmeasured skill).
     */
    @Test
    public void membersThenAMembersScores() {
        Activity home = AppHost.signIn();
        Activity members = Screen.openAdminEntry(home, "Assessments by Team Members");
        // Waiting for a member's name covers the list's asynchronous load; the assertions below
        // then read a snapshot taken after it.
        AppHost.waitFor(() -> AppHost.visibleTexts(members).contains("Leo Martins"), 10000);
        List<String> texts = AppHost.visibleTexts(members);
        assertTrue(texts.toString(), texts.contains("Sara Kim"));
        assertTrue(texts.contains("72%"));
        assertTrue(texts.contains("80.50%"));
        assertTrue(texts.contains("-"));
        // The same academy id, 501, is sent here as academyId and on the scores request below as
        // acadId.
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /academies/panel/organize/actions.php ?action=getMain&page=members")
                && r.contains("academyId=501")));

        Screen.tap(members, "Leo Martins");
        // The member row starts a new activity, taken from the list with a five-second limit; it
        // must be the same class, now showing one member's scores.
        Activity scores = AppHost.follow(members, 5000);
        assertEquals(Activity_UserPerformance.class, scores.getClass());
        AppHost.waitFor(() -> AppHost.visibleTexts(scores).contains("Cash handling"), 10000);
        List<String> shown = AppHost.visibleTexts(scores);
        // The failure message carries the request log, so a missing score shows what was asked of
        // the server.
        assertTrue(shown + " " + AppHost.requests(), shown.contains("Cash handling"));
        assertTrue(shown.contains("80"));
        assertTrue(shown.contains("Team scheduling"));
        assertTrue(shown.contains("-"));
        // The scores request carries the member's userId together with the academy id.
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.contains("/talentManagement/ajax/reports.php ?action=getScores&userId=2101&acadId=501")));
    }

    /** Turning the scores screen keeps the loaded scores and asks the server for them no second time. */
    @Test
    public void turningTheScoresKeepsThemWithoutANewRequest() {
        Activity home = AppHost.signIn();
        Activity members = Screen.openAdminEntry(home, "Assessments by Team Members");
        Screen.waitForTexts(members, "Leo Martins");
        Screen.tap(members, "Leo Martins");
        Activity scores = AppHost.follow(members, 5000);
        Screen.waitForTexts(scores, "Cash handling");
        // Marking just before the turn limits the check below to requests made while the activity
        // is rebuilt.
        Screen.markRequests();
        Activity turned = Screen.turn(scores);
        Screen.waitForTexts(turned, "Cash handling", "Team scheduling");
        // No getScores request since the mark means the rebuilt screen reused the scores it
        // already had.
        assertTrue(Screen.requestsSinceMark().toString(), !Screen.requested("action=getScores"));
    }

    /** A name typed with a trailing space is searched for without it, once typing has paused. */
    @Test
    public void aSearchSendsTheTrimmedText() {
        Activity home = AppHost.signIn();
        Activity members = Screen.openAdminEntry(home, "Assessments by Team Members");
        Screen.waitForTexts(members, "Leo Martins");
        Screen.markRequests();
        AppHost.type(members, R.id.search, "Sara ");
        // The pause of 2100 ms lets typing count as paused, so the search request can go out.
        Screen.pause(2100);
        AppHost.waitFor(() -> Screen.requested("page=members", "&search=Sara"), 10000);
        // Matching "&search=Sara&" with the closing ampersand proves the value ends right after
        // the name, so the trailing space was dropped rather than encoded.
        assertTrue(Screen.requestsSinceMark().toString(), Screen.requested("page=members", "&search=Sara&"));
    }

    /** The sort picked on the members screen stays in what it asks for after turning it. */
    @Test
    public void theSortPickedStaysAfterTurning() {
        Activity home = AppHost.signIn();
        Activity members = Screen.openAdminEntry(home, "Assessments by Team Members");
        Screen.waitForTexts(members, "Leo Martins");
        Screen.markRequests();
        AppHost.click(members, R.id.sorting_toggle);
        // The sort toggle opens a dialog; its buttons are reached through the latest dialog's
        // window, not through the activity.
        View sorting = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screen.tap(sorting.findViewById(R.id.descending_button));
        Screen.tap(sorting.findViewById(R.id.submit_button));
        // After picking descending and submitting, the reload of the members page must carry
        // order=2.
        assertTrue(AppHost.waitFor(() -> Screen.requested("page=members", "&order=2&"), 10000));
        // A second mark drops the sorted request, so the checks after the turn see only the
        // rebuilt screen's load.
        Screen.markRequests();
        Activity turned = Screen.turn(members);
        Screen.waitForTexts(turned, "Leo Martins");
        AppHost.waitFor(() -> Screen.requested("page=members"), 10000);
        assertTrue(Screen.requestsSinceMark().toString(), Screen.requested("page=members", "&order=2&"));
        // Together with the check above: the reload after turning keeps order=2 and sends no
        // request with order=1.
        assertTrue(Screen.requestsSinceMark().toString(), !Screen.requested("page=members", "&order=1&"));
    }
}
