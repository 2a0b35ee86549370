package core.schoox.polls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import core.schoox.R;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;
import core.schoox.utils.JsonParser;

@RunWith(RobolectricTestRunner.class)
public class PollsTest {

    @Before
    public void markRequests() {
        Screen.markRequests();
    }

    /** Home menu -> Polls lists the standalone polls -> a closed one without results does not open, a closed one with results shows them, an open one is taken and submitted. */
    @Test
    public void takeAStandalonePoll() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Polls");
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(home).contains("Cafeteria menu survey"), 10000));
        assertTrue(Screen.listShows(home.findViewById(R.id.recycler_polls), "Shift swap preferences"));
        assertTrue(Screen.requested("GET /mobile/polls.php ?action=getStandAlonePolls2&acadId=", "&offset=0"));

        // A poll the user can neither take nor view the results of stays closed.
        Screen.tap(Screen.row(home, "Shift swap preferences"));
        AppHost.waitFor(() -> false, 300);
        assertNull(shadowOf(home).getNextStartedActivity());

        // A closed poll whose results the user may view opens on its results.
        assertTrue(Screen.tapInList(home.findViewById(R.id.recycler_polls), home, "Parking lot survey"));
        Activity results = AppHost.follow(home, 10000);
        assertTrue(String.valueOf(results), results instanceof Activity_Poll);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(results).contains("How do you get to work?"), 10000));
        assertTrue(AppHost.visibleTexts(results).contains("Total Participants: 23"));
        assertTrue(!AppHost.visibleTexts(results).contains("Submit"));
        assertTrue(Screen.requested("POST /mobile/polls.php", "action=getStats", "pollId=62"));

        assertTrue(Screen.tapInList(home.findViewById(R.id.recycler_polls), home, "Cafeteria menu survey"));
        Activity poll = AppHost.follow(home, 10000);
        assertTrue(String.valueOf(poll), poll instanceof Activity_Poll);
        assertTrue(AppHost.waitFor(() -> poll.findViewById(R.id.btn_start).isEnabled(), 10000));
        assertTrue(Screen.requested("GET /mobile/polls.php ?action=getPoll&pollId=61"));
        AppHost.click(poll, R.id.btn_start);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(poll).contains("Yes, keep it"), 10000));
        assertTrue(AppHost.visibleTexts(poll).contains("Should we keep the new lunch menu?"));

        Screen.tap(Screen.row(poll, "Yes, keep it"));
        assertTrue(AppHost.waitFor(() -> poll.findViewById(R.id.btn_save) != null && poll.findViewById(R.id.btn_save).isShown(), 10000));
        AppHost.click(poll, R.id.btn_save);
        assertTrue(AppHost.waitFor(() -> Screen.requested("POST /mobile/polls.php", "\"action\":\"savePoll\"", "\"pollId\":61", "\"id\":611", "\"answered\":6111"), 10000));
        // The poll shows no statistics, so a saved poll closes.
        assertTrue(AppHost.waitFor(poll::isFinishing, 10000));
    }

    /** Question parsing: a question without an answers array ends the list there. */
    @Test
    public void pollQuestionParsing() throws Exception {
        ArrayList<S_PollQuestion> questions = JsonParser.parsePoll(new JSONObject("{\"questions\":["
                + "{\"id\":1,\"title\":\"Q1\",\"answers\":[{\"id\":11,\"description\":\"A\"}]},"
                + "{\"id\":2,\"title\":\"Q2\"},"
                + "{\"id\":3,\"title\":\"Q3\",\"answers\":[]}]}"));
        assertEquals(1, questions.size());
        assertEquals(11, questions.get(0).getAnswers().get(0).getAnswerId());
        assertEquals(-1, JsonParser.parseParticipants("{\"poll\":{}}"));
        assertEquals(14, JsonParser.parseParticipants("{\"totalParticipants\":14}"));
    }
}
