/*
 * Wraps the events list that S_Event.listFromJSON parses from a JSON object's "events" array.
 */
package core.schoox.dashboard.employees.tools.curriculum.steps;

import core.schoox.utils.S_NetworkResponse;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class Response_EventSection extends S_NetworkResponse implements Serializable {
    private ArrayList<S_Event> events;

    public Response_EventSection() {
        events = new ArrayList<>();
    }

    public static Response_EventSection fromJSON(JSONObject object) {
        Response_EventSection result = new Response_EventSection();

        if(object == null)
            return null;

        try {
            // Without an "events" key the constructor's empty list stays. Any exception, such as a
            // value that is not an array, makes fromJSON return null without logging.
            if(object.has("events"))
                result.setEvents(S_Event.listFromJSON(object.optJSONArray("events").toString()));
        }catch (Exception e) {
            return null;
        }

        return result;
    }

    public ArrayList<S_Event> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<S_Event> events) {
        this.events = events;
    }
}
