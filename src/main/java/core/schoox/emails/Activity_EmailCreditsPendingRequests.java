/*
 * Opens the admin list of members with pending credit requests for an academy named by an acadId
 * query parameter. It does so only after the academy is selected and the server's academy
 * administration menu reports pending credit requests. checkUserIsAuthorized selects the academy
 * first. A background fetch of the menu then decides between opening Activity_SelectMember and
 * showing an error dialog. The academy id is kept in the next-usage bundle and the saved instance
 * state so it survives a restart.
 */
package core.schoox.emails;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import core.schoox.admin.S_AdminAcademy;
import core.schoox.credits.admin_user_list_requests.Activity_SelectMember;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_EmailCreditsPendingRequests extends Activity_EmailBase {

    public static final String ACAD_ID = "acadId";
    private static final int NO_ACADEMY = -1;

    /**
     * Held as an int here but handed to the next screen as a Long; -1 marks a link whose acadId
     * was missing or not a number.
     */
    private int acadId;


    @Override
    protected Bundle assembleNextBundle() {
        Bundle b = super.assembleNextBundle();
        b.putInt(ACAD_ID, acadId);
        return b;
    }

    @Override
    protected void assignBundleForNextUsage(Bundle bndl) {
        // Stores the bundle through a Utils setter instead of calling the base implementation.
        Utils.setCreditsPendingRequestsBundle(bndl);
    }

    @Override
    protected void checkUserIsAuthorized() {
        // If selection fails, no server request is made.
        if (!setSelectedAcademy(acadId)) {
            return;
        }
        (new GetAcademyAdministrationMenu(acadId)).execute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ACAD_ID, acadId);
    }

    @Override
    protected void openActualActivity() {
        super.openActualActivity();

        final Intent nextIntent = new Intent(Activity_EmailCreditsPendingRequests.this, Activity_SelectMember.class);

        final Bundle nextBundle = new Bundle();
        // The id is widened to Long, e.g. 42 becomes 42L, and stored under the same acadId key.
        nextBundle.putSerializable("acadId", Long.valueOf(acadId));
        nextIntent.putExtras(nextBundle);

        if (super.assembleNextBundle().getBoolean("retry")) {
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(nextIntent);
        finish();
    }

    @Override
    protected void parseBundle(Bundle bndl) {
        super.parseBundle(bndl);
        acadId = bndl.getInt(ACAD_ID);
    }

    @Override
    protected void parseIntentUri(Uri uri) {
        super.parseIntentUri(uri);
        try {
            // getQueryParameter returns null when the key is absent, and parseInt throws for null
            // or for text such as abc; both cases land in the catch, so ?acadId=42 gives 42 and a
            // missing value gives -1.
            acadId = Integer.parseInt(uri.getQueryParameter(ACAD_ID));
        } catch (Exception ex) {
            acadId = NO_ACADEMY;
        }
    }

    private class GetAcademyAdministrationMenu extends AsyncTask<Void, Void, S_AdminAcademy> {

        /**
         * The academy id is appended to this prefix at request time.
         */
        String URL = Utils.proxyDomain + "mobile/login.php?action=get_academy_administration_menu&acadId=";
        private long academyId;

        public GetAcademyAdministrationMenu(long academyId) {
            this.academyId = academyId;
        }

        @Override
        protected S_AdminAcademy doInBackground(Void... voids) {
            S_AdminAcademy academy = null;
            String response;
            response = Utils_Network.INSTANCE.doGetRequest(URL + academyId, true);

            if (response != null) {

                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    // A status other than 1, or no status at all (read as 0), leaves academy null
                    // and leads to the error dialog.
                    if (jsonObject.optInt("status", 0) == 1) {
                        academy = S_AdminAcademy.fromJSON(jsonObject);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is logged and handled the same way as a denied request.
                    Utils.log(e);
                }

            }
            return academy;
        }

        @Override
        protected void onPostExecute(S_AdminAcademy s_adminAcademy) {
            super.onPostExecute(s_adminAcademy);

            // Opening needs both a parsed academy and the pending-credits flag from the menu; in
            // every other case the dialog appears, and its text says the user will be sent to the
            // home page.
            if (s_adminAcademy != null && s_adminAcademy.hasPedingRequestsCredits()) {
                openActualActivity();
            } else {
                showErrorDialog(Utils.getMobileText("This page is not available to you. You will be directed to the home page"));
            }
        }
    }
}
