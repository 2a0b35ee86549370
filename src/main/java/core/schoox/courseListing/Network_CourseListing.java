/*
 * Runs the course-listing network calls on AsyncTasks and returns a LiveData at once, which
 * receives the result when the task finishes. getCourses posts a parsed Response_CourseList, or
 * null if the request, the parsing or the task fails. enrollCourse first asks the server whether
 * enrolling needs approval. Only if that answer is not pending does it call the given enroll URL,
 * and it posts the course id paired with one of the ENROLL_RESULT_* codes.
 */
package core.schoox.courseListing;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.util.Pair;

public class Network_CourseListing {

    /**
     * Result codes posted by EnrollCourse: failure, waiting for approval, or enrolled.
     */
    public static final int ENROLL_RESULT_FAILURE = 0;
    public static final int ENROLL_RESULT_PENDING = 1;
    public static final int ENROLL_RESULT_SUCCESS = 2;
    @Retention(RetentionPolicy.SOURCE)
    public @interface EnrollResult {}

    /**
     * Parameter names differ from the request fields they feed: accountId becomes acad_id and
     * refresh becomes mine. The returned LiveData is empty until the task posts.
     */
    public static LiveData<Response_CourseList> getCourses(int toSkip, String query, String categoryId,
                                                           int accountId, int packageId, String refresh,
                                                           String type, HashMap<String, String> filters, String categoryType) {
        MutableLiveData<Response_CourseList> liveData = new MutableLiveData<>();

        new Network_CourseListing.GetCourses(liveData, toSkip, query, categoryId, accountId, packageId, refresh, type, filters, categoryType).execute();

        return liveData;
    }

    private static class GetCourses extends AsyncTask<Void, Void, Response_CourseList> {
        final MutableLiveData<Response_CourseList> mutableLiveData;
        String URL = Utils.proxyDomain + "course/ajax/v2/get_elements.php?";
        private int start;
        private String search;
        private String categoryId;
        private int acadId;
        private int packageId;
        private String mine;
        private HashMap<String, String> filters;
        private String type;
        private String categoriesType;

        @Override
        protected Response_CourseList doInBackground(Void... voids) {
            try {
                HashMap<String, String> hm = new HashMap<>();
                hm.put("type", type);
                hm.put("start", String.valueOf(start));
                hm.put("acad_id", String.valueOf(acadId));
                hm.put("category_id", String.valueOf(categoryId));
                // For skill category types, categoriesType=skill is sent and the package field is
                // sent blank instead of the package id.
                if (categoriesType.equalsIgnoreCase("skills") || categoriesType.equalsIgnoreCase("grouped_skills")) {
                    hm.put("categoriesType", "skill");
                    hm.put("package", "");
                } else {
                    hm.put("package", String.valueOf(packageId));
                }

                hm.put("mine", mine);
                hm.put("q", search);
                hm.put("create_tp", "");
                hm.put("tp_id", "");
                // An account id of 0 sends the stored user id, and any other account id sends a
                // blank user_id.
                if (acadId == 0) {
                    hm.put("user_id", String.valueOf(Application_Schoox.getInstance().getStoredUserId()));
                } else {
                    hm.put("user_id", "");
                }

                // Works on a copy, so removing the sort keys below leaves the caller's map
                // untouched.
                HashMap<String, String> filtersCopy = new HashMap<>();
                filtersCopy.putAll(filters);
                if (filtersCopy.containsKey("sortBy") || filtersCopy.containsKey("sort")) {

                    // Folds the two sort keys into one JSON field. For example, sortBy=title with
                    // sort=asc gives {"title":1}, and any other sort value gives {"title":2}.
                    String mSorting = "{\"" + filtersCopy.get("sortBy") + "\":" + (("asc".equalsIgnoreCase(filtersCopy.get("sort"))) ? "1" : "2") + "}";
                    hm.put("sorting", mSorting);
                    filtersCopy.remove("sortBy");
                    filtersCopy.remove("sort");
                }
                // Added last, so a filter key with the same name as a field set above replaces
                // that field.
                hm.putAll(filtersCopy);

                String response = Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_FORM, hm, null, true);
                // An empty or missing response, a parse error, or a NullPointerException while
                // building the request all end in null being posted.
                if (response == null || response.equalsIgnoreCase("")) {
                    return null;
                } else {
                    try {
                        return Response_CourseList.fromJSON(new JSONObject(response));
                    } catch (Exception ex) {
                        Utils.log(ex);
                    }
                }
            } catch (NullPointerException e) {
                Utils.log(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Response_CourseList aVoid) {
            mutableLiveData.postValue(aVoid);
        }

        public GetCourses(MutableLiveData<Response_CourseList> mutableLiveData, int start, String query, String categoryId, int accountId, int packageId, String refresh, String type, HashMap<String, String> filters, String categoryType) {
            this.mutableLiveData = mutableLiveData;
            this.start = start;
            this.search = query;
            this.categoryId = categoryId;
            this.acadId = accountId;
            this.packageId = packageId;
            this.mine = refresh;
            this.filters = filters;
            this.type = type;
            this.categoriesType = categoryType;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled task still posts null, so observers are not left waiting without a
            // value.
            mutableLiveData.postValue(null);
        }
    }

    public static LiveData<Pair<Long, Integer>> enrollCourse(long courseId, String enrollUrl) {
        MutableLiveData<Pair<Long, Integer>> mutableLiveData = new MutableLiveData<>();
        new Network_CourseListing.EnrollCourse(courseId, enrollUrl, mutableLiveData).execute();
        return mutableLiveData;
    }

    /**
     * Makes two requests in order. The first, to actions.php, can end early with pending or
     * failure. The second, to enrolUrl, decides success or failure. A missing response from the
     * first request is not fatal and moves on to the second.
     */
    private static class EnrollCourse extends AsyncTask<String, Void, Integer> {
        private long courseId;
        private String enrolUrl;
        private MutableLiveData<Pair<Long, Integer>> liveData;

        @Override
        protected Integer doInBackground(String... strings) {
            String approveUrl = Utils.proxyDomain + "/course/ajax/actions.php?action=enroll&courseId=" + courseId;
            Utils_Network network = Utils_Network.INSTANCE;
            String res_result = network.doGetRequest(approveUrl, true);
            if (res_result != null) {
                try {
                    JSONObject obj_result = new JSONObject(res_result);
                    if (obj_result.has("result")) {
                        // Any non-zero "result" from the first request means the enrollment waits
                        // for approval, so enrolUrl is never called.
                        if (obj_result.getInt("result") != 0) {
                            return Network_CourseListing.ENROLL_RESULT_PENDING;
                        }
                    }
                } catch (JSONException e) {
                    return Network_CourseListing.ENROLL_RESULT_FAILURE;
                }
            }
            String res_enroll = network.doGetRequest(enrolUrl, true);
            if (res_enroll != null) {
                try {
                    JSONObject obj_enroll = new JSONObject(res_enroll);
                    if (obj_enroll.has("result")) {
                        try {
                            // "result" may be a boolean or a string. If it is neither a boolean
                            // nor "true"/"false", getBoolean throws, and the value is read as a
                            // string instead, where only "success" counts. A missing key, a
                            // missing response or unparsable JSON all fall to failure.
                            return obj_enroll.getBoolean("result") ? Network_CourseListing.ENROLL_RESULT_SUCCESS : Network_CourseListing.ENROLL_RESULT_FAILURE;
                        } catch (JSONException je) {
                            return obj_enroll.getString("result").equals("success") ? Network_CourseListing.ENROLL_RESULT_SUCCESS : Network_CourseListing.ENROLL_RESULT_FAILURE;
                        }
                    }
                } catch (JSONException e) {
                }
            }
            return ENROLL_RESULT_FAILURE;
        }

        @Override
        protected void onPostExecute(Integer result) {
            liveData.postValue(new Pair<>(courseId, result));
        }

        EnrollCourse(long courseId, String enrolUrl, MutableLiveData<Pair<Long, Integer>> mutableLiveData) {
            this.courseId = courseId;
            this.enrolUrl = enrolUrl;
            this.liveData = mutableLiveData;
        }
    }
}
