/*
 * Background tasks for the announcement screens, each of which posts a form to the academies
 * actions endpoint with the current academy id and a tab number. Each task returns the raw
 * response only when Utils.sanitizeString accepts it. A rejected response, a NullPointerException
 * or a cancellation gives null instead. The result is delivered through postValue on the
 * MutableLiveData it was built with, so an observer sees either a response string or null for any
 * failure. The first two tasks name their action in the URL query; the others send action and page
 * as form fields.
 */
package core.schoox.announcements;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

public class Network_Announcements {

    /**
     * Fetches the filter type options for one tab; the fragment's onInitFilters reads them from
     * data.types.
     */
    static class GetAnnouncementFilterTypes extends AsyncTask<String, Void, String> {
        private MutableLiveData liveData;
        private int tab;

        @Override
        protected String doInBackground(String... params) {
            final String sanitizedResponse;
            String response;
            // Any NullPointerException while building or sending the request, such as when there
            // is no current academy, yields null instead of ending the task with an exception.
            try {
                String endpoint = Utils.proxyDomain + "academies/ajax/actions.php?action=getAnnouncementFilterTypes&page=announcements";
                int acadID = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
                HashMap<String, Object> postData = new HashMap<>();
                postData.put("acadId", String.valueOf(acadID));
                postData.put("tab", String.valueOf(tab));
                response = Utils_Network.INSTANCE.doPostRequest(endpoint, Utils_Network.TYPE_FORM,postData, null, true);
                sanitizedResponse = Utils.sanitizeString(response);
            } catch (NullPointerException e) {
                Utils.log(e);
                return null;
            }
            // The unmodified response is passed on; the sanitizer result only decides between that
            // response and null.
            return sanitizedResponse != null ? response : null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // postValue hands the value to the main thread, where the observers registered by the
            // fragment receive it.
            liveData.postValue(result);
        }

        GetAnnouncementFilterTypes(MutableLiveData liveData, int tab) {
            this.liveData = liveData;
            this.tab = tab;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            liveData.postValue(null);
        }
    }

    /**
     * Fetches one page of announcements; the fragment decides from its own offset whether the page
     * replaces or extends its list.
     */
    static class GetAnnouncements extends AsyncTask<String, Void, String> {
        private int sourceType;
        private MutableLiveData liveData;
        private int offset;
        private int tab;
        private long sourceId;
        private long senderId;
        private HashMap<String, String> filters;

        @Override
        protected String doInBackground(String... params) {
            final String sanitizedResponse;
            String response;
            try {
                String endpoint = Utils.proxyDomain + "academies/ajax/actions.php?action=getAnnouncements&page=announcements";
                int acadID = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
                HashMap<String, Object> postData = new HashMap<>();
                postData.put("acadId", String.valueOf(acadID));
                // The offset is the number of rows the caller already holds; the fragment sends 0
                // for a reload and its item count for the next page.
                postData.put("offset", String.valueOf(offset));
                postData.put("tab", String.valueOf(tab));
                postData.put("sourceId", String.valueOf(sourceId));
                postData.put("senderId", String.valueOf(senderId));
                // Copying into an Object-valued map allows putAll into postData. Filter keys are
                // merged last, so a key equal to a fixed field would replace that field's value. A
                // null filter map throws here and is returned as null through the catch.
                HashMap<String, Object> filterData = new HashMap<>(filters);
                postData.putAll(filterData);
                response = Utils_Network.INSTANCE.doPostRequest(endpoint, Utils_Network.TYPE_FORM,postData, null, true);
                sanitizedResponse = Utils.sanitizeString(response);
            } catch (NullPointerException e) {
                Utils.log(e);
                return null;
            }
            return sanitizedResponse != null ? response : null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            liveData.postValue(result);
        }

        GetAnnouncements(MutableLiveData liveData, int offset, int tab, long sourceId, long senderId, HashMap<String, String> filters) {
            this.liveData = liveData;
            this.offset = offset;
            this.tab = tab;
            this.sourceId = sourceId;
            this.filters = filters;
            this.senderId = senderId;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            liveData.postValue(null);
        }
    }

    /**
     * Deletes one announcement for the given tab; the fragment reloads its list when this returns
     * a non-null response.
     */
    static class DeleteAnnouncement extends AsyncTask<String, Void, String> {
        private MutableLiveData liveData;
        private int tab;
        private long announcementId;
        private boolean deleteAll;

        @Override
        protected String doInBackground(String... params) {
            final String sanitizedResponse;
            String response;
            try {
                String endpoint = Utils.proxyDomain + "academies/ajax/actions.php?";
                int acadID = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
                HashMap<String, Object> postData = new HashMap<>();
                // deleteAll selects the unsendAnnouncements action and otherwise
                // deleteAnnouncement; the fragment passes true for its "delete_for_all" choice.
                if(deleteAll)
                    postData.put("action", "unsendAnnouncements");
                else
                    postData.put("action", "deleteAnnouncement");
                postData.put("page", "announcements");
                postData.put("acadId", String.valueOf(acadID));
                postData.put("tab", String.valueOf(tab));
                postData.put("announcementId", String.valueOf(announcementId));
                response = Utils_Network.INSTANCE.doPostRequest(endpoint, Utils_Network.TYPE_FORM,postData, null, true);
                sanitizedResponse = Utils.sanitizeString(response);
            } catch (NullPointerException e) {
                Utils.log(e);
                return null;
            }
            return sanitizedResponse != null ? response : null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            liveData.postValue(result);
        }

        DeleteAnnouncement(MutableLiveData liveData, int tab, long announcementId, boolean deleteAll) {
            this.liveData = liveData;
            this.tab = tab;
            this.announcementId = announcementId;
            this.deleteAll = deleteAll;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            liveData.postValue(null);
        }
    }

    /**
     * Fetches the recipients of one announcement; requestType is forwarded to the server as given,
     * with no checks here.
     */
    static class GetRecipients extends AsyncTask<String, Void, String> {
        private MutableLiveData liveData;
        private int tab;
        private long announcementId;
        private int requestType;

        @Override
        protected String doInBackground(String... params) {
            final String sanitizedResponse;
            String response;
            try {
                String endpoint = Utils.proxyDomain + "academies/ajax/actions.php?";
                int acadID = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
                HashMap<String, Object> postData = new HashMap<>();
                postData.put("action", "getAnnouncementRecipients");
                postData.put("page", "announcements");
                postData.put("acadId", String.valueOf(acadID));
                postData.put("tab", String.valueOf(tab));
                postData.put("announcementId", String.valueOf(announcementId));
                postData.put("requestType", String.valueOf(requestType));
                response = Utils_Network.INSTANCE.doPostRequest(endpoint, Utils_Network.TYPE_FORM,postData, null, true);
                sanitizedResponse = Utils.sanitizeString(response);
            } catch (NullPointerException e) {
                Utils.log(e);
                return null;
            }
            return sanitizedResponse != null ? response : null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            liveData.postValue(result);
        }

        GetRecipients(MutableLiveData liveData, int tab, long announcementId, int requestType) {
            this.liveData = liveData;
            this.tab = tab;
            this.announcementId = announcementId;
            this.requestType = requestType;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            liveData.postValue(null);
        }
    }

    /**
     * Fetches the files attached to one announcement, using the same form fields and the same
     * null-on-failure result as the other tasks.
     */
    static class GetFiles extends AsyncTask<String, Void, String> {
        private MutableLiveData liveData;
        private int tab;
        private long announcementId;

        @Override
        protected String doInBackground(String... params) {
            final String sanitizedResponse;
            String response;
            try {
                String endpoint = Utils.proxyDomain + "academies/ajax/actions.php?";
                int acadID = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
                HashMap<String, Object> postData = new HashMap<>();
                postData.put("action", "getAnnouncementFiles");
                postData.put("page", "announcements");
                postData.put("acadId", String.valueOf(acadID));
                postData.put("tab", String.valueOf(tab));
                postData.put("announcementId", String.valueOf(announcementId));
                response = Utils_Network.INSTANCE.doPostRequest(endpoint, Utils_Network.TYPE_FORM,postData, null, true);
                sanitizedResponse = Utils.sanitizeString(response);
            } catch (NullPointerException e) {
                Utils.log(e);
                return null;
            }
            return sanitizedResponse != null ? response : null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            liveData.postValue(result);
        }

        GetFiles(MutableLiveData liveData, int tab, long announcementId) {
            this.liveData = liveData;
            this.tab = tab;
            this.announcementId = announcementId;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            liveData.postValue(null);
        }
    }
}
