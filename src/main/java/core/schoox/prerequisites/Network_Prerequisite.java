/*
 * Three AsyncTasks fetch prerequisites or equivalents from the server and report through one
 * shared Callback. Each builds its request on the main thread in onPreExecute, runs the blocking
 * request and JSON parsing in doInBackground, and delivers the result in onPostExecute. A non-null
 * parse result goes to onSuccess. A null result, or an exception thrown by onSuccess, goes to
 * onFail with a null error. Cancellation goes to onCancel.
 */
package core.schoox.prerequisites;

import android.os.AsyncTask;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

public class Network_Prerequisite {

    /**
     * Every task here passes itself as caller, so a receiver can tell which request finished, and
     * passes null as the error.
     */
    public interface Callback<Data, Error>{

        void onSuccess(AsyncTask caller, Data data);
        void onLoading();
        void onFail(AsyncTask caller, Error error);
        void onCancel(AsyncTask caller);
    }

    /**
     * Fetches one page of prerequisites at the given offset for a course or a training plan; the
     * mode chooses which id is sent.
     */
    public static class GetPrerequisite extends AsyncTask<String, Void, S_PrerequisitesParent> {

        private Callback<S_PrerequisitesParent, Object> callback;
        private int acadId, tpId, courseId, mode, offset;
        private String url;

        /**
         * No event id is taken, so event prerequisites are not requested through this task.
         */
        public GetPrerequisite(int acadId, int courseId, int tpId, int mode, int offset, Callback<S_PrerequisitesParent, Object> callback) {
            this.acadId = acadId;
            this.courseId = courseId;
            this.tpId = tpId;
            this.mode = mode;
            this.offset = offset;
            this.callback = callback;
        }

        /**
         * Under AsyncTask, a cancelled task runs this on the main thread instead of onPostExecute,
         * so onSuccess and onFail do not fire for it.
         */
        @Override
        protected void onCancelled() {
            callback.onCancel(GetPrerequisite.this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built on the main thread before the request. The course mode adds courseId and the
            // tp mode adds tpId; any other mode adds neither. For example, the course mode,
            // courseId 5, acadId 3 and offset 0 end in "courseId=5&acadId=3&offset=0".
            url = Utils.proxyDomain + "mobile/tp.php?action=get_prerequisites&";
            if (mode == Activity_Prerequisites.MODE_COURSE)
                url += "courseId=" + Integer.toString(courseId);
            else if (mode == Activity_Prerequisites.MODE_TP)
                url += "tpId=" + Integer.toString(tpId);
            url += "&acadId=" + Integer.toString(acadId) + "&offset=" + Integer.toString(offset);
        }

        @Override
        protected S_PrerequisitesParent doInBackground(String... strings) {
            // Runs off the main thread. A response that parseFromJSON turns into null is reported
            // as a failure in onPostExecute.
            String response = Utils_Network.INSTANCE.doGetRequest(url, true);

            S_PrerequisitesParent prerequisites = S_PrerequisitesParent.parseFromJSON(response);

            return prerequisites;
        }

        @Override
        protected void onPostExecute(S_PrerequisitesParent prerequisitesParent) {
            super.onPostExecute(prerequisitesParent);

            // Any exception thrown by onSuccess becomes an onFail call. An exception from onFail
            // inside the catch is not handled here.
            try {
                if (prerequisitesParent != null)
                    callback.onSuccess(GetPrerequisite.this, prerequisitesParent);
                else
                    callback.onFail(GetPrerequisite.this, null);
            } catch (Exception e){
                callback.onFail(GetPrerequisite.this, null);
            }
        }
    }

    /**
     * Fetches one page of course equivalents by GET and parses it with the equivalent-specific
     * parser.
     */
    public static class GetEquivalent extends AsyncTask<String, Void, S_PrerequisitesParent> {

        private Callback<S_PrerequisitesParent, Object> callback;
        private int acadId, courseId, offset;
        private String url;

        public GetEquivalent(int acadId, int courseId, int offset, Callback<S_PrerequisitesParent, Object> callback) {
            this.acadId = acadId;
            this.courseId = courseId;
            this.offset = offset;
            this.callback = callback;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(GetEquivalent.this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The course id, academy id and offset are appended in that order; for example, course
            // 5, academy 3 and offset 20 end in "&courseId=5&academyId=3&offset=20".
            url = Utils.proxyDomain + "academies/ajax/courseEquivalent.php?action=getCourseEquivalentsForCourseCard&page=courseEquivalent" +
                    "&courseId=" + Integer.toString(courseId) + "&academyId=" + Integer.toString(acadId) + "&offset=" + Integer.toString(offset);
        }

        @Override
        protected S_PrerequisitesParent doInBackground(String... strings) {
            String response = Utils_Network.INSTANCE.doGetRequest(url, true);

            S_PrerequisitesParent prerequisites = S_PrerequisitesParent.parseFromJSONForEquivalent(response);

            return prerequisites;
        }

        @Override
        protected void onPostExecute(S_PrerequisitesParent prerequisitesParent) {
            super.onPostExecute(prerequisitesParent);

            try {
                if (prerequisitesParent != null)
                    callback.onSuccess(GetEquivalent.this, prerequisitesParent);
                else
                    callback.onFail(GetEquivalent.this, null);
            } catch (Exception e){
                callback.onFail(GetEquivalent.this, null);
            }
        }
    }

    /**
     * Fetches event equivalents by a form POST. No offset is sent, so each request asks for the
     * whole set for one event.
     */
    public static class GetEquivalentEvent extends AsyncTask<String, Void, S_PrerequisitesParent> {

        private Callback<S_PrerequisitesParent, Object> callback;
        private int acadId, eventId;
        private String eventType, url;
        /**
         * Created with the task and filled in onPreExecute. Because an AsyncTask runs only once,
         * the map is filled once.
         */
        HashMap<String, Object> postParams = new HashMap<String, Object>();

        public GetEquivalentEvent(int acadId, int eventId, String eventType, Callback<S_PrerequisitesParent, Object> callback) {
            this.acadId = acadId;
            this.eventId = eventId;
            this.eventType = eventType;
            this.callback = callback;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(GetEquivalentEvent.this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            url = Utils.proxyDomain + "academies/ajax/eventEquivalent.php?action=getEventEquivalentsForEventCard&page=eventEquivalent";
            postParams.put("academyId", String.valueOf(acadId));
            postParams.put("eventId", String.valueOf(eventId));
            // The event type goes to the server under the "context" key, and both ids are sent as
            // strings.
            postParams.put("context", eventType);
        }

        @Override
        protected S_PrerequisitesParent doInBackground(String... strings) {
            String response = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true);

            // Uses the event-equivalent parser. As in the other tasks, a null result is reported
            // through onFail.
            S_PrerequisitesParent prerequisites = S_PrerequisitesParent.parseFromJSONForEquivalentEvent(response);

            return prerequisites;

        }

        @Override
        protected void onPostExecute(S_PrerequisitesParent prerequisitesParent) {
            super.onPostExecute(prerequisitesParent);

            try {
                if (prerequisitesParent != null)
                    callback.onSuccess(GetEquivalentEvent.this, prerequisitesParent);
                else
                    callback.onFail(GetEquivalentEvent.this, null);
            } catch (Exception e){
                callback.onFail(GetEquivalentEvent.this, null);
            }
        }
    }
}
