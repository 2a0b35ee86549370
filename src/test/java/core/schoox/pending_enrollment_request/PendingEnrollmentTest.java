/*
 * Signs in, follows the side menu Training > Learning paths, and opens the New Hire Onboarding
 * card, its Manage view and then its pending-requests screen, where it approves the first request.
 * Each step waits for text or for a request before acting, because the screens fill from replies
 * that arrive later. The checks pair the screen with the requests sent: the list is fetched for
 * learning path 301, and the approval is sent for user 2002.
 */
package core.schoox.pending_enrollment_request;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import core.schoox.R;
import core.schoox.host.Screen;
import core.schoox.host.AppHost;

/** A learning path's pending enrollment requests, and approving one of them. */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so that the side menu shows all its rows.
@Config(qualifiers = "w411dp-h1600dp")
public class PendingEnrollmentTest {

    @Test
    public void requestsAreListedAndAnApprovedOneLeavesTheList() {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "Courses in Progress");
        Screen.menu(home, "Training", "Learning paths");
        Screen.waitForTexts(home, "New Hire Onboarding");
        Screen.tap(home, "New Hire Onboarding");
        // The tap only records an intent; start launches the card activity from it.
        Activity card = AppHost.start(Screen.lastStarted(home));
        Screen.waitForTexts(card, "Manage");
        Screen.tap(card, "Manage");
        Screen.waitForTexts(card, "Pending Enrollment Requests");
        // The pending button is clicked only after the get_manage request has gone out and the UI
        // has settled, so the manage view it sits in has its data.
        assertTrue(AppHost.waitFor(() -> AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /mobile/curriculum.php") && r.contains("action=get_manage")), 10000));
        Screen.settle();
        AppHost.click(card, R.id.pending_enrollment);
        Activity pending = AppHost.follow(card, 10000);
        assertTrue(String.valueOf(pending), pending instanceof Activity_PendingEnrollmentRequest);
        // Both requesters must be listed before the approval; Tom Baker's row comes first.
        Screen.waitForTexts(pending, "Tom Baker", "Lena Park");
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /academies/panel/organize/actions.php")
                && r.contains("action=getWaitEnrollList") && r.contains("page=tpWaitEnrollList") && r.contains("tpId=301")));

        // The first row's approve button.
        Screen.tap(pending, "Approve");
        // Settling inside the check lets the approval reply and the list update run between polls.
        AppHost.waitFor(() -> {
            Screen.settle();
            return !Screen.shows(pending, "Tom Baker");
        }, 10000);
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.contains("action=acceptUserEnrollRequest")
                && r.contains("tpId=301") && r.contains("userId=2002")));
        // Only the approved row leaves; the second requester stays listed.
        assertFalse(Screen.shows(pending, "Tom Baker"));
        assertTrue(Screen.shows(pending, "Lena Park"));
    }
}
