/*
 * Sends one form POST per call on an AsyncTask to the OJT "getElements" action, and returns a
 * LiveData that later receives the parsed response, or null. The request fields come from paging,
 * search, category, package and academy values. The sort keys in the filter map are folded into a
 * JSON "sorting" field, and the other filter entries are sent as plain fields.
 */
package core.schoox.job_training_listing;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

import org.json.JSONObject;

public class Network_JobTrainingListing {

    /**
     * Returns at once, before any network work; the value arrives later and is null on failure or
     * cancellation.
     */
    public static LiveData getJobTrainings(int start, int count, String q, String category_id, int acadId, int pack, String mine, HashMap<String, String> filters, String categoriesType) {
        MutableLiveData liveData = new MutableLiveData();
        new GetJobTraining(liveData, start, count, q, category_id, acadId, pack, mine, filters, categoriesType).execute();
        return liveData;
    }

    private static class GetJobTraining extends AsyncTask<Void, Void, Response_JobTrainingListing> {

        String URL = Utils.proxyDomain + "ajax/ojt/actions.php?action=getElements";

        final MutableLiveData mutableLiveData;
        private int start;
        private String search;
        private String categoryId;
        private int acadId;
        private int packageId;
        private int count;
        private String mine;
        private HashMap<String, String> filters;
        private String categoriesType;


        public GetJobTraining(MutableLiveData mutableLiveData, int start, int count, String search, String category_id, int acadId, int packageId, String mine, HashMap<String, String> filters, String categoriesType) {
            this.mutableLiveData = mutableLiveData;
            this.start = start;
            this.search = search;
            this.categoryId = category_id;
            this.acadId = acadId;
            this.packageId = packageId;
            this.count = count;
            this.mine = mine;
            this.filters = filters;
            this.categoriesType = categoriesType;
        }

        @Override
        protected Response_JobTrainingListing doInBackground(Void... params) {
            try {

                // Every value is sent as a string in a form-encoded body.
                HashMap<String, Object> requestMap = new HashMap<String, Object>();
                requestMap.put("type", "ojt");
                requestMap.put("start", String.valueOf(start));
                requestMap.put("count", String.valueOf(count));
                requestMap.put("acadId", String.valueOf(acadId));
                requestMap.put("category_id", String.valueOf(categoryId));
                requestMap.put("mine", mine);
                // Skill category types send categoriesType "skill" with a blank package; other
                // types send the package id.
                if (categoriesType.equalsIgnoreCase("skills") || categoriesType.equalsIgnoreCase("grouped_skills")) {
                    requestMap.put("categoriesType", "skill");
                    requestMap.put("package", "");
                } else {
                    requestMap.put("package", String.valueOf(packageId));
                }
                requestMap.put("q", search);
                requestMap.put("page", "listing");
                // An academy id of 0 sends the stored user id; any other id sends an empty
                // user_id.
                if (acadId == 0) {
                    requestMap.put("user_id", String.valueOf(Application_Schoox.getInstance().getStoredUserId()));
                } else {
                    requestMap.put("user_id", "");
                }

                HashMap<String, String> sortings = new HashMap<>();

                // The filters are copied so the removals below leave the caller's map untouched.
                sortings.putAll(filters);
                if (sortings.containsKey("sortBy") || sortings.containsKey("sort")) {

                    String sortBy = sortings.get("sortBy");
                    String sort = sortings.get("sort");
                    // For example, sortBy "title" with sort "asc" gives {"title":1}; any other
                    // sort value, or a missing one, gives 2.
                    requestMap.put("sorting", "{\"" + sortBy + "\":" + ("asc".equalsIgnoreCase(sort) ? "1" : "2") + "}");
                    sortings.remove("sortBy");
                    sortings.remove("sort");
                }
                // The remaining filter entries become top-level fields and overwrite any earlier
                // field with the same key.
                requestMap.putAll(sortings);
                String response = Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_FORM, requestMap, null, true);
                // A null or empty body, a parse error, or a NullPointerException while building
                // the request all lead to a null result.
                if (response != null && !response.equalsIgnoreCase("")) {
                    try {
                        return Response_JobTrainingListing.fromJSON(new JSONObject(response));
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
        protected void onPostExecute(Response_JobTrainingListing response) {
            // Null results are posted as well, so observers must handle null.
            mutableLiveData.postValue(response);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cancellation also delivers null, so a waiting observer is not left without a value.
            mutableLiveData.postValue(null);
        }
    }
}
