/*
 * Drives the app's content library end to end under Robolectric through AppHost and Screen. Each
 * test signs in, waits for the home screen, then reaches the library through the side menu, an
 * item's card, or a share intent from another app. Checks read texts off views and read the
 * recorded requests, whose strings give method, path, a space, the query and a trailing status
 * such as " 200". Screen.requestsSinceMark then covers only what was sent after the latest
 * Screen.markRequests. openSafetyChecklist and openDemoAcademysCategories chain the common
 * navigation, and rowOf finds a list row even when it is not laid out.
 */
package core.schoox.content_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    /**
     * Opening Library asks for the first page, start=0 for acad_id=501. Choosing Customer Service
     * in the side panel asks again with category_id=8, and items outside that category, such as
     * Safety Checklist, leave the screen.
     */
    @Test
    public void libraryListsTheItemsOfTheAcademy() {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "Courses in Progress");
        Screen.menu(home, "Library");
        // The library is shown in the same activity as home, so library only relabels that
        // instance.
        Activity library = home;
        Screen.waitForTexts(library, "Safety Checklist", "Greeting Customers");
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("GET /library/ajax/v2/get_elements.php")
                && r.contains("start=0") && r.contains("acad_id=501")));

        // Browsing by category: a category of the side panel lists its items.
        ((DrawerLayout) library.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.END, false);
        // The list is looked up inside side_content_frame, the panel just opened at the end edge
        // with no animation, so no other view with the id recycler is taken.
        RecyclerView categories = library.findViewById(R.id.side_content_frame).findViewById(R.id.recycler);
        // waitFor's result is asserted here, so categories that never show within 10000 ms fail
        // the test; where the result is ignored, the wait only gives time.
        assertTrue(AppHost.waitFor(() -> Screen.listShows(categories, "Customer Service"), 10000));
        Screen.tap(rowOf(categories, "Customer Service"));
        // This wait is not asserted; the items shown next carry the check.
        AppHost.waitFor(() -> AppHost.requests().stream().anyMatch(r -> r.startsWith("GET /library/ajax/v2/get_elements.php") && r.contains("category_id=8")), 10000);
        Screen.waitForTexts(library, "Greeting Customers");
        AppHost.waitFor(() -> !Screen.shows(library, "Safety Checklist"), 5000);
        // The failure message lists the texts then visible, to show what the category left on
        // screen.
        assertTrue(AppHost.visibleTexts(library).toString(), !Screen.shows(library, "Safety Checklist"));
    }

    /**
     * Tapping Safety Checklist starts its card with element_id 701. The card is then fetched,
     * marked as favourite, given a new comment, shown with its categories, and taken through Add
     * to Academy to Demo Academy's categories.
     */
    @Test
    public void anItemsCardLoadsAndMarksTheItemAsFavourite() {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "Courses in Progress");
        Screen.menu(home, "Library");
        Screen.waitForTexts(home, "Safety Checklist");
        Screen.tap(Screen.findText(home.getWindow().getDecorView(), "Safety Checklist"));
        // The tapped row only asks for the card; the test reads that intent and launches it
        // itself. getIntExtra falls back to 0 when element_id is absent, which fails the check
        // against 701.
        Intent next = Screen.lastStarted(home);
        assertEquals(701, next.getIntExtra("element_id", 0));
        Activity card = AppHost.start(next);
        Screen.waitForTexts(card, "Safety Checklist", "A printable checklist for the start of each shift.", "Favourite");
        // The single item is fetched by adding id=701 after the academy parameter, in that order,
        // because the check is one substring.
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("GET /library/ajax/v2/get_elements.php")
                && r.contains("acad_id=501&id=701")));

        Screen.tap(card, "Favourite");
        AppHost.waitFor(() -> AppHost.requests().stream().anyMatch(r -> r.contains("action=toggleFavorite")), 10000);
        // The item is not a favourite at first, so one tap sends isFavorite=true; the parameters
        // must come in exactly this order.
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("GET /library/ajax/v2/actions.php")
                && r.contains("action=toggleFavorite&acad_id=501&id=701&isFavorite=true")));

        // Its comments: a new one is posted and shown.
        Screen.tap(card, "Comments");
        RecyclerView comments = card.findViewById(R.id.comments_recycler);
        // The comments list exists once its tab is shown, and it must already hold the item's
        // existing comment before a new one is typed.
        assertTrue(AppHost.waitFor(() -> Screen.listShows(comments, "Printed this for the morning team."), 10000));
        AppHost.type(card, R.id.add_comment_et, "Thanks for sharing");
        AppHost.click(card, R.id.add_comment_post_button);
        // The posted comment must appear in the list without the card being reopened.
        assertTrue(AppHost.waitFor(() -> Screen.listShows(comments, "Thanks for sharing"), 10000));
        // The space between the path and ?id=701 marks where the query begins, and the trailing "
        // 200" requires the post to succeed.
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("GET /library/ajax/v2/add_comment.php ?id=701&comment=Thanks") && r.endsWith(" 200")));
        // Its categories.
        Screen.tap(card, "Categories");
        assertTrue(AppHost.waitFor(() -> Screen.listShows(card.findViewById(R.id.categories_recycler), "Safety / Checklists"), 10000));

        // Manage: "Add to Academy" lists the academies, then the chosen academy's categories.
        Screen.tap(card, "Manage");
        RecyclerView manage = card.findViewById(R.id.manage_recycler);
        AppHost.waitFor(() -> Screen.listShows(manage, "Add to Academy"), 10000);
        Screen.tap(Screen.findText(manage, "Add to Academy"));
        // Add to Academy starts a separate screen, which the test launches from the card's last
        // started intent.
        Activity addTo = AppHost.start(Screen.lastStarted(card));
        RecyclerView academies = addTo.findViewById(R.id.academies_listing_recycler);
        assertTrue(AppHost.waitFor(() -> Screen.listShows(academies, "Demo Academy"), 10000));
        // Searching for the label inside the row narrows the tap to Demo Academy's own text.
        Screen.tap(Screen.findText(rowOf(academies, "Demo Academy"), "Demo Academy"));
        // The categories list exists only after an academy is chosen, so its presence is awaited
        // before its contents.
        AppHost.waitFor(() -> addTo.findViewById(R.id.categories_listing_recycler) != null, 10000);
        assertTrue(AppHost.waitFor(() -> Screen.listShows(addTo.findViewById(R.id.categories_listing_recycler), "Customer Service"), 10000));
        // Choosing the academy fetches its structure with destinationType=academy and
        // destinationId=501, the same id as acad_id.
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.contains("action=getDestinationsStructureForMobile") && r.contains("destinationType=academy&destinationId=501") && r.endsWith(" 200")));
    }

    /** Another app shares a link: the screen whose intent filter takes it fetches the link, and Save adds it to the library. */
    @Test
    public void aLinkSharedFromAnotherAppIsSaved() {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "Courses in Progress");
        // A plain text share carrying a URL, as another app would send it.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://example.com/articles/closing-checklist");
        // The package manager lookup checks the manifest: exactly one activity must accept this
        // share, and it must be Activity_ExternalShareUrl.
        List<ResolveInfo> targets = home.getPackageManager().queryIntentActivities(share, 0);
        assertEquals(1, targets.size());
        assertEquals(Activity_ExternalShareUrl.class.getName(), targets.get(0).activityInfo.name);
        // setClassName makes the intent explicit, so AppHost.start launches the activity that was
        // resolved.
        Activity shared = AppHost.start(share.setClassName(home, targets.get(0).activityInfo.name));

        // Marking here keeps the sign-in requests out of requestsSinceMark below.
        Screen.markRequests();
        Screen.waitForTexts(shared, "Demo Academy");
        Screen.tap(shared, "Demo Academy");
        Intent next = AppHost.nextStarted(shared, 10000);
        assertTrue(Screen.requested("GET /mobile/library.php ?action=fetchUrl", "closing-checklist", "acadId=501", " 200"));
        assertEquals(Activity_Save.class.getName(), next.getComponent().getClassName());
        Activity save = AppHost.start(next);
        Screen.waitForTexts(save, "Closing checklist");
        AppHost.click(save, R.id.save);
        assertTrue(AppHost.waitFor(() -> Screen.requested("POST /ajax/uploader/actions.php ?action=saveUploader"), 10000));
        // get() would throw on no match, but the wait above has already asserted that a
        // saveUploader request exists.
        String sent = Screen.requestsSinceMark().stream().filter(r -> r.contains("saveUploader")).findFirst().get();
        // The request string carries the JSON body, so module url, the link and acadId appear in
        // it; acadId is checked as the bare number 501, not a quoted string.
        assertTrue(sent, sent.contains("\"module\":\"url\"") && sent.contains("closing-checklist") && sent.contains("\"acadId\":501") && sent.endsWith(" 200"));
        // A successful save closes the screen, and the wait asserts that it does.
        assertTrue(AppHost.waitFor(save::isFinishing, 10000));
    }

    /** A shared link's save screen, turned at its categories step and taken back: its expiration switches still work. */
    @Test
    public void theSaveFormWorksAfterTheScreenTurnsAtTheCategoriesStep() {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "Courses in Progress");
        // Unlike the test above, this share names Activity_ExternalShareUrl directly, with no
        // package manager lookup.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://example.com/articles/opening-checklist")
                .setClass(home, Activity_ExternalShareUrl.class);
        Activity shared = AppHost.start(share);
        Screen.waitForTexts(shared, "Demo Academy");
        Screen.tap(shared, "Demo Academy");
        Activity save = AppHost.start(AppHost.nextStarted(shared, 10000));
        Screen.waitForTexts(save, "Opening checklist", "Add to category");
        // Save at this point moves the form to its categories step, recognised by Customer
        // Service.
        AppHost.click(save, R.id.save);
        Screen.waitForTexts(save, "Customer Service");
        // turn rotates the screen and returns the recreated activity, which replaces save for
        // every later call.
        Activity turned = Screen.turn(save);
        // Back leaves the categories step for the form.
        turned.onBackPressed();
        Screen.settle();
        ViewGroup frame = turned.findViewById(R.id.content_frame);
        // The last child of content_frame is the view added last, the form. Looking inside it
        // avoids an activity-wide findViewById, which returns the first of several views that
        // share an id.
        View form = frame.getChildAt(frame.getChildCount() - 1);
        Screen.tap(form.findViewById(R.id.item_expire_switch));
        Screen.tap(form.findViewById(R.id.checkbox_delete_files));
        // The checkbox must end checked after the expiration switch is tapped, showing that the
        // restored form still reacts to taps.
        assertTrue(((CompoundButton) form.findViewById(R.id.checkbox_delete_files)).isChecked());
    }

    /** The Safety Checklist item's card, opened from the library of the home screen. */
    private static Activity openSafetyChecklist(Activity home) {
        Screen.menu(home, "Library");
        Screen.waitForTexts(home, "Safety Checklist");
        Screen.tap(Screen.findText(home.getWindow().getDecorView(), "Safety Checklist"));
        // Callers wait for the card's texts themselves after this returns.
        return AppHost.start(Screen.lastStarted(home));
    }

    /** Add to Academy of the Safety Checklist card, showing Demo Academy's categories. */
    private static Activity openDemoAcademysCategories() {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "Courses in Progress");
        Activity card = openSafetyChecklist(home);
        Screen.waitForTexts(card, "Safety Checklist", "Manage");
        Screen.tap(card, "Manage");
        RecyclerView manage = card.findViewById(R.id.manage_recycler);
        AppHost.waitFor(() -> Screen.listShows(manage, "Add to Academy"), 10000);
        Screen.tap(Screen.findText(manage, "Add to Academy"));
        Activity addTo = AppHost.start(Screen.lastStarted(card));
        RecyclerView academies = addTo.findViewById(R.id.academies_listing_recycler);
        assertTrue(AppHost.waitFor(() -> Screen.listShows(academies, "Demo Academy"), 10000));
        Screen.tap(Screen.findText(rowOf(academies, "Demo Academy"), "Demo Academy"));
        AppHost.waitFor(() -> addTo.findViewById(R.id.categories_listing_recycler) != null, 10000);
        // The helper returns only after Customer Service shows, so every caller starts from a
        // loaded categories list.
        assertTrue(AppHost.waitFor(() -> Screen.listShows(addTo.findViewById(R.id.categories_listing_recycler), "Customer Service"), 10000));
        return addTo;
    }

    /**
     * Robolectric's shadow of the application keeps the most recently shown popup window, or null
     * if none has been shown; the mention test reads its suggestions from it.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The row of the list that shows the text, as the list lays it out or, with no room, as it makes it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View rowOf(RecyclerView list, String text) {
        // Each position is tried in turn: first by scrolling to it and searching the rows laid
        // out, then by binding a fresh view holder outside the list. For example, with the match
        // at position 3 on a short screen, positions 0 to 2 are scrolled and bound with no match
        // before position 3's row is found.
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            list.scrollToPosition(i);
            // settle lets the scroll lay the rows out before they are searched.
            Screen.settle();
            View v = Screen.findText(list, text);
            if (v != null) {
                while (v.getParent() != list) v = (View) v.getParent();
                return v;
            }
            // A row that is still not laid out after scrolling is bound into a detached holder for
            // position i. If that holder shows the text, its itemView is returned even though it
            // is not on screen.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            if (Screen.findText(row.itemView, text) != null) return row.itemView;
        }
        // Also reached for an empty adapter, where the loop never runs.
        throw new AssertionError("no row shows " + text);
    }

    /** The side panel's search, typed before any block is chosen, asks for the matching categories. */
    @Test
    public void theCategoriesSearchOfTheSidePanelAsksForTheTypedKey() {
        Activity library = AppHost.signIn();
        Screen.waitForTexts(library, "Courses in Progress");
        Screen.menu(library, "Library");
        Screen.waitForTexts(library, "Safety Checklist");
        ((DrawerLayout) library.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.END, false);
        View panel = library.findViewById(R.id.side_content_frame);
        assertTrue(AppHost.waitFor(() -> Screen.listShows(panel.findViewById(R.id.recycler), "Customer Service"), 10000));
        // The mark separates the search's request from the categories loaded when the panel
        // opened.
        Screen.markRequests();
        ((TextView) AppHost.shown(panel.findViewById(R.id.search))).setText("Health & Safety");
        // The search starts once typing has paused for two seconds (of the device's clock).
        try {
            // The JVM's clock and the main looper's clock are each moved 2100 ms, past the
            // two-second pause with 100 ms to spare.
            Thread.sleep(2100);
        } catch (InterruptedException e) {
            // An interrupt fails the test rather than cutting the pause short unnoticed.
            throw new AssertionError(e);
        }
        // Robolectric runs delayed main-thread messages only when idleFor advances the looper's
        // clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // The key is percent-encoded, the space as %20 and the ampersand as %26, so the & of
        // Health & Safety stays inside key instead of starting a new parameter.
        assertTrue(AppHost.waitFor(() -> Screen.requested("GET /categorization/ajax/get_categories.php", "key=Health%20%26%20Safety&block_id=1", " 200"), 10000));

        // Emptying the field lists the categories again, with no key.
        Screen.markRequests();
        ((TextView) AppHost.shown(panel.findViewById(R.id.search))).setText("");
        // The trailing space after page=library marks the end of the query, so only a request with
        // no key parameter after it matches.
        assertTrue(AppHost.waitFor(() -> Screen.requested("GET /categorization/ajax/get_categories.php ?acad_id=501&type=library&page=library ", " 200"), 10000));
    }

    /** A tag of an item lists the items with that tag. */
    @Test
    public void aTagOfAnItemListsTheItemsWithThatTag() {
        Activity library = AppHost.signIn();
        Screen.waitForTexts(library, "Courses in Progress");
        Screen.menu(library, "Library");
        Screen.waitForTexts(library, "Safety Checklist");
        ((DrawerLayout) library.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.END, false);
        RecyclerView categories = library.findViewById(R.id.side_content_frame).findViewById(R.id.recycler);
        assertTrue(AppHost.waitFor(() -> Screen.listShows(categories, "Customer Service"), 10000));
        // The tag Health & Safety appears only once the Customer Service items are listed.
        Screen.tap(rowOf(categories, "Customer Service"));
        Screen.waitForTexts(library, "Greeting Customers", "Health & Safety");
        Screen.markRequests();
        Screen.tap(library, "Health & Safety");
        // This query is form-encoded: the colon as %3A, the spaces as + and the ampersand as %26.
        // The request searches for tag:Health & Safety and keeps category_id=8.
        assertTrue(AppHost.waitFor(() -> Screen.requested("GET /library/ajax/v2/get_elements.php", "&q=tag%3AHealth+%26+Safety&category_id=8", " 200"), 10000));
    }

    /** A refused expiration date leaves Save usable, and a cleared date is then saved. */
    @Test
    public void anExpirationDateThatIsRefusedCanBeChangedAndSavedAgain() {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "Courses in Progress");
        Activity card = openSafetyChecklist(home);
        Screen.waitForTexts(card, "Safety Checklist", "Manage");
        Screen.tap(card, "Manage");
        RecyclerView manage = card.findViewById(R.id.manage_recycler);
        assertTrue(AppHost.waitFor(() -> Screen.listShows(manage, "Edit Expiration Date"), 10000));
        Screen.tap(Screen.findText(manage, "Edit Expiration Date"));
        Activity edit = AppHost.start(Screen.lastStarted(card));
        // The Edit Expiration Date row must open this exact class.
        assertEquals(Activity_EditExpirationDate.class, edit.getClass());

        Screen.markRequests();
        // The first Save sends the date already on the form, unchanged.
        AppHost.click(edit, R.id.save_button);
        // Status 200 is expected even though the date is refused, so the refusal comes in the
        // reply's content.
        assertTrue(AppHost.waitFor(() -> Screen.requested("POST /academies/ajax/actions.php ?action=changeExpirationDate", "expirationDate=2026-12-01", " 200"), 10000));
        // The reply is read, and the screen updated, once the stand-in has answered.
        AppHost.waitFor(() -> false, 1000);
        // After the refusal, Save stays enabled and the screen stays open, so the date can be
        // changed and sent again.
        assertTrue(edit.findViewById(R.id.save_button).isEnabled());
        assertTrue(!edit.isFinishing());

        // Clearing the date and saving again is accepted, and the screen then closes.
        AppHost.click(edit, R.id.button_delete_expiration_date);
        AppHost.click(edit, R.id.save_button);
        assertTrue(AppHost.waitFor(edit::isFinishing, 10000));
    }

    /** An approval that the server refuses leaves the item in the list. */
    @Test
    public void anItemWhoseApprovalFailsStaysInTheList() {
        Activity library = AppHost.signIn();
        Screen.waitForTexts(library, "Courses in Progress");
        Screen.menu(library, "Library");
        Screen.waitForTexts(library, "Safety Checklist");
        ((DrawerLayout) library.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.END, false);
        RecyclerView categories = library.findViewById(R.id.side_content_frame).findViewById(R.id.recycler);
        assertTrue(AppHost.waitFor(() -> Screen.listShows(categories, "Customer Service"), 10000));
        Screen.tap(rowOf(categories, "Customer Service"));
        Screen.waitForTexts(library, "Greeting Customers", "Handling Complaints", "Approve");
        Screen.markRequests();
        Screen.tap(library, "Approve");
        // The approval is a POST whose parameters name the action and element_id=703.
        assertTrue(AppHost.waitFor(() -> Screen.requested("POST /academies/ajax/actions.php", "action=approveItem", "element_id=703", " 200"), 10000));
        // The reply is read, and the list updated, once the stand-in has answered.
        AppHost.waitFor(() -> false, 1000);
        // The item must still be listed after the refused approval; the failure message lists the
        // texts then shown.
        assertTrue(AppHost.visibleTexts(library).toString(), Screen.shows(library, "Handling Complaints"));
    }

    /** A comment with an ampersand reaches the server whole, as one value. */
    @Test
    public void aCommentWithAnAmpersandIsSentWhole() {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "Courses in Progress");
        Activity card = openSafetyChecklist(home);
        Screen.waitForTexts(card, "Safety Checklist", "Comments");
        Screen.tap(card, "Comments");
        RecyclerView comments = card.findViewById(R.id.comments_recycler);
        assertTrue(AppHost.waitFor(() -> Screen.listShows(comments, "Printed this for the morning team."), 10000));
        // The mark separates the new post from the comments loaded when the tab opened.
        Screen.markRequests();
        AppHost.type(card, R.id.add_comment_et, "Gloves & goggles");
        AppHost.click(card, R.id.add_comment_post_button);
        assertTrue(AppHost.waitFor(() -> Screen.requested("GET /library/ajax/v2/add_comment.php"), 10000));
        // Form encoding turns the spaces into + and the ampersand into %26, so comment holds the
        // whole text; a raw & would split " goggles" off as a separate parameter.
        assertTrue(Screen.requestsSinceMark().toString(), Screen.requested("GET /library/ajax/v2/add_comment.php ?id=701&comment=Gloves+%26+goggles", " 200"));
    }

    /** Back from an academy's categories shows the academies again, each once. */
    @Test
    public void backFromTheCategoriesListsEachAcademyOnce() {
        Activity addTo = openDemoAcademysCategories();

        addTo.onBackPressed();
        assertTrue(AppHost.waitFor(() -> addTo.findViewById(R.id.academies_listing_recycler) != null
                && Screen.listShows(addTo.findViewById(R.id.academies_listing_recycler), "Demo Academy"), 10000));
        // A fixed two-second wait gives any second load of the academies time to arrive before the
        // rows are counted.
        AppHost.waitFor(() -> false, 2000);
        RecyclerView again = addTo.findViewById(R.id.academies_listing_recycler);
        // Exactly one row, Demo Academy. An academy added again on back would raise the count to
        // 2.
        assertEquals(1, again.getAdapter().getItemCount());
    }

    /** Add to Academy, turned at an academy's categories and taken back: an academy tapped again opens its categories. */
    @Test
    public void anAcademyTappedAfterTheScreenTurnsOpensItsCategories() {
        Activity addTo = openDemoAcademysCategories();

        // The recreated activity returned by turn replaces addTo from here on.
        Activity turned = Screen.turn(addTo);
        turned.onBackPressed();
        Screen.settle();
        ViewGroup frame = turned.findViewById(R.id.fragments_frameLayout);
        // The last child of fragments_frameLayout is the view added last; searching only inside it
        // avoids matching an older view with the same id.
        View top = frame.getChildAt(frame.getChildCount() - 1);
        RecyclerView shown = top.findViewById(R.id.academies_listing_recycler);
        assertTrue(AppHost.waitFor(() -> Screen.listShows(shown, "Demo Academy"), 10000));
        Screen.markRequests();
        Screen.tap(Screen.findText(rowOf(shown, "Demo Academy"), "Demo Academy"));
        // The request must name destinationId=501 and succeed, showing the tap still reaches the
        // academy after recreation.
        assertTrue(AppHost.waitFor(() -> Screen.requested("action=getDestinationsStructureForMobile", "destinationId=501", " 200"), 10000));
    }

    /** A comment drafted on the wall with a mention, copied and pasted as an item's comment, is posted with the mention as a link. */
    @Test
    public void aPastedMentionIsPostedAsALink() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Wall");
        assertTrue(AppHost.waitFor(() -> Screen.row(home, "Great job on the inventory count, team!") != null, 10000));
        // The tap goes to the post's comment_relative area, which opens the post's comments
        // screen.
        Screen.tapRow(home, "Great job on the inventory count, team!", R.id.comment_relative);
        Activity wallComments = AppHost.follow(home, 10000);
        Screen.waitForTexts(wallComments, "Thanks to everyone who stayed late.");
        // The comment field is looked up inside textfield_relative.
        EditText field = wallComments.findViewById(R.id.textfield_relative).findViewById(R.id.comment);
        field.setText("@Da");
        // The cursor is placed after the three typed characters, as typing would leave it.
        field.setSelection(3);
        // 1100 ms are let pass before the suggestions popup is looked for.
        Screen.pause(1100);
        assertTrue(AppHost.waitFor(() -> popup() != null && Screen.findText(popup().getContentView(), "Daniel Reed") != null, 10000));
        // Picking the suggestion turns the typed @Da into a mention in the field.
        Screen.tap(Screen.findText(popup().getContentView(), "Daniel Reed"));
        field.setSelection(0, field.length());
        // Selecting all and copying puts the drafted comment, with its mention, on the clipboard
        // that the item's comment box reads later.
        field.onTextContextMenuItem(android.R.id.copy);
        // The wall screen is finished, and settle lets the closing run, before the library is
        // opened from home.
        wallComments.finish();
        Screen.settle();

        Activity card = openSafetyChecklist(home);
        Screen.waitForTexts(card, "Safety Checklist", "Comments");
        Screen.tap(card, "Comments");
        RecyclerView comments = card.findViewById(R.id.comments_recycler);
        assertTrue(AppHost.waitFor(() -> Screen.listShows(comments, "Printed this for the morning team."), 10000));
        EditText box = card.findViewById(R.id.add_comment_et);
        // The box gets focus before the paste so that the paste goes into it.
        box.requestFocus();
        box.onTextContextMenuItem(android.R.id.paste);
        Screen.markRequests();
        AppHost.click(card, R.id.add_comment_post_button);
        assertTrue(AppHost.waitFor(() -> Screen.requested("GET /library/ajax/v2/add_comment.php"), 10000));
        // Decoded, the comment starts with <a href= and ends with the member's name and </a>, so
        // the pasted mention is posted as an HTML link.
        assertTrue(Screen.requestsSinceMark().toString(), Screen.requested("GET /library/ajax/v2/add_comment.php ?id=701&comment=%3Ca+href%3D", "Daniel+Reed%3C%2Fa%3E", " 200"));
    }
}
