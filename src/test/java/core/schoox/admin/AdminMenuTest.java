package core.schoox.admin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import core.schoox.S_Academy;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;
import core.schoox.utils.Application_Schoox;

/** The home menu's admin entry: the menu lists only the entries that the server's flags allow. */
@RunWith(RobolectricTestRunner.class)
public class AdminMenuTest {

    @Test
    public void adminMenuListsTheEntriesTheServerAllows() {
        Activity home = AppHost.signIn();
        S_Academy academy = Application_Schoox.getInstance().getCurrentAcademy();
        int before = AppHost.requests().size();

        Screen.openMenuRow(home, academy.getAdministrationLabel());

        assertTrue(AppHost.visibleTexts(home).toString(), Screen.waitForText(home, "Employees Dashboard"));
        assertTrue(Screen.requestsSince(before).toString(), Screen.requestsSince(before).stream().anyMatch(r -> r.startsWith(
                "GET /mobile/login.php ?action=get_academy_administration_menu&acadId=" + academy.getAcademyID() + " ")));
        assertTrue(Screen.shows(home, "Reporting"));
        assertTrue(Screen.shows(home, "Credits Dashboard"));
        assertTrue(Screen.shows(home, "Transitions Dashboard"));
        // this variant (5) leaves the performance reviews out of the admin menu
        assertFalse(Screen.shows(home, "Review by: Cycles"));
        assertFalse(Screen.shows(home, "Review by: Employees"));
        // the compliance entry follows the academy's compliance module, not the admin reply
        assertTrue(Screen.shows(home, "Compliance Dashboard") == academy.getHasComplianceModule());
        assertTrue(Screen.shows(home, "Skills"));
        assertTrue(Screen.shows(home, "Gamification"));
        // a section's entries show once it is opened
        assertTrue(Screen.shows(home, "Credits"));
        assertFalse(Screen.shows(home, "Pending Requests"));
    }
}
