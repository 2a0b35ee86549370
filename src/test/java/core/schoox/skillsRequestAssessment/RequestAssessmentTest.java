package core.schoox.skillsRequestAssessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import core.schoox.R;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class RequestAssessmentTest {

    /**
     * Request assessment, opened as the home screen opens it: pick a member, go on, send; the
     * request names the member, and the screen closes with success when the server confirms.
     */
    @Test
    public void requestAnAssessmentForAMember() {
        Activity members = requestAssessmentMembers();
        assertTrue(AppHost.visibleTexts(members).toString(), AppHost.visibleTexts(members).contains("Sara\nKim"));
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /academies/panel/organize/actions.php ?action=getMain&page=individual")
                && r.contains("type=request_assessment") && r.contains("academyId=501")));

        Screen.tap(members, "Leo\nMartins");
        AppHost.click(members, R.id.next_button);
        Activity request = AppHost.follow(members, 5000);
        assertEquals(Activity_RequestAssessment.class, request.getClass());
        AppHost.click(request, R.id.send_button);
        AppHost.waitFor(request::isFinishing, 10000);
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /academies/panel/organize/actions.php ?action=postAssign&page=individual")
                && r.contains("type=request_assessment") && r.contains("members%5B0%5D=2101") && r.contains("interval=0")));
        assertTrue(request.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(request).getResultCode());
    }

    /** The repeat interval the user set stays when the screen is made again (turned). */
    @Test
    public void keepsTheIntervalWhenTurned() {
        Activity request = requestForLeoMartins();
        AppHost.click(request, R.id.repeat_request_switch);
        AppHost.click(request, R.id.recurring_button_up);
        Activity turned = Screen.turn(request);
        assertEquals("2", ((TextView) turned.findViewById(R.id.recurring_edit_text_view)).getText().toString());
    }

    /** A repeated request's starting date picker, open while the screen is turned, sets the date picked on it. */
    @Test
    public void setsTheDatePickedAfterATurn() {
        Activity request = requestForLeoMartins();
        AppHost.click(request, R.id.repeat_request_switch);
        AppHost.click(request, R.id.starting_date_edit_text_view);
        Activity turned = Screen.turn(request);
        assertTrue(AppHost.waitFor(() -> Screen.datePicker(turned) != null, 5000));
        Screen.datePicker(turned).updateDate(2031, 0, 15);
        Screen.tap(Screen.datePicker(turned).getButton(DialogInterface.BUTTON_POSITIVE));
        Screen.settle();
        assertTrue(((TextView) turned.findViewById(R.id.starting_date_edit_text_view)).getText().toString().contains("2031"));
    }

    /** Signs in and opens the admin menu's Request Assessment, once its members are listed. */
    private static Activity requestAssessmentMembers() {
        Activity home = AppHost.signIn();
        Activity members = Screen.openAdminEntry(home, "Request Assessment");
        AppHost.waitFor(() -> AppHost.visibleTexts(members).contains("Leo\nMartins"), 10000);
        return members;
    }

    /** Signs in and opens the request form for Leo Martins, as the user does. */
    private static Activity requestForLeoMartins() {
        Activity members = requestAssessmentMembers();
        Screen.tap(members, "Leo\nMartins");
        AppHost.click(members, R.id.next_button);
        return AppHost.follow(members, 5000);
    }


    /**
     * A two-word search, shortened below the search's length before it is sent, searches for
     * the two words joined by "+".
     */
    @Test
    public void searchesForTheLastCountedText() {
        Activity members = requestAssessmentMembers();
        Screen.markRequests();
        AppHost.type(members, R.id.search, "Leo Martins");
        AppHost.type(members, R.id.search, "Leo");
        Screen.pause(2500);
        assertTrue(Screen.requestsSinceMark().toString(), AppHost.waitFor(() -> Screen.requested("page=individual", "search=Leo%2BMartins"), 10000));
    }

    /**
     * Units tab: a unit that is opened pins its header above its members; going back from its
     * members takes that header away, and the unit's row shows again.
     */
    @Test
    public void takesTheUnitHeaderAwayWhenItsMembersAreLeft() {
        Activity members = requestAssessmentMembers();
        Screen.tap(members, "Units");
        Screen.waitForTexts(members, "Downtown Store");
        View units = (View) Screen.row(members, "Downtown Store").getParent().getParent();
        Screen.tap(members, "Downtown Store");
        assertTrue(AppHost.waitFor(() -> {
            Screen.settle();
            View back = units.findViewById(R.id.back_button);
            return back != null && AppHost.hasRoom(back);
        }, 10000));
        Screen.tap(units.findViewById(R.id.back_button));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(AppHost.visibleTexts(members).toString(), units.findViewById(R.id.decor));
        assertTrue(Screen.waitForText(members, "Downtown Store"));
    }

    /**
     * Units tab: the screen turned right after a unit is tapped, before its header has slid up
     * (200 ms), is made again and lists the units.
     */
    @Test
    public void turnsRightAfterAUnitIsTapped() {
        Activity members = requestAssessmentMembers();
        Screen.tap(members, "Units");
        Screen.waitForTexts(members, "Downtown Store");
        AppHost.shown(Screen.row(members, "Downtown Store")).performClick();
        Activity turned = Screen.turn(members);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screen.tap(turned, "Units");
        Screen.waitForTexts(turned, "Downtown Store");
    }
}
