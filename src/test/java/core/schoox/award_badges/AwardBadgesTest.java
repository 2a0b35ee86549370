/*
 * Drives the Award Badges admin screen under Robolectric through the app host, checking both what
 * is shown and which server requests go out. The first test takes one badge from the list to the
 * member picker, confirms one member, expects exactly one postAssign request, and then closes the
 * screen through the server's alert. The second test checks how the badge list pages. Both read
 * the request log, so Screen.markRequests is called just before the steps whose requests are
 * counted.
 */
package core.schoox.award_badges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import core.schoox.R;
import core.schoox.assignments.Activity_Assignments;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

/**
 * The h1400dp qualifier runs these tests on a screen 1400dp tall, so more list rows are laid out
 * without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class AwardBadgesTest {

    /**
     * Admin menu "Gamification" > "Award Badges": the academy's badges; a badge opens the member
     * selection, and one confirmation sends one assignment; the reply's alert closes the screen.
     */
    @Test
    public void awardABadgeToAMember() {
        Activity home = AppHost.signIn();
        Activity badges = Screen.openAdminEntry(home, "Award Badges");
        assertEquals(Activity_AwardBadges.class, badges.getClass());
        // The wait's result is not asserted; the next assertion, which prints the visible texts on
        // failure, is what fails if the list never loads.
        AppHost.waitFor(() -> AppHost.visibleTexts(badges).contains("Customer Hero"), 10000);
        assertTrue(AppHost.visibleTexts(badges).toString(), AppHost.visibleTexts(badges).contains("Safety Champion"));
        // Log entries read as method, path, a space, then the query, so the badge list must come
        // from a POST to the organize actions endpoint carrying type=badges and academy 501.
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /academies/panel/organize/actions.php ?action=getAll&page=assignPage")
                && r.contains("type=badges") && r.contains("academyId=501")));

        Screen.tap(badges, "Customer Hero");
        // follow returns the activity started from the badge screen, waiting up to 5000 ms for it.
        Activity assign = AppHost.follow(badges, 5000);
        assertEquals(Activity_Assignments.class, assign.getClass());
        AppHost.waitFor(() -> AppHost.visibleTexts(assign).contains("Leo Martins"), 10000);
        assertTrue(AppHost.visibleTexts(assign).toString(), AppHost.visibleTexts(assign).contains("Leo Martins"));
        // Opening badge 71 asks for the individual assignment page with only_assigned=0.
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.contains("action=getMain") && r.contains("page=individual")
                && r.contains("type=badge") && r.contains("id=71") && r.contains("only_assigned=0")));

        Screen.tap(assign, "Leo Martins");
        AppHost.click(assign, R.id.next_button);
        AppHost.waitFor(() -> true, 0);
        DialogFragment confirm = confirmDialog(assign);
        // Marking here leaves only what the confirmation triggers in requestsSinceMark, so the
        // count below is not inflated by the loading requests.
        Screen.markRequests();
        Screen.tap(((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The assignment request must name badge 71 and carry 2101 for the picked member.
        assertTrue(AppHost.waitFor(() -> Screen.requested("action=postAssign", "type=badge", "id=71", "2101"), 10000));
        // A wait on a condition that never holds acts as a 500 ms pause, so a second send would
        // have time to show up before the count.
        AppHost.waitFor(() -> false, 500);
        // Exactly one postAssign must follow one confirmation tap.
        assertEquals(1, Screen.requestsSinceMark().stream().filter(r -> r.contains("action=postAssign")).count());
        // The server's alert is shown; its OK closes the screen.
        AppHost.waitFor(() -> confirmDialog(assign) != null && confirmDialog(assign) != confirm, 5000);
        AlertDialog done = (AlertDialog) confirmDialog(assign).getDialog();
        assertTrue(AppHost.visibleTexts(assign).toString(), String.valueOf(
                ((android.widget.TextView) done.findViewById(android.R.id.message)).getText()).contains("The assignment was saved."));
        Screen.tap(done.getButton(DialogInterface.BUTTON_POSITIVE));
        // Pressing OK on the alert finishes the assignment screen rather than returning to it.
        AppHost.waitFor(assign::isFinishing, 5000);
        assertTrue(assign.isFinishing());
    }

    /**
     * Both the confirmation and the reply alert are looked up by the tag
     * SchooxAlertDialogFragment; the lookup gives null until such a fragment is added, and the
     * cast needs a FragmentActivity.
     */
    private static DialogFragment confirmDialog(Activity a) {
        return (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("SchooxAlertDialogFragment");
    }

    /**
     * The badges come in pages: the next page is asked for at the end of the list and added below
     * the first one; an empty page ends the list.
     */
    @Test
    public void theNextPageIsAddedBelowTheFirst() {
        Activity home = AppHost.signIn();
        Screen.markRequests();
        Activity badges = Screen.openAdminEntry(home, "Award Badges");
        RecyclerView list = badges.findViewById(R.id.list);
        // The request with start=3 asks for the badges after the first three, and its 200 reply is
        // awaited before the list is read.
        assertTrue(AppHost.waitFor(() -> Screen.requested("action=getAll&page=assignPage", "&start=3&", " 200"), 10000));
        AppHost.waitFor(() -> false, 500);
        // Three rows after paging means the last page added nothing below the first.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(Screen.listShows(list, "Customer Hero"));
        assertTrue(Screen.listShows(list, "Team Player"));
        // Exactly three list requests: any request sent after the empty page would raise this
        // count.
        assertEquals(3, Screen.requestsSinceMark().stream().filter(r -> r.contains("action=getAll&page=assignPage")).count());
    }
}
