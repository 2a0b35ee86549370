/*
 * Routes a link opened from an email or a push notification to the screen it points at once the
 * user is known to be signed in, and serves as the base for screens that open one item. onCreate
 * reads the target from the link URI through parseIntentUri, or from extras or saved state through
 * parseBundle. onStart then chooses between the subclass's checkUserIsAuthorized, a biometric or
 * plain login after a long stay in the background, and a SAML sign-in lookup for signed-out users.
 * Subclasses save their target with assignBundleForNextUsage so it can open after login, and call
 * openActualActivity, which marks the notification read. Dialog answers come back through
 * onDialogActionClicked, keyed by tag.
 */
package core.schoox.emails;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import core.schoox.Activity_Home;
import core.schoox.R;
import core.schoox.Utils_Home;
import core.schoox.login.Activity_LoggingIn;
import core.schoox.login.Activity_SamlLogin;
import core.schoox.login.biometrics.Activity_QuickLogin;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;
import core.schoox.utils.Utils_Network;

import java.io.Serializable;

import org.json.JSONObject;

public class Activity_EmailBase extends SchooxActivity implements SchooxAlertDialogFragment.DialogActionListener {
    public static final String NOTIFICATION_ID = "notificationId";
    public static final String RECIPIENT_ID = "recipientId";
    public static final String FROM = "from";
    public static final String FROM_EMAIL = "email";
    public static final String FROM_PUSH = "push";
    public static final String FROM_RETRY = "retry";

    private static final String APP_CATEGORY = "app";
    private static final String PUSH_ACTION = "push open";
    private static final String EMAIL_ACTION = "email open";
    /**
     * These tags double as the dialog ids that onDialogActionClicked switches on.
     */
    private static final String RETRY_DIALOG_TAG = "retryDialog";
    private static final String WRONG_ACADEMY_TAG = "wrongAcademyDialog";
    private static final String ERROR_DIALOG_TAG = "errorDialog";

    /**
     * The "schooxAuth" preferences, loaded in onCreate before anything reads them; isUserLoggedIn
     * checks its "userid" key.
     */
    private SharedPreferences settings;
    private String notificationId;

    private String from;
    private boolean fromRetry;

    /**
     * For a retry launch this is built on the first onStart and reused on later ones rather than
     * rebuilt.
     */
    private Bundle nextBundle;


    protected void showErrorDialog(int errorMessage) {
        showErrorDialog(getString(errorMessage));
    }

    protected void showErrorDialog(final String errorMessage) {
        // Posted to the UI thread so background callbacks can call it; the dialog can't be
        // cancelled, and its OK leads home through onDialogActionClicked.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogFragment dialog = new SchooxAlertDialogFragment.Builder()
                        .setId(ERROR_DIALOG_TAG)
                        .setOk(Utils.getMobileText("OK"))
                        .setMessage(errorMessage)
                        .build();

                dialog.show(getSupportFragmentManager(), ERROR_DIALOG_TAG);
                dialog.setCancelable(false);
            }
        });
    }

    /**
     * Drops every screen's pending bundle, so only the one assigned right after survives the
     * login; signing in drops them once it has opened the kept one.
     */
    public static void clearBundleForNextUsage() {
        Utils.setJoinAcademyBundle(null);
        Utils.setEmailCourseCardBundle(null);
        Utils.setJobTrainingBundle(null);
        Utils.setPollBundle(null);
        Utils.setWallPostBundle(null);
        Utils.setSingleThreadBundle(null);
        Utils.setSingleContentBundle(null);
        Utils.setCurriculumBundle(null);
        Utils.setGroupBundle(null);
        Utils.setGroupRequestsBundle(null);
        Utils.setDiscussionBundle(null);
        Utils.setHomePageBundle(null);
        Utils.setDashboardBundle(null);
        Utils.setProfileBundle(null);
        Utils.setConfirmBundle(null);
        Utils.setAcademyBadgesBundle(null);
        Utils.setLeaderboardDashboardBundle(null);
        Utils.setGoalCardBundle(null);
        Utils.setCreditsPendingRequestsBundle(null);
        Utils.setCoachingCardBundle(null);
        Utils.setEventBundle(null);
        Utils.setGroupsBundle(null);
    }

    /**
     * Asks the server for the academy's SAML sign-in URLs, by numeric id or by domain, and opens
     * the first one in Activity_SamlLogin. Every other outcome ends on the login screen: an empty
     * list, an empty or rejected first URL, a reported error (also shown as a crouton), a thrown
     * exception or a failed request.
     */
    private void goToSamlLogin(String academyIdOrDomain, boolean isDomain) {
        new GetUrl(new Utils_Network.NetworkResponse() {

            @Override
            public void onWaiting() {

            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // If "urls" is absent, optJSONArray gives null, this call throws, and the
                    // catch below shows the SSO notice.
                    if (result.optJSONArray("urls").length() < 1) {
                        Utils_Home.goToLoginAndFinish(Activity_EmailBase.this);
                        return;
                    }

                    String url = result.optJSONArray("urls").optString(0, "");
                    // The first URL is used only when it is non-empty and Utils.sanitizeString
                    // returns non-null for it.
                    if (!url.isEmpty() && Utils.sanitizeString(url) != null) {
                        Intent i = new Intent(Activity_EmailBase.this, Activity_SamlLogin.class);
                        Bundle b = new Bundle();
                        b.putString("url", url);
                        i.putExtras(b);

                        startActivity(i);
                        finish();
                        return;
                    }

                    if (!result.optString("error", "").isEmpty()) {
                        Utils.showCrouton(Activity_EmailBase.this, result.optString("error"));
                        Utils_Home.goToLoginAndFinish(Activity_EmailBase.this);
                        return;
                    }

                    Utils_Home.goToLoginAndFinish(Activity_EmailBase.this);


                } catch (Exception e) {
                    Utils.log(e);
                    Utils.showCrouton(Activity_EmailBase.this, "SSO is not available. Try again later");
                    Utils_Home.goToLoginAndFinish(Activity_EmailBase.this);
                }
            }

            @Override
            public void onFail(String serverResult) {
                if (serverResult != null) Utils.log(serverResult);
                Utils.showCrouton(Activity_EmailBase.this, "SSO is not available. Try again later");
                Utils_Home.goToLoginAndFinish(Activity_EmailBase.this);
            }
        }, academyIdOrDomain, isDomain).execute();
    }

    /**
     * Base fields that every subclass bundle carries; subclasses add their own ids on top, and
     * parseBundle reads the notification id back.
     */
    protected Bundle assembleNextBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(FROM, from);
        bundle.putString(NOTIFICATION_ID, notificationId);
        bundle.putBoolean(Activity_EmailBase.FROM_RETRY, fromRetry);

        return bundle;
    }

    /**
     * A no-op here; subclasses save the bundle in a Utils slot so their target can open after
     * login.
     */
    protected void assignBundleForNextUsage(Bundle bundle) {
    }

    /**
     * With openFromEmail true, the pending bundle is saved first so quick login can reopen the
     * target; the flags start quick login in a cleared task, and this activity finishes.
     */
    protected void checkBiometrics(boolean openFromEmail) {
        Intent i = new Intent(getApplicationContext(), Activity_QuickLogin.class);

        Bundle bundle = new Bundle();
        if (openFromEmail) {
            Bundle nextBundle = assembleNextBundle();
            assignBundleForNextUsage(nextBundle);

            bundle.putBoolean("openFromEmail", true);
        } else {
            bundle.putBoolean("openFromEmail", false);
        }

        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtras(bundle);

        startActivity(i);
        finish();
    }

    protected void checkUserIsAuthorized() {
    }

    public SharedPreferences getSettings() {
        return settings;
    }

    /**
     * Signed in means a "userid" string exists in the preferences.
     */
    protected boolean isUserLoggedIn() {
        return settings.getString("userid", null) != null;
    }

    /**
     * Runs from openActualActivity and is skipped when the link or bundle carried no notification
     * id.
     */
    protected void markAsRead() {
        if (!TextUtils.isEmpty(notificationId)) {
            new MarkAsRead(notificationId).execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_progress_loading);

        try {
            settings = getSharedPreferences("schooxAuth", Context.MODE_PRIVATE);

            // A link URI means an email link; otherwise the launch extras say where it came from,
            // and saved state, when present, takes precedence over the extras for the target.
            Intent i = getIntent();
            if (i.getData() != null) {
                from = FROM_EMAIL;
                parseIntentUri(i.getData());
                // from was just set to FROM_EMAIL, so this sends the email-open action.
                sendGAEvent(TextUtils.equals(from, FROM_PUSH));
            } else {
                // getExtras() returns null when the intent has no extras; the resulting exception,
                // like a subclass parse failure, lands in the catch below.
                from = getIntent().getExtras().getString(FROM, FROM_EMAIL);
                fromRetry = getIntent().getExtras().getBoolean(FROM_RETRY);
                parseBundle(savedInstanceState == null ? i.getExtras() : savedInstanceState);
            }
        } catch (Exception e) {
            // Without a readable target, the user is routed as onStart would after a long stay in
            // the background, or otherwise sent home; the biometric path here saves no pending
            // bundle.
            Utils.log(e);
            boolean autoLogout = settings.getBoolean("auto_logout", false);
            long timeAppInBackground = Utils.getTimeAppInBackground();
            long now = Utils_DateTime.getNowTimeEpoch();
            long closedInHowManySeconds = now - timeAppInBackground;
            // more than five minutes in the background
            boolean wasClosedMoreThan5sago = closedInHowManySeconds > 5 * 60;

            if (Utils.hasSetupBiometrics() && wasClosedMoreThan5sago) {
                if (Utils.hasSystemBiometrics()) {
                    checkBiometrics(false);
                } else {
                    Utils.logout(getApplicationContext());
                    Utils_Home.goToLoginAndFinish(this);
                }
            } else if (autoLogout && wasClosedMoreThan5sago) {
                Utils.logout(getApplicationContext());
                Utils_Home.goToLoginAndFinish(this);
            } else {
                Intent i = new Intent(getApplicationContext(), Activity_Home.class);
                Bundle b = new Bundle();
                i.putExtras(b);

                startActivity(i);
                finish();
            }
        }
    }

    @Override
    public void onDialogActionClicked(String dialogTag, boolean actionPositive, Serializable data) {
        // Dispatches on the tag each dialog builder set.
        switch (dialogTag) {
            case RETRY_DIALOG_TAG: {
                if (actionPositive) {
                    // Retry reruns the subclass's check, which for fetching screens repeats the
                    // network request.
                    checkUserIsAuthorized();
                } else {
                    getOnBackPressedDispatcher().onBackPressed();
                }
                break;
            }
            case ERROR_DIALOG_TAG: {
                if (actionPositive) {
                    Intent i = new Intent(getApplicationContext(), Activity_Home.class);
                    Bundle b = new Bundle();
                    i.putExtras(b);

                    startActivity(i);
                    finish();
                }
                break;
            }
            case WRONG_ACADEMY_TAG: {
                Intent intent = new Intent(getApplicationContext(), Activity_LoggingIn.class);
                Bundle bundle = new Bundle();

                bundle.putBoolean("light", true);
                // The wrong-academy dialog carries the long academy id from setSelectedAcademy,
                // boxed as Long, and it is narrowed to int for the login screen.
                bundle.putInt("academyId", ((Long) data).intValue());

                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Built on a fresh launch, or when none exists yet. It feeds the academy lookup for
        // logged-out users below.
        if (!fromRetry || nextBundle == null) {
            nextBundle = assembleNextBundle();
        }

        if (isUserLoggedIn()) {
            boolean autoLogout = settings.getBoolean("auto_logout", false);
            long timeAppInBackground = Utils.getTimeAppInBackground();
            long now = Utils_DateTime.getNowTimeEpoch();
            // Example: backgrounded at 1000 and now 1400 gives 400, which is above 300, so the
            // check below is true.
            long closedInHowManySeconds = now - timeAppInBackground;
            // more than five minutes in the background
            boolean wasClosedMoreThan5sago = closedInHowManySeconds > 5 * 60;

            // After that long away, a user with biometrics set up must pass quick login, or is
            // logged out when Utils.hasSystemBiometrics is false; auto-logout users are logged out
            // too. Each logout path saves the pending bundle first so the target opens after
            // signing in.
            if (Utils.hasSetupBiometrics() && wasClosedMoreThan5sago) {
                if (Utils.hasSystemBiometrics()) {
                    checkBiometrics(true);
                } else {
                    Bundle nextBundle = assembleNextBundle();
                    assignBundleForNextUsage(nextBundle);

                    Utils.logout(getApplicationContext());
                    Utils_Home.goToLoginAndFinish(this);
                }
            } else if (autoLogout && wasClosedMoreThan5sago) {
                Bundle nextBundle = assembleNextBundle();
                assignBundleForNextUsage(nextBundle);

                Utils.logout(getApplicationContext());
                Utils_Home.goToLoginAndFinish(this);
            } else {
                // Otherwise the session still counts as valid and the subclass goes straight on to
                // its target.
                checkUserIsAuthorized();
            }
        } else {
            if (!fromRetry) {
                // A retry launch skips this save.
                assignBundleForNextUsage(nextBundle);
            }
            // subclasses store the academy id either as long or as int
            long academyId = nextBundle.getLong("acadId", -1);
            // Example: a subclass that puts an int under "acadId" makes getLong return the -1
            // default, so the int lookup then supplies the id.
            if (academyId == -1) {
                academyId = nextBundle.getInt("acadId", -1);
            }

            String domain = nextBundle.getString("academyDomain", "");
            // An id of zero or below counts as none and falls through to the domain; with neither,
            // the plain login screen opens.
            if (academyId > 0) {
                clearBundleForNextUsage();

                // Only this screen's bundle is saved again after the clear, so one target waits
                // for the SAML sign-in.
                assignBundleForNextUsage(assembleNextBundle());
                goToSamlLogin(String.valueOf(academyId), false);
                return;
            } else if (!domain.isEmpty()) {
                clearBundleForNextUsage();

                assignBundleForNextUsage(assembleNextBundle());
                goToSamlLogin(domain, true);
                return;
            }

            Utils_Home.goToLoginAndFinish(this);
        }
    }

    /**
     * Subclasses call super before launching their screen, so the notification is marked read on
     * each successful open.
     */
    protected void openActualActivity() {
        markAsRead();
    }

    protected void parseBundle(Bundle bundle) {
        // Defaults to an empty string, which markAsRead treats as no notification.
        notificationId = bundle.getString(NOTIFICATION_ID, "");
    }

    protected void parseIntentUri(Uri data) {
        // Null when the link has no notificationId; markAsRead then skips the request.
        notificationId = data.getQueryParameter("notificationId");
    }

    /**
     * Returns fallback when the parameter is missing or not an int, since parseInt throws on null
     * as well as on bad text.
     */
    public int parseQueryParam(Uri data, String param, int fallback) {
        try {
            return Integer.parseInt(data.getQueryParameter(param));
        } catch (Exception e) {
            return fallback;
        }
    }

    protected void sendGAEvent(boolean fromPush) {
        Utils.sendGAAction(Application_Schoox.getInstance(), APP_CATEGORY, fromPush ? PUSH_ACTION : EMAIL_ACTION, "");
    }

    protected boolean setSelectedAcademy(long academyId) {
        Application_Schoox application_schoox = (Application_Schoox) getApplicationContext();
        // Allows the open when no academy is selected yet, when it already matches, or when the
        // link names no academy (zero or below).
        if (application_schoox.getCurrentAcademy() == null || application_schoox.getCurrentAcademy().getAcademyID() == academyId || academyId <= 0) {
            return true;
        }

        // On a mismatch, the dialog's OK, handled under WRONG_ACADEMY_TAG, opens the login screen
        // with the linked academy and finishes; the false result tells callers to stop.
        new SchooxAlertDialogFragment.Builder()
                .setId(WRONG_ACADEMY_TAG)
                .setMessage(Utils.getMobileText("The link you're about to open belongs to a different academy. You'll now be redirected to the Home Page"))
                .setOk(Utils.getMobileText("OK"))
                .setData(academyId)
                .build()
                .show(getSupportFragmentManager(), WRONG_ACADEMY_TAG);
        return false;
    }

    /**
     * Shown by subclasses when a fetch fails offline; Retry reruns checkUserIsAuthorized and
     * Cancel goes back.
     */
    protected void showRetryDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogFragment dialog = new SchooxAlertDialogFragment.Builder()
                        .setId(RETRY_DIALOG_TAG)
                        .setOk(Utils.getMobileText("Retry"))
                        .setCancel(Utils.getMobileText("Cancel"))
                        .setMessage(Utils.getMobileText("Go online to continue"))
                        .build();

                dialog.show(getSupportFragmentManager(), RETRY_DIALOG_TAG);
                dialog.setCancelable(false);
            }
        });
    }

    private class GetUrl extends Utils_Network.SchooxAsyncTask {
        private final String academyIdentifier;
        private final boolean isAcademyDomain;

        public GetUrl(Utils_Network.NetworkResponse networkCallback, String acadId, boolean isDomain) {
            super(networkCallback);
            this.academyIdentifier = acadId;
            this.isAcademyDomain = isDomain;
        }

        @Override
        public String doInBackground(Void... voids) {
            super.doInBackground(voids);
            // Example: identifier "42" with isAcademyDomain false requests proxyDomain followed by
            // "api/v2/saml/id/42".
            String url = Utils.proxyDomain + (isAcademyDomain ? "api/v2/saml/domain/" : "api/v2/saml/id/") + academyIdentifier;
            return Utils_Network.INSTANCE.doGetRequest(url, false);
        }
    }

    private class MarkAsRead extends AsyncTask<String, Void, String> {
        private final String notificationId;

        MarkAsRead(String notifId) {
            notificationId = notifId;
        }

        @Override
        protected String doInBackground(String... param) {
            try {
                // The notification id is URI-encoded into the query; with no onPostExecute, the
                // request is sent only for its effect on the server.
                String serviceUrl = Utils.proxyDomain + "/mobile/notifications.php?action=mark_notified_new&version=3&notification_id=" + Uri.encode(notificationId);
                return Utils_Network.INSTANCE.doGetRequest(serviceUrl, true);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
