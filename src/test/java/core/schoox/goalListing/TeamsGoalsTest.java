/*
 * Switches to another academy from the academy list. It checks that, after the logging-in screen,
 * the home activity opens on Teams Goals, showing each member's progress or an empty note. These
 * come from initView and getGoalItems requests for the teams-goals view.
 */
package core.schoox.goalListing;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import core.schoox.Activity_Home;
import core.schoox.R;
import core.schoox.change_academy.ChangeAcademyTest;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

/**
 * Teams Goals, the landing page of the member's Pinecrest Market academy (this variant's menu
 * shows no Goals section): the members of the team with their goals' progress.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamsGoalsTest {

    @Test
    public void theAcademyOpensOnItsTeamsGoals() {
        Activity change = ChangeAcademyTest.open();
        Screen.markRequests();
        assertTrue(Screen.tapInList(change.findViewById(R.id.recycler_view), change, "Pinecrest Market"));
        Activity loggingIn = AppHost.follow(change, 10000);
        // This takes two steps: the list row starts a logging-in activity, which then starts the
        // academy's home. The second step gets the longer wait.
        Activity academyHome = AppHost.follow(loggingIn, 20000);
        assertTrue(String.valueOf(academyHome), academyHome instanceof Activity_Home);

        Screen.waitForTexts(academyHome, "Teams Goals", "Priya Shah", "45%", "Sam Carter", "No assigned Goals");
        // acadId is sent as a string, so 509 appears in quotes.
        assertTrue(Screen.requested("POST /mobile/goals.php ?action=initView ", "\"viewType\":\"teams-goals\"", "\"acadId\":\"509\"", " 200"));
        assertTrue(Screen.requested("POST /ajax/goals/actions.php ?action=getGoalItems&page=dashboard ", "\"viewType\":\"teams-goals\"", " 200"));
    }
}
