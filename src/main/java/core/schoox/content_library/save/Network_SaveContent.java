/*
 * Two background requests for the save flow: SaveContent posts a JSON body to the uploader's
 * saveUploader action, and DeleteElement sends a GET that deletes a pending upload by its id. Each
 * doInBackground returns the raw response string, and the NetworkResponse given to the constructor
 * goes to the SchooxAsyncTask base.
 */
package core.schoox.content_library.save;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

public class Network_SaveContent {
    public static class SaveContent extends Utils_Network.SchooxAsyncTask {
        private String params;

        @Override
        public String doInBackground(Void... arg0) {
            String url = Utils.proxyDomain + "ajax/uploader/actions.php?action=saveUploader";
            // params is already JSON text. It is sent as the request body with TYPE_JSON and no
            // form map.
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, params, true);
        }

        public SaveContent(String params, Utils_Network.NetworkResponse listener) {
            super(listener);
            this.params = params;
        }
    }

    public static class DeleteElement extends Utils_Network.SchooxAsyncTask {
        private String pendingId;

        @Override
        public String doInBackground(Void... arg0) {
            // pendingId is appended to the query string exactly as given, without encoding.
            String url = Utils.proxyDomain + "uploader/ajax/delete.php?pending_id=" + pendingId;
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }

        public DeleteElement(String pendingId, Utils_Network.NetworkResponse listener) {
            super(listener);
            this.pendingId = pendingId;
        }
    }
}
