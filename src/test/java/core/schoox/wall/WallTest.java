/*
 * Robolectric tests of the wall cover the academy feed, a post's comments with mentions and likes,
 * deleting with Undo, new and edited posts, and the feed JSON parser. Most tests sign in, open
 * Wall from the home menu and wait for a post's row to appear. openInventoryPostComments does this
 * and follows a post's comment button to the comments screen. The request log is marked before
 * each test, so Screen.requested looks only at that test's traffic; tests that mark again narrow
 * it further. popup reads the latest PopupWindow that Robolectric saw, which is where mention
 * suggestions appear.
 */
package core.schoox.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import core.schoox.R;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;
import core.schoox.utils.JsonParser;

@RunWith(RobolectricTestRunner.class)
public class WallTest {

    @Before
    public void markRequests() {
        // Running before each test keeps requests from earlier tests out of every check.
        Screen.markRequests();
    }

    /** Home menu -> Wall shows the academy's posts. */
    @Test
    public void academyWallShowsPosts() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Wall");
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(home).contains("Great job on the inventory count, team!"), 10000));
        List<String> texts = AppHost.visibleTexts(home);
        assertTrue(texts.toString(), texts.contains("Daniel Reed"));
        // The feed loads through a GET to the wall endpoint, naming the academy wall and d=up.
        assertTrue(Screen.requested("GET ", "stream/wall.php", "type=getPosts", "wall=academy", "d=up"));
    }

    /** Wall -> a post's comments show its comments -> a new comment is sent and shown. */
    @Test
    public void commentOnAPost() {
        Activity comments = openInventoryPostComments();
        // Opening the comments loads the post itself, addressed by streamId.
        assertTrue(Screen.requested("GET /stream/wall.php ?streamId=4101&wall=academy", "type=getPost"));

        // the list's rows carry the id "comment" too: the field is the one in the post bar
        TextView field = comments.findViewById(R.id.textfield_relative).findViewById(R.id.comment);
        // Setting the text directly skips typing; the post button sends whatever the field holds.
        field.setText("Well done, everyone!");
        AppHost.click(comments, R.id.post_button);
        // The comment is form-encoded in the query: a space becomes +, a comma %2C and an
        // exclamation mark %21.
        assertTrue(AppHost.waitFor(() -> Screen.requested("GET /stream/wall.php ?postId=4101&text=Well+done%2C+everyone%21&type=insertComment"), 10000));
        // An emptied field shows that the comment was accepted.
        assertTrue(AppHost.waitFor(() -> field.getText().length() == 0, 10000));
        ListView list = comments.findViewById(R.id.comments_list);
        // A count of three includes the new comment.
        assertEquals(3, list.getCount());
        // Selecting position 2 scrolls the last row into view so its text can be found.
        list.setSelection(2);
        Screen.waitForTexts(comments, "Well done, everyone!");
        // Once a comment is listed, the empty-list message must be gone.
        assertTrue(AppHost.visibleTexts(comments).toString(), !AppHost.visibleTexts(comments).contains("No comments to show"));
    }

    /** Typing "@Da" in a comment shows the mention suggestions; they stay when the screen lays out again, and a pick is inserted. */
    @Test
    public void mentionSuggestionsStayWhenTheScreenLaysOut() {
        Activity comments = openInventoryPostComments();

        EditText field = comments.findViewById(R.id.textfield_relative).findViewById(R.id.comment);
        field.setText("@Da");
        // The caret goes after the three characters, so "@Da" is the word being typed when
        // suggestions are looked up.
        field.setSelection(3);
        // The pause lets the delayed mention lookup go out before the popup is awaited.
        Screen.pause(1100);
        assertTrue(AppHost.waitFor(() -> popup() != null && popup().isShowing(), 10000));
        // Mentions are fetched with a POST, unlike the GET used for comments.
        assertTrue(Screen.requested("POST /stream/wall.php", "type=getMentions"));

        // the screen lays out again, as when the keyboard opens or the field grows
        field.requestLayout();
        // requestLayout only schedules a layout; settling runs it, after which the popup must
        // still be showing.
        Screen.settle();
        assertTrue(popup().isShowing());
        // The suggestion is looked up in the popup's own content view, which is not part of the
        // activity's view tree.
        Screen.tap(Screen.findText(popup().getContentView(), "Daniel Reed"));
        // The pick replaces the typed "@Da" with the full name at the start of the text.
        assertTrue(String.valueOf(field.getText()), String.valueOf(field.getText()).startsWith("@Daniel Reed"));
    }

    private static PopupWindow popup() {
        // May be null before any popup is shown, which is why callers test for null first.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Signs in, opens the Wall and, from the inventory post's comment button, its comments. */
    private static Activity openInventoryPostComments() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Wall");
        // Screen.row gives null until the post's row is laid out, so the test waits for it.
        assertTrue(AppHost.waitFor(() -> Screen.row(home, "Great job on the inventory count, team!") != null, 10000));
        // The tap lands on that row's comment_relative view, not on the row itself.
        Screen.tapRow(home, "Great job on the inventory count, team!", R.id.comment_relative);
        Activity comments = AppHost.follow(home, 10000);
        assertTrue(String.valueOf(comments), comments instanceof Activity_Comments);
        // Waiting for an existing comment ensures the comments have loaded before callers act.
        Screen.waitForTexts(comments, "Thanks to everyone who stayed late.");
        return comments;
    }

    /** Comments: a like refreshes the post, and a comment posted after it is still shown in the list. */
    @Test
    public void commentAfterALikeIsShown() {
        Activity comments = openInventoryPostComments();
        // Marked again so the getPost wait below sees the reload caused by the like, not the load
        // made on opening.
        Screen.markRequests();
        AppHost.click(comments, R.id.like);
        assertTrue(AppHost.waitFor(() -> Screen.requested("GET /stream/wall.php ?streamId=4101", "type=getPost"), 10000));
        // The pause gives the post's reload time to be applied, so the comment is added after it
        // and must survive it.
        Screen.pause(200);

        TextView field = comments.findViewById(R.id.textfield_relative).findViewById(R.id.comment);
        field.setText("Well done, everyone!");
        AppHost.click(comments, R.id.post_button);
        assertTrue(AppHost.waitFor(() -> field.getText().length() == 0, 10000));
        ListView list = comments.findViewById(R.id.comments_list);
        // Three rows after the refresh show that the reload did not drop the new comment.
        assertEquals(3, list.getCount());
        list.setSelection(2);
        Screen.waitForTexts(comments, "Well done, everyone!");
    }

    /** Wall: a post deleted and brought back with Undo leaves a later deletion to reach the server. */
    @Test
    public void deleteAfterAnUndoIsSent() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Wall");
        assertTrue(AppHost.waitFor(() -> Screen.row(home, "Reminder: safety briefing at 8 am tomorrow.") != null, 10000));
        // The feed is the fragment in content_frame; a post's action sheet is its child fragment
        // tagged bottomSheet, whose view is the list of actions.
        Fragment feeds = ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Screen.tap(Screen.row(home, "Reminder: safety briefing at 8 am tomorrow.").findViewById(R.id.menu));
        assertTrue(Screen.tapInList((RecyclerView) feeds.getChildFragmentManager().findFragmentByTag("bottomSheet").getView(), home, "Delete"));
        Screen.waitForTexts(home, "Undo");
        Screen.tap(home, "Undo");
        assertTrue(AppHost.waitFor(() -> Screen.row(home, "Reminder: safety briefing at 8 am tomorrow.") != null, 10000));
        // After 3500 ms, no deleteStream request may be in the log: the undone deletion was never
        // sent.
        Screen.pause(3500);
        assertTrue(!Screen.requested("type=deleteStream"));

        Screen.tap(Screen.row(home, "Reminder: safety briefing at 8 am tomorrow.").findViewById(R.id.menu));
        assertTrue(Screen.tapInList((RecyclerView) feeds.getChildFragmentManager().findFragmentByTag("bottomSheet").getView(), home, "Delete"));
        // This second deletion is not undone; after the same wait, its request must name post
        // 4100.
        Screen.pause(3500);
        assertTrue(AppHost.waitFor(() -> Screen.requested("GET /stream/wall.php", "postId=4100", "type=deleteStream"), 10000));
    }

    /** The wall's new-post button opens the post screen, which sends the status to the academy wall. */
    @Test
    public void newPostFromTheWall() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Wall");
        // The new-post button is looked up on the home activity because the wall is a fragment
        // inside it.
        AppHost.click(home, R.id.btn_new_post);
        Activity newPost = AppHost.follow(home, 10000);
        assertTrue(String.valueOf(newPost), newPost instanceof Activity_NewWallPost);
        AppHost.type(newPost, R.id.et_message, "Forklift 3 is back in service.");
        AppHost.click(newPost, R.id.btn_post);
        // This request encodes the status with %20 for spaces, unlike the + used in the comment
        // request.
        assertTrue(AppHost.waitFor(() -> Screen.requested("POST /stream/wall.php", "type=status", "status=Forklift%203%20is%20back%20in%20service."), 10000));
        assertTrue(Screen.requested("POST /stream/wall.php", "wall=academy"));
        // The academy asks for no approval warning, so an accepted post closes the screen.
        assertTrue(AppHost.waitFor(newPost::isFinishing, 10000));
    }

    /** Wall -> a post's menu -> Edit: the changed text is saved, and the X closes the edit screen. */
    @Test
    public void editAPost() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Wall");
        assertTrue(AppHost.waitFor(() -> Screen.row(home, "Reminder: safety briefing at 8 am tomorrow.") != null, 10000));
        Screen.tap(Screen.row(home, "Reminder: safety briefing at 8 am tomorrow.").findViewById(R.id.menu));
        Fragment feeds = ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Edit is offered in the same bottom sheet as Delete.
        Fragment sheet = feeds.getChildFragmentManager().findFragmentByTag("bottomSheet");
        assertTrue(Screen.tapInList((RecyclerView) sheet.getView(), home, "Edit"));
        Activity edit = AppHost.follow(home, 10000);
        assertTrue(String.valueOf(edit), edit instanceof Activity_EditPost);
        assertTrue(Screen.shows(edit, "Reminder: safety briefing at 8 am tomorrow."));
        // Only the time changes, from 8 am to 9 am.
        AppHost.type(edit, R.id.et_message, "Reminder: safety briefing at 9 am tomorrow.");
        AppHost.click(edit, R.id.save_button);
        // In the saved status, a colon becomes %3A and each space %20.
        assertTrue(AppHost.waitFor(() -> Screen.requested("POST /stream/wall.php", "type=savePostStatus", "streamId=4100",
                "status=Reminder%3A%20safety%20briefing%20at%209%20am%20tomorrow.", " 200"), 10000));
        // The confirmation appears on the edit screen itself.
        Screen.waitForTexts(edit, "Successfully saved");

        Toolbar bar = edit.findViewById(R.id.toolbar);
        // The X is found by type among the toolbar's children, so every ImageButton there is
        // tapped.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) Screen.tap(bar.getChildAt(i));
        }
        assertTrue(AppHost.waitFor(edit::isFinishing, 10000));
    }

    /** Feed parsing: default posts are skipped, a post missing a required key is dropped, non-array text gives null. */
    @Test
    public void feedParsing() {
        // One well-formed post in the feed's JSON shape; the other two posts are derived from it
        // by changing a single field.
        String post = "{\"id\":1,\"default_\":false,\"canPin\":false,\"approved\":true,\"deleteButton\":false,\"allowComment\":1,\"template\":1,"
                + "\"userName\":\"Ann\",\"userPhoto\":\"\",\"dateAdd\":\"now\",\"likes\":\"2\",\"via\":\"\",\"likesText\":\"\","
                + "\"data\":[{\"id\":\"1\",\"status\":\"Hello\",\"url\":\"\",\"elementType\":\"status\",\"title\":\"\",\"thumb\":\"\",\"description\":\"\"}],"
                + "\"likeStatus\":1,\"likesHeader\":\"\",\"header\":\"posted\",\"commentsCount\":\"0\"}";
        // Setting default_ to true makes this post one the parser skips.
        String defaultPost = post.replace("\"default_\":false", "\"default_\":true");
        // Removing userName together with its comma leaves valid JSON that lacks a required key.
        String broken = post.replace("\"userName\":\"Ann\",", "");
        ArrayList<S_Stream> feeds = JsonParser.parseFeeds("[" + post + "," + defaultPost + "," + broken + "]");
        // Of the three posts, only the first survives.
        assertEquals(1, feeds.size());
        assertEquals("Ann", feeds.get(0).getUserName());
        // A status element in data becomes an S_PostStatus item of the post list.
        assertEquals("Hello", ((S_PostStatus) feeds.get(0).getPostList().get(0)).getStatus());
        // likeStatus 1 is read as true.
        assertTrue(feeds.get(0).isLikeStatus());
        // A JSON object instead of an array gives null, not an empty list.
        assertNull(JsonParser.parseFeeds("{\"error\":\"not found\"}"));
    }
}
