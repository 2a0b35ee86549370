/*
 * Opens the academy picker through the shared open helper and checks the two outcomes of a pick.
 * Either a GET for the academy with embed=loginErrors is followed by the login screen for that
 * academy and the picker finishing, or an error dialog tagged sigma_error_dialog appears and no
 * new screen starts.
 */
package core.schoox.change_academy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import core.schoox.host.Screen;
import core.schoox.host.AppHost;
import core.schoox.login.Activity_LoggingIn;

/**
 * Switching academy from the home menu: the member's academies are listed; picking one checks it
 * with the server and signs in to it, unless the server says it is closed to this app.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeAcademyTest {

    /** Signs in and opens the academy picker from the home menu's "Change". */
    public static Activity open() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Change");
        // The picker is whatever activity home starts within 10 seconds of the Change row.
        Activity screen = AppHost.follow(home, 10000);
        assertTrue(String.valueOf(screen), screen instanceof Activity_ChangeAcademy);
        // open returns the picker only after Riverside Store Training is shown, that is, once the
        // academy list has loaded.
        assertTrue(AppHost.visibleTexts(screen).toString(), Screen.waitForText(screen, "Riverside Store Training"));
        return screen;
    }

    @Test
    public void pickingAnAcademySignsInToIt() {
        Activity screen = open();
        assertTrue(Screen.shows(screen, "Demo Academy"));
        // Taking the log size before the tap lets requestsSince return only the requests the tap
        // sends.
        int before = AppHost.requests().size();

        Screen.tap(screen, "Riverside Store Training");
        Intent next = AppHost.nextStarted(screen, 10000);

        assertTrue(Screen.requestsSince(before).stream().anyMatch(r -> r.startsWith("GET /api/v2/academies/502 ?fields=&embed=loginErrors ")));
        // The login screen is started for academy 502 with skipQuickLogin set; the default 0 in
        // getIntExtra makes a missing extra fail the equality.
        assertEquals(Activity_LoggingIn.class.getName(), next.getComponent().getClassName());
        assertEquals(502, next.getIntExtra("academyId", 0));
        assertTrue(next.getBooleanExtra("skipQuickLogin", false));
        // The picker finishes as it hands over to the login screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anAcademyClosedToThisAppIsNotEntered() {
        Activity screen = open();
        Screen.tap(screen, "Legacy Campus");
        AppHost.waitFor(() -> dialogShown(screen), 10000);

        // requestsSince(0) reads the whole log, including requests sent during sign-in.
        assertTrue(Screen.requestsSince(0).stream().anyMatch(r -> r.startsWith("GET /api/v2/academies/503 ?fields=&embed=loginErrors ")));
        assertTrue(dialogShown(screen));
        // With the academy closed, no activity is started and the picker stays open.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    /**
     * The lookup by tag returns null until the error dialog fragment is added; the cast needs a
     * FragmentActivity.
     */
    private static boolean dialogShown(Activity screen) {
        return ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("sigma_error_dialog") != null;
    }
}
