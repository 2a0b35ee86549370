/*
 * Opens an event from an email link or a bundle of saved fields. parseIntentUri or parseBundle
 * fills in the event id, type, title, bundle flag and academy. checkUserIsAuthorized then selects
 * the academy and asks the server whether the user may see the event: a bundle goes through the
 * GetBundle task against the bundle landing page, and a single event goes through
 * Network_EventCard.InitEventCard. On success openActualActivity starts either
 * Activity_EventBundle or Activity_EventCard and finishes this screen; on failure an error or
 * retry dialog is shown. assembleNextBundle and onSaveInstanceState write the same keys that
 * parseBundle reads back.
 */
package core.schoox.emails;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import core.schoox.events.eventBundle.Activity_EventBundle;
import core.schoox.events.eventBundle.S_EventBundle;
import core.schoox.events.eventCard.Activity_EventCard;
import core.schoox.events.eventCard.Network_EventCard;
import core.schoox.events.eventCard.S_InitEventCard;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_EmailEvent extends Activity_EmailBase {

    public static final String VIRTUAL_URL_SUFFIX = "virtual";
    public static final String BUNDLE_URL_SUFFIX = "bundle.php";
    public static final int NO_ACADEMY = -1;
    public static final String EVENT_ID_FROM_EMAIL = "eventId";
    public static final String ACADEMY_ID = "acadId";
    /**
     * Academy to select before the access check; NO_ACADEMY marks a link whose acadId could not be
     * parsed.
     */
    private long acadId;

    public static final String EVENT_TYPE = "event_type";
    public static final String IS_BUNDLE = "is_bundle";
    /**
     * The title is stored under the key "alert" in every bundle this class reads or writes.
     */
    public static final String EVENT_TITLE = "alert";
    public static final String EVENT_ID_FROM_PUSH = "id";

    private long eventId;
    private int eventType;
    private String eventTitle;
    private boolean isBundle;


    @Override
    protected void checkUserIsAuthorized() {
        // When setSelectedAcademy returns false, nothing is requested and no screen is opened from
        // here.
        if(!setSelectedAcademy(acadId)){
            return;
        }

        // 0 is an instructor-led event, anything else a virtual classroom
        String sEventType = (eventType == 0) ? "ilt_event" : "vc_event";
        // Bundles and single events use different endpoints, but both send the ilt_event or
        // vc_event string derived from eventType.
        if(isBundle) {
            // The master id in the query is eventId itself; eventType is handed to the task so
            // that S_EventBundle.fromJSON can parse the reply for that type.
            GetBundle task = new GetBundle(Utils.proxyDomain + "mobile/events.php?action=get_bundle_landing_page&type="+sEventType+"&masterId=" + eventId, eventType);
            task.execute();
        } else {
            HashMap<String, String> urlsAndParams = new HashMap<>();
            urlsAndParams.put("eventId", String.valueOf(eventId));
            urlsAndParams.put("eventType", (eventType == 0) ? "ilt_event" : "vc_event");

            Utils_Network.NetworkResponse networkResponse = new Utils_Network.NetworkResponse() {
                @Override
                public void onSuccess(JSONObject jsonResponse) {
                    S_InitEventCard event = S_InitEventCard.fromJSON(jsonResponse);

                    // A null parse result counts as no access. On success eventType is replaced by
                    // the server's value, so the card receives the type from the server rather
                    // than the one inferred from the URL path.
                    if(event != null){
                        eventType = event.getEventType();
                        openActualActivity();
                    } else {
                        Activity_EmailEvent.this.showErrorDialog(Utils.getMobileText("You have no access to this event"));
                    }
                }

                @Override
                public void onWaiting() {
                }

                @Override
                public void onFail(String message) {

                    S_NetworkResponse response =  new S_InitEventCard();
                    response.setLoading(false);
                    response.setStatus(-1000);
                    response.setStatusMessage("Communication with server failed");
                    // A failed request offers a retry rather than the no-access dialog used for a
                    // null parse.
                    Activity_EmailEvent.this.showRetryDialog();
                }

                @Override
                public void onWaitingFinished() {
                }
            };

            Network_EventCard.InitEventCard eventsCardRequest = new Network_EventCard.InitEventCard(urlsAndParams, networkResponse);

            //create your async task and execute it
            eventsCardRequest.execute();
        }
    }

    @Override
    protected void openActualActivity() {
        super.openActualActivity();
        Intent intent;
        Bundle bundle = new Bundle();
        // The two targets read different extra keys: the bundle screen gets master_id,
        // sequential_index 0 and type, while the card gets eventId and eventType.
        if (isBundle) {
            intent = new Intent(this, Activity_EventBundle.class);
            bundle.putLong("master_id", eventId);
            bundle.putInt("sequential_index", 0);
            bundle.putInt("type", eventType);
        } else {
            intent = new Intent(this, Activity_EventCard.class);

            bundle.putLong("eventId", eventId);
            bundle.putInt("eventType", eventType);
        }
        bundle.putBoolean(IS_BUNDLE, isBundle);
        intent.putExtras(bundle);

        // The retry flag comes from the base class's bundle, not from this subclass's override.
        // When it is set, the target starts as the root of a fresh task, which clears the existing
        // back stack.
        Bundle finalBundle = super.assembleNextBundle();
        if(finalBundle.getBoolean("retry", false)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        // Finishing removes this routing screen, so Back does not return to it.
        finish();
    }

    @Override
    protected void assignBundleForNextUsage(Bundle bundle) {
        Utils.setEventBundle(bundle);
    }

    @Override
    protected void parseIntentUri(Uri uri) {
        super.parseIntentUri(uri);
        String urlPath = uri.getPath();
        // eventId must be present and numeric, because unlike acadId a parse failure here is not
        // caught. A path containing "virtual" gives eventType 1 and one containing "bundle.php"
        // sets isBundle; for example, /virtual/bundle.php gives type 1 and a bundle, and
        // /event.php gives type 0 and a single event.
        eventId = Long.parseLong(uri.getQueryParameter(EVENT_ID_FROM_EMAIL));
        eventType = urlPath.contains(VIRTUAL_URL_SUFFIX) ? 1 : 0;
        eventTitle = uri.getQueryParameter(EVENT_TITLE);
        isBundle = urlPath.contains(BUNDLE_URL_SUFFIX);
        try {
            // A missing or non-numeric acadId becomes NO_ACADEMY instead of failing.
            acadId = Long.parseLong(uri.getQueryParameter(ACADEMY_ID));
        } catch (Exception e) {
            acadId = NO_ACADEMY;
        }
    }


    @Override
    protected void parseBundle(Bundle bundle) {
        super.parseBundle(bundle);
        // The id is read from key "id" with a default of 0, so a bundle without it asks for event
        // 0.
        eventId = bundle.getLong(EVENT_ID_FROM_PUSH, 0);
        eventType = bundle.getInt(EVENT_TYPE, 0);
        eventTitle = bundle.getString(EVENT_TITLE);
        isBundle = bundle.getBoolean(IS_BUNDLE, false);
        // getLong returns 0 when the key is missing, so the fallback to the current academy runs
        // only when -1 was stored explicitly, as parseIntentUri does for a bad acadId.
        acadId = bundle.getLong(ACADEMY_ID);
        if(acadId == NO_ACADEMY){
            acadId = ((Application_Schoox)getApplicationContext()).getCurrentAcademy().getAcademyID();
        }
    }

    @Override
    protected Bundle assembleNextBundle() {
        // The keys match those parseBundle reads, so a bundle built here parses back into the same
        // state.
        Bundle bundle = super.assembleNextBundle();
        bundle.putLong(EVENT_ID_FROM_PUSH, eventId);
        bundle.putLong(ACADEMY_ID, acadId);
        bundle.putInt(EVENT_TYPE, eventType);
        bundle.putString(EVENT_TITLE, eventTitle);
        bundle.putBoolean(IS_BUNDLE, isBundle);
        return bundle;
    }

    // save provided fields
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EVENT_ID_FROM_PUSH, eventId);
        outState.putLong(ACADEMY_ID, acadId);
        outState.putInt(EVENT_TYPE, eventType);
        outState.putString(EVENT_TITLE, eventTitle);
        outState.putBoolean(IS_BUNDLE, isBundle);
    }

    /**
     * Runs the bundle landing-page request off the main thread, and onPostExecute decides whether
     * to open the bundle screen.
     */
    private class GetBundle extends AsyncTask<String, Void, String> {

        private String url;
        private int type;

        GetBundle(String url, int type) {
            this.url = url;
            this.type = type;
        }

        @Override
        protected String doInBackground(String... data) {
           return Utils_Network.INSTANCE.doGetRequest(url, true);
        }

        @Override
        protected void onPostExecute(String result) {
            Activity_EmailEvent activity = Activity_EmailEvent.this;
            // A non-null body counts as no access without any parsing when its trimmed text equals
            // "error" in any case, contains the lowercase word "error", or is the empty array
            // "[]".
            if (result != null && (result.trim().equalsIgnoreCase("error") || result.trim().contains("error") || result.trim().equalsIgnoreCase("[]"))) {
                activity.showErrorDialog(Utils.getMobileText("You have no access to this event"));
            } else {
                JSONObject obj = null;
                try {
                    // A null body or malformed JSON leaves obj null, and S_EventBundle.fromJSON
                    // receives that null.
                    obj = (result != null) ? new JSONObject(result) : null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The parsed bundle only decides whether to continue; openActualActivity builds
                // its extras from this activity's fields, not from the parsed object.
                S_EventBundle bundle = S_EventBundle.fromJSON(obj, type);
                if (bundle != null) {
                    openActualActivity();
                } else {
                    // Without a usable bundle, an offline device gets a retry dialog, while an
                    // online one gets a no-access crouton instead of a dialog.
                    if (!Utils.isNetworkAvailable(activity)) {
                        Activity_EmailEvent.this.showRetryDialog();
                    } else {
                        Utils.showCrouton(activity, Utils.getMobileText("You have no access to this event"));
                    }
                }
            }
        }
    }
}
