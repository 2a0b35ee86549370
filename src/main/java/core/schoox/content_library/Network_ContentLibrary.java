/*
 * Groups the background network calls for the content library, each built on AsyncTask and
 * Utils_Network. Each task runs its request off the main thread and reports on the main thread,
 * through a listener, either the raw JSON string or a parsed outcome. Some tasks build their URL
 * from Utils.proxyDomain and their own ids; others take a full URL as the first execute argument.
 * ToggleFavorite and DeletePendingFile extend SchooxAsyncTask, which receives their
 * NetworkResponse listener and handles result delivery.
 */
package core.schoox.content_library;

import android.os.AsyncTask;

import core.schoox.content_library.home.S_ToggleFavoriteResponse;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Network_ContentLibrary {
    /**
     * Shared by several tasks; each task calls just one of these methods, and GetLibraryElements
     * also calls onLoading first.
     */
    public interface OnResultListener {
        void onGetLibraryElementsResult(String jsonResult, String elementName);

        void onGetUploadStatusResult(String jsonResult);

        void onDeleteElementResult(String jsonResult, int previous, S_LibraryElement element);

        void onGetLibraryElementResult(String jsonResult);

        void onLoading(String elementName);
    }

    public interface OnAcceptTermListener {
        void onAcceptTermsResult(String jsonResult);
    }

    public interface OnToggleFavoriteListener {
        void onFavoriteResult(S_ToggleFavoriteResponse response);
    }

    public interface OnApproveDeclineContentListener {

        void onApproveRejectSuccess(long contentId);

        void onApproveRejectFail(long contentId);
    }

    /**
     * Posts an approve or decline form for one library element and reports success or failure with
     * the element's id.
     */
    static class ApproveDeclineContentAsyncTask extends AsyncTask<String, Void, Boolean> {
        private final boolean approve;
        private long academyId;
        private long elementId;

        private final OnApproveDeclineContentListener listener;

        public ApproveDeclineContentAsyncTask(long acadID, long elementId, boolean approve, OnApproveDeclineContentListener listener) {
            academyId = acadID;
            this.elementId = elementId;
            this.approve = approve;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean success = false;
            String url = Utils.proxyDomain + "academies/ajax/actions.php";

            HashMap<String, Object> postDataParams = new HashMap<String, Object>();
            postDataParams.put("acadId", String.valueOf(academyId));
            postDataParams.put("element_id", String.valueOf(elementId));
            postDataParams.put("action", "approveItem");
            // The form sends 1 for approve and 0 for decline.
            postDataParams.put("status", String.valueOf(approve ? 1 : 0));
            String result = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postDataParams, null, true);

            if (result != null) {
                try {
                    JSONObject approveDecline = new JSONObject(result);
                    // The server's status 0 means success. A missing status defaults to 1 and
                    // counts as failure, and so do a null response and unparsable JSON, because
                    // success stays false.
                    success = approveDecline.optInt("status", 1) == 0 ? true : false;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // elementId is passed back so the caller can tell which item the answer belongs to.
            if (result) {
                listener.onApproveRejectSuccess(elementId);
            } else
                listener.onApproveRejectFail(elementId);
        }
    }

    /**
     * Sends a GET with the academy id, content id and flag in the query string. The boolean is
     * appended through string concatenation as "true" or "false".
     */
    public static class ToggleFavorite extends Utils_Network.SchooxAsyncTask {

        private long academyId;

        private long contentId;

        private boolean isFavorite;

        public ToggleFavorite(long acadID, long contentId, boolean toggle, Utils_Network.NetworkResponse listener) {
            super(listener);
            academyId = acadID;
            this.contentId = contentId;
            isFavorite = toggle;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String urlAddress = (Utils.proxyDomain + "library/ajax/v2/actions.php"
                    + "?action=toggleFavorite&acad_id=" + academyId
                    + "&id=" + contentId + "&isFavorite=" + isFavorite);

            return Utils_Network.INSTANCE.doGetRequest(urlAddress, true);
        }
    }

    /**
     * Posts the terms acceptance for the current academy taken from Application_Schoox and ignores
     * any execute arguments. The response string, which may be null, goes to the listener when one
     * is set.
     */
    public static class AcceptTerms extends AsyncTask<String, String, String> {
        private OnAcceptTermListener listener;

        public AcceptTerms(OnAcceptTermListener listener) {
            this.listener = listener;
        }

        @Override
        protected String doInBackground(final String... strings) {
            String url = Utils.proxyDomain + "academies/ajax/actions.php";
            HashMap<String, Object> postDataParams = new HashMap<String, Object>();
            postDataParams.put("acadId", Integer.toString(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID()));
            postDataParams.put("action", "accept_library_terms");

            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postDataParams, null, true);

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (listener != null) {
                listener.onAcceptTermsResult(s);

            }
        }
    }

    /**
     * Fetches one element; the full URL must be passed as the first execute argument.
     */
    static class GetLibraryElement extends AsyncTask<String, Void, String> {
        private OnResultListener listener;

        GetLibraryElement(OnResultListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            return Utils_Network.INSTANCE.doGetRequest(urls[0], true);
        }

        @Override
        protected void onPostExecute(String result) {
            if (listener != null) {
                listener.onGetLibraryElementResult(result);
            }
        }
    }

    /**
     * The first execute argument is the status URL. Any exception during the request is logged,
     * and null is then handed to the listener.
     */
    static class GetUploadStatus extends AsyncTask<String, Void, String> {
        private OnResultListener listener;

        public GetUploadStatus(OnResultListener listener) {
            this.listener = listener;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                String url = strings[0];
                return Utils_Network.INSTANCE.doGetRequest(url, true);

            } catch (Exception ex) {
                Utils.log(ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (listener != null) {
                listener.onGetUploadStatusResult(result);
            }
        }
    }

    /**
     * mode is passed to onLoading before the request and again with the result, so one listener
     * can tell concurrent calls apart.
     */
    static class GetLibraryElements extends AsyncTask<String, Void, String> {
        private OnResultListener listener;
        private String mode;

        GetLibraryElements(String mode, OnResultListener listener) {
            this.mode = mode;
            this.listener = listener;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.onLoading(mode);
            }
        }

        @Override
        protected String doInBackground(String... urls) {
            return Utils_Network.INSTANCE.doGetRequest(urls[0], true);
        }

        @Override
        protected void onPostExecute(String result) {
            if (listener != null) {
                listener.onGetLibraryElementsResult(result, mode);
            }
        }
    }

    /**
     * The pending id is appended to the query string exactly as given.
     */
    public static class DeletePendingFile extends Utils_Network.SchooxAsyncTask {

        private String pendingId;

        public DeletePendingFile(String pendingId, Utils_Network.NetworkResponse listener) {
            super(listener);
            this.pendingId = pendingId;
        }

        @Override
        public String doInBackground(Void... voids) {
            String urlAddress = (Utils.proxyDomain + "uploader/ajax/"
                    + "delete.php?pending_id=" + pendingId);

            return Utils_Network.INSTANCE.doGetRequest(urlAddress, true);
        }
    }

    /**
     * element and previous are not sent to the server; they are carried unchanged to
     * onDeleteElementResult so the caller can match the response to the item. A
     * NullPointerException during the request is logged, and null is reported instead.
     */
    public static class DeleteElement extends AsyncTask<String, Void, String> {
        private OnResultListener listener;
        private S_LibraryElement element;
        private final int previous;

        public DeleteElement(S_LibraryElement element, int previous, OnResultListener listener) {
            this.element = element;
            this.previous = previous;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                return Utils_Network.INSTANCE.doGetRequest(urls[0], true);
            } catch (NullPointerException ex) {
                Utils.log(ex);

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (listener != null) {
                listener.onDeleteElementResult(result, previous, element);
            }
        }
    }
}
