package core.schoox.discussion;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import core.schoox.R;
import core.schoox.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DiscussionTest {

    private static boolean requested(String... parts) {
        return AppHost.requests().stream().anyMatch(l -> {
            for (String p : parts) if (!l.contains(p)) return false;
            return true;
        });
    }

    /** A group discussion (opened as the group card's latest comment opens it) lists comments and takes a new one. */
    @Test
    public void groupDiscussionListsAndTakesAComment() {
        AppHost.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Comments.class);
        intent.putExtra("discussionId", 71);
        intent.putExtra("topicTitle", "Weekend coverage");
        intent.putExtra("topicInfo", "Dec 15, 2026");
        intent.putExtra("readOnly", false);
        intent.putExtra("groupId", 55);
        Activity comments = AppHost.start(intent);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(comments).contains("Who can cover the Saturday night shift?"), 10000));
        assertTrue(AppHost.visibleTexts(comments).contains("Daniel Reed"));
        assertTrue(AppHost.visibleTexts(comments).contains("Weekend coverage"));
        assertTrue(requested("GET /mobile/discussionBoard.php ?action=get_comments_group&groupId=55&discussionId=71&parentCommentId=0&offset=0"));

        AppHost.type(comments, R.id.comment, "I can take it.");
        AppHost.click(comments, R.id.post_button);
        assertTrue(AppHost.waitFor(() -> requested("POST /mobile/discussionBoard.php", "\"action\":\"add_comment_group\"", "\"discussionId\":71"), 10000));
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(comments).contains("Maria Lopez"), 10000));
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
}
