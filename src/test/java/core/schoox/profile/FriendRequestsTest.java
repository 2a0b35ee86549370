/*
 * Checks friend requests in two ways. In the first, a signed-in user opens the screen from the
 * home menu, sees one received request and accepts it. The test then waits for the accept request
 * to reach the server and for the empty-state view. In the second, the reply parser is fed JSON
 * that holds only a received list. Requests are marked before each test so that requestsSinceMark
 * sees only that test's traffic.
 */
package core.schoox.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import core.schoox.R;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

@RunWith(RobolectricTestRunner.class)
public class FriendRequestsTest {

    @Before
    public void markRequests() {
        // Runs before every test, so requests left over from an earlier test cannot satisfy this
        // one's checks.
        Screen.markRequests();
    }

    /** Home menu -> Friend requests lists the received requests; accepting one sends it and takes the row away. */
    @Test
    public void acceptAFriendRequest() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Friend Requests");
        Activity requests = AppHost.follow(home, 10000);
        assertTrue(String.valueOf(requests), requests instanceof Activity_FriendRequests);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(requests).contains("Olivia Park"), 10000));
        assertTrue(!AppHost.visibleTexts(requests).contains("Tom Baker"));

        // Only one request row is shown, so the first accept view found is that row's.
        AppHost.click(requests, R.id.accept);
        assertTrue(AppHost.waitFor(() -> Screen.requestsSinceMark().stream().anyMatch(l -> l.contains("mobile/friendships.php ?requestId=71&action=accept_request")), 10000));
        // With its only row accepted the list is empty and the empty-state view turns visible;
        // waitFor polls because the row goes away only after the server has answered.
        assertTrue(AppHost.waitFor(() -> requests.findViewById(R.id.no_requests).getVisibility() == View.VISIBLE, 10000));
    }

    /** A reply with no sent requests still gives the received ones. */
    @Test
    public void requestsWithoutASentList() throws Exception {
        S_FriendRequests r = S_FriendRequests.fromJSON(new JSONObject(
                "{\"received\":[{\"id\":71,\"user\":{\"id\":2003,\"fullname\":\"Olivia Park\"}}]}"));
        assertEquals(1, r.received.size());
        // A reply with no sent key still gives an empty list rather than null, so callers can
        // iterate it without a null check.
        assertTrue(r.sent.isEmpty());
    }
}
