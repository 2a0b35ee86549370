package core.schoox.content_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import core.schoox.R;
import core.schoox.content_library.save.Activity_Save;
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

        // Its comments: a new one is posted and shown.
        Screen.tap(card, "Comments");
        Screen.waitForTexts(card, "Printed this for the morning team.");
        AppHost.type(card, R.id.add_comment_et, "Thanks for sharing");
        card.findViewById(R.id.add_comment_post_button).performClick();
        Screen.waitForTexts(card, "Thanks for sharing");
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("GET /library/ajax/v2/add_comment.php ?id=701&comment=Thanks") && r.endsWith(" 200")));
        // Its categories.
        Screen.tap(card, "Categories");
        Screen.waitForTexts(card, "Safety / Checklists");
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.contains("action=getItemCategories") && r.contains("libraryElementId=701") && r.endsWith(" 200")));
    }

    /** Another app shares a link: the screen whose intent filter takes it fetches the link, and Save adds it to the library. */
    @Test
    public void aLinkSharedFromAnotherAppIsSaved() {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "Courses in Progress");
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://example.com/articles/closing-checklist");
        List<ResolveInfo> targets = home.getPackageManager().queryIntentActivities(share, 0);
        assertEquals(1, targets.size());
        assertEquals(Activity_ExternalShareUrl.class.getName(), targets.get(0).activityInfo.name);
        Activity shared = AppHost.start(share.setClassName(home, targets.get(0).activityInfo.name));

        Screen.markRequests();
        Screen.waitForTexts(shared, "Demo Academy");
        Screen.tap(shared, "Demo Academy");
        Intent next = AppHost.nextStarted(shared, 10000);
        assertTrue(Screen.requested("GET /mobile/library.php ?action=fetchUrl", "closing-checklist", "acadId=501", " 200"));
        assertEquals(Activity_Save.class.getName(), next.getComponent().getClassName());
        Activity save = AppHost.start(next);
        Screen.waitForTexts(save, "Closing checklist");
        save.findViewById(R.id.save).performClick();
        assertTrue(AppHost.waitFor(() -> Screen.requested("POST /ajax/uploader/actions.php ?action=saveUploader"), 10000));
        String sent = Screen.requestsSinceMark().stream().filter(r -> r.contains("saveUploader")).findFirst().get();
        assertTrue(sent, sent.contains("\"module\":\"url\"") && sent.contains("closing-checklist") && sent.contains("\"acadId\":501") && sent.endsWith(" 200"));
        assertTrue(AppHost.waitFor(save::isFinishing, 10000));
    }
}
