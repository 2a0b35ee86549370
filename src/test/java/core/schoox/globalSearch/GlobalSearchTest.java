package core.schoox.globalSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import core.schoox.R;
import core.schoox.host.Screen;
import core.schoox.host.AppHost;

/** Searching the academy from the home page's search bar. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {

    @Test
    public void searchFromTheHomePageShowsEachKindOfResult() {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "Food Safety Basics");
        AppHost.click(home, R.id.frame_search);
        Intent next = Screen.lastStarted(home);
        assertEquals(Activity_NewGlobalSearch.class.getName(), next.getComponent().getClassName());
        Activity search = AppHost.start(next);

        AppHost.type(search, R.id.search, "safety");
        // The search starts once typing has paused for a second (of the device's clock).
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Screen.waitForTexts(search, "Workplace Safety 101", "New Hire Onboarding", "Safety Checklist", "Store Opening Workshop");
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /mobile/search.php")
                && r.contains("q=safety")));
    }

    /** A term typed while the search for an earlier one is still waiting for its reply is searched too. */
    @Test
    public void aTermTypedWhileASearchRunsIsSearchedToo() {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "Food Safety Basics");
        AppHost.click(home, R.id.frame_search);
        Activity search = AppHost.start(Screen.lastStarted(home));
        // A slow network: requests are sent only when the test lets them.
        PausedExecutorService network = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(network);
        Screen.markRequests();

        for (String term : new String[] {"safety", "checklist"}) {
            AppHost.type(search, R.id.search, term);
            Screen.pause(1100);
        }
        for (int i = 0; i < 2; i++) {
            network.runAll();
            Screen.settle();
        }
        assertTrue(Screen.requested("POST /mobile/search.php", "q=checklist"));
    }
}
