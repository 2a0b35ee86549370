/*
 * Holds one background request task for each content-card operation. Each constructor passes the
 * NetworkResponse to SchooxAsyncTask and stores the caller's parameters. Most tasks copy them into
 * their own map. doInBackground then builds a GET URL or a JSON body and returns the raw response
 * string from Utils_Network. Map values are joined into URLs as text, so an absent key appears as
 * the word "null". Only the search key and comment text pass through encode. SaveInPersonal reads
 * its URL and form fields in onPreExecute, so it relies on that hook running before
 * doInBackground.
 */
package core.schoox.content_library.content_card;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;
import core.schoox.utils.Utils_Network.NetworkResponse;
import core.schoox.utils.Utils_Network.SchooxAsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Network_ContentCard {

    /**
     * Turns the value into text with String.valueOf and URL-encodes it as UTF-8, so "a b&c"
     * becomes "a+b%26c" and cannot split the query string. A null value becomes the text "null".
     * If UTF-8 were reported unsupported, the unencoded text is returned instead.
     */
    private static String encode(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    public static class GetContentDetails extends SchooxAsyncTask {

        /**
         * putAll copies the caller's entries, so changes to the caller's map after construction do
         * not reach the request.
         */
        private HashMap<String, Object> params = new HashMap<>();

        public GetContentDetails(HashMap<String, String> params, NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        protected String doInBackground(Void... unused) {
            // The academy id is read from the current academy when the request runs, not when the
            // task is built. element_id is appended without encoding.
            String url = Utils.proxyDomain + "library/ajax/v2/get_elements.php?acad_id=" + Application_Schoox.getInstance().getCurrentAcademy().getAcademyID() + "&id=" + params.get("element_id");
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }
    }

    public static class GetContentCategories extends SchooxAsyncTask {

        private HashMap<String, Object> params = new HashMap<>();

        public GetContentCategories(HashMap<String, String> params, NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        protected String doInBackground(Void... unused) {
            // Sends the same two ids as GetContentDetails, but under the parameter names academyId
            // and libraryElementId.
            String url = Utils.proxyDomain + "library/ajax/v2/get_element_categories.php?action=getItemCategories" + "&academyId=" + Application_Schoox.getInstance().getCurrentAcademy().getAcademyID() + "&libraryElementId=" + params.get("element_id");
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }
    }

    public static class GetContentComments extends SchooxAsyncTask {

        private HashMap<String, Object> params = new HashMap<>();

        public GetContentComments(HashMap<String, String> params, NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        protected String doInBackground(Void... unused) {
            // count and element_id are appended as given. The academy id comes from the current
            // academy at run time.
            String url = Utils.proxyDomain + "library/ajax/v2/get_comments.php?count=" + params.get("count") + "&academyId=" + Application_Schoox.getInstance().getCurrentAcademy().getAcademyID() + "&id=" + params.get("element_id");
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }
    }

    public static class GetContentHistory extends SchooxAsyncTask {

        private HashMap<String, Object> params = new HashMap<>();

        @Override
        protected String doInBackground(Void... unused) {
            // Unlike the other library requests, no academy id is sent here, only the element id.
            String url = Utils.proxyDomain + "/mobile/library.php?action=getHistory&elementId=" + params.get("element_id");
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }

        public GetContentHistory(HashMap<String, String> params, NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }
    }

    public static class GetContentDestinations extends SchooxAsyncTask {

        private HashMap<String, Object> params = new HashMap<>();

        public GetContentDestinations(HashMap<String, String> params, NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        protected String doInBackground(Void... unused) {
            // Only the search text goes through encode, so a search of "hr team" is sent as
            // key=hr+team. offset, destinationType and destinationAcademy are appended raw.
            String url = Utils.proxyDomain + "ajax/uploader/mobile/actions.php?action=getDestinationsStructureForMobile&key=" + encode(params.get("search")) + "&offset=" + params.get("offset") + "&destinationType=" + params.get("destinationType") + "&acadId=" + params.get("destinationAcademy");
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }
    }

    public static class AddElementToDestinations extends SchooxAsyncTask {

        private HashMap<String, Object> params = new HashMap<>();
        /**
         * Set as a side effect of paramsJSON from the "destinations" entry. It is read nowhere
         * else.
         */
        private ArrayList<Integer> destinations;

        /**
         * Takes an Object map because the destinations list and the additionType key name are not
         * plain strings.
         */
        public AddElementToDestinations(HashMap<String, Object> params, NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        protected String doInBackground(Void... unused) {

            try {
                String url = Utils.proxyDomain + "ajax/uploader/mobile/actions.php";

                // Posts the JSON body built by paramsJSON. No form map is passed because the body
                // carries every field.
                return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, paramsJSON().toString(), true);

            } catch (NullPointerException ex) {
                // Catches the NullPointerException raised when "destinations" is absent, because
                // paramsJSON then calls size() on null. The exception is logged and the task
                // returns null instead of a response.
                Utils.log(ex);
            }
            return null;
        }

        /**
         * Builds
         * {"action":"shareLibraryItemToMultipleUploaderDestinations","acadId":…,"id":…,<additionType>:[ids]}.
         * For example, additionType "categoryIdsToAddTo" with destinations [4, 9] adds
         * "categoryIdsToAddTo":[4,9]. On a JSONException the fields put so far are returned.
         */
        private JSONObject paramsJSON() {

            JSONObject result = new JSONObject();

            try {
                result.put("action", "shareLibraryItemToMultipleUploaderDestinations");
                result.put("acadId", params.get("academy_id"));
                result.put("id", params.get("element_id"));

                JSONArray jArray = new JSONArray();
                destinations = (ArrayList<Integer>) params.get("destinations");

                for (int i = 0; i < destinations.size(); i++) {
                    jArray.put(destinations.get(i));
                }

                // The array's key comes from the caller's additionType entry. This lets the same
                // action target different kinds of destination ids.
                result.put((String) params.get("additionType"), jArray);
                return result;

            } catch (JSONException e1) {
                Utils.log(e1);
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    public static class GetContentAcademiesDestinations extends SchooxAsyncTask {

        private HashMap<String, Object> params = new HashMap<>();

        public GetContentAcademiesDestinations(HashMap<String, String> params, NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        protected String doInBackground(Void... unused) {
            // Lists the top level of destinations. It sends only paging and type, with no search
            // key and no academy.
            String url = Utils.proxyDomain + "ajax/uploader/mobile/actions.php?action=getDestinationsStructureForMobile&offset=" + params.get("offset") + "&destinationType=" + params.get("destinationType");
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }
    }

    public static class GetContentCategoriesDestinations extends SchooxAsyncTask {

        private HashMap<String, Object> params = new HashMap<>();

        public GetContentCategoriesDestinations(HashMap<String, String> params, NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        protected String doInBackground(Void... unused) {
            // Sends the chosen academy_id as destinationId, so the listing is scoped below that
            // academy.
            String url = Utils.proxyDomain + "ajax/uploader/mobile/actions.php?action=getDestinationsStructureForMobile&offset=" + params.get("offset") + "&destinationType=" + params.get("destinationType") + "&destinationId=" + params.get("academy_id");
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }
    }

    public static class FavoriteContent extends SchooxAsyncTask {

        /**
         * Typed as String values, unlike the Object maps of the other tasks.
         */
        private HashMap<String, String> params = new HashMap<>();

        public FavoriteContent(HashMap<String, String> params, NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        protected String doInBackground(Void... unused) {
            // The academy id comes from the caller's params, not from the current academy. The
            // favorite value is sent verbatim as isFavorite.
            String url = Utils.proxyDomain + "library/ajax/v2/actions.php?action=toggleFavorite&acad_id=" + params.get("academy_id") + "&id=" + params.get("element_id") + "&isFavorite=" + params.get("favorite");
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }
    }

    public static class RateContent extends SchooxAsyncTask {

        private HashMap<String, Object> params = new HashMap<>();

        public RateContent(HashMap<String, String> params, NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        protected String doInBackground(Void... unused) {
            // Sends only the element id and the rating value, both unencoded.
            String url = Utils.proxyDomain + "library/ajax/v2/set_rating.php?id=" + params.get("element_id") + "&rating=" + params.get("rate");
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }
    }

    public static class PostContentComment extends SchooxAsyncTask {

        private HashMap<String, Object> params = new HashMap<>();

        public PostContentComment(HashMap<String, String> params, NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        protected String doInBackground(Void... unused) {
            // The comment is encoded because it is free text in a GET query. "Nice & clear"
            // becomes "Nice+%26+clear", so the ampersand does not start a new parameter.
            String url = Utils.proxyDomain + "library/ajax/v2/add_comment.php?id=" + params.get("element_id") + "&comment=" + encode(params.get("comment"));
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }
    }

    public static class DeleteContentComment extends SchooxAsyncTask {

        private HashMap<String, Object> params = new HashMap<>();

        public DeleteContentComment(HashMap<String, String> params, NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        protected String doInBackground(Void... unused) {
            // comment_id and element_id are both appended without encoding.
            String url = Utils.proxyDomain + "library/ajax/v2/delete_comment.php?comment_id=" + params.get("comment_id") + "&id=" + params.get("element_id");
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }
    }

    public static class ShareElementToCategoriesDestinations extends SchooxAsyncTask {

        private HashMap<String, Object> params = new HashMap<>();
        /**
         * Filled by paramsJSON from the "destinations" entry, as in AddElementToDestinations.
         */
        private ArrayList<Integer> destinations;

        public ShareElementToCategoriesDestinations(HashMap<String, Object> params, NetworkResponse response) {
            super(response);
            this.params.putAll(params);
        }

        @Override
        protected String doInBackground(Void... unused) {

            try {
                String url = Utils.proxyDomain + "ajax/uploader/mobile/actions.php";

                // Same POST as AddElementToDestinations. A missing "destinations" entry ends in
                // the caught NullPointerException and a null result.
                return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, paramsJSON().toString(), true);

            } catch (NullPointerException ex) {
                Utils.log(ex);
            }
            return null;
        }

        /**
         * Builds the same body as AddElementToDestinations, except the id array always goes under
         * "categoryIdsToAddTo". Example: destinations [3] gives "categoryIdsToAddTo":[3].
         */
        private JSONObject paramsJSON() {

            JSONObject result = new JSONObject();

            try {
                result.put("action", "shareLibraryItemToMultipleUploaderDestinations");
                result.put("acadId", params.get("academy_id"));
                result.put("id", params.get("element_id"));

                JSONArray jArray = new JSONArray();
                destinations = (ArrayList<Integer>) params.get("destinations");

                for (int i = 0; i < destinations.size(); i++) {
                    jArray.put(destinations.get(i));
                }

                result.put("categoryIdsToAddTo", jArray);
                return result;

            } catch (JSONException e1) {
                Utils.log(e1);
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    public static class DeleteElement extends SchooxAsyncTask {

        private HashMap<String, String> params = new HashMap<>();

        public DeleteElement(HashMap<String, String> params, NetworkResponse response) {
            super(response);
            // Keeps the caller's map itself rather than a copy, so edits made before
            // doInBackground runs are seen by the request.
            this.params = params;
        }

        @Override
        protected String doInBackground(Void... unused) {
            String url = Utils.proxyDomain + "library/ajax/v2/delete_elements.php?element_ids[]=" + params.get("element_id");
            // The "url" entry is appended verbatim after the first element id. element_id 12 with
            // url "&element_ids[]=15" yields …element_ids[]=12&element_ids[]=15.
            url = url + params.get("url");

            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }
    }

    public static class SaveInPersonal extends SchooxAsyncTask {

        private HashMap<String, Object> params = new HashMap<>();
        /**
         * Replaced in onPreExecute by the caller's "params" entry. The empty map created here is
         * never sent.
         */
        private HashMap<String, Object> postParams = new HashMap<>();
        /**
         * Null until onPreExecute copies the caller's "url" entry into it.
         */
        private String url;

        public SaveInPersonal(HashMap<String, Object> params, NetworkResponse response) {
            super(response);
            // Stores the caller's map without copying it. Its entries are only read later, in
            // onPreExecute.
            this.params = params;
        }

        @Override
        protected String doInBackground(Void... unused) {

            // Sends postParams as a form body to whatever URL the caller supplied. No JSON body is
            // used.
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The casts require "url" to be a String and "params" to be a HashMap. Any other type
            // throws ClassCastException here, before the request is made.
            url = (String) params.get("url");
            postParams = (HashMap<String, Object>) params.get("params");
        }
    }
}
