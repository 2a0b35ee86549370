/*
 * Tests the coaching sessions screens. The listing and its server query, a session's card with its
 * tabs and header actions, the length shown for a long session, and a note image upload whose save
 * fails are driven through the home menu Training > Coaching Sessions and checked in the request
 * log. List parsing is tested by passing a JSON literal straight to S_CoachingListResponse. The
 * private settled helper is placed inside wait conditions, so each poll first runs pending frames.
 */
package core.schoox.coaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import core.schoox.R;
import core.schoox.coaching.coachingListing.S_CoachingListResponse;
import core.schoox.coaching.coachingListing.S_CoachingSession;
import core.schoox.coaching.coaching_card.Activity_CoachingCard;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;
import core.schoox.utils.Fragment_BottomSheetActions;

/**
 * A screen 1400dp tall keeps more rows and tabs laid out without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class CoachingTest {

    /** Menu "Training" > "Coaching Sessions" lists the sessions; a session opens its card. */
    @Test
    public void listingShowsSessionsAndOpensCard() {
        Activity listing = AppHost.signIn();
        Screen.openMenuRow(listing, "Training");
        Screen.openMenuRow(listing, "Coaching Sessions");
        AppHost.waitFor(() -> AppHost.visibleTexts(listing).contains("Daniel Okafor"), 10000);
        assertTrue(AppHost.visibleTexts(listing).toString(), AppHost.visibleTexts(listing).contains("Daniel Okafor"));
        assertTrue(AppHost.visibleTexts(listing).contains("Aiko Tanaka"));
        // The listing asks for academy 501's sessions with statuses=1 and embeds topic, coaches,
        // coachees, event and recurrent in the same call.
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("GET /api/v2/coaching/academies/501/sessions ?")
                && r.contains("statuses=1") && r.contains("embed=topic,coaches,coachees,event,recurrent")));

        RecyclerView list = listing.findViewById(R.id.sessions_recycler);
        // findViewByPosition gives the first laid-out row; it is null if the list has not laid out
        // yet.
        View first = list.getLayoutManager().findViewByPosition(0);
        Screen.tap(first);
        Activity card = AppHost.follow(listing, 5000);
        assertEquals(Activity_CoachingCard.class, card.getClass());
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(card).contains("Daniel Okafor"), 10000));
        // The first row is session 7001, whose card is then fetched on its own.
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("GET /api/v2/coaching/academies/501/sessions/7001 ?")));

        // the session's links give its tabs; its actions give the header's buttons
        Screen.waitForTexts(card, "Details", "Form", "Previous Session", "Accept Session");
        // Marking here keeps the tab and action checks to requests the card sends from now on.
        Screen.markRequests();
        Screen.tap(card, "Form");
        // The Form tab loads form 401 for session 7001; settled runs frames before each check so
        // the pager's page change can send the request.
        assertTrue(AppHost.waitFor(() -> settled() && Screen.requested("GET /api/v2/coaching/academies/501/forms/401 ?", "sessionId=7001", " 200"), 10000));
        Screen.tap(card, "Previous Session");
        // Previous Session loads session 7002 from the card of 7001.
        assertTrue(AppHost.waitFor(() -> settled() && Screen.requested("GET /api/v2/coaching/academies/501/sessions/7002 ?", " 200"), 10000));
        Screen.tap(card, "Accept Session");
        // Accept Session sends a POST to session 7001's reattend action.
        assertTrue(AppHost.waitFor(() -> Screen.requested("POST /api/v2/coaching/academies/501/sessions/7001/reattend ?", " 200"), 10000));
    }

    /** A session shows the other person (here the coachee of a coach), and a next link keeps paging. */
    @Test
    public void listParsingPicksCounterpartAndKeepsPaging() throws Exception {
        AppHost.signIn();
        // The reply has more=true with a next link, a create action whose url is a single space,
        // and one session in which the signed-in member 1001 is the coach and user 5 is the
        // coachee.
        JSONObject reply = new JSONObject("{\"more\":true,\"_links\":{\"next\":{\"href\":\"api/next?p=2\"}},"
                + "\"_actions\":{\"create\":{\"url\":\" \"}},\"_embedded\":{\"sessions\":["
                + "{\"id\":1,\"state\":3,\"_embedded\":{\"coaches\":[{\"role\":1,\"user\":{\"id\":1001,\"firstName\":\"Maria\"}}],"
                + "\"coachees\":[{\"role\":2,\"user\":{\"id\":5,\"firstName\":\"Ben\"}}],\"formOutcome\":{\"outcomes\":2,\"items\":4,\"progress\":50}}}]}}");
        S_CoachingListResponse r = S_CoachingListResponse.fromJSON(reply);
        assertTrue(r.isLoadMore());
        assertEquals("api/next?p=2", r.getLoadMoreURL());
        // With this reply, whose create url is a single space, isCreateSession reads false.
        assertFalse(r.isCreateSession());
        S_CoachingSession s = r.getSessions().get(0);
        // The counterpart taken is the coachee, not member 1001: id 5, first name Ben and role 2
        // from the coachees entry.
        assertEquals(5, s.getUserId());
        assertEquals("Ben", s.getFirstName());
        assertEquals(2, s.getRole());
        // The progress of 50 comes from the session's formOutcome and is read back as an Integer.
        assertEquals(Integer.valueOf(50), s.getProgress());
    }

    /** A day-long session (08:00 to 21:00) shows its whole length on the card's details. */
    @Test
    public void cardDetailsShowTheWholeLengthOfALongSession() {
        Activity listing = AppHost.signIn();
        Screen.openMenuRow(listing, "Training");
        Screen.openMenuRow(listing, "Coaching Sessions");
        Screen.waitForTexts(listing, "Aiko Tanaka");
        Screen.tap(listing, "Aiko Tanaka");
        Activity card = AppHost.follow(listing, 5000);
        assertEquals(Activity_CoachingCard.class, card.getClass());
        // 08:00 to 21:00 is 13 hours, and 13 × 60 = 780, so the details must show "780 min".
        boolean shown = AppHost.waitFor(() -> settled() && AppHost.visibleTexts(card).contains("780 min"), 10000);
        assertTrue(AppHost.visibleTexts(card).toString(), shown);
    }

    /** A note's image whose save fails leaves the note open, with Save usable again. */
    @Test
    public void aNoteImageWhoseSaveFailsLeavesTheNoteOpen() throws Exception {
        Activity listing = AppHost.signIn();
        Screen.openMenuRow(listing, "Training");
        Screen.openMenuRow(listing, "Coaching Sessions");
        Screen.waitForTexts(listing, "Ben Carter");
        Screen.tap(listing, "Ben Carter");
        Activity card = AppHost.follow(listing, 5000);
        Screen.waitForTexts(card, "Notes");
        Screen.tap(card, "Notes");
        // The new-note button is only visible once the Notes tab's page has been shown, so frames
        // are run on each poll.
        assertTrue(AppHost.waitFor(() -> settled() && card.findViewById(R.id.fab_new_note) != null
                && card.findViewById(R.id.fab_new_note).getVisibility() == View.VISIBLE, 10000));
        AppHost.click(card, R.id.fab_new_note);
        Activity note = AppHost.follow(card, 5000);
        AppHost.type(note, R.id.et_note, "Opened on time");
        // Saving the note first brings up its Upload button, which is needed for the attachment
        // step.
        AppHost.click(note, R.id.btn_save);
        Screen.waitForTexts(note, "Upload");

        // Marking here means the check below looks only at the attachment request.
        Screen.markRequests();
        AppHost.click(note, R.id.btn_upload_file);
        // The upload choices open as a Fragment_BottomSheetActions whose view is the list of
        // actions; sheet stays null if no such fragment was added.
        Fragment sheet = ((FragmentActivity) note).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Fragment_BottomSheetActions).findFirst().orElse(null);
        assertTrue(Screen.tapInList((RecyclerView) sheet.getView(), note, "Choose Image"));
        // Choose Image starts a picker for result; the test answers it with a file URI pointing to
        // a four-byte file it writes to a temporary directory.
        ShadowActivity.IntentForResult picker = shadowOf(note).getNextStartedActivityForResult();
        File file = new File(Files.createTempDirectory("pick").toFile(), "shelf.jpg");
        Files.write(file.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        shadowOf(note).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The wait needs only the attachment POST for note 9101 of session 7003 to be sent; the
        // one-second pause then lets the failed reply reach the screen.
        assertTrue(AppHost.waitFor(() -> Screen.requested("POST /api/v2/coaching/academies/501/sessions/7003/notes/9101/attachments"), 15000));
        AppHost.waitFor(() -> false, 1000);
        // After the failure, the note screen is not finishing and Save is enabled again.
        assertTrue(!note.isFinishing() && note.findViewById(R.id.btn_save).isEnabled());
    }

    /** Lets the tab pager's page change run its frames. */
    private static boolean settled() {
        // It always returns true, so at the start of an && chain it only runs Screen.settle before
        // the real condition is tested.
        Screen.settle();
        return true;
    }
}
