/*
 * Runs the background network requests behind the course lecture editor. Each nested AsyncTask
 * sends one GET or POST through the shared Utils_Network instance off the main thread. It then
 * hands the raw or parsed reply to a listener on the main thread. Three listener interfaces split
 * the callbacks: OnResultListener handles list loading, saving and library elements;
 * OnLecturesChangeListener handles per-item delete and visibility plus course visibility;
 * OnAcceptTermsResultListener handles the terms reply. Callers pass URLs and bodies as
 * execute(...) arguments, which each task reads by position, and since an AsyncTask runs only
 * once, every request needs a new task instance.
 */
package core.schoox.course_card;

import android.os.AsyncTask;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

/**
 * Wrapper to communicate with Servers
 */
public class Network_EditLecture {

    /**
     * Every method here is called on the main thread, onLoading from onPreExecute and the rest
     * from onPostExecute.
     */
    public interface OnResultListener {

        void onGetListsResult(S_EditCourseLectures editCourseLectures);

        /**
         * Receives the same mode string given to the GetLibraryElements constructor, before its
         * request is sent.
         */
        void onLoading(String mode);

        /**
         * result is the unparsed response text, and mode echoes the constructor value so one
         * listener can serve several concurrent library requests.
         */
        void onLibraryElementsResult(String result, String mode);

        /**
         * Receives the raw POST reply from SaveEditCourseLectures, without parsing.
         */
        void onRefreshElements(String result);
    }

    /**
     * position in these callbacks is the index given to the task's constructor, returned unchanged
     * so the listener can tell which item the reply belongs to.
     */
    public interface OnLecturesChangeListener {

        void onChangeCourseVisibilityResult(String result);

        void onChangeLectureVisibilityResult(String result, int position);

        void onDeleteElement(String result, int position);
    }

    public interface OnAcceptTermsResultListener {

        void onAcceptTermsResult(String result);
    }

    /**
     * Get Edit Course lecture list by scope
     */
    static class GetEditCourseLectures extends AsyncTask<String, Void, S_EditCourseLectures> {

        private OnResultListener onResultListener;
        /**
         * Holds the last requested URL as a package-visible field rather than a local.
         */
        String url;

        public GetEditCourseLectures(OnResultListener onResultListener) {
            this.onResultListener = onResultListener;
        }

        @Override
        protected S_EditCourseLectures doInBackground(String... params) {
            try {
                // The URL is params[0] followed directly by params[1] with no separator, so the
                // caller supplies any '?' or '&' itself, e.g. "…/list.php?" plus "cid=5"; fewer
                // than two arguments throws an uncaught index error.
                url = params[0] + params[1];
                return S_EditCourseLectures.parseFromJSON(Utils_Network.INSTANCE.doGetRequest(url, true));
            } catch (NullPointerException e) {
                Utils.log(e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(S_EditCourseLectures editCourseLectures) {
            // The listener is called even when parsing failed, so onGetListsResult must handle a
            // null argument.
            if (onResultListener != null) {
                onResultListener.onGetListsResult(editCourseLectures);
            }
        }
    }

    /**
     * Save updated course lecture list by scope
     */
    static class SaveEditCourseLectures extends AsyncTask<String, String, String> {

        private OnResultListener onResultListener;

        public SaveEditCourseLectures(OnResultListener onResultListener) {
            this.onResultListener = onResultListener;
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the URL and params[1] the JSON body sent as given; no form fields are
            // passed.
            return Utils_Network.INSTANCE.doPostRequest(params[0], Utils_Network.TYPE_JSON, null, params[1], true);
        }

        @Override
        protected void onPostExecute(String result) {
            if (onResultListener != null) {
                onResultListener.onRefreshElements(result);
            }
        }
    }

    /**
     * Delete lecture element from course
     */
    static class DeleteLectureFromCourse extends AsyncTask<String, String, String> {

        private OnLecturesChangeListener onResultListener;
        /**
         * Adapter index echoed back to the listener; the task never reads it otherwise.
         */
        private int position;

        public DeleteLectureFromCourse(OnLecturesChangeListener onResultListener, int position) {
            this.onResultListener = onResultListener;
            this.position = position;
        }

        @Override
        protected String doInBackground(String... params) {
            // The whole request is described by the URL in params[0]; nothing else is sent.
            return Utils_Network.INSTANCE.doGetRequest(params[0], true);
        }

        @Override
        protected void onPostExecute(String result) {
            if (onResultListener != null) {
                // The raw reply is logged before being handed on, and only when a listener is set.
                Utils.log(result);
                onResultListener.onDeleteElement(result, position);
            }
        }
    }

    /**
     * Change the visibility of a lecture element
     */
    static class ChangeLecturesVisibiliy extends AsyncTask<String, String, String> {

        private OnLecturesChangeListener onResultListener;
        private int position;

        public ChangeLecturesVisibiliy(OnLecturesChangeListener onResultListener, int position) {
            this.onResultListener = onResultListener;
            this.position = position;
        }

        @Override
        protected String doInBackground(String... params) {
            // A plain GET whose URL in params[0] carries everything; the reply goes back with the
            // stored position.
            return Utils_Network.INSTANCE.doGetRequest(params[0], true);
        }

        @Override
        protected void onPostExecute(String result) {
            if (onResultListener != null) {
                Utils.log(result);
                onResultListener.onChangeLectureVisibilityResult(result, position);
            }
        }
    }

    /**
     * Change the visibility of the course
     */
    static class ChangeCourseVisibility extends AsyncTask<String, String, String> {

        private OnLecturesChangeListener onResultListener;

        public ChangeCourseVisibility(OnLecturesChangeListener onResultListener) {
            this.onResultListener = onResultListener;
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the URL and params[1] the JSON body, the same shape as
            // SaveEditCourseLectures.
            return Utils_Network.INSTANCE.doPostRequest(params[0], Utils_Network.TYPE_JSON, null, params[1], true);
        }

        @Override
        protected void onPostExecute(String result) {
            if (onResultListener != null) {
                onResultListener.onChangeCourseVisibilityResult(result);
            }
        }
    }

    /**
     * Accept the library terms of the current academy
     */
    static class AcceptTerms extends AsyncTask<String, String, String> {

        private OnAcceptTermsResultListener onResultListener;

        public AcceptTerms(OnAcceptTermsResultListener onResultListener) {
            this.onResultListener = onResultListener;
        }

        @Override
        protected String doInBackground(String... params) {
            // Ignores any execute arguments: the URL and form fields are built here, with the
            // academy id read from the current academy at run time on the background thread.
            String url = Utils.proxyDomain + "academies/ajax/actions.php";
            HashMap<String, Object> params2 = new HashMap<>();
            // acadId goes as a decimal string form field alongside the fixed action name.
            params2.put("acadId", Integer.toString(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID()));
            params2.put("action", "accept_library_terms");
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params2, null, true);
        }

        @Override
        protected void onPostExecute(String result) {
            if (onResultListener != null) {
                Utils.log(result);
                onResultListener.onAcceptTermsResult(result);
            }
        }
    }

    /**
     * Get all elements from library categories
     */
    static class GetLibraryElements extends AsyncTask<String, Void, String> {

        private OnResultListener onResultListener;
        private String mode;

        @Override
        protected String doInBackground(String... params) {
            return Utils_Network.INSTANCE.doGetRequest(params[0], true);
        }

        @Override
        protected void onPostExecute(String result) {
            if (onResultListener != null) {
                onResultListener.onLibraryElementsResult(result, mode);
            }
        }

        /**
         * mode is stored and passed back both to onLoading and to onLibraryElementsResult, tying
         * both callbacks to this request.
         */
        GetLibraryElements(String mode, OnResultListener onResultListener) {
            this.mode = mode;
            this.onResultListener = onResultListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before doInBackground, so onLoading always
            // fires before the request starts when a listener is set.
            if (onResultListener != null) {
                onResultListener.onLoading(this.mode);
            }
        }
    }
}
