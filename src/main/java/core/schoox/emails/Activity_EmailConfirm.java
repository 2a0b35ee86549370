/*
 * Handles an email confirmation link. The hash, email and user id come from the link query or from
 * a restored bundle, together with an academy id that parseBundle falls back to the current
 * academy for. checkUserIsAuthorized selects that academy and then sends the values to the confirm
 * endpoint on a background task. The task's boolean result decides between an error message and
 * opening the confirm-user screen.
 */
package core.schoox.emails;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import core.schoox.login.Activity_ConfirmUser;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import org.json.JSONObject;

/** Activity responsible for receiving url intents from user emails, and then relaying
 * the data to mobile/confirm.php
 *
 */

public class Activity_EmailConfirm extends Activity_EmailBase {


    // Key Strings for the Arguments
    public static final String ARG_ACADID = "acadId";
    /**
     * Each key is used for both bundle and saved state, so parseBundle reads back exactly what
     * assembleNextBundle and onSaveInstanceState write.
     */
    public static final String ARG_EMAIL = "email";
    public static final String ARG_HASH = "hash";
    public static final String ARG_USERID = "userId";

    /**
     * Marks an academy id that was not supplied. parseBundle swaps it for the current academy;
     * parseIntentUri leaves it as -1.
     */
    private static final int NO_ACADEMY = -1;

    // Member Variables
    private int acadId;
    private String hash;
    private String email;
    private String userId;

    @Override
    protected Bundle assembleNextBundle() {
        Bundle toReturn = super.assembleNextBundle();
        toReturn.putString(ARG_HASH, hash);
        toReturn.putString(ARG_EMAIL, email);
        toReturn.putString(ARG_USERID, userId);
        toReturn.putInt(ARG_ACADID, acadId);
        return toReturn;
    }

    @Override
    protected void assignBundleForNextUsage(Bundle bundle) {
        Utils.setConfirmBundle(bundle);
    }

    @Override
    protected void checkUserIsAuthorized() {

        // The academy must be selected before any request is made. On false, nothing is sent.
        if (!setSelectedAcademy(acadId)) {
            return;
        }

        // The three string values are percent-encoded with Uri.encode. acadId is numeric and goes
        // in unencoded.
        String url = Utils.proxyDomain + "mobile/confirm.php?hash=" + Uri.encode(hash) + "&email=" + Uri.encode(email) + "&userId="+Uri.encode(userId)+"&acadId="+acadId + "&action=confirm_user";
        new ConfirmEmail(url).execute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        outState.putInt(ARG_ACADID, acadId);
        outState.putString(ARG_HASH, hash);
        outState.putString(ARG_EMAIL, email);
        outState.putString(ARG_USERID, userId);

    }

    @Override
    protected void openActualActivity() {
        super.openActualActivity();

        // No extras are put on this intent.
        Intent intent = new Intent(getApplicationContext(), Activity_ConfirmUser.class);

        if (super.assembleNextBundle().getBoolean("retry"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
        finish();

    }

    @Override
    protected void parseBundle(Bundle extras) {

        super.parseBundle(extras);

        hash = extras.getString(ARG_HASH);
        email = extras.getString(ARG_EMAIL);
        userId = extras.getString(ARG_USERID);
        // Defaulting to -1 lets a missing key be told apart from a real id of 0.
        acadId = extras.getInt(ARG_ACADID, NO_ACADEMY);

        // For example, a bundle built from a link without acadId carries -1, which is replaced
        // here by the current academy's id.
        if(acadId == NO_ACADEMY)
            acadId = ((Application_Schoox)getApplicationContext()).getCurrentAcademy().getAcademyID();

    }

    @Override
    protected void parseIntentUri(Uri uri) {

        super.parseIntentUri(uri);

        hash = uri.getQueryParameter("hash");
        email = uri.getQueryParameter("email");
        userId = uri.getQueryParameter("userId");

        try {
            // parseInt throws on a missing (null) or non-numeric value, and both cases become
            // NO_ACADEMY.
            acadId = Integer.parseInt(uri.getQueryParameter("acadId"));
        }
        catch (Exception e) {
            acadId = NO_ACADEMY;
        }
    }

    /**
     * doInBackground yields true only when a response arrived and any "message" in it does not
     * contain "error" in lower case. onPostExecute turns that into the next screen or an error
     * message.
     */
    private class ConfirmEmail extends AsyncTask<String, Void, Boolean> {

        private String url;

        public ConfirmEmail(String url) {
            this.url = url;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String response = Utils_Network.INSTANCE.doGetRequest(url, false);

                if (response != null) {
                    // For example, {"message":"Error: bad hash"} gives false, while
                    // {"message":"ok"} or {} gives true. A body that is not JSON throws and is
                    // caught as false.
                    if (new JSONObject(response).has("message")
                            && new JSONObject(response).getString("message").toLowerCase().contains("error")) {
                        return false;
                    }
                    return true;
                }
            } catch (Exception e) {
                return false;
            }

            // Reached when the request returned null.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (!result) {
                    Utils.showErrorCrouton(Activity_EmailConfirm.this);
                    return;
                }
                // The catch also covers exceptions thrown while starting the next screen, which
                // show a generic message instead.
                openActualActivity();
            } catch (Exception e) {
                Utils.showCrouton(Activity_EmailConfirm.this,
                        Utils.getMobileText("Something unexpected happened"));
                return;
            }
        }
    }
}
