/*
 * Tests Send Announcements on a managed course's card, reached through CourseCardManageTest's
 * openCard and action helpers. The first test picks a member, types a message, taps share and
 * checks the postAssign request's parameters. The second taps share twice, once as a click and
 * once as a raw touch from touch, then counts postAssign requests since the mark and expects one.
 */
package core.schoox.course_card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import core.schoox.R;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

/** A course that the member manages: "Send Announcements" from the card's actions sends a message to a member. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class CourseAnnouncementTest {

    @Test
    public void anAnnouncementIsSentToAMember() {
        // The action helper is given the expected class, Activity_CourseAnnouncement, for the
        // screen the row opens.
        Activity announcement = CourseCardManageTest.action(CourseCardManageTest.openCard(), "Send Announcements", Activity_CourseAnnouncement.class);
        Screen.waitForTexts(announcement, "Team Members", "Units", "Jobs", "Leo Martins");
        Screen.tap(announcement, "Leo Martins");
        AppHost.type(announcement, R.id.message_edit_text, "Please finish the course this week.");
        AppHost.click(announcement, R.id.share);
        assertTrue(AppHost.waitFor(() -> Screen.requested("POST /academies/panel/organize/actions.php ?action=postAssign"), 10000));
        String sent = Screen.requestsSinceMark().stream().filter(r -> r.contains("action=postAssign")).findFirst().get();
        // The parameters are percent-encoded: the message's space becomes %20, and the chosen
        // member is sent as members[0], encoded as members%5B0%5D.
        assertTrue(sent, sent.contains("type=courseAnnouncement") && sent.contains("id=1201") && sent.contains("message=Please%20finish")
                && sent.contains("members%5B0%5D=2101") && sent.endsWith(" 200"));
    }

    /** Send tapped twice in quick succession (the second time with a finger on the button): one announcement is sent. */
    @Test
    public void aSecondQuickTapOnSendSendsNoSecondAnnouncement() {
        Activity announcement = CourseCardManageTest.action(CourseCardManageTest.openCard(), "Send Announcements", Activity_CourseAnnouncement.class);
        Screen.waitForTexts(announcement, "Team Members", "Units", "Jobs", "Leo Martins");
        Screen.tap(announcement, "Leo Martins");
        AppHost.type(announcement, R.id.message_edit_text, "Please finish the course this week.");
        // The mark makes the count below include only the sends made from here on.
        Screen.markRequests();
        AppHost.click(announcement, R.id.share);
        // The second tap comes straight after the first, as a touch rather than a click, before
        // the first request has been answered.
        touch(announcement.findViewById(R.id.share));
        assertTrue(AppHost.waitFor(() -> Screen.requested("?action=postAssign"), 10000));
        // A fixed 1500 ms wait gives a second request time to be recorded before the count.
        AppHost.waitFor(() -> false, 1500);
        // The failure message lists every request since the mark.
        assertEquals(Screen.requestsSinceMark().toString(), 1, Screen.requestsSinceMark().stream().filter(r -> r.contains("action=postAssign")).count());
    }

    /** A finger's tap on the view: down and up at its middle, as the screen delivers them. */
    private static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        // Down and up share the down time t; the up event comes 50 ms later, a short press, both
        // at the view's centre in its own coordinates.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper runs the work the touch posted, such as the click.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
