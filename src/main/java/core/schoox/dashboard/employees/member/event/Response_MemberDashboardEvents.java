/*
 * Parses one page of the member's event list from a JSON string into the events and a flag saying
 * whether more pages exist.
 */
package core.schoox.dashboard.employees.member.event;

import core.schoox.utils.Utils;

import java.util.List;

import org.json.JSONObject;

public class Response_MemberDashboardEvents {

    private List<S_Event> eventList;
    private boolean hasMore;

    /**
     * Reads "more" from the "data" object while S_Event parses the events from the whole string.
     * Any exception, such as a missing key, is logged and yields null, which the fragment treats
     * as a failed page.
     */
    public static Response_MemberDashboardEvents fromJSON(String json) {
        Response_MemberDashboardEvents result = new Response_MemberDashboardEvents();
        JSONObject response;
        try {
            response = new JSONObject(json).getJSONObject("data");
            List<S_Event> events = S_Event.listFromJson(json);
            result.setEventList(events);
            boolean hasMore = response.getBoolean("more");
            result.setHasMore(hasMore);
            return result;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    public List<S_Event> getEventList() {
        return eventList;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setEventList(List<S_Event> eventList) {
        this.eventList = eventList;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
