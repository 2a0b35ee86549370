/*
 * Routes a deep link to a learning path card screen after selecting the learning path's academy.
 * parseIntentUri takes the academy domain from an /academy/<domain> path segment and the
 * curriculum id from a /card/<id> segment. For links with source=email and no card segment, it
 * reads the numeric acadId and tpId query parameters instead. checkUserIsAuthorized resolves a
 * domain to an academy id through the academies API when a domain is present, otherwise it uses
 * the stored id. It opens Activity_CurriculumCardNew once setSelectedAcademy accepts the id. All
 * four values are written to the next-usage bundle and the saved instance state so they survive a
 * restart.
 */
package core.schoox.emails;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import core.schoox.curricula.Activity_CurriculumCardNew;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_EmailCurriculum extends Activity_EmailBase {

    public static final String ACADEMY = "acadId";
    public static final String CURRICULUM = "tpId";
    public static final String INVITATION_ID = "invId";
    public static final String ACADEMY_DOMAIN = "academyDomain";

    private static final String REGEX_TP_ID_PATH_PARAMETER = ".*\\/card\\/([a-zA-Z0-9-]+)(\\/?).*";
    private static final String REGEX_ACADEMY_DOMAIN_PATH_PARAMETER = ".*\\/academy\\/([a-zA-Z0-9-]+)(\\/?).*";

    private long academyId;
    private long curriculumId;
    /**
     * Filled only from a bundle, because parseIntentUri here never sets it; a link handled without
     * a bundle value therefore passes 0 as invId.
     */
    private long invitationId;
    private String academyDomain;


    private static final int NO_ACADEMY = -1;


    @Override
    protected Bundle assembleNextBundle() {
        Bundle b = super.assembleNextBundle();
        b.putLong(ACADEMY, academyId);
        b.putLong(CURRICULUM, curriculumId);
        b.putLong(INVITATION_ID, invitationId);
        b.putString(ACADEMY_DOMAIN, academyDomain);

        return b;
    }

    @Override
    protected void assignBundleForNextUsage(Bundle bndl) {
        // Hands the bundle to a Utils setter rather than to the base implementation.
        Utils.setCurriculumBundle(bndl);
    }

    @Override
    protected void checkUserIsAuthorized() {
        // A domain takes precedence over any academyId parsed from email query parameters or
        // restored from the bundle.
        if (academyDomain != null) {
            new GetAcademyID(academyDomain, new Utils_Network.NetworkResponse() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        if (response.has("_embedded")) {
                            JSONObject responseObject = response.optJSONObject("_embedded");
                            if (responseObject != null) {
                                JSONArray academies = responseObject.optJSONArray("academies");
                                // Only the first entry of _embedded.academies is used; an empty or
                                // missing list, or any other missing level, reaches the no-access
                                // message.
                                if (academies != null && academies.length() != 0) {
                                    JSONObject academyJsonObject = academies.optJSONObject(0);
                                    if (academyJsonObject != null) {
                                        // An entry without an id yields -1, which is still offered
                                        // to setSelectedAcademy.
                                        academyId = academyJsonObject.optLong("id", NO_ACADEMY);
                                        // A rejected selection ends the flow here without the
                                        // no-access message.
                                        if (!setSelectedAcademy(academyId)) {
                                            return;
                                        }
                                        openActualActivity();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    Utils.showCrouton(Activity_EmailCurriculum.this, Utils.getMobileText("You have no access to this learning path"));
                }

                @Override
                public void onFail(String response) {
                    final S_NetworkResponse r = new S_NetworkResponse();
                    r.setLoading(false);
                    r.setStatus(-1000);
                    r.setStatusMessage("Communication with server failed");
                    // A network failure shows a crouton and leaves the user on this activity.
                    Utils.showCrouton(Activity_EmailCurriculum.this, Utils.getMobileText("Communication with server failed"));
                }

                @Override
                public void onWaiting() {
                    final S_NetworkResponse r = new S_NetworkResponse();
                    r.setLoading(true);
                }

                @Override
                public void onWaitingFinished() {
                    final S_NetworkResponse r = new S_NetworkResponse();
                    r.setLoading(true);
                }
            }).execute();
        } else {
            // Without a domain, the id from the email query or the bundle is used; it is 0 when
            // neither supplied one.
            if (!setSelectedAcademy(academyId)) {
                return;
            }
            openActualActivity();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(ACADEMY, academyId);
        outState.putLong(CURRICULUM, curriculumId);
        outState.putLong(INVITATION_ID, invitationId);
        outState.putString(ACADEMY_DOMAIN, academyDomain);
    }

    @Override
    protected void openActualActivity() {
        super.openActualActivity();

        final Intent nextIntent = new Intent(Activity_EmailCurriculum.this, Activity_CurriculumCardNew.class);

        final Bundle nextBundle = new Bundle();
        // The curriculum travels under the extra key id, which differs from the tpId key this
        // class uses in its own bundle.
        nextBundle.putLong("id", curriculumId);
        nextBundle.putLong("invId", invitationId);

        // With retry=true in the base bundle, the card screen starts in a new task with the back
        // stack cleared; flags and extras can be set in either order before startActivity.
        if (super.assembleNextBundle().getBoolean("retry")) {
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        nextIntent.putExtras(nextBundle);
        startActivity(nextIntent);
        finish();
    }

    @Override
    protected void parseBundle(Bundle bndl) {
        super.parseBundle(bndl);
        academyId = bndl.getLong(ACADEMY);
        curriculumId = bndl.getLong(CURRICULUM);
        invitationId = bndl.getLong(INVITATION_ID);
        academyDomain = bndl.getString(ACADEMY_DOMAIN);
    }

    @Override
    protected void parseIntentUri(Uri uri) {
        super.parseIntentUri(uri);

        // A link without /academy/ leaves any restored domain in place.
        Pattern pathParameter = Pattern.compile(REGEX_ACADEMY_DOMAIN_PATH_PARAMETER);
        Matcher pathMatcher = pathParameter.matcher(uri.toString());
        if (pathMatcher.matches()) {
            academyDomain = pathMatcher.group(1);
        }

        pathParameter = Pattern.compile(REGEX_TP_ID_PATH_PARAMETER);
        pathMatcher = pathParameter.matcher(uri.toString());

        if (pathMatcher.matches()) {
            // group(1) is the run of letters, digits and hyphens after /card/, e.g. 123 from
            // /card/123/.
            curriculumId = Long.parseLong(pathMatcher.group(1) != null ? pathMatcher.group(1) : "0");
        } else {
            // This query-parameter fallback runs only when there is no /card/ segment and source
            // equals email in any letter case.
            if ("email".equalsIgnoreCase(uri.getQueryParameter("source"))) {
                // Both values are parsed as int and widened to long, e.g.
                // ?source=email&acadId=7&tpId=55 sets academyId to 7 and curriculumId to 55.
                academyId = Integer.parseInt(uri.getQueryParameter("acadId"));
                curriculumId = Integer.parseInt(uri.getQueryParameter("tpId"));
            }
        }
    }

    /**
     * Performs the same domain lookup as the courses email activity; the raw response text goes
     * back to the SchooxAsyncTask base, and the parsed result reaches onSuccess above.
     */
    public static class GetAcademyID extends Utils_Network.SchooxAsyncTask {

        private String academyDomain;

        public GetAcademyID(String academyDomain, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);
            this.academyDomain = academyDomain;
        }

        @Override
        public String doInBackground(Void... voids) {
            String ret;

            // Filters academies by domain and asks only for the id and domain fields.
            final String URL = Utils.proxyDomain + "api/v2/academies?domain=" + academyDomain + "&fields=id,domain";
            ret = Utils_Network.INSTANCE.doGetRequest(URL, true);

            return ret;
        }
    }
}
