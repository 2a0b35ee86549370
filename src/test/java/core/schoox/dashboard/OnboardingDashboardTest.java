/*
 * Drives the app from sign-in through the admin menu's "Transitions Dashboard" entry into the
 * onboarding dashboard, then into a profile and its enrolled employees, checking both what each
 * screen shows and the requests logged on the way. Each test signs in afresh. Request checks need
 * a position in the request log taken before the action under test: either a count of the log's
 * entries or a mark set with Screen.markRequests. findList reaches the dashboard's card list, so
 * its cards can be checked and tapped.
 */
package core.schoox.dashboard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import core.schoox.host.Screen;
import core.schoox.dashboard.onboarding.Activity_OnBoardingDashboard;
import core.schoox.dashboard.onboarding.profile.Activity_OnBoardingProfile;
import core.schoox.host.AppHost;
import core.schoox.utils.Application_Schoox;

/** The onboarding dashboard ("Transitions Dashboard" in this variant), opened from the admin menu: a card per onboarding profile. */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so that the admin menu shows all its rows.
@Config(qualifiers = "w411dp-h1600dp")
public class OnboardingDashboardTest {

    @Test
    public void showsACardPerOnboardingProfile() {
        Activity home = AppHost.signIn();
        // The count is taken after sign-in, so Screen.requestsSince(before) leaves out the sign-in
        // traffic and holds only what the dashboard and later screens send.
        int before = AppHost.requests().size();
        Activity dashboard = Screen.openAdminEntry(home, "Transitions Dashboard");
        assertTrue(dashboard instanceof Activity_OnBoardingDashboard);
        // The message is the list of visible texts, so a failed wait shows what the dashboard
        // actually showed.
        assertTrue(AppHost.visibleTexts(dashboard).toString(), Screen.waitForText(dashboard, "New Crew Onboarding"));

        List<String> sent = Screen.requestsSince(before);
        // The prefix ends in a space after the action, so a longer action name that merely starts
        // the same way does not match. orElse("") makes a missing request fail the next assertion,
        // whose message lists every request sent, instead of throwing from findFirst.
        String post = sent.stream().filter(r -> r.startsWith("POST /academies/panel/onboarding/actions.php ?action=getOnBoardingsInfographics ")).findFirst().orElse("");
        // The expected id is read from the application's current academy, so the check follows
        // whichever academy sign-in selected.
        assertTrue(sent.toString(), post.contains("academy_id=" + Application_Schoox.getInstance().getCurrentAcademy().getAcademyID()));

        List<String> shown = AppHost.visibleTexts(dashboard);
        // contains on the list matches whole entries only, so "14" must be a text of its own, not
        // part of a longer one.
        assertTrue(shown.toString(), shown.contains("14"));
        // a whole completion shows no decimals, a fraction shows two
        assertTrue(shown.contains("75%"));
        // The fractional case: a value of 62.5 must read with two decimals, as "62.50%".
        assertTrue(shown.contains("On time: 62.50%"));
        // Searches from the window's root view, because the list is located by its type and not by
        // an id.
        RecyclerView list = findList(dashboard.getWindow().getDecorView());
        assertTrue(Screen.listShows(list, "Shift Manager Onboarding"));
        assertTrue(Screen.listShows(list, "40%"));

        // a card opens its onboarding profile
        assertTrue(Screen.tapInList(list, dashboard, "New Crew Onboarding"));
        // The found screen is wrapped in String.valueOf, so the message also works when no screen
        // was found.
        Activity profile = AppHost.follow(dashboard, 10000);
        assertTrue(String.valueOf(profile), profile instanceof Activity_OnBoardingProfile);
        assertTrue(AppHost.visibleTexts(profile).toString(), Screen.waitForText(profile, "Statistics per Week"));
        // The search still starts from the count taken before the dashboard opened. The log entry
        // must also end in " 200", the reply's status.
        assertTrue(Screen.requestsSince(before).stream().anyMatch(r -> r.startsWith("POST /academies/panel/onboarding/actions.php ?action=getOnBoardingProfileDashboard ") && r.endsWith(" 200")));
        // Enroll lists the profile's employees with their day and status
        AppHost.click(profile, core.schoox.R.id.enroll_button);
        // Both texts must show on the employee list: the day and status line and the employee's
        // name.
        assertTrue(Screen.waitForText(AppHost.follow(profile, 10000), "Day 9 (On track)", "Sara Kim"));
    }

    /** A profile whose reply has no stats opens with its labels and no values. */
    @Test
    public void aProfileWithoutStatsOpens() {
        // No request count is taken here, because this test checks only what the profile screen
        // shows.
        Activity dashboard = Screen.openAdminEntry(AppHost.signIn(), "Transitions Dashboard");
        assertTrue(Screen.waitForText(dashboard, "New Crew Onboarding"));
        assertTrue(Screen.tapInList(findList(dashboard.getWindow().getDecorView()), dashboard, "Shift Manager Onboarding"));
        Activity profile = AppHost.follow(dashboard, 10000);
        // "Training Completion ---" is matched as one text: the label together with the dashes
        // shown in place of a value.
        assertTrue(AppHost.visibleTexts(profile).toString(), Screen.waitForText(profile, "Statistics per Week", "Training Completion ---"));
    }

    /** A profile opens with the overall figures asked of the server. */
    @Test
    public void aProfileAsksForItsOverallFigures() {
        Activity dashboard = Screen.openAdminEntry(AppHost.signIn(), "Transitions Dashboard");
        assertTrue(Screen.waitForText(dashboard, "New Crew Onboarding"));
        // The mark is set after the dashboard has loaded, so Screen.requestsSinceMark lists only
        // what the tap and the profile send.
        Screen.markRequests();
        assertTrue(Screen.tapInList(findList(dashboard.getWindow().getDecorView()), dashboard, "New Crew Onboarding"));
        Activity profile = AppHost.follow(dashboard, 10000);
        assertTrue(Screen.waitForText(profile, "Statistics per Week"));
        assertTrue(Screen.requestsSinceMark().toString(), Screen.requested("getOnBoardingProfileDashboard", "requestOverall=true"));
    }

    /** Four letters typed and deleted back to two before the search delay ends send no search for the two. */
    @Test
    public void aSearchDeletedBelowFourLettersIsNotSent() {
        Activity dashboard = Screen.openAdminEntry(AppHost.signIn(), "Transitions Dashboard");
        assertTrue(Screen.waitForText(dashboard, "New Crew Onboarding"));
        assertTrue(Screen.tapInList(findList(dashboard.getWindow().getDecorView()), dashboard, "New Crew Onboarding"));
        Activity profile = AppHost.follow(dashboard, 10000);
        assertTrue(Screen.waitForText(profile, "Statistics per Week"));
        AppHost.click(profile, core.schoox.R.id.enroll_button);
        Activity employees = AppHost.follow(profile, 10000);
        assertTrue(Screen.waitForText(employees, "Sara Kim"));
        EditText search = (EditText) AppHost.shown(employees.findViewById(core.schoox.R.id.search));
        // The mark is set before any typing, so only requests the search field causes are counted.
        Screen.markRequests();
        // typed as a keyboard does, into the field's own text
        search.getText().append("Sara");
        // Lets the edit for the four letters be handled before the deletion follows.
        Screen.settle();
        // delete(2, 4) removes "ra" from "Sara" and leaves "Sa", two letters.
        search.getText().delete(2, 4);
        Screen.pause(1100);
        // The "&" after the value pins where it ends, so this matches a search for "Sa" but not
        // one for "Sara". waitFor gives false if no such request shows within 3000 ms.
        boolean sent = AppHost.waitFor(() -> Screen.requested("getOnBoardingProfileDashboard", "searchByName=Sa&"), 3000);
        assertFalse(Screen.requestsSinceMark().toString(), sent);
        // Appending "ra" makes the field "Sara" again, four letters, and this search is expected
        // to be sent.
        search.getText().append("ra");
        Screen.pause(1100);
        assertTrue(Screen.requestsSinceMark().toString(), AppHost.waitFor(() -> Screen.requested("getOnBoardingProfileDashboard", "searchByName=Sara&"), 10000));
    }

    /**
     * Walks the view tree depth-first in child order and returns the first RecyclerView it meets,
     * even an empty one. It returns null when the tree holds none.
     */
    private static RecyclerView findList(android.view.View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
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
