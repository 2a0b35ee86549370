/*
 * Holds the background tasks the help and support screens use to send requests to the server: a
 * support ticket, an attachment upload and accessibility feedback. Each task stores its inputs in
 * its constructor, then builds the URL and body in doInBackground. It returns the raw response
 * string from Utils_Network's POST call to the NetworkResponse given to the base task. The ticket
 * and feedback tasks send JSON bodies, while the upload task sends form fields.
 */
package core.schoox.support;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

import org.json.JSONObject;

public class Network_HelpSupport {

    public static class SendContactSupportTicket extends Utils_Network.SchooxAsyncTask {

        private String usersAttachment;
        private String usersEmail;
        private String usersQuestion;
        private String usersName;
        private String origin;
        private long academyId;
        private String usersSubject;

        @Override
        protected String doInBackground(Void... params) {
            String url = Utils.proxyDomain + "api/v2/tickets";

            // An academyId of -1 means no academy, so the query parameter is left off. Any other
            // value, such as 12, gives "api/v2/tickets?academyId=12".
            if (academyId != -1L) {
                url += "?academyId=" + academyId;
            }
            // origin must not be null here. The last flag is true only when origin is exactly
            // "Mobile".
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, prepareJSON().toString(), origin.equals("Mobile"));
        }

        public SendContactSupportTicket(String usersAttachment, String usersEmail, String usersQuestion, String usersName, String origin, long academyId,
                                        String usersSubject, Utils_Network.NetworkResponse networkResponse) {

            super(networkResponse);

            this.usersAttachment = usersAttachment;
            this.usersEmail = usersEmail;
            this.usersQuestion = usersQuestion;
            this.usersName = usersName;
            this.origin = origin;
            this.academyId = academyId;
            this.usersSubject = usersSubject;
        }

        /**
         * Field values are written as given. A null value leaves its key out, because
         * JSONObject.put with null removes the mapping.
         */
        private JSONObject prepareJSON() {

            JSONObject json = new JSONObject();

            try {

                json.put("attachment", usersAttachment);
                json.put("email", usersEmail);
                json.put("message", usersQuestion);
                json.put("name", usersName);
                json.put("origin", origin);
                json.put("subject", usersSubject);

            } catch (Exception e) {
                Utils.log(e);
            }

            return json;
        }
    }

    public static class UploadAttachment extends Utils_Network.SchooxAsyncTask {

        private String attachment;
        private String source;
        private HashMap<String, Object> postParams = new HashMap<>();
        private Integer type;

        @Override
        protected String doInBackground(Void... params) {

            // Values go in postParams as a form. The JSON tasks instead pass TYPE_JSON and a body
            // string.
            String url = Utils.proxyDomain + "common/upload/saveimages.php?";

            postParams.put("file", attachment);
            postParams.put("source", source);
            // The type goes out as its decimal string, so 2 becomes "2".
            postParams.put("type", String.valueOf(type));

            // The last flag follows the logged-in state, while the ticket task derives it from
            // origin.
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, !Utils.isLoggedOut);
        }

        public UploadAttachment(String attachment, String source, int type, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);

            this.attachment = attachment;
            this.source = source;
            this.type = type;
        }
    }

    public static class SendAccessibilityFeedback extends Utils_Network.SchooxAsyncTask {

        private String usersEmail;
        private String usersQuestion;
        private String usersName;
        private String origin;

        @Override
        protected String doInBackground(Void... params) {
            String url = Utils.proxyDomain + "api/v2/help-widget/accessibility-feedback-form";

            // Unlike the ticket task, this request always passes true as the last flag.
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, prepareJSON().toString(), true);
        }

        public SendAccessibilityFeedback(String usersName, String usersEmail, String usersQuestion, String origin, Utils_Network.NetworkResponse networkResponse) {

            super(networkResponse);

            this.usersEmail = usersEmail;
            this.usersQuestion = usersQuestion;
            this.usersName = usersName;
            this.origin = origin;
        }

        private JSONObject prepareJSON() {

            // The academy is read when the body is built in the background, not when the task is
            // created, so the request uses whichever academy is current when it is sent.
            int academyId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

            JSONObject json = new JSONObject();

            try {

                json.put("academyId", academyId);
                json.put("email", usersEmail);
                json.put("message", usersQuestion);
                json.put("name", usersName);
                json.put("origin", origin);

            } catch (Exception e) {
                Utils.log(e);
            }

            return json;
        }
    }
}
