/*
 * Opens the Groups screen of the home activity for an academy taken from an email link.
 * parseIntentUri pulls an academy domain out of an /academy/<domain> path segment. When a domain
 * is known, checkUserIsAuthorized resolves it to an id through the academies API with
 * GetAcademyID; otherwise it uses the academyId restored by parseBundle. Once the academy is
 * selected, openActualActivity starts Activity_Home on the groups initial screen and finishes.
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

public class Activity_EmailGroups extends Activity_EmailBase {
    public static final String ACADEMY = "acadId";
    public static final String ACADEMY_DOMAIN = "academyDomain";
    private static final int NO_ACADEMY = -1;
    /**
     * Matched against the whole URI string. For a path /academy/abc-1/groups, group 1 is abc-1;
     * for /academy/abc.def it is abc, because the character class stops at the dot.
     */
    private static final String REGEX_ACADEMY_DOMAIN_PATH_PARAMETER = ".*\\/academy\\/([a-zA-Z0-9-]+)(\\/?).*";


    private long academyId;
    private String academyDomain;


    @Override
    protected void checkUserIsAuthorized() {
        // A domain takes precedence: academyId is then overwritten by the API result, and any
        // restored value is ignored.
        if (academyDomain != null) {
            Activity_EmailGroups.GetAcademyID task = new Activity_EmailGroups.GetAcademyID(academyDomain, new Utils_Network.NetworkResponse() {
                @Override
                public void onWaiting() {
                    S_NetworkResponse response = new S_NetworkResponse();
                    response.setLoading(true);
                }

                @Override
                public void onFail(String message) {
                    S_NetworkResponse response = new S_NetworkResponse();
                    response.setLoading(false);
                    response.setStatus(-1000);
                    response.setStatusMessage("Communication with server failed");
                    Utils.showCrouton(Activity_EmailGroups.this, Utils.getMobileText("Communication with server failed"));
                }

                @Override
                public void onSuccess(JSONObject jsonResponse) {
                    // Walks _embedded.academies and takes only the first entry; an entry without
                    // an id gives NO_ACADEMY, which is still passed to setSelectedAcademy.
                    if (jsonResponse != null && jsonResponse.has("_embedded")) {
                        JSONObject embedded = jsonResponse.optJSONObject("_embedded");
                        if (embedded != null) {
                            JSONArray academiesArray = embedded.optJSONArray("academies");
                            if(academiesArray != null && academiesArray.length() != 0){
                                JSONObject academyObject = academiesArray.optJSONObject(0);

                                if(academyObject != null){
                                    academyId = academyObject.optLong("id", NO_ACADEMY);
                                    if(!setSelectedAcademy(academyId)){return;}

                                    openActualActivity();
                                    return;
                                }
                            }
                        }
                    }

                    // if reached here, no academy was found for the domain, show a default message
                    Utils.showCrouton(Activity_EmailGroups.this, Utils.getMobileText("You do not have access to these groups"));
                }

                @Override
                public void onWaitingFinished() {
                    S_NetworkResponse response = new S_NetworkResponse();
                    response.setLoading(true);
                }
            });
            task.execute();
            return;
        }

        // Without a domain, the stored academyId is used directly, and a bundle without the key
        // gives 0.
        if (!setSelectedAcademy(academyId)) {
            return;
        }
        openActualActivity();
    }



    public static class GetAcademyID extends Utils_Network.SchooxAsyncTask {

        private String academyDomain;

        public GetAcademyID(String academyDomain, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);
            this.academyDomain = academyDomain;
        }

        @Override
        public String doInBackground(Void... params) {
            // The domain is appended as is; when it comes from a link, the regex in parseIntentUri
            // limits it to letters, digits and hyphens.
            String url = Utils.proxyDomain + "api/v2/academies?domain=" + academyDomain + "&fields=id,domain";
            String response = Utils_Network.INSTANCE.doGetRequest(url, true);

            // Returns the raw body from doGetRequest unparsed for the base task to handle.
            return response;
        }

    }


    @Override
    protected void openActualActivity() {
        super.openActualActivity();

        Intent intent = new Intent(this, Activity_Home.class);
        Bundle bundle = new Bundle();
        bundle.putString("initialScreen", InitialScreen.GROUPS.value);
        intent.putExtras(bundle);

        Bundle finalBundle = super.assembleNextBundle();
        if (finalBundle.getBoolean("retry", false)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void assignBundleForNextUsage(Bundle bundle) {
        Utils.setGroupsBundle(bundle);
    }


    @Override
    protected void parseIntentUri(Uri uri) {
        super.parseIntentUri(uri);
        Pattern pattern = Pattern.compile(REGEX_ACADEMY_DOMAIN_PATH_PARAMETER);
        Matcher matcher = pattern.matcher(uri.toString());
        // When the URI has no /academy/ segment, academyDomain keeps its previous value, so
        // checkUserIsAuthorized falls back to academyId if it is null.
        if(matcher.matches()){
            academyDomain = matcher.group(1);
        }
    }

    @Override
    protected void parseBundle(Bundle bundle) {
        super.parseBundle(bundle);
        // A missing key reads as 0.
        academyId = bundle.getLong(ACADEMY);
        academyDomain = bundle.getString(ACADEMY_DOMAIN);
    }

    @Override
    protected Bundle assembleNextBundle() {
        Bundle bundle = super.assembleNextBundle();
        bundle.putLong(ACADEMY, academyId);
        bundle.putString(ACADEMY_DOMAIN, academyDomain);
        return bundle;
    }

    // save provided fields
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(ACADEMY, academyId);
        outState.putString(ACADEMY_DOMAIN, academyDomain);
    }

}
