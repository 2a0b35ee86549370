/*
 * Parses one page of the event-listing JSON into S_AcademyEvent objects, plus a flag that the view
 * model reads to decide whether another page may be requested.
 */
package core.schoox.eventListing;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Response_EventList {

    private final boolean hasMoreEvents;
    private final List<S_AcademyEvent> events;

    public Response_EventList(boolean hasMoreEvents, List<S_AcademyEvent> events) {
        this.hasMoreEvents = hasMoreEvents;
        this.events = events;
    }

    /**
     * Each element of "items" is passed to S_AcademyEvent.fromJSON in array order. A missing or
     * non-array "items" gives an empty list. Both {} and {"items":[]} produce hasMoreEvents false,
     * which ends paging.
     */
    public static Response_EventList fromJSON(JSONObject data) {
        List<S_AcademyEvent> eventList = new ArrayList<>();
        final JSONArray items = data.optJSONArray("items");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                final JSONObject jsonObject = items.optJSONObject(i);
                eventList.add(S_AcademyEvent.fromJSON(jsonObject));
            }
        }
        // A non-empty page means further pages may follow
        return new Response_EventList(eventList.size() > 0, eventList);
    }

    public List<S_AcademyEvent> getEvents() {
        return events;
    }

    public boolean hasMoreEvents() {
        return hasMoreEvents;
    }
}
