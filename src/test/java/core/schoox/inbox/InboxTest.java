/*
 * Robolectric tests that walk from the signed-in home screen into the inbox screens and check two
 * things: what those screens show and which requests they record. Each UI test follows a chain of
 * started activities with AppHost.follow and polls with AppHost.waitFor before each check. The
 * @Before method sets a fresh request mark before every test. The last test skips the screens and
 * feeds hand-written JSON straight to the thread-list and folder-permission parsers.
 */
package core.schoox.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import core.schoox.R;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    /**
     * JUnit runs this before every test method, so each test's request checks start from a new
     * mark.
     */
    @Before
    public void markRequests() {
        Screen.markRequests();
    }

    /** Home menu -> Inbox -> the inbox folder lists the threads -> a thread opens and takes a reply. */
    @Test
    public void inboxListsThreadsAndAThreadTakesAReply() {
        // The same limit is passed to every wait in this test, so a screen that never appears
        // fails the test instead of hanging it.
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Inbox");
        Activity inbox = AppHost.follow(home, 10000);
        // String.valueOf is the failure message, so a failure names the activity that opened
        // instead, or prints "null" when none did.
        assertTrue(String.valueOf(inbox), inbox instanceof Activity_Inbox);
        // The folder list has to be visible before a folder row is clicked, or the click may reach
        // a view that is not shown yet.
        assertTrue(AppHost.waitFor(() -> inbox.findViewById(R.id.root_folders).getVisibility() == View.VISIBLE, 10000));

        AppHost.click(inbox, R.id.root_inbox);
        // The sender's name shows that the first page of threads has loaded; the line below checks
        // a text from the same load, so it needs no wait of its own.
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(inbox).contains("Daniel Reed"), 10000));
        assertTrue(AppHost.visibleTexts(inbox).contains("Please review the safety checklist before Friday."));
        // Both fragments belong to one request line: the first page (offset 0) is asked for,
        // sorted newest first.
        assertTrue(Screen.requested("GET /mobile/inbox.php ?action=get_inbox&offset=0&acadId="));
        assertTrue(Screen.requested("&sort=Newest"));

        RecyclerView list = inbox.findViewById(R.id.list);
        // the second thread stands below the fold: the list is scrolled to it and back
        assertTrue(Screen.listShows(list, "Priya Shah"));
        // getChildAt counts only the rows on screen, so the list is brought back to position 0 to
        // make child 0 the first thread again.
        list.scrollToPosition(0);
        // Layout has to run after the scroll before the child views are read.
        Screen.settle();
        // The tap goes to the row's message_relative view, the part that opens the thread.
        Screen.tap(list.getChildAt(0).findViewById(R.id.message_relative));
        Activity thread = AppHost.follow(inbox, 10000);
        assertTrue(String.valueOf(thread), thread instanceof Activity_SingleThread);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(thread).contains("The checklist is pinned in the break room."), 10000));
        assertTrue(AppHost.visibleTexts(thread).contains("Safety checklist"));
        // A thread opened from the inbox keeps its send bar; the archived-folder test below
        // expects the opposite.
        assertEquals(View.VISIBLE, thread.findViewById(R.id.send_container).getVisibility());
        // The thread was unread, so opening it marks it read.
        assertTrue(AppHost.waitFor(() -> Screen.requested("?action=mark_read&message_id=901"), 10000));

        // The reply field is the one of the send bar (the message rows show their texts under the same id).
        TextView field = thread.findViewById(R.id.send_container).findViewById(R.id.comment);
        // This text shows the reply's form encoding: "Done, thank you!" becomes
        // Done%2C+thank+you%21, with a comma as %2C, a space as + and ! as %21.
        field.setText("Done, thank you!");
        AppHost.click(thread, R.id.post_button);
        assertTrue(AppHost.waitFor(() -> Screen.requested("?action=reply&message_id=901&acadId="), 10000));
        assertTrue(Screen.requested("&reply=Done%2C+thank+you%21"));
        // An emptied field shows that the reply went through.
        assertTrue(AppHost.waitFor(() -> field.getText().length() == 0, 10000));
    }

    /** Inbox -> Automated Response shows the saved reply -> a changed message is saved and the screen closes. */
    @Test
    public void outOfOfficeReplyIsSaved() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Inbox");
        Activity inbox = AppHost.follow(home, 10000);
        // The automated-response row is clicked only once it passes AppHost.hasRoom.
        assertTrue(AppHost.waitFor(() -> AppHost.hasRoom(inbox.findViewById(R.id.root_auto_response)), 10000));
        AppHost.click(inbox, R.id.root_auto_response);
        Activity ooo = AppHost.follow(inbox, 10000);
        assertTrue(String.valueOf(ooo), ooo instanceof Activity_OutOfOffice);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(ooo).contains("I am away until December 26."), 10000));
        // The saved reply is loaded by a GET before anything is edited.
        assertTrue(Screen.requested("GET /mobile/mailbox.php ?action=getAutomatedResponse&academyId="));
        assertTrue(AppHost.visibleTexts(ooo).contains("Out of office"));

        AppHost.type(ooo, R.id.edittext_message, "Back on December 29.");
        AppHost.click(ooo, R.id.btn_save);
        // The save is a POST whose body keys are bracketed and encoded, data%5Benabled%5D for
        // data[enabled]; spaces are sent as %20 here, not as the + used by the reply in the first
        // test.
        assertTrue(AppHost.waitFor(() -> Screen.requested("POST /mobile/mailbox.php", "action=saveAutomatedResponse",
                "data%5Benabled%5D=1", "data%5Bmessage%5D=Back%20on%20December%2029."), 10000));
        // A successful save closes the screen, so the test polls isFinishing.
        assertTrue(AppHost.waitFor(ooo::isFinishing, 10000));
    }

    /** Inbox -> new message: a friend is picked, a message without subject is held back, a complete one is sent. */
    @Test
    public void newMessageToAFriend() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Inbox");
        Activity inbox = AppHost.follow(home, 10000);
        assertTrue(AppHost.waitFor(() -> inbox.findViewById(R.id.root_folders).getVisibility() == View.VISIBLE, 10000));
        AppHost.click(inbox, R.id.btn_new_message);
        Activity compose = AppHost.follow(inbox, 10000);
        assertTrue(String.valueOf(compose), compose instanceof Activity_NewMessage);
        // The friend's name appears once the contact list from the autocomplete GET has loaded.
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(compose).contains("Daniel Reed"), 10000));
        assertTrue(Screen.requested("GET /mailbox/include/autocomplete_new.php ?acadId="));

        Screen.tap(Screen.row(compose, "Daniel Reed"));
        AppHost.type(compose, R.id.et_message, "Can you cover Saturday?");
        AppHost.click(compose, R.id.share);
        // The condition is never true, so this call only lets 300 pass, giving the app time to
        // send anything it was going to send.
        AppHost.waitFor(() -> false, 300);
        // With the subject still empty, the send button must not post the message.
        assertTrue(!Screen.requested("POST /mailbox/include/submit_compose.php"));

        AppHost.type(compose, R.id.et_subject, "Weekend shift");
        AppHost.click(compose, R.id.share);
        // receivers%5B0%5D=2001 is receivers[0], the friend picked above; the ? of the message is
        // sent as %3F.
        assertTrue(AppHost.waitFor(() -> Screen.requested("POST /mailbox/include/submit_compose.php", "subject=Weekend%20shift",
                "message=Can%20you%20cover%20Saturday%3F", "receivers%5B0%5D=2001"), 10000));
        assertTrue(AppHost.waitFor(compose::isFinishing, 10000));
    }

    /** A thread opened from a folder other than the inbox or sent items shows no reply box. */
    @Test
    public void archivedThreadOffersNoReply() {
        AppHost.signIn();
        // The thread screen is started directly with the extras it reads, without going through
        // the folder list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_SingleThread.class);
        intent.putExtra("messageId", 901);
        intent.putExtra("read", true);
        intent.putExtra("subject", "Safety checklist");
        intent.putExtra("senderName", "Daniel Reed");
        // The action names the archived folder, so no reply box is shown even though canReply
        // below is true.
        intent.putExtra("action", "get_archived_messages");
        intent.putExtra("canReply", true);
        Activity thread = AppHost.start(intent);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(thread).contains("Please review the safety checklist before Friday."), 10000));
        // GONE, not merely INVISIBLE: the send bar takes up no space.
        assertEquals(View.GONE, thread.findViewById(R.id.send_container).getVisibility());
    }

    /** The list parser's rules: menu options pick the reverse action when the normal one is off; one bad thread voids the page. */
    @Test
    public void threadListParsing() throws Exception {
        // The menu options choose each button: delete off with recover on gives REVERSE; archive
        // and unarchive both off give DISMISS; markRead off with markUnread on gives REVERSE.
        String ok = "{\"id\":7,\"sender\":\"5\",\"receiver\":\"6\",\"subject\":\"s\",\"text\":\"t\",\"timecreated\":1,\"timeread\":0,"
                + "\"senderName\":\"n\",\"senderProfileImage\":\"\",\"deleted\":\"0\",\"type\":\"message\","
                + "\"menuOptions\":{\"delete\":false,\"recover\":true,\"archive\":false,\"unarchive\":false,\"markRead\":false,\"markUnread\":true}}";
        ArrayList<S_Thread> threads = S_Thread.fromJSONArray(new JSONObject("{\"data\":[" + ok + "]}"));
        assertEquals(1, threads.size());
        assertEquals(S_Thread.OPTION_ITEM_REVERSE, threads.get(0).getDeleteButtonSetting());
        assertEquals(S_Thread.OPTION_ITEM_DISMISS, threads.get(0).getArchiveButtonSetting());
        assertEquals(S_Thread.OPTION_ITEM_REVERSE, threads.get(0).getMarkReadButtonSetting());
        // The thread has no canReply field, so the getter returns null rather than false.
        assertNull(threads.get(0).getCanReply());

        // The regex cuts the menuOptions object out; [^}]* stops at the first closing brace, which
        // works because that object holds no nested braces.
        String noMenu = ok.replaceAll(",\"menuOptions\":\\{[^}]*\\}", "");
        // A page with one good thread and one without menu options parses to null, not to a
        // one-item list.
        assertNull(S_Thread.fromJSONArray(new JSONObject("{\"data\":[" + ok + "," + noMenu + "]}")));
        // A permissions object holding only the inbox key also gives null.
        assertNull(S_InboxFoldersPermissions.fromJSON("{\"permissions\":{\"inbox\":true}}"));
    }
}
