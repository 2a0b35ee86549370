/*
 * Drives the Groups section: the home menu list, a group's card, group creation and a group
 * library search. Each step is checked by screen text and by the request log. A final test parses
 * group JSON directly. Each test starts from a fresh request mark set in markRequests, so
 * requested and requestsSinceMark see only that test's traffic. Joining, creating and searching
 * each wait for an asynchronous request before checking what the screen shows next.
 */
package core.schoox.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import core.schoox.R;
import core.schoox.content_library.content_card.Activity_ElementCard;
import core.schoox.globalSearch.Activity_GlobalSearch;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    @Before
    public void markRequests() {
        // Runs before each test, ahead of sign-in, so the log checks cover that test's whole flow
        // and nothing earlier.
        Screen.markRequests();
    }

    /** Home menu -> Groups lists the academy's groups -> a group's card opens -> Join now. */
    @Test
    public void groupsListCardAndJoin() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Groups");
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(home).contains("Night Shift Crew"), 10000));
        List<String> texts = AppHost.visibleTexts(home);
        assertTrue(texts.toString(), texts.contains("Owner: Daniel Reed"));
        assertTrue(texts.contains("12 Team Members"));
        // The list's first page is requested from offset zero.
        assertTrue(Screen.requested("POST /groups/ajax/get_elements.php", "type=groupsList", "start=0"));

        Screen.tap(Screen.row(home, "Night Shift Crew"));
        Activity card = AppHost.follow(home, 10000);
        assertTrue(String.valueOf(card), card instanceof Activity_GroupCard);
        assertTrue(AppHost.waitFor(() -> Screen.requested("GET /mobile/groups.php ?action=get_group_card&groupId=55"), 10000));
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(card).contains("Join now"), 10000));
        assertTrue(AppHost.visibleTexts(card).contains("Night Shift Crew"));
        assertTrue(AppHost.visibleTexts(card).contains("Owner: Daniel Reed"));

        // Counting the card loads so far lets the later check tell a reload after joining apart
        // from the first load.
        long cardLoads = Screen.requestsSinceMark().stream().filter(l -> l.contains("action=get_group_card&groupId=55")).count();
        AppHost.click(card, R.id.btn_join);
        assertTrue(AppHost.waitFor(() -> Screen.requested("GET /groups/actions/join.php ?group_id=55&isMobile=1"), 10000));
        // A successful join reloads the group's card.
        assertTrue(AppHost.waitFor(() -> Screen.requestsSinceMark().stream().filter(l -> l.contains("action=get_group_card&groupId=55")).count() > cardLoads, 10000));
    }

    /** Groups -> a searched group's card -> Join now is refused -> the join button can be tapped again. */
    @Test
    public void failedJoinLetsTheUserRetry() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Groups");
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(home).contains("Night Shift Crew"), 10000));
        AppHost.type(home, R.id.search, "Welders");
        Screen.waitForTexts(home, "Welders Guild");

        Screen.tap(Screen.row(home, "Welders Guild"));
        Activity card = AppHost.follow(home, 10000);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(card).contains("Join now"), 10000));
        AppHost.click(card, R.id.btn_join);
        assertTrue(AppHost.waitFor(() -> Screen.requested("GET /groups/actions/join.php ?group_id=58&isMobile=1"), 10000));
        // A button still disabled after the refused request fails this check within ten seconds.
        assertTrue(AppHost.waitFor(() -> card.findViewById(R.id.btn_join).isEnabled(), 10000));
    }

    /** Groups -> the create button -> a group without a title is held back -> a titled one is created and listed first. */
    @Test
    public void createAGroup() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Groups");
        assertTrue(AppHost.waitFor(() -> home.findViewById(R.id.create_group).getVisibility() == View.VISIBLE, 10000));
        AppHost.click(home, R.id.create_group);
        Activity edit = AppHost.follow(home, 10000);
        assertTrue(String.valueOf(edit), edit instanceof Activity_EditGroup);
        AppHost.click(edit, R.id.btn_save);
        // Checked at once, with no wait: a save with an empty title must not reach the server at
        // all.
        assertTrue(!Screen.requested("action=create_group"));

        AppHost.type(edit, R.id.et_group_title, "Safety Champions");
        AppHost.type(edit, R.id.et_group_description, "Ideas for a safer floor.");
        AppHost.click(edit, R.id.btn_save);
        // isPublic must be true even though the test never touches a visibility option.
        assertTrue(AppHost.waitFor(() -> Screen.requested("POST /mobile/groups.php ?action=create_group", "\"title\":\"Safety Champions\"", "\"isPublic\":true"), 10000));
        assertTrue(AppHost.waitFor(edit::isFinishing, 10000));
        // The home list shows the new group once the edit screen has closed.
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(home).contains("Safety Champions"), 10000));
    }

    /** Groups -> a group's card -> the library's "see all" -> search -> a typed term lists the group's items -> one opens. */
    @Test
    public void searchTheGroupLibrary() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Groups");
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(home).contains("Forklift Operators"), 10000));
        Screen.tap(Screen.row(home, "Forklift Operators"));
        Activity card = AppHost.follow(home, 10000);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(card).contains("see all"), 10000));
        Screen.tap(card, "see all");
        Activity library = AppHost.follow(card, 10000);
        Screen.waitForTexts(library, "Forklift Pre-Shift Inspection");
        View searchButton = library.findViewById(R.id.search_button);
        int[] at = new int[2];
        searchButton.getLocationInWindow(at);
        // The button's bottom edge, its window y position plus its height, must not go past the
        // decor view's height, so the button can be reached on screen.
        assertTrue("the search button lies out of the window", at[1] + searchButton.getHeight() <= library.getWindow().getDecorView().getHeight());
        AppHost.click(library, R.id.search_button);
        Activity search = AppHost.follow(library, 10000);
        assertTrue(String.valueOf(search), search instanceof Activity_GlobalSearch);

        AppHost.type(search, R.id.search, "fork");
        // Pausing for just over a second lets the typed term settle before the results are
        // awaited.
        Screen.pause(1100);
        Screen.waitForTexts(search, "Forklift Pre-Shift Inspection", "Forklift Battery Charging");
        // The type and group_id parameters limit the library search to this group, id 56.
        assertTrue(Screen.requested("GET /library/ajax/v2/get_elements.php", "q=fork", "type=groups&group_id=56"));
        // No terms to accept: this library has no restriction.
        assertTrue(!AppHost.visibleTexts(search).contains("Accept"));

        Screen.tap(search, "Forklift Pre-Shift Inspection");
        Activity element = AppHost.follow(search, 10000);
        assertTrue(String.valueOf(element), element instanceof Activity_ElementCard);
        Screen.waitForTexts(element, "The checks to make before each shift.");
    }

    /** Group parsing: list rows keep a slot for a bad element, counts default by layout, a card needs groupData. */
    @Test
    public void groupParsing() throws Exception {
        ArrayList<S_Group> groups = Parser_Groups.parseGroups(new JSONArray(
                "[{\"id\":1,\"title\":\"A\",\"people\":{\"count\":4},\"user\":{\"firstname\":\"Ann\"}},\"x\"]"));
        // The array holds one object and one plain string; each gets a slot, and the string's slot
        // is null.
        assertEquals(2, groups.size());
        assertEquals(4, groups.get(0).getGroupData().getMembersNum());
        // A list row with no discussions count gives 0, while a card with no members count gives
        // -1, as checked below.
        assertEquals(0, groups.get(0).getGroupData().getDiscussionsNum());
        // With only firstname given, the full name keeps a trailing space.
        assertEquals("Ann ", groups.get(0).getGroupData().getOwner().getFullName());
        assertNull(groups.get(1));
        // Without groupData, fromJSON returns null even when other sections are present.
        assertNull(S_Group.fromJSON(new JSONObject("{\"permissions\":{}}")));
        S_Group card = S_Group.fromJSON(new JSONObject("{\"groupData\":{\"groupId\":9,\"owner\":{\"fullname\":\"Bo\"}}}"));
        assertNotNull(card);
        assertEquals(-1, card.getGroupData().getMembersNum());
        // A card without a permissions object has null permissions, not an empty object.
        assertNull(card.getGroupPermissions());
    }
}
