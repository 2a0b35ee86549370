/*
 * Parses the events endpoint response. It turns an events array into S_Event objects, and a colors
 * object keyed by arbitrary ids into a list of visible S_Color entries. Network_Calendar's task
 * calls fromJSON on its worker thread and posts the result. Both the events and colors keys are
 * required. If either is missing or has the wrong type, fromJSON returns null rather than a
 * partial response.
 */
package core.schoox.home_page.calendar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_ResponseEvents implements Serializable {

    /**
     * Null until fromJSON sets it; unlike eventsList it has no empty default.
     */
    private List<S_Color> eventsColors;
    private List<S_Event> eventsList = new ArrayList<>();

    public static S_ResponseEvents fromJSON(String json) {

        if (json == null) {
            return null;
        }

        S_ResponseEvents responseEvents = new S_ResponseEvents();

        try {
            JSONObject jsonObject = new JSONObject(json);
            //Events
            List<S_Event> eventsList = S_Event.listFromJSON(jsonObject.getJSONArray("events").toString());
            responseEvents.setEventsList(eventsList);
            //Event colors
            JSONObject coloredJSONObject = jsonObject.getJSONObject("colors");
            Iterator<String> iterator = coloredJSONObject.keys();
            JSONArray entries = new JSONArray();
            while (iterator.hasNext()) {
                // A value that is not an object throws here and discards the entire response.
                entries.put(coloredJSONObject.getJSONObject(iterator.next()));
            }
            List<S_Color> eventsColorsList = new ArrayList<>();
            for (int i = 0; i < entries.length(); i++) {
                S_Color eventsColor = S_Color.fromJSON(entries.get(i).toString());
                // Hidden entries are dropped, and an entry without the visible key counts as
                // hidden. For example, three colors with one visible give a list of one.
                if (eventsColor != null && eventsColor.isVisible()) {
                    eventsColorsList.add(eventsColor);
                }
            }
            responseEvents.setEventsColors(eventsColorsList);
            return responseEvents;

        } catch (Exception e) {
            return null;
        }
    }

    public List<S_Color> getEventsColors() {
        return eventsColors;
    }

    public List<S_Event> getEventsList() {
        return eventsList;
    }

    public void setEventsColors(List<S_Color> eventsColors) {
        this.eventsColors = eventsColors;
    }

    public void setEventsList(List<S_Event> eventsList) {
        this.eventsList = eventsList;
    }
}
