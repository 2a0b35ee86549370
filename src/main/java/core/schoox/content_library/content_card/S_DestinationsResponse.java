/*
 * Parses one page of a destinations listing. It reads the required status, a list of S_Destination
 * entries from data.destinations, the data's "more" flag and the message. The "more" flag can
 * guide whether to ask again with a larger offset in the GetContent…Destinations requests.
 */
package core.schoox.content_library.content_card;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_DestinationsResponse extends S_NetworkResponse implements Serializable {

    /**
     * Null when the reply has no destinations array or an empty one, so readers must check for
     * null.
     */
    private ArrayList<S_Destination> destinationsList;
    private boolean more;

    /**
     * status is required: if it is absent, getInt throws and null is returned. A data or
     * destinations value of the wrong JSON type also ends in null. The message is read last,
     * defaulting to "".
     */
    public static S_DestinationsResponse fromJSON(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        ArrayList<S_Destination> destinations = new ArrayList<>();

        S_DestinationsResponse result = new S_DestinationsResponse();
        result.setLoading(false);

        try {

            result.setStatus(jsonObject.getInt("status"));
            if (jsonObject.has("data") && jsonObject.getJSONObject("data") != null) {

                JSONObject dataObject = jsonObject.getJSONObject("data");

                if (dataObject.has("destinations") && dataObject.getJSONArray("destinations") != null) {

                    JSONArray array = dataObject.getJSONArray("destinations");
                    // An empty array leaves the list null. "more" is still read below, because it
                    // depends only on the destinations key being present.
                    if (array.length() > 0) {
                        for (int a = 0; a < array.length(); a++) {
                            destinations.add(S_Destination.fromJSON(array.getJSONObject(a)));
                        }
                        result.setDestinations(destinations);
                    }

                    result.setMore(dataObject.optBoolean("more", false));
                }

            }

            result.setStatusMessage(jsonObject.optString("message", ""));

            return result;

        } catch (Exception e) {
            Utils.log(e);
        }

        return null;
    }

    public ArrayList<S_Destination> getDestinations() {
        return destinationsList;
    }

    public boolean isMore() {
        return more;
    }

    public void setDestinations(ArrayList<S_Destination> destinations) {
        this.destinationsList = destinations;
    }

    public void setMore(boolean more) {
        this.more = more;
    }
}
