package core.schoox.credits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import core.schoox.R;
import core.schoox.credits.accept_decline_pending_requests.Activity_AcceptDeclinePendingRequests;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class PendingCreditsTest {

    /**
     * Pending credit requests, the landing page of the member's Northside academy: the members
     * with requests, then one member's requests; accepting one sends it and moves it to the
     * accepted list.
     */
    @Test
    public void membersThenAcceptARequest() {
        Activity members = landingPageOf("Northside Depot");
        assertEquals(core.schoox.credits.admin_user_list_requests.Activity_SelectMember.class, members.getClass());
        AppHost.waitFor(() -> AppHost.visibleTexts(members).contains("Leo Martins"), 10000);
        assertTrue(AppHost.visibleTexts(members).toString(), AppHost.visibleTexts(members).contains("2 pending requests"));
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /academies/panel/ajax/actions.php ?action=getPendingUsersByAcademy")
                && r.contains("academyId=505") && r.contains("status=3")));

        Screen.tap(members, "Leo Martins");
        Activity requests = AppHost.follow(members, 5000);
        assertEquals(Activity_AcceptDeclinePendingRequests.class, requests.getClass());
        AppHost.waitFor(() -> AppHost.visibleTexts(requests).contains("First Aid Certificate"), 10000);
        assertTrue(AppHost.visibleTexts(requests).toString(), AppHost.visibleTexts(requests).contains("Forklift License"));
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.contains("action=getPendingRequestsByUser") && r.contains("userId=2101")));

        Screen.tapRow(requests, "First Aid Certificate", R.id.accept_frame_layout);
        assertTrue(AppHost.waitFor(() -> AppHost.requests().stream().anyMatch(r -> r.contains("action=acceptPendingRequest")
                && r.contains("requestId=r-501") && r.contains("userId=2101") && r.contains("acadId=505")), 10000));
        AppHost.waitFor(() -> rowsOf(requests, R.id.accepted_requests_recycler_view) == 2, 5000);
        assertEquals(1, rowsOf(requests, R.id.pending_requests_recycler_view));
        assertEquals(2, rowsOf(requests, R.id.accepted_requests_recycler_view));

        // an accepted request is revoked once confirmed
        Screen.tapRow(requests, "Forklift License", R.id.revoke_button);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.requests().stream().anyMatch(r -> r.contains("action=revokeRequest") && r.contains("requestId=r-400")
                && r.contains("acadId=505") && r.endsWith(" 200")), 10000));
    }

    /** Signs in, switches (home menu, Change) to the named academy, and returns the screen its landing page opens. */
    private static Activity landingPageOf(String academy) {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Change");
        Activity change = AppHost.follow(home, 10000);
        assertTrue(AppHost.visibleTexts(change).toString(), Screen.waitForText(change, academy));
        Screen.tap(change, academy);
        Activity academyHome = AppHost.follow(AppHost.follow(change, 10000), 20000);
        Activity landing = AppHost.follow(academyHome, 10000);
        assertTrue("the landing page opened no screen: " + AppHost.requests(), landing != null);
        return landing;
    }

    private static int rowsOf(Activity a, int listId) {
        RecyclerView list = a.findViewById(listId);
        return list.getAdapter().getItemCount();
    }
}
