package core.schoox.my_onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import core.schoox.Adapter_HomeMenu;
import core.schoox.host.AppHost;
import core.schoox.profile.HomeMenu;

@RunWith(RobolectricTestRunner.class)
public class MyOnBoardingTest {

    /** Home menu -> My Onboarding shows the totals and the user's onboarding cards. */
    @Test
    public void myOnboardingShowsCards() {
        Activity home = AppHost.signIn();
        HomeMenu.open(home, Adapter_HomeMenu.MY_ONBOARDING, "My Onboarding");
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(home).contains("Warehouse Associate Onboarding"), 10000));
        List<String> texts = AppHost.visibleTexts(home);
        assertTrue(texts.toString(), texts.contains("Days: 30"));
        assertTrue(texts.contains("75%"));
        assertTrue(AppHost.requests().stream().anyMatch(l -> l.startsWith("POST /academies/panel/onboarding/actions.php ?action=getAllUserOnBoardings")
                && l.contains("academy_id=")));
    }

    /** Parsing: no "data" or one malformed card voids the reply; no onboarding block gives an empty list. */
    @Test
    public void onboardingParsing() {
        assertNull(S_AllUserOnBoardings.fromJSON("{\"onBoarding\":{}}"));
        assertNull(S_AllUserOnBoardings.fromJSON("{\"data\":{\"onBoarding\":{\"list\":[{\"onBoardingId\":\"a\"},7]}}}"));
        S_AllUserOnBoardings empty = S_AllUserOnBoardings.fromJSON("{\"data\":{\"totalStats\":{\"totalOnBoardings\":3}}}");
        assertEquals(0, empty.getOnBoardings().size());
        assertEquals(3, empty.getTotalOnBoardings());
    }
}
