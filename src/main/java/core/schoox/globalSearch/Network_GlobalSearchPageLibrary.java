/*
 * Runs the library search and the terms acceptance call on AsyncTask background threads. Each
 * public entry point creates a new MutableLiveData, starts its task and returns the LiveData at
 * once, and the task posts a single result into it when done. GetLibraryElements builds a GET URL
 * from the stored user id, the offset, the encoded term, the group or academy scope and the
 * filters. It then turns the JSON into a LibraryResponse that is restricted, carries items, or
 * marks an error. AcceptTerms posts a form and reports true whenever a response body comes back.
 */
package core.schoox.globalSearch;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.content_library.S_LibraryElement;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.JsonParser;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Network_GlobalSearchPageLibrary {
    @SuppressLint("StaticFieldLeak")
    private static class GetLibraryElements extends AsyncTask<String, Void, String> {

        private long academyId;
        private long groupId;
        private int offset;
        private String searchTerm;
        private MutableLiveData liveData;
        private HashMap<String,String> filters;

        GetLibraryElements(long academyId, long groupId, int offset, String searchTerm, MutableLiveData liveData, HashMap<String,String> filters){
            this.academyId = academyId;
            this.groupId = groupId;
            this.offset = offset;
            this.searchTerm = searchTerm;
            this.liveData = liveData;
            this.filters = filters;
        }

        @Override
        protected String doInBackground(String... params) {
            String str;
            Application_Schoox app = Application_Schoox.getInstance();

            // The user id comes from the stored auth settings, with "0" as the default, not from
            // the caller. The offset is sent as start.
            String url = Utils.proxyDomain + "library/ajax/v2/get_elements.php?sub_type_id=0&type_id=0&user_id=" + Utils.getAuthSettings(app).getString("userid", "0") + "&start="
                    + offset + "&category_id=0";
            try {
                // If encoding fails, the error is logged and the q parameter is left out of the
                // URL.
                url += "&q=" + URLEncoder.encode(searchTerm, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Utils.log(e);
            }

            // A positive group id scopes the search to that group, and the academy id is ignored.
            // An academy id of 0 sends "&acad_id=" with no value.
            if (groupId > 0L) {
                url += "&type=groups&group_id=" + groupId;
            } else {
                url += "&acad_id=" + (academyId == 0 ? "" : academyId);
            }

            str = url;

            // The filters are copied, so removing the sort keys below leaves the caller's map as
            // it was.
            HashMap<String,String> filteredItems = new HashMap<>();
            filteredItems.putAll(filters);
            // The sort keys are folded into one sorting parameter. For example, sortBy "title"
            // with sort "asc" gives &sorting={"title":1}, and any other sort value gives 2.
            if(filteredItems.containsKey("sortBy")||filteredItems.containsKey("sort")){
                str+="&sorting={\""+filteredItems.get("sortBy")+"\":"+ ("asc".equalsIgnoreCase(filteredItems.get("sort")) ? "1" : "2") +"}";
                filteredItems.remove("sortBy");
                filteredItems.remove("sort");
            }

            // The remaining filters are appended as key=value pairs exactly as given. HashMap
            // order decides their order in the URL.
            for (Map.Entry<String, String> entry : filteredItems.entrySet()) {
                str+="&"+entry.getKey()+"="+entry.getValue();
            }

            return Utils_Network.INSTANCE.doGetRequest(str, true);
        }

        @Override
        protected void onPostExecute(@Nullable String str) {
            try {
                Application_Schoox app = Application_Schoox.getInstance();
                // A null or non-JSON response throws here and ends in the catch as an error
                // response.
                JSONObject jo = new JSONObject(str);
                ArrayList<S_LibraryElement> elems = JsonParser.parseElements(jo);
                // A restrict object takes priority over any parsed elements. The items are
                // dropped, and only its message and link are posted, with hasError false.
                if (jo.has("restrict")) {
                    liveData.postValue(new LibraryResponse(null, false, jo.optJSONObject("restrict").optString("message"), jo.optJSONObject("restrict").optString("link")));
                    return;
                }
                // Only a null element list counts as an error. An empty list is posted as a
                // successful page with no items.
                if (elems != null) {
                    liveData.postValue(new LibraryResponse(elems, false, null, null));
                } else {
                    liveData.postValue(new LibraryResponse(null, true, null, null));
                }

            } catch (Exception e) {
                Utils.log(e);
                liveData.postValue(new LibraryResponse(null, true, null, null));
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private static class AcceptTerms extends AsyncTask<String, String, String> {

        private long academyId;
        private MutableLiveData liveData;

        /**
         * Holds the academy id to send, and the LiveData that receives the single true or false
         * outcome.
         */
        public AcceptTerms(long acad_id, MutableLiveData liveData) {
            this.academyId = acad_id;
            this.liveData = liveData;
        }

        @Override
        protected String doInBackground(String... aurl) {
            String hostName = Utils.proxyDomain + "academies/ajax/actions.php";
            HashMap<String,Object> items = new HashMap<>();
            items.put("acadId", Long.toString(academyId));
            items.put("action", "accept_library_terms");

            return Utils_Network.INSTANCE.doPostRequest(hostName,Utils_Network.TYPE_FORM, items,null,true);
        }

        @Override
        protected void onPostExecute(@Nullable String result) {
            super.onPostExecute(result);
            try {
                // Any non-null body counts as accepted, whatever it contains. Only a null result
                // posts false.
                if (result != null) {
                    liveData.postValue(true);
                } else {
                    liveData.postValue(false);
                }

            } catch (Exception e) {
                liveData.postValue(false);
            }
        }
    }

    /**
     * As posted by GetLibraryElements, a response takes one of three forms: items with no error, a
     * restrict message and link with no items and no error, or hasError with everything else null.
     */
    public static class LibraryResponse {

        public final List<S_LibraryElement> items;
        public final boolean hasError;
        public final String restrictMessage;
        public final String restrictLink;

        LibraryResponse(List<S_LibraryElement> result, boolean hasError, String restrictMessage, String restrictLink) {
            this.items = result;
            this.hasError = hasError;
            this.restrictMessage = restrictMessage;
            this.restrictLink = restrictLink;
        }
    }

    /**
     * The returned LiveData receives exactly one LibraryResponse, posted when the task finishes.
     */
    public static LiveData getLibraryElements(long academyId, long groupId, int offset, String searchTerm,HashMap<String,String> filters) {
        MutableLiveData liveData = new MutableLiveData();

        new GetLibraryElements(academyId, groupId, offset, searchTerm, liveData,filters).execute();

        return liveData;
    }

    /**
     * The returned LiveData receives true when the server answered and false otherwise.
     */
    public static MutableLiveData acceptTerms(long acadId) {
        MutableLiveData liveData = new MutableLiveData();
        new AcceptTerms(acadId, liveData).execute();
        return liveData;
    }
}
