/*
 * Defines background tasks that call the skill-management endpoint with GET query strings and
 * return results through delegate interfaces. Each task calls its delegate's onBegin before
 * running, onResult when it finishes and onCancel if it is cancelled, and AsyncTask runs these
 * callbacks on the main thread. GetRequests and GetRequestForGroup parse the reply in the
 * background into an S_RequestsResponse. GetGroups returns the raw body and turns it into
 * S_GroupValue entries only in onPostExecute.
 */
package core.schoox.skillsTrackRequest;

import android.os.AsyncTask;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Network {

    /**
     * Values of the action query parameter; each one selects the server operation for one task
     * class.
     */
    private static final String ACTION_GET_REQUESTS = "get_requests";
    private static final String ACTION_GET_GROUPS = "get_groups";
    private static final String ACTION_GET_REQUESTS_FOR_GROUP = "get_requests_for_group";

    /**
     * Callbacks for the two request-list tasks. onResult gets null when the reply could not be
     * parsed.
     */
    public interface GetRequestsDelegate {
        void onBegin();

        void onCancel();

        void onResult(S_RequestsResponse result);
    }

    /**
     * Callbacks for GetGroups. onResult also receives the group string the task was created with,
     * so a caller can match replies to the group it asked for.
     */
    public interface GetGroupsDelegate {

        void onBegin();

        void onCancel();

        void onResult(String group, List<S_GroupValue> values);
    }

    private static final String END_POINT = "mobile/skillManagement.php";

    /**
     * Fetches one page of requests, sorted and searched, for an academy. The page is chosen by
     * offset, the number of items the caller already has.
     */
    public static class GetRequests extends AsyncTask<String, String, S_RequestsResponse> {
        private final String action = ACTION_GET_REQUESTS;
        private final long academyId;
        private final String sort;
        private final String direction;
        private final String search;
        private final GetRequestsDelegate delegate;
        private final int offset;


        public GetRequests(GetRequestsDelegate delegate, String sort, String direction, String search, long academyId, int offset) {
            this.delegate = delegate;
            this.sort = sort;
            this.direction = direction;
            this.search = search;
            this.academyId = academyId;
            this.offset = offset;
        }

        @Override
        protected S_RequestsResponse doInBackground(String... strings) {
            // The query string is built by plain concatenation of the constructor values, followed
            // by the action and paging parameters.
            String url = Utils.proxyDomain + END_POINT + "?sort=" + sort + "&direction=" + direction + "&search=" + search + "&action=" + action + "&offset=" + offset + "&acadId=" + academyId;
            String response = Utils_Network.INSTANCE.doGetRequest(url, true);
            S_RequestsResponse result = null;

            // Any failure while parsing, including a null or non-JSON body, is swallowed and
            // leaves the result null, which the delegate treats as an error.
            try {
                JSONObject jsonObject = new JSONObject(response);
                result = S_RequestsResponse.fromJSON(jsonObject);
            } catch (Exception e) {
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            delegate.onBegin();
        }

        @Override
        protected void onPostExecute(S_RequestsResponse s) {
            super.onPostExecute(s);
            delegate.onResult(s);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            delegate.onCancel();
        }
    }

    /**
     * Same flow as GetRequests, but it asks for the requests in one group value instead of using a
     * free-text search.
     */
    public static class GetRequestForGroup extends AsyncTask<String, String, S_RequestsResponse> {
        private final String action = ACTION_GET_REQUESTS_FOR_GROUP;
        private final long acadId;
        private final String direction;
        private final String group;
        private final String sort;
        private final String groupValue;
        private final GetRequestsDelegate delegate;
        private final int offset;


        public GetRequestForGroup(GetRequestsDelegate delegate, String sort, String direction, String group, String groupValue, long acadId, int offset) {
            this.delegate = delegate;
            this.sort = sort;
            this.direction = direction;
            this.group = group;
            this.groupValue = groupValue;
            this.acadId = acadId;
            this.offset = offset;
        }

        @Override
        protected S_RequestsResponse doInBackground(String... strings) {
            // Sends group and groupValue in place of search; the reply is parsed into the same
            // S_RequestsResponse shape as GetRequests.
            String url = Utils.proxyDomain + END_POINT + "?sort=" + sort + "&direction=" + direction + "&group=" + group + "&groupValue=" + groupValue + "&action=" + action + "&offset=" + offset + "&acadId=" + acadId;
            String response = Utils_Network.INSTANCE.doGetRequest(url, true);
            S_RequestsResponse result = null;

            try {
                JSONObject jsonObject = new JSONObject(response);
                result = S_RequestsResponse.fromJSON(jsonObject);
            } catch (Exception e) {
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            delegate.onBegin();
        }

        @Override
        protected void onPostExecute(S_RequestsResponse s) {
            super.onPostExecute(s);
            delegate.onResult(s);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            delegate.onCancel();
        }
    }

    /**
     * Fetches the values a list can be grouped by. It takes no offset, and its result is a flat
     * list of S_GroupValue entries.
     */
    public static class GetGroups extends AsyncTask<String, String, String> {
        private final String action = ACTION_GET_GROUPS;
        private final String direction;
        private final String group;
        private final long acadId;
        private GetGroupsDelegate delegate;

        public GetGroups(GetGroupsDelegate delegate, String group, String direction, long acadId) {
            this.delegate = delegate;
            this.group = group;
            this.direction = direction;
            this.acadId = acadId;
        }

        @Override
        protected String doInBackground(String... strings) {
            String url = Utils.proxyDomain + END_POINT + "?group=" + group + "&direction=" + direction + "&action=" + action + "&acadId=" + acadId;
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            delegate.onBegin();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The parsed entries are collected in a fixed order: initials first, then dates, then
            // units, then jobs. A missing array adds nothing.
            List<S_GroupValue> result = new ArrayList<>();

            try {
                JSONObject json = new JSONObject(s);
                JSONArray initialsArray = json.optJSONArray("initials");

                if (initialsArray != null) {
                    for (int i = 0; i < initialsArray.length(); i++) {
                        String value = initialsArray.optString(i);
                        // For example, initials ["A", "B"] produce the labels "Name starts with A"
                        // and "Name starts with B", with group "name" and values "A" and "B".
                        result.add(new S_GroupValue("Name starts with " + initialsArray.optString(i), "name", value));
                    }
                }

                JSONArray datesArray = json.optJSONArray("dates");
                if (datesArray != null) {
                    for (int i = 0; i < datesArray.length(); i++) {
                        JSONObject dateJson = datesArray.optJSONObject(i);

                        // For date entries the readable date becomes the label and the code
                        // becomes the value sent back to the server.
                        String value = dateJson.optString("date");
                        String code = dateJson.optString("code");
                        result.add(new S_GroupValue(value, "date", code));
                    }
                }

                JSONArray unitsArray = json.optJSONArray("units");
                if (unitsArray != null) {
                    for (int i = 0; i < unitsArray.length(); i++) {
                        JSONObject unitJson = unitsArray.optJSONObject(i);

                        String value = unitJson.optString("name");
                        // The numeric id is stored as a string. A missing id reads as 0 and
                        // becomes "0".
                        String code = String.valueOf(unitJson.optInt("id"));
                        result.add(new S_GroupValue(value, "unit", code));
                    }
                }

                JSONArray jobsArray = json.optJSONArray("jobs");
                if (jobsArray != null) {
                    for (int i = 0; i < jobsArray.length(); i++) {
                        JSONObject jobJson = jobsArray.optJSONObject(i);

                        String value = jobJson.optString("name");
                        String code = String.valueOf(jobJson.optInt("id"));
                        result.add(new S_GroupValue(value, "job", code));
                    }
                }

            } catch (JSONException e) {
                // Reached when the body is not valid JSON. Any entries parsed before the failure
                // are kept, and the delegate is still called below.
                e.printStackTrace();
            }

            // The delegate is called even when the list is empty.
            delegate.onResult(group, result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            delegate.onCancel();
        }
    }

}
