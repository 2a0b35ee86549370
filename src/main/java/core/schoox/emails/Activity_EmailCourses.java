/*
 * Routes a deep link into the Courses screen of the home activity once the academy it names has
 * been selected. The academy is known either by an id restored from a bundle or by a domain taken
 * from an /academy/<domain> path segment in the link. A domain wins when both are present and is
 * resolved to an id by a GET to the academies API before anything opens. Once setSelectedAcademy
 * accepts the id, openActualActivity launches Activity_Home and closes this activity. The id and
 * domain are written to both the next-usage bundle and the saved instance state so a restart
 * resumes with them.
 */
package core.schoox.emails;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import core.schoox.Activity_Home;
import core.schoox.InitialScreen;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_EmailCourses extends Activity_EmailBase {

    /**
     * Bundle keys for the two routing values; "acadId" is the same key the other email activities
     * in this package use for their academy id.
     */
    public static final String ACADEMY = "acadId";
    public static final String ACADEMY_DOMAIN = "academyDomain";

    /**
     * Stays 0 when the bundle has no entry, since Bundle.getLong defaults to 0, and becomes -1
     * when the API result carries no id.
     */
    private long academyId;
    private String academyDomain;

    private static final int NO_ACADEMY = -1;

    /**
     * The greedy leading .* makes the last /academy/ segment win, and the capture stops at the
     * first character outside letters, digits and hyphens, so .../academy/acme-2/courses yields
     * acme-2.
     */
    private static final String REGEX_ACADEMY_DOMAIN_PATH_PARAMETER = ".*\\/academy\\/([a-zA-Z0-9-]+)(\\/?).*";


    @Override
    protected Bundle assembleNextBundle() {

        // Extends the base bundle so whatever the base stores, such as the retry flag read in
        // openActualActivity, travels with the academy values.
        final Bundle newBundle = super.assembleNextBundle();
        newBundle.putLong(ACADEMY, academyId);
        newBundle.putString(ACADEMY_DOMAIN, academyDomain);

        return newBundle;
    }

    @Override
    protected void assignBundleForNextUsage(Bundle bndl) {
        super.assignBundleForNextUsage(bndl);
    }

    @Override
    protected void checkUserIsAuthorized() {
        // The stored academyId is used directly only when no domain was parsed from the link.
        if (academyDomain != null) {
            new GetAcademyID(academyDomain, new Utils_Network.NetworkResponse() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        // Expected shape is {_embedded:{academies:[{id:...}]}}; only the first
                        // academy is used, and any missing level falls through to the no-access
                        // message below.
                        if (response.has("_embedded")) {
                            JSONObject responseObject = response.optJSONObject("_embedded");
                            if (responseObject != null) {
                                JSONArray academies = responseObject.optJSONArray("academies");
                                if (academies != null && academies.length() != 0) {
                                    JSONObject academyJsonObject = academies.optJSONObject(0);
                                    if (academyJsonObject != null) {
                                        // An academy entry without an id gives -1, which is still
                                        // passed to setSelectedAcademy.
                                        academyId = academyJsonObject.optLong("id", NO_ACADEMY);
                                        // A rejected selection returns without showing the
                                        // no-access message and without opening anything.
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
                    Utils.showCrouton(Activity_EmailCourses.this, Utils.getMobileText("You do not have access to these courses"));
                }

                @Override
                public void onFail(String response) {
                    final S_NetworkResponse r = new S_NetworkResponse();
                    r.setLoading(false);
                    r.setStatus(-1000);
                    r.setStatusMessage("Communication with server failed");
                    // A network failure shows a crouton and leaves the user on this activity.
                    Utils.showCrouton(Activity_EmailCourses.this, Utils.getMobileText("Communication with server failed"));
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
            // Without a domain, the id restored from the bundle is used as it is, which is 0 if
            // none was stored.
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
        outState.putString(ACADEMY_DOMAIN, academyDomain);
    }

    @Override
    protected void openActualActivity() {
        super.openActualActivity();

        // The initialScreen extra tells Activity_Home to start on the courses view.
        final Intent nextIntent = new Intent(Activity_EmailCourses.this, Activity_Home.class);

        final Bundle nextBundle = new Bundle();
        nextBundle.putString("initialScreen", InitialScreen.COURSES.value);
        nextIntent.putExtras(nextBundle);

        // When the base bundle carries retry=true, the home activity starts in a fresh task with
        // the old back stack cleared; otherwise it stacks on the current task.
        if (super.assembleNextBundle().getBoolean("retry")) {
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(nextIntent);
        // Finishing removes this routing activity, so Back does not return to it.
        finish();
    }

    @Override
    protected void parseBundle(Bundle bndl) {
        super.parseBundle(bndl);
        academyId = bndl.getLong(ACADEMY);
        academyDomain = bndl.getString(ACADEMY_DOMAIN);
    }

    @Override
    protected void parseIntentUri(Uri uri) {
        super.parseIntentUri(uri);

        // A link without an /academy/ segment leaves academyDomain as it was restored, or null.
        Pattern pathParameter = Pattern.compile(REGEX_ACADEMY_DOMAIN_PATH_PARAMETER);
        Matcher pathMatcher = pathParameter.matcher(uri.toString());
        if (pathMatcher.matches()) {
            academyDomain = pathMatcher.group(1);
        }
    }

    /**
     * Background task that only performs the domain lookup; it hands the raw response text back to
     * the SchooxAsyncTask base, and the parsed result reaches onSuccess above.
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

            // Filters academies by domain and asks only for the id and domain fields, e.g.
            // proxyDomain + api/v2/academies?domain=acme-2&fields=id,domain.
            final String URL = Utils.proxyDomain + "api/v2/academies?domain=" + academyDomain + "&fields=id,domain";
            ret = Utils_Network.INSTANCE.doGetRequest(URL, true);

            return ret;
        }
    }
}
