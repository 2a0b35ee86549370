/*
 * Groups the inbox and out-of-office network calls as SchooxAsyncTask subclasses. Each one takes
 * its parameters in the constructor. In doInBackground it builds a URL under Utils.proxyDomain and
 * returns the raw response string from Utils_Network.INSTANCE. Most tasks send a GET to
 * mobile/inbox.php with an action value chosen by the caller; the out-of-office pair uses
 * mobile/mailbox.php, and the report task posts a form to a separate path. Only DoAction reads a
 * response here, to refresh the stored unread count; each constructor's NetworkResponse is handed
 * to the superclass.
 */
package core.schoox.inbox;

import core.schoox.Utils_Home;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;
import core.schoox.utils.Utils_Network;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Network_Inbox {

    /**
     * These strings are sent as the action query value. DoAction also compares against three of
     * them, ignoring case, to decide whether to refresh the unread count afterwards.
     */
    public static final String ACTION_GET_MESSAGES = "get_messages";
    public static final String ACTION_GET_UNREAD = "get_unread";
    public static final String ACTION_MARK_READ = "mark_read";
    public static final String ACTION_MARK_UNREAD = "mark_unread";
    public static final String ACTION_DELETE = "delete_message";
    public static final String ACTION_ARCHIVE = "archive_message";
    public static final String ACTION_UNARCHIVE = "unarchive_message";
    public static final String ACTION_RECOVER = "recover_message";
    public static final String ACTION_REPORT = "report";
    public static final String ACTION_REPLY = "reply";


    protected static final String MODE_FIRST = "first";
    protected static final String MODE_LOAD_MORE = "load_more";
    protected static final String MODE_REPLY = "reply";

    /**
     * Fetches the automated-response settings for one user in one academy with a GET whose action
     * is getAutomatedResponse.
     */
    public static class GetOutOfOfficeSettings extends Utils_Network.SchooxAsyncTask {
        private long userId, academyId;

        GetOutOfOfficeSettings(long academyId, long userId, Utils_Network.NetworkResponse response) {
            super(response);
            this.academyId = academyId;
            this.userId = userId;
        }

        @Override
        protected String doInBackground(Void... params) {
            String url = Utils.proxyDomain + "mobile/mailbox.php?action=getAutomatedResponse&academyId=" + academyId + "&userId=" + userId;
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }
    }


    public static class SetOutOfOfficeSettings extends Utils_Network.SchooxAsyncTask {
        private long userId, academyId;
        private S_OutOfOfficeSettings settings;
        /**
         * The form fields are gathered in onPreExecute and only read in doInBackground, so the
         * request depends on onPreExecute having run first.
         */
        private final HashMap<String, Object> postParams = new HashMap<>();

        SetOutOfOfficeSettings(long academyId, long userId, S_OutOfOfficeSettings settings, Utils_Network.NetworkResponse response) {
            super(response);
            this.settings = settings;
            this.academyId = academyId;
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Both dates are epoch seconds and 0 means no date; a zero value skips the adjustment
            // and is posted as 0.
            long firstDay = settings.getFirstDay();
            long lastDay = settings.getLastDay();
            if (firstDay != 0) {
                // Snaps the first day to midnight in the Schoox time zone, then adds that zone's
                // offset back on.
                Calendar firstDayCal = Calendar.getInstance(Utils_DateTime.getSchooxTimeZone());
                firstDayCal.setTimeInMillis(firstDay * 1000L);
                // The offset is read at the original instant, before the time fields are reset, so
                // its DST part reflects that moment. The millisecond field is already 0 because
                // the input was whole seconds.
                int timeZoneOffsetDate = firstDayCal.get(Calendar.ZONE_OFFSET) + firstDayCal.get(Calendar.DST_OFFSET);
                firstDayCal.set(Calendar.HOUR_OF_DAY, 0);
                firstDayCal.set(Calendar.MINUTE, 0);
                firstDayCal.set(Calendar.SECOND, 0);
                // Subtracting the negated offset adds it. At UTC+2 the offset is 7200000 ms and
                // -7200000/1000 is -7200, so the result is that midnight plus 7200 seconds. This
                // is the opposite of the shift S_OutOfOfficeSettings.fromJSON applies.
                firstDay = (firstDayCal.getTimeInMillis() / 1000L) - (-timeZoneOffsetDate / 1000);
            }

            if (lastDay != 0) {
                // The last day gets the same treatment, so the 23:59:59 set by
                // S_OutOfOfficeSettings.setLastDay is replaced with midnight before the offset is
                // added.
                Calendar lastDayCal = Calendar.getInstance(Utils_DateTime.getSchooxTimeZone());
                lastDayCal.setTimeInMillis(lastDay * 1000L);
                int timeZoneOffsetsDate1 = lastDayCal.get(Calendar.ZONE_OFFSET) + lastDayCal.get(Calendar.DST_OFFSET);
                lastDayCal.set(Calendar.HOUR_OF_DAY, 0);
                lastDayCal.set(Calendar.MINUTE, 0);
                lastDayCal.set(Calendar.SECOND, 0);
                lastDay = (lastDayCal.getTimeInMillis() / 1000L) - (-timeZoneOffsetsDate1 / 1000);
            }

            postParams.put("action", "saveAutomatedResponse");
            postParams.put("userId", String.valueOf(userId));
            postParams.put("academyId", String.valueOf(academyId));
            // The boolean flag is sent as 1 or 0.
            postParams.put("data[enabled]", String.valueOf(settings.getEnabled() ? 1 : 0));
            postParams.put("data[firstDay]", String.valueOf(firstDay));
            postParams.put("data[lastDay]", String.valueOf(lastDay));
            postParams.put("data[message]", settings.getMessage());
            postParams.put("data[subject]", settings.getSubject());
        }

        @Override
        protected String doInBackground(Void... params) {
            String url = Utils.proxyDomain + "mobile/mailbox.php";
            // Sends the fields gathered in onPreExecute as a form-encoded POST.
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true);
        }
    }


    /**
     * Runs an inbox.php action chosen by the caller for one academy, with acadId as the only other
     * parameter.
     */
    public static class GetPermissions extends Utils_Network.SchooxAsyncTask {
        private String action;
        private long academyId;

        GetPermissions(String action, long academyId, Utils_Network.NetworkResponse response) {
            super(response);
            this.action = action;
            this.academyId = academyId;
        }

        @Override
        public String doInBackground(Void... params) {
            String url = Utils.proxyDomain + "mobile/inbox.php?action=" + action + "&acadId=" + academyId;
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }
    }

    /**
     * Fetches inbox messages for an academy; offset and action are sent exactly as given.
     */
    public static class GetInbox extends Utils_Network.SchooxAsyncTask {
        private String action, sorting;
        private int offset;
        private long academyId;

        GetInbox(String action, int offset, long academyId, String sorting, Utils_Network.NetworkResponse response) {
            super(response);
            this.action = action;
            this.offset = offset;
            this.academyId = academyId;
            this.sorting = sorting;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Any sorting equal to ASC, ignoring case, becomes Oldest, and every other value
                // becomes Newest. A null sorting throws NullPointerException here, which is logged
                // and turns into a null result.
                String sortingText = sorting.equalsIgnoreCase("ASC") ? "Oldest" : "Newest";
                String url = Utils.proxyDomain + "mobile/inbox.php?action=" + action + "&offset=" + offset + "&acadId=" + academyId+"&sort="+sortingText;
                return Utils_Network.INSTANCE.doGetRequest(url, true);
            } catch (NullPointerException e) {
                Utils.log(e);
            }
            return null;
        }
    }

    /**
     * Runs a per-message action such as mark_read or delete_message. The academy comes from the
     * application's current academy, not from a parameter.
     */
    public static class DoAction extends Utils_Network.SchooxAsyncTask {
        private int messageId;
        private String action;

        DoAction(String action, int messageId, Utils_Network.NetworkResponse response) {
            super(response);
            this.messageId = messageId;
            this.action = action;
        }

        @Override
        protected String doInBackground(Void... voids) {

            String url = Utils.proxyDomain + "mobile/inbox.php?action=" + action + "&message_id=" + messageId + "&acadId=" + Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
            Utils_Network network = Utils_Network.INSTANCE;
            String string = network.doGetRequest(url, true);

            // For example, mark_read triggers this second request for the unread count while reply
            // does not. Either way, the task returns the first response.
            if (!action.equalsIgnoreCase(ACTION_GET_MESSAGES)
                    && !action.equalsIgnoreCase(ACTION_GET_UNREAD)
                    && !action.equalsIgnoreCase(ACTION_REPLY)) {
                String unreadUrl = Utils.proxyDomain + "mobile/inbox.php?action=" + ACTION_GET_UNREAD + "&version=2&acadId=" + Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
                String unreadString = network.doGetRequest(unreadUrl, true);

                // If Utils.sanitizeString rejects the unread response or it fails to parse, the
                // stored count and the home flag are left as they were.
                if (Utils.sanitizeString(unreadString) != null) {
                    JSONObject jResults = null;
                    try {
                        jResults = new JSONObject(unreadString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jResults != null) {
                        // A missing unread key reads as 0, which clears the home unread flag and
                        // stores 0; a count of 3 sets the flag and stores 3.
                        int unread = jResults.optInt("unread");
                        Utils_Home.setUnreadNotifications(Application_Schoox.getInstance(), unread > 0);
                        Application_Schoox.getInstance().getCurrentAcademy().setUnreadInbox(unread);
                    }
                }
            }
            return string;
        }
    }

    /**
     * Loads a message thread; the created time is sent along with the message id and academy.
     */
    public static class GetInboxThread extends Utils_Network.SchooxAsyncTask {

        private String action;
        private long academyId, messageId, createdTime;

        public GetInboxThread(String action, long academyId, long messageId, long createdTime, Utils_Network.NetworkResponse response) {
            super(response);
            this.action = action;
            this.academyId = academyId;
            this.messageId = messageId;
            this.createdTime = createdTime;
        }

        @Override
        public String doInBackground(Void... voids) {

            String url = Utils.proxyDomain + "mobile/inbox.php?action=" + action + "&message_id=" + messageId + "&acadId=" + academyId + "&created_time=" + createdTime;
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }
    }

    public static class SendReply extends Utils_Network.SchooxAsyncTask {
        private String action;
        private long messageId, academyId;
        private String textToSend;


        SendReply(String action, long messageId, long academyId, String textToSend, Utils_Network.NetworkResponse response) {
            super(response);
            this.action = action;
            this.messageId = messageId;
            this.academyId = academyId;
            this.textToSend = textToSend;
        }

        @Override
        protected String doInBackground(Void... strings) {
            // The reply text is appended to the GET query as the reply parameter exactly as given.
            String url = Utils.proxyDomain + "mobile/inbox.php?action=" + action + "&message_id=" + messageId + "&acadId=" + academyId + "&reply=" + textToSend;
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }
    }

    /**
     * Reports a message by posting its id as the messageid form field to
     * mailbox/include/actions.php, with action=report in the query string.
     */
    public static class ReportMessage extends Utils_Network.SchooxAsyncTask {

        private int messageId;

        ReportMessage(int messageId, Utils_Network.NetworkResponse response) {
            super(response);
            this.messageId = messageId;
        }

        @Override
        public String doInBackground(Void... voids) {
            // A NullPointerException raised while building or sending the request is logged, and
            // the task returns null.
            try {

                String url = Utils.proxyDomain + "mailbox/include/actions.php?action=" + ACTION_REPORT;
                Utils_Network network = Utils_Network.INSTANCE;
                final HashMap<String, Object> postParams = new HashMap<>();
                postParams.put("messageid", String.valueOf(messageId));
                return network.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true);
            } catch (NullPointerException e) {
                Utils.log(e);
            }
            return null;
        }
    }

}
