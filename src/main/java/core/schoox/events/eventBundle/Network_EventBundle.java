/*
 * Builds and runs two background requests for an event bundle screen. Each request is an async
 * task that copies its caller's string map when constructed and reads that map in doInBackground.
 * GetEquivalent posts form data asking for an event's equivalents. InitEventBundle builds a GET
 * URL for one page of a bundle's offerings, with optional sort and search parts. Both return the
 * raw response string to the SchooxAsyncTask base, built with the NetworkResponse passed to the
 * constructor.
 */
package core.schoox.events.eventBundle;

import android.net.Uri;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

@SuppressWarnings("CanBeFinal")
public class Network_EventBundle {
    public static class GetEquivalent extends Utils_Network.SchooxAsyncTask {
        HashMap<String, Object> params;

        @Override
        public String doInBackground(Void... voids) {
            // The caller's eventType key is sent to the server under the name context, and each
            // value is turned into text with String.valueOf.
            String eventId = String.valueOf(this.params.get("eventId"));
            String academyId = String.valueOf(this.params.get("academyId"));
            String context = String.valueOf(this.params.get("eventType"));
            String url = Utils.proxyDomain + "academies/ajax/eventEquivalent.php?action=getEventEquivalentsForEventCard&page=eventEquivalent";
            HashMap<String, Object> params = new HashMap<>();
            params.put("academyId", academyId);
            params.put("eventId", eventId);
            params.put("context", context);
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);
        }

        public GetEquivalent(HashMap<String, String> params, Utils_Network.NetworkResponse response) {
            super(response);
            // Copies the entries into a new map, so later changes to the caller's map do not reach
            // the running task.
            this.params = new HashMap<>();
            this.params.putAll(params);
        }
    }

    public static class InitEventBundle extends Utils_Network.SchooxAsyncTask {
        HashMap<String, Object> params;

        @Override
        public String doInBackground(Void... voids) {
            String sortBy = String.valueOf(this.params.get("sortBy"));
            String sortDirection = String.valueOf(this.params.get("sortDirection"));
            String searchString = String.valueOf(this.params.get("searchString"));
            String sorts = "";
            String search = "";
            // Sort is added only when both sortBy and sortDirection pass sanitizeString, so one
            // without the other sends no sort at all.
            if (Utils.sanitizeString(sortBy) != null && Utils.sanitizeString(sortDirection) != null) {
                sorts = "&sortBy=" + sortBy + "&direction=" + sortDirection;
            }
            if (Utils.sanitizeString(searchString) != null) {
                // Only the search text is URI-encoded before it joins the query.
                search = "&searchString=" + Uri.encode(searchString);
            }

            // Type 0 selects ilt_event and any other number selects vc_event. For example, type 1
            // with masterId 42 and offset 20 gives type=vc_event&masterId=42&offset=20, then any
            // sort and search parts. parseInt throws if type is not a number.
            int type = Integer.parseInt(String.valueOf(this.params.get("type")));
            String url = Utils.proxyDomain + "mobile/events.php?action=get_bundle_landing_page&type="
                    +
                    (type == 0 ? "ilt_event" : "vc_event")
                    + "&masterId=" + this.params.get("masterId") + "&offset=" + this.params.get("offset") + sorts + search;
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }

        public InitEventBundle(HashMap<String, String> params, Utils_Network.NetworkResponse response) {
            super(response);
            this.params = new HashMap<>();
            this.params.putAll(params);
        }
    }
}
