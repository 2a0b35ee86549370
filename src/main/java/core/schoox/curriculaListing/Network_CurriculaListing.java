/*
 * Runs the curricula listing's network calls on AsyncTasks and hands the results back through a
 * fresh LiveData per call. getCurricula posts paging, search, academy, category, package and
 * filter fields to the training-elements endpoint. It delivers a parsed Response_CurriculaList, or
 * null on any failure or cancellation. enrollCurriculum sends a GET enrollment request and
 * delivers a Pair of curriculum id and success flag. Results are set on the main thread in
 * onPostExecute, so callers must observe the LiveData returned from each call.
 */
package core.schoox.curriculaListing;

import android.os.AsyncTask;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Network_CurriculaListing {

    /**
     * getUnassignedTrainings is sent as the "mine" field. filters must not be null, because its
     * entries are copied into the request.
     */
    public static LiveData getCurricula(int start, String q, int categoryId, int acad, int packageId, String getUnassignedTrainings, HashMap<String, String> filters) {
        MutableLiveData<Response_CurriculaList> liveData = new MutableLiveData<>();
        new GetCurricula(liveData, start, q, categoryId, acad, packageId, getUnassignedTrainings, filters).execute();

        return liveData;
    }

    private static class GetCurricula extends AsyncTask<Void, Void, Response_CurriculaList> {
        /**
         * Built from Utils.proxyDomain when the task object is created.
         */
        String URL = Utils.proxyDomain + "course/ajax/v2/get_tp_elements.php";
        final MutableLiveData<Response_CurriculaList> mutableLiveData;

        private int start;
        private String q;
        private int categoryId;
        private int acad;
        private int packageId;
        private String mine;
        private HashMap<String, String> filters;

        public GetCurricula(MutableLiveData<Response_CurriculaList> mutableLiveData, int start, String q, int categoryId, int acad, int packageId, String mine, HashMap<String, String> filters) {
            this.mutableLiveData = mutableLiveData;
            this.start = start;
            this.q = q;
            this.categoryId = categoryId;
            this.acad = acad;
            this.packageId = packageId;
            this.mine = mine;
            this.filters = filters;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cancellation publishes null, the same value as a failed request, so observers handle
            // both alike.
            mutableLiveData.setValue(null);
        }

        @Override
        protected Response_CurriculaList doInBackground(Void... voids) {
            try {
                HashMap<String, String> paramsPOST = new HashMap<String, String>();
                paramsPOST.put("type", "curricula");
                paramsPOST.put("start", String.valueOf(this.start));
                paramsPOST.put("acad_id", String.valueOf(this.acad));
                paramsPOST.put("category_id", String.valueOf(this.categoryId));
                paramsPOST.put("mine", this.mine);
                paramsPOST.put("q", this.q);
                paramsPOST.put("package", String.valueOf(this.packageId));

                // Academy 0 sends the stored user id; any other academy sends an empty user_id.
                if (this.acad == 0) {
                    paramsPOST.put("user_id", String.valueOf(Application_Schoox.getInstance().getStoredUserId()));
                } else {
                    paramsPOST.put("user_id", "");
                }

                // The filters are copied so the sort keys can be removed without changing the
                // caller's map.
                HashMap<String, String> filters_params = new HashMap<>();
                filters_params.putAll(filters);
                if (filters_params.containsKey("sortBy") || filters_params.containsKey("sort")) {
                    // For example, sortBy "title" with sort "asc" becomes sorting {"title":1}; any
                    // other sort value yields 2.
                    paramsPOST.put("sorting", "{\"" + filters_params.get("sortBy") + "\":" + ("asc".equalsIgnoreCase(filters_params.get("sort")) ? "1" : "2") + "}");
                    filters_params.remove("sortBy");
                    filters_params.remove("sort");
                }

                // The remaining filters become top-level form fields and overwrite same-named
                // entries set above; a "q" filter would replace the search text.
                paramsPOST.putAll(filters_params);

                String str = Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_FORM, paramsPOST, null, true);

                // A null or empty body yields null. Parse errors are logged and also yield null.
                if (str != null && !str.equalsIgnoreCase(""))
                    try {
                        return Response_CurriculaList.fromJSON(new JSONObject(str));
                    } catch (Exception exception) {
                        Utils.log(exception);
                    }

            } catch (NullPointerException npe) {
                // A null filters map throws NullPointerException at putAll and ends here, so null
                // is delivered.
                Utils.log(npe);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Response_CurriculaList result) {
            mutableLiveData.setValue(result);
        }
    }

    public static LiveData enrollCurriculum(long curriculumId, long selectedAcadId) {
        MutableLiveData liveData = new MutableLiveData();

        new EnrollCurricula(curriculumId, selectedAcadId, liveData).execute();

        return liveData;
    }

    private static class EnrollCurricula extends AsyncTask<String, Void, Boolean> {
        private long curriculumId;
        private long academyId;
        private MutableLiveData liveData;

        @Override
        protected Boolean doInBackground(String... strings) {
            // The academy and curriculum ids travel in the query string of a GET request.
            String URL = Utils.proxyDomain + "mobile/tp.php?acadId=" + academyId + "&tpId="
                    + curriculumId + "&action=enroll_curriculum";
            Boolean success;

            String response = Utils_Network.INSTANCE.doGetRequest(URL, true);
            // A missing response, a missing "success" key, or any JSON error all produce false.
            if (response != null)
                try {
                    JSONObject jObject = new JSONObject(response);
                    if (jObject.has("success")) {
                        try {
                            success = jObject.getBoolean("success");
                            return success;
                        } catch (JSONException e) {
                            return false;
                        }

                    }
                } catch (JSONException e) {
                    return false;
                }


            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The curriculum id is paired with the result so an observer can tell which enrollment
            // finished.
            liveData.setValue(new Pair(curriculumId, success));
        }

        EnrollCurricula(long curriculumId, long academyId, MutableLiveData liveData) {
            this.curriculumId = curriculumId;
            this.academyId = academyId;
            this.liveData = liveData;
        }
    }
}
