/*
 * Robolectric tests of the learner leaderboard. One test opens the dashboard from the home menu,
 * then checks the texts it shows and the leaderboard POST sent for the signed-in user. The other
 * test feeds hand-written JSON to S_Leaderboard.fromJSON and checks how ranks, the user's own
 * entries, "null" strings and categories are read.
 */
package core.schoox.leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import core.schoox.host.AppHost;
import core.schoox.host.Screen;
import core.schoox.utils.Application_Schoox;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

    @Before
    public void markRequests() {
        // Runs before every test, so requestsSinceMark holds only that test's traffic.
        Screen.markRequests();
    }

    /** Home menu -> Leaderboard shows the user's summary and the top-ranked learner. */
    @Test
    public void leaderboardDashboardShowsRanks() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Leaderboard");
        Activity board = AppHost.follow(home, 10000);
        assertTrue(String.valueOf(board), board instanceof Activity_LeaderboardDashboard);
        // the summary shows once both the board and the drop-downs have loaded
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(board).containsAll(List.of("Daniel Reed", "Maria Lopez")), 10000));
        List<String> texts = AppHost.visibleTexts(board);
        assertTrue(texts.toString(), texts.contains("Maria Lopez"));
        // 1250 is the points value that the dashboard shows.
        assertTrue(texts.contains("1250"));
        assertTrue(texts.contains("Safety"));
        // The signed-in user's id is read from the application object, so the request check
        // follows whichever user the app stored.
        long me = Application_Schoox.getInstance().getStoredUserId();
        // The board request is for the learner type, the general view and the signed-in user.
        assertTrue(Screen.requestsSinceMark().stream().anyMatch(l -> l.startsWith("POST /gamification/actions/index.php")
                && l.contains("action=leaderboard") && l.contains("type=learner") && l.contains("view=general") && l.contains("userId=" + me)));
    }

    /** Board parsing: ranks follow list order, the flagged leader is "my rank", "null" points read as 0. */
    @Test
    public void leaderboardParsing() throws Exception {
        S_Leaderboard b = S_Leaderboard.fromJSON(new JSONObject("{\"categories\":[{\"id\":1,\"name\":\"A\"},\"x\",{\"id\":2,\"name\":\"B\"}],"
                + "\"leaders\":[{\"id\":7,\"firstname\":\"Ann\",\"rank\":\"9\"},{\"id\":8,\"firstname\":\"Bo\",\"me\":true}],"
                + "\"summary\":{\"general\":{\"points\":\"null\",\"rank\":\"null\"}},\"me\":{\"id\":8,\"rank\":\"5\"}}"));
        // The first leader's own rank of "9" is ignored; its place in the list gives "1".
        assertEquals("1", b.leaders.get(0).rank);
        // myRank is the leader flagged "me": true, the second one here.
        assertEquals("Bo", b.myRank.firstname);
        // me keeps the rank from the top-level "me" object, "5", apart from the leaders list.
        assertEquals("5", b.me.rank);
        // The string "null" is read as "0", for points and for rank.
        assertEquals("0", b.general.points);
        assertEquals("0", b.general.rank);
        // The JSON has no best category, so the field is null.
        assertNull(b.bestCategory);
        // Three category entries were given, one of them a bare string, and one entry is kept.
        assertEquals(1, b.categories.size());
    }
}
