/*
 * Runs the course card's network calls off the main thread, each as an AsyncTask that reports back
 * through one shared OnResultListener. A caller builds a task with the listener and any ids or
 * flags, then executes it with a URL, an IP, coordinates or a JSON body as params. onPreExecute
 * may announce a start, doInBackground sends a GET or POST through Utils_Network, and
 * onPostExecute hands the outcome to the matching listener method. Caught exceptions are logged
 * and surface as a null result; onResultError is called only by GetCourseCard, which also reads
 * and writes a cached S_Course keyed by course id.
 */
package core.schoox.course_card;

import android.os.AsyncTask;

import core.schoox.S_Course;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.JsonParser;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import org.json.JSONException;
import org.json.JSONObject;

public class Network_CourseCard {

    /**
     * Callback set shared by every task below; a listener implements all of it, though each task
     * calls only the one or two methods that belong to it, and only from onPreExecute or
     * onPostExecute.
     */
    public interface OnResultListener {
        void onStartGetIp();

        void onStartLoading();

        /**
         * Called by EnrollCourse just before its requests start.
         */
        void onStatEnroll();

        void onGetIpResult(JSONObject ip);

        void onCheckAccessResult(String result);

        void onEnrollCourseResult(String result);

        void onCheckAddressResult(String result);

        void onRetakeResult(String result);

        void onDropOutTask(String result);

        /**
         * firstUpdate is the flag given to GetCourseCard's constructor, passed on unchanged.
         */
        void onCardCourseResult(S_Course result, boolean firstUpdate);

        void onResultError(String error);

        void onEditCourse(S_CourseInfo course);

        void onCreateCourse(S_CourseInfo course);

        void onGetListsResult(S_CreateCourseLists result);
    }

    /**
     * Asks the proxy's geocoding endpoint for the caller's IP and delivers the reply parsed as a
     * JSON object.
     */
    static class GetIp extends AsyncTask<Void, Void, JSONObject> {

        private OnResultListener onResultListener;

        public GetIp(OnResultListener onResultListener) {
            this.onResultListener = onResultListener;
        }

        @Override
        protected void onPreExecute() {
            if (onResultListener != null)
                onResultListener.onStartGetIp();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {

            // Any failure, including a reply that is not valid JSON, is logged and delivered to
            // onGetIpResult as null.
            try {
                return new JSONObject(Utils_Network.INSTANCE.doGetRequest(Utils.proxyDomain + "geocoding_mobile.php?action=get_ip", false));
            } catch (Exception ex) {
                Utils.log(ex);
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            if (onResultListener != null)
                onResultListener.onGetIpResult(result);
        }

    }



    /**
     * Asks the geocoding endpoint whether the IP in params[0] may open the course given at
     * construction; the reply string is passed on without parsing.
     */
    static class CheckAccess extends AsyncTask<String, Void, String> {

        private OnResultListener onResultListener;
        private Integer courseId;

        public CheckAccess(OnResultListener listener, Integer courseId) {
            onResultListener = listener;
            this.courseId = courseId;
        }

        @Override
        protected String doInBackground(String... params) {
            // The IP is appended exactly as given, e.g. course 7 gives course_id=7&ip= followed by
            // params[0].
            String url = Utils.proxyDomain + "geocoding_mobile.php?action=check_ip_access&course_id=" + Integer.toString(courseId) + "&ip=" + params[0];
            String result = Utils_Network.INSTANCE.doGetRequest(url, true);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            //returns result of ip check for Geocoding.
            if (onResultListener != null)
                onResultListener.onCheckAccessResult(result);
        }

    }


    /**
     * Enrolls in two steps: a GET to the enroll action for courseId, then, unless that reply or
     * the price check stops it, the enrollment URL passed in params[0]. The listener receives
     * "pending", the second reply, or null.
     */
    static class EnrollCourse extends AsyncTask<String, Void, String> {

        private OnResultListener onResultListener;
        private String courseCoupon;
        private Integer coursePrice;
        private boolean paidCourse;
        private int courseId;

        public EnrollCourse(OnResultListener listener, String coupon, Integer price, boolean paidCourse, int courseId) {
            onResultListener = listener;
            courseCoupon = coupon;
            coursePrice = price;
            this.courseId = courseId;
            this.paidCourse = paidCourse;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (onResultListener != null)
                onResultListener.onStatEnroll();
        }

        @Override
        protected String doInBackground(String... params) {

            String urlRequest = Utils.proxyDomain + "course/ajax/actions.php?action=enroll&courseId=" + courseId;

            String check = Utils_Network.INSTANCE.doGetRequest(urlRequest, true);

            // A null first reply skips straight to the second request. For a JSON reply, a nonzero
            // "result" stops here, e.g. {"result":1} returns "pending", while {"result":0} or a
            // reply without the key goes on. Text that is not JSON returns null without the second
            // request.
            if (check != null) {
                try {
                    JSONObject result = new JSONObject(check);
                    if (result.has("result")) {
                        if (result.getInt("result") != 0)
                            return "pending";
                    }
                } catch (JSONException e) {
                    return null;
                }
            }

            try {

                String url = params[0];

                // Example: price 50, coupon "" and paidCourse false returns null without
                // contacting params[0]; any coupon text, a price of 0, or paidCourse true lets the
                // request go out.
                if (coursePrice > 0 && courseCoupon.equals("") && !paidCourse) {
                    //Priced course without coupon that is not paid: skip the enroll request
                    return null;
                }
                String result = Utils_Network.INSTANCE.doGetRequest(url, true);
                return result;
            } catch (Exception ex) {
                Utils.log(ex);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            //returns result of enroll course.
            if (onResultListener != null)
                onResultListener.onEnrollCourseResult(result);
        }

    }

    /**
     * Same pattern as CheckAccess but checks a location: params[0] is the latitude and params[1]
     * the longitude, appended as given to the check_address_access query.
     */
    static class CheckAddress extends AsyncTask<String, Void, String> {

        private OnResultListener onResultListener;
        private Integer courseId;

        public CheckAddress(OnResultListener listener, Integer courseId) {
            onResultListener = listener;
            this.courseId = courseId;
        }

        @Override
        protected String doInBackground(String... params) {
            String url = Utils.proxyDomain + "geocoding_mobile.php?action=check_address_access&course_id=" + Integer.toString(courseId) + "&user_lat=" + params[0] + "&user_long=" + params[1];
            String result = Utils_Network.INSTANCE.doGetRequest(url, true);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            //returns result of address check for Geocoding.
            if (onResultListener != null)
                onResultListener.onCheckAddressResult(result);
        }

    }

    /**
     * Sends the retake request whose full URL is params[0] and returns the raw reply; unlike
     * DropOutTask it signals no start to the listener.
     */
    static class RetakeCourse extends AsyncTask<String, Void, String> {
        private OnResultListener onResultListener;

        public RetakeCourse(OnResultListener listener) {
            onResultListener = listener;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String url = params[0];
                String result = Utils_Network.INSTANCE.doGetRequest(url, true);
                return result;
            } catch (Exception ex) {
                Utils.log(ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            //returns result of retake course.
            if (onResultListener != null)
                onResultListener.onRetakeResult(result);
        }
    }

    /**
     * Requests the drop-out URL from params[0]. Exceptions are logged and reported as null.
     */
    static class DropOutTask extends AsyncTask<String, Void, String> {

        private OnResultListener onResultListener;

        public DropOutTask(OnResultListener onResultListener) {
            this.onResultListener = onResultListener;
        }

        /**
         * Uses onStartLoading, the same start callback as EditCourse and CreateCourse, so the
         * listener gets no hint which task began.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (onResultListener != null)
                onResultListener.onStartLoading();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String url = params[0];
                String result = Utils_Network.INSTANCE.doGetRequest(url, true);
                return result;
            } catch (Exception ex) {
                Utils.log(ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (onResultListener != null)
                onResultListener.onDropOutTask(result);
        }

    }

    /**
     * Loads the course card from the URL in params[0], parses it into an S_Course, merges it into
     * the copy cached under "newCourse" plus courseId when the reply is partial, stores the
     * outcome back under that key and reports it.
     */
    static class GetCourseCard extends AsyncTask<String, Void, S_Course> {


        private OnResultListener onResultListener;
        String url;
        /**
         * Set only when the reply JSON has an "error" key; a non-null value makes onPostExecute
         * report the error instead of the course.
         */
        String error;
        private final int courseId;
        /**
         * Named refresh here but passed unchanged to onCardCourseResult as firstUpdate.
         */
        private final boolean refresh;

        public GetCourseCard(int courseId, OnResultListener onResultListener, boolean firstUpdate) {
            this.courseId = courseId;
            this.onResultListener = onResultListener;
            this.refresh = firstUpdate;
        }

        @Override
        protected S_Course doInBackground(String... params) {

            try {

                url = params[0];

                String result = Utils_Network.INSTANCE.doGetRequest(url, true);
                Utils.log(result);

                // The reply is parsed here only to look for "error"; text that is not valid JSON
                // throws, and the task then ends with a null course and no error.
                JSONObject obj = new JSONObject(result);

                if (obj.has("error")) {
                    // Parsing goes on after an error is found, so the card is still built and
                    // cached even though onPostExecute reports only the error.
                    error = obj.getString("error");
                }

                S_Course c = JsonParser.parseCourseCard2(result);
                // The cache key is "newCourse" plus the id, e.g. course 42 uses "newCourse42"; the
                // write below uses the same key.
                S_Course cOld = (S_Course) Utils.readObject(Application_Schoox.getInstance(), "newCourse" + courseId);

                // An id of 0 marks a partial card. When a cached course exists, only steps,
                // certification flag, progress, total time and retake mode are copied onto it,
                // and it is then returned and written back in place of the fresh one.
                if (c.getID() == 0 && cOld != null) {
                    //Incomplete card: merge the fresh steps and progress into the cached course
                    cOld.getSteps().clear();
                    cOld.getSteps().addAll(c.getSteps());
                    cOld.setHasCertifications(c.hasCertifications());
                    cOld.setProgress(c.getProgress());
                    cOld.setTotalTime(c.getTotalTime());
                    cOld.setRetakeMode(c.isRetakeMode());
                    c = cOld;
                }

                // Written after the merge, so a partial card with a cache entry stores the merged
                // object, a partial card without one is stored as it came, and a reply carrying
                // "error" still replaces the entry.
                Utils.writeObject(Application_Schoox.getInstance(), "newCourse" + courseId, c);

                return c;
            } catch (Exception ex) {
                Utils.log(ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(S_Course result) {
            // A caught exception leaves both the course and error null, which still goes to
            // onCardCourseResult, so that callback can receive a null course.
            if (onResultListener != null) {
                if (error == null) {
                    onResultListener.onCardCourseResult(result, refresh);
                } else {
                    onResultListener.onResultError(error);
                }
            }
        }

    }

    /**
     * POSTs the JSON body in params[0] to the edit_course_info action and turns the reply into an
     * S_CourseInfo with parseParrentFromJSON.
     */
    static class EditCourse extends AsyncTask<String, Void, S_CourseInfo> {

        private OnResultListener onResultListener;
        String url;

        public EditCourse(OnResultListener onResultListener) {
            this.onResultListener = onResultListener;
        }

        @Override
        protected void onPreExecute() {
            if (onResultListener != null)
                onResultListener.onStartLoading();
        }

        @Override
        protected S_CourseInfo doInBackground(String... params) {
            url = Utils.proxyDomain + "mobile/course_edit.php?action=edit_course_info";
            String body = params[0];
            // The null argument is the form-parameter map; the payload travels as the JSON body
            // instead.
            return S_CourseInfo.parseParrentFromJSON(Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, body, true));
        }

        @Override
        protected void onPostExecute(S_CourseInfo result) {
            //returns result of editing of course.
            if (onResultListener != null)
                onResultListener.onEditCourse(result);
        }

    }


    /**
     * Same flow as EditCourse against the create_course action, with the reply going to
     * onCreateCourse.
     */
    static class CreateCourse extends AsyncTask<String, Void, S_CourseInfo> {

        private OnResultListener onResultListener;
        String url;

        public CreateCourse(OnResultListener onResultListener) {
            this.onResultListener = onResultListener;
        }

        @Override
        protected void onPreExecute() {
            if (onResultListener != null)
                onResultListener.onStartLoading();
        }

        @Override
        protected S_CourseInfo doInBackground(String... params) {
            url = Utils.proxyDomain + "mobile/course_edit.php?action=create_course";
            String body = params[0];
            return S_CourseInfo.parseParrentFromJSON(Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, body, true));
        }

        @Override
        protected void onPostExecute(S_CourseInfo result) {
            //returns result of creation of course.
            if (onResultListener != null)
                onResultListener.onCreateCourse(result);
        }

    }


    /**
     * Fetches the lists used when creating a course from a URL given in two parts, params[0]
     * followed by params[1].
     */
    static class GetNewCourseLists extends AsyncTask<String, Void, S_CreateCourseLists> {

        private OnResultListener onResultListener;
        String url;

        public GetNewCourseLists(OnResultListener onResultListener) {
            this.onResultListener = onResultListener;
        }

        @Override
        protected S_CreateCourseLists doInBackground(String... params) {
            try {
                url = params[0] + params[1];
                return S_CreateCourseLists.parseFromJSON(Utils_Network.INSTANCE.doGetRequest(url, true));
            } catch (NullPointerException ex) {
                Utils.log(ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(S_CreateCourseLists result) {
            //returns result of lists when creating a course.
            if (onResultListener != null)
                onResultListener.onGetListsResult(result);
        }

    }

}
