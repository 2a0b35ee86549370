/*
 * Checks Response_EventList.fromJSON on a page of event items, where placeholder images are
 * dropped, an empty image falls back to the item's src, and the page reports whether more events
 * can be loaded.
 */
package core.schoox.eventListing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a page of the event listing's reply becomes the events shown. */
@RunWith(RobolectricTestRunner.class)
public class EventListReplyTest {

    @Test
    public void placeholderImagesAreDroppedAndPagingStopsOnAnEmptyPage() throws Exception {
        // The first item's image is the academy placeholder picture; the second's is empty, with a
        // src as well.
        Response_EventList page = Response_EventList.fromJSON(new JSONObject("{\"items\":["
                + "{\"id\":1,\"type\":\"ilt_event\",\"title\":\"A\",\"image\":\"https://x/images/academies/in_class_training.jpg\","
                + "\"user\":{\"firstname\":\"Anna\",\"lastname\":\"Lopez\"},\"timeData\":{\"startTime\":100,\"endTime\":200}},"
                + "{\"id\":2,\"type\":\"vc_event\",\"title\":\"B\",\"image\":\"\",\"src\":\"https://x/b.png\"}]}"));
        // A page with items reports that more may follow.
        assertTrue(page.hasMoreEvents());
        S_AcademyEvent a = page.getEvents().get(0), b = page.getEvents().get(1);
        // The placeholder image is read as no image at all.
        assertNull(a.getImage());
        assertEquals("Anna Lopez", a.getInstructor());
        assertEquals(100, a.getStartTime());
        assertEquals(S_AcademyEvent.ILT_EVENT, a.getType());
        assertEquals(S_AcademyEvent.VC_EVENT, b.getType());
        // The empty image is replaced by the item's src.
        assertEquals("https://x/b.png", b.getImage());
        // A page with no items stops the paging.
        assertFalse(Response_EventList.fromJSON(new JSONObject("{\"items\":[]}")).hasMoreEvents());
    }
}
