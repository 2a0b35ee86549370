/*
 * Fetches one page of events from the event-elements endpoint on an AsyncTask and returns at once
 * a LiveData that later receives the parsed Response_EventList. The value is null when the request
 * is cancelled, the response is null or empty, parsing throws, or a NullPointerException occurs.
 * Filters are merged into the form parameters, and the sort keys are folded into a single
 * "sorting" value.
 */
package core.schoox.eventListing;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

import org.json.JSONObject;

public class Network_EventListing {
    /**
     * The returned LiveData is untyped but carries a Response_EventList, and it is filled only
     * after the background request finishes.
     */
    public static LiveData getEvents(int start, String search, int categoryId, int acadId, int packageId, String mine, HashMap<String, String> filters) {
        MutableLiveData<Response_EventList> mutableLiveData = new MutableLiveData<>();
        new GetEvents(mutableLiveData, start, search, categoryId, acadId, packageId, mine, filters).execute();

        return mutableLiveData;
    }

    private static class GetEvents extends AsyncTask<Void, Void, Response_EventList> {
        String URL = Utils.proxyDomain + "academies/panel/event/live/get_event_elements.php?";
        final MutableLiveData<Response_EventList> mutableLiveData;
        private int start, categoryId, acadId, packageId;
        private HashMap<String, String> filters;
        private String search, mine;

        public GetEvents(MutableLiveData<Response_EventList> mutableLiveData, int start, String search, int categoryId, int acadId, int packageId, String mine, HashMap<String, String> filters) {
            this.mutableLiveData = mutableLiveData;
            this.start = start;
            this.search = search;
            this.categoryId = categoryId;
            this.acadId = acadId;
            this.packageId = packageId;
            this.mine = mine;
            this.filters = filters;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mutableLiveData.postValue(null);
        }

        @Override
        protected Response_EventList doInBackground(Void... voids) {
            try {
                // Fixed form fields; create_tp, tp_id and user_id are always sent empty, and
                // includeConnectedInfo as "true".
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "events");
                params.put("start", String.valueOf(start));
                params.put("acad_id", String.valueOf(acadId));
                params.put("category_id", String.valueOf(categoryId));
                params.put("mine", mine);
                params.put("q", search);
                params.put("package", String.valueOf(packageId));
                params.put("create_tp", "");
                params.put("tp_id", "");
                params.put("user_id", "");
                params.put("includeConnectedInfo", String.valueOf(true));

                // Works on a copy, so removing the sort keys leaves the caller's map unchanged; a
                // null filters map throws here and ends in the null result.
                HashMap<String, String> filtersAndSort = new HashMap<>();
                filtersAndSort.putAll(filters);
                // Example: sortBy=date and sort=asc give sorting {"date":1}; any other sort value,
                // or none, gives 2.
                if (filtersAndSort.containsKey("sortBy") || filtersAndSort.containsKey("sort")) {
                    params.put("sorting", "{\"" + filtersAndSort.get("sortBy") + "\":" + ("asc".equalsIgnoreCase(filtersAndSort.get("sort")) ? "1" : "2") + "}");
                    filtersAndSort.remove("sortBy");
                    filtersAndSort.remove("sort");
                }
                // The remaining filter entries are added last, so a filter key equal to a fixed
                // field name replaces that field.
                params.putAll(filtersAndSort);

                String s = Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_FORM,
                        params, null, true);
                // A null or empty body, or a JSON parse failure (which is logged), falls through
                // to the null result.
                if (s != null && !s.equalsIgnoreCase("")) {
                    try {
                        return Response_EventList.fromJSON(new JSONObject(s));
                    } catch (Exception e) {
                        Utils.log(e);
                    }
                }
            } catch (NullPointerException e) {
                Utils.log(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Response_EventList responseEventList) {
            mutableLiveData.postValue(responseEventList);
        }
    }
}
