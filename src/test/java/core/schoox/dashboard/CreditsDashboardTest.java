/*
 * Opens the credits dashboard from the admin menu, checks the rules its first request lists,
 * switches the period to all time, and follows a rule to the members it applies to. rulesRequests
 * narrows the request log after a given index to the rules-dashboard posts. This lets the test
 * check that each step sent exactly one such request.
 */
package core.schoox.dashboard;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import core.schoox.R;
import core.schoox.host.Screen;
import core.schoox.dashboard.credits.Activity_CreditsDashboard;
import core.schoox.dashboard.credits.Activity_RuleUsers;
import core.schoox.host.AppHost;

/** The credits dashboard, opened from the admin menu: its rules, for the current period or all time. */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so that the admin menu shows all its rows.
@Config(qualifiers = "w411dp-h1600dp")
public class CreditsDashboardTest {

    /**
     * from is an index into the request log taken before an action. Only posts to the panel
     * actions endpoint that name getRulesDashboard are kept, in the order they were sent.
     */
    private static List<String> rulesRequests(int from) {
        return Screen.requestsSince(from).stream()
                .filter(r -> r.startsWith("POST /academies/panel/ajax/actions.php ") && r.contains("action=getRulesDashboard"))
                .collect(Collectors.toList());
    }

    @Test
    public void listsTheRulesAndSwitchesToAllTime() {
        Activity home = AppHost.signIn();
        int before = AppHost.requests().size();
        Activity dashboard = Screen.openAdminEntry(home, "Credits Dashboard");
        assertTrue(dashboard instanceof Activity_CreditsDashboard);
        assertTrue(AppHost.visibleTexts(dashboard).toString(), Screen.waitForText(dashboard, "Line Cook (Food Safety)"));

        RecyclerView list = dashboard.findViewById(R.id.list);
        // listShows looks among the list's rows, so each rule title, period and region checked
        // here must be bound into a row.
        assertTrue(Screen.listShows(list, "Cashier (Customer Service)"));
        assertTrue(Screen.listShows(list, "Q4 2026"));
        assertTrue(Screen.listShows(list, "West Region"));
        List<String> first = rulesRequests(before);
        // Opening the dashboard must send exactly one rules request, asking for cycle=0 from
        // offset 0. A second request here would mean the list was fetched twice on open.
        assertTrue(first.toString(), first.size() == 1 && first.get(0).contains("cycle=0") && first.get(0).contains("offset=0"));

        int mark = AppHost.requests().size();
        Screen.tap(dashboard, "All time");
        AppHost.waitFor(() -> !rulesRequests(mark).isEmpty(), 10000);
        List<String> allTime = rulesRequests(mark);
        // The tap must send one new request with cycle=1. The earlier cycle=0 request lies before
        // mark and is not counted.
        assertTrue(allTime.toString(), allTime.size() == 1 && allTime.get(0).contains("cycle=1"));
        assertTrue(Screen.waitForText(dashboard, "Line Cook (Food Safety)"));

        // a rule opens the members it applies to
        Screen.tap(dashboard, "Line Cook (Food Safety)");
        Activity users = AppHost.follow(dashboard, 10000);
        assertTrue(String.valueOf(users), users instanceof Activity_RuleUsers);
        assertTrue(AppHost.visibleTexts(users).toString(), Screen.waitForText(users, "Leo Martins"));
        // The rule's members must be fetched with that rule's id and answered with 200.
        assertTrue(Screen.requestsSince(mark).stream().anyMatch(r -> r.startsWith("POST /academies/panel/ajax/actions.php ") && r.contains("action=getRuleUsers")
                && r.contains("ruleId=31") && r.endsWith(" 200")));
    }
}
