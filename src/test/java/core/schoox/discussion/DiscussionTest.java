package core.schoox.discussion;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import core.schoox.R;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DiscussionTest {

    @Before
    public void markRequests() {
        Screen.markRequests();
    }

    /** Groups -> a group's card shows its latest discussion -> the discussion lists its comments and takes a new one. */
    @Test
    public void groupDiscussionListsAndTakesAComment() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Groups");
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(home).contains("Night Shift Crew"), 10000));
        Screen.tap(Screen.row(home, "Night Shift Crew"));
        Activity card = AppHost.follow(home, 10000);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(card).contains("Weekend coverage"), 10000));
        AppHost.click(card, R.id.discussions_content);
        Activity comments = AppHost.follow(card, 10000);
        assertTrue(String.valueOf(comments), comments instanceof Activity_Comments);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(comments).contains("Who can cover the Saturday night shift?"), 10000));
        assertTrue(AppHost.visibleTexts(comments).contains("Daniel Reed"));
        assertTrue(AppHost.visibleTexts(comments).contains("Weekend coverage"));
        assertTrue(!AppHost.visibleTexts(comments).contains("No Comments to show"));
        assertTrue(Screen.requested("GET /mobile/discussionBoard.php ?action=get_comments_group&groupId=55&discussionId=71&parentCommentId=0&offset=0"));

        // The comment field is the one of the reply bar (the comment rows show their texts under the same id).
        ((TextView) comments.findViewById(R.id.container_bottom_reply).findViewById(R.id.comment)).setText("I can take it.");
        AppHost.click(comments, R.id.post_button);
        assertTrue(AppHost.waitFor(() -> Screen.requested("POST /mobile/discussionBoard.php", "\"action\":\"add_comment_group\"", "\"discussionId\":71"), 10000));
        // The new comment is a row of the comments list (read row by row: the list is taller than its room).
        RecyclerView list = comments.findViewById(R.id.recycler);
        assertTrue(AppHost.waitFor(() -> Screen.listShows(list, "Maria Lopez"), 10000));
    }

    /** Comment parsing: a comment missing a required key stays as an empty slot; a reply count brings the latest reply; no list is a failure. */
    @Test
    public void commentParsing() {
        String c = "{\"discussion_id\":1,\"date_add\":\"d\",\"user_id\":2,\"comment\":\"Hi\",\"firstname\":\"Ann\",\"lastname\":\"Lee\","
                + "\"picture_url\":\"\",\"comment_id\":3,\"is_professor\":false,\"me\":false,\"timestamp\":1,\"delete\":false";
        ArrayList<S_Comment> list = Parser_Discussion.parseComments("{\"comments\":[" + c
                + ",\"replies\":{\"count\":1,\"data\":[" + c + "}]}}]}");
        assertEquals(1, list.size());
        assertEquals("Ann Lee", list.get(0).getName());
        assertEquals("Hi", list.get(0).getLatestReply().getComment());
        assertNull(Parser_Discussion.parseComments("{\"comments\":[" + c.replace("\"comment_id\":3,", "") + "}]}").get(0));
        assertNull(Parser_Discussion.parseComments("{\"error\":\"not found\"}"));
    }

    /**
     * A reply view opened on a phone is still open once the screen is made again (as after the
     * process was ended), and the comments are asked for again with the discussion's own ids.
     */
    @Test
    public void openRepliesOutliveTheScreenBeingMadeAgain() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Groups");
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(home).contains("Night Shift Crew"), 10000));
        Screen.tap(Screen.row(home, "Night Shift Crew"));
        Activity card = AppHost.follow(home, 10000);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(card).contains("Weekend coverage"), 10000));
        AppHost.click(card, R.id.discussions_content);
        // started as AppHost.start does, keeping its controller to make the screen again
        Intent opened = AppHost.nextStarted(card, 10000);
        ActivityController<Activity_Comments> controller = Robolectric.buildActivity(Activity_Comments.class, opened).setup();
        Activity comments = controller.get();
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(comments).contains("Who can cover the Saturday night shift?"), 10000));
        Screen.tap(comments, "Reply");
        assertTrue(AppHost.waitFor(() -> controller.get().getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Fragment_Reply, 10000));

        Screen.markRequests();
        controller.recreate();
        Activity_Comments again = controller.get();
        AppHost.waitFor(() -> Screen.requested("action=get_comments_group&groupId=55&discussionId=71&parentCommentId=801"), 10000);
        assertTrue(String.valueOf(again.getSupportFragmentManager().getFragments()),
                again.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Fragment_Reply);
        assertTrue(AppHost.hasRoom(again.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView()));
        assertTrue(Screen.requestsSinceMark().toString(), Screen.requestsSinceMark().stream()
                .filter(r -> r.contains("action=get_comments")).allMatch(r -> r.contains("action=get_comments_group&groupId=55&discussionId=71&")));
    }
}
