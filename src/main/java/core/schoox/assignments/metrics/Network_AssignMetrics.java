/*
 * Wraps each metrics-assignment API call in its own async task that builds a request from
 * constructor arguments and returns the raw response string from Utils_Network. GetFilters and
 * GetDropdowns send GET requests that either search or follow a server-supplied next-page link.
 * GetGroups, GetGroupedMetrics and GetSingleMetrics POST a JSON body built by a private
 * settingsJSON method. AssignMetrics and UnassignMetrics build form parameters in onPreExecute and
 * POST them in doInBackground, so they need those two steps to run in that order. The tasks share
 * no state, and each keeps only the values it was given.
 */
package core.schoox.assignments.metrics;

import core.schoox.job_training.S_AcadMember;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network_AssignMetrics
 * <p>
 * Api calls for metrics assignment
 */

public class Network_AssignMetrics {

    /**
     * Fetches skill types, either those matching searchText (URL-encoded before it is inserted
     * into the query string) or the next page the server returned.
     */
    public static class GetFilters extends Utils_Network.SchooxAsyncTask {

        private int acadId;
        private String searchText;
        private String hasMoreLink;

        public GetFilters(int acadId, String searchText, String hasMoreLink, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);
            this.acadId = acadId;
            this.searchText = searchText;
            this.hasMoreLink = hasMoreLink;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            super.doInBackground(voids);
            // The search URL is built first and is replaced below when a next-page link applies.
            // URL encoding keeps spaces and symbols in the search text from breaking the query
            // string.
            String apiUrl = Utils.proxyDomain + "api/v2/academies/" + acadId + "/skill-types?fields=id,title&search=" + Uri.encode(searchText) + "&metadata=true";
            // Follow the next-page link only when not searching, as GetDropdowns does
            if (Utils.sanitizeString(hasMoreLink) != null && searchText.isEmpty()) {
                // The link's first character is dropped before it is appended to proxyDomain. The
                // result takes the place of the whole search URL, so acadId and searchText are not
                // used on that path.
                apiUrl = Utils.proxyDomain + hasMoreLink.substring(1);
            }
            return Utils_Network.INSTANCE.doGetRequest(apiUrl, true);
        }
    }

    /**
     * Loads academy skill categories, asking only for the name field, which S_Filter reads in its
     * filterCategory case. Each call returns either a search result or the next page the server
     * reported.
     */
    public static class GetDropdowns extends Utils_Network.SchooxAsyncTask {

        private int acadId;
        private String search;
        private String hasMoreLink;

        public GetDropdowns(int acadId, String search, String hasMoreLink, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);
            this.acadId = acadId;
            this.search = search;
            this.hasMoreLink = hasMoreLink;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            super.doInBackground(voids);
            String link;
            // Follow the next-page link only when not searching
            if (Utils.sanitizeString(hasMoreLink) != null && search.isEmpty()) {
                link = Utils.proxyDomain + hasMoreLink.substring(1);
            } else {
                // Uri.encode turns a search such as "a b" into "a%20b". An empty search still
                // sends "search=" and so asks for the unfiltered first page.
                link = Utils.proxyDomain + "api/v2/academies/" + acadId + "/talent-skill-academy-categories?fields=name&search=" + Uri.encode(search) + "&metadata=true";
            }
            return Utils_Network.INSTANCE.doGetRequest(link, true);
        }
    }

    /**
     * Loads groups with a JSON POST. The offset is sent exactly as given, so the caller chooses
     * which page to request.
     */
    public static class GetGroups extends Utils_Network.SchooxAsyncTask {

        private final int acadId;
        private final int offset;
        private final String search;

        public GetGroups(int acadId, String search, int offset, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);
            this.acadId = acadId;
            this.offset = offset;
            this.search = search;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            super.doInBackground(voids);
            String apiUrl = Utils.proxyDomain + "/talentManagement/ajax/actions.php?action=getGroups&page=skills";
            return Utils_Network.INSTANCE.doPostRequest(apiUrl, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
        }

        /**
         * The body carries the fixed flags assign=1 and page=skills along with acadId, offset and
         * search. Any JSONException is logged, and the partly filled object is still sent.
         */
        private JSONObject settingsJSON() {

            JSONObject object = new JSONObject();

            try {
                object.put("acadId", acadId);
                object.put("assign", 1);
                object.put("offset", offset);
                object.put("page", "skills");
                object.put("search", search);
            } catch (JSONException e) {
                Utils.log(e);
            }
            return object;
        }
    }

    /**
     * Loads the skills that belong to one group. The request has no offset or search, so there is
     * a single request per group.
     */
    public static class GetGroupedMetrics extends Utils_Network.SchooxAsyncTask {

        private int acadId;
        private long groupId;

        public GetGroupedMetrics(int acadId, long groupId, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);
            this.acadId = acadId;
            this.groupId = groupId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            super.doInBackground(voids);
            String apiUrl = Utils.proxyDomain + "/talentManagement/ajax/actions.php?action=getGroupSkills&page=skills";
            return Utils_Network.INSTANCE.doPostRequest(apiUrl, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
        }

        /**
         * The body is built the same way as in GetGroups, with groupId sent in place of offset and
         * search.
         */
        private JSONObject settingsJSON() {

            JSONObject object = new JSONObject();

            try {
                object.put("acadId", acadId);
                object.put("assign", 1);
                object.put("groupId", groupId);
                object.put("page", "skills");
            } catch (JSONException e) {
                Utils.log(e);
            }
            return object;
        }
    }

    /**
     * Loads skills available to connect, applying the caller's filters map, a search text, a
     * category and an offset.
     */
    public static class GetSingleMetrics extends Utils_Network.SchooxAsyncTask {

        private int acadId;
        private int offset;
        private String search;
        private long categoryId;
        private HashMap<String, String> filters;

        public GetSingleMetrics(int acadId, String search, int offset, long categoryId, HashMap<String, String> filters, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);
            this.acadId = acadId;
            this.offset = offset;
            this.search = search;
            this.filters = filters;
            this.categoryId = categoryId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            super.doInBackground(voids);
            String apiUrl = Utils.proxyDomain + "/talentManagement/ajax/actions.php?action=getSkillsToConnect&page=skills";
            return Utils_Network.INSTANCE.doPostRequest(apiUrl, Utils_Network.TYPE_JSON, null, settingsJSON().toString(), true);
        }

        private JSONObject settingsJSON() {

            JSONObject object = new JSONObject();

            try {
                // The map is copied before anything is removed from it. The removals below then
                // change only the copy and leave the caller's filters untouched.
                HashMap<String, String> mapCopy = new HashMap<>();
                mapCopy.putAll(filters);
                object.put("assign", 1);
                object.put("page", "skills");
                object.put("acadId", acadId);
                object.put("search", search);
                JSONObject sortObj = new JSONObject();
                sortObj.put("by", "name");
                // Sorting is always by name. The asc flag is true only when the sort value equals
                // "asc" ignoring case, so "ASC" gives true and "desc" gives false. With no sort
                // key the object holds only by=name.
                if (mapCopy.containsKey("sort")) {
                    String sort = mapCopy.get("sort");
                    sortObj.put("asc", "asc".equalsIgnoreCase(sort));
                    mapCopy.remove("sort");
                }
                object.put("sort", sortObj);

                // The "filter" entry is sent as category_id. Entries other than sort and filter
                // are never put into the body.
                if (mapCopy.containsKey("filter")) {
                    object.put("category_id", mapCopy.get("filter"));
                    mapCopy.remove("filter");
                }

                object.put("offset", offset);
                // academy_category_id is always sent, even when it is zero.
                object.put("academy_category_id", categoryId);

            } catch (JSONException e) {
                Utils.log(e);
            }
            return object;
        }
    }

    /**
     * Assigns every selected metric to every selected employee in one form POST.
     */
    public static class AssignMetrics extends Utils_Network.SchooxAsyncTask {

        private int acadId;
        private ArrayList<S_Metric> selectedMetrics;
        private ArrayList<S_AcadMember> selectedEmployees;
        private HashMap<String, Object> postParams = new HashMap<>();

        public AssignMetrics(int acadId, ArrayList<S_Metric> selectedMetrics, ArrayList<S_AcadMember> selectedEmployees, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);
            this.acadId = acadId;
            this.selectedMetrics = selectedMetrics;
            this.selectedEmployees = selectedEmployees;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each value is stored as a string. interval is fixed at "1" and priority at "false".
            postParams.put("academyId", String.valueOf(acadId));
            postParams.put("type", "skills");
            postParams.put("interval", String.valueOf(1));
            postParams.put("priority", Boolean.toString(false));

            // IDs are sent as string arrays under the "items[]" and "members[]" keys. For example,
            // metrics with IDs 7 and 9 give items[] = {"7", "9"}. Empty lists give empty arrays.
            String[] selectedMetricIds = new String[selectedMetrics.size()];

            for (int i = 0; i < selectedMetrics.size(); i++) {
                selectedMetricIds[i] = String.valueOf(selectedMetrics.get(i).getId());
            }
            postParams.put("items[]", selectedMetricIds);

            String[] selectedEmployeeIds = new String[selectedEmployees.size()];
            for (int i = 0; i < selectedEmployees.size(); i++) {
                selectedEmployeeIds[i] = String.valueOf(selectedEmployees.get(i).getUserId());
            }
            postParams.put("members[]", selectedEmployeeIds);
        }

        @Override
        protected String doInBackground(Void... voids) {
            super.doInBackground(voids);
            String apiUrl = Utils.proxyDomain + "academies/panel/organize/actions.php?action=postAssign&page=individual";
            // This sends postParams as form data with a null JSON body. It relies on onPreExecute
            // having filled postParams beforehand.
            return Utils_Network.INSTANCE.doPostRequest(apiUrl, Utils_Network.TYPE_FORM, postParams, null, true);
        }
    }

    /**
     * Removes the assignment of every selected metric from every selected employee. It builds the
     * same items[] and members[] arrays as AssignMetrics, but uses type "unassign_skills", sends
     * no interval or priority, and posts to postUnAssign.
     */
    public static class UnassignMetrics extends Utils_Network.SchooxAsyncTask {

        private int acadId;
        private ArrayList<S_Metric> selectedMetrics;
        private ArrayList<S_AcadMember> selectedEmployees;
        private HashMap<String, Object> postParams = new HashMap<>();

        public UnassignMetrics(int acadId, ArrayList<S_Metric> selectedMetrics, ArrayList<S_AcadMember> selectedEmployees, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);
            this.acadId = acadId;
            this.selectedMetrics = selectedMetrics;
            this.selectedEmployees = selectedEmployees;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            postParams.put("academyId", String.valueOf(acadId));
            postParams.put("type", "unassign_skills");

            String[] selectedMetricIds = new String[selectedMetrics.size()];

            for (int i = 0; i < selectedMetrics.size(); i++) {
                selectedMetricIds[i] = String.valueOf(selectedMetrics.get(i).getId());
            }
            postParams.put("items[]", selectedMetricIds);

            String[] selectedEmployeeIds = new String[selectedEmployees.size()];
            for (int i = 0; i < selectedEmployees.size(); i++) {
                selectedEmployeeIds[i] = String.valueOf(selectedEmployees.get(i).getUserId());
            }
            postParams.put("members[]", selectedEmployeeIds);
        }

        @Override
        protected String doInBackground(Void... voids) {
            super.doInBackground(voids);
            String apiUrl = Utils.proxyDomain + "academies/panel/organize/actions.php?action=postUnAssign&page=individual";
            return Utils_Network.INSTANCE.doPostRequest(apiUrl, Utils_Network.TYPE_FORM, postParams, null, true);
        }
    }
}
