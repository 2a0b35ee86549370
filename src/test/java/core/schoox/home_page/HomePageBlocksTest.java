/*
 * Unit tests that hand raw JSON replies straight to S_HomePageBlocks.fromJSON and
 * S_ResponseEvents.fromJSON under Robolectric, with no server or screen involved. They check which
 * blocks and courses survive parsing, that they keep the reply's order and fields, that unreadable
 * input yields null, and which calendar colour kinds are kept.
 */
package core.schoox.home_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import core.schoox.home_page.calendar.S_ResponseEvents;
import core.schoox.home_page.courses.S_CourseBlock;

/** How the home page's server replies become blocks, and what is left out. */
@RunWith(RobolectricTestRunner.class)
public class HomePageBlocksTest {

    /**
     * One complete course: id, name, progress as a string and an owner; it is paired below with a
     * course lacking an owner, so the two differ in that field alone.
     */
    private static final String COURSE = "{\"id\":1,\"name\":\"A\",\"progress\":\"12.5\",\"owner\":{\"name\":\"T\"}}";

    @Test
    public void blocksKeepTheServersOrderAndDropWhatCannotBeShown() {
        // Three blocks go in (type 13 with empty data, type 7 with no data, type 12 with two
        // courses); expecting two blocks, Messages first and type 12 second, proves type 7 is the
        // one dropped and the rest keep their reply order.
        S_HomePageBlocks page = S_HomePageBlocks.fromJSON("{\"status\":200,\"data\":{\"search\":{\"enabled\":true},"
                + "\"homepage\":{\"blocks\":["
                + "{\"type\":13,\"title\":\"Messages\",\"data\":[]},"
                + "{\"type\":7,\"title\":\"Unknown kind\"},"
                + "{\"type\":12,\"title\":\"In progress\",\"position\":2,\"data\":[" + COURSE + ",{\"id\":2,\"name\":\"No owner\"}]}]}}}");
        assertTrue(page.isHasSearchBar());
        assertEquals(2, page.getBlockList().size());
        assertEquals("Messages", page.getBlockList().get(0).getTitle());
        // The cast relies on a type 12 block being parsed into S_CourseBlock; a ClassCastException
        // here means it came back as another kind.
        S_CourseBlock courses = (S_CourseBlock) page.getBlockList().get(1);
        assertEquals(12, courses.getType());
        // Position comes from the reply's own field (2), not from the block's index in the list
        // (1).
        assertEquals(2, courses.getPosition());
        // A course without its owner can't be shown and is left out; the others stay.
        assertEquals(1, courses.getCourseList().size());
        // Progress stays the exact string "12.5".
        assertEquals("12.5", courses.getCourseList().get(0).getProgress());
        // No show-more link without its url.
        assertFalse(courses.isShowMore());
    }

    @Test
    public void unreadableRepliesGiveNoPage() {
        assertNull(S_HomePageBlocks.fromJSON(null));
        assertNull(S_HomePageBlocks.fromJSON("<html>error</html>"));
        // A homepage that is a string instead of an object gives null, while a reply with no
        // homepage key gives an empty page, as checked next.
        assertNull(S_HomePageBlocks.fromJSON("{\"data\":{\"homepage\":\"none\"}}"));
        // A reply without a home page is a page with no blocks, and no search bar.
        S_HomePageBlocks empty = S_HomePageBlocks.fromJSON("{\"status\":200,\"data\":{}}");
        assertTrue(empty.getBlockList().isEmpty());
        assertFalse(empty.isHasSearchBar());
    }

    @Test
    public void calendarShowsOnlyTheVisibleEventKinds() {
        // One ilt event plus two colour kinds, ilt visible and vc hidden; the event stays while
        // the hidden kind is left out of the colours.
        S_ResponseEvents events = S_ResponseEvents.fromJSON("{\"events\":[{\"id\":5,\"title\":\"Workshop\",\"type\":\"ilt\","
                + "\"color\":\"#2E7D32\",\"textColor\":\"#FFFFFF\"}],\"colors\":{"
                + "\"ilt\":{\"id\":\"ilt\",\"title\":\"Classroom\",\"visible\":true},"
                + "\"vc\":{\"id\":\"vc\",\"title\":\"Online\",\"visible\":false}}}");
        assertEquals(1, events.getEventsList().size());
        assertEquals("Workshop", events.getEventsList().get(0).getTitle());
        assertEquals(1, events.getEventsColors().size());
        assertEquals("Classroom", events.getEventsColors().get(0).getTitle());
        // Without the colours the reply can't be drawn.
        assertNull(S_ResponseEvents.fromJSON("{\"events\":[]}"));
    }
}
