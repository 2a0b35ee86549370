/*
 * Wraps the polls list that S_Poll.listFromJSON parses from a JSON object's "polls" array.
 */
package core.schoox.dashboard.employees.tools.curriculum.steps;

import core.schoox.utils.S_NetworkResponse;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class Response_PollSection extends S_NetworkResponse implements Serializable {
    private ArrayList<S_Poll> polls;

    public Response_PollSection() {
        polls = new ArrayList<>();
    }

    public static Response_PollSection fromJSON(JSONObject object) {
        Response_PollSection result = new Response_PollSection();

        if(object == null)
            return null;

        try {
            // A missing "polls" key keeps the constructor's empty list. Any exception during
            // parsing, such as a value that is not an array, returns null with nothing logged.
            if(object.has("polls"))
                result.setPolls(S_Poll.listFromJSON(object.optJSONArray("polls").toString()));
        }catch (Exception e) {
            return null;
        }

        return result;
    }

    public ArrayList<S_Poll> getPolls() {
        return polls;
    }

    public void setPolls(ArrayList<S_Poll> polls) {
        this.polls = polls;
    }
}
