/*
 * One page of requests from the server, together with the flag that tells the list whether another
 * page exists.
 */
package core.schoox.skillsTrackRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_RequestsResponse implements Serializable {
    public final List<S_Request> requests;
    public final boolean hasMore;

    public S_RequestsResponse(boolean hasMore, List<S_Request> requests) {
        this.hasMore = hasMore;
        this.requests = requests;
    }

    public static S_RequestsResponse fromJSON(JSONObject jsonObject) {
        JSONArray requestsArray = jsonObject.optJSONArray("requests");
        List<S_Request> requests = new ArrayList<>();

        // If the requests array is missing, the page is empty instead of null.
        if (requestsArray != null) {
            for (int i = 0; i < requestsArray.length(); i++) {
                requests.add(S_Request.fromJSON(requestsArray.optJSONObject(i)));
            }
        }

        // A missing hasMore reads as false, which stops further paging.
        return new S_RequestsResponse(jsonObject.optBoolean("hasMore", false), requests);
    }
}
