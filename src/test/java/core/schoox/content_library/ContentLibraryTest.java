package core.schoox.content_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import core.schoox.R;
import core.schoox.host.Screen;
import core.schoox.host.AppHost;

/** The academy's content library: its items as the stand-in lists them. */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so that the side menu shows all its rows.
@Config(qualifiers = "w411dp-h1600dp")
public class ContentLibraryTest {

    @Test
    public void libraryListsTheItemsOfTheAcademy() {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "Courses in Progress");
        Screen.menu(home, "Library");
        Activity library = home;
        Screen.waitForTexts(library, "Safety Checklist", "Greeting Customers");
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("GET /library/ajax/v2/get_elements.php")
                && r.contains("start=0") && r.contains("acad_id=501")));
    }

    @Test
    public void anItemsCardLoadsAndMarksTheItemAsFavourite() {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "Courses in Progress");
        Screen.menu(home, "Library");
        Screen.waitForTexts(home, "Safety Checklist");
        // A tap on the row lands on its touch target.
        View row = (View) Screen.findText(home.getWindow().getDecorView(), "Safety Checklist").getParent();
        row.findViewById(R.id.relative_root).performClick();
        Intent next = Screen.lastStarted(home);
        assertEquals(701, next.getIntExtra("element_id", 0));
        Activity card = AppHost.start(next);
        Screen.waitForTexts(card, "Safety Checklist", "A printable checklist for the start of each shift.", "Favourite");
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("GET /library/ajax/v2/get_elements.php")
                && r.contains("acad_id=501&id=701")));

        Screen.tap(card, "Favourite");
        AppHost.waitFor(() -> AppHost.requests().stream().anyMatch(r -> r.contains("action=toggleFavorite")), 10000);
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("GET /library/ajax/v2/actions.php")
                && r.contains("action=toggleFavorite&acad_id=501&id=701&isFavorite=true")));
    }
}
