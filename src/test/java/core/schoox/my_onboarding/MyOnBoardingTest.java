/*
 * Drives the onboarding screens through a signed-in session and checks both what the member sees
 * and the requests the app sends, then checks the reply parser on its own. Each test reads only
 * the requests made after the mark set before it, so traffic from earlier tests in the same
 * process is not counted. The UI test goes from the home menu to the list of onboardings, then to
 * a tapped card's schedule activity. It waits on visible text at each step because the screens
 * fill from replies that arrive later.
 */
package core.schoox.my_onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import core.schoox.R;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

@RunWith(RobolectricTestRunner.class)
public class MyOnBoardingTest {

    /**
     * Runs before each test, so requestsSinceMark covers only that test's requests.
     */
    @Before
    public void markRequests() {
        Screen.markRequests();
    }

    /** Home menu -> My Onboarding shows the totals and the user's onboarding cards; a card opens its schedule. */
    @Test
    public void myOnboardingShowsCardsAndASchedule() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "My Onboarding");
        // Waits up to 10 seconds for the card title, because the list fills only after the
        // getAllUserOnBoardings reply is handled; reading the texts earlier would find an empty
        // list.
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(home).contains("Warehouse Associate Onboarding"), 10000));
        List<String> texts = AppHost.visibleTexts(home);
        assertTrue(texts.toString(), texts.contains("Days: 30"));
        assertTrue(texts.contains("75%"));
        // The list request must carry an academy_id parameter; the prefix and the parameter are
        // checked separately, so their order in the line does not matter.
        assertTrue(Screen.requestsSinceMark().stream().anyMatch(l -> l.startsWith("POST /academies/panel/onboarding/actions.php ?action=getAllUserOnBoardings")
                && l.contains("academy_id=")));

        Screen.tapRow(home, "Warehouse Associate Onboarding", R.id.root);
        // follow waits for the activity that the card tap started and returns it.
        Activity schedule = AppHost.follow(home, 10000);
        assertTrue(String.valueOf(schedule), schedule instanceof Activity_MyOnBoardingProfile);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(schedule).contains("Day 17"), 10000));
        texts = AppHost.visibleTexts(schedule);
        assertTrue(texts.toString(), texts.contains("Dec 1, 2026"));
        assertTrue(texts.contains("Training Completion: 75%"));
        assertTrue(texts.contains("Course: Forklift Safety"));
        // Ties the schedule request to the tapped card through its onboarding_id.
        assertTrue(Screen.requestsSinceMark().stream().anyMatch(l -> l.startsWith("POST /academies/panel/onboarding/actions.php ?action=getOneUserOnBoarding")
                && l.contains("onboarding_id=ob-12")));
    }

    /** Parsing: no "data" or one malformed card voids the reply; no onboarding block gives an empty list. */
    @Test
    public void onboardingParsing() {
        // A reply with an onBoarding block but no "data" key still parses to null.
        assertNull(S_AllUserOnBoardings.fromJSON("{\"onBoarding\":{}}"));
        // The list holds one object and the number 7; the bad element nulls the whole result
        // instead of being skipped.
        assertNull(S_AllUserOnBoardings.fromJSON("{\"data\":{\"onBoarding\":{\"list\":[{\"onBoardingId\":\"a\"},7]}}}"));
        // A data block without onBoarding parses: the total 3 comes from totalStats, and the list
        // is empty, not null.
        S_AllUserOnBoardings empty = S_AllUserOnBoardings.fromJSON("{\"data\":{\"totalStats\":{\"totalOnBoardings\":3}}}");
        assertEquals(0, empty.getOnBoardings().size());
        assertEquals(3, empty.getTotalOnBoardings());
    }
}
