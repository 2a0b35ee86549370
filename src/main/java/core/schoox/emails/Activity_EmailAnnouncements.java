/*
 * Opens one announcement from an email link or a saved bundle, after fetching it from the server.
 * Once the base class reports a signed-in user, checkUserIsAuthorized confirms the academy matches
 * and starts GetAnnouncement. Its onPostExecute either shows an access error, a retry prompt or a
 * notice, or stores the parsed announcement and calls openActualActivity, which hands it to the
 * announcement screen and finishes. The two ids travel through assembleNextBundle,
 * onSaveInstanceState and parseBundle under the same keys.
 */
package core.schoox.emails;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import core.schoox.announcements.Activity_Announcement;
import core.schoox.announcements.S_Announcement;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.JsonParser;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

public class Activity_EmailAnnouncements extends Activity_EmailBase {
    public static final String ACADEMY_ID = "acadId";
    public static final String ANNOUNCEMENT_ID = "announcementId";

    private int academyId;
    private long announcementId;

    /**
     * Set only by GetAnnouncement on a successful parse; openActualActivity reads it, so that
     * method must run after the fetch.
     */
    private S_Announcement announcement;

    @Override
    protected Bundle assembleNextBundle() {
        Bundle bundle = super.assembleNextBundle();

        bundle.putInt(ACADEMY_ID, academyId);
        bundle.putLong(ANNOUNCEMENT_ID, announcementId);

        return bundle;
    }

    @Override
    protected void assignBundleForNextUsage(Bundle bundle) {
        // Rather than storing the bundle, this runs the same academy check and fetch as
        // checkUserIsAuthorized.
        if (!setSelectedAcademy(academyId)) {
            return;
        }

        new GetAnnouncement(academyId, announcementId).execute();
    }

    @Override
    protected void checkUserIsAuthorized() {
        if (!setSelectedAcademy(academyId)) {
            return;
        }

        new GetAnnouncement(academyId, announcementId).execute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(ACADEMY_ID, academyId);
        outState.putLong(ANNOUNCEMENT_ID, announcementId);
    }

    @Override
    protected void openActualActivity() {
        super.openActualActivity();

        Intent i = new Intent(this, Activity_Announcement.class);
        Bundle b = new Bundle();
        b.putSerializable("announcement", announcement);
        b.putInt("tab", 1);

        if (super.assembleNextBundle().getBoolean(Activity_EmailBase.FROM_RETRY)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        i.putExtras(b);
        startActivity(i);
        finish();
    }

    @Override
    protected void parseBundle(Bundle bundle) {
        super.parseBundle(bundle);

        academyId = bundle.getInt(ACADEMY_ID);
        announcementId = bundle.getLong(ANNOUNCEMENT_ID);
    }

    @Override
    protected void parseIntentUri(Uri data) {
        super.parseIntentUri(data);

        // A missing or non-numeric parameter throws here; the base onCreate catches it and falls
        // back to home or login.
        academyId = Integer.parseInt(data.getQueryParameter("acadId"));
        // Parsed as an int, so an id beyond the int range throws, which the base onCreate also
        // catches.
        announcementId = Integer.parseInt(data.getQueryParameter("announcementId"));
    }

    /**
     * Keeps its own copies of the ids, so the request uses the values from the moment it was
     * created.
     */
    private class GetAnnouncement extends AsyncTask<String, Void, String> {
        private final int academyId;
        private final long announcementId;

        GetAnnouncement(int academyId, long announcementId) {
            this.academyId = academyId;
            this.announcementId = announcementId;
        }

        @Override
        protected String doInBackground(String... param) {
            try {
                String serviceUrl = Utils.proxyDomain + "mobile/announcements.php?action=getAnnouncement&acadId=" + academyId + "&announcementId=" + announcementId;
                return Utils_Network.INSTANCE.doGetRequest(serviceUrl, true);
            } catch (NullPointerException e) {
                Utils.log(e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A body containing "error" or an empty JSON array "[]" means no access; the error
            // dialog's OK then returns to home.
            if ((result != null && (result.trim().contains("error") || result.trim().equalsIgnoreCase("[]")))) {
                showErrorDialog(Utils.getMobileText("You have no access to this announcement"));
                return;
            }

            S_Announcement parsedAnnouncement = JsonParser.parseAnnouncement(result, new S_Announcement());
            if (parsedAnnouncement != null) {
                Application_Schoox.getInstance().updateAcademyHasAnnouncement(academyId);
                announcement = parsedAnnouncement;
                openActualActivity();
            } else {
                // A failed parse with no network offers Retry, which reruns checkUserIsAuthorized
                // and so this fetch.
                if (!Utils.isNetworkAvailable(Activity_EmailAnnouncements.this)) {
                    showRetryDialog();
                } else {
                    Utils.showCrouton(Activity_EmailAnnouncements.this, Utils.getMobileText("Something unexpected happened"));
                }
            }
        }
    }
}
