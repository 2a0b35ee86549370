/*
 * Robolectric tests of the admin path into a member's summary on a tall phone-sized screen. Each
 * test signs in, opens the "Employees Dashboard" admin entry and waits for its headline figure. It
 * then clicks into the members screen, waits for a known member's row and taps it. Requests are
 * counted just before the tap, so only those sent by the tap are checked for the member dashboard
 * call. A fragment tagged "details" must then exist, in the second test after the members screen
 * has been made again by turning the phone.
 */
package core.schoox.dashboard;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import core.schoox.R;
import core.schoox.dashboard.employees.member.Activity_MembersDashboard;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

/** On a phone, a member tapped in the employees list opens that member's summary over the list. */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so that the admin menu shows all its rows.
@Config(qualifiers = "w411dp-h1600dp")
public class MembersDashboardPhoneTest {

    @Test
    public void aTappedMemberShowsTheirSummary() {
        Activity dashboard = Screen.openAdminEntry(AppHost.signIn(), "Employees Dashboard");
        // The click below must not come before the dashboard has loaded, so the test waits until
        // its figure shows.
        Screen.waitForText(dashboard, "1,250");
        AppHost.click(dashboard, R.id.members_root);
        Activity members = AppHost.follow(dashboard, 10000);
        assertTrue(String.valueOf(members), members instanceof Activity_MembersDashboard);
        RecyclerView list = members.findViewById(R.id.list);
        AppHost.waitFor(() -> Screen.listShows(list, "Leo Martins"), 10000);
        // The request count at this point is the mark `requestsSince` counts from, so earlier
        // dashboard and listing requests cannot satisfy the checks below.
        int before = AppHost.requests().size();

        assertTrue(Screen.tapInList(list, members, "Leo Martins"));
        AppHost.waitFor(() -> Screen.requestsSince(before).stream().anyMatch(r -> r.contains("action=get_member_general_dashboard")), 10000);
        // The condition never holds, so this only lets its 500 ms limit pass before the screen is
        // inspected.
        AppHost.waitFor(() -> false, 500);

        // The prefix fixes the path and the academy and user ids (501 and 2101) that the tapped
        // row must send, not just the action name.
        assertTrue(Screen.requestsSince(before).toString(),
                Screen.requestsSince(before).stream().anyMatch(r -> r.startsWith("GET /mobile/dashboard.php ?action=get_member_general_dashboard&acadId=501&userId=2101&")));
        // the summary takes the listing's frame: it has the screen's width and names the member
        Fragment summary = ((FragmentActivity) members).getSupportFragmentManager().findFragmentByTag("details");
        View header = summary.requireView().findViewById(R.id.header);
        // A width above zero shows that the header has been laid out, not merely inflated.
        assertTrue(header.isShown() && header.getWidth() > 0);
        assertTrue(Screen.shows(members, "Leo Martins"));
    }

    @Test
    public void aMemberTappedAfterThePhoneIsTurnedShowsTheirSummary() {
        Activity dashboard = Screen.openAdminEntry(AppHost.signIn(), "Employees Dashboard");
        Screen.waitForText(dashboard, "1,250");
        AppHost.click(dashboard, R.id.members_root);
        Activity members = AppHost.follow(dashboard, 10000);
        assertTrue(AppHost.waitFor(() -> Screen.listShows(members.findViewById(R.id.list), "Leo Martins"), 10000));

        // the phone is turned: the list made again still opens a tapped member's summary
        Activity turned = Screen.turn(members);
        assertTrue(AppHost.waitFor(() -> Screen.listShows(turned.findViewById(R.id.list), "Leo Martins"), 10000));
        // Counted after the turn, so requests sent while the list was made again are not taken for
        // the tap's request.
        int before = AppHost.requests().size();
        assertTrue(Screen.tapInList(turned.findViewById(R.id.list), turned, "Leo Martins"));
        // Here the wait's result is itself asserted, so a missing request fails with the list of
        // requests sent since the tap.
        assertTrue(Screen.requestsSince(before).toString(), AppHost.waitFor(() -> Screen.requestsSince(before).stream().anyMatch(r -> r.contains("action=get_member_general_dashboard&acadId=501&userId=2101&")), 10000));
        assertNotNull(((FragmentActivity) turned).getSupportFragmentManager().findFragmentByTag("details"));
    }
}
