/*
 * Drives the home menu's date format and language screens under Robolectric: each test signs in,
 * opens the screen from the menu, taps an entry through pick and presses Save. It then checks what
 * Save caused in three places: the requests AppHost recorded after a count taken just before the
 * action, the values Application_Schoox now holds, and the intent the screen started next.
 */
package core.schoox.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import core.schoox.Activity_Home;
import core.schoox.R;
import core.schoox.host.Screen;
import core.schoox.host.AppHost;
import core.schoox.login.Activity_LoggingIn;
import core.schoox.utils.Application_Schoox;

/** The home menu's "Date Format" and "Select Language" screens: pick one entry and save it. */
@RunWith(RobolectricTestRunner.class)
public class DateFormatAndLanguageTest {

    /**
     * Searches only the list's child views, which are the rows currently laid out, so an entry out
     * of view is not found and the AssertionError lists the visible texts instead. The language
     * screen keeps its list under another id, hence the instanceof choice.
     */
    private static void pick(Activity a, String text) {
        ListView list = a.findViewById(a instanceof Activity_ChangeLanguage ? R.id.lv_language : R.id.list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screen.findText(list.getChildAt(i), text) != null) {
                // Child index i counts from the first visible row; adding getFirstVisiblePosition
                // gives the adapter position. For example, child 2 with the list scrolled to
                // position 5 clicks position 7.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                // Lets the posted click work run, so the caller sees Save enabled.
                Screen.settle();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" in the list: " + AppHost.visibleTexts(a));
    }

    @Test
    public void savingAnotherDateFormatStoresItAndGoesHome() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Date Format");
        Activity screen = AppHost.follow(home, 10000);
        assertTrue(screen instanceof Activity_ChangeDateFormat);
        // If the formats never show within the wait, the message prints what is visible.
        assertTrue(AppHost.visibleTexts(screen).toString(), Screen.waitForText(screen, "YYYY-MM-DD"));
        assertTrue(Screen.shows(screen, "MM/DD/YYYY"));
        // nothing picked yet: Save does nothing
        assertFalse(screen.findViewById(R.id.btn_save).isEnabled());

        pick(screen, "YYYY-MM-DD");
        assertTrue(screen.findViewById(R.id.btn_save).isEnabled());
        // Taken just before Save, so the scan below sees only what Save sent.
        int before = AppHost.requests().size();
        AppHost.click(screen, R.id.btn_save);
        // Waits up to 10 seconds for the activity the screen starts next; its class is checked
        // last.
        Intent goneTo = AppHost.nextStarted(screen, 10000);

        List<String> sent = Screen.requestsSince(before);
        // The entry must start with the POST path and carry both dateFormatId 3 and the stored
        // user id, unquoted. The value checks below show the choice was also kept in the app.
        assertTrue(sent.toString(), sent.stream().anyMatch(r -> r.startsWith("POST /api/v2/user-settings/date-format ?")
                && r.contains("\"dateFormatId\":3") && r.contains("\"userId\":" + Application_Schoox.getInstance().getStoredUserId())));
        assertEquals(3, Application_Schoox.getInstance().getSelectedDateFormat().getDateFormatCode());
        assertEquals("yyyy-MM-dd", Application_Schoox.getInstance().getSelectedDateFormat().getDateFormat());
        assertEquals(Activity_Home.class.getName(), goneTo.getComponent().getClassName());
    }

    @Test
    public void savingAnotherLanguageSignsInAgainInIt() {
        Activity home = AppHost.signIn();
        // Taken before opening the screen, because the languages are fetched while it opens.
        int before = AppHost.requests().size();
        Screen.openMenuRow(home, "Select Language");
        Activity screen = AppHost.follow(home, 10000);
        assertTrue(screen instanceof Activity_ChangeLanguage);
        assertTrue(AppHost.visibleTexts(screen).toString(), Screen.waitForText(screen, "Español"));
        // The space after the academy id closes the match, so an id that only begins with the same
        // digits would fail.
        assertTrue(Screen.requestsSince(before).stream().anyMatch(r -> r.startsWith("GET /mobile/language.php ?action=get_languages&acadId="
                + Application_Schoox.getInstance().getCurrentAcademy().getAcademyID() + " ")));

        pick(screen, "Español");
        int mark = AppHost.requests().size();
        AppHost.click(screen, R.id.btn_save);
        Intent goneTo = AppHost.nextStarted(screen, 10000);

        // Picking Español must send es_ES as the language code.
        assertTrue(Screen.requestsSince(mark).stream().anyMatch(r -> r.startsWith("GET /mobile/language.php ?action=set_language&language_code=es_ES ")));
        assertEquals(Activity_LoggingIn.class.getName(), goneTo.getComponent().getClassName());
        // The sign-in starts again with both the light and skipQuickLogin extras set, and the
        // language screen finishes so Back does not lead to it.
        assertTrue(goneTo.getBooleanExtra("light", false));
        assertTrue(goneTo.getBooleanExtra("skipQuickLogin", false));
        assertTrue(screen.isFinishing());
    }
}
