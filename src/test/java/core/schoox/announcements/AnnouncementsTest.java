/*
 * Covers the announcements screens: the received list and opening one, parsing of a page reply,
 * keeping shown rows when the next "Sent" page fails, and deleting through the sheet after a
 * rotation. Every test marks requests first, so request checks see only that test's traffic,
 * sign-in included.
 */
package core.schoox.announcements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import core.schoox.R;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementsTest {

    @Before
    public void markRequests() {
        // Runs before each test, so requestsSinceMark in the first test also covers the
        // filter-type and page requests sent when the list opens.
        Screen.markRequests();
    }

    /** Home menu -> Announcements lists the received ones -> "Read more" opens one. */
    @Test
    public void receivedAnnouncementsListAndOpen() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Announcements");
        Activity list = AppHost.follow(home, 10000);
        assertTrue(String.valueOf(list), list instanceof Activity_Announcements);
        // The list fills in after its request returns, so this waits up to 10 seconds for the
        // first announcement's message before reading the texts.
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(list).contains("The north warehouse closes early on Friday for inventory."), 10000));
        List<String> texts = AppHost.visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("Sent by Daniel Reed"));
        // Both announcements of the page are in the list.
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.announcement_recycler)).getAdapter().getItemCount());
        // The first page is asked for after the filter types, for the current academy (type 1).
        List<String> requests = Screen.requestsSinceMark();
        // Both requests must appear. The page request has to ask for tab 1 from offset 0 with
        // source type 1.
        assertTrue(requests.stream().anyMatch(l -> l.startsWith("POST /academies/ajax/actions.php ?action=getAnnouncementFilterTypes")));
        assertTrue(requests.stream().anyMatch(l -> l.startsWith("POST /academies/ajax/actions.php ?action=getAnnouncements&page=announcements")
                && l.contains("tab=1") && l.contains("offset=0") && l.contains("sourceType=1")));

        // Looks through the whole window for the "Read more" text, then taps that view to open the
        // announcement.
        View readMore = Screen.findText(list.getWindow().getDecorView(), "Read more");
        assertNotNull(readMore);
        Screen.tap(readMore);
        Activity one = AppHost.follow(list, 10000);
        assertTrue(String.valueOf(one), one instanceof Activity_Announcement);
        assertTrue(AppHost.visibleTexts(one).contains("The north warehouse closes early on Friday for inventory."));
    }

    /** Page parsing: an element with a malformed sender is dropped, a missing "more" ends paging, no wrapper gives null. */
    @Test
    public void announcementPageParsing() {
        // Two elements: the first has a sender object and is kept, the second has a plain-string
        // sender and is dropped. The reply has no "more" field, so the page does not offer loading
        // more.
        S_Announcements page = S_Announcements.fromJSON("{\"data\":{\"announcements\":{\"data\":["
                + "{\"id\":1,\"message\":\"a\",\"sender\":{\"id\":2,\"name\":\"Ann\"}},"
                + "{\"id\":2,\"message\":\"b\",\"sender\":\"Bob\"}]}}}");
        assertNotNull(page);
        assertFalse(page.isLoadMore());
        assertEquals(1, page.getAnnouncements().size());
        assertEquals("Ann", page.getAnnouncements().get(0).getSenderName());
        // A reply with no "announcements" wrapper under "data" parses to null, not to an empty
        // page.
        assertNull(S_Announcements.fromJSON("{\"data\":{\"items\":[]}}"));
    }

    /** "Sent": a next page that fails keeps the announcements already shown. */
    @Test
    public void aFailedNextPageKeepsTheShownAnnouncements() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Announcements");
        Activity list = AppHost.follow(home, 10000);
        Screen.waitForTexts(list, "Sent");
        Screen.tap(list, "Sent");
        // Waits for the "Sent" tab's request for the next page (tab 2, offset 1), whose answer is
        // the failing one.
        assertTrue(AppHost.waitFor(() -> Screen.requested("action=getAnnouncements&page=announcements", "tab=2", "offset=1"), 10000));
        // The condition is never true, so this only lets 500 ms pass for the failed reply to be
        // handled before the list is read.
        AppHost.waitFor(() -> false, 500);
        // The row loaded before the failure must still be shown, and the empty-list text must not
        // appear.
        assertTrue(AppHost.visibleTexts(list).toString(), AppHost.visibleTexts(list).contains("Please wear safety shoes on the loading dock from Monday."));
        assertFalse(Screen.shows(list, "No announcements to show"));
    }

    /** The delete sheet of a received announcement, still open when the phone turns, deletes it. */
    @Test
    public void theDeleteSheetDeletesAfterThePhoneTurns() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Announcements");
        Activity list = AppHost.follow(home, 10000);
        Screen.waitForTexts(list, "The north warehouse closes early on Friday for inventory.");
        Screen.tapRow(list, "The north warehouse closes early on Friday for inventory.", R.id.delete_button);
        // Turning the screen re-creates the activity, and the checks go on against the new
        // instance it returns.
        Activity turned = Screen.turn(list);
        // The sheet opened before the turn is restored into the new activity's fragment manager.
        // This waits for it, then reads it by the same tag.
        AppHost.waitFor(() -> ((FragmentActivity) turned).getSupportFragmentManager().findFragmentByTag("") != null, 10000);
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) turned).getSupportFragmentManager().findFragmentByTag("");
        Screen.tap(Screen.findText(sheet.getDialog().getWindow().getDecorView(), "Remove for Myself"));
        // The delete request must carry the expected announcementId and be logged with a 200
        // status.
        assertTrue(AppHost.waitFor(() -> Screen.requested("action=deleteAnnouncement", "announcementId=3101", " 200"), 10000));
    }
}
