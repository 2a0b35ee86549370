/*
 * Handles an academy invitation link. The link or a saved bundle supplies a linker, the invited
 * email, a yammer flag and the academy id as a string. checkUserIsAuthorized always runs
 * VerifyInvitation, which asks the server, without authentication, whether the invitation is
 * valid. If it is, the task stores the returned user id and calls openActualActivity. That method
 * compares the id with the user id saved in settings: the same user goes to Activity_JoinAcademy,
 * a different user is logged out and sent to login, and when no user is saved the flow goes to
 * login with the invited email.
 */
package core.schoox.emails;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import core.schoox.Utils_Home;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.JsonParser;
import core.schoox.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_EmailJoinAcademy extends Activity_EmailBase {

    public static final String EMAIL_SIGNUP = "email_signup";
    public static final String YAMMER = "yammer";
    public static final String LINKER = "linker";
    public static final String EMAIL = "email";
    public static final String ACADEMY_ID = "acadId";
    private String linker;
    private String email;
    /**
     * Kept as the raw query string and passed on unchanged; it is never parsed as a number here.
     */
    private String acadId;
    private boolean yammer;
    private long userId;

    @Override
    protected Bundle assembleNextBundle() {
        Bundle bundle = super.assembleNextBundle();
        bundle.putString(LINKER, linker);
        bundle.putString(EMAIL, email);
        bundle.putBoolean(YAMMER, yammer);
        bundle.putString(ACADEMY_ID, acadId);
        return bundle;
    }

    @Override
    protected void assignBundleForNextUsage(Bundle bundle) {
        Utils.setJoinAcademyBundle(bundle);
    }

    @Override
    protected void checkUserIsAuthorized() {

        VerifyInvitation verifyInvitation = new VerifyInvitation(linker, email, acadId);
        verifyInvitation.execute();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(LINKER, linker);
        outState.putString(EMAIL, email);
        outState.putBoolean(YAMMER, yammer);
        outState.putString(ACADEMY_ID, acadId);
    }

    @Override
    protected void openActualActivity() {
        super.openActualActivity();
        // A zero user id means no account matches, and the invitation cannot be accepted. Zero is
        // the field's default before verification succeeds, or a zero returned by the server.
        if (userId == 0) {
            showErrorDialog(Utils.getMobileText(
                    "A valid account is necessary to accept this invitation"));
            return;
        }
        Intent intent;
        Bundle bundle;
        if (getSettings().getString("userid", null) != null) {
            // The saved setting is a string, so the user id is converted with Long.toString before
            // the comparison.
            if (getSettings().getString("userid", "").equals(Long.toString(userId))) {
                intent = new Intent(this, Activity_JoinAcademy.class);
                bundle = new Bundle();
                bundle.putString("acad_id", acadId);
                bundle.putString("linker", linker);
                intent.putExtras(bundle);
                if (super.assembleNextBundle().getBoolean("retry")) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }

                startActivity(intent);
                finish();
            } else {
                // The current invitation data is handed to Utils.setJoinAcademyBundle before
                // logout, then login is started with the join flags and the invited email.
                assignBundleForNextUsage(assembleNextBundle());
                Utils.logout(this);
                bundle = new Bundle();
                bundle.putBoolean("join_academy", true);
                bundle.putString("join_academy_email", email);

                Utils_Home.goToLogin(Application_Schoox.getInstance(), bundle);

                finish();
            }

        } else {
            // With no saved user id, login is started directly, without logging out or storing the
            // bundle.
            bundle = new Bundle();
            bundle.putBoolean("join_academy", true);
            bundle.putString("join_academy_email", email);
            Utils_Home.goToLogin(Application_Schoox.getInstance(), bundle);

            finish();
        }

    }

    @Override
    protected void parseBundle(Bundle bundle) {
        super.parseBundle(bundle);
        linker = bundle.getString(LINKER);
        email = bundle.getString(EMAIL);
        yammer = bundle.getBoolean(YAMMER);
        acadId = bundle.getString(ACADEMY_ID);
    }

    @Override
    protected void parseIntentUri(Uri uri) {
        super.parseIntentUri(uri);
        linker = uri.getQueryParameter(LINKER);
        // The invited email comes from the email_signup parameter but is saved under the email
        // key.
        email = uri.getQueryParameter(EMAIL_SIGNUP);
        try {
            // A missing yammer parameter makes equals throw, and the exception is only logged, so
            // yammer keeps its earlier value (false on a fresh instance).
            yammer = uri.getQueryParameter(YAMMER).equals("1");
        } catch (Exception e) {
            Utils.log(e);
        }
        acadId = uri.getQueryParameter(ACADEMY_ID);
    }

    private class VerifyInvitation extends AsyncTask<Void, Void, JSONObject> {

        private final String linker;
        private final String email;
        private final String acadId;

        public VerifyInvitation(String linker, String email, String acadId) {
            this.linker = linker;
            this.email = email;
            this.acadId = acadId;
        }

        @Override
        protected JSONObject doInBackground(Void... arg0) {

            // Each value is URI-encoded before it is appended to the query.
            String url =
                    Utils.proxyDomain + "mobile.php?action=verify_join_invitation&email=" + Uri.encode(email)
                            + "&linker=" + Uri.encode(linker)
                            + "&acadId=" + Uri.encode(acadId);
            String result;
            try {
                // A null response, or one that is not a JSON object, gives a null result.
                result = JsonParser.getJSONArrayFromUrlNoAuth(url);
                if (result != null) {
                    return new JSONObject(result);
                }
            } catch (JSONException e) {
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jObject) {
            if (jObject != null) {
                try {
                    // A missing is_valid or user_id field throws, and the catch below handles it
                    // as an unexpected error.
                    if (jObject.getBoolean("is_valid")) {
                        Activity_EmailJoinAcademy.this.userId = jObject.getLong("user_id");
                        openActualActivity();
                    } else {
                        showErrorDialog(Utils.getMobileText(
                                "This is an invalid invitation. Please contact your employer"));
                    }

                } catch (JSONException e) {
                    Utils.showCrouton(Activity_EmailJoinAcademy.this,
                                      Utils.getMobileText(
                                              "Something unexpected happened"));
                    this.cancel(true);
                }
            } else {
                // A null result shows a retry dialog when the device is offline and a generic
                // crouton otherwise.
                if (!Utils.isNetworkAvailable(Activity_EmailJoinAcademy.this)) {
                    showRetryDialog();
                } else {
                    Utils.showCrouton(Activity_EmailJoinAcademy.this,
                                      Utils.getMobileText(
                                              "Something unexpected happened"));
                }
            }
        }
    }
}
