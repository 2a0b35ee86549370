package core.schoox.content_library;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import core.schoox.home_page.Screen;
import core.schoox.host.AppHost;

/** The academy's content library: its items as the stand-in lists them. */
@RunWith(RobolectricTestRunner.class)
public class ContentLibraryTest {

    @Test
    public void libraryListsTheItemsOfTheAcademy() {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "Courses in Progress");
        Screen.menu(home, "Library");
        Activity library = home;
        Screen.waitForTexts(library, "Safety Checklist", "Greeting Customers");
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("GET /library/ajax/v2/get_elements.php")
                && r.contains("start=0") && r.contains("acad_id=")));
    }
}
